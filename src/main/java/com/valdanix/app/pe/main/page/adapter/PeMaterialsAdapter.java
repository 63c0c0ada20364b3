/*
 * Binds each materials row to an editable quantity with minus and plus buttons, reusing the goods
 * row layout. The chosen count is kept per material in a map keyed by record id. Typing goes
 * through a text watcher cached per list position. The buttons step the count and call
 * notifyDataSetChanged so initData rewrites the field. A balance stock of -1 means no limit;
 * otherwise the count is clamped between zero and the balance, cast to int where it is stored or
 * shown.
 */
package com.valdanix.app.pe.main.page.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.entity.MaterialsInfo;
import com.valdanix.app.pe.main.page.entity.MaterialsSelectedInfo;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.widget.dialog.listener.CnInputNumberListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 物料
 */

public class PeMaterialsAdapter extends CnBaseAdapter<MaterialsInfo, PeMaterialsAdapter.PeMaterialsViewHolder> {
    /**
     * 选择的
     */
    private Map<String, MaterialsSelectedInfo> selectedInfoMap = new HashMap<>();
    /**
     * input textWatcher
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TextWatcher> mTextWatcherMap = new HashMap<>();

    public PeMaterialsAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * 设置选择
     */
    public void setSelectedInfoMap(Map<String, MaterialsSelectedInfo> selectedInfoMap) {
        // The map is kept by reference, so counts changed here are visible to whoever passed it
        // in.
        this.selectedInfoMap = selectedInfoMap;
    }

    /**
     * 获取选中的
     */
    public Map<String, MaterialsSelectedInfo> getSelectedInfoMap() {
        // Returns the live map, which may hold count-0 entries for rows that were edited or
        // clicked.
        return selectedInfoMap;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_pe_goods_item;
    }

    @Override
    public PeMaterialsViewHolder getViewHolder(View convertView) {
        return new PeMaterialsViewHolder(convertView);
    }

    @Override
    public void initData(final int position, PeMaterialsViewHolder holder) {
        MaterialsInfo info = getItem(position);
        holder.tvGoodsName.setText(info.getName());
        for (Integer pos : mTextWatcherMap.keySet()) {
            // Every cached watcher is detached from this possibly recycled field before setText.
            // Otherwise the watcher of the row the view showed earlier would write this row's text
            // into that row's count.
            holder.etInputCount.removeTextChangedListener(mTextWatcherMap.get(pos));
        }
        //处理已选择的
        if (selectedInfoMap != null && selectedInfoMap.containsKey(info.getRecordId())) {
            MaterialsSelectedInfo goodsSelectedInfo = selectedInfoMap.get(info.getRecordId());
            // Rows without a saved entry, or with a null map, show 0.
            holder.etInputCount.setText(String.valueOf(goodsSelectedInfo.getCount()));
        } else {
            holder.etInputCount.setText("0");
        }

        // One watcher per position is built once and reused. At change time it fetches the item
        // again by its own stored position.
        if (!mTextWatcherMap.containsKey(position)) {
            CnInputNumberListener changeListener = new CnInputNumberListener(position) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    String countStr = s.toString();
                    MaterialsInfo goodsInfo = getItem(this.position);
                    MaterialsSelectedInfo selectedInfo = null;
                    // The first text change on a row creates its entry with count 0.
                    if (selectedInfoMap.containsKey(goodsInfo.getRecordId())) {
                        selectedInfo = selectedInfoMap.get(goodsInfo.getRecordId());
                    } else {
                        selectedInfo = new MaterialsSelectedInfo(0, goodsInfo);
                        selectedInfoMap.put(goodsInfo.getRecordId(), selectedInfo);
                    }
                    // An empty field stores 0.
                    if (StringUtils.isEmptyWithNull(countStr)) {
                        selectedInfo.setCount(0);
                    } else {
                        // Text Integer.valueOf cannot parse, such as a lone minus sign or a value
                        // beyond int range, is ignored and the last count is kept.
                        int count;
                        try {
                            count = Integer.valueOf(countStr);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // A negative parsed value such as "-2" is stored as 0.
                        if (count < 0) {
                            selectedInfo.setCount(0);
                        } else {
                            // -1 keeps the typed value. Otherwise values above the balance are
                            // capped: with balance 8, typing "20" stores 8.
                            if (goodsInfo.getBalanceStock() == -1) {
                                selectedInfo.setCount(count);
                            } else {
                                //不能大于库存
                                if (count > goodsInfo.getBalanceStock()) {
                                    selectedInfo.setCount((int) goodsInfo.getBalanceStock());
                                } else {
                                    selectedInfo.setCount(count);
                                }
                            }
                        }
                    }
                }
            };
            mTextWatcherMap.put(position, changeListener);
        }
        // The watcher is attached after the saved count has been written, so that write does not
        // trigger it.
        holder.etInputCount.addTextChangedListener(mTextWatcherMap.get(position));

        // Both buttons share clickListener, which reads the row position from these tags.
        holder.tvMinus.setTag(position);
        holder.tvPlus.setTag(position);
        holder.tvMinus.setOnClickListener(clickListener);
        holder.tvPlus.setOnClickListener(clickListener);

        //库存显示, -1 表示无限制
        holder.tvInventory.setText("库存\n" + (info.getBalanceStock()==-1?"无限制":(int)info.getBalanceStock()));
    }

    /**
     * ViewHolder
     */
    class PeMaterialsViewHolder {
        /**
         * 物料名字
         */
        TextView tvGoodsName;
        /**
         * 减
         */
        TextView tvMinus;
        /**
         * 领取数量
         */
        EditText etInputCount;
        /**
         * 加
         */
        TextView tvPlus;
        /**
         * 库存
         */
        TextView tvInventory;

        PeMaterialsViewHolder(View view) {
            tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvMinus = (TextView) view.findViewById(R.id.tv_minus);
            etInputCount = (EditText) view.findViewById(R.id.et_input_count);
            tvPlus = (TextView) view.findViewById(R.id.tv_plus);
            tvInventory = (TextView) view.findViewById(R.id.tv_inventory);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Looks up the item by the tagged position and creates a count-0 entry if the row has
            // none yet.
            int position = (int) view.getTag();
            MaterialsInfo goodsInfo = getItem(position);
            MaterialsSelectedInfo selectedInfo = null;
            if (selectedInfoMap.containsKey(goodsInfo.getRecordId())) {
                selectedInfo = selectedInfoMap.get(goodsInfo.getRecordId());
            } else {
                selectedInfo = new MaterialsSelectedInfo(0, goodsInfo);
                selectedInfoMap.put(goodsInfo.getRecordId(), selectedInfo);
            }
            if (view.getId() == R.id.tv_minus) {
                // -
                if ((selectedInfo.getCount()-1)>=0) {
                    selectedInfo.setCount(selectedInfo.getCount() - 1);
                    // notifyDataSetChanged makes initData show the new count with the watcher
                    // detached.
                    notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.tv_plus) {
                // +
                if ((selectedInfo.getCount()+1)<=goodsInfo.getBalanceStock() || goodsInfo.getBalanceStock() == -1) {
                    // Runs only when count + 1 is within the balance, or the balance is -1. With
                    // balance 3 and count 3 the click has no effect.
                    selectedInfo.setCount(selectedInfo.getCount() + 1);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
