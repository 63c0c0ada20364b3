/*
 * Reassigns the work order whose id arrives in the "IntentModel" extra to a nearby colleague. Once
 * the id is checked, location tracking starts, and each fix centres the map and starts a chain of
 * requests: first the nearest check point, then, from that request's success callback, the nearby
 * colleague list. The fix is kept in locationPoint, which both requests read. A colleague's change
 * action in the list, or a NearColleague event on the EventBus, opens a message dialog. Confirming
 * it posts the reassignment, and on success the page broadcasts a WorkOrderFinishedEvent with
 * index 1 and closes.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.NearColleagueAdapter;
import com.valdanix.app.ng.page.entity.CheckPoint;
import com.valdanix.app.ng.page.entity.NearColleague;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.app.ng.page.listener.OnNearColleagueChangeListener;
import com.valdanix.app.ng.page.select.SelectPeopleActivity;
import com.valdanix.baidu.MapConstants;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.AppUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 工单转派页面
 */
public class WorkOrderChangeActivity extends CnBaseActivity{
    /**
     * Read from the "IntentModel" extra. It is sent as "id" in the reassignment request and put
     * into the finished event.
     */
    private String orderId;

    /**
     * The id is passed through unchecked here; onCreate rejects a null or empty id by finishing
     * the page.
     */
    public static void startActivity(Context mContext, String orderId) {
        Intent intent = new Intent(mContext, WorkOrderChangeActivity.class);
        intent.putExtra("IntentModel", orderId);
        mContext.startActivity(intent);
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_order_change;
    }

    private MapView map_view;
    private ListView lv_near_colleague_list;

    private TextView tv_near_name;

    /**
     * Overwritten by each location fix. Both nearby queries and their retry handlers read it, so
     * they are only reached after at least one fix.
     */
    private LatLng locationPoint;
    private MapViewManager mapViewManager;
    BaiduLocationManager locationManager;
    private NearColleagueAdapter colleagueAdapter;

    /**
     * Starts null. A successful point query with an empty or null list resets it to null, but a
     * response without "positions" leaves it unchanged.
     */
    private CheckPoint checkPoint;     // 查询到的最近的点位数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单转派");

        orderId = getIntent().getStringExtra("IntentModel");
        // When this check fails, initView and initViewLayout are skipped, so no views are bound
        // and location tracking never starts.
        if (StringUtils.isEmptyWithNull(orderId)) {
            VorToast.showShort(mContext, "请传入工单Id");  // 若数据传入有误
            finish();
        } else {
            initView();
            initViewLayout();
        }
    }

    private void initView() {
        map_view = (MapView) findViewById(R.id.map_view);
        tv_near_name = (TextView) findViewById(R.id.tv_near_name);
        lv_near_colleague_list = (ListView) findViewById(R.id.lv_near_colleague_list);

        // Taps on this layout reach onSimpleClick with its resource id.
        setSimpleClick(R.id.ll_change_to_other_layout);
    }

    private void initViewLayout() {
        colleagueAdapter = new NearColleagueAdapter(mContext);
        lv_near_colleague_list.setAdapter(colleagueAdapter);
        // onCall asks for confirmation before dialling the colleague's phone; onChange goes
        // straight to the reassignment dialog.
        colleagueAdapter.setChangeListener(new OnNearColleagueChangeListener() {
            @Override
            public void onCall(final NearColleague info) {
                // 打电话给同事
                CnDialogFactory.createSimpleDialog(mContext, "确认打电话给" + info.getStaffName(), new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String des) {
                        super.onConfirmClick(des);
                        AppUtils.callPhone(mContext, info.getPhone());
                    }
                });
            }

            @Override
            public void onChange(final NearColleague info) {
                // 弹窗，输入工单进展信息，转派给该同事
                changeOrderToOther(info);
            }
        });

        mapViewManager = new MapViewManager(mContext,map_view);
        mapViewManager.removeAllMapWidget();    // 移除所有地图控件
        // 无法获取定位数据时，地图显示到默认中心区域
        mapViewManager.moveToCenterView(MapConstants.DefaultCenter);
        setActivityRunPeriodListenerListener(mapViewManager);

        locationManager = new BaiduLocationManager(mContext, 0);
        locationManager.setListener(new OnLocationBackListenerImpl() {
            @Override
            public void onSuccess(double lat, double lng, String address, BDLocation bdLocation) {
                // 监听发现定位信息
                mapViewManager.setLocationEnabled(true);
                // Every fix replaces the point and starts a new point query, which in turn reloads
                // the colleague list, so repeated fixes repeat the whole chain.
                locationPoint = new LatLng(lat, lng);
                // 将定位地点显示到地图上
                mapViewManager.setLocationPointData(3000f, 90f, locationPoint);
                // 移动地图至指定位置
                mapViewManager.moveToCenterView(locationPoint, -3, true);

                // 查询附近点位
                reqFindNearPoint();
            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    /**
     * @Description: 将工单转派给其它人
     */
    private void changeOrderToOther(final NearColleague info) {
        // The confirmed text becomes "progressInfo" in the reassignment request.
        CnDialogFactory.createCustomEditDialog(mContext, "转派至：" + info.getStaffName(),
                "确认转派", "我再想想", "请输入转达的话", 100, new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String des) {
                        // 请求网络API，将工单转派给other
                        reqChangeOrderProcessPerson(info, des);
                    }
                    @Override
                    public boolean onError(RuntimeException r) {
                        // A NullPointerException from the dialog is treated as missing input: the
                        // user gets a prompt and false is returned. Any other exception goes to
                        // the default handling.
                        if (r instanceof NullPointerException) {
                            VorToast.showShort(mContext, "请输入转达的话！");
                            return false;
                        } else {
                            return super.onError(r);
                        }
                    }
                });
    }

    @Override
    protected void onSimpleClick(View view, int resId) {
        super.onSimpleClick(view, resId);
        switch (resId) {
            case R.id.ll_change_to_other_layout:
                // 转派给其它人
                // 选择人
                SelectPeopleActivity.startActivity(mContext, SharePreferUtil.getUserId(mContext));
                break;
        }
    }


    /**
     * @Description: 初始化最近点位的展示布局
     */
    private void initCheckPointLayout(){
        // Null here means either that no point query has succeeded yet or that the latest one
        // returned an empty or null list.
        if (checkPoint == null){
            // 若查询结果点位为null，则表示未查询到附近站点信息
            tv_near_name.setText("未查到附近点位");
        }else {
            tv_near_name.setText(checkPoint.getName());
        }
    }


    /**
     * @Description:  清除地图图层，并遍历附近的同事
     */
    private void initNearColleagueInMap(){
        // 清除所有图层
        mapViewManager.clearAllView();
        for(NearColleague colleague : colleagueAdapter.getData()){
        }
    }

    @Override
    public boolean isUserEventBus() {
        // Tells the base class this page uses the EventBus; onReceiveEvent is the subscriber that
        // depends on it.
        return true;
    }


    @Subscribe
    public void onReceiveEvent(NearColleague info) {
        // Null events are ignored. Any other NearColleague opens the same reassignment dialog as
        // the list's change action.
        if(info != null){
            changeOrderToOther(info);
        }
    }


    /**
     * @Description: 请求网络API，转派工单
     */
    private void reqChangeOrderProcessPerson(NearColleague info, String des) {
        // Starts from the shared default parameters, while the two nearby queries build their own
        // map with "access_token".
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();

        params.put("id", orderId);
        params.put("transId", info.getId());        // 转派给Id(String)
        params.put("transName", info.getStaffName());       // 转派给人员名称
        params.put("progressInfo", des);    // 转派输入的话


        HttpSecondUtil.post(BaseConfig.CHANGE_ORDER_TO_OTHER_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                VorToast.showShort(mContext, "转派成功");
                // Index 1 is non-zero, so WorkOrderDetailActivity's subscriber finishes the detail
                // page for this order when it receives the event.
                EventBus.getDefault().post(new WorkOrderFinishedEvent(1, orderId));
                finish();
            }
        });
    }


    /**
     * @Description:  请求网络API，查询最近点位
     */
    private void reqFindNearPoint(){
        Map<String,Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("longitudeDone", locationPoint.longitude);
        params.put("latitudeDone", locationPoint.latitude);
        // Same range value as the colleague query. Only 20 rows are asked for because just the
        // first point is used.
        params.put("distance", 3);    // 查询范围
        params.put("page", 1);
        params.put("rows", 20);

        HttpSecondUtil.post(BaseConfig.SELECT_POINT_BY_POSITION_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // optJSONObject returns null when "data" is missing or not an object, and then the
                // positions are skipped. When "positions" is absent, checkPoint keeps its value
                // from the previous fix.
                JSONObject data = result.optJSONObject("data");
                // Whichever branch runs, every successful response still refreshes the point
                // layout and then requests the colleague list.
                if(data != null && data.has("positions")){
                    // optString hands Gson the JSON text of the "positions" value, which is parsed
                    // as a list of CheckPoint.
                    List<CheckPoint> checkPointList = new Gson().fromJson(data.optString("positions"),
                            new TypeToken<List<CheckPoint>>() {}.getType());
                    // A null or empty list clears checkPoint, so initCheckPointLayout shows the
                    // not-found text.
                    if(checkPointList != null && checkPointList.size() > 0){
                        // 只需要取第一条数据
                        checkPoint = checkPointList.get(0);
                    }else{
                        checkPoint = null;
                    }
                }
                // 加载UI布局
                initCheckPointLayout();
                // 请求网络API，加载附近同事的列表
                reqLoadNearColleagueList();
            }

            @Override
            public void onFailed(int code, String msg, String title) {
                super.onFailed(code, msg, title);
                // The retry re-sends the point query from the last stored locationPoint; it does
                // not wait for a new fix.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqFindNearPoint();
                    }
                }, "查询附近点位失败\n点击重新查询");
            }
        });
    }


    /**
     * @Description:  请求网络API，查询附近同事列表
     */
    private void reqLoadNearColleagueList(){
        Map<String,Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("latitudeDone", locationPoint.latitude);
        params.put("longitudeDone", locationPoint.longitude);
        params.put("distance", 3);    // 查询范围
        params.put("page", 1);
        // Up to 100 colleagues in one page, compared with 20 points in the point query.
        params.put("rows", 100);

        HttpSecondUtil.post(BaseConfig.LOAD_NEAR_COLLEAGUE_LIST_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // If "data" is missing, optString returns an empty string and Gson gives null,
                // which the check below guards against.
                List<NearColleague> colleagueList = new Gson().fromJson(result.optString("data"),
                        new TypeToken<List<NearColleague>>(){}.getType());
                // 去掉自己
                if(colleagueList != null) {
                    // List.remove drops only the first element equal to an instance built from the
                    // current user id, so this depends on how NearColleague.equals compares ids.
                    colleagueList.remove(new NearColleague(SharePreferUtil.getUserId(mContext)));
                }
                colleagueAdapter.addAllData(colleagueList);
                initNearColleagueInMap();
            }

            @Override
            public void onFailed(int errorId, String url, String msg, String title) {
                super.onFailed(errorId, url, msg, title);
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        // The retry restarts the whole chain from the point query, so a successful
                        // retry reloads both the point and the colleague list.
                        reqFindNearPoint();
                    }
                }, "查询附近同事失败\n点击重新查询");
            }
        });
    }
}
