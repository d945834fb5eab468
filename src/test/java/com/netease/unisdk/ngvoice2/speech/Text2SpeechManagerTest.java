package com.netease.unisdk.ngvoice2.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.TextToSpeechCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Text2SpeechManagerTest {

    private static ShadowTextToSpeech passDataCheck(AndroidPlugin game) {
        ShadowActivity.IntentForResult check = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // the game activity gets the result and hands it on
        shadowOf(game).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void textIsWrittenToAFileOrSpoken() {
        AndroidPlugin game = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        final List<String> files = new ArrayList<>();
        NgVoiceManager manager = new NgVoiceManager(game, null, null, new TextToSpeechCallback() {
            @Override
            public void onResult(String filePath) {
                files.add(filePath);
            }
        });

        manager.textToSpeech("Welcome home", true);
        ShadowTextToSpeech tts = passDataCheck(game);
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Welcome home", tts.getLastSynthesizeToFileText());
        assertEquals(1, files.size());
        assertTrue(new File(files.get(0)).length() > 0);

        manager.textToSpeech("Ready", false);
        tts = passDataCheck(game);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Ready", tts.getLastSpokenText());
    }
}
