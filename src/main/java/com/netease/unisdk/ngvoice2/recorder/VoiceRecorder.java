/*
 * Records the microphone into an AMR or AAC file with MediaRecorder. Failures, cancellation and
 * max-duration completion are reported through NgVoiceCallback.onRecordFinish with a success flag,
 * path, duration in seconds and a numeric code. startRecord checks the directory, format and file
 * name, then configures and starts the recorder, and can launch a thread that samples the input
 * level and reports an average through onRecordVolumeData. stopRecord tears down sampling, the
 * recorder and Bluetooth SCO; cancelRecord also deletes the file. startRecord, stopRecord,
 * isRecording and getVoiceAmplitude share the instance lock.
 */
package com.netease.unisdk.ngvoice2.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;
import com.netease.unisdk.ngvoice2.utils.BluetoothUtil;
import com.netease.unisdk.ngvoice2.utils.FileUtil;
import com.netease.unisdk.ngvoice2.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class VoiceRecorder {

    private static final String TAG = "recorder";

    NgVoiceCallback mCallback;

    private File mVoiceFile;
    MediaRecorder mRecorder;
    private Context mContext;
    private boolean mRecording;
    /**
     * Zero until MediaRecorder.start succeeds, so a recording that never started reports 0 from
     * getStartRecordTime.
     */
    private long mStartRecordTime;


    //record field
    volatile boolean mRecordVolume = false;
    /**
     * Replaced only after the previous sampler thread has ended.
     */
    private Thread mRecordVolumeThread = null;
    /**
     * Guards the sample list and is the monitor the sampler waits on between samples, so a notify
     * cuts a wait short.
     */
    final Object mRecordVolumeLock = new Object();
    /**
     * Only incremented just before a report and reset to 0 right after it, so each report carries
     * sequence 1.
     */
    volatile int mVolumeSeq = 0;
    /**
     * Holds 10 × ln(amplitude) per sample, or 0.0 when no recorder exists or reading fails.
     */
    ArrayList<Double> mRecordVolumeArray = new ArrayList<Double>();
    /**
     * Milliseconds between samples; startRecord sets it to cycleTime × 1000, so a cycleTime of 2
     * gives 2000 ms.
     */
    int mVolumeInterval = 1000;

    public VoiceRecorder(final Context context, NgVoiceCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * While the thread still runs, a later call only sets the flag and notifies the lock; once it
     * has ended, a new one is started.
     */
    private void buildRecordVolumeThread() {
        mRecordVolume = true;
        //一直采集录音音量数据
        if (mRecordVolumeThread != null && mRecordVolumeThread.isAlive()) {
            synchronized (mRecordVolumeLock) {
                mRecordVolumeLock.notify();
                return;
            }
        }
        mRecordVolumeThread = new Thread(new Runnable() {
            public void run() {
                while (mRecordVolume) {
                    synchronized (mRecordVolumeLock) {
                        if (!mRecordVolume) break;

                        if (mRecorder != null) {
                            try {
                                // getMaxAmplitude returns the peak since its previous call, so
                                // this loop and getVoiceAmplitude each reset the other's window.
                                // An amplitude of 1000 gives 10 × ln 1000 ≈ 69.1, and 0 gives
                                // negative infinity, which the averaging skips.
                                int amplitude = mRecorder.getMaxAmplitude();
                                mRecordVolumeArray.add(10 * Math.log(amplitude));
                            } catch (Throwable e) {
                                mRecordVolumeArray.add(0.0);
                            }
                        } else {
                            mRecordVolumeArray.add(0.0);
                        }

                        //按采集间隔等待
                        try {
                            // With cycleTime 0 this waits until notified; a negative interval
                            // makes wait throw, which ends the loop.
                            mRecordVolumeLock.wait(mVolumeInterval);
                        } catch (Throwable e) {
                            break;
                        }
                        // A sample was just added, so this passes unless stopRecord cleared the
                        // list during the wait. The thread therefore reports once after one
                        // interval, and the flag cleared by cancelRecordVolume ends the loop.
                        if (mRecordVolumeArray.size() >= 1) {
                            cancelRecordVolume();
                        }
                    }
                }
            }
        });
        mRecordVolumeThread.start();
    }

    /**
     * 重置音量回调，并采用算术平均法来返回这段时间内的音量结果
     */
    private void cancelRecordVolume() {
        // Returns at once when sampling is already off, so stopRecord's call after the thread's
        // own report does nothing.
        if (!mRecordVolume) {
            return;
        }
        mRecordVolume = false;
        synchronized (mRecordVolumeLock) {
            if (mRecordVolumeArray.size() > 0) {
                int recordVolumeAverage = 0;
                int count = 0;
                for (int i = 0; i < mRecordVolumeArray.size(); i++) {
                    // Only positive samples count, which drops the 0.0 placeholders and
                    // negative-infinity readings.
                    if (mRecordVolumeArray.get(i) > 0) {
                        try {
                            // The compound assignment to an int truncates after each addition:
                            // samples 69.1 and 46.1 sum as 69 then 115, and 115 / 2 gives 57.
                            recordVolumeAverage += mRecordVolumeArray.get(i);
                        } catch (Throwable e) {
                            throw new java.lang.IllegalMonitorStateException();
                        }
                        count++;
                    }
                }
                // With no positive samples the reported average stays 0.
                if (count > 0)
                    recordVolumeAverage = recordVolumeAverage / count;
                if (mCallback != null) {
                    ++mVolumeSeq;
                    mCallback.onRecordVolumeData(String.valueOf(recordVolumeAverage), mVolumeSeq);
                }
                mRecordVolumeArray.clear();
                mVolumeSeq = 0;
            } else {
                mVolumeSeq = 0;
            }
        }


    }

    /**
     * Runs its checks in order and stops at the first failure, posting onRecordFinish to the UI
     * thread. A missing directory or a file that cannot be created gives code 2; an outputFormat
     * above 1, a missing extension or a wrong suffix gives code 1; prepare or start failures give
     * code 12 after stopRecord. mRecording is set before the checks, so isRecording is true while
     * they run.
     */
    public synchronized void startRecord(
            String path,
            int recordVolume,
            int cycleTime,
            int outputFormat,
            int audioEncoder,
            int encodingBitRate,
            int encodingSamplingRate) {
        L.d(TAG, "start record in thread : " + Thread.currentThread().getId());
        mStartRecordTime = 0;
        mRecording = true;
        // Passes 5 MiB (1024 × 1024 × 5 = 5,242,880 bytes) as the size argument; a non-empty
        // NgVoiceSettings.local_path replaces whatever directory this returns.
        File recordDir = StorageUtil.getFileDir(mContext, 1024L * 1024 * 5);
        if (!TextUtils.isEmpty(NgVoiceSettings.local_path))
            recordDir = new File(NgVoiceSettings.local_path);

        if (recordDir == null) {
            L.e(TAG, "can't find a path to save voice file");
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRecordFinish(false, null, 0, 2, "no_enough_space");
                }
            });
            mRecording = false;
            return;
        }

        // Values above 1 are rejected; a negative value passes, accepts any file suffix below and
        // is configured as AMR.
        if (outputFormat > 1) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRecordFinish(false, null, 0, 1, "exception");
                }
            });
            mRecording = false;
            return;
        }

        if (TextUtils.isEmpty(path)) {
            String suffix = "amr";
            if (outputFormat == 1) {
                suffix = "aac";
            }
            path = System.currentTimeMillis() + "." + suffix;
        } else {
            try {
                int index = path.lastIndexOf(".");
                // No dot, or a dot at index 0, is rejected, so "voice" and ".aac" both fail while
                // "voice.aac" passes with outputFormat 1.
                if (index <= 0) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onRecordFinish(false, null, 0, 1, "exception");
                        }
                    });
                    mRecording = false;
                    return;
                }
                String suffix = path.substring(index + 1);
                //判断配置与后缀是否匹配
                if ((outputFormat == 1 && !"aac".equals(suffix)) || (outputFormat == 0 && !"amr".equals(suffix))) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onRecordFinish(false, null, 0, 1, "exception");
                        }
                    });
                    mRecording = false;
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mVoiceFile = FileUtil.createFile(recordDir, path);
        if (mVoiceFile == null) {
            L.e(TAG, "can't create voice file");
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRecordFinish(false, null, 0, 2, "create_file_error");
                }
            });
            mRecording = false;
            return;
        } else {
            L.d(TAG, "voice file save path = %s", mVoiceFile.getAbsolutePath());
        }

        L.d(TAG, "new MediaRecorder");
        mRecorder = new MediaRecorder();

        // MediaRecorder requires the source, then the output format, then the encoder in this
        // order; reordering these calls makes it throw IllegalStateException.
        try {
            //音频录音输入通道源,MediaRecorder.AudioSource.MIC为手机麦克风
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输出格式与编码器：1为AAC，否则为AMR
            if (outputFormat == 1) {
                // encodingBitRate and encodingSamplingRate are applied only here, so the AMR
                // branches ignore them.
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                //编码比特率与采样率
                mRecorder.setAudioEncodingBitRate(encodingBitRate);
                mRecorder.setAudioSamplingRate(encodingSamplingRate);
            } else {
                // Any audioEncoder other than 1 selects narrowband AMR.
                if (audioEncoder == 1) {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                } else {
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
            }

            L.e(TAG, "setMaxDuration:" + NgVoiceSettings.maxDuration);
            // The limit is in milliseconds; reaching it triggers the info listener below rather
            // than the error listener.
            mRecorder.setMaxDuration(NgVoiceSettings.maxDuration);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                    L.e(TAG, "record onError what = %d,extra = %d", what, extra);
                    // stopRecord releases the recorder before the failure is posted with code 12.
                    stopRecord();
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onRecordFinish(false, null, 0, 12, "exception");
                        }
                    });
                }
            });
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                    L.d(TAG, "record onInfo what = %d,extra = %d", what, extra);
                    //当录音时长达到最大，触发状态改变
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                        if (mVoiceFile != null) {
                            // Measured from mStartRecordTime: 60000 ms elapsed gives 60.0 seconds,
                            // and a result below NgVoiceSettings.minDuration milliseconds deletes
                            // the file and reports code 5.
                            float seconds = (System.currentTimeMillis() - mStartRecordTime) * 1.0f / 1000;
                            Log.d(TAG, "record duration:" + seconds);
                            if (seconds * 1000 < NgVoiceSettings.minDuration) {
                                File file = new File(mVoiceFile.getAbsolutePath());
                                if (file.exists()) file.delete();
                                // Unlike the other paths, both outcomes here call the callback
                                // directly from the listener instead of posting through
                                // TaskExecutor.
                                mCallback.onRecordFinish(false, null, 0, 5, "");
                            } else {
                                mCallback.onRecordFinish(true, mVoiceFile.getAbsolutePath(), seconds, 0, null);
                            }
                        }
                    }
                }
            });
            //蓝牙已连接但未开启SCO时开启SCO
            if (BluetoothUtil.getInstance().isBluetoothConnected() && !BluetoothUtil.getInstance().isBluetoothSco())
                BluetoothUtil.getInstance().SetBluetoothSCOEnable(true);
            // SCO may have just been switched on; if prepare fails, stopRecord below switches it
            // off again.
            mRecorder.prepare();
        } catch (final Exception e) {
            L.e(TAG, "prepare >> " + e.getMessage());
            stopRecord();
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRecordFinish(false, null, 0, 12, e.getMessage());
                }
            });
            return;
        }
        try {
            mRecorder.start();
            try {
                // Set after start succeeds and before the sampler's first wait; errors here are
                // caught so volume sampling cannot abort a recording that already started.
                mVolumeInterval = cycleTime * 1000;
                if (1 == recordVolume) {
                    buildRecordVolumeThread();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            L.e(TAG, "Recorder.start Exception : " + e.getMessage());
            stopRecord();
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRecordFinish(false, null, 0, 12, e.getMessage());
                }
            });
            return;
        }
        mStartRecordTime = System.currentTimeMillis();
        L.d(TAG, "startRecord already!!");
    }

    /**
     * After the first call mRecorder is null, so later calls only clear mRecording. Sampling is
     * cancelled first, reporting the samples gathered so far before the recorder goes away. SCO is
     * switched off whether or not stop threw.
     */
    public synchronized void stopRecord() {
        mRecording = false;
        if (mRecorder == null) {
            return;
        }
        try {
            cancelRecordVolume();
            // MediaRecorder.stop throws when no valid audio was captured, for example right after
            // start; the catch lets release still run.
            mRecorder.stop();
        } catch (Exception e) {
            L.e(TAG, "Recorder.stop Exception : " + e.getMessage());
        }
        //关闭蓝牙SCO
        BluetoothUtil.getInstance().SetBluetoothSCOEnable(false);
        try {
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            L.e(TAG, "Recorder.release Exception : " + e.getMessage());
        }
    }

    /**
     * Not synchronized; it takes the lock only inside stopRecord, then deletes the partial file
     * and reports code 8 directly on the calling thread. Clearing mVoiceFile makes
     * getVoiceFilePath return null afterwards.
     */
    public void cancelRecord() {
        stopRecord();
        if (mVoiceFile != null) {
            mVoiceFile.delete();
            mVoiceFile = null;
        }
        if (mCallback != null) {
            mCallback.onRecordFinish(false, null, 0, 8, "8");
        }
    }

    public synchronized boolean isRecording() {
        return mRecording;
    }


    /**
     * Maps the peak amplitude since the last read onto a small scale. An amplitude of 30000 gives
     * a ratio of 100, 40 dB and 40 / 70 ≈ 0.57, while 300 or less gives 0. The 32767 maximum gives
     * about 40.8 dB, or 0.58.
     */
    public synchronized float getVoiceAmplitude() {
        float db = 0;// 分贝
        if (mRecorder != null) {
            float ratio = (float) mRecorder.getMaxAmplitude() * 1.0f / 300;
            if (ratio > 1)
                db = (float) (20 * Math.log10(ratio));
            return db / 70;
        }
        return 0;
    }

    public String getVoiceFilePath() {
        if (mVoiceFile != null) {
            return mVoiceFile.getAbsolutePath();
        }
        return null;
    }

    public long getStartRecordTime() {
        return mStartRecordTime;
    }
}
