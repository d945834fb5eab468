/*
 * Receives the path of the speech file from text to speech.
 */
package com.netease.unisdk.ngvoice2;

public interface TextToSpeechCallback {
    void onResult(String filePath);
}
