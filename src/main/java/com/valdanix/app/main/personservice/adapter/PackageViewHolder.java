/*
 * Holds the views of one package table row, filled by ViewUtil.inject from each field's
 * @ViewInject id.
 */
package com.valdanix.app.main.personservice.adapter;

import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.common.xutil.ViewUtil;

import org.xutils.view.annotation.ViewInject;

class PackageViewHolder {
    /**
     * The tv_index id comes from the com.valdanix.vb resource class; the rest come from the app's
     * R.
     */
    @ViewInject(com.valdanix.vb.R.id.tv_index)
    TextView tv_index;
    @ViewInject(R.id.tv_garbage_type)
    TextView tv_garbage_type;
    @ViewInject(R.id.tv_garbage_code)
    TextView tv_garbage_code;
    @ViewInject(R.id.tv_garbage_operation)
    TextView tv_garbage_operation;
    @ViewInject(R.id.ll_line_layout)
    View ll_line_layout;

    PackageViewHolder(View view) {
        ViewUtil.inject(this, view);
    }
}
