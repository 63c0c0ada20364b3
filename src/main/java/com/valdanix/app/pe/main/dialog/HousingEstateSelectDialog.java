/*
 * Shows a refreshable tree dialog of residential estates and buildings fetched from the
 * houses-tree endpoint. show creates the dialog, attaches the node listener and displays it.
 * loadTreeData requests the tree, takes the root object's children array and hands it to
 * parseArray. parseArray flattens the nested JSON into one list of Node objects, which becomes
 * mOriginalData and is passed to the adapter. Nodes refer to their parents only through the id and
 * parentId values copied from the JSON.
 */
package com.valdanix.app.pe.main.dialog;

import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.entity.HousingEstateInfo;
import com.valdanix.base.fragment.BaseDialogFragment;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.StringUtils;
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
 * @描述 选择小区或楼栋信息
 */
public class HousingEstateSelectDialog extends BaseSelectTreeDialog {

    public static void show(FragmentManager manager, OnTreeNodeListener listener) {
        HousingEstateSelectDialog dialog = new HousingEstateSelectDialog();
        dialog.setListener(listener);
        dialog.show(manager, "HousingEstateSelectDialog");
    }

    @Override
    protected boolean enableRefresh() {
        return true;
    }

    @Override
    protected void loadTreeData() {
        Map<String, Object> params = new HashMap<>(16);
        HttpThirdUtil.get(RequestUrlConfig.QUERY_HOUSES_TREE_URL, HttpThirdUtil.getNgDefaultHeadParams(getActivity()), params, RequestParametersWayEnum.Common, new BaseDialogFragment.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                String data = result.optString("data");
                // An empty data string leaves the current tree as it is. A parse failure is only
                // printed, and because mOriginalData is replaced before parsing, it may then hold
                // a partial list that never reached the adapter.
                if (!StringUtils.isEmpty(data)) {
                    try {
                        JSONArray jsonArray = new JSONObject(data).optJSONArray("children");
                        mOriginalData = new ArrayList<>();
                        parseArray(jsonArray, mOriginalData);
                        setAdapterData(mOriginalData, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showToast("同步小区失败");
            }
        });
    }

    /**
     * Walks depth first and adds each node before its descendants, so an estate A whose children
     * hold building B yields the list [A, B].
     */
    private void parseArray(JSONArray array, List<Node> nodes) {
        if (array != null && array.length() > 0) {
            int size = array.length();
            JSONObject json;
            for (int i = 0; i < size; i++) {
                json = array.optJSONObject(i);
                if (json != null) {
                    // A node counts as a leaf only when it carries a non-null attributes field;
                    // that JSON is read by Gson into HousingEstateInfo and stored as the node's
                    // bean, with the estate icon.
                    boolean leaf = json.has("attributes") && !json.isNull("attributes");
                    Node node = new Node(json.optString("id"), json.optString("parentId"), json.optString("name"), leaf);
                    if (leaf) {
                        HousingEstateInfo info = new Gson().fromJson(json.optString("attributes"), HousingEstateInfo.class);
                        node.setShowIcon(R.mipmap.ic_base_tree_housing_estate);
                        node.setBean(info);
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
