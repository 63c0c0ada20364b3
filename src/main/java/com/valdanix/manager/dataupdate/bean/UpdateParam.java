/*
 * Plain mutable request holder. The sync service reads every field to send the request and route
 * its answer.
 */
package com.valdanix.manager.dataupdate.bean;

import java.util.Map;

/**
 * 一次同步请求：地址、参数、请求方式、是否计入进度、名称，以及交给 @Update 方法的 key
 */
public class UpdateParam {
    public String url;
    /**
     * Passed unchanged to the GET or POST helper.
     */
    public Map<String, Object> params;
    public boolean isGet;
    public boolean isShowProgress;
    public String title;
    public String key;

    public UpdateParam(String url, Map<String, Object> params, boolean isGet, boolean isShowProgress, String title, String key) {
        this.url = url;
        this.params = params;
        this.isGet = isGet;
        this.isShowProgress = isShowProgress;
        this.title = title;
        this.key = key;
    }
}
