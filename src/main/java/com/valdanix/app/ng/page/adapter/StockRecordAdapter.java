/*
 * Shows stock records as a numbered recycler list and runs an optional callback after every add or
 * removal made through this adapter. Records flagged as new codes show a delete icon that removes
 * their row, while other records hide the icon. Query methods let a caller test whether any
 * new-code record exists, collect those records, or check whether a bag code is already listed.
 * Each override calls the base class before the callback, so the callback runs after the base
 * change returns.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.bag.StockRecord;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;

import java.util.ArrayList;
import java.util.List;

public class StockRecordAdapter extends CnBaseRecycleAdapter<StockRecord, StockRecordAdapter.MyViewHolder> {
    /**
     * Hook run after each add or remove override. When it is null, the data changes but nothing
     * else is notified.
     */
    private Runnable dataChangedRun;

    public StockRecordAdapter(Context ctx, Runnable dataChangedRun) {
        super(ctx);
        this.dataChangedRun = dataChangedRun;
    }

    /**
     * Linear scan that returns false for an empty list.
     */
    public boolean hasNewCode() {
        for (StockRecord record : dataList) {
            if (record.isNewCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list in display order, so changing the result does not change the adapter's
     * data.
     */
    public List<StockRecord> getNewCodeList() {
        List<StockRecord> list = new ArrayList<>();
        for (StockRecord record : dataList) {
            if (record.isNewCode) {
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Matches any listed record by bag code, whatever its new-code flag. The match is exact and
     * case-sensitive, and a null or empty code returns false without scanning.
     */
    public boolean hasNewCode(String code) {
        if (StringUtils.isNotEmptyWithNull(code)) {
            for (StockRecord record : dataList) {
                if (code.equals(record.rubbishBagCode)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int getItemId() {
        return R.layout.item_stockrecord;
    }

    @Override
    public MyViewHolder getViewHolder(RecyclerViewHolder viewHolder) {
        return new MyViewHolder(viewHolder);
    }

    @Override
    public void addData(StockRecord stockRecord) {
        super.addData(stockRecord);
        if (dataChangedRun != null) {
            dataChangedRun.run();
        }
    }

    @Override
    public void removeData(int position) {
        super.removeData(position);
        if (dataChangedRun != null) {
            dataChangedRun.run();
        }
    }

    @Override
    public void removeData(StockRecord stockRecord) {
        super.removeData(stockRecord);
        if (dataChangedRun != null) {
            dataChangedRun.run();
        }
    }

    @Override
    public void initView(MyViewHolder holder, final int position) {
        StockRecord stock = getData(position);
        // Row numbers are one-based, so position 0 shows "1.".
        holder.num.setText(String.valueOf(position + 1) + ".");
        holder.type.setText(stock.rubbishTypeName);
        // Empty text is set explicitly so a recycled row does not keep a previous record's code.
        if (StringUtils.isNotEmpty(stock.rubbishBagCode)) {
            holder.id.setText(stock.rubbishBagCode);
        } else {
            holder.id.setText("");
        }

        // The delete icon is visible only for new-code records. Otherwise it is GONE and takes no
        // space.
        ViewMeasureUtils.initViewVisibilityWithGone(holder.iv, stock.isNewCode);
        // Removes the row at the position captured when it was bound. The call goes through this
        // class's removeData override, so the change callback also runs.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeData(position);
            }
        });
    }


    /**
     * Looks up the row's child views once through the base adapter's lookup and keeps them for
     * later binds.
     */
    class MyViewHolder {
        LinearLayout view;
        TextView num;
        TextView type;
        TextView id;
        ImageView iv;

        MyViewHolder(RecyclerViewHolder holder) {
            view = (LinearLayout) getViewByViewHolder(holder, R.id.item_view);
            num = (TextView) getViewByViewHolder(holder, R.id.item_num);
            type = (TextView) getViewByViewHolder(holder, R.id.item_type);
            id = (TextView) getViewByViewHolder(holder, R.id.item_id);
            iv = (ImageView) getViewByViewHolder(holder, R.id.item_iv);
        }
    }
}
