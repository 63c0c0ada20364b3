/*
 * Mirrors each Activity lifecycle callback, plus onNewIntent, as listener methods with the same
 * arguments.
 */
package com.valdanix.base.listener;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity 生命周期监听
 */
public interface IOnActivityRunPeriodListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);
}
