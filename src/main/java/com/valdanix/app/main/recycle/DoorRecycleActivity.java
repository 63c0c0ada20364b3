/*
 * Entry screen for door-to-door recycling with two actions: create an order or view past orders.
 * Creating an order first posts a check request to the server. The data in the response is parsed
 * into an ordered map from group to goods. If the map is non-empty, it is wrapped in an
 * OrderListBean and passed to SelfGoodListActivity. The history action opens HistoryOrderActivity
 * directly.
 */
package com.valdanix.app.main.recycle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.main.recycle.bean.GoodChild;
import com.valdanix.app.main.recycle.bean.OrderListBean;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DoorRecycleActivity extends CnBaseActivity {


    @ViewInject(R.id.tv_create_order)
    TextView mTvCreateOrder;
    @ViewInject(R.id.historyOrder)
    TextView mHistoryOrder;

    @Override
    public int getContentViewById() {
        return R.layout.activity_door_recycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate; the annotated views and the click handler below
        // depend on it.
        ViewUtil.inject(this);


    }

    @Event({R.id.tv_create_order,R.id.historyOrder})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create_order:
                getGoodList();
                break;
            case R.id.historyOrder:
                startActivity(HistoryOrderActivity.class);
                break;
            default:
                break;
        }
    }

    private void getGoodList(){
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", "");
        params.put("recycleSpecCode", "FP");
        HttpSecondUtil.post(AppConstants.CHECK_ORDER, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();
                // A LinkedHashMap keeps the groups in the order they appear in the JSON.
                LinkedHashMap<String, ArrayList<GoodChild>> listMap = JsonUtils.fromJson(result.optString("data"),
                        new TypeToken<LinkedHashMap<String, ArrayList<GoodChild>>>() {});
                // A null or empty result shows a toast instead of opening the goods list.
                if(listMap != null && listMap.size() > 0){
                    OrderListBean bean = new OrderListBean();
                    bean.map = listMap;
                    SelfGoodListActivity.start(mContext, bean);
                }else{
                    showToast("获取商品列表为空");
                }
            }
        });
    }


}
