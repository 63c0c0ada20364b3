/*
 * Shows a bottom dialog that lists area neighborhoods, with a search box that filters them by
 * name. Tapping an item passes it and its position to a SelectNbValesInterface and then dismisses
 * the dialog. show keeps the full list in a field for filter to rebuild from and gives the adapter
 * a copy. The window height is set once, on the list's first layout, by comparing the list height
 * with a third and two thirds of the screen; later filtering does not resize the window.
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
import android.widget.ListView;

import com.valdanix.app.main.personservice.adapter.SelectAreaNeighborhoodAdapter;
import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.app.main.personservice.bean.SelectNbValesInterface;
import com.valdanix.app.ng.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SelectNeighborHoodDialog {
	SelectAreaNeighborhoodAdapter mSelecValuesAdapter;
	List<AreaNeighborhood> list;
	boolean isFirst = true;

	public void show(Context context, List<AreaNeighborhood> list, final SelectNbValesInterface mSelectValue) {
		this.list = list;
		List<AreaNeighborhood> mAreaNeighborhoods = new ArrayList<>();
		mAreaNeighborhoods.addAll(list);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog_layout_select_person, null);
		EditText etSearch = (EditText) dialogView.findViewById(R.id.etSearch);
		ListView listview = (ListView) dialogView.findViewById(R.id.listView);

		mSelecValuesAdapter = new SelectAreaNeighborhoodAdapter(context, mAreaNeighborhoods);
		listview.setAdapter(mSelecValuesAdapter);
		filter(etSearch);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(dialogView);
		alertDialog.show();
		final Window dialogWindow = alertDialog.getWindow();
		dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(com.valdanix.vb.R.color.white));
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);

		// These bounds are locals, so they are read again each time show runs.
		final int screenHeight = DensityUtil.getScreenHeight();//屏幕高度
		final int minScreenHeight = screenHeight / 3;
		final int maxScreenHeight = screenHeight * 2 / 3;

		//监听ListView高度自适应
		listview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// isFirst is an instance field that is never reset, so a second call to show on
				// the same object skips this sizing.
				if (isFirst){
					int contentHeight = v.getHeight();
					final WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
					attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
					// Between the bounds the window wraps its content instead of taking the
					// measured height. With an 1800 px screen, a 400 px list gives 600, 900 gives
					// wrap content and 1500 gives 1200.
					if (contentHeight <= minScreenHeight){
						attributes.height = minScreenHeight;
					}
					if (contentHeight > minScreenHeight){
						attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
					}
					if (contentHeight >= maxScreenHeight){
						attributes.height = maxScreenHeight;
					}
					dialogWindow.setAttributes(attributes);
				}
				isFirst = false;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the filtered rows, and position is its index in those
				// rows, not in the full list.
				AreaNeighborhood mAreaNeighborhood = (AreaNeighborhood) parent.getItemAtPosition(position);
				mSelectValue.getValue(mAreaNeighborhood, position);
				alertDialog.dismiss();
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
				List<AreaNeighborhood> mAreaNeighborhoods = new ArrayList<>();
				// An empty query brings back the full list. Otherwise only neighborhoods whose
				// name contains the text stay, with case mattering, and the window height is not
				// recomputed afterwards.
				if (TextUtils.isEmpty(str)) {
					mAreaNeighborhoods.addAll(list);
				} else {
					for (AreaNeighborhood mAreaNeighborhood : list) {
						if (mAreaNeighborhood.name.contains(str)) {
							mAreaNeighborhoods.add(mAreaNeighborhood);
						}
					}
				}
				mSelecValuesAdapter.clear();
				mSelecValuesAdapter.addAll(mAreaNeighborhoods);
			}
		});
	}
}
