/*
 * Screen that lists Deliver records near the user's current location, paged and filterable by
 * search text and by a picked area. On creation it sets up the pull-to-refresh list, downloads the
 * division tree into the local Node table and starts location. Each location fix reloads page one.
 * getData sends the location, page, search text and whichever area id is set, then replaces or
 * appends rows depending on mPageNo. Picking an area in the tree dialog sets one of
 * housingEstateId or communityId, clears the other, and reloads from page one.
 */
package com.valdanix.app.main.dailywork.machine.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.tree.OnTreeNodeListener;
import com.valdanix.app.main.dailywork.machine.work.adapter.DeliverAdapter;
import com.valdanix.app.main.dailywork.machine.work.adapter.XzqhSelectDialog;
import com.valdanix.app.main.dailywork.machine.work.bean.Deliver;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.eventbus.RootNodeEvent;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.KeyBoardUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.tts.TTsService;
import com.valdanix.vb.R;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;
import com.valdanix.widget.tree.node.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class MainActivity extends CnBaseActivity {
    @BindView(R.id.et_filter)
    EditText mEtFilter;
    @BindView(com.valdanix.app.ng.R.id.tv_xzqh)
    TextView mTvXzqh;
    @BindView(com.valdanix.app.ng.R.id.list)
    PullLoadMoreRecyclerView mList;

    private DeliverAdapter mAdapter;
    /**
     * housingEstateId and communityId are never both set by the shown code: setting one clears the
     * other, and an empty value is left out of the request.
     */
    private String housingEstateId;
    private String communityId;
    /**
     * Next page to request. It resets to 1 on refresh and grows only when a page returns rows.
     */
    private int mPageNo = 1;
    /**
     * Stays null until the first location fix; until then getData starts location again instead of
     * loading.
     */
    private LatLng mLatLng;
    private BaiduLocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initList();
        loadXzqh();
        initBaidu();
    }

    private void loadXzqh() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharePreferUtil.getToken(mContext));
        // The tree is rebuilt in full on each launch: the Node table is dropped, then the freshly
        // parsed nodes are saved. A DbException is only printed, and a failed request leaves the
        // table unchanged.
        HttpSecondUtil.post(AppConstants.GET_DIVISION_TREE, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");

                List<Node> nodelist = new ArrayList<Node>();
                // The top node gets parent "-100", so it has no parent among the parsed nodes.
                parseData(data, "-100", nodelist);

                try {
                    CnBaseApplication.mDbManager.dropTable(Node.class);
                    if (nodelist.size() > 0)
                        CnBaseApplication.mDbManager.saveOrUpdate(nodelist);
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int code, String msg, String exception) {

            }
        });
    }

    /**
     * Depth-first flattening of the JSON tree into nodelist, parent before children. Children get
     * this node's id as their parent, not their own JSON pid field.
     */
    private void parseData(JSONObject data, String parentId, List<Node> nodelist) {
        if (data != null) {
            String id = data.optString("id");
            String pid = data.optString("pid");
            // A missing id becomes "-1" when pid is also empty, otherwise a random UUID. For
            // example, a root with empty id and pid gets "-1", and its child with empty id and pid
            // "5" gets a UUID with parent "-1".
            if (StringUtils.isEmptyWithNull(pid)) {
                if (StringUtils.isEmptyWithNull(id)) {
                    id = "-1";
                }
            } else {
                if (StringUtils.isEmptyWithNull(id)) {
                    id = UUIDGenerator.getUUID();
                }
            }

            String name = data.optString("name");
            String nodeType = data.optString("nodeType");
            // A node is a leaf only when its nodeType string equals "6".
            boolean isLeaf = TextUtils.equals(nodeType, "6");

            Node node = new Node(id, parentId, name, isLeaf);
            node.nodeType = nodeType;
            nodelist.add(node);

            JSONArray children = data.optJSONArray("children");
            if (children != null && children.length() > 0) {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject item = children.optJSONObject(i);
                    parseData(item, id, nodelist);
                }
            }
        }
    }

    private void initList() {
        mAdapter = new DeliverAdapter(mContext, null);
        mList.setLinearLayout();
        mList.getRecyclerView().addItemDecoration(new DividerItemDecoration(mContext, com.valdanix.app.ng.R.drawable.divider_deliver_recyclerview, 1));
        // Pulling down reloads page one; scrolling to the end asks for mPageNo.
        mList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }

            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        mList.setAdapter(mAdapter);
    }

    private void getData(boolean isRefresh) {
        KeyBoardUtils.hideKeyboard(mEtFilter);

        // With no fix yet, the request is replaced by a toast and a location start; the fix's
        // onSuccess then calls getData(true).
        if (mLatLng == null) {
            showToast("正在定位");
            startLoc();
        } else {
            Map<String, Object> params = new HashMap<>();
            if (isRefresh)
                mPageNo = 1;

            if (StringUtils.isNotEmptyWithNull(housingEstateId))
                params.put("housingEstateId", housingEstateId);
            if (StringUtils.isNotEmptyWithNull(communityId))
                params.put("communityId", communityId);

            params.put("latitudeDone", mLatLng.latitude);
            params.put("longitudeDone", mLatLng.longitude);
            params.put("page", mPageNo);
            params.put("searchInfo", mEtFilter.getText().toString().trim());
            params.put("token", SharePreferUtil.getToken(mContext));

            HttpSecondUtil.post(AppConstants.SEARCH_DEVICE, params, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    List<Deliver> list = JsonUtils.fromJson(data.optString("rows"), new TypeToken<List<Deliver>>() {
                    });

                    // Page 1 with rows replaces the list; later pages append. Rows always advance
                    // mPageNo. An empty page 1 clears the list, while an empty later page only
                    // shows a toast. For example, page 1 returns rows and mPageNo becomes 2; if
                    // page 2 is then empty, mPageNo stays 2.
                    if (list != null && list.size() > 0) {
                        if (mPageNo == 1) {
                            mAdapter.replaceData(list);
                        } else {
                            mAdapter.addAllData(list);
                        }

                        mPageNo++;
                    } else {
                        if (mPageNo == 1) {
                            mAdapter.clearData();
                        } else {
                            showToast("暂无更多数据");
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after the request ends, to stop the pull/load indicator and show or
                    // hide the no-data view.
                    checkEmpty();
                    super.onFinished();
                }
            });
        }

    }

    private void checkEmpty() {
        // Also called when location fails, so the spinner stops even though no request was sent.
        if (mList != null) {
            mList.setPullLoadMoreCompleted();
            if (mAdapter.getItemCount() > 0) {
                mList.showNoDataView(View.GONE);
            } else {
                mList.showNoDataView(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        // The screen has no action bar.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public int getContentViewById() {
        return com.valdanix.app.ng.R.layout.activity_main_work;
    }

    @OnClick({com.valdanix.app.ng.R.id.tv_xzqh, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.valdanix.app.ng.R.id.tv_xzqh:
                showXzqh();
                break;
            case R.id.iv_search:
                // The search icon starts location rather than loading directly; the fix's
                // onSuccess then reloads page one with the current search text.
                startLoc();
                break;
        }
    }

    private void showXzqh() {
        XzqhSelectDialog.show(getSupportFragmentManager(), new OnTreeNodeListener() {
            @Override
            public void onSingleNodeSelect(Node node, String id, String name) {
                String pid = node.getpId();
                // The fixed label filters by community: the picked node's parent id is used, and
                // the parent's name is read from the local Node table that loadXzqh filled. A
                // DbException leaves the label unchanged but still reloads.
                if (TextUtils.equals(name, "全部")) {
                    housingEstateId = "";
                    communityId = pid;
                    try {
                        Node findNode = CnBaseApplication.mDbManager.findById(Node.class, pid);
                        mTvXzqh.setText(findNode.getName());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other node filters by its own id as the housing estate.
                    housingEstateId = id;
                    communityId = "";
                    mTvXzqh.setText(name);
                }
                getData(true);
            }

            @Override
            public void onNodesSelect(Set<Node> nodes, String ids, String names) {

            }
        });
    }

    private void initBaidu() {
        // Each successful fix overwrites mLatLng and reloads page one.
        mLocationManager = new BaiduLocationManager(mContext, 0);
        mLocationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(double lat, double lng, String address, BDLocation bdLocation) {
                //获取定位信息
                mLatLng = new LatLng(lat, lng);

                getData(true);
            }

            @Override
            public void onFailed(int code, String error) {
                // A failed fix never sets mLatLng.
                checkEmpty();
            }
        });
        startLoc();
    }

    private void startLoc() {
        if (mLocationManager != null) {
            mLocationManager.start();
        }
    }

    private void releaseLocation() {
        if (mLocationManager != null) {
            mLocationManager.onDestroy();
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    /**
     * Clears both area filters and resets the label, without reloading the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RootNodeEvent event) {
        housingEstateId = "";
        communityId = "";
        mTvXzqh.setText("全部");
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and the TTS service before the base teardown.
        releaseLocation();
        TTsService.stopTTsService(this);
        super.onDestroy();
    }
}
