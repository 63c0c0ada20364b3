/*
 * Shows the user's prize list page by page, with filters for name, area and claim status, and lets
 * the user claim a prize by scanning a QR code. onCreate builds the views, sets the status to All,
 * builds the status choices and loads the first page. The search button copies the inputs into
 * cacheInfo, and reqQueryPrizeList sends those saved filters with every request. A scan is parsed
 * and checked for a record id and expiry, then checked by the server. The claim dialog follows,
 * and a successful claim reloads the list from page 0.
 */
package com.valdanix.app.ng.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunyard.scanner.qrcod.activity.CaptureActivity;
import com.valdanix.app.config.RequestUrlConfig;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.PrizeListAdapter;
import com.valdanix.app.ng.page.entity.PrizeInfo;
import com.valdanix.app.ng.page.entity.PrizeQrCodeInfo;
import com.valdanix.app.ng.page.entity.PrizeSearchCacheInfo;
import com.valdanix.app.ng.page.entity.PrizeStatusEnum;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.KeyBoardUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.dialog.selectdialog.SelectDialog;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 奖励中心
 */
public class PrizeCenterActivity extends CnBaseActivity {
    /**
     * 扫一扫request code
     */
    private static final int REQUEST_CODE_QR_CODE = 726;
    /**
     * 搜索的缓存数据
     */
    private PrizeSearchCacheInfo cacheInfo;
    /**
     * 搜索name
     */
    private EditText etName;
    /**
     * 搜索区域
     */
    private EditText etArea;
    /**
     * 搜索的状态
     */
    private TextView tvStatus;
    /**
     * 搜索选择类型
     */
    private PrizeStatusEnum prizeStatusEnum;
    /**
     * 搜索类型
     */
    private List<SelectValue> selectValueList = new ArrayList<>();
    /**
     * 列表
     */
    private PullLoadMoreRecyclerView refreshView;
    /**
     * 奖励中心列表的adapter
     */
    private PrizeListAdapter prizeListAdapter;
    /**
     * 当前页码
     */
    private int pageNo;
    /**
     * boolean值，用来判断是否有分页的标志
     */
    private boolean hasNextPage;

    @Override
    public int getContentViewById() {
        return R.layout.activity_prize_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar and views are set up before any request, because the list callbacks write
        // to refreshView and prizeListAdapter.
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("奖品中心");
        initView();
        initViewLayout();
        // This runs after initViewLayout has set prizeStatusEnum to All, so the All entry is the
        // one built as selected.
        initStatusSelectList();
        reqQueryPrizeList(true);
    }

    /**
     * 初始化领奖状态列表
     */
    private void initStatusSelectList() {
        selectValueList = new ArrayList<>();
        for (PrizeStatusEnum prizeStatusEnum : PrizeStatusEnum.values()) {
            // Each option's id is the enum key as text, which getEnumByKeyString turns back into
            // the enum when the user picks an option.
            selectValueList.add(new SelectValue(String.valueOf(prizeStatusEnum.getKey()), prizeStatusEnum.getValue(), this.prizeStatusEnum == prizeStatusEnum));
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        etName = findViewById(R.id.et_name);
        etArea = findViewById(R.id.et_area);
        tvStatus = findViewById(R.id.tv_status);
        refreshView = findViewById(R.id.refresh_view);
        setSimpleClick(new int[]{R.id.ll_status, R.id.tv_search, R.id.tv_clear, R.id.ll_scan});
    }

    /**
     * 初始化View值
     */
    private void initViewLayout() {
        prizeStatusEnum = PrizeStatusEnum.All;
        refreshView.setLinearLayout();
        // Only push-up loading is on, so the list grows through onLoadMore, and onRefresh is left
        // empty.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPushRefreshEnable(true);
        refreshView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // hasNextPage comes from the size of the last page received. When it is false, the
                // loading indicator is stopped at once and no request is sent.
                if (hasNextPage) {
                    reqQueryPrizeList(false);
                } else {
                    refreshView.setPullLoadMoreCompleted();
                    showToast("没有更多数据了！");
                }
            }
        });
        prizeListAdapter = new PrizeListAdapter(mContext);
        refreshView.setAdapter(prizeListAdapter);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.ll_status:
                SelectDialog.showSingleSelect(mContext, selectValueList, new SelectDialog.GetSelectValue() {
                    @Override
                    public void getValues(SelectValue value, int position) {
                        // Choosing a status only changes prizeStatusEnum and the label. The filter
                        // sent to the server changes only when search is tapped.
                        prizeStatusEnum = PrizeStatusEnum.getEnumByKeyString(value.id);
                        if (prizeStatusEnum == PrizeStatusEnum.All) {
                            tvStatus.setText("领奖状态");
                        } else {
                            tvStatus.setText(prizeStatusEnum.getValue());
                        }
                    }
                });
                break;
            case R.id.tv_search:
                // cacheInfo is created on the first search. Until then it is null, and the list
                // request carries no name, area or status filters.
                if (cacheInfo == null) cacheInfo = new PrizeSearchCacheInfo();
                cacheInfo.setArea(etArea.getText().toString().trim());
                cacheInfo.setName(etName.getText().toString().trim());
                cacheInfo.setStatus(prizeStatusEnum.getKey());
                // A search always starts again from the first page and replaces the current list.
                reqQueryPrizeList(true);
                break;
            case R.id.tv_clear:
                // Only the input widgets and the chosen status are reset. The filters already
                // saved in cacheInfo stay as they are until the next search.
                resetSearchCache();
                break;
            case R.id.ll_scan:
                scanQrCode();
                break;
        }
    }

    /**
     * 重置搜索缓存
     */
    private void resetSearchCache() {
        etName.setText("");
        etArea.setText("");
        prizeStatusEnum = PrizeStatusEnum.All;
        tvStatus.setText("领奖状态");
    }

    /**
     * 扫描二维码
     */
    private void scanQrCode() {
        // The scanner screen is started with the extra cameraposition set to 1. Its result comes
        // back through the callback below, under REQUEST_CODE_QR_CODE.
        startActivityForResult(CaptureActivity.class, REQUEST_CODE_QR_CODE, "cameraposition", 1, new OnActivityForResultCallBack() {
            @Override
            public void onActivityResultOk(Intent response) {
                String qrContent = response.getStringExtra("content");
                if (StringUtils.isNotEmptyWithNull(qrContent)) {
                    try {
                        // The scanned text is expected to be JSON for PrizeQrCodeInfo. Text that
                        // fails to parse throws, and the catch sends it to the invalid-code
                        // message after the try.
                        PrizeQrCodeInfo prizeQrCodeInfo = new Gson().fromJson(qrContent, PrizeQrCodeInfo.class);
                        if (prizeQrCodeInfo == null || !StringUtils.isNotEmptyWithNull(prizeQrCodeInfo.getScoreActivityPrizeRecordId())) {
                            showGetPrizeConfirmDialog("无效二维码");
                            return;
                        }
                        // The code has expired when the current time in milliseconds is later than
                        // getOutTime. Expired codes are stopped here, before any request is sent.
                        if (DateUtils.getCurrTimeMillis() > prizeQrCodeInfo.getOutTime()) {
                            showGetPrizeConfirmDialog("活动已过期");
                            return;
                        }
                        reqQueryPrizeInfo(prizeQrCodeInfo);
                        // This return skips the invalid-code message that follows. That message is
                        // reached only for empty content or a parse exception.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showGetPrizeConfirmDialog("无效二维码");
            }
        });
    }

    private void hideKeyboard() {
        KeyBoardUtils.hideKeyboard(etName);
        KeyBoardUtils.hideKeyboard(etArea);
    }

    /**
     * The claim dialog cannot be closed with the back key or by tapping outside it, so it ends
     * only through its buttons. Only the confirm button sends the claim.
     */
    private void showGetPrizeDialog(final String scoreActivityPrizeRecordId) {
        AlertDialog alertDialog = CnDialogFactory.createCommonDialog(mContext, "提示", "领取", "取消", "您已中奖，是否领取！", new OnDialogClickListener() {
            @Override
            public void onConfirmClick(String editStr) {
                reqGetPrize(scoreActivityPrizeRecordId);
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void showGetPrizeConfirmDialog(String content) {
        // This is a plain message dialog with no action attached. Like the claim dialog, it is
        // made non-cancellable.
        AlertDialog alertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext, content, null);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void reqGetPrize(String scoreActivityPrizeRecordId) {
        Map<String, Object> paramsMap = new HashMap<>(16);
        paramsMap.put("tenantId", BaseConfig.TENANT_ID);
        paramsMap.put("scoreActivityPrizeRecordId", scoreActivityPrizeRecordId);
        HttpThirdUtil.post(RequestUrlConfig.GET_PRIZE_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), paramsMap, RequestParametersWayEnum.Common, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // After a successful claim, the list reloads from page 0, so the claimed prize
                // shows its new status.
                reqQueryPrizeList(true);
            }
        });
    }

    private void reqQueryPrizeInfo(final PrizeQrCodeInfo prizeQrCodeInfo) {
        Map<String, Object> paramsMap = new HashMap<>(16);
        paramsMap.put("tenantId", BaseConfig.TENANT_ID);
        paramsMap.put("scoreActivityPrizeRecordId", prizeQrCodeInfo.getScoreActivityPrizeRecordId());
        // recordDate is parsed from the QR code as yyyyMM text into a time, then formatted again
        // with formatTimeToYm before it is sent.
        paramsMap.put("recordDate", DateUtils.formatTimeToYm(DateUtils.date2longTime(prizeQrCodeInfo.getRecordDate(), "yyyyMM")));
        HttpThirdUtil.post(RequestUrlConfig.GET_PRIZE_INFO_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), paramsMap, RequestParametersWayEnum.Common, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response body is not read here. A successful call is enough to open the
                // claim dialog for the scanned record id.
                showGetPrizeDialog(prizeQrCodeInfo.getScoreActivityPrizeRecordId());
            }
        });
    }

    private void reqQueryPrizeList(final boolean isRefresh) {
        // The keyboard is hidden before every list request, whether it comes from a search, a
        // load-more or a reload after a claim.
        hideKeyboard();
        final int page;
        if (isRefresh) {
            // Pages count from 0. A load-more asks for pageNo + 1, for example page 3 when pageNo
            // is 2.
            page = 0;
        } else {
            page = pageNo + 1;
        }
        Map<String, Object> paramsMap = new HashMap<>(16);
        paramsMap.put("tenantId", BaseConfig.TENANT_ID);
        paramsMap.put("userId", SharePreferUtil.getUserId(mContext));
        paramsMap.put("page", page);
        // The page size here must match the 20 used for hasNextPage below.
        paramsMap.put("size", 20);
        if (cacheInfo != null) {
            paramsMap.put("name", cacheInfo.getName());
            paramsMap.put("area", cacheInfo.getArea());
            paramsMap.put("status", cacheInfo.getStatus());
        }
        HttpThirdUtil.post(RequestUrlConfig.GET_PRIZE_PAGE_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), paramsMap, RequestParametersWayEnum.Common, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // pageNo changes only after a successful response, so a failed load-more asks for
                // the same page again next time.
                pageNo = page;
                List<PrizeInfo> prizeInfoList = new Gson().fromJson(response.optString("data"), new TypeToken<List<PrizeInfo>>() {
                }.getType());
                if (isRefresh) {
                    // On a refresh the old rows are cleared before the new page is added. A
                    // load-more only appends.
                    prizeListAdapter.clearData();
                }
                prizeListAdapter.addAllData(prizeInfoList);
                refreshView.showNoDataView(prizeListAdapter.getNoneDataView());
                // A full page of 20 means there may be more, while 13 rows means none. If the
                // total is an exact multiple of 20, one extra request returns an empty page, and
                // that turns hasNextPage off.
                hasNextPage = prizeInfoList != null && prizeInfoList.size() == 20;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stopping the loading indicator in onFinished lets the next scroll to the bottom
                // trigger another load.
                refreshView.setPullLoadMoreCompleted();
            }
        });
    }
}
