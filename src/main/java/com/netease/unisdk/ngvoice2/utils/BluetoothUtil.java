/*
 * Controls recording through a Bluetooth headset over SCO, via one shared AudioManager. init must
 * run first; until then every query returns false and SetBluetoothSCOEnable does nothing. Each
 * method catches any Throwable and logs it, so a failure reads as "not connected" or "off".
 */
package com.netease.unisdk.ngvoice2.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.netease.unisdk.ngvoice2.log.L;

/**
 * Routes recording through a Bluetooth headset (SCO). Never throws; without init it does nothing.
 */
public class BluetoothUtil {
    private static final String TAG = "bluetooth";
    /**
     * A single instance is shared, so init from any caller sets the manager used by every other
     * caller.
     */
    private static final BluetoothUtil INSTANCE = new BluetoothUtil();
    private AudioManager mAudioManager;

    public static BluetoothUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is used so the manager does not keep an activity alive.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isBluetoothConnected() {
        try {
            // Listing input devices needs API 23 (M); on older versions the answer is always
            // false.
            if (mAudioManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            // Only an SCO input device counts; a Bluetooth device that only plays audio does not.
            for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
        } catch (Throwable e) {
            L.e(TAG, "isBluetoothConnected", e);
        }
        return false;
    }

    public boolean isBluetoothSco() {
        try {
            return mAudioManager != null && mAudioManager.isBluetoothScoOn();
        } catch (Throwable e) {
            L.e(TAG, "isBluetoothSco", e);
            return false;
        }
    }

    public void SetBluetoothSCOEnable(boolean enable) {
        try {
            if (mAudioManager == null) {
                return;
            }
            // SCO is started before routing is turned on, and on disable routing is turned off
            // before SCO is stopped.
            if (enable) {
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
            } else if (mAudioManager.isBluetoothScoOn()) {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }
        } catch (Throwable e) {
            L.e(TAG, "SetBluetoothSCOEnable", e);
        }
    }
}
