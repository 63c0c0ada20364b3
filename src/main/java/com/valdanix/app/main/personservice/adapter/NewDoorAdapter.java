/*
 * Adapts a list of LouEntity.DataBean into name-only rows and reports taps to an optional listener
 * with the row's position and the whole list. The list reference is kept as given, and a null list
 * counts as zero rows.
 */
package com.valdanix.app.main.personservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.personservice.bean.LouEntity;
import com.valdanix.app.ng.R;

import java.util.List;

/**
 * 楼栋/单元/室 选择列表，每行显示名称，点击回调所在位置和列表
 */
public class NewDoorAdapter extends RecyclerView.Adapter<NewDoorAdapter.Holder> {
    private Context mContext;
    private List<LouEntity.DataBean> mList;
    private OnRecyclerItemClickListener mListener;

    public NewDoorAdapter(Context context, List<LouEntity.DataBean> list, Object tag) {
        mContext = context;
        mList = list;
    }

    /**
     * May be set or replaced after binding, because the click reads mListener when it fires.
     */
    public void setRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.adapter_new_door_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.tv_name.setText(mList.get(position).getName());
        // Every bind sets a new click listener, replacing the one from the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than captured, so it follows later
                    // inserts or removals; it can be RecyclerView.NO_POSITION while the row is
                    // being removed.
                    mListener.onItemClick(holder.getAdapterPosition(), mList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(com.valdanix.vb.R.id.tv_name);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(int position, List<LouEntity.DataBean> list);
    }
}
