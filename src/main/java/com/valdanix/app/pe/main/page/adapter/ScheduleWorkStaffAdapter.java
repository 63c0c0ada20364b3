/*
 * Shows each work staff row as a circular head image and a staff name. A missing photo URL sets
 * the default head image directly; otherwise the image is loaded with shared options that also use
 * that image while loading and on failure. It differs from the attendance list mainly in using
 * CENTER_CROP scaling and its own row layout.
 */
package com.valdanix.app.pe.main.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.entity.WorkStaff;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.BitmapUtils;

import org.xutils.image.ImageOptions;

/**
 * 工作人员
 */

public class ScheduleWorkStaffAdapter extends CnBaseAdapter<WorkStaff, ScheduleWorkStaffAdapter.ScheduleAttendanceStaffViewHolder> {
    /**
     * 头像显示配置
     */
    private ImageOptions optionsCircularImage = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.ic_head_img)
            .setFailureDrawableId(R.mipmap.ic_head_img)
            .setUseMemCache(true)
            .setCrop(true)
            .setCircular(true)
            .setIgnoreGif(false)
            .build();

    public ScheduleWorkStaffAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_schedule_work_staff_item;
    }

    @Override
    public ScheduleAttendanceStaffViewHolder getViewHolder(View convertView) {
        return new ScheduleAttendanceStaffViewHolder(convertView);
    }

    @Override
    public void initData(int position, ScheduleAttendanceStaffViewHolder holder) {
        WorkStaff workStaff = getItem(position);

        // With a null or empty staff URL the default image is set, so a reused row does not keep
        // the previous person's photo.
        if (StringUtils.isEmptyWithNull(workStaff.getStaffUrl())) {
            holder.ivHeadImg.setImageResource(R.mipmap.ic_head_img);
        } else {
            // Loaded as a circle with CENTER_CROP scaling and the memory cache on.
            BitmapUtils.display(holder.ivHeadImg, workStaff.getStaffUrl(), optionsCircularImage);
        }
        holder.tvName.setText(workStaff.getStaffName());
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
}
