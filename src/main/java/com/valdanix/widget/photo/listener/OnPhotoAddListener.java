/*
 * A single callback with no arguments, add, for a request to add a photo.
 */
package com.valdanix.widget.photo.listener;

public interface OnPhotoAddListener {
    void add();
}
