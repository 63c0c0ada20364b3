/*
 * Builds endpoint URL strings by appending fixed paths to BaseConstants.JXH_SERVER, once when the
 * class is initialized. Eleven of the thirteen paths share the /cloud/zszy/prd/app/api/dhj/
 * prefix; DEVICE_ADD_GOODS and DEVICE_EXLIST go under /cloud/zszy/mall/. Each path starts with a
 * slash, so a server value ending in a slash would produce a double slash. Changing JXH_SERVER
 * moves all of them together.
 */
package com.valdanix.app.main.dailywork.machine.config;

import com.valdanix.base.entity.BaseConstants;

/**
 * Term: 配置地址用
 */
public class AppConstants {
    /**
     * 获取售货机详情.
     */
    public static final String DEVICE_DETAIL = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/device/getDeviceByCode";
    /**
     * 获取售货机已上货的商品.
     */
    public static final String GET_UPLOADED_GOODS = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/list";
    /**
     * Shares the prd/ path with GET_UPLOADED_GOODS and GET_CHANNEL_LIST; only the last segment,
     * shelfList, differs.
     */
    public static final String GET_STOCK_GOODS = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/shelfList";

    /**
     * 获取货道列表.
     */
    public static final String GET_CHANNEL_LIST = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/shelfProductList";

	/**
	 * 上架.
	 */
    public static final String ADD_PRODUCT = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/addProduct";

    /**
     * 加货履历.
     */
    public static final String ADD_PRODUCT_RECORD = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/shelfRecord";

	/**
	 * 下架解绑商品.
	 */
	public static final String UNBIND_GOOD = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/unbind";

	/**
	 * 获取售货机可上架的商品列表.
	 */

	public static final String DEVICE_ADD_GOODS = BaseConstants.JXH_SERVER + "/cloud/zszy/mall/hd/api/product/product/devicePrdlist";
    /**
     * 绑定上架.
     */
    public static final String BIND_GOOD = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/prd/bind";
    /**
     * 故障上报
     */
    public static final String FAULT_LIST = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/device/faultList";
    /**
     * 查询订单
     */
    public static final String DEVICE_EXLIST = BaseConstants.JXH_SERVER + "/cloud/zszy/mall/hd/api/order/order/deviceExList";
    /**
     * 查询 售货机/营养盒 树形
     */
    public static final String GET_DIVISION_TREE = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/device/getDivisionTree";
    /**
     * 查询 售货机/营养盒 列表
     */
    public static final String SEARCH_DEVICE = BaseConstants.JXH_SERVER + "/cloud/zszy/prd/app/api/dhj/device/searchDevice";


}
