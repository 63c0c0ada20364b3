/*
 * Binds a list of day checkpoints to rows drawn as a vertical timeline. Each row has connector
 * lines, a status dot, the point name, and either a go-check button or a finish image. The base
 * adapter takes the layout and holder from this class and calls initData for each row. One shared
 * click listener reads the row position back from the button's tag and hands that checkpoint to
 * the operation listener the host has set.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.listener.DayOrderCheckPointOperationListener;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.ViewMeasureUtils;

public class DayOrderCheckPointAdapter extends CnBaseAdapter<DayCheckPoint,DayOrderCheckPointAdapter.DayOrderCheckPointViewHolder>{

    /**
     * May stay null, in which case clicks on the go-check button do nothing.
     */
    private DayOrderCheckPointOperationListener operationListener;

    public void setOperationListener(DayOrderCheckPointOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public DayOrderCheckPointAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_day_order_check_point_item;
    }

    @Override
    public DayOrderCheckPointViewHolder getViewHolder(View convertView) {
        return new DayOrderCheckPointViewHolder(convertView);
    }

    @Override
    public void initData(int position, DayOrderCheckPointViewHolder vh) {

        final DayCheckPoint checkPoint = getItem(position);

        // The top line's flag is false only for row 0, and the bottom line's flag only for the
        // last row. For example, with three points, rows 0 and 2 each get one false flag and row 1
        // gets none.
        ViewMeasureUtils.initViewVisibilityWithInvisible(vh.line_top,position != 0);
        ViewMeasureUtils.initViewVisibilityWithInvisible(vh.line_bottom,position != getCount() - 1);

        // An isCheck of 0 counts as unchecked here and in the lines below, and any other value,
        // not just 1, counts as checked.
        vh.view_status.setBackgroundResource(checkPoint.getIsCheck() == 0 ? R.drawable.circle_all_theme : R.drawable.circle_all_green);

        // The flag passed here is true for unchecked points; the text takes the colour of the dot on
        // the line above.
        ViewMeasureUtils.initTextViewColorResource(mContext,vh.tv_check_point_name,checkPoint.getIsCheck() == 0,R.color.theme_color,R.color.green);
        vh.tv_check_point_name.setText(checkPoint.getPositionName());

        // The two flags are complementary, so for any isCheck value exactly one of the button and
        // the finish image gets a true flag.
        ViewMeasureUtils.initViewVisibilityWithGone(vh.tv_go_check,checkPoint.getIsCheck() == 0);
        ViewMeasureUtils.initViewVisibilityWithGone(vh.iv_finish_img,checkPoint.getIsCheck() != 0);

        // Rows are recycled, so the tag is rewritten on every bind to match the row now shown; the
        // shared listener reads it back on click.
        vh.tv_go_check.setTag(position);
        vh.tv_go_check.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the boxed Integer stored in initData, and the cast unboxes it so the
            // current item can be looked up.
            int position = (int) v.getTag();

            if (operationListener != null){
                operationListener.goCheck(getItem(position));
            }
        }
    };

    class DayOrderCheckPointViewHolder{

        View line_top,view_status,line_bottom;

        TextView tv_check_point_name,tv_go_check;

        ImageView iv_finish_img;

        DayOrderCheckPointViewHolder(View view){

            line_top    = view.findViewById(R.id.line_top);
            view_status = view.findViewById(R.id.view_status);
            line_bottom = view.findViewById(R.id.line_bottom);

            tv_check_point_name = (TextView) view.findViewById(R.id.tv_check_point_name);
            tv_go_check = (TextView) view.findViewById(R.id.tv_go_check);

            iv_finish_img = (ImageView) view.findViewById(R.id.iv_finish_img);

        }
    }
}
