/*
 * Records a spot check of one sorted rubbish bag. The bag code is typed, scanned from a QR code or
 * read by OCR from a camera photo, then sent to the server to fill in the resident's details. The
 * worker picks one rubbish type and one check level from two horizontal lists loaded from the
 * local database, optionally attaches photos, and submits. Photos are uploaded before the record,
 * and their ids go into it. The fields userInfo, mRubbishType and info hold the current choices,
 * and submit checks all three; uuid names the record being built, and total holds today's count.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.RecognizeService;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.baidu.ocr.ui.util.OrcResultListener;
import com.baidu.ocr.ui.util.OrcUitls;
import com.google.gson.Gson;
import com.sunyard.scanner.qrcod.activity.CaptureActivity;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.manager.record.LocalRecordManager;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.app.services.bean.Image;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类抽查
 */
public class SpotCheckActivity extends BaseActivity {
    /**
     * Bag code, filled by typing, by a QR scan or by OCR; it is read both for the resident lookup
     * and as productIdCode when the record is posted.
     */
    @ViewInject(R.id.et_code)
    EditText mEtCode;

    @ViewInject(R.id.rv_check_level)
    RecyclerView rv_check_level;

    @ViewInject(R.id.rv_resource_type)
    RecyclerView rv_resource_type;

    @ViewInject(R.id.pl_photo_view)
    PhotoLayoutView mPlPhotoView;

    @ViewInject(com.valdanix.vb.R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_num)
    TextView tv_num;

    @ViewInject(R.id.tv_car_code)
    TextView tv_car_code;

    @ViewInject(R.id.tv_xq)
    TextView tv_xq;

    @ViewInject(R.id.tv_door)
    TextView tv_door;

    /**
     * Resident found for the current bag code. It stays null until a lookup returns data, and is
     * reset after every successful post, so submit is blocked until a new lookup succeeds.
     */
    UserInfo userInfo;

    /**
     * Chosen check level. It starts as an empty instance rather than null, so the submit check can
     * test its id instead of the reference; a tap replaces it with the list item.
     */
    CheckLevelInfo info = new CheckLevelInfo();

    /**
     * The check-level adapter is built over this exact list, so it is filled with addAll and never
     * reassigned.
     */
    List<CheckLevelInfo> mCheckLevelInfo = new ArrayList<>();

    private List<RubbishType> mRubbishTypeList;

    /**
     * Chosen rubbish type; null until an item in the type list is tapped.
     */
    private RubbishType mRubbishType;


    private CommonAdapter<CheckLevelInfo> mCheckLevelAdapter;

    private CommonAdapter<RubbishType> mRubbishTypeAdapter;

    /**
     * The only menu mode this screen handles: the right action opens the QR scanner and the second
     * right action opens the camera for OCR.
     */
    public static final int Select_Status_Scan = 1;

    /**
     * Restored from shared preferences in onCreate. Any value other than Select_Status_Scan leaves
     * the action-bar texts unset and makes the right action do nothing.
     */
    private int mCurrentSelect;

    /**
     * Request codes that let onActivityResult tell a QR scan from an OCR photo.
     */
    private static final int REQUEST_CODE_SCAN = 98;
    private static final int REQUEST_CODE_SCAN2 = 100;
    /**
     * Today's check count: loaded by queryNum and raised by one after each successful post.
     */
    int total;
    String uuid;
    /**
     * Set asynchronously by the OCR token callback; until it reports true, the photo action only
     * shows a retry toast.
     */
    boolean orcResult;

    @Override
    public int getContentViewById() {
        return R.layout.activity_spot_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        // Token setup finishes later, so orcResult may still be false when the screen first
        // appears.
        OrcUitls.initAccessTokenWithAkSk(this, new OrcResultListener() {//初始化识别功能
            @Override
            public void getInitResult(boolean result) {
                orcResult = result;
            }
        });

        // The record id is a random UUID followed by the first two dash-separated parts of the
        // current time formatted with dateFormatYM.
        String[] times = DateUtils.formatTimeByMillisecond(System.currentTimeMillis(), DateUtils.dateFormatYM)
                .split("-");
        uuid = UUIDGenerator.getUUID() + times[0] + times[1];
        // Loads the check levels, builds their list and starts the count request; the rubbish
        // types are loaded separately below.
        init();
        try {
            // The second argument of orderBy is the descending flag, so types come in ascending
            // orderIndex.
            mRubbishTypeList = MyApplication.getDbManager().selector(RubbishType.class).orderBy("orderIndex",
                    false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Whether the query throws or returns null, the adapter built next still gets a
            // non-null, possibly empty list.
            if (mRubbishTypeList == null) {
                mRubbishTypeList = new ArrayList<>();
            }
        }
        initResourceTypeLayout();
        mCurrentSelect = SharePreferUtil.getSpotMenu(mContext);
        initMenuLayout();

    }



    /**
     * Acts only when the mode really changes: it redraws the action bar and stores the new mode,
     * so it survives a restart through onCreate.
     */
    private void setSelectMenu(int status) {
        if (mCurrentSelect != status) {
            mCurrentSelect = status;
            initMenuLayout();
            SharePreferUtil.saveSpotMenu(mContext, mCurrentSelect);
        }
    }

    private void initMenuLayout() {
        switch (mCurrentSelect) {
            case Select_Status_Scan:
                mActionBar.setRightText("扫码");
                mActionBar.setRight2Text("拍编码");

                // In scan mode the code comes from the scanner or OCR, so the soft keyboard is
                // dismissed.
                hideKeyboard(mEtCode);
                break;
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("分类抽查");
        actionBar.setListener(new DefaultActionBarListener() {

            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                switch (mCurrentSelect) {
                    case Select_Status_Scan:
                        startActivityForResult(CaptureActivity.class, REQUEST_CODE_SCAN);
                        break;
                }
            }

            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                // The OCR token must be ready, otherwise recognition of the photo cannot run.
                if (orcResult) {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    // The camera writes its photo to this file, and the REQUEST_CODE_SCAN2 branch
                    // of onActivityResult reads the same path back.
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                    startActivityForResult(intent, REQUEST_CODE_SCAN2);
                } else {
                    showToast("请稍后再试或退出重进");
                }
            }

        });

    }

    /**
     * Builds the rubbish-type chooser: a single scrolling row of 70dp tiles, with the chosen tile
     * drawn with the selected background.
     */
    private void initResourceTypeLayout() {

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70),
                DensityUtils.dp2px(mContext, 70));
        // setMargins takes pixels, so these margins are raw pixels, unlike the 70dp size converted
        // above.
        params.setMargins(12, 4, 12, 4);
        mRubbishTypeAdapter = new CommonAdapter<RubbishType>(this, com.valdanix.vb.R.layout.tf_check_level_item,
                mRubbishTypeList) {
            @Override
            protected void convert(ViewHolder viewHolder, final RubbishType testItem, int position) {
                ImageView iv_type_name = viewHolder.getView(com.valdanix.vb.R.id.iv_type_name);
                TextView tv_type_name = viewHolder.getView(com.valdanix.vb.R.id.tv_type_name);
                LinearLayout ll_img_layout = viewHolder.getView(com.valdanix.vb.R.id.ll_img_layout);
                ll_img_layout.setLayoutParams(params);
                tv_type_name.setText(testItem.name);
                BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                if (testItem.isCheck) {
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                } else {
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }
            }
        };
        mRubbishTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Single choice: only items whose code equals the tapped one are marked, so items
                // sharing a code would light up together.
                mRubbishType = mRubbishTypeList.get(position);
                for (RubbishType info : mRubbishTypeList) {
                    info.isCheck = info.code.equals(mRubbishType.code);
                }
                mRubbishTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // A GridLayoutManager with one span and horizontal orientation gives one scrolling row.
        rv_resource_type.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        rv_resource_type.setAdapter(mRubbishTypeAdapter);
        mRubbishTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the check-level list from the local database, starts the day-count request, and builds
     * the level chooser in the same way as the rubbish-type row.
     */
    void init() {
        try {
            List<CheckLevelInfo> checkLevelInfoList = MyApplication.mDbManager.selector(CheckLevelInfo.class).findAll();
            // A null result leaves the list empty instead of failing.
            if (checkLevelInfoList != null) {
                mCheckLevelInfo.addAll(checkLevelInfoList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
         queryNum();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70),
                DensityUtils.dp2px(mContext, 70));
        params.setMargins(12, 4, 12, 4);
        mCheckLevelAdapter = new CommonAdapter<CheckLevelInfo>(this, com.valdanix.vb.R.layout.tf_check_level_item,
                mCheckLevelInfo) {
            @Override
            protected void convert(ViewHolder viewHolder, final CheckLevelInfo testItem, int position) {
                ImageView iv_type_name = viewHolder.getView(com.valdanix.vb.R.id.iv_type_name);
                TextView tv_type_name = viewHolder.getView(com.valdanix.vb.R.id.tv_type_name);
                LinearLayout ll_img_layout = viewHolder.getView(com.valdanix.vb.R.id.ll_img_layout);
                ll_img_layout.setLayoutParams(params);
                tv_type_name.setText(testItem.name);
                BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                if (testItem.isCheck) {
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                } else {
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }
            }
        };
        mCheckLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                info = mCheckLevelInfo.get(position);
                // The loop variable shadows the field, so the chosen item is reached through
                // SpotCheckActivity.this.info; matching is by id.
                for (CheckLevelInfo info : mCheckLevelInfo) {
                    info.isCheck = info.id.equals(SpotCheckActivity.this.info.id);
                }
                mCheckLevelAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        rv_check_level.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        rv_check_level.setAdapter(mCheckLevelAdapter);
        mCheckLevelAdapter.notifyDataSetChanged();
    }

    /**
     * If there are no photo ids the record is posted at once with none. Otherwise the photos are
     * uploaded and the returned ids are posted; if the upload fails, no record is sent.
     */
    void saveData() {
        // An empty result is taken to mean no photos are attached.
        String images = Image.dealPhotoIds2(mPlPhotoView);
        if (TextUtils.isEmpty(images)) {
            postData("");
        } else {
            postPhoto(mPlPhotoView, new PhotoCallBck() {
                @Override
                public void sucess(String ids) {
                    postData(ids);
                }

                @Override
                public void failed() {
                }
            });
        }

    }

    /**
     * Posts one check record built from the resident, type, level and bag code chosen at this
     * moment, plus the staff and user ids from shared preferences.
     */
    void postData(String ids) {
        Map<String, Object> map = new HashMap<>();
        // uuid is replaced only in onSuccess, so submitting again after a failed post sends the
        // same record id.
        map.put("recordId", uuid);
        map.put("recordDateStr", DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss"));
        map.put("residentId", userInfo.id);
        map.put("residentName", userInfo.name);
        map.put("trashTypeId", mRubbishType.id);
        map.put("trashTypeName", mRubbishType.name);
        map.put("classificationQualityId", info.id);
        map.put("classificationQualityName", info.name);
        map.put("tenantId", BaseConstants.TENANT_ID);
        map.put("productIdCode", mEtCode.getText().toString());
        // imageId is left out entirely when no photos were uploaded.
        if (!TextUtils.isEmpty(ids)) {
            map.put("imageId", ids);
        }
        map.put("staffId", SharePreferUtil.getStaffId(mContext));
        map.put("userId", SharePreferUtil.getUserId(mContext));
        HttpSecondUtil.post(RequestUrlConfig.SAVE_CHECK_RECOD_URL, map, new MyRequestCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // After a save the resident, bag code and photos are cleared for the next bag. The
                // chosen type and level stay selected, so the next record can reuse them.
                LocalRecordManager.getInstance().addCheckTime();
                showToast("提交成功");
                String[] times = DateUtils.formatTimeByMillisecond(System.currentTimeMillis(), DateUtils.dateFormatYM)
                        .split("-");
                uuid = UUIDGenerator.getUUID() + times[0] + times[1];
                // The pre-increment makes the shown count include this record, e.g. 5 becomes 6.
                tv_num.setText("本日已抽查" + (++total) + "袋");
                mEtCode.setText("");
                userInfo = null;
                tv_name.setText("");
                tv_car_code.setText("");
                tv_xq.setText("");
                tv_door.setText("");
                mPlPhotoView.removeAllPhotoView();
            }
        });
    }

    /**
     * Asks the server for today's check count, sending the current time. optInt yields 0 when the
     * data field is missing or not a number.
     */
    void queryNum() {
        showRequestView();
        Map<String, Object> map = new HashMap<>();
        map.put("time", DateUtils.formatTimeByMillisecond(Calendar.getInstance().getTimeInMillis(),
                DateUtils.dateFormatYMDHMS));
        HttpSecondUtil.post(RequestUrlConfig.GET_RECORD_EDU_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                hideRequestView();
                total = jsonObject.optInt("data");
                tv_num.setText("本日已抽查" + total + "袋");
            }
        });
    }

    @Event({R.id.btn_select, com.valdanix.vb.R.id.tv_submit})
    private void onViewClicked(View view) {
        // Search needs a bag code; submit checks resident, type and level in that order and stops
        // at the first missing one with a toast.
        switch (view.getId()) {
            case R.id.btn_select:
                String rubbishBagCode = mEtCode.getText().toString();
                if (StringUtils.isEmpty(mEtCode.getText().toString())) {
                    showToast("请补充垃圾袋编码信息");
                    return;
                }
                queryResidentByBagCode(rubbishBagCode);
                break;
            case com.valdanix.vb.R.id.tv_submit:
                if (userInfo == null) {
                    showToast("请补充垃圾袋编码信息");
                    return;
                }
                if (mRubbishType == null) {
                    showToast("请选择垃圾类型");
                    return;
                }
                // info.id stays empty until a level is tapped, because the field starts as an
                // empty instance.
                if (StringUtils.isEmpty(info.id)) {
                    showToast("请选择分类评价");
                    return;
                }
                saveData();
                break;
        }
    }

    /**
     * Looks up the resident who owns a bag code and shows their name, card number, estate and
     * household, or clears them when nothing is found.
     */
    void queryResidentByBagCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showToast("垃圾袋编码不能空");
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("bagCode", code);
            HttpSecondUtil.post(RequestUrlConfig.QUERY_RESIDENT_BYBAGCODE, map, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    hideRequestView();
                    // optString returns an empty string when data is absent, which then counts as
                    // no resident.
                    String data = jsonObject.optString("data");
                    // When no resident is found, the earlier userInfo and the fields on screen
                    // are cleared.
                    if (JsonIsNullUtils.isNotEmpty(data)) {
                        userInfo = new Gson().fromJson(data, UserInfo.class);
                        tv_name.setText(userInfo.name);
                        tv_car_code.setText(userInfo.cardNo);
                        tv_xq.setText(userInfo.housingEstateName);
                        tv_door.setText(userInfo.householdName);
                    } else {
                        userInfo = null;
                        tv_name.setText("");
                        tv_car_code.setText("");
                        tv_xq.setText("");
                        tv_door.setText("");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so the bag code and resident stay as they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN: {
                    // The scanner returns its decoded text in the "content" extra; an empty one is
                    // rejected before it reaches the code field.
                    String code = data.getStringExtra("content");
                    if (StringUtils.isEmpty(code)) {
                        showToast("请扫描正确二维码");
                        return;
                    }
                    mEtCode.setText(code);
                    queryResidentByBagCode(code);
                }
                break;
                case REQUEST_CODE_SCAN2: {
                    // Recognizes the photo saved at the path given to the camera; the recognized
                    // text becomes the bag code and is looked up at once, without any check that
                    // it is empty.
                    RecognizeService.recAccurateBasic(this, FileUtil.getSaveFile(getApplicationContext())
                            .getAbsolutePath(), new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            mEtCode.setText(result);
                            queryResidentByBagCode(result);
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    }
}
