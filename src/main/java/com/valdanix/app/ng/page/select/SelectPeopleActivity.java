/*
 * Loads a department and staff tree from the server and turns the JSON into nested
 * PersonalTreeGroupInfo objects through processData. The user can browse it by drilling into
 * departments, tracked as a breadcrumb path, or search staff by name over a flat list. Tapping a
 * person in either list posts a NearColleague with that person's id and name on the EventBus and
 * closes the screen. mPersonTree is the root, mSelectPersonTree is the drilled path below it,
 * allPersonChildData holds every kept staff entry for searching, and filterList holds user ids
 * that are left out of both.
 */
package com.valdanix.app.ng.page.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.PersonalTreeChildAdapter;
import com.valdanix.app.ng.page.adapter.PersonalTreeGroupAdapter;
import com.valdanix.app.ng.page.entity.NearColleague;
import com.valdanix.app.ng.page.entity.tree.PersonalTreeChildInfo;
import com.valdanix.app.ng.page.entity.tree.PersonalTreeGroupInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.LimitHeightListView;
import com.valdanix.widget.dialog.listener.CnEditInputListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员
 */
public class SelectPeopleActivity extends CnBaseActivity {

    /**
     * Intent key for a comma-separated list of user ids to leave out of the tree and the search.
     */
    public static final String KEY_FILTER_STR = "filterStr";

    private HorizontalScrollView horizontal_scroll_view; // 上面悬浮部门
    private LinearLayout ll_title_menu_layout;
    private LimitHeightListView lv_group_list;
    private LimitHeightListView lv_personal_list;
    private EditText et_input_filter_str;

    private LinearLayout ll_group_layout;
    private FrameLayout ll_filter_layout;
    private ListView lv_filter_list;
    private ImageView iv_empty_view;

    private PersonalTreeGroupAdapter mPersonalTreeGroupAdapter; // 人员树结构适配器
    private PersonalTreeChildAdapter mPersonalTreeChildAdapter;
    private PersonalTreeGroupInfo mPersonTree; // 人员树结构
    /**
     * Collects the staff nodes that processData keeps at any depth, so the name search does not
     * need to walk the tree.
     */
    private List<PersonalTreeChildInfo> allPersonChildData = new ArrayList<>(); // 所有人

    /**
     * Holds the groups drilled into, in order from the root; the root itself is not included. The
     * last entry is the group whose contents are listed, and an empty list means the root is
     * shown.
     */
    private List<PersonalTreeGroupInfo> mSelectPersonTree = new ArrayList<>(); // 选中的人员树结构

    private PersonalTreeChildAdapter mFilterPersonalTreeChildAdapter;
    private List<String> filterList = new ArrayList<>();

    public static void startActivity(Context mContext, String filterStr) { // 启动方法
        Intent intent = new Intent(mContext, SelectPeopleActivity.class);
        intent.putExtra(KEY_FILTER_STR, filterStr);
        mContext.startActivity(intent);
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_people;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("请选择");
        String filterStr = getIntent().getStringExtra(KEY_FILTER_STR);
        // For example "u1,u2" excludes users u1 and u2.
        if (StringUtils.isNotEmptyWithNull(filterStr)) {
            String[] filterIds = filterStr.split(",");
            filterList.addAll(Arrays.asList(filterIds));
        }
        initView();
        initViewLayout();
        // filterList is filled before the request, so processData can use it when the response
        // arrives.
        reqLoadPersonalTree();
    }

    /**
     * 初始化View
     */
    private void initView() {
        horizontal_scroll_view = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        ll_title_menu_layout = (LinearLayout) findViewById(R.id.ll_title_menu_layout);
        lv_group_list = (LimitHeightListView) findViewById(R.id.lv_group_list);
        lv_personal_list = (LimitHeightListView) findViewById(R.id.lv_personal_list);
        et_input_filter_str = (EditText) findViewById(R.id.et_input_filter_str);

        ll_group_layout = (LinearLayout) findViewById(R.id.ll_group_layout);
        ll_filter_layout = (FrameLayout) findViewById(R.id.ll_filter_layout);
        lv_filter_list = (ListView) findViewById(R.id.lv_filter_list);
        iv_empty_view = (ImageView) findViewById(R.id.iv_empty_view);
    }

    /**
     * 初始化View的样式
     */
    private void initViewLayout() {
        mPersonalTreeGroupAdapter = new PersonalTreeGroupAdapter(mContext);
        lv_group_list.setAdapter(mPersonalTreeGroupAdapter);

        mPersonalTreeChildAdapter = new PersonalTreeChildAdapter(mContext);
        lv_personal_list.setAdapter(mPersonalTreeChildAdapter);

        mFilterPersonalTreeChildAdapter = new PersonalTreeChildAdapter(mContext);
        lv_filter_list.setAdapter(mFilterPersonalTreeChildAdapter);

        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drilling in appends the tapped group to the path, and the breadcrumb and lists
                // are rebuilt from that path.
                PersonalTreeGroupInfo groupInfo = (PersonalTreeGroupInfo) mPersonalTreeGroupAdapter.getItem(position);
                mSelectPersonTree.add(groupInfo);
                initSelectDeptMenuLayout();
            }
        });

        lv_personal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalTreeChildInfo childInfo = (PersonalTreeChildInfo) mPersonalTreeChildAdapter.getItem(position);
                // The second NearColleague argument is always an empty string here.
                EventBus.getDefault().post(new NearColleague(childInfo.getId(), "", childInfo.getName()));
                finish();
            }
        });

        lv_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalTreeChildInfo childInfo = (PersonalTreeChildInfo) mFilterPersonalTreeChildAdapter.getItem(position);
                EventBus.getDefault().post(new NearColleague(childInfo.getId(), "", childInfo.getName()));
                finish();
            }
        });

        et_input_filter_str.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Reruns the search on every text change; clearing the text brings the tree view
                // back.
                initFilterLayout(et_input_filter_str.getText().toString());
            }
        });
    }

    /**
     * An empty filter shows the tree layout and hides the search layout, and a non-empty filter
     * does the reverse. Matching is a case-sensitive substring test on the name over
     * allPersonChildData, so a filter of "Li" finds every name containing "Li". The empty image is
     * shown when nothing matches, which includes typing before the tree has loaded.
     */
    private void initFilterLayout(String filter) {
        ViewMeasureUtils.initViewVisibilityWithGone(ll_group_layout, StringUtils.isEmpty(filter));
        ViewMeasureUtils.initViewVisibilityWithGone(ll_filter_layout, StringUtils.isNotEmpty(filter));
        if (StringUtils.isNotEmpty(filter)) {
            List<PersonalTreeChildInfo> filterInfoList = new ArrayList<>();
            for (PersonalTreeChildInfo childInfo : allPersonChildData) {
                if (childInfo.getName().contains(filter)) {
                    filterInfoList.add(childInfo);
                }
            }
            mFilterPersonalTreeChildAdapter.addAllData(filterInfoList, false);
            ViewMeasureUtils.initViewVisibilityWithGone(iv_empty_view, filterInfoList.isEmpty());
        }
    }

    /**
     * 初始化选择的部门布局
     */
    private void initSelectDeptMenuLayout() {
        // Rebuilds the breadcrumb from scratch: the root comes first and is marked as the end only
        // when the path is empty, then each path group follows. With the path [A, B] the bar reads
        // root, A, B, and the two lists show B's subgroups and staff. Each list is hidden when its
        // adapter is empty.
        ll_title_menu_layout.removeAllViews();
        ll_title_menu_layout.addView(getSelectDeptMenuView(mPersonTree, mSelectPersonTree.isEmpty()));
        if (mSelectPersonTree.isEmpty()) {
            mPersonalTreeGroupAdapter.addAllData(mPersonTree.getGroupList());
            mPersonalTreeChildAdapter.addAllData(mPersonTree.getChildList());
            ViewMeasureUtils.initViewVisibilityWithGone(lv_group_list, !mPersonalTreeGroupAdapter.isEmpty());
            ViewMeasureUtils.initViewVisibilityWithGone(lv_personal_list, !mPersonalTreeChildAdapter.isEmpty());
        }
        for (int i = 0; i < mSelectPersonTree.size(); i++) {
            final PersonalTreeGroupInfo groupInfo = mSelectPersonTree.get(i);
            ll_title_menu_layout.addView(getSelectDeptMenuView(groupInfo, i == (mSelectPersonTree.size() - 1)));
            if (i == (mSelectPersonTree.size() - 1)) {
                mPersonalTreeGroupAdapter.addAllData(groupInfo.getGroupList());
                mPersonalTreeChildAdapter.addAllData(groupInfo.getChildList());
                ViewMeasureUtils.initViewVisibilityWithGone(lv_group_list, !mPersonalTreeGroupAdapter.isEmpty());
                ViewMeasureUtils.initViewVisibilityWithGone(lv_personal_list, !mPersonalTreeChildAdapter.isEmpty());
            }
        }
        // The delay lets the newly added breadcrumb views be laid out before the bar scrolls fully
        // right to show the current crumb.
        horizontal_scroll_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontal_scroll_view.fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * 获取选择部门的组件
     *
     * @param groupInfo
     * @param isEnd     是否结束
     */
    public View getSelectDeptMenuView(final PersonalTreeGroupInfo groupInfo, boolean isEnd) {
        // The end crumb gets a colour chosen by isEnd, has no arrow and takes no clicks. Earlier
        // crumbs show an arrow and jump back to their group when clicked.
        View view = View.inflate(mContext, R.layout.view_person_board_group_item, null);
        TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
        tv_group_name.setText(groupInfo.getName());
        ViewMeasureUtils.initTextViewColorResource(mContext, tv_group_name, isEnd, R.color.theme_color, R.color.text_color_666);

        ImageView tv_arrow = (ImageView) view.findViewById(R.id.tv_arrow);
        ViewMeasureUtils.initViewVisibilityWithGone(tv_arrow, !isEnd);
        if (!isEnd) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectMenu(groupInfo);
                }
            });
        }
        return view;
    }

    /**
     * 点击选择菜单
     */
    private void clickSelectMenu(PersonalTreeGroupInfo groupInfo) {
        // Clicking the root crumb empties the path. Otherwise every group after the clicked one is
        // removed: with the path [A, B, C], clicking A finds index 0, removes B and C, and leaves
        // [A].
        if (mPersonTree.getId().equals(groupInfo.getId())) {
            mSelectPersonTree.clear();
        } else {
            List<PersonalTreeGroupInfo> clearList = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < mSelectPersonTree.size(); i++) {
                PersonalTreeGroupInfo group = mSelectPersonTree.get(i);
                if (group.getId().equals(groupInfo.getId())) {
                    index = i;
                }
                if (index != -1 && i > index) {
                    clearList.add(group);
                }
            }
            mSelectPersonTree.removeAll(clearList);
        }
        initSelectDeptMenuLayout();
    }

    /**
     * 加载人员树形结构，带权限
     */
    private void reqLoadPersonalTree() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        HttpSecondUtil.post(RequestUrlConfig.LOAD_PERSONAL_USER_TREE_WITH_PERMISSION, params,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        String dataStr = jsonObject.optString("data");
                        // Empty data leaves the screen as it is with no message; only data that
                        // fails to parse as JSON shows the error toast.
                        if (StringUtils.isNotEmptyWithNull(dataStr)) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(dataStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (object != null) {
                                mPersonTree = new PersonalTreeGroupInfo();
                                // Builds the whole tree into a fresh root group, then shows the
                                // root level.
                                processData(mPersonTree, object.optJSONArray("items")); // 处理数据层级关系
                                initSelectDeptMenuLayout();
                            } else {
                                showToast("数据异常！");
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String error) {
                        super.onFailed(code, error);
                        // On failure, a network error view is shown whose retry runs the same
                        // request again.
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqLoadPersonalTree();
                            }
                        });
                    }
                });
    }

    /**
     * Works in two modes, chosen by whether groupInfo already has an id. Without an id (the root),
     * a single non-staff top node is unwrapped: the root takes that node's id and name, and its
     * children are read into it. Otherwise the root becomes a group named "自定义组" with id "-11",
     * and the same array is read again. With an id, every staff node becomes a child entry and
     * every other node becomes a subgroup that is filled recursively. For example, items [dept X
     * with children [dept Y, staff u1]] gives root X holding subgroup Y and child u1.
     */
    private void processData(PersonalTreeGroupInfo groupInfo, JSONArray array) {
        if (StringUtils.isEmpty(groupInfo.getId())) {
            boolean isRootGroup = false;
            if (array.length() == 1) {
                JSONObject object = array.optJSONObject(0);
                if ("staff".equals(object.optString("nodeType"))) {
                    isRootGroup = true;
                } else {
                    // Setting the id here means the recursive call below takes the filling branch.
                    groupInfo.setId(object.optString("id"));
                    groupInfo.setName(object.optString("name"));
                    if (object.has("children") && object.optJSONArray("children").length() > 0) {
                        processData(groupInfo, object.optJSONArray("children"));
                    }
                }
            } else {
                isRootGroup = true;
            }
            if (isRootGroup) {
                // The id is set before recursing so the second call fills the group instead of
                // repeating this root decision. An empty items array also ends up here, as a
                // custom group with no members.
                groupInfo.setId("-11");
                groupInfo.setName("自定义组");
                processData(groupInfo, array);
            }
        } else {
            // Nodes with no children array are skipped here, which ends the recursion at leaf
            // departments.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if ("staff".equals(object.optString("nodeType"))) {
                        JSONObject attributes = object.optJSONObject("attributes");
                        String id = attributes.optString("userId");
                        // Excluded users are left out of the group and the search list, but the
                        // onlineCount and totalCount copied onto groups are not reduced for them.
                        if (!filterList.contains(id)) {
                            PersonalTreeChildInfo childInfo = new PersonalTreeChildInfo(id, attributes.optString("name"));
                            childInfo.setOnline(attributes.optBoolean("online"));
                            groupInfo.getChildList().add(childInfo);
                            allPersonChildData.add(childInfo);
                        }
                    } else {
                        PersonalTreeGroupInfo group = new PersonalTreeGroupInfo(object.optString("id"), object.optString("name"));
                        JSONObject attributes = object.optJSONObject("attributes");
                        group.setOnlineCount(attributes.optInt("onlineCount"));
                        group.setTotalCount(attributes.optInt("totalCount"));
                        group.setHasShift(attributes.optInt("hasShift"));
                        groupInfo.getGroupList().add(group);
                        // Recursion depth follows the JSON nesting.
                        processData(group, object.optJSONArray("children"));
                    }
                }
            }
        }
    }
}
