package com.netease.unisdk.ngvoice2.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.SpeechToTextCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Speech2TextManagerTest {

    @Test
    public void recognisedTextsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ArrayList<String>> heard = new ArrayList<>();
        NgVoiceManager manager = new NgVoiceManager(activity, null, new SpeechToTextCallback() {
            @Override
            public void onResult(ArrayList<String> results) {
                heard.add(results);
            }
        }, null);

        manager.startSpeechToText();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        ShadowSpeechRecognizer shadow = Shadow.extract(recognizer);
        Intent asked = shadow.getLastRecognizerIntent();
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("open the map", "open a map")));
        shadow.triggerOnResults(results);
        assertEquals(Arrays.asList(Arrays.asList("open the map", "open a map")), heard);
        assertTrue(shadow.isDestroyed());

        // started again before it heard anything: the first recognizer goes; a failure gives no texts
        manager.startSpeechToText();
        ShadowSpeechRecognizer first = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        manager.startSpeechToText();
        assertTrue(first.isDestroyed());
        shadow = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        shadow.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(new ArrayList<String>(), heard.get(1));
        assertTrue(shadow.isDestroyed());
    }
}
