/*
 * Lists points that still need something bound to them, one card per NeedPointModel, showing a
 * picture, name, address and a type label. The numeric positionType picks the label's color, a
 * type icon and the text of the bind button. Taps on the picture and on the bind button are passed
 * back by position through the onNeedPointClick callback, which is the only way this adapter
 * reports user actions. The adapter reads the caller's list directly, so changes to that list show
 * after the usual notify calls.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.NeedPointModel;

import java.util.ArrayList;

public class NeedPointLRVAdapter extends RecyclerView.Adapter<NeedPointLRVAdapter.NPLRVHolder> {

    private Context mContext;
    private ArrayList<NeedPointModel> sourceData;

    /**
     * Set through setOnNeedPointClickListener. It is read at bind time, so it must be set before
     * rows bind or those rows get no click handling.
     */
    private onNeedPointClick mOnNeedPointClick;

    public NeedPointLRVAdapter(ArrayList<NeedPointModel> sourceData, Context context) {
        this.sourceData = sourceData;
        this.mContext = context;
    }

    @Override
    public NPLRVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_need_point_lrv, viewGroup, false);
        return new NPLRVHolder(v);
    }

    @Override
    public void onBindViewHolder(NPLRVHolder nplrvHolder, final int position) {
        NeedPointModel model = sourceData.get(position);
        // Both listeners are created only when a callback exists. Each keeps the position from
        // this bind, so the index passed back is the row's index as of its last bind.
        if (mOnNeedPointClick != null) {
            nplrvHolder.picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnNeedPointClick.onPicClick(position);
                }
            });
            nplrvHolder.goBindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnNeedPointClick.onGoBindClick(position);
                }
            });
        }

        nplrvHolder.typeTv.setText(model.positionName);
        // Types 1 and 10 get the same button text and differ only in color and icon, while type 2
        // gets its own text. Any other value leaves the label color, icon and button text as they
        // were set by whatever this reused holder showed before.
        switch (model.positionType) {
            case 1:
                    nplrvHolder.typeTv.setTextColor(mContext.getResources().getColor(R.color.facColor));
                    nplrvHolder.typeIv.setImageResource(R.mipmap.c_icon_smart_type);
                    nplrvHolder.goBindTv.setText("绑定设备");
                break;
            case 2:
                    nplrvHolder.typeTv.setTextColor(mContext.getResources().getColor(R.color.goodsColor));
                    nplrvHolder.typeIv.setImageResource(R.mipmap.c_icon_unsmart_type);
                    nplrvHolder.goBindTv.setText("绑定物资");
                break;
            case 10:
                    nplrvHolder.typeTv.setTextColor(mContext.getResources().getColor(R.color.mixColor));
                    nplrvHolder.typeIv.setImageResource(R.mipmap.c_icon_mix_type);
                    nplrvHolder.goBindTv.setText("绑定设备");
                break;
            default:
                break;
        }
        nplrvHolder.locationTv.setText(model.address);
        nplrvHolder.nameTv.setText(model.name);
        // Glide loads the image URL into the picture view and shows the default picture if the
        // load fails.
        Glide.with(mContext)
                .load(model.getImageviewUrl())
                .error(R.mipmap.default_pic)
                .into(nplrvHolder.picIv);
    }

    @Override
    public int getItemCount() {
        return sourceData.size();
    }

    public void setOnNeedPointClickListener(onNeedPointClick onneedPointClick) {
        mOnNeedPointClick = onneedPointClick;
    }

    class NPLRVHolder extends RecyclerView.ViewHolder {

        ImageView picIv;
        TextView typeTv;
        TextView nameTv;
        TextView locationTv;
        ImageView typeIv;
        TextView goBindTv;

        public NPLRVHolder(View itemView) {
            super(itemView);

            picIv = (ImageView) itemView.findViewById(R.id.item_need_point_pic);
            typeIv = (ImageView) itemView.findViewById(R.id.item_need_point_type_iv);
            typeTv = (TextView) itemView.findViewById(R.id.item_need_point_type);
            nameTv = (TextView) itemView.findViewById(R.id.item_need_point_name);
            locationTv = (TextView) itemView.findViewById(R.id.item_need_point_location);
            goBindTv = (TextView) itemView.findViewById(R.id.item_need_point_bind);
        }
    }

    public interface onNeedPointClick {
        void onPicClick(int position);

        void onGoBindClick(int position);

    }
}
