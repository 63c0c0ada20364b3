/*
 * Custom container whose subclasses decide both its height and where each child goes. onMeasure
 * measures every child and asks getMeasureHeight for the height. onLayout places each child at the
 * top-left corner stored for it in mViewPositionMap, sized by its measured width and height.
 */
package com.valdanix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valdanix.base.view.entity.ViewGroupPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * 按子类给出的位置摆放子视图：getMeasureHeight 计算高度并填写 mViewPositionMap，onLayout 按其摆放
 */
public abstract class BaseViewGroup extends ViewGroup {
    /**
     * Keyed by the child view object itself; subclasses fill it while they compute the height.
     */
    protected Map<View, ViewGroupPosition> mViewPositionMap = new HashMap<>();
    protected int widgetWidth;
    // 首次测量时子类尚未按宽度算好列数（PhotoLayoutView 在 super.onMeasure 之后才算），高度先记 0，子类随后 requestLayout
    private boolean mMeasuredOnce;

    public BaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getMeasureHeight(int widthMeasureSpec, int heightMeasureSpec);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widgetWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured first so that getMeasureHeight can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widgetWidth, mMeasuredOnce ? getMeasureHeight(widthMeasureSpec, heightMeasureSpec) : 0);
        mMeasuredOnce = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroupPosition position = mViewPositionMap.get(child);
            // Children with no stored position are not laid out in this pass.
            if (position != null) {
                child.layout(position.x, position.y, position.x + child.getMeasuredWidth(), position.y + child.getMeasuredHeight());
            }
        }
    }
}
