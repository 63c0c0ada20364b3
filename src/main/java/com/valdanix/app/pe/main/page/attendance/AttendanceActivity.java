/*
 * Lets a staff member find a resident by typed phone number or scanned QR code and sign that
 * resident in to the event passed in through the intent. A lookup chains two POST requests. The
 * user-info query fills the name and score views and stores the user. It then starts the sign-info
 * query, which stores the resident's sign state and reward values in scanSignInfo and redraws the
 * attendance button. Tapping that button posts a sign-in only when both replies are loaded and the
 * resident is not yet signed. A location listener started in onCreate supplies the coordinates and
 * address that the sign-in sends when known.
 */
package com.valdanix.app.pe.main.page.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.manager.card.OnProcessListener;
import com.valdanix.app.pe.main.manager.card.QrCodeCardManager;
import com.valdanix.app.pe.main.manager.card.QrCodeEnum;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.ScanSignInfo;
import com.valdanix.app.pe.main.page.entity.UserInfo;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttendanceActivity extends CnBaseActivity {

    /**
     * Typed input counts as a phone number only when its trimmed text has exactly this many
     * characters, so a 10-character input is rejected even when it starts with the right
     * character.
     */
    public static final int PHONE_LENGTH = 11; //手机号长度
    /**
     * Checked with startsWith, so only the first character is compared; the remaining characters
     * are not checked for being digits.
     */
    public static final String PHONE_START_STR = "1"; //手机号开头字符
    private EditText etInputPhone;
    private TextView tvName, tvCurrentScore, tvAttendance;
    /**
     * Set only when a lookup returns a user with a non-empty id; a failed or empty lookup leaves
     * the previous value in place.
     */
    private UserInfo mUserInfo;
    /**
     * Read from the intent in onCreate, which closes the screen when it is missing, so the request
     * methods read its id without a null check.
     */
    private PeInfo mPeInfo;
    /**
     * Null until the first sign-info reply arrives; its sign flag, score and amount decide both
     * the button label and the reward values sent with the sign-in.
     */
    private ScanSignInfo scanSignInfo;
    /**
     * Both coordinates stay 0 until the location listener reports a fix, and reqAttendance treats
     * a zero in either one as no location.
     */
    private double latitude;
    private double longitude;
    private String locationAddress;

    @Override
    protected void initActionBar(CnActionBar mActionBar) {
        super.initActionBar(mActionBar);
        mActionBar.setTitle("居民签到");
        mActionBar.setRightBtnDrawable(R.mipmap.ic_scan_code_white);
        mActionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View view) {
                super.clickRight(view);
                // Opens the scanner with request code 5; only an OK result reaches this callback,
                // which reads the decoded text from the "content" extra.
                startActivityForResult(ScanCodeActivity.class, 5, new OnActivityForResultCallBack() {
                    @Override
                    public void onActivityResultOk(Intent data) {
                        super.onActivityResultOk(data);
                        String codeStr = data.getStringExtra("content");
                        // The card manager classifies the scanned text. A card result is queried
                        // as a card number and a phone result as a phone number, any other kind is
                        // ignored without feedback, and a failure shows the manager's message.
                        QrCodeCardManager.processCardFormData(codeStr, new OnProcessListener() {
                            @Override
                            public void onSuccess(QrCodeEnum codeEnum, String data) {
                                if (codeEnum == QrCodeEnum.Card) {
                                    reqQueryUserInfo(data, "");
                                } else if (codeEnum == QrCodeEnum.Phone) {
                                    reqQueryUserInfo("", data);
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                showToast(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_attendance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event arrives as a serializable extra under "IntentModel"; without it the screen
        // shows an error toast and finishes before any view or location setup runs.
        mPeInfo = (PeInfo) getIntent().getSerializableExtra("IntentModel");
        if (mPeInfo == null) {
            showToast("数据异常");
            finish();
            return;
        }
        initView();
        // Runs while scanSignInfo is still null, so the button starts with the plain help-sign
        // label on the cyan background and no reward lines.
        initAttendanceLayout();
        BaiduLocationManager locationManager = new BaiduLocationManager(mContext, 0);
        locationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(double latitude, double longitude, String address, BDLocation location) {
                AttendanceActivity.this.latitude = latitude;
                AttendanceActivity.this.longitude = longitude;
                AttendanceActivity.this.locationAddress = address;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    private void initView() {
        etInputPhone = (EditText) findViewById(R.id.et_input_phone);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCurrentScore = (TextView) findViewById(R.id.tv_current_score);
        tvAttendance = (TextView) findViewById(R.id.tv_attendance);
        // Both the search button and the attendance label are routed through onSimpleClick.
        setSimpleClick(R.id.btn_select, R.id.tv_attendance);
    }

    private void initAttendanceLayout() {

        // A signed resident gets the grey background and the signed text; every other case,
        // including no lookup yet, shows the cyan help-sign action.
        if (scanSignInfo != null && scanSignInfo.isIfSign()) {
            tvAttendance.setBackgroundResource(R.drawable.circle_all_93);
            tvAttendance.setText("已签到");
        } else {
            tvAttendance.setText("帮签到");
            tvAttendance.setBackgroundResource(R.drawable.circle_all_cyan);
            if (scanSignInfo != null) {
                // Reward lines are appended only for non-zero values. For example, a score of 5
                // with an amount of 0 adds a single line for the score below the help-sign text.
                if (scanSignInfo.getScore() != 0) {
                    tvAttendance.append("\n得" + ConvertUtil.formatNumber(String.valueOf(scanSignInfo.getScore())) + "积分");
                }
                if (scanSignInfo.getAmount() != 0) {
                    tvAttendance.append("\n得" + ConvertUtil.formatNumber(String.valueOf(scanSignInfo.getAmount())) + "零钱");
                }
            }
        }
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        if (id == R.id.btn_select) {
            String phoneStr = etInputPhone.getText().toString().trim();
            // Blank input gets the empty prompt. Non-blank input must be 11 characters starting
            // with "1" to be queried; anything else gets the format prompt.
            if (StringUtils.isEmptyWithNull(phoneStr)) {
                showToast("请输入手机号！");
            } else if (phoneStr.length() == PHONE_LENGTH && phoneStr.startsWith(PHONE_START_STR)) {
                reqQueryUserInfo("", phoneStr);
            } else {
                showToast("请输入正确格式的手机号！");
            }
        } else if (id == R.id.tv_attendance) {
            // Signing needs both the looked-up user and that user's sign info; a sign-in is sent
            // only for a resident whose flag is not yet set.
            if (mUserInfo == null || scanSignInfo == null) {
                showToast("请选择签到用户信息！");
                return;
            }
            if (scanSignInfo.isIfSign()) {
                showToast("已签到，无需签到！");
            } else {
                reqAttendance();
            }
        }
    }

    /**
     * 查询用户信息
     */
    private void reqQueryUserInfo(String qCodeContent, String phoneStr) {
        // The card number takes priority: when it is non-empty, only cardNo is sent. When both
        // arguments are empty, the request goes out with no key at all.
        Map<String, Object> params = new HashMap<>(16);
        if (StringUtils.isNotEmptyWithNull(qCodeContent)) {
            params.put("cardNo", qCodeContent);
        } else if (StringUtils.isNotEmptyWithNull(phoneStr)) {
            params.put("phone", phoneStr);
        }
        HttpThirdUtil.post(RequestUrlConfig.QUERY_USER_INFO_URL
                , HttpThirdUtil.getNgDefaultHeadParams(mContext)
                , params, RequestParametersWayEnum.Common
                , new CnBaseActivity.MyRequestCallBack(true, false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        UserInfo userInfo = new Gson().fromJson(response.optString("data")
                                , UserInfo.class);
                        // A null reply or a user without an id counts as no match. hideRequestView
                        // is called here and in onFailed because the chain stops without reaching
                        // the second request.
                        if (userInfo == null || StringUtils.isEmptyWithNull(userInfo.getId())) {
                            showToast("未查到相关用户信息！");
                            hideRequestView();
                            return;
                        }

                        tvName.setText(userInfo.getName());
                        // The balance score is shown with two decimals followed by the points
                        // unit.
                        tvCurrentScore.setText(ConvertUtil.reserveDecimalsFormat(
                                userInfo.getBalanceScore(), 2) + "分");
                        mUserInfo = userInfo;

                        // Only a found user starts the sign-info query, and that query depends on
                        // mUserInfo having just been set.
                        reqQueryAttendanceInfo();
                    }

                    @Override
                    public void onFailed(int status, String msg, String errorMsg) {
                        showToast("查询用户信息失败!");
                        hideRequestView();
                    }
                });
    }

    /**
     * 查询签到信息
     */
    private void reqQueryAttendanceInfo() {
        Map<String, Object> params = new HashMap<>(16);
        // The sign state is looked up for this resident within the current event.
        params.put("residentId", mUserInfo.getResidentId());
        params.put("propagandaId", mPeInfo.getId());
        HttpThirdUtil.post(RequestUrlConfig.SCAN_ATTENDANCE_INFO_URL
                , HttpThirdUtil.getNgDefaultHeadParams(mContext)
                , params, RequestParametersWayEnum.Common
                , new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // The reply replaces scanSignInfo as a whole, and the button is redrawn
                        // from it straight away.
                        scanSignInfo = new Gson().fromJson(response.optString("data"), ScanSignInfo.class);
                        initAttendanceLayout();
                    }

                    @Override
                    public void onFailed(int status, String msg, String errorMsg) {
                        // On failure the base activity shows an error view whose retry action runs
                        // this same query again.
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqQueryAttendanceInfo();
                            }
                        }, "查询考勤信息失败！");
                    }
                });
    }

    /**
     * 签到
     */
    private void reqAttendance() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("residentId", mUserInfo.getResidentId());
        params.put("propagandaId", mPeInfo.getId());
        params.put("staffId", SharePreferUtil.getStaffId(mContext));
        params.put("staffName", SharePreferUtil.getUserName(mContext));
        // The reward values come from the last sign-info reply, so the server receives the same
        // amounts the button showed.
        params.put("amountAdd", scanSignInfo.getAmount());
        params.put("scoreAdd", scanSignInfo.getScore());
        // Location fields are sent only when both coordinates are non-zero; otherwise all three
        // keys are left out of the request.
        if (latitude != 0 && longitude != 0) {
            params.put("latitudeDone", latitude);
            params.put("longitudeDone", longitude);
            params.put("address", locationAddress);
        }
        HttpThirdUtil.post(RequestUrlConfig.ATTENDANCE_PE_URL
                , HttpThirdUtil.getNgDefaultHeadParams(mContext)
                , params, RequestParametersWayEnum.Common
                , new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        showToast("签到成功");
                        // On success the activity returns RESULT_OK to the screen that started it
                        // and closes; failures fall to the base callback's own handling, since
                        // onFailed is not overridden.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
