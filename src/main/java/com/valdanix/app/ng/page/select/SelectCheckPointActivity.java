/*
 * Lets the user pick a check point near a given location. startActivity passes a LatLng in the
 * intent, and onCreate reads it back and requests the first page of nearby points. The
 * pull-to-refresh list then loads further pages of 20. Paging state in currentPageNo and
 * hasNextPageNo changes only on a successful response. Tapping a row posts the chosen CheckPoint
 * on the default EventBus and closes the screen, so the caller gets the result through an EventBus
 * subscriber rather than an activity result.
 */
package com.valdanix.app.ng.page.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.SelectNearCheckPointAdapter;
import com.valdanix.app.ng.page.entity.CheckPoint;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SelectCheckPointActivity extends CnBaseActivity {

    private LatLng latLng; // 当前点位信息

    private PullLoadMoreRecyclerView recycle_view_list;
    private SelectNearCheckPointAdapter deviceAdapter;
    /**
     * The last page that loaded successfully; load-more requests currentPageNo + 1.
     */
    private int currentPageNo; // 当前页码
    /**
     * Starts false, so a load-more before the first response only shows the "no more" toast.
     */
    private boolean hasNextPageNo = false; // 是否还有下一页数据

    public static void startActivity(final Context mContext, LatLng latLng) {
        // A null location shows a toast and does not open the screen; the value travels as a
        // Parcelable extra under "IntentModel", which onCreate reads back.
        if (null != latLng) {
            Intent intent = new Intent(mContext, SelectCheckPointActivity.class);
            intent.putExtra("IntentModel", latLng);
            mContext.startActivity(intent);
        } else {
            VorToast.showShort(mContext, "请传入点位信息!");
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_check_point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActionBar.setTitle("选择问题位置");

        latLng = getIntent().getParcelableExtra("IntentModel");
        // A missing extra finishes the screen at once, because reqLoadNearCheckPointList reads
        // latLng's coordinates.
        if (null == latLng) {
            VorToast.showShort(mContext, "数据异常，请传入点位!");
            finish();
        } else {
            initView();
            initViewLayout();
            reqLoadNearCheckPointList(true, true);
        }
    }

    private void initView() {
        recycle_view_list = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_view_list);
    }

    private void initViewLayout() {
        deviceAdapter = new SelectNearCheckPointAdapter(mContext);
        // The adapter gets the same location that the request is centred on.
        deviceAdapter.setLocationPoint(latLng);
        recycle_view_list.setLinearLayout();
        recycle_view_list.setAdapter(deviceAdapter);
        recycle_view_list.setIsLoadMore(true);
        recycle_view_list.setIsRefresh(true);
        recycle_view_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A pull-refresh starts again at page 1, without the progress dialog.
                reqLoadNearCheckPointList(true, false);
            }

            @Override
            public void onLoadMore() {
                // A further page is requested only when the last page came back full; otherwise
                // the pull state is ended here, since no request will end it in onFinished.
                if (hasNextPageNo) {
                    reqLoadNearCheckPointList(false, false);
                } else {
                    VorToast.showShort(mContext, "没有更多数据了！");
                    recycle_view_list.setPullLoadMoreCompleted();
                }
            }
        });
        deviceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<CheckPoint>() {
            @Override
            public void onClick(int position, CheckPoint data) {
                // 发eventBus 通知
                EventBus.getDefault().post(data);
                // Closing right after posting means one selection is delivered per visit.
                finish();
            }
        });
    }


    /**
     * 请求获取附近问题点位
     *
     * @param isRefresh       刷新加载
     * @param showProgressDia 是否显示刷新弹框
     */
    private void reqLoadNearCheckPointList(final boolean isRefresh, boolean showProgressDia) {
        // A refresh asks for page 1; after page 2 has loaded, a load-more asks for page 3.
        int pageNo = isRefresh ? 1 : currentPageNo + 1;
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("longitudeDone", latLng.longitude);
        params.put("latitudeDone", latLng.latitude);
        params.put("distance", 50000000);
        params.put("page", pageNo);
        // This page size must match the size check in onSuccess that sets hasNextPageNo.
        params.put("rows", 20);

        // This captures the page that was actually requested, so the callback records that page
        // and not whatever currentPageNo is by then.
        final int finalPageNo = pageNo;
        HttpSecondUtil.post(BaseConfig.SELECT_POINT_BY_POSITION_URL, params, new MyRequestCallBack(showProgressDia, showProgressDia) {
            @Override
            public void onSuccess(JSONObject ret) {
                super.onSuccess(ret);
                // The page number advances only on success, so a failed load-more asks for the
                // same page again.
                SelectCheckPointActivity.this.currentPageNo = finalPageNo;
                List<CheckPoint> checkPointList = null;
                JSONObject data = ret.optJSONObject("data");
                // A response without data or positions leaves the list null, and hasNextPageNo
                // then becomes false.
                if (data != null && data.has("positions")) {
                    checkPointList = new Gson().fromJson(data.optString("positions"), new TypeToken<List<CheckPoint>>() {
                    }.getType());
                }
                // A refresh replaces the rows with page 1; a load-more appends to the rows already
                // shown.
                if (isRefresh) {
                    deviceAdapter.clearData();
                }
                deviceAdapter.addAllData(checkPointList);
                // 20 rows means there may be more pages, while 13 or null means none. A final page
                // of exactly 20 leads to one more request, which comes back short and then sets
                // this to false.
                hasNextPageNo = null != checkPointList && checkPointList.size() == 20;
                // The empty-state view depends on the total rows held by the adapter, not on this
                // page alone.
                recycle_view_list.showNoDataView(deviceAdapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);//设置暂无数据提示
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the refresh or load-more indicator once the request has ended.
                recycle_view_list.setPullLoadMoreCompleted();
            }
        });
    }

}
