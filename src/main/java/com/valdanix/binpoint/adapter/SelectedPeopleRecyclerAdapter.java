/*
 * Shows the chosen people as rounded name chips, with a fill color that ColorGenerator.MATERIAL
 * gives for each name. The adapter holds the caller's list directly. When a callback has been
 * registered, a tap on a chip reports its position through OnRecyclerViewlongClickListenner.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.cls.ColorGenerator;
import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;

import java.util.ArrayList;

public class SelectedPeopleRecyclerAdapter extends RecyclerView.Adapter<SelectedPeopleRecyclerAdapter.RecyclerViewHolder> {
    public ArrayList<SelectedPeopleModel> data;
    public Context mContext;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    /**
     * Despite its name, this callback is wired to an ordinary click in onBindViewHolder, not to a
     * long press.
     */
    private OnRecyclerViewlongClickListenner longClicklistenner = null;

    public SelectedPeopleRecyclerAdapter(Context Context, ArrayList<SelectedPeopleModel> recyclerViewData) {
        mContext = Context;
        data = recyclerViewData;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sp_recyclerview, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        String name = data.get(position).getName();
        // A new GradientDrawable is built on every bind and colored from the name, so the color
        // follows the person rather than the row.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(mColorGenerator.getColor(name));
        // A radius of 100 pixels rounds the ends fully on any chip up to 200 pixels tall, which
        // gives it a pill shape.
        gd.setCornerRadius(100);
        holder.mTextView.setBackgroundDrawable(gd);
        holder.mTextView.setText(name);
        if (longClicklistenner != null) {
            // The listener is set only if a callback exists at bind time and keeps this bind's
            // position, which is the index passed to onItemlongClick.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClicklistenner.onItemlongClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.selected_name);
        }
    }

    public void setonItemLongClickListenner(OnRecyclerViewlongClickListenner listenner) {
        longClicklistenner = listenner;
    }


    public interface OnRecyclerViewlongClickListenner {
        void onItemlongClick(View v, int position);
    }

}
