/*
 * Shows the stock slots of one machine, whose id arrives in the "machineId" extra, as a ten-column
 * grid. onCreate checks the id, builds the grid and adapter, then requests the stock list. The
 * response replaces the adapter's data. Tapping a cell opens StockRecordListActivity with that
 * Stock and the machine id.
 */
package com.valdanix.app.ng.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.StockAdapter;
import com.valdanix.app.ng.page.entity.bag.Stock;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.vc.constants.BaseConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingBagCenterActivity extends CnBaseActivity {

    /*【顶部】*/
    private TextView tv_area;
    private TextView tv_machine;
    private RecyclerView recycler_view;
    private StockAdapter stockAdapter;

    /**
     * Holds the last parsed response; the same list is handed to the adapter.
     */
    private List<Stock> stockList;
    private String machineId;

    @Override
    public int getContentViewById() {
        return R.layout.activity_setting_bag_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("装袋中心");
        machineId = getIntent().getStringExtra("machineId");
        // A missing or empty id finishes the screen without building views or sending the request.
        if (StringUtils.isEmptyWithNull(machineId)) {
            VorToast.showShort(mContext, "数据异常");
            finish();
        } else {
            initView();
            initViewLayout();
            reqGetDeviceBagInfo();
        }
    }

    private void initView() {
        /*【顶部】*/
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_machine = (TextView) findViewById(R.id.tv_machine);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initViewLayout() {
        /*【顶部】*/
        stockAdapter = new StockAdapter(mContext);
        // Ten cells per row; for example, 25 stocks fill two full rows and five cells of a third.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 10));
        recycler_view.setAdapter(stockAdapter);
        stockAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<Stock>() {
            @Override
            public void onClick(int position, Stock t) {
                // The Stock is read from the adapter by position and passed as an intent extra,
                // which requires its class to be Serializable or Parcelable.
                Stock stock = stockAdapter.getData(position);
                startActivity(new Intent(mContext, StockRecordListActivity.class).putExtra("model", stock).putExtra("machineId", machineId));
            }
        });
    }

    /**
     * 获取某个设备的装袋情况
     */
    private void reqGetDeviceBagInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("machineId", machineId);
        params.put("tenantId", BaseConfig.TENANT_ID);
        // This uses HttpUtil with a plain map and a full address, unlike the other screens, so
        // the tenant id is added by hand.
        HttpUtil.post(BaseConstants.SERVER + "/cloud/ljfl/api/np/v1/machine/stock.smvc", params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                String data = json.optString("data");
                // The data field is parsed with Gson as an array of Stock, and the result replaces
                // the adapter contents.
                stockList = new Gson().fromJson(data, new TypeToken<List<Stock>>() {
                }.getType());
                // A new ten-column layout manager replaces the one set in initViewLayout on every
                // successful load.
                recycler_view.setLayoutManager(new GridLayoutManager(mContext, 10));
                stockAdapter.replaceData(stockList);
            }

            @Override
            public void onFailed(int code, String error) {
                // This override does not call super; it only shows the error text as a toast and
                // offers no retry.
                showToast(error);
            }
        });
    }
}
