/*
 * Loads the shared accounts from the server, keeps them in the local PersonInfo table, and fills a
 * dropdown with their names from that table. Picking an entry sets the selected account, shows its
 * name and draws a QR code from its card number. The save button then opens PublicThrowActivity
 * for the selected account. mAreaDistrictList and the popup items are built in the same order, so
 * a popup position indexes the list directly.
 */
package com.valdanix.app.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.PersonInfo;
import com.valdanix.app.main.personservice.PublicThrowActivity;
import com.valdanix.app.main.personservice.util.QRCodeUtil;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.popup.CustomSecondPopupWindow;
import com.valdanix.widget.popup.OnPopupViewOperationListener;
import com.valdanix.widget.popup.PopupBaseInfo;
import com.valdanix.widget.popup.PopupWindowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 共享账号：选择账号后显示其卡号的二维码。
 */

public class PublicAccountActivity extends BaseActivity {

    @Override
    public int getContentViewById() {
        return R.layout.activity_public_account;
    }

    @ViewInject(R.id.tv_district)
    private TextView tv_district;

    /**
     * Rows reloaded from the database; index i matches popup item i, which is how a clicked
     * position maps back to an account.
     */
    private List<PersonInfo> mAreaDistrictList;
    private PopupWindowView mDistrictSelectPopup;
    /**
     * Stays null until the user picks an entry, so saveLeft refuses to continue before then.
     */
    private PersonInfo selectPersonInfo;
    private String districtId;
    private String districtName;

    @ViewInject(R.id.scan)
    private ImageView scan;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("共享账号");
    }

    /**
     * Views must be injected before the request starts, because the response callback writes to
     * tv_district and scan.
     */
    void init() {
        ViewUtil.inject(this);
        searchPublicAccounts();
    }


    @Event(value = {R.id.btn_save, R.id.tv_district})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveLeft();
                break;
            case R.id.tv_district:
                // 列表尚未加载完成时弹窗还未创建
                if (mDistrictSelectPopup != null) {
                    mDistrictSelectPopup.showAsDropDown(v);
                }
                break;
        }
    }

    private void saveLeft() {
        // Checks run in order: no selection first, then a selection without a card number; only an
        // account with a card number opens the next screen.
        if (selectPersonInfo == null) {
            showToast("请先获取居民信息");
        } else if (TextUtils.isEmpty(selectPersonInfo.cardNo)) {
            showToast("暂未开卡,不能提交督导记录");
        } else {
            Intent intent = new Intent(this, PublicThrowActivity.class);
            // Only the account id is passed on to the next screen.
            intent.putExtra("id", selectPersonInfo.id);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 共享账号列表
     */
    private void searchPublicAccounts() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();

        HttpSecondUtil.post(RequestUrlConfig.QUERY_PUBLIC_ACCOUNT_LIST, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<PersonInfo> personInfos = JsonUtils.fromJson(jsonObject.optString("data"),
                        new TypeToken<ArrayList<PersonInfo>>() {
                        });

                try {
                    // Dropping the table first clears rows from an earlier fetch, so an empty or
                    // missing server list leaves the table and the dropdown empty.
                    MyApplication.mDbManager.dropTable(PersonInfo.class);
                    if (personInfos != null && personInfos.size() != 0) {
                        MyApplication.mDbManager.saveOrUpdate(personInfos);// 存入数据库
                    }
                    // Runs inside the try, so if the drop or save throws, the popup is not
                    // rebuilt; on first load it then stays null and taps do nothing.
                    initDistrictPopupWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initDistrictPopupWindow() {
        try {
            // If the query throws, the list keeps its previous value, which is null on the first
            // load, and the dropdown is built empty.
            mAreaDistrictList = MyApplication.getDbManager().selector(PersonInfo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<PopupBaseInfo> list = new ArrayList<PopupBaseInfo>();
        if (mAreaDistrictList != null && mAreaDistrictList.size() > 0) {
            for (PersonInfo personInfo : mAreaDistrictList) {
                list.add(new PopupBaseInfo(false, personInfo.name));
            }
        }

        mDistrictSelectPopup = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(3,
                new OnPopupViewOperationListener() {
                    @Override
                    public void onClick(int requestCode, boolean isInit, int position,
                                        PopupBaseInfo info, String strName) {
                        // Calls flagged isInit are ignored; only a real pick changes the selection
                        // and the QR image.
                        if (!isInit) {
                            selectPersonInfo = mAreaDistrictList.get(position);
                            // Id is turned into a String by concatenating with an empty string.
                            districtId = mAreaDistrictList.get(position).id + "";
                            districtName = mAreaDistrictList.get(position).name;
                            tv_district.setText(districtName);

                            // The QR code encodes the selected card number, which may be empty, as
                            // no card check is made here.
                            scan.setImageBitmap(getQcBitmap(selectPersonInfo.cardNo));
                        }
                    }

                    @Override
                    public void onError(int requestCode, int type) {

                    }
                }).build();

        mDistrictSelectPopup.addData(list);
        // A default position is set only when items exist, so an empty list never selects index 0.
        if (!list.isEmpty()) {
            mDistrictSelectPopup.setPosition(0);
        }
    }


    /**
     * Builds a 600 by 600 black-on-white QR bitmap from the card number, using UTF-8 and error
     * correction level H.
     */
    private Bitmap getQcBitmap(String cardNo) {
        return QRCodeUtil.createQRCodeBitmap(cardNo, 600, 600, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
    }
}
