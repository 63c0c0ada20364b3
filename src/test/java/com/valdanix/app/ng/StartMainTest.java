/*
 * Covers sign-in, the main screen and the work tab, all against the test server. One test tries a
 * wrong password, then signs in and waits for the reference tables loaded into the local xUtils
 * database. Another seeds a GPS fix before sign-in and checks the open-order count, the uploaded
 * location and the double-back exit. walkMenus taps every coded item in the four work-tab grids
 * and records which screen each one opens. Two accounts with different rights are then compared
 * against expected maps.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.main.dailywork.CollectActivity;
import com.valdanix.app.main.dailywork.SpotCheckActivity;
import com.valdanix.app.main.dailywork.ThrowActivity;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.dailywork.machine.work.MainActivity;
import com.valdanix.app.main.personservice.ExchangeGoodsActivity;
import com.valdanix.app.main.personservice.ExchangeRecordctivity;
import com.valdanix.app.main.personservice.IssuePackageActivity;
import com.valdanix.app.main.personservice.OpenCardActivity;
import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.app.main.recycle.DownLoadRecycleActivity;
import com.valdanix.app.ng.page.WorkDayOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderReportActivity;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.binpoint.activity.PreviewActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.widget.menu.CnMenuChildInfo;
import com.valdanix.widget.menu.MenuInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign in, the main screen, the work tab. */
public class StartMainTest extends StartTestBase {

    private static long rows(Class<?> table) throws Exception {
        // Counts the rows of a table in the app's local xUtils database.
        return CnBaseApplication.mDbManager.selector(table).count();
    }

    /** Every item the work tab shows, by name, with the screen it opens. */
    private static Map<String, String> walkMenus(AppMainActivity main) {
        // Insertion order follows the grids and only affects how a failing map prints; map
        // equality ignores order.
        Map<String, String> opened = new LinkedHashMap<>();
        for (int id : new int[]{R.id.menu_daily_view, R.id.menu_person_view, R.id.menu_recycle_view, R.id.menu_xj_view}) {
            GridView grid = main.findViewById(id);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                MenuInfo item = (MenuInfo) grid.getAdapter().getItem(i);
                // Items without a code are not tapped and do not appear in the result.
                if (item.getCode() != null) {
                    // No row view is passed; the position doubles as the item id.
                    grid.performItemClick(null, i, i);
                    // The greedy pattern strips everything up to the last dot, so for example
                    // "a.b.CollectActivity" becomes "CollectActivity", matching getSimpleName.
                    opened.put(item.getName(), nextScreen(main).replaceAll(".*\\.", ""));
                }
            }
        }
        return opened;
    }

    @Test
    public void signInStoresTheAccountDataAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, "zhangsan");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.submit).performClick();
        // A wrong password must only produce the error toast and leave the stored token as the
        // empty string.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertEquals("", SharePreferUtil.getToken(login));

        signInOnScreen("zhangsan", "123456");
        // The tables are filled asynchronously after sign-in. A query failure, for example on a
        // table not yet created, counts as not ready.
        waitFor(() -> {
            try {
                return rows(AreaNeighborhood.class) == 3 && rows(RubbishType.class) == 4 && rows(CheckLevelInfo.class) == 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(13, rows(CnMenuChildInfo.class));
        assertEquals("督导员", SharePreferUtil.getUserPost(login));
        assertEquals("13800000001", SharePreferUtil.getPhone(login));
    }

    @Test
    public void mainScreenShowsTheOpenOrderCountUploadsTheFixAndExitsOnDoubleBack() {
        // Auto location, the permission, GPS and a fix are all set before sign-in, so the main
        // screen has a position to upload at once.
        SharePreferUtil.saveAutoLocation(app(), true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        AppMainActivity main = signInOnScreen("zhangsan", "123456");
        // The main screen shows the open-order count as text; this wait passes once "3" is shown.
        waitShown(main, "3");
        assertTrue(main.findViewById(R.id.menu_work_view).isSelected());
        waitFor(() -> row("staffLocations", "userId", "u-1") != null);
        // The latitude sent matches the simulated fix to within 1e-9.
        assertEquals(30.25, row("staffLocations", "userId", "u-1").get("latitudeDone").getAsDouble(), 1e-9);

        // The first back press only warns with a toast; the second, straight after, finishes the
        // screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void workTabOpensEveryScreenTheRightsAllow() {
        Map<String, String> expected = new LinkedHashMap<>();
        // The screens and names are parallel arrays, so index i of one pairs with index i of the
        // other; both hold 14 entries.
        Class<?>[] screens = {WorkOrderReportActivity.class, WorkOrderCenterActivity.class, WorkDayOrderProcessActivity.class,
                PreviewActivity.class, ThrowActivity.class, SpotCheckActivity.class, MainActivity.class, CollectActivity.class,
                OpenCardActivity.class, ExchangeGoodsActivity.class, IssuePackageActivity.class, ExchangeRecordctivity.class,
                DownLoadRecycleActivity.class, PropagandaEducationCenterActivity.class};
        String[] names = {"工单上报", "工单处理", "日常任务", "点位管理", "投放督导", "分类抽查", "兑换机补货", "垃圾收集",
                "入户开卡", "商品兑换", "发袋", "兑换记录", "回收服务", "宣教"};
        for (int i = 0; i < names.length; i++) {
            expected.put(names[i], screens[i].getSimpleName());
        }
        assertEquals(expected, walkMenus(signInOnScreen("zhangsan", "123456")));

        // The second account's rights allow only two items, so the walk must find exactly those.
        Map<String, String> fewer = new LinkedHashMap<>();
        fewer.put("工单处理", WorkOrderCenterActivity.class.getSimpleName());
        fewer.put("宣教", PropagandaEducationCenterActivity.class.getSimpleName());
        assertEquals(fewer, walkMenus(signInOnScreen("lisi", "123456")));
    }
}
