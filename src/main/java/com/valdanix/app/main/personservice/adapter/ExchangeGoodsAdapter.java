/*
 * Shows exchangeable prizes as list rows, optionally narrowed to those whose name contains a
 * filter string. getCount rebuilds the filtered list data2 from the base adapter's data on every
 * call. getItem and initData index into data2, so row positions refer to the filtered list, not to
 * getData. setFilterString triggers a refresh, so the list view calls getCount again and data2 is
 * rebuilt for the new filter.
 */
package com.valdanix.app.main.personservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.valdanix.app.main.personservice.bean.Prize;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class ExchangeGoodsAdapter extends CnBaseAdapter<Prize, ExchangeViewHolder> {
    public List<Prize> data2 = new ArrayList<>();
    public org.xutils.image.ImageOptions optionsCenter = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER).setUseMemCache(true).setCrop(false).setIgnoreGif(false).build();

    private String filterString;

    public ExchangeGoodsAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        this.data2.clear();
        for (Prize prize : getData()) {
            if (StringUtils.isEmpty(filterString)) {
                this.data2.add(prize);
            } else {
                // Matching is a case-sensitive substring test, so every prize name must be
                // non-null once a filter is set.
                if (prize.name.contains(filterString)) {
                    this.data2.add(prize);
                }
            }
        }
        return this.data2.size();
    }


    /**
     * Valid only after getCount has filled data2 for the current filter; position is an index into
     * the filtered list.
     */
    @Override
    public Prize getItem(int position) {
        return this.data2.get(position);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_exchange_goods_item;
    }

    @Override
    public ExchangeViewHolder getViewHolder(View view) {
        return new ExchangeViewHolder(view);
    }

    @Override
    public void initData(int i, ExchangeViewHolder h) {
        //加载图片
        Prize prize = getItem(i);
        BitmapUtils.display(h.iv_prize, prize.headImageId, optionsCenter);
        //加载背景
        if (prize.isSelect) {
            h.mRelativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bgboard_orange));
        } else {
            h.mRelativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_bgboard_white_10));
        }

        h.tv_name.setText(prize.name);

        h.tv_score.setTextColor(Color.parseColor("#000000"));
        h.tv_name.setTextColor(Color.parseColor("#000000"));
        // With a price of 1.5 the text reads "1.5元(150.0)分": the second figure is the price times
        // 100 as a double.
        h.tv_score.setText(prize.price + "元(" + prize.price * 100.0 + ")分");

        // A maxStockCount of -1 shows the unlimited label; any other value is printed as the
        // number.
        h.tv_stock_info.setText("库存:" + (prize.maxStockCount == -1 ? "无限" : prize.maxStockCount));
    }

    /**
     * Counts selected prizes over the full data, ignoring the current filter.
     */
    public int getSelectCount() {
        int i = 0;
        for (Prize prize : getData()) {
            if (prize.isSelect) {
                i++;
            }
        }
        return i;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
        notifyDataSetChanged();
    }
}
