/*
 * Collects device facts (CPU architecture, memory and storage sizes, SIM and carrier data, root
 * and emulator signals, screen size) as static calls that return strings, numbers or booleans.
 * Native probes go through tryLoadAndroidReadfile, which records a successful load of the
 * android_readfile library in a shared static flag and is checked before every native call. Most
 * other methods reach the system through UnityPlayer.currentActivity, so they need a live Unity
 * activity. Many of them catch exceptions and return a fallback such as "", -1 or false, while
 * getUsedMemory and getScreenMetrics let exceptions propagate.
 */
package com.netease.pangu.pgtools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PGTools {

    /**
     * Set to true only after System.loadLibrary succeeds; a failed load leaves it false, so the
     * next call tries to load again.
     */
    public static boolean libandroid_readfile_loaded = false;
    /**
     * Loads the library on the first successful call and returns the cached true afterwards;
     * returns false when loading throws, including UnsatisfiedLinkError when the library is
     * absent.
     */
    public static boolean tryLoadAndroidReadfile()
    {
        try {
            if (false == libandroid_readfile_loaded) {
                System.loadLibrary("android_readfile");
                libandroid_readfile_loaded = true;
            }
            return libandroid_readfile_loaded;
        }catch(Exception | UnsatisfiedLinkError e){
            return false;
        }
    }

    // 返回指针大小，8 表示 64 位
    public native static int GetPointerSize();
    public static boolean isAndroidRunning64bit()
    {        
        // The && short-circuits, so GetPointerSize is only invoked after the library is loaded;
        // calling the native method without it would throw UnsatisfiedLinkError.
        return tryLoadAndroidReadfile() && (8 == GetPointerSize());
    }

    // 1 表示是 x86， 0表示不是
    public native static int IsX86();
    public static boolean isAndroidRunningX86()
    {
        return tryLoadAndroidReadfile() && (1 == IsX86());
    }

    public native static int SetAssetManager(AssetManager am);
    /**
     * Passes the current Unity activity's AssetManager to native code; does nothing when the
     * library cannot be loaded, and discards the native return value.
     */
    public static void setAndroidAssetManager()
    {
        if (tryLoadAndroidReadfile()) {
            SetAssetManager(com.unity3d.player.UnityPlayer.currentActivity.getAssets());
        }
    }

    public static boolean isClassExist(String clzPath) {
        try {
            // Passing false for initialize checks that the class can be found without running its
            // static initializers.
            Class.forName(clzPath, false, PGTools.class.getClassLoader());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMethodExist(String clzPath, String methodName) {
        boolean flag = false;

        try {
            Class clazz = Class.forName(clzPath, false, PGTools.class.getClassLoader());
            // getDeclaredMethods only covers methods declared on this class, not inherited ones,
            // and the match is by name alone, so any overload counts.
            Method[]  allMethods = clazz.getDeclaredMethods();
            for (Method m: allMethods){
                if (m.getName().equals(methodName)) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static boolean isFieldExist(String clzPath, String fieldName) {
        boolean flag = false;
        try {
            Class clazz = Class.forName(clzPath, false, PGTools.class.getClassLoader());
            // getDeclaredField throws NoSuchFieldException when the field is absent, which the
            // catch turns into false; inherited fields are not found.
            Field  field = clazz.getDeclaredField(fieldName);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static String GetCountryCode() {
        String twoLetterCountryCode = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager)com.unity3d.player.UnityPlayer.currentActivity.getSystemService("phone"));
            // The SIM country code is upper-cased so it matches the table's second field
            // regardless of case; a null TelephonyManager or SIM code throws and yields "".
            String simCountryIso = telephonyManager.getSimCountryIso().toUpperCase();

            // 映射表每项为 "返回值,SIM 国家码"
            String[] entries = com.unity3d.player.UnityPlayer.currentActivity.getApplicationContext().getResources().getStringArray(R.array.CountryCodes);

            for (int i=0;i< entries.length;i++)
            {
                // An entry without a comma makes fields[1] throw; the catch below then returns ""
                // instead of trying later entries.
                String[] fields = entries[i].split(",");
                // Both sides are trimmed and the first matching entry wins; for example, SIM code
                // "us" becomes "US" and matches an entry "XX, US", returning "XX" exactly as
                // written, without trimming.
                if (fields[1].trim().equals(simCountryIso.trim()))
                {
                    twoLetterCountryCode = fields[0];
                    return twoLetterCountryCode;
                }
            }
        } catch (Exception e) {}

        return twoLetterCountryCode;
    }

    public static String GetIMEI() {
        // No exception handling here, unlike the other telephony getters.
        return com.netease.ntunisdk.base.UniSdkUtils.getMobileIMEI(com.unity3d.player.UnityPlayer.currentActivity);
    }

    public static String GetIMSI() {
        String IMSI = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager)com.unity3d.player.UnityPlayer.currentActivity.getSystemService("phone"));
            // getSubscriberId can return null, mapped to ""; a SecurityException from a missing
            // permission is caught and also gives "".
            String _IMSI = telephonyManager.getSubscriberId();
            if(_IMSI != null)
            {
                IMSI = _IMSI;
            }
        } catch (Exception e) {

        }
        return IMSI;
    }

    public static String GetISPName() {
        String NetworkOperatorName = "";
        try{
            TelephonyManager telephonyManager = ((TelephonyManager)com.unity3d.player.UnityPlayer.currentActivity.getSystemService("phone"));
            String _NetworkOperatorName = telephonyManager.getNetworkOperatorName();
            if (_NetworkOperatorName != null ) {
                NetworkOperatorName = _NetworkOperatorName;
            }

        } catch (Exception e) {

        }
        return NetworkOperatorName;
    }

    static public String IsDeviceRooted()
    {
        // Returned as the string "1" or "0" rather than a boolean.
        return PGTools.isRooted() ? "1" : "0";
    }

    /**
     * Checks run from cheapest to costliest and stop at the first positive: release-key build
     * tags, a Superuser.apk file, then four ways of locating su.
     */
    private static boolean isRooted()
    {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e ) { }
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su")
                || canExecuteCommand("which su")
                || canExecuteCommand("busybox which su");
    }
    /**
     * Success means the command printed at least one line on stdout; its exit code is ignored. A
     * command whose binary is missing makes exec throw, which gives false. The process is
     * destroyed in every case.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccessfully;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            executedSuccessfully = in.readLine() != null;
        } catch (Exception e) {
            executedSuccessfully = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return executedSuccessfully;
    }

    static public int getTotalSystemMem()
    {
        long memory = -1;
        try {
            ActivityManager am = (ActivityManager) com.unity3d.player.UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Divides by 1,000,000 (decimal megabytes), not 1024*1024; for example totalMem
            // 4,000,000,000 gives 4000. Any exception leaves -1.
            memory = memoryInfo.totalMem / 1000000;
        } catch (Exception ignored) {
            return (int)memory;
        }
        return (int)memory;
    }

    static public int getUsedMemory()
    {

        ActivityManager am = (ActivityManager) com.unity3d.player.UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Queries only this process's PID, so at most one entry is expected; an empty result
        // returns 0.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
        int ret = 0;
        if (memInfo.length > 0)
        {
            // getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives whole megabytes.
            ret = memInfo[0].getTotalPrivateDirty() / 1024;
        }
        return ret;
    }

    static public double getAvailableExternalMemorySize()
    {
        // 仅在外部存储已挂载时统计可用空间（MB）
        String sdcard = Environment.getExternalStorageState();

        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long blockSize;
            long availableBlocks;

            // The Long variants exist from API 18 on; older devices use the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // Multiplying as doubles keeps large byte counts from overflowing; for example
            // 1,000,000 blocks of 4096 bytes gives about 3906.25 MB. An unmounted card returns -1.
            return ((double)availableBlocks*(double)blockSize) / 1024 / 1024;
        }
        return -1;
    }

    public static String getCPUName()
    {
        String info = "";
        try
        {
            String[] cpuInfo = {"",""};
            FileReader fr = new FileReader("/proc/cpuinfo");

            BufferedReader reader = new BufferedReader(fr, 8192);

            String line;
            while (true)
            {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Takes the first /proc/cpuinfo line containing "hardware" in any case. If there
                // is none, the first part stays "", so the result is "&" followed by
                // Build.HARDWARE.
                if(line.toLowerCase().indexOf("hardware") != -1) {
                    cpuInfo[0] = line;
                    break;
                }

            }
            cpuInfo[1] = Build.HARDWARE;
            reader.close();

            info = cpuInfo[0] + "&" + cpuInfo[1];

        } catch (Exception e) {

        }
        return info;
    }

    public static boolean isDeviceRooted_UniSDK() {
        return com.netease.ntunisdk.base.UniSdkUtils.isDeviceRooted();
    }

    public static boolean isEmulator_UniSDK() {
        // The emulator and UniSDK methods below only forward to other classes and add no handling
        // of their own.
        return com.netease.pangu.pgtools.EmulatorDetector.EmulatorDetector.detect(com.unity3d.player.UnityPlayer.currentActivity);
    }

    public static void setDetectEmulator_AutoCheckMore(boolean checkMore) {
        com.netease.pangu.pgtools.EmulatorDetector.EmulatorDetector.setEnableCheckMore(checkMore);
    }

    public static boolean isDetectEmulator_AutoCheckMore() {
        return com.netease.pangu.pgtools.EmulatorDetector.EmulatorDetector.isCheckMoreEnabled();
    }

    public static boolean isEmulator_CheckMore() {
        return com.netease.pangu.pgtools.EmulatorDetector.EmulatorDetector.checkMore(com.unity3d.player.UnityPlayer.currentActivity);
    }

    public static boolean isMuMu_UniSDK() {
        return com.netease.ntunisdk.base.UniSdkUtils.isMuMu();
    }

    public static  String getScreenMetrics(){
        String screenMetrics = "";
        DisplayMetrics dm = new DisplayMetrics();
        Display display = com.unity3d.player.UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();

        // Before API 17 only getMetrics is available. From API 17 on, getRealMetrics reports the
        // full display size without subtracting system decoration areas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(dm);
        } else {
            display.getRealMetrics(dm);
        }
        // Formatted as width;height in pixels, for example "1080;2340".
        screenMetrics = dm.widthPixels + ";" + dm.heightPixels;
        return screenMetrics;
    }
}
