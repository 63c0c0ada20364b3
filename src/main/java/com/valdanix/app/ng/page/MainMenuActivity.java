/*
 * Shows the home menu with the action bar hidden and a title image capped at one third of the
 * screen height. A grid of four entries opens a screen chosen by the clicked position. Back
 * presses go through a two-step exit: the first press shows a hint, and a second press within
 * NumberConstant.TIME_2000 milliseconds exits the application.
 */
package com.valdanix.app.ng.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valdanix.app.config.NumberConstant;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.binpoint.activity.PreviewActivity;
import com.valdanix.common.utils.ScreenUtils;
import com.valdanix.views.LimitHeightGridView;
import com.valdanix.widget.menu.MenuInfo;
import com.valdanix.widget.menu.MenuSecondAdapter;
import com.valdanix.widget.menu.MenuTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends CnBaseActivity{
    /**
     * Time of the back press that last showed the exit hint. It starts at 0, so the first press in
     * a session shows the hint.
     */
    private long firstBackTime;

    private ImageView iv_title_img;
    private LimitHeightGridView grid_menu_view;

    @Override
    public int getContentViewById() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActionBar.setVisibility(View.GONE);
        initView();
        initViewLayout();
    }

    private void initView() {
        this.iv_title_img = (ImageView)findViewById(R.id.iv_title_img);
        this.grid_menu_view = (LimitHeightGridView)findViewById(R.id.grid_menu_view);
    }

    private void initViewLayout() {
        iv_title_img.setAdjustViewBounds(true);
        // Caps the image at a third of the screen height, so a 1920 px tall screen limits it to
        // 640 px.
        iv_title_img.setMaxHeight(ScreenUtils.getScreenHeight(mContext) / 3);
        iv_title_img.setScaleType(ImageView.ScaleType.FIT_XY);

        List<MenuInfo> menuList = new ArrayList<MenuInfo>();
        menuList.add(new MenuInfo(MenuTypeEnum.PointManager, R.mipmap.ic_menu_1));
        menuList.add(new MenuInfo(MenuTypeEnum.QualityInspection, R.mipmap.ic_menu_2));
        menuList.add(new MenuInfo(MenuTypeEnum.WorkOrderProcess, R.mipmap.ic_menu_3));
        menuList.add(new MenuInfo(MenuTypeEnum.WorkDayOrderProcess, R.mipmap.ic_menu_4));

        // The order of this list must match the positions in the click switch, which map 0 to 3
        // onto the four screens.
        MenuSecondAdapter secondAdapter = new MenuSecondAdapter(mContext, menuList,2);
        grid_menu_view.setAdapter(secondAdapter);
        grid_menu_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions without a case do nothing, so adding a menu entry also needs a new
                // case here.
                switch (position){
                    case 0:
                        startActivity(PreviewActivity.class);
                        break;
                    case 1:
                        startActivity(WorkOrderReportActivity.class);
                        break;
                    case 2:
                        startActivity(WorkOrderCenterActivity.class);
                        break;
                    case 3:
                        startActivity(WorkDayOrderProcessActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When onExitAction returns false, the press is ignored entirely. Otherwise a press later
        // than the window after the last hint shows the hint again and resets the timestamp, and a
        // press within it exits.
        if(onExitAction()){
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstBackTime > NumberConstant.TIME_2000) {
                showToast("再按一次退出程序");
                firstBackTime = secondTime;
            } else {
                CnBaseApplication.getInstance().exit();
            }
        }
    }
}
