/*
 * Backs a list of goods rows whose shown quantity the user raises with a plus icon and lowers with
 * a minus icon. The constructor keeps the incoming models in originalData and builds separate
 * copies in showData, so clicks change only the copies while originalData holds the starting
 * quantities used as the lower bound. Each click writes into showData and calls
 * notifyDataSetChanged, which redraws every row and recomputes icon visibility; callers read the
 * edited copies back through getModifyedData.
 */
package com.valdanix.binpoint.cls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.GoodsModel;

import java.util.ArrayList;

public class SelectedGoodLVAdapter extends BaseAdapter {
    /**
     * 原始数据
     */
    private ArrayList<GoodsModel> originalData = new ArrayList<>();
    /**
     * 展示的数据
     */
    private ArrayList<GoodsModel> showData = new ArrayList<>();
    private Context mContext;
    /**
     * Each copy gets quantity plus balanceStock as its last constructor argument, e.g. quantity 3
     * and balance 5 give 8.
     */
    public SelectedGoodLVAdapter(ArrayList<GoodsModel> data, Context context) {
        originalData.clear();
        originalData.addAll(data);

        showData.clear();
        for (GoodsModel goodsModel: data) {
            GoodsModel showGoods = new GoodsModel(goodsModel.balanceStock, goodsModel.goodsId, goodsModel.goodsName, goodsModel.positionId, goodsModel.quantity, goodsModel.storageType, goodsModel.quantity + goodsModel.balanceStock);
            showData.add(showGoods);
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return showData.size();
    }

    @Override
    public Object getItem(int position) {
        return showData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live showData list, not a copy, so it reflects every click made so far.
     */
    public ArrayList<GoodsModel> getModifyedData(){
        return showData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the listeners
        // below are always bound to the current position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_select_lv, null);
        TextView nameTv = view.findViewById(R.id.item_goods_lv_name_tv);
        ImageView refuceIv = view.findViewById(R.id.item_goods_lv_refuce_iv);
        ImageView addIv = view.findViewById(R.id.item_goods_lv_addiv);
        TextView showNumberTv = view.findViewById(R.id.item_goods_lv_number_tv);
        TextView leftNumTv = view.findViewById(R.id.item_goods_lv_num_left_tv);

        final GoodsModel originalGoods = originalData.get(position);
        final GoodsModel showGoods = showData.get(position);
        nameTv.setText(showGoods.goodsName);
        // Captured before the listeners are made; each click computes from this value, so one
        // click moves the count by exactly one before the redraw binds a fresh value.
        final int showNumerCount = showGoods.quantity;
        showNumberTv.setText(showGoods.quantity + "");
        leftNumTv.setText(showGoods.balanceStock + "");

        // Minus is hidden at or below the starting quantity, so the count never drops below what
        // originalData held, e.g. a start of 3 allows 3, 4 and up but not 2.
        if (showGoods.quantity <= originalGoods.quantity){//减号隐藏
            refuceIv.setVisibility(View.INVISIBLE);
        }else {
            refuceIv.setVisibility(View.VISIBLE);
        }

        // Plus is hidden once the count reaches maxShowNumber, so with a cap of 8 the count stops
        // at 8.
        if (showGoods.quantity >= showGoods.maxShowNumber){
            addIv.setVisibility(View.INVISIBLE);
        }else {
            addIv.setVisibility(View.VISIBLE);
        }

        refuceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showData.get(position).quantity  = showNumerCount - 1;
                notifyDataSetChanged();
            }
        });

        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showData.get(position).quantity  = showNumerCount + 1;
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
