/*
 * Keeps app settings and session values in Android SharedPreferences through static save/get
 * pairs, each tied to one string key. Values go to one of two stores: a private file named by the
 * mutable static TAG (getEditor and getSharedPreferences), or the app's default preference file
 * (getDefaultEditor and getDefaultSharedPreferences). TAG is shared by every caller, so setTag
 * must run before the TAG-based accessors if they are to use a given file. After a switch, values
 * saved under the old TAG can no longer be read through those methods, but they are not deleted.
 * Writes use commit(), so they finish on the calling thread and report success, and getters fall
 * back to fixed defaults when a key is absent.
 */
package com.valdanix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valdanix.base.entity.PersonalGenderMenu;

/**
 * Everything here is static, and the only state the class itself holds is the shared TAG field;
 * all other data lives in the two preference files.
 */
public class SharePreferUtil {
    private static final String KEY_AUTO_LOGIN = "auto_login";
    /**
     * Key used by saveRemPwd and getRemPwd in the default store, which is separate from
     * REMEMBER_PASSWORD in the TAG store, so changing one remember-password flag never changes the
     * other.
     */
    private static final String KEY_REMEMBER_PWD = "remember_password";
    
	/**
	 * Name of the file used by every TAG-based accessor. It is not final, so setTag replaces it
	 * for all later calls from any thread, and it returns to this initial value each time the
	 * process starts again.
	 */
	private static String TAG = "default_code";//待确定
	
	/**
	 * These keys are public, so other code can use the same keys. ALLOWEARLY and ALLOWLATE hold
	 * ints and SHIFTDATE holds a string, all in the TAG store.
	 */
	public static final String ALLOWEARLY = "allowEarly";
	public static final String ALLOWLATE = "allowLate";
	public static final String SHIFTDATE = "shiftDate";
	
	/**第一次安装软件***/
	public static final String FIRSTINSTALL = "FirstInstall";
	
	private static final String MANAGEMENT_SERVICE = "ManagementService";
    /**
     * Returned unchanged by getManagementDepartmentUrl and getManagementPeopleUrl; these are
     * literal key strings, never values looked up in preferences.
     */
    private static final String MANAGEMENT_DEPARTMENT_URL = "ManagementDepartmentUrl";
    private static final String MANAGEMENT_PEOPLE_URL = "ManagementPeopleUrl";
    
	/**
	 * These keys are written through getDefaultEditor, so their values stay reachable when TAG
	 * changes.
	 */
	private static final String PHOTOID = "photoId";
	private static final String POSTNAME = "PostName";
	private static final String SELECTPINDAO = "SelectPindao";
	//通讯 token
	private static final String IMTOKEN = "IMtoken";
	/**
	 * IMTOKEN, TOKEN, DEVICEID and PHONE also live in the default store, independent of any setTag
	 * call.
	 */
	private static final String TOKEN = "token";
	private static final String DEVICEID = "deviceId";
	private static final String PHONE = "phone";
	
	//设备信息的储存
	private static final String DEVICECODE = "deviceCode";
	/**
	 * Device code, secret and name share the default store, so they survive switching between TAG
	 * files.
	 */
	private static final String DEVICESECRET = "deviceSecret";
	private static final String DEVICENAME = "deviceName";
	//蓝牙Mac号
	private static final String BlueToothMac = "BlueToothMac";
	/**
	 * Unlike the device keys above, BlueToothMac and COLLECT_TYPE are kept in the TAG store.
	 */
	private static final String COLLECT_TYPE = "CollectType";
	
	/**
	 * 设备编号
	 * @param context
	 * @param IMtoken
	 */
	public static void saveDeviceCode(Context context,String IMtoken) {
		// The commit() result is dropped, but the write still completes before this method
		// returns. Saving an empty string stores "", which getDeviceCode cannot tell apart from
		// never saved.
		getDefaultEditor(context).putString(DEVICECODE, IMtoken).commit();
	}
	public static String getDeviceCode(Context context) {
		// Returns "" when nothing was stored; the same fallback applies to every string getter in
		// this class.
		return getDefaultSharedPreferences(context).getString(
				DEVICECODE, "");
	}
	/**
	 * 密钥
	 * @param context
	 * @param IMtoken
	 */
	public static void saveDeviceSecret(Context context,String IMtoken) {
		getDefaultEditor(context).putString(DEVICESECRET, IMtoken).commit();
	}
	public static String getDeviceSecret(Context context) {
		return getDefaultSharedPreferences(context).getString(
				DEVICESECRET, "");
	}
	/**
	 * 设备型号
	 * @param context
	 * @param IMtoken
	 */
	public static void saveDeviceName(Context context,String IMtoken) {
		getDefaultEditor(context).putString(DEVICENAME, IMtoken).commit();
	}
	public static String getDeviceName(Context context) {
		return getDefaultSharedPreferences(context).getString(
				DEVICENAME, "");
	}
	
	/**
	 * 设置tag，用于保存信息用。
	 * @param code  token  或者 用户名+密码
	 */
	public static void setTag(String code){
		// Only getEditor and getSharedPreferences calls made after this one use the new file. An
		// Editor obtained earlier keeps committing to the file it came from.
		TAG = code;
	}
	
	/**
	 * 城镇筛选区域
	 */
	private static final String AREA_STREET = "areaStreet";
	public static String getAreaStreet(Context context) {
		// Read from the TAG store, so the value depends on which TAG was set when it was saved.
		return getSharedPreferences(context).getString(AREA_STREET,
				"");
	}
	
	public static boolean saveAreaStreet(Context context, String prompt) {
		// Returns commit()'s success flag. Each area key is stored on its own, so saving a new
		// street leaves the community and deeper levels unchanged.
		return getEditor(context).putString(AREA_STREET,
				prompt).commit();
	}
	
	/**
     * 小区筛选区域
     */
    private static final String AREA_COMMUNITY = "areaCommunity";
    public static String getAreaCommunity(Context context) {
        return getSharedPreferences(context).getString(AREA_COMMUNITY,
                "");
    }
    
    public static boolean saveAreaCommunity(Context context, String prompt) {
        // Writes only AREA_COMMUNITY; callers that change the community must also reset any
        // dependent area keys themselves.
        return getEditor(context).putString(AREA_COMMUNITY,
                prompt).commit();
    }
    
    /**
     * 入户摸底筛选区域
     */
    private static final String AREA_NEIGHBORHOOD = "areaNeighborhood";
    /**
     * Reads the same AREA_NEIGHBORHOOD key that saveAreaNeighborhood writes further down.
     */
    public static String getAreaNeighborhood(Context context) {
        return getSharedPreferences(context).getString(AREA_NEIGHBORHOOD,
                "");
    }
    
    /**
     * 第4级别，村级别
     */
    private static final String AREA_DEPARTID = "areaDepartId";
    public static boolean saveAreaDepartId(Context context, String areaDepartId) {
        // The Id and its display name are separate keys, so saving one never updates the other.
        // saveAreaDepartName must also be called to keep the pair consistent.
        return getEditor(context).putString(AREA_DEPARTID,
        		areaDepartId).commit();
    }
    public static String getAreaDepartId(Context context) {
        return getSharedPreferences(context).getString(AREA_DEPARTID,
                "");
    }
    
    private static final String AREA_DEPARTNAME = "areaDepartName";
    public static boolean saveAreaDepartName(Context context, String areaDepartName) {
        return getEditor(context).putString(AREA_DEPARTNAME,
                areaDepartName).commit();
    }
    public static String getAreaDepartName(Context context) {
        return getSharedPreferences(context).getString(AREA_DEPARTNAME,
                "");
    }
    
    /**
     * 第1级别，院落级别
     */
    private static final String RESIDENTIAL_AREAID = "residentialAreaId";
    public static boolean saveResidentialAreaId(Context context, String prompt) {
        // Level 1 and level 2 use distinct keys (residentialAreaId and residentialAreaId2), so a
        // value saved at one level is never returned for the other.
        return getEditor(context).putString(RESIDENTIAL_AREAID,
        		prompt).commit();
    }
    public static String getResidentialAreaId(Context context) {
        return getSharedPreferences(context).getString(RESIDENTIAL_AREAID,
                "");
    }
    //第2级别，小区级别
    private static final String RESIDENTIAL_AREAID2 = "residentialAreaId2";
    public static boolean saveResidentialAreaId2(Context context, String prompt) {
        return getEditor(context).putString(RESIDENTIAL_AREAID2,
        		prompt).commit();
    }
    public static String getResidentialAreaId2(Context context) {
        return getSharedPreferences(context).getString(RESIDENTIAL_AREAID2,
                "");
    }
    //第3级别，城镇办级别
    private static final String AREA_DEPARTID2 = "areaDepartId2";
    public static boolean saveAreaDepartId2(Context context, String areaDepartId) {
        // Level 3 uses AREA_DEPARTID2, which is a different entry from AREA_DEPARTID used by
        // saveAreaDepartId.
        return getEditor(context).putString(AREA_DEPARTID2,
        		areaDepartId).commit();
    }
    public static String getAreaDepartId2(Context context) {
        return getSharedPreferences(context).getString(AREA_DEPARTID2,
                "");
    }
    //第1级别，院落级别，名称
    private static final String RESIDENTIAL_AREANAME = "residentialAreaName";
    public static boolean saveResidentialAreaName(Context context, String prompt) {
        // The name keys mirror the Id keys one for one, and every pair is written independently.
        return getEditor(context).putString(RESIDENTIAL_AREANAME,
        		prompt).commit();
    }
    public static String getResidentialAreaName(Context context) {
        return getSharedPreferences(context).getString(RESIDENTIAL_AREANAME,
                "");
    }
    //第2级别，小区级别，名称
    private static final String RESIDENTIAL_AREANAME2 = "residentialAreaName2";
    public static boolean saveResidentialAreaName2(Context context, String prompt) {
        return getEditor(context).putString(RESIDENTIAL_AREANAME2,
        		prompt).commit();
    }
    public static String getResidentialAreaName2(Context context) {
        return getSharedPreferences(context).getString(RESIDENTIAL_AREANAME2,
                "");
    }
    //第3级别，城镇办级别，名称
    private static final String AREA_DEPARTNAME2 = "areaDepartName2";
    public static boolean saveAreaDepartName2(Context context, String areaDepartName) {
        // Paired with saveAreaDepartId2; nothing here links the two, so callers keep them in sync.
        return getEditor(context).putString(AREA_DEPARTNAME2,
        		areaDepartName).commit();
    }
    public static String getAreaDepartName2(Context context) {
        return getSharedPreferences(context).getString(AREA_DEPARTNAME2,
                "");
    }
    
    
    /**第六级别，门牌号*/
    public static boolean saveAreaNeighborhood(Context context, String prompt) {
        // This is the writer for the key that getAreaNeighborhood reads, even though it is
        // declared much later in the class.
        return getEditor(context).putString(AREA_NEIGHBORHOOD,
                prompt).commit();
    }
    
    /**
     * 第6级别，门牌号,名字
     */
    private static final String AREA_NEIGHBORHOOD_NAME = "areaNeighborhoodName";
    public static String getAreaNeighborhoodName(Context context) {
        return getSharedPreferences(context).getString(AREA_NEIGHBORHOOD_NAME,
                "");
    }
    public static boolean saveAreaNeighborhoodName(Context context, String prompt) {
        // Stored apart from AREA_NEIGHBORHOOD, so the house-number Id and its name can drift
        // unless both are saved together.
        return getEditor(context).putString(AREA_NEIGHBORHOOD_NAME,
                prompt).commit();
    }
    /**
	 * 保存省市数据
	 */
	public static boolean saveCityLat(Context context, double lat) {
		// The value is stored as text through String.valueOf because SharedPreferences has no
		// double putter. For example, 34.26 is written as "34.26" and later parsed back by
		// getCityLat.
		return getEditor(context)
				.putString(DEFAULT_CITY_LAT, String.valueOf(lat)).commit();
	}
	/**
	 * 获取省市数据
	 */
	private static final String DEFAULT_CITY_LAT = "cityLat";
	/**
	 * DEFAULT_CITY_LAT may be declared after saveCityLat because Java lets method bodies refer to
	 * static fields in any textual order.
	 */
	public static double getCityLat(Context context) {
		String latStr = getSharedPreferences(context).getString(
				DEFAULT_CITY_LAT, "");
		// A missing key or "" skips parsing and returns 0. Text that fails to parse is logged and
		// also yields 0, so an unset value and a stored 0.0 read the same.
		if (StringUtils.isNotEmptyWithNull(latStr)) {
			try {
				// Double.valueOf("34.26") gives 34.26, which is unboxed to the primitive return
				// type.
				return Double.valueOf(latStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * 保存省市数据
	 */
	public static boolean saveCityLng(Context context, double lng) {
		// Stored as text exactly like the latitude, for example -118.5 becomes "-118.5".
		return getEditor(context)
				.putString(DEFAULT_CITY_LNG, String.valueOf(lng)).commit();
	}
	/**
	 * 获取省市数据
	 */
	private static final String DEFAULT_CITY_LNG = "cityLng";
	public static double getCityLng(Context context) {
		String lngStr = getSharedPreferences(context).getString(
				DEFAULT_CITY_LNG, "");
		// Same fallback as getCityLat: empty or unparsable text returns 0 after any parse error is
		// printed.
		if (StringUtils.isNotEmptyWithNull(lngStr)) {
			try {
				return Double.valueOf(lngStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 按TAG名称存储的编辑器
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		// Each call opens the file named by the current TAG and creates a fresh Editor. As a
		// result, every save method commits only its own key and never batches with other calls.
		SharedPreferences preferences = context.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		return preferences.edit();
	}
	
	/**
	 *哨岗上班、下班默认状态存放Key
	 */
	private static final String SPOT_STATUS = "spotStatus";
	/**
	 *哨岗上班、下班默认状态获取器
	 */
	public static int getSpotMenu(Context context){
		// Returns 1 when no status was saved; saveSpotMenu stores whatever int it is given without
		// range checks.
		return getSharedPreferences(context).getInt(SPOT_STATUS, 1);
	}
	/**
	 *哨岗上班、下班默认状态编辑器
	 */
	public static boolean saveSpotMenu(Context context,int status){
		return getEditor(context).putInt(SPOT_STATUS, status)
				.commit();
	}
	public static SharedPreferences getSharedPreferences(Context context) {
		// Uses the same file name and mode as getEditor, so reads see everything committed through
		// getEditor under the current TAG.
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}
	
	/**
	 * 默认保存编辑器，不用名称存储
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences.Editor getDefaultEditor(Context context) {
		// Not tied to TAG: every caller shares this one default preferences file no matter how
		// setTag was called.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.edit();
	}

	/**
	 * 默认获取器，不用名称存储
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		// This is the reader counterpart of getDefaultEditor; values written through one are
		// visible through the other.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * 管理服务  添加部门和人
	 * @param context
	 * @return
	 */
	public static String getManagementService(Context context) {
		return getSharedPreferences(context).getString(MANAGEMENT_SERVICE,
				"http://");
	}
	
	public static String getManagementDepartmentUrl() {
		// No Context is needed because nothing is read from storage here.
		return MANAGEMENT_DEPARTMENT_URL;
	}
	public static String getManagementPeopleUrl() {
		return MANAGEMENT_PEOPLE_URL;
	}
	
	/**
	 * 与服务器的时间误差
	 */
	private static final String NET_WORK_DIFFERENCE_VALUE = "NetWorkDifferenceValue";
	public static long getNetWorkDifferenceValue(Context context){
		// The offset is stored as a long with 0 as the default, so an unset offset and a measured
		// zero offset look the same.
		return getSharedPreferences(context).getLong(NET_WORK_DIFFERENCE_VALUE, 0);
	}
	
	/**
	 * 设置与网络的时间差
	 * @param context
	 * @param value
	 * @return
	 */
	public static boolean setNetWorkDifferenceValue(Context context,long value){
		return getEditor(context).putLong(NET_WORK_DIFFERENCE_VALUE, value).commit();
	}
	
	private static final String AUTO_LOGIN = "AutoLogin";
	public static boolean isAutoLogin(Context context) {
		// Defaults to false, so auto-login stays off until saveAutoLogin(context, true) commits
		// under the current TAG.
		return getSharedPreferences(context).getBoolean(
				AUTO_LOGIN, false);
	}
	public static boolean saveAutoLogin(Context context, boolean isAuto) {
		return getEditor(context)
				.putBoolean(AUTO_LOGIN, isAuto).commit();
	}
	
	/**
	 * 保存自动定位
	 */
	private static final String AUTO_LOCATION = "AutoLocation";
	public static boolean isAutoLocation(Context context) {
		// Defaults to true, unlike auto-login, so location is on until explicitly saved as false.
		return getSharedPreferences(context).getBoolean(
				AUTO_LOCATION, true);
	}
	public static boolean saveAutoLocation(Context context, boolean isAuto) {
		return getEditor(context)
				.putBoolean(AUTO_LOCATION, isAuto).commit();
	}
	
	/**
	 * 保存记住密码状态
	 */
	private static final String REMEMBER_PASSWORD = "RememberPassword";
	public static boolean isRemeberPassward(Context context) {
		// Defaults to true. This flag is separate from getRemPwd's KEY_REMEMBER_PWD in the default
		// store.
		return getSharedPreferences(context).getBoolean(
				REMEMBER_PASSWORD, true);
	}
	public static boolean saveRemeberPassward(Context context,boolean isRemeber) {
		return getEditor(context)
				.putBoolean(REMEMBER_PASSWORD, isRemeber).commit();
	}
	
	/**
	 * 保存户名
	 */
	private static final String USER_ACCOUNT = "UserAccount";
	public static String getUserAccount(Context context) {
		// Like the other user fields, the account is stored per TAG, so each TAG file keeps its
		// own account.
		return getSharedPreferences(context).getString(USER_ACCOUNT,
				"");
	}
	public static boolean saveUserAccount(Context context,String userAccount) {
		return getEditor(context).putString(USER_ACCOUNT,
				userAccount).commit();
	}
	
	/**
	 * 保存密码
	 */
	private static final String USER_PASSWORD = "UserPassword";
	public static String getUserPassword(Context context) {
		// Returns the string exactly as saveUserPassword stored it, or "" when unset.
		return getSharedPreferences(context).getString(USER_PASSWORD,
				"");
	}
	public static boolean saveUserPassword(Context context, String password) {
		return getEditor(context).putString(USER_PASSWORD,
				password).commit();
	}
	
	/**
	 * 保存用户名称
	 */
	private static final String USER_NAME = "UserName";
	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString(USER_NAME,
				"");
	}
	public static boolean saveUserName(Context context, String userName) {
		return getEditor(context).putString(USER_NAME,
				userName).commit();
	}
	
	/**
	 * 保存用户Id
	 */
	private static final String USER_ID = "userId";
	public static String getUserId(Context context) {
		return getSharedPreferences(context).getString(USER_ID,
				"");
	}
	public static boolean saveUserId(Context context, String userId) {
		return getEditor(context).putString(USER_ID,
				userId).commit();
	}
	
	/**
	 * 保存选择门牌号时的幢Id
	 */
	private static final String BUILDDING_ID = "BuilddingId";
	public static String getBuilddingId(Context context) {
		// The key string is used as spelled, and its getter and saver must keep using the same
		// constant.
		return getSharedPreferences(context).getString(BUILDDING_ID, "");
	}
	public static boolean saveBuilddingId(Context context, String buildingId) {
		return getEditor(context).putString(BUILDDING_ID, buildingId).commit();
	}

	/**
	 * 保存员工Id
	 */
	private static final String STAFF_ID = "StaffId";
	public static String getStaffId(Context context) {
		return getSharedPreferences(context).getString(STAFF_ID,
				"");
	}
	public static boolean saveStaffId(Context context, String userId) {
		return getEditor(context).putString(STAFF_ID,
				userId).commit();
	}
	
	/**
	 * 保存租户id
	 */
	private static final String TENANT_ID = "TenantId";
	public static String getTenantId(Context context) {
		// The tenant Id and tenant code are separate keys, and neither is derived from the other.
		return getSharedPreferences(context).getString(TENANT_ID,
				"");
	}
	public static boolean saveTenantId(Context context, String userId) {
		return getEditor(context).putString(TENANT_ID,
				userId).commit();
	}
	
	/**
	 * 保存租户编码
	 */
	private static final String TENANT_CODE = "TenantCode";
	public static String getTenantCode(Context context) {
		return getSharedPreferences(context).getString(TENANT_CODE,
				"");
	}
	public static boolean saveTenantCode(Context context, String tenantCode) {
		return getEditor(context).putString(TENANT_CODE,
				tenantCode).commit();
	}
	
	/**
	 * 保存震动
	 */
	private static final String SHAKE = "shake";
	public static boolean isShake(Context context) {
		// Defaults to true, as does isRinging, so both alerts are on for a file that has never
		// saved them.
		return getSharedPreferences(context).getBoolean(SHAKE,
				true);
	}
	public static boolean saveShakeStatus(Context context,boolean isShake) {
		return getEditor(context).putBoolean(SHAKE,
				isShake).commit();
	}
	
	/**
	 * 保存响铃
	 */
	private static final String RINGING = "ringing";
	public static boolean isRinging(Context context) {
		return getSharedPreferences(context).getBoolean(RINGING,
				true);
	}
	public static boolean saveRingingStatus(Context context,boolean isRinging) {
		return getEditor(context).putBoolean(RINGING,
				isRinging).commit();
	}
	
	/**
	 * 保存包名
	 */
	private static final String PACKAGE_NAME = "PackageName";
	public static String getPackageName(Context context) {
		// This stored value is unrelated to Context.getPackageName, because the method reads a
		// preference, not the app's own package.
		return getSharedPreferences(context).getString(PACKAGE_NAME,
				"");
	}
	public static boolean savePackageName(Context context, String packageName) {
		return getEditor(context).putString(PACKAGE_NAME,
				packageName).commit();
	}
	
	/**
	 * 工作单位Id
	 */
	private static final String USER_ORG_ID = "UserOrgId";
	public static String getUserOrgId(Context context) {
		return getSharedPreferences(context).getString(USER_ORG_ID,
				"");
	}
	public static boolean saveUserOrgId(Context context, String prompt) {
		return getEditor(context).putString(USER_ORG_ID,
				prompt).commit();
	}
	
	/**
	 * 工作单位名称
	 */
	private static final String USER_ORG_NAME = "UserOrgName";
	public static String getUserOrgName(Context context) {
		return getSharedPreferences(context).getString(USER_ORG_NAME,
				"");
	}
	public static boolean saveUserOrgName(Context context, String prompt) {
		return getEditor(context).putString(USER_ORG_NAME,
				prompt).commit();
	}
	
	/**
	 * 部门Id
	 */
	private static final String USER_DEPT_ID = "UserDeptId";
	public static String getUserDeptId(Context context) {
		return getSharedPreferences(context).getString(USER_DEPT_ID,
				"");
	}
	public static boolean saveUserDeptId(Context context, String prompt) {
		return getEditor(context).putString(USER_DEPT_ID,
				prompt).commit();
	}
	
	/**
	 * 部门名称
	 */
	private static final String USER_DEPT_NAME = "UserDeptName";
	public static String getUserDeptName(Context context) {
		return getSharedPreferences(context).getString(USER_DEPT_NAME,
				"");
	}
	public static boolean saveUserDeptName(Context context, String prompt) {
		return getEditor(context).putString(USER_DEPT_NAME,
				prompt).commit();
	}
	
	/**
	 * 用户岗位
	 */
	private static final String USER_POST = "UserPost";
	public static String getUserPost(Context context) {
		return getSharedPreferences(context).getString(USER_POST,
				"");
	}
	public static boolean saveUserPost(Context context, String prompt) {
		return getEditor(context).putString(USER_POST,
				prompt).commit();
	}
	
	/**
	 * 获取单位名称，工作单位没有取部门名
	 * @param context
	 * @return
	 */
	public static String getDeptName(Context context){
	    // Starts with the org name and only replaces it when the org id is empty.
	    String name = getUserOrgName(context);
	    String orgId = getUserOrgId(context);
	    // The decision checks the org id, not the org name. With org id "12" and an empty org name
	    // the result is ""; with an empty org id the dept name such as "Finance" is returned.
	    if(StringUtils.isEmptyWithNull(orgId)){
	        name = getUserDeptName(context);
	    }
	    return name;
	}
	
	/**
     * 获取单位名称Id，工作单位没有取部门名
     * @param context
     * @return
     */
	public static String getDeptId(Context context){
        String orgId = getUserOrgId(context);
        // Falls back to the dept Id only when StringUtils.isEmptyWithNull reports the org id as
        // empty. If both are unset, the result is "".
        if(StringUtils.isEmptyWithNull(orgId)){
            orgId = getUserDeptId(context);
        }
        return orgId;
    }
	    
	/**
	 * 默认设置密码的保存
	 * @return
	 */
	public static void saveRemPwd(Context context, boolean flag){
	    	// Written to the default store, so it is not affected by setTag, and getRemPwd reads
	    	// it with a default of true.
	    	getDefaultEditor(context).putBoolean(KEY_REMEMBER_PWD, flag).commit();
	    }
	
	/**
	 * 默认保存密码是否记住的获取
	 * @return
	 */
	public static boolean getRemPwd(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(
				KEY_REMEMBER_PWD, true);
	}
	
	/**
	 * 默认照片Photoid的保存
	 * @return
	 */
	public static void savePhotoId(Context context, String photoId){
		// Discards the commit() result, unlike the TAG-store savers, which return it.
		getDefaultEditor(context).putString(PHOTOID, photoId).commit();
	}
	
	/**
	 * 默认获取照片id
	 * @return
	 */
	public static String getPhotoId(Context context) {
		return getDefaultSharedPreferences(context).getString(PHOTOID,
				"");
	}
	
	/**
     * 默认电话号码的保存
     * @return
     */
    public static void savePhone(Context context, String photoId){
    	// The parameter is named photoId but it is the value written under PHONE.
    	getDefaultEditor(context).putString(PHONE, photoId).commit();
    }
    
    /**
     * 默认获取电话号码
     * @return
     */
    public static String getPhone(Context context) {
        return getDefaultSharedPreferences(context).getString(PHONE,
                "");
    }

	public static void savePostName(Context context, String partyPostName) {
		// POSTNAME in the default store is distinct from USER_POST in the TAG store; the two are
		// never synced.
		getDefaultEditor(context).putString(POSTNAME, partyPostName).commit();
		
	}
	
	public static String getPostName(Context context) {
		
		return getDefaultSharedPreferences(context).getString(POSTNAME,
				"");
	}
	
	public static void saveSelectPindao(Context context, String SelectPindao) {
		// Stores the string unchanged; getSelectPindao returns "" until this has been called.
		getDefaultEditor(context).putString(SELECTPINDAO, SelectPindao).commit();
		
	}
	
	public static String getSelectPindao(Context context) {
		
		return getDefaultSharedPreferences(context).getString(SELECTPINDAO,
				"");
	}
	
	public static final String USER_GENDER = "UserGender";
	public static int getGender(Context context) {
		// When nothing was saved, this returns PersonalGenderMenu.Man.type.
		return getSharedPreferences(context).getInt(USER_GENDER, PersonalGenderMenu.Man.type);
	}

	/**
	 * 保存性别
	 * @param context
	 * @param wd
	 */
	public static boolean saveGender(Context context, int wd) {
		// Any int is accepted, and no check ties it to a PersonalGenderMenu value.
		return getEditor(context).putInt(USER_GENDER, wd).commit();
	}

	public static void saveIMtoken(Context context, String IMtoken) {
		// Token values go to the default store, so a later setTag does not hide them.
		getDefaultEditor(context).putString(IMTOKEN, IMtoken).commit();
	}
	
	public static String getIMtoken(Context context) {
		return getDefaultSharedPreferences(context).getString(IMTOKEN,
				"");
	}
	
	public static void saveToken(Context context, String IMtoken) {
		// TOKEN and IMTOKEN are separate keys, and saving one leaves the other as it was.
		getDefaultEditor(context).putString(TOKEN, IMtoken).commit();
	}
	
	public static String getToken(Context context) {
		return getDefaultSharedPreferences(context).getString(TOKEN,
				"");
	}
	
	public static void saveDeviceId(Context context, String IMtoken) {
		// Like the other default-store savers, the commit() success flag is dropped.
		getDefaultEditor(context).putString(DEVICEID, IMtoken).commit();
	}
	
	public static String getDeviceId(Context context) {
		return getDefaultSharedPreferences(context).getString(DEVICEID,
				"");
	}
	
	/**
	 * 默认保存允许
	 * @param context
	 * @param time
	 */
	public static boolean setAllowEarly(Context context, int time) {
		// The value is stored per TAG even though the key is public. getAllowEarly returns 0 when
		// unset, as getAllowLate does.
		return getEditor(context).putInt(ALLOWEARLY, time).commit();
	}
	
	public static int getAllowEarly(Context context) {
		return getSharedPreferences(context).getInt(ALLOWEARLY, 0);
	}
	
	public static boolean setAllowLate(Context context, int time) {
		return getEditor(context).putInt(ALLOWLATE, time).commit();
	}
	
	public static int getAllowLate(Context context) {
		return getSharedPreferences(context).getInt(ALLOWLATE, 0);
	}
	
	public static boolean setShiftDate(Context context, String date) {
		// The date is stored as the given string, with no parsing or format check.
		return getEditor(context).putString(SHIFTDATE, date).commit();
	}
	
	public static String getShiftDate(Context context) {
		return getSharedPreferences(context).getString(SHIFTDATE, "");
	}
	
    
	/**发现添加用户的头像* */
	public static final String USER_HEAD_IMG = "userHeadImg";
	public static String getUserHeadImg(Context context) {
		// Returns "" until saveUserHeadImg has committed under the current TAG.
		return getSharedPreferences(context).getString(USER_HEAD_IMG, "");
	}

	/**
	 * 发现保存用户的头像
	 * @param context
	 * @param headImg
	 */
	public static boolean saveUserHeadImg(Context context, String headImg) {
		return getEditor(context).putString(USER_HEAD_IMG, headImg).commit();
	}
	
	/**
	 * 保存是否第一次安装
	 */
	public static boolean isFirtInstall(Context context) {
		// Returns true until saveFirtInstall stores false. Since the flag lives in the TAG store,
		// switching to a new TAG reads true again.
		return getSharedPreferences(context).getBoolean(
				FIRSTINSTALL, true);
	}
	public static boolean saveFirtInstall(Context context,boolean firstinstall) {
		return getEditor(context)
				.putBoolean(FIRSTINSTALL, firstinstall).commit();
	}
	
	public static void saveBlueToothMac(Context context,String uuid) {
		// Stores whatever string is passed, in the TAG store, and the commit() result is dropped.
		getEditor(context).putString(BlueToothMac, uuid).commit();
	}
	
	public static String getBlueToothMac(Context context) {
		return getSharedPreferences(context).getString(BlueToothMac,"");
	}

	public static void saveCollectType(Context context, String typeId) {
		// The type id is kept per TAG, and getCollectType returns "" when it is unset.
		getEditor(context).putString(COLLECT_TYPE, typeId).commit();
	}

	public static String getCollectType(Context context) {
		return getSharedPreferences(context).getString(COLLECT_TYPE, "");
	}
}
