/*
 * Wraps a platform TextToSpeech engine whose setup finishes asynchronously. Text requested before
 * setup is held and spoken once onInit succeeds.
 */
package com.valdanix.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 离线语音播报：使用系统的 TextToSpeech 引擎。
 */
public class SpeechUtilOffline implements TextToSpeech.OnInitListener {

    private TextToSpeech mTextToSpeech;
    private boolean mReady;
    /**
     * Holds only the latest text requested before the engine was ready; earlier requests are
     * replaced.
     */
    private String mPending;

    public SpeechUtilOffline(Context context) {
        mTextToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        // On failure mReady stays false, so later play calls keep storing text without speaking.
        if (status == TextToSpeech.SUCCESS) {
            mTextToSpeech.setLanguage(Locale.CHINA);
            mReady = true;
            if (mPending != null) {
                play(mPending);
                mPending = null;
            }
        }
    }

    public void play(String content) {
        if (!mReady) {
            mPending = content;
            return;
        }
        // QUEUE_ADD speaks after anything already queued, and the text doubles as the utterance
        // id.
        mTextToSpeech.speak(content, TextToSpeech.QUEUE_ADD, null, content);
    }

    public void release() {
        mTextToSpeech.stop();
        mTextToSpeech.shutdown();
    }
}
