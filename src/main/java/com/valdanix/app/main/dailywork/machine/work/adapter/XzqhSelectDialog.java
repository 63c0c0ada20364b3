/*
 * Single-choice region picker that fills its tree from every Node row in the shared database.
 */
package com.valdanix.app.main.dailywork.machine.work.adapter;

import android.support.v4.app.FragmentManager;

import com.valdanix.app.main.dailywork.machine.tree.AbSelectTreeDialog;
import com.valdanix.app.main.dailywork.machine.tree.OnTreeNodeListener;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.widget.tree.node.Node;

import org.xutils.ex.DbException;

/**
 * 行政区划选择: 单选, 数据为 MainActivity 存入 Node 表的区划树.
 */
public class XzqhSelectDialog extends AbSelectTreeDialog {

    public static void show(FragmentManager fm, OnTreeNodeListener listener) {
        XzqhSelectDialog dialog = new XzqhSelectDialog();
        dialog.setListener(listener);
        // The fixed tag lets the fragment manager find this dialog again by name.
        dialog.show(fm, "XzqhSelectDialog");
    }

    @Override
    protected void loadTreeData() {
        try {
            // On a database error the exception is printed, and setAdapterData still runs with
            // whatever mOriginalData held before.
            mOriginalData = CnBaseApplication.mDbManager.findAll(Node.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        setAdapterData(mOriginalData, getDefaultExpendLevel());
    }
}
