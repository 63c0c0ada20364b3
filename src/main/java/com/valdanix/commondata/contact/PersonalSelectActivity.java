/*
 * Lets the user pick staff from an organisation tree loaded from the server, and hands the choice
 * back to the calling screen as an activity result. The intent extras are read first and set the
 * mode: single-select returns one person as soon as a leaf or search hit is tapped, while checkbox
 * mode returns comma-joined ids, staff ids and names when the right action-bar button is pressed.
 * The downloaded tree is flattened into tree nodes for the recycler view and also into
 * mPeopleList, which the search box filters by name into the separate list view. Typing text swaps
 * the tree for the search list, and clearing it swaps back.
 */
package com.valdanix.commondata.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择界面（强依赖于调用者返回结果）
 */
public class PersonalSelectActivity extends CnBaseActivity {
    public static final String EXTRA_ISIDS = "extra_is_ids";//是否返回id
    public static final String EXTRA_CARID = "extra_carId";//返回的人员节点id
    public static final String EXTRA_STAFF_IDS = "extra_is_staff_ids";//返回的员工id
    public static final String EXTRA_CARCODE = "extra_carCode";//返回的人员名称
    public static final String ControlPermission = "ControlPermission";//是否考虑权限

    RecyclerView mRecyclerView;
    ListView lv_people_list;
    EditText et_input_car_name;
    private TreeRecyclerAdapter mAdapter;
    private PeopleListAdapter mPeopleListAdapter;

    /**
     * Doubles as the switch for the tree checkboxes and the submit button; when false, tapping a
     * person returns at once.
     */
    private boolean hasChecked = false;//是否需要面板来选择
    private boolean isNameUseComma = false;//是否用逗号分隔，默认用/
    private boolean isControlPermission = true;//默认检查权限
    /**
     * Leaf node ids to hide from the tree, parsed from the comma-separated "filter" extra.
     */
    private List<String> mFilterIds = new ArrayList<>();//需要过滤的id
    /**
     * Attributes of every staff leaf kept by parseArray, used as the source for name search.
     */
    private List<PeopleAttributes> mPeopleList = new ArrayList<>();

    @Override
    public int getContentViewById() {
        return R.layout.activity_person_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActionBar and initRecyclerView both read hasChecked, so the extras are parsed before
        // the base setup and the view setup run.
        initIntent();
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("人员筛选");
        ViewUtil.inject(this);
        initData();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setRightText("提交");
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View view) {
                super.clickRight(view);
                doSubmitClick();
            }
        });
        actionBar.setRightBtnVisibility(hasChecked);
    }

    protected void initData() {
        mRecyclerView = findViewById(R.id.recyclerView);
        lv_people_list = findViewById(R.id.lv_car_list);
        et_input_car_name = findViewById(R.id.et_input_car_name);
        initRecyclerView();
        initPeopleView();
        loadPeopleList();
        et_input_car_name.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchStr = s.toString();
                // An empty query shows the tree and hides the search list, and any text does the
                // reverse.
                mRecyclerView.setVisibility(TextUtils.isEmpty(searchStr)?View.VISIBLE:View.GONE);
                lv_people_list.setVisibility(TextUtils.isEmpty(searchStr)?View.GONE:View.VISIBLE);
                if(!TextUtils.isEmpty(searchStr)){
                    List<PeopleAttributes> mFilterList = new ArrayList<>();
                    for (PeopleAttributes carAttributes : mPeopleList){
                        // The match is a plain substring test on staffName, so it is
                        // case-sensitive; people with no name never match.
                        if(!TextUtils.isEmpty(carAttributes.staffName)&&carAttributes.staffName.contains(searchStr)){
                            mFilterList.add(carAttributes);
                        }
                    }
                    mPeopleListAdapter.addAllData(mFilterList);
                }
            }
        });
        lv_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Single-select result from the search list: the tapped PeopleAttributes goes back
                // under the "IntentModel" key.
                intent.putExtra("IntentModel",(Serializable) mPeopleListAdapter.getItem(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initPeopleView(){
        mPeopleListAdapter = new PeopleListAdapter(mContext);
        lv_people_list.setAdapter(mPeopleListAdapter);
    }

    //初始化intent
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            hasChecked = intent.getBooleanExtra(EXTRA_ISIDS, false);
            // When true, the returned names are joined with "," instead of "/".
            isNameUseComma = intent.getBooleanExtra("isNameUseComma", false);
            isControlPermission = intent.getBooleanExtra(ControlPermission, true);
            String mFilter = intent.getStringExtra("filter");
            if (!TextUtils.isEmpty(mFilter)) {
                // For example "u1,u2" adds "u1" and "u2", which parseArray then leaves out of the
                // tree.
                String[] filterList = mFilter.split(",");
                for (String str : filterList) {
                    mFilterIds.add(str);
                }
            }
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.divider_list));
        mAdapter = new SimpleTreeRecyclerAdapter(mRecyclerView, this, new ArrayList<Node>(), 1,
                R.mipmap.tree_ex, R.mipmap.tree_ec);
        mAdapter.setHasCheckBox(hasChecked);
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Checkbox mode ignores taps here, and in single-select mode only person leaves
                // end the screen; tapping a department does nothing in this listener.
                if (!hasChecked) {
                    if (node.isLeaf()) {
                        Intent intent = new Intent();
                        intent.putExtra("IntentModel", (PeopleAttributes) node.getBean());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadPeopleList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        if (isControlPermission){
            // The flag is sent only when permission checking is on; otherwise the request carries
            // only userId.
            params.put("isControlPermission", "1");
        }
        HttpUtil.get(BaseConfig.LOAD_USER_TREE_WITH_PERMISSION, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The "data" field is itself a JSON string that wraps an "items" array; if it
                // cannot be parsed, the stack trace is printed and the tree stays empty.
                String dataStr = jsonObject.optString("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        JSONObject data = new JSONObject(dataStr);
                        JSONArray arrays = data.optJSONArray("items");
                        List<Node> list = new ArrayList<>();
                        // Fills mPeopleList for search and the node list for the tree in a single
                        // pass.
                        parseArray(mPeopleList,arrays, list);
                        mAdapter.addDataAll(list, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showToast("同步人员失败");
            }
        });
    }
    /**
     * 解析json数组
     *
     * @param array
     */
    private void parseArray(List<PeopleAttributes> peopleList,JSONArray array, List<Node> list) {
        // Walks the tree depth-first and adds each parent before its children, so the node list
        // comes out in pre-order.
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // A node counts as a leaf only when the server marks it as a leaf and its
                    // nodeType is "user".
                    Node node = new Node(item.optString("id"), item.optString("pid"),
                            item.optString("name"), item.optBoolean("leaf") && "user".equals(item.optString("nodeType")));
                    //跳过不是员工的叶子节点
                    if (item.optBoolean("leaf") && !"user".equals(item.optString("nodeType"))) {
                        // Leaves that are not people are dropped before their children are
                        // visited.
                        continue;
                    }
                    //过滤已经选中的节点
                    if (node.isLeaf() && mFilterIds.contains(node.getId())) {
                        // Only leaves are filtered, so a department whose id is in the filter
                        // still appears.
                        continue;
                    }
                    list.add(node);
                    PeopleAttributes peopleAttributes = JsonUtils.fromJson(item.optString("attributes"), PeopleAttributes.class);
                    node.setBean(peopleAttributes);
                    if(node.isLeaf()){
                        Object object = node.getBean();
                        if (object != null && object instanceof PeopleAttributes) {
                            // Person leaves show staffName in place of the server's "name", and
                            // only leaves with parsed attributes are made searchable.
                            node.setName(((PeopleAttributes) object).staffName);
                            if(peopleAttributes!=null) peopleList.add(peopleAttributes);
                        }
                    }
                    node.setIcon(node.isLeaf() ? R.mipmap.ic_company_type : R.mipmap.cn_ic_company);
                    parseArray(peopleList,item.optJSONArray("children"), list);
                }
            }
        }
    }

    private void doSubmitClick() {
        String ids = getSelectedIds();
        String staffIds = getSelectedStaffIds();
        String carCodes = getSelectedCodes();
        // Submits only when at least one node is checked; otherwise a toast asks the user to
        // choose someone.
        if (!TextUtils.isEmpty(ids)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CARID, ids);
            // The three extras come from three separate walks over the checked nodes.
            intent.putExtra(EXTRA_STAFF_IDS, staffIds);
            intent.putExtra(EXTRA_CARCODE, carCodes);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast("请选择人员");
        }
    }

    private String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        Set<Node> list = mAdapter.getCheckedNodes();
        for (Node item : list) {
            if (item != null) {
                sb.append(item.getId()).append(",");
            }
        }
        // Trims the trailing separator: checked ids "a" and "b" build "a,b," and become "a,b";
        // with nothing checked the result is "".
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String getSelectedStaffIds() {
        StringBuilder sb = new StringBuilder();
        Set<Node> list = mAdapter.getCheckedNodes();
        for (Node item : list) {
            if (item != null) {
                // Assumes every checked node carries a PeopleAttributes bean.
                sb.append(((PeopleAttributes) item.getBean()).staffId).append(",");
            }
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String getSelectedCodes() {
        StringBuilder sb = new StringBuilder();
        Set<Node> list = mAdapter.getCheckedNodes();
        for (Node item : list) {
            if (item != null) {
                sb.append(item.getName());
                // The separator follows isNameUseComma: checked names Li and Wang give "Li/Wang"
                // by default, or "Li,Wang" when the flag is set.
                if (isNameUseComma) {
                    sb.append(",");
                } else {
                    sb.append("/");
                }
            }
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
