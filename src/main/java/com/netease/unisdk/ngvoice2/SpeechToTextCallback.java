/*
 * Receives the recognised texts from speech to text.
 */
package com.netease.unisdk.ngvoice2;

import java.util.ArrayList;

public interface SpeechToTextCallback {
    void onResult(ArrayList<String> results);
}
