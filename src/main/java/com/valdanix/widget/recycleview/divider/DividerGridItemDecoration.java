/*
 * Grid divider. getItemOffsets reserves a gap the size of the drawable below and to the right of
 * every item, and onDraw paints the drawable into those gaps.
 */
package com.valdanix.widget.recycleview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格（或线性）列表的分割线：每个条目的下边和右边各画一条
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * The intrinsic size falls back to 1 px when the drawable reports none (a colour gives -1), so
     * a line is still reserved.
     */
    private int height() {
        return Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    private int width() {
        return Math.max(mDivider.getIntrinsicWidth(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip reaches width() past the right edge, so it also covers the corner
            // where the bottom and right strips meet.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + width(), child.getBottom() + height());
            mDivider.draw(c);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + width(), child.getBottom());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, width(), height());
    }
}
