/*
 * Table row pairing a code and name with a weight kept as text.
 */
package com.valdanix.app.main.dailywork.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ThrowInfoWeight")
public class ThrowInfoWeight {
    @Column(isId = true, name = "id")
    public long id;
    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;
    @Column(name = "weight")
    public String weight;
    public transient ThrowInfo parent;
}
