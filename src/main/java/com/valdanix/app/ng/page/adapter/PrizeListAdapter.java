/*
 * Shows a list of prize records, one row per PrizeInfo, using the adapter_prize_list_item layout.
 * The base adapter is given that layout id, a holder that finds the row's four text views, and a
 * bind step that fills them from the item at each position. The status text comes from
 * PrizeStatusEnum rather than the raw number.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.PrizeInfo;
import com.valdanix.app.ng.page.entity.PrizeStatusEnum;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;

public class PrizeListAdapter extends CnBaseRecycleAdapter<PrizeInfo, PrizeListAdapter.PrizeListViewHolder> {

    public PrizeListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getItemId() {
        return R.layout.adapter_prize_list_item;
    }

    @Override
    public PrizeListViewHolder getViewHolder(RecyclerViewHolder holder) {
        return new PrizeListViewHolder(holder);
    }

    @Override
    public void initView(PrizeListViewHolder viewHolder, int position) {
        PrizeInfo info = getData(position);
        viewHolder.tvName.setText(info.name);
        viewHolder.tvArea.setText(info.area);
        viewHolder.tvTime.setText(info.time);
        // The status is turned into its decimal string and looked up in PrizeStatusEnum; a status
        // of 1 gives ING's label, while an unknown value such as 5 falls back to All's label.
        viewHolder.tvStatus.setText(PrizeStatusEnum.getEnumByKeyString(String.valueOf(info.status)).getValue());
    }

    class PrizeListViewHolder {

        TextView tvName;
        TextView tvArea;
        TextView tvTime;
        TextView tvStatus;

        /**
         * Finds the four views by id once, when the holder is built, so initView only sets their
         * text.
         */
        PrizeListViewHolder(RecyclerViewHolder holder) {
            tvName = (TextView) getViewByViewHolder(holder, R.id.tv_name);
            tvArea = (TextView) getViewByViewHolder(holder, R.id.tv_area);
            tvTime = (TextView) getViewByViewHolder(holder, R.id.tv_time);
            tvStatus = (TextView) getViewByViewHolder(holder, R.id.tv_status);
        }

    }

}
