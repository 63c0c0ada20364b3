/*
 * Records a supervisor's point deduction against a resident. The resident is found either by
 * typing a name or phone, which shows up to five matches to tap, or by scanning a code that is
 * resolved to a card number or phone and looked up. The user then picks a rubbish type from a
 * horizontal list loaded from the local database, picks a reason from a popup and attaches photos.
 * Saving checks the form, asks for confirmation, uploads the photos, posts a ThrowInfo, shows the
 * returned scores and resets the screen. The isShow flag, mUserInfo and selectPersonInfo are
 * shared between the text watcher, the match list and the scan lookup.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.PersonInfo;
import com.valdanix.app.main.dailywork.bean.ReduceInfo;
import com.valdanix.app.main.dailywork.bean.ThrowInfo;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.manager.card.OnProcessListener;
import com.valdanix.app.manager.card.QrCodeCardManager;
import com.valdanix.app.manager.card.QrCodeEnum;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.popup.CustomSecondPopupWindow;
import com.valdanix.widget.popup.OnPopupViewOperationListener;
import com.valdanix.widget.popup.PopupBaseInfo;
import com.valdanix.widget.popup.PopupWindowView;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 督导扣分
 */

public class ManagerDeductActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_input_phone;
    private ImageView scan;
    private PopupWindowView mDeductReasonPopup;
    private LinearLayout ll_search;
    private CommonAdapter<PersonInfo> mAdapter;
    /**
     * Backing list for the match list, reused across searches and holding at most five entries.
     */
    private ArrayList<PersonInfo> mSelectGoods;
    private RecyclerView rv_resource_type;
    /**
     * Rubbish type chosen in the horizontal list; save() refuses to submit while it is null.
     */
    private RubbishType selectRubbishType;
    private CommonAdapter<RubbishType> mRubbishTypeAdapter;
    private TextView tv_deduct_reason;
    private PhotoLayoutView pl;
    private Button btn_save;

    /**
     * When false, the next text change came from code rather than typing, so the watcher skips the
     * search once and sets the flag back to true.
     */
    private boolean isShow = true;
    /**
     * Resident found through a scanned card or phone; each path that sets it also clears
     * selectPersonInfo.
     */
    private UserInfo mUserInfo;
    /**
     * Resident tapped in the match list; it is cleared again whenever the user edits the input
     * text.
     */
    private PersonInfo selectPersonInfo;

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("督导扣分");
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_manager_deduct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initResourceTypeLayout();
        initPopup();

    }

    private void initView() {
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);
        scan = (ImageView) findViewById(R.id.scan);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        rv_resource_type = (RecyclerView) findViewById(R.id.rv_resource_type);
        tv_deduct_reason = (TextView) findViewById(R.id.tv_deduct_reason);
        pl = (PhotoLayoutView) findViewById(R.id.pl);
        btn_save = (Button) findViewById(R.id.btn_save);
        ll_search.setVisibility(View.GONE);

        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code sets isShow to false just before calling setText on the input, so the text
                // it writes does not start a new search or wipe the resident just chosen.
                if (!isShow) {
                    isShow = true;
                } else {
                    // A typed edit drops any chosen resident, so a save cannot use a person whose
                    // name no longer matches the input.
                    selectPersonInfo = null;
                    mUserInfo = null;
                    String text = s.toString();
                    if (StringUtils.isNotEmpty(text)) {
                        searchPerson(text);
                    } else {
                        ll_search.setVisibility(View.GONE);
                    }
                }
            }
        });
        scan.setOnClickListener(this);
        tv_deduct_reason.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }


    /**
     * Rubbish types read from the local database; the grid adapter and the click handler both
     * index into this same list.
     */
    List<RubbishType> throwType;

    private void initResourceTypeLayout() {
        try {
            // If the database read throws, throwType keeps its earlier value, which is null on the
            // first call.
            throwType = MyApplication.mDbManager.findAll(RubbishType.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each type tile is a 70dp square; setMargins takes raw pixels, so the 12 and 4 margins
        // are not scaled by density.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70), DensityUtils.dp2px(mContext, 70));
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
                // The highlight follows isCheck, which the item click handler keeps up to date for
                // every item.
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
                // Single choice: every item's isCheck is reset by comparing codes, so after a tap
                // at position 2 only the items whose code equals throwType.get(2).code stay
                // checked.
                selectRubbishType = throwType.get(position);
                for (RubbishType info : throwType) {
                    info.isCheck = info.code.equals(selectRubbishType.code);
                }
                mRubbishTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        // A grid with a span count of 1 in horizontal orientation gives a single row that scrolls
        // sideways.
        rv_resource.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        rv_resource.setAdapter(mRubbishTypeAdapter);
        mRubbishTypeAdapter.notifyDataSetChanged();


    }

    /**
     * Read by initResourceTypeLayout, which onCreate calls after initView.
     */
    @ViewInject(R.id.rv_resource)
    private RecyclerView rv_resource;

    /**
     * Builds the deduct reason popup with a single entry and preselects position 0; the listener
     * ignores callbacks flagged isInit, so the reason text is set only when a choice arrives with
     * isInit false.
     */
    private void initPopup() {
        List<PopupBaseInfo> popupBaseInfos = new ArrayList<>();
        popupBaseInfos.add(new PopupBaseInfo(false, "乱投乱放"));

        mDeductReasonPopup = new CustomSecondPopupWindow.PopupBuild(mContext)
                .setListener(4, new OnPopupViewOperationListener() {
                    @Override
                    public void onClick(int requestCode, boolean isInit, int position, PopupBaseInfo info, String strName) {
                        if (!isInit) {
                            tv_deduct_reason.setText(info.popupContent);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int type) {

                    }
                }).build();
        mDeductReasonPopup.addData(popupBaseInfos);
        mDeductReasonPopup.setPosition(0);
    }


    /**
     * Sends the default parameters plus nameOrPhone on every non-empty text change; the callback
     * passes the parsed "data" array to showSearchView.
     */
    private void searchPerson(String text) {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("nameOrPhone", text);
        HttpSecondUtil.post(RequestUrlConfig.QUERY_USER_LIST, params, new RequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<PersonInfo> personInfos = JsonUtils.fromJson(jsonObject.optString("data"),
                        new TypeToken<ArrayList<PersonInfo>>() {
                        });
                showSearchView(personInfos);
            }
        });

    }


    /**
     * A null or empty result changes nothing here, so the list keeps whatever visibility it had;
     * eight matches, for example, show only the first five.
     */
    private void showSearchView(List<PersonInfo> personInfos) {
        if (null != personInfos && !personInfos.isEmpty()) {
            ll_search.setVisibility(View.VISIBLE);
            if (null == mSelectGoods) {
                mSelectGoods = new ArrayList<>();
            } else {
                mSelectGoods.clear();
            }
            if (personInfos.size() <= 5) {
                mSelectGoods.addAll(personInfos);
            } else {
                mSelectGoods.addAll(personInfos.subList(0, 5));
            }
            // A new adapter is built on each search over the refilled mSelectGoods list.
            mAdapter = new CommonAdapter<PersonInfo>(mContext, R.layout.adapter_person_item, mSelectGoods) {
                @Override
                protected void convert(ViewHolder holder, PersonInfo item, int position) {
                    holder.setText(R.id.tv_good_name, item.name);
                    holder.setText(R.id.tv_good_weight, item.phone);
                }

            };

            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Tapping a match replaces any scanned resident, and isShow is set to false
                    // before setText so that writing the name does not start another search.
                    mUserInfo = null;
                    selectPersonInfo = mSelectGoods.get(position);
                    isShow = false;
                    et_input_phone.setText(selectPersonInfo.name);
                    ll_search.setVisibility(View.GONE);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    return false;
                }
            });
            // Reuses the rv_resource_type view to host the match list.
            rv_resource_type.setLayoutManager(new LinearLayoutManager(this));
            rv_resource_type.addItemDecoration(new DividerItemDecoration(this, com.valdanix.vb.R.drawable.divider_base_tree_list, LinearLayoutManager.VERTICAL));
            rv_resource_type.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.scan:
                // Request code 99 is the one onActivityResult waits for to read the scan result.
                startActivityForResult(ScanCodeActivity.class, 99);
                break;
            case R.id.tv_deduct_reason:
                mDeductReasonPopup.showAsDropDown(v);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * The checks run in order and only the first one that fails shows its toast: resident, rubbish
     * type, reason, then at least one photo.
     */
    private void save() {
        if (selectPersonInfo == null && mUserInfo == null) {
            showToast("请先获取居民信息");
        } else if (selectRubbishType == null) {
            showToast("请选择垃圾类型");
        } else if (StringUtils.isEmpty(tv_deduct_reason.getText().toString().trim())) {
            showToast("请选择扣分原因");
        } else if (pl.getPhotoSize() == 0) {
            showToast("请选择督导扣分图片");
        } else {
            // On confirmation the photos are uploaded first; their ids go into throwInfo.imageId
            // and only then does saveThrowInfo post the record. An upload failure does nothing, so
            // the form stays filled.
            AlertDialog alertDialog = CnDialogFactory.createCommonDialog(mContext, "提示", "确认", "取消", "是否提交？", new OnDialogClickListener() {

                @Override
                public void onConfirmClick(String edit) {
                    if (pl.getPhotoSize() > 0) {
                        postPhoto(pl, new PhotoCallBck() {

                            @Override
                            public void sucess(String ids) {
                                throwInfo.imageId = ids;
                                saveThrowInfo();
                            }

                            @Override
                            public void failed() {
                            }
                        });
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
            // The dialog cannot be dismissed with back or an outside touch, only with one of its
            // buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        }

    }


    ThrowInfo throwInfo = new ThrowInfo();

    /**
     * Fills the shared throwInfo and posts it. If both resident fields were set, selectPersonInfo
     * would win because it is assigned second, but the handlers that set one clear the other.
     */
    private void saveThrowInfo() {
        if (mUserInfo != null) {
            throwInfo.residentId = mUserInfo.residentId;
            throwInfo.residentName = mUserInfo.name;
        }
        if (selectPersonInfo != null) {
            // The person id is turned into a String by concatenating it with an empty string.
            throwInfo.residentId = selectPersonInfo.id + "";
            throwInfo.residentName = selectPersonInfo.name;
        }
        // The confirming staff id and tenant id come from shared preferences and not from the
        // form.
        throwInfo.comfirmUserId = SharePreferUtil.getStaffId(mContext);
        throwInfo.tenantId = SharePreferUtil.getTenantId(mContext);
        throwInfo.trashTypeId = selectRubbishType.id;
        throwInfo.trashTypeName = selectRubbishType.name;
        throwInfo.reduceReason = tv_deduct_reason.getText().toString().trim();
        // Every record is sent with a fixed score of 50.
        throwInfo.reduceScore = 50;
        throwInfo.recordDateStr = DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss");
        // The record id is a UUID followed by a six-digit year and month suffix.
        throwInfo.recordId = UUIDGenerator.getUUID() + DateUtils.getCurrentDateByFormat("yyyyMM");

        // On success the returned deduction and current score are shown when "data" parses; photos
        // are cleared and the form reset whether or not it parsed.
        HttpSecondUtil.postBean(RequestUrlConfig.SAVE_USER_SPOTFINE, throwInfo, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                ReduceInfo reduceInfo = JsonUtils.fromJson(jsonObject.optString("data"),
                        new TypeToken<ReduceInfo>() {
                        });
                if (null != reduceInfo) {
                    CnDialogFactory.createSimpleConfirmDialog(mContext, "本次积分：" + reduceInfo.reduceScore + "\n当前积分：" + reduceInfo.currentScore, new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String edit) {
                            super.onConfirmClick(edit);
                        }
                    }).show();
                }
                pl.removeAllPhotoView();
                restView();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
            }
        });

    }

    /**
     * A new ThrowInfo stops a later save from reusing the previous record's image ids. Clearing
     * the input while isShow is true goes through the watcher's empty-text branch, which clears
     * both resident fields and hides the match list. Rebuilding the type list and popup clears the
     * earlier choices.
     */
    private void restView() {
        throwInfo = new ThrowInfo();
        et_input_phone.setText("");
        selectRubbishType = null;
        tv_deduct_reason.setText("");
        initResourceTypeLayout();
        initPopup();
    }

    /**
     * 通过卡号、手机号查询用户信息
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
                // Type 2 marks a lookup from a scan, which dealData answers with a toast when no
                // resident is found.
                dealData(jsonObject, 2);
            }
        });
    }


    /**
     * Turns a resident lookup response into the current resident. With an empty "data", the input
     * is cleared, which through the watcher also clears any chosen resident. For any type other
     * than 2 a dialog is built instead of the toast.
     */
    void dealData(JSONObject jsonObject, int type) {
        String data = jsonObject.optString("data");
        if (!JsonIsNullUtils.isNotEmpty(data)) {
            et_input_phone.setText("");
            if (type == 2) {
                showToast("未查询到居民信息");
            } else {
                CnDialogFactory.createSimpleConfirmDialog(mContext, "该户暂未录入户主信息，暂时不能进行督导，请在后台建立居民信息", new OnDialogClickListener() {
                });
            }
        } else {
            UserInfo userInfo = new Gson().fromJson(data, UserInfo.class);
            if (userInfo != null) {
                // The watcher runs during setText and uses up the false flag, so it leaves the
                // resident fields alone. mUserInfo is assigned afterwards and selectPersonInfo is
                // dropped, so the scanned resident is the one saved.
                isShow = false;
                et_input_phone.setText(userInfo.name);
                mUserInfo = userInfo;
                selectPersonInfo = null;
            } else {
                showToast("数据异常");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; the "content" extra of request 99 is sorted by
        // QrCodeCardManager into a code type and value, which then drive getUserInfo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    String codeStr = data.getStringExtra("content");
                    QrCodeCardManager.processCardFormData(codeStr, new OnProcessListener() {
                        @Override
                        public void onSuccess(QrCodeEnum type, String data) {
                            getUserInfo(type, data);

                        }

                        @Override
                        public void onFailed(String error) {
                            // Errors reported by the code parser are shown as they are, and no
                            // lookup is made.
                            showToast(error);
                        }
                    });

                    break;
            }
        }
    }
}
