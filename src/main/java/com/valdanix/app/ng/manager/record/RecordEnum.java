/*
 * Lists the three record kinds. Each has the integer type sent in record-change broadcasts and a
 * Chinese label.
 */
package com.valdanix.app.ng.manager.record;

public enum RecordEnum {
    Check(0, "抽查类型"), OpenCard(1, "开卡类型"), Supervisor(2, "督导类型");

    public int type;
    public String content;

    private RecordEnum(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Scans values() linearly and returns the first match. Any type without a constant, such as 5,
     * yields null.
     */
    public static RecordEnum getEnumByType(int type) {
        RecordEnum res[] = RecordEnum.values();
        RecordEnum mRecord = null;
        for (RecordEnum r : res) {
            if (r.type == type) {
                mRecord = r;
                break;
            }
        }
        return mRecord;
    }
}
