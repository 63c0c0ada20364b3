/*
 * Activity that lets the user change their stored phone number. On creation it binds the views,
 * shows the phone cached in shared preferences, and routes the update button through
 * setSimpleClick to onSimpleClick. A tap first runs local validation and only then posts the new
 * number to the server. On success the activity writes the number back to shared preferences,
 * returns RESULT_OK and closes. On failure it stays open.
 */
package com.valdanix.app.ng;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能介绍：修改手机号
 */
public class UpdateUserPhoneActivity extends CnBaseActivity {
    private TextView tv_current_phone;
    private EditText et_input_phone;

    private String beforePhoneNumber;

    @Override
    public int getContentViewById() {
        return R.layout.activity_update_user_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("修改手机号");
        initView();
        initViewLayout();
    }

    private void initView() {
        tv_current_phone = (TextView) findViewById(R.id.tv_current_phone);
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);
        setSimpleClick(R.id.btn_update);
    }

    private void initViewLayout() {
        // Kept in a field so checkPhoneInfoSuccess can compare the new input against it. The
        // display falls back to "无" when no phone is stored.
        beforePhoneNumber = SharePreferUtil.getPhone(mContext);
        tv_current_phone.setText(String.format("当前手机号为：%s", ConvertUtil.convertDefaultString(beforePhoneNumber, "无")));
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.btn_update://更新
                // The request is sent only when validation passes, so an empty or unchanged number
                // never reaches the server.
                if (checkPhoneInfoSuccess()) {
                    reqUpdateUserPhoneInfo();
                }
                break;
        }
    }

    /**
     * 数据有效性检查
     */
    private boolean checkPhoneInfoSuccess() {
        boolean isSuccess = false;
        String editPhone = et_input_phone.getText().toString().trim();
        if (StringUtils.isEmptyWithNull(editPhone)) {
            showToast("修改的手机号不能为空!");
        } else if (StringUtils.isNotEmptyWithNull(beforePhoneNumber) && beforePhoneNumber.equals(editPhone)) {
            showToast("修改的手机号不能和之前的相同!");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    //请求修改手机号
    private void reqUpdateUserPhoneInfo() {
        // The field is read again rather than passed in from the check, and it is trimmed the same
        // way so both see the same value.
        final String editPhone = et_input_phone.getText().toString().trim();

        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("phone", editPhone);

        HttpSecondUtil.post(BaseConfig.UPDATE_USER_PHONE_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                showToast("修改成功！");
                // The cache is updated only after the server reports success, so a failed request
                // leaves the old number displayed next time.
                SharePreferUtil.savePhone(mContext, editPhone);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
