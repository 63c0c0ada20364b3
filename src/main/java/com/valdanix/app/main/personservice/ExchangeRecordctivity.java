/*
 * Shows item exchange records for today or for this month, fetched in pages of 100 rows, along
 * with the period's total amount. A QR scan can narrow the list to one resident. init wires the
 * pull-to-refresh list and the time toggle. Every reload goes through onRefreshData, which empties
 * the adapter and resets page to 1 before getData posts the query. A scanned code is sent as a
 * card number to look up a resident, and the returned residentId is stored in bizUserId. getData
 * then sends bizUserId as a filter until a pull-down refresh clears it.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunyard.scanner.qrcod.activity.CaptureActivity;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.main.personservice.adapter.ExchangeRecordsAdapter;
import com.valdanix.app.main.personservice.bean.ExchangeRecord;
import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ExchangeRecordctivity extends BaseActivity {

    @ViewInject(R.id.listView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    ExchangeRecordsAdapter mExchangeRecordsAdapter;

    @ViewInject(R.id.tv_select_time)
    TextView tv_select_time;

    @ViewInject(R.id.tv_person)
    TextView tv_person;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    boolean isToday = true;//是否查看当日  true 今日  false 本月

    /**
     * Empty or null means no resident filter. Only a successful card lookup sets it, a pull-down
     * refresh clears it, and toggling the time range keeps it.
     */
    String bizUserId;

    @Override
    public int getContentViewById() {
        return R.layout.activity_exchange_recordctivity;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("兑换记录");
        actionBar.setRight2Text("扫码");
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                // The scanner result arrives in onActivityResult, which does not check the request
                // code 0.
                startActivityForResult(CaptureActivity.class, 0);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and a null intent are ignored silently. Only an OK result with an empty
        // "content" extra shows the toast.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String code = data.getStringExtra("content");
                if (StringUtils.isEmpty(code)) {
                    showToast("请扫描正确二维码");
                } else {
                    //cardNo
                    reqGetUserInfoByCard(code);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    void init() {
        tv_person.setText("工作人员:" + SharePreferUtil.getUserName(mContext));

        mExchangeRecordsAdapter = new ExchangeRecordsAdapter(mContext, null);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setAdapter(mExchangeRecordsAdapter);
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-down drops the resident filter first, so the refresh returns to all records
                // for the chosen period.
                bizUserId = "";
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        tv_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between today and this month. The refresh that follows restarts
                // from page 1 and keeps any resident filter.
                isToday = !isToday;
                if (isToday) {
                    tv_select_time.setText("今日");
                } else {
                    tv_select_time.setText("本月");
                }
                onRefreshData();
            }
        });
        // The first load runs as soon as the views are wired.
        onRefreshData();
    }

    void onRefreshData() {
        // Clearing before resetting page keeps records of the previous query from mixing with the
        // new one.
        mExchangeRecordsAdapter.clearData();
        page = 1;
        getData();
    }

    /**
     * 根据cardNo获取用户信息
     *
     * @param code 卡号
     */
    private void reqGetUserInfoByCard(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardNo", code);
        HttpSecondUtil.post(RequestUrlConfig.QUERYRESIDENT, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // If "data" is absent, optString gives an empty string and Gson returns null for
                // it, so that case lands on the toast below.
                UserInfo userInfo = new Gson().fromJson(jsonObject.optString("data"), UserInfo.class);
                if (userInfo == null) {
                    showToast("请扫描正确二维码");
                    return;
                }
                bizUserId = userInfo.residentId;
                // Reloads from page 1, filtered to this resident, within the currently selected
                // period.
                onRefreshData();
            }
        });
    }

    /**
     * Next page to request. It starts at 1, onRefreshData resets it, and it grows only when a
     * response brings records.
     */
    int page=1;

    /**
     * [接口名称]
     * 获取某时间段内物品兑换记录列表(兑换记录)
     * <p>
     * [请求参数]
     * <p>
     * "timeType":**      时间类型（0今日，1本月）
     * "bizUserId":**   居民id
     */
    void getData() {
        final Map<String, Object> mMap = new HashMap<>();
        mMap.put("timeType", isToday ? 0 : 1);
        if (!TextUtils.isEmpty(bizUserId)) {
            mMap.put("bizUserId", bizUserId);
        }
        // With 100 rows per page, two non-empty responses leave page at 3, so the next load-more
        // asks for the third page.
        mMap.put("rows", 100);//请求行数
        mMap.put("page", page);
        HttpSecondUtil.post(AppConstants.EXCHANGE_LIST, mMap, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                if (JsonIsNullUtils.isNotEmpty(data)) {
                    // Every response, including load-more pages, overwrites the total label with
                    // the value from that response.
                    double totalAmount = data.optDouble("totalAmount");
                    tv_money.setText("周期内收入总金额:" + totalAmount + "元");
                    String rows = data.optString("rows");
                    List<ExchangeRecord> mExchangeRecords = new Gson().fromJson(rows,
                            new TypeToken<List<ExchangeRecord>>() {
                            }.getType());
                    // An empty page leaves page unchanged, so a later load-more asks for the same
                    // page again.
                    if (mExchangeRecords != null && mExchangeRecords.size() > 0) {
                        page++;
                        mExchangeRecordsAdapter.addAllData(mExchangeRecords);
                    } else {
                        showToast("数据全部加载完毕");
                    }
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The empty-list view follows the adapter's count after the request. A refresh
                // that clears the adapter and then gets no records therefore shows it. The pull or
                // load indicator is stopped in either case.
                int count = mExchangeRecordsAdapter.getItemCount();
                if (count == 0) {
                    mPullLoadMoreRecyclerView.showNoDataView(View.VISIBLE);
                } else {
                    mPullLoadMoreRecyclerView.showNoDataView(View.GONE);
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

}
