/*
 * Renders the child rows of a personal tree: the full name, a short head label cut from the end of
 * that name, and a separator line whose flag is false only on the last row.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.tree.PersonalTreeChildInfo;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.CnLineView;

public class PersonalTreeChildAdapter extends CnBaseAdapter<PersonalTreeChildInfo,PersonalTreeChildAdapter.PersonalTreeChildViewHolder>{

    public PersonalTreeChildAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_personal_tree_child_item;
    }

    @Override
    public PersonalTreeChildViewHolder getViewHolder(View view) {
        return new PersonalTreeChildViewHolder(view);
    }

    @Override
    public void initData(int position, PersonalTreeChildViewHolder vh) {

        String userName = getItem(position).getName();

        vh.tv_child_name.setText(userName);

        // A null or empty name hides the head label but keeps its space, because INVISIBLE views
        // still take part in layout; the else branch restores VISIBLE for recycled rows.
        if (StringUtils.isEmptyWithNull(userName))
            vh.tv_head_name.setVisibility(View.INVISIBLE);
        else {
            vh.tv_head_name.setVisibility(View.VISIBLE);
            // The head label keeps at most the last two characters. For a four-character name,
            // substring(2) keeps characters 2 and 3; a name of one or two characters is shown
            // whole.
            if (userName.length() <= 2)
                vh.tv_head_name.setText(userName);
            else
                vh.tv_head_name.setText(userName.substring(userName.length() - 2));
        }

        // The flag is false only for the last row, for example row 4 of five.
        ViewMeasureUtils.initViewVisibilityWithGone(vh.cn_line_view,position != getCount() - 1);
    }

    class PersonalTreeChildViewHolder{

        TextView tv_head_name,tv_child_name;

        CnLineView cn_line_view;

        PersonalTreeChildViewHolder(View view){

            tv_head_name  = (TextView) view.findViewById(R.id.tv_head_name);

            tv_child_name = (TextView) view.findViewById(R.id.tv_child_name);

            cn_line_view  = (CnLineView) view.findViewById(R.id.cn_line_view);
        }
    }
}
