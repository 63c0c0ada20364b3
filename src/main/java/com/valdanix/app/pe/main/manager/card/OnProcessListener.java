package com.valdanix.app.pe.main.manager.card;

/**
 * Describe : 二维码处理结果回调
 */
public interface OnProcessListener {

    /**
     * 处理成功
     */
    void onSuccess(QrCodeEnum type, String s);

    /**
     * 处理失败
     */
    void onFailed(String warringInfo);
}
