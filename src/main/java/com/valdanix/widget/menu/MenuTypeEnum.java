/*
 * Catalogue of app menu entries grouped by category. Group constants hold only a typeCode; item
 * constants carry their group's typeCode, a code and a display name. getMenuTypeList returns a
 * group's items and getMenuType maps a code back to its constant.
 */
package com.valdanix.widget.menu;

import com.valdanix.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public enum MenuTypeEnum {

    Daily("daily"),//日常管理
    /**
     * Earlier constants are already built when later ones are, so Daily.getTypeCode() is ready
     * here; this code becomes app_daily_m_quality_inspection.
     */
    QualityInspection(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_quality_inspection", "工单上报"),
    WorkDayOrderProcess(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_work_day_order_process", "日常任务"),
    WorkOrderProcess(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_work_order_process", "工单处理"),
    PointManager(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_point_manager", "点位管理"),
    THROWMANAGER(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_throw_manager", "投放督导"),
    SPOTMANAGER(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_spot_manager", "分类抽查"),
    MACHINE(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_machine", "兑换机补货"),
    COLLECT(Daily.getTypeCode(), "app_" + Daily.getTypeCode() + "_m_collect", "垃圾收集"),

    PersonService("personService"),//人员服务
    PPENCARD(PersonService.getTypeCode(), "app_" + PersonService.getTypeCode() + "_m_quality_inspection", "入户开卡"),
    EXCHANGE(PersonService.getTypeCode(), "app_" + PersonService.getTypeCode() + "_m_work_day_order_process", "商品兑换"),
    SENDPACKET(PersonService.getTypeCode(), "app_" + PersonService.getTypeCode() + "_m_work_order_process", "发袋"),
    RECORD(PersonService.getTypeCode(), "app_" + PersonService.getTypeCode() + "_m_work_order_record", "兑换记录"),
    ECYCLE(PersonService.getTypeCode(), "app_" + PersonService.getTypeCode() + "_m_recycle", "回收服务"),

    RecycleService("recycleService"),//回收服务
    DOORECYCLE(RecycleService.getTypeCode(), "app_" + RecycleService.getTypeCode() + "_m_quality_inspection", "上门回收"),
    PRERECYCLE(RecycleService.getTypeCode(), "app_" + RecycleService.getTypeCode() + "_m_work_day_order_process", "预约回收"),

    Xjgl("Xjgl"),
    /**
     * This code is a literal rather than built from the group's typeCode.
     */
    Xj(Xjgl.getTypeCode(), "app_xjgl_m_xj", "宣教");

    private String typeCode;
    private String code;
    private String name;

    /**
     * Group constructor: code and name stay null.
     */
    MenuTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    MenuTypeEnum(String typeCode, String code, String name) {
        this.typeCode = typeCode;
        this.code = code;
        this.name = name;
    }

    MenuTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps constants whose typeCode equals the argument and whose typeCode and code both pass
     * isNotEmptyWithNull, in declaration order. For recycleService the items DOORECYCLE and
     * PRERECYCLE qualify, in that order.
     */
    public static List<MenuTypeEnum> getMenuTypeList(String typeCode) {
        List<MenuTypeEnum> list = new ArrayList<>();
        for (MenuTypeEnum typeEnum : MenuTypeEnum.values()) {
            if (StringUtils.isNotEmptyWithNull(typeEnum.getTypeCode()) && StringUtils.isNotEmptyWithNull(typeEnum.getCode()) && typeEnum.getTypeCode().equals(typeCode)) {
                list.add(typeEnum);
            }
        }
        return list;
    }

    /**
     * Returns the first constant whose code equals the argument; a code failing isNotEmptyWithNull
     * or matching nothing returns null, so callers must handle null.
     */
    public static MenuTypeEnum getMenuType(String code) {
        if (StringUtils.isNotEmptyWithNull(code)) {
            for (MenuTypeEnum mte : MenuTypeEnum.values()) {
                if (StringUtils.isNotEmptyWithNull(mte.getCode()) && mte.getCode().equals(code)) {
                    return mte;
                }
            }
        }
        return null;
    }
}
