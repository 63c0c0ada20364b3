/*
 * Drop-down list popup built in code: a white ListView of PopupBaseInfo items, each shown by its
 * popupContent. User taps and setPosition both go through select. select checks the index, marks
 * exactly one item's popupCheck, recolours the chosen row and calls whichever listeners are set.
 * With a CnBaseActivity known, showAsDropDown puts up the activity's cover view, and any dismissal
 * hides it again.
 */
package com.valdanix.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanix.base.activity.CnBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表弹窗：显示 PopupBaseInfo 列表，点击后选中并回调
 */
public class PopupWindowView extends PopupWindow {
    /** setPosition 的位置超出列表 */
    public static final int ERROR_POSITION = 1;
    private Context mContext;
    private int mRequestCode;
    private OnPopupViewOperationListener mListener;
    private OnPopupViewSimpleOperationListener mSimpleListener;
    /**
     * The popup owns this list. addData replaces its contents rather than the reference, so the
     * adapter keeps reading the same object.
     */
    private List<PopupBaseInfo> mData = new ArrayList<>();
    /**
     * -1 means nothing is selected. The adapter compares each row against it to choose the
     * highlight colour.
     */
    private int mSelectPosition = -1;
    /**
     * Taken from the context when it is a CnBaseActivity, or set later through setWindowListener.
     * When null, no cover view is shown or hidden.
     */
    private CnBaseActivity mActivity;
    private BaseAdapter mAdapter;

    PopupWindowView(Context context, int requestCode, OnPopupViewOperationListener listener,
                    OnPopupViewSimpleOperationListener simpleListener) {
        super(context);
        mContext = context;
        mRequestCode = requestCode;
        mListener = listener;
        mSimpleListener = simpleListener;
        if (context instanceof CnBaseActivity) {
            mActivity = (CnBaseActivity) context;
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public PopupBaseInfo getItem(int position) {
                return mData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row view when one is offered. The padding is 12 dp converted to
                // pixels, for example 36 px at density 3.
                TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
                int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                tv.setPadding(padding, padding, padding, padding);
                tv.setText(getItem(position).popupContent);
                // The selected row is green and all others are dark grey. The colour is reset on
                // every bind because rows are recycled.
                tv.setTextColor(position == mSelectPosition ? 0xff2e7d32 : 0xff333333);
                return tv;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap selects with isInit false and then closes the popup, so the dismiss
                // listener removes the cover.
                select(position, false);
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a set background drawable let a touch outside the popup
        // or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mActivity != null) {
                    mActivity.hideCoverView();
                }
            }
        });
    }

    /**
     * 弹出时在页面上加遮罩，关闭时去掉
     */
    public void setWindowListener(CnBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Replaces the list and clears any selection. Each item's initBaseData runs before the item is
     * stored. A null list simply empties the popup.
     */
    public void addData(List<? extends PopupBaseInfo> list) {
        mData.clear();
        mSelectPosition = -1;
        if (list != null) {
            for (PopupBaseInfo info : list) {
                info.initBaseData();
                mData.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Programmatic selection. Callbacks still fire, flagged as initialisation, and the popup is
     * neither shown nor closed.
     */
    public void setPosition(int position) {
        select(position, true);
    }

    private void select(int position, boolean isInit) {
        // An out-of-range index reports ERROR_POSITION to both listeners and changes nothing. This
        // includes any index on an empty list; for example, 5 in a five-item list fails.
        if (position < 0 || position >= mData.size()) {
            if (mListener != null) {
                mListener.onError(mRequestCode, ERROR_POSITION);
            }
            if (mSimpleListener != null) {
                mSimpleListener.onError(ERROR_POSITION);
            }
            return;
        }
        // Exactly one item ends with popupCheck true, so any earlier choice is cleared.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).popupCheck = i == position;
        }
        mSelectPosition = position;
        mAdapter.notifyDataSetChanged();
        PopupBaseInfo info = mData.get(position);
        if (mListener != null) {
            mListener.onClick(mRequestCode, isInit, position, info, info.popupContent);
        }
        if (mSimpleListener != null) {
            // The simple listener receives !isInit, so a tap arrives as true and setPosition
            // arrives as false.
            mSimpleListener.onClick(!isInit, position, info, info.popupContent);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Puts up the activity's cover only when an activity is known. The matching hideCoverView
        // runs in the dismiss listener.
        if (mActivity != null) {
            mActivity.showCoverView();
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
