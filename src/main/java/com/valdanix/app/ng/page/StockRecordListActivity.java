/*
 * Shows and edits the bag stock of one slot, identified by row and column, in one dispensing
 * machine. onCreate takes the Stock and machineId from the intent and closes the page if either is
 * missing. It then binds the views, sets up the adapter and loads the slot's bags from the bagList
 * endpoint. Scanned bag codes are added to the adapter as new records, and the save button appears
 * only while new codes exist; saving posts them to saveBag and reloads the list. Clearing empties
 * the slot on the server and resets the rubbish type. The type dialog and the clear action write
 * the type into the shared Stock, and scanning and saving read it from there.
 */
package com.valdanix.app.ng.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.StockRecordAdapter;
import com.valdanix.app.ng.page.entity.bag.DeviceUseRubbishType;
import com.valdanix.app.ng.page.entity.bag.Stock;
import com.valdanix.app.ng.page.entity.bag.StockRecord;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.dialog.selectdialog.SelectDialog;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

public class StockRecordListActivity extends CnBaseActivity {

    /**
     * Request code for the scanner activity; onActivityResult only handles results that carry this
     * code.
     */
    public static final int REQUEST_CODE_SCAN_ER_CODE = 200;
    private String machineId;
    /**
     * Slot being edited; its row and column are sent with every request, and its rubbishTypeId and
     * rubbishTypeName are changed by the type dialog and by clearing.
     */
    Stock stock;

    TextView tv_machine;
    TextView tv_area;
    TextView tv_position;
    TextView tv_type;

    Button btnClean;
    Button btnPakage;
    Button btn_save;

    RecyclerView lv;

    StockRecordAdapter adapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_stock_record_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("发放机库存记录");
        stock = (Stock) getIntent().getSerializableExtra("model");
        machineId = getIntent().getStringExtra("machineId");

        // Every request needs both values, so the page cannot work without them and closes at
        // once.
        if (stock == null || StringUtils.isEmptyWithNull(machineId)) {
            showToast("数据异常!");
            finish();
            return;
        }
        // Order matters: views must be bound before initViewLayout sets tv_position and the list,
        // and the adapter must exist before the request callback fills it.
        initView();
        initViewLayout();
        initViewData();
        reqGetStockRecordList();

    }

    private void initViewData() {
        tv_type.setText(ConvertUtil.convertDefaultString(stock.rubbishTypeName, ""));


    }

    private void initView() {

        tv_machine = (TextView) findViewById(R.id.tv_machine);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_type = (TextView) findViewById(R.id.tv_type);

        btnClean = (Button) findViewById(R.id.btn_clean);
        btnPakage = (Button) findViewById(R.id.btn_pakage);
        btn_save = (Button) findViewById(R.id.btn_save);

        lv = (RecyclerView) findViewById(R.id.list);

        // Clicks on these four ids are routed to onSimpleClick.
        setSimpleClick(R.id.tv_type, R.id.btn_clean, R.id.btn_pakage, R.id.btn_save);
    }

    private void initViewLayout() {
        // For example, row 2 and column 3 are shown as "2行 3列".
        tv_position.setText(String.format("%d行 %d列", stock.row, stock.column));
        // The adapter is given initOperationLayout as a callback so it can make the save button
        // check its visibility again.
        adapter = new StockRecordAdapter(mContext, new Runnable() {
            @Override
            public void run() {
                initOperationLayout();
            }
        });
        lv.setAdapter(adapter);
        lv.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initOperationLayout() {
        // The save button stays visible only while the adapter holds newly scanned codes.
        ViewMeasureUtils.initViewVisibilityWithGone(btn_save, adapter.hasNewCode());
    }

    @Override
    protected void onSimpleClick(android.view.View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.btn_save:
                if (adapter.hasNewCode()) {
                    reqPackageStock();
                }
                break;
            case R.id.tv_type:
                // The type can be changed only while the slot is empty, so all bags in one slot
                // share a single type.
                if (adapter.getItemCount() == 0) {
                    showDeviceRubbishTypeDialog(false);
                }
                break;
            case R.id.btn_clean:
                CnDialogFactory.createSimpleDialog(mContext, "确定要清空当前库存吗?", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String msg) {
                        super.onConfirmClick(msg);
                        cleanStock();
                    }
                });
                break;
            case R.id.btn_pakage:
                // A slot holds at most 5 bags, the same limit that reqGetStockRecordList uses to
                // show or hide the bagging button.
                if (adapter.getItemCount() == 5) {
                    showToast("库存已满,无需装袋");
                    return;
                }
                // If no type has been chosen yet, the dialog opens first with isShowBeforeScan
                // true, so the scanner starts right after a type is picked.
                if (StringUtils.isEmptyWithNull(stock.rubbishTypeId)) {
                    showDeviceRubbishTypeDialog(true);
                } else {
                    startActivityForResult(ScanCodeActivity.class, REQUEST_CODE_SCAN_ER_CODE);
                }
                break;
        }
    }

    /**
     * 分类信息
     */
    private void showDeviceRubbishTypeDialog(final boolean isShowBeforeScan) {
        // Types come from the local database; on a DbException the error is only logged and the
        // dialog opens with an empty list.
        List<DeviceUseRubbishType> entityList = null;
        try {
            entityList = MyApplication.mDbManager.findAll(DeviceUseRubbishType.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<SelectValue> list = new ArrayList<SelectValue>();
        if (entityList != null && entityList.size() > 0) {
            for (DeviceUseRubbishType data : entityList) {
                list.add(new SelectValue(data.getTypeId(), data.getTypeName()));
            }
        }

        SelectDialog.show(mContext, list, false, new SelectDialog.GetSelectValue() {
            @Override
            public void getValues(SelectValue mSelectValue, int typeTag) {
                super.getValues(mSelectValue, typeTag);
                // The choice is stored on stock, so a later save sends this rubbishTypeId and new
                // records carry this name.
                stock.rubbishTypeId = mSelectValue.id;
                stock.rubbishTypeName = mSelectValue.name;
                initViewData();
                if (isShowBeforeScan) {
                    startActivityForResult(ScanCodeActivity.class, REQUEST_CODE_SCAN_ER_CODE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_ER_CODE:
                    String content = data.getStringExtra("content");
                    // A code that is already among the new codes is rejected before it is added.
                    if (adapter.hasNewCode(content)) {
                        showToast("不能添加相同编码的垃圾袋！");
                        return;
                    }
                    adapter.addData(new StockRecord(content, stock.rubbishTypeName));
                    break;

                default:
                    break;
            }
        }
    }

    private void reqGetStockRecordList() {
        Map<String, Object> param = new HashMap<>();
        param.put("machineId", machineId);
        param.put("tenantId", BaseConfig.TENANT_ID);
        param.put("row", stock.row);
        param.put("column", stock.column);
        HttpUtil.post(BaseConstants.SERVER + "/cloud/ljfl/api/np/v1/machine/bagList.smvc", param, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                // The data field is parsed as a list of records; the null check below covers a
                // response with no list.
                ArrayList<StockRecord> recordList = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<ArrayList<StockRecord>>() {
                }.getType());
                adapter.replaceData(recordList);

                // When the slot has bags, the type label is taken from the first record, and
                // bagging stays possible only below the limit of 5. For example, 5 records hide
                // the bagging button. An empty result hides only the clear button.
                if (recordList != null && !recordList.isEmpty()) {
                    btnClean.setVisibility(View.VISIBLE);
                    tv_type.setText(recordList.get(0).rubbishTypeName);
                    if (recordList.size() < 5) {
                        btnPakage.setVisibility(View.VISIBLE);
                    } else {
                        btnPakage.setVisibility(View.GONE);
                    }

                } else {
                    btnClean.setVisibility(View.GONE);
                }
                // Check the save button again, because the adapter's contents were just replaced.
                initOperationLayout();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * 清空库存
     */
    private void cleanStock() {
        Map<String, Object> param = new HashMap<>();
        param.put("machineId", machineId);
        param.put("tenantId", BaseConfig.TENANT_ID);
        param.put("row", stock.row);
        param.put("column", stock.column);
        HttpUtil.post(BaseConstants.SERVER + "/cloud/ljfl/api/np/v1/machine/empty.smvc", param, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject == null) {
                    showToast("数据异常");
                    return;
                }
                // A result of 0 counts as success; any other value leaves the page unchanged and
                // shows no message.
                boolean isSuccess = jsonObject.optInt("result") == 0;
                if (isSuccess) {
                    adapter.clearData();
                    // Clearing the type means the next bagging has to pick a type again before
                    // scanning.
                    stock.rubbishTypeId = "";
                    stock.rubbishTypeName = "";
                    adapter.notifyDataSetChanged();
                    initViewData();
                    btnClean.setVisibility(View.GONE);
                    btnPakage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    private void reqPackageStock() {
        Map<String, Object> param = new HashMap<>();
        param.put("machineId", machineId);
        param.put("tenantId", BaseConfig.TENANT_ID);
        param.put("rubbishTypeId", stock.rubbishTypeId);
        param.put("workerId", SharePreferUtil.getUserId(mContext));
        param.put("row", stock.row);
        param.put("column", stock.column);
        // Only the newly scanned codes are sent, converted to a JSON tree.
        param.put("rubbishBags", new Gson().toJsonTree(adapter.getNewCodeList()));
        HttpUtil.post(BaseConstants.SERVER + "/cloud/ljfl/api/np/v1/machine/saveBag.smvc", param, new MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Reloading from the server refreshes the list, the buttons and the save button's
                // visibility.
                reqGetStockRecordList();
            }

            @Override
            public void onFailed(int errCode, String Url, String method, String errMsg) {
                // This four-argument failure callback hides the request view itself before it
                // shows the error.
                hideRequestView();
                showToast(errMsg);
            }
        });
    }

}
