/*
 * Runs a prize exchange for a resident. Scanning a card or phone QR code looks up the resident,
 * fills the header and reloads the prize list for that resident in standard mode. Tapping a prize
 * adds one unit to a cover panel (ExchangeGoodsListView) that reports the running total back
 * through onDateUpdate. Submitting from the panel or the submit button asks for confirmation and
 * then posts the order. A successful order shows the balances and resets the screen. Prize check
 * marks follow the panel: each tap sets one, and onReceiveEvent clears those no longer in the
 * panel, both on a CheckData event and after the clear button.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.main.personservice.adapter.ExchangeGoodsAdapter;
import com.valdanix.app.main.personservice.bean.ExchangeGoodsInfo;
import com.valdanix.app.main.personservice.bean.Prize;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.ng.R;
import com.valdanix.app.view.ExchangeGoodsListView;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.CheckData;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.listener.CnEditInputListener;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ExchangeGoodsActivity extends BaseActivity {

    @ViewInject(R.id.lv_good_view)
    private ListView lv_good_view;

    private ExchangeGoodsAdapter mExchangeGoodsAdapter;

    @ViewInject(R.id.tv_user_money)
    private TextView tv_user_money;
    @ViewInject(R.id.tv_user_score)
    private TextView tv_user_score;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.et_input_goods_name)
    private EditText et_input_goods_name;
    @ViewInject(R.id.cb_select_box)
    private CheckBox cb_select_box;

    @ViewInject(R.id.fl_score_layout)
    private RelativeLayout fl_score_layout;
    private ExchangeGoodsListView mExchangeGoodsListView;

    private UserInfo mUserInfo;
    /**
     * Running order total with the "元" suffix removed; it is sent as orderAmount and shown
     * multiplied by 100 as points.
     */
    double total;

    //是否为标准兑换1是,0否
    int isExchange = 0;

    @Override
    public View getCoverContentViewByView() {
        // The panel is built on the first call and the same instance is returned on later calls.
        if (mExchangeGoodsListView == null) {
            mExchangeGoodsListView = new ExchangeGoodsListView(this, this);
        }
        return mExchangeGoodsListView.getView();
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_exchange_goods;
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CheckData mCheckData) {
        // Only clears check marks; a prize is marked again only when it is tapped in the list.
        String ids = mExchangeGoodsListView.getExchangeDataIds();
        List<Prize> mPrizes = mExchangeGoodsAdapter.data2;
        // A null prize list means there is nothing to resync, so the refresh is skipped.
        if (mPrizes != null) {
            for (Prize mPrize : mPrizes) {
                if (!ids.contains(mPrize.id)) {
                    mPrize.isSelect = false;
                }
            }
            mExchangeGoodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and click handlers before any of them is used below.
        ViewUtil.inject(this);
        mExchangeGoodsAdapter = new ExchangeGoodsAdapter(mContext);
        lv_good_view.setAdapter(mExchangeGoodsAdapter);
        lv_good_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until a resident has been looked up; each tap adds one unit of
                // the prize at its unit price.
                if (mUserInfo != null) {
                    ExchangeGoodsInfo info = new ExchangeGoodsInfo();
                    Prize prize = mExchangeGoodsAdapter.getItem(position);
                    prize.isSelect = true;
                    info.productId = prize.id;
                    info.name = prize.name;
                    info.singleScore = prize.price;
                    info.number = 1;
                    mExchangeGoodsListView.addExchangeData(info);
                    mExchangeGoodsAdapter.notifyDataSetChanged();
                }
            }
        });
        mExchangeGoodsListView.setListener(new ExchangeGoodsListView.OnOperationListener() {
            @Override
            public void onSubmit(String score) {
                CnDialogFactory.createCommonDialog(mContext, "兑换商品", "确定", "取消", "兑换商品共需" + score + ",是否兑换", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                        reqSubmitData();
                    }
                });
            }

            @Override
            public void onDateUpdate(boolean isEmpty, String totalcore) {
                fl_score_layout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (!isEmpty) {
                    total = Double.parseDouble(totalcore.replace("元", ""));
                }
                // The count is the number of rows in the panel, not the sum of their quantities.
                tv_score.setText("已选" + mExchangeGoodsListView.mExchangeListAdapter.getCount() + "件商品,共计" + String.format("%.2f", (total * 100)) + "分");
            }
        });
        fl_score_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExchangeGoodsListView.expandAnimator();
            }
        });

        showCoverContentView();

        mInputHandler = new Handler();
        et_input_goods_name.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Each keystroke cancels the pending filter, so the filter runs only after 500 ms
                // with no typing.
                mInputHandler.removeCallbacksAndMessages(null);
                mInputHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExchangeGoodsAdapter.setFilterString(et_input_goods_name.getText().toString());
                    }
                }, 500);
            }
        });

        cb_select_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked means standard mode with searching enabled; unchecked turns searching
                // off. Either way the search text is cleared and the list reloaded.
                if (cb_select_box.isChecked()) {
                    et_input_goods_name.setEnabled(true);
                    isExchange = 1;
                } else {
                    isExchange = 0;
                    et_input_goods_name.setEnabled(false);
                }
                et_input_goods_name.setText("");
                // In standard mode with no resident this reload shows a prompt instead of sending
                // a request.
                reqGetGoodsList();
            }
        });

        reqGetGoodsList();
    }

    /**
     * Puts the screen back to its starting state after an exchange. mUserInfo and isExchange are
     * reset before reqGetGoodsList, so the reload is a non-standard request that the standard-mode
     * check does not block.
     */
    private void initResourceLayout() {
        mUserInfo = null;
        cb_select_box.setChecked(false);
        isExchange = 0;
        et_input_goods_name.setText("");
        reqGetGoodsList();
        mExchangeGoodsListView.mExchangeListAdapter.clearData();
        mExchangeGoodsListView.closeAndHideAnimation();
        mExchangeGoodsAdapter.clearData();
        tv_user_name.setText("");
        tv_user_score.setText("");
        tv_user_money.setText("");
        et_input_goods_name.setText("");
    }

    /**
     * Shared by every keystroke so that each new one can cancel the previous pending filter run.
     */
    private Handler mInputHandler;

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("商品兑换");
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                // Request code 99 must match the check in onActivityResult.
                startActivityForResult(ScanCodeActivity.class, 99);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the scanner is handled; the scanned text is in the "content"
        // extra.
        if (RESULT_OK == resultCode && requestCode == 99) {
            String code = data.getStringExtra("content");
            // The manager sorts the scanned text into a QrCodeEnum type or reports an error, which
            // is shown as a toast.
            QrCodeCardManager.processCardFormData(code, new OnProcessListener() {
                @Override
                public void onSuccess(QrCodeEnum type, String data) {
                    reqGetUserInfoByCard(type, data);
                }

                @Override
                public void onFailed(String error) {
                    showToast(error);
                }
            });
        }
    }

    @Event({R.id.btn_select, com.valdanix.vb.R.id.tv_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case com.valdanix.vb.R.id.tv_submit:
                // Submit only asks for confirmation once a resident with an id has been found; the
                // dialog quotes the summary text as it stands.
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.id)) {
                    CnDialogFactory.createCommonDialog(mContext, "兑换商品", "确定", "取消", "兑换商品共需" + tv_score.getText().toString() + ",是否兑换", new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String edit) {
                            super.onConfirmClick(edit);
                            reqSubmitData();
                        }
                    });
                }
                break;
            case R.id.btn_select:
                // Clears the panel, then reuses the event handler so that no prize in the list
                // stays marked.
                mExchangeGoodsListView.mExchangeListAdapter.clearData();
                mExchangeGoodsListView.closeAndHideAnimation();
                onReceiveEvent(new CheckData());
                break;
        }
    }

    /**
     * Checks run in order: no resident, then an empty panel, each with its own prompt and no
     * request.
     */
    private void reqSubmitData() {
        if (mUserInfo == null) {
            showToast("请扫码查询用户信息");
        } else if (mExchangeGoodsListView.getExchangeData().size() == 0) {
            showToast("请选择兑换商品");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("bizUserId", mUserInfo.residentId);
            params.put("productInfoStr", new Gson().toJson(mExchangeGoodsListView.getExchangeData()));
            // Sends the unscaled total, for example 1.25, not the 125 points shown on screen.
            params.put("orderAmount", total);
            HttpSecondUtil.post(RequestUrlConfig.EXCHANGE_PRIZE_URL, params, new CnBaseActivity.MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A reply without a "data" object skips the balance dialog, but the screen is
                    // still reset below.
                    if (data != null) {
                        double balanceScore = data.optDouble("balanceScore");
                        double useScore = data.optDouble("useScore");
                        double balanceAmount = data.optDouble("balanceAmount");
                        double useAmount = data.optDouble("useAmount");
                        CnDialogFactory.createSimpleConfirmDialog(mContext, "兑换成功", "确定",
                                "消耗积分" + useScore + ",剩余积分" + balanceScore + "分,消耗零钱"
                                        + useAmount + "元,剩余零钱" + balanceAmount + "元",
                                new OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(String edit) {
                                        super.onConfirmClick(edit);
                                    }
                                });
                    }
                    // The reset runs on every successful reply, whether or not the balance dialog
                    // appeared.
                    initResourceLayout();
                }
            });
        }
    }

    private void reqGetUserInfoByCard(QrCodeEnum qrCodeEnum, String code) {
        Map<String, Object> params = new HashMap<>();
        // A card code is sent as cardNo and a phone code as phone; any other type stops with a
        // toast and sends nothing.
        switch (qrCodeEnum) {
            default:
                showToast("无效类型");
                return;
            case Card:
                params.put("cardNo", code);
                break;
            case Phone:
                params.put("phone", code);
                break;
        }
        HttpSecondUtil.post(RequestUrlConfig.QUERYRESIDENT, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                processUserInfo(jsonObject);
            }
        });
    }

    private void processUserInfo(JSONObject jsonObject) {
        Gson mJson = new Gson();
        // A missing "data" key gives an empty string, for which Gson returns null, so that case
        // ends in the not-found toast.
        UserInfo userInfo = mJson.fromJson(jsonObject.optString("data"), UserInfo.class);
        if (userInfo != null) {
            tv_user_name.setText(userInfo.name);
            tv_user_score.setText(userInfo.balanceScore + "分");
            tv_user_money.setText(userInfo.balanceAmount + "元");
            mUserInfo = userInfo;
            // Finding a resident switches to standard mode and reloads the list with that
            // resident's id.
            cb_select_box.setChecked(true);
            isExchange = 1;
            et_input_goods_name.setText("");
            reqGetGoodsList();
        } else {
            showToast("查询不到该用户");
        }
    }

    private void reqGetGoodsList() {
        // Standard mode needs a resident, so this case only asks for a card swipe.
        if (mUserInfo == null && isExchange == 1) {
            showToast("居民请刷卡");
        } else {
            Map<String, Object> params = new HashMap<>();
            // One request for up to 1000 prizes stands in for paging.
            params.put("page", 1);
            params.put("rows", 1000);
            if (mUserInfo != null) {
                params.put("bizUserId", mUserInfo.residentId);
            }
            params.put("isExchange", isExchange);
            HttpSecondUtil.post(RequestUrlConfig.GET_PRIZELIST_URL, params, new CnBaseActivity.MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    try {
                        // If "data" is missing, the exception is caught before clearData, so the
                        // list keeps its old prizes.
                        List<Prize> goodsList = JsonUtils.fromJson(jsonObject.optJSONObject("data").optString("rows"), new TypeToken<ArrayList<Prize>>() {
                        });
                        mExchangeGoodsAdapter.clearData();
                        mExchangeGoodsAdapter.addAllData(goodsList);
                    } catch (Exception mE) {
                        mE.printStackTrace();
                    }
                }
            });
        }
    }
}
