/*
 * Maps the type codes "0" and "1" to gender constants that carry display text.
 */
package com.valdanix.app.main.personservice.bean;

import com.valdanix.common.utils.StringUtils;

public enum GenderEnum {
    WOMAN("0","女"),MAN("1","男");
    public  String type;
    public String content;
    GenderEnum(String type,String content){
        this.type = type;
        this.content = content;
    }

    /**
     * Returns MAN both for an empty code and for an unmatched one, e.g. "2" gives MAN; only "0"
     * gives WOMAN.
     */
    public static GenderEnum getGenderEnumByType(String type) {
        if(!StringUtils.isEmpty(type)){
            for(GenderEnum genderEnum:GenderEnum.values()){
                if(genderEnum.type.equals(type)){
                    return genderEnum;
                }
            }
            return MAN;
        }
        return MAN;
    }
}
