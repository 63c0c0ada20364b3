/*
 * Lets the user pick one staff member from a department's staff tree, either by tapping a staff
 * leaf in a tree view or by typing part of a name and tapping a match in a flat list. Either way,
 * the chosen PeopleAttributes goes back to the caller as the "IntentModel" extra with RESULT_OK,
 * and the screen closes. onCreate reads the department id, wires the views, filter and adapters,
 * and then requests the tree from the server. The response is walked recursively by parseArray,
 * which fills the tree's node list and also the shared mPeopleList that the text filter searches.
 */
package com.valdanix.commondata.staff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.commondata.R;
import com.valdanix.commondata.contact.adapter.PeopleListAdapter;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.dialog.listener.CnEditInputListener;
import com.valdanix.widget.recycleview.divider.DividerGridItemDecoration;
import com.valdanix.widget.tree.entity.PeopleAttributes;
import com.valdanix.widget.tree.node.Node;
import com.valdanix.widget.tree.node.OnTreeNodeClickListener;
import com.valdanix.widget.tree.node.SimpleTreeRecyclerAdapter;
import com.valdanix.widget.tree.node.TreeRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：人员筛选页面
 */
public class StaffSelectByDepartmentActivity extends CnBaseActivity {
    /*树*/
    private RecyclerView mRecyclerView;
    /**
     * Tree adapter; it starts empty and receives its nodes once, when the server response has been
     * parsed.
     */
    private TreeRecyclerAdapter mAdapter;

    private ListView lv_people_list;
    private PeopleListAdapter mPeopleListAdapter;
    /**
     * Every staff leaf collected by parseArray; the filter searches only this list, so searches
     * find nothing until the server has answered.
     */
    private List<PeopleAttributes> mPeopleList = new ArrayList<>();
    private EditText filter;//搜索

    /**
     * Taken from the "deptId" extra and sent to the server as the companyId parameter.
     */
    private String mDeptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the filter and both adapters use views found in initViews, and the load
        // callback writes into mAdapter, so initRecyclerView must run before loadPeopleList.
        initIntent();
        initViews();
        initFilter();
        initPeopleList();
        initRecyclerView();
        loadPeopleList();
    }

    /**
     * Keeps the screen only when an intent exists and carries a non-empty "deptId"; otherwise the
     * screen is closed.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeptId = intent.getStringExtra("deptId");
            if (!StringUtils.isEmpty(mDeptId)) {
                return;
            }
        }
        // Reached both when there is no intent and when deptId is null or empty.
        finish();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        lv_people_list = (ListView) findViewById(R.id.lv_list);
        filter = (EditText) findViewById(R.id.filter);
    }

    private void initFilter() {
        filter.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchStr = s.toString();
                // An empty query shows the tree and hides the list; any text does the reverse. For
                // example, typing "Li" hides the tree and lists each collected staff member whose
                // staffName contains "Li".
                mRecyclerView.setVisibility(StringUtils.isEmpty(searchStr) ? View.VISIBLE : View.GONE);
                lv_people_list.setVisibility(StringUtils.isEmpty(searchStr) ? View.GONE : View.VISIBLE);
                // Only a non-empty query refills the list adapter; clearing the text just hides
                // the list again.
                if (!StringUtils.isEmpty(searchStr)) {
                    List<PeopleAttributes> mFilterList = new ArrayList<>();
                    for (PeopleAttributes carAttributes : mPeopleList) {
                        // The match is a case-sensitive substring test, and entries with an empty
                        // staffName never match.
                        if (!StringUtils.isEmpty(carAttributes.staffName)
                                && carAttributes.staffName.contains(searchStr)) {
                            mFilterList.add(carAttributes);
                        }
                    }
                    mPeopleListAdapter.addAllData(mFilterList);
                }
            }
        });
    }


    private void initPeopleList() {
        mPeopleListAdapter = new PeopleListAdapter(mContext);
        lv_people_list.setAdapter(mPeopleListAdapter);
        // Tapping a filtered row returns that row's item, cast to Serializable for the extra, and
        // ends the screen.
        lv_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("IntentModel", (Serializable) mPeopleListAdapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.divider_base_tree_list));
        // Created with an empty node list; rows appear only after addDataAll runs in the load
        // callback.
        mAdapter = new SimpleTreeRecyclerAdapter(mRecyclerView, mContext, new ArrayList<Node>(), 5);
        mAdapter.setHasCheckBox(false);
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaves finish the screen, and parseArray marks a node as a leaf only for
                // staff items, so tapping a department row ends nothing here.
                if (node.isLeaf()) {
                    Intent intent = new Intent();
                    intent.putExtra("IntentModel", (PeopleAttributes) node.getBean());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 加载人员列表
     */
    private void loadPeopleList() {
        // companyId carries the department id from the intent, and tenantId is read from shared
        // preferences.
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", mDeptId);
        params.put("tenantId", SharePreferUtil.getTenantId(mContext));

        HttpUtil.get(BaseConfig.LOAD_USER_TREE_WITH_COMPANY, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The "items" array inside the "data" string is the top level of the tree; when
                // "data" is empty, both the tree and the search list stay empty.
                String dataStr = jsonObject.optString("data");
                if (!StringUtils.isEmpty(dataStr)) {
                    try {
                        JSONArray array = new JSONObject(dataStr).optJSONArray("items");
                        List<Node> list = new ArrayList<>();
                        // A single pass fills both the search list (mPeopleList) and the tree
                        // nodes (list).
                        parseArray(mPeopleList, array, list);
                        if (list.size() > 0) {
                            // Sorted by Node's own ordering before the nodes are handed to the
                            // adapter.
                            Collections.sort(list);
                        }
                        mAdapter.addDataAll(list,3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // On failure the screen stays open with an empty tree and only a toast is shown.
                showToast("同步人员失败");
            }
        });
    }

    /**
     * 解析树结构
     *
     * @param list       收集人员数据
     * @param array      节点数组
     * @param resultList 收集树节点
     */
    private void parseArray(List<PeopleAttributes> list, JSONArray array, List<Node> resultList) {
        // Depth-first walk: each kept item is added before its children, so parents precede their
        // descendants in resultList. A null or empty array ends the recursion.
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // The leaf flag needs both "leaf" true and nodeType "staff".
                    Node node = new Node(item.optString("id"), item.optString("pid"), item.optString("name"),
                            item.optBoolean("leaf") && "staff".equals(item.optString("nodeType")));
                    // Items with "leaf" true but another nodeType are dropped, children included,
                    // because recursion happens only inside this branch. For example, {leaf:false,
                    // nodeType:"dept"} is kept and walked, while {leaf:true, nodeType:"dept"} is
                    // skipped.
                    if (!item.optBoolean("leaf") || "staff".equals(item.optString("nodeType"))) {//非叶子节点和人员节点保留
                        resultList.add(node);
                        PeopleAttributes peopleAttributes = JsonUtils.fromJson(item.optString("attributes"), PeopleAttributes.class);
                        // Falls back to name when staffName is missing, so the text filter has
                        // something to match.
                        if (peopleAttributes != null && StringUtils.isEmptyWithNull(peopleAttributes.staffName)) {
                            peopleAttributes.staffName = peopleAttributes.name;
                        }
                        // Department nodes also get a bean, which may be null if their attributes
                        // do not parse.
                        node.setBean(peopleAttributes);
                        if (node.isLeaf()) {
                            node.setShowIcon(R.mipmap.ic_base_tree_person_online);
                            Object object = node.getBean();
                            if (object != null && object instanceof PeopleAttributes) {
                                // Staff rows display the attributes' name rather than the item's
                                // own "name" field.
                                node.setName(((PeopleAttributes) object).name);
                                if (peopleAttributes != null) {
                                    // Only staff leaves whose attributes parsed are added to the
                                    // search list.
                                    list.add(peopleAttributes);
                                }
                            }
                        }
                        parseArray(list, item.optJSONArray("children"), resultList);
                    }
                }
            }
        }
    }

    @Override
    public int getContentViewById() {
        // Layout holding the tree RecyclerView, the filter EditText and the result ListView.
        return R.layout.activity_staff_select_by_department;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        mActionBar.setTitle("人员筛选");
        super.initActionBar(actionBar);
    }
}
