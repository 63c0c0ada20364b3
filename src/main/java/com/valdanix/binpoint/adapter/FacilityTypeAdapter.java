/*
 * Shows facility types as a list of single text rows, with each entry whose isSelected flag is set
 * drawn in the main blue and every other entry in black. The adapter holds the caller's list
 * itself, not a copy, so a caller can change the flags there and then notify the adapter to
 * recolor the rows. A tap on a name is reported by its list position through the onTVClick
 * callback.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.FacilityTypeModel;

import java.util.ArrayList;

public class FacilityTypeAdapter extends RecyclerView.Adapter<FacilityTypeAdapter.FTHolder> {

    private Context mContext;
    private ArrayList<FacilityTypeModel> data;
    private onTVClick mOnTVClick;

    public FacilityTypeAdapter(Context context, ArrayList<FacilityTypeModel> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public FTHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_facility_type_rv, parent, false);
        return new FTHolder(view);
    }

    @Override
    public void onBindViewHolder(FTHolder holder, final int position) {

        // The listener is attached only if a callback is already registered when the row binds, so
        // setOnTVClick must come before binding. The listener keeps the position from this bind,
        // so a row reports the index it had when it was last bound.
        if (mOnTVClick != null) {
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTVClick.onNameTvClick(position);
                }
            });
        }
        FacilityTypeModel typeModel = data.get(position);
        // Both branches set a color because holders are reused: a view last bound to a selected
        // entry would otherwise stay blue.
        if (typeModel.isSelected) {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.blueMainColor));
        } else {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.textBlack));

        }
        holder.mTextView.setText(typeModel.name);
    }

    public void setOnTVClick(onTVClick ootvClick) {
        mOnTVClick = ootvClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FTHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public FTHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_facility_type_name);
        }
    }

    public interface onTVClick {
        void onNameTvClick(int position);
    }
}
