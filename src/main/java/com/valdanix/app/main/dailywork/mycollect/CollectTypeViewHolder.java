/*
 * Holds the name TextView of one inflated list row; the constructor binds it through
 * ViewUtil.inject, and the adapter fills it.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.view.View;
import android.widget.TextView;

import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vb.R;

import org.xutils.view.annotation.ViewInject;

class CollectTypeViewHolder {

    CollectTypeViewHolder(View view) {
        ViewUtil.inject(this,view);
    }

    @ViewInject(R.id.tv_name)
    TextView tvName;

}
