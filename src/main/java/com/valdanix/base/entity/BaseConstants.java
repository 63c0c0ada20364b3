/*
 * Every service URL is built from one server base, read once when the class loads from a system
 * property with a built-in fallback; the per-service bases all alias it.
 */
package com.valdanix.base.entity;

/**
 * 服务器地址配置。所有服务地址来自一个设置：系统属性 valdanix.server，
 * 默认指向本机回环地址上的替身服务器（stubs/server）。
 */
public class BaseConstants {

    public static final String SERVER = System.getProperty("valdanix.server", "http://127.0.0.1:18980");

    public static final String PROJECT_SERVER = SERVER;
    public static final String CLOUD_SERVER = SERVER;
    public static final String FILE_SERVER = SERVER;
    public static final String VERSION_SERVER = SERVER;
    public static final String JXH_SERVER = SERVER;

    public static final String TENANT_ID = "tenant-001";
    public static final String TENANT_CODE = "demo";

    // 登录
    public static final String LOGIN_URL = CLOUD_SERVER + "/cloud/management/rest/np/user/login.read";
    // 登录（json 方式）
    public static final String LOGIN_URL2 = CLOUD_SERVER + "/cloud/management/rest/np/user/loginByJson";

    /**
     * The id is appended as given, without URL encoding; a null id produces the text null.
     */
    public static String getFileUrl(String id) {
        return FILE_SERVER + "/cloudFile/common/downloadFile?id=" + id;
    }
}
