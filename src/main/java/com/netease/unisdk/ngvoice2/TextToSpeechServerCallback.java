package com.netease.unisdk.ngvoice2;

/**
 * code 0 with the saved file's path, 12 on failure, 13 while another request runs.
 */
public interface TextToSpeechServerCallback {
    void onResult(int code, String msg, String filePath);
}
