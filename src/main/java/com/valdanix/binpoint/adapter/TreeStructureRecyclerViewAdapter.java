/*
 * Shows a list of SelectedPeopleModel entries as rows of names and reports a tap on a name to an
 * optional listener, giving the row position. The adapter keeps the list that was passed in rather
 * than a copy, so changes the caller makes appear once the adapter is notified.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;

import java.util.ArrayList;

//人员树的Adapter
public class TreeStructureRecyclerViewAdapter extends RecyclerView.Adapter<TreeStructureRecyclerViewAdapter.TreeHolder> {
    private OnTreeClickListenner mOnTreeClickListenner = null;
    private Context mContext;
    /**
     * This is the same list object the caller passed in. getItemCount and onBindViewHolder both
     * read it directly.
     */
    private ArrayList<SelectedPeopleModel> mData;

    public TreeStructureRecyclerViewAdapter(Context context, ArrayList<SelectedPeopleModel> data) {
        mContext = context;
        mData=data;

    }

    @Override
    public TreeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tree_recyclerview, parent, false);
        return new TreeHolder(view);
    }

    @Override
    public void onBindViewHolder(TreeHolder holder, final int position) {
        holder.currName.setText(mData.get(position).getName());
        // The click handler is attached only if a listener was already set when this row is bound.
        // Rows bound earlier stay unclickable until they are bound again.
        if (mOnTreeClickListenner != null) {
            holder.currName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured when the row was bound.
                    mOnTreeClickListenner.onItemClickListenner(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Call this before the rows are bound, or their names will not respond to taps.
     */
    public void setOnTreeClickListenner(OnTreeClickListenner onTreeClickListenner) {
        mOnTreeClickListenner = onTreeClickListenner;
    }

    public interface OnTreeClickListenner {
        void onItemClickListenner(int position);
    }

    class TreeHolder extends RecyclerView.ViewHolder {
        TextView currName;

        public TreeHolder(View itemView) {
            super(itemView);
            // currName is the name TextView with id treeCurname in the item_tree_recyclerview row
            // layout.
            currName= (TextView) itemView.findViewById(R.id.treeCurname);
        }
    }

}
