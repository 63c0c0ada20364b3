/*
 * Shows the points already in use for one zone, lets the user filter them by name and, per row,
 * open a picture, bind, unbind devices, scrap goods or change the point. getOperatePoint posts the
 * query tagged CMD_usingPoint, and doSuccess stores the rows in backNetData. Clearing the search
 * box then runs the TextWatcher, which copies the matching rows into sourceData, the list handed
 * to the adapter. Unbind and scrap post requests whose replies take the CMD_unbindDevice branch.
 * That branch, and successful bind or change screens, force a refresh that runs the same query
 * again.
 */
package com.valdanix.binpoint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.activity.BindingActivity;
import com.valdanix.binpoint.activity.ChangePointActivity;
import com.valdanix.binpoint.activity.RealBindActivity;
import com.valdanix.binpoint.adapter.OperatePointLRVAdapter;
import com.valdanix.binpoint.app.BaseFragment;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.cls.ShowScrapPopWindow;
import com.valdanix.binpoint.cls.ShowUnbindPopWindow;
import com.valdanix.binpoint.model.DeviceModel;
import com.valdanix.binpoint.model.GoodsModel;
import com.valdanix.binpoint.model.OperateModel;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.binpoint.utils.LOG;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 已使用勘察点Fragment
 */

public class OperatePointFragment extends BaseFragment {

    private View emptyView;
    private EditText searchEd;
    private LRecyclerView mLRecyclerView;
    private LRecyclerViewAdapter mLLLAdapter;
    private LOG mLOG = new LOG("OperatePointFragment");
    private OperatePointLRVAdapter mAdapter;
    /**
     * These tags go to requestData so doSuccess and doFailure can tell replies apart; goodsScarp
     * also sends CMD_unbindDevice, so a scrap reply gets the same toast and refresh as an unbind.
     */
    private final int CMD_usingPoint = 1234;//查询已使用点
    private final int CMD_unbindDevice = 1235;//设备解绑

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the list for either code
     * when the result is RESULT_OK.
     */
    private final int CODE_bindSucess = 1236;//绑定成功
    private final int CODE_changeSucess = 1237;//调换成功

    private ShowUnbindPopWindow mShowUnbindPopWindow;
    /**
     * Rows currently shown; it is only cleared and refilled in place, never reassigned, and
     * adapter indices refer to positions in this filtered list.
     */
    private ArrayList<OperateModel> sourceData = new ArrayList<>();
    /**
     * Full row set from the last successful query; the search filter always reads from here, so
     * filtering never loses rows.
     */
    private ArrayList<OperateModel> backNetData = new ArrayList<>();
    private ShowScrapPopWindow mShowScrapPopWindow;
    private ShowPicFragment mShowPicFragment;
    /**
     * Zone id from the arguments, sent as housingEstateId in the query and passed on to the change
     * screen.
     */
    private String zoneId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_operate_point, container, false);
        // Order matters: initData needs the views found here, and initListener needs the adapter
        // that initData creates.
        initView(root);
        initData();
        initListener();
        return root;
    }

    private void initView(View root) {
        mLRecyclerView = (LRecyclerView) root.findViewById(R.id.f_rebind_operate_lrv);
        searchEd = (EditText) root.findViewById(R.id.f_rebind_operate_search);
        emptyView = root.findViewById(R.id.f_rebind_need_empty_view);
    }

    private void initData() {
        // Requires arguments to have been set on the fragment; a missing "id" key leaves zoneId
        // empty rather than null.
        zoneId = getArguments().getString("id", "");
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mLRecyclerView.setLayoutManager(lm);
        mAdapter = new OperatePointLRVAdapter(getActivity(), sourceData);
        mLLLAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLLLAdapter);
        // Only pull-to-refresh is enabled, since the query returns all rows at once and has no
        // paging.
        mLRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerView.setPullRefreshEnabled(true);

        // First load runs as soon as the view is built, before any pull-to-refresh.
        getOperatePoint();
    }

    private void initListener() {
        mLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull, or a forceToRefresh call elsewhere in this class, reloads the whole list
                // with the same zone.
                getOperatePoint();
            }
        });

        mAdapter.setOnOperateClickListener(new OperatePointLRVAdapter.onOperateClick() {
            @Override
            public void onPicClick(int index) {
                // The index is a position in the filtered sourceData, so with a query typed it is
                // not a position in backNetData.
                OperateModel operateModel = sourceData.get(index);
                mShowPicFragment = ShowPicFragment.getInstance(operateModel.getImageviewUrl(),operateModel.id);
                mShowPicFragment.show(getChildFragmentManager(), "show");
            }

            @Override
            public void onBindClick(int index) {
                OperateModel model = sourceData.get(index);
                // positionType 1 or 10 opens BindingActivity and 2 opens RealBindActivity; any
                // other value does nothing.
                switch (model.positionType) {
                    case 1:
                    case 10:
                        Intent goBinding = new Intent(getActivity(), BindingActivity.class);
                        goBinding.putExtra("id", model.id);
                        goBinding.putExtra("name", model.name);
                        goBinding.putExtra("type", model.positionType);
                        startActivityForResult(goBinding, CODE_bindSucess);
                        break;
                    case 2:
                        Intent goBinding2 = new Intent(getActivity(), RealBindActivity.class);
                        goBinding2.putExtra("id", model.id);
                        goBinding2.putExtra("name", model.name);
                        goBinding2.putExtra("type", model.positionType);
                        startActivityForResult(goBinding2, CODE_bindSucess);
                        break;
                }
            }

            @Override
            public void onUnbindClick(int index) {
                ArrayList<DeviceModel> clickData = sourceData.get(index).devices;
                // A row with no devices gets a toast instead of an empty popup.
                if (Common.isListEmpty(clickData)) {
                    showToast("无可用解绑");
                } else {
                    mShowUnbindPopWindow = new ShowUnbindPopWindow(getActivity(), clickData);
                    new XPopup.Builder(getActivity()).asCustom(mShowUnbindPopWindow).show();
                    if (mShowUnbindPopWindow != null) {
                        mShowUnbindPopWindow.setDoUnbindListener(new ShowUnbindPopWindow.doUnbind() {
                            @Override
                            public void onUnbind(String str) {
                                // Only a non-empty selection string is sent, so closing the popup
                                // without choosing posts nothing.
                                if (!TextUtils.isEmpty(str)) {
                                    deviceUnbind(str);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrapClick(int index) {
                ArrayList<GoodsModel> clickGoodsData = sourceData.get(index).goods;
                // Same guard as unbind: no goods means a toast instead of the popup.
                if (Common.isListEmpty(clickGoodsData)) {
                    showToast("无可用报废");
                } else {
                    mShowScrapPopWindow = new ShowScrapPopWindow(getActivity(), clickGoodsData, getActivity());
                    new XPopup.Builder(getActivity()).asCustom(mShowScrapPopWindow).show();
                    if (mShowScrapPopWindow != null) {
                        mShowScrapPopWindow.setOnDimissScarpListener(new ShowScrapPopWindow.onDimissScarp() {
                            @Override
                            public void ongoodsScarp(String ids, String content) {
                                if (!TextUtils.isEmpty(ids)) {
                                    // The reason text is sent as given, even if empty; only the id
                                    // string must be non-empty.
                                    goodsScarp(ids, content);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onChangeClick(int index) {
                OperateModel operateModel = sourceData.get(index);
                // pointCanChange decides whether the change screen opens; the whole OperateModel
                // goes along as the "data" extra.
                if (operateModel.pointCanChange()) {
                    Intent goChange = new Intent(getActivity(), ChangePointActivity.class);
                    goChange.putExtra("data", operateModel);
                    goChange.putExtra("zoneId", zoneId);
                    startActivityForResult(goChange, CODE_changeSucess);
                } else {
                    showToast("无可用调换");
                }
            }
        });


        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The shown list is rebuilt from backNetData on every edit, so deleting characters
                // brings rows back.
                sourceData.clear();
                if (TextUtils.isEmpty(s)) {
                    sourceData.addAll(backNetData);
                } else {
                    for (OperateModel o : backNetData) {
                        // Case-insensitive substring match on the name, e.g. query "gate" matches
                        // "North Gate 2" because both sides are lowercased.
                        if (o.name.toLowerCase().contains(s.toString().toLowerCase())) {
                            sourceData.add(o);
                        }
                    }
                }
                // The empty view shows whenever nothing matches, whether the query filters out all
                // rows or the server returned none.
                if (sourceData.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Ends any running pull-refresh with the new count; every successful query reaches
                // this line through setText("") below.
                mLRecyclerView.refreshComplete(sourceData.size());
                mLLLAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void doSuccess(int cmd, String msg) {
        // The progress dialog opened by initProgress is closed for every reply before the command
        // is handled.
        hideProgress();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (cmd) {
            case CMD_usingPoint:
                // Clearing first means a reply with no rows leaves backNetData empty, so the list
                // shows empty instead of stale rows.
                backNetData.clear();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray jsArrayOperate = dataObject == null ? null : dataObject.optJSONArray("rows");
                // A missing "data" object or "rows" array gives null here, which this empty check
                // skips, leaving backNetData empty.
                if (!Common.isJsonArrayEmpty(jsArrayOperate)) {
                    ArrayList<OperateModel> backData = new Gson().fromJson(jsArrayOperate.toString(), new TypeToken<ArrayList<OperateModel>>() {
                    }.getType());
                    if (!Common.isListEmpty(backData)) {
                        backNetData.addAll(backData);
                    } else {
                        showToast("无数据");
                    }
                }
                // setText runs afterTextChanged, which copies backNetData into sourceData and
                // refreshes the view; it also drops any query the user had typed.
                searchEd.setText("");
                break;
            case CMD_unbindDevice:
                showToast("操作成功");
                // Success of an unbind or a scrap triggers a full reload, so the devices and goods
                // on each row match the server again.
                mLRecyclerView.forceToRefresh();
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);
        switch (cmd) {
            case CMD_usingPoint:
                // On a failed query the spinner is stopped with the old count, so the rows already
                // shown stay on screen.
                mLRecyclerView.refreshComplete(sourceData.size());
                mLLLAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 调用设备解绑
     *
     * @param unbindStr 解绑数组的string
     */
    private void deviceUnbind(String unbindStr) {
        initProgress("设备解绑中...", getActivity());
        RequestParams requestParams = new RequestParams(Constants.deviceUnbind);
        // unbindStr is the string built by ShowUnbindPopWindow and is sent as-is in the deviceIds
        // field.
        requestParams.addBodyParameter("deviceIds", unbindStr);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(getActivity()));
        requestData(getActivity(), CMD_unbindDevice, requestParams);
    }

    /**
     * 调用报废
     *
     * @param idsStr     报废的商品id,string
     * @param contentStr 报废原因
     */
    private void goodsScarp(String idsStr, String contentStr) {
        initProgress("报废处理中...", getActivity());
        RequestParams requestParams = new RequestParams(Constants.goodsScarp);
        requestParams.addBodyParameter("goodsIs", idsStr);
        requestParams.addBodyParameter("reason", contentStr);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(getActivity()));
        // Tagged CMD_unbindDevice, so its reply shows "操作成功" and reloads the list through the
        // unbind branch of doSuccess.
        requestData(getActivity(), CMD_unbindDevice, requestParams);

    }

    /**
     * 调用勘察点查询
     */
    private void getOperatePoint() {
        initProgress("勘察点查询中...", getActivity());
        //这里传1代表查询使用
        RequestParams requestParams = new RequestParams(Constants.getNeedOrUsing);
        // housingEstateId limits the query to the zone from the arguments; an empty zoneId is
        // still sent.
        requestParams.addBodyParameter("isUsed", "1");
        requestParams.addBodyParameter("housingEstateId", zoneId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(getActivity()));
        requestData(getActivity(), CMD_usingPoint, requestParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results do nothing, so the list only reloads after the bind or
        // change screen reports success.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_bindSucess:
                    mLRecyclerView.forceToRefresh();
                    break;
                case CODE_changeSucess:
                    mLRecyclerView.forceToRefresh();
                    break;
            }
        }
    }
}
