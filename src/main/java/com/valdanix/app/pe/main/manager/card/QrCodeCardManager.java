/*
 * Sorts scanned text into three kinds and reports the result through OnProcessListener. Text not
 * starting with "{" is a plain card number. JSON with a "type" field is a redeem code checked by
 * checkMd5. Any other JSON is read as QrCardInfo and checked for expiry, then for its signature.
 * processCardFormDataByHead accepts only plain card numbers.
 */
package com.valdanix.app.pe.main.manager.card;

import android.text.TextUtils;

import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * Describe : 二维码数据处理
 */
public class QrCodeCardManager {

    private static final String CARD_START_STR = "{";

    private static final String KEY = "SIGN_KEY_PLACEHOLDER";

    private static final String QR_CODE_TYPE = "type";
    /**
     * process FormData and check it true
     */
    public static void processCardFormData(String formData, OnProcessListener listener) {

        // With a null listener nothing is parsed or reported.
        if (listener != null) {

            if (StringUtils.isEmpty(formData)) {
                listener.onFailed("信息不能为空");
            } else if (!formData.toUpperCase().startsWith(CARD_START_STR)) {//plain card number

                // Anything that is not JSON-like is passed through unchanged as a card number,
                // without further checks.
                listener.onSuccess(QrCodeEnum.Card, formData);

            } else {
                //解析本系统二维码

                try {

                    JSONObject object = new JSONObject(formData);
                    // The presence of "type", not its value, selects the redeem-code path; a
                    // missing "code" or "sign" becomes an empty string.
                    if (object.has(QR_CODE_TYPE)) {//redeem code
                        String type = object.optString(QR_CODE_TYPE);
                        String code = object.optString("code");
                        String sign = object.optString("sign");

                        if (checkMd5(type, code, sign)) {
                            listener.onSuccess(QrCodeEnum.RefreemCode, code);
                        } else {
                            listener.onFailed("二维码验证失败");
                        }


                    } else {

                        // Expiry is tested before the signature, so an expired but genuine code
                        // reports the expiry message.
                        QrCardInfo qrCardInfo = JsonUtils.fromJson(formData, QrCardInfo.class);

                        if (qrCardInfo == null) {
                            listener.onFailed("二维码格式错误");
                        } else if (!qrCardInfo.isInTime()) {
                            listener.onFailed("二维码失效，请重新获取");
                        } else if (qrCardInfo.isRealCardInfo()) {
                            listener.onSuccess(QrCodeEnum.Staff, qrCardInfo.staffDetailId);
                        } else {
                            listener.onFailed("二维码验证失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON and any other exception on this path end in the same
                    // format-error callback.
                    listener.onFailed("二维码格式错误");
                }
            }
        }
    }

    /**
     * For type "1" and code "abc" the hashed text is "type=1&code=abc&key=" + KEY; for an empty
     * type it is "code=abc&key=" + KEY.
     */
    public static String createMd5(String type, String code) {

        StringBuilder processStr = new StringBuilder();
        if(!TextUtils.isEmpty(type)){
            processStr.append("type=").append(type)
                    .append("&code=").append(code);
        }else{
            processStr.append("code=").append(code);
        }

        processStr.append("&key=").append(KEY);

        return MD5.md5(processStr.toString());
    }

    public static boolean checkMd5(String type, String code, String sign) {

        VorLog.i("sign:" + sign);

        // Unlike QrCardInfo, the whole digest must equal sign exactly, case included.
        return createMd5(type, code).equals(sign);
    }

    /**
     * check qr code  by head, for make sure the card is right
     */
    public static void processCardFormDataByHead(String formData, OnProcessListener listener) {

        if (listener == null) {
            return;
        }
        if (StringUtils.isEmpty(formData)) {
            listener.onFailed("信息不能为空");
        } else if (!formData.toUpperCase().startsWith(CARD_START_STR)) {//plain card number

            listener.onSuccess(QrCodeEnum.Card, formData);

        } else {
            // JSON payloads are refused here even if they carry a valid signature.
            listener.onFailed("无效卡号");
        }
    }
}
