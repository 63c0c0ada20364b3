/*
 * Runs offline text-to-speech as a started service driven entirely by intent actions. The static
 * helpers build explicit intents. One with no action just starts the service so the speech engine
 * is created in onCreate. One with ACTION_PLAY carries the text to speak. ACTION_STOP makes the
 * service stop itself, which releases the engine in onDestroy. Binding is not supported.
 */
package com.valdanix.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class TTsService extends Service {

    private static final String ACTION_PLAY = "action_play";
    private static final String ACTION_STOP = "action_stop";
    private static final String EXTRA_CONTENT = "extra_content";

    private SpeechUtilOffline offline;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With no action, onStartCommand does nothing; the call only makes onCreate prepare the engine
     * if the service is not already running.
     */
    public static void startTTsService(Context context) {
        Intent intent = new Intent(context, TTsService.class);
        context.startService(intent);
    }

    public static void startTTsService(Context context, String content) {
        Intent intent = new Intent(context, TTsService.class);
        intent.setAction(ACTION_PLAY);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startService(intent);
    }

    /**
     * Stopping goes through startService with ACTION_STOP, so onStartCommand handles it by calling
     * stopSelf.
     */
    public static void stopTTsService(Context context) {
        Intent intent = new Intent(context, TTsService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        initSpeech();
    }

    private void initSpeech() {
        offline = new SpeechUtilOffline(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_PLAY)) {
                String content = intent.getStringExtra(EXTRA_CONTENT);
                Log.e("TTsDebug", "content:" + content);
                playVoice(content);
            } else if (TextUtils.equals(action, ACTION_STOP)) {
                Log.e("TTsDebug", "ACTION_STOP:");
                stopSelf();
            }
        }
        // If the process is killed, the service is not restarted to redeliver this request.
        return START_NOT_STICKY;
    }

    /**
     * Null or empty text is ignored. If the engine is missing it is created instead, and this
     * request's text is not spoken.
     */
    private void playVoice(String content) {
        if (offline != null) {
            if (!TextUtils.isEmpty(content))
                offline.play(content);
        } else {
            initSpeech();
        }
    }

    private void releaseOffSpeech() {
        if (offline != null) {
            offline.release();
        }
    }

    @Override
    public void onDestroy() {
        releaseOffSpeech();
        super.onDestroy();
    }
}
