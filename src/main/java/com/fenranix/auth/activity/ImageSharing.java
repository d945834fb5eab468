/*
 * Shares one image through the system chooser and reports the outcome to SuperSDKManager's
 * callback. init takes the bitmap from the manager and clears it there, writes it as a PNG into
 * the cache directory, and gets a FileProvider URI for it. share rejects files over 12 MB and
 * invalid URIs, then registers a broadcast receiver and launches the chooser. On API 22 and up the
 * chooser also sends that broadcast when a target is picked. The launcher's result callback
 * unregisters the receiver and treats RESULT_OK or a picked target as success. The activity
 * finishes after every outcome.
 */
package com.fenranix.auth.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSharing extends BaseActivity {

    /**
     * This is null when writing the PNG failed, and share then reports "invalid uri".
     */
    private Uri uri;
    /**
     * This always points to the same cache file, so each share overwrites the previous image.
     */
    private File file;

    private Bitmap bitmap;

    /**
     * Send targets give no result back, so the chooser's word that an app was picked marks the
     * share as made.
     */
    private boolean targetPicked;
    private final BroadcastReceiver targetPickedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            targetPicked = true;
        }
    };

    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the activity is started.
     */
    private final ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The receiver is registered only on the path that launches the chooser, so it is
                // always registered by the time a result arrives.
                unregisterReceiver(targetPickedReceiver);
                // Without RESULT_OK or a picked app it counts as a failure, as when backing out of
                // the chooser.
                if (result.getResultCode() == android.app.Activity.RESULT_OK || targetPicked) {
                    onShareSuccess();
                } else {
                    onShareFail("share failed");
                }
            }
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        init();
        share();
    }

    private void setContentView() {
        // The orientation is not requested on API 26; the layout is the same for both
        // orientations.
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_image_sharing);
    }

    //初始化
    private void init() {
        // Clearing the bitmap in the manager right after taking it leaves this activity as its
        // only holder.
        bitmap = SuperSDKManager.instance(this).getBitmapToShare();
        SuperSDKManager.instance(this).clearSharedBitmap();
        uri = saveBitmapAsFileAndGetUri();
    }

    //將bitmap儲存為檔案，並通過FileProvider獲取uri
    private Uri saveBitmapAsFileAndGetUri() {
        file = new File(getCacheDir(), "temp.png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure here is logged and turns into a null uri, which share reports as
            // "invalid uri".
            SuperSDKManager.mLogger.showLog(0, e.getMessage());
            return null;
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless the manifest declares
        // a provider with this exact authority.
        return FileProvider.getUriForFile(this, getPackageName() + ".supersdk.fileprovider", file);
    }

    //檢查檔案大小是否超過12MB
    private boolean isFileTooLargeForUpload(File file) {
        // This converts bytes to MiB. For example, 13,631,488 bytes give 13.0 and are rejected,
        // while exactly 12,582,912 bytes give 12.0 and pass, because the test is strictly greater.
        double fileSizeMb = (double) file.length() / (1024 * 1024);
        SuperSDKManager.mLogger.showLog(2, "File size: " + fileSizeMb + " MB");
        return fileSizeMb > 12;
    }

    //檢查uri是否無效
    private boolean isUriInvalid(Uri uri) {
        // Uri.EMPTY is compared by reference, so only that exact instance counts as empty.
        return (uri == null) || (uri == Uri.EMPTY);
    }

    //給予一個uri的讀取權限
    private void grantUriPermission() {
        // This grant is made in addition to FLAG_GRANT_READ_URI_PERMISSION, which is set on the
        // send intent itself.
        grantUriPermission("android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    //分享
    private void share() {
        // The size is checked first; if the file was never written, length() is 0, and the uri
        // check then catches the failure.
        if (isFileTooLargeForUpload(file)) {
            onShareFail("the image file size exceeds 12MB and cannot be shared");
        } else if (isUriInvalid(uri)) {
            onShareFail("invalid uri");
        } else {
            grantUriPermission();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The action name is prefixed with the package name so it cannot collide with other
            // apps' broadcasts.
            String picked = getPackageName() + ".supersdk.SHARE_TARGET_PICKED";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and up the receiver is registered as not exported; the PendingIntent
                // below is sent as this app, so it still arrives.
                registerReceiver(targetPickedReceiver, new IntentFilter(picked), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(targetPickedReceiver, new IntentFilter(picked));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent.
            // FLAG_IMMUTABLE is required when targeting API 31 and up.
            PendingIntent pickedIntent = PendingIntent.getBroadcast(this, 0, new Intent(picked).setPackage(getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The IntentSender overload of createChooser exists only from API 22; below that,
            // targetPicked stays false and only RESULT_OK counts as success.
            shareLauncher.launch(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    ? Intent.createChooser(shareIntent, "share image", pickedIntent.getIntentSender())
                    : Intent.createChooser(shareIntent, "share image"));
        }
    }

    //分享成功
    private void onShareSuccess() {
        SuperSDKManager.mLogger.showLog(2, "share successful");
        SuperSDKManager.mSuperSDKCallback.onSuccess(Info.newBuilder().setCallbackType("ImageShare").build());
        finish();
    }

    //分享失敗
    private void onShareFail(String message) {
        SuperSDKManager.mLogger.showLog(0, message);
        // The message passed in is only logged; the caller always receives code "-1" and the same
        // fixed text.
        SuperSDKManager.mSuperSDKCallback.onFail(new ErrorInfo("-1", "分享失敗", this));
        finish();
    }
}
