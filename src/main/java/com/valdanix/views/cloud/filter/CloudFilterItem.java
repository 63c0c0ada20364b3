/*
 * A filter entry with an id. It either delegates its description and red count to a wrapped
 * CloudFilterListener or, when built with plain content, returns that content and a red count of
 * zero. The clear flag is only stored and exposed.
 */
package com.valdanix.views.cloud.filter;

public class CloudFilterItem implements CloudFilterListener {

    private String id; // 数据id

    private CloudFilterListener filterObject; // 数据对象

    private String content;

    private boolean isClear;

    public CloudFilterItem(String id, CloudFilterListener filterObject) {
        this.id = id;
        this.filterObject = filterObject;
    }

    public CloudFilterItem(String id, String content, boolean isClear) {
        this.id = id;
        this.content = content;
        this.isClear = isClear;
    }

    public boolean isClear() {
        return isClear;
    }

    public String getId() {
        return id;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    @Override
    public String getContentDes() {

        // The wrapped object takes priority; content is used only when no wrapped object was
        // given.
        return filterObject != null ? filterObject.getContentDes() : content;
    }

    @Override
    public int getRedCount() {

        return filterObject != null ? filterObject.getRedCount() : 0;
    }
}
