/*
 * Shows the same department staff tree as a dialog built on AbSelectTreeDialog, and reports picks
 * through the OnTreeNodeListener passed to show. show creates the dialog, stores the listener,
 * puts the department id in its arguments and displays it. initData reads that id before running
 * the base setup, and loadTreeData requests the tree, parses it into mOriginalData and hands it to
 * setAdapterData. Unlike the screen version, staff nodes take the userId as their id and are
 * dropped when they have none, while non-staff items are all kept.
 */
package com.valdanix.commondata.staff;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.commondata.R;
import com.valdanix.commondata.tree.AbSelectTreeDialog;
import com.valdanix.commondata.tree.OnTreeNodeListener;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.tree.entity.PeopleAttributes;
import com.valdanix.widget.tree.node.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：按部门筛选人员
 */
public class StaffSelectByDeptDialog extends AbSelectTreeDialog {


    /**
     * 显示
     *
     * @param fragmentManager
     * @param deptId
     * @param listener
     */
    public static void show(FragmentManager fragmentManager, String deptId, OnTreeNodeListener listener) {
        // The listener is set on the instance directly, while deptId travels in the arguments
        // bundle under the same "deptId" key that initArgument reads.
        StaffSelectByDeptDialog dialog = new StaffSelectByDeptDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putString("deptId", deptId);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "StaffSelectByDeptDialog");
    }


    /**
     * Read from the arguments and left null when there are none; it is sent to the server as
     * companyId.
     */
    private String deptId;

    @Override
    protected void initData() {
        // Read first, so that deptId is already set for any work done inside super.initData.
        initArgument();
        super.initData();
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deptId = bundle.getString("deptId");
        }
    }

    @Override
    protected void loadTreeData() {
        // Same request as the department selection screen: companyId is the department id and
        // tenantId comes from shared preferences.
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", deptId);
        params.put("tenantId", SharePreferUtil.getTenantId(getActivity()));

        HttpUtil.get(BaseConfig.LOAD_USER_TREE_WITH_COMPANY, params, new BaseDialogFragment.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                String dataStr = jsonObject.optString("data");
                if (!StringUtils.isEmpty(dataStr)) {
                    try {
                        JSONArray array = new JSONObject(dataStr).optJSONArray("items");
                        // Each successful response replaces mOriginalData with a freshly built
                        // list.
                        mOriginalData = new ArrayList<Node>();
                        parseArray(array, mOriginalData);
                        // Unlike the screen version, the list is passed on in walk order, without
                        // sorting.
                        setAdapterData(mOriginalData,3);
                    } catch (Exception e) {
                        // Parse errors are only printed, and the adapter is not updated.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {
                showToast("同步人员失败");
            }
        });
    }

    /**
     * Depth-first, with parents before children. Every non-null item is walked into its children,
     * whether or not the item itself is kept.
     */
    private void parseArray(JSONArray array, List<Node> resultList) {
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Node node = new Node(item.optString("id"), item.optString("pid"), item.optString("name"),
                            item.optBoolean("leaf") && "staff".equals(item.optString("nodeType")));
                    // A leaf here means "leaf" true with nodeType "staff". Leaf items of other
                    // types fall to the else branch and are kept as ordinary nodes.
                    if (node.isLeaf()) {
                        PeopleAttributes peopleAttributes = JsonUtils.fromJson(item.optString("attributes"), PeopleAttributes.class);
                        if (StringUtils.isEmptyWithNull(peopleAttributes.staffName)) {
                            peopleAttributes.staffName = peopleAttributes.name;
                        }
                        node.setBean(peopleAttributes);
                        // A staff node is kept only with a non-empty userId, and its id is
                        // replaced by it. For example, an item with id "n12" and userId "u7"
                        // becomes node "u7"; with an empty userId it is left out.
                        if (StringUtils.isNotEmptyWithNull(peopleAttributes.userId)) {
                            node.setId(peopleAttributes.userId);
                            node.setShowIcon(R.mipmap.ic_base_tree_person_online);
                            node.setName(peopleAttributes.name);
                            resultList.add(node);
                        }
                    }else {
                        // Non-staff nodes are kept without a bean and keep the server's id, pid
                        // and name.
                        resultList.add(node);
                    }
                    parseArray(item.optJSONArray("children"), resultList);
                }
            }
        }
    }

    @Override
    protected boolean enableRefresh() {
        return true;
    }


}
