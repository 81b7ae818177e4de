/*
 * Opens the URL and title given in the launching Intent inside an AgentWeb view placed in a
 * pull-to-refresh layout. initView must run before initData, since startLoad attaches the web view
 * to srlParent, and every lifecycle, back and finish override uses mAgentWeb, which startLoad
 * creates. Pulling down reloads the page. Back steps through web history first, and finishing also
 * ends the whole process.
 */
package com.torvolin.custom_common.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.constant.IntentExtraKeys;

public class WebViewActivity extends BaseActivity implements OnRefreshListener {
    private String title;
    private String url;
    private SmartRefreshLayout srlParent;
    private AgentWeb mAgentWeb;

    @Override
    public void initView() {
        srlParent = (SmartRefreshLayout) findViewById(R.id.srlParent);
        srlParent.setOnRefreshListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra(IntentExtraKeys.EXTRA_TITLE);
        url = intent.getStringExtra(IntentExtraKeys.EXTRA_URL);
        setToolbarTitle(title);

        startLoad();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onRefresh (RefreshLayout refreshLayout) {
        //重新加载当前页面
        mAgentWeb.getUrlLoader().reload();
        // Closes the refresh header after a 2000 ms delay, whether or not the reload has completed
        // by then.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onBackPressed() {
        // AgentWeb.back() returns false when there is no web history to go back to; only then does
        // the activity close.
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The web view is torn down before the activity finishes.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.finish();
        // Ends the current process right after finishing, so every other component running in that
        // process ends too.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onResume () {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    private void startLoad () {
        // mAgentWeb is created here from initData. onResume, onPause, back and finish all assume
        // this has run.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(srlParent, new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ResourceUtils.getColor(R.color.colorPrimary), 2)//使用默认进度条
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.v("onPageFinished", url + "  url");
                        super.onPageFinished(view, url);
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//页面加载出错时显示的布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * 打开并webView加载url
     */
    public static void gotoWeb (String title, String url, Activity pageContext) {
        // pageContext only builds the Intent; the activity is started through ActivityUtils rather
        // than through pageContext.
        Intent intent = new Intent(pageContext, WebViewActivity.class);
        intent.putExtra(IntentExtraKeys.EXTRA_TITLE, title);
        intent.putExtra(IntentExtraKeys.EXTRA_URL, url);
        ActivityUtils.startActivity(intent);
    }
}
