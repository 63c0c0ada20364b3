/*
 * Abstract bottom dialog that shows a tree of Node items in a RecyclerView and hands the user's
 * choice back through OnTreeNodeListener. initData builds the views and then calls the subclass's
 * loadTreeData. Subclass hooks choose checkbox or single-tap mode, pull-to-refresh support and the
 * default expand depth. In single-tap mode a tap delivers one node; in checkbox mode the confirm
 * button delivers a set of nodes with comma-joined ids and names. Results go to an explicit
 * listener first, else the host activity, else the parent fragment, and the dialog closes after
 * delivery.
 */
package com.valdanix.app.main.dailywork.machine.tree;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.common.utils.KeyBoardUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.vb.R;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.tree.node.Node;
import com.valdanix.widget.tree.node.OnTreeNodeClickListener;
import com.valdanix.widget.tree.node.SimpleTreeRecyclerAdapter;
import com.valdanix.widget.tree.node.TreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbSelectTreeDialog extends BaseDialogFragment {
    public RecyclerView rv;
    public TreeRecyclerAdapter mAdapter;
    private TextView tv_empty;
    public Button btn_confirm;
    public EditText et_filter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_search;
    private OnTreeNodeListener mListener;
    /**
     * Unfiltered node list that doFilter searches and restores; while it is null, doFilter does
     * nothing.
     */
    protected List<Node> mOriginalData;
    /**
     * Read at confirm time to choose between the adapter's getAllCheckNodes and getCheckedNodes
     * sets.
     */
    boolean isGetAllCheckNodes=false;

    @Override
    protected void initData() {
        // Views must exist before loading, because setAdapterData and doFinishRequest use the
        // mAdapter, tv_empty and swipeRefreshLayout that initViews assigns.
        initViews();
        loadTreeData();
    }

    /**
     * Called once from initData and again on every swipe refresh when enableRefresh returns true.
     */
    protected abstract void loadTreeData();

    protected void initViews() {
        initFilter();
        initSwipeRefreshView();
        // initRv creates mAdapter; toggleMode and the confirm listener rely on it, so they only
        // work after this runs.
        initRv();
        initBtn();
    }

    protected void initBtn(){
        // getView() must already be non-null, so this can only run once the dialog's content view
        // exists.
        btn_confirm= (Button) getView().findViewById(R.id.btn_confirm);
        if (enableCheckBox()){
            showBtn();

        }else{
            btn_confirm.setVisibility(View.GONE);
        }
    }

    private void showBtn() {
        btn_confirm.setVisibility(View.VISIBLE);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only appears in checkbox mode, so this click handler collects
                // the nodes the user ticked.
                Set<Node> checkedNodes;
                if (getAllCheckNodes()){
                    checkedNodes = mAdapter.getAllCheckNodes();
                }else {
                    checkedNodes = mAdapter.getCheckedNodes();
                }
                // A null or empty selection shows a toast and leaves the dialog open, with nothing
                // delivered.
                if (checkedNodes==null||checkedNodes.size()<=0){
                    showToast("数据不能为空");
                    return;
                }
                // Each id and name gets a trailing comma, so nodes "a" and "b" give "a,b,", which
                // becomes "a,b" after deleteCharAt. The size check above guarantees there is at
                // least one comma to remove.
                StringBuilder idSb=new StringBuilder();
                StringBuilder nameSb=new StringBuilder();
                for (Node item : checkedNodes) {
                    idSb.append(item.getId()).append(",");
                    nameSb.append(item.getName()).append(",");
                }

                // Only one branch runs, so the trailing comma is removed once. If no receiver is
                // found, nothing is delivered and the dialog stays open.
                if (mListener!=null){
                    mListener.onNodesSelect(checkedNodes,idSb.deleteCharAt(idSb.length() - 1).toString(),nameSb.deleteCharAt(nameSb.length() - 1).toString());
                    dismiss();

                }else if (getActivity() instanceof OnTreeNodeListener) {
                    ((OnTreeNodeListener) getActivity()).onNodesSelect(checkedNodes, idSb.deleteCharAt(idSb.length() - 1).toString(), nameSb.deleteCharAt(nameSb.length() - 1).toString());
                    dismiss();
                } else if (getParentFragment() instanceof OnTreeNodeListener) {//fragment放在fragment里面嵌套的时候就会出现了
                    ((OnTreeNodeListener) getParentFragment()).onNodesSelect(checkedNodes, idSb.deleteCharAt(idSb.length() - 1).toString(), nameSb.deleteCharAt(nameSb.length() - 1).toString());
                    dismiss();
                }
            }
        });
    }

    private void initFilter() {
        et_filter = (EditText) getView().findViewById(R.id.et_filter);
        // The filter field is optional in the layout; the search icon is wired only when the field
        // exists.
        if (et_filter!=null){
            et_filter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action triggers filtering; returning false lets
                    // the editor's default handling go on.
                    if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                        doFilter(et_filter.getText().toString().trim());
                        KeyBoardUtils.hideKeyboard(et_filter);
                    }
                    return false;
                }
            });
            iv_search= (ImageView) getView().findViewById(R.id.iv_search);
            if (iv_search!=null)
                iv_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFilter(et_filter.getText().toString().trim());
                        KeyBoardUtils.hideKeyboard(et_filter);
                    }
                });
        }
    }

    /**
     * An empty or null filter shows the whole tree again. Otherwise each node whose name contains
     * the text (case-sensitive) is kept along with its ancestors. For example, filter "A1"
     * matching a leaf under P under R gives [leaf, P, R], so the match can still be reached in the
     * tree.
     */
    protected void doFilter(String filter) {
        if (mOriginalData!=null){
            if (StringUtils.isEmptyWithNull(filter)){
                setAdapterData(mOriginalData,getDefaultExpendLevel());
            }else{
                List<Node> result=new ArrayList<>();
                for (Node item : mOriginalData){
                    if (item.getName().contains(filter)){
                        addNode(result,item);
                    }
                }
                setAdapterData(result,getDefaultExpendLevel());
            }
        }

    }

    private void initRv() {
        tv_empty = (TextView) getView().findViewById(R.id.tv_empty);
        rv = (RecyclerView) getView().findViewById(R.id.rv);
        if (rv==null){
            // The layout must contain a RecyclerView with id rv; without it the dialog throws
            // instead of running without a list.
            throw new IllegalArgumentException("请在xml中添加id为rv的RecyclerView");
        }
        // Overridable factory; the default adapter takes rv, which is why rv is looked up first.
        mAdapter=getAdapter();
        mAdapter.setHasCheckBox(enableCheckBox());
        // The single-tap listener is set only when there are no checkboxes; toggleMode changes
        // this at runtime.
        if (!enableCheckBox()){
            setAdapterSingleClick();
        }
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_base_tree_list, 1));//放divider这里
        rv.setAdapter(mAdapter);
    }

    private void setAdapterSingleClick() {
        // A tap delivers that one node and closes the dialog, using the same receiver order as the
        // confirm button.
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (mListener!=null){
                    mListener.onSingleNodeSelect(node, node.getId(), node.getName());
                    dismiss();
                }else if (getActivity() instanceof OnTreeNodeListener) {
                    ((OnTreeNodeListener) getActivity()).onSingleNodeSelect(node, node.getId(), node.getName());
                    dismiss();
                } else if (getParentFragment() instanceof OnTreeNodeListener) {
                    ((OnTreeNodeListener) getParentFragment()).onSingleNodeSelect(node, node.getId(), node.getName());
                    dismiss();
                }
            }
        });
    }

    private void initSwipeRefreshView() {
        swipeRefreshLayout=(SwipeRefreshLayout)getView().findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is optional in the layout; when enableRefresh is false the gesture is
        // switched off.
        if (swipeRefreshLayout!=null){
            if (enableRefresh()){
                swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);//设置进度条颜色
                swipeRefreshLayout.setEnabled(true);//是否启用刷新控件
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//刷新监听
                    @Override
                    public void onRefresh() {
                        loadTreeData();
                    }
                });
            }else{
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Switches between checkbox and single-tap mode after creation; it needs initViews to have
     * run, because it uses mAdapter and btn_confirm.
     */
    protected void toggleMode(boolean hasCheckBox){
        if (hasCheckBox){
            mAdapter.setHasCheckBox(true);
            mAdapter.setEnableNodeClick(false);
            mAdapter.setOnTreeNodeClickListener(null);
            showBtn();
        }else{
            mAdapter.setHasCheckBox(false);
            mAdapter.setEnableNodeClick(true);
            setAdapterSingleClick();
            btn_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * A null list leaves the adapter as it is, but the empty view and the refresh spinner are
     * still updated.
     */
    protected void setAdapterData(List<Node> list, int defaultLevel) {
        if (list!=null){
            mAdapter.addDataAll(list,defaultLevel);
            for (Node mNode : list) {//这个只是在没搜索的时候有效，因为搜索的时候原始数据和现有数据不一致，就没有了
                // Only leaves are re-marked as checked, so a checked flag on a parent node is not
                // re-marked here.
                if (mNode.isLeaf()&&mNode.isChecked()){
                    mAdapter.addChecked(mNode);
                }
            }
        }
        if (tv_empty!=null){
            if (mAdapter.getItemCount()>0){
                tv_empty.setVisibility(View.GONE);
            }else{
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
        doFinishRequest();
    }

    /**
     * Walks up the parent chain and adds each node at most once. It stops at the root (null
     * parent) or at an ancestor already in the list, so siblings that share a parent add that
     * parent only once.
     */
    protected void addNode(List<Node> list,Node node){
        if (node!=null&&!list.contains(node)){
            list.add(node);
            addNode(list,node.getParent());
        }
    }

    protected TreeRecyclerAdapter getAdapter(){
        // Starts with an empty list; the data arrives later through setAdapterData.
        TreeRecyclerAdapter adapter=new SimpleTreeRecyclerAdapter(rv,getActivity(),new ArrayList<Node>(),getDefaultExpendLevel());
        return adapter;
    }

    /**
     * Default expand depth used when the adapter is built and whenever data is set or filtered;
     * subclasses may override it.
     */
    protected int getDefaultExpendLevel(){
        return 3;
    }

    /**
     * Default is single-tap mode with no checkboxes and a hidden confirm button.
     */
    protected boolean enableCheckBox(){
        return false;
    }

    /**
     * Takes effect at the next confirm click, because the flag is read inside the click handler.
     */
    public void setGetAllCheckNodes(boolean getAllCheckNodes) {
        isGetAllCheckNodes = getAllCheckNodes;
    }

    protected boolean getAllCheckNodes(){
        return isGetAllCheckNodes;
    }


    @Override
    protected void doFinishRequest() {
        if (enableRefresh()&&swipeRefreshLayout!=null){
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * A listener set here takes priority over a host activity or parent fragment that implements
     * OnTreeNodeListener.
     */
    public void setListener(OnTreeNodeListener listener) {
        mListener = listener;
    }

    //======================================对话框===========================================================
    @Override
    protected float getWidthFloat() {
        // Width and height fractions passed to the base dialog: full width and 0.7 height, shown
        // from the bottom.
        return 1.0f;
    }

    @Override
    protected float getHeightFloat() {
        return 0.7f;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_select_tree;
    }

    @Override
    protected boolean isBottom() {
        return true;
    }

    /**
     * When false, the swipe gesture is disabled and doFinishRequest does nothing.
     */
    protected boolean enableRefresh(){
        return false;
    }

    /**
     * No-op implementation, so callers can override only the callback they need.
     */
    public static class SimpleTreeNodeListener implements OnTreeNodeListener{
        @Override
        public void onSingleNodeSelect(Node node, String id, String name) {

        }

        @Override
        public void onNodesSelect(Set<Node> nodes, String ids, String names) {

        }
    }
}
