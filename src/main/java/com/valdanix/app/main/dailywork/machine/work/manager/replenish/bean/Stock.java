/*
 * A serializable stock entry for one channel, giving its product, its grid position (rowNo,
 * columnNo) and its fill level (currentProductNum out of depth). getChannels expands it into one
 * Channel per slot for display, using the image url from BaseConfig.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean;

import com.valdanix.vc.constants.BaseConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Stock implements Serializable{
    public String id;
    public long productId;
    public String productName;
    public String productHeadImageId;
    public int currentProductNum;
    public int depth;
    public int channelNo;
    public int columnNo;
    public int rowNo;
    public String identifyCode;

    public String getChannelInfo(){
        return String.format("第%s货道(%s行%s列)", channelNo,rowNo,columnNo);
    }

    public boolean hasStock(){
        return currentProductNum > 0;
    }

    /**
     * Moves currentProductNum by one; hasStock, getStockInfo and getChannels all read the updated
     * value.
     */
    public void operateNum(boolean add){
        if (add){
            currentProductNum++;
        }else {
            currentProductNum--;
        }
    }

    public String getStockInfo(){
        return currentProductNum + "/" + depth;
    }

    public String getDisplayUrl(){
        return BaseConfig.getFileUrl(productHeadImageId);
    }

    /**
     * Returns null when productId is 0. Otherwise it builds slots with 1-based positions: the
     * first currentProductNum are shelved (state 2) and the rest up to depth are empty (state 0).
     * Depth 5 with 3 in stock gives positions 1 to 3 shelved and 4 to 5 empty.
     */
    public List<Channel> getChannels(){
        List<Channel> list = null;
        if (productId != 0) {
            list = new ArrayList<>();
            for (int i = 0; i < currentProductNum; i++) {
                Channel item = new Channel();
                item.position = i + 1;
                item.goodName = productName;
                item.goodUrl = getDisplayUrl();
                item.identifyCode = identifyCode;
                item.state = 2;
                list.add(item);
            }
            for (int i = currentProductNum; i < depth; i++) {
                Channel item = new Channel();
                item.position = i + 1;
                item.goodName = productName;
                item.goodUrl = getDisplayUrl();
                item.identifyCode = identifyCode;
                item.state = 0;
                list.add(item);
            }
        }
        return list;
    }
}
