/*
 * Binds exchange records to RecyclerView rows: onCreateViewHolder inflates the row layout and
 * onBindViewHolder fills the name, amount, goods and time views from the record at the same
 * position in dataList.
 */
package com.valdanix.app.main.personservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.personservice.bean.ExchangeRecord;
import com.valdanix.app.ng.R;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;

import java.util.List;

public class ExchangeRecordsAdapter extends BaseRecyclerViewAdapter<ExchangeRecord> {

    public ExchangeRecordsAdapter(Context ctx, List<ExchangeRecord> l) {
        super(ctx, l);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_exchange_record_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ExchangeRecord mExchangeRecord = dataList.get(position);

        // tv_name and tv_time ids come from the com.valdanix.vb resource class, the others from
        // the app's R.
        TextView tv_name = RecyclerViewHolder.get(holder.itemView, com.valdanix.vb.R.id.tv_name);
        tv_name.setText(mExchangeRecord.userName);

        TextView tv_money = RecyclerViewHolder.get(holder.itemView, R.id.tv_money);
        // An orderAmount of 12.5 shows as "12.5元".
        tv_money.setText(mExchangeRecord.orderAmount + "元");

        TextView tv_goods = RecyclerViewHolder.get(holder.itemView, R.id.tv_goods);
        tv_goods.setText(mExchangeRecord.goods);

        TextView tv_time = RecyclerViewHolder.get(holder.itemView, com.valdanix.vb.R.id.tv_time);
        tv_time.setText(mExchangeRecord.createTime);
    }

}
