/*
 * Holds only an id and a category name, with no behaviour.
 */
package com.valdanix.app.main.recycle.bean;

public class GoodGroup {

    public String id;
    public String name;     // 分类名

}
