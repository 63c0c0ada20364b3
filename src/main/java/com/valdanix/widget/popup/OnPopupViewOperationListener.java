/*
 * Full selection callback that carries the caller's request code, so one listener can tell several
 * popups apart.
 */
package com.valdanix.widget.popup;

public interface OnPopupViewOperationListener {
    /**
     * @param isInit true 为 setPosition 初始化选中，false 为用户点击
     */
    void onClick(int requestCode, boolean isInit, int position, PopupBaseInfo info, String text);

    void onError(int requestCode, int type);
}
