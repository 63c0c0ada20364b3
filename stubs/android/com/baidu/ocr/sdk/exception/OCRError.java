// Stand-in for the Baidu OCR SDK's OCRError (the SDK is not served by any registry).
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public static final int NETWORK_REQUEST_ERROR = 283504;
    public static final int ACCESS_TOKEN_ERROR = 110;

    private final int mErrorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
