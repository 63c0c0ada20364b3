/*
 * xUtils table row holding the menu codes the user may see. MenuView looks up a row by code to
 * decide whether to show an entry. No setters are shown.
 */
package com.valdanix.widget.menu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录时获取的菜单权限（GET_MENU_URL 返回的 data[]），MenuView 按 code 过滤菜单
 */
@Table(name = "CnMenuChildInfo")
public class CnMenuChildInfo {
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "code")
    private String code;
    @Column(name = "name")
    private String name;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
