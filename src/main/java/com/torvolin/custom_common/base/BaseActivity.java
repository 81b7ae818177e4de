/*
 * Abstract activity base that inflates the subclass layout, sets up a shared toolbar, and
 * registers with EventBus. onCreate runs getContentView, then initToolbarAndLayout and initView
 * only when the layout id is non-zero, then initData in every case, then EventBus registration.
 * The toolbar and its right-hand text, image and custom views are public fields that exist only
 * when the layout has a view with id toolbar; every setter silently does nothing otherwise. finish
 * and onDestroy both unregister, and finish also cancels OkGo requests tagged with this activity.
 */
package com.torvolin.custom_common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.utils.MyKeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 * 默认根据 布局和 初始化数据的抽象方法
 * 实现了以下功能：
 * EventBus 总线的 接入
 * 统一了日志输出
 * setContentView 方式
 * 切换至前台 resume 的 钩子方法
 * 默认点击事件 隐藏 键盘的控制
 * 统一了 finish 时的 释放工作
 * 统一了 工具栏的控制
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null when getContentView returns 0 or the layout has no view with id toolbar; every toolbar
     * method below checks for that.
     */
    public Toolbar toolbar;
    /**
     * Layout root inflated in onCreate; stays null when getContentView returns 0.
     */
    public View root;

    /**
     * Set only by setViewToolbarRight, to the most recent view it accepted.
     */
    public View viewToolbarRight;
    public TextView tvToolbarRight;
    public ImageView ivToolbarRight;

    /**
     * Cleared at the end of each onResume, so notFirstInResume runs from the second resume on,
     * e.g. when returning from another activity.
     */
    public boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 0 layout id skips inflation, toolbar setup and initView and leaves root null, but
        // initData still runs.
        if (getContentView() != 0) {
            // Inflated with no parent, so layout attributes on the root element are not applied
            // from a parent; setContentView then fills the window.
            root = getLayoutInflater().inflate(getContentView(), null);
            setContentView(root);
            initToolbarAndLayout();
            initView();
        }
        initData(savedInstanceState);
        // Registered after initData, so events posted during setup do not reach this activity.
        EventBus.getDefault().register(this);

        Log.v("BaseActivityLife", "onCreate  " + getLocalClassName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("BaseActivityLife", "onStart  " + getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstIn) {
            notFirstInResume();
        }
        isFirstIn = false;

        Log.v("BaseActivityLife", "onResume  " + getLocalClassName());
    }
    /**
     * 不是第一次显示的钩子方法
     */
    public void notFirstInResume() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.v("BaseActivityLife", "onPause  " + getLocalClassName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("BaseActivityLife", "onStop  " + getLocalClassName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("BaseActivityLife", "onRestart  " + getLocalClassName());

    }

    @Override
    protected void onDestroy() {
        // Covers destruction without finish, such as a configuration change; finish also
        // unregisters.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Log.v("BaseActivityLife", "onDestroy  " + getLocalClassName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("BaseActivityLife", "onNewIntent  " + getLocalClassName());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        Log.v("BaseActivityEvent", "onEvent  " + event.getClass().getName()+"  "+ getLocalClassName());
    }


    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);


    /**
     * 点击屏幕其他区域，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected, so each gesture hides the keyboard at most once, and the
        // touch is still dispatched afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (MyKeyboardUtils.isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        // Cancels pending OkGo requests whose tag is this activity; requests tagged otherwise keep
        // running.
        OkGo.getInstance().cancelTag(this);
        Log.v("BaseActivityLife", "finish  " + getLocalClassName());
        super.finish();
    }



    /**********************************toolBar *************************************************** */

    public void setToolbarElevation(float elevation){
        if (ObjectUtils.isNotEmpty(toolbar)) {
            // elevation is in dp; e.g. 4 on a density-2.0 screen becomes 8 px.
            toolbar.setElevation(ConvertUtils.dp2px(elevation));
        }
    }

    /**
     * 初始化该具有统一样式的ToolBar
     */
    private void initToolbarAndLayout() {
        // Runs for every activity with a layout, toolbar or not.
        BarUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.colorBlackTrans40));
        toolbar = findViewById(R.id.toolbar);

        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            initTvToolbarRight();
            initIvToolbarRight();
        }
    }

    public void setToolbarBg(@DrawableRes int color) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setBackground(ResourceUtils.getDrawable(color));
        }
    }

    public void showToolbar(boolean show) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    public void initTvToolbarRight() {
        // Creates the view only when a toolbar exists and none was made yet, so calling again adds
        // no second view.
        if (!ObjectUtils.isEmpty(toolbar)
                && !ObjectUtils.isNotEmpty(tvToolbarRight)) {
            tvToolbarRight = new TextView(toolbar.getContext());
            tvToolbarRight.setTag("tvRight");
            tvToolbarRight.setTextSize(ResourceUtils.getSp(R.dimen.sizeP1));
            tvToolbarRight.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            int paddingHor = ConvertUtils.dp2px(ResourceUtils.getDp(R.dimen.paddingNormal2));
            int paddingVer = ConvertUtils.dp2px(8);
            tvToolbarRight.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            tvToolbarRight.setBackgroundResource(R.drawable.ripple_click_no_bg);
            // Stays hidden until setTvToolbarRight gives it text and a listener.
            tvToolbarRight.setVisibility(View.GONE);

            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            // END puts it at the trailing edge, which flips with layout direction.
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            toolbar.addView(tvToolbarRight, lp);
        }
    }

    public void setTvToolbarRight(@StringRes int tvContent, View.OnClickListener onRightClickListener) {
        if (ObjectUtils.isNotEmpty(tvToolbarRight)) {
            tvToolbarRight.setVisibility(View.VISIBLE);
            tvToolbarRight.setText(tvContent);
            tvToolbarRight.setOnClickListener(onRightClickListener);
        }
    }


    public void setViewToolbarRight(View viewToolbarRight) {
        // Rejects null, a view that already has a parent (addView would throw), or a missing
        // toolbar.
        if(ObjectUtils.isEmpty(viewToolbarRight) || ObjectUtils.isNotEmpty(viewToolbarRight.getParent()) || ObjectUtils.isEmpty(toolbar)){
            return;
        }

        // Each accepted call adds one more view; earlier ones stay in the toolbar.
        this.viewToolbarRight = viewToolbarRight;
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40));
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = ConvertUtils.dp2px(8);
        toolbar.addView(viewToolbarRight, lp);
    }

    public void initIvToolbarRight() {
        // Same once-only guard as the text view; the image view gets a fixed 40 dp square with an
        // 8 dp right margin.
        if (!ObjectUtils.isEmpty(toolbar)
                && !ObjectUtils.isNotEmpty(ivToolbarRight)) {
            ivToolbarRight = new ImageView(toolbar.getContext());
            ivToolbarRight.setTag("ivRight");
            ivToolbarRight.setBackgroundResource(R.drawable.ripple_click_no_bg_with_oval_mask);
            // Hidden until setIvToolbarRight gives it an image and a listener.
            ivToolbarRight.setVisibility(View.GONE);
            ivToolbarRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40));
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            lp.rightMargin = ConvertUtils.dp2px(8);
            toolbar.addView(ivToolbarRight, lp);
        }
    }

    public void setIvToolbarRight(@DrawableRes int resId, View.OnClickListener onRightClickListener) {
        if (ObjectUtils.isNotEmpty(ivToolbarRight)) {
            ivToolbarRight.setVisibility(View.VISIBLE);
            ivToolbarRight.setImageResource(resId);
            ivToolbarRight.setOnClickListener(onRightClickListener);
        }
    }


    public void setToolbarTitle(String title) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setTitle(title);
        }
    }

    public void setToolbarNavIcon(@DrawableRes int navResId) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setNavigationIcon(navResId);
        }
    }

}
