/*
 * Shows the garbage bags issued to a card holder as a table whose first row is a fixed header. Row
 * i above 0 shows data item i - 1, so getCount is the data size plus one. addGarbageCode adds a
 * bag only after addIssuePackageInfo has stored a user, and removeIssuePackageInfo clears both the
 * user and the bag list. Delete clicks go to the PackageOperationListener with the data index.
 */
package com.valdanix.app.main.personservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.valdanix.app.main.dailywork.bean.UserInfo;
import com.valdanix.app.main.personservice.bean.GarbageType;
import com.valdanix.app.main.personservice.bean.PackageInfo;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseAdapter;

import java.util.List;
import java.util.Map;

public class PackageAdapter extends CnBaseAdapter<PackageInfo, PackageViewHolder> {

    private UserInfo mUserInfo;

    /**
     * Callbacks from the table; onDelete receives an index into getData, not the row position.
     */
    public interface PackageOperationListener {
        void onDelete(int position);

        void onChanged(Map<String, GarbageType> maps);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (mPackageOperationListener != null) {
                mPackageOperationListener.onDelete(position);
            }
        }
    };

    @Override
    public int getCount() {
        // With three bags the count is 4: row 0 is the header and rows 1 to 3 are the bags.
        return super.getCount() + 1;
    }

    @Override
    public List<PackageInfo> getData() {
        return super.getData();
    }

    private PackageOperationListener mPackageOperationListener;

    public PackageAdapter(Context context, PackageOperationListener packageOperationListener) {
        super(context);
        this.mPackageOperationListener = packageOperationListener;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_package_item;
    }

    @Override
    public PackageViewHolder getViewHolder(View view) {
        return new PackageViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(int i, PackageViewHolder vh) {
        // Row 0 fills the header labels and hides its divider.
        if (i == 0) {
            vh.tv_index.setText("序号");
            vh.tv_garbage_type.setText("垃圾袋类型");
            vh.tv_garbage_code.setText("垃圾袋编码");
            vh.tv_garbage_operation.setText("兑换扣除");

            vh.ll_line_layout.setVisibility(View.GONE);
        } else {
            PackageInfo packageInfo = getItem(i - 1);
            vh.tv_index.setText(String.valueOf(i));
            vh.tv_garbage_code.setText(packageInfo.code);
            vh.tv_garbage_type.setText(packageInfo.type);
            // A free bag with score 0 shows the coupon label; otherwise, free or not, the score is
            // shown negated, so a score of 5 shows "-5".
            if (packageInfo.isFree) {
                vh.tv_garbage_operation.setText(packageInfo.score == 0 ? "优惠券" : "-" + packageInfo.score);
            } else {
                vh.tv_garbage_operation.setText("-" + packageInfo.score);
            }


            vh.ll_line_layout.setVisibility(View.VISIBLE);
            // The last row hides its divider: with three bags, row 3 equals getCount() - 1.
            if (getCount() - 1 == i) {
                vh.ll_line_layout.setVisibility(View.GONE);
            }
        }

        // The header row is tagged -1 and gets no delete listener.
        vh.tv_garbage_operation.setTag(i - 1);
        vh.tv_garbage_operation.setOnClickListener(i == 0 ? null : mOnClickListener);
    }

    public void addIssuePackageInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        notifyDataSetChanged();
    }

    public void removeIssuePackageInfo() {
        this.mUserInfo = null;
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns an empty string on success, or a message when no user is stored yet or no bag is
     * given. Duplicates are not checked, so the same bag can be added twice.
     */
    public String addGarbageCode(PackageInfo selectInfo) {
        String msg = "";
        if (mUserInfo == null) {
            msg = "对不起，请先刷卡";
        } else if (selectInfo == null) {
            msg = "对不起，请选择正确的垃圾袋";
        } else {
            getData().add(selectInfo);
            notifyDataSetChanged();
        }
        return msg;
    }
}
