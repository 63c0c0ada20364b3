/*
 * Small setters that choose between two resources or visibilities from a boolean. The color method
 * takes color resource ids and resolves them through the context. GONE removes the view from
 * layout, while INVISIBLE hides it but keeps its space.
 */
package com.valdanix.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 按状态切换视图的图片、颜色、可见性
 */
public class ViewMeasureUtils {

    public static void initImageViewResource(ImageView imageView, boolean isOn, int onRes, int offRes) {
        imageView.setImageResource(isOn ? onRes : offRes);
    }

    public static void initTextViewColorResource(Context context, TextView textView, boolean isOn, int onColor, int offColor) {
        textView.setTextColor(context.getResources().getColor(isOn ? onColor : offColor));
    }

    public static void initViewVisibilityWithGone(View view, boolean isShow) {
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public static void initViewVisibilityWithInvisible(View view, boolean isShow) {
        view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }
}
