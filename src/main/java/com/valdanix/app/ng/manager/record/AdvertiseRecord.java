/*
 * Database row holding today's counts of spot checks, card openings and supervisions, plus the
 * time they were last reset.
 */
package com.valdanix.app.ng.manager.record;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AdvertiseRecord")
public class AdvertiseRecord {

    /**
     * Every instance defaults to this id, so saveOrUpdate always targets one single row.
     */
    public static final String RecordId = "Xm_Garbage_Sort";

    @Column(name = "id", isId = true)
    public String id = RecordId;

    //抽查
    @Column(name = "checkTime")
    public int checkTime;

    //开卡
    @Column(name = "openCardTime")
    public int openCardTime;

    //督导
    @Column(name = "supervisorTime")
    public int supervisorTime;

    /**
     * Used only to detect a new day, at which point the three counters are zeroed.
     */
    @Column(name = "lastRecordTime")
    public long lastRecordTime;
}
