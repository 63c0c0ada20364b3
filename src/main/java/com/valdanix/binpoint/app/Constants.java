/*
 * Builds the server endpoint addresses as static strings by appending paths to the project server
 * and file server base addresses taken from BaseConstants. Each value is computed once when the
 * class loads. Later changes to the base addresses are therefore not reflected here.
 */
package com.valdanix.binpoint.app;

import com.valdanix.base.entity.BaseConstants;

public class Constants {

    /**
     * Base address for every business endpoint below except the upload one.
     */
    private static String LURL = BaseConstants.PROJECT_SERVER;

    /**
     * Base address used only by the upload endpoint.
     */
    private static String SLURL = BaseConstants.FILE_SERVER;

    /**
     * File upload address on the file server.
     */
    public static String upLoad = SLURL
            + "/cloudFile/common/uploadFile";

    public static String loginToken = LURL
            + "/cloud/zszy/prd/app/api/login/positionLogin";//登录接口

    /**
     * Empty here. Because it is public and not final, other code can assign it.
     */
    public static String appLastestVersionUrl = "";

    public static String getNearEstate = LURL + "/cloud/zszy/prd/app/api/position/position/positionManage";//获取地点列表

    public static String getFacPre = LURL + "/cloud/zszy/prd/app/api/position/position/getPositionList";//获取可装列表

    public static String getNeedOrUsing = LURL + "/cloud/zszy/prd/app/api/position/position/getUnBindPositionList";//获取未绑定的点位列表

    /**
     * Its path lies outside the zszy/prd tree that the other endpoints use.
     */
    public static String getFacTypes = LURL + "/cloud/ccx/api/common/enum/list";//分类接口

    public static String getPointFacList = LURL + "/cloud/zszy/prd/app/api/position/device/appDeviceBindList";//拿到点位的设备

    public static String getPointGoodsList = LURL + "/cloud/zszy/prd/app/api/position/goods/appGoodBindList";//拿到点位的物品

    public static String goBindDeviceAndGoods = LURL + "/cloud/zszy/prd/app/api/position/device/appDeviceGoodsBind";//绑定物品和设备

    public static String getScanResult = LURL + "/cloud/zszy/prd/app/api/position/device/appScanCodeDevice";//根据扫码获取设备绑定的物品

    public static String deviceUnbind = LURL + "/cloud/zszy/prd/app/api/position/device/deviceUnBind";//解绑设备

    public static String goodsScarp = LURL + "/cloud/zszy/prd/app/api/position/goods/scrapGoods";//报废物品

    public static String getAllZones = LURL + "/cloud/zszy/prd/app/api/position/position/getHouse";//获取所有区域

    public static String getAllPoints = LURL + "/cloud/zszy/prd/app/api/position/position/getHousePosition";//根据区域获取其所有的点位

    public static String saveChange = LURL + "/cloud/zszy/prd/app/api/position/device/appDeviceGoodsExchange";//保存修改后的数据

    public static String peopleTree = LURL + "/cloud/zszy/prd/app/api/common/department/departmentUserTree";//人员树

    public static String savePoint = LURL + "/cloud/zszy/prd/app/api/position/position/appAddPosition";//保存位置

    public static String recentStaff = LURL + "/cloud/zszy/prd/app/api/position/position/getRecentStaff";//最近使用的人员

    public static String getPointDetail = LURL + "/cloud/zszy/prd/app/api/position/position/getById";//获取点位详情

    public static String modifyPoint = LURL + "/cloud/zszy/prd/app/api/position/position/appUpdatePosition";//修改点位


    /**
     * Stored as the text "0" rather than a number. Like the other fields it is public and not
     * final, so any class can change it.
     */
    public static String SHEETCOUNT = "0";


}
