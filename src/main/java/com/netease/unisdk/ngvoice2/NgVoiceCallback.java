package com.netease.unisdk.ngvoice2;

/**
 * Results of recording and playback. Codes of onRecordFinish: 0 success, 1 format or suffix
 * mismatch, 2 no space or file, 5 too short, 8 cancelled, 12 recorder failure.
 */
public interface NgVoiceCallback {
    void onRecordFinish(boolean success, String filePath, float duration, int code, String msg);

    void onRecordVolumeData(String volume, int seq);

    void onPlaybackFinish(boolean success, String filePath, int duration);
}
