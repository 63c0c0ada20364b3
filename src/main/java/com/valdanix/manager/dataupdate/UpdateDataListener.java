/*
 * Receives sync start, failure prompts, progress from 0 to 100, and final success.
 */
package com.valdanix.manager.dataupdate;

/**
 * 基础数据同步的回调（主线程）
 */
public interface UpdateDataListener {

    void onUpdatePrompt(String msg);

    void onUpdateChanged(String name, int rate);

    void onStart();

    void onSuccess();

    void onFailed();
}
