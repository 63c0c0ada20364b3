/*
 * Shows the schedule list for one day under a month calendar. Days that have schedules are marked
 * with a dot. Picking a day sets date and reloads the list, and paging to a month stores year and
 * month and reloads that month's dot data into datas, which the cell adapter reads. Tapping a list
 * item fetches its detail, then opens a screen chosen by the schedule status. Create, update or
 * delete events reload both the list and the dots.
 */
package com.valdanix.app.pe.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.adapter.PeScheduleAdapter;
import com.valdanix.app.pe.main.page.create.CreatePeActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleDetailActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleEndDetailActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleProcessingActivity;
import com.valdanix.app.pe.main.page.entity.PeExtraInfo;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeScheduleStatusEnum;
import com.valdanix.app.pe.main.page.entity.ScheduleEventInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.widget.calendar.CaledarAdapter;
import com.valdanix.widget.calendar.CalendarBean;
import com.valdanix.widget.calendar.CalendarDateView;
import com.valdanix.widget.calendar.CalendarView;
import com.valdanix.widget.calendar.OnDataChangedListener;
import com.valdanix.widget.calendar.OnMonthChangedListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Describe : 宣教主页
 */
public class PropagandaEducationCenterActivity extends CnBaseActivity {

    private ListView lvList;
    private PeScheduleAdapter scheduleAdapter;
    CalendarDateView mCalendarDateView;
    /**
     * A comma-separated list of millisecond timestamps for the marked days of the shown month; it
     * is rebuilt on each month reply.
     */
    private StringBuilder datas = new StringBuilder();
    /**
     * Null means no day has been picked, and today's date is used instead.
     */
    private Date date;
    private int year;
    /**
     * A 1-based month, matching what the calendar reports and what reqQueryMonthData sends.
     */
    private int month;

    @Override
    public int getContentViewById() {
        return R.layout.activity_propaganda_education_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("宣教");

        initView();
        initViewLayout();
        // The first list load needs only date, so it can run before year and month are set.
        reqLoadList();
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the 0-based index 2 is stored as 3.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private void initView() {

        lvList = (ListView) findViewById(R.id.lv_list);
        mCalendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);

        setSimpleClick(R.id.iv_create_pe);

    }

    private void initViewLayout() {

        scheduleAdapter = new PeScheduleAdapter(mContext);
        lvList.setAdapter(scheduleAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PeInfo peInfo = (PeInfo) scheduleAdapter.getItem(position);
                // The detail is fetched before any screen opens, because the target screen depends
                // on data in that reply.
                reqQueryPeInfoDetail(peInfo);
            }
        });

        mActionBar.setRightText(DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis(), DateUtils.dateFormatYMD));

        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                    convertView = inflater.inflate(R.layout.item_calendar, null);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.text);
                TextView pointtv = (TextView) convertView.findViewById(R.id.tv_point);

                StringBuilder builder = new StringBuilder();
                builder.append(bean.year).append("-").append(bean.moth).append("-").append(bean.day);

                // The cell's day goes through the same dateFormatYMD parse as the server's day
                // strings, so equal days give equal timestamps.
                long time = DateUtils.date2longTime(builder.toString(), DateUtils.dateFormatYMD);

                tv.setText("" + bean.day);

                // The dot is shown by a plain substring search of datas for this cell's timestamp.
                if (datas.toString().contains(String.valueOf(time))) {
                    pointtv.setVisibility(View.VISIBLE);
                } else {
                    pointtv.setVisibility(View.GONE);
                }

                // Cells with a nonzero mothFlag get the lighter grey text, and the others dark
                // text.
                if (bean.mothFlag != 0) {
                    tv.setTextColor(0xff9299a1);
                } else {
                    tv.setTextColor(0xff444444);
                }

                return convertView;
            }
        });

        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, CalendarBean bean) {

                year = bean.year;
                month = bean.moth;
                // The Date constructor takes years since 1900 and a 0-based month, so a bean.moth
                // of 3 becomes index 2.
                date = new Date(bean.year - 1900, bean.moth - 1, bean.day);
                mActionBar.setRightText(DateUtils.formatTimeToYmd(date));
                Calendar c1 = Calendar.getInstance();
                c1.setTime(date);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);
                // Only the day list is reloaded; the dots stay as they are because the month has
                // not changed.
                reqLoadList();
            }
        });

        mCalendarDateView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(int year, int month) {
                PropagandaEducationCenterActivity.this.year = year;
                PropagandaEducationCenterActivity.this.month = month;
                // The stored year and month let a later schedule event refresh the same page.
                reqQueryMonthData(year, month);
            }
        });

        mCalendarDateView.setOnDataChangedListener(new OnDataChangedListener() {
            @Override
            public long getSelectDateTime() {
                // The calendar asks for the selected time through this callback, and gets today
                // until a day is picked.
                return date == null ? DateUtils.getCurrTimeMillis() : date.getTime();
            }
        });
    }


    /**
     * 查询月份数据
     */
    private void reqQueryMonthData(int year, int month) {

        Map<String, Object> params = new HashMap<>(16);
        // The request names the month by its first day, with an unpadded month, e.g. month 7 gives
        // "<year>-7-01".
        params.put("date", year + "-" + month + "-01");

        HttpThirdUtil.post(RequestUrlConfig.QUERY_PE_DATA_MONTH_INFO_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // "data" is read as a JSON array of day strings in dateFormatYMD form.
                List<String> list = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<String>>() {
                }.getType());
                // A fresh builder drops the previous month's marks instead of adding to them.
                datas = new StringBuilder();
                if (list != null && list.size() > 0) {
                    for (String s : list) {
                        long time = DateUtils.date2longTime(s, DateUtils.dateFormatYMD);
                        datas.append(time).append(",");
                    }
                }

                // Only the visible page is redrawn, so its cells read the new datas.
                CalendarView calendar = mCalendarDateView.views.get(mCalendarDateView.getCurrentItem());
                calendar.setItem();
            }
        });
    }


    /**
     * 查询宣教详情
     */

    private void reqQueryPeInfoDetail(final PeInfo peInfo) {

        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", peInfo.getId());

        HttpThirdUtil.post(RequestUrlConfig.QUERY_PE_DATA_DETAIL_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), params, RequestParametersWayEnum.Common, new MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                PeExtraInfo peExtraInfo = new Gson().fromJson(jsonObject.optString("data"), PeExtraInfo.class);

                // The detail is attached to the tapped PeInfo, which is then passed on under
                // "IntentModel".
                peInfo.setPeExtraInfo(peExtraInfo);

                PeScheduleStatusEnum status = PeScheduleStatusEnum.getEnumByKey(peInfo.getPropagandaStatus());

                // A status other than these three opens nothing.
                if (status == PeScheduleStatusEnum.PreStart) {
                    startActivity(PeScheduleDetailActivity.class, "IntentModel", peInfo);
                } else if (status == PeScheduleStatusEnum.Starting) {
                    startActivity(PeScheduleProcessingActivity.class, "IntentModel", peInfo);
                } else if (status == PeScheduleStatusEnum.End) {
                    startActivity(PeScheduleEndDetailActivity.class, "IntentModel", peInfo);
                }

            }
        });

    }

    @Override
    public boolean isUserEventBus() {
        // Returning true opts this activity into EventBus handling, which onReceiverEvnet relies
        // on.
        return true;
    }

    @Subscribe
    public void onReceiverEvnet(ScheduleEventInfo event) {

        // Any create, update or delete reloads the selected day's list and the stored month's
        // dots.
        if (event != null && (event.isCreate() || event.isUpdate() || event.isDelete())) {
            reqLoadList();
            reqQueryMonthData(year, month);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs after onCreate, so year and month are already set when the first month query
        // is sent.
        reqQueryMonthData(year, month);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);

        if (id == R.id.iv_create_pe) {
            startActivity(CreatePeActivity.class);
        }
    }

    /**
     * 获取数据
     */
    private void reqLoadList() {

        Map<String, Object> params = new HashMap<>(16);
        // Before any day is picked, the list is loaded for today.
        if (date == null) {
            params.put("date", DateUtils.formatTimeToYMD(DateUtils.getCurrTimeMillis()));
        } else {
            params.put("date", DateUtils.formatTimeToYMD(date));
        }

        HttpThirdUtil.post(RequestUrlConfig.QUERY_PE_DATA_LIST_URL, HttpThirdUtil.getNgDefaultHeadParams(mContext), params, RequestParametersWayEnum.Common, new MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // "data" is read as a JSON array of PeInfo and handed to the adapter.
                List<PeInfo> peInfoList = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<PeInfo>>() {
                }.getType());

                scheduleAdapter.addAllData(peInfoList);
            }
        });


    }
}
