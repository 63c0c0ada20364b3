/*
 * Records one waste drop-off for a shared-account resident whose PersonInfo is loaded from the
 * local database by the "id" intent extra. Two horizontal single-select pickers, for waste type
 * and for sorting check level, are filled from the local database and set mRubbishType and
 * mCheckLevelInfo. The save button validates these, fills throwInfo, uploads any photos first, and
 * then posts the record. On a successful response it shows the earned and current score, stores
 * the new balance, bumps today's local throw counter and resets the view. mSaving blocks a second
 * submit while a request is in flight.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.dailywork.bean.PersonInfo;
import com.valdanix.app.main.dailywork.bean.ThrowInfo;
import com.valdanix.app.main.dailywork.bean.ThrowNums;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.log.VortexLog;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.views.cloud.CnCloudLayoutNew;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PublicThrowActivity extends BaseActivity {

    @ViewInject(R.id.ccl_resource_type)
    private CnCloudLayoutNew ccl_resource_type;
    @ViewInject(R.id.ccl_sort_level)
    private CnCloudLayoutNew ccl_sort_level;
    @ViewInject(R.id.rv_resource_type)
    private RecyclerView rv_resource_type;
    @ViewInject(R.id.rv_sort_level)
    private RecyclerView rv_sort_level;

    /**
     * Selected waste type; stays null until the user taps one, because the type list is never
     * preselected, and saveLeft refuses to submit while it is null.
     */
    private RubbishType mRubbishType;

    /**
     * Selected check level; the first loaded level is preselected, so it is non-null whenever the
     * level table has any rows.
     */
    private CheckLevelInfo mCheckLevelInfo;

    private CommonAdapter<RubbishType> mRubbishTypeAdapter;

    private CommonAdapter<CheckLevelInfo> mCheckLevelAdapter;

    /**
     * Backs the check-level adapter and is queried only while null, so later calls to
     * initCheckLevelLayout reuse the same objects and their isCheck flags.
     */
    private List<CheckLevelInfo> mCheckLevelList;

    List<RubbishType> throwType;

    @ViewInject(R.id.tv_car_code)
    private TextView tv_car_code;

    @ViewInject(R.id.tv_current_score)
    private TextView tv_current_score;

    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.tv_xq)
    private TextView tv_xq;

    @ViewInject(R.id.tv_door)
    private TextView tv_door;

    String housingEstateId, householdName;

    private PersonInfo selectPersonInfo;

    int type;

    @ViewInject(R.id.pl)
    private PhotoLayoutView pl;

    @ViewInject(R.id.ll_weight)
    private LinearLayout llWeight;
    @ViewInject(R.id.rgWeight)
    RadioGroup rgWeight;
    /**
     * Request body for the save call; restView replaces it with a fresh instance after every
     * response, so weight or imageId from one submit never carries into the next.
     */
    ThrowInfo throwInfo = new ThrowInfo();

    /**
     * True from the start of a submit until the photo upload fails or the post returns success or
     * failure.
     */
    private boolean mSaving;

    private void initCheckLevelLayout() {
        ccl_sort_level.removeAllViews();

        // If the query throws, the list stays null, nothing is preselected, and saveLeft later
        // stops at the check-level toast.
        if (mCheckLevelList == null) {
            try {
                mCheckLevelList = MyApplication.getDbManager().selector(CheckLevelInfo.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (mCheckLevelList != null && mCheckLevelList.size() > 0) {
                mCheckLevelList.get(0).isCheck = true;
                mCheckLevelInfo = mCheckLevelList.get(0);
            }
        }

        // Tiles are 70dp squares; setMargins takes raw pixels, so the margins are not
        // density-scaled.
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
                // An empty imageId falls back to the placeholder icon instead of loading an image.
                if (StringUtils.isEmpty(testItem.imageId)) {
                    iv_type_name.setImageResource(com.valdanix.vb.R.drawable.ic_icon_none);
                } else {
                    BitmapUtils.display(iv_type_name, testItem.imageId, BitmapUtils.optionsFitXy);
                }

                if (testItem.isCheck) {
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                } else {
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }

            }
        };

        mCheckLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {

                // The position indexes mCheckLevelList directly because the same list backs the
                // adapter.
                mCheckLevelInfo = mCheckLevelList.get(i);

                for (CheckLevelInfo info : mCheckLevelList) {
                    // Single selection by code: with codes A, B and C, tapping B leaves only B
                    // checked. Items that share a code would all be checked together.
                    info.isCheck = info.code.equals(mCheckLevelInfo.code);
                }

                mCheckLevelAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });

        // One span in horizontal orientation gives a single row that scrolls sideways.
        rv_sort_level.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rv_sort_level.setAdapter(mCheckLevelAdapter);
        mCheckLevelAdapter.notifyDataSetChanged();
    }


    @Override
    public int getContentViewById() {
        return R.layout.activity_public_throw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra gives 0, which is still used as the lookup key. On a DbException
            // only a toast is shown and selectPersonInfo stays null.
            long id = getIntent().getLongExtra("id", 0);
            try {
                selectPersonInfo = MyApplication.getDbManager().selector(PersonInfo.class).where("id", "=", id).findFirst();
            } catch (DbException e) {
                showToast("数据异常");
            }

        } else {
            showToast("数据异常");
            finish();
        }
        init();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("共享账号");
    }

    String date;

    void init() {
        // Views must be injected before the layouts are built and the header texts are set.
        ViewUtil.inject(this);
        initResourceTypeLayout();
        initCheckLevelLayout();
        // Today's date, formatted once here, is the key for ThrowNums rows, so every count made
        // while this screen stays open goes to that same day.
        date = DateUtils.formatTimeByMillisecond(Calendar.getInstance().getTimeInMillis(), DateUtils.dateFormatYMD);
        // Passing false makes sure today's counter row exists without adding to it.
        queryNum(false);
        tv_name.setText(selectPersonInfo.name);
        tv_car_code.setText(selectPersonInfo.cardNo);
        tv_current_score.setText(selectPersonInfo.balanceScore + "分");
        tv_money.setText(selectPersonInfo.balanceAmount + "元");
        tv_xq.setText(selectPersonInfo.housingEstateName);
        tv_door.setText(selectPersonInfo.householdName);
    }

    private void initResourceTypeLayout() {
        ccl_resource_type.removeAllViews();
        try {
            // Reloaded on every call, which restView relies on to rebuild the type picker. A
            // failure is only printed and leaves throwType unchanged.
            throwType = MyApplication.mDbManager.findAll(RubbishType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

                if (testItem.isCheck) {
                    ll_img_layout.setBackgroundResource(com.valdanix.vb.R.drawable.shape_type_selected);
                } else {
                    ll_img_layout.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
                }

            }
        };

        mRubbishTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Mirrors the check-level click: one type is checked by code and becomes the
                // selection.
                mRubbishType = throwType.get(i);
                for (RubbishType info : throwType) {
                    info.isCheck = info.code.equals(mRubbishType.code);
                }
                // The weight choice is shown only for recyclable types (isRecycle == 1), matching
                // the weight rule in saveLeft.
                llWeight.setVisibility(mRubbishType.isRecycle == 1 ? View.VISIBLE : View.GONE);
                mRubbishTypeAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });

        rv_resource_type.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        rv_resource_type.setAdapter(mRubbishTypeAdapter);
        mRubbishTypeAdapter.notifyDataSetChanged();
    }

    private void saveThrowInfo() {
        // Posts the filled throwInfo. Both callbacks clear mSaving and reset the view.
        HttpSecondUtil.postBean(RequestUrlConfig.SAVE_HOUSEHOULDTHROW_URL, throwInfo, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mSaving = false;
                super.onSuccess(jsonObject);
                // The day's counter grows only on a successful save.
                queryNum(true);
                pl.removeAllPhotoView();
                // The response's "data" object supplies "score" (earned by this throw) and
                // "currentScore" (the new balance) for the dialog.
                JSONObject myScoreData = jsonObject.optJSONObject("data");
                CnDialogFactory.createSimpleConfirmDialog(mContext, "本次积分：" + myScoreData.optString("score") + "\n当前积分：" + myScoreData.optString("currentScore"), new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                    }
                });
                try {
                    // Keeps the local balance in step with the server. A database failure here is
                    // only logged, so the dialog and the reset still go ahead.
                    selectPersonInfo.balanceScore = myScoreData.optInt("currentScore");
                    MyApplication.getDbManager().saveOrUpdate(selectPersonInfo);

                } catch (DbException e) {
                    VortexLog.savelog("更新共享账号积分失败");
                }
                // Runs after the dialog is created, so the header is reset while the dialog is
                // still on screen.
                restView();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                mSaving = false;

                // Failure resets too, so selectPersonInfo is cleared whether or not the record was
                // saved.
                restView();
            }
        });
    }

    /**
     * Both ids are bound to this handler, but only btn_save has a case, so a click on coitu does
     * nothing here.
     */
    @Event(value = {R.id.btn_save, R.id.coitu})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveLeft();
                break;
        }
    }

    private void saveLeft() {
        // Ignores taps while a submit is in flight.
        if (mSaving) {
            return;
        }
        // Checks run in this order: person, card number, waste type, check level. Only the first
        // failing check shows its toast.
        if (selectPersonInfo == null) {
            showToast("请先获取居民信息");
        } else if (TextUtils.isEmpty(selectPersonInfo.cardNo)) {
            showToast("暂未开卡,不能提交督导记录");
        } else if (mRubbishType == null) {
            showToast("垃圾类型不能为空");
        } else if (mCheckLevelInfo == null) {
            showToast("请选择是否正确投放");
        } else {
            // Set before any asynchronous work so that repeated taps return early.
            mSaving = true;
            throwInfo.residentId = selectPersonInfo.id + "";
            throwInfo.residentName = selectPersonInfo.name;
            throwInfo.comfirmUserId = SharePreferUtil.getStaffId(mContext);
            throwInfo.tenantId = SharePreferUtil.getTenantId(mContext);
            throwInfo.classificationQualityId = mCheckLevelInfo.id;
            throwInfo.classificationQualityName = mCheckLevelInfo.name;
            throwInfo.trashTypeId = mRubbishType.id;
            throwInfo.trashTypeName = mRubbishType.name;
            throwInfo.isRecycle = mRubbishType.isRecycle;
            // recyclable types carry a weight chosen in the radio group
            if (mRubbishType.isRecycle == 1) {
                // Recyclable weight: the rba button gives 1.0, and any other button, or no button
                // at all, gives 0.5. Non-recyclable types leave weight untouched on the fresh
                // ThrowInfo.
                if (rgWeight.getCheckedRadioButtonId() == R.id.rba) {
                    throwInfo.weight = 1.0;
                } else {
                    throwInfo.weight = 0.5;
                }
            }
            throwInfo.recordDateStr = DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss");
            // A UUID followed by the year and month, e.g. a UUID plus "202403"-style six digits.
            throwInfo.recordId = UUIDGenerator.getUUID() + DateUtils.getCurrentDateByFormat("yyyyMM");
            // Photos are uploaded first and their returned ids become imageId. If the upload
            // fails, only mSaving is cleared and nothing is posted.
            if (pl.getPhotoSize() > 0) {
                postPhoto(pl, new PhotoCallBck() {
                    @Override
                    public void sucess(String ids) {
                        throwInfo.imageId = ids;
                        saveThrowInfo();
                    }

                    @Override
                    public void failed() {
                        mSaving = false;
                    }
                });
            } else {
                saveThrowInfo();
            }
        }

    }


    /**
     * Blanks the header, starts a new ThrowInfo and rebuilds the type picker, then shows the
     * person's score and amount again before dropping the reference. After a success the score
     * shown is the server's currentScore. Because selectPersonInfo ends up null, the next save
     * stops at saveLeft's first check.
     */
    private void restView() {
        tv_name.setText("");
        tv_car_code.setText("");
        tv_current_score.setText("");
        tv_money.setText("");
        tv_xq.setText("");
        tv_door.setText("");
        throwInfo = new ThrowInfo();
        initResourceTypeLayout();
        tv_current_score.setText(selectPersonInfo.balanceScore + "分");
        tv_money.setText(selectPersonInfo.balanceAmount + "元");
        selectPersonInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Keeps one ThrowNums row per date. isAdd adds one to it, and false only makes sure the row
     * exists. Example: with no row, it saves num 0, or 1 if isAdd; with num 3 and isAdd, it saves
     * 4.
     */
    void queryNum(boolean isAdd) {
        try {
            // The key is the date fixed in init, not the time of this call.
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
}
