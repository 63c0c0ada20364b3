/*
 * Vertical menu item with an icon above a label, both read from android:src and android:text.
 * Selection recolours the label and tints the icon.
 */
package com.valdanix.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单项：图标（android:src）加文字（android:text），选中时文字和图标变色
 */
public class CnMenuSelectView extends LinearLayout {
    /**
     * The index order here matches getDrawable(0) and getText(1) below.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};
    private static final int COLOR_NORMAL = 0xff888888;
    private static final int COLOR_SELECTED = 0xff2e7d32;
    private ImageView mIcon;
    private TextView mText;

    public CnMenuSelectView(Context context) {
        this(context, null);
    }

    public CnMenuSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mIcon = new ImageView(context);
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The TypedArray is recycled right after reading, so it must not be used later.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            mIcon.setImageDrawable(a.getDrawable(0));
        }
        mText.setText(a.getText(1));
        a.recycle();
        addView(mIcon);
        addView(mText);
        // Applies the normal colours at creation.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guards against calls that arrive before the child views exist, for example from the
        // superclass constructor.
        if (mText != null) {
            mText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            mIcon.setColorFilter(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
