/*
 * Inflates a title bar and routes taps on its four controls to one CnActionBarListener. Right-side
 * controls appear only once they are given content. setRightBtnVisibility shows each one again
 * only if it still has content.
 */
package com.valdanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.base.R;
import com.valdanix.views.listener.CnActionBarListener;

/**
 * 标题栏：左侧返回，中间标题，右侧文字 / 图标 / 第二个文字按钮
 */
public class CnActionBar extends RelativeLayout implements View.OnClickListener {
    private ImageView mLeftBtn;
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mRightBtn;
    private TextView mRight2Text;
    /**
     * Null until setListener is called; taps are ignored until then.
     */
    private CnActionBarListener mListener;

    public CnActionBar(Context context) {
        this(context, null);
    }

    public CnActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.base_view_action_bar, this, true);
        mLeftBtn = findViewById(R.id.iv_action_left);
        mTitle = findViewById(R.id.tv_action_title);
        mRightText = findViewById(R.id.tv_action_right);
        mRightBtn = findViewById(R.id.iv_action_right);
        mRight2Text = findViewById(R.id.tv_action_right2);
        // The bar handles all four clicks itself and dispatches by view id in onClick.
        mLeftBtn.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mRight2Text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_action_left) {
            mListener.clickLeft(v);
        } else if (id == R.id.tv_action_right2) {
            mListener.clickRight2(v);
        } else {
            mListener.clickRight(v);
        }
    }

    public void setListener(CnActionBarListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightText(String text) {
        // Setting text also makes the view visible, even when the text is empty.
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRight2Text(String text) {
        mRight2Text.setText(text);
        mRight2Text.setVisibility(VISIBLE);
    }

    public void setRightBtnDrawable(int resId) {
        mRightBtn.setImageResource(resId);
        mRightBtn.setVisibility(VISIBLE);
    }

    public void setLeftBtnDrawable(int resId) {
        // Only the image changes; visibility is left as it is.
        mLeftBtn.setImageResource(resId);
    }

    public void setLeftBtnVisibility(boolean visible) {
        mLeftBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightBtnVisibility(boolean visible) {
        // The icon shows only if it has a drawable, and the text only if it is non-empty; false
        // hides both. The second right text is not touched.
        mRightBtn.setVisibility(visible && mRightBtn.getDrawable() != null ? VISIBLE : GONE);
        mRightText.setVisibility(visible && mRightText.length() > 0 ? VISIBLE : GONE);
    }
}
