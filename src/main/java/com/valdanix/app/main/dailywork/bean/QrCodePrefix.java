/*
 * Table row holding a prefix string with a display name and a stored isSelect flag.
 */
package com.valdanix.app.main.dailywork.bean;

import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Term:存放二维码前缀
 */
@Table(name = "QrCodePrefix")
public class QrCodePrefix implements Serializable {
    /**
     * The initializer runs on every construction, so each new object gets its own generated UUID
     * string.
     */
    @Column(isId = true, name = "id")
    public String id = UUIDGenerator.getUUID();
    @Column(name = "prefix")
    public String prefix;
    @Column(name = "prefixName")
    public String prefixName;
    @Column(name = "isSelect")
    public boolean isSelect;
    /**
     * Likewise set to the current time in milliseconds when the object is created.
     */
    @Column(name = "saveTime")
    public long saveTime = DateUtils.getCurrTimeMillis();
}
