/*
 * Keeps a two-option switch between the processing and processed menus in step with its views, and
 * reports the chosen option to a listener. The constructor looks up both icons and labels,
 * registers the two layouts for clicks and selects processing. Each click goes through
 * setMenuType, which redraws every icon and label from mCurrentSelectMenu and then calls the
 * listener. Because the listener can only be attached after construction, the initial processing
 * selection is never reported to it.
 */
package com.valdanix.app.ng.page.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.listener.OnMenuFilterListener;
import com.valdanix.base.view.BaseFilterManager;
import com.valdanix.common.utils.ViewMeasureUtils;

/**
 * @描述 二级模块筛选
 */
public class SecondMenuSelectManager extends BaseFilterManager {


    public static final int Select_Type_Menu_Processed  = 1;
    public static final int Select_Type_Menu_Processing = 2;

    /**
     * Starts at -1, which matches neither type, so the constructor's first setMenuType always
     * passes the change check and draws the views.
     */
    private int mCurrentSelectMenu = -1;

    private OnMenuFilterListener filterListener;

    private ImageView iv_processing_img;
    private ImageView iv_processed_img;
    private TextView  tv_menu_processing;
    private TextView  tv_menu_processed;

    public SecondMenuSelectManager(Context context, View view) {
        super(context, view);
        iv_processing_img = (ImageView) view.findViewById(R.id.iv_processing_img);
        iv_processed_img = (ImageView) view.findViewById(R.id.iv_processed_img);
        tv_menu_processing = (TextView) view.findViewById(R.id.tv_menu_processing);
        tv_menu_processed = (TextView) view.findViewById(R.id.tv_menu_processed);

        setSimpleClick(new int[]{R.id.ll_processing_layout, R.id.ll_processed_layout});
        setMenuType(Select_Type_Menu_Processing);
    }


    /**
     * Ignores a type equal to the current one, so tapping the option that is already selected
     * neither redraws nor calls the listener again.
     */
    private void setMenuType(int currentType) {
        if (mCurrentSelectMenu != currentType) {
            mCurrentSelectMenu = currentType;
            initMenu();
        }
    }

    private void initMenu() {
        ViewMeasureUtils.initImageViewResource(iv_processed_img,
                mCurrentSelectMenu == Select_Type_Menu_Processed,
                R.mipmap.ic_menu_processed_blue, R.mipmap.ic_menu_processed);
        ViewMeasureUtils.initImageViewResource(iv_processing_img,
                mCurrentSelectMenu == Select_Type_Menu_Processing,
                R.mipmap.ic_menu_processing_blue, R.mipmap.ic_menu_processing);
        // Same (selected, unselected) order as the image calls above.
        ViewMeasureUtils.initTextViewColorResource(context, tv_menu_processing,
                mCurrentSelectMenu == Select_Type_Menu_Processing,
                R.color.blue, R.color.text_color_999);
        ViewMeasureUtils.initTextViewColorResource(context, tv_menu_processed,
                mCurrentSelectMenu == Select_Type_Menu_Processed,
                R.color.blue, R.color.text_color_999);

        // Null until setOnSecondMenuFilterListener is called, which is why the call made from the
        // constructor skips the callback.
        if (filterListener != null) {
            filterListener.onSelect(mCurrentSelectMenu);
        }
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        // Only the two layout ids registered in the constructor map to a type; any other id leaves
        // the selection unchanged.
        switch (id) {
            case R.id.ll_processing_layout:
                setMenuType(Select_Type_Menu_Processing);
                break;
            case R.id.ll_processed_layout:
                setMenuType(Select_Type_Menu_Processed);
                break;
            default:
                break;
        }
    }

    /**
     * 设置回调
     */
    public void setOnSecondMenuFilterListener(OnMenuFilterListener onMenuFilterListener) {
        this.filterListener = onMenuFilterListener;
    }

}
