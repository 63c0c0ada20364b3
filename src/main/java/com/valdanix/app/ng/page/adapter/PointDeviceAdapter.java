/*
 * Lists a point's devices in a recycler, showing a 1-based index, the name and a selection mark,
 * and keeps the selected device ids in its own list. Callers toggle ids one at a time or as a
 * batch, and each change redraws the whole list. getSelectData maps the ids back to the devices
 * currently in the data.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;
import com.valdanix.common.utils.ViewMeasureUtils;

import java.util.ArrayList;
import java.util.List;

public class PointDeviceAdapter extends CnBaseRecycleAdapter<PointDevice,PointDeviceAdapter.PointDeviceViewHolder>{

    /**
     * Ids are matched with equals, and each id is either removed or added, so the list never holds
     * duplicates.
     */
    private List<String> selectIds = new ArrayList<>();

    /**
     * Toggles rather than only adding: calling this twice with the same id leaves that id
     * unselected.
     */
    public void addSelectId(String deviceId){

        if (selectIds.contains(deviceId)){
            selectIds.remove(deviceId);
        }else {
            selectIds.add(deviceId);
        }
        notifyDataSetChanged();
    }

    /**
     * Each array entry is toggled in turn, so an id listed twice ends up unchanged. A null or
     * empty array returns without a redraw.
     */
    public void addSelectIdList(String[] ids){

        if (ids == null || ids.length == 0)
            return;

        for (String deviceId : ids){

            if (selectIds.contains(deviceId)){
                selectIds.remove(deviceId);
            }else {
                selectIds.add(deviceId);
            }
        }
        notifyDataSetChanged();
    }

    public PointDeviceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getItemId() {
        return R.layout.adapter_point_device_item;
    }

    @Override
    public PointDeviceViewHolder getViewHolder(RecyclerViewHolder holder) {
        return new PointDeviceViewHolder(holder);
    }

    @Override
    public void initView(PointDeviceViewHolder vh, int position) {

        PointDevice device = getData(position);

        // The display index is 1-based, so position 0 shows 1.
        vh.tv_index.setText(String.valueOf(position + 1));

        vh.tv_device_name.setText(device.getName());

        ViewMeasureUtils.initViewVisibilityWithGone(vh.iv_select,selectIds.contains(device.getId()));
    }

    /**
     * Returns devices in data order, not selection order. Selected ids that match no device in
     * dataList are skipped.
     */
    public List<PointDevice> getSelectData(){

        List<PointDevice> list = new ArrayList<>();

        for (PointDevice device : dataList){

            if (selectIds.contains(device.getId()))
                list.add(device);
        }

        return list;
    }

    class PointDeviceViewHolder{

        TextView  tv_index,tv_device_name;

        ImageView iv_select;

        PointDeviceViewHolder(RecyclerViewHolder holder){

            tv_index       = (TextView)  getViewByViewHolder(holder,R.id.tv_index);
            tv_device_name = (TextView)  getViewByViewHolder(holder,R.id.tv_device_name);

            iv_select      = (ImageView) getViewByViewHolder(holder,R.id.iv_select);
        }
    }
}
