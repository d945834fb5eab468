package com.fenranix.auth.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;

/**
 * Shows the page from INTENT_URL under the EXTRA_TITLE heading. Every exit sets result code
 * RESULT_CLOSE_PAGE.
 */
public class MemberArticleActivity extends BaseActivity {

    private static final String INTENT_URL = "INTENT_URL";
    /**
     * This is a custom result code, so a caller waiting on this page has to compare against 10001.
     */
    private static final int RESULT_CLOSE_PAGE = 10001;
    private static final String EXTRA_TITLE = "extra_title";
    private Logger mLogger;

    private String webUrl;
    private WebView webView;
    /**
     * Both overloads reload the URL in this WebView and return true, so links never open a browser
     * or another app. The String overload is used below API 24.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @RequiresApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Uri uri = Uri.parse(message);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if (scheme != null && scheme.equals("js")) {
                if (authority != null && authority.equals("closeAndroidPayment")) {
                    if (uri.getQueryParameter("code") != null) {
                        result.confirm();
                        setResult(RESULT_CLOSE_PAGE);
                        finish();
                        return true;
                    }
                    // Without a code, default handling applies; the base WebChromeClient returns
                    // false, so the WebView shows its usual prompt dialog.
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
            }

            // Any other prompt is confirmed at once with no value and no dialog.
            result.confirm();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_memberarticle);
        // A recreated activity is set up as a fresh one; onRestoreInstanceState then brings back
        // the page it showed.
        initData();
        initView();
        initWebView();

    }

    private void initData() {
        mLogger = SuperSDKManager.mLogger;
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(INTENT_URL);
        mLogger.showLog(2, "Url : " + webUrl);
    }

    private void initView() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        // A missing extra leaves the title empty.
        txtTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView = findViewById(R.id.memberwebview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for onJsPrompt to receive the close message.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //不允許內容與檔案存取
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //允許js打開新的視窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //設定預設的編碼格式是utf-8
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // shouldOverrideUrlLoading is not called for this direct load, only for navigations the
        // page makes afterwards.
        webView.loadUrl(webUrl);

        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(webChromeClient);

        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CLOSE_PAGE);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole page with RESULT_CLOSE_PAGE rather than stepping back through the
        // WebView's history.
        setResult(RESULT_CLOSE_PAGE);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is only set up when the activity starts without saved state
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) {
            // This runs after onCreate has already loaded webUrl, so the saved history replaces
            // that fresh load.
            webView.restoreState(savedInstanceState);
        }
    }
}
