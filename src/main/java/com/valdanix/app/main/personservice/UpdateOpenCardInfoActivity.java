/*
 * Shows a form for editing one resident's card-opening record and sends the changes to the server.
 * The caller passes the record as the "Intent_Model" extra, and may also pass a local copy as the
 * "info" extra. The screen fills the form from the record, then changes the record in place as the
 * user picks a unit or door number in child screens or scans a card code. On submit it checks the
 * fields and posts them. On success it copies the values into the local copy, saves it to the
 * database, broadcasts the change and finishes with RESULT_OK.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.app.main.personservice.bean.GenderEnum;
import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.main.personservice.bean.UserOpenCardInfo;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述:修改开卡基础信息表
 */
public class UpdateOpenCardInfoActivity extends BaseActivity {

    /**
     * Action of the broadcast sent after a successful update; its "id" extra holds the id of the
     * local record, so listeners can reload that one entry.
     */
    public static final String BROAD_CAST_ACTION_UPDATE = "action_update_open_card";

    @ViewInject(R.id.ll_dw)
    private LinearLayout ll_dw;

    @ViewInject(R.id.tv_dw)
    private TextView tv_dw;

    @ViewInject(R.id.ll_xq)
    private LinearLayout ll_xq;

    @ViewInject(R.id.tv_street)
    private TextView tv_street;

    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;

    @ViewInject(R.id.rb_man)
    private RadioButton rb_man;

    @ViewInject(R.id.rb_woman)
    private RadioButton rb_woman;

    @ViewInject(R.id.rg_gender)
    private RadioGroup rg_gender;

    @ViewInject(R.id.tv_mph)
    private TextView tv_mph;

    @ViewInject(R.id.et_identity_card)
    private EditText et_identity_card;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_z)
    private EditText et_z;

    @ViewInject(R.id.et_dy)
    private EditText et_dy;

    @ViewInject(R.id.et_s)
    private EditText et_s;

    @ViewInject(R.id.tv_card_code)
    private TextView tv_card_code;

    /**
     * Application database manager, taken in onCreate.
     */
    public DbManager mDbManager;

    /**
     * Required extra: onCreate reads its fields at once, so a caller that leaves it out crashes
     * the screen. Child-screen results and reqUpdateUserInfo both write into this same object.
     */
    private UserOpenCardInfo mUserOpenCardInfo;//当前用户开卡信息

    /**
     * Follows the radio selection. The MAN default is replaced in onCreate by the value mapped
     * from the record's stored gender.
     */
    private GenderEnum mGenderEnum = GenderEnum.MAN;
    /**
     * Optional local copy. When it is null the server update still runs, but nothing is saved
     * locally and no broadcast is sent.
     */
    private OpenCardInfo mOpenCardInfo;

    @Override
    public int getContentViewById() {
        return R.layout.activity_update_open_card_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view field is used below, or those fields are still null.
        ViewUtil.inject(this);

        mDbManager = MyApplication.getDbManager();

        mUserOpenCardInfo = (UserOpenCardInfo) getIntent().getSerializableExtra("Intent_Model");
        mOpenCardInfo =(OpenCardInfo) getIntent().getSerializableExtra("info");

        // Set before the initial check below, so that setting a button in code also updates
        // mGenderEnum. Each branch also unchecks the other button by hand.
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mGenderEnum = GenderEnum.MAN;
                    rb_woman.setChecked(false);
                } else {
                    mGenderEnum = GenderEnum.WOMAN;
                    rb_man.setChecked(false);
                }
            }
        });

        // Checking the matching button here fires the listener above, which keeps mGenderEnum and
        // the buttons in step.
        mGenderEnum = GenderEnum.getGenderEnumByType(mUserOpenCardInfo.gender);
        switch (mGenderEnum) {
            case MAN:
                rb_man.setChecked(true);
                break;
            case WOMAN:
                rb_woman.setChecked(true);
                break;
        }
        tv_street.setText(mUserOpenCardInfo.housingEstateName);
        et_user_name.setText(mUserOpenCardInfo.name);

        // baseType 1 is the apartment layout, where building, unit and room are typed in. Any
        // other value uses the unit layout, where the unit and door number are picked from lists
        // in child screens.
        if (mUserOpenCardInfo.baseType == 1) {//公寓
            ll_xq.setVisibility(View.VISIBLE);
            et_z.setText(mUserOpenCardInfo.buildingName);
            et_dy.setText(mUserOpenCardInfo.unitName);
            et_s.setText(mUserOpenCardInfo.householdName);
        } else {
            ll_dw.setVisibility(View.VISIBLE);
            ll_xq.setVisibility(View.GONE);
            tv_dw.setText(mUserOpenCardInfo.housingEstateName);
            tv_mph.setText(mUserOpenCardInfo.householdName);
        }

        et_identity_card.setText(mUserOpenCardInfo.idCardNo);
        et_phone.setText(mUserOpenCardInfo.phone);
        tv_card_code.setText(mUserOpenCardInfo.cardNo);
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("修改卡号信息");
        // The scan button opens the scanner with request code 99; the result is handled in
        // onActivityResult.
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                startActivityForResult(ScanCodeActivity.class, 99);
            }
        });
    }

    @Event({R.id.tv_dw, R.id.tv_mph, R.id.btn_jump_next_page})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dw://选择街道
                startActivityForResult(DeptActivity.class, 2);//街道
                break;
            case R.id.tv_mph://户号
                // The door-number list is tied to a unit, so a unit id must already be on the
                // record. This is either the one passed in or one picked with request code 2.
                if (TextUtils.isEmpty(mUserOpenCardInfo.housingEstateId)) {
                    showToast("请先选择单位");
                    return;
                }
                // Request code 3; the picked door number comes back through onActivityResult.
                startActivityForResult(new Intent(mContext, DoorNumActivity.class).putExtra("housingEstateId", mUserOpenCardInfo.housingEstateId), 3);
                break;
            case R.id.btn_jump_next_page:

                reqUpdateUserInfo();

                break;
        }
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 99 takes the scanned text from the "content" extra and has QrCodeCardManager
        // parse it. On success the parsed value replaces the card-number text, which
        // reqUpdateUserInfo reads at submit. On failure the error text is shown and the old number
        // stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99://扫码
                    String code = data.getStringExtra("content");
                    QrCodeCardManager.processCardFormDataByHead(code, new OnProcessListener() {
                        @Override
                        public void onSuccess(QrCodeEnum type, String data) {
                            tv_card_code.setText(data);
                        }

                        @Override
                        public void onFailed(String error) {
                            showToast(error);
                        }
                    });
                    break;
            }
        }

        // Request 2 returns a Depart under "data". Its id and name become the record's unit, so a
        // later door-number pick uses the new unit id.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {//街道
            Depart mDepart = (Depart) data.getSerializableExtra("data");
            tv_dw.setText(mDepart.name);
            mUserOpenCardInfo.housingEstateId = mDepart.id;
            mUserOpenCardInfo.housingEstateName = mDepart.name;
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {//户号
            Depart mDepart = (Depart) data.getSerializableExtra("data");
            tv_mph.setText(mDepart.name);
            mUserOpenCardInfo.householdId = mDepart.id;
            mUserOpenCardInfo.householdName = mDepart.name;
        }
    }

    /**
     * 修改住户信息
     */
    private void reqUpdateUserInfo() {
        // The gender is copied in before any check, so it stays on the in-memory record even if a
        // later check fails.
        mUserOpenCardInfo.gender = mGenderEnum.type;

        // In apartment mode building, unit and room must each be non-empty after trimming. The
        // first empty one shows a toast and stops. Fields that passed are already written into the
        // record.
        if (mUserOpenCardInfo.baseType == 1) {//公寓
            String buildingName = et_z.getText().toString().trim();
            if (StringUtils.isEmpty(buildingName)) {
                showToast("请填写幢");
                return;
            } else {
                mUserOpenCardInfo.buildingName = buildingName;
            }
            String unitName = et_dy.getText().toString().trim();
            if (StringUtils.isEmpty(unitName)) {
                showToast("请填写单元");
                return;
            } else {
                mUserOpenCardInfo.unitName = unitName;
            }

            String householdName = et_s.getText().toString().trim();
            if (StringUtils.isEmpty(householdName)) {
                showToast("请填写室");
                return;
            } else {
                mUserOpenCardInfo.householdName = householdName;
            }

        } else {//单位户号
            // In unit mode only a picked door number is required, since the unit and door number
            // come from the pickers and not from text fields.
            if (StringUtils.isEmpty(mUserOpenCardInfo.householdId)) {
                showToast("请选择门牌号");
                return;
            }
        }

        mUserOpenCardInfo.name = et_user_name.getText().toString().trim();
        if (StringUtils.isEmpty(mUserOpenCardInfo.name)) {
            showToast("用户姓名不能为空");
            return;
        }

        // The ID card number is not checked and may be sent empty.
        mUserOpenCardInfo.idCardNo = et_identity_card.getText().toString().trim();

        mUserOpenCardInfo.phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(mUserOpenCardInfo.phone)) {
            showToast("手机号不能为空");
            return;
        }

        // Read from the label, which holds either the number passed in or the last scanned one.
        mUserOpenCardInfo.cardNo = tv_card_code.getText().toString().trim();
        if (StringUtils.isEmpty(mUserOpenCardInfo.cardNo)) {
            showToast("用户卡号不能为空");
            return;
        }

        // Request body. The record id says which server entry to update, and the tenant comes from
        // the shared constants.
        Map<String, Object> params = new HashMap<>();
        params.put("id", mUserOpenCardInfo.id);
        params.put("tenantId", BaseConstants.TENANT_ID);
        params.put("baseType", mUserOpenCardInfo.baseType);

        params.put("baseType", mUserOpenCardInfo.baseType);
        params.put("housingEstateId", mUserOpenCardInfo.housingEstateId);
        params.put("housingEstateName", mUserOpenCardInfo.housingEstateName);

        // Building and unit are sent only in apartment mode. householdId is sent only when set,
        // while householdName is always sent.
        if (mUserOpenCardInfo.baseType == 1) {//公寓
            params.put("buildingName", mUserOpenCardInfo.buildingName);
            params.put("unitName", mUserOpenCardInfo.unitName);
        }
        if (!TextUtils.isEmpty(mUserOpenCardInfo.householdId)) {
            params.put("householdId", mUserOpenCardInfo.householdId);
        }
        params.put("householdName", mUserOpenCardInfo.householdName);

        params.put("phone", mUserOpenCardInfo.phone);
        params.put("name", mUserOpenCardInfo.name);
        params.put("gender", mUserOpenCardInfo.gender);
        params.put("cardNo", mUserOpenCardInfo.cardNo);
        params.put("idCardNo", mUserOpenCardInfo.idCardNo);// 身份证号

        // Posts the form. The screen stays open and nothing is saved locally until the success
        // callback runs.
        HttpSecondUtil.post(RequestUrlConfig.UPDATE_USER_OPEN_CARD_INFO_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Copies every edited field into the local record and stamps lastChangeTime with
                // the current time. For example, a rescanned card number reaches the database only
                // here.
                if (mOpenCardInfo != null){//更新总信息
                    mOpenCardInfo.housingEstateId=mUserOpenCardInfo.housingEstateId;
                    mOpenCardInfo.housingEstateName=mUserOpenCardInfo.housingEstateName;
                    mOpenCardInfo.buildingName=mUserOpenCardInfo.buildingName;
                    mOpenCardInfo.unitName=mUserOpenCardInfo.unitName;
                    mOpenCardInfo.householdId=mUserOpenCardInfo.householdId;
                    mOpenCardInfo.householdName=mUserOpenCardInfo.householdName;
                    mOpenCardInfo.name=mUserOpenCardInfo.name;
                    mOpenCardInfo.phone=mUserOpenCardInfo.phone;
                    mOpenCardInfo.cardNo=mUserOpenCardInfo.cardNo;
                    mOpenCardInfo.gender=mUserOpenCardInfo.gender;
                    mOpenCardInfo.idCardNo=mUserOpenCardInfo.idCardNo;
                    mOpenCardInfo.lastChangeTime = DateUtils.getCurrTimeMillis();
                    // A database failure is only printed; the broadcast, result and finish below
                    // still happen.
                    try {
                        MyApplication.getDbManager().saveOrUpdate(mOpenCardInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // The broadcast carries only the id, so receivers must read the rest of the
                    // record from the database.
                    Intent intent = new Intent(BROAD_CAST_ACTION_UPDATE);
                    intent.putExtra("id", mOpenCardInfo.id);
                    sendBroadcast(intent);
                }
                // RESULT_OK is returned whether or not a local copy was given, telling the caller
                // the server update succeeded.
                setResult(RESULT_OK);
                showToast("修改成功");
                finish();
            }
        });
    }
}
