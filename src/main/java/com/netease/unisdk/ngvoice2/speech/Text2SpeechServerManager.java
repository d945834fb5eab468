/*
 * Turns text into an MP3 on disk through a remote service. sendTextToServer queues a task on
 * TaskExecutor that posts the text as JSON to NgVoiceSettings.url, reads a download URL from the
 * reply, fetches that file and writes it into local storage. Results reach
 * TextToSpeechServerCallback on the worker thread as (code, message, path): 0 with the absolute
 * path on success, 12 with a reason on each failure, and 13 when another task is still running.
 * The single shared instance holds the mIsRunning flag that keeps these tasks from overlapping.
 */
package com.netease.unisdk.ngvoice2.speech;

import android.content.Context;
import android.text.TextUtils;

import com.netease.unisdk.ngvoice2.NgVoiceHttpHelper;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.TextToSpeechServerCallback;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;
import com.netease.unisdk.ngvoice2.utils.FileUtil;
import com.netease.unisdk.ngvoice2.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class Text2SpeechServerManager {
    private static final String TAG = "t2s_ ng_voice#";
    private static Text2SpeechServerManager MANAGER;
    /**
     * Set for the whole of a task's try block and cleared in its finally, so every outcome,
     * including early returns and exceptions, frees the manager for the next request.
     */
    private boolean mIsRunning = false;

    private NgVoiceHttpHelper mHttpHelper;

    private Text2SpeechServerManager() {
        mHttpHelper = new NgVoiceHttpHelper();
    }

    /**
     * Lazily creates the shared instance on first call; later calls get the same object and its
     * HTTP helper.
     */
    public static Text2SpeechServerManager getInstance() {
        if (MANAGER == null) {
            MANAGER = new Text2SpeechServerManager();
        }
        return MANAGER;
    }

    public void sendTextToServer(final Context context, final String text, final String language,
        final String file_name, final TextToSpeechServerCallback callback) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the queued task, so overlap is judged when the task runs,
                // not when it is submitted. The return sits before the try, so a rejected task
                // leaves the running task's flag untouched.
                if (mIsRunning) {
                    if (callback != null) {
                        callback.onResult(13, "already running task", "");
                    }
                    return;
                }
                try {
                    mIsRunning = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("text", text);
                    // The request body is {"text": ...}, plus "language" only when one is given.
                    if (!TextUtils.isEmpty(language)) {
                        jsonObject.put("language", language);
                    }
                    String strResponse = mHttpHelper.sendText2Speech(NgVoiceSettings.url, jsonObject.toString());
                    // A null or empty reply is treated as a failed request.
                    if (TextUtils.isEmpty(strResponse)) {
                        if (callback != null) {
                            callback.onResult(12, "http fail", "");
                            return;
                        }
                        return;
                    }
                    L.d(TAG, "response success");
                    JSONObject jo = new JSONObject(strResponse);
                    // A missing error_code reads as 0, so a reply without one counts as success.
                    int error_code = jo.optInt("error_code");
                    if (error_code != 0) {
                        String errormsg = jo.optString("msg");
                        if (callback != null) {
                            callback.onResult(12, errormsg, "");
                            return;
                        }
                        return;
                    }
                    JSONObject data = jo.optJSONObject("data");
                    // If the reply has no "data" object, data is null and this line throws; the
                    // catch below reports that as code 12 with the exception's message.
                    String mp3url = data.optString("url");
                    if (TextUtils.isEmpty(mp3url)) {
                        if (callback != null) {
                            callback.onResult(12, "mp3 file url is empty", "");
                            return;
                        }
                        return;
                    }
                    InputStream is = mHttpHelper.downloadSpeechFile(mp3url);
                    if (is == null) {
                        if (callback != null) {
                            callback.onResult(12, "download file fail", "");
                            return;
                        }
                        return;
                    }
                    L.d(TAG, "get file stream success");
                    File saveDir = StorageUtil.getFileDir(context, 5242880L);
                    // A non-empty NgVoiceSettings.local_path replaces the directory from
                    // StorageUtil, so only the StorageUtil result can reach the null check as
                    // null.
                    if (!TextUtils.isEmpty(NgVoiceSettings.local_path)) {
                        saveDir = new File(NgVoiceSettings.local_path);
                    }
                    if (saveDir == null) {
                        if (callback != null) {
                            callback.onResult(12, "create file fail", "");
                            return;
                        }
                        return;
                    }
                    File file;
                    // Without a file name, the file is named from the current time in
                    // milliseconds, for example 1234567890123.mp3; a given name is used as is,
                    // extension included.
                    if (TextUtils.isEmpty(file_name)) {
                        file =
                            FileUtil.createFile(saveDir, System.currentTimeMillis() + ".mp3");
                    } else {
                        file = FileUtil.createFile(saveDir, file_name);
                    }
                    boolean result = saveDownloadVoiceFile(is, file);
                    if (!result) {
                        if (callback != null) {
                            callback.onResult(12, "save file fail", "");
                            return;
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(0, "success", file.getAbsolutePath());
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    if (callback != null) {
                        callback.onResult(12, tr.getMessage(), "");
                    }
                } finally {
                    mIsRunning = false;
                }
            }
        });
    }

    /**
     * Copies the whole stream into the file in 1024-byte chunks and returns true only if the copy
     * and both closes succeed. On every path both streams are closed again in finally, and
     * failures there are ignored.
     */
    private boolean saveDownloadVoiceFile(InputStream is, File localFilePath) {
        boolean result = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(localFilePath);
            byte[] buffer = new byte[1024];
            int readLength;
            // read returns -1 at end of stream; the loop also stops on a read of 0 bytes.
            while ((readLength = is.read(buffer)) > 0) {
                out.write(buffer, 0, readLength);
            }
            out.close();
            is.close();
            result = true;
        } catch (Exception e) {
            L.e(TAG, "saveDownloadVoiceFile Exception : " + e.getMessage());
            result = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                is.close();
            } catch (Exception e) {
            }
        }
        return result;
    }
}
