/*
 * Base login screen; subclasses supply the activity to open after login. On create it restores the
 * check boxes and saved credentials, and logs in at once if auto-login is set. A login posts the
 * account, password and tenant code. On success the returned session data is stored and
 * doLoginSuccess drives the rest: it fetches the menu list if BaseConfig requires menu
 * permissions, then the user details. Each success sets its flag and calls doLoginSuccess again,
 * until both are done and the main screen opens.
 */
package com.valdanix.vc;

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
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.AppUtils;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.commondata.R;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.menu.CnMenuChildInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseLoginActivity extends CnBaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private EditText mUserName, mPassword;
	private CheckBox mSaveLogin, mAutoLogin;
	private TextView mSubmit, mLoginVersion;
	/**
	 * Let doLoginSuccess skip steps already done; nothing in this class clears them.
	 */
	private boolean isInitMenuPermissionSuccess;
	private boolean isInitUserDetailSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected void initView() {
		mActionBar.setVisibility(View.GONE);
		mUserName = findViewById(R.id.userName);
		mPassword = findViewById(R.id.password);
		mSaveLogin = findViewById(R.id.saveLogin);
		mAutoLogin = findViewById(R.id.autoLogin);
		mSubmit = findViewById(R.id.submit);
		mLoginVersion = findViewById(R.id.loginVersion);
		mSubmit.setOnClickListener(this);
		initCheckBox();
	}

	private void initCheckBox() {
		mSaveLogin.setChecked(SharePreferUtil.getRemPwd(mContext));
		mAutoLogin.setChecked(SharePreferUtil.isAutoLogin(mContext));
		// Listeners are attached after the saved states are restored, so restoring them does not
		// run onCheckedChanged.
		mSaveLogin.setOnCheckedChangeListener(this);
		mAutoLogin.setOnCheckedChangeListener(this);
		mLoginVersion.setText("技术支持：示例软件工作室 " + "版本V"
				+ AppUtils.getVersionName(mContext));
		if (mSaveLogin.isChecked()) {
			mUserName.setText(SharePreferUtil.getUserAccount(mContext));
			mUserName.setSelection(mUserName.getText().toString().length());
			mPassword.setText(SharePreferUtil.getUserPassword(mContext));
		}
		// Auto-login runs straight from onCreate without checkEmpty, using the fields restored
		// just above.
		if (mAutoLogin.isChecked()) {// 自动登录
			doLogin();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.saveLogin) {
			if (!isChecked) {
				mAutoLogin.setChecked(false);
			}
		} else if (id == R.id.autoLogin) {
			if (isChecked) {
				if (!mSaveLogin.isChecked()) {
					mSaveLogin.setChecked(true);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			if (checkEmpty()) {
				doLogin();
			}
		}

	}

	/**
	 * 检查信息完整性
	 *
	 * @return boolean
	 */
	private boolean checkEmpty() {
		boolean result = false;
		// The account is always required, but the password only while its field is shown; when it
		// is hidden, an account alone passes.
		if (TextUtils.isEmpty(mUserName.getText().toString().trim())) {
			showToast("用户名不能为空");
		} else if (mPassword.isShown()
				&& TextUtils.isEmpty(mPassword.getText().toString().trim())) {
			showToast("密码不能为空");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 执行登录
	 */
	private void doLogin() {
		// The button stays disabled until a response arrives, which blocks repeated submissions.
		mSubmit.setEnabled(false);
		initProgress("登录中...");
		Map<String, Object> params = new HashMap<>();
		params.put("loginId", mUserName.getText().toString().trim());
		params.put("password", mPassword.getText().toString().trim());// 密码
		params.put("tenantCode", BaseConfig.TENANT_CODE);
		HttpSecondUtil.post(BaseConfig.LOGIN_URL, params,
				new RequestCallBack() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							JSONObject jsonDate = jsonObject
									.optJSONObject("data");
							// A response without a data object stores nothing and does not move on
							// to the next steps. The progress stays up on success because
							// doLoginSuccess continues with further requests.
							if (jsonDate != null) {
								saveLoginInfo(jsonDate);
								doLoginSuccess();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mSubmit.setEnabled(true);
					}

					@Override
					public void onFailed(int error_code, String error_msg) {
						hideProgress();
						mSubmit.setEnabled(true);
						showToast(error_msg);
					}
				});
	}

	/**
	 * 保存用户登录信息
	 *
	 * @param jsonObject
	 *            登录返回的数据
	 */
	private void saveLoginInfo(JSONObject jsonObject) {
		// Stores the typed credentials and both check box states, then the session fields;
		// reqGetUserInfo later overwrites the user name and department name with staff details.
		SharePreferUtil.saveUserAccount(mContext,
				mUserName.getText().toString().trim());
		SharePreferUtil.saveUserPassword(mContext,
				mPassword.getText().toString().trim());
		SharePreferUtil.saveAutoLogin(mContext, mAutoLogin.isChecked());
		SharePreferUtil.saveRemPwd(mContext, mSaveLogin.isChecked());
		// 保存行政姓名
		SharePreferUtil.saveUserName(mContext,
				jsonObject.optString("userName"));
		// 存储租户ID
		SharePreferUtil.saveTenantId(mContext, jsonObject.optString("tenantId"));
		// 存储用户ID
		String userId = jsonObject.optString("userId");
		SharePreferUtil.saveUserId(mContext, userId);
		// 存储部门ID
		SharePreferUtil.saveUserDeptId(mContext,
				jsonObject.optString("departmentId"));
		// 存储部门名称
		SharePreferUtil.saveUserDeptName(mContext,
				jsonObject.optString("departmentName"));
		SharePreferUtil.saveToken(mContext, jsonObject.optString("token"));
	}

	/**
	 * 跳转到首页
	 */
	protected void gotoMain() {
		// The main activity is started after a 200 ms delay, following showStatusBar. finish then
		// removes the login screen.
		hideProgress();
		showStatusBar();
		// 延时跳转
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(getMainActivity());
				finish();
			}
		}, 200);
	}

	/**
	 * 登录成功显示statusbar
	 */
	protected void showStatusBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	protected abstract Class<?> getMainActivity();

	/**
	 * Each call runs the first step not yet done. With menu permissions required and nothing
	 * fetched, the order is menu list, then user info, then gotoMain. Otherwise the menu step is
	 * skipped.
	 */
	protected void doLoginSuccess() {
		if (BaseConfig.isNeedMenuPermission && !isInitMenuPermissionSuccess) {// 如果需要菜单权限，获取菜单权限
			reqGetMenuList();
		} else if (!isInitUserDetailSuccess) {
			reqGetUserInfo();
		} else {
			hideRequestView();
			gotoMain();
		}
	}

	private void reqGetUserInfo() {
		HttpSecondUtil.get(BaseConfig.GET_USER_INFO_DETAIL_URL, null,
				new MyRequestCallBack(true, false) {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						JSONObject jsonDate = jsonObject.optJSONObject("data");
						// The id from this response also becomes the push alias, so the push
						// service can address this user.
						if (jsonDate != null) {
							SharePreferUtil.saveStaffId(mContext,
									jsonDate.optString("staffId"));
							// 设置别名
							JPushInterface.setAlias(mContext, 0,
									jsonDate.optString("id"));
							// 保存员工姓名
							SharePreferUtil.saveUserName(mContext,
									jsonDate.optString("staffName"));
							// 保存岗位
							SharePreferUtil.saveUserPost(mContext,
									jsonDate.optString("position"));
							// 保存部门名称
							SharePreferUtil.saveUserDeptName(mContext,
									jsonDate.optString("departName"));
							// 保存员工头像
							SharePreferUtil.savePhotoId(mContext,
									jsonDate.optString("photoId"));
							// 保存员工电话
							SharePreferUtil.savePhone(mContext,
									jsonDate.optString("phone"));
						}
						// Set even when data is missing, so login still continues without stored
						// details.
						isInitUserDetailSuccess = true;
						doLoginSuccess();
					}

					@Override
					public void onFailed(int error_code, String error_msg,
							String className) {
						// The dialog retries only this request; the menu step is not repeated
						// because its flag stays set.
						hideRequestView();
						hideProgress();
						CnDialogFactory
								.createSimpleDialog(
										mContext,
										"获取用户详情失败，是否重新获取",
										new OnDialogClickListener() {
											@Override
											public void onConfirmClick(
													String edit) {
												reqGetUserInfo();
											}
										});
					}
				});
	}

	/**
	 * 请求菜单接口
	 */
	private void reqGetMenuList() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", SharePreferUtil.getUserId(mContext));
		HttpUtil.post(BaseConfig.GET_MENU_URL, params,
				new MyRequestCallBack(false, false) {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						List<CnMenuChildInfo> data = JsonUtils.fromJson(
								jsonObject.optString("data"),
								new TypeToken<List<CnMenuChildInfo>>() {
								});
						// Stored menus are deleted before the new list is saved, so an empty or
						// unparsable response leaves no menus stored.
						try {
							CnBaseApplication.mDbManager
									.delete(CnMenuChildInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (data != null && data.size() > 0) {
							List<CnMenuChildInfo> result = new ArrayList<>();
							// 判断菜单以app_开头的保存数据
							for (CnMenuChildInfo cnMenuChildInfo : data) {
								// Only entries whose code starts with "app_" are kept; a null code
								// is skipped.
								if (cnMenuChildInfo.getCode() != null
										&& cnMenuChildInfo.getCode()
												.startsWith("app_")) {
									result.add(cnMenuChildInfo);
								}
							}
							if (result.size() > 0) {
								try {
									CnBaseApplication.mDbManager
											.saveOrUpdate(result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Set even when no menu was saved, so an empty list still lets login
						// continue.
						isInitMenuPermissionSuccess = true;
						doLoginSuccess();
					}

					// The two failure overloads differ: this one shows the message and offers a
					// retry dialog, while the three-argument one only hides the loading views.
					@Override
					public void onFailed(int error_code, String error_msg) {
						showToast(error_msg);
						showGetMenuInitFailed();
					}

					@Override
					public void onFailed(int error_code, String error_msg,
							String className) {
						hideRequestView();
						hideProgress();
					}
				});
	}

	/**
	 * 展示初始化菜单失败
	 */
	private void showGetMenuInitFailed() {
		CnDialogFactory.createSimpleDialog(mContext, "初始化菜单失败，是否重新初始化!",
				new OnDialogClickListener() {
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
}
