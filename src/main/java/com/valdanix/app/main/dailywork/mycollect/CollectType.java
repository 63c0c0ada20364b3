/*
 * Holds one collect type, filled by Gson from the server's list.
 */
package com.valdanix.app.main.dailywork.mycollect;

public class CollectType {

    public String color;
    public String code;
    public String id;
    public String name;

    public boolean isCheck;
}
