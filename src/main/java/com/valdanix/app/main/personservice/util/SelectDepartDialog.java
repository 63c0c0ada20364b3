/*
 * Shows a bottom dialog that lists departments, with a search box that filters them by name.
 * Tapping a department passes it and its position to a SelectDepartInterface and then dismisses
 * the dialog. show keeps the full list in a field and gives the adapter a copy, and the filter
 * rebuilds the adapter contents from that field on every edit. setHeight sizes the window from
 * contentHeight, which is measured once on the list's first layout and clamped between a third and
 * two thirds of the screen.
 */
package com.valdanix.app.main.personservice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdanix.app.main.personservice.adapter.DepartAdapter;
import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.app.main.personservice.bean.SelectDepartInterface;
import com.valdanix.app.ng.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 选择部门dialog
 */
public class SelectDepartDialog {
    DepartAdapter mSelecValuesAdapter;
    Window dialogWindow;
    List<Depart> list;
    LinearLayout ll;
    boolean isFirst = true;
    /**
     * Read when the object is created, so the height bounds stay fixed for its whole life.
     */
    int screenHeight = DensityUtil.getScreenHeight();//屏幕高度
    final int minScreenHeight = screenHeight / 3;
    final int maxScreenHeight = screenHeight * 2 / 3;

    int contentHeight;//内容高度

    public void show(Context context, List<Depart> list, final SelectDepartInterface mSelectValue) {
        this.list = list;
        // The adapter gets a copy, while this.list keeps the full set that every search filters
        // from.
        List<Depart> mDeparts = new ArrayList<>();
        mDeparts.addAll(list);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog_layout_select_person, null);
        EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
        ListView listview = (ListView) dialogView.findViewById(R.id.listView);

        ll = (LinearLayout) dialogView.findViewById(com.valdanix.vb.R.id.ll);//listview外层父布局
        mSelecValuesAdapter = new DepartAdapter(context, mDeparts);
        listview.setAdapter(mSelecValuesAdapter);
        filter(etSearch);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(dialogView);
        alertDialog.show();
        // Kept in a field because setHeight resizes this window later, when the layout and text
        // listeners call it.
        dialogWindow = alertDialog.getWindow();
        dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(com.valdanix.vb.R.color.white));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's current filtered rows, and position is its
                // index among those rows, not in the original list.
                Depart mDepart = (Depart) parent.getItemAtPosition(position);
                mSelectValue.getValue(mDepart, position);
                alertDialog.dismiss();
            }
        });
        //监听ListView高度自适应
        listview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first layout pass measures and sizes the window; clearing isFirst then
                // keeps later passes from changing the height.
                if (isFirst){
                    contentHeight = v.getHeight();
                    setHeight();
                }
                isFirst = false;
            }
        });
    }

    private void filter(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                List<Depart> mDeparts = new ArrayList<>();
                // An empty query brings back every department. Otherwise a department stays only
                // if its name contains the text, anywhere and with case mattering.
                if (TextUtils.isEmpty(str)) {
                    mDeparts.addAll(list);
                } else {
                    for (Depart mDepart : list) {
                        if (mDepart.name.contains(str)) {
                            mDeparts.add(mDepart);
                        }
                    }
                }
                mSelecValuesAdapter.clear();
                mSelecValuesAdapter.addAll(mDeparts);
                // This reuses the height measured at first layout, so the window does not shrink
                // to fit a shorter filtered list.
                setHeight();
            }
        });
    }

    void setHeight(){
        final WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Clamps contentHeight between a third and two thirds of the screen. With an 1800 px
        // screen, 400 becomes 600, 900 stays 900 and 1500 becomes 1200. The checks run in order,
        // so the last one wins for tall content.
        if (contentHeight <= minScreenHeight){
            attributes.height = minScreenHeight;
        }
        if (contentHeight > minScreenHeight){
            attributes.height = contentHeight;
        }
        if (contentHeight >= maxScreenHeight){
            attributes.height = maxScreenHeight;
        }
        dialogWindow.setAttributes(attributes);
    }
}
