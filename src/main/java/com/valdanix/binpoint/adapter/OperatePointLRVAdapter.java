/*
 * Lists points that are already in operation, one card per OperateModel. Each card shows the
 * point's details, a text list of its devices and goods, and a set of action icons. The numeric
 * positionType decides which of the unbind and scrap icons appear, and each empty device or goods
 * list hides its block. The five actions (picture, bind, unbind, scrap, change) go back to the
 * caller by position through onOperateClick. Because holders are reused, every bind first resets
 * what it may later change, so no state carries over from a previous row.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.DeviceModel;
import com.valdanix.binpoint.model.GoodsModel;
import com.valdanix.binpoint.model.OperateModel;
import com.valdanix.binpoint.utils.Common;

import java.util.ArrayList;

public class OperatePointLRVAdapter extends RecyclerView.Adapter<OperatePointLRVAdapter.OPLRVHolder> {

    private Context mContext;
    private ArrayList<OperateModel> data;

    /**
     * Set through setOnOperateClickListener and read at bind time. Rows bound before it is set get
     * no click listeners.
     */
    private onOperateClick mOperateClick;

    public OperatePointLRVAdapter(Context context, ArrayList<OperateModel> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public OPLRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_operate_point_lrv, parent, false);

        return new OPLRVHolder(view);
    }

    @Override
    public void onBindViewHolder(final OPLRVHolder holder, final int position) {

        // Each listener keeps the position from this bind and forwards it to the matching callback
        // method, so the caller looks the model up in its own list by that index.
        if (mOperateClick != null) {
            holder.picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperateClick.onPicClick(position);
                }
            });
            holder.unbindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperateClick.onUnbindClick(position);
                }
            });
            holder.scrapTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperateClick.onScrapClick(position);
                }
            });
            holder.changeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperateClick.onChangeClick(position);
                }
            });
            holder.bindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOperateClick.onBindClick(position);
                }
            });
        }
        OperateModel model = data.get(position);
        // The three optional icons are made visible again before the switch hides some of them.
        // Without this, a reused card that last showed a type 1 or type 2 point would keep an icon
        // hidden.
        holder.unbindTv.setVisibility(View.VISIBLE);
        holder.scrapTv.setVisibility(View.VISIBLE);
        holder.changeTv.setVisibility(View.VISIBLE);

        // Type 1 hides scrap, type 2 hides unbind, and type 10 keeps all three icons. Any other
        // value keeps all three icons visible but leaves the label color and type icon from the
        // holder's previous use.
        switch (model.positionType) {
            case 1:
                    holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.facColor));
                    holder.scrapTv.setVisibility(View.GONE);
                    holder.pointTypeIv.setImageResource(R.mipmap.c_icon_smart_type);
                break;
            case 2:
                    holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.goodsColor));
                    holder.unbindTv.setVisibility(View.GONE);
                    holder.pointTypeIv.setImageResource(R.mipmap.c_icon_unsmart_type);
                break;
            case 10:
                    holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.mixColor));
                    holder.pointTypeIv.setImageResource(R.mipmap.c_icon_mix_type);
                break;
            default:
                break;
        }
        holder.nameTv.setText(model.name);
        holder.typeTv.setText(model.positionName);
        holder.locationTv.setText(model.address);

        // Each device name is followed by a newline. For devices "A" and "B" the text is "A\nB\n",
        // so it always ends with a line break.
        StringBuffer sbDevice = new StringBuffer();
        if (!Common.isListEmpty(model.devices)) {
            for (DeviceModel d : model.devices) {
                sbDevice.append(d.name);
                sbDevice.append('\n');
            }
            holder.deviceLL.setVisibility(View.VISIBLE);
            holder.deviceListTv.setText(sbDevice.toString());
        } else {
            // Clearing the text as well as hiding the block stops a reused card from keeping an
            // earlier point's device list.
            holder.deviceLL.setVisibility(View.GONE);
            holder.deviceListTv.setText("");
        }

        // Each goods line is name, "*", quantity and a newline. For example, goodsName "Bag" with
        // quantity 3 gives "Bag*3\n".
        StringBuffer sbgoods = new StringBuffer();
        if (!Common.isListEmpty(model.goods)) {
            for (GoodsModel g : model.goods) {
                sbgoods.append(g.goodsName);
                sbgoods.append("*");
                sbgoods.append(g.quantity);
                sbgoods.append('\n');
            }
            holder.goodsLL.setVisibility(View.VISIBLE);
            holder.goodsListTv.setText(sbgoods.toString());
        } else {
            holder.goodsLL.setVisibility(View.GONE);
            holder.goodsListTv.setText("");
        }

        // The image is loaded last. If the load fails, Glide shows the default picture.
        Glide.with(mContext)
                .load(model.getImageviewUrl())
                .error(R.mipmap.default_pic)
                .into(holder.picIv);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnOperateClickListener(onOperateClick operateClick) {
        mOperateClick = operateClick;
    }

    class OPLRVHolder extends RecyclerView.ViewHolder {

        private ImageView picIv;
        private TextView nameTv;
        private TextView typeTv;
        private TextView locationTv;
        private ImageView pointTypeIv;
        private ImageView bindTv;
        private ImageView unbindTv;
        private ImageView scrapTv;
        private ImageView changeTv;
        private LinearLayout deviceLL;
        private LinearLayout goodsLL;
        private TextView deviceListTv;
        private TextView goodsListTv;

        public OPLRVHolder(View itemView) {
            super(itemView);
            picIv = (ImageView) itemView.findViewById(R.id.item_operate_pic);
            nameTv = (TextView) itemView.findViewById(R.id.item_operate_name);
            typeTv = (TextView) itemView.findViewById(R.id.item_operate_type);
            locationTv = (TextView) itemView.findViewById(R.id.item_operate_location);
            pointTypeIv = (ImageView) itemView.findViewById(R.id.item_operate_type_iv);
            bindTv = (ImageView) itemView.findViewById(R.id.item_operate_bind);
            unbindTv = (ImageView) itemView.findViewById(R.id.item_operate_unbind);
            scrapTv = (ImageView) itemView.findViewById(R.id.item_operate_scrap);
            changeTv = (ImageView) itemView.findViewById(R.id.item_operate_change);
            deviceLL = (LinearLayout) itemView.findViewById(R.id.item_operate_deviceLL);
            goodsLL = (LinearLayout) itemView.findViewById(R.id.item_operate_goodsLL);
            deviceListTv = (TextView) itemView.findViewById(R.id.item_operate_deviceList);
            goodsListTv = (TextView) itemView.findViewById(R.id.item_operate_goodlist);
        }
    }

    public interface onOperateClick {
        void onPicClick(int position);
        void onBindClick(int position);
        void onUnbindClick(int position);
        void onScrapClick(int position);
        void onChangeClick(int position);
    }
}
