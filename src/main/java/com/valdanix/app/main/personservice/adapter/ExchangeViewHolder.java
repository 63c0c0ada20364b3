/*
 * Holds the views of one prize row, looked up once in the constructor so ExchangeGoodsAdapter can
 * bind rows without repeated findViewById calls.
 */
package com.valdanix.app.main.personservice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.app.ng.R;

class ExchangeViewHolder {
    ImageView iv_prize;
    TextView tv_name;
    TextView tv_score;
    RelativeLayout mRelativeLayout;
    TextView tv_stock_info;

    ExchangeViewHolder(View view) {
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_bg);
        iv_prize = (ImageView) view.findViewById(R.id.iv_prize);
        // The name view's id comes from the com.valdanix.vb resource class, unlike the others.
        tv_name = (TextView) view.findViewById(com.valdanix.vb.R.id.tv_name);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_stock_info = (TextView) view.findViewById(R.id.tv_stock_info);
    }
}
