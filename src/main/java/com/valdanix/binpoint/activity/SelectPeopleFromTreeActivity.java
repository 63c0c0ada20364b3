/*
 * Lets the user pick a staff member by walking a department tree read once from the local
 * database, or by searching staff by name. pathData is the breadcrumb from the root to the current
 * department and feeds the horizontal bar; childData holds the rows whose pid equals the last
 * breadcrumb's id and feeds the list. Long-pressing a department pushes it onto the path, and
 * picking a staff row, either from the list or from search, ends the screen with the result.
 * Tapping a breadcrumb cuts the path back to it. Both adapters hold these lists by reference, so
 * showChildren changes them in place and then notifies.
 */
package com.valdanix.binpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.adapter.PeopleAutoCompleteTextViewAdapter;
import com.valdanix.binpoint.adapter.SelectedPeopleRecyclerAdapter;
import com.valdanix.binpoint.adapter.TreeStructureRecyclerViewAdapter;
import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;
import com.valdanix.binpoint.utils.DBUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.ex.DbException;

/**
 * 从本地人员树(SelectedPeopleModel 表)中逐级选择负责人；返回 "id"(userId)、"name"
 */
public class SelectPeopleFromTreeActivity extends AppCompatActivity {

    /**
     * Every row from the table; it stays empty if the query throws or returns null, and then the
     * tree shows nothing.
     */
    private List<SelectedPeopleModel> allData = new ArrayList<>();
    /**
     * Breadcrumb path; index 0 is the root department and the last element is the one being shown.
     */
    private ArrayList<SelectedPeopleModel> pathData = new ArrayList<>();
    private ArrayList<SelectedPeopleModel> childData = new ArrayList<>();
    private TreeStructureRecyclerViewAdapter mTreeAdapter;
    private SelectedPeopleRecyclerAdapter mChildAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_people_from_tree);
        findViewById(R.id.a_select_people_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // A null result is treated as an empty table.
            List<SelectedPeopleModel> db = DBUtils.getDbManager().selector(SelectedPeopleModel.class).findAll();
            if (db != null) {
                allData.addAll(db);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        RecyclerView treeRv = (RecyclerView) findViewById(R.id.a_select_people_tree_rv);
        treeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTreeAdapter = new TreeStructureRecyclerViewAdapter(this, pathData);
        mTreeAdapter.setOnTreeClickListenner(new TreeStructureRecyclerViewAdapter.OnTreeClickListenner() {
            @Override
            public void onItemClickListenner(int position) {
                // 回到路径上的这一级
                while (pathData.size() > position + 1) {
                    pathData.remove(pathData.size() - 1);
                }
                showChildren();
            }
        });
        treeRv.setAdapter(mTreeAdapter);

        RecyclerView childRv = (RecyclerView) findViewById(R.id.a_select_people_child_rv);
        childRv.setLayoutManager(new LinearLayoutManager(this));
        mChildAdapter = new SelectedPeopleRecyclerAdapter(this, childData);
        mChildAdapter.setonItemLongClickListenner(new SelectedPeopleRecyclerAdapter.OnRecyclerViewlongClickListenner() {
            @Override
            public void onItemlongClick(View v, int position) {
                // Only type "staff" ends the selection; any other type is treated as a department
                // and opened.
                SelectedPeopleModel model = childData.get(position);
                if ("staff".equals(model.type)) {
                    selected(model);
                } else {
                    pathData.add(model);
                    showChildren();
                }
            }
        });
        childRv.setAdapter(mChildAdapter);

        // ids collects every row id for finding the root below; staff feeds the search box.
        List<SelectedPeopleModel> staff = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (SelectedPeopleModel m : allData) {
            ids.add(m.id);
            if ("staff".equals(m.type)) {
                staff.add(m);
            }
        }
        final PeopleAutoCompleteTextViewAdapter searchAdapter = new PeopleAutoCompleteTextViewAdapter(this, staff);
        AutoCompleteTextView searchTv = (AutoCompleteTextView) findViewById(R.id.a_select_people_search);
        searchTv.setAdapter(searchAdapter);
        searchTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected(searchAdapter.getClickItem(position));
            }
        });

        // 根部门：父节点不在表中的部门
        for (SelectedPeopleModel m : allData) {
            // The root is the first non-staff row whose pid matches no id in the table; only that
            // first one is put on the path.
            if (!"staff".equals(m.type) && !ids.contains(m.pid)) {
                pathData.add(m);
                break;
            }
        }
        showChildren();
    }

    private void showChildren() {
        childData.clear();
        if (!pathData.isEmpty()) {
            // Children are matched by pid against the last path element; with an empty path the
            // list stays empty.
            String current = pathData.get(pathData.size() - 1).id;
            for (SelectedPeopleModel m : allData) {
                if (current.equals(m.pid)) {
                    childData.add(m);
                }
            }
        }
        // Both adapters read the same lists, so notifying them is enough to redraw.
        mTreeAdapter.notifyDataSetChanged();
        mChildAdapter.notifyDataSetChanged();
    }

    private void selected(SelectedPeopleModel model) {
        Intent back = new Intent();
        // The caller receives the chosen row's id and name as extras.
        back.putExtra("id", model.id);
        back.putExtra("name", model.name);
        setResult(RESULT_OK, back);
        finish();
    }
}
