/*
 * Supplies the three tabs of the login screen's pager. getCount and getPageTitle both come from
 * TITLES, and getItem maps the same positions to new fragments, so the table and the switch have
 * to stay in the same order.
 */
package com.fenranix.auth.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenranix.auth.R;
import com.fenranix.auth.fragment.AccountLoginFragment;
import com.fenranix.auth.fragment.AccountRegisterFragment;
import com.fenranix.auth.fragment.MobileLoginFragment;

/**
 * The tabs of WecanLoginCenterActivity: 0 account login, 1 mobile login, 2 register.
 */
public class WecanLogInPagerAdapter extends FragmentPagerAdapter {
    /**
     * The length of this array is the page count, so a fourth entry would add a tab that getItem
     * also builds as a register page.
     */
    private static final int[] TITLES = {R.string.sdk_tab_account_login, R.string.sdk_tab_mobile_login, R.string.sdk_tab_register};

    private final Activity activity;

    public WecanLogInPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        // With this behaviour, only the tab on screen is resumed and the others stay started, so a
        // tab's onResume runs when it becomes the visible tab.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AccountLoginFragment();
            case 1:
                return new MobileLoginFragment();
            // Position 2, and any other value not handled above, gives the register tab.
            default:
                return new AccountRegisterFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 to 2, or the array index throws.
        return activity.getString(TITLES[position]);
    }
}
