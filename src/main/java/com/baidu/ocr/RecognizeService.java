/*
 * Runs high-accuracy general text recognition on an image file through the OCR singleton and hands
 * the text to a listener. Success and failure both go through the one post helper, so the listener
 * is called once, on the main thread, with an empty string when recognition fails.
 */
package com.baidu.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;

/**
 * 通用文字识别（高精度版）：把识别出的文字在主线程交给 listener；识别失败时交出空字符串。
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recAccurateBasic(Context ctx, String filePath, final ServiceListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OCR.getInstance(ctx).recognizeAccurateBasic(filePath, new OnResultListener<String>() {
            @Override
            public void onResult(final String result) {
                post(result);
            }

            @Override
            public void onError(OCRError error) {
                // The error is only printed, so the listener cannot tell a failure from a result
                // that held no text.
                error.printStackTrace();
                post("");
            }

            private void post(final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(text);
                    }
                });
            }
        });
    }
}
