/*
 * Shows one replenishment Record received as a Serializable intent extra: device, operator, time,
 * and separate on-shelf and off-shelf sections. ButterKnife fills the annotated view fields. Each
 * section is hidden when its product count is not positive.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Record;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.views.CnActionBar;

/**
 * 补货记录详情: 设备, 操作人, 时间, 上架/下架的商品和数量.
 */
public class ReplenishRecordDetailActivity extends CnBaseActivity {

    public static final String EXTRA_RECORD = "record";

    @BindView(R.id.tv_man_name)
    TextView mTvManName;
    /**
     * This id comes from com.valdanix.vb.R, while the others use this module's R.
     */
    @BindView(com.valdanix.vb.R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_on_title)
    TextView mTvOnTitle;
    @BindView(R.id.tv_on_num)
    TextView mTvOnNum;
    @BindView(R.id.ll_on)
    LinearLayout mLlOn;
    @BindView(R.id.tv_off_title)
    TextView mTvOffTitle;
    @BindView(R.id.tv_off_num)
    TextView mTvOffNum;
    @BindView(R.id.ll_off)
    LinearLayout mLlOff;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.tv_device_code)
    TextView mTvDeviceCode;

    @Override
    public int getContentViewById() {
        return R.layout.activity_replenish_record_detail;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("补货详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any field below is read, because the fields stay null until
        // then.
        ButterKnife.bind(this);
        // Requires EXTRA_RECORD to hold a Record; ReplenishRecordActivity supplies it on row taps.
        Record record = (Record) getIntent().getSerializableExtra(EXTRA_RECORD);
        mTvDeviceName.setText(record.deviceName);
        mTvDeviceCode.setText(record.deviceCode);
        mTvManName.setText(record.createManName);
        mTvTime.setText(DateUtils.formatTimeToYMDHM(record.createTime));
        // The texts are filled even for a hidden section, and visibility alone decides what shows;
        // e.g. a count of 0 hides the whole on-shelf block.
        mLlOn.setVisibility(record.onShelfProductCount > 0 ? View.VISIBLE : View.GONE);
        mTvOnTitle.setText("上架: " + record.onShelfProductName);
        // Count and product codes share one line, separated by two spaces after the 件 unit.
        mTvOnNum.setText(record.onShelfProductCount + "件  " + record.onShelfProductIdCodes);
        mLlOff.setVisibility(record.offShelfProductCount > 0 ? View.VISIBLE : View.GONE);
        mTvOffTitle.setText("下架: " + record.offShelfProductName);
        mTvOffNum.setText(record.offShelfProductCount + "件  " + record.offShelfProductIdCodes);
    }
}
