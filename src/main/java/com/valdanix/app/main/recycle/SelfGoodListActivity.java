/*
 * Shows an order's recyclable goods in two lists: group names on one side, and the goods of the
 * selected group on the other. The groups come from the keys of a map passed in the start intent.
 * Tapping a group reloads the goods list in place. Tapping a good opens GoodAddFragment. EventBus
 * events then mark that good as chosen with a price and weight, clear it again, or close the
 * screen after payment. The submit handler gathers the chosen goods from every group and opens
 * SelfSelectGoodListActivity with them.
 */
package com.valdanix.app.main.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valdanix.app.main.recycle.bean.GoodChild;
import com.valdanix.app.main.recycle.bean.GoodDeleteEvent;
import com.valdanix.app.main.recycle.bean.OrderListBean;
import com.valdanix.app.main.recycle.bean.SelectGood;
import com.valdanix.app.main.recycle.bean.SelfPaySuccEvent;
import com.valdanix.app.main.recycle.fragment.GoodAddFragment;
import com.valdanix.app.main.recycle.utils.XUtilsImageUtils;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.BaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SelfGoodListActivity extends BaseActivity {

	@ViewInject(R.id.rv_group)
	RecyclerView mRvGroup;
	@ViewInject(R.id.rv_child)
	RecyclerView mRvChild;

	// Group names are copied from the map's keys, so the row order follows the map's insertion
	// order.
	private List<String> mGroupList;
	private CommonAdapter<String> mGroupAdapter;
	// Name of the highlighted group; mChildList is kept in step with it by initChild and the group
	// click handler.
	private String mSelectGroup;

	// Goods per group. mChildList is filled by addAll, so it holds the same GoodChild objects as
	// these lists, and choice changes made on visible rows show up when getSelectList scans the
	// map.
	private LinkedHashMap<String, ArrayList<GoodChild>> mGoodMap;
	// Backing list handed to mChildAdapter; it is cleared and refilled in place rather than
	// replaced, so the adapter keeps pointing at it.
	private List<GoodChild> mChildList;
	private CommonAdapter<GoodChild> mChildAdapter;

	private String orderId;

	/**
	 * 启动
	 * @param context
	 * @param orderList
     */
	public static void start(Context context, OrderListBean orderList) {
		// The extra key must match the one read back in initIntent.
		Intent starter = new Intent(context, SelfGoodListActivity.class);
		starter.putExtra("OrderListBean", orderList);
		context.startActivity(starter);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_good_list;
	}

	@Override
	protected String getToolbarTite() {
		return "\u5e9f\u54c1\u56de\u6536-\u4fe1\u606f\u6838\u5bf9";
	}

	@Override
	protected void initData() {
		// The order matters: initIntent fills mGoodMap and mGroupList, initGroup then picks
		// mSelectGroup, and initChild reads it to fill the first page of goods.
		ViewUtil.inject(this);
		initIntent();
		initGroup();
		initChild();
	}

	@Override
	protected boolean enableEventBus() {
		return true;
	}

	// Leaves orderId, mGoodMap and mGroupList null when the extra or its map is missing; initGroup
	// and initChild check for those nulls.
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			OrderListBean orderBean = (OrderListBean) intent.getSerializableExtra("OrderListBean");
			if (orderBean != null) {
				orderId = orderBean.orderId;
				mGoodMap = orderBean.map;
				if (mGoodMap != null) {
					mGroupList = new ArrayList<>(mGoodMap.keySet());
				}
			}
		}
	}

	private void initGroup() {
		if (mGroupList != null && !mGroupList.isEmpty()) {
			// The first key is preselected so the goods list is not empty on entry.
			mSelectGroup = mGroupList.get(0);
		}
		mGroupAdapter = new CommonAdapter<String>(mContext, com.valdanix.vb.R.layout.item_good_group, mGroupList) {
			@Override
			protected void convert(ViewHolder holder, final String item, int position) {
				holder.setText(com.valdanix.vb.R.id.tv_name, item);
				// checked is captured when the row is bound; notifyDataSetChanged rebinds every
				// row, so the captured value and listener are refreshed after a switch.
				final boolean checked = TextUtils.equals(mSelectGroup, item);
				holder.setChecked(com.valdanix.vb.R.id.tv_name, checked);
				holder.setOnClickListener(com.valdanix.vb.R.id.tv_name, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the group that is already selected does nothing, which avoids a
						// needless reload.
						if (!checked) {
							mSelectGroup = item;
							notifyDataSetChanged();
							// Clearing and refilling the same list object keeps mChildAdapter's
							// data reference valid; a key with no list behind it shows an empty
							// page.
							mChildList.clear();
							ArrayList<GoodChild> list = mGoodMap.get(item);
							if (list != null) {
								mChildList.addAll(list);
							}
							mChildAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		mRvGroup.setLayoutManager(new LinearLayoutManager(mContext));
		mRvGroup.setAdapter(mGroupAdapter);
	}

	private void initChild() {
		mChildList = new ArrayList<>();
		if (mGoodMap != null && mSelectGroup != null) {
			ArrayList<GoodChild> list = mGoodMap.get(mSelectGroup);
			if (list != null) {
				mChildList.addAll(list);
			}
		}

		mChildAdapter = new CommonAdapter<GoodChild>(mContext, R.layout.item_good_child, mChildList) {
			@Override
			protected void convert(ViewHolder holder, final GoodChild item, int position) {
				ImageView iv_icon = holder.getView(R.id.iv_icon);

				XUtilsImageUtils.glideDisplay(iv_icon,
						BaseConstants.getFileUrl(item.imageId), R.mipmap.default_loader_icon);

				// The radio button only mirrors item.isChoosed() and is redrawn from the model on
				// each bind, so state set by events survives row recycling.
				boolean isChecked = item.isChoosed();
				RadioButton rb_status = holder.getView(R.id.rb_status);
				rb_status.setChecked(isChecked);
				holder.setText(com.valdanix.vb.R.id.tv_name, item.recycleObjectName);
				holder.setText(R.id.tv_des, item.getPriceDes());
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.isChoosed()) {
							item.orderSnapshotId = "test";
						} else {
							item.orderSnapshotId = null;
						}
						// The snapshot id is set from the current choice state before the item is
						// handed to the fragment.
						GoodAddFragment.show(getSupportFragmentManager(), item);
					}
				});
			}
		};
		mRvChild.setLayoutManager(new LinearLayoutManager(mContext));
		mRvChild.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_list, 1));
		mRvChild.setAdapter(mChildAdapter);
	}

	@Event(2131755431)
	private void onViewClicked(View view) {
		ArrayList<GoodChild> list = getSelectList();
		if (Common.isNotEmpty(list)) {
			SelfSelectGoodListActivity.start(mContext, list);
		} else {
			showToast("\u8bf7\u9009\u62e9\u56de\u6536\u7269\u54c1");
		}
	}

	// Walks each group's list in map order and keeps items whose isChoosed() is true. For example,
	// group A with 2 chosen and group B with 1 chosen give a list of 3, with A's items first.
	// Returns null when there is no map.
	private ArrayList<GoodChild> getSelectList() {
		ArrayList<GoodChild> selectList = null;
		if (mGoodMap != null) {
			selectList = new ArrayList<>();
			Collection<ArrayList<GoodChild>> values = mGoodMap.values();

			for (ArrayList<GoodChild> list : values) {
				for (GoodChild item : list) {
					if (item.isChoosed()) {
						selectList.add(item);
					}
				}
			}
		}

		return selectList;
	}

	// Searches only the visible group's goods by id. The first match gets the event's price and
	// weight and choose = 1, then the list is rebound. An id that belongs to another group is not
	// found, so nothing changes.
	private void updateChild(SelectGood selectGood) {
		List<GoodChild> list = mChildAdapter.getDatas();
		for (GoodChild item : list) {
			if (TextUtils.equals(item.id,selectGood.id)) {
				item.orderSnapshotPrice	= selectGood.price;
				item.orderSnapshotWeight = selectGood.weight;
				item.choose = 1;
				mChildAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// Reverse of updateChild: the first id match in the visible list gets an empty snapshot id,
	// zero price and weight, and choose = 0, which drops it from getSelectList.
	private void deleteChild(GoodChild good) {
		List<GoodChild> list = mChildAdapter.getDatas();
		for (GoodChild item : list) {
			if (TextUtils.equals(item.id, good.id)) {
				item.orderSnapshotId = "";
				item.orderSnapshotPrice	= 0;
				item.orderSnapshotWeight = 0;
				item.choose = 0;
				mChildAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	// 删除原有数据
	@Subscribe
	public void onReceiveEvent(GoodDeleteEvent event) {
		deleteChild(event.child);
	}

	// 更新信息
	@Subscribe
	public void onReceiveEvent(SelectGood event) {
		updateChild(event);
	}

	// 支付成功
	@Subscribe
	public void onReceiveEvent(SelfPaySuccEvent event) {
		finish();
	}
}
