/*
 * Callback contract for QR parsing: one success with its kind and value, or one failure message.
 */
package com.valdanix.app.manager.card;

public interface OnProcessListener {
    void onSuccess(QrCodeEnum type, String code);

    void onFailed(String msg);
}
