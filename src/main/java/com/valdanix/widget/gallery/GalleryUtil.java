/*
 * Starts a GalleryFinal config builder with only the multi-select flag and its maximum count set.
 */
package com.valdanix.widget.gallery;

import cn.finalteam.galleryfinal.FunctionConfig;

public class GalleryUtil {

    /**
     * @param mutiSelect 是否多选
     * @param maxSize    最多可选张数
     */
    public static FunctionConfig.Builder getFunctionConfigConfigBuilder(boolean mutiSelect, int maxSize) {
        return new FunctionConfig.Builder().setMutiSelect(mutiSelect).setMutiSelectMaxSize(maxSize);
    }
}
