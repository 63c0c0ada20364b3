/*
 * Shows the collect types fetched from the server. When one is tapped, it remembers that type's id
 * and opens the record list with its name. onCreate injects the views, wires the adapter and click
 * listener, then posts the query. The response is parsed by Gson and appended to the shared
 * adapter, which the click handler reads back by position.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SelectCollectTypeActivity extends BaseActivity {


    @Override
    public int getContentViewById() {
        return R.layout.activity_select_collect_type;
    }

    @ViewInject(R.id.list_data)
    private ListView list_data;

    private CollectTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds list_data before initView uses it; without this, setAdapter would be called on a
        // null field.
        ViewUtil.inject(this);
        mActionBar.setTitle("角色选择");

        initView();

        queryData();
    }

    private List<CollectType> mCollectTypeList;

    private void initView() {

        // 初始化列表
        mAdapter = new CollectTypeAdapter(mContext);
        list_data.setAdapter(mAdapter);
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped type's id goes to shared preferences, where SflCollectActivity later
                // reads it back as productTypeId. Its name travels as the "typeName" extra, the
                // same key SflCollectActivity reads for its title.
                CollectType info = mAdapter.getItem(position);

                SharePreferUtil.saveCollectType(mContext, info.id);

                Intent intent = new Intent(mContext,CollectRecordListActivity.class);
                intent.putExtra("typeName", info.name);
                startActivity(intent);
            }
        });
    }

    private void queryData() {

        Map<String, Object> params = new HashMap<>(1);
        params.put("tenantId", BaseConstants.TENANT_ID);

        HttpSecondUtil.post(RequestUrlConfig.QUERY_PRODUCT_TYPE, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The data field is read as a string. Only a non-empty string is parsed into
                // CollectType objects and appended to the adapter, so an empty reply leaves the
                // list as it was.
                String listStr = jsonObject.optString("data");
                if (JsonIsNullUtils.isNotEmpty(listStr)) {

                    Gson gson = new Gson();

                    mCollectTypeList = gson.fromJson(listStr, new TypeToken<List<CollectType>>() {
                    }.getType());

                    mAdapter.addAllData(mCollectTypeList);
                }
            }
        });
    }
}
