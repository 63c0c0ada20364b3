/*
 * Lists nearby checkpoints, each row holding a name and one action button whose label, background
 * and enabled state follow the point's isCheck value. One shared listener handles clicks: it
 * recovers the row position from the button tag and forwards that checkpoint to the host's
 * operation listener, if one is set.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.listener.NearCheckPointOperationListener;
import com.valdanix.base.activity.CnBaseAdapter;

public class NearCheckPointAdapter extends CnBaseAdapter<DayCheckPoint,NearCheckPointAdapter.NearCheckPointViewHolder>{

    private NearCheckPointOperationListener operationListener;

    public void setOperationListener(NearCheckPointOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public NearCheckPointAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_near_check_point_item;
    }

    @Override
    public NearCheckPointViewHolder getViewHolder(View convertView) {
        return new NearCheckPointViewHolder(convertView);
    }

    @Override
    public void initData(int position, NearCheckPointViewHolder vh) {

        DayCheckPoint checkPoint = getItem(position);

        vh.tv_check_point_name.setText(checkPoint.getPositionName());
        // An isCheck of 0 selects the first label and the green background; any other value
        // selects the second label and the grey background.
        vh.tv_check.setText(checkPoint.getIsCheck() == 0 ? "巡检" : "已完成");
        vh.tv_check.setBackgroundResource(checkPoint.getIsCheck() == 0 ? R.drawable.shape_solid_green_50 : R.drawable.shape_solid_gray_50);

        vh.tv_check.setTag(position);
        vh.tv_check.setOnClickListener(clickListener);
        // Disabled views do not deliver clicks, so checked rows never reach the listener. This is
        // set on every bind because a recycled view may still carry the previous row's state.
        vh.tv_check.setEnabled(checkPoint.getIsCheck() == 0);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The position comes from the tag written in initData, so it matches the row currently
            // bound to this view.
            int position = (int) v.getTag();

            if (operationListener != null){
                operationListener.onCheck(getItem(position));
            }
        }
    };

    class NearCheckPointViewHolder{

        TextView tv_check_point_name,tv_check;

        NearCheckPointViewHolder(View view){

            tv_check_point_name = (TextView) view.findViewById(R.id.tv_check_point_name);
            tv_check = (TextView) view.findViewById(R.id.tv_check);
        }
    }
}
