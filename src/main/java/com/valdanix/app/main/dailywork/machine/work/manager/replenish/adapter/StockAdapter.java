/*
 * Binds each Stock to a shelf cell: product image, stock text and lane text, with the stock text
 * in red when hasStock reports none. The text comes from Stock's own getStockInfo and
 * getChannelInfo, so its format is set there.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Stock;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.List;

/**
 * 货架格子: 商品图, 库存 (现有/容量), 货道; 无货的格子标红.
 */
public class StockAdapter extends BaseAdapter<Stock, StockAdapter.ViewHolder> {

    public StockAdapter(Context context, List<Stock> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_replenish_lane;
    }

    @Override
    protected ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    protected void bindData(ViewHolder holder, Stock data, int position) {
        // Both branches set the image because holders are recycled. Without the placeholder, a
        // cell with no image id would keep the previous product's picture.
        if (StringUtils.isNotEmptyWithNull(data.productHeadImageId)) {
            BitmapUtils.display(holder.mIvGood, data.productHeadImageId, BitmapUtils.optionsFitXy);
        } else {
            holder.mIvGood.setImageResource(com.valdanix.vb.R.drawable.ic_icon_none);
        }
        holder.mTvStock.setText(data.getStockInfo());
        // The colour is set on every bind for the same reason, so a refilled cell turns back from
        // red to dark gray.
        holder.mTvStock.setTextColor(data.hasStock() ? Color.DKGRAY : Color.RED);
        holder.mTvChannel.setText(data.getChannelInfo());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGood;
        TextView mTvStock, mTvChannel;

        ViewHolder(View v) {
            super(v);
            mIvGood = v.findViewById(R.id.iv_stock_good);
            mTvStock = v.findViewById(R.id.tv_stock_info);
            mTvChannel = v.findViewById(R.id.tv_channel_info);
        }
    }
}
