/*
 * Selection callback without a request code. Its boolean flag is the inverse of the full
 * listener's isInit.
 */
package com.valdanix.widget.popup;

public interface OnPopupViewSimpleOperationListener {
    /**
     * @param isShowPop true 为弹窗中点击选中，false 为 setPosition 初始化选中
     */
    void onClick(boolean isShowPop, int position, PopupBaseInfo info, String text);

    void onError(int errorCode);
}
