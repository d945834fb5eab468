/*
 * Stand-in for the UniSDK base (com.netease.ntunisdk.base.GamerInterface): the SDK instance the
 * game's activity forwards its lifecycle to.
 */
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface GamerInterface {
    void handleOnStart();

    void handleOnResume();

    void handleOnPause();

    void handleOnRestart();

    void handleOnStop();

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void handleOnNewIntent(Intent intent);

    void handleOnSaveInstanceState(Bundle outState);

    void handleOnWindowFocusChanged(boolean hasFocus);

    void handleOnConfigurationChanged(Configuration newConfig);

    void handleOnBackPressed();

    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
