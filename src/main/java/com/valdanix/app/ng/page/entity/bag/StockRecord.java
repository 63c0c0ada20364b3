/*
 * Records one scanned bag code with its garbage type name, a capture time and a flag marking it as
 * newly entered.
 */
package com.valdanix.app.ng.page.entity.bag;

import com.valdanix.common.utils.DateUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撕袋扫袋录入的数据
 */

public class StockRecord implements Serializable{
    public String rubbishBagCode;
    public String rubbishTypeName;
    public long timeStamp;
    public boolean isNewCode;

    public StockRecord() {
    }

    /**
     * Stamps the current time and marks the record as new; the no-arg constructor instead leaves
     * timeStamp at 0 and isNewCode false.
     */
    public StockRecord(String rubbishBagCode, String rubbishTypeName) {
        this.rubbishBagCode = rubbishBagCode;
        this.rubbishTypeName = rubbishTypeName;
        this.timeStamp = DateUtils.getCurrTimeMillis();
        this.isNewCode = true;
    }

    /**
     * Serialises only the bag code and the timestamp; the type name and the new-code flag are not
     * written to the JSON.
     */
    public JSONObject getJsonObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("rubbishBagCode", rubbishBagCode);
        obj.put("timeStamp", timeStamp);
        return obj;
    }
}
