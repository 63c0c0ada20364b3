/*
 * Lays out children in wrapped rows, left to right, with a fixed gap between them. onMeasure works
 * out each child's rectangle, stores it in map and sets the view's height to the last child's
 * bottom edge plus bottom padding. onLayout then places each child from map, so a measure pass
 * must run before layout. When isInitSelect is set, each measure pass tags every child with its
 * index, marks the child at mSelectIndex as selected and attaches mOnClickListener. A click
 * changes the index and requests a relayout, and that relayout applies the new selection. The
 * helper methods inflate simple text views and add them as children.
 */
package com.valdanix.views.cloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.base.R;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.views.listener.OnCloudItemClickListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CnCloudLayoutNew extends ViewGroup {
    /**
     * Maps each child to the rectangle computed in onMeasure. onLayout reads it back, so every
     * child needs an entry from the latest measure.
     */
    Hashtable<View, Position> map = new Hashtable<>();


    private OnCloudItemClickListener mOnCloudItemClickListener;

    private int mWidth;

    private float mWidgetPadding;
    private Padding mPadding;

    private boolean isFixedRowNum;

    private boolean isFixedLayout;

    private int minRowNum;

    private int showRowNum;

    /**
     * 控件在整个layout中的对齐方式：
     * 0、3：靠左
     * 1：靠右
     * 2：居中
     * 4：以间距为起点
     */
    private int mGravity;

    int mLeft, mRight, mTop, mBottom;

    private Context mContext;
    /**
     * Index of the selected child, where -1 means none. It is set by clicks, by setPosition in
     * single-select mode, by the first measure when isInitSelect is set, and reset by
     * removeAllViews.
     */
    public int mSelectIndex = -1;
    public boolean isInitSelect;
    public int mSelectModel = SELECT_TYPE_NOT;
    private static final int SELECT_TYPE_NOT = 0;
    private static final int SELECT_TYPE_SINGLE = 1;
    private static final int SELECT_TYPE_MORE = 2;

    public CnCloudLayoutNew(Context context) {
        this(context, null);
    }

    public CnCloudLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Positions passed to setPosition, each stored only once; nothing in this class reads them
     * back.
     */
    List<Integer> list = new ArrayList<>();

    public void setItemClickListener(OnCloudItemClickListener listener) {
        mOnCloudItemClickListener = listener;
    }

    public CnCloudLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initParam(attrs);
    }

    public int getCurrentPosition() {
        return mSelectIndex;
    }

    private void initParam(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CnCloudLayoutNew);
        mWidgetPadding = typedArray.getDimension(R.styleable.CnCloudLayoutNew_padding, 0);
        minRowNum = typedArray.getInteger(R.styleable.CnCloudLayoutNew_minRowNum, 3);
        showRowNum = minRowNum;
        mGravity = typedArray.getInteger(R.styleable.CnCloudLayoutNew_gravity, 0);
        isFixedRowNum = typedArray.getBoolean(R.styleable.CnCloudLayoutNew_isFixedRowNum, false);
        isFixedLayout = typedArray.getBoolean(R.styleable.CnCloudLayoutNew_isFixedLayout, true);
        isInitSelect = typedArray.getBoolean(R.styleable.CnCloudLayoutNew_isInitSelect, false);
        mSelectModel = typedArray.getInt(R.styleable.CnCloudLayoutNew_ccl_select_type, SELECT_TYPE_NOT);
        // isInitSelect overrides the styled select type and forces single-select mode.
        if (isInitSelect) {
            mSelectModel = SELECT_TYPE_SINGLE;
        }
        typedArray.recycle();
        System.out.println("参数：mWidgetPadding:" + mWidgetPadding +
                ", minRowNum:" + minRowNum +
                ", mGravity:" + mGravity +
                ", isFixedRowNum:" + isFixedRowNum +
                ", isFixedLayout:" + isFixedLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mPadding = new Padding(getPaddingLeft(), getPaddingRight(), getPaddingTop(), getPaddingBottom());
        System.out.println("Padding:" + mPadding.paddingLeft + "  " + mPadding.paddingRight);

        // 确定孩子的位置
        int mCount = getChildCount();
        // These fields are reset on every pass; with no children mBottom stays 0, so the view
        // measures zero height.
        mLeft = 0;
        mRight = 0;
        mTop = 0;
        mBottom = 0;

        int innerWidth = 0;
        int measureWidth = 0;
        int measureHeight = 0;

        for (int i = 0; i < mCount; i++) {

            View child = getChildAt(i);
            if (isInitSelect) {
                // Only when nothing is selected yet, the first child is selected automatically and
                // the listener is told with isUserClick false.
                if (i == 0 && mSelectIndex == -1) {
                    mSelectIndex = 0;
                    if (mOnCloudItemClickListener != null) {
                        mOnCloudItemClickListener.onItemClick(mSelectIndex, false);
                    }
                }
                // The tag holds the child's index, which mOnClickListener casts back to an int.
                child.setTag(i);
                child.setSelected(mSelectIndex == i);
                child.setOnClickListener(mOnClickListener);
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // A child wider than the whole view is measured again at exactly the inner width and
            // keeps its first measured height.
            if (childW > mWidth) {
                childW = mWidth - mPadding.paddingLeft - mPadding.paddingRight;
                child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
            }

            Position position = new Position();

            // Sets the inner width and takes the first child's height as the row height. This
            // runs only for the first child.
            if (i == 0) {
                innerWidth = mWidth - mPadding.paddingLeft - mPadding.paddingRight;

                mPadding.height = childH;
                mPadding.padding = (int) mWidgetPadding;
            }

            // Example with mWidth 320, side paddings 10 and gap 8, so innerWidth is 300, and
            // children 100 wide. The first child spans 10 to 110. The second fits because 300 >
            // 110 + 100 + 8, so it spans 118 to 218. The third fails because 218 + 108 = 326, so
            // it wraps to x = 10.
            if (i == 0) {
                //左上角的
                position.left = mPadding.paddingLeft;
                position.right = position.left + childW;
                position.top = mPadding.paddingTop;
                position.bottom = position.top + mPadding.height;
            } else if (innerWidth > measureWidth + childW + mPadding.padding) {
                //右移
                position.left = measureWidth + mPadding.padding;
                position.right = measureWidth + childW + mPadding.padding;
                position.top = measureHeight;
                position.bottom = position.top + mPadding.height;
            } else {
                //下移
                position.left = mPadding.paddingLeft;
                position.right = position.left + childW;
                position.top = measureHeight + mPadding.height + mPadding.padding;
                position.bottom = position.top + childH;

                mPadding.height = childH;
            }

            // measureHeight tracks the top of the current row, and measureWidth tracks the right
            // edge of the last placed child.
            measureHeight = position.top;
            measureWidth = position.right;
            // Overwritten for each child, so the last child's bottom decides the measured height.
            mBottom = position.bottom + mPadding.paddingBottom;

            map.put(child, position);
        }

        setMeasuredDimension(mWidth, mBottom);
    }

    /**
     * Holds the view's own padding, plus the gap between children (padding) and the current row
     * height (height), both filled during measure.
     */
    private class Padding {
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public int width;
        public int padding;
        public int height;

        public Padding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }
    }

    /**
     * Rectangle of one child in this view's coordinates.
     */
    private class Position {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * Negative positions are ignored. In any select mode other than none, a new position is
     * recorded once and a relayout is requested, but only when there are children. In single-select
     * mode the position also becomes mSelectIndex.
     */
    public void setPosition(int position) {
        int count = getChildCount();
        if (position < 0) {
            return;
        }
        if (mSelectModel != SELECT_TYPE_NOT) {
            if (count == 0) {
                return;
            }
            if (!list.contains(position)) {
                list.add(position);
            }
            if (mSelectModel == SELECT_TYPE_SINGLE) {
                mSelectIndex = position;
            }
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Position pos = map.get(child);
            if (pos != null) {
                child.layout(pos.left, pos.top, pos.right, pos.bottom);
            } else
                Log.i("MyLayout", "error");
        }

    }

    /**
     * Returns the x offset of a slot in a fixed grid of showRowNum columns. The slot width plus
     * the gap is repeated per column, and the start depends on mGravity. mPadding is only created
     * in onMeasure, so this needs a measure first. Example for gravity 2 with mWidth 320, three
     * columns, width 50 and gap 10: offset = (320 - 180 + 10) / 2 = 75, so index 4 (column 1)
     * gives 135. Without a fixed layout the result is always paddingLeft.
     */
    public int getPosition(int IndexInRow) {
        int position;
        if (isFixedLayout) {
            int offsetInRow = IndexInRow % showRowNum;

            if (mGravity == 4) {
                position = mPadding.padding + (mPadding.width + mPadding.padding) * offsetInRow;
            } else if (mGravity == 3 || mGravity == 0) {
                position = mPadding.paddingLeft + (mPadding.width + mPadding.padding) * offsetInRow;
            } else if (mGravity == 1) {
                position = mWidth - mPadding.paddingRight - ((showRowNum - offsetInRow) * (mPadding.padding + mPadding.width)) + mPadding.padding;
            } else if (mGravity == 2) {
                int offset = (mWidth - showRowNum * (mPadding.width + mPadding.padding) + mPadding.padding) / 2;
                position = offset + (mPadding.width + mPadding.padding) * offsetInRow;
            } else {
                position = mPadding.paddingLeft + (mPadding.width + mPadding.padding) * offsetInRow;
            }
        } else {
            position = mPadding.paddingLeft;
        }
        return position;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public void removeAllViews() {
        // Clearing the index lets the next measure select the first child again when isInitSelect
        // is set.
        super.removeAllViews();
        mSelectIndex = -1;
    }

    public TextView getSimpleView(String text) {
        return getAndSetSimpleView(text);
    }

    /**
     * Adds the inflated root view as the child but returns the inner TextView. The padding values
     * are raw pixels.
     */
    public TextView getAndSetSimpleView(String text) {
        View view = inflate(getContext(), R.layout.cn_simple_text_view, null);
        TextView tv_simple_text = (TextView) view.findViewById(R.id.cn_tv_simple_text);
        ViewGroup.LayoutParams vp = tv_simple_text.getLayoutParams();
        vp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        vp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv_simple_text.setGravity(Gravity.CENTER);
        tv_simple_text.setText(text);
        tv_simple_text.setPadding(16, 4, 16, 4);
        tv_simple_text.setLayoutParams(vp);

        addView(view);
        return tv_simple_text;
    }

    // 此效果只适用于：简单平铺展示字符控件
    public void setSelectData(String... content) {
        // Uses the selectable item layout when isInitSelect is set, otherwise the plain one.
        for (String data : content) {
            if (isInitSelect) {
                getAndSetSimpleSelectView(data);
            } else {
                getAndSetSimpleView(data);
            }
        }
    }

    /**
     * Like getAndSetSimpleView, but uses the select layout and converts the padding from dp to
     * pixels.
     */
    public TextView getAndSetSimpleSelectView(String text) {
        View view = inflate(getContext(), R.layout.cn_simple_select_text_view, null);
        TextView tv_simple_text = (TextView) view.findViewById(R.id.cn_tv_simple_text);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv_simple_text.setGravity(Gravity.CENTER);
        tv_simple_text.setText(text);
        tv_simple_text.setPadding(DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 2), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 2));
        tv_simple_text.setLayoutParams(vp);

        addView(view);
        return tv_simple_text;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Relies on the integer tag set in onMeasure; clicking the already selected child does
            // nothing.
            int select = (int) v.getTag();

            // 修改当前选中索引值，并重新布局刷新孩子状态
            if (select != mSelectIndex) {
                mSelectIndex = select;
                if (mOnCloudItemClickListener != null) {
                    mOnCloudItemClickListener.onItemClick(mSelectIndex, true);
                }
                // The relayout reruns onMeasure, which updates each child's selected state from
                // the new index.
                requestLayout();
            }

        }
    };
}
