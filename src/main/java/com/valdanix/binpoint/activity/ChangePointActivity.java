/*
 * Moves a point's devices and goods to another point in the same housing estate. It shows the
 * source point's contents and fetches the estate's points into a single-choice list that leaves
 * out the source itself. On submit it posts the source id, the chosen target id and JSON arrays of
 * the devices and goods. Responses are handled by command code in doSuccess and doFailure, and a
 * successful change finishes with RESULT_OK.
 */
package com.valdanix.binpoint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.app.BaseActivity;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.model.DeviceModel;
import com.valdanix.binpoint.model.GoodsModel;
import com.valdanix.binpoint.model.OperateModel;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 点位调换：把本点位的设备和物资调到同小区的另一个点位
 */
public class ChangePointActivity extends BaseActivity implements View.OnClickListener {

    private final int CMD_getPoints = 1234;
    private final int CMD_saveChange = 1235;

    /**
     * Must arrive as the Serializable data extra with non-null id, devices and goods; onCreate and
     * onClick read all three without null checks.
     */
    private OperateModel mModel;
    private ListView targetLv;
    private ArrayList<String> targetIds = new ArrayList<>();
    private ArrayList<String> targetNames = new ArrayList<>();
    /**
     * Empty means no point is picked yet; a list tap sets it from targetIds.
     */
    private String targetId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_point);
        mModel = (OperateModel) getIntent().getSerializableExtra("data");
        // Example: a point named A with one device D and goods G of quantity 3 gives the text
        // A\nD\nG*3\n.
        StringBuilder sb = new StringBuilder(mModel.name + "\n");
        for (DeviceModel d : mModel.devices) {
            sb.append(d.name).append('\n');
        }
        for (GoodsModel g : mModel.goods) {
            sb.append(g.goodsName).append('*').append(g.quantity).append('\n');
        }
        ((TextView) findViewById(R.id.a_change_point_source)).setText(sb.toString());
        targetLv = (ListView) findViewById(R.id.a_change_point_lv);
        targetLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        targetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // targetIds and targetNames are filled together, so a list position is also an
                // index into targetIds.
                targetId = targetIds.get(position);
            }
        });
        findViewById(R.id.a_change_point_goback).setOnClickListener(this);
        findViewById(R.id.a_change_point_submit).setOnClickListener(this);

        initProgress("点位获取中...", this);
        RequestParams requestParams = new RequestParams(Constants.getAllPoints);
        requestParams.addBodyParameter("housingEstateId", getIntent().getStringExtra("zoneId"));
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getPoints, requestParams);
    }

    @Override
    public void onClick(View v) {
        // Every click other than back is handled as submit.
        if (v.getId() == R.id.a_change_point_goback) {
            finish();
            return;
        }
        if (targetId.isEmpty()) {
            showToast("请选择调换的点位");
            return;
        }
        JSONArray devices = new JSONArray();
        JSONArray goods = new JSONArray();
        try {
            for (DeviceModel d : mModel.devices) {
                devices.put(new JSONObject().put("id", d.id));
            }
            for (GoodsModel g : mModel.goods) {
                // Each goods entry carries its id and quantity, for example
                // {"id":"g1","quantity":3}, while each device entry carries only its id.
                goods.put(new JSONObject().put("id", g.id).put("quantity", g.quantity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initProgress("调换中...", this);
        RequestParams requestParams = new RequestParams(Constants.saveChange);
        requestParams.addBodyParameter("positionId", mModel.id);
        requestParams.addBodyParameter("targetPositionId", targetId);
        requestParams.addBodyParameter("deviceIds", devices.toString());
        requestParams.addBodyParameter("goods", goods.toString());
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_saveChange, requestParams);
    }

    @Override
    protected void doSuccess(int cmd, String result) {
        hideProgress();
        switch (cmd) {
            case CMD_getPoints:
                JSONArray data = null;
                try {
                    // If the response has no data array, data stays null, the loop below adds
                    // nothing, and the list is empty.
                    data = new JSONObject(result).getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject point = data.optJSONObject(i);
                    // The source point is left out so it cannot be picked as its own target.
                    if (!mModel.id.equals(point.optString("id"))) {
                        targetIds.add(point.optString("id"));
                        targetNames.add(point.optString("name"));
                    }
                }
                // The adapter is set only after both lists are built, so list positions line up
                // with targetIds.
                targetLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, targetNames));
                break;
            case CMD_saveChange:
                showToast("调换成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        // A failed fetch leaves the list empty; a failed change keeps the screen open with the
        // current choice.
        hideProgress();
        showToast(errorMsg);
    }
}
