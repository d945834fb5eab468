/*
 * Wraps a native command-word recognizer. Every public method forwards to a native counterpart,
 * and the class holds no fields, so any decoder state lives in the native library. Callers hand
 * model bytes to InitDecoder, push 16-bit PCM audio through SetVoiceAndCompute and read an int
 * from Recognize. Command words can also be registered, deleted or tuned by ID.
 */
package com.netease.commandmatcher.model;

public class CMDInterface {
    public native boolean InitDecoderJNI(byte[] kwDecodableCode, byte[] kwPronCode, byte[] kwVocabCode) throws Exception;//初始化命令词模型

    public boolean InitDecoder(byte[] kwDecodableCode, byte[] kwPronCode, byte[] kwVocabCode) throws Exception {
       return InitDecoderJNI(kwDecodableCode, kwPronCode, kwVocabCode);
    }
    public native byte[] RegisterJNI(int wordID);//注册

    public byte[] Register(int wordID) {
        return RegisterJNI(wordID);
    }
    public native void SetVoiceAndComputeJNI(short rec_voice_s[], int rec_voice_n);//传入一段音频数据并计算
    public void SetVoiceAndCompute(short rec_voice_s[]){
        // Reading the length throws NullPointerException on a null array before the native call is
        // made.
        SetVoiceAndComputeJNI(rec_voice_s, rec_voice_s.length);
    }
    public void SetVoiceAndCompute(byte rec_voice_s[]){
        // 小端 16 位 PCM 字节转换为 short 采样
        short[] samples = new short[rec_voice_s.length/2];
        // An odd byte count drops the last byte: 5 bytes give 2 samples.
        for(int i = 0; i < rec_voice_s.length/2; i++) {
            int l = rec_voice_s[2 * i] & 0xff;
            // The high byte is not masked, so its sign carries through: bytes 0x00, 0xFF give l =
            // 0 and h = -256, so the sample is -256.
            int h = rec_voice_s[2 * i + 1] << 8;
            samples[i] = (short)(l | h);
        }
        SetVoiceAndComputeJNI(samples, samples.length);
    }

    public native int RecognizeJNI();//命令词识别
    public int Recognize() {
        return RecognizeJNI();
    }

    public native void DeleteJNI(int wordID);//删除命令词
    public void Delete(int wordID) {
        DeleteJNI(wordID);
    }

    public native boolean IsInitJNI();//是否已初始化

    public boolean IsInit() {
        return IsInitJNI();
    }
    public native void SetOption(int type, int id, float x, float y, float z);//设置参数

    public native void StopDecoderJNI();//停止命令词识别器
    public void StopDecoder() {
        StopDecoderJNI();
    }

    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library cannot be found, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("command-matcher-lib");//加载命令词识别的 native 库
    }
}
