package com.netease.unityplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoInterfaceTest {

    @Test
    public void pickedImageReachesTheGivenObjectAndMethodAsAReadableFile() throws Exception {
        Activity game = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        PhotoInterface.openAlbum("AvatarPanel", "OnPhotoPicked");
        Intent open = shadowOf(game).getNextStartedActivity();
        OpenAlbumActivity album = Robolectric.buildActivity(OpenAlbumActivity.class, open).setup().get();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(album.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        UnityPlayer.sentMessages.clear();
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        String[] sent = UnityPlayer.sentMessages.get(0);
        assertEquals("AvatarPanel", sent[0]);
        assertEquals("OnPhotoPicked", sent[1]);
        assertArrayEquals(image, Files.readAllBytes(new File(sent[2]).toPath()));
        assertTrue(album.isFinishing());
    }
}
