/*
 * Shows one in-progress publicity schedule that arrives as a PeInfo under the "IntentModel" extra.
 * onCreate checks the PeInfo, builds circular avatar options, then initView binds the views and
 * initViewLayout fills them from the PeInfo and from the logged-in user's stored name and photo.
 * The shared state is mPeInfo, whose PeExtraInfo supplies staff, goods, materials and attendance.
 * Clicks toggle two layouts or open the attendance screen, which reloads attendance from the
 * server when it returns OK. After a confirmation they can also post the finish request, broadcast
 * a ScheduleEventInfo on EventBus and close the screen.
 */
package com.valdanix.app.pe.main.page.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.adapter.ScheduleAttendanceStaffAdapter;
import com.valdanix.app.pe.main.page.attendance.AttendanceActivity;
import com.valdanix.app.pe.main.page.entity.PeExtraInfo;
import com.valdanix.app.pe.main.page.entity.PeGoodsInfo;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeMaterialsInfo;
import com.valdanix.app.pe.main.page.entity.ScheduleEventInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.widget.dialog.base.OnDialogClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

/**
 * 进行中日程界面
 */
public class PeScheduleProcessingActivity extends CnBaseActivity
{
    //头像
    private ImageView ivHeadImg;
    //用户名称
    private TextView tvUserName;
    //日期
    private TextView tvDate;
    //宣传标题
    private TextView tvPeTitle;
    //宣传方式
    private TextView tvPeStyle;
    private TextView tvPeTime;
    private TextView tvPeAddress;
    //工作人员
    private TextView tvPeWorkPeople;
    //商品展示
    private TextView tvPeGoods;
    //物料发放
    private TextView tvPeMaterials;
    //出勤居民人数
    private TextView tvAttendanceCount;
    //出勤居民头像列表
    private GridView gvView;
    //点击上下布局
    //布局上
    private View layoutUp;
    //布局下
    private View layoutDown;

    //宣传信息
    private PeInfo mPeInfo;
    //圆形头像参数
    private ImageOptions optionsCircularImage;
    //出勤人员适配器
    private ScheduleAttendanceStaffAdapter attendanceStaffAdapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_pe_schedule_processing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setTitle("进行中日程");

        // Every later method reads mPeInfo, so a missing extra ends the screen here, before any
        // view setup or layout filling runs.
        mPeInfo = (PeInfo)getIntent().getSerializableExtra("IntentModel");
        if (mPeInfo == null)
        {
            showToast("数据异常！");
            finish();
        }
        else
        {
            // Built before initViewLayout, which passes it to BitmapUtils.display for the user
            // avatar; both loading and failure fall back to the default head image.
            optionsCircularImage = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)//缩放方式
                    .setLoadingDrawableId(R.mipmap.ic_head_img)//加载中默认显示图片
                    .setFailureDrawableId(R.mipmap.ic_head_img)//加载失败后默认显示图片
                    .setUseMemCache(true)//使用内存缓存
                    .setCrop(true)  //设置加载图片的Centercrop或FitCenter
                    .setCircular(true)  //设置图片显示为圆形
                    .setIgnoreGif(false)//不是gif动画
                    .build();

            // initView must run first, because initViewLayout writes into the views that initView
            // looks up.
            initView();
            initViewLayout();
        }
    }

    private void initView()
    {
        ivHeadImg = (ImageView)findViewById(R.id.iv_head_img);
        tvUserName = (TextView)findViewById(R.id.tv_user_name);
        tvDate = (TextView)findViewById(R.id.tv_date);
        tvPeTitle = (TextView)findViewById(R.id.tv_pe_title);
        tvPeStyle = (TextView)findViewById(R.id.tv_pe_style);
        tvPeTime = (TextView)findViewById(R.id.tv_pe_time);
        tvPeAddress = (TextView)findViewById(R.id.tv_pe_address);
        tvPeWorkPeople = (TextView)findViewById(R.id.tv_pe_work_people);
        tvPeGoods = (TextView)findViewById(R.id.tv_pe_goods);
        tvPeMaterials = (TextView)findViewById(R.id.tv_pe_materials);
        tvAttendanceCount = (TextView)findViewById(R.id.tv_attendance_count);
        gvView = (GridView)findViewById(R.id.gv_view);
        layoutDown = findViewById(R.id.layout_down);//布局下
        layoutUp = findViewById(R.id.layout_up);//布局上

        // Registers the four ids handled in onSimpleClick: the two layout toggles, the attendance
        // entry and the finish action.
        setSimpleClick(new int[]{R.id.iv_down, R.id.iv_up, R.id.tv_attendance, R.id.tv_finish_schedule});
    }

    private void initViewLayout()
    {
        //头像
        BitmapUtils.display(ivHeadImg, SharePreferUtil.getPhotoId(mContext), optionsCircularImage);
        //用户名称
        tvUserName.setText(SharePreferUtil.getUserName(mContext));
        //当前日期
        tvDate.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD));
        //宣传时间(x分钟后开始)
        tvPeTime.setText(mPeInfo.getPreStartTimeStr());
        //宣传标题
        tvPeTitle.setText(mPeInfo.getName());
        //宣传方式
        tvPeStyle.setText(mPeInfo.getPropagandaTypeStr());
        //宣讲时间
        tvPeTime.setText(DateUtils.formatTimeToYmdHm(mPeInfo.getStartTimePlan()) + "~" + DateUtils.formatTimeToHm(mPeInfo.getEndTimePlan()));
        //宣讲地址
        tvPeAddress.setText(mPeInfo.getAddress());
        //gridview列表
        attendanceStaffAdapter = new ScheduleAttendanceStaffAdapter(mContext);
        // The adapter is attached empty and is filled at the end of this method from the residents
        // list.
        gvView.setAdapter(attendanceStaffAdapter);

        //-----工作人员列表
        List<String> staffList = mPeInfo.getPeExtraInfo().getStaffs();
        StringBuilder sb = new StringBuilder();
        if (staffList != null && staffList.size() > 0)
        {
            // Moves any entry equal to the stored user name to the front. Other pairs compare
            // equal, and Collections.sort is stable, so they keep their server order. getStaffs
            // returns the list held in PeExtraInfo, so this sorts that list in place. Example: [A,
            // U, B] with user U becomes [U, A, B].
            Collections.sort(staffList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    boolean flagLhs = lhs.equals(SharePreferUtil.getUserName(mContext));
                    boolean flagRhs = rhs.equals(SharePreferUtil.getUserName(mContext));
                    if (flagLhs)
                    {
                        return -1;
                    }
                    else if (flagRhs)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });


            // Joins the names with 、 and adds no trailing separator, so [U, A, B] gives "U、A、B"; a
            // null or empty list leaves the text empty.
            for (int i = 0; i < staffList.size(); i++)
            {
                String userName = staffList.get(i);
                sb.append(userName);
                if (i != staffList.size() - 1)
                {
                    sb.append("、");
                }
            }
        }
        tvPeWorkPeople.setText(sb.toString());

        //-----商品展示列表
        List<PeGoodsInfo> peGoodsInfoList = mPeInfo.getPeExtraInfo().getProducts();
        StringBuilder sbGoods = new StringBuilder();
        // Same join over product names; a null or empty list shows an empty string.
        if (peGoodsInfoList != null && peGoodsInfoList.size() > 0)
        {
            for (int i = 0; i < peGoodsInfoList.size(); i++)
            {
                PeGoodsInfo peGoodsInfo = peGoodsInfoList.get(i);
                String goodsName = peGoodsInfo.getProductName();
                sbGoods.append(goodsName);
                if (i != peGoodsInfoList.size() - 1)
                {
                    sbGoods.append("、");
                }
            }
        }
        tvPeGoods.setText(sbGoods.toString());

        //-----物料提供
        List<PeMaterialsInfo> peMaterialsInfoList = mPeInfo.getPeExtraInfo().getGoods();
        StringBuilder sbMaterials = new StringBuilder();
        // The materials line is built from the goods list and joined the same way, by goods name.
        if (peMaterialsInfoList != null && peMaterialsInfoList.size() > 0)
        {
            for (int i = 0; i < peMaterialsInfoList.size(); i++)
            {
                PeMaterialsInfo peMaterialsInfo = peMaterialsInfoList.get(i);
                String materialsName = peMaterialsInfo.getGoodsName();
                sbMaterials.append(materialsName);
                if (i != peMaterialsInfoList.size() - 1)
                {
                    sbMaterials.append("、");
                }
            }
        }
        tvPeMaterials.setText(sbMaterials.toString());

        //出勤人员
        tvAttendanceCount.setText(String.valueOf(mPeInfo.getPeExtraInfo().getResidentNum()));
        attendanceStaffAdapter.addAllData(mPeInfo.getPeExtraInfo().getResidents());
    }


    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);

        // The two layouts are kept mutually exclusive: each arrow hides one and shows the other.
        if (id == R.id.iv_down)
        {
            layoutDown.setVisibility(View.GONE);
            layoutUp.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.iv_up)
        {
            layoutDown.setVisibility(View.VISIBLE);
            layoutUp.setVisibility(View.GONE);
        }
        else if (id == R.id.tv_attendance)
        {
            // Opens the attendance screen with request code 3 and the same PeInfo; only an OK
            // result triggers a reload of attendance from the server.
            startActivityForResult(AttendanceActivity.class, 3, "IntentModel", mPeInfo, new OnActivityForResultCallBack() {
                @Override
                public void onActivityResultOk(Intent data) {
                    reqQueryPeInfoDetail();
                }
            });
        }
        else if (id == R.id.tv_finish_schedule)
        {
            // Finishing requires this confirmation; the edit text passed to onConfirmClick is
            // ignored.
            CnDialogFactory.createSimpleDialog(mContext, "确认结束此日程？", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String edit) {
                    reqFinishedSchedule();
                }
            });
        }
    }

    //获取宣传详情
    private void reqQueryPeInfoDetail()
    {
        // Both requests send only the schedule id, under the key propagandaId.
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", mPeInfo.getId());
        HttpThirdUtil.post(RequestUrlConfig.QUERY_PE_DATA_DETAIL_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);

                        // The response's data field is parsed as a whole PeExtraInfo that replaces
                        // the one in mPeInfo, so later reads, such as another attendance launch,
                        // see it. Only the attendance count and grid are redrawn here; the staff,
                        // goods and materials text stays as first shown.
                        PeExtraInfo peExtraInfo = new Gson().fromJson(jsonObject.optString("data"), PeExtraInfo.class);

                        mPeInfo.setPeExtraInfo(peExtraInfo);
                        tvAttendanceCount.setText(String.valueOf(peExtraInfo.getResidentNum()));
                        attendanceStaffAdapter.addAllData(peExtraInfo.getResidents());
                    }
                });
    }

    //结束日程
    private void reqFinishedSchedule()
    {
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", mPeInfo.getId());

        HttpThirdUtil.post(RequestUrlConfig.FINISH_SCHEDULE_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);

                        // The three flags go unchanged to EventBus subscribers; the screen closes
                        // only after the server reports success.
                        ScheduleEventInfo scheduleEventInfo = new ScheduleEventInfo(false, false, true);
                        EventBus.getDefault().post(scheduleEventInfo);

                        showToast("成功结束日程！");
                        finish();
                    }
                });
    }
}
