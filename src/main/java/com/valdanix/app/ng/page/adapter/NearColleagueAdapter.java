/*
 * Shows nearby colleagues, each with a round head image, a name, an optional call icon and a
 * change-order button. The adapter itself is the click listener for both controls. Each control
 * carries its row position as a tag, and onClick tells them apart by view id, passing the
 * colleague to the host's change listener either as a change or as a call.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.NearColleague;
import com.valdanix.app.ng.page.listener.OnNearColleagueChangeListener;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.vc.constants.BaseConfig;

import org.xutils.image.ImageOptions;

public class NearColleagueAdapter extends CnBaseAdapter<NearColleague,NearColleagueAdapter.NearColleagueViewHolder>
        implements View.OnClickListener {

    private OnNearColleagueChangeListener changeListener;

    /**
     * Shared by every row: the default head is shown while loading and on failure, and the loaded
     * image is drawn circular, scaled to fit inside, and kept in the memory cache.
     */
    public ImageOptions optionsDefaultBuilder = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_head_default)
            .setFailureDrawableId(R.mipmap.ic_head_default)
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .setUseMemCache(true)
            .setCircular(true)//圆形
            .setIgnoreGif(false)
            .build();

    public void setChangeListener(OnNearColleagueChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public NearColleagueAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_near_colleague_item;
    }

    @Override
    public NearColleagueViewHolder getViewHolder(View convertView) {
        return new NearColleagueViewHolder(convertView);
    }

    @Override
    public void initData(int position, NearColleagueViewHolder vh) {

        NearColleague info = getItem(position);

        vh.tv_name.setText(info.getStaffName());

        // The call icon's flag depends only on the phone being neither null nor empty; the tag and
        // listener are set on every bind regardless.
        ViewMeasureUtils.initViewVisibilityWithGone(vh.iv_call,StringUtils.isNotEmptyWithNull(info.getPhone()));
        vh.iv_call.setTag(position);
        vh.iv_call.setOnClickListener(this);

        vh.tv_change_order.setTag(position);
        vh.tv_change_order.setOnClickListener(this);

        // Without a photo id the default head is set directly instead of being loaded, which also
        // replaces whatever a recycled view showed for an earlier colleague.
        if (StringUtils.isNotEmptyWithNull(info.getPhotoId())){
            BitmapUtils.display(vh.iv_head_img, BaseConfig.getWebImageUrl(info.getPhotoId()), optionsDefaultBuilder);
        }else {
            vh.iv_head_img.setImageResource(R.mipmap.ic_head_default);
        }
    }

    @Override
    public void onClick(View v) {

        // Both clickable views carry their row position as a tag, so this one handler serves every
        // row and both controls.
        int position = (int) v.getTag();

        NearColleague info = getItem(position);

        if (changeListener != null){
            // Clicks from any view id other than these two fall through without a callback.
            switch (v.getId()){
                case R.id.tv_change_order:

                    changeListener.onChange(info);
                    break;
                case R.id.iv_call:

                    changeListener.onCall(info);
                    break;
            }
        }
    }

    class NearColleagueViewHolder{

        ImageView iv_head_img;

        TextView tv_name;

        ImageView iv_call;

        TextView tv_change_order;

        NearColleagueViewHolder(View view){

            iv_head_img = (ImageView) view.findViewById(R.id.iv_head_img);

            tv_name = (TextView) view.findViewById(R.id.tv_name);

            iv_call = (ImageView) view.findViewById(R.id.iv_call);

            tv_change_order = (TextView) view.findViewById(R.id.tv_change_order);
        }
    }
}
