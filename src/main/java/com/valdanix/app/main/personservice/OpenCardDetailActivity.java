/*
 * Shows one locally stored open-card record, received as a serializable extra, in read-only form
 * and offers an edit action. Editing first fetches the server's copy by the record's registerId,
 * then opens UpdateOpenCardInfoActivity with both the server and the local objects under request
 * code 1. When that screen returns RESULT_OK, the record is reloaded from the local database by
 * its id and the view is redrawn, so changes appear here only if they were stored locally under
 * the same id.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.personservice.bean.GenderEnum;
import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.main.personservice.bean.UserOpenCardInfo;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class OpenCardDetailActivity extends BaseActivity {

    @ViewInject(R.id.et_identity_card)
    private EditText et_identity_card;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(R.id.et_housing_num)
    private EditText et_housing_num;

    @ViewInject(R.id.rb_man)
    private RadioButton rb_man;
    @ViewInject(R.id.rb_woman)
    private RadioButton rb_woman;

    @ViewInject(R.id.tv_xqdw_name)
    private TextView tv_xqdw_name;
    @ViewInject(R.id.tv_neighborhood)
    private TextView tv_neighborhood;
    @ViewInject(R.id.tv_car_code)
    private TextView tv_car_code;

    /**
     * Set in onCreate and replaced after a successful edit; initView and the edit request both
     * read it.
     */
    private OpenCardInfo mOpenCardInfo;

    @Override
    public int getContentViewById() {
        return R.layout.activity_open_card_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);

        mOpenCardInfo = (OpenCardInfo) getIntent().getSerializableExtra("Intent_Model");
        // Without a record there is nothing to show, so the screen closes at once and onCreate
        // returns before initView.
        if (mOpenCardInfo == null) {
            showToast("数据异常");
            finish();
            return;
        }

        initView(mOpenCardInfo);
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("开卡详情");
        actionBar.setRightText("编辑");
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);

                // Edit does not open the editor directly; it first waits for the server copy of
                // the record.
                reqGetUserOpenCardInfo();
            }
        });
    }

    private void initView(OpenCardInfo mOpenCardInfo) {
        tv_neighborhood.setText(mOpenCardInfo.housingEstateName);
        // Area records show building, unit and room joined with their suffixes, e.g. 3, 2 and 101
        // give "3幢2单元101室"; department records show only the household name.
        if (mOpenCardInfo.baseType == 1) {
            tv_xqdw_name.setText("小区");
            et_housing_num.setText(mOpenCardInfo.buildingName+"幢"+mOpenCardInfo.unitName+"单元"+mOpenCardInfo.householdName+"室");
        } else {
            tv_xqdw_name.setText("单位");
            et_housing_num.setText(mOpenCardInfo.householdName);
        }
        et_user_name.setText(mOpenCardInfo.name);
        et_identity_card.setText(mOpenCardInfo.idCardNo);
        et_phone.setText(mOpenCardInfo.phone);

        // Only the button for the stored gender is shown, and any value that does not map to MAN
        // is displayed as woman.
        if (GenderEnum.getGenderEnumByType(mOpenCardInfo.gender) == GenderEnum.MAN) {
            rb_man.setChecked(true);
            rb_woman.setVisibility(View.GONE);
            rb_man.setVisibility(View.VISIBLE);
        } else {
            rb_man.setVisibility(View.GONE);
            rb_woman.setVisibility(View.VISIBLE);
            rb_woman.setChecked(true);
        }
        tv_car_code.setText(mOpenCardInfo.cardNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1 is the editor launched from reqGetUserOpenCardInfo; a failed or empty
            // lookup keeps the current data on screen.
            if (requestCode == 1) {
                try {
                    OpenCardInfo info = MyApplication.getDbManager().findById(OpenCardInfo.class, mOpenCardInfo.id);
                    if (info != null) {
                        mOpenCardInfo = info;
                        initView(mOpenCardInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void reqGetUserOpenCardInfo(){
        if (mOpenCardInfo == null){
            showToast("请扫码或输入手机号查询用户信息");
            return;
        }
        Map<String,Object> params = new HashMap<>();
        // The server identifies the card by registerId, which OpenCardActivity stored from the
        // open-card response.
        params.put("id",mOpenCardInfo.registerId);
        HttpSecondUtil.post(RequestUrlConfig.GET_STAFF_OPEN_CARD_INFO_URL,params,new MyRequestCallBack(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The data string is parsed into UserOpenCardInfo and passed along with the local
                // record, so the editor receives both.
                UserOpenCardInfo info = JsonUtils.fromJson(jsonObject.optString("data"),UserOpenCardInfo.class);

                Intent intent = new Intent(mContext,UpdateOpenCardInfoActivity.class);
                intent.putExtra("Intent_Model",info);
                intent.putExtra("info",mOpenCardInfo);
                startActivityForResult(intent,1);
            }
        });
    }
}
