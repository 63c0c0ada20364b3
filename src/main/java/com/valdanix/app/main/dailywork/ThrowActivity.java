/*
 * Runs the screen where staff record how one household sorted its waste at drop-off. The resident
 * is found by NFC card swipe, by QR scan, by phone number, or by household address (an estate's
 * building and room, or a unit's house number), and every lookup ends in dealData, which fills the
 * header and mUserInfo. Staff pick a trash type and a quality level from two horizontal tile lists
 * and may attach photos. saveLeft then checks mUserInfo, mRubbishType and mCheckLevelInfo, uploads
 * any photos and posts throwInfo. After that a per-day local counter is bumped and the form is
 * reset. The chosen estate and unit are kept in SharePreferUtil, so they are restored on the next
 * launch.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.dailywork.bean.InhabitantInfo;
import com.valdanix.app.main.dailywork.bean.ThrowInfo;
import com.valdanix.app.main.dailywork.bean.ThrowNums;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.main.personservice.DeptActivity;
import com.valdanix.app.main.personservice.DoorNumActivity;
import com.valdanix.app.main.personservice.NewDoorNumActivity;
import com.valdanix.app.main.personservice.SelectVillageActivity;
import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.app.main.personservice.bean.HousingEstate;
import com.valdanix.app.manager.NFCManager;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.manager.listener.OnNFCSwipeCallback;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.views.cloud.CnCloudLayoutNew;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * BaseActivity supplies postPhoto and its PhotoCallBck, which saveLeft uses for the optional photo
 * upload before the record is posted.
 */
public class ThrowActivity extends BaseActivity {


    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_car_code)
    private TextView tv_car_code;

    @ViewInject(R.id.tv_current_score)
    private TextView tv_current_score;


    @ViewInject(R.id.rv_sort_level)
    private RecyclerView rv_sort_level;

    @ViewInject(R.id.ccl_sort_level)
    private CnCloudLayoutNew ccl_sort_level;

    /**
     * Stays null until initCheckLevelLayout first reads the levels from the local database; the
     * null check there makes that read happen once per activity instance.
     */
    private List<CheckLevelInfo> mCheckLevelList;

    private CommonAdapter<CheckLevelInfo> mCheckLevelAdapter;

    /**
     * Set to the first level when the list loads and never cleared by restView, so the chosen
     * quality level carries over from one record to the next.
     */
    private CheckLevelInfo mCheckLevelInfo;


    @ViewInject(R.id.rv_resource_type)
    private RecyclerView rv_resource_type;

    @ViewInject(R.id.ccl_resource_type)
    private CnCloudLayoutNew ccl_resource_type;

    private CommonAdapter<RubbishType> mRubbishTypeAdapter;

    /**
     * Null until a trash tile is tapped; restView clears it, so each record needs a fresh pick
     * before saveLeft will accept it.
     */
    private RubbishType mRubbishType;

    /**
     * The resident from the last successful lookup; an empty lookup sets it to null and so does
     * every save attempt, success or failure.
     */
    private UserInfo mUserInfo;

    /**
     * The request body for the current record; restView swaps in a new instance so no field
     * carries over into the next submission.
     */
    ThrowInfo throwInfo = new ThrowInfo();

    @ViewInject(R.id.pl)
    private PhotoLayoutView pl;

    /**
     * Declared above mNFCListener because field initializers run in order, and the listener's
     * constructor receives this manager.
     */
    NFCManager mNFCManager = NFCManager.getInstance();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("投放督导");
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                startActivityForResult(ScanCodeActivity.class, 99);
            }
        });
    }

    void init() {
        // Must come first, since every @ViewInject field is null until injection runs and the
        // steps below all touch views.
        ViewUtil.inject(this);

        mNFCManager = NFCManager.getInstance();
        mNFCManager.init(this);

        initResourceTypeLayout();
        initCheckLevelLayout();
        // The key for the local daily counter, worked out once when the screen is created and
        // reused by every queryNum call.
        date = DateUtils.formatTimeByMillisecond(Calendar.getInstance().getTimeInMillis(), DateUtils.dateFormatYMD);
        // Passing false creates today's counter row with zero if it is missing, without counting
        // anything.
        queryNum(false);
        getThrowNum();

        // Switches between estate mode (type 0) and unit mode (type 1). type starts as the int
        // default 0, which matches the estate panel. Each switch resets the address fields to the
        // names stored in preferences.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_xq) {
                    type = 0;
                    ll_xq.setVisibility(View.VISIBLE);
                    ll_dw.setVisibility(View.GONE);
                } else {
                    type = 1;
                    ll_xq.setVisibility(View.GONE);
                    ll_dw.setVisibility(View.VISIBLE);
                }
                tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
                tv_mph.setText("");
                tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName(mContext));
                et_z.setText("");
                et_dy.setText("");
                et_s.setText("");
            }
        });
        // Restores the last chosen estate and unit names so the address pickers start from the
        // previous selection.
        if (!TextUtils.isEmpty(SharePreferUtil.getResidentialAreaName(mContext)) ) {
            tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName(mContext));
        }
        if (!TextUtils.isEmpty(SharePreferUtil.getAreaDepartName(mContext))) {
            tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
        }

    }

    /**
     * Maps the kind of identifier to the request key: a card number goes under cardNo and a phone
     * number under phone. Any other kind shows a toast and sends no request. The response is
     * handled as a type 2 lookup.
     */
    private void getUserInfo(QrCodeEnum qrCodeEnum, String code) {

        Map<String, Object> params = new HashMap<>();
        switch (qrCodeEnum) {
            case Card:
                params.put("cardNo", code);
                break;
            case Phone:
                params.put("phone", code);
                break;
            default:
                showToast("无效类型");
                return;
        }
        HttpSecondUtil.post(RequestUrlConfig.QUERYRESIDENT, params, new CnBaseActivity.MyRequestCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                dealData(jsonObject, 2);
            }
        });

    }

    /**
     * type tells the lookup source apart: 2 is card or phone, 1 is household address. Non-empty
     * data is parsed with Gson into UserInfo, which fills the header fields and becomes mUserInfo.
     */
    void dealData(JSONObject jsonObject, int type) {
        String data = jsonObject.optString("data");
        Log.i("jsonObject", "..." + data);
        if (JsonIsNullUtils.isNotEmpty(data)) {
            UserInfo userInfo = new Gson().fromJson(data, UserInfo.class);
            if (userInfo != null) {
                tv_name.setText(userInfo.name);
                tv_car_code.setText(userInfo.cardNo);
                tv_current_score.setText(userInfo.balanceScore + "分");
                tv_money.setText(userInfo.balanceAmount + "元");
                tv_xq.setText(userInfo.housingEstateName);
                tv_door.setText(userInfo.householdName);

                mUserInfo = userInfo;

                // A resident without a card is still stored in mUserInfo, so the lookup succeeds
                // but saveLeft blocks on the empty cardNo. The dialog warns about this before any
                // attempt to save.
                if (TextUtils.isEmpty(userInfo.cardNo)) {
                    tv_car_code.setText("暂未开卡");
                    CnDialogFactory.createSimpleConfirmDialog(mContext, "暂未开卡", new OnDialogClickListener() {
                    });
                }
            } else {
                showToast("数据异常");
            }
        } else {
            // Empty data clears the header and mUserInfo, so a resident from an earlier lookup
            // cannot be saved against this query. A type 2 lookup shows a toast, while a household
            // lookup opens a dialog.
            tv_name.setText("");
            tv_car_code.setText("");
            tv_current_score.setText("");
            tv_money.setText("");
            tv_xq.setText("");
            tv_door.setText("");
            mUserInfo = null;
            if(type == 2){
                showToast("未查询到居民信息");
            }else {
                CnDialogFactory.createSimpleConfirmDialog(mContext, "该户暂未录入户主信息，暂时不能进行督导，请在后台建立居民信息", new OnDialogClickListener() {
                });
            }

        }
    }

    /**
     * Runs from init and again from restView. Each run reloads the trash types from the database
     * and builds a new adapter. If the read throws, the error is printed and throwType keeps its
     * previous value.
     */
    private void initResourceTypeLayout() {
        ccl_resource_type.removeAllViews();
        try {
            throwType = MyApplication.mDbManager.findAll(RubbishType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tile is a 70dp square. setMargins takes raw pixels, so 12 and 4 are not scaled for
        // screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70), DensityUtils.dp2px(mContext, 70));
        params.setMargins(12, 4, 12, 4);
        mRubbishTypeAdapter = new CommonAdapter<RubbishType>(this, com.valdanix.vb.R.layout.tf_check_level_item, throwType) {
            @Override
            protected void convert(ViewHolder viewHolder, RubbishType testItem, int position) {
                ImageView iv_type_name = viewHolder.getView(com.valdanix.vb.R.id.iv_type_name);
                TextView tv_type_name = viewHolder.getView(com.valdanix.vb.R.id.tv_type_name);
                LinearLayout ll_img_layout = viewHolder.getView(com.valdanix.vb.R.id.ll_img_layout);
                ll_img_layout.setLayoutParams(params);
                tv_type_name.setText(testItem.name);
                if (StringUtils.isEmpty(testItem.imageId)) {
                    iv_type_name.setImageResource(com.valdanix.vb.R.drawable.ic_icon_none);
                } else {
                    BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                }
                // The tile background shows the item's isCheck flag, which the click handler below
                // keeps in step with the selection.
                if (testItem.isCheck)
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                else
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
            }

        };
        mRubbishTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped item becomes the selection, and only items whose code equals its code
                // stay checked. For codes A, B, C, tapping position 1 leaves only B highlighted.
                // Two items that share a code would both highlight.
                mRubbishType = throwType.get(position);
                for (RubbishType info : throwType) {
                    info.isCheck = info.code.equals(mRubbishType.code);
                }
                mRubbishTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // A span count of 1 with horizontal orientation gives one row of tiles that scrolls
        // sideways.
        rv_resource_type.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rv_resource_type.setAdapter(mRubbishTypeAdapter);
        mRubbishTypeAdapter.notifyDataSetChanged();

    }


    private void initCheckLevelLayout() {
        ccl_sort_level.removeAllViews();
        // The first level is preselected, so mCheckLevelInfo is non-null whenever the table has at
        // least one row. saveLeft's level check therefore fails only when the table is empty.
        if (mCheckLevelList == null) {
            try {
                mCheckLevelList = MyApplication.getDbManager().selector(CheckLevelInfo.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (null != mCheckLevelList && mCheckLevelList.size() > 0) {
                mCheckLevelList.get(0).isCheck = true;
                mCheckLevelInfo = mCheckLevelList.get(0);
            }

        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70), DensityUtils.dp2px(mContext, 70));
        params.setMargins(12, 4, 12, 4);
        mCheckLevelAdapter = new CommonAdapter<CheckLevelInfo>(this, com.valdanix.vb.R.layout.tf_check_level_item, mCheckLevelList) {
            @Override
            protected void convert(ViewHolder viewHolder, CheckLevelInfo testItem, int position) {
                ImageView iv_type_name = viewHolder.getView(com.valdanix.vb.R.id.iv_type_name);
                TextView tv_type_name = viewHolder.getView(com.valdanix.vb.R.id.tv_type_name);
                LinearLayout ll_img_layout = viewHolder.getView(com.valdanix.vb.R.id.ll_img_layout);
                ll_img_layout.setLayoutParams(params);
                tv_type_name.setText(testItem.name);
                if (StringUtils.isEmpty(testItem.imageId)) {
                    iv_type_name.setImageResource(com.valdanix.vb.R.drawable.ic_icon_none);
                } else {
                    BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                }
                if (testItem.isCheck)
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                else
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
            }

        };
        mCheckLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Uses the same selection-by-code rule as the trash type list, with
                // mCheckLevelInfo as the selection.
                mCheckLevelInfo = mCheckLevelList.get(position);
                for (CheckLevelInfo info : mCheckLevelList) {
                    info.isCheck = info.code.equals(mCheckLevelInfo.code);
                }
                mCheckLevelAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_sort_level.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rv_sort_level.setAdapter(mCheckLevelAdapter);
        mCheckLevelAdapter.notifyDataSetChanged();

    }


    @ViewInject(R.id.ll_h)
    private LinearLayout ll_h;


    @ViewInject(R.id.ll_xq)
    private LinearLayout ll_xq;

    @ViewInject(R.id.ll_dw)
    private LinearLayout ll_dw;


    @ViewInject(R.id.et_z)
    private EditText et_z;

    @ViewInject(R.id.et_dy)
    private EditText et_dy;

    @ViewInject(R.id.et_s)
    private EditText et_s;
    @ViewInject(R.id.line_h)
    private View line_h;

    @ViewInject(R.id.line_phone)
    private View line_phone;


    @ViewInject(R.id.rl_phone)
    private RelativeLayout rl_phone;

    @ViewInject(R.id.tv_neighborhood)
    private TextView tv_neighborhood;
    @ViewInject(R.id.tv_xq)
    private TextView tv_xq;
    @ViewInject(R.id.chooseDoor)
    private TextView chooseDoor;
    @ViewInject(R.id.tv_dw)
    private TextView tv_dw;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_door)
    private TextView tv_door;

    /**
     * 0 selects the estate branch and 1 selects the unit branch in reqGetUserInfoByH; only the
     * radio group listener changes it.
     */
    int type;
    /**
     * Sent by the household query; the estate, unit and house number picker results also write
     * these two fields.
     */
    String housingEstateId;
    String householdName;
    JSONObject house;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.tvNum)
    private TextView tvNum;

    @ViewInject(R.id.et_input_phone)
    private EditText et_input_phone;
    List<RubbishType> throwType;
    /**
     * Filled only by the door picker result (request 33). restView does not clear them, so a
     * repeat household query reuses the last picked door.
     */
    private String zhuang;
    private String unit;
    private String house1;

    private String realName;
    @ViewInject(R.id.tv_mph)
    private TextView tv_mph;

    /**
     * All clicks listed in the annotation are dispatched here by view id.
     */
    @Event({R.id.btn_select, R.id.ll_h_title, R.id.ll_phone_title, R.id.btn_save, R.id.tv_neighborhood, R.id.chooseDoor, R.id.tv_dw, R.id.tv_mph})
    private void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.btn_select:
                // Whether the household panel is visible decides which lookup runs; the two title
                // tabs below toggle that panel.
                if (ll_h.getVisibility() == View.VISIBLE) {
                    reqGetUserInfoByH();
                } else {
                    reqGetUserInfoByPhone();
                }
                break;
            case R.id.ll_h_title:
                ll_h.setVisibility(View.VISIBLE);
                line_h.setVisibility(View.VISIBLE);
                line_phone.setVisibility(View.GONE);
                rl_phone.setVisibility(View.GONE);
                et_input_phone.setText("");
                break;
            // The phone tab resets the household fields to the stored names, while the household
            // tab only clears the phone input.
            case R.id.ll_phone_title:
                ll_h.setVisibility(View.GONE);
                line_h.setVisibility(View.GONE);
                line_phone.setVisibility(View.VISIBLE);
                rl_phone.setVisibility(View.VISIBLE);
                tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
                tv_mph.setText("");
                tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName(mContext));
                et_z.setText("");
                et_dy.setText("");
                et_s.setText("");
                break;
            case R.id.btn_save:
                saveLeft();
                break;
            case R.id.tv_neighborhood:
                startActivityForResult(SelectVillageActivity.class, 3);
                break;
            case R.id.chooseDoor:
                // The door picker needs an estate. It receives the stored estate id and a second
                // stored estate name, and its result comes back as request 33.
                if (TextUtils.isEmpty(tv_neighborhood.getText().toString())) {
                    showToast("请先选择小区");
                    return;
                }
                startActivityForResult(new Intent(mContext, NewDoorNumActivity.class)
                        .putExtra("housingEstateId", SharePreferUtil.getResidentialAreaId(mContext))
                        .putExtra("householdName", SharePreferUtil.getResidentialAreaName2(mContext)), 33);
                break;
            case R.id.tv_dw:
                startActivityForResult(DeptActivity.class, 4);
                break;
            case R.id.tv_mph:
                // The house number list is keyed by the stored unit id, passed under the
                // housingEstateId extra; its result comes back as request 5.
                if (TextUtils.isEmpty(tv_dw.getText().toString())) {
                    showToast("请先选择单位");
                    return;
                }
                startActivityForResult(new Intent(mContext, DoorNumActivity.class).putExtra("housingEstateId", SharePreferUtil.getAreaDepartId(mContext)),
                        5);
                break;
        }
    }


    /**
     * Each missing field shows a toast and returns before any request. Estate mode needs the
     * estate text plus the building and room from the door picker; the unit part is not required.
     * householdName then becomes the picker's realName. Unit mode needs the unit and the house
     * number, and householdName is the house number text.
     */
    private void reqGetUserInfoByH() {
        if (type == 0) {

            if (TextUtils.isEmpty(tv_neighborhood.getText().toString())) {
                showToast("请先选择小区");
                return;
            }
            housingEstateId = SharePreferUtil.getResidentialAreaId(mContext);
            String zhuangValue = zhuang;
            if (TextUtils.isEmpty(zhuangValue)) {
                showToast("请先输入幢");
                return;
            }
            String unit = this.unit;
            String house1Value = house1;
            if (TextUtils.isEmpty(house1Value)) {
                showToast("请先输入室");
                return;
            }
            householdName = realName;
        } else if (type == 1) {
            if (TextUtils.isEmpty(tv_dw.getText().toString())) {
                showToast("请选择单位");
                return;
            }
            housingEstateId = SharePreferUtil.getAreaDepartId(mContext);
            if (TextUtils.isEmpty(tv_mph.getText().toString())) {
                showToast("请选择门牌号");
                return;
            }
            householdName = tv_mph.getText().toString();
        }
        hideKeyboard(et_z);

        // Both modes post the same two keys. The reply is handled as a type 1 lookup, so an empty
        // result opens a dialog instead of a toast.
        Map<String, Object> params = new HashMap<>();
        Log.i("housingEstateId", "~~~" + housingEstateId + "..." + householdName);
        params.put("housingEstateId", housingEstateId);
        params.put("householdName", householdName);
        HttpSecondUtil.post(RequestUrlConfig.QUERY_RESIDENT_BY_HOLD, params, new CnBaseActivity.MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                dealData(jsonObject, 1);
            }
        });

    }

    private void reqGetUserInfoByPhone() {

        // Only surrounding spaces are trimmed and only the length is checked, not whether the
        // characters are digits. For example, "138 0000 0000" has length 13 and is rejected, while
        // any 11 characters pass.
        String phone = et_input_phone.getText().toString().trim();
        hideKeyboard(et_input_phone);
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (phone.length() != 11) {
            showToast("输入手机号格式不正确");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            HttpSecondUtil.post(RequestUrlConfig.QUERYRESIDENT, params, new CnBaseActivity.MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    dealData(jsonObject,2);
                }
            });

        }


    }


    private void saveLeft() {

        // The checks run in order, resident, card, trash type, quality level, and the first one
        // that fails shows its toast and stops the save.
        if (mUserInfo == null) {
            showToast("请先获取居民信息");
            return;
        }

        if (TextUtils.isEmpty(mUserInfo.cardNo)) {
            showToast("暂未开卡,不能提交督导记录");
            return;
        }

        if (mRubbishType == null) {
            showToast("垃圾类型不能为空");
            return;
        }
        if (mCheckLevelInfo == null) {
            showToast("请选择分类质量");
            return;
        }


        // Resident fields come from the lookup, staff and tenant ids from preferences, and the
        // type and level from the two tile selections.
        throwInfo.residentId = mUserInfo.residentId;
        throwInfo.residentName = mUserInfo.name;
        throwInfo.comfirmUserId = SharePreferUtil.getStaffId(mContext);
        throwInfo.tenantId = SharePreferUtil.getTenantId(mContext);
        throwInfo.classificationQualityId = mCheckLevelInfo.id;
        throwInfo.classificationQualityName = mCheckLevelInfo.name;
        throwInfo.trashTypeId = mRubbishType.id;
        throwInfo.trashTypeName = mRubbishType.name;
        throwInfo.recordDateStr = DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss");
        // A fresh UUID followed by the year and month as six digits, made with a new UUID for each
        // save.
        throwInfo.recordId = UUIDGenerator.getUUID() + DateUtils.getCurrentDateByFormat("yyyyMM");

        // If there are photos, they upload first and their ids are set on imageId before the
        // record is posted. Without photos the record is posted at once and imageId stays unset.
        if (pl.getPhotoSize() > 0) {
            postPhoto(pl, new BaseActivity.PhotoCallBck() {

                @Override
                public void sucess(String ids) {
                    throwInfo.imageId = ids;
                    saveThrowInfo();
                }

                @Override
                public void failed() {

                }

            });
        } else {
            saveThrowInfo();
        }

    }


    /**
     * On success the local counter goes up by one, the photos are cleared, the form is reset, and
     * a dialog shows score and currentScore from the returned data object. On failure the form is
     * reset too, so the resident has to be looked up again.
     */
    private void saveThrowInfo() {

        HttpSecondUtil.postBean(RequestUrlConfig.SAVE_HOUSEHOULDTHROW_URL, throwInfo, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                queryNum(true);
                pl.removeAllPhotoView();
                restView();
                JSONObject myScoreData = jsonObject.optJSONObject("data");
                CnDialogFactory.createSimpleConfirmDialog(mContext, "本次积分：" + myScoreData.optString("score") + "\n"
                        + "当前积分：" + myScoreData.optString("currentScore"), new OnDialogClickListener() {
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String error) {
                super.onFailed(errorCode, error);
                restView();
            }
        });
    }

    private void restView() {
        // Clears the resident, the trash type and the address fields, restoring the stored estate
        // and unit names. The quality level is kept. The trash list is rebuilt and the server's
        // count for today is fetched again.
        throwInfo = new ThrowInfo();
        mRubbishType = null;
        mUserInfo = null;
        house = null;
        tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
        tv_mph.setText("");
        tv_neighborhood.setText(SharePreferUtil.getResidentialAreaName(mContext));
        et_z.setText("");
        et_dy.setText("");
        et_s.setText("");

        tv_name.setText("");
        et_input_phone.setText("");
        tv_current_score.setText("");
        tv_car_code.setText("");

        tv_current_score.setText("");
        tv_money.setText("");
        tv_xq.setText("");
        tv_door.setText("");
        initResourceTypeLayout();
        getThrowNum();
    }

    /**
     * Only RESULT_OK results are handled, and each request code matches a picker opened on this
     * screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    InhabitantInfo info = (InhabitantInfo) data.getSerializableExtra("Intent_Model");
                    getUserInfo(QrCodeEnum.Staff, info.id);
                    break;
                case 3:
                    //小区
                    HousingEstate mHousingEstate = (HousingEstate) data.getSerializableExtra("Intent_Model");
                    // Saving to preferences makes the chosen estate come back on the next launch
                    // and feeds the door picker's estate id.
                    SharePreferUtil.saveResidentialAreaId(mContext, mHousingEstate.id);
                    SharePreferUtil.saveResidentialAreaName(mContext, mHousingEstate.name);
                    tv_neighborhood.setText(mHousingEstate.name);
                    housingEstateId = mHousingEstate.id;
                    break;
                case 4:
                    //单位
                    Depart mDepart = (Depart) data.getSerializableExtra("data");
                    SharePreferUtil.saveAreaDepartId(mContext, mDepart.id);
                    SharePreferUtil.saveAreaDepartName(mContext, mDepart.name);
                    tv_dw.setText(mDepart.name);
                    // A new unit clears the house number and householdName, since those belonged
                    // to the previous unit.
                    housingEstateId = mDepart.id;
                    householdName = "";
                    tv_mph.setText("");
                    break;
                case 5:
                    //门牌号
                    Depart mDepart1 = (Depart) data.getSerializableExtra("data");
                    tv_mph.setText(mDepart1.name);
                    householdName = mDepart1.name;
                    break;
                case 33:
                    // The door picker returns a display text for the button plus the building,
                    // unit, room and name parts that reqGetUserInfoByH checks.
                    chooseDoor.setText(data.getStringExtra("data"));
                    zhuang = data.getStringExtra("et_z");
                    unit = data.getStringExtra("et_dy");
                    house1 = data.getStringExtra("et_s");
                    realName = data.getStringExtra("realName");
                    break;
                case 99:
                    String codeStr = data.getStringExtra("content");
                    // The scanned text is parsed into an identifier kind and value, which then go
                    // through getUserInfo like a card swipe.
                    QrCodeCardManager.processCardFormData(codeStr, new OnProcessListener() {
                        @Override
                        public void onSuccess(QrCodeEnum type, String data) {
                            getUserInfo(type, data);
                        }

                        @Override
                        public void onFailed(String error) {
                            showToast(error);
                        }
                    });
                    break;

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached before reading is enabled, so a tag read right after resume has
        // a callback; onPause turns reading off again.
        mNFCManager.setNFCListener(mNFCListener);
        mNFCManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNFCManager.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            mNFCManager.procNFCIntent(intent);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("NFC读卡号失败," + e.getLocalizedMessage());
        }
        super.onNewIntent(intent);
    }

    /**
     * On a read, it beeps, clears the name and score shown for the previous resident, and looks
     * the card up; a failed read beeps and shows the error.
     */
    private NFCManager.NFCListener mNFCListener = new OnNFCSwipeCallback(mNFCManager) {
        @Override
        public void onSuccess(String cardId) {
            playAlert();
            tv_name.setText("");
            tv_current_score.setText("");
            getUserInfo(QrCodeEnum.Card, cardId);
        }

        @Override
        public void onFailed(String error) {
            playAlert();
            showToast(error);
        }
    };



    String date;

    @Override
    public int getContentViewById() {
        return R.layout.activity_throw;
    }

    /**
     * Keeps one local row per date string. With no row, false saves 0 and true saves 1; with a row
     * holding 2, true saves 3 and false saves 2 unchanged. Database errors are only printed.
     */
    void queryNum(boolean isAdd) {
        try {
            ThrowNums mThrowNums = MyApplication.mDbManager.selector(ThrowNums.class).where("date", "=", date).findFirst();
            if (mThrowNums == null) {
                mThrowNums = new ThrowNums();
                mThrowNums.num = isAdd ? 1 : 0;
                mThrowNums.date = date;
            } else {
                mThrowNums.num = isAdd ? mThrowNums.num + 1 : mThrowNums.num;
            }
            MyApplication.mDbManager.saveOrUpdate(mThrowNums);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getThrowNum() {
        Map<String, Object> params = new HashMap<>();
        // Sends the current time, and the reply's data field is read as the count of households
        // supervised today; optInt yields 0 when it is missing. The count is shown next to the
        // stored user name.
        params.put("time", DateUtils.formatTimeByMillisecond(Calendar.getInstance().getTimeInMillis(), DateUtils.dateFormatYMDHMS));

        HttpSecondUtil.post(BaseConfig.QUERY_SPOT_NUM_BY_HOLD, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                int total = jsonObject.optInt("data");
                tvNum.setText(SharePreferUtil.getUserName(mContext)+", "+
                        "辛苦了! 今日督导了"+total+"户");
            }
        });

    }

}
