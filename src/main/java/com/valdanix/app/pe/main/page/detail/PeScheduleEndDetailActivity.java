/*
 * Shows a finished schedule, read entirely from the PeInfo passed as the "IntentModel" extra and
 * its PeExtraInfo, without sending any network request. The header shows the current user's
 * avatar, name and today's date. It joins staff names, products and materials into "、"-separated
 * text, shows the housing-estate and resident counts, and fills a grid of residents. Two arrow
 * icons swap the visibility of layoutDown and layoutUp to expand or collapse a section.
 * initViewLayout reads getPeExtraInfo() repeatedly, so the model must arrive with its extra info
 * already attached.
 */
package com.valdanix.app.pe.main.page.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.adapter.ScheduleAttendanceStaffAdapter;
import com.valdanix.app.pe.main.page.entity.PeGoodsInfo;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeMaterialsInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * @desc 日程结束详情
 */
public class PeScheduleEndDetailActivity extends CnBaseActivity {
    private PeInfo mPeInfo;

    private ImageOptions optionsCircularImage;
    private ImageView ivHeadImg;
    private TextView tvUserName;
    private TextView tvDate;

    private TextView tvPeTitle;
    private TextView tvPeStyle;
    private TextView tvPeTime;
    private TextView tvPeAddress;

    private TextView tvPeWorkPeople;
    private TextView tvPeGoods;
    private TextView tvPeMaterials;

    private TextView tvAreaCount;
    private TextView tvAttendanceCount;

    private GridView gvView;

    /**
     * layoutDown and layoutUp are shown one at a time, toggled by iv_down and iv_up.
     */
    private View layoutDown;
    private View layoutUp;
    @Override
    public int getContentViewById() {
        return R.layout.activity_pe_schedule_end_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("已结束日程");
        mPeInfo = (PeInfo) getIntent().getSerializableExtra("IntentModel");
        // A missing model closes the screen before any view is bound.
        if (mPeInfo == null) {
            showToast("数据异常！");
            finish();
        } else {
            optionsCircularImage = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.ic_head_img)
                    .setFailureDrawableId(R.mipmap.ic_head_img)
                    .setUseMemCache(true)
                    .setCrop(true)
                    .setCircular(true)//设置加载图片为圆形
                    .setIgnoreGif(false)
                    .build();
            // initView binds the views that initViewLayout writes into, so it must run first.
            initView();
            initViewLayout();
        }
    }

    private void initView() {
        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvDate = (TextView) findViewById(R.id.tv_date);

        tvPeTitle = (TextView) findViewById(R.id.tv_pe_title);
        tvPeStyle = (TextView) findViewById(R.id.tv_pe_style);
        tvPeTime = (TextView) findViewById(R.id.tv_pe_time);
        tvPeAddress = (TextView) findViewById(R.id.tv_pe_address);

        tvPeWorkPeople = (TextView) findViewById(R.id.tv_pe_work_people);
        tvPeGoods = (TextView) findViewById(R.id.tv_pe_goods);
        tvPeMaterials = (TextView) findViewById(R.id.tv_pe_materials);

        tvAreaCount = (TextView) findViewById(R.id.tv_area_count);
        tvAttendanceCount = (TextView) findViewById(R.id.tv_attendance_count);

        gvView  = (GridView) findViewById(R.id.gv_view);

        layoutDown = findViewById(R.id.layout_down);
        layoutUp = findViewById(R.id.layout_up);

        // Only the two arrow icons are clickable, and both are handled in onSimpleClick.
        setSimpleClick(new int[]{R.id.iv_down,R.id.iv_up});
    }

    private void initViewLayout(){
        //设置头像
        BitmapUtils.display(ivHeadImg, SharePreferUtil.getPhotoId(mContext), optionsCircularImage);
        tvUserName.setText(SharePreferUtil.getUserName(mContext));// 设置用户名字
        tvDate.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD));// 设置时间

        tvPeTime.setText(mPeInfo.getPreStartTimeStr());//设置转换时间
        tvPeTitle.setText(mPeInfo.getName());//设置宣教标题
        tvPeStyle.setText(mPeInfo.getPropagandaTypeStr());//设置风格
        tvPeTime.setText(DateUtils.formatTimeToYmdHm(mPeInfo.getStartTimePlan()) + "~" + DateUtils.formatTimeToHm(mPeInfo.getEndTimePlan()));//设置时间
        tvPeAddress.setText(mPeInfo.getAddress());//设置地址

        //设置参与人员
        final ScheduleAttendanceStaffAdapter attendanceStaffAdapter = new ScheduleAttendanceStaffAdapter(mContext);
        gvView.setAdapter(attendanceStaffAdapter);

        // Staff here are plain names, so the sort below matches the current user by display name
        // rather than by id.
        List<String> staffList = mPeInfo.getPeExtraInfo().getStaffs();
        StringBuilder sb = new StringBuilder();
        if(staffList != null && staffList.size() > 0){
            // Collections.sort is stable, so names equal to the stored user name go first and the
            // rest keep their received order.
            Collections.sort(staffList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if(o1.equals(SharePreferUtil.getUserName(mContext))){
                        return -1;
                    }else if(o2.equals(SharePreferUtil.getUserName(mContext))){
                        return 1;
                    }
                    return 0;
                }
            });

            // A separator goes after every item but the last: ["A","B","C"] becomes "A、B、C". An
            // empty or null list leaves the text empty.
            for (int i = 0; i < staffList.size(); i++) {
                sb.append(staffList.get(i));
                if (i != staffList.size() - 1) {
                    sb.append("、");
                }
            }
        }
        tvPeWorkPeople.setText(sb.toString());

        //设置参与商品
        List<PeGoodsInfo> peGoodsInfoList = mPeInfo.getPeExtraInfo().getProducts();
        StringBuilder sbGoods = new StringBuilder();
        if (peGoodsInfoList != null && peGoodsInfoList.size() > 0) {
            for (int i = 0; i < peGoodsInfoList.size(); i++) {
                PeGoodsInfo goodsInfo = peGoodsInfoList.get(i);
                // Each product is written as name, "x", then maxNum, so a product "Soap" with
                // maxNum 3 gives "Soapx3".
                sbGoods.append(goodsInfo.getProductName()).append("x").append(goodsInfo.getMaxNum());
                if (i != peGoodsInfoList.size() - 1) {
                    sbGoods.append("、");
                }
            }
        }
        tvPeGoods.setText(sbGoods.toString());

        //设置参与物资
        List<PeMaterialsInfo> peMaterialsInfoList = mPeInfo.getPeExtraInfo().getGoods();
        StringBuilder sbMaterials = new StringBuilder();
        if(peMaterialsInfoList != null && peMaterialsInfoList.size() > 0){
            for (int i = 0; i < peMaterialsInfoList.size(); i++) {
                PeMaterialsInfo materialsInfo = peMaterialsInfoList.get(i);
                sbMaterials.append(materialsInfo.getGoodsName()).append("x").append(materialsInfo.getMaxNum());
                if(i != peMaterialsInfoList.size() - 1){
                    sbMaterials.append("、");
                }
            }
        }
        tvPeMaterials.setText(sbMaterials.toString());

        //设置参与小区和居民
        tvAreaCount.setText(String.valueOf(mPeInfo.getPeExtraInfo().getHousingEstateNum()));
        tvAttendanceCount.setText(String.valueOf(mPeInfo.getPeExtraInfo().getResidentNum()));
        //设置参与居民列表
        attendanceStaffAdapter.addAllData(mPeInfo.getPeExtraInfo().getResidents());
    }

    @Override
    protected void onSimpleClick(View view, int id) {
        super.onSimpleClick(view, id);
        // iv_down hides layoutDown and shows layoutUp, and iv_up reverses this.
        if(id == R.id.iv_down){
            //展开
            layoutDown.setVisibility(View.GONE);
            layoutUp.setVisibility(View.VISIBLE);
        }else if(id == R.id.iv_up){
            layoutDown.setVisibility(View.VISIBLE);
            layoutUp.setVisibility(View.GONE);
        }
    }
}
