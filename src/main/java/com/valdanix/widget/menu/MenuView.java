/*
 * A four-column menu grid. It rebuilds its adapter from the full menu list, keeping only entries
 * that pass the permission check, and reports taps on real entries.
 */
package com.valdanix.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdanix.widget.menu.listener.OnMenuItemClickListener;

import org.xutils.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单宫格：每行 4 项，高度随内容展开；设置了 DbManager 时只显示 CnMenuChildInfo 表中有权限的菜单
 */
public class MenuView extends GridView {
    private static final int NUM_COLUMNS = 4;
    /**
     * The unfiltered list. The shown list is always rebuilt from it.
     */
    private List<MenuInfo> mAllMenuList = new ArrayList<>();
    private DbManager mDbManager;
    private MenuAdapter mAdapter;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(NUM_COLUMNS);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuInfo info = mAdapter == null ? null : mAdapter.getItem(position);
                // 补位项没有编码，不响应点击
                if (info != null && info.getCode() != null && mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onItemClick(info);
                }
            }
        });
    }

    /**
     * addAllMenu and setDbManager both rebuild the adapter, so they can be called in either order.
     */
    public void setDbManager(DbManager dbManager) {
        mDbManager = dbManager;
        initAdapter();
    }

    public void addAllMenu(List<MenuInfo> menuList) {
        mAllMenuList.clear();
        if (menuList != null) {
            mAllMenuList.addAll(menuList);
        }
        initAdapter();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Redraws the current entries, for example after badge counts change, without re-running the
     * permission filter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        List<MenuInfo> showList = new ArrayList<>();
        for (MenuInfo info : mAllMenuList) {
            if (hasPermission(info.getCode())) {
                showList.add(info);
            }
        }
        mAdapter = new MenuAdapter(getContext(), showList, NUM_COLUMNS);
        setAdapter(mAdapter);
    }

    private boolean hasPermission(String code) {
        // Without a database every entry is shown. A failed query hides the entry.
        if (mDbManager == null) {
            return true;
        }
        try {
            return mDbManager.selector(CnMenuChildInfo.class).where("code", "=", code).findFirst() != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 放在 ScrollView 中时展开全部行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
