/*
 * A trash device with a selection flag; it counts as bound when positionId is non-empty.
 */
package com.valdanix.binpoint.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class TrashModel implements Serializable, Comparable<TrashModel>{
    public boolean selected = false;
    public String code;
    public String name;
    public long createTime;
    public String id;
    //设备类型
    public String deviceTypeName;
    public String trashTypeName;
    public String positionId;
    public boolean isBindinged(){
        return !TextUtils.isEmpty(positionId);
    }

    @Override
    public int compareTo(@NonNull TrashModel o) {
        // Sorts newest first. The larger createTime comes earlier, and ties are broken by code in
        // ascending order; for example, times 5 and 3 put the 5 first.
        return createTime > o.createTime ? -1 : createTime < o.createTime ? 1 : code.compareTo(o.code);
    }
}
