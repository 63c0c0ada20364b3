/*
 * Lets the user pick a door number in three steps (building, then unit, then room) and returns the
 * choice to the calling activity. All three lookups post to the same endpoint, differing only in
 * the "type" parameter ("1", "2" or "3"). Each lookup clears and refills one shared row list
 * behind one adapter. Which edit field holds focus decides both which lookup runs and what a
 * tapped row fills in. The chosen building's id and the last tapped name carry state from one step
 * to the next, and a counter keeps stale room replies from overwriting newer ones.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.personservice.adapter.NewDoorAdapter;
import com.valdanix.app.main.personservice.bean.LouEntity;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class NewDoorNumActivity extends BaseActivity {
    /**
     * et_z holds the building, et_dy the unit and et_s the room; focus moves through them in that
     * order.
     */
    @ViewInject(R.id.et_z)
    EditText et_z;
    @ViewInject(R.id.et_s)
    EditText et_s;
    @ViewInject(R.id.et_dy)
    EditText et_dy;
    /**
     * Shared by all three lookups; it is cleared and refilled in place, so the adapter keeps the
     * same list reference.
     */
    private List<LouEntity.DataBean> dataBeans;
    NewDoorAdapter mDepartAdapter;
    @ViewInject(com.valdanix.vb.R.id.listview)
    RecyclerView listview;
    /**
     * Set only by a tapped row with a non-empty id, so it keeps the last building id until another
     * one is chosen.
     */
    private String buildingId;
    /**
     * Overwritten by every tapped row, so right after a building is picked it holds the building's
     * name until a unit is picked.
     */
    private String unitName;
    /**
     * Raised by each getShi call; a reply is applied only if the counter has not moved since its
     * request.
     */
    private int mShiRequest;

    @Override
    public int getContentViewById() {
        return R.layout.activity_door_num_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择门牌号");
        // Captured by the listeners below and sent with every lookup.
        String housingEstateId = getIntent().getStringExtra("housingEstateId");
        String householdName = getIntent().getStringExtra("householdName");
        et_z = findViewById(R.id.et_z);
        et_s = findViewById(R.id.et_s);
        et_dy = findViewById(R.id.et_dy);
        dataBeans = new ArrayList<>();
        mDepartAdapter = new NewDoorAdapter(NewDoorNumActivity.this, dataBeans, null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(manager);
        listview.setAdapter(mDepartAdapter);
        mDepartAdapter.setRecyclerItemClickListener(new NewDoorAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int Position, List<LouEntity.DataBean> list) {
                if (list == null || list.size() == 0) {
                } else {
                    // An empty id leaves the earlier building id in place.
                    if (!TextUtils.isEmpty(list.get(Position).getId())) {
                        buildingId = list.get(Position).getId();
                    }
                    unitName = list.get(Position).getName();
                    // Building step: setText fires the et_z watcher, which asks for buildings
                    // again. Because focus then moves to et_dy, getData drops that reply. The
                    // focus change also fires et_dy's focus listener, so units are requested
                    // twice.
                    if (et_z.hasFocus()) {
                        et_z.setText(list.get(Position).getName());
                        et_z.clearFocus();
                        listview.setVisibility(View.GONE);
                        et_dy.requestFocus();
                        et_dy.setFocusable(true);
                        getUnit(housingEstateId, buildingId, et_dy.getText().toString());
                    } else if (et_dy.hasFocus()) {
                        et_dy.setText(list.get(Position).getName());
                        et_dy.clearFocus();
                        listview.setVisibility(View.GONE);
                        et_s.requestFocus();
                        et_s.setFocusable(true);
                    } else {
                        et_s.setText(list.get(Position).getName());
                        et_s.clearFocus();
                        listview.setVisibility(View.GONE);
                        Intent mIntent = new Intent();
                        // For example, building "3", unit "2" and room "101" give "3-2-101". A
                        // skipped unit gives "3--101".
                        mIntent.putExtra("data", et_z.getText().toString() + "-" + et_dy.getText().toString() + "-" + et_s.getText().toString());
                        mIntent.putExtra("et_z", et_z.getText().toString());
                        mIntent.putExtra("et_dy", et_dy.getText().toString());
                        mIntent.putExtra("et_s", et_s.getText().toString());
                        // realName is taken from the tapped room row.
                        mIntent.putExtra("realName", list.get(Position).getRealName());
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }
            }


        });
        // Tapping the building field reloads buildings matching its current text.
        et_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(housingEstateId, et_z.getText().toString());
            }
        });


        et_z.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override

            public void afterTextChanged(Editable s) {
                // Every edit of the building text reruns the building lookup, filtered by what was
                // typed.
                getData(housingEstateId, et_z.getText().toString());
            }

        });


        et_dy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (et_dy.hasFocus()) {//获得焦点
                    // Without a chosen building there is nothing to look up, so focus is dropped
                    // after the toast.
                    if (TextUtils.isEmpty(buildingId)) {
                        Toast.makeText(NewDoorNumActivity.this, "请选择楼栋", Toast.LENGTH_LONG).show();
                        et_dy.clearFocus();
                    } else {
                        getUnit(housingEstateId, buildingId, et_dy.getText().toString());
                    }
                } else {//失去焦点
                }
            }
        });
        et_dy.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override

            public void afterTextChanged(Editable s) {
                // Passes the stored unitName field, not the field's text. When this fires from the
                // building step, that value is still the building name.
                getShi(housingEstateId, buildingId, unitName);
            }

        });


        et_s.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (et_s.hasFocus()) {//获得焦点
                    // Only a building is required here, because a building without units moves
                    // straight to the room step.
                    if (TextUtils.isEmpty(buildingId)) {
                        Toast.makeText(NewDoorNumActivity.this, "请选择楼栋", Toast.LENGTH_LONG).show();
                        et_s.clearFocus();
                    } else {
                        getShi(housingEstateId, buildingId, unitName);
                    }
                } else {//失去焦点
                }
            }
        });
        //初始调用
        getData(housingEstateId, et_z.getText().toString());
    }

    /**
     * Loads buildings whose name matches the given text, with type "1".
     */
    private void getData(String housingEstateId, String building) {
        Map<String, Object> params = new HashMap<>();
        params.put("housingEstateId", housingEstateId);
        params.put("buildingName", building);
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("type", "1");
        HttpSecondUtil.post(RequestUrlConfig.LOADTYPELIST, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.optString("data");
                Log.i("dataObject", data);
                // A building reply that arrives after the flow has moved on to units or rooms is
                // ignored, so it cannot replace the rows of the later step.
                if (et_dy.hasFocus() || et_s.hasFocus()) {
                    return;
                }
                dataBeans.clear();
                // Rows are parsed only when data is not empty; otherwise the list stays cleared.
                if (JsonIsNullUtils.isNotEmpty(data)) {
                    List<LouEntity.DataBean> dataBean = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<LouEntity.DataBean>>() {
                    }.getType());
                    dataBeans.addAll(dataBean);
                    mDepartAdapter.notifyDataSetChanged();
                }
                mDepartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i, String s) {
                super.onFailed(i, s);
                Log.i("dataObject", s);
            }
        });
    }

    /**
     * Loads the units of the given building, with type "2". The unit name is sent as a filter.
     */
    private void getUnit(String housingEstateId, String buildingId, String unitName) {
        Map<String, Object> params = new HashMap<>();
        params.put("housingEstateId", housingEstateId);
        params.put("unitName", unitName);
        params.put("buildingId", buildingId);
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("type", "2");
        HttpSecondUtil.post(RequestUrlConfig.LOADTYPELIST, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Row clicks hide the list, so each reply shows it again.
                listview.setVisibility(View.VISIBLE);
                String data = jsonObject.optString("data");
                Log.i("dataObject", data);
                dataBeans.clear();
                // "[]" is let in explicitly so that a building with no units still reaches the
                // room step below.
                if (JsonIsNullUtils.isNotEmpty(data) || "[]".equals(data)) {
                    List<LouEntity.DataBean> dataBean = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<LouEntity.DataBean>>() {
                    }.getType());
                    // No units, or a first row with no name, means the unit step is skipped.
                    // Clearing et_dy triggers getShi once, and focusing et_s triggers it a second
                    // time. The explicit call that follows comes third, so its reply is the one
                    // that is kept.
                    if (dataBean.size() == 0 || TextUtils.isEmpty(dataBean.get(0).getName())) {
                        et_dy.setText("");
                        et_dy.clearFocus();
                        et_s.requestFocus();
                        et_s.setFocusable(true);
                        // An empty unit list asks for rooms with a null unit; otherwise the first
                        // row's name is used.
                        if ("[]".equals(data)) {
                            getShi(housingEstateId, buildingId, null);
                        } else {
                            getShi(housingEstateId, buildingId, dataBean.get(0).getName());
                        }
                    } else {
                        dataBeans.addAll(dataBean);
                    }
                    mDepartAdapter.notifyDataSetChanged();
                }
                mDepartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i, String s) {
                super.onFailed(i, s);
                Log.i("dataObject", s);
            }
        });
    }

    /**
     * Loads the rooms of a building and unit, with type "3".
     */
    private void getShi(String housingEstateId, String buildingId, String unitName) {
        Map<String, Object> params = new HashMap<>();
        params.put("housingEstateId", housingEstateId);
        params.put("buildingId", buildingId);
        params.put("unitName", unitName);
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("type", "3");
        // This value is captured by the callback and compared with the field when the reply
        // arrives.
        final int request = ++mShiRequest;
        HttpSecondUtil.post(RequestUrlConfig.LOADTYPELIST, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only the latest room request is shown; an older reply, such as the empty one the
                // unit field's watcher asks for with the building name, cannot clear its rows.
                if (request != mShiRequest) {
                    return;
                }
                listview.setVisibility(View.VISIBLE);
                String data = jsonObject.optString("data");
                Log.i("dataObject", data);
                // With no rooms the list is emptied and only the toast is shown.
                if ("[]".equals(data)) {
                    dataBeans.clear();
                    mDepartAdapter.notifyDataSetChanged();
                    Toast.makeText(NewDoorNumActivity.this, "请维护相关数据", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    dataBeans.clear();
                    if (JsonIsNullUtils.isNotEmpty(data)) {
                        // Parsed only for non-empty data; otherwise the cleared list is shown
                        // empty.
                        List<LouEntity.DataBean> dataBean = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<LouEntity.DataBean>>() {
                        }.getType());
                        dataBeans.addAll(dataBean);
                        mDepartAdapter.notifyDataSetChanged();
                    }
                    mDepartAdapter.notifyDataSetChanged();
                }
            }

            // A failed room lookup only logs after the base handling, so the list keeps its
            // earlier rows.
            @Override
            public void onFailed(int i, String s) {
                super.onFailed(i, s);
                Log.i("dataObject", s);
            }
        });
    }
}
