/*
 * Grid adapter for menu entries: the constructor pads the caller's list with blank MenuInfo(-1)
 * placeholders so the last row is full, and getView draws each cell with an optional count badge,
 * a divider and an icon whose background cycles through eight shapes. The real item count is kept
 * apart from the padded size so dividers can be hidden past the last real entry.
 */
package com.valdanix.widget.menu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.base.R;
import com.valdanix.base.adapter.ViewHolder;
import com.valdanix.common.utils.ViewMeasureUtils;

import java.util.List;

class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private int mNumColumns;
    private List<MenuInfo> mMenuInfoList;
    private int mMenuSize;
    private boolean hasProcessedNextPageNo;

    private int currentProcessedPageNo;



    MenuAdapter(Context context, List<MenuInfo> menuInfoList, int numColumns) {
        this.mContext = context;
        this.mMenuInfoList = menuInfoList;
        // Recorded before padding, so it counts only real entries.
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
        Log.i("mMenuInfoList", ".." + (mMenuInfoList == null ? 0 : mMenuInfoList.size()));
        return mMenuInfoList == null ? 0 : mMenuInfoList.size();
    }

    @Override
    public MenuInfo getItem(int position) {
        // Out-of-range positions give null instead of throwing.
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

    private int[] mMenuList = new int[]{R.drawable.shape_menu_bg_1, R.drawable.shape_menu_bg_2,
            R.drawable.shape_menu_bg_3, R.drawable.shape_menu_bg_4, R.drawable.shape_menu_bg_5,
            R.drawable.shape_menu_bg_6, R.drawable.shape_menu_bg_7, R.drawable.shape_menu_bg_8};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_item_menu, null);
        }
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        final TextView tv_index = ViewHolder.get(convertView, R.id.tv_index);
        Log.i("getNum", ".." + getItem(position).getNum());
        ViewMeasureUtils.initViewVisibilityWithGone(tv_index, getItem(position).getNum() != 0);
        // Badges hide at zero and show 99+ above 99.
        tv_index.setText(getItem(position).getNum() > 99 ? "99+" : String.valueOf(getItem(position).getNum()));
        tv_content.setText(getItem(position).getName());
        View view = ViewHolder.get(convertView, R.id.view);
        // True for the last column: with 4 columns, positions 3 and 7 give 0 and 4, both multiples
        // of 4, so that cell drops its divider entirely.
        if (((position - mNumColumns) + 1) % mNumColumns == 0) {
            view.setVisibility(View.GONE);
        } else {
            // The last real item and all placeholders keep the divider's space but hide it.
            if (position >= mMenuSize - 1) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
        if (getItem(position).getResIcon() != 0) {
            iv_img.setImageResource(getItem(position).getResIcon());
            // Backgrounds repeat every eight cells, so positions 0 and 8 share a shape.
            iv_img.setBackgroundResource(mMenuList[position % 8]);
        } else {
            iv_img.setImageResource(R.color.transparent);
            iv_img.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}
