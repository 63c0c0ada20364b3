/*
 * Lists the goods chosen for exchange, one row each with a 1-based index, name, price rule and
 * quantity, plus buttons to delete the row or change its quantity. initData stores each row's
 * position as the view tag, and the shared click listeners read it back to find the item. Removing
 * an item or changing a quantity runs the optional callback set by setRemoveListener, so an owner
 * can recompute totals.
 */
package com.valdanix.app.main.personservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.valdanix.app.main.personservice.bean.ExchangeGoodsInfo;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.widget.dialog.base.OnDialogClickListener;

import java.util.List;

public class ExchangeGoodsListAdapter extends CnBaseAdapter<ExchangeGoodsInfo, ExchangeGoodsViewHolder> {
    /**
     * Asks for confirmation before deleting; the item is captured when the dialog opens, so the
     * confirmed removal targets that object rather than whatever sits at the position later. The
     * dialog shows position + 1, so tag 0 asks about row 1.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            final ExchangeGoodsInfo exchangeGoodsInfo = getItem(position);
            CnDialogFactory.createSimpleDialog(mContext, "您确定要删除第" + (position + 1) + "条数据", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String editText) {
                    super.onConfirmClick(editText);
                    removeData(exchangeGoodsInfo);
                }
            });
        }
    };

    //减数量
    private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            ExchangeGoodsInfo exchangeGoodsInfo = getItem(position);
            // The quantity stays at least 1: at 1 the click does nothing and the callback does not
            // run.
            if (exchangeGoodsInfo.number > 1) {
                exchangeGoodsInfo.number--;
                notifyDataSetChanged();
                if (mRemoveListener != null) {
                    mRemoveListener.run();
                }
            }
        }
    };

    //加数量
    private View.OnClickListener mOnAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            ExchangeGoodsInfo exchangeGoodsInfo = getItem(position);
            // No upper bound is applied here.
            exchangeGoodsInfo.number++;
            notifyDataSetChanged();
            if (mRemoveListener != null) {
                mRemoveListener.run();
            }
        }
    };
    private Runnable mRemoveListener;

    public ExchangeGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_exchange_goods_list_item;
    }

    @Override
    public ExchangeGoodsViewHolder getViewHolder(View view) {
        return new ExchangeGoodsViewHolder(view);
    }

    @Override
    public List<ExchangeGoodsInfo> getData() {
        return super.getData();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData(int i, ExchangeGoodsViewHolder vh) {
        final ExchangeGoodsInfo exchangeGoodsInfo = getItem(i);
        vh.tv_index.setText(String.valueOf(i + 1));
        vh.tv_resource_name.setText(exchangeGoodsInfo.name);
        // For a singleScore of 2 the rule reads "2元(200.0积分)".
        vh.tv_rule.setText(exchangeGoodsInfo.singleScore + "元(" + (exchangeGoodsInfo.singleScore * 100.0) + "积分)");
        vh.tv_num.setText(String.valueOf(exchangeGoodsInfo.number));

        vh.tv_delete.setTag(i);
        vh.tv_delete.setOnClickListener(mOnClickListener);

        vh.tv_delete_view.setTag(i);
        vh.tv_delete_view.setOnClickListener(mOnDeleteClickListener);

        vh.tv_add_view.setTag(i);
        vh.tv_add_view.setOnClickListener(mOnAddClickListener);

    }

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public void setRemoveListener(Runnable addCallback) {
        this.mRemoveListener = addCallback;
    }

    /**
     * The callback runs after the base removal, so it sees the list without the item.
     */
    @Override
    public void removeData(ExchangeGoodsInfo exchangeGoodsInfo) {
        super.removeData(exchangeGoodsInfo);
        if (mRemoveListener != null) {
            mRemoveListener.run();
        }
    }
}
