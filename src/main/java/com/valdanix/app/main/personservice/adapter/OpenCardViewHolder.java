/*
 * Holds the three text views of an open-card row; ViewUtil.inject fills each field from the view
 * whose id is given in its @ViewInject annotation.
 */
package com.valdanix.app.main.personservice.adapter;

import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.common.xutil.ViewUtil;

import org.xutils.view.annotation.ViewInject;

class OpenCardViewHolder {
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.tv_user_area)
    TextView tv_user_area;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;

    OpenCardViewHolder(View view) {
        ViewUtil.inject(this, view);
    }
}
