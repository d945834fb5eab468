/*
 * Opens a questionnaire web page in a QuestionnaireWebView and closes when the user backs out or
 * when the page asks it to. init appends a query string to the base URL before
 * initQuestionnaireWebView loads it, so init must run first. The query is built from the saved sid
 * and session, the game id, the intent's cid extra and a fixed platform value. The page reaches
 * the app through the object registered as sdk_method, whose close() reports a Questionnaire
 * success to the game callback and then finishes.
 */
package com.fenranix.auth.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.QuestionnaireWebView;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class QuestionnaireActivity extends BaseActivity {
    /**
     * Holds the base address; init appends the query string once, so afterwards this field holds
     * the full URL.
     */
    private String currentUrl = "https://webview.example/api/questionnaire";

    private SharedPreferencesUtils sharedPreferencesUtils;

    private ImageView ivBack;
    private QuestionnaireWebView wvQuestionnaire;

    private final View.OnClickListener ivBackListener = view -> finish();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        init();
        initView();
        initQuestionnaireWebView();
        setListener();
    }

    private void setContentView() {
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // On API level O no orientation is requested; on every other level the configured
            // landscape or portrait orientation is forced.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_questionnaire);
    }

    private void init() {
        this.sharedPreferencesUtils = new SharedPreferencesUtils(this);

        currentUrl += getUrlParam(initQuestionnaireParam());
    }

    private Map<String, String> initQuestionnaireParam() {
        Map<String, String> map = new HashMap<>();

        map.put("sid", sharedPreferencesUtils.getSid());
        map.put("gid", SuperSDKManager.gameID);
        map.put("platform", "G");
        map.put("cid", getIntent().getStringExtra("cid"));
        try {
            // Only the session is URL-encoded; the other values are appended as they are. If
            // encoding throws, no session entry is added.
            map.put("session", URLEncoder.encode(sharedPreferencesUtils.getSession(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return map;
    }

    // Builds "?key=value&..." from the non-empty entries
    private String getUrlParam(Map<String, String> param) {
        StringBuilder urlParam = new StringBuilder("?");
        Set<String> paramKey = param.keySet();

        for (String key : paramKey) {
            // Every value must be non-null, because Objects.requireNonNull throws on null; empty
            // values are skipped. For example, {gid=7, cid=""} gives "?gid=7&" before the trim.
            if (!StringUtils.isEmpty(Objects.requireNonNull(param.get(key)))) {
                urlParam.append(key).append("=").append(param.get(key)).append("&");
            }
        }

        // Drops the trailing "&", or drops the lone "?" when no entry was kept, which gives an
        // empty string. Key order follows HashMap iteration, so it is not fixed.
        urlParam.deleteCharAt(urlParam.length() - 1);
        return urlParam.toString();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        wvQuestionnaire = findViewById(R.id.wv_questionnaire);
    }

    private void initQuestionnaireWebView() {
        // Registered before the page loads so that scripts on it can call sdk_method.close().
        wvQuestionnaire.addJavascriptInterface(new SDKMethod(), "sdk_method");

        wvQuestionnaire.initializer(this)
                .setCurrentUrl(currentUrl)
                .loadCurrentUrl();
    }

    private void setListener() {
        ivBack.setOnClickListener(ivBackListener);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class SDKMethod {
        @JavascriptInterface
        public void close() {
            // The game is told the questionnaire closed before the activity finishes. This runs on
            // the page's JavaScript thread, so both go to the UI thread.
            runOnUiThread(() -> {
                SuperSDKManager.mSuperSDKCallback.onSuccess(Info.newBuilder().setCallbackType("Questionnaire").build());
                finish();
            });
        }
    }
}
