/*
 * Collects the details for issuing a card to one person, either at a residential area (baseType 1)
 * or at a department (baseType 2), posts them to the open-card endpoint and tries to keep a local
 * copy of each accepted record. The current area and department are persisted through
 * SharePreferUtil and re-read at several points, while building, unit, room, household and scanned
 * card numbers arrive through onActivityResult from picker and scanner screens. The OpenCardInfo
 * held in info is filled step by step, then validated and completed by checkUserInfo, sent by
 * reqUploadUserInfo and replaced by clearBaseView. A broadcast receiver and each successful upload
 * refresh the count of cards opened today, read from the local database.
 */
package com.valdanix.app.main.personservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.app.main.personservice.bean.GenderEnum;
import com.valdanix.app.main.personservice.bean.HousingEstate;
import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.manager.record.LocalRecordManager;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OpenCardActivity extends BaseActivity {


    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(R.id.et_identity_card)
    private EditText et_identity_card;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_memo)
    private EditText et_memo;
    @ViewInject(R.id.et_card_code)
    private EditText et_card_code;
    @ViewInject(R.id.rb_man)
    private RadioButton rb_man;
    @ViewInject(R.id.rb_woman)
    private RadioButton rb_woman;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.ll_dw)
    private LinearLayout ll_dw;
    @ViewInject(R.id.ll_xq)
    private LinearLayout ll_xq;


    @ViewInject(R.id.tv_neighborhood)
    private TextView tv_neighborhood;
    @ViewInject(R.id.tv_history_list)
    private TextView tv_history_list;
    @ViewInject(R.id.tv_dw)
    private TextView tv_dw;
    @ViewInject(R.id.tv_mph)
    private TextView tv_mph;

    @ViewInject(R.id.rg_gender)
    private RadioGroup rg_gender;

    @ViewInject(R.id.chooseDoor)
    private TextView chooseDoor;
    @ViewInject(R.id.et_dy)
    private EditText et_dy;//选单元
    @ViewInject(R.id.et_z)
    private EditText et_z;//选幢
    @ViewInject(R.id.et_s)
    private EditText et_s;//选室
    /**
     * Door-picker results from request code 33; checkUserInfo strips their trailing suffix
     * characters before use, and the et_z, et_dy and et_s fields are not read when validating.
     */
    private String realName;
    private String zhuang;//幢
    private String unit;//单元
    private String house;//室

    private RecordBroadcast mRecordBroadcast;
    /**
     * Defaults to MAN until the gender group reports a change; it is copied into info.gender only
     * during validation.
     */
    private GenderEnum mGenderEnum = GenderEnum.MAN;

    /**
     * Request code for the residential-area picker; the other pickers use the bare literals 99, 2,
     * 3 and 33, which are handled in onActivityResult.
     */
    private static final int Request_Code_Type_Neighborhood = 10;

    /**
     * The record being built; its baseType is only set to 1 or 2 by the rg listener, and the whole
     * object is replaced after a successful upload.
     */
    private OpenCardInfo info = new OpenCardInfo();

    @Override
    public int getContentViewById() {
        return R.layout.activity_open_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any listener is attached, otherwise the @ViewInject fields
        // used just below are still null.
        ViewUtil.inject(this);
        mRecordBroadcast = new RecordBroadcast();
        // Lets other screens signal a record change with this action so today's count is
        // recomputed; the receiver is unregistered in onDestroy.
        registerReceiver(mRecordBroadcast, new IntentFilter("action_record_changed"));
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mGenderEnum = GenderEnum.MAN;
                    // The opposite button is also unchecked explicitly, so only one gender stays
                    // checked.
                    rb_woman.setChecked(false);
                } else {
                    mGenderEnum = GenderEnum.WOMAN;
                    rb_man.setChecked(false);
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Residential-area mode: takes the area from preferences and wipes any household
                // picked in department mode, so that household is not sent with the wrong base.
                if (checkedId == R.id.rb_xq) {
                    info.baseType = 1;
                    ll_xq.setVisibility(View.VISIBLE);
                    ll_dw.setVisibility(View.GONE);
                    info.housingEstateId = SharePreferUtil.getResidentialAreaId2(mContext);
                    info.housingEstateName = SharePreferUtil.getResidentialAreaName2(mContext);

                    info.householdId = "";
                    info.householdName = "";

                    tv_dw.setText(SharePreferUtil.getAreaDepartName2(mContext));
                    tv_mph.setText("");
                } else {
                    // Department mode: the department id and name go into the same housingEstateId
                    // and housingEstateName fields the server reads in both modes, and building,
                    // unit and room data from area mode are cleared.
                    info.baseType = 2;
                    ll_xq.setVisibility(View.GONE);
                    ll_dw.setVisibility(View.VISIBLE);
                    info.housingEstateId = SharePreferUtil.getAreaDepartId2(mContext);
                    info.housingEstateName = SharePreferUtil.getAreaDepartName2(mContext);

                    info.buildingName = "";
                    info.unitName = "";
                    info.householdId = "";
                    info.householdName = "";

                    tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName2(mContext));
                    et_z.setText("");
                    et_dy.setText("");
                    et_s.setText("");
                }
            }
        });
        getHistoryCount();

        //小区id为空时先选择小区
        String areaNeighborhoodId = SharePreferUtil.getResidentialAreaId2(mContext);
        // With no saved area the area picker opens at once; its result is handled under
        // Request_Code_Type_Neighborhood.
        if (StringUtils.isEmptyWithNull(areaNeighborhoodId)) {
            startActivityForResult(SelectVillageActivity.class, Request_Code_Type_Neighborhood);
        }


        // Labels are set only when a saved name exists, so otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(SharePreferUtil.getResidentialAreaName2(mContext))) {
            tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName2(mContext));
        }
        if (!TextUtils.isEmpty(SharePreferUtil.getAreaDepartName2(mContext))) {
            tv_dw.setText(SharePreferUtil.getAreaDepartName2(mContext));
        }
    }

    @SuppressLint("SetTextI18n")
    private void getHistoryCount() {
        // Stays 0 if the query throws, so the label then reads zero instead of the screen failing.
        long size = 0;
        try {
            // Counts locally saved records whose lastChangeTime is later than
            // DateUtils.getMorningCurrentTime(); reqUploadUserInfo stamps that field on each
            // record it stores.
            size = mDbUtils.selector(OpenCardInfo.class).where("lastChangeTime", ">", DateUtils.getMorningCurrentTime()).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_history_list.setText("本日已开卡：" + size + "张");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, because every branch below needs RESULT_OK.
        if (resultCode == RESULT_OK) {

            if (requestCode == Request_Code_Type_Neighborhood) {
                // The picked area is saved to preferences first and then read back for both the
                // label and info, so all three agree.
                HousingEstate mHousingEstate = (HousingEstate) data.getSerializableExtra("Intent_Model");
                SharePreferUtil.saveResidentialAreaId2(mContext, mHousingEstate.id);
                SharePreferUtil.saveResidentialAreaName2(mContext, mHousingEstate.name);
                tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName2(mContext));
                info.housingEstateId = SharePreferUtil.getResidentialAreaId2(mContext);
                info.housingEstateName = SharePreferUtil.getResidentialAreaName2(mContext);

            } else if (requestCode == 99) {
                // Scanner result: the raw content goes to QrCodeCardManager, and only a successful
                // parse fills the card-number field and info.cardNo; a failure just shows the
                // error.
                String code = data.getStringExtra("content");
                QrCodeCardManager.processCardFormDataByHead(code, new OnProcessListener() {
                    @Override
                    public void onSuccess(QrCodeEnum type, String data) {
                        et_card_code.setText(data);
                        info.cardNo = data;
                    }

                    @Override
                    public void onFailed(String error) {
                        showToast(error);
                    }
                });

            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Department picker: the department becomes the persisted default for
                        // later sessions as well as the base id and name of the current record.
                        Depart mDepart = (Depart) data.getSerializableExtra("data");
                        SharePreferUtil.saveAreaDepartId2(mContext, mDepart.id);
                        SharePreferUtil.saveAreaDepartName2(mContext, mDepart.name);
                        tv_dw.setText(SharePreferUtil.getAreaDepartName2(mContext));
                        info.housingEstateId = mDepart.id;
                        info.housingEstateName = mDepart.name;

                    }

                }
            } else if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Door-number picker for department mode; it supplies the household id and
                        // name that are sent with the upload.
                        Depart mDepart = (Depart) data.getSerializableExtra("data");
                        tv_mph.setText(mDepart.name);
                        info.householdId = mDepart.id;
                        info.householdName = mDepart.name;
                    }
                }
            } else if (requestCode == 33) {
                // Area door picker: the combined text is shown, and the building, unit and room
                // strings are kept raw in fields for checkUserInfo to trim.
                chooseDoor.setText(data.getStringExtra("data"));
                zhuang = data.getStringExtra("et_z");
                unit = data.getStringExtra("et_dy");
                house = data.getStringExtra("et_s");
                realName = data.getStringExtra("realName");
            }
        }
    }

    /**
     * Resets the form after a successful upload but keeps the chosen mode, and refreshes today's
     * count, which now includes the saved record.
     */
    private void clearBaseView() {
        getHistoryCount();
        int baseType = info.baseType;

        // A fresh object keeps the registerId and lastChangeTime just stamped on the saved record
        // from carrying into the next card.
        info = new OpenCardInfo();
        info.baseType = baseType;

        // The area and department labels are restored from preferences, not blanked, because those
        // selections persist between cards.
        tv_dw.setText(SharePreferUtil.getAreaDepartName2(mContext));
        tv_mph.setText("");

        tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName2(mContext));
        et_z.setText("");
        et_dy.setText("");
        et_s.setText("");

        et_user_name.setText("");
        et_identity_card.setText("");
        et_phone.setText("");
        et_card_code.setText("");
        et_memo.setText("");

    }

    /**
     * Sends the record as it stands; it is called only after checkUserInfo returned true, because
     * it reads info without checking it.
     */
    private void reqUploadUserInfo() {
        Log.i("householdName", "栋:" + info.buildingName + "单元:" + info.unitName + "户：" + info.householdName);
        Map<String, Object> params = new HashMap<>();
        params.put("baseType", info.baseType);
        params.put("housingEstateId", info.housingEstateId);
        params.put("housingEstateName", info.housingEstateName);
        // Building and unit are sent only with area records.
        if (info.baseType == 1) {
            params.put("buildingName", info.buildingName);
            params.put("unitName", info.unitName);
        }
        // householdId is sent only when non-empty, as in department mode once a door has been
        // picked.
        if (!TextUtils.isEmpty(info.householdId)) {
            params.put("householdId", info.householdId);
        }
        params.put("householdName", info.householdName);
        params.put("phone", info.phone);
        params.put("name", info.name);
        params.put("gender", info.gender);
        params.put("cardNo", info.cardNo);
        params.put("idCardNo", info.idCardNo);
        params.put("memo", info.memo);

        // On success the server's id for the new card is kept as registerId, which
        // OpenCardDetailActivity later uses to fetch the server copy.
        HttpSecondUtil.post(RequestUrlConfig.OPEN_CARD_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showToast("开卡成功");
                // These stamps are what getHistoryCount filters on and what the detail screen
                // later reads from the stored record.
                info.userId = SharePreferUtil.getUserId(mContext);
                info.registerId = jsonObject.optJSONObject("data").optString("id");
                info.lastChangeTime = DateUtils.getCurrTimeMillis();
                try {
                    // A failure to save locally or to update the counter is only printed, and the
                    // form is cleared regardless.
                    mDbUtils.saveOrUpdate(info);
                    LocalRecordManager.getInstance().addOpenCardTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearBaseView();
            }

            /**
             * 请求失败回调
             */
            @Override
            public void onFailed(int code, String ex) {
                // The base handling runs first, then the server message is shown; info is left as
                // it was so the user can retry.
                super.onFailed(code, ex);
                showToast(ex);
            }
        });
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("开卡");
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setListener(new DefaultActionBarListener() {

            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                // Scan button; its result comes back under request code 99.
                startActivityForResult(ScanCodeActivity.class, 99);
            }
        });
    }

    @Event({R.id.tv_neighborhood, R.id.tv_history_list, R.id.tv_dw, R.id.tv_mph, R.id.chooseDoor, R.id.btn_jump_next_page})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_history_list:
                startActivity(new Intent(mContext, OpenCardListActivity.class));
                break;
            case R.id.tv_neighborhood:
                startActivityForResult(SelectVillageActivity.class, Request_Code_Type_Neighborhood);
                break;

            case R.id.chooseDoor://点击选择门牌号
                // The door picker needs an area, judged here by the label text rather than by the
                // stored id.
                if (TextUtils.isEmpty(tv_neighborhood.getText().toString())) {//选择小区未完成则弹窗提示
                    showToast("请先选择小区");
                } else {
                    startActivityForResult(new Intent(mContext, NewDoorNumActivity.class)
                            .putExtra("housingEstateId", SharePreferUtil.getResidentialAreaId2(mContext))
                            .putExtra("householdName", SharePreferUtil.getResidentialAreaName2(mContext)), 33);
                }

                break;

            case R.id.tv_dw:
                startActivityForResult(DeptActivity.class, 2);
                break;
            case R.id.tv_mph:
                // Likewise, the household picker needs a department label to be set.
                if (TextUtils.isEmpty(tv_dw.getText().toString())) {
                    showToast("请先选择单位");
                } else {
                    // The saved department id goes under the housingEstateId key, matching how
                    // department mode stores it in info.
                    startActivityForResult(new Intent(mContext, DoorNumActivity.class).putExtra("housingEstateId", SharePreferUtil.getAreaDepartId2(mContext)), 3);
                }
                break;

            case R.id.btn_jump_next_page:
                // Uploads only when every check passes; checkUserInfo also copies the form values
                // into info along the way.
                if (checkUserInfo()) {
                    reqUploadUserInfo();
                }
                break;
        }
    }

    /**
     * Checks in mode order and stops at the first missing value with a toast and false; while
     * checking it copies gender, base, location and text fields into info, and it returns true
     * only after the last check passes.
     */
    private boolean checkUserInfo() {
        boolean isOK = false;
        // 0 means neither option of rg has been chosen yet.
        if (info.baseType == 0) {
            showToast("请选择单位还是小区");
            return isOK;
        }
        info.gender = mGenderEnum.type;

        if (info.baseType == 1) {
            // The area is re-read from preferences here, so a change made in the area picker after
            // switching modes still applies.
            info.housingEstateId = SharePreferUtil.getResidentialAreaId2(mContext);
            info.housingEstateName = SharePreferUtil.getResidentialAreaName2(mContext);
            if (StringUtils.isEmpty(info.housingEstateId)) {
                showToast("请选择小区");
                return isOK;
            }

            // Drops the one trailing character of the door-picker value, e.g. "3幢" becomes "3"; a
            // value that is only that character becomes empty and fails the check.
            String buildingName = zhuang;
            if (!TextUtils.isEmpty(zhuang)) {
                buildingName = zhuang.substring(0, zhuang.length() - 1);
            }
            if (StringUtils.isEmpty(buildingName)) {
                showToast("请填写幢");
                return isOK;
            }
            info.buildingName = buildingName;

            String unitName = unit;
            if (!TextUtils.isEmpty(unit)) {
                // Two trailing characters are dropped here, e.g. "2单元" becomes "2"; unlike
                // building and room, an empty unit is accepted.
                unitName = unit.substring(0, unit.length() - 2);
            }
            info.unitName = unitName;  //单元

            String householdName = house;
            if (!TextUtils.isEmpty(house)) {
                // Room also loses one trailing character, e.g. "101室" becomes "101", and must not
                // end up empty.
                householdName = house.substring(0, house.length() - 1);

            }
            if (StringUtils.isEmpty(householdName)) {
                showToast("请填写室");
                return isOK;
            }
            info.householdName = householdName;
        } else {
            // Department mode needs both a saved department and a household id from the door
            // picker under request 3.
            info.housingEstateId = SharePreferUtil.getAreaDepartId2(mContext);
            info.housingEstateName = SharePreferUtil.getAreaDepartName2(mContext);
            if (StringUtils.isEmpty(info.housingEstateId)) {
                showToast("请选择单元");
                return isOK;
            }
            if (StringUtils.isEmpty(info.householdId)) {
                showToast("请选择门牌号");
                return isOK;
            }
        }

        // Name, phone and card number are required after trimming, while the ID card number and
        // memo may be empty.
        info.name = et_user_name.getText().toString().trim();
        if (StringUtils.isEmpty(info.name)) {
            showToast("用户姓名不能为空");
            return isOK;
        }
        info.idCardNo = et_identity_card.getText().toString().trim();
        info.phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(info.phone)) {
            showToast("手机号不能为空");
            return isOK;
        }
        // Read from the field even when a scan already set info.cardNo, so an edit made after
        // scanning is what gets sent.
        info.cardNo = et_card_code.getText().toString().trim();
        if (StringUtils.isEmpty(info.cardNo)) {
            showToast("用户卡号不能为空");
            return isOK;
        }
        info.memo = et_memo.getText().toString().trim();
        return true;
    }

    /**
     * Recounts today's records whenever the action_record_changed broadcast arrives.
     */
    private class RecordBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHistoryCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when no receiver was created.
        if (mRecordBroadcast != null) {
            unregisterReceiver(mRecordBroadcast);
        }

    }
}
