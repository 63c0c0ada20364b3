/*
 * A second table of request addresses, built the same way as BaseConfig's but reading the host
 * bases through BaseConfig, so using any of them also initializes BaseConfig. Several entries
 * repeat a BaseConfig constant with the same host and path (staff sync, division tree, user tree,
 * head upload, password change, file download), so either name reaches the same endpoint.
 * Addresses end in one of three ways: a bare path, "id=" for appending an identifier, or "?" for
 * appending a query string (GET_RECORD_EDU_URL, QUERY_SPOT_NUM_URL).
 */
package com.valdanix.vc.constants;

/**
 * Only holds static values and one static helper; nothing here keeps state between calls.
 */
public class RequestUrlConfig {

    // 获取图片地址
    public static String getWebImageUrl(String imageId) {
        // Returns its argument unchanged, just as BaseConfig.getWebImageUrl does. "abc" gives back
        // "abc", and null gives back null.
        return imageId;
    }



	// 获取最新的版本
	public static final String GET_LASTEST_VERSION_URL = BaseConfig.VERSION_SERVER
			+ "/cloud/app/api/np/v1/appVersionMgr/getLatestVersion";

	/**
	 * Only BASE_URL reads this, so it only changes BASE_URL.
	 */
	private final static String API_VERISON = "v1/";
	/**
	 * Evaluates to "/cloud/ljfl/api/np/v1/". The full addresses below write their prefixes out in
	 * full instead of using BASE_URL, so changing the version here does not change them.
	 */
	private final static String BASE_URL = "/cloud/ljfl/api/np/" + API_VERISON;
	//兑换现金
	public static final String EXCHANGE_RMB_URL = BaseConfig.PROJECT_SERVER + "/cloud/ljfl/api/np/v2/mobile/commercial/residentExchangeScore.smvc";
	//兑换奖品
	public static final String EXCHANGE_PRIZE_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/mall/hd/api/steelyard/prdOrd/exchangPrd";
	//获取奖品列表
	public static final String GET_PRIZELIST_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/mall/hd/api/steelyard/prdOrd/list";
	//首页统计记录查询
	public static final String QUERY_VOUCHER = BaseConfig.PROJECT_SERVER+"/cloud/zszy/mall/hd/api/worker/takeBag/queryVoucher";

	//流法回收-商品查询
	public static final String QUERY_BAGCODE = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/takeBag/queryBagCode";
	//流法回收—首页查询 
	public static final String QUERY_RECORD = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/takeBag/queryRecord";
	//流法回收-获取商品列表
	public static final String QUERY_PRODUCT = BaseConfig.PROJECT_SERVER+"/cloud/zszy/mall/hd/api/worker/takeBag/queryProduct";
	//流法回收-新增
	public static final String CREATE = BaseConfig.PROJECT_SERVER+"/cloud/zszy/mall/hd/api/worker/takeBag/create";

	/**
	 * This ljfl prize path uses PROJECT_SERVER, while BaseConfig's ljfl machine paths use SERVER;
	 * the two groups can point at different hosts.
	 */
	public static final String GET_EXECRISEBYBARCODE = BaseConfig.PROJECT_SERVER
			+ "/cloud/ljfl/api/np/v1/prize/getExecriseByBarCode";


	// 返回楼栋列表，该列表绑定了拥护名称
	public static final String LOAD_HOUSES_BY_PAGE = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/openCard/loadHousesByPage";

	// 上传提交兑换码信息
	public static final String SUBMIT_REFREEMCODE_URL = BaseConfig.PROJECT_SERVER
			+ "/cloud/ljfl/api/np/v2/voucherExchange/updateVoucherExchange.smvc";


	// 获取开卡人员的开卡信息
	public static final String GET_STAFF_OPEN_CARD_INFO_URL = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/getUpdateCardInfo";

	// 更新开卡数据
	public static final String UPDATE_USER_OPEN_CARD_INFO_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/openCard/updateCard";

	// 登陆协议login
	public static final String LOGIN_URL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/user/login.read";

	// 保存开卡数据
	public static final String OPEN_CARD_URL = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/saveCard";
	// 加载部门列表
	public static final String LOAD_DEPT_LIST = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadDeptList";
	//楼栋列表设置代理
	public static final String LOAD_DEPT_HOLD_LIST = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadDeptHoldList";
	//开卡类型下拉列表
	public static final String LOADTYPELIST =BaseConfig.PROJECT_SERVER
			+"/cloud/zszy/prd/app/api/worker/openCard/loadTypeList";
	// 门牌号：按幢/单元/室查询
	public static final String LOAD_HOUSE_HOLD_LIST = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadHouseHoldList";
	// 门牌号：幢列表
	public static final String LOAD_HOUSE_HOLD_LIST_BLOCK = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadHouseHoldListBlock";
	// 门牌号：单元列表
	public static final String LOAD_HOUSE_HOLD_LIST_UNIT = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadHouseHoldListUnit";
	// 门牌号：室列表
	public static final String LOAD_HOUSE_HOLD_LIST_HOUSE = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/loadHouseHoldListHouse";
	// 门牌号是否存在
	public static final String HOUSE_HOLD_EXIST = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/worker/openCard/houseHoldExist";

	// 保存称重数据
	public static final String SAVE_CHECK_RECOD_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/saveCheckInfo";

	// 实时抓包查看接口
	public static final String QUERY_SNAP_INFO = BaseConfig.PROJECT_SERVER
			+ "/cloud/ljfl/api/np/v1/snapCheckRecord/querySnapInfo.smvc";

	// 通过条码可以获取住户的信息
	public static final String QUERY_RESIDENT_BYBAGCODE = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/check/queryResidentByBagCode";
	//称重和教育量统计
	public static final String GET_RECORD_EDU_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/queryCheckNum?";
	//指针统计
	public static final String QUERY_SPOT_NUM_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/querySpotNum?";

	// 保存巡点入数据
	public static final String SAVE_HOUSEHOULDTHROW_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/saveSpotInfo";
	// 督导扣分: 居民搜索, 保存扣分
	public static final String QUERY_USER_LIST = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/queryUserList";
	/**
	 * Shares the worker/check prefix with QUERY_USER_LIST just above; only the last path segment
	 * differs.
	 */
	public static final String SAVE_USER_SPOTFINE = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/saveUserSpotFine";
	// 扫码打卡: 打卡列表, 保存打卡
	public static final String SCAN_SIGN_IN_LIST = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/scanSignIn/list";
	/**
	 * Shares the scanSignIn prefix with SCAN_SIGN_IN_LIST; the two differ only in the final "list"
	 * and "save" segments.
	 */
	public static final String SCAN_SIGN_IN_SAVE = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/scanSignIn/save";


	// 保存回收记录
	public static final String SAVE_COLLECTRECORD_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/collectRecordSave";
	// 收集点收集: 收集类型, 今日统计, 收集记录, 未收集点, 收集前校验, 保存收集记录
	public static final String QUERY_PRODUCT_TYPE = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/queryProductType";
	/**
	 * Starts the collect/app group that SAVE_COLLECTRECORD_URL and QUERY_PRODUCT_TYPE also belong
	 * to; all of these are on PROJECT_SERVER.
	 */
	public static final String QUERY_COLLECT_INFO = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/queryCollectInfo";
	/**
	 * Same prefix as QUERY_COLLECT_INFO; only the last segment differs.
	 */
	public static final String QUERY_COLLECT_RECORD = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/queryCollectRecord";
	/**
	 * Path is queryUncollectRecord, which differs from QUERY_COLLECT_RECORD's queryCollectRecord
	 * only by the "Un" prefix.
	 */
	public static final String QUERY_UNCOLLECT_RECORD = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/queryUncollectRecord";
	// 共享账号列表
	public static final String QUERY_PUBLIC_ACCOUNT_LIST = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/worker/check/queryPublicAccountList";
	/**
	 * Declared after the shared-account entry, but the path is collect/app/check, so it belongs to
	 * the collection group above, not to worker/check.
	 */
	public static final String CHECK_URL = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/check";
	/**
	 * The path ends in saveCollectRecord. SAVE_COLLECTRECORD_URL ends in collectRecordSave, so the
	 * two are different endpoints despite the similar names.
	 */
	public static final String SAVE_COLLECT_RECORD = BaseConfig.PROJECT_SERVER+"/cloud/zszy/prd/app/api/collect/app/saveCollectRecord";

	//获取楼栋信息
	public static final String GET_HOUSEHOULDINFO_URL = BaseConfig.PROJECT_SERVER+"/cloud/ljfl/api/np/v1/checkChangeRest/recycle";

	// 根据住户信息获取住户编码列表
	public static final String QUERYRESIDENT = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/check/queryResident";

	// 根据条码获取回收员下楼栋住户
	public static final String QUERY_RESIDENT_BY_HOLD = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/check/queryResidentByHold";

	// 从楼栋读取递到家信息
	public static final String GET_RESIDENT_BY_HOLD = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/common/department/getResidentByHold";

	// 从手机号读取递到家信息
	public static final String GET_RESIDENT_BY_PHONE = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/common/department/getResidentCollect";

	// 从手机号读取递到家信息
	public static final String GET_RESIDENT_BY_PHONE_CARD = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/common/department/getResidentCollect";

	/**
	 * Built the same way as the resident lookups above, on the worker/check prefix; the constant
	 * name has no _URL ending.
	 */
	public static final String RUBBISHTYPE = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/check/rubbishType";

	/**
	 * Same worker/check prefix as RUBBISHTYPE, with queryQuality as the final segment.
	 */
	public static final String QUERYQUALITY = BaseConfig.PROJECT_SERVER+
			"/cloud/zszy/prd/app/api/worker/check/queryQuality";

	/**
	 * Same host and path as BaseConfig.FILE_URL. The full address is this string plus the file id.
	 */
	public final static String FILE_URL = BaseConfig.FILE_SERVER
			+ "/cloudFile/common/downloadFile?id=";
	/**
	 * Same host and path as BaseConfig.IMAGE_UPLOAD_URL, so both names reach the same upload
	 * endpoint.
	 */
	public final static String UPLOAD_FILE_URL = BaseConfig.FILE_SERVER
			+ "/vortex/rest/cloud/np/file/uploadFileWithBase64";

	// 分页同步人员列表
	public static final String GET_CLOUD_STAFF_URL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/syncStaffByPage.read";
	// 获取行政区划树
	public static final String LOAD_XZQH_TREE = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/tenant/division/loadDivisionTree";
	// 根据行政区划获取部门列表
	public static final String GET_CLOUD_DEPART_URL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/department/syncDeptByPage.read";
	// 获取环卫作业部门一人员树
	public static final String LOAD_USER_TREE_WITH_PERMISSION = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/user/loadUserTreeWithPermission.read";

	// 根据公司获取人员详情
	public static final String LOAD_USER_TREE_WITH_COMPANY = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/loadTreeByFilter.read";

	// 获取用户个人详情
	public static final String GET_PERSONAL_DETAIL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/getstaffbyid.read";

	/**
	 * The last segment is getStaffInfoByUserIds, which differs from getstaffbyid used by
	 * GET_PERSONAL_DETAIL and GET_STAFFINFO_BYID_URL.
	 */
	public static final String GET_USERINFOBYUSERID = BaseConfig.CLOUD_SERVER + "/cloud/management/rest/np/staff/getStaffInfoByUserIds.read";

	/**
	 * Same host and path as GET_PERSONAL_DETAIL above, so the two constants always hold equal
	 * strings.
	 */
	public static final String GET_STAFFINFO_BYID_URL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/staff/getstaffbyid.read";
	// 上传用户头像
	public static final String UPLOAD_USER_HEAD_URL = BaseConfig.CLOUD_SERVER
			+ "/cloud/management/rest/np/user/uploadUserPhoto2.edit";
    // 密码修改接口

    public static final String UPDATE_PASSWORD_URL = BaseConfig.CLOUD_SERVER
            + "/cloud/management/rest/np/user/changepasswordbyjson.smvc";
	/** 人员改造部分 **/
	// 获取个人所有人员的树
	public final static String LOAD_PERSONAL_USER_TREE_WITH_PERMISSION = BaseConfig.PROJECT_SERVER
			+ "/cloud/zszy/prd/app/api/common/department/departmentUserTree";
}
