/*
 * Shows the list of goods chosen for exchange as a panel that slides horizontally: at translationX
 * 0 it is open, and at the screen width it is moved off to the right. isExpand records which
 * position the panel rests in and is flipped only when an animation ends; the three animators are
 * created lazily and reused. Whenever the list changes, closeAndHideAnimation snaps an empty open
 * panel off-screen, then initBaseView hides or shows the view, totals the score and reports to the
 * listener. Each close posts a CheckData event on the default EventBus.
 */
package com.valdanix.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.app.base.CnBaseMenuPage;
import com.valdanix.app.main.personservice.adapter.ExchangeGoodsListAdapter;
import com.valdanix.app.main.personservice.bean.ExchangeGoodsInfo;
import com.valdanix.app.ng.R;
import com.valdanix.base.entity.CheckData;
import com.valdanix.base.listener.IActivityOperationCallback;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.ScreenUtils;
import com.valdanix.log.VorLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 已选申领的物品列表
 */
public class ExchangeGoodsListView extends CnBaseMenuPage {

    /**
     * The adapter's data is the source for the counts, totals and ids computed in this class.
     */
    public ExchangeGoodsListAdapter mExchangeListAdapter;
    private TextView tv_all_score;
    /**
     * True while the panel sits at translationX 0; it starts true because the view begins
     * unshifted.
     */
    private boolean isExpand = true;
    private LinearLayout ll_cover_layout, ll_left_operation;
    /**
     * Slide distance for all three animators; each animator keeps the width it was built with.
     */
    private float mScreenWidth;
    private OnOperationListener mOnOperationListener;
    private ObjectAnimator exitAnimator;
    private ObjectAnimator quickExitAnimator;
    private ObjectAnimator enterAnimator;
    private ImageView iv_move_img;

    public ExchangeGoodsListView(Activity context, IActivityOperationCallback callback) {
        super(context, callback);
        // initView must run first because it creates the adapter and finds the views that
        // closeAndHideAnimation and its listeners use, and the width is read before that call
        // because the lazily built animator captures it.
        initView();

        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        closeAndHideAnimation();

        // After the adapter's remove callback the empty check runs again, so removing the last
        // item closes and hides the panel and refreshes the total.
        mExchangeListAdapter.setRemoveListener(new Runnable() {
            @Override
            public void run() {
                closeAndHideAnimation();
            }
        });
    }

    public List<ExchangeGoodsInfo> getExchangeData() {
        // initData is called on every item before the adapter's list is handed out.
        for (ExchangeGoodsInfo info : mExchangeListAdapter.getData()) {
            info.initData();
        }
        return mExchangeListAdapter.getData();
    }

    public String getExchangeDataIds() {
        // Every id is followed by a comma, including the last: ids 3 and 7 give "3,7,", and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (ExchangeGoodsInfo info : mExchangeListAdapter.getData()) {
            sb.append(info.productId).append(",");
        }
        return sb.toString();
    }

    public void setListener(OnOperationListener listener) {
        this.mOnOperationListener = listener;
    }

    public void closeAndHideAnimation() {
        // Acts only when the list is empty and the panel is open; the zero-duration animator jumps
        // it off-screen but still runs its end listener, so the state, icon and closing event
        // match a normal close.
        if (mExchangeListAdapter.getCount() == 0 && isExpand) {
            if (quickExitAnimator == null) {
                quickExitAnimator = ObjectAnimator.ofFloat(getView(), "translationX", 0, mScreenWidth);
                quickExitAnimator.setDuration(0);
                quickExitAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_move_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_move_img.setEnabled(true);
                        iv_move_img.setImageResource(R.mipmap.ic_move_left);
                        ll_cover_layout.setClickable(false);
                        ll_left_operation.setBackgroundColor(mContext.getResources().getColor(com.valdanix.vb.R.color.transparent));
                        isExpand = false;
                        // 已选申领--面板关闭
                        EventBus.getDefault().post(new CheckData());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
            quickExitAnimator.start();
        }
        // Runs in every case, so adding an item to a closed panel only refreshes visibility and
        // totals without sliding it back in.
        initBaseView();
    }

    public void initBaseView() {
        getView().setVisibility(mExchangeListAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        double allScore = 0;
        for (ExchangeGoodsInfo info : mExchangeListAdapter.getData()) {
            try {
                // The total is the sum of singleScore times number: items at 1.5 × 2 and 0.25 × 4
                // give 4.0, which ConvertUtil formats to two decimals before "元" is appended.
                allScore += info.singleScore * info.number;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String scoreStr = ConvertUtil.reserveDecimalsFormat(allScore, 2).toPlainString() + "元";
        tv_all_score.setText(scoreStr);
        if (mOnOperationListener != null) {
            // The listener gets an is-empty flag together with the same formatted text shown in
            // tv_all_score.
            mOnOperationListener.onDateUpdate(mExchangeListAdapter.getCount() == 0, scoreStr);
        }
    }

    @Override
    public int getViewContent() {
        return R.layout.view_exchange_goods_list;
    }

    private void initView() {
        ListView lv_record_view = (ListView) getView().findViewById(R.id.lv_record_view);
        mExchangeListAdapter = new ExchangeGoodsListAdapter(mContext);
        lv_record_view.setAdapter(mExchangeListAdapter);

        iv_move_img = (ImageView) getView().findViewById(R.id.iv_move_img);
        tv_all_score = (TextView) getView().findViewById(R.id.tv_all_score);
        ll_cover_layout = (LinearLayout) getView().findViewById(R.id.ll_cover_layout);
        ll_left_operation = (LinearLayout) getView().findViewById(R.id.ll_left_operation);

        ll_cover_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VorLog.i("点击 ll_cover_layout");
                // The cover only reacts while the panel is open, and then closes it; after a close
                // its clickable flag is also turned off.
                if (isExpand) {
                    expandAnimator();
                }

            }
        });

        getView().findViewById(R.id.ll_show_layout).setClickable(true);

        iv_move_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandAnimator();
            }
        });
    }

    /**
     * Toggles the panel: when open it runs the 500 ms exit slide, otherwise the 500 ms enter
     * slide. The arrow button is disabled from start to end of either slide, and isExpand flips
     * only in onAnimationEnd, so a call made during a slide still sees the old state.
     */
    public synchronized void expandAnimator() {
        if (isExpand) {
            if (exitAnimator == null) {
                exitAnimator = ObjectAnimator.ofFloat(getView(), "translationX", 0, mScreenWidth);
                exitAnimator.setDuration(500);
                exitAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_move_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_move_img.setEnabled(true);
                        iv_move_img.setImageResource(R.mipmap.ic_move_left);
                        isExpand = false;
                        ll_cover_layout.setClickable(false);
                        ll_left_operation.setBackgroundColor(mContext.getResources().getColor(com.valdanix.vb.R.color.transparent));
                        // 已选申领--面板关闭
                        EventBus.getDefault().post(new CheckData());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
            exitAnimator.start();
        } else {
            if (enterAnimator == null) {
                enterAnimator = ObjectAnimator.ofFloat(getView(), "translationX", mScreenWidth, 0);
                enterAnimator.setDuration(500);
                enterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_move_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_move_img.setEnabled(true);
                        // Opening shows the right-pointing icon, makes the cover clickable and
                        // tints ll_left_operation; unlike closing, it posts no event.
                        iv_move_img.setImageResource(R.mipmap.ic_move_right);
                        ll_cover_layout.setClickable(true);
                        ll_left_operation.setBackgroundColor(mContext.getResources().getColor(com.valdanix.vb.R.color.cover_color_light));
                        isExpand = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
            enterAnimator.start();
        }
    }

    public void addExchangeData(ExchangeGoodsInfo info) {
        // contains relies on ExchangeGoodsInfo equality, while the merge matches on productId. A
        // match adds the new quantity and score, so number 2 plus 3 becomes 5 and num is set to
        // "5"; otherwise the item is appended.
        if (mExchangeListAdapter.getData().contains(info)) {
            for (ExchangeGoodsInfo e : mExchangeListAdapter.getData()) {
                if (e.productId.equals(info.productId)) {
                    e.number += info.number;
                    e.score += info.score;
                    e.num = String.valueOf(e.number);
                    break;
                }
            }
            mExchangeListAdapter.notifyDataSetChanged();
            // Refreshes visibility, total and listener after either branch; with at least one item
            // no hide animation runs.
            closeAndHideAnimation();
        } else {
            mExchangeListAdapter.addDate(info);
            mExchangeListAdapter.notifyDataSetChanged();
            closeAndHideAnimation();
        }
    }

    /**
     * Callbacks to the host: onSubmit takes an id string, and onDateUpdate gets whether the list
     * is empty plus the formatted total.
     */
    public interface OnOperationListener {
        void onSubmit(String ids);

        void onDateUpdate(boolean isNone, String str);
    }

}
