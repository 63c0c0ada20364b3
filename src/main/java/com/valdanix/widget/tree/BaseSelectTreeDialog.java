/*
 * Abstract dialog that shows a tree of Node items in a RecyclerView and returns the user's choice.
 * initData builds the views and adapter first, then asks the subclass to load data, which reaches
 * the list through setAdapterData. In single mode, tapping a node reports it at once. In checkbox
 * mode, the confirm button reports all checked nodes with comma-joined ids and names. Results go
 * to the listener set by setListener, otherwise to the hosting Activity, otherwise to the parent
 * fragment.
 */
package com.valdanix.widget.tree;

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

import com.valdanix.base.R;
import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.common.utils.KeyBoardUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.tree.node.Node;
import com.valdanix.widget.tree.node.OnTreeNodeClickListener;
import com.valdanix.widget.tree.node.SimpleTreeRecyclerAdapter;
import com.valdanix.widget.tree.node.TreeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 树形选择的弹窗
 */
public abstract class BaseSelectTreeDialog extends BaseDialogFragment {
	/**
	 * Created in initRv by getAdapter, so it is null until initData runs; toggleMode and
	 * setAdapterData depend on it.
	 */
	public TreeRecyclerAdapter mAdapter;
	//源数据
	protected List<Node> mOriginalData;
	public RecyclerView rv;

	private SwipeRefreshLayout swipeRefreshLayout;
	public Button btnConfirm;
	public EditText etFilter;
	private ImageView ivSearch;
	private TextView tvEmpty;

	private OnTreeNodeListener mListener;

	@Override
	protected float getWidthFloat() {
		return 1f;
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
	protected void initData() {
		// The order matters: initViews creates mAdapter, which loadTreeData's results are fed
		// into.
		initViews();
		loadTreeData();
	}

	protected void initViews() {
		initFilter();
		initSwipeRefreshView();
		initRv();
		initBtn();
	}

	protected void initBtn(){
		btnConfirm =  getView().findViewById(R.id.btn_confirm);
		// The confirm button exists only in checkbox mode; in single mode a node tap does the
		// selecting.
		if(enableCheckBox()){
			showBtn();
		}else{
			btnConfirm.setVisibility(View.GONE);
		}
	}

	private void showBtn(){
		btnConfirm.setVisibility(View.VISIBLE);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Set<Node> checkedNodes;
                // The flag is read at click time, so setGetAllCheckNodes takes effect even after
                // the dialog is shown.
                if(getAllCheckNodes()){
                    checkedNodes = mAdapter.getAllCheckNodes();
                }else{
                    checkedNodes = mAdapter.getCheckedNodes();
                }
				// An empty selection shows a toast and keeps the dialog open.
				if (checkedNodes != null && checkedNodes.size() >0) {
					StringBuilder idSb = new StringBuilder();
					StringBuilder nameSb= new StringBuilder();
					// Each value is followed by a comma, and the last comma is removed in
					// whichever branch runs. For example, nodes with ids 1 and 2 give "1,2", in
					// the set's iteration order.
					for(Node item:checkedNodes){
						idSb.append(item.getId()).append(",");
						nameSb.append(item.getName()).append(",");
					}
					// If no listener is set and neither host implements OnTreeNodeListener,
					// nothing is reported and the dialog stays open.
					if(mListener!=null){
						mListener.onNodesSelect(checkedNodes, idSb.deleteCharAt(idSb.length() - 1).toString(), nameSb.deleteCharAt(nameSb.length() - 1).toString());
						dismiss();
					}else if(getActivity() instanceof OnTreeNodeListener){
						((OnTreeNodeListener) getActivity()).onNodesSelect(checkedNodes, idSb.deleteCharAt(idSb.length() - 1).toString(), nameSb.deleteCharAt(nameSb.length() - 1).toString());
						dismiss();
					} else if (getParentFragment() instanceof OnTreeNodeListener) {
						((OnTreeNodeListener) getParentFragment()).onNodesSelect(checkedNodes, idSb.deleteCharAt(idSb.length() - 1).toString(), nameSb.deleteCharAt(nameSb.length() - 1).toString());
						dismiss();
					}
				} else {
					showToast("数据不能为空");
				}
			}
		});
	}

	private void initFilter() {
		etFilter = getView().findViewById(R.id.et_filter);
		if (etFilter != null) {
			etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					// Only the search action filters. Returning false leaves the rest of the
					// editor handling to the framework.
					if (EditorInfo.IME_ACTION_SEARCH == actionId) {
						doFilter(etFilter.getText().toString().trim());
						KeyBoardUtils.hideKeyboard(etFilter);
					}
					return false;
				}
			});
			ivSearch = getView().findViewById(R.id.iv_search);
			if (ivSearch != null) {
				ivSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doFilter(etFilter.getText().toString().trim());
						KeyBoardUtils.hideKeyboard(etFilter);
					}
				});
			}
		}
	}

	/**
	 * An empty key restores the full data. Otherwise each node whose name contains the key
	 * (case-sensitive) is kept together with its ancestors. For example, with Sales > East > Team
	 * A and key "Team", the result holds Team A, East and Sales.
	 */
	protected void doFilter(String keyStr) {
		if (mOriginalData != null) {
			if (StringUtils.isEmptyWithNull(keyStr)) {
				setAdapterData(mOriginalData, getDefaultExpendLevel());
			} else {
				List<Node> reloadDatas = new ArrayList<>();
				for (Node node : mOriginalData) {
					if (node.getName().contains(keyStr)) {
						addNode(reloadDatas, node);
					}
				}
				setAdapterData(reloadDatas, getDefaultExpendLevel());
			}
		}
	}

	private void initRv() {
		tvEmpty = getView().findViewById(R.id.tv_empty);
		rv =  getView().findViewById(R.id.rv);
		// The layout must provide a RecyclerView with id rv; without it the dialog throws here.
		if(rv ==null){
			throw new IllegalArgumentException("请在xml中添加id为rv的RecyclerView");
		}
		mAdapter = getAdapter();
		mAdapter.setHasCheckBox(enableCheckBox());
		// Only single mode registers the tap listener; checkbox mode relies on the confirm button
		// instead.
		if(!enableCheckBox()){
			setAdapterSingleClick();
		}
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		rv.addItemDecoration(new DividerItemDecoration(getActivity(),R.drawable.divider_base_tree_list,1));
		rv.setAdapter(mAdapter);
	}

	private void setAdapterSingleClick(){
		mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if(mListener !=null){
					mListener.onSingleNodeSelect(node,node.getId(),node.getName());
					dismiss();
				}else if(getActivity() instanceof OnTreeNodeListener){
					((OnTreeNodeListener) getActivity()).onSingleNodeSelect(node,node.getId(),node.getName());
					dismiss();
				} else if (getParentFragment() instanceof OnTreeNodeListener) {
					((OnTreeNodeListener) getParentFragment()).onSingleNodeSelect(node, node.getId(), node.getName());
					dismiss();
				}
			}
		});
	}

	private void initSwipeRefreshView() {
		swipeRefreshLayout =  getView().findViewById(R.id.swipeRefreshLayout);
		if (swipeRefreshLayout != null) {
			// When enabled, a pull-to-refresh reloads through loadTreeData; otherwise the gesture
			// is switched off.
			if (enableRefresh()) {
				swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadTreeData();
					}
				});
			} else {
				swipeRefreshLayout.setEnabled(false);
			}
		}
	}

    /**
     * Selects which adapter set the confirm button reports; false (the default) reports only
     * checked nodes.
     */
    boolean isGetAllCheckNodes =false;
	public void setGetAllCheckNodes(boolean getAllCheckNodes) {
		isGetAllCheckNodes = getAllCheckNodes;
	}

	/**
     * 非为Checked时，获取所有子节点
     * 作用于确认按钮回调
     * @return false 只返回checked状态的节点，
     */
	protected boolean getAllCheckNodes() {
		return isGetAllCheckNodes;
	}

	@Override
	protected void doFinishRequest() {
		// Called at the end of every setAdapterData to stop the refresh spinner; it is posted to
		// the layout's message queue rather than run directly.
		if(enableRefresh() && swipeRefreshLayout!=null){
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

    /**
	 * 设置切换模式
	 * @param hasCheckBox true 为多选模式 会设置checkbox显示为可见 buttonConfirm setVisibility(View.VISIBLE)
     *                    false 为单选模式 checkbox隐藏
	 */
	protected void toggleMode(boolean hasCheckBox) {
		// Switches mode at runtime. Checkbox mode disables node taps and removes the tap listener
		// so a tap can't report a single node and dismiss the dialog. Both branches require
		// initData to have run.
		if(hasCheckBox){
			mAdapter.setHasCheckBox(true);
			mAdapter.setEnableNodeClick(false);
			mAdapter.setOnTreeNodeClickListener(null);
			showBtn();
		}else{
			mAdapter.setHasCheckBox(false);
			mAdapter.setEnableNodeClick(true);
			setAdapterSingleClick();
			btnConfirm.setVisibility(View.GONE);
		}
	}

	protected void setAdapterData(List<Node> result, int expendLevel) {
		if(result!=null){
			mAdapter.addDataAll(result,expendLevel);
			//已选中的叶子节点加入选中集合
			for(Node mNode:result){
				if(mNode.isLeaf()&&mNode.isChecked()) {
                    mAdapter.addChecked(mNode);
                }
			}
		}
		// The empty view follows the adapter's item count after each load or filter.
		if(tvEmpty!=null){
			if(mAdapter.getItemCount()>0){
				tvEmpty.setVisibility(View.GONE);
			}else{
				tvEmpty.setVisibility(View.VISIBLE);
			}
		}
		doFinishRequest();
	}

	/**
	 * 节点不在集合中时加入，并递归加入其父节点
	 * @param reloadDatas
	 * @param node
	 */
	protected void addNode(List<Node> reloadDatas, Node node) {
		// Recursion stops at a null parent or at a node already collected, so shared ancestors are
		// added once.
		if(node!=null&&!reloadDatas.contains(node)){
			reloadDatas.add(node);
			addNode(reloadDatas,node.getParent());
		}
	}

	/**
	 * Runs once from initData and again on each pull-to-refresh when enableRefresh is true.
	 */
	protected abstract void loadTreeData();

	/**
	 * Called once from initRv after rv is found, so rv is non-null here. Override it to supply a
	 * different adapter.
	 */
	protected TreeRecyclerAdapter getAdapter() {
		TreeRecyclerAdapter adapter = new SimpleTreeRecyclerAdapter(
				rv,
				getActivity(),
				new ArrayList<Node>(),
				getDefaultExpendLevel());
		return adapter;
	}


	/**
	 * Expand depth used both for the initial adapter and for every reload or filter result.
	 */
	protected int getDefaultExpendLevel(){
		return 3;
	}

	protected boolean enableCheckBox(){
		return false;
	}

	protected boolean enableRefresh(){
		return false;
	}

	/**
	 * A listener set here takes priority over a host Activity or parent fragment.
	 */
	public void setListener(OnTreeNodeListener listener) {
		mListener = listener;
	}

    /**
     * No-op implementation so callers can override only the callback they need.
     */
    public static class SimpleTreeNodeListener implements OnTreeNodeListener {
        @Override
        public void onSingleNodeSelect(Node node, String ids, String names) {

        }

        @Override
        public void onNodesSelect(Set<Node> nodes, String ids, String names) {

        }
    }
}
