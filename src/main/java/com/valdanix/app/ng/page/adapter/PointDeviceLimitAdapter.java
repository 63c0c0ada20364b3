/*
 * Shows devices as plain rows holding only the device name, with no selection state and no click
 * handling.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.base.activity.CnBaseAdapter;

public class PointDeviceLimitAdapter extends CnBaseAdapter<PointDevice,PointDeviceLimitAdapter.PointDeviceViewHolder>{

    public PointDeviceLimitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_point_limit_device_item;
    }

    @Override
    public PointDeviceViewHolder getViewHolder(View convertView) {
        return new PointDeviceViewHolder(convertView);
    }

    @Override
    public void initData(int position, PointDeviceViewHolder vh) {

        PointDevice device = getItem(position);

        // The name is the only bound field, so a recycled row is fully refreshed by this one call.
        vh.tv_device_name.setText(device.getName());
    }


    class PointDeviceViewHolder{

        TextView  tv_device_name;

        PointDeviceViewHolder(View view){

            tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
        }
    }
}
