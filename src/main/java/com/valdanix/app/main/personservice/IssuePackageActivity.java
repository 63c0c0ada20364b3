/*
 * Runs a bag-issuing screen. An operator finds a resident by phone number, by a card QR code or by
 * an NFC card swipe, then scans bag codes and submits one issue record per bag. A resident lookup
 * resets the screen, loads that resident's vouchers and splits them into a kitchen-waste list and
 * an other list, whose sizes show on two category tabs. Picking a tab loads that category's
 * products as tags, and tapping a tag selects a product and a fitting unused voucher. The next
 * scanned bag takes that selection: it is free with a voucher, priced at the product price without
 * one, or sent to a type-picker screen when no product is chosen.
 */
package com.valdanix.app.main.personservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.main.personservice.adapter.PackageAdapter;
import com.valdanix.app.main.personservice.bean.GarbageType;
import com.valdanix.app.main.personservice.bean.PackageInfo;
import com.valdanix.app.main.personservice.bean.Product;
import com.valdanix.app.main.personservice.bean.Voucher;
import com.valdanix.app.manager.NFCManager;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.manager.listener.OnNFCSwipeCallback;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.views.MyListView;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class IssuePackageActivity extends BaseActivity {

    /**
     * Holds the phone number read by the query button; empty input stops the lookup with a toast.
     */
    @ViewInject(R.id.et_input_phone)
    private EditText et_input_phone;

    /**
     * Shows the scanned bags; its item clicks skip position 0 and shift the others by one to reach
     * adapter items.
     */
    @ViewInject(R.id.lv_garbage)
    private MyListView lv_garbage;


    /**
     * Singleton set up in onCreate; its listener and resume call are repeated in every onResume.
     */
    private NFCManager mNFCManager;
    private PackageAdapter mPackageAdapter;

    /**
     * Resident from the last successful lookup, or null before any lookup and after resetView; the
     * tabs, bag scanning and submit all stop with a toast while it is null.
     */
    UserInfo userInfo;
    /**
     * Request code for the bag QR scan; the type picker uses 2, and the action-bar card scan uses
     * the literal 99.
     */
    private static final int REQUEST_CODE_ER_CODE = 1;
    private static final int REQUEST_CODE_BAG_TYPE = 2;
    /**
     * Shows the current category's products as tappable tags.
     */
    @ViewInject(R.id.flowlayout)
    TagFlowLayout flowlayout;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_score)
    private TextView tv_user_score;
    /**
     * tv_res and tv_other work as a pair of tabs: the tapped one gets the checked style, and after
     * queryVoucher their text also shows each category's voucher count.
     */
    @ViewInject(R.id.tv_res)
    private TextView tv_res;
    @ViewInject(R.id.tv_other)
    private TextView tv_other;

    /**
     * The current selection. A tag click sets it, and a tab switch, addGarbage and resetView clear
     * it; queryBagcode reads it to price the next bag.
     */
    Voucher mVoucher;
    Product mCheckProduct;

    /**
     * A voucher whose bagName contains this text goes into mRes. cy and qt are the product codes
     * of the two tabs, copied into Product.stateType so a tag click knows which voucher list to
     * search.
     */
    String tag = "厨余";
    String cy = "CY";
    String qt = "QT";
    /**
     * mRes and mOther are the kitchen-waste and other vouchers split from mList, the most recently
     * parsed voucher response.
     */
    List<Voucher> mRes = new ArrayList<>();
    List<Voucher> mOther = new ArrayList<>();
    List<Voucher> mList;

    @Override
    public int getContentViewById() {
        return R.layout.activity_issue_package;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        // The right button opens the scanner under request code 99, and onActivityResult reads a
        // resident card from that result.
        actionBar.setTitle("发袋");
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                startActivityForResult(ScanCodeActivity.class, 99);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which uses the injected list view; without it those
        // fields would still be null.
        ViewUtil.inject(IssuePackageActivity.this);
        // 初始化NFC相关数据
        mNFCManager = NFCManager.getInstance();
        mNFCManager.init(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置回调
        mNFCManager.setNFCListener(mNFCListener);
        mNFCManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNFCManager.onPause(this);
    }

    // 新的Intent，app在后台运行，NFC事件发生后将调用onNewIntent()
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Reading failures arrive as exceptions and are shown as a toast with the exception
            // message, so a bad read does not end the activity.
            mNFCManager.procNFCIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("NFC读卡号失败," + e.getLocalizedMessage());
        }
        super.onNewIntent(intent);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 创建垃圾适配器并绑定视图
        mPackageAdapter = new PackageAdapter(mContext, new PackageAdapter.PackageOperationListener() {
            @Override
            public void onDelete(final int position) {
                CnDialogFactory.createSimpleDialog(mContext, "是否删除 " + ((PackageInfo) mPackageAdapter.getItem(position)).code + "垃圾袋",
                        new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(String text) {
                                mPackageAdapter.removeData(mPackageAdapter.getItem(position));
                            }
                        });
            }

            @Override
            public void onChanged(Map<String, GarbageType> data) {

            }
        });
        lv_garbage.setAdapter(mPackageAdapter);

        // Row 0 is ignored, and any other row maps to adapter item position - 1, so tapping row 3
        // offers to delete adapter item 2.
        lv_garbage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position != 0) {
                    final PackageInfo info = (PackageInfo) mPackageAdapter.getItem(position - 1);
                    CnDialogFactory.createSimpleDialog(mContext, "是否删除 " + info.code + " 垃圾袋",
                            new OnDialogClickListener() {
                                @Override
                                public void onConfirmClick(String text) {
                                    mPackageAdapter.removeData(info);
                                }
                            });
                }
            }
        });

    }


    @Event({R.id.btn_select, R.id.btn_scan_garbage, R.id.btn_confirm_send, R.id.tv_res, R.id.tv_other})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select://查询
                // Only an empty check is done here; any non-empty text is sent as a phone lookup.
                String phoneStr = et_input_phone.getText().toString();
                if (StringUtils.isEmpty(phoneStr)) {
                    showToast("请输入手机号");
                } else {
                    getUserInfo(QrCodeEnum.Phone, phoneStr);

                }
                break;
            case R.id.tv_res:
                // Both tabs need a resident first, because the voucher lists they depend on are
                // filled by the resident lookup.
                if (userInfo == null) {
                    showToast("请先查询用户信息");
                    return;
                }
                tv_res.setTextColor(getResources().getColor(com.valdanix.vb.R.color.white));
                tv_res.setBackgroundResource(R.drawable.shape_radio_check);
                tv_other.setTextColor(getResources().getColor(com.valdanix.vb.R.color.text_color_333));
                tv_other.setBackgroundResource(R.drawable.shape_radio_uncheck);


                // Tags and the selection are cleared before new products load. queryProduct runs
                // only when the resident has at least one voucher of that category, so with mRes
                // empty the tag area stays blank and no product can be chosen.
                TagAdapter mMyTagAdapter = new MyTagAdapter(null);
                flowlayout.setAdapter(mMyTagAdapter);
                mVoucher = null;
                mCheckProduct = null;
                if (mRes != null) {
                    if (mRes.size() > 0) {
                        queryProduct(cy);
                    }
                }

                break;
            case R.id.tv_other:
                if (userInfo == null) {
                    showToast("请先查询用户信息");
                    return;
                }
                TagAdapter mMyTagAdapter2 = new MyTagAdapter(null);
                flowlayout.setAdapter(mMyTagAdapter2);
                tv_other.setTextColor(getResources().getColor(com.valdanix.vb.R.color.white));
                tv_other.setBackgroundResource(R.drawable.shape_radio_check);
                tv_res.setTextColor(getResources().getColor(com.valdanix.vb.R.color.text_color_333));
                tv_res.setBackgroundResource(R.drawable.shape_radio_uncheck);
                mVoucher = null;
                mCheckProduct = null;
                if (mOther != null) {
                    if (mOther.size() > 0) {
                        queryProduct(qt);
                    }
                }
                break;
            case R.id.btn_scan_garbage://扫描二维码
                // Bags can only be scanned for a known resident, since their pricing depends on
                // that resident's vouchers.
                if (userInfo == null) {
                    showToast("请扫码或输入手机号");
                    return;
                }
                startActivityForResult(new Intent(mContext, ScanCodeActivity.class), REQUEST_CODE_ER_CODE);
                break;
            case R.id.btn_confirm_send://确认发袋
                // The submit method checks its own preconditions before sending anything.
                reqUploadSendPackageRecord();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled scan or picker changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_ER_CODE == requestCode) {

                // The bag scan returns its text under "content"; an empty code is refused before
                // any request is made.
                String code = data.getStringExtra("content");
                if (StringUtils.isEmpty(code)) {
                    showToast("数据异常");
                } else {

                    queryBagcode(code);

                }
            } else if (99 == requestCode) {
                String qrcode = data.getStringExtra("content");
                // The card QR text is decoded by QrCodeCardManager. Only a Card result starts a
                // lookup, any other type is ignored, and a decoding failure shows its message.
                QrCodeCardManager.processCardFormData(qrcode, new OnProcessListener() {
                    @Override
                    public void onSuccess(QrCodeEnum qrCodeEnum, String cardNo) {
                        switch (qrCodeEnum) {
                            case Card: //查询卡号
                                getUserInfo(QrCodeEnum.Card, cardNo);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
            } else if (REQUEST_CODE_BAG_TYPE == requestCode) {
                // The type picker returns a ready PackageInfo, which is added as it is.
                PackageInfo info = (PackageInfo) data.getSerializableExtra("Intent_Model");
                addGarbage(info);
            }
        }
    }

    /**
     * 添加垃圾
     */
    private void addGarbage(PackageInfo code) {
        // A non-empty string from the adapter is shown as a toast. The selection is then cleared,
        // so the next bag needs a fresh tag tap or goes through the type picker.
        String str = mPackageAdapter.addGarbageCode(code);
        if (!StringUtils.isEmpty(str)) {
            showToast(str);
        }
        mVoucher = null;
        mCheckProduct = null;
    }

    /**
     * 提交发袋记录
     */
    private void reqUploadSendPackageRecord() {
        // Submit needs a resident and at least one bag; either missing stops it with a toast
        // before any request.
        if (userInfo == null) {
            showToast("请先查询用户信息");
            return;
        }
        if (mPackageAdapter.getData().size() == 0) {
            showToast("请添加垃圾袋");
            return;
        }
        // Every scanned bag is sent on its own; a sent bag leaves the list, so a refused one stays
        // for another try. The screen resets once the list is empty.
        for (final PackageInfo info : new ArrayList<>(mPackageAdapter.getData())) {
            Map<String, Object> params = new HashMap<>();
            params.put("bizUserId", userInfo.residentId);
            params.put("cardNo", userInfo.cardNo);
            params.put("idCode", info.code);
            params.put("productId", info.typeId);
            // voucherId is sent only for bags that were given a voucher when scanned; priced bags
            // omit it.
            if (info.mVoucher != null) {
                params.put("voucherId", info.mVoucher.id);
            }
            HttpSecondUtil.post(RequestUrlConfig.CREATE, params, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    mPackageAdapter.removeData(info);
                    if (mPackageAdapter.getData().isEmpty()) {
                        showToast("发袋成功");
                        resetView();
                    }
                }
            });
        }
    }

    /**
     * Returns the screen to its no-resident state: it clears the selection, both voucher lists and
     * mList, empties the tags, removes the resident row and restores both tabs to unchecked with
     * their count-free labels.
     */
    private void resetView() {
        userInfo = null;
        mVoucher = null;
        mCheckProduct = null;
        mRes.clear();//厨余
        mOther.clear();//其他
        if (mList != null) {
            mList.clear();
        }
        // The old tag adapter is notified after the lists it may show were cleared, then replaced
        // by one built with no products.
        if (flowlayout.getAdapter() != null) {
            flowlayout.getAdapter().notifyDataChanged();
        }
        TagAdapter mMyTagAdapter = new MyTagAdapter(null);
        flowlayout.setAdapter(mMyTagAdapter);
        mPackageAdapter.removeIssuePackageInfo();
        tv_user_name.setText("");
        tv_user_score.setText("");
        tv_res.setText("厨余/易腐/湿垃圾");
        tv_other.setText("其他/干垃圾");
        tv_res.setTextColor(getResources().getColor(com.valdanix.vb.R.color.text_color_333));
        tv_res.setBackgroundResource(R.drawable.shape_radio_uncheck);
        tv_other.setTextColor(getResources().getColor(com.valdanix.vb.R.color.text_color_333));
        tv_other.setBackgroundResource(R.drawable.shape_radio_uncheck);
    }

    // 获取用户信息
    private void getUserInfo(QrCodeEnum qrCodeEnum, String value) {
        Map<String, Object> params = new HashMap<>();
        switch (qrCodeEnum) {
            case Card: //查询卡号
                params.put("cardNo", value);
                break;
            case Phone: //查询手机号
                params.put("phone", value);
                break;
            default:
                showToast("无效类型");
                return;
        }
        HttpSecondUtil.post(RequestUrlConfig.QUERYRESIDENT, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                String data = jsonObject.optString("data");
                // When no resident is found, a toast is shown and the current screen, including
                // any scanned bags, is left unchanged.
                if (!JsonIsNullUtils.isNotEmpty(data)) {
                    showToast("查询不到居民信息");
                } else {
                    // The screen is reset before parsing, so a previous resident's bags and
                    // vouchers are dropped. If parsing yields null, the screen stays reset with no
                    // resident.
                    resetView();
                    userInfo = new Gson().fromJson(data, UserInfo.class);
                    if (userInfo != null) {
                        // The voucher request runs while the name and score are shown; the tab
                        // counts update only when its response arrives.
                        queryVoucher(userInfo.residentId);
                        tv_user_name.setText(userInfo.name);
                        tv_user_score.setText(userInfo.balanceScore + "分");
                        // Any earlier resident row is removed before the new one is added, so the
                        // adapter holds at most the latest resident.
                        mPackageAdapter.removeIssuePackageInfo();
                        mPackageAdapter.addIssuePackageInfo(userInfo);
                    } else {
                        showToast("查询不到居民信息");
                    }
                }


            }
        });
    }

    /**
     * Both lists are cleared before refilling so repeated lookups don't pile up. Empty data leaves
     * both empty, and the tabs then read "*0". For example, bagNames containing the tag text,
     * empty and another name give mRes 1 and mOther 2; a missing bagName always counts as other.
     */
    private void queryVoucher(String bizUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizUserId", bizUserId);
        HttpSecondUtil.post(RequestUrlConfig.QUERY_VOUCHER, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.optString("data");
                mRes.clear();
                mOther.clear();
                if (JsonIsNullUtils.isNotEmpty(data)) {
                    mList = new Gson().fromJson(data, new TypeToken<List<Voucher>>() {
                    }.getType());
                    if (mList != null) {
                        for (Voucher info : mList) {
                            if (!TextUtils.isEmpty(info.bagName)) {
                                if (info.bagName.contains(tag)) {
                                    mRes.add(info);
                                } else {
                                    mOther.add(info);
                                }
                            } else {
                                mOther.add(info);
                            }
                        }
                    }
                }
                tv_res.setText("厨余/易腐/湿垃圾*" + mRes.size());
                tv_other.setText("其他/干垃圾*" + mOther.size());
            }
        });
    }

    /**
     * The response body is not read; a successful reply only confirms the code before the bag is
     * built from the current selection.
     */
    private void queryBagcode(final String bagCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("bagCode", bagCode);
        HttpSecondUtil.post(RequestUrlConfig.QUERY_BAGCODE, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // With both a voucher and a product chosen, the bag is free: score 0, with the
                // voucher attached so isVoucherUsed skips it for later bags.
                if (mVoucher != null && mCheckProduct != null) {//能适用
                    PackageInfo info = new PackageInfo();
                    info.code = bagCode;//码
                    info.score = 0;//分数
                    info.isFree = true;//免费
                    info.typeId = mCheckProduct.id;//垃圾袋类型Id
                    info.type = mCheckProduct.name;//垃圾袋类型
                    info.mVoucher = mVoucher;
                    addGarbage(info);
                } else if (mVoucher == null && mCheckProduct != null) {//不能适用
                    PackageInfo info = new PackageInfo();
                    info.code = bagCode;//码
                    info.score = mCheckProduct.price;//分数
                    info.typeId = mCheckProduct.id;//垃圾袋类型Id
                    info.type = mCheckProduct.name;//垃圾袋类型
                    addGarbage(info);
                } else {
                    // Otherwise the type picker receives the bag code, and its result comes back
                    // under REQUEST_CODE_BAG_TYPE.
                    Intent intent = new Intent(mContext, SelectRubbishTypeActivity.class);
                    intent.putExtra("Intent_Model", bagCode);
                    startActivityForResult(intent, REQUEST_CODE_BAG_TYPE);
                }
            }
        });
    }

    /**
     * Each product is tagged with the requested category code, which the tag click uses to choose
     * between mRes and mOther. The selected product is cleared when the reply arrives, and empty
     * data leaves the tags as they were.
     */
    private void queryProduct(final String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        HttpSecondUtil.post(RequestUrlConfig.QUERY_PRODUCT, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                String data = json.optString("data");
                mCheckProduct = null;
                if (JsonIsNullUtils.isNotEmpty(data)) {
                    final List<Product> mProductList = new Gson().fromJson(data, new TypeToken<List<Product>>() {
                    }.getType());
                    if (mProductList != null) {
                        for (Product info : mProductList) {
                            info.stateType = code;
                        }
                    }
                    TagAdapter mMyTagAdapter = new MyTagAdapter(mProductList);
                    flowlayout.setAdapter(mMyTagAdapter);
                    flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // The tapped tag's product becomes the selection, and any earlier
                            // voucher is dropped before the search below.
                            mCheckProduct = mProductList.get(position);
                            mVoucher = null;
                            if (TextUtils.equals(mCheckProduct.stateType, cy)) {

                                if (mRes != null) {
                                    if (mRes.size() > 0) {
                                        // The first matching voucher in server order that no
                                        // scanned bag holds yet is taken. If none fits, mVoucher
                                        // stays null and the bag is later priced at full cost.
                                        for (Voucher info : mRes) {
                                            if (!isVoucherUsed(info) && isVaild(info, mCheckProduct)) {
                                                mVoucher = info;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                // Any product whose stateType is not the kitchen-waste code
                                // searches mOther by the same first-fit rule.
                                if (mOther != null) {
                                    if (mOther.size() > 0) {
                                        for (Voucher info : mOther) {
                                            if (!isVoucherUsed(info) && isVaild(info, mCheckProduct)) {
                                                mVoucher = info;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares by object identity with the vouchers already attached to bags in the adapter, so
     * one voucher object is given to at most one listed bag.
     */
    private boolean isVoucherUsed(Voucher voucher) {
        for (PackageInfo info : new ArrayList<>(mPackageAdapter.getData())) {
            if (info.mVoucher == voucher) {
                return true;
            }
        }
        return false;
    }

    /*
    voucher 优惠券|券号   mCheckProduct 选中的物品
     */
    boolean isVaild(Voucher voucher, Product mCheckProduct) {
        boolean isVailed = false;
        if (voucher.amount > mCheckProduct.price || voucher.amount == mCheckProduct.price) {
            if (!TextUtils.isEmpty(voucher.productScope) && !voucher.productScope.equals("0")) {
                String[] productScopes = voucher.productScope.split(",");
                for (String productScope : productScopes) {

                    if (TextUtils.equals(productScope, String.valueOf(mCheckProduct.categoryId))) {
                        isVailed = true;
                        break;
                    }
                }
            } else {
                isVailed = true;
            }
        }
        return isVailed;
    }

    /**
     * Inflates one cloud_view TextView per product showing its name; flowlayout is passed as the
     * parent without attaching, so the view gets layout params from it.
     */
    class MyTagAdapter extends TagAdapter<Product> {

        public MyTagAdapter(List<Product> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, Product mProduct) {
            TextView tv = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.cloud_view, flowlayout, false);
            tv.setText(mProduct.name);
            return tv;
        }
    }


    /**
     * A successful swipe plays the alert and looks up the resident by card id; a failed one plays
     * the alert and shows the failure text.
     */
    private NFCManager.NFCListener mNFCListener = new OnNFCSwipeCallback(NFCManager.getInstance()) {
        @Override
        public void onSuccess(String cardId) {
            playAlert();
            getUserInfo(QrCodeEnum.Card, cardId);
        }

        @Override
        public void onFailed(String desc) {
            playAlert();
            showToast(desc);
        }
    };
}
