/*
 * Binds each ScanSignListBean to a row of adapter_scan_signin_list, showing a numbered time
 * string, the point name and the point type.
 */
package com.valdanix.app.main.dailywork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.bean.ScanSignListBean;
import com.valdanix.app.ng.R;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;

import java.util.List;

public class ScanSigninListAdapter extends BaseRecyclerViewAdapter<ScanSignListBean> {

    public ScanSigninListAdapter(Context context, List<ScanSignListBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.adapter_scan_signin_list, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ScanSignListBean signListBean = dataList.get(position);
        TextView tvDate = RecyclerViewHolder.get(holder.itemView, R.id.tv_date);
        TextView tvName = RecyclerViewHolder.get(holder.itemView, R.id.tv_name);
        TextView tvCode = RecyclerViewHolder.get(holder.itemView, R.id.tv_code);
        // Position is zero-based, so the first row reads "1." followed by the time string. A null
        // time string would appear as "null", because Java string concatenation prints it that
        // way.
        tvDate.setText((position + 1) + "." + signListBean.getTimeStr());
        // TextUtils.isEmpty is true for both null and "", so either case shows an empty name. The
        // point type on the next line is handled the same way.
        tvName.setText(TextUtils.isEmpty(signListBean.getPointName()) ? "" : signListBean.getPointName());
        tvCode.setText(TextUtils.isEmpty(signListBean.getPointType()) ? "" : signListBean.getPointType());
    }
}
