/*
 * Hosts the app's two bottom tabs, work and personal, by switching between a WorkFragment and a
 * MySelfFragment in one container through hide and show transactions. onCreate builds the tab
 * list, restores the fragments and selected position after recreation, and selects the work tab
 * when nothing was restored. While running it uploads location fixes no more often than a set
 * minimum gap. It refreshes the work-order count on every resume and speaks a voice prompt
 * whenever a BaseEvent arrives. A back press needs a second press within a short window before the
 * app exits.
 */
package com.valdanix.app.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.valdanix.app.config.NumberConstant;
import com.valdanix.app.fragment.CopyLifeListener;
import com.valdanix.app.fragment.MySelfFragment;
import com.valdanix.app.fragment.WorkFragment;
import com.valdanix.app.ng.R;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.entity.BaseEvent;
import com.valdanix.base.fragment.CnBaseFragment;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.tts.TTsService;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.menu.CnMenuSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AppMainActivity extends CnBaseActivity {
    private List<CnMenuSelectView> mMenuList = new ArrayList<>();

    private FragmentManager mFragmentManager;
    /**
     * -1 means no tab chosen yet; onCreate uses it to tell a fresh start from a restored one.
     */
    private int currentPosition = -1;
    private CnBaseFragment mWorkFragment;
    private CnBaseFragment mMySelfFragment;

    /**
     * Starts at 0, so the first back press is always far enough from it to show the toast rather
     * than exit.
     */
    private long firstBackTime = 0;

    @Override
    public int getContentViewById() {
        return R.layout.activity_app_m_main;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BaseEvent event) {
        // Any BaseEvent posted on the bus triggers this spoken prompt; the event's content is not
        // read.
        TTsService.startTTsService(this, "您有新的巡检任务，请查收！");
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTsService.stopTTsService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTsService.startTTsService(this);
        mActionBar.setVisibility(View.GONE);

        // initView must run before initSavedState, because restoring indexes into mMenuList with
        // the saved position.
        initView();
        initViewLayout();

        initSavedState(savedInstanceState);
        // Still -1 only when no saved state was restored, so a fresh start selects the work tab
        // and builds its fragment.
        if (currentPosition == -1) {
            currentPosition = 0;
            onSimpleClick(findViewById(R.id.menu_work_view), R.id.menu_work_view);
        }
    }

    protected void initSavedState(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("position");
            // Fragments survive recreation under these tags, so reusing them lets onSimpleClick
            // show them instead of adding duplicates over the old ones.
            mWorkFragment = (CnBaseFragment) mFragmentManager.findFragmentByTag("WorkFragment");
            mMySelfFragment = (CnBaseFragment) mFragmentManager.findFragmentByTag("MySelfFragment");

            onSimpleClick(mMenuList.get(currentPosition), mMenuList.get(currentPosition).getId());
        }
    }

    private void initView() {
        CnMenuSelectView menu_work_view = (CnMenuSelectView) findViewById(R.id.menu_work_view);
        CnMenuSelectView menu_personal_view = (CnMenuSelectView) findViewById(R.id.menu_personal_view);

        mMenuList.add(menu_work_view);
        mMenuList.add(menu_personal_view);

        for (CnMenuSelectView wMenuSelectView : mMenuList) {
            setSimpleClick(wMenuSelectView);
        }
    }

    private void initViewLayout() {
        BaiduLocationManager locationManager = new BaiduLocationManager(mContext, 300000);
        locationManager.setListener(new OnLocationBackListenerImpl() {

            @Override
            public void onSuccess(double latitudeDone, double longitudeDone, String city, BDLocation location) {
                // Uploads happen only when auto-location is on and more than TIME_MINUTES_4 has
                // passed since the last upload. lastLocationPointTime starts at 0, so the first
                // fix is always sent.
                if (SharePreferUtil.isAutoLocation(mContext)) {
                    long cur = DateUtils.getCurrTimeMillis();
                    if (cur - lastLocationPointTime > NumberConstant.TIME_MINUTES_4) {
                        lastLocationPointTime = cur;
                        reqUploadUserLocationInfo(latitudeDone, longitudeDone);
                    }
                }
            }
        });
        locationManager.start();
        // The location manager is handed to the activity's run-period listener, tying its running
        // to this activity's lifecycle.
        setActivityRunPeriodListenerListener(locationManager);
    }

    private long lastLocationPointTime;

    @Override
    protected void onSimpleClick(View aView, int id) {
        for (CnMenuSelectView wMenuView : mMenuList) {
            if (wMenuView.getId() == id) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // Both fragments are hidden first, so only the one shown or added below is visible
                // after commit.
                hideFragments(transaction);

                if (id == R.id.menu_work_view) {
                    // The first selection of a tab creates and adds its fragment with the tag that
                    // initSavedState looks up; later selections show the existing one and call
                    // copyResume.
                    if (mWorkFragment == null) {
                        mWorkFragment = new WorkFragment();
                        transaction.add(R.id.fl_content_layout, mWorkFragment, "WorkFragment");
                    } else {
                        transaction.show(mWorkFragment);
                        ((CopyLifeListener) mWorkFragment).copyResume();
                    }
                } else if (id == R.id.menu_personal_view) {
                    if (mMySelfFragment == null) {
                        mMySelfFragment = new MySelfFragment();
                        transaction.add(R.id.fl_content_layout, mMySelfFragment, "MySelfFragment");
                    } else {
                        transaction.show(mMySelfFragment);
                        ((CopyLifeListener) mMySelfFragment).copyResume();
                    }
                }

                transaction.commit();

                setAllMenuSelectFalse();
                wMenuView.setSelected(true);
                setCurrentPosition(wMenuView);

                break;
            }
        }
    }

    /**
     * 请求工单数量
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the count on every resume, so the work tab's badge refreshes whenever the
        // activity comes back to the front.
        reqWorkSheetCount();
    }

    /**
     * The position counts only visible siblings that come before the view. With children [work,
     * personal] both visible, work gives 0 and personal gives 1; a gone sibling in front of a view
     * does not raise its index.
     */
    private void setCurrentPosition(CnMenuSelectView aWMenuSelectView) {
        ViewGroup parentView = (ViewGroup) aWMenuSelectView.getParent();
        int count = parentView.getChildCount();
        int index = 0;

        for (int i = 0; i < count; i++) {
            View childView = parentView.getChildAt(i);

            if (childView == aWMenuSelectView) {
                currentPosition = index;
            }

            if (childView.getVisibility() == View.VISIBLE) {
                index++;
            }
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mWorkFragment != null) {
            transaction.hide(mWorkFragment);
        }
        if (mMySelfFragment != null) {
            transaction.hide(mMySelfFragment);
        }

    }

    private void reqUploadUserLocationInfo(double latitudeDone, double longitudeDone) {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("latitudeDone", latitudeDone);
        params.put("longitudeDone", longitudeDone);
        // The callback is null, so the reply and any failure are ignored.
        HttpSecondUtil.post(BaseConfig.UPLOAD_USER_LOCATION_INFO_URL, params, null);
    }

    private void setAllMenuSelectFalse() {
        for (CnMenuSelectView wMenuView : mMenuList) {
            wMenuView.setSelected(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab position that initSavedState reads back after the activity is recreated.
        outState.putInt("position", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Nothing happens unless onExitAction returns true. Otherwise, a press more than TIME_2000
        // after the last recorded one shows the toast and records the time, and a quicker second
        // press exits the whole application.
        if (onExitAction()) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstBackTime > NumberConstant.TIME_2000) {
                showToast("再按一次退出程序");
                firstBackTime = secondTime;
            } else {
                CnBaseApplication.getInstance().exit();
            }
        }
    }

    private void reqWorkSheetCount() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SharePreferUtil.getToken(mContext));

        HttpSecondUtil.post(BaseConfig.WORK_SHEET_COUNT, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // The data string is passed on unchanged; setMenuCount parses it as an integer, so
                // this reply is expected to carry a plain number.
                String json = jsonObj.optString("data");
                Log.i("jsonObj", ".." + json);
                // The cast assumes the work fragment is a WorkFragment, which holds because
                // onSimpleClick and the restore-by-tag path are the only places it is set.
                if (mWorkFragment!=null) {
                    ((WorkFragment) mWorkFragment).setMenuCount(json);
                }

            }
        });
    }
}
