/*
 * Lists trash bins for selection. Each row shows name, code and type, with a status icon for
 * bound, selected or unselected. The adapter holds the caller's list and only reads each model's
 * selected flag. Changing that flag is left to the caller, which gets taps by position through
 * onLayoutClick and must notify the adapter to redraw. A bin that is already bound cannot be
 * picked: tapping it shows a short toast instead of calling back.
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
import android.widget.Toast;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.TrashModel;

import java.util.ArrayList;

public class TrashLRVAdapter extends RecyclerView.Adapter<TrashLRVAdapter.TLRVHolder> {

    private Context mContext;
    private ArrayList<TrashModel> data;
    private onLayoutClick mOnLayoutClick;

    public TrashLRVAdapter(Context context, ArrayList<TrashModel> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public TLRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trash_lrv, parent, false);
        return new TLRVHolder(view);
    }

    @Override
    public void onBindViewHolder(TLRVHolder holder, final int position) {
        // Declared final so the click listener below can check the model's bound state when the
        // tap happens.
        final TrashModel trashModel = data.get(position);
        if (mOnLayoutClick != null) {
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bound bins are stopped here, so the callback only ever receives positions of
                    // bins that were unbound at tap time.
                    if (trashModel.isBindinged()) {
                        Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        mOnLayoutClick.layoutClick(position);
                    }
                }
            });
        }

        holder.nameTv.setText(trashModel.name);
        holder.codeTv.setText(trashModel.code);
        holder.typeTv.setText(trashModel.trashTypeName);
        // The bound state is checked first, so a bound bin shows the disabled icon even if its
        // selected flag is set.
        if (trashModel.isBindinged()) {
            holder.statusIv.setImageResource(R.mipmap.c_icon_unenable);
        } else if (trashModel.selected) {
            holder.statusIv.setImageResource(R.mipmap.c_icon_selected);
        } else {
            holder.statusIv.setImageResource(R.mipmap.c_icon_unselected);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnLayoutClickListener(onLayoutClick onLayoutClickListener) {
        mOnLayoutClick = onLayoutClickListener;
    }

    class TLRVHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        ImageView statusIv;
        TextView nameTv;
        TextView codeTv;
        TextView typeTv;

        public TLRVHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.item_trash_ll);
            statusIv = (ImageView) itemView.findViewById(R.id.item_trash_selectedIv);
            nameTv = (TextView) itemView.findViewById(R.id.item_trash_name);
            codeTv = (TextView) itemView.findViewById(R.id.item_trash_code);
            typeTv = (TextView) itemView.findViewById(R.id.item_trash_type);
        }
    }

    /**
     * Receives the position of a tapped row whose bin is not bound.
     */
    public interface onLayoutClick {
        void layoutClick(int position);
    }
}
