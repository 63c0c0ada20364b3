/*
 * Shows a list of units fetched from the server and hands the one the user taps back to the
 * calling screen. onCreate attaches an empty DepartAdapter to the list, installs the click handler
 * and then calls getData. getData posts a request with no parameters and, when the reply carries
 * data, parses it into Depart objects and appends them to that adapter. A tap packs the chosen
 * Depart into a result under the key "data" with RESULT_OK and closes the screen, so the caller
 * reads it in its own result handler.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.personservice.adapter.DepartAdapter;
import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vb.R;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class DeptActivity extends BaseActivity {
    DepartAdapter mDepartAdapter;
    @ViewInject(R.id.listview)
    ListView listview;

    @Override
    public int getContentViewById() {
        return com.valdanix.app.ng.R.layout.activity_dept;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择单位");
        // The adapter starts with no list and is filled only when the request in getData succeeds.
        mDepartAdapter = new DepartAdapter(this, null);
        listview.setAdapter(mDepartAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's Depart goes back under "data"; leaving without a tap returns
                // no result.
                Depart mDepart = (Depart) parent.getItemAtPosition(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("data", mDepart);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        // Called last, so the adapter the callback appends to already exists.
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        HttpSecondUtil.post(RequestUrlConfig.LOAD_DEPT_LIST, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.optString("data");
                // The reply is parsed only when the utility reports the "data" text as non-empty;
                // optString gives an empty string when the key is missing.
                if(JsonIsNullUtils.isNotEmpty(data)){
                    Gson gson = new Gson();
                    // The anonymous TypeToken keeps the generic List<Depart> type so Gson builds
                    // Depart elements rather than plain maps.
                    List<Depart> mDeparts = gson.fromJson(data, new TypeToken<List<Depart>>() {}.getType());
                    mDepartAdapter.addAll(mDeparts);
                }
            }
        });
    }
}
