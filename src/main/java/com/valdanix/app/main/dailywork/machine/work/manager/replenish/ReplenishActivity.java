/*
 * Shows every position of one lane from the Stock passed in the intent, as a five-column grid, and
 * lets the user mark empty positions for restocking. A tap toggles a position between empty (state
 * 0) and selected (state 1); state 2, already stocked, does not react. The action bar's right
 * button counts the selected positions and posts that count, with the stock id, device id and
 * token, to ADD_PRODUCT. On success it posts a DeviceRefreshEvent on EventBus and closes, so
 * listening screens can reload.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.eventbus.DeviceRefreshEvent;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Channel;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Stock;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.views.CnActionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 补货: 一条货道的各个位置 (已上架/空), 选中空位后补货.
 */
public class ReplenishActivity extends CnBaseActivity {

    private static final String EXTRA_STOCK = "stock";

    private Stock mStock;
    private List<Channel> mChannels;

    /**
     * Stock must be Serializable for this extra; onCreate reads it back under the same key.
     */
    public static void start(Context context, Stock stock) {
        context.startActivity(new Intent(context, ReplenishActivity.class).putExtra(EXTRA_STOCK, stock));
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_replenish;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("补货");
        actionBar.setRightText("补货");
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                replenish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStock = (Stock) getIntent().getSerializableExtra(EXTRA_STOCK);
        ((TextView) findViewById(R.id.tv_channel_info)).setText(mStock.getChannelInfo() + "  " + mStock.productName);
        ((TextView) findViewById(R.id.tv_stock_info)).setText(mStock.getStockInfo());
        // A null channel list means no product is bound to the lane. The grid then stays empty,
        // and replenish later finds zero selected.
        mChannels = mStock.getChannels();
        if (mChannels == null) {
            showToast("该货道未绑定商品");
            return;
        }
        ChannelAdapter adapter = new ChannelAdapter(mContext, mChannels);
        adapter.setOnItemClickListener((BaseAdapter.OnItemClickListener<Channel>) (data, position) -> {
            // Only states 0 and 1 flip into each other: 0 becomes 1, and a second tap turns it
            // back to 0. State 2 positions stay fixed.
            if (data.state != 2) {
                data.state = data.state == 0 ? 1 : 0;
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView rv = findViewById(R.id.rv_channel);
        rv.setLayoutManager(new GridLayoutManager(mContext, 5));
        rv.setAdapter(adapter);
    }

    private void replenish() {
        // Counts state 1 positions only, e.g. states 2, 1, 0, 1 give num 2. With no list or no
        // selection the request is never sent.
        int num = 0;
        if (mChannels != null) {
            for (Channel item : mChannels) {
                num += item.state == 1 ? 1 : 0;
            }
        }
        if (num == 0) {
            showToast("请选择补货位置");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", mStock.id);
        params.put("num", num);
        params.put("deviceId", SharePreferUtil.getDeviceId(mContext));
        params.put("token", SharePreferUtil.getToken(mContext));
        // Only success is handled here; errors and completion fall to MyRequestCallBack's
        // defaults.
        HttpSecondUtil.post(AppConstants.ADD_PRODUCT, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                showToast("补货成功");
                EventBus.getDefault().post(new DeviceRefreshEvent());
                finish();
            }
        });
    }

    /**
     * Grid adapter whose single item view is a TextView showing the position number and its state
     * word.
     */
    static class ChannelAdapter extends BaseAdapter<Channel, ChannelAdapter.ViewHolder> {

        ChannelAdapter(Context context, List<Channel> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getContentLayout() {
            return R.layout.device_name;
        }

        @Override
        protected ViewHolder getViewHolder(View v) {
            return new ViewHolder(v);
        }

        @Override
        protected void bindData(ViewHolder holder, Channel data, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(data.position + (data.state == 0 ? "\n空" : data.state == 1 ? "\n补货" : "\n有货"));
            // Colours follow state: light gray for empty, blue for selected, green for stocked.
            // Any value other than 0 or 1 is drawn as stocked.
            tv.setBackgroundColor(data.state == 0 ? Color.LTGRAY : data.state == 1 ? Color.rgb(0x2E, 0x8B, 0xE6) : Color.rgb(0x3C, 0xB3, 0x71));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
        }
    }
}
