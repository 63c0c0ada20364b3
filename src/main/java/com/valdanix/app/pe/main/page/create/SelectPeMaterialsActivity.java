/*
 * Lets the user choose materials and quantities and returns the chosen entries as JSON to the
 * calling screen. onCreate parses the earlier selection from "IntentModel" and the materials
 * already on the record from "updateData", keyed by record id, then requests the full materials
 * list. Before display the reply is merged. Balance stock of materials already on the record is
 * raised by their max number, each earlier selection is relinked to the fresh materials object,
 * and items without balance are hidden unless their balance is -1. Confirm returns the adapter's
 * entries with a positive count under "IntentModel" with RESULT_OK.
 */
package com.valdanix.app.pe.main.page.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.adapter.PeMaterialsAdapter;
import com.valdanix.app.pe.main.page.entity.MaterialsInfo;
import com.valdanix.app.pe.main.page.entity.MaterialsSelectedInfo;
import com.valdanix.app.pe.main.page.entity.PeMaterialsInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择物资进行添加
 */
public class SelectPeMaterialsActivity extends CnBaseActivity {

    private ListView lvMaterialsList;
    private PeMaterialsAdapter materialsAdapter;
    /**
     * Comes from the "IntentModel" extra; a missing or empty extra, or a JSON null, becomes an
     * empty list, so later code can iterate it without a null check.
     */
    private List<MaterialsSelectedInfo> selectedInfoList;
    /**
     * Materials already attached to the record being edited, keyed by record id rather than
     * product id; their max numbers are added back to balance stock when the list loads.
     */
    private Map<String, PeMaterialsInfo> materialsInfoMap = new HashMap<>();

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_pe_materials;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择物资");
        String intentData = getIntent().getStringExtra("IntentModel");
        String updateData = getIntent().getStringExtra("updateData");
        if (StringUtils.isNotEmptyWithNull(intentData)) {
            selectedInfoList = new Gson().fromJson(intentData
                    , new TypeToken<List<MaterialsSelectedInfo>>() {
                    }.getType());
        }
        if (selectedInfoList == null) {
            selectedInfoList = new ArrayList<>();
        }

        if (StringUtils.isNotEmptyWithNull(updateData)) {
            List<PeMaterialsInfo> goodsInfoList = new Gson().fromJson(updateData
                    , new TypeToken<List<PeMaterialsInfo>>() {
                    }.getType());
            if (goodsInfoList != null && goodsInfoList.size() > 0) {
                for (PeMaterialsInfo goodsInfo : goodsInfoList) {
                    // When two entries share a record id, the last one overwrites the earlier one.
                    materialsInfoMap.put(goodsInfo.getRecordId(), goodsInfo);
                }
            }
        }

        initView();
        initViewLayout();

        // Runs after initViewLayout, because the reply handler writes into materialsAdapter and
        // would fail if the adapter did not exist yet.
        reqQueryGoodsList();
    }

    private void initView() {
        lvMaterialsList = (ListView) findViewById(R.id.lv_list);
        setSimpleClick(R.id.tv_confirm);
    }

    private void initViewLayout() {
        materialsAdapter = new PeMaterialsAdapter(mContext);
        lvMaterialsList.setAdapter(materialsAdapter);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        if (id == R.id.tv_confirm) {
            Map<String, MaterialsSelectedInfo> goodsSelectedInfoMap = materialsAdapter.getSelectedInfoMap();
            List<MaterialsSelectedInfo> goodsList = new ArrayList<>();
            // Only entries with a positive count are returned; the map's key order sets the order
            // of the resulting list.
            for (String key : goodsSelectedInfoMap.keySet()) {
                MaterialsSelectedInfo goodsInfo = goodsSelectedInfoMap.get(key);
                if (goodsInfo.getCount() > 0) {
                    goodsList.add(goodsInfo);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("IntentModel", new Gson().toJson(goodsList));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 查询物资列表信息
     */
    private void reqQueryGoodsList() {
        // No parameters are sent, so the server chooses the full set of materials returned.
        Map<String, Object> params = new HashMap<>(16);
        HttpThirdUtil.post(RequestUrlConfig.QUERY_MATERIALS_LIST_URL
                , HttpThirdUtil.getNgDefaultHeadParams(mContext)
                , params, RequestParametersWayEnum.Common, new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        List<MaterialsInfo> list = new Gson().fromJson(response.optString("data")
                                , new TypeToken<List<MaterialsInfo>>() {
                                }.getType());
                        Map<String, MaterialsSelectedInfo> selectedInfoMap = new HashMap<>(16);
                        List<MaterialsInfo> materialsInfoList = new ArrayList<>();
                        if (selectedInfoList != null && selectedInfoList.size() > 0) {
                            for (MaterialsSelectedInfo materialsSelectedInfo : selectedInfoList) {
                                // Earlier selections are indexed by their materials' record id so
                                // they can be matched against the fresh reply.
                                selectedInfoMap.put(materialsSelectedInfo.getMaterialsInfo().getRecordId(), materialsSelectedInfo);
                            }
                        }
                        if (list != null && list.size() > 0) {
                            for (MaterialsInfo materialsInfo : list) {
                                // A balance of -1 is never adjusted. Otherwise, materials already
                                // on the record get their max number added in double arithmetic,
                                // so a balance of 2.5 with a max number of 1 becomes 3.5.
                                if (materialsInfo.getBalanceStock() != -1 && materialsInfoMap.containsKey(materialsInfo.getRecordId())) {
                                    double balanceStock = materialsInfo.getBalanceStock();
                                    materialsInfo.setBalanceStock(balanceStock + materialsInfoMap.get(materialsInfo.getRecordId()).getMaxNum());
                                }
                                if (selectedInfoMap.containsKey(materialsInfo.getRecordId())) {
                                    // The earlier selection is relinked to the fresh object
                                    // carrying the adjusted balance; selections with no matching
                                    // record in the reply keep their old object.
                                    selectedInfoMap.get(materialsInfo.getRecordId()).setMaterialsInfo(materialsInfo);
                                }
                                // A balance of exactly -1 or above zero keeps the item in the
                                // list; 0 and other negative values hide it, though a selection
                                // for it remains in the map.
                                if (materialsInfo.getBalanceStock() > 0 || materialsInfo.getBalanceStock() == -1) {
                                    materialsInfoList.add(materialsInfo);
                                }
                            }
                        }
                        // The selection map is handed over before the rows are added, replacing
                        // whatever map the adapter held.
                        materialsAdapter.setSelectedInfoMap(selectedInfoMap);
                        materialsAdapter.addAllData(materialsInfoList);
                    }
                });
    }
}
