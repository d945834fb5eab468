/*
 * Captures raw microphone PCM with AudioRecord and hands it to a RecordCallback in chunks gathered
 * over roughly AUDIOBUFFERDURATION milliseconds. start opens the recorder if needed and launches a
 * reader thread. stop(boolean) stops and releases the recorder, which ends the reader loop; the
 * thread then flushes any remaining bytes and, when asked, calls onRecordFinish. The recorder
 * field is volatile because stop clears it while the reader thread polls it.
 */
package com.netease.unisdk.ngvoice2.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.netease.unisdk.ngvoice2.log.L;

import java.util.Arrays;

public class PCMRecorder {

    private static final String TAG = "pcmR";
    //音频输入-麦克风
    public static int AUDIOSOURCE = MediaRecorder.AudioSource.MIC;
    //采样率
    public static int SAMPLERATEINHZ = 8000;
    //音频通道：单声道
    public static int CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
    //量化位数：每次采样的数据位数，16位
    public static int SAMPLEBITS = AudioFormat.ENCODING_PCM_16BIT;
    //音频片段时长
    public static int AUDIOBUFFERDURATION = 200;

    private RecordCallback mRecordCallback;
    private volatile AudioRecord audioRecorder;
    /**
     * Holds the minimum size AudioRecord reported for the current configuration; it is both the
     * recorder's buffer size and the length of each read.
     */
    private int pcmBufferSizeInBytes = 0;
    private boolean mRecording;
    private boolean mNeedCallbackWhenStop;

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * The recorder is reused only if one is still open; stop clears it, so after a stop a fresh
     * one is built. The callback is stored before the reader starts because the thread calls it
     * without a null check.
     */
    public void start(RecordCallback callback) {
        mRecordCallback = callback;
        if (audioRecorder == null) {
            pcmBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, SAMPLEBITS);
            L.d(TAG, "pcmBufferSizeInBytes = " + pcmBufferSizeInBytes);
            audioRecorder = new AudioRecord(AUDIOSOURCE, SAMPLERATEINHZ,
                    CHANNELCONFIG, SAMPLEBITS, pcmBufferSizeInBytes);
        }
        audioRecorder.startRecording();
        mRecording = true;
        // AudioRecordThread is used only for its run method, executed by a plain Thread wrapping
        // it.
        new Thread(new AudioRecordThread()).start();
    }


    private class AudioRecordThread extends Thread {
        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                byte[] pcmData = null;
                while (mRecording) {
                    // A chunk goes out only once data exists and at least AUDIOBUFFERDURATION ms
                    // have passed since the last delivery; at 8000 Hz mono 16-bit that is about
                    // 8000 × 2 × 0.2 = 3200 bytes. After a long gap without data, the first bytes
                    // read are delivered on the next pass.
                    if (pcmData != null && System.currentTimeMillis() - startTime >= AUDIOBUFFERDURATION) {
                        mRecordCallback.onReceivePcmData(pcmData);
                        startTime = System.currentTimeMillis();
                        pcmData = null;
                    }
                    // Read once, as stop may drop the recorder from another thread meanwhile.
                    AudioRecord recorder = audioRecorder;
                    if (recorder == null) break;

                    // A fresh buffer per read; the bytes of the first read become pcmData.
                    byte[] readBuf = new byte[pcmBufferSizeInBytes];
                    // Blocks until data arrives; zero or negative results, such as error codes,
                    // add nothing.
                    int readLength = recorder.read(readBuf, 0, pcmBufferSizeInBytes);
                    if (readLength > 0) {
                        if (pcmData == null) {
                            pcmData = Arrays.copyOf(readBuf, readLength);
                        } else {
                            // Only the readLength bytes that were read are appended.
                            byte[] newPcmData = new byte[pcmData.length + readLength];
                            for (int i = 0; i < pcmData.length; i++) {
                                newPcmData[i] = pcmData[i];
                            }
                            for (int i = 0; i < readLength; i++) {
                                newPcmData[pcmData.length + i] = readBuf[i];
                            }
                            pcmData = newPcmData;
                        }
                    }
                }
                // Flushes bytes gathered since the last delivery, so a stop between intervals
                // loses nothing already read.
                if (pcmData != null) {
                    mRecordCallback.onReceivePcmData(pcmData);
                }
                if (mNeedCallbackWhenStop) {
                    mRecordCallback.onRecordFinish();
                }
            } catch (Exception e) {
                L.e(TAG, "AudioRecordThread Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing without a recorder, so mNeedCallbackWhenStop then keeps its previous value. The
     * flag is written before the recorder is dropped and mRecording is cleared.
     */
    public void stop(boolean needCallbackWhenStop) {
        if (audioRecorder != null) {
            mNeedCallbackWhenStop = needCallbackWhenStop;
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
            mRecording = false;
        }
    }


    public interface RecordCallback {
        void onReceivePcmData(byte[] pcmData);

        void onRecordFinish();
    }
}
