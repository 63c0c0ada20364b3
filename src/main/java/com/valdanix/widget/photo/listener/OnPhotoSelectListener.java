/*
 * Callback that takes a path and returns a string result to its caller.
 */
package com.valdanix.widget.photo.listener;

public interface OnPhotoSelectListener {
    String selectPhoto(String path);
}
