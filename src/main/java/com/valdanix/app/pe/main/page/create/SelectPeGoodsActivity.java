/*
 * Lets the user choose goods and counts and returns the chosen entries as JSON to the calling
 * screen. onCreate reads the earlier selection from "IntentModel" and the goods already on the
 * record from "updateData", keyed by product id, then requests the full goods list. The reply is
 * merged before display. Goods already on the record have their stock raised by their max number,
 * each earlier selection is relinked to the fresh goods object, and goods with no stock are hidden
 * unless their stock is -1. Confirm returns the adapter's entries with a positive count under
 * "IntentModel" with RESULT_OK.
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
import com.valdanix.app.pe.main.page.adapter.PeGoodsAdapter;
import com.valdanix.app.pe.main.page.entity.GoodsInfo;
import com.valdanix.app.pe.main.page.entity.GoodsSelectedInfo;
import com.valdanix.app.pe.main.page.entity.PeGoodsInfo;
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
 * 选择商品进行添加
 */
public class SelectPeGoodsActivity extends CnBaseActivity {

    private ListView lvGoodsList;
    private PeGoodsAdapter goodsAdapter;
    /**
     * Parsed from the "IntentModel" extra; a missing or empty extra, or a JSON null, becomes an
     * empty list, so it is never null after onCreate.
     */
    private List<GoodsSelectedInfo> selectedInfoList;
    /**
     * Goods already attached to the record being edited, keyed by product id; their max numbers
     * are added back onto server stock when the list arrives.
     */
    private Map<String, PeGoodsInfo> goodsInfoMap = new HashMap<>();

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_pe_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择商品");
        String intentData = getIntent().getStringExtra("IntentModel");
        String data = getIntent().getStringExtra("updateData");
        if (StringUtils.isNotEmptyWithNull(intentData)) {
            selectedInfoList = new Gson().fromJson(intentData
                    , new TypeToken<List<GoodsSelectedInfo>>() {
                    }.getType());
        }
        if (selectedInfoList == null) {
            selectedInfoList = new ArrayList<>();
        }

        if (StringUtils.isNotEmptyWithNull(data)) {
            List<PeGoodsInfo> goodsInfoList = new Gson().fromJson(data
                    , new TypeToken<List<PeGoodsInfo>>() {
                    }.getType());
            if (goodsInfoList != null && goodsInfoList.size() > 0) {
                for (PeGoodsInfo goodsInfo : goodsInfoList) {
                    // A product id that appears twice keeps only its last entry.
                    goodsInfoMap.put(goodsInfo.getProductId(), goodsInfo);
                }
            }
        }

        initView();
        initViewLayout();

        // The adapter exists by this point because initViewLayout runs first, and the reply writes
        // straight into it.
        reqQueryGoodsList();
    }

    private void initView() {
        lvGoodsList = (ListView) findViewById(R.id.lv_list);
        setSimpleClick(R.id.tv_confirm);
    }

    private void initViewLayout() {
        goodsAdapter = new PeGoodsAdapter(mContext);
        lvGoodsList.setAdapter(goodsAdapter);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        if (id == R.id.tv_confirm) {
            Map<String, GoodsSelectedInfo> goodsSelectedInfoMap = goodsAdapter.getSelectedInfoMap();
            List<GoodsSelectedInfo> goodsList = new ArrayList<>();
            // Entries with a count of zero or less are dropped; the map's key order sets the order
            // of the returned list.
            for (String key : goodsSelectedInfoMap.keySet()) {
                GoodsSelectedInfo goodsInfo = goodsSelectedInfoMap.get(key);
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
     * 查询商品列表信息
     */
    private void reqQueryGoodsList() {
        // The request carries no filter parameters, so the server decides which goods are
        // returned.
        Map<String, Object> params = new HashMap<>(16);
        HttpThirdUtil.post(RequestUrlConfig.QUERY_GOODS_LIST_URL
                , HttpThirdUtil.getNgDefaultHeadParams(mContext)
                , params, RequestParametersWayEnum.Common, new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        List<GoodsInfo> list = new Gson().fromJson(response.optString("data")
                                , new TypeToken<List<GoodsInfo>>() {
                                }.getType());
                        Map<String, GoodsSelectedInfo> selectedInfoMap = new HashMap<>(16);
                        List<GoodsInfo> goodsInfoList = new ArrayList<>();
                        if (selectedInfoList != null && selectedInfoList.size() > 0) {
                            for (GoodsSelectedInfo goodsSelectedInfo : selectedInfoList) {
                                // Earlier selections are indexed by product id so that each one
                                // can be matched to the freshly loaded goods.
                                selectedInfoMap.put(goodsSelectedInfo.getGoodsInfo().getProductId(), goodsSelectedInfo);
                            }
                        }
                        if (list != null && list.size() > 0) {
                            for (GoodsInfo goodsInfo : list) {
                                // Stock of -1 is left alone. Otherwise, goods already on the
                                // record get their max number added, so a server stock of 3 with a
                                // record max number of 2 becomes 5.
                                if (goodsInfo.getMaxStockCount() != -1 && goodsInfoMap.containsKey(goodsInfo.getProductId())) {
                                    int balanceStock = goodsInfo.getMaxStockCount();
                                    goodsInfo.setMaxStockCount(balanceStock + goodsInfoMap.get(goodsInfo.getProductId()).getMaxNum());
                                }
                                if (selectedInfoMap.containsKey(goodsInfo.getProductId())) {
                                    // The earlier selection is pointed at the fresh goods object,
                                    // so it sees the adjusted stock. Selections whose product is
                                    // missing from the reply keep their old object and still reach
                                    // the adapter.
                                    selectedInfoMap.get(goodsInfo.getProductId()).setGoodsInfo(goodsInfo);
                                }
                                // Listed only when stock is positive or exactly -1, so goods at 0
                                // or any other negative value are hidden even if a selection for
                                // them stays in the map.
                                if (goodsInfo.getMaxStockCount() > 0 || goodsInfo.getMaxStockCount() == -1) {
                                    goodsInfoList.add(goodsInfo);
                                }
                            }
                        }
                        goodsAdapter.setSelectedInfoMap(selectedInfoMap);
                        goodsAdapter.addAllData(goodsInfoList);
                    }
                });
    }
}
