/*
 * xUtils table row for a product with its stock, price, score limits and image id, plus getters
 * that turn these into display values.
 */
package com.valdanix.app.main.dailywork.machine.config;

import com.valdanix.vc.constants.BaseConfig;

import java.io.Serializable;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Goods")
public class Goods implements Serializable {
    /**
     * id
     */
    @Column(name = "id", isId = true)
    public String id;
    /**
     * 类型
     */
    @Column(name = "useFor")
    public int useFor;

    @Column(name = "productName")
    public String productName;

    @Column(name = "productUseScoreMin")
    public int productUseScoreMin;

    @Column(name = "productUseScoreMax")
    public int productUseScoreMax;
    /**
     * 图片id
     */
    @Column(name = "productHeadImageId")
    public String productHeadImageId;

    @Column(name = "stockCount")
    public int stockCount;

    @Column(name = "productPrice")
    public float productPrice;

    @Column(name = "createTime")
    public long createTime;

    @Column(name = "productCode")
    public String productCode;

    @Column(name = "productId")
    public long productId;

    public String getDisplayUrl() {
        // Returns whatever BaseConfig.getFileUrl builds from the image id.
        return BaseConfig.getFileUrl(productHeadImageId);
    }

    /**
     * @return 最小使用积分
     */
    public int getMinIntegral() {
        return productUseScoreMin;
    }

    /**
     * @return 最大使用积分
     */
    public int getMaxIntegral() {
        return productUseScoreMax;
    }

    public boolean hasStock() {
        // Strictly greater than zero, so a count of 0 or below means out of stock.
        return stockCount > 0;
    }

    public float getTotalMoney() {
        // Returns the unit price alone; no quantity is applied.
        return productPrice;
    }

    public String getFormatPrice() {
        // Two decimals after the ￥ sign, in the device locale: 3.5 gives "￥3.50" where the decimal
        // mark is a dot and "￥3,50" where it is a comma.
        return String.format(Locale.getDefault(), "￥%.2f", productPrice);
    }
}
