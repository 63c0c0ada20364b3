/*
 * Builds the content view for a notification setting dialog with four exclusive options: vibrate
 * and ring, vibrate only, ring only, or neither. The choice is stored as two booleans in
 * SharePreferUtil. initView reads them and shows one check mark, and each tap on an option row
 * saves the new pair, notifies the callback and redraws the marks.
 */
package com.valdanix.app.view;

import android.content.Context;
import android.view.View;

import com.valdanix.app.ng.R;
import com.valdanix.common.utils.SharePreferUtil;

/**
 * 消息提醒设置
 */
public class DialogNoticeView implements View.OnClickListener {

    private View mNoticeView;
    private Context mContext;
    private View cb_shake_ringing;
    private View cb_shake;
    private View cb_ringing;
    private View cb_un_shake_ringing;
    private boolean isShake;
    private boolean isRinging;
    private OnOperationCallback mOnOperationCallback;

    /**
     * Click listeners go on the rl_ rows, while the cb_ views only act as marks whose visibility
     * initView toggles; initView runs last so the marks match the stored settings as soon as the
     * view is built.
     */
    public DialogNoticeView(Context context, OnOperationCallback onOperationCallback) {
        this.mContext = context;
        mNoticeView = View.inflate(context, R.layout.view_dialog_notice_config, null);

        cb_shake_ringing = mNoticeView.findViewById(R.id.cb_shake_ringing);
        cb_shake = mNoticeView.findViewById(R.id.cb_shake);
        cb_ringing = mNoticeView.findViewById(R.id.cb_ringing);
        cb_un_shake_ringing = mNoticeView.findViewById(R.id.cb_un_shake_ringing);
        mNoticeView.findViewById(R.id.rl_shake_ringing).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_shake).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_ringing).setOnClickListener(this);
        mNoticeView.findViewById(R.id.rl_un_shake_ringing).setOnClickListener(this);
        this.mOnOperationCallback = onOperationCallback;
        initView();
    }

    public View getView() {
        return mNoticeView;
    }

    // 根据保存的震动/铃声设置显示选中项
    public void initView() {
        isShake = SharePreferUtil.isShake(mContext);
        isRinging = SharePreferUtil.isRinging(mContext);

        // All four marks are hidden first so exactly one is visible after the branch; for example
        // shake true and ringing false shows only cb_shake.
        cb_shake_ringing.setVisibility(View.GONE);
        cb_shake.setVisibility(View.GONE);
        cb_ringing.setVisibility(View.GONE);
        cb_un_shake_ringing.setVisibility(View.GONE);

        if (isShake && isRinging) {
            cb_shake_ringing.setVisibility(View.VISIBLE);
        } else if (isShake) {
            cb_shake.setVisibility(View.VISIBLE);
        } else if (isRinging) {
            cb_ringing.setVisibility(View.VISIBLE);
        } else {
            cb_un_shake_ringing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_shake_ringing:
            isShake = true;
            isRinging = true;
            break;
        case R.id.rl_shake:
            isShake = true;
            isRinging = false;
            break;
        case R.id.rl_ringing:
            isShake = false;
            isRinging = true;
            break;
        case R.id.rl_un_shake_ringing:
            isShake = false;
            isRinging = false;
            break;

        // An unrecognised id leaves both flags unchanged, but they are still saved and the
        // callback still fires.
        default:
            break;
        }
        SharePreferUtil.saveShakeStatus(mContext, isShake);
        SharePreferUtil.saveRingingStatus(mContext, isRinging);

        // The callback runs after both values are saved, so it can read the new settings from
        // SharePreferUtil.
        if (mOnOperationCallback != null) {
            mOnOperationCallback.choose();
        }
        initView();
    }

    public interface OnOperationCallback {
        void choose();
    }
}
