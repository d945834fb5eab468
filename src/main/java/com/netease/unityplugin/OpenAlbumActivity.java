package com.netease.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by PhotoInterface.openAlbum: lets the user pick an image from the gallery and sends the
 * path of a readable copy to OBJECT_NAME.FUNCTION_NAME ("" when nothing was picked). No UI of its
 * own.
 */
public class OpenAlbumActivity extends Activity {
    private static final String TAG = "OpenAlbumActivity";
    private static final int REQ_PICK_IMAGE = 1;

    private String mObjectName;
    private String mFunctionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObjectName = getIntent().getStringExtra("OBJECT_NAME");
        mFunctionName = getIntent().getStringExtra("FUNCTION_NAME");
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, REQ_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK_IMAGE) {
            return;
        }
        String path = "";
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        UnityPlayer.UnitySendMessage(mObjectName, mFunctionName, path);
        finish();
    }

    /**
     * The picked image may be a content Uri only the picker can read: copied into the cache, its
     * path there; "" on failure.
     */
    private String copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "album");
        File file = new File(dir, System.currentTimeMillis() + ".img");
        try {
            dir.mkdirs();
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy picked image", e);
            return "";
        }
    }
}
