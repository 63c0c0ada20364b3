/*
 * Lists selected tree nodes as head images with names, followed by one extra row showing a plus
 * icon. Tapping the plus icon asks the OperationListener to add a person. Head images come from a
 * user-id-to-photo-id map filled by setUserHeadList; nodes without a mapped photo show the default
 * image. Taps on the other rows are ignored.
 */
package com.valdanix.app.pe.main.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.entity.UserHeadInfo;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.widget.tree.node.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;

/**
 * 工作人员选择中的
 */

public class ScheduleWorkStaffSelectedAdapter extends CnBaseAdapter<Node, ScheduleWorkStaffSelectedAdapter.ScheduleAttendanceStaffViewHolder> {
    /**
     * 头像显示配置
     */
    private ImageOptions optionsCircularImage = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.mipmap.ic_head_img)
            .setFailureDrawableId(R.mipmap.ic_head_img)
            .setUseMemCache(true)
            .setCrop(true)
            .setCircular(true)
            .setIgnoreGif(false)
            .build();
    /**
     * userId与头像id对应
     */
    private Map<String, String> headInfoMap = new HashMap<>();
    /**
     * OperationListener
     */
    private OperationListener operationListener;

    public ScheduleWorkStaffSelectedAdapter(Context mContext, OperationListener operaListener) {
        super(mContext);
        // The listener may be null; the click handler checks for that before calling it.
        this.operationListener = operaListener;
    }

    /**
     * 最后多一项 + 用于添加人员
     */
    @Override
    public int getCount() {
        // The extra row is the plus button. With 3 nodes the count is 4, and index 3 is the plus
        // row.
        return super.getCount() + 1;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_schedule_work_staff_selected_item;
    }

    @Override
    public ScheduleAttendanceStaffViewHolder getViewHolder(View convertView) {
        return new ScheduleAttendanceStaffViewHolder(convertView);
    }

    @Override
    public void initData(int position, ScheduleAttendanceStaffViewHolder holder) {
        // Only indexes below the last one map to a node. The last index has no backing item and
        // must not reach getItem.
        if (position < getCount() - 1) {
            Node workStaff = getItem(position);
            // The image is loaded only when the node has a non-empty userId with a stored photo
            // id. The photo id itself is passed as the image source.
            if (StringUtils.isNotEmptyWithNull(workStaff.userId) && headInfoMap.containsKey(workStaff.userId)) {
                String photoId = headInfoMap.get(workStaff.userId);
                BitmapUtils.display(holder.ivHeadImg, photoId, optionsCircularImage);
            } else {
                holder.ivHeadImg.setImageResource(R.mipmap.ic_head_img);
            }
            holder.tvName.setText(workStaff.getName());
            holder.tvName.setVisibility(View.VISIBLE);
        } else {
            // The plus row hides the name and swaps the head image for the plus icon, which also
            // resets a recycled view that showed a person.
            holder.ivHeadImg.setImageResource(R.mipmap.ic_plus);
            holder.tvName.setVisibility(View.GONE);
        }
        // Every row gets the tag and listener, but onClick reacts only to the last position.
        holder.ivHeadImg.setTag(position);
        holder.ivHeadImg.setOnClickListener(onClickListener);
    }

    /**
     * ViewHolder
     */
    class ScheduleAttendanceStaffViewHolder {
        /**
         * 头像
         */
        ImageView ivHeadImg;
        /**
         * 名字
         */
        TextView tvName;

        ScheduleAttendanceStaffViewHolder(View view) {
            ivHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Compares against the current getCount, so the plus row is found by position, not by
            // view.
            if (position == getCount() - 1) {
                //点击 +,添加人员
                if (operationListener != null) {
                    operationListener.onAddPerson();
                }
            }
        }
    };

    /**
     * 设置上用户头像信息
     */
    public void setUserHeadList(List<UserHeadInfo> userHeadList) {
        // Entries with an empty photo id are skipped, and a repeated user id keeps the later
        // photo. The map is never cleared, so ids from earlier calls remain. A null list still
        // triggers the refresh.
        if (userHeadList != null) {
            for (UserHeadInfo userHeadInfo : userHeadList) {
                if (StringUtils.isNotEmptyWithNull(userHeadInfo.getPhotoId())) {
                    headInfoMap.put(userHeadInfo.getUserId(), userHeadInfo.getPhotoId());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * OperationListener
     */
    public interface OperationListener {

        /**
         * 添加人员
         */
        void onAddPerson();
    }
}
