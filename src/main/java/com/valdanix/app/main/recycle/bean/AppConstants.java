/*
 * Holds the fixed endpoint strings used by the recycling screens: staff check-in records, staff
 * orders (list, detail, acceptance, checking, price selection and deletion, payment), self-service
 * orders and an exchange list. Each is a string concatenation fixed once the class is initialised.
 * The order and attendance entries are built on BaseConfig.PROJECT_SERVER, and the install package
 * entry is built on BaseConfig.FILE_SERVER.
 */
package com.valdanix.app.main.recycle.bean;

import com.valdanix.vc.constants.BaseConfig;

/**
 * Declares only static final fields and no methods. The endpoints are listed roughly in the order
 * a staff order moves through them, from check-in and listing to detail, acceptance, checking,
 * pricing and payment.
 */
public class AppConstants {


    /**
     * Plain int with no server prefix, unlike the String endpoints in all the other fields of this
     * class.
     */
    public static final int PAGESIZE = 100;         // 页大小

    //已签到人员上传
    public static final String ADD_ATTENDRECORD = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/staff/attendRecord/attendRecord";
    //获取签到记录列表
    public static final String GET_ATTENDRECORD = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/staff/attendRecord/todayAttendRecord";

    //订单列表
    public static final String GET_ORDER_LIST = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/list";

    //订单详情
    public static final String GET_ORDER_DETAIL = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/getStaffOrderDetailById";

    //接收订单
    public static final String ACCEPT_ORDER = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffReceiptOrder";

    //核对订单
    public static final String CHECK_ORDER = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffOrderCheckDetail";

    //查看价格列表
    public static final String GET_PRICE = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffOrderLookDetail";

    //确认选择
    public static final String CONFIRM_CHOOSE = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffChangeOrderPrice";

    //删除选择
    public static final String DELETE_CHOOSE = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffChangeOrderPriceDelete";

    //提交支付
    public static final String SUBMIT_PAY = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/staffOrderPay";

    //提交自助订单
    public static final String SELF_CREATE = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/create";

    //自助订单列表
    public static final String GET_SELF_LIST = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/selfList";

    //自助订单详情
    public static final String GET_SELF_ORDER_DETAIL = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/order/staffOrder/selfOrderDtl";

    //兑换物品列表
    public static final String EXCHANGE_LIST = BaseConfig.PROJECT_SERVER
            + "/cloud/zszy/mall/hd/api/steelyard/prdOrd/exchangeList";

    //回收应用安装包
    public static final String RECYCLE_APP_URL = BaseConfig.FILE_SERVER
            + "/cloudFile/app/com.recycling.apk";

}
