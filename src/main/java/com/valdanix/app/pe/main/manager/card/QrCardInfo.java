/*
 * Holds the expiry time, staff detail id and signature read from a staff QR payload, and validates
 * them. isInTime checks expiry against the current clock, and isRealCardInfo rebuilds the signed
 * text and hashes it with MD5.
 */
package com.valdanix.app.pe.main.manager.card;

import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;

import org.xutils.common.util.MD5;

/**
 * Describe : 二维码实体
 */
public class QrCardInfo {

    /**
     * 超时时间
     */
    public long endTime;

    /**
     * staffId
     */
    public String staffDetailId;

    /**
     * 签名
     */
    public String sign;

    /**
     * 加密key
     */
    public static final String KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * 判断Qr是否超时
     */
    public boolean isInTime(){
        // Expiry is exclusive: a current time equal to endTime already counts as expired.
        return DateUtils.getCurrTimeMillis() < endTime;
    }

    /**
     * 是否是真实的卡号
     */
    public boolean isRealCardInfo(){

        // Without a sign the payload is rejected before any hashing.
        if(StringUtils.isEmptyWithNull(sign)){
            return false;
        }

        String md5 = processInfoToMd5();

        // The digest is uppercased and only its tail must equal sign, so sign has to be written in
        // uppercase to match.
        return md5.toUpperCase().endsWith(sign);
    }


    /**
     * 处理各种公式信息生成Md5
     */
    private String processInfoToMd5(){

        // Field order and separators must match the signer exactly, e.g. "staffDetailId=" + id +
        // "&endTime=" + millis + "&key=" + KEY.
        String processStr = "staffDetailId=" + staffDetailId
                + "&endTime=" + endTime
                + "&key=" + KEY;

        VorLog.i("sign:" + sign);

        return MD5.md5(processStr);
    }
}
