/*
 * Lists the user's collection records in one paged list with three tabs: collected, uncollected
 * and transport. The active tab is whichever of tv_collect, tv_uncollect or tv_transport is
 * selected. That selection decides which query the refresh, load-more and ReFresh event paths
 * call, and each query's callback drops its result if the tab changed while the request ran. All
 * three queries share one page counter, which a refresh resets and which advances only when a
 * non-empty page arrives. Baidu location fixes supply the coordinates used by the uncollected
 * query and by the scan check, and a scanned code is checked with the server before
 * SflCollectActivity opens.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.entity.ReFresh;
import com.valdanix.app.ng.R;
import com.valdanix.app.pe.main.manager.card.OnProcessListener;
import com.valdanix.app.pe.main.manager.card.QrCodeCardManager;
import com.valdanix.app.pe.main.manager.card.QrCodeEnum;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.utils.NetUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;
import com.valdanix.widget.scaner.activity.ScanCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CollectRecordListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_type_name)
    private TextView tv_type_name;

    @ViewInject(R.id.tv_today_collect)
    private TextView tv_today_collect;
    @ViewInject(R.id.tv_total_weight)
    private TextView tv_total_weight;
    @ViewInject(R.id.list_data)
    private PullLoadMoreRecyclerView list_data;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;
    @ViewInject(R.id.tv_uncollect)
    private TextView tv_uncollect;

    /**
     * Holds only the last page the uncollected query received, because every response replaces it
     * with a newly parsed list. mCollectList and mTransportCollectList below work the same way for
     * their tabs.
     */
    private List<CollectRecord> mUnCollectList;

    /**
     * Both stay 0.0 until the first location fix. queryUnCollectData treats a longitude of 0 as no
     * fix yet, while checkData sends whatever values are current.
     */
    private double latitude, longitude;
    /**
     * Next page index shared by all three tabs, starting at 0. Tab clicks call the query with
     * refresh true, which resets it to 0 when the network is up.
     */
    int page = 0;
    private String typeName;

    private CollectRecordListAdapter mAdapter;
    private List<CollectRecord> mCollectList;
    /**
     * Created in initView and destroyed in onDestroy.
     */
    BaiduLocationManager locationManager;
    @ViewInject(R.id.tv_transport)
    private TextView tv_transport;
    private List<CollectRecord> mTransportCollectList;

    @Override
    public int getContentViewById() {
        return R.layout.activity_collect_record_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so dealEvent receives ReFresh events only
        // during the activity's life.
        EventBus.getDefault().register(this);
        // Views must be injected before initView and initPrv read the annotated fields.
        ViewUtil.inject(this);
        initView();
        initPrv();
        // Repeats the starting selection from initView so that only the collected tab is selected.
        tv_collect.setSelected(true);
        tv_uncollect.setSelected(false);
        tv_transport.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null)
            locationManager.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void dealEvent(ReFresh mReFresh) {
        if (tv_collect.isSelected()) {
            queryCollectData(true);
        } else if (tv_uncollect.isSelected()) {
            queryUnCollectData(true);
        }
        queryTotalData();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("我的收运");
        actionBar.setRightBtnDrawable(R.mipmap.ic_scan_code_white);
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                // Opens the scanner with request code 5. The callback runs only on an OK result
                // and reads the scanned text from the "content" extra.
                CollectRecordListActivity.this.startActivityForResult(ScanCodeActivity.class, 5, new OnActivityForResultCallBack() {
                    @Override
                    public void onActivityResultOk(Intent data) {
                        super.onActivityResultOk(data);
                        String codeStr = data.getStringExtra("content");
                        QrCodeCardManager.processCardFormData(codeStr, new OnProcessListener() {
                            @Override
                            public void onSuccess(QrCodeEnum qrCodeEnum, String data) {
                                // The processed data must split on underscores into exactly three
                                // parts, and the third part becomes the point id; for example
                                // "a_b_c" sends "c" to checkData. Any other count shows an
                                // invalid-code toast and stops.
                                String[] dataArray = data.split("_");
                                if (dataArray.length != 3) {
                                    showToast("编码不合法");
                                    return;
                                }
                                checkData(dataArray[2], data);

                            }

                            @Override
                            public void onFailed(String error) {
                                showToast(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads typeName from the launching Intent, wires the tab clicks, loads the totals and starts
     * location updates. This runs after injection and before initPrv creates the adapter.
     */
    private void initView() {
        typeName = getIntent().getStringExtra("typeName");
        tv_type_name.setText(typeName);
        tv_collect.setOnClickListener(this);
        tv_uncollect.setOnClickListener(this);
        tv_transport.setOnClickListener(this);
        tv_collect.setSelected(true);
        queryTotalData();
        locationManager = new BaiduLocationManager(mContext, 0);
        locationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(double latitude, double longitude, String addr, BDLocation bdLocation) {
                CollectRecordListActivity.this.latitude = latitude;
                CollectRecordListActivity.this.longitude = longitude;
                // Every fix, not only the first, resets the screen to the collected tab and
                // reloads its page one, but only while this activity is on top. A fix that arrives
                // while another screen is on top just updates the stored coordinates.
                if (isTopActivity()) {
                    mAdapter.setCollect(true);
                    tv_collect.setSelected(true);
                    tv_uncollect.setSelected(false);
                    tv_transport.setSelected(false);
                    queryCollectData(true);
                }
                VorLog.e("top---" + isTopActivity());
            }

            @Override
            public void onFailed(int code, String errMsg) {

            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    /**
     * Sets up a linear list with both pull-to-refresh and load-more, backed by one adapter that
     * every tab reuses.
     */
    private void initPrv() {
        mAdapter = new CollectRecordListAdapter(mContext, null);
        list_data.setLinearLayout();
        list_data.setPushRefreshEnable(true);
        list_data.setPullRefreshEnable(true);
        list_data.getRecyclerView().addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_common_recyclerview, 1));
        list_data.setAdapter(mAdapter);
        list_data.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Without a network, the indicator is stopped at once so the pull does not spin.
                // Otherwise the totals reload and the selected tab fetches page one. When neither
                // the collected nor the uncollected tab is selected, the transport tab is the one
                // in use.
                if (!NetUtils.isConnected(CnBaseApplication.getInstance())) {
                    showToast("网络不通，请检查网络");
                    list_data.setPullLoadMoreCompleted();
                } else {
                    queryTotalData();
                    page = 0;
                    if (tv_collect.isSelected()) {
                        queryCollectData(true);
                    } else if (tv_uncollect.isSelected()) {
                        queryUnCollectData(true);
                    } else {
                        queryTransportData(true);
                    }
                }
            }

            @Override
            public void onLoadMore() {
                if (tv_collect.isSelected()) {
                    queryCollectData(false);
                } else if (tv_uncollect.isSelected()) {
                    queryUnCollectData(false);
                } else {
                    queryTransportData(false);
                }
            }
        });

    }

    /**
     * 查询总数据
     */
    private void queryTotalData() {
        if (!NetUtils.isConnected(CnBaseApplication.getInstance())) {
            showToast("网络不通，请检查网络");
        } else {
            Map<String, Object> map = new HashMap<>(4);
            map.put("tenantId", BaseConstants.TENANT_ID);
            map.put("userId", SharePreferUtil.getUserId(mContext));
            map.put("productTypeId", SharePreferUtil.getCollectType(mContext));
            map.put("pointType", "SJD");
            HttpSecondUtil.get(RequestUrlConfig.QUERY_COLLECT_INFO, map, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        tv_today_collect.setText(data.optString("collectCount") + " 处");
                        tv_total_weight.setText(data.optString("collectWeight") + " kg");
                    }
                }
            });
        }
    }


    /**
     * 收集
     */
    private void queryCollectData(final boolean refresh) {
        if (!NetUtils.isConnected(CnBaseApplication.getInstance())) {
            showToast("网络不通，请检查网络");
            list_data.setPullLoadMoreCompleted();
        } else {
            if (refresh) {
                page = 0;
            }
            Map<String, Object> map = new HashMap<>(6);
            map.put("tenantId", BaseConstants.TENANT_ID);
            map.put("userId", SharePreferUtil.getUserId(mContext));
            map.put("productTypeId", SharePreferUtil.getCollectType(mContext));
            map.put("pointType", "SJD");
            map.put("page", page);
            map.put("size", "10");
            HttpSecondUtil.get(RequestUrlConfig.QUERY_COLLECT_RECORD, map, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    // A reply that arrives after the user switched tabs is dropped, so it cannot
                    // overwrite another tab's list or move page.
                    if (data != null && tv_collect.isSelected()) {
                        mCollectList = new Gson().fromJson(data.optString("rows"), new TypeToken<List<CollectRecord>>() {
                        }.getType());
                        if (refresh) {
                            list_data.showNoDataView(View.GONE);
                            // An empty first page becomes an empty list plus the tv_nodata
                            // message, rather than the list's own no-data view, which was hidden
                            // just above.
                            if (mCollectList == null || mCollectList.size() == 0) {
                                mCollectList = new ArrayList<CollectRecord>();
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText("今日未收集");
                            } else {
                                tv_nodata.setVisibility(View.GONE);
                                page++;
                            }
                            mAdapter.replaceData(mCollectList);
                        } else {
                            if (mCollectList != null && mCollectList.size() > 0) {
                                mAdapter.addAllData(mCollectList);
                                page++;
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Ends the pull or load-more indicator when the request finishes.
                    list_data.setPullLoadMoreCompleted();
                }
            });
        }
    }

    /**
     * 未收集
     */
    private void queryUnCollectData(final boolean refresh) {
        if (!NetUtils.isConnected(CnBaseApplication.getInstance())) {
            showToast("网络不通，请检查网络");
            list_data.setPullLoadMoreCompleted();
        } else if (longitude == 0) {
            // 尚未定位，不查询
            list_data.setPullLoadMoreCompleted();
        } else {
            if (refresh) {
                page = 0;
            }
            Map<String, Object> map = new HashMap<>(9);
            map.put("tenantId", BaseConstants.TENANT_ID);
            map.put("userId", SharePreferUtil.getUserId(mContext));
            map.put("productTypeId", SharePreferUtil.getCollectType(mContext));
            map.put("pointType", "SJD");
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("coordType", "bd09");
            map.put("page", page);
            map.put("size", "10");
            HttpSecondUtil.get(RequestUrlConfig.QUERY_UNCOLLECT_RECORD, map, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    // A stale reply is dropped if the uncollected tab is no longer selected.
                    if (data != null && tv_uncollect.isSelected()) {
                        mUnCollectList = new Gson().fromJson(data.optString("rows"), new TypeToken<List<CollectRecord>>() {
                        }.getType());
                        if (refresh) {
                            if (mUnCollectList == null || mUnCollectList.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText("无未收收集点");
                                mUnCollectList = new ArrayList<CollectRecord>();
                            } else {
                                tv_nodata.setVisibility(View.GONE);
                                page++;
                            }

                            mAdapter.replaceData(mUnCollectList);
                            list_data.showNoDataView(View.GONE);
                        } else {
                            if (mUnCollectList != null && mUnCollectList.size() > 0) {
                                mAdapter.addAllData(mUnCollectList);
                                page++;
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    list_data.setPullLoadMoreCompleted();
                }
            });
        }

    }

    /**
     * 运输
     */
    private void queryTransportData(final boolean refresh) {
        if (!NetUtils.isConnected(CnBaseApplication.getInstance())) {
            showToast("网络不通，请检查网络");
            list_data.setPullLoadMoreCompleted();
        } else {
            if (refresh) {
                page = 0;
            }
            Map<String, Object> map = new HashMap<>(6);
            map.put("tenantId", BaseConstants.TENANT_ID);
            map.put("userId", SharePreferUtil.getUserId(mContext));
            map.put("productTypeId", SharePreferUtil.getCollectType(mContext));
            map.put("pointTypeNe", "SJD");
            map.put("page", page);
            map.put("size", "10");
            HttpSecondUtil.get(RequestUrlConfig.QUERY_COLLECT_RECORD, map, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    // A stale reply is dropped if the transport tab is no longer selected.
                    if (data != null && tv_transport.isSelected()) {
                        mTransportCollectList = new Gson().fromJson(data.optString("rows"), new TypeToken<List<CollectRecord>>() {
                        }.getType());
                        if (refresh) {
                            if (mTransportCollectList == null || mTransportCollectList.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                tv_nodata.setText("今日未送");
                                mTransportCollectList = new ArrayList<>();
                            } else {
                                tv_nodata.setVisibility(View.GONE);
                                page++;
                            }
                            mAdapter.replaceData(mTransportCollectList);
                            list_data.showNoDataView(View.GONE);
                        } else {
                            if (mTransportCollectList != null && mTransportCollectList.size() > 0) {
                                mAdapter.addAllData(mTransportCollectList);
                                page++;
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    list_data.setPullLoadMoreCompleted();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_collect) {//收集
            mAdapter.setCollect(true);
            tv_collect.setSelected(true);
            tv_uncollect.setSelected(false);
            tv_transport.setSelected(false);
            queryCollectData(true);
        } else if (id == R.id.tv_uncollect) {//未收集
            mAdapter.setCollect(false);
            tv_collect.setSelected(false);
            tv_uncollect.setSelected(true);
            tv_transport.setSelected(false);
            queryUnCollectData(true);
        } else if (id == R.id.tv_transport) {//收运
            mAdapter.setCollect(true);
            tv_uncollect.setSelected(false);
            tv_collect.setSelected(false);
            tv_transport.setSelected(true);
            queryTransportData(true);
        }
    }

    /**
     * Sends the scanned point id with the user's department, collect type and current position.
     * Only a successful check opens SflCollectActivity, passing the full scanned code and
     * typeName.
     */
    void checkData(String id, final String code) {
        Map<String, Object> map = new HashMap<>(6);
        map.put("tenantId", BaseConstants.TENANT_ID);
        map.put("pointManageId", id);
        map.put("collectDeptId", SharePreferUtil.getDeptId(mContext));
        map.put("productTypeId", SharePreferUtil.getCollectType(mContext));
        Map<String, Object> addressMap = new HashMap<>(3);
        addressMap.put("shapeType", "point");
        addressMap.put("coordType", "bd09");
        // Longitude comes first, so 120.1 and 30.2 give "120.1,30.2". Before any fix, the value is
        // "0.0,0.0".
        addressMap.put("lngLats", longitude + "," + latitude);
        map.put("collectLngLatJson", new Gson().toJson(addressMap));
        HttpSecondUtil.get(RequestUrlConfig.CHECK_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {

                // The intent starts from mContext, not through startActivityForResult, so this
                // screen reloads afterwards only if a ReFresh event arrives.
                Intent intent = new Intent(mContext, SflCollectActivity.class);
                intent.putExtra("scanStr", code);
                intent.putExtra("typeName", typeName);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                super.onFailed(statusCode, errorMsg);
                showToast(errorMsg);
            }

            @Override
            public void onFailed(int statusCode, String errorMsg, String exception) {
                showToast(errorMsg);
            }
        });
    }
}
