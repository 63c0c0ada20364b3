/*
 * A centred footer with a spinner and a status label; setState picks the text and whether the
 * spinner and the footer itself are visible.
 */
package com.valdanix.widget.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载状态
 */
public class LoadingFooter extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels: at density 2 this is 24, and the spinner becomes 48 by 48.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xff999999);
        addView(mProgressBar, new LayoutParams(padding * 2, padding * 2));
        addView(mTextView);
        // Starts hidden in the Normal state.
        setState(State.Normal, false);
    }

    /**
     * The one-argument form always makes the footer visible.
     */
    public void setState(State state) {
        setState(state, true);
    }

    public void setState(State state, boolean showView) {
        setVisibility(showView ? VISIBLE : GONE);
        // The spinner shows only while loading; Normal leaves the label empty.
        mProgressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                mTextView.setText("没有更多了");
                break;
            case NetWorkError:
                mTextView.setText("网络不给力，上拉重试");
                break;
            default:
                mTextView.setText("");
                break;
        }
    }
}
