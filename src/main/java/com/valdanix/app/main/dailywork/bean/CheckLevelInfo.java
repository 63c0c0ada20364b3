/*
 * xUtils-mapped row for a level with a name, code, numeric scaleValue and imageId; id is the
 * String primary key.
 */
package com.valdanix.app.main.dailywork.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CheckLevelInfo")
public class CheckLevelInfo {

    @Column(isId = true, name = "id")
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "code")
    public String code;
    @Column(name = "scaleValue")
    public double scaleValue;
    @Column(name = "imageId")
    public String imageId;

    public boolean isCheck;
}
