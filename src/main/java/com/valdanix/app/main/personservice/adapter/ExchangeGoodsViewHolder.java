package com.valdanix.app.main.personservice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.vb.R;

/**
 * View ids come from both the com.valdanix.vb and the app R classes; each cast must match the widget
 * type in the layout.
 */
class ExchangeGoodsViewHolder {
    TextView tv_index;
    TextView tv_resource_name;
    TextView tv_rule;
    TextView tv_num;
    TextView tv_delete_view;
    TextView tv_add_view;
    ImageView tv_delete;

    ExchangeGoodsViewHolder(View view) {
        tv_index = (TextView) view.findViewById(R.id.tv_index);
        tv_rule = (TextView) view.findViewById(com.valdanix.app.ng.R.id.tv_rule);
        tv_num = (TextView) view.findViewById(com.valdanix.app.ng.R.id.tv_num);
        tv_delete_view = (TextView) view.findViewById(com.valdanix.app.ng.R.id.tv_delete_view);
        tv_add_view = (TextView) view.findViewById(com.valdanix.app.ng.R.id.tv_add_view);
        tv_resource_name = (TextView) view.findViewById(com.valdanix.app.ng.R.id.tv_resource_name);
        tv_delete = (ImageView) view.findViewById(com.valdanix.app.ng.R.id.tv_delete);
    }
}
