/*
 * Callback that receives the new photo count when a change is reported.
 */
package com.valdanix.widget.photo.listener;

public interface OnPhotoCountChangedListener {
    void changed(int count);
}
