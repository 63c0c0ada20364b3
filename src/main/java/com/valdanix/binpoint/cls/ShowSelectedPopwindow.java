/*
 * Drop-down popup listing selected trash entries taken from a map, with a delete icon per row and
 * a clear-all action. The constructor copies the map's values into a list and sorts it by
 * TrashModel's natural ordering, so row order does not depend on the map's iteration order.
 * Deleting or clearing edits only this list and then reports through the onDeleteClick listener,
 * the row's id for a delete and a single call for clear-all, leaving the caller to update its own
 * map.
 */
package com.valdanix.binpoint.cls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.TrashModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示选中数据的 悬浮窗口
 */
public class ShowSelectedPopwindow extends PartShadowPopupView {

    private ImageView dimissIv;
    private ListView mListView;
    private TextView cleanAll;
    private Context mContext;
    private MyLVAdapter mAdapter;
    private ArrayList<TrashModel> mdata = new ArrayList<>();
    private onDeleteClick monDeleteClick;

    /**
     * Only the values are kept; the map itself is not stored, so later changes to it do not show
     * here.
     */
    public ShowSelectedPopwindow(@NonNull Context context, ConcurrentHashMap<String, TrashModel> data) {
        super(context);
        mContext = context;
        for (String str : data.keySet()) {
            mdata.add(data.get(str));
        }
        Collections.sort(mdata);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_selected_data_facilitys;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        dimissIv = findViewById(R.id.view_pop_selected_dimissIv);
        mListView = findViewById(R.id.view_pop_selected_data);
        cleanAll = findViewById(R.id.view_pop_selected_cleanAll);

        dimissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied and redrawn before the listener is told, so the popup
                // already shows no rows when onclearAll runs.
                mdata.clear();
                mAdapter.notifyDataSetChanged();
                monDeleteClick.onclearAll();
            }
        });

        // Created after the click listeners, which use it only when clicked.
        mAdapter = new MyLVAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void setOnDeleteClickListener(onDeleteClick deleteClickListener) {
        monDeleteClick = deleteClickListener;
    }

    public interface onDeleteClick{
        void onDelete(String id);
        void onclearAll();
    }

    class MyLVAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_trash_pop_lv, null);
            TextView indexTv = view.findViewById(R.id.item_pop_lv_index);
            TextView codeTv = view.findViewById(R.id.item_pop_lv_code);
            TextView nameTv = view.findViewById(R.id.item_pop_lv_name);
            TextView typeTv = view.findViewById(R.id.item_pop_lv_type);
            ImageView deleteIv = view.findViewById(R.id.item_pop_lv_delete);

            final TrashModel trashModel = mdata.get(position);

            // Row numbers are 1-based, e.g. position 0 shows "1.".
            indexTv.setText((position + 1) + ".");
            codeTv.setText(trashModel.code);
            nameTv.setText(trashModel.name);
            typeTv.setText(trashModel.trashTypeName);

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing by position shifts later rows up; notifyDataSetChanged rebuilds
                    // every row so each delete icon is rebound to its new position, and the id
                    // comes from the model captured before the removal.
                    mdata.remove(position);
                    mAdapter.notifyDataSetChanged();
                    if (monDeleteClick != null){
                        monDeleteClick.onDelete(trashModel.id);
                    }
                }
            });

            return view;
        }
    }
}
