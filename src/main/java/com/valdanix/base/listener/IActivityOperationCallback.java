/*
 * Host activity services for fragments: app exit, a loading overlay and a network error view.
 */
package com.valdanix.base.listener;

/**
 * 页面操作回调（Activity 提供给其中的 Fragment / View 使用）
 */
public interface IActivityOperationCallback {

    void exitApp();

    void showRequestView(String msg);

    void hideRequestView();

    void showNetWorkErrorView(Runnable retry);
}
