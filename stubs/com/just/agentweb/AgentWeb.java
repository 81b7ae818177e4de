// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), which no registry serves: the members
// WebViewActivity calls, on Android's own WebView. The web view, a progress line and the error
// layout sit in one FrameLayout placed in the given parent.
package com.just.agentweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    final WebView webView;
    final View errorView;
    final boolean interceptUnknownUrl;
    private final WebLifeCycle lifeCycle = new WebLifeCycle();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        FrameLayout frame = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (b.strict) {
            // strict: pages get no file or content access
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
        }
        interceptUnknownUrl = b.intercept;
        b.client.agentWeb = this;
        webView.setWebViewClient(b.client);
        frame.addView(webView, -1, -1);

        View indicator = new View(b.activity);
        indicator.setBackgroundColor(b.color);
        indicator.setPivotX(0);
        frame.addView(indicator, -1, (int) (b.heightDp * b.activity.getResources().getDisplayMetrics().density));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicator.setScaleX(newProgress / 100f);
                indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        if (b.errorLayout != -1) {
            errorView = LayoutInflater.from(b.activity).inflate(b.errorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            // -1: a tap anywhere on the error layout reloads
            View click = b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId);
            click.setOnClickListener(v -> webView.reload());
            frame.addView(errorView);
        } else {
            errorView = null;
        }
        b.parent.addView(frame, b.layoutParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** reload() reloads the current page. */
    public WebView getUrlLoader() {
        return webView;
    }

    /** Steps back in the web view's history; false when there is nothing to go back to. */
    public boolean back() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    void showError(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        public void onDestroy() {
            // Only destroys the web view, which stays in its frame. The library's destroy also
            // blanks the page, clears its history and removes the view from its parent first.
            webView.destroy();
        }
    }

    public static final class Builder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        int color;
        int heightDp;
        WebViewClient client = new WebViewClient();
        boolean strict;
        boolean intercept;
        int errorLayout = -1;
        int errorClickId = -1;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        public Builder useDefaultIndicator(int color, int heightDp) {
            this.color = color;
            this.heightDp = heightDp;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            strict = type == SecurityType.STRICT_CHECK;
            return this;
        }

        /** clickViewId -1: the whole error layout reloads on a tap. */
        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        /** DISALLOW is the only way offered: links are never handed to other apps. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Links with a scheme other than http(s) are swallowed instead of loaded. */
        public Builder interceptUnkownUrl() {
            intercept = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
