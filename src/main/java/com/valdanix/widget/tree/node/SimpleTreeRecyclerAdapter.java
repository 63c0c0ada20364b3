/*
 * Tree row binder built on TreeRecyclerAdapter. It inflates one row layout for every node. For
 * each node it shows an expand arrow on non-leaves, an icon and the name. When the base class
 * reports check boxes, it also shows a CheckBox whose taps go to the base class's setChecked.
 */
package com.valdanix.widget.tree.node;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.base.R;

import java.util.List;

/**
 * 树形列表：展开箭头、图标、名称，多选时带 CheckBox
 */
public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {
    /**
     * Default arrow images. The six-argument constructor replaces them, and -1 there means the
     * arrow shows no image.
     */
    private int mIconExpand = R.mipmap.tree_ex;
    private int mIconNoExpand = R.mipmap.tree_ec;

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                                     int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel);
        mIconExpand = iconExpand;
        mIconNoExpand = iconNoExpand;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TreeViewHolder(mInflater.inflate(R.layout.widgets_item_tree_node, parent, false));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        TreeViewHolder viewHolder = (TreeViewHolder) holder;
        viewHolder.tvName.setText(node.getName());
        // Leaves keep the arrow's space through INVISIBLE, so their names stay aligned with
        // expandable siblings.
        if (node.isLeaf()) {
            viewHolder.ivExpand.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ivExpand.setVisibility(View.VISIBLE);
            int res = node.isExpand() ? mIconExpand : mIconNoExpand;
            if (res != -1) {
                viewHolder.ivExpand.setImageResource(res);
            } else {
                viewHolder.ivExpand.setImageDrawable(null);
            }
        }
        // A showIcon other than -1 takes priority over icon. If both are -1, the icon view is
        // GONE.
        int icon = node.getShowIcon() != -1 ? node.getShowIcon() : node.getIcon();
        if (icon != -1) {
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageResource(icon);
        } else {
            viewHolder.ivIcon.setVisibility(View.GONE);
        }
        // Clears the change listener before setChecked, so binding a recycled row cannot fire an
        // old listener.
        viewHolder.cb.setOnCheckedChangeListener(null);
        if (isHasCheckBox()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
            viewHolder.cb.setChecked(node.isChecked());
            // Uses a click listener rather than a change listener, so only user taps reach
            // setChecked, not the setChecked call made during binding.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(node, ((CheckBox) v).isChecked());
                }
            });
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }
    }

    static class TreeViewHolder extends RecyclerView.ViewHolder {
        ImageView ivExpand;
        ImageView ivIcon;
        TextView tvName;
        CheckBox cb;

        TreeViewHolder(View itemView) {
            super(itemView);
            // The four views are looked up once per holder. The ids must exist in
            // widgets_item_tree_node.
            ivExpand = itemView.findViewById(R.id.iv_tree_expand);
            ivIcon = itemView.findViewById(R.id.iv_tree_icon);
            tvName = itemView.findViewById(R.id.tv_tree_name);
            cb = itemView.findViewById(R.id.cb_tree_select);
        }
    }
}
