/*
 * Holds request addresses. Each is built once, when the class is initialized, by adding a path to
 * one of the host bases inherited from BaseConstants: SERVER, FILE_SERVER, VERSION_SERVER,
 * PROJECT_SERVER or CLOUD_SERVER. From then on the values are fixed strings that callers pass
 * straight to the HTTP helper, as the password screen does with UPDATE_PASSWORD_URL. Besides
 * addresses, the class has one run-time switch and two image helpers that return their argument
 * unchanged.
 */
package com.valdanix.vc.constants;

import com.valdanix.base.entity.BaseConstants;

/**
 * Because it extends BaseConstants, the host bases can be used here without qualification, and
 * other classes can read them as BaseConfig.PROJECT_SERVER and similar.
 */
public class BaseConfig extends BaseConstants {

    /**
     * These machine and bag endpoints are built on SERVER, while every other address in this class
     * uses FILE_SERVER, VERSION_SERVER, PROJECT_SERVER or CLOUD_SERVER.
     */
    public static final String CLEAR_MACHINE_ROW_COLUMN_STOCK_RECORD_URL = SERVER + "/cloud/ljfl/api/np/v1/machine/empty.smvc";
    public static final String GET_DEVICE_BAG_INFO_LIST_URL = SERVER + "/cloud/ljfl/api/np/v1/machine/stock.smvc";
    public static final String GET_MACHINE_ROW_COLUMN_STOCK_LIST_URL = SERVER + "/cloud/ljfl/api/np/v1/machine/bagList.smvc";
    /**
     * This is a plain key string, not an address; no host is added to it.
     */
    public static final String INTENT_MODEL = "IntentModel";
    public static final String SYNC_DEVICE_RUBBISH_TYPE_LIST_URL = SERVER + "/cloud/ljfl/api/np/v1/takeBag/provideRuleConfig.smvc";
    /**
     * In this group, only this path lacks the ".smvc" ending; the string is used exactly as
     * written.
     */
    public static final String SYNC_RUBBISH_TYPE_LIST_URL = SERVER + "/cloud/ljfl/api/np/v1/rubbishType/getRubbishTypeBySystemCode";
    public static final String UPLOAD_STOCK_BAG_DATA_URL = SERVER + "/cloud/ljfl/api/np/v1/machine/saveBag.smvc";
    // 是否需要根据菜单权限现在功能
    public static boolean isNeedMenuPermission = true;
    // 提供给打包服务器的图片地址
    public static String getWebImageUrl(String imageId) {
        // Returns the argument unchanged and adds no host. For example, "abc" gives back "abc",
        // and null gives back null.
        return imageId;
    }

    // 提供给H5页面的文件信息地址
    public static String getFileUrl(String imageId) {
        // Also returns its argument unchanged. A full download address comes from FILE_URL or
        // IMAGE_RESOURCE_URL with an id appended.
        return imageId;
    }

	/* 运维上传位图文件接口 */
	public final static String UPLOAD_BIT_FILE_URL = FILE_SERVER + "/cloudFile/common/uploadFile";
	/**
	 * Ends in "id=", so the full address is this string plus the file id. It also carries
	 * openmode=inline, which FILE_URL does not.
	 */
	public final static String IMAGE_RESOURCE_URL = FILE_SERVER + "/cloudFile/common/downloadFile?openmode=inline&id=";

	// 获取最新的版本
	public static final String GET_LASTEST_VERSION_URL = VERSION_SERVER
			+ "/cloud/app/api/np/v1/appVersionMgr/getLatestVersion";
	// 加载菜单列表接口
	public static final String LOAD_MENU_LIST_URL = PROJECT_SERVER
			+ "/cloud/ccx/api/common/enum/list";

	/**
	 * Same host and path as IMAGE_RESOURCE_URL but without the openmode parameter; an id is
	 * appended after "id=".
	 */
	public final static String FILE_URL = FILE_SERVER + "/cloudFile/common/downloadFile?id=";

	// 云平台接口地址
	// 分页同步人员列表
	public static final String GET_CLOUD_STAFF_URL = CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/syncStaffByPage.read";
	// 获取行政区划树
	public static final String LOAD_XZQH_TREE = CLOUD_SERVER
			+ "/cloud/management/rest/np/tenant/division/loadDivisionTree";
	// 根据行政区划获取部门列表
	public static final String GET_CLOUD_DEPART_URL = CLOUD_SERVER
			+ "/cloud/management/rest/np/department/syncDeptByPage.read";

	// 获取环卫作业部门一人员树
	public static final String LOAD_USER_TREE_WITH_PERMISSION = CLOUD_SERVER
			+ "/cloud/management/rest/np/user/loadUserTreeWithPermission.read";

	// 根据公司获取人员详情
	public static final String LOAD_USER_TREE_WITH_COMPANY = CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/loadTreeByFilter.read";
	// 上传用户头像
	public static final String UPLOAD_USER_HEAD_URL = CLOUD_SERVER
			+ "/cloud/management/rest/np/user/uploadUserPhoto2.edit";

    // 图片上传
	public static final String IMAGE_UPLOAD_URL = FILE_SERVER
			+ "/vortex/rest/cloud/np/file/uploadFileWithBase64";

    // 密码修改接口
    public static final String UPDATE_PASSWORD_URL = CLOUD_SERVER
            + "/cloud/management/rest/np/user/changepasswordbyjson.smvc";


	// 获取功能菜单权限
	public static final String GET_MENU_URL = CLOUD_SERVER
			+ "/cloud/management/rest/np/function/getFunctionsByUsreIdAndSystem.read";

    /**
     * Uses the PROJECT_SERVER base with the zszy/prd/app path prefix, like the work-order
     * addresses that follow.
     */
    public static final String GET_USER_INFO_DETAIL_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/common/department/queryUseInfo";

    // 更新用户的电话信息
    public static final String UPDATE_USER_PHONE_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheetUser/updatePhone";

    /**--------------- 巡检官----------------*/
    // 新增工单
    public static final String UPLOAD_WORK_ORDER_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/create";
    // 回馈
    public static final String MYDIFY_WORK_ORDER_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/inspection/updatePeriodTask";
    // 根据位置查询巡点
    public static final String SELECT_POINT_BY_POSITION_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/queryPosintion";

    // 查询设备信息
    public static final String SELECT_DEVICE_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/queryDevice";

    /**
     * Among PROJECT_SERVER neighbours, this one is built on CLOUD_SERVER and goes to the tenant
     * division service used by LOAD_XZQH_TREE.
     */
    public static final String GET_DIVISION_LIST = CLOUD_SERVER
            + "/cloud/management/rest/np/tenant/division/getDivisionList";

    // 查询工单列表信息
    public static final String SELECT_ORDER_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/queryList";
    // 工单统计
    public static final String WORK_SHEET_COUNT = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/myWorksheetCount";

    /**
     * There is no trailing "?", so callers add any query string themselves. The sibling
     * QUERY_SPOT_NUM_URL in RequestUrlConfig already ends in "?".
     */
    public static final String QUERY_SPOT_NUM_BY_HOLD = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worker/check/querySpotNumByHold";

    // 获取日工单列表信息
    public static final String SELECT_DAY_ORDER_DETAIL_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/periodTask/queryTaskInfoList";

    // 获取日工单详情信息
    public static final String SELECT_DAY_ORDER_DETAIL_BY_ID_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/periodTask/getById";

    // 获取附近同事工单列表信息
    public static final String LOAD_NEAR_COLLEAGUE_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/queryUser";

    // 获取工单详情信息
    public static final String GET_ORDER_DETAIL_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/queryWorksheetById";

    // 获取工单流程信息
    public static final String GET_ORDER_PROCESS_FLOW_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheetProcessRecord/list";

    // 工单转发
    public static final String CHANGE_ORDER_TO_OTHER_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/transWorksheet";

    // 工单处理完成
    public static final String FINISH_ORDER_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheet/finishWorksheet";

    // 加载附近的巡检点列表信息
    public static final String LOAD_NEAR_CHECK_POINT_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/inspection/queryPosintion";

    // 根据巡点编号获取巡点列表信息
    public static final String GET_BIND_DEVICE_LIST_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/inspection/bindDeviceById";

    // 上传用户位置信息
    public static final String UPLOAD_USER_LOCATION_INFO_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheetUser/addWorksheetUser";

    // 上传用户照片信息
    public static final String UPLOAD_USER_PHOTO_ID_INFO_URL = PROJECT_SERVER
            + "/cloud/zszy/prd/app/api/worksheetUser/updatePhotoId";

}
