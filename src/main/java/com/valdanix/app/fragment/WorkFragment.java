/*
 * Builds the work tab: a banner image and four menu grids (daily, personal, recycling and Xj)
 * whose taps open the matching screens. onCreateView only inflates and binds the views.
 * onActivityCreated then fills the grids through initMenuType, sizes the banner, and turns on
 * database-backed menu permissions when the config asks for it. The host activity pushes a
 * work-order count in through setMenuCount, which updates the badge on the WorkOrderProcess entry
 * kept in the menu field. getGoodList posts a query and opens the goods list screen only when the
 * reply holds at least one group.
 */
package com.valdanix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.CollectActivity;
import com.valdanix.app.main.dailywork.SpotCheckActivity;
import com.valdanix.app.main.dailywork.ThrowActivity;
import com.valdanix.app.main.dailywork.machine.work.MainActivity;
import com.valdanix.app.main.personservice.ExchangeGoodsActivity;
import com.valdanix.app.main.personservice.ExchangeRecordctivity;
import com.valdanix.app.main.personservice.IssuePackageActivity;
import com.valdanix.app.main.personservice.OpenCardActivity;
import com.valdanix.app.main.recycle.DownLoadRecycleActivity;
import com.valdanix.app.main.recycle.SelfGoodListActivity;
import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.main.recycle.bean.GoodChild;
import com.valdanix.app.main.recycle.bean.OrderListBean;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.WorkDayOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderReportActivity;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.fragment.BaseFragment;
import com.valdanix.base.fragment.CnBaseFragment;
import com.valdanix.binpoint.activity.PreviewActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.ScreenUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.menu.MenuInfo;
import com.valdanix.widget.menu.MenuTypeEnum;
import com.valdanix.widget.menu.MenuView;
import com.valdanix.widget.menu.listener.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkFragment extends CnBaseFragment implements CopyLifeListener {
    private MenuView menu_daily_view;//日常业务
    private MenuView menu_person_view;//个人业务
    private MenuView menu_recycle_view;//可回收业务
    private MenuView menuXjView;
    /**
     * Holds the WorkOrderProcess entry built in initMenuType, so setMenuCount can change its badge
     * number later; it stays null until onActivityCreated has run.
     */
    private MenuInfo menu;

    /**
     * Used only by the Xj grid; it ignores every code except Xj, so Xj items placed in the other
     * grids would do nothing.
     */
    private OnMenuItemClickListener mXjMenuItemClickListener = new OnMenuItemClickListener() {

        @Override
        public void onItemClick(MenuInfo menuInfo) {
            // Codes that MenuTypeEnum does not recognise give null and are ignored, so unknown
            // menu entries are harmless no-ops.
            MenuTypeEnum menuTypeEnum = MenuTypeEnum.getMenuType(menuInfo.getCode());
            if (menuTypeEnum != null) {
                switch (menuTypeEnum) {
                    case Xj:
                        startActivity(PropagandaEducationCenterActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Shared by the daily, personal and recycling grids; each case maps one menu code to the
     * screen it opens.
     */
    private OnMenuItemClickListener mMenuItemClickListener = new OnMenuItemClickListener() {

        @Override
        public void onItemClick(MenuInfo menuInfo) {
            MenuTypeEnum menuTypeEnum = MenuTypeEnum.getMenuType(menuInfo.getCode());

            if (menuTypeEnum != null) {
                switch (menuTypeEnum) {
                    case PointManager:
                        startActivity(PreviewActivity.class);
                        break;
                    case QualityInspection:
                        startActivity(WorkOrderReportActivity.class);
                        break;
                    case WorkOrderProcess:
                        startActivity(WorkOrderCenterActivity.class);
                        break;
                    case WorkDayOrderProcess:
                        startActivity(WorkDayOrderProcessActivity.class);
                        break;
                    case THROWMANAGER://抛洒处理
                        startActivity(ThrowActivity.class);
                        break;
                    case SPOTMANAGER://点位巡检
                        startActivity(SpotCheckActivity.class);
                        break;
                    case MACHINE://机械作业
                        startActivity(MainActivity.class);
                        break;
                    case COLLECT://垃圾收集
                        startActivity(CollectActivity.class);
                        break;


                    case PPENCARD://开卡换卡
                        startActivity(OpenCardActivity.class);
                        break;
                    case EXCHANGE://上门兑换
                        startActivity(ExchangeGoodsActivity.class);
                        break;
                    case SENDPACKET://发放积分包
                        startActivity(IssuePackageActivity.class);
                        break;
                    case RECORD://兑换记录
                        startActivity(ExchangeRecordctivity.class);
                        break;


                    case ECYCLE://上门回收：已安装回收应用则直接打开，否则进入下载页
                        // getLaunchIntentForPackage returns null when that package is not
                        // installed or has no launchable activity, which is what sends the user to
                        // the download page.
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.recycling");
                        if (intent != null) {
                            // The launched intent belongs to another app's task, so NEW_TASK
                            // starts it in its own task rather than on top of this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            startActivity(DownLoadRecycleActivity.class);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private ImageView iv_title_img;

    /*查询纸皮(FP)商品列表，非空时进入商品列表页*/
    private void getGoodList() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", "");
        params.put("recycleSpecCode", "FP");
        HttpSecondUtil.post(AppConstants.CHECK_ORDER, params, new BaseFragment.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The data field is parsed as an ordered map of group name to item list, so groups
                // keep the server's order; a LinkedHashMap TypeToken is used so the cast below
                // holds.
                Map<String, ArrayList<GoodChild>> map = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<LinkedHashMap<String, ArrayList<GoodChild>>>() {
                });
                // A null result (missing or unparsable data) and an empty map both end in the
                // toast, and no screen is opened.
                if (map != null && map.size() > 0) {
                    OrderListBean bean = new OrderListBean();
                    bean.map = (LinkedHashMap<String, ArrayList<GoodChild>>) map;
                    SelfGoodListActivity.start(mContext, bean);
                } else {
                    showToast("获取商品列表为空");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it (false), because the fragment manager attaches
        // the returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_work, container, false);
        copyResume();

        // These fields must be bound here, before onActivityCreated, because initMenuType and the
        // banner sizing read them there.
        menu_daily_view = (MenuView) contentView.findViewById(R.id.menu_daily_view);
        menu_person_view = (MenuView) contentView.findViewById(R.id.menu_person_view);
        menu_recycle_view = (MenuView) contentView.findViewById(R.id.menu_recycle_view);
        menuXjView = (MenuView) contentView.findViewById(R.id.menu_xj_view);

        iv_title_img = (ImageView) contentView.findViewById(R.id.iv_title_img);

        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the MenuView fields are already bound; calling it earlier
        // would throw on null views.
        initMenuType();
        iv_title_img.setAdjustViewBounds(true);
        // The banner height is capped at a quarter of the screen height; for example, a 1920 px
        // screen gives at most 480 px, and FIT_XY stretches the image into those bounds.
        iv_title_img.setMaxHeight(ScreenUtils.getScreenHeight(mContext) / 4);
        iv_title_img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The database manager is passed only when menu permissions are enabled in the config, and
        // only to the daily, personal and recycling grids.
        if (BaseConfig.isNeedMenuPermission) {
            menu_daily_view.setDbManager(CnBaseApplication.mDbManager);
            menu_person_view.setDbManager(CnBaseApplication.mDbManager);
            menu_recycle_view.setDbManager(CnBaseApplication.mDbManager);
        }
    }

    private void initMenuType() {

        List<MenuInfo> dailyMenuInfoList = new ArrayList<>();

        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.QualityInspection, R.mipmap.ic_menu_2));
        // This entry is also kept in the menu field, so later count updates change the instance
        // the grid already shows.
        menu = new MenuInfo(MenuTypeEnum.WorkOrderProcess, R.mipmap.ic_menu_3);
        dailyMenuInfoList.add(menu);
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.WorkDayOrderProcess, R.mipmap.ic_menu_4));
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.PointManager, R.mipmap.ic_menu_1));
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.THROWMANAGER, R.mipmap.ic_menu_check_exit_task));
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.SPOTMANAGER, R.mipmap.ic_menu_check_record_manager));
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.MACHINE, R.mipmap.ic_menu_check_task));
        dailyMenuInfoList.add(new MenuInfo(MenuTypeEnum.COLLECT, R.mipmap.garbage_collect));

        menu_daily_view.addAllMenu(dailyMenuInfoList);
        menu_daily_view.setOnMenuItemClickListener(mMenuItemClickListener);

        //个人业务模块数据初始化：
        List<MenuInfo> personMenuInfoList = new ArrayList<>();

        personMenuInfoList.add(new MenuInfo(MenuTypeEnum.PPENCARD, R.mipmap.ic_menu_2));
        personMenuInfoList.add(new MenuInfo(MenuTypeEnum.EXCHANGE, R.mipmap.ic_menu_3));
        personMenuInfoList.add(new MenuInfo(MenuTypeEnum.SENDPACKET, R.mipmap.ic_menu_4));
        personMenuInfoList.add(new MenuInfo(MenuTypeEnum.RECORD, R.mipmap.ic_menu_check_record_manager));
        menu_person_view.addAllMenu(personMenuInfoList);
        menu_person_view.setOnMenuItemClickListener(mMenuItemClickListener);


        // The recycling grid has a single entry, and tapping it goes through the shared listener's
        // ECYCLE case.
        List<MenuInfo> recyclemenuInfoList = new ArrayList<>();
        recyclemenuInfoList.add(new MenuInfo(MenuTypeEnum.ECYCLE, R.mipmap.ic_menu_2));
        menu_recycle_view.addAllMenu(recyclemenuInfoList);

        menu_recycle_view.setOnMenuItemClickListener(mMenuItemClickListener);


        List<MenuInfo> menuXjInfoList = new ArrayList<MenuInfo>();
        menuXjInfoList.add(new MenuInfo(MenuTypeEnum.Xj, R.mipmap.ic_menu_check_task));
        menuXjView.addAllMenu(menuXjInfoList);
        menuXjView.setOnMenuItemClickListener(mXjMenuItemClickListener);
    }

    @Override
    public void copyResume() {

    }

    /**
     * The count arrives as the raw data string from the work-sheet count reply. Before
     * initMenuType has run, menu is null and the call is skipped.
     */
    public void setMenuCount(String jsonObj) {
        if (menu != null) {
            // Integer.valueOf accepts only a decimal integer string such as "5"; anything else,
            // including an empty string, throws NumberFormatException.
            menu.setNum(Integer.valueOf(jsonObj));

            // The grid is told to redraw so the new badge number on the WorkOrderProcess item
            // shows.
            menu_daily_view.notifyDataSetChanged();
        }
    }
}
