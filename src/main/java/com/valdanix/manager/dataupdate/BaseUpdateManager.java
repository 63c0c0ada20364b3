/*
 * Contract for sync classes: two no-argument methods return request lists, and update saves one
 * answer under its key.
 */
package com.valdanix.manager.dataupdate;

import com.valdanix.manager.dataupdate.bean.UpdateParam;

import java.util.List;

import org.json.JSONObject;

/**
 * 基础数据同步类的父类：preUpdate、setParams 给出请求，update 保存每个请求的结果
 */
public abstract class BaseUpdateManager {

    public abstract List<UpdateParam> preUpdate();

    public abstract List<UpdateParam> setParams();

    public abstract boolean update(JSONObject jsonObject, String key);
}
