/*
 * Shows stock counts as coloured circles, with the colour chosen by each entry's rubbish type. The
 * constructor reads all rubbish types from the app database once into a map keyed by id. initView
 * then looks up each stock's type in that map, so types stored after construction are not seen.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.app.ng.page.entity.bag.Stock;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

public class StockAdapter extends CnBaseRecycleAdapter<Stock, StockAdapter.MyViewHolder> {
    private Map<String, RubbishType> rubbishTypeMap = new HashMap<>();

    public StockAdapter(Context ctx) {
        super(ctx);

        // A database error is only printed and leaves the map empty, so every nonzero row then
        // gets the blue circle.
        try {
            List<RubbishType> list = MyApplication.mDbManager.selector(RubbishType.class).findAll();
            if (list != null && list.size() > 0) {
                for (RubbishType rubbishType : list) {
                    rubbishTypeMap.put(rubbishType.id, rubbishType);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemId() {
        return R.layout.item_stock;
    }

    @Override
    public MyViewHolder getViewHolder(RecyclerViewHolder holder) {
        return new MyViewHolder(holder);
    }

    @Override
    public void initView(MyViewHolder holder, int position) {
        Stock stock = getData(position);
        // A zero count overrides the text just set: the number is blanked and the circle turned
        // grey.
        holder.tv.setText(String.valueOf(stock.num));
        if (stock.num == 0) {
            holder.tv.setText("");
            holder.tv.setBackgroundResource(R.drawable.circle_shadow_grey);
        } else {
            // A type found in the map picks green for code CY and yellow for code QT, and any
            // other code leaves the background as it was. An id with no entry in the map gets
            // blue.
            RubbishType rubbishType = rubbishTypeMap.get(stock.rubbishTypeId);
            if (rubbishType != null) {
                if ("CY".equals(rubbishType.code)) {
                    holder.tv.setBackgroundResource(R.drawable.circle_shadow_green);
                } else if ("QT".equals(rubbishType.code)) {
                    holder.tv.setBackgroundResource(R.drawable.circle_shadow_yellow);
                }
            } else
                holder.tv.setBackgroundResource(R.drawable.circle_shadow_blue);
        }
    }

    class MyViewHolder {
        TextView tv;

        public MyViewHolder(RecyclerViewHolder holder) {
            tv = (TextView) StockAdapter.this.getViewByViewHolder(holder, R.id.item_tv);
        }
    }
}
