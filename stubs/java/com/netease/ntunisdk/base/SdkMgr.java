/*
 * Stand-in for the UniSDK base (com.netease.ntunisdk.base.SdkMgr): keeps the one SDK instance.
 * The instance keeps a record of every call it gets (calls), in order, so a run shows what reached
 * the SDK.
 */
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SdkMgr {
    /** Every call the SDK got, e.g. "handleOnStart", "init", "handleOnActivityResult 8 -1". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Instance inst = new Instance();

    public static GamerInterface getInst() {
        return inst;
    }

    static void init() {
        calls.add("init");
    }

    static void destroyInst() {
        calls.add("destroyInst");
        inst = new Instance();
    }

    static final class Instance implements GamerInterface {
        public void handleOnStart() { calls.add("handleOnStart"); }

        public void handleOnResume() { calls.add("handleOnResume"); }

        public void handleOnPause() { calls.add("handleOnPause"); }

        public void handleOnRestart() { calls.add("handleOnRestart"); }

        public void handleOnStop() { calls.add("handleOnStop"); }

        public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("handleOnActivityResult " + requestCode + " " + resultCode);
        }

        public void handleOnNewIntent(Intent intent) { calls.add("handleOnNewIntent " + intent.getAction()); }

        public void handleOnSaveInstanceState(Bundle outState) { calls.add("handleOnSaveInstanceState"); }

        public void handleOnWindowFocusChanged(boolean hasFocus) { calls.add("handleOnWindowFocusChanged " + hasFocus); }

        public void handleOnConfigurationChanged(Configuration newConfig) {
            calls.add("handleOnConfigurationChanged " + newConfig.orientation);
        }

        public void handleOnBackPressed() { calls.add("handleOnBackPressed"); }

        public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("handleOnRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
        }
    }
}
