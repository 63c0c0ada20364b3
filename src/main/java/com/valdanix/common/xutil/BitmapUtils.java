/*
 * Binds images into ImageViews through xUtils, first turning a bare value into a file URL. Shared
 * static option sets give centre-crop and fit-xy scaling; optionsBuilder carries no settings of
 * its own.
 */
package com.valdanix.common.xutil;

import android.widget.ImageView;

import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.StringUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载（xUtils image）。既不是网址也不是本地路径的值按文件 id 拼成下载地址。
 */
public class BitmapUtils {
    public static ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
    public static ImageOptions.Builder optionsDefaultBuilder = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP);
    public static ImageOptions optionsFitXy = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_XY).build();

    public static void display(ImageView imageView, String url) {
        display(imageView, url, ImageOptions.DEFAULT);
    }

    public static void display(ImageView imageView, String url, ImageOptions options) {
        x.image().bind(imageView, getUrl(url), options);
    }

    private static String getUrl(String url) {
        if (StringUtils.isEmptyWithNull(url) || url.startsWith("/") || url.contains("://")) {
            return url;
        }
        return BaseConstants.getFileUrl(url);
    }
}
