/*
 * Lists the survey points that still need binding for one housing estate, and lets the user filter
 * them by name, view a point's photo or open a binding screen. The estate id comes from the
 * fragment arguments. getNeedPoint posts a request with isUsed 0 and that id, and doSuccess fills
 * soucerData from the response rows. showData is the filtered copy that the adapter draws from,
 * and the search box's watcher rebuilds it from soucerData whenever the text changes.
 * Pull-to-refresh and a successful bind both send a new request.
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
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.activity.BindingActivity;
import com.valdanix.binpoint.activity.RealBindActivity;
import com.valdanix.binpoint.adapter.NeedPointLRVAdapter;
import com.valdanix.binpoint.app.BaseFragment;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.model.NeedPointModel;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.binpoint.utils.LOG;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NeedPointFragment extends BaseFragment implements ShowPicFragment.onDimiss {

    private LOG mLOG = new LOG("NeedPointFragment");
    private EditText searchEd;
    private View empetyView;
    private LRecyclerView mLRecyclerView;
    private NeedPointLRVAdapter mAdapter;
    /**
     * The first is the request command that doSuccess and doFailure switch on; the second is the
     * request code that onActivityResult checks.
     */
    private final int CMD_needPoint = 1234, CODE_bindSucess = 1235;
    /**
     * The full server result; only doSuccess replaces its contents.
     */
    private ArrayList<NeedPointModel> soucerData = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place, never
     * reassigned, and notifyDataSetChanged then shows the new contents.
     */
    private ArrayList<NeedPointModel> showData = new ArrayList<>();
    private LRecyclerViewAdapter mLLLAdapter;
    private ShowPicFragment mShowPicFragment;
    private String zoneId = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_need_points, container, false);
        initView(view);
        initData();
        // Runs after initData because it registers a listener on mAdapter, which initData creates.
        initListener();
        return view;
    }

    private void initView(View view) {
        searchEd = (EditText) view.findViewById(R.id.f_rebind_need_point_search);
        empetyView = view.findViewById(R.id.f_rebind_need_empty_view);
        mLRecyclerView = (LRecyclerView) view.findViewById(R.id.f_rebind_need_point_lrv);
    }

    private void initData() {
        // Falls back to an empty string when no id argument is present; that value is still sent
        // in the request.
        zoneId = getArguments().getString("id", "");
        mAdapter = new NeedPointLRVAdapter(showData, getActivity());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mLRecyclerView.setLayoutManager(lm);
        mLLLAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLLLAdapter);
        mLRecyclerView.setPullRefreshEnabled(true);
        // The request sends no page parameter, so load-more stays off and only pull refresh
        // reloads the list.
        mLRecyclerView.setLoadMoreEnabled(false);
        getNeedPoint();
    }


    private void initListener() {
        mLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNeedPoint();
            }
        });

        mAdapter.setOnNeedPointClickListener(new NeedPointLRVAdapter.onNeedPointClick() {
            @Override
            public void onPicClick(int index) {
                // The index refers to showData, the filtered list, not to soucerData.
                NeedPointModel needPointModel = showData.get(index);
                String url = needPointModel.getImageviewUrl();
                mShowPicFragment = ShowPicFragment.getInstance(url, needPointModel.id);
                mShowPicFragment.show(getChildFragmentManager(), "show");
            }

            @Override
            public void onGoBindClick(int index) {
                NeedPointModel model = showData.get(index);
                // Types 1 and 10 open BindingActivity, type 2 opens RealBindActivity, and each
                // passes id, name and type extras; any other type does nothing.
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
                // Empty text restores the full list. Otherwise the match is a case-insensitive
                // substring test on the name, so "ab" matches "Cab Street".
                if (TextUtils.isEmpty(s)) {
                    showData.clear();
                    showData.addAll(soucerData);
                } else {
                    showData.clear();
                    for (NeedPointModel model : soucerData) {
                        if (model.name.toLowerCase().contains(s.toString().toLowerCase())) {
                            showData.add(model);
                        }
                    }
                }
                if (showData.size() == 0) {
                    empetyView.setVisibility(View.VISIBLE);
                } else {
                    empetyView.setVisibility(View.GONE);
                }
                // Ends any pull refresh in progress; this watcher is also how doSuccess finishes
                // its refresh.
                mLRecyclerView.refreshComplete(showData.size());
                mLLLAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void doSuccess(int cmd, String msg) {
        hideProgress();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (cmd) {
            case CMD_needPoint:
                // Cleared before parsing, so a missing or empty rows array leaves the list empty.
                soucerData.clear();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray needJsArray = dataObject == null ? null : dataObject.optJSONArray("rows");
                if (!Common.isJsonArrayEmpty(needJsArray)) {
                    ArrayList<NeedPointModel> backData = new Gson().fromJson(
                            needJsArray.toString(),
                            new TypeToken<ArrayList<NeedPointModel>>() {
                            }.getType());
                    if (!Common.isListEmpty(backData)) {
                        soucerData.addAll(backData);
                    } else {
                        showToast("无数据");
                    }
                }
                // Setting the text fires afterTextChanged, which copies soucerData into showData,
                // shows or hides the empty view and completes the refresh. It also drops any
                // filter the user had typed.
                searchEd.setText("");
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);
        switch (cmd) {
            case CMD_needPoint:
                // Keeps the previous showData and only stops the refresh indicator.
                mLRecyclerView.refreshComplete(showData.size());
                mLLLAdapter.notifyDataSetChanged();
                break;
        }
    }


    private void getNeedPoint() {
        initProgress("勘察点查询中...", getActivity());
        RequestParams requestParams = new RequestParams(Constants.getNeedOrUsing);
        requestParams.addBodyParameter("isUsed", "0");
        requestParams.addBodyParameter("housingEstateId", zoneId);
        // The token is read from shared preferences on each request.
        requestParams.addHeader("access_token", SharePreferUtil.getToken(getActivity()));
        requestData(getActivity(), CMD_needPoint, requestParams);
    }

    @Override
    public void onRepic(String id) {
        // Only logs the point id.
        mLOG.v("重新拍照" + id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results trigger the reload. forceToRefresh starts the list's pull
        // refresh, which reaches getNeedPoint through the refresh listener.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_bindSucess:
                    mLRecyclerView.forceToRefresh();
                    mLOG.d("onActivityResult");
                    break;
            }
        }
    }


}
