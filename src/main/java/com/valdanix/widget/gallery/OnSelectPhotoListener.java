/*
 * Receives the outcome of a photo pick or crop, together with the caller's request code.
 */
package com.valdanix.widget.gallery;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public interface OnSelectPhotoListener {

    void onSelectSuccess(int requestCode, List<PhotoInfo> list);

    void onSelectFailed(int requestCode, String msg);
}
