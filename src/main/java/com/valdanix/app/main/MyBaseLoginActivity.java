/*
 * Runs the login screen and the steps that must finish before leaving it. A login request is sent
 * first, and a second login endpoint is tried when the first reports failure. On success the user
 * data is stored in shared preferences and doLoginSuccess takes over. doLoginSuccess fetches the
 * menu list, when BaseConfig requires it, and then the user details. Each request sets its own
 * flag and calls doLoginSuccess again, so the flags alone decide the next step. Once both are
 * done, or when no token was stored, gotoMain opens the main screen or forces a password change.
 * Subclasses choose the main activity.
 */
package com.valdanix.app.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.AppUtils;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.PasswordUtils;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.menu.CnMenuChildInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

public abstract class MyBaseLoginActivity extends CnBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private EditText mUserName;
    private EditText mPassword;
    private CheckBox mSaveLogin;
    private CheckBox mAutoLogin;
    private TextView mSubmit;
    /**
     * Starts false and is set only after the menu list request succeeds. It is never reset, so a
     * later pass through doLoginSuccess skips the menu step.
     */
    private boolean isInitMenuPermissionSuccess;// 是否初始化成功
    /**
     * Set once the user detail request succeeds. Like the menu flag, it is never cleared while
     * this activity lives.
     */
    private boolean isInitUserDetailSuccess = false;
    private TextView mLoginVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        mActionBar.setVisibility(View.GONE);
        mUserName = (EditText) findViewById(R.id.userName);
        mPassword = (EditText) findViewById(R.id.password);
        mSaveLogin = (CheckBox) findViewById(R.id.saveLogin);
        mAutoLogin = (CheckBox) findViewById(R.id.autoLogin);
        mSubmit = (TextView) findViewById(com.valdanix.vb.R.id.submit);
        mLoginVersion = (TextView) findViewById(R.id.loginVersion);
        mSubmit.setOnClickListener(this);
        initCheckBox();
    }

    private void initCheckBox() {
        // The saved states are applied before the listeners are attached, so restoring them does
        // not run onCheckedChanged and cannot change the other box.
        mSaveLogin.setChecked(SharePreferUtil.getRemPwd(mContext));
        mAutoLogin.setChecked(SharePreferUtil.isAutoLogin(mContext));
        mSaveLogin.setOnCheckedChangeListener(this);
        mAutoLogin.setOnCheckedChangeListener(this);
        mLoginVersion.setText("技术支持：示范软件工作室 版本V" + AppUtils.getVersionName(mContext));
        if (mSaveLogin.isChecked()) {
            mUserName.setText(SharePreferUtil.getUserAccount(mContext));
            mUserName.setSelection(mUserName.getText().toString().length());
            mPassword.setText(SharePreferUtil.getUserPassword(mContext));
        }
        // Auto-login submits at once with the restored credentials and skips checkEmpty, so empty
        // saved fields still reach the server.
        if (mAutoLogin.isChecked()) {
            doLogin();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the rule that auto-login implies saving the login. Unchecking save clears auto,
        // and checking auto turns save on.
        int id = buttonView.getId();
        if (id == R.id.saveLogin) {
            if (!isChecked) {
                mAutoLogin.setChecked(false);
            }
        } else if (id == R.id.autoLogin) {
            if (isChecked && !mSaveLogin.isChecked()) {
                mSaveLogin.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.valdanix.vb.R.id.submit) {
            if (checkEmpty()) {
                doLogin();
            }
        }
    }

    /**
     * Returns false after showing a toast for the first empty field. The password is required only
     * while its field is shown on screen, so a hidden password field lets a username alone pass.
     */
    private boolean checkEmpty() {
        boolean isRes = false;
        if (TextUtils.isEmpty(mUserName.getText().toString().trim())) {
            showToast("用户名不能为空");
            return isRes;
        }
        if (mPassword.isShown()) {
            final String password = mPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
                return isRes;
            }
        }
        return true;
    }

    private void doLogin() {
        // Disabling submit stops a second tap from sending a parallel request. Every exit path
        // below turns it back on.
        mSubmit.setEnabled(false);
        initProgress("登录中...");
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", mUserName.getText().toString().trim());
        params.put("password", mPassword.getText().toString().trim());
        params.put("tenantCode", BaseConfig.TENANT_CODE);
        // A failure reported through the two-argument onFailed switches to doLogin2 on the UI
        // thread. The progress dialog stays open, because doLogin2 does not open one of its own.
        // The other two failure overloads do nothing.
        HttpSecondUtil.post(BaseConfig.LOGIN_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject userInfo = jsonObject.optJSONObject("data");
                    // When the response has no "data" object, nothing is saved and the flow does
                    // not advance. Only the button is enabled again.
                    if (userInfo != null) {
                        saveLoginInfo(userInfo);
                        doLoginSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                        mSubmit.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String error) {
                // 第一种登录失败时改用第二种登录接口
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doLogin2();
                    }
                });
            }

            @Override
            public void onFailed(int code, String url, String msg, String exception) {

            }

            @Override
            public void onFailed(int code, String msg, String exception) {

            }
        });
    }

    /**
     * Sends a different request shape: the password goes as an MD5 hash under "username" and
     * "password" with scope "openid", posted as JSON content. Its failure ends the attempt, since
     * no further fallback exists.
     */
    private void doLogin2() {
        mSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("username", mUserName.getText().toString().trim());
        params.put("password", MD5.md5(mPassword.getText().toString().trim()));
        params.put("scope", "openid");

        HttpSecondUtil.postJsonContent(BaseConfig.LOGIN_URL2, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject userInfo = jsonObject.optJSONObject("data");
                    if (userInfo != null) {
                        saveLoginInfo2(userInfo);
                        doLoginSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                        mSubmit.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String error) {
                hideProgress();
                mSubmit.setEnabled(true);
                showToast(error);
            }
        });
    }

    /**
     * Stores the typed credentials and both checkbox states along with the profile fields from the
     * first login response. Later screens, such as the token check in doLoginSuccess, read these
     * values back from preferences.
     */
    private void saveLoginInfo(JSONObject userInfo) {
        SharePreferUtil.saveUserAccount(mContext, mUserName.getText().toString().trim());
        SharePreferUtil.saveUserPassword(mContext, mPassword.getText().toString().trim());
        SharePreferUtil.saveAutoLogin(mContext, mAutoLogin.isChecked());
        SharePreferUtil.saveRemPwd(mContext, mSaveLogin.isChecked());
        SharePreferUtil.saveUserName(mContext, userInfo.optString("userName"));
        SharePreferUtil.saveTenantId(mContext, userInfo.optString("tenantId"));
        String userId = userInfo.optString("userId");
        SharePreferUtil.saveUserId(mContext, userId);
        SharePreferUtil.saveUserDeptId(mContext, userInfo.optString("departmentId"));
        SharePreferUtil.saveUserDeptName(mContext, userInfo.optString("departmentName"));
        SharePreferUtil.saveToken(mContext, userInfo.optString("token"));
    }

    /**
     * Does the same as saveLoginInfo for the second endpoint, which uses other keys: "name",
     * "orgId" and "orgName" where the first uses "userName", "departmentId" and "departmentName".
     * It also stores "staffId".
     */
    private void saveLoginInfo2(JSONObject userInfo) {
        SharePreferUtil.saveUserAccount(mContext, mUserName.getText().toString().trim());
        SharePreferUtil.saveUserPassword(mContext, mPassword.getText().toString().trim());
        SharePreferUtil.saveAutoLogin(mContext, mAutoLogin.isChecked());
        SharePreferUtil.saveRemPwd(mContext, mSaveLogin.isChecked());
        SharePreferUtil.saveUserName(mContext, userInfo.optString("name"));
        SharePreferUtil.saveTenantId(mContext, userInfo.optString("tenantId"));
        String userId = userInfo.optString("userId");
        SharePreferUtil.saveUserId(mContext, userId);
        SharePreferUtil.saveUserDeptId(mContext, userInfo.optString("orgId"));
        SharePreferUtil.saveUserDeptName(mContext, userInfo.optString("orgName"));
        SharePreferUtil.saveToken(mContext, userInfo.optString("token"));
        SharePreferUtil.saveStaffId(mContext, userInfo.optString("staffId"));
    }

    /**
     * After a 200 ms delay, checks the typed password with PasswordUtils. A password that fails
     * the check sends the user to NewUpdatePasswordActivity instead of the main activity. finish()
     * takes the login screen off the back stack in both cases.
     */
    protected void gotoMain() {
        hideProgress();
        showStatusBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPasswordLegal = PasswordUtils.isPassowrdLeagle(mPassword.getText().toString().trim());
                if (!isPasswordLegal) {
                    startActivity(NewUpdatePasswordActivity.class);
                } else {
                    startActivity(getMainActivity());
                }
                finish();
            }
        }, 200);
    }

    protected void showStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Fetches the user's profile and overwrites the staff id, user name and department name saved
     * at login. It also sets the push alias to the returned "id", with sequence 0.
     */
    private void reqGetUserInfo() {
        HttpSecondUtil.get(BaseConfig.GET_USER_INFO_DETAIL_URL, null, new MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    SharePreferUtil.saveStaffId(mContext, data.optString("staffId"));
                    JPushInterface.setAlias(mContext, 0, data.optString("id"));// 设置推送的别名
                    SharePreferUtil.saveUserName(mContext, data.optString("staffName"));
                    SharePreferUtil.saveUserPost(mContext, data.optString("position"));
                    SharePreferUtil.saveUserDeptName(mContext, data.optString("departName"));
                    SharePreferUtil.savePhotoId(mContext, data.optString("photoId"));
                    SharePreferUtil.savePhone(mContext, data.optString("phone"));
                }
                // The flag is set even when "data" is missing, so an empty response still lets
                // login move on to the main screen.
                isInitUserDetailSuccess = true;
                doLoginSuccess();
            }

            @Override
            public void onFailed(int code, String msg, String exception) {
                hideRequestView();
                hideProgress();
                // Failure keeps the user on this screen; confirming the dialog retries the same
                // request.
                CnDialogFactory.createSimpleDialog(mContext, "获取用户详情失败，是否重新获取", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        reqGetUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Decides the next step from the two flags and the stored token. For example, with menus
     * required and neither flag set, it calls reqGetMenuList first. That callback sets the menu
     * flag and calls back here, which then calls reqGetUserInfo. Its callback sets the detail flag
     * and calls back a third time, which leads to gotoMain. With an empty token, the user detail
     * step is skipped.
     */
    protected void doLoginSuccess() {
        if (BaseConfig.isNeedMenuPermission && !isInitMenuPermissionSuccess) {// 是否需要初始化菜单
            reqGetMenuList();// 获取菜单列表接口
            return;
        }
        if (TextUtils.isEmpty(SharePreferUtil.getToken(mContext))) {// 没有获取到token，跳到主页
            hideRequestView();
            gotoMain();
            return;
        }

        if (isInitUserDetailSuccess) {
            hideRequestView();
            gotoMain();
        } else {
            reqGetUserInfo();
        }
    }

    // 获取菜单列表接口
    private void reqGetMenuList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        HttpUtil.post(BaseConfig.GET_MENU_URL, params, new MyRequestCallBack(false, false) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The cached menu table is cleared before the new list is saved, so entries the
                // server no longer returns are gone even when the new list is empty. Only codes
                // starting with "app_" are kept. For example, from "app_home", "web_admin" and a
                // null code, only "app_home" is saved.
                List<CnMenuChildInfo> menuInfoList = JsonUtils.fromJson(jsonObject.optString("data"),
                        new TypeToken<List<CnMenuChildInfo>>() {
                        });
                // 请求成功后要把原先的数据删除
                try {
                    CnBaseApplication.mDbManager.delete(CnMenuChildInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (menuInfoList != null && menuInfoList.size() > 0) {
                    List<CnMenuChildInfo> updateList = new ArrayList<>();
                    for (CnMenuChildInfo info : menuInfoList) {
                        if (info.getCode() != null && info.getCode().startsWith("app_")) {
                            updateList.add(info);
                        }
                    }
                    if (updateList.size() > 0) {
                        try {
                            CnBaseApplication.mDbManager.saveOrUpdate(updateList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Set even when no menu passed the filter, so an empty result still moves the flow
                // on to the user detail step.
                isInitMenuPermissionSuccess = true;
                doLoginSuccess();
            }

            // This failure overload shows the error and offers a retry dialog. The three-argument
            // overload only hides the progress.
            @Override
            public void onFailed(int code, String error) {
                showToast(error);
                showGetMenuInitFailed();
            }

            @Override
            public void onFailed(int code, String msg, String exception) {
                hideRequestView();
                hideProgress();
            }
        });

    }

    private void showGetMenuInitFailed() {
        CnDialogFactory.createSimpleDialog(mContext, "初始化菜单失败，是否重新初始化!", new OnDialogClickListener() {
            @Override
            public void onConfirmClick(String edit) {
                super.onConfirmClick(edit);
                reqGetMenuList();
            }
        });
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_base_login;
    }

    /**
     * The activity that gotoMain opens after a login whose password passes the check.
     */
    protected abstract Class<?> getMainActivity();
}
