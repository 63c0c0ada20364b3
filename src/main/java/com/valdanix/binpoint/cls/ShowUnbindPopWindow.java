/*
 * Centered popup listing devices with a tick icon per row, letting the user pick several and
 * submit them for unbinding. The constructor copies each device into a new DeviceModel, so
 * toggling here never changes the caller's models. Tapping a row flips its isSelected flag and
 * redraws the list, and the submit button sends the ids of the ticked devices to the doUnbind
 * listener before closing.
 */
package com.valdanix.binpoint.cls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.DeviceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示解绑的对话框
 */
public class ShowUnbindPopWindow extends CenterPopupView {
    /**
     * 数据
     */
    private ArrayList<DeviceModel> data = new ArrayList<>();
    private TextView unBindTv;
    private MaxHeightListView showLv;
    private Context mContext;
    private GoodsUnbindLVAdapter mAdapter;

    public void setDoUnbindListener(ShowUnbindPopWindow.doUnbind doUnbind) {
        mDoUnbind = doUnbind;
    }

    private doUnbind mDoUnbind;

    public ShowUnbindPopWindow(@NonNull Context context, ArrayList<DeviceModel> data) {
        super(context);
        this.data.clear();
        for (DeviceModel deviceModel : data
        ) {
            this.data.add(new DeviceModel(deviceModel.code, deviceModel.id, deviceModel.name, false));
        }
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_device_unbind_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unBindTv = findViewById(R.id.view_good_unbind_pop_submit);
        showLv = findViewById(R.id.view_good_unbind_pop_lv);
        mAdapter = new GoodsUnbindLVAdapter();
        showLv.setFixItemCount(5);
        showLv.setAdapter(mAdapter);
        showLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //切换isSelected的状态
                data.get(position).isSelected = !data.get(position).isSelected;
                // Redraws so the tapped row's icon matches its flipped flag.
                mAdapter.notifyDataSetChanged();
            }
        });

        unBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one object holding only the id for each ticked device, e.g. two ticked
                // devices give a two-element array.
                JSONArray jsonArray = new JSONArray();
                for (DeviceModel deviceModel : data) {
                    if (deviceModel.isSelected) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", deviceModel.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                if (mDoUnbind != null) {

                    // An empty string rather than an empty JSON array is sent when nothing is
                    // ticked, so the listener must handle that case; the popup closes either way.
                    mDoUnbind.onUnbind(jsonArray.length() == 0 ? "" : jsonArray.toString());
                }
                dismiss();
            }
        });
    }

    public interface doUnbind {
        void onUnbind(String goodsJson);
    }

    /**
     * Reads the shared data list directly, so item clicks and the submit button see the same flags
     * it draws.
     */
    class GoodsUnbindLVAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row, and the icon shows the ticked or unticked image from
            // isSelected.
            DeviceModel deviceModel = data.get(position);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_unbind_lv, null);
            TextView nameTv = view.findViewById(R.id.item_goods_unbind_name);
            ImageView statusIv = view.findViewById(R.id.item_goods_unbind_status);

            nameTv.setText(deviceModel.code + "  " + deviceModel.name);
            if (deviceModel.isSelected) {
                statusIv.setImageResource(R.mipmap.c_icon_selected);
            } else {
                statusIv.setImageResource(R.mipmap.c_icon_unselected);
            }

            return view;
        }
    }
}
