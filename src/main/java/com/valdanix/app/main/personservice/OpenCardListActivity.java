/*
 * Shows the locally stored open-card records whose lastChangeTime is later than
 * DateUtils.getMorningCurrentTime(), and filters them as the user types. Keystrokes in the name
 * field schedule SearchRunnable on mHandler, which reruns reqGetOpenCardList with the trimmed
 * text. That method replaces the OpenCardAdapter contents with the query result. A broadcast with
 * action "action_update_open_card" rereads one record by id and swaps it into the adapter. Tapping
 * a row opens OpenCardDetailActivity with that record.
 */
package com.valdanix.app.main.personservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.personservice.adapter.OpenCardAdapter;
import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.widget.dialog.listener.CnEditInputListener;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OpenCardListActivity extends CnBaseActivity {

    @Override
    public int getContentViewById() {
        return R.layout.activity_open_card_list;
    }

    @ViewInject(com.valdanix.vb.R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.et_input_name)
    private EditText et_input_name;
    @ViewInject(R.id.list_data)
    private ListView list_data;

    /**
     * Created in onCreate and used only to delay and cancel SearchRunnable.
     */
    private Handler mHandler;
    private UserInfoUpdateReceiver mUserInfoUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        initView();
        mActionBar.setTitle("开户列表");
        mHandler = new Handler();
        et_input_name.addTextChangedListener(new CnEditInputListener() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchStr = s.toString();
                iv_delete.setVisibility(StringUtils.isEmpty(searchStr) ? View.GONE : View.VISIBLE);
                // debounce: search only after typing pauses
                mHandler.removeCallbacks(SearchRunnable);
                // If "a", "ab" and "abc" are typed quickly, each keystroke cancels the pending
                // post, so only one query runs with "abc", 500 ms after the last key.
                mHandler.postDelayed(SearchRunnable, 500);
            }
        });
        // An empty search gives the unfiltered list for the cutoff. The count label is computed
        // only here, so it is not refreshed later.
        reqGetOpenCardList("");
        getHistoryCount();

        mUserInfoUpdateReceiver = new UserInfoUpdateReceiver();
        // Registered here and unregistered in onDestroy, so updates arrive only while the screen
        // exists.
        registerReceiver(mUserInfoUpdateReceiver, new IntentFilter("action_update_open_card"));
    }

    private OpenCardAdapter mOpenCardAdapter;

    private void initView() {
        mOpenCardAdapter = new OpenCardAdapter(mContext);
        list_data.setAdapter(mOpenCardAdapter);
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record goes out under the key "Intent_Model", so OpenCardInfo must be
                // Serializable or Parcelable for this putExtra call to compile.
                OpenCardInfo info = (OpenCardInfo) mOpenCardAdapter.getItem(position);
                Intent intent = new Intent(mContext, OpenCardDetailActivity.class);
                intent.putExtra("Intent_Model", info);
                startActivity(intent);
            }
        });
    }


    @Event(value = {
            R.id.iv_delete
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case com.valdanix.vb.R.id.iv_delete:
                // Clearing the text fires afterTextChanged, which hides this button and schedules
                // an empty search that restores the full list.
                et_input_name.setText("");
                break;
        }
    }


    private void reqGetOpenCardList(String mSearchName) {
        List<OpenCardInfo> data = null;
        try {
            // With no search term, the only condition is the time cutoff.
            if (StringUtils.isEmpty(mSearchName)) {
                data = MyApplication.getDbManager().selector(OpenCardInfo.class)
                        .where("lastChangeTime", ">", DateUtils.getMorningCurrentTime())
                        .findAll();
            } else {
                // The term is matched as a substring of name, housingEstateName or phone, together
                // with the same cutoff. For example, "13" finds any record of the day whose phone
                // contains "13".
                data = MyApplication.getDbManager().selector(OpenCardInfo.class)
                        .where(WhereBuilder.b("name", "like", "%" + mSearchName + "%")
                        .or("housingEstateName", "like", "%" + mSearchName + "%")
                        .or("phone", "like", "%" + mSearchName + "%"))
                        .and("lastChangeTime", ">", DateUtils.getMorningCurrentTime())
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Clearing first makes each query replace the list rather than append to it. If the query
        // threw, data is still null here.
        mOpenCardAdapter.clearData();
        mOpenCardAdapter.addAllData(data);
    }

    @SuppressLint("SetTextI18n")
    private void getHistoryCount() {
        long count = 0;
        try {
            // Uses the same cutoff as the unfiltered list but ignores the search term.
            count = MyApplication.getDbManager().selector(OpenCardInfo.class)
                    .where("lastChangeTime", ">", DateUtils.getMorningCurrentTime())
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        tv_record.setText("本日已开卡" + count + "张");
    }

    /**
     * Held in a field so the same instance can be both posted and removed.
     */
    private Runnable SearchRunnable = new Runnable() {
        @Override
        public void run() {
            // Trimming makes whitespace-only input act like an empty search.
            String searchStr = et_input_name.getText().toString().trim();
            reqGetOpenCardList(searchStr);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a pending search from running after the activity is destroyed.
        mHandler.removeCallbacks(SearchRunnable);

        if (mUserInfoUpdateReceiver != null) {
            unregisterReceiver(mUserInfoUpdateReceiver);
        }
    }

    private class UserInfoUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_update_open_card".equals(action)) {
                String id = intent.getStringExtra("id");
                OpenCardInfo model = null;
                try {
                    // findById returns null for an unknown id, in which case the list is left
                    // unchanged.
                    model = MyApplication.getDbManager().findById(OpenCardInfo.class, id);

                    if (model != null) {
                        // Removes the existing entry before adding the freshly read copy, so the
                        // changed record shows its current values.
                        mOpenCardAdapter.removeData(model);
                        mOpenCardAdapter.addDate(model);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
