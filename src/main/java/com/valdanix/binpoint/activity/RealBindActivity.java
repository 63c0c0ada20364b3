/*
 * Loads the goods bound to one point, whose id comes from the intent, and shows them in an
 * editable list; on submit it sends only the changed quantities. onCreate starts the fetch,
 * doSuccess fills data and builds the adapter, and onClick compares the adapter's modified list
 * with data by index. A successful bind returns RESULT_OK and closes the screen. Submitting does
 * nothing until the goods list has arrived.
 */
package com.valdanix.binpoint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.app.BaseActivity;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.cls.SelectedGoodLVAdapter;
import com.valdanix.binpoint.model.GoodsModel;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 非智能点位绑定物资：在库存范围内增加各物资数量后提交
 */
public class RealBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags echoed back by BaseActivity to tell the goods response from the bind response.
     */
    private final int CMD_getGoods = 1234;
    private final int CMD_bind = 1235;

    private String pointId;
    private ListView goodsLv;
    /**
     * Server snapshot of the goods; the adapter is built from it, so index i in both lists refers
     * to the same item.
     */
    private ArrayList<GoodsModel> data = new ArrayList<>();
    private SelectedGoodLVAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_bind);
        pointId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.a_real_bind_title)).setText(getIntent().getStringExtra("name"));
        goodsLv = (ListView) findViewById(R.id.a_real_bind_lv);
        findViewById(R.id.a_real_bind_goback).setOnClickListener(this);
        findViewById(R.id.a_real_bind_submit).setOnClickListener(this);

        initProgress("物资获取中...", this);
        RequestParams requestParams = new RequestParams(Constants.getPointGoodsList);
        requestParams.addBodyParameter("positionId", pointId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getGoods, requestParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a_real_bind_goback) {
            finish();
            return;
        }
        // A tap on submit before the goods arrive is ignored.
        if (mAdapter == null) {
            return;
        }
        // 只提交数量有变化的物资，quantity 为绑定后的点位数量
        JSONArray goods = new JSONArray();
        ArrayList<GoodsModel> modified = mAdapter.getModifyedData();
        try {
            for (int i = 0; i < modified.size(); i++) {
                GoodsModel g = modified.get(i);
                // Compared by position. Example: data item 2 has quantity 3 and the adapter item
                // has 5, so it is sent with quantity 5.
                if (g.quantity != data.get(i).quantity) {
                    goods.put(new JSONObject().put("goodsId", g.goodsId).put("goodsName", g.goodsName).put("quantity", g.quantity));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When nothing changed, or building the JSON failed early, nothing is sent and the user is
        // prompted instead.
        if (goods.length() == 0) {
            showToast("请选择物资");
            return;
        }
        initProgress("绑定中...", this);
        RequestParams requestParams = new RequestParams(Constants.goBindDeviceAndGoods);
        requestParams.addBodyParameter("positionId", pointId);
        // The changed goods travel as a single JSON array string parameter.
        requestParams.addBodyParameter("goods", goods.toString());
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_bind, requestParams);
    }

    @Override
    protected void doSuccess(int cmd, String result) {
        hideProgress();
        switch (cmd) {
            case CMD_getGoods:
                try {
                    // If parsing fails, data keeps its earlier contents, empty on first load, and
                    // the adapter is still built from it.
                    ArrayList<GoodsModel> back = new Gson().fromJson(new JSONObject(result).getJSONArray("data").toString(),
                            new TypeToken<ArrayList<GoodsModel>>() {
                            }.getType());
                    data.clear();
                    data.addAll(back);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter = new SelectedGoodLVAdapter(data, this);
                goodsLv.setAdapter(mAdapter);
                break;
            case CMD_bind:
                showToast("绑定成功");
                // RESULT_OK tells the caller the binding changed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);
    }
}
