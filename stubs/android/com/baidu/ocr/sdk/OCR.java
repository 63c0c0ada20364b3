// Stand-in for the Baidu OCR SDK's OCR client (the SDK is not served by any registry): the
// recognition cloud cannot be reached from here, so getting a token and recognising both answer
// a failure, on a background thread as the network calls would.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    private static OCR sInstance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) sInstance = new OCR();
        return sInstance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        fail(listener, new OCRError("OCR service unreachable: no access token for " + ak));
    }

    /** Recognises the words in the image file; answers the recognised text. */
    public void recognizeAccurateBasic(String imagePath, OnResultListener<String> listener) {
        // This stub never answers text: onResult is not called, only onError.
        fail(listener, new OCRError("OCR service unreachable: cannot recognise " + imagePath));
    }

    private static <T> void fail(final OnResultListener<T> listener, final OCRError error) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        }, "ocr-standin");
        t.setDaemon(true);
        t.start();
    }
}
