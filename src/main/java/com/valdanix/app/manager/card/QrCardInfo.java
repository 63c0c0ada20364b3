/*
 * Holds a staff QR payload and checks it. The signed text joins staffDetailId, endTime and a fixed
 * key, is hashed with MD5 and compared with sign. Expiry is judged against the current time.
 */
package com.valdanix.app.manager.card;

import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;

import org.xutils.common.util.MD5;


public class QrCardInfo {
    public static final String KEY = "vortex";
    public String sign;
    public String staffDetailId;
    public long endTime;

    private String processInfoToMd5()
    {
        // A null staffDetailId is formatted as the text "null", so it still yields a digest.
        String processStr = String.format("staffDetailId=%s&endTime=%s&key=%s",staffDetailId,endTime,KEY);
        VorLog.i("processStr:" + processStr);
        VorLog.i("md5Str:" + MD5.md5(processStr) + "  sign:" + sign);
        return MD5.md5(processStr);
    }

    public boolean isInTime()
    {
        // endTime must use the same unit as DateUtils.getCurrTimeMillis(); a time equal to endTime
        // already counts as expired.
        return DateUtils.getCurrTimeMillis() < endTime;
    }

    public boolean isRealCardInfo()
    {
        if(StringUtils.isEmptyWithNull(sign))
        {
            return false;
        }
        else
        {
            // The code is accepted when the uppercased digest ends with sign, so sign must be
            // uppercase and may be any trailing part of the digest.
            return processInfoToMd5().toUpperCase().endsWith(sign);
        }
    }
}
