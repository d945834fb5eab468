/*
 * Shows a tabbed ViewPager whose pages come from WecanLogInPagerAdapter, with a back control. The
 * intent supplies an optional login type and a flag that opens the pager at index 2. Leaving by
 * the back button or the back key returns to LoginMainActivity when no login type was given, and
 * in every case this activity finishes.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.WecanLogInPagerAdapter;

public class WecanLoginCenterActivity extends BaseActivity {
    private static final String EXTRA_REGISTER_PAGE = "extra_register_pge";

    private static final String LOGIN_TYPE = "login_type";
    private Logger logger;
    private ViewPager viewPager;
    private WecanLogInPagerAdapter wecanLogInPagerAdapter;

    private TabLayout tabLayout;
    private ImageView back;

    private boolean isRegister;

    private String loginType;

    /**
     * Follows the same rule as onBackPressed. The logger comes from SuperSDKManager in init, which
     * runs before initView attaches this listener.
     */
    private View.OnClickListener backClick = view -> {
        logger.showLog(2, "Click back button");

        // Without a login type, return to the main login screen
        if (loginType == null) startActivity(new Intent(WecanLoginCenterActivity.this, LoginMainActivity.class));

        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        init();
        initView();
    }

    /**
     * A layout is set only for the two fixed orientations. On API level O the orientation itself
     * is not requested; only the matching layout is chosen.
     */
    private void setContentView() {
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.activity_wecanlogin_landscape);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_wecanlogin_portrait);
        }
    }

    private void init() {
        logger = SuperSDKManager.mLogger;
        loginType = getIntent().getStringExtra(LOGIN_TYPE);
        isRegister = getIntent().getBooleanExtra(EXTRA_REGISTER_PAGE, false);
        wecanLogInPagerAdapter = new WecanLogInPagerAdapter(WecanLoginCenterActivity.this, getSupportFragmentManager());
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager_main);
        viewPager.setAdapter(wecanLogInPagerAdapter);
        // Index 2 is the third page; when the flag is false the pager stays on its first page.
        if (isRegister) viewPager.setCurrentItem(2);

        tabLayout = findViewById(R.id.tabs_main);
        // Called after the adapter is set, so the tabs are created from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(backClick);
    }

    @Override
    public void onBackPressed() {
        if (loginType == null) startActivity(new Intent(WecanLoginCenterActivity.this, LoginMainActivity.class));
        finish();
    }
}
