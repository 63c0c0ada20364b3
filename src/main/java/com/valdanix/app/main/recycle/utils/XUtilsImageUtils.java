/*
 * Loads a URL into an ImageView with Glide, showing the same resource while loading and when
 * loading fails.
 */
package com.valdanix.app.main.recycle.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class XUtilsImageUtils {

    public static void glideDisplay(ImageView iv, String url, int placeholderResId) {
        Glide.with(iv.getContext()).load(url).placeholder(placeholderResId).error(placeholderResId).into(iv);
    }
}
