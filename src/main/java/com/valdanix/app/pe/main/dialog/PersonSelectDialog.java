/*
 * Shows a refreshable tree of departments and staff with checkboxes, and pre-checks the people
 * passed in. show fills nodeMap from the given nodes before displaying the dialog. loadTreeData
 * then requests the department user tree for the current tenant, user and department, and flattens
 * the items array through parseArray. It checks every node whose userId is in nodeMap and hands
 * the list to the adapter. Selection is matched by userId, not by node id.
 */
package com.valdanix.app.pe.main.dialog;

import android.support.v4.app.FragmentManager;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.tree.BaseSelectTreeDialog;
import com.valdanix.widget.tree.OnTreeNodeListener;
import com.valdanix.widget.tree.node.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 选择人员弹窗
 */
public class PersonSelectDialog extends BaseSelectTreeDialog {

    /**
     * Keyed by userId; nodes that share a userId collapse into one entry, and the last one given
     * wins.
     */
    private Map<String, Node> nodeMap = new HashMap<>();

    public void setNodeList(List<Node> list) {
        // Cleared first, so each call replaces the earlier selection rather than adding to it; a
        // null or empty list leaves nothing pre-checked.
        nodeMap.clear();
        if (list != null && list.size() > 0) {
            for (Node node : list) {
                nodeMap.put(node.userId, node);
            }
        }
    }

    public static void show(FragmentManager manager, OnTreeNodeListener listener, List<Node> nodeList) {
        PersonSelectDialog dialog = new PersonSelectDialog();
        dialog.setListener(listener);
        dialog.setNodeList(nodeList);
        dialog.show(manager, "PersonSelectDialog");
    }

    @Override
    protected boolean enableCheckBox() {
        return true;
    }

    @Override
    protected boolean enableRefresh() {
        return true;
    }

    @Override
    protected void loadTreeData() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("tenantId", BaseConfig.TENANT_ID);
        params.put("userId", SharePreferUtil.getUserId(getActivity()));
        params.put("deptId", SharePreferUtil.getDeptId(getActivity()));
        HttpThirdUtil.get(RequestUrlConfig.QUERY_USER_LIST_WITH_DEPT_URL, HttpThirdUtil.getNgDefaultHeadParams(getActivity()), params, RequestParametersWayEnum.Common, new BaseDialogFragment.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                String data = result.optString("data");
                if (!StringUtils.isEmpty(data)) {
                    try {
                        JSONArray jsonArray = new JSONObject(data).optJSONArray("items");
                        mOriginalData = new ArrayList<>();
                        parseArray(jsonArray, mOriginalData);
                        // Runs after the whole tree is flattened, so staff at any depth are
                        // matched; nodes without a userId are skipped.
                        for (Node node : mOriginalData) {
                            if (StringUtils.isNotEmptyWithNull(node.userId)) {
                                if (nodeMap.containsKey(node.userId)) {
                                    node.setChecked(true);
                                }
                            }
                        }
                        setAdapterData(mOriginalData, 3);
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
     * Same depth-first flattening as the estate dialog: each node is added before its children,
     * and it links to its parent through pid rather than parentId.
     */
    private void parseArray(JSONArray array, List<Node> nodes) {
        if (array != null && array.length() > 0) {
            int size = array.length();
            JSONObject json;
            for (int i = 0; i < size; i++) {
                json = array.optJSONObject(i);
                if (json != null) {
                    // Both conditions are required, so a node with leaf true but a nodeType other
                    // than staff stays a non-leaf and gets no icon, photoId or userId.
                    boolean leaf = json.optBoolean("leaf") && "staff".equals(json.optString("nodeType"));
                    Node node = new Node(json.optString("id"), json.optString("pid"), json.optString("name"), leaf);
                    if (node.isLeaf()) {
                        JSONObject attr = json.optJSONObject("attributes");
                        node.setShowIcon(R.mipmap.ic_base_tree_person_online);
                        // Only staff leaves get photoId and userId, read from their attributes
                        // object; the userId is what the pre-check loop matches against nodeMap.
                        node.photoId = attr.optString("photoId");
                        node.userId = attr.optString("userId");
                        nodes.add(node);
                    } else {
                        nodes.add(node);
                    }
                    parseArray(json.optJSONArray("children"), nodes);
                }
            }
        }
    }
}
