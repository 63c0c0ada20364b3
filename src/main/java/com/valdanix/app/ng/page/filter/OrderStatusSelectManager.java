/*
 * Builds a single-choice filter cloud of order channels. The constructor loads every OrderChannel
 * from the local database, puts a leading "全部" (all) chip first whose size is the sum of the
 * channel sizes, and renders one chip per entry. Each click updates selectIdList, rebuilds all
 * chip views and reports the first selected item, or null for "all", to the
 * OnOrderStatusSelectListener. addChildData later overwrites channel counts with server totals and
 * redraws. A channel whose code equals dayTaskCode calls onDayTask instead of being selected.
 */
package com.valdanix.app.ng.page.filter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.OrderChannel;
import com.valdanix.app.ng.page.entity.WorkSheetCountInfo;
import com.valdanix.app.ng.page.entity.status.WorkOrderTypeEnum;
import com.valdanix.app.ng.page.listener.OnOrderStatusSelectListener;
import com.valdanix.base.view.BaseFilterManager;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.cloud.CnCloudLayoutNew;
import com.valdanix.views.cloud.filter.CloudFilterItem;
import com.valdanix.views.listener.OnCloudItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

public class OrderStatusSelectManager extends BaseFilterManager {

    private CnCloudLayoutNew cloudView;
    /**
     * Index 0 holds the clear "all" chip and the channels follow in database order, so a chip's
     * position in the cloud matches its index here.
     */
    private List<CloudFilterItem> filerList = new ArrayList<CloudFilterItem>();
    /**
     * Ids of the selected chips; an empty list means "all". The click handling keeps at most one
     * entry.
     */
    private List<String> selectIdList = new ArrayList<String>();
    private OnOrderStatusSelectListener selectListener;
    /**
     * Maps each channel code to the same OrderChannel object held by its chip in filerList, so
     * sizes updated through this map appear on the next rebuild.
     */
    private Map<String, OrderChannel> childMap = new HashMap<String, OrderChannel>();
    private OrderChannel allItem;
    private String dayTaskCode; // 日常巡查

    public OrderStatusSelectManager(Context context, CnCloudLayoutNew cloudLayout) {
        super(context, cloudLayout);
        this.cloudView = cloudLayout;
        initData();
        initCloudViewLayout();
        // This callback passes the item at the clicked position straight to selectListener, so the
        // listener has to be set before such a click.
        this.cloudView.setItemClickListener(new OnCloudItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isSelect) {
                selectListener.onSelect(filerList.get(position));
            }
        });
    }

    public void setSelectListener(OnOrderStatusSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectListener(OnOrderStatusSelectListener selectListener, String dayTaskCode) {
        this.selectListener = selectListener;
        // Chip ids are compared with this code in the click handler to send that channel to
        // onDayTask.
        this.dayTaskCode = dayTaskCode;
    }

    private void initData() {
        List<OrderChannel> childDataList = null;
        // If the query throws a DbException or returns null, the list falls back to empty, so the
        // "all" chip is still built; the finally block makes sure of a non-null list.
        try {
            childDataList = MyApplication.mDbManager.findAll(OrderChannel.class);
            if (null == childDataList) {
                childDataList = new ArrayList<OrderChannel>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            if (null == childDataList) {
                childDataList = new ArrayList<OrderChannel>();
            }
        } finally {
            if (null == childDataList) {
                childDataList = new ArrayList<OrderChannel>();
            }
        }
        int allTodoSize = 0;
        for (OrderChannel channelItem : childDataList) {
            // For example, channels of size 3 and 5 give the "all" chip a size of 8.
            allTodoSize = allTodoSize + channelItem.getSize();
            filerList.add(new CloudFilterItem(String.valueOf(channelItem.getCode()), channelItem));
            childMap.put(channelItem.getCode(), channelItem);
        }
        allItem = new OrderChannel();
        allItem.setSize(allTodoSize);
        allItem.setName("全部");
        // The empty id and the clear flag mark this as the reset chip; it is inserted at index 0
        // after the loop so that it comes first.
        CloudFilterItem allFilterItem = new CloudFilterItem("", allItem);
        allFilterItem.setClear(true);
        filerList.add(0, allFilterItem);
    }


    private void initCloudViewLayout() {
        // Every chip is recreated so its selected style and counts match the current state; each
        // change in selection or counts calls this again.
        cloudView.removeAllViews();
        for (final CloudFilterItem filterItem : filerList) {
            // A chip is drawn as selected when its id is in selectIdList, or when nothing is
            // selected and it is the clear chip.
            View itemView = getCloudItemView(filterItem.getContentDes(), filterItem.getRedCount(), selectIdList.contains(filterItem.getId()) || (selectIdList.size() == 0 && filterItem.isClear()), filterItem.getId());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterItem.isClear()) {
                        // Clicking "all" while nothing is selected changes nothing and sends no
                        // callback.
                        if (selectIdList.size() <= 0) {
                            return;
                        }
                        selectIdList.clear();
                        initCloudViewLayout();
                    } else {
                        // The day-task channel returns here, before any change to the selection
                        // and before onSelect.
                        if (StringUtils.isNotEmptyWithNull(dayTaskCode) && dayTaskCode.equals(filterItem.getId())) {
                            if (selectListener != null) {
                                selectListener.onDayTask();
                            }
                            return;
                        }
                        // Clicking the selected chip deselects it, which falls back to "all";
                        // clicking any other chip replaces the selection.
                        if (selectIdList.contains(filterItem.getId())) {
                            selectIdList.remove(filterItem.getId());
                        } else {
                            selectIdList.clear();
                            selectIdList.add(filterItem.getId());
                            // When the selection covers every channel, it is cleared and becomes
                            // "all". With one channel, filerList has size 2, so selecting that
                            // channel gives 1 == 2 - 1 and clears it.
                            if (selectIdList.size() == filerList.size() - 1) {
                                selectIdList.clear();
                            }
                        }
                        initCloudViewLayout();
                    }
                    // Runs after the rebuild, passing null when the selection is empty.
                    if (selectListener != null) {// 不管选择清空，还是选择一个，都可以回调
                        selectListener.onSelect(getFirstSelect());
                    }
                }
            });
            cloudView.addView(itemView);
        }
    }

    // 获取第一个不是空的选项，如果当前选择的为空则返回空
    private CloudFilterItem getFirstSelect() {
        // Returns the chip that matches the first selected id; the clear chip is never returned
        // because its id is empty.
        if (selectIdList.size() > 0) {
            String selectId = selectIdList.get(0);
            for (CloudFilterItem cloudFilterItem : filerList) {
                if (StringUtils.isNotEmptyWithNull(cloudFilterItem.getId()) && selectId.equals(cloudFilterItem.getId())) {
                    return cloudFilterItem;
                }
            }
        }
        return null;
    }

    /**
     * The parameter shadows the field; this.childMap is the channel map. Each known code takes its
     * sum and urgent count from the argument. A null argument, a missing code or a null value
     * resets that channel to 0. Codes that are not known channels are ignored. The "all" total is
     * then recomputed and the chips are rebuilt.
     */
    public void addChildData(Map<String, WorkSheetCountInfo> childMap) {
        int allTodoSize = 0;
        for (String childType : this.childMap.keySet()) {
            OrderChannel defaultItem = this.childMap.get(childType);
            if (childMap != null && childMap.containsKey(childType)) {
                if (childMap.get(childType) != null) {
                    defaultItem.setSize(childMap.get(childType).getSum());
                    defaultItem.setRedSize(childMap.get(childType).getUrgent());
                } else {
                    defaultItem.setRedSize(0);
                    defaultItem.setSize(0);
                }
            } else {
                defaultItem.setRedSize(0);
                defaultItem.setSize(0);
            }
            allTodoSize = allTodoSize + defaultItem.getSize();
        }
        this.allItem.setSize(allTodoSize);
        initCloudViewLayout();
    }

    public List<String> getAllTypeCode() {
        // Returns a new list, so callers can change it without touching childMap.
        return new ArrayList<String>(this.childMap.keySet());
    }

    /**
     * 返回子view 用来显示红色角标
     */
    private View getCloudItemView(String contentView, int alarmType, boolean isSelect, String taskCode) {
        View cloudItemView = View.inflate(context, R.layout.view_filter_cloud_item, null);
        TextView tv_item_name = (TextView) cloudItemView.findViewById(R.id.tv_item_name);
        TextView tv_red_count = (TextView) cloudItemView.findViewById(R.id.tv_red_count);

        tv_item_name.setText(contentView);
        // The style comes from the chip id, including the empty id of the "all" chip; the result
        // is used with no null check, so every id needs a matching entry.
        WorkOrderTypeEnum orderTypeEnum = WorkOrderTypeEnum.getEnumByKey(taskCode);
        if (isSelect) {
            tv_item_name.setTextColor(context.getResources().getColor(orderTypeEnum.getTextSelectColor()));
            tv_item_name.setBackgroundResource(orderTypeEnum.getTextSelectBgColor());
        } else {
            tv_item_name.setTextColor(context.getResources().getColor(orderTypeEnum.getTextColor()));
            tv_item_name.setBackgroundResource(orderTypeEnum.getTextBgColor());
        }
        FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) tv_item_name.getLayoutParams();
        // A 4dp right margin leaves room for the badge when the count is non-zero; when the count
        // is 0, the margin is 0 and the badge is hidden below.
        textLP.setMargins(0, DensityUtils.dp2px(context, 4f), DensityUtils.dp2px(context, alarmType == 0 ? 0 : 4f), 0);
        tv_red_count.setText(String.valueOf(alarmType));
        tv_item_name.setLayoutParams(textLP);
        ViewMeasureUtils.initViewVisibilityWithGone(tv_red_count, alarmType != 0);
        return cloudItemView;
    }
}
