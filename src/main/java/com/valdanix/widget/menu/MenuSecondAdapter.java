/*
 * Second-level menu grid adapter that pads the caller's list to full rows like the first-level one
 * but draws plainer cells: the divider is always gone and icons sit on a transparent background.
 * Each cell shows the entry name, a count badge hidden at zero and capped at 99+, and its icon
 * when one is set.
 */
package com.valdanix.widget.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.base.R;
import com.valdanix.base.adapter.ViewHolder;
import com.valdanix.common.utils.ViewMeasureUtils;

import java.util.List;

public class MenuSecondAdapter extends BaseAdapter {
    private Context mContext;
    private int mNumColumns;
    private List<MenuInfo> mMenuInfoList;
    private int mMenuSize;

    public MenuSecondAdapter(Context context, List<MenuInfo> menuInfoList, int numColumns) {
        this.mContext = context;
        this.mMenuInfoList = menuInfoList;
        // Size before padding; placeholders added below are not counted here.
        this.mMenuSize = menuInfoList == null ? 0 : menuInfoList.size();
        this.mNumColumns = numColumns;
        int temp = 0;
        if (menuInfoList != null) {
            // 补齐最后一行的空白项
            temp = numColumns - menuInfoList.size() % numColumns;
            if (temp != numColumns) {
                for (int i = 0; i < temp; i++) {
                    MenuInfo menu = new MenuInfo(-1);
                    menuInfoList.add(menu);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mMenuInfoList == null ? 0 : mMenuInfoList.size();
    }

    @Override
    public MenuInfo getItem(int position) {
        // Positions outside 0 to getCount()-1 give null.
        return position >= 0 && position < getCount() ? mMenuInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_item_second_menu, null);
        }
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_index = ViewHolder.get(convertView, R.id.tv_index);
        ViewMeasureUtils.initViewVisibilityWithGone(tv_index, getItem(position).getNum() != 0);
        tv_index.setText(getItem(position).getNum() > 99 ? "99+" : String.valueOf(getItem(position).getNum()));
        tv_content.setText(getItem(position).getName());
        View view = ViewHolder.get(convertView, R.id.view);
        // Dividers never show in this grid, whatever the position.
        view.setVisibility(View.GONE);

        ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
        // An icon id of 0 means no icon, so both image and background become transparent.
        if (getItem(position).getResIcon() != 0) {
            iv_img.setImageResource(getItem(position).getResIcon());
            iv_img.setBackgroundResource(R.color.transparent);
        } else {
            iv_img.setImageResource(R.color.transparent);
            iv_img.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}
