/*
 * Shows a dialog for entering the unit price and the weight or count of one GoodChild passed in
 * through show. initData first attaches decimal input watchers, then reads the argument and
 * prefills the fields. The plus and minus buttons step the values with BigDecimal arithmetic and
 * clamp them at zero. On submit, valid input becomes a SelectGood posted on EventBus. The delete
 * control instead posts a GoodDeleteEvent, and both paths then dismiss the dialog.
 */
package com.valdanix.app.main.recycle.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.app.main.recycle.bean.DecimalInputTextWatcher;
import com.valdanix.app.main.recycle.bean.GoodChild;
import com.valdanix.app.main.recycle.bean.GoodDeleteEvent;
import com.valdanix.app.main.recycle.bean.SelectGood;
import com.valdanix.app.ng.R;
import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.binpoint.utils.Common;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GoodAddFragment extends BaseDialogFragment {


    @ViewInject(com.valdanix.vb.R.id.tv_name)
    TextView mTvName;
    @ViewInject(R.id.tv_des)
    TextView mTvDes;
    @ViewInject(R.id.tv_delete)
    TextView mTvDelete;
    @ViewInject(R.id.tv_price_unit)
    TextView mTvPriceUnit;
    @ViewInject(R.id.tv_weight_title)
    TextView mTvWeightTitle;
    @ViewInject(R.id.tv_weight_unit)
    TextView mTvWeightUnit;
    @ViewInject(R.id.et_price)
    EditText mEtPrice;
    @ViewInject(R.id.et_weight)
    EditText mEtWeight;

    /**
     * Set only in initArgument; operateWeight, submit and the delete click all read it.
     */
    private GoodChild mGoodChild;

    /**
     * Built on the first submit and then kept, so a submit that follows a failed check reuses the
     * same object with its id fields already set.
     */
    private SelectGood mSelectGood;

    /**
     * The key "GoodChild" must match the one initArgument reads back.
     */
    public static void show(FragmentManager fragmentManager, GoodChild goodChild) {
        GoodAddFragment fragment = new GoodAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("GoodChild", goodChild);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "GoodAddFragment");
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_good_add;
    }

    @Override
    protected void initData() {
        // The watchers go on first, so the text that setInfo writes into the fields also passes
        // through them.
        initEdit();
        initArgument();
    }

    /**
     * 初始化输入框
     */
    private void initEdit() {
        mEtPrice.addTextChangedListener(new DecimalInputTextWatcher(mEtPrice, 5, 2));
        mEtWeight.addTextChangedListener(new DecimalInputTextWatcher(mEtWeight, 5, 2));
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGoodChild = (GoodChild) bundle.getSerializable("GoodChild");
            if (mGoodChild != null) {
                setInfo();
            }
        }
    }

    private void setInfo() {
        mTvName.setText(mGoodChild.recycleObjectName);
        mTvDes.setText(mGoodChild.getPriceDes());
        mTvPriceUnit.setText("元/" + mGoodChild.unit);
        mTvWeightTitle.setText(mGoodChild.getUnitDes());
        mTvWeightUnit.setText(mGoodChild.unit);
        if(mGoodChild.isNumber()){
            // Number input without the decimal flag admits digits only, which matches the
            // Integer.parseInt that submit applies to count items.
            mEtWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The delete control shows only when the item already has an order snapshot id.
        mTvDelete.setVisibility(Common.isEmpty(mGoodChild.orderSnapshotId) ? View.GONE : View.VISIBLE);
        // Only positive snapshot values are written, so a 0.00 snapshot leaves the field empty for
        // fresh input.
        if(mGoodChild.orderSnapshotPrice > 0){
            mEtPrice.setText(Common.subZeroAndDot(mGoodChild.orderSnapshotPrice + ""));
        }
        if(mGoodChild.orderSnapshotWeight > 0){
            mEtWeight.setText(Common.subZeroAndDot(mGoodChild.orderSnapshotWeight + ""));
        }
    }

    @Override
    protected float getWidthFloat() {
        return 0.9f;
    }

    @Override
    protected boolean showSoft() {
        return false;
    }

    @Override
    protected boolean enableCancelable() {
        return false;
    }

    /**
     * xUtils binds this one handler to all seven listed ids.
     */
    @Event({R.id.btn_cancel, R.id.btn_submit, R.id.tv_delete, R.id.iv_minus, R.id.iv_plus, R.id.iv_weigth_minus, R.id.iv_weight_plus})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_delete:
                // Posts the same GoodChild reference that initArgument read, then closes the
                // dialog.
                EventBus.getDefault().post(new GoodDeleteEvent(mGoodChild));
                dismiss();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_minus:
                operatePrice(false);
                break;
            case R.id.iv_plus:
                operatePrice(true);
                break;
            case R.id.iv_weigth_minus:
                operateWeight(false);
                break;
            case R.id.iv_weight_plus:
                operateWeight(true);
                break;
        }
    }

    /**
     * 操作单价
     *
     * @param isPlus true  增加  false 减少
     */
    private void operatePrice(boolean isPlus) {
        String priceTv = mEtPrice.getText().toString().trim();
        double priceD;
        if (Common.isEmpty(priceTv)) {
            // Empty text counts as 0, so the first plus gives 0.1.
            priceD = 0;
        } else {
            try {
                priceD = Double.parseDouble(priceTv);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("请正确输入单价");
                return;
            }
        }

        if (isPlus) {
            priceD = addDouble(priceD,0.1);
        } else {
            priceD = subDouble(priceD,0.1);
        }

        // Clamps at zero, so 0.05 minus 0.1 gives -0.05, which is shown as 0.
        priceD = priceD < 0 ? 0 : priceD;
        mEtPrice.setText(Common.subZeroAndDot(String.valueOf(priceD)));
        // setText leaves the cursor at the start, so this moves it to the end for further typing.
        mEtPrice.setSelection(mEtPrice.length());
    }


    /**
     * Going through Double.toString makes the decimal text exact, so 0.2 + 0.1 yields 0.3 instead
     * of the plain double result 0.30000000000000004. subDouble does the same for subtraction.
     */
    private double addDouble(double d1,double d2){
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    private double subDouble(double d1,double d2){
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 操作重量
     *
     * @param isPlus true  增加  false 减少
     */
    private void operateWeight(boolean isPlus) {
        String weightTv = mEtWeight.getText().toString().trim();
        double weightD;
        if (Common.isEmpty(weightTv)) {
            weightD = 0;
        } else {
            try {
                weightD = Double.parseDouble(weightTv);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("请正确输入" + (mGoodChild.isNumber() ? "数量" : "重量"));
                return;
            }
        }
        if (isPlus) {
            // Count items step by 1 and weight items by 0.1, with the same zero clamp as for the
            // price.
            weightD = addDouble(weightD, mGoodChild.isNumber() ? 1 : 0.1);
        } else {
            weightD = subDouble(weightD, mGoodChild.isNumber() ? 1 : 0.1);
        }
        weightD = weightD < 0 ? 0 : weightD;

        mEtWeight.setText(Common.subZeroAndDot(String.valueOf(weightD)));
        mEtWeight.setSelection(mEtWeight.length());
    }

    /**
     * 提交
     */
    private void submit() {
        if (mSelectGood == null) {
            mSelectGood = new SelectGood();
            mSelectGood.id = mGoodChild.id;
            mSelectGood.recyId = mGoodChild.recycleObjectId;
            mSelectGood.snapId = mGoodChild.orderSnapshotId;
            mSelectGood.recyName = mGoodChild.recycleObjectName;
            mSelectGood.unit = mGoodChild.unit;
        }
        String priceTv = mEtPrice.getText().toString().trim();
        String weightTv = mEtWeight.getText().toString().trim();

        // Checks the price before the weight, so an empty price is reported even when the weight
        // is also empty.
        if (Common.isEmpty(priceTv)) {
            showToast("请输入单价");
            return;
        } else {
            try {
                double priceD = Double.parseDouble(priceTv);
                // Stores any value that Double.parseDouble accepts, including 0.
                mSelectGood.price = priceD;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("请正确输入单价");
                return;
            }
        }

        // Count items must parse as an int, so 2.5 is rejected with the count prompt; weight items
        // accept any double.
        if(mGoodChild.isNumber()){
            if (Common.isEmpty(weightTv)) {
                showToast("请输入数量");
                return;
            } else {
                try {
                    int weightD = Integer.parseInt(weightTv);
                    mSelectGood.weight = weightD;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast("请正确输入数量");
                    return;
                }
            }
        } else {
            if (Common.isEmpty(weightTv)) {
                showToast("请输入重量");
                return;
            } else {
                try {
                    double weightD = Double.parseDouble(weightTv);
                    mSelectGood.weight = weightD;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast("请正确输入重量");
                    return;
                }
            }
        }

        // Reached only when both fields parsed; on any failed check the dialog stays open.
        EventBus.getDefault().post(mSelectGood);
        dismiss();
    }
}
