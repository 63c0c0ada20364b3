/*
 * Flattens a JSON tree of departments and staff into SelectedPeopleModel rows through the xUtils
 * DbManager. refershData drops the whole table. saveData2 processes one node: each non-staff node
 * becomes a dept row, staff children are saved with the department from their attributes, and
 * non-staff children are handled by recursion on their JSON text. Database errors are printed and
 * skipped, and a JSONException is printed and stops the rest of the current node.
 */
package com.valdanix.binpoint.utils;

import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SelectedPersonTreeUtils {

    private LOG mLOG = new LOG("SelectedPersonTreeUtils");

    private DbManager mDbManager;

    public SelectedPersonTreeUtils(){
        mDbManager = DBUtils.getDbManager();
    }

    public void refershData(){
        try {
            mDbManager.dropTable(SelectedPeopleModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveData2(String jsonString) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String id = jsonObject.optString("id" ,"");
            String pid = jsonObject.optString("pid" ,"");

            // A node without a leaf flag counts as a leaf, so its children are never visited.
            boolean isleaf = jsonObject.optBoolean("leaf", true);
            String name = jsonObject.optString("name" ,"");
            String nodeType=jsonObject.optString("nodeType" ,"");
            JSONArray children = jsonObject.optJSONArray("children");

            JSONObject pattributes = jsonObject.optJSONObject("attributes");
            // A node without "attributes" uses empty values.
            if (pattributes == null) pattributes = new JSONObject();
            String pdeptId = pattributes.optString("departmentId" ,"");
            String pdeptName = pattributes.optString("orgName" ,"");

            // Every non-staff node, the root included, gets a dept row with empty department
            // fields, whether or not it has children.
            if(!nodeType.equals("staff")) {
                SelectedPeopleModel cchildren = new SelectedPeopleModel(id, pid, name, "", "", "dept");
                try {
                    mDbManager.saveOrUpdate(cchildren);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // Leaves and nodes with no children array stop here. Only a staff node is stored,
            // using its own node id, its name and the department from its own attributes.
            if(isleaf||children==null) {
                if(nodeType.equals("staff")){
                    SelectedPeopleModel cchildren = new SelectedPeopleModel(id ,pid ,name, pdeptId, pdeptName, "staff");
                    try {
                        mDbManager.saveOrUpdate(cchildren);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                for (int i = 0; i < children.length(); i++) {
                    // getJSONObject throws when an entry is not an object; the outer catch then
                    // ends this node's loop, and later siblings are not saved.
                    JSONObject js = children.getJSONObject(i);
                    String cpid = js.optString("pid" ,"");
                    String cnodeType=js.optString("nodeType" ,"");
                    JSONObject attributes = js.optJSONObject("attributes");
                    if (attributes == null) attributes = new JSONObject();
                    String cuid = attributes.optString("userId" ,"");
                    String cuName = attributes.optString("name" ,"");
                    String deptId = attributes.optString("departmentId" ,"");
                    String deptName = attributes.optString("orgName" ,"");

                    // Staff children take their id and name from attributes.userId and
                    // attributes.name. A staff leaf reached directly uses its node id and node
                    // name instead.
                    if(cnodeType.equals("staff")) {
                        SelectedPeopleModel cchildren = new SelectedPeopleModel(cuid,cpid, cuName, deptId, deptName, "staff");
                        try {
                            mDbManager.saveOrUpdate(cchildren);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Recursion reparses the child from its serialised text, which saves its
                        // dept row and descends into its own children.
                        saveData2(js.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
