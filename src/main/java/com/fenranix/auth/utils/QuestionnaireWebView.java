/*
 * A WebView that loads one stored URL with JavaScript, DOM storage and databases turned on. After
 * constructing it, callers must call initializer(Context). That call records the context, builds a
 * HeaderUtils for the user agent, applies the settings and installs the clients; only then will
 * loadCurrentUrl proceed. A typical chain is initializer(ctx).setCurrentUrl(url).loadCurrentUrl().
 * Each finished page load is logged.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenranix.auth.SuperSDKManager;

public class QuestionnaireWebView extends WebView {

    private Context context;
    private HeaderUtils headerUtils;
    private String currentUrl;

    public QuestionnaireWebView(Context context) {
        super(context);
    }

    public QuestionnaireWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionnaireWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The constructors leave context and headerUtils null, so headerUtils must be assigned here
     * before setWebSettings reads it.
     */
    public QuestionnaireWebView initializer(Context context) {
        headerUtils = new HeaderUtils(context);
        this.context = context;
        return this.initializer();
    }

    private QuestionnaireWebView initializer() {
        setWebSettings();
        setWebView();
        return this;
    }

    private void setWebSettings() {
        //WebView取得WebSettings，做任何想做的設定
        WebSettings webSettings = this.getSettings();
        //設定UserAngent
        webSettings.setUserAgentString(headerUtils.getValidHeaderValue(headerUtils.getUserAgent()));
        //設定支援js
        webSettings.setJavaScriptEnabled(true);
        // Lets page script call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages can be inspected only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void setWebView() {
        setWebChromeClient(new WebChromeClient());
        // webViewClient is a field initialised during construction, so it is already non-null by
        // the time initializer runs.
        setWebViewClient(webViewClient);
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this view instead of passing the URL
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SuperSDKManager.mLogger.showLog(2, url);
        }
    };

    private String getCurrentUrl() {
        return currentUrl;
    }

    public QuestionnaireWebView setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
        return this;
    }

    public void loadCurrentUrl() {
        if (context == null) {
            // context is set only by initializer(Context), so a null here means that call was
            // skipped.
            throw new IllegalArgumentException("must use initializer");
        }
        loadUrl(getCurrentUrl());
    }

}
