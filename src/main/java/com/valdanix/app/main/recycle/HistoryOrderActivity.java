/*
 * Paged list of the current user's past recycling orders, newest first. BaseListActivity drives
 * the loading: initListData, doRefresh and doLoaderMore all call getData. getData posts the
 * current page together with the user's id and name. It passes the parsed rows to doWhenLoadSucc,
 * or calls doWhenLoadFailed when the request fails. Tapping a row fetches that order's detail and
 * opens SelfOrderDetailActivity with it.
 */
package com.valdanix.app.main.recycle;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseListActivity;
import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.main.recycle.bean.HisDetail;
import com.valdanix.app.main.recycle.bean.HistoryOrder;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.BaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryOrderActivity extends BaseListActivity<HistoryOrder> {
    @Override
    protected void setUpAdapter() {
        mAdapter = new CommonAdapter<HistoryOrder>(mContext,R.layout.item_history_order,mDataList) {
            @Override
            protected void convert(ViewHolder holder, final HistoryOrder item, int position) {
                holder.setText(R.id.tv_order_no, item.orderNo);
                holder.setText(R.id.tv_recycle_good, item.staffObject);
                holder.setText(R.id.tv_pre_time, DateUtils.formatTimeByMillisecond(item.orderTime, DateUtils.dateFormatYMDHMS));
                // Both amounts are shown as received, with a 元 suffix and no number formatting.
                holder.setText(R.id.tv_price, item.initAmount + "元");
                holder.setText(R.id.tv_price_real, item.confirmAmount + "元");

                // The listener captures the final item, so each row requests the detail of the
                // order it displays.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail(item.id);
                    }
                });
            }
        };
    }

    @Override
    protected void initListData() {
        getData();
    }

    /**
     * Sends mPage as it stands, so the page requested depends on how the base class sets mPage
     * before each refresh or load-more call.
     */
    private void getData() {
        initProgress("查询中...");
        Map<String, Object> params = new HashMap<>();
        // Sorting by orderTime descending puts the newest orders on the first page.
        params.put("sort", "orderTime");
        params.put("order", "desc");
        params.put("page", mPage);
        params.put("rows", ROWS);
        params.put("tenantId", BaseConstants.TENANT_ID);
        params.put("userId", SharePreferUtil.getUserId(mContext));
        params.put("userName", SharePreferUtil.getUserName(mContext));
        HttpSecondUtil.post(AppConstants.GET_SELF_LIST, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();
                JSONObject data = result.optJSONObject("data");
                // A response without a data object hides the progress but reports neither success
                // nor failure to the list.
                if(data != null){
                    List<HistoryOrder> pList = JsonUtils.fromJson(data.optString("rows"), new TypeToken<List<HistoryOrder>>() {
                    });
                    doWhenLoadSucc(pList);
                }
            }

            // doWhenLoadFailed lets the base list reset its loading state, and the toast shows the
            // server's error text.
            @Override
            public void onFailed(int code, String error) {
                doWhenLoadFailed();
                showToast(error);
            }
        });

    }

    private void getDetail(String orderId) {
        initProgress("查询中...");
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpSecondUtil.post(AppConstants.GET_SELF_ORDER_DETAIL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();
                HisDetail bean = JsonUtils.fromJson(result.optString("data"), new TypeToken<HisDetail>() {
                });
                // The detail screen opens only when the data parses to a non-null HisDetail;
                // otherwise a toast appears.
                if(bean != null ){
                    SelfOrderDetailActivity.start(mContext, bean);
                }else{
                    showToast("获取详情为空");
                }

            }
        });
    }

    @Override
    protected void doRefresh() {
        getData();
    }

    @Override
    protected void doLoaderMore() {
        getData();
    }

    @Override
    protected boolean enableSwipeRefresh() {
        return true;
    }

    @Override
    protected boolean enableLoaderMore() {
        return true;
    }

    @Override
    protected String getToolbarTite() {
        return "历史订单";
    }
}
