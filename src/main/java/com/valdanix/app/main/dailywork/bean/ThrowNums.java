/*
 * Table row pairing a date string with an int count under a long primary key.
 */
package com.valdanix.app.main.dailywork.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ThrowNums")
public class ThrowNums {
    @Column(isId = true, name = "id")
    public long id;
    @Column(name = "date")
    public String date;
    @Column(name = "num")
    public int num;
}
