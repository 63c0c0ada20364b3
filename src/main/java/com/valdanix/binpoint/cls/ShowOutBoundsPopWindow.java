/*
 * Shows a centered popup with one confirm button and an optional message; every dismissal, from
 * the button or any other path, calls the registered onDimiss listener after the popup's own
 * dismiss has run.
 */
package com.valdanix.binpoint.cls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdanix.binpoint.R;

public class ShowOutBoundsPopWindow extends CenterPopupView {


    private String showStr;
    private TextView submit;
    private TextView showMessageTv;

    public void setOndimissListener(onDimiss ondimissListener) {
        mOnDimiss = ondimissListener;
    }

    private onDimiss mOnDimiss;

    public ShowOutBoundsPopWindow(@NonNull Context context) {
        super(context);
    }
    /**
     * The message is held until onCreate, where it replaces the layout text only if non-empty; the
     * one-argument constructor leaves the layout text as it is.
     */
    public ShowOutBoundsPopWindow(@NonNull Context context,String showStr) {
        super(context);
        this.showStr = showStr;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_show_tip_submit_pop_window;
    }

    /**
     * Overridden so the callback fires on every dismiss path, not only the button; with no
     * listener set it just closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDimiss != null){
            mOnDimiss.realDimiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        submit = findViewById(R.id.view_tips_dimiss_ok);
        showMessageTv = findViewById(R.id.view_tips_dimiss_message);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (!TextUtils.isEmpty(showStr)){
            showMessageTv.setText(showStr);
        }
    }

    public interface onDimiss{
        void realDimiss();
    }
}
