/*
 * One slot of a channel, with product name, image url, position and a state; isSelect treats any
 * nonzero state as selected.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean;

import android.support.annotation.NonNull;

public class Channel implements Comparable<Channel>{
    public String goodName;
    public String goodUrl;
    public int state;//0空 1选中  2已上架
    public int position;
    public String id;
    public String identifyCode = "";

    public boolean isSelect(){
        return state != 0;
    }

    /**
     * Sorts by state in descending order: this at 0 against o at 2 returns 2, so shelved slots
     * come first.
     */
    @Override
    public int compareTo(@NonNull Channel o) {
        return o.state - this.state;
    }
}
