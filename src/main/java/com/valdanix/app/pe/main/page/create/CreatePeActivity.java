/*
 * Hosts a form for creating a new schedule entry or, when a PeInfo arrives under the "IntentModel"
 * extra, for editing an existing one. onCreate binds the views, builds the staff grid adapter,
 * prefills the fields in edit mode, loads style options from the local database and requests user
 * avatar data for the grid. Click handlers open pickers, dialogs and selection screens. Their
 * callbacks write into shared fields (times, coordinates, reminder flag, goods, materials, staff
 * nodes) and then redraw the matching views. Submitting runs checkUploadData and, only if every
 * check passes, posts all fields to one create-or-update endpoint, broadcasts a ScheduleEventInfo
 * and finishes.
 */
package com.valdanix.app.pe.main.page.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.dialog.HousingEstateSelectDialog;
import com.valdanix.app.pe.main.dialog.PersonSelectDialog;
import com.valdanix.app.pe.main.page.adapter.ScheduleWorkStaffSelectedAdapter;
import com.valdanix.app.pe.main.page.entity.GoodsInfo;
import com.valdanix.app.pe.main.page.entity.GoodsSelectedInfo;
import com.valdanix.app.pe.main.page.entity.HousingEstateInfo;
import com.valdanix.app.pe.main.page.entity.MaterialsInfo;
import com.valdanix.app.pe.main.page.entity.MaterialsSelectedInfo;
import com.valdanix.app.pe.main.page.entity.PeExtraInfo;
import com.valdanix.app.pe.main.page.entity.PeGoodsInfo;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeMaterialsInfo;
import com.valdanix.app.pe.main.page.entity.PeStyleInfo;
import com.valdanix.app.pe.main.page.entity.ScheduleEventInfo;
import com.valdanix.app.pe.main.page.entity.UserHeadInfo;
import com.valdanix.app.pe.main.page.entity.WorkStaff;
import com.valdanix.baidu.activity.MapPointSelectWithSearchActivity;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.LimitHeightGridView;
import com.valdanix.widget.date.DateTimePicker;
import com.valdanix.widget.date.DateTimePickerManager;
import com.valdanix.widget.popup.CustomSecondPopupWindow;
import com.valdanix.widget.popup.OnPopupViewSimpleOperationListener;
import com.valdanix.widget.popup.PopupBaseInfo;
import com.valdanix.widget.popup.PopupWindowView;
import com.valdanix.widget.tree.OnTreeNodeListener;
import com.valdanix.widget.tree.node.Node;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Description :创建日程
 */
public class CreatePeActivity extends CnBaseActivity {

    private ImageView ivSwitchImg;
    private EditText etInputPeTitle;
    private TextView tvPeStyle, tvStartTime, tvEndTime, tvAddress, tvMaterials, tvGoods;
    private LimitHeightGridView limitGv;

    /**
     * Planned start and end as epoch milliseconds. A value of 0 means not chosen yet, and both
     * checkUploadData and initTimeLayoutLayout test for it.
     */
    private long startTime, endTime;
    /**
     * Chosen location. A coordinate of exactly 0 is read as no location by validation, by the
     * address view and by the map picker.
     */
    private double longitude, latitude;
    private String address;
    /**
     * Reminder switch state. It is sent to the server as 1 or 0 and is loaded from isRemind == 1
     * in edit mode.
     */
    private boolean isOpenRemind;
    /**
     * The goods and materials selections stay null until a selection screen returns or edit mode
     * loads them. While null, selectGoods and selectMaterials launch without an "IntentModel"
     * payload.
     */
    private List<MaterialsSelectedInfo> materialsInfoList;
    private List<GoodsSelectedInfo> goodsInfoList;
    private ScheduleWorkStaffSelectedAdapter workStaffSelectedAdapter;
    /**
     * Selected staff. It is handed to PersonSelectDialog as its preselection and read at submit
     * time, and validation requires it to be non-empty.
     */
    private List<Node> nodeSelectList;

    /**
     * Style chosen from the popup. Its popupContent is shown in the label and its popupId is
     * submitted as propagandaType.
     */
    private PopupBaseInfo selectPeStyleInfo;
    private PopupWindowView peStylePopupView;

    /**
     * Record being edited, or null in create mode. It also decides whether "id" is sent and
     * whether RESULT_OK is set after saving.
     */
    private PeInfo mPeInfo;

    @Override
    public int getContentViewById() {
        return R.layout.activity_create_pe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A PeInfo under "IntentModel" switches the screen into edit mode, and its absence means
        // create mode.
        mPeInfo = (PeInfo) getIntent().getSerializableExtra("IntentModel");
        if (mPeInfo != null) {
            mActionBar.setTitle("编辑日程");
        } else {
            mActionBar.setTitle("创建日程");
        }
        // initView must run first because the later steps write into the views it looks up. The
        // adapter built in initViewLayout must also exist before the avatar request's callback
        // passes data to it.
        initView();
        initViewLayout();
        initPopupView();
        reqQueryPeopleHeadList();
    }

    /**
     * Fetches user avatar data with only the default headers and an empty parameter map, then
     * hands the list parsed from the response's "data" field to the staff grid adapter.
     */
    private void reqQueryPeopleHeadList() {
        Map<String, Object> params = new HashMap<>(16);
        HttpThirdUtil.post(RequestUrlConfig.QUERY_USER_HEAD_LIST_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext), params, RequestParametersWayEnum.Common, new MyRequestCallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        List<UserHeadInfo> headInfoList = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<UserHeadInfo>>() {
                                }.getType());
                        workStaffSelectedAdapter.setUserHeadList(headInfoList);
                    }
                });
    }

    private void initView() {
        etInputPeTitle = ((EditText) findViewById(R.id.et_input_pe_title));
        tvPeStyle = ((TextView) findViewById(R.id.tv_pe_style));
        tvStartTime = ((TextView) findViewById(R.id.tv_start_time));
        tvEndTime = ((TextView) findViewById(R.id.tv_end_time));
        tvAddress = ((TextView) findViewById(R.id.tv_address));
        ivSwitchImg = ((ImageView) findViewById(R.id.iv_switch_img));
        limitGv = ((LimitHeightGridView) findViewById(R.id.limit_gv));
        tvGoods = ((TextView) findViewById(R.id.tv_goods));
        tvMaterials = ((TextView) findViewById(R.id.tv_materials));

        // Each id registered here has a matching branch in onSimpleClick.
        setSimpleClick(R.id.layout_pe_style, R.id.layout_start_time, R.id.layout_end_time,
                R.id.layout_address, R.id.iv_switch_img, R.id.layout_goods,
                R.id.layout_materials, R.id.tv_create_schedule, R.id.iv_map_select);

    }

    /**
     * Builds the staff grid adapter. Its add-person action opens PersonSelectDialog with the
     * current nodeSelectList as the preselection. Only multi-selection results are used; the
     * single-node callback does nothing.
     */
    private void initListAdapter() {
        workStaffSelectedAdapter = new ScheduleWorkStaffSelectedAdapter(mContext, new ScheduleWorkStaffSelectedAdapter.OperationListener() {
            @Override
            public void onAddPerson() {
                PersonSelectDialog.show(getSupportFragmentManager(), new OnTreeNodeListener() {
                    @Override
                    public void onSingleNodeSelect(Node node, String ids, String names) {

                    }

                    @Override
                    public void onNodesSelect(Set<Node> nodes, String ids, String names) {
                        // The list is created lazily on first use, then cleared and refilled with
                        // the dialog's result. A null set leaves it empty.
                        if (nodeSelectList == null) {
                            nodeSelectList = new ArrayList<>();
                        }
                        nodeSelectList.clear();
                        if (nodes != null) {
                            nodeSelectList.addAll(nodes);
                        }
                        // Moves the logged-in user's node to the front. The comparator returns -1
                        // when o1 matches that user, 1 when o2 matches, and otherwise 0. Because
                        // Collections.sort is stable, the other nodes keep their order, so [B, me,
                        // C] becomes [me, B, C].
                        Collections.sort(nodeSelectList, new Comparator<Node>() {
                            @Override
                            public int compare(Node o1, Node o2) {
                                return SharePreferUtil.getUserId(mContext).equals(o1.userId) ? -1 : SharePreferUtil.getUserId(mContext).equals(o2.userId) ? 1 : 0;
                            }
                        });
                        workStaffSelectedAdapter.addAllData(nodeSelectList);
                    }
                }, nodeSelectList);
            }
        });
        limitGv.setAdapter(workStaffSelectedAdapter);
    }

    /**
     * In edit mode, copies the stored record into the form fields and redraws each view. Location,
     * reminder, staff, goods and materials are loaded only when the record carries PeExtraInfo;
     * otherwise only the title and times are filled.
     */
    private void initUpdateDataLayout() {
        if (mPeInfo != null) {
            etInputPeTitle.setText(mPeInfo.getName());
            startTime = mPeInfo.getStartTimePlan();
            endTime = mPeInfo.getEndTimePlan();
            initTimeLayoutLayout();

            if (mPeInfo.getPeExtraInfo() != null) {
                PeExtraInfo extraInfo = mPeInfo.getPeExtraInfo();
                latitude = extraInfo.getLatitudeDone();
                longitude = extraInfo.getLongitudeDone();
                // The coordinates come from the extra info, but the address comes from the record
                // itself.
                address = mPeInfo.getAddress();
                initAddressLayout();

                isOpenRemind = extraInfo.getIsRemind() == 1;
                initOpenRemindLayout();

                List<WorkStaff> workStaffList = extraInfo.getWorkStaffList();
                if (workStaffList != null && workStaffList.size() > 0) {
                    nodeSelectList = new ArrayList<>();
                    for (WorkStaff workStaff : workStaffList) {
                        // Each staff member becomes a Node whose id and userId are both the staff
                        // id, so the ordering comparator and the submit payload can read userId.
                        Node node = new Node(workStaff.getStaffId(), "", workStaff.getStaffName());
                        node.userId = workStaff.getStaffId();
                        nodeSelectList.add(node);
                    }
                    // Applies the same current-user-first ordering used after a dialog selection.
                    Collections.sort(nodeSelectList, new Comparator<Node>() {
                        @Override
                        public int compare(Node o1, Node o2) {
                            return SharePreferUtil.getUserId(mContext).equals(o1.userId) ? -1 : SharePreferUtil.getUserId(mContext).equals(o2.userId) ? 1 : 0;
                        }
                    });
                    workStaffSelectedAdapter.addAllData(nodeSelectList);
                }

                // The goods and materials lists are created even when the record has none, so
                // later selections in edit mode take the branch that also sends "updateData". The
                // stored maxNum is used both as the selected count and as the item's own max
                // number.
                goodsInfoList = new ArrayList<>();
                if (extraInfo.getProducts() != null) {
                    for (PeGoodsInfo product : extraInfo.getProducts()) {
                        goodsInfoList.add(new GoodsSelectedInfo(product.getMaxNum(), new GoodsInfo(product.getProductId(), product.getProductName(), product.getMaxNum())));
                    }
                }
                initGoodsInfoLayout();

                materialsInfoList = new ArrayList<>();
                if (extraInfo.getGoodsEdit() != null) {
                    for (PeMaterialsInfo product : extraInfo.getGoodsEdit()) {
                        materialsInfoList.add(new MaterialsSelectedInfo(product.getMaxNum(), new MaterialsInfo(product.getRecordId(), product.getGoodsId(), product.getGoodsName(), product.getMaxNum())));
                    }
                }
                initMaterialsInfoLayout();
            }

        }
    }

    /**
     * The adapter must exist before initUpdateDataLayout runs, because that method adds the
     * prefilled staff to it.
     */
    private void initViewLayout() {
        initListAdapter();
        initUpdateDataLayout();
    }

    /**
     * Builds the style dropdown and fills it from every PeStyleInfo row in the local database. In
     * edit mode it also positions the dropdown on the row whose key equals the record's
     * propagandaType converted to a string.
     */
    private void initPopupView() {
        peStylePopupView = new CustomSecondPopupWindow
                .PopupBuild(this)
                .setListener(new OnPopupViewSimpleOperationListener() {
                    @Override
                    public void onError(int errorCode) {

                    }

                    @Override
                    public void onClick(boolean isShowPop, int position, PopupBaseInfo info, String showText) {
                        // Choosing an entry stores it for validation and submit, then updates the
                        // label.
                        selectPeStyleInfo = info;
                        initPeStyleInfoLayout();
                    }

                }).build();
        peStylePopupView.setWindowListener(this);
        List<PeStyleInfo> peStyleInfoList = null;
        try {
            // On DbException the list stays null, and that null is passed to addData.
            peStyleInfoList = CnBaseApplication.mDbManager.findAll(PeStyleInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        peStylePopupView.addData(peStyleInfoList);
        if (mPeInfo != null && peStyleInfoList != null && peStyleInfoList.size() > 0) {
            for (int i = 0; i < peStyleInfoList.size(); i++) {
                if (peStyleInfoList.get(i).key.equals(String.valueOf(mPeInfo.getPropagandaType()))) {
                    peStylePopupView.setPosition(i);
                    // Stops at the first matching key. When no key matches, no position is set.
                    return;
                }
            }

        }
    }

    /**
     * Shows the chosen style's text, or clears the label when nothing is chosen.
     */
    private void initPeStyleInfoLayout() {
        if (selectPeStyleInfo != null) {
            tvPeStyle.setText(selectPeStyleInfo.popupContent);
        } else {
            tvPeStyle.setText("");
        }
    }


    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        // Dispatches by view id. Ids with no branch here are handled only by the base class.
        if (id == R.id.layout_pe_style) {
            peStylePopupView.showAsDropDown(v, 0, 2);
        } else if (id == R.id.layout_start_time) {
            selectStartTime();
        } else if (id == R.id.layout_end_time) {
            selectEndTime();
        } else if (id == R.id.layout_address) {
            selectAddress();
        } else if (id == R.id.iv_map_select) {
            selectAddressWithMap();
        } else if (id == R.id.iv_switch_img) {
            // Flips the reminder flag and redraws the switch icon. Nothing is sent to the server
            // until submit.
            isOpenRemind = !isOpenRemind;
            initOpenRemindLayout();
        } else if (id == R.id.layout_goods) {
            selectGoods();
        } else if (id == R.id.layout_materials) {
            selectMaterials();
        } else if (id == R.id.tv_create_schedule) {
            // The request is sent only when every check passes.
            if (checkUploadData()) {
                reqCreateSchedule();
            }
        }
    }

    /**
     * Checks the fields in a fixed order, toasts the first problem found and returns false. For
     * example, a start of 09:00 and an end of 08:30 on one day pass both unset checks but fail
     * endTime <= startTime. A span from 23:00 to 01:00 the next day fails the same-day check
     * because the two formatTimeToYmd strings differ. Goods and materials are not checked, so they
     * may be empty.
     */
    private boolean checkUploadData() {
        String title = etInputPeTitle.getText().toString().trim();
        if (StringUtils.isEmptyWithNull(title)) {
            showToast("请输入宣教主题！");
            return false;
        } else if (selectPeStyleInfo == null) {
            showToast("请选择宣教类型！");
            return false;
        } else if (startTime == 0) {
            showToast("请选择开始时间！");
            return false;
        } else if (endTime == 0) {
            showToast("请选择结束时间！");
            return false;
        } else if (endTime <= startTime) {
            showToast("结束时间必须大于开始时间！");
            return false;
        } else if (!(DateUtils.formatTimeToYmd(startTime).equals(DateUtils.formatTimeToYmd(endTime)))) {
            showToast("结束时间和开始时间必须是同一天！");
            return false;
        } else if (latitude == 0 || longitude == 0) {
            showToast("请选择活动地点！");
            return false;
        } else if (nodeSelectList == null || nodeSelectList.size() == 0) {
            showToast("请添加相关工作人员！");
            return false;
        }

        return true;
    }

    /**
     * Opens a date-time picker seeded with the current start time, or with the present moment if
     * no start is set.
     */
    private void selectStartTime() {
        Calendar calendar = Calendar.getInstance();
        if (startTime != 0) {
            calendar.setTimeInMillis(startTime);
        }
        new DateTimePickerManager.Builder(getSupportFragmentManager())
                .enableTime()
                .setSelectCal(calendar)
                .setPickerListener(new DateTimePicker.SimpleDatePickerListener() {
                    @Override
                    public void getSelectCal(Calendar calendar) {
                        // Seconds and milliseconds are zeroed so stored times are whole minutes;
                        // 09:30:47.123 becomes 09:30:00.000. Comparisons with endTime therefore
                        // happen at minute resolution.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        startTime = calendar.getTimeInMillis();
                        initTimeLayoutLayout();
                    }
                })
                .build();
    }

    /**
     * Works like selectStartTime but reads and writes endTime.
     */
    private void selectEndTime() {
        Calendar calendar = Calendar.getInstance();
        if (endTime != 0) {
            calendar.setTimeInMillis(endTime);
        }
        new DateTimePickerManager.Builder(getSupportFragmentManager())
                .enableTime()
                .setSelectCal(calendar)
                .setPickerListener(new DateTimePicker.SimpleDatePickerListener() {
                    @Override
                    public void getSelectCal(Calendar calendar) {
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        endTime = calendar.getTimeInMillis();
                        initTimeLayoutLayout();
                    }
                })
                .build();
    }

    /**
     * Launches SelectPeGoodsActivity with request code 2 along one of three paths. With no list
     * yet, it sends no payload. In edit mode with extra info, it sends the current selection as
     * JSON under "IntentModel" plus the record's stored products under "updateData". Otherwise it
     * sends only the current selection.
     */
    private void selectGoods() {
        if (goodsInfoList != null) {
            if (mPeInfo != null && mPeInfo.getPeExtraInfo() != null) {
                Intent intent = new Intent(mContext, SelectPeGoodsActivity.class);
                intent.putExtra("IntentModel", new Gson().toJson(goodsInfoList));
                intent.putExtra("updateData", new Gson().toJson(mPeInfo.getPeExtraInfo().getProducts()));
                startActivityForResult(intent, 2, onActivityForResultWithGoods);
            } else {
                startActivityForResult(SelectPeGoodsActivity.class, 2, "IntentModel",
                        new Gson().toJson(goodsInfoList), onActivityForResultWithGoods);
            }
        } else {
            startActivityForResult(SelectPeGoodsActivity.class, 2, onActivityForResultWithGoods);
        }
    }

    /**
     * Replaces the goods selection wholesale with the JSON list returned under "IntentModel". If
     * that extra is absent, Gson returns null, which empties the label and puts selectGoods back
     * on the no-payload path.
     */
    private OnActivityForResultCallBack onActivityForResultWithGoods = new OnActivityForResultCallBack() {

        @Override
        public void onActivityResultOk(Intent data) {
            super.onActivityResultOk(data);
            goodsInfoList = new Gson().fromJson(data.getStringExtra("IntentModel"),
                    new TypeToken<List<GoodsSelectedInfo>>() {
                    }.getType());
            initGoodsInfoLayout();
        }
    };

    /**
     * Mirrors selectGoods for materials with request code 3, sending the stored goodsEdit list as
     * "updateData" in edit mode.
     */
    private void selectMaterials() {
        if (materialsInfoList != null) {
            if (mPeInfo != null && mPeInfo.getPeExtraInfo() != null) {
                Intent intent = new Intent(mContext, SelectPeMaterialsActivity.class);
                intent.putExtra("IntentModel", new Gson().toJson(materialsInfoList));
                intent.putExtra("updateData", new Gson().toJson(mPeInfo.getPeExtraInfo().getGoodsEdit()));
                startActivityForResult(intent, 3, onActivityForResultWithMaterials);
            } else {
                startActivityForResult(SelectPeMaterialsActivity.class, 3, "IntentModel",
                        new Gson().toJson(materialsInfoList), onActivityForResultWithMaterials);
            }
        } else {
            startActivityForResult(SelectPeMaterialsActivity.class, 3, onActivityForResultWithMaterials);
        }
    }

    /**
     * Replaces the materials selection wholesale with the returned JSON list, the same way the
     * goods callback does.
     */
    private OnActivityForResultCallBack onActivityForResultWithMaterials = new OnActivityForResultCallBack() {

        @Override
        public void onActivityResultOk(Intent data) {
            super.onActivityResultOk(data);
            materialsInfoList = new Gson().fromJson(data.getStringExtra("IntentModel"),
                    new TypeToken<List<MaterialsSelectedInfo>>() {
                    }.getType());
            initMaterialsInfoLayout();
        }
    };

    /**
     * Opens the map picker centred on the current point and address when both coordinates are
     * non-zero, and with no preset otherwise. The launch is paired with its own result callback.
     */
    private void selectAddressWithMap() {
        Intent intent;
        if (latitude != 0 && longitude != 0) {
            intent = MapPointSelectWithSearchActivity.getIntent(mContext, new LatLng(latitude, longitude), address);
        } else {
            intent = new Intent(mContext, MapPointSelectWithSearchActivity.class);
        }
        startActivityForResult(intent, 2, new OnActivityForResultCallBack() {
            @Override
            public void onActivityResultOk(Intent data) {
                super.onActivityResultOk(data);
                // Missing extras default to 0, which the rest of the screen reads as no location.
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                address = data.getStringExtra("address");

                initAddressLayout();
            }
        });
    }

    /**
     * Picks a housing estate from a tree dialog. Only a single-node pick is handled: its bean is
     * cast to HousingEstateInfo and its coordinates and address are copied into the form.
     */
    private void selectAddress() {
        HousingEstateSelectDialog.show(getSupportFragmentManager(), new OnTreeNodeListener() {
            @Override
            public void onSingleNodeSelect(Node node, String ids, String names) {
                HousingEstateInfo housingEstateInfo = (HousingEstateInfo) node.getBean();
                latitude = housingEstateInfo.getLatitudeDone();
                longitude = housingEstateInfo.getLongitudeDone();
                address = housingEstateInfo.getAddress();

                initAddressLayout();
            }

            @Override
            public void onNodesSelect(Set<Node> nodes, String ids, String names) {

            }
        });
    }

    /**
     * Shows the address when both coordinates are set, a fixed placeholder label when the
     * coordinates exist but the address is empty, and nothing when either coordinate is 0.
     */
    private void initAddressLayout() {
        if (latitude != 0 && longitude != 0) {
            if (StringUtils.isNotEmptyWithNull(address)) {
                tvAddress.setText(address);
            } else {
                tvAddress.setText("位置地址");
            }
        } else {
            tvAddress.setText("");
        }
    }

    /**
     * Formats each time that is set for display and clears the view for any time still at 0.
     */
    private void initTimeLayoutLayout() {
        if (startTime != 0) {
            tvStartTime.setText(DateUtils.formatTimeToYmdHms(startTime));
        } else {
            tvStartTime.setText("");
        }
        if (endTime != 0) {
            tvEndTime.setText(DateUtils.formatTimeToYmdHms(endTime));
        } else {
            tvEndTime.setText("");
        }
    }

    /**
     * Shows the on or off switch image that matches the reminder flag.
     */
    private void initOpenRemindLayout() {
        ViewMeasureUtils.initImageViewResource(ivSwitchImg, isOpenRemind, R.mipmap.ic_switch_on, R.mipmap.ic_switch_off);
    }

    /**
     * Joins each selection as "name x count", with "、" between items and none after the last. For
     * example, items A with count 2 and B with count 1 give "A x 2、B x 1". A null or empty list
     * gives an empty label.
     */
    private void initGoodsInfoLayout() {
        StringBuilder sb = new StringBuilder();
        if (goodsInfoList != null) {
            for (int i = 0; i < goodsInfoList.size(); i++) {
                GoodsSelectedInfo selectedInfo = goodsInfoList.get(i);
                sb.append(selectedInfo.getGoodsInfo().getName()).append(" x ").append(selectedInfo.getCount());
                if (i != goodsInfoList.size() - 1) {
                    sb.append("、");
                }
            }
        }
        tvGoods.setText(sb.toString());
    }

    /**
     * Builds the materials label the same way as the goods label.
     */
    private void initMaterialsInfoLayout() {
        StringBuilder sb = new StringBuilder();
        if (materialsInfoList != null) {
            for (int i = 0; i < materialsInfoList.size(); i++) {
                MaterialsSelectedInfo selectedInfo = materialsInfoList.get(i);
                sb.append(selectedInfo.getMaterialsInfo().getName()).append(" x ").append(selectedInfo.getCount());
                if (i != materialsInfoList.size() - 1) {
                    sb.append("、");
                }
            }
        }
        tvMaterials.setText(sb.toString());
    }

    /**
     * Sends one request for both create and update; "id" is present only in edit mode. It relies
     * on checkUploadData having passed, because it reads selectPeStyleInfo and iterates
     * nodeSelectList without null checks.
     */
    private void reqCreateSchedule() {
        Map<String, Object> params = new HashMap<>(16);
        if (mPeInfo != null) {
            params.put("id", mPeInfo.getId());
        }
        String title = etInputPeTitle.getText().toString().trim();
        params.put("name", title);
        params.put("propagandaType", selectPeStyleInfo.popupId);
        params.put("isRemind", isOpenRemind ? 1 : 0);
        // Times are sent as formatted date-time strings, not as milliseconds.
        params.put("startTimePlan", DateUtils.formatTimeToYmdHms(startTime));
        params.put("endTimePlan", DateUtils.formatTimeToYmdHms(endTime));
        params.put("latitudeDone", latitude);
        params.put("longitudeDone", longitude);
        params.put("address", address);

        // Materials are sent as propagandaGoodsList and goods as propagandaProductList, each with
        // its count under maxNum. Both lists are sent even when empty.
        List<Map<String, Object>> propagandaGoodsList = new ArrayList<>();
        if (materialsInfoList != null && materialsInfoList.size() > 0) {
            for (MaterialsSelectedInfo materialsSelectedInfo : materialsInfoList) {
                Map<String, Object> infoMap = new HashMap<>(16);
                infoMap.put("goodsId", materialsSelectedInfo.getMaterialsInfo().getGoodsId());
                infoMap.put("goodsName", materialsSelectedInfo.getMaterialsInfo().getName());
                infoMap.put("recordId", materialsSelectedInfo.getMaterialsInfo().getRecordId());
                infoMap.put("maxNum", materialsSelectedInfo.getCount());
                propagandaGoodsList.add(infoMap);
            }
        }
        params.put("propagandaGoodsList", propagandaGoodsList);
        List<Map<String, Object>> propagandaProductList = new ArrayList<>();
        if (goodsInfoList != null && goodsInfoList.size() > 0) {
            for (GoodsSelectedInfo goodsSelectedInfo : goodsInfoList) {
                Map<String, Object> infoMap = new HashMap<>(16);
                infoMap.put("productId", goodsSelectedInfo.getGoodsInfo().getProductId());
                infoMap.put("productName", goodsSelectedInfo.getGoodsInfo().getName());
                infoMap.put("maxNum", goodsSelectedInfo.getCount());
                propagandaProductList.add(infoMap);
            }
        }
        params.put("propagandaProductList", propagandaProductList);

        List<Map<String, Object>> propagandaStaffList = new ArrayList<>();
        // Each selected staff node is sent with its userId and display name, in the grid's order,
        // with the current user first when present.
        for (Node node : nodeSelectList) {
            Map<String, Object> infoMap = new HashMap<>(16);
            infoMap.put("staffId", node.userId);
            infoMap.put("staffName", node.getName());
            propagandaStaffList.add(infoMap);
        }
        params.put("propagandaStaffList", propagandaStaffList);

        HttpThirdUtil.post(RequestUrlConfig.CREATE_UPDATE_SCHEDULE_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext), params, RequestParametersWayEnum.AsJsonContent, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // On success the ScheduleEventInfo event is posted. RESULT_OK is set only
                        // when editing, and the screen closes after the toast.
                        EventBus.getDefault().post(new ScheduleEventInfo(true, true, false));
                        if (mPeInfo != null) {
                            setResult(RESULT_OK);
                            showToast("修改日程成功！");
                        } else {
                            showToast("提交日程成功！");
                        }
                        finish();
                    }
                });
    }
}
