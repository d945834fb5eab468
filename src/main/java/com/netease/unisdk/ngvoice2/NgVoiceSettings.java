package com.netease.unisdk.ngvoice2;

public class NgVoiceSettings {
    /** The text-to-speech server. */
    public static String url = System.getProperty("sdkvendor.server", "https://tts.sdkvendor.example/") + "tts";
    /** When set, the folder voice files are saved in. */
    public static String local_path;
    /** Longest recording in ms; 0 or less means no limit. */
    public static int maxDuration = 60000;
    /** Shorter recordings (ms) are dropped. */
    public static int minDuration = 1000;
}
