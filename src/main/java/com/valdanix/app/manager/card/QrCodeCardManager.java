/*
 * Sorts scanned QR text and reports the result through OnProcessListener. Text that does not start
 * with a brace is taken as a card number. JSON with a "type" field is a redeem code, checked by an
 * MD5 signature over type, code and a fixed key. Any other JSON is parsed into QrCardInfo and
 * checked for expiry and signature. Each call with a non-null listener ends in exactly one
 * callback, and nothing happens when the listener is null.
 */
package com.valdanix.app.manager.card;

import android.text.TextUtils;

import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

public class QrCodeCardManager {

    private static final String KEY = "vortex";

    private static final String mCardStartStr = "{";

    public static void processCardFormData(String data, OnProcessListener listener)
    {
        if(listener != null) {
            if (StringUtils.isEmpty(data)) {
                listener.onFailed("信息不能为空");
            }
            else if (!data.toUpperCase().startsWith(mCardStartStr)) {
                listener.onSuccess(QrCodeEnum.Card, data);
            } else {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("type")) {
                        String type = object.optString("type");
                        String cardStr = object.optString("code");
                        String sign = object.optString("sign");
                        // The whole sign must equal the digest exactly, unlike the suffix match in
                        // QrCardInfo.
                        if (checkMd5(type,cardStr,sign)) {
                            listener.onSuccess(QrCodeEnum.RefreemCode,cardStr);
                        }
                        else
                        {
                            listener.onFailed("二维码验证失败");
                        }
                    } else {
                        // A null result from JsonUtils is reported as a format error instead of
                        // being dereferenced.
                        QrCardInfo qrCardInfo = JsonUtils.fromJson(data, QrCardInfo.class);
                        if (qrCardInfo == null) {
                            listener.onFailed("二维码格式错误");
                        }
                        else if (!qrCardInfo.isInTime()) {
                            listener.onFailed("二维码失效，请重新获取");
                        }
                        else if (qrCardInfo.isRealCardInfo()) {
                            listener.onSuccess(QrCodeEnum.Staff, qrCardInfo.staffDetailId);
                        } else {
                            listener.onFailed("二维码验证失败");
                        }
                    }


                } catch (Exception e) {
                    // Any exception raised while parsing or checking, including malformed JSON,
                    // ends as a format error.
                    e.printStackTrace();
                    listener.onFailed("二维码格式错误");
                }
            }
        }
    }

    /**
     * For example, type "1" and value "abc" hash "type=1&code=abc&key=" plus KEY. A null or empty
     * type drops the type part and hashes "code=abc&key=" plus KEY. A null value is appended as
     * "null".
     */
    public static String createMd5(String type,String value)
    {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(type)) {
            sb.append("type=").append(type).append("&code=").append(value);
        }
        else
        {
            sb.append("code=").append(value);
        }

        sb.append("&key=").append(KEY);
        VorLog.i("processStr:" + sb.toString());
        VorLog.i("md5Str:" + MD5.md5(sb.toString()));

        return MD5.md5(sb.toString());
    }

    private static final String SIGN = "sign";
    public static boolean checkMd5(String type,String value,String sign)
    {
        VorLog.i(SIGN + ":" + sign);
        return createMd5(type, value).equals(sign);
    }

    /**
     * Uses the same empty and brace tests as processCardFormData but rejects every JSON payload
     * instead of parsing it.
     */
    public static void processCardFormDataByHead(String data, OnProcessListener listener) {
        if (listener != null) {
            if (StringUtils.isEmpty(data)) {
                listener.onFailed("信息不能为空");
            } else {
                if (!data.toUpperCase().startsWith(mCardStartStr))
                    listener.onSuccess(QrCodeEnum.Card, data);
                else
                    listener.onFailed("无效卡号");
            }
        }
    }
}
