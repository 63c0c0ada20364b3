/*
 * Feeds a RecyclerView from a tree of Node objects, keeping every node in mAllNodes and the rows
 * now shown in mNodes. Each data change clears child lists, passes the whole list to
 * TreeHelper.getSortedNodes, refilters visible nodes, recomputes branch check states and posts a
 * refresh to the main thread. A row click reports a leaf to the listener, and a branch either
 * toggles expansion or is reported too when enableNodeClick is set. Checking a node pushes the
 * state down to all descendants and then re-evaluates each ancestor; mCheckedNodes collects the
 * leaves. Subclasses bind row content through the abstract onBindViewHolder.
 */
package com.valdanix.widget.tree.node;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.valdanix.base.eventbus.RootNodeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * RecyclerView树形列表使用的Adapter
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * 当前需要显示的节点（由全局链表过滤得到）
     */
    protected List<Node> mNodes = new ArrayList<>();

    /**
     * Insertion-ordered set of checked leaves kept by setChildChecked; since Node uses identity
     * equality, only the same instances match.
     */
    protected Set<Node> mCheckedNodes = new LinkedHashSet<>();

    /**
     * 存储所有节点的的全局链表
     * 全局链表
     */
    protected ArrayList<Node> mAllNodes = new ArrayList<>();
    protected LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;
    /**
     * 默认展开等级
     */
    private int defaultExpandLevel = 0;
    /**
     * Read only when the tree is rebuilt, so changing it affects the next notifyData, not the
     * constructor build, which always uses true.
     */
    private boolean leafFilter = true;
    /**
     * 是否是有checkbox的
     */
    private boolean hasCheckBox = true;

    /**
     * Also passed to getSortedNodes on rebuild; the constructor always sees false because no
     * setter can run earlier.
     */
    private boolean ignoreRoot;

    private boolean enableNodeClick = false;//是否启用点击非叶子节点，false代表点击后展开，true代表触发点击事件

    /**
     * Bound to the main looper so notifyData can be called from any thread and still refresh the
     * view on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param mTree             RecyclerView
     * @param context           上下文
     * @param datas             数据源
     * @param defaultExpandLevel 默认展开层级
     */
    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        //清除免得出错
        for (Node n : datas) {
            // Child lists from an earlier build are cleared before the nodes are relinked, so
            // stale children are not carried into the new tree.
            n.getChildren().clear();
        }
        this.defaultExpandLevel = defaultExpandLevel;
        mContext = context;
        //将数据源存储到全局链表中，拼装好parent和children的关系
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel, leafFilter, ignoreRoot);
        // 过滤出需要显示的Node
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);

        mInflater = LayoutInflater.from(context);
    }

    public boolean isEnableNodeClick() {
        return enableNodeClick;
    }

    public void setEnableNodeClick(boolean enableNodeClick) {
        this.enableNodeClick = enableNodeClick;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }


    public void setLeafFilter(boolean leafFilter) {
        this.leafFilter = leafFilter;
    }

    /**
     * 是否忽略根节点
     *
     * @param flag
     */
    public void setIgnoreRoot(boolean flag) {
        this.ignoreRoot = flag;
    }

    /**
     * 根据dip转换px
     * @param dpValue dip
     * @param context Context
     * @return
     */
    private int dip2px(float dpValue,Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 20dp at density 1.5 gives 30 + 0.5 = 30.5, cast to 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Node node = mNodes.get(position);
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        int rightPadding = holder.itemView.getPaddingRight();
        // Indents by depth: at density 2 a level-2 node gets 2 * 40 + 20 = 100 px; top and bottom
        // padding are forced to 0.
        holder.itemView.setPadding(node.getLevel() * dip2px(20.0f, mContext) + paddingLeft, 0, rightPadding, 0);

        // The listener is replaced on every bind and looks up mNodes by the bound position when
        // clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.isLeaf()) {
                    if (onTreeNodeClickListener != null)
                        onTreeNodeClickListener.onClick(mNodes.get(position), position);
                } else {
                    if (enableNodeClick) {
                        if (onTreeNodeClickListener != null) {
                            onTreeNodeClickListener.onClick(mNodes.get(position), position);
                        }
                    } else {
                        expandOrCollapse(position);
                    }
                }
            }
        });

        // Called after padding and click handling are set, so subclasses can override both on the
        // same itemView.
        onBindViewHolder(node, holder, position);

    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    /**
     * @param mlists 需要添加的数据列表
     */
    public void addDataAll(List<Node> mlists, int defaultExpandLevel) {
        // Clears check state and all nodes before appending, sorting the incoming list with
        // Node.compareTo first.
        mCheckedNodes.clear();
        mAllNodes.clear();
        if (mlists != null) {
            Collections.sort(mlists);
        }
        // An index of -1 means append at the end of mAllNodes.
        addData(-1, mlists, defaultExpandLevel);
    }

    /**
     * @param mlists             需要添加的数据列表
     * @param index              从第index后插入
     * @param defaultExpandLevel 数据的展开层级
     */
    public void addData(int index, List<Node> mlists, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
        notifyData(index, mlists);
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public void setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    /**
     * @param mlists 需要添加的数据列表
     * @param index  从第index后插入
     */
    public void addData(int index, List<Node> mlists) {
        notifyData(index, mlists);
    }

    /**
     * @param mlists 需要添加的数据列表
     */
    public void addData(List<Node> mlists) {
        addData(mlists, defaultExpandLevel);
    }

    /**
     * @param mlists             需要添加的数据列表
     * @param defaultExpandLevel 数据的展开层级
     */
    public void addData(List<Node> mlists, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
        notifyData(-1, mlists);
    }

    /**
     * @param node 需要添加的数据
     */
    public void addData(Node node) {
        addData(node, defaultExpandLevel);
    }

    /**
     * @param node               需要添加的数据
     * @param defaultExpandLevel 数据的展开层级
     */
    public void addData(Node node, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        this.defaultExpandLevel = defaultExpandLevel;
        notifyData(-1, nodes);
    }

    /**
     * 刷新页面方法
     *
     * @param index    需要添加的数据index
     * @param mListNodes 需要添加的数据集合
     */
    private void notifyData(int index, List<Node> mListNodes) {
        // Null is treated as an empty list, so the existing tree is still rebuilt and refreshed.
        if (mListNodes == null) mListNodes = new ArrayList<>();

        //清除已有的子节点关系
        for (int i = 0; i < mListNodes.size(); i++) {
            Node n = mListNodes.get(i);
            n.getChildren().clear();
        }
        // Existing nodes are cleared too, because the whole list goes back through getSortedNodes
        // and gets relinked.
        for (int i = 0; i < mAllNodes.size(); i++) {
            Node n = mAllNodes.get(i);
            n.getChildren().clear();
        }
        if (index != -1) {
            // ArrayList.addAll with an index requires 0 <= index <= mAllNodes.size(), otherwise it
            // throws.
            mAllNodes.addAll(index, mListNodes);
        } else {
            mAllNodes.addAll(mListNodes);
        }
        //添加数据并且处理后，需要重新取得最新的Nodes集合
        mAllNodes = TreeHelper.getSortedNodes(mAllNodes, defaultExpandLevel, leafFilter, ignoreRoot);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        // Branch check flags are recomputed because the rebuild may have given branches new
        // children.
        setCheckedStatus();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 重置对应的Node为非选中状态
     *
     * @param node 重置的Node
     */
    public void setNodeUnChecked(Node node) {
        // Affects only this node and the branches above it via setCheckedStatus; its children are
        // not unchecked.
        node.setChecked(false);
        mCheckedNodes.remove(node);
        setCheckedStatus();
        notifyDataSetChanged();
    }

    /**
     * 根据子节点的选中情况设置非叶子节点的选中状态
     */
    public void setCheckedStatus() {
        // With hasCheckBox false, branch flags are left unchanged.
        if (mAllNodes != null && hasCheckBox) {
            for (Node n : mAllNodes) {
                if (!n.isLeaf()) {
                    /**
                     * 如果有未选中的子节点，那么设置非选中状态
                     */
                    if (TreeHelper.getUnCheckedCount(n) > 0) {
                        n.setChecked(false);
                        continue;
                    } else {
                        n.setChecked(true);
                    }
                }
            }
        }
    }

    public void resetAllNode() {
        // Empties the leaf set and unchecks every node, branches included.
        getCheckedNodes().clear();
        for (Node n : mAllNodes) {
            n.setChecked(false);
            notifyDataSetChanged();
        }
    }

    public ArrayList<Node> getAllNodes() {
        // Never returns null; callers get the live list, not a copy.
        if(mAllNodes==null)
            mAllNodes=new ArrayList<>();
        return mAllNodes;
    }

    public Set<Node> getCheckedNodes() {
        return mCheckedNodes;
    }
    /**
     * 返回所有选中的点
     * @return
     */
    public Set<Node> getAllCheckNodes() {
        // Unlike mCheckedNodes this scans every node, so checked branches are included as well.
        if (mAllNodes != null) {
            Set<Node> nodes = new LinkedHashSet<>();
            for (Node n : mAllNodes) {
                if (n.isChecked())
                    nodes.add(n);
            }
            return nodes;
        }
        return null;
    }

    public void addChecked(Node node) {
        if (mCheckedNodes != null && !mCheckedNodes.contains(node)) {
            mCheckedNodes.add(node);
        }
    }

    /**
     * 展开或收起对应位置的节点
     *
     * @param position 当前item的position
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        // A node whose pId is "-100" posts a RootNodeEvent on the default EventBus instead of
        // toggling.
        if (TextUtils.equals(n.getpId(), "-100")) {
            EventBus.getDefault().post(new RootNodeEvent());
        } else {
            if (n != null) {
                if (!n.isLeaf()) {
                    // Toggles expansion, then refilters mNodes because which rows are visible
                    // depends on every ancestor's expansion flag.
                    n.setExpand(!n.isExpand());
                    mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 改变所点击的Node的选中样式
     *
     * @param node
     * @param checked 是否选中
     */
    protected void setChecked(Node node, boolean checked) {
        // Children are updated before parents, so the upward pass sees the new child states.
        setChildChecked(node, checked);
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
        notifyDataSetChanged();
    }

    /**
     * 把子节点都设置为相同选中状态
     *
     * @param node    需要改变样式的Node
     * @param checked 是否选中
     */
    public void setChildChecked(Node node, boolean checked) {

        // Branches only get the flag and recurse; only leaves are added to or removed from
        // mCheckedNodes.
        if (!node.isLeaf()) {
            node.setChecked(checked);
            List<Node> nodes = node.getChildren();
            for (Node childrenNode : nodes) {
                setChildChecked(childrenNode, checked);
            }
        } else {
            // 叶子节点同步记录到选中列表中
            node.setChecked(checked);
            if (node.isChecked()) {
                mCheckedNodes.add(node);
            } else {
                mCheckedNodes.remove(node);
            }
        }

    }

    /**
     * 循环向上设置父节点的选中状态
     *
     * @param node    需要改变样式的Node
     * @param checked 是否选中
     */
    private void setNodeParentChecked(Node node, boolean checked) {
        // Example: a parent with three children, two checked; checking the third sets the parent
        // checked, and the same test then repeats one level up.
        if (checked) {
            List<Node> childs = node.getChildren();
            boolean isChecked = true;
            for (Node child : childs) {
                if (!child.isChecked()) {
                    isChecked = false;
                    break;
                }
            }
            node.setChecked(isChecked);
        } else {
            // 如果是点击子项取消，则逐级取消上层
            node.setChecked(false);
        }
        // Recurses to the topmost ancestor, so one click can change every level above the node.
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
    }

}
