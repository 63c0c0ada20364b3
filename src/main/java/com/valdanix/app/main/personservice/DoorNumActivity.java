/*
 * Shows the door numbers of one housing estate and returns the one the user taps to the caller.
 * The caller names the estate with the intent extra "housingEstateId". onCreate reads that extra,
 * attaches an empty DepartAdapter and passes the id to getData. getData posts it to the
 * door-number endpoint and appends the parsed Depart rows to the adapter. A tap sends the chosen
 * Depart back under "data" with RESULT_OK and finishes.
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

public class DoorNumActivity extends BaseActivity {
    DepartAdapter mDepartAdapter;
    @ViewInject(R.id.listview)
    ListView listview;

    @Override
    public int getContentViewById() {
        return com.valdanix.app.ng.R.layout.activity_door_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择门牌号");
        // If the caller sets no such extra this is null, and null is put into the request
        // parameters unchanged.
        String housingEstateId = getIntent().getStringExtra("housingEstateId");
        // Door numbers reuse the Depart bean and its adapter, so rows and results look the same as
        // on the unit picker.
        mDepartAdapter = new DepartAdapter(this, null);
        listview.setAdapter(mDepartAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Depart mDepart = (Depart) parent.getItemAtPosition(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("data", mDepart);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        // The request runs once per creation; the list is never reloaded while the screen is open.
        getData(housingEstateId);
    }

    private void getData(String housingEstateId) {
        Map<String, Object> params = new HashMap<>();
        // This is the only parameter, so the server returns rows for just this estate.
        params.put("housingEstateId",housingEstateId);
        HttpSecondUtil.post(RequestUrlConfig.LOAD_DEPT_HOLD_LIST, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String data = jsonObject.optString("data");
                // The parse is skipped when "data" is absent or empty, which leaves the list blank
                // with no message.
                if(JsonIsNullUtils.isNotEmpty(data)){
                    Gson gson = new Gson();
                    List<Depart> mDeparts = gson.fromJson(data, new TypeToken<List<Depart>>() {}.getType());
                    // Rows are appended to what the adapter already holds.
                    mDepartAdapter.addAll(mDeparts);
                }
            }
        });
    }

}
