/*
 * Holds the prize-record endpoint URLs, each built once at class load by appending a fixed path to
 * BaseConfig.PROJECT_SERVER. The page and info URLs resolve to the same path.
 */
package com.valdanix.app.config;

import com.valdanix.vc.constants.BaseConfig;

public class RequestUrlConfig {
    /**
     * 获取奖品记录
     */
    public static final String GET_PRIZE_PAGE_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/scoreActivityPrizeRecord/zjxx";

    /**
     * 获取奖品记录
     */
    public static final String GET_PRIZE_INFO_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/scoreActivityPrizeRecord/zjxx";

    /**
     * 中奖
     */
    public static final String GET_PRIZE_URL = BaseConfig.PROJECT_SERVER + "/cloud/zszy/prd/app/api/scoreActivityPrizeRecord/getPrize";
}
