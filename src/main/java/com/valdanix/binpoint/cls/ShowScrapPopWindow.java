/*
 * Popup for choosing how many units of each goods line to scrap and entering a reason. The
 * constructor builds two parallel lists: showData copies start at quantity 0 and originalData
 * copies keep the available quantity, in the same index order the inner adapter relies on. The
 * plus and minus icons move each showData quantity between 0 and the original value, and the
 * submit button turns every nonzero choice into a JSON array passed with the trimmed reason to the
 * onDimissScarp listener.
 */
package com.valdanix.binpoint.cls;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.GoodsModel;
import com.valdanix.binpoint.utils.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报废的PopWindow
 */
public class ShowScrapPopWindow extends CenterPopupView {

    private MaxHeightListView showGoodsLv;
    private TextView submut;
    private GoodsScarpLVAdapter mAdapter;
    private LOG mLOG = new LOG("ShowScrapPopWindow");
    private ArrayList<GoodsModel> showData = new ArrayList<>();
    private ArrayList<GoodsModel> originalData = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    private onDimissScarp mOnDimissScarp;
    private EditText contentEd;

    /**
     * Both lists hold fresh GoodsModel copies, so edits here never touch the caller's models.
     */
    public ShowScrapPopWindow(@NonNull Context context, ArrayList<GoodsModel> data, Activity activity) {
        super(context);
        showData.clear();
        originalData.clear();
        for (GoodsModel gm :data) {
            GoodsModel showGm = new GoodsModel(gm.id, gm.goodsId, gm.positionId, gm.goodsName, 0);
            GoodsModel originalGm = new GoodsModel(gm.id, gm.goodsId, gm.positionId, gm.goodsName, gm.quantity);

            showData.add(showGm);
            originalData.add(originalGm);
        }
        mActivity = activity;
        mContext = context;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_goods_scarp_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        submut = findViewById(R.id.view_goods_scarp_pop_submit);
        submut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only lines with a nonzero count are sent, as one object per line holding id and
                // quantity.
                JSONArray jsonArray = new JSONArray();
                for (GoodsModel g: showData) {
                    if (g.quantity != 0){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", g.id);
                            jsonObject.put("quantity", g.quantity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                // Validation runs only when a listener is set: an empty selection or a blank
                // reason shows a toast and returns without dismissing so the user can correct it;
                // with no listener the popup just closes.
                if (mOnDimissScarp != null){
                    if (jsonArray.length() == 0){
                        Toast.makeText(mContext, "未选中报废对象", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String contentStr = contentEd.getText().toString().trim();
                    if (TextUtils.isEmpty(contentStr)){
                        Toast.makeText(mContext, "请输入报废原因", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mOnDimissScarp.ongoodsScarp(jsonArray.toString(), contentStr);
                }
                dismiss();
            }
        });
        // Found after the submit listener is attached, which still works because the listener
        // reads contentEd only when clicked.
        contentEd = findViewById(R.id.view_goods_scarp_pop_ed);
        showGoodsLv = findViewById(R.id.view_goods_scarp_pop_lv);
        mAdapter = new GoodsScarpLVAdapter();
        showGoodsLv.setFixItemCount(3);
        showGoodsLv.setAdapter(mAdapter);
    }

    public void setOnDimissScarpListener(onDimissScarp onDimissScarpListener) {
        mOnDimissScarp = onDimissScarpListener;
    }

    public interface onDimissScarp{
        void ongoodsScarp(String goodsJson, String scarpContent);
    }

    @Override
    protected int getMaxHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels - 150;
    }

    /**
     * Reads showData and originalData by the same position, so both lists must keep the same
     * length and order.
     */
    class GoodsScarpLVAdapter extends BaseAdapter{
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_scarp_lv, null);
            final TextView nameTv = view.findViewById(R.id.item_goods_scarp_lv_name_tv);
            ImageView refuceIv = view.findViewById(R.id.item_goods_scarp_lv_refuce_iv);
            final TextView numTv = view.findViewById(R.id.item_goods_scarp_lv_number_tv);
            ImageView addIv = view.findViewById(R.id.item_goods_scarp_lv_addiv);
            final TextView leftTv = view.findViewById(R.id.item_goods_scarp_lv_left);

            final GoodsModel showModel = showData.get(position);
            final GoodsModel originalModel = originalData.get(position);

            // Remaining count is available minus chosen, e.g. an original of 5 with 2 chosen shows
            // 3.
            leftTv.setText((originalModel.quantity - showModel.quantity) + "");
            nameTv.setText(showModel.goodsName);
            numTv.setText(showModel.quantity + "");
            // Minus hides at 0 and plus hides at the original quantity, which keeps each chosen
            // count within 0 to the original.
            if (showModel.quantity == 0){
                refuceIv.setVisibility(View.INVISIBLE);
            }else {
                refuceIv.setVisibility(View.VISIBLE);
            }
            if (showModel.quantity == originalModel.quantity){
                addIv.setVisibility(View.INVISIBLE);
            }else {
                addIv.setVisibility(View.VISIBLE);
            }

            refuceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click changes the count by one from the model bound to this row, and
                    // notifyDataSetChanged redraws all rows so the icons and remaining count
                    // refresh.
                    showData.get(position).quantity = showModel.quantity - 1;
                    notifyDataSetChanged();
                }
            });
            addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showData.get(position).quantity = showModel.quantity + 1;
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
}
