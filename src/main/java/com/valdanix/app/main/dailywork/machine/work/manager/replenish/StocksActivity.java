/*
 * Shows the current device's stock as a grid of shelf slots and opens the replenish screen for a
 * tapped slot. onCreate binds the views, sets up the adapter on a placeholder 8-column grid, and
 * then requests the stock list using the stored device id and token. Each response replaces the
 * grid's layout manager with one whose column count is the largest columnNo, and swaps in the new
 * data. A DeviceRefreshEvent repeats the same request, and the action bar's right button opens the
 * replenishment record list.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.eventbus.DeviceRefreshEvent;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.adapter.StockAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Stock;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.divider.DividerGridItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class StocksActivity extends CnBaseActivity {

    /**
     * Returning true opts into the base activity's EventBus handling, which onReceiveEvent needs
     * in order to be called.
     */
    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_stocks;
    }

    @BindView(R.id.rv_stock)
    RecyclerView mRvStock;

    private StockAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initRv, because initRv uses mRvStock.
        ButterKnife.bind(this);

        initRv();
        getGoods();
    }

    private void initRv() {
        mAdapter = new StockAdapter(mContext, null);
        mAdapter.setOnItemClickListener((BaseAdapter.OnItemClickListener<Stock>) (data, position) ->
                ReplenishActivity.start(mContext, data));

        mRvStock.addItemDecoration(new DividerGridItemDecoration(mContext, R.drawable.divider_common_recyclerview));
        // Eight columns only hold until the first response arrives and sets the real count.
        mRvStock.setLayoutManager(new GridLayoutManager(mContext, 8));
        mRvStock.setAdapter(mAdapter);
    }

    private void getGoods() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", SharePreferUtil.getDeviceId(mContext));
        params.put("token", SharePreferUtil.getToken(mContext));
        HttpSecondUtil.post(AppConstants.GET_STOCK_GOODS, params, new MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject respose) {
                List<Stock> list = JsonUtils.fromJson(respose.optString("data"), new TypeToken<List<Stock>>(){});
                // The layout manager is rebuilt on each response so the columns follow the data:
                // stocks with columnNo 1 to 5 give a 5-column grid.
                mRvStock.setLayoutManager(new GridLayoutManager(mContext, getMaxColumn(list)));
                mAdapter.replaceData(list);
            }
        });
    }

    /**
     * Returns the highest columnNo in the list, starting from 1 because GridLayoutManager rejects
     * a span count below 1. A null or empty list, or one whose columnNo values are all 0, yields
     * 1.
     */
    private int getMaxColumn(List<Stock> list) {
        int max = 1;
        if (list != null && list.size() > 0){
            for (Stock item : list){
                if (item.columnNo > max){
                    max = item.columnNo;
                }
            }
        }
        return max;
    }

    @Override
    protected void initActionBar(CnActionBar bar) {
        // The title reads "shelves" and the right button reads "replenishment records".
        bar.setTitle("货架");
        bar.setRightText("补货记录");
        bar.setListener(new DefaultActionBarListener(){
            @Override
            public void clickRight(View v) {
                startActivity(ReplenishRecordActivity.class);
            }
        });
    }


    /**
     * Reloads the stock list whenever a DeviceRefreshEvent is posted.
     */
    @Subscribe
    public void onReceiveEvent(DeviceRefreshEvent event){
        getGoods();
    }
}
