/*
 * Lets the signed-in user change their password. A tap on the update button runs checkPwd, which
 * checks the three fields in a fixed order and shows a toast for the first check that fails. Only
 * when every check passes does reqModifyPwd post the stored user id with the old and new
 * passwords. A successful reply replaces the locally saved password with the new one and closes
 * the screen; a failed reply only shows the server's message.
 */
package com.valdanix.vc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.commondata.R;
import com.valdanix.vc.constants.BaseConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePasswordActivity extends CnBaseActivity {

    /**
     * The three fields are set once in initView and read again in both checkPwd and reqModifyPwd,
     * so they must be looked up before any click can arrive.
     */
    private EditText et_o_input;// 旧密码
    private EditText et_n_input;// 新密码
    private EditText et_c_input;// 确认密码

    @Override
    public int getContentViewById() {
        return R.layout.activity_common_m_update_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("密码修改");
        initView();

        // Taps on btn_update reach onSimpleClick, which compares the view id against this same
        // constant.
        setSimpleClick(R.id.btn_update);
    }

    private void initView() {
        et_o_input = (EditText) findViewById(R.id.et_o_input);
        et_n_input = (EditText) findViewById(R.id.et_n_input);
        et_c_input = (EditText) findViewById(R.id.et_c_input);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        if (id == R.id.btn_update) {
            // The request goes out only when every check passes, so the server never sees input
            // that failed a local rule.
            if (checkPwd()) {
                reqModifyPwd();
            }
        }
    }

    private boolean checkPwd() {
        hideKeyboard(et_o_input);

        String pwdOld = et_o_input.getText().toString().trim();
        if (StringUtils.isEmpty(pwdOld)) {
            showToast("旧密码不能为空");
            return false;
        }
        // The old password is compared with the copy saved on the device, so a wrong old password
        // is rejected with no network call.
        if (!pwdOld.equals(SharePreferUtil.getUserPassword(mContext))) {
            showToast("旧密码不正确，请修改");
            return false;
        }

        String pwdNew = et_n_input.getText().toString().trim();
        if (StringUtils.isEmpty(pwdNew)) {
            showToast("新密码不能为空");
            return false;
        }

        // This runs before the length check. If old and new are both "123456", the user sees the
        // "same as old" message, not the length message.
        if (pwdOld.equals(pwdNew)) {
            showToast("新密码与旧密码不能相同，请修改");
            return false;
        }

        // Length is counted after trimming, so "  12345 " counts as 5 characters and is rejected.
        if (pwdNew.length() < 6) {
            showToast("新密码不能少于6位，请修改");
            return false;
        }

        String cPwdNew = et_c_input.getText().toString().trim();
        if (StringUtils.isEmpty(cPwdNew)) {
            showToast("确认密码不能为空");
            return false;
        }

        // The comparison is exact and case-sensitive, and both sides are trimmed first.
        if (!cPwdNew.equals(pwdNew)) {
            showToast("确认密码和新密码不相同");
            return false;
        }

        return true;
    }

    private void reqModifyPwd() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        // Both values are read again with the same trim as checkPwd. Both methods run in one click
        // handler, so they get the values that were just checked.
        final String pwdOld = et_o_input.getText().toString().trim();
        final String pwdNew = et_n_input.getText().toString().trim();
        params.put("oldPassword", pwdOld);
        params.put("newPassword", pwdNew);
        HttpUtil.post(BaseConfig.UPDATE_PASSWORD_URL, params,
                new MyRequestCallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        showToast("修改成功");
                        // The new password is stored only after the server confirms it, so the
                        // local copy used by the next checkPwd stays in step with the server.
                        SharePreferUtil.saveUserPassword(mContext, pwdNew);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // On failure the screen stays open and the fields keep their contents, so
                        // the user can retry.
                        showToast(message);
                    }
                });
    }
}
