/*
 * No-op hooks for a download's lifecycle. Every default does nothing, so callers override only
 * what they need.
 */
package com.valdanix.common.xutil.callback;

import java.io.File;

public class DownloadCallback {

    public void onStart() {
    }

    public void onLoading(long total, long current) {
    }

    public void onSuccess(File file) {
    }

    public void onFailed() {
    }

    public void onFinished() {
    }
}
