/*
 * Renders the group rows of a personal tree: the group name followed by its child description, and
 * a separator line whose flag is false only on the last row.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.tree.PersonalTreeGroupInfo;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.CnLineView;

public class PersonalTreeGroupAdapter extends CnBaseAdapter<PersonalTreeGroupInfo,PersonalTreeGroupAdapter.PersonalTreeGroupViewHolder>{

    public PersonalTreeGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_personal_tree_group_item;
    }

    @Override
    public PersonalTreeGroupViewHolder getViewHolder(View view) {
        return new PersonalTreeGroupViewHolder(view);
    }

    @Override
    public void initData(int position, PersonalTreeGroupViewHolder vh) {

        // Name and description are joined with a single space. Java string concatenation turns a
        // null part into the text "null" rather than throwing.
        vh.tv_group_name.setText(getItem(position).getName() + " " + getItem(position).getChildDes());

        // As in the child rows, only the last row passes false, so every group except the final
        // one gets a separator.
        ViewMeasureUtils.initViewVisibilityWithGone(vh.cn_line_view,position != getCount() - 1);
    }

    class PersonalTreeGroupViewHolder{

        TextView  tv_group_name;

        CnLineView cn_line_view;

        PersonalTreeGroupViewHolder(View view){

            tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);

            cn_line_view  = (CnLineView) view.findViewById(R.id.cn_line_view);
        }
    }
}
