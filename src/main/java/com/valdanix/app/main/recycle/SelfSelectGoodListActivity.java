/*
 * Builds an order from the goods chosen on SelfGoodListActivity. setInfo totals the weight of
 * weight-measured items, the count of count-measured items, and an estimated amount from each
 * item's price and quantity. The user then types the actual amount. submit validates it and rounds
 * it to two places. The confirm dialog calls submitData, which posts the totals, the amount and a
 * JSON list of goods. On success, a dialog that cannot be cancelled broadcasts SelfPaySuccEvent
 * and closes this screen.
 */
package com.valdanix.app.main.recycle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.main.recycle.bean.DecimalInputTextWatcher;
import com.valdanix.app.main.recycle.bean.GoodChild;
import com.valdanix.app.main.recycle.bean.SelfPaySuccEvent;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.BaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelfSelectGoodListActivity extends BaseActivity {

	@ViewInject(R.id.rv_goods)
	RecyclerView mRvGoods;

	@ViewInject(R.id.tv_sum_num_title)
	TextView mTvSumNumTitle;
	@ViewInject(R.id.tv_sum_num)
	TextView mTvSumNum;
	@ViewInject(R.id.tv_sum_weight_title)
	TextView mTvSumWeightTitle;
	@ViewInject(R.id.tv_sum_weight)
	TextView mTvSumWeight;
	@ViewInject(R.id.tv_sum_price)
	TextView mTvSumPrice;
	@ViewInject(R.id.tv_sum_rprice)
	EditText mEtPrice;

	private static final int ALIPAY_RESULT = 1;

	/**
	 * Goods chosen on the previous screen, each carrying the snapshot price and weight set there.
	 */
	private ArrayList<GoodChild> mSelectGoods;
	private CommonAdapter<GoodChild> mAdapter;

	/**
	 * Sent as initAmount.
	 */
	private double mPrice; // 预付金额
	/**
	 * Total kilograms of weight-measured items; sent as initWeight.
	 */
	private double mWeight;
	/**
	 * Sum of count-measured quantities, each cut to an int.
	 */
	private int mNumber;

	/**
	 * Generated on the first submit and kept, so every later submission from this screen reuses
	 * the same id.
	 */
	private String mUUid; // 订单id

	public static void start(Context context, ArrayList<GoodChild> list) {
		Intent intent = new Intent(context, SelfSelectGoodListActivity.class);
		intent.putExtra("SelectGoods", list);
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_select_good_self;
	}

	@Override
	protected String getToolbarTite() {
		return "\u8ba2\u5355";
	}

	@Override
	protected void initData() {
		ViewUtil.inject(this);

		if (initIntent()) {
			initEdit();
			initRv();
		}
	}

	private void initEdit() {
		mEtPrice.addTextChangedListener(new DecimalInputTextWatcher(mEtPrice, 5, 2));
	}

	private boolean initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra is a serialized ArrayList, so the unchecked cast matches what start puts
			// in.
			mSelectGoods = (ArrayList<GoodChild>) intent.getSerializableExtra("SelectGoods");
			if (mSelectGoods != null) {
				setInfo();
				return true;
			}
		}
		return false;
	}

	/**
	 * Each item adds to the weight or to the count, depending on isNumber(). Every item also adds
	 * its line amount: price times weight, passed through Common.getFormatPrice. The weight row is
	 * hidden when the total weight is not positive; for example, 2.5 shows as 2.50kg.
	 */
	private void setInfo() {
		for (GoodChild item : mSelectGoods) {
			if (!item.isNumber()) {
				mWeight = addDouble(mWeight, item.orderSnapshotWeight);
			} else {
				mNumber += (int) item.orderSnapshotWeight;
			}

			mPrice = addDouble(mPrice, Common.getFormatPrice(mul(item.orderSnapshotPrice, item.orderSnapshotWeight)));
		}

		if (mWeight > 0) {
			mTvSumWeight.setText(String.format(Locale.getDefault(), "%.2fkg", mWeight));
		} else {
			mTvSumWeightTitle.setVisibility(View.GONE);
			mTvSumWeight.setVisibility(View.GONE);
		}

		mTvSumPrice.setText(String.format(Locale.getDefault(), "%.2f\u5143", mPrice));

		if (mNumber > 0) {
			mTvSumNumTitle.setVisibility(View.VISIBLE);
			mTvSumNum.setVisibility(View.VISIBLE);
			mTvSumNum.setText(String.valueOf(mNumber));
		}
	}

	/**
	 * Going through Double.toString avoids binary noise: addDouble(0.1, 0.2) gives 0.3, where 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	private double addDouble(double m1, double m2) {
		BigDecimal p1 = new BigDecimal(Double.toString(m1));
		BigDecimal p2 = new BigDecimal(Double.toString(m2));
		return p1.add(p2).doubleValue();
	}

	/**
	 * Same approach for products: mul(1.1, 3) gives 3.3 rather than 3.3000000000000003.
	 */
	private double mul(double m1, double m2) {
		BigDecimal p1 = new BigDecimal(Double.toString(m1));
		BigDecimal p2 = new BigDecimal(Double.toString(m2));
		return p1.multiply(p2).doubleValue();
	}

	private void initRv() {
		mAdapter = new CommonAdapter<GoodChild>(mContext, R.layout.item_select_good, mSelectGoods) {
			@Override
			protected void convert(ViewHolder holder, GoodChild item, int position) {
				holder.setText(R.id.tv_good_name, item.recycleObjectName);
				holder.setText(R.id.tv_good_weight, item.getFormatWeight());
				holder.setText(R.id.tv_good_des, item.getFormatPrice());
			}
		};
		// Vertical scrolling is turned off on the layout manager, so the list does not scroll on
		// its own.
		mRvGoods.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override public boolean canScrollVertically() {
				return false;
			}
		});
		mRvGoods.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_list, 1));
		mRvGoods.setAdapter(mAdapter);
	}

	@Event({R.id.btn_submit})
	private void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_submit: // 确认下单
				submit();
				break;
		}
	}

	/**
	 * One object per good, in the order of mSelectGoods, serialized to a JSON array string that is
	 * sent as a single parameter.
	 */
	private String getRecycleObjects() {
		List<RecyObj> list = new ArrayList<>();
		RecyObj obj;
		for (GoodChild item : mSelectGoods) {
			obj = new RecyObj();
			obj.priceDetailId = item.id;
			obj.price = item.orderSnapshotPrice;
			obj.confirmWeight = item.orderSnapshotWeight;
			list.add(obj);
		}

		Gson gson = new Gson();
		return gson.toJson(list);
	}

	/**
	 * Empty input and unparsable input (such as ".") each get a toast, and amounts of zero or less
	 * are rejected. Otherwise the value is rounded HALF_UP to two places, so 10.126 becomes 10.13,
	 * and is shown for confirmation before anything is sent.
	 */
	private void submit() {
		String price = mEtPrice.getText().toString().trim();

		if (Common.isEmpty(price)) {
			showToast("\u8bf7\u8f93\u5165\u5b9e\u9645\u652f\u4ed8\u91d1\u989d");
			mEtPrice.requestFocus();
		} else {
			double confirmAmount;
			try {
				confirmAmount = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				showToast("\u8bf7\u6b63\u786e\u8f93\u5165\u5b9e\u9645\u652f\u4ed8\u91d1\u989d");
				return;
			}

			if (confirmAmount <= 0) {
				showToast("\u5b9e\u9645\u652f\u4ed8\u91d1\u989d\u8bf7\u5927\u4e8e0");
			} else {
				// new BigDecimal(double) takes the exact binary value of the parsed double, and
				// the rounding works on that value.
				BigDecimal bg = new BigDecimal(confirmAmount);
				confirmAmount = bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
				showConfirmDialog(confirmAmount);
			}
		}
	}

	/**
	 * Called only from the confirm dialog's positive button. initWeight and initAmount are the
	 * totals from setInfo, while confirmAmount is the user's rounded figure.
	 */
	private void submitData(final double confirmAmount) {
		Map<String, Object> params = new HashMap<>();
		if (Common.isEmpty(mUUid)) {
			mUUid = UUIDGenerator.getUUID();
		}
		params.put("id", mUUid);
		params.put("tenantId", BaseConstants.TENANT_ID);
		params.put("recycleObjects", getRecycleObjects());
		params.put("initWeight", mWeight);
		params.put("initAmount", mPrice);
		params.put("confirmAmount", confirmAmount);

		HttpSecondUtil.post(AppConstants.SELF_CREATE, params, new MyRequestCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				// Only the success path is handled here; it leads to the final dialog.
				showSuccDialog(confirmAmount);
			}
		});
	}

	// 确认金额
	private void showConfirmDialog(final double confirmAmount) {
		new AlertDialog.Builder(mContext)
				.setTitle("\u63d0\u793a")
				.setMessage("\u8bf7\u786e\u8ba4\u5b9e\u9645\u652f\u4ed8\u91d1\u989d\u4e3a\uff1a" + confirmAmount + "\u5143")
				.setNegativeButton("\u53d6\u6d88", null)
				.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitData(confirmAmount);
					}
				}).show();
	}

	// 确认成功
	private void showSuccDialog(final double confirmAmount) {
		// Cannot be cancelled, so the only way out is the button. It posts SelfPaySuccEvent, which
		// closes SelfGoodListActivity, and then finishes this screen.
		new AlertDialog.Builder(mContext)
				.setTitle("\u63d0\u793a")
				.setMessage("\u786e\u8ba4\u6210\u529f, \u8bf7\u81ea\u884c\u652f\u4ed8\uff1a" + confirmAmount + "\u5143")
				.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventBus.getDefault().post(new SelfPaySuccEvent());
						finish();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Gson uses these field names as JSON keys, so renaming a field changes the request body.
	 */
	private class RecyObj  {
		public String priceDetailId;
		public double price;
		public double confirmWeight;
	}
}
