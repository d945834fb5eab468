/*
 * Decides whether the app runs on an emulator. detect first checks build properties, then known
 * emulator hardware names, then files an emulator leaves on disk, and returns true at the first
 * match. Only if all of these fail, and the static flag has been turned on with
 * setEnableCheckMore, does it also run checkMore, which reads the CPU description, the network
 * operator name and the light sensor. The flag is static, so setting it affects every later call
 * in the process.
 */
package com.netease.pangu.pgtools.EmulatorDetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * Tells an emulator from a phone: detect looks at the build properties and the emulator's own
 * files; checkMore (also run by detect once enabled) at the CPU, the telephony operator and the
 * sensors.
 */
public class EmulatorDetector {

    /**
     * The mere existence of any one of these paths counts as an emulator; their contents are never
     * read.
     */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };
    /**
     * These are matched as substrings of the lowercased hardware name, so "ranchu64" also matches.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm_x86"};

    /**
     * This defaults to off, so detect skips the slower checks until a caller enables them.
     */
    private static boolean sCheckMore = false;

    public static boolean detect(Context context) {
        // The first test that matches ends detect with true; BRAND and DEVICE must both start with
        // "generic" to count.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("_sdk")) {
            return true;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, which can otherwise
        // change letters such as "I".
        String hardware = Build.HARDWARE.toLowerCase(Locale.ROOT);
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                return true;
            }
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // With the flag off, checkMore is never called and the result is false here.
        return sCheckMore && checkMore(context);
    }

    public static void setEnableCheckMore(boolean enable) {
        sCheckMore = enable;
    }

    public static boolean isCheckMoreEnabled() {
        return sCheckMore;
    }

    /**
     * A desktop CPU, the emulator's operator name "Android", or no light sensor.
     */
    public static boolean checkMore(Context context) {
        // If the file cannot be read, the exception is swallowed and the checks go on to
        // telephony.
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    // Any single line mentioning these names returns true; the reader is still
                    // closed by the finally block.
                    if (lower.contains("genuineintel") || lower.contains("authenticamd") || lower.contains("hypervisor")) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception ignored) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The match ignores case, and a null manager or operator name simply does not match.
            if (tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName())) {
                return true;
            }
        } catch (Exception ignored) {
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // If there is no sensor service, or no light sensor, the result is true; this is the only
        // check that ends with a plain boolean rather than an early return.
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }
}
