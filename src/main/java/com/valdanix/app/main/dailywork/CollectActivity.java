/*
 * Runs a garbage-collection entry screen: a worker identifies a resident by NFC card swipe, a
 * scanned QR code, a phone number, or a chosen neighbourhood door or unit door number, then picks
 * a rubbish type and an optional sorting-quality level, enters a weight and submits a collection
 * record. Each successful lookup ends in dealData, which fills the resident views and sets
 * mUserInfo. saveLeft refuses to submit until mUserInfo, mRubbishType and the weight are present.
 * It then fills the shared throwInfo and uploads any photos before saveThrowInfo posts it. After a
 * post the form is reset through restView, and a success also raises today's local counter in
 * queryNum.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.valdanix.app.main.dailywork.bean.CollectInfo;
import com.valdanix.app.main.dailywork.bean.InhabitantInfo;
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
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.views.cloud.CnCloudLayoutNew;
import com.valdanix.views.listener.CnActionBarListener;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
*垃圾收集
* */
public class CollectActivity extends BaseActivity {
    @ViewInject(R.id.pl)
    private PhotoLayoutView pl;
    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.et_z)
    private EditText et_z;

    @ViewInject(R.id.et_dy)
    private EditText et_dy;
    @ViewInject(R.id.et_s)
    private EditText et_s;
    @ViewInject(R.id.tv_car_code)
    private TextView tv_car_code;
    @ViewInject(R.id.tv_current_score)
    private TextView tv_current_score;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.rv_resource_type)
    private RecyclerView rv_resource_type;
    @ViewInject(R.id.ccl_resource_type)
    private CnCloudLayoutNew ccl_resource_type;

    @ViewInject(R.id.rv_sort_level)
    private RecyclerView rv_sort_level;
    @ViewInject(R.id.ccl_sort_level)
    private CnCloudLayoutNew ccl_sort_level;
    @ViewInject(R.id.weightEt)
    private EditText weightEt;


    /**
     * Currently selected sorting-quality level, or null when the user has deselected it; saveLeft
     * treats it as optional.
     */
    private CheckLevelInfo mCheckLevelInfo;
    /**
     * Loaded from the local database only on the first call of initCheckLevelLayout, so later
     * calls keep the same objects and their isCheck flags.
     */
    private List<CheckLevelInfo> mCheckLevelList;
    private CommonAdapter<CheckLevelInfo> mCheckLevelAdapter;
    /**
     * Selected rubbish type; saveLeft requires it to be non-null with a non-null name before
     * anything is sent.
     */
    private RubbishType mRubbishType;
    private CommonAdapter<RubbishType> mRubbishTypeAdapter;


    /**
     * Record being built for the next post; restView replaces it with a fresh instance so no field
     * from a previous record is carried over.
     */
    CollectInfo throwInfo = new CollectInfo();
    private UserInfo mUserInfo;
    /**
     * Day string used as the lookup key for the ThrowNums counter row in queryNum.
     */
    String date;
    /**
     * Address mode chosen by the radio group: 0 for neighbourhood, 1 for unit. It starts at 0, so
     * reqGetUserInfoByH uses neighbourhood rules until the group changes.
     */
    int type;
    JSONObject house;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.ll_h)
    private LinearLayout ll_h;
    @ViewInject(R.id.line_h)
    private View line_h;
    @ViewInject(R.id.line_phone)
    private View line_phone;
    @ViewInject(R.id.rl_phone)
    private RelativeLayout rl_phone;
    @ViewInject(R.id.et_input_phone)
    private EditText et_input_phone;
    @ViewInject(R.id.chooseDoor)
    private TextView chooseDoor;

    @ViewInject(R.id.ll_xq)
    private LinearLayout ll_xq;
    @ViewInject(R.id.tv_neighborhood)
    private TextView tv_neighborhood;
    @ViewInject(R.id.tv_xq)
    private TextView tv_xq;
    @ViewInject(R.id.tv_door)
    private TextView tv_door;
    /**
     * Holds a neighbourhood id or a department id depending on type, and is sent as
     * housingEstateId in the household lookup either way.
     */
    String housingEstateId;
    /**
     * Door identifier sent with housingEstateId; filled from realName in neighbourhood mode or
     * from the door-number text in unit mode.
     */
    String householdName;
    @ViewInject(R.id.ll_dw)
    private LinearLayout ll_dw;
    @ViewInject(R.id.tv_dw)
    private TextView tv_dw;
    @ViewInject(R.id.tv_mph)
    private TextView tv_mph;


    /**
     * The NFCManager singleton. Field initializers run in declaration order, so it is already set
     * when mNFCListener, declared further down, is constructed with it.
     */
    NFCManager mNFCManager = NFCManager.getInstance();
    /**
     * Set once in onCreate and used as putTime for every record saved while this screen stays
     * open, whereas recordDateStr is taken at save time.
     */
    String currentDate;

    /**
     * Builds the sorting-quality picker. On first load the first level is preselected, so a level
     * is sent by default unless the user taps it off.
     */
    private void initCheckLevelLayout() {
        ccl_sort_level.removeAllViews();
        if (mCheckLevelList == null) {
            try {
                mCheckLevelList = MyApplication.getDbManager()
                        .selector(CheckLevelInfo.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (mCheckLevelList != null && mCheckLevelList.size() > 0) {
                mCheckLevelList.get(0).isCheck = true;
                mCheckLevelInfo = mCheckLevelList.get(0);
            }
        }
        // 设置项目的外边距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70f), DensityUtils.dp2px(mContext, 70f));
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
                } else
                    BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                // The tile background is driven only by isCheck, so any rebind redraws the
                // selection from the list flags.
                if (testItem.isCheck) {
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                } else {
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }

            }
        };
        // Tapping the selected tile clears it and sets mCheckLevelInfo to null; tapping another
        // tile marks, by code, only the matching entries as checked and clears the rest.
        mCheckLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mCheckLevelInfo = mCheckLevelList.get(position);

                if (mCheckLevelList.get(position).isCheck) {
                    mCheckLevelList.get(position).isCheck = false;
                    view.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                    mCheckLevelInfo = null;
                    mCheckLevelAdapter.notifyDataSetChanged();
                } else {
                    for (CheckLevelInfo info : mCheckLevelList) {
                        // Selection is matched by code, so entries sharing a code are all marked
                        // together.
                        info.isCheck = info.code.equals(mCheckLevelInfo.code);
                        if (info.isCheck) {
                            mCheckLevelList.get(position).isCheck = true;
                            view.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                            mCheckLevelAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // This final refresh rebinds every tile through convert, so the backgrounds set
                // directly on the view above are replaced by the ones derived from isCheck.
                mCheckLevelAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // A one-row grid with horizontal orientation gives a single sideways-scrolling strip of
        // tiles.
        GridLayoutManager ms = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rv_sort_level.setLayoutManager(ms);
        rv_sort_level.setAdapter(mCheckLevelAdapter);
        mCheckLevelAdapter.notifyDataSetChanged();
    }


    @Override
    public int getContentViewById() {
        return R.layout.activity_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the moment the screen opened, to the second, before init runs; this becomes
        // putTime on every saved record.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        currentDate = formatter.format(curDate);
        init();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("垃圾收集");
        actionBar.setRightBtnDrawable(com.valdanix.vb.R.mipmap.ic_scan_code_white);
        actionBar.setLeftBtnDrawable(com.valdanix.vb.R.mipmap.cn_common_back);
        // The right button opens the scanner with request code 99, whose result is parsed in
        // onActivityResult.
        actionBar.setListener(new CnActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                startActivityForResult(ScanCodeActivity.class, 99);
            }

            @Override
            public void clickLeft(View v) {
                super.clickLeft(v);
                finish();
            }
        });
    }

    void init() {
        // Binds the @ViewInject fields and @Event handlers, so it has to run before any view field
        // below is touched.
        ViewUtil.inject(this);
        mNFCManager = NFCManager.getInstance();
        // The listener is attached later in onResume, so swipes are only handled while the screen
        // is in the foreground.
        mNFCManager.init(this);
        initResourceTypeLayout();
        initCheckLevelLayout();
        date = DateUtils.formatTimeByMillisecond(Calendar.getInstance().getTimeInMillis(), DateUtils.dateFormatYMD);
        // Passing false makes sure today's counter row exists without increasing it.
        queryNum(false);

        // Switching mode clears every address input so a lookup cannot combine neighbourhood and
        // unit selections; the unit name is restored from preferences rather than cleared.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //小区 type=0  单位 type=1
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
                chooseDoor.setText("");
                tv_neighborhood.setText("");
                et_z.setText("");
                et_dy.setText("");
                et_s.setText("");
            }

        });


        //控制输入小数点后只能输入一位
        weightEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Trims digits beyond DECIMAL_DIGITS after the dot. For "12.345", pos_dot is 2 and 6 -
            // 2 - 1 = 3 > 1, so characters 4 to 6 are deleted, leaving "12.3". The deletion fires
            // this watcher again, and the second pass finds one decimal and stops.
            public void afterTextChanged(Editable s) {
                if (s.toString().contains(".")) {
                    String s1 = s.toString();
                    int pos_dot = s1.indexOf(".");
                    if (s1.length() - pos_dot - 1 > DECIMAL_DIGITS) {
                        s.delete(pos_dot + DECIMAL_DIGITS + 1, s1.length());
                    }
                }
            }


        });
        if (!TextUtils.isEmpty(SharePreferUtil.getResidentialAreaName(mContext))) {
        }
        // Prefills the unit field with the last department saved in preferences by request code 4.
        if (!TextUtils.isEmpty(SharePreferUtil.getAreaDepartName(mContext))) {
            tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
        }
    }

    /**
     * Door parts and resident name returned under request code 33; reqGetUserInfoByH requires
     * zhuang and house1 to be non-empty and sends realName as householdName.
     */
    private String zhuang, unit, house1, realName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the form untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    InhabitantInfo info = (InhabitantInfo) data.getSerializableExtra("Intent_Model");
                    // getUserInfo builds a request only for Card and Phone; for any other kind it
                    // shows a toast and returns without a request.
                    getUserInfo(QrCodeEnum.Staff, info.id);
                    break;
                case 3:
                    HousingEstate mHousingEstate = (HousingEstate) data.getSerializableExtra("Intent_Model");
                    // The neighbourhood is persisted because the chooseDoor click reads its id and
                    // name back from preferences rather than from this field.
                    SharePreferUtil.saveResidentialAreaId(mContext, mHousingEstate.id);
                    SharePreferUtil.saveResidentialAreaName(mContext, mHousingEstate.name);
                    tv_neighborhood.setText(mHousingEstate.name);
                    housingEstateId = mHousingEstate.id;
                    break;
                case 4:
                    // A new unit invalidates the previously chosen door, so householdName and both
                    // door texts are cleared. The department id is stored in housingEstateId.
                    Depart mDepart = (Depart) data.getSerializableExtra("data");
                    SharePreferUtil.saveAreaDepartId(mContext, mDepart.id);
                    SharePreferUtil.saveAreaDepartName(mContext, mDepart.name);
                    tv_dw.setText(mDepart.name);
                    housingEstateId = mDepart.id;
                    householdName="";
                    tv_mph.setText("");
                    chooseDoor.setText("");
                    break;
                // The door chosen within the unit; its name becomes householdName and the tv_mph
                // text that reqGetUserInfoByH checks.
                case 5:
                    Depart mDepart1 = (Depart) data.getSerializableExtra("data");
                    tv_mph.setText(mDepart1.name);
                    householdName = mDepart1.name;
                    break;
                case 33:
                    // Shows the picked door and keeps its parts for the household lookup; nothing
                    // is requested until the search button is pressed.
                    chooseDoor.setText(data.getStringExtra("data"));
                    zhuang = data.getStringExtra("et_z");
                    unit = data.getStringExtra("et_dy");
                    house1 = data.getStringExtra("et_s");
                    realName = data.getStringExtra("realName");
                    break;
                case 99:
                    String codeStr = data.getStringExtra("content");
                    // The scanned text is classified by QrCodeCardManager into a kind and a value,
                    // which then go through the same lookup as an NFC swipe.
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

    /**
     * Clears the shown name and score before the lookup, so the previous resident is not displayed
     * while the request is in flight.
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

    /**
     * Number of digits allowed after the decimal point in the weight field.
     */
    private static final int DECIMAL_DIGITS = 1;//小数的位数

    /**
     * Looks up a resident by card number or phone, choosing the request key from the kind.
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
        HttpSecondUtil.post(RequestUrlConfig.GET_RESIDENT_BY_PHONE_CARD, params, new CnBaseActivity.MyRequestCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Type 2 makes dealData answer an empty result with a toast instead of a dialog.
                dealData(jsonObject, 2);
            }
        });

    }

    /**
     * Turns a lookup response into resident views and mUserInfo. The type argument only chooses
     * the message when no resident is found: 1 gives a dialog, any other value a toast.
     */
    void dealData(JSONObject jsonObject, int type) {
        String data = jsonObject.optString("data");
        Log.i("data111", data);
        // An empty data field clears every resident view and sets mUserInfo to null, so saveLeft
        // will refuse to submit.
        if (!JsonIsNullUtils.isNotEmpty(data)) {
            tv_name.setText("");
            tv_car_code.setText("");
            tv_current_score.setText("");
            tv_money.setText("");
            tv_xq.setText("");
            tv_door.setText("");
            mUserInfo = null;
            if (type == 2) {
                showToast("未查询到居民信息");
            } else {
                CnDialogFactory.createSimpleConfirmDialog(mContext, "该户暂未录入户主信息，暂时不能进行收集，请在后台建立居民信息", new OnDialogClickListener() {
                });
            }

        } else {
            // Gson maps the data string onto UserInfo; balances are shown with a points unit and a
            // currency unit appended.
            UserInfo userInfo = new Gson().fromJson(data, UserInfo.class);
            if (userInfo != null) {
                tv_name.setText(userInfo.name);
                tv_car_code.setText(userInfo.cardNo);
                tv_current_score.setText(userInfo.balanceScore + "分");
                tv_money.setText(userInfo.balanceAmount + "元");
                tv_xq.setText(userInfo.housingEstateName);
                tv_door.setText(userInfo.householdName);
                mUserInfo = userInfo;
                // A resident without a card number is still kept in mUserInfo, but saveLeft checks
                // cardNo and will not submit for them.
                if (TextUtils.isEmpty(userInfo.cardNo)) {
                    tv_car_code.setText("暂未开卡");
                    CnDialogFactory.createSimpleConfirmDialog(mContext, "暂未开卡", new OnDialogClickListener() {
                    });
                }
            } else {
                showToast("数据异常");
            }
        }
    }


    //初始化垃圾类型
    private void initResourceTypeLayout() {
        ccl_resource_type.removeAllViews();
        try {
            throwType = MyApplication.mDbManager.findAll(RubbishType.class);
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70f), DensityUtils.dp2px(mContext, 70f));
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
                if (testItem.isCheck) {
                    rubbishType = true;
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);

                } else {
                    rubbishType = false;
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }

            }
        };
        // Same toggle rule as the quality picker: tapping the selected type deselects it and sets
        // mRubbishType to null, while tapping another selects it by code.
        mRubbishTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mRubbishType = throwType.get(position);

                if (throwType.get(position).isCheck) {
                    throwType.get(position).isCheck = false;
                    view.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                    mRubbishType = null;
                    mRubbishTypeAdapter.notifyDataSetChanged();
                } else {
                    for (RubbishType info : throwType) {
                        info.isCheck = info.code.equals(mRubbishType.code);
                        if (info.isCheck) {
                            throwType.get(position).isCheck = true;
                            view.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                            mRubbishTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                mRubbishTypeAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        GridLayoutManager ms = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rv_resource_type.setLayoutManager(ms);
        rv_resource_type.setAdapter(mRubbishTypeAdapter);
        mRubbishTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Rubbish types shared by the adapter and its click handler; positions in the click handler
     * index into this list.
     */
    List<RubbishType> throwType;
    private boolean rubbishType;

    /**
     * Posts throwInfo as a bean. The success and failure callbacks both call restView, so after
     * any attempt the resident must be looked up again.
     */
    private void saveThrowInfo() {
        HttpSecondUtil.postBean(RequestUrlConfig.SAVE_COLLECTRECORD_URL, throwInfo, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Log.i("errorFailed", jsonObject.toString());
                // Clears the weight, selection and photos and adds one to today's local counter
                // before rebuilding the form.
                weightEt.setText("");
                mRubbishType = null;
                queryNum(true);
                pl.removeAllPhotoView();
                restView();
                // The response data carries this record's score and amount and the resident's new
                // balances, all shown in one confirmation dialog.
                JSONObject myScoreData = jsonObject.optJSONObject("data");
                CnDialogFactory.createSimpleConfirmDialog(mContext, "本次积分：" + myScoreData.optString("score") + "\n本次零钱：" + myScoreData.optString("amount") + "\n当前积分：" + myScoreData.optString("balanceScore") + "\n当前零钱：" + myScoreData.optString("balanceAmount"), new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String error) {
                super.onFailed(code, error);
                Log.i("errorFailed", error);
                restView();
            }
        });
    }

    /**
     * xUtils binds this handler to every listed id when ViewUtil.inject runs in init.
     */
    @Event({R.id.ll_h_title, R.id.ll_phone_title, R.id.btn_select, R.id.btn_save, R.id.tv_neighborhood, R.id.chooseDoor, R.id.tv_dw, R.id.tv_mph})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // Which search runs depends on which panel is visible: the household panel or the
                // phone panel.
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
            // Moving to phone search clears every household input; the unit text is restored from
            // preferences.
            case R.id.ll_phone_title:
                ll_h.setVisibility(View.GONE);
                line_h.setVisibility(View.GONE);
                line_phone.setVisibility(View.VISIBLE);
                rl_phone.setVisibility(View.VISIBLE);
                //切换手机号界面清空户号内容
                tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
                tv_mph.setText("");
                chooseDoor.setText("");
                tv_neighborhood.setText("");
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
                // The door picker needs a neighbourhood first and receives the neighbourhood id
                // and name stored in preferences by request code 3.
                if (TextUtils.isEmpty(tv_neighborhood.getText().toString())) {
                    showToast("请先选择小区");
                } else {
                    startActivityForResult(new Intent(mContext, NewDoorNumActivity.class)
                            .putExtra("housingEstateId", SharePreferUtil.getResidentialAreaId(mContext))
                            .putExtra("householdName", SharePreferUtil.getResidentialAreaName2(mContext)), 33);
                }
                break;
            case R.id.tv_dw:
                startActivityForResult(DeptActivity.class, 4);
                break;
            case R.id.tv_mph:
                // A door number can only be picked after a unit, and the picker gets the
                // department id saved by request code 4.
                if (TextUtils.isEmpty(tv_dw.getText().toString())) {
                    showToast("请先选择单位");
                } else {
                    startActivityForResult(new Intent(mContext, DoorNumActivity.class)
                            .putExtra("housingEstateId", SharePreferUtil.getAreaDepartId(mContext)), 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the address inputs for the current type, fills housingEstateId and householdName,
     * then asks the server for the resident of that household.
     */
    private void reqGetUserInfoByH() {
        if (type == 0) {
            if (TextUtils.isEmpty(tv_neighborhood.getText().toString())) {
                showToast("请先选择小区");
                return;
            }
            housingEstateId = SharePreferUtil.getResidentialAreaId(mContext);
            String d = zhuang;
            if (TextUtils.isEmpty(d)) {
                showToast("请先输入幢");
                return;
            }
            String unit = this.unit;
            String s = house1;
            if (TextUtils.isEmpty(s)) {
                showToast("请先输入室");
                return;
            }
            // In neighbourhood mode the name returned by the door picker is what identifies the
            // household in the request.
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

        // Both modes reach here only after validation; a type other than 0 or 1 skips validation
        // and sends whatever the two fields already hold.
        hideKeyboard(et_z);
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("housingEstateId", housingEstateId);
        params.put("householdName", householdName);
        HttpSecondUtil.post(RequestUrlConfig.GET_RESIDENT_BY_HOLD, params,
                new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // Type 1 makes an empty result show a dialog about missing householder
                        // information instead of a toast.
                        dealData(jsonObject, 1);
                    }
                });
    }

    /**
     * Only the length is checked: any 11-character trimmed input is sent, and shorter or longer
     * input gets a format toast.
     */
    private void reqGetUserInfoByPhone() {
        final String phone = et_input_phone.getText().toString().trim();
        hideKeyboard(et_input_phone);
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (phone.length() != 11) {
            showToast("输入手机号格式不正确");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            HttpSecondUtil.post(RequestUrlConfig.GET_RESIDENT_BY_PHONE, params, new CnBaseActivity.MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    dealData(jsonObject, 2);
                }
            });
        }
    }


    /**
     * Checks run in a fixed order, resident, card, rubbish type, then weight, and the first
     * failure shows its toast and stops. The weight is only checked for being non-empty.
     */
    private void saveLeft() {
        if (mUserInfo == null) {
            showToast("请先获取居民信息");
        } else if (TextUtils.isEmpty(mUserInfo.cardNo)) {
            showToast("暂未开卡,不能提交督导记录");
        } else if (mRubbishType == null) {
            showToast("请选择垃圾类型");
        } else if (mRubbishType != null && mRubbishType.name == null) {
            showToast("请选择垃圾类型");
        } else if (TextUtils.isEmpty(weightEt.getText().toString())) {
            showToast("请估算并输入重量");
        } else {
            throwInfo.residentId = mUserInfo.residentId;
            throwInfo.residentName = mUserInfo.name;
            throwInfo.comfirmUserId = SharePreferUtil.getStaffId(mContext);
            throwInfo.tenantId = SharePreferUtil.getTenantId(mContext);
            // The quality level is optional; when none is selected, these two fields stay unset on
            // the fresh CollectInfo.
            if (mCheckLevelInfo != null) {
                throwInfo.classificationQualityId = mCheckLevelInfo.id;
                throwInfo.classificationQualityName = mCheckLevelInfo.name;
            }
            throwInfo.trashTypeId = mRubbishType.id;
            throwInfo.trashTypeName = mRubbishType.name;
            throwInfo.recordDateStr = DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss");
            // Record id is a generated UUID followed by the year and month of saving; for example,
            // a save in March 2024 ends the id with 202403.
            throwInfo.recordId = UUIDGenerator.getUUID() + DateUtils.getCurrentDateByFormat("yyyyMM");
            Log.i("recordId", mUserInfo.name);
            throwInfo.weight = weightEt.getText().toString();
            throwInfo.putTime = currentDate;
            // Photos are uploaded first and their ids attached before the record is posted.
            if (pl.getPhotoSize() > 0) {
                postPhoto(pl, new BaseActivity.PhotoCallBck() {
                    @Override
                    public void sucess(String ids) {
                        Log.i("imageIds", ids);
                        throwInfo.imageIds = ids;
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
    }

    /**
     * Resets the form for the next resident: a new CollectInfo, no resident, no rubbish type, all
     * address and resident texts cleared, and the type picker rebuilt. The quality-level selection
     * is left as it was.
     */
    private void restView() {
        throwInfo = new CollectInfo();
        mUserInfo = null;
        mRubbishType = null;
        house = null;
        tv_dw.setText(SharePreferUtil.getAreaDepartName(mContext));
        tv_mph.setText("");
        chooseDoor.setText("");
        tv_neighborhood.setText("");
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before NFC reading is enabled, so a card read as soon as the screen
        // resumes already has a handler.
        mNFCManager.setNFCListener(mNFCListener);
        mNFCManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops NFC reading while the screen is not in the foreground.
        mNFCManager.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // NFC intents reach this foreground screen here and go to the manager, whose listener
            // was set in onResume; a read error is shown as a toast.
            mNFCManager.procNFCIntent(intent);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("NFC读卡号失败," + e.getLocalizedMessage());
        }
        super.onNewIntent(intent);
    }

    /**
     * Keeps a per-day count of saved records in the local database. With no row for today, false
     * stores 0 and true stores 1; with an existing count of 3, true stores 4 and false keeps 3.
     * Database errors are only printed.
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
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }
}
