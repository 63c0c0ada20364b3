/*
 * Lets the user bind devices to a point. On start it fetches the point's device list. Each row tap
 * toggles a model's selected flag and records the change in selectedMap, keyed by id, and submit
 * posts the selected ids. The count button opens an XPopup over selectedMap, whose delete and
 * clear callbacks undo both the map entry and the model flag. Results arrive through doSuccess and
 * doFailure, keyed by request command, and a successful bind finishes with RESULT_OK.
 */
package com.valdanix.binpoint.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.adapter.TrashLRVAdapter;
import com.valdanix.binpoint.app.BaseActivity;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.cls.ShowSelectedPopwindow;
import com.valdanix.binpoint.model.TrashModel;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 智能/混合点位绑定设备：勾选未绑定的设备后提交
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

    private final int CMD_getDevices = 1234;
    private final int CMD_bind = 1235;

    private String pointId;
    private ArrayList<TrashModel> data = new ArrayList<>();
    /**
     * Keys are model ids, which must be non-null because ConcurrentHashMap rejects null keys;
     * every change here is paired with the matching model.selected flag.
     */
    private ConcurrentHashMap<String, TrashModel> selectedMap = new ConcurrentHashMap<>();
    private TrashLRVAdapter mAdapter;
    private TextView selectedTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        pointId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.a_binding_title)).setText(getIntent().getStringExtra("name"));
        selectedTv = (TextView) findViewById(R.id.a_binding_selected);
        selectedTv.setOnClickListener(this);
        findViewById(R.id.a_binding_goback).setOnClickListener(this);
        findViewById(R.id.a_binding_submit).setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.a_binding_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TrashLRVAdapter(this, data);
        mAdapter.setOnLayoutClickListener(new TrashLRVAdapter.onLayoutClick() {
            @Override
            public void layoutClick(int position) {
                // Example: tapping an unselected row sets selected to true and adds it, so the
                // count label reads 1; tapping it again removes it, and the count goes back to 0.
                TrashModel model = data.get(position);
                model.selected = !model.selected;
                if (model.selected) {
                    selectedMap.put(model.id, model);
                } else {
                    selectedMap.remove(model.id);
                }
                refreshSelected();
            }
        });
        rv.setAdapter(mAdapter);
        refreshSelected();

        // The progress view started here is closed by hideProgress in doSuccess or doFailure.
        initProgress("设备获取中...", this);
        RequestParams requestParams = new RequestParams(Constants.getPointFacList);
        requestParams.addBodyParameter("positionId", pointId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getDevices, requestParams);
    }

    private void refreshSelected() {
        selectedTv.setText("已选(" + selectedMap.size() + ")");
        // Redraws every row as well as the count, so rows follow the flags changed by taps and by
        // the popup.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.a_binding_goback) {
            finish();
        } else if (i == R.id.a_binding_selected) {
            ShowSelectedPopwindow popwindow = new ShowSelectedPopwindow(this, selectedMap);
            // Both callbacks reset model.selected as well as the map entry, so the rows stay in
            // step with the map.
            popwindow.setOnDeleteClickListener(new ShowSelectedPopwindow.onDeleteClick() {
                @Override
                public void onDelete(String id) {
                    TrashModel model = selectedMap.remove(id);
                    if (model != null) {
                        model.selected = false;
                    }
                    refreshSelected();
                }

                @Override
                public void onclearAll() {
                    for (TrashModel model : selectedMap.values()) {
                        model.selected = false;
                    }
                    selectedMap.clear();
                    refreshSelected();
                }
            });
            new XPopup.Builder(this).asCustom(popwindow).show();
        } else if (i == R.id.a_binding_submit) {
            // An empty selection stops here with a prompt, and nothing is sent.
            if (selectedMap.isEmpty()) {
                showToast("请选择设备");
                return;
            }
            // Builds a JSON array with one object per id, for example [{"id":"a"},{"id":"b"}] for
            // two selections, and sends it as a string in deviceIds; the order follows the map's
            // key order.
            JSONArray ids = new JSONArray();
            try {
                for (String id : selectedMap.keySet()) {
                    ids.put(new JSONObject().put("id", id));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initProgress("绑定中...", this);
            RequestParams requestParams = new RequestParams(Constants.goBindDeviceAndGoods);
            requestParams.addBodyParameter("positionId", pointId);
            requestParams.addBodyParameter("deviceIds", ids.toString());
            requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
            requestData(CMD_bind, requestParams);
        }
    }

    @Override
    protected void doSuccess(int cmd, String result) {
        hideProgress();
        switch (cmd) {
            case CMD_getDevices:
                try {
                    // Expects the response to hold an array under data, which Gson turns into
                    // TrashModel objects that replace the current list.
                    ArrayList<TrashModel> back = new Gson().fromJson(new JSONObject(result).getJSONArray("data").toString(),
                            new TypeToken<ArrayList<TrashModel>>() {
                            }.getType());
                    data.clear();
                    data.addAll(back);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshSelected();
                break;
            case CMD_bind:
                showToast("绑定成功");
                // RESULT_OK tells the launching screen that the binding completed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        // Every failure, whether of the list fetch or of the bind, hides the progress view and
        // shows the message; the selection is kept.
        hideProgress();
        showToast(errorMsg);
    }
}
