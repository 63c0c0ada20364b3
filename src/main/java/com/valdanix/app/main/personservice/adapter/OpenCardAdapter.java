/*
 * Lists card-opening records, showing each holder's name, housing estate and phone in a row.
 * getLayout and getViewHolder supply the row layout and the holder that initData then fills from
 * the item at the row's position.
 */
package com.valdanix.app.main.personservice.adapter;

import android.content.Context;
import android.view.View;

import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.log.VorLog;

public class OpenCardAdapter extends CnBaseAdapter<OpenCardInfo, OpenCardViewHolder> {
    public OpenCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Logs the count on every call, which the list view makes often, then returns the base
        // count unchanged.
        int ii = super.getCount();
        VorLog.i("开卡数量 getCount():" + ii);
        return ii;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_open_card_item;
    }

    @Override
    public OpenCardViewHolder getViewHolder(View view) {
        return new OpenCardViewHolder(view);
    }

    @Override
    public void initData(int i, OpenCardViewHolder vh) {
        OpenCardInfo openCardInfo = getItem(i);
        vh.tv_user_name.setText(openCardInfo.name);
        vh.tv_user_area.setText(openCardInfo.housingEstateName);
        vh.tv_user_phone.setText(openCardInfo.phone);
    }

}
