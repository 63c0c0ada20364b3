/*
 * Holds a past order and its items for a history view. The outer order and each nested HisItem
 * implement Serializable. Each one formats its numbers by passing String.valueOf output to
 * Common.subZeroAndDot with no rounding. The item total is the exception and goes through
 * Common.getFormatPrice instead.
 */
package com.valdanix.app.main.recycle.bean;

import com.valdanix.binpoint.utils.Common;

import java.io.Serializable;
import java.util.ArrayList;

public class HisDetail implements Serializable{

    /**
     * createTime : 1520659560000
     * confirmAmount : null
     * confirmWeight : 0.00
     * initAmount : 2.00
     * id : 7010ca32d7b84a6abc9f2d36fe5bcf68
     * orderNo : GP20180310141921010422
     * recycleObjectNameInfo : 想我
     * list : [{"recycleObjectName":"想我","price":5.00,"confirmWeight":null,"id":"7e8ede9a70ff405180e02249c32518e5","unitType":10,"unit":"KG"}]
     */

    public long createTime;
    public String confirmAmount;
    public double confirmWeight;
    public String initAmount;
    public String id;
    public String orderNo;
    public String recycleObjectNameInfo;
    public ArrayList<HisItem> list;

    /**
     * Always appends kg, whatever unit the items carry.
     */
    public String getWeightDes(){
        return getFormatPrice(confirmWeight) + "kg";
    }

    private String getFormatPrice(double price) {
        return Common.subZeroAndDot(String.valueOf(price));
    }

    public static class HisItem implements Serializable{
        /**
         * recycleObjectName : 想我
         * price : 5.00
         * confirmWeight : null
         * id : 7e8ede9a70ff405180e02249c32518e5
         * unitType : 10
         * unit : KG
         */

        public String recycleObjectName;
        public double price;
        public double confirmWeight;
        public String id;
        public int unitType;
        public String unit;

        /**
         * A unitType of 20 marks a count-based item; every other value is treated as weight.
         */
        public boolean isNumber(){
            return unitType == 20;
        }

        public String getCompletePriceDes(){
            return getFormatPrice(price) + "元/" + unit;
        }

        private String getFormatPrice(double price) {
            return Common.subZeroAndDot(String.valueOf(price));
        }

        /**
         * 格式化
         */
        public String getFormatWeight() {
            // Uses the unrounded price and confirmWeight text, unlike the rounded output of
            // GoodChild.getFormatWeight.
            return getFormatPrice(price) + "元 × " +getFormatPrice(confirmWeight)+ unit;
        }

        /**
         * Multiplies price by confirmWeight first, for example 5 × 1.2 = 6.0. It then hands the
         * product to Common.getFormatPrice rather than to the private helper of the same name.
         */
        public String getFormatPrice() {
            return "¥" + Common.getFormatPrice(price * confirmWeight);
        }

    }

}
