package com.valdanix.app.pe.main.config;

import com.valdanix.vc.constants.BaseConfig;

/**
 * @描述 网络请求地址配置
 */
public class RequestUrlConfig {

    /**
     * 查询枚举信息
     */
    public static final String QUERY_ENUM_INFO_URL                 = BaseConfig.PROJECT_SERVER + "/cloud/ccx/api/common/enum/list";
    /**
     * 新增/编辑排期
     */
    public static final String CREATE_UPDATE_SCHEDULE_URL          = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/createOrUpdate";
    /**
     * 开始排期
     */
    public static final String START_SCHEDULE_URL                  = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/beginPropaganda";
    /**
     * 删除排期
     */
    public static final String DELETE_SCHEDULE_URL                 = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/deletePropaganda";
    /**
     * 结束排期
     */
    public static final String FINISH_SCHEDULE_URL                 = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/endPropaganda";
    /**
     * 按月查询排期信息
     */
    public static final String QUERY_PE_DATA_MONTH_INFO_URL        = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/scheduleMonth";
    /**
     * 日程列表
     */
    public static final String QUERY_PE_DATA_LIST_URL              = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/scheduleDay";
    /**
     * 当前进行的宣传排期详情信息
     */
    public static final String QUERY_PE_DATA_DETAIL_URL            = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/resident/propagandaing";
    /**
     * 用户信息查询
     */
    public static final String QUERY_USER_INFO_URL                 = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/worker/check/queryResident";
    /**
     * 签到
     */
    public static final String ATTENDANCE_PE_URL                   = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/resident/sign";
    /**
     * 宣传扫码签到
     */
    public static final String SCAN_ATTENDANCE_INFO_URL            = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/resident/scanSign";
    /**
     * 查询宣传排期人员列表
     */
    public static final String QUERY_SCHEDULE_WORK_STAFF_LIST_URL  = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/getPropagandaStaff";
    /**
     * 查询宣传产品列表
     */
    public static final String QUERY_GOODS_LIST_URL                = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/getPropagandaProducts";
    /**
     * 查询宣传物料列表
     */
    public static final String QUERY_MATERIALS_LIST_URL            = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/getPropagandaGoods";
    /**
     * 查询部门树形人员列表
     */
    public static final String QUERY_USER_LIST_WITH_DEPT_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/common/department/departmentUserTree";
    /**
     * 查询工作人员头像列表
     */
    public static final String QUERY_USER_HEAD_LIST_URL            = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/common/department/workUserPhotos";
    /**
     * 查询房屋树形信息
     */
    public static final String QUERY_HOUSES_TREE_URL               = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/propaganda/administrator/getHousesTree";

}
