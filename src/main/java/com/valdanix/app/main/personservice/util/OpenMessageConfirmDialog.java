/*
 * Shows a read-only dialog for confirming open-card details. show inflates the layout, bindViews
 * looks up the text views into the shared fields, and setData fills them from an OpenCardInfo; the
 * dialog is then built and shown. Because setData writes into fields that bindViews sets,
 * bindViews has to run first. Each button calls back into the given ConfirmPersonInterface first
 * and only then dismisses the dialog.
 */
package com.valdanix.app.main.personservice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valdanix.app.main.personservice.bean.ConfirmPersonInterface;
import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.ng.R;

/**
 * 开卡-信息确认
 */
public class OpenMessageConfirmDialog {
	private TextView tvNeighborhoodName;//标示-小区/单位
	private TextView mTv_neighborhood;//选择的小区信息
	private TextView mTv_z;//组团+楼号
	private TextView mTv_user_name;//用户姓名
	private TextView mTv_card_code;//卡号
	private TextView mTv_phone;//电话
	private TextView mTv_identity_card;//证件号码
	private TextView mTvSex;//性别
	private TextView mTv_memo;//备注

	private TextView btCancel;
	private TextView btSubmit;

	//展示开卡信息-确认页面
	public AlertDialog show(Context context,OpenCardInfo info,ConfirmPersonInterface mCpi){
		View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog_layout_open_message_comfirm, null);
		bindViews(dialogView);
		setData(info);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(dialogView);
		alertDialog.show();
		// Styling comes after show(): the background is white, decor padding is cleared so the
		// layout reaches the window edges, and the dialog is centred.
		Window dialogWindow = alertDialog.getWindow();
		dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(com.valdanix.vb.R.color.white));
		dialogWindow.getDecorView().setPadding(0,0,0,0);
		dialogWindow.setGravity(Gravity.CENTER);

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismissal, so the listener still sees the dialog on
				// screen.
				mCpi.onCancel();
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCpi.submit();
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		return alertDialog;
	}
	private void bindViews(View mView) {
		tvNeighborhoodName = (TextView) mView.findViewById(R.id.tvNeighborhoodName);
		mTv_neighborhood = (TextView) mView.findViewById(R.id.tv_neighborhood);
		mTv_z = (TextView) mView.findViewById(R.id.tv_z);
		mTv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
		mTv_card_code = (TextView) mView.findViewById(R.id.tv_card_code);
		mTv_phone = (TextView) mView.findViewById(R.id.tv_phone);
		mTv_identity_card = (TextView) mView.findViewById(R.id.tv_identity_card);
		mTvSex = (TextView) mView.findViewById(R.id.tvSex);
		mTv_memo = (TextView) mView.findViewById(R.id.tv_memo);

		btCancel = (TextView) mView.findViewById(R.id.btCancel);
		btSubmit = (TextView) mView.findViewById(R.id.btSubmit);
	}
	
	/**
	 * Package-private; it expects bindViews to have filled every field it writes to.
	 */
	void setData(OpenCardInfo info) {
		// A baseType of 1 labels the place 小区; any other value, 0 included, falls to 单位.
		tvNeighborhoodName.setText(info.baseType == 1 ? "小区" : "单位");
		mTv_neighborhood.setText(info.housingEstateName);
		mTv_z.setText(info.doorMessageDetail);
		mTv_user_name.setText(info.name);
		mTv_card_code.setText(info.cardNo);
		mTv_phone.setText(info.phone);
		mTv_identity_card.setText(info.idCardNo);
		// Only a gender of "1" shows 男. Any other value shows 女, and so does null, because
		// TextUtils.equals handles null.
		mTvSex.setText(TextUtils.equals(info.gender, "1") ? "男" : "女");
		mTv_memo.setText(info.memo);
	}
}
