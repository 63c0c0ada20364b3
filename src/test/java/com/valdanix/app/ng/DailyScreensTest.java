/*
 * Exercises daily-work screens by building each activity directly with Robolectric and using it as
 * a user would: resident lookup and point deduction, scan sign-in, collection type through record
 * list to a new collection, and Bluetooth scale pairing. Each test checks widgets, toasts and
 * dialogs, then the rows the stub server stored. Click, text and row helpers come from
 * DailyMachineTest and DailyWorkTest. addPhoto here is package-visible.
 */
package com.valdanix.app.ng;

import static com.valdanix.app.ng.DailyMachineTest.rowText;
import static com.valdanix.app.ng.DailyWorkTest.click;
import static com.valdanix.app.ng.DailyWorkTest.clickItem;
import static com.valdanix.app.ng.DailyWorkTest.latestDialog;
import static com.valdanix.app.ng.DailyWorkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.app.main.dailywork.BlueToothDeviceConnectActivity;
import com.valdanix.app.main.dailywork.ManagerDeductActivity;
import com.valdanix.app.main.dailywork.ScanSigninListActivity;
import com.valdanix.app.main.dailywork.mycollect.CollectRecordListActivity;
import com.valdanix.app.main.dailywork.mycollect.SelectCollectTypeActivity;
import com.valdanix.app.main.dailywork.mycollect.SflCollectActivity;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.io.File;
import java.nio.file.Files;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Daily work: the screens nothing in the tree starts, opened as the host would. */
public class DailyScreensTest extends AppTestBase {

    @Before
    public void signInAndLocate() throws Exception {
        DailyMachineTest.signInHere();
        DailyWorkTest.saveRows(RequestUrlConfig.RUBBISHTYPE, RubbishType.class);
    }

    @Test
    public void managerDeductFindsResidentAndDeducts() throws Exception {
        ManagerDeductActivity activity = Robolectric.buildActivity(ManagerDeductActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText("赵");
        RecyclerView found = activity.findViewById(R.id.rv_resource_type);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("13900000001", rowText(found, 0, R.id.tv_good_weight));
        DailyMachineTest.clickRow(found, 0);
        assertEquals("赵一", text(activity, R.id.et_input_phone));

        // Missing fields are refused in order: rubbish type first, then the deduct reason.
        click(activity, R.id.btn_save);
        assertEquals("请选择垃圾类型", ShadowToast.getTextOfLatestToast());
        clickItem(activity, R.id.rv_resource, 0);
        click(activity, R.id.btn_save);
        assertEquals("请选择扣分原因", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_deduct_reason);
        // The deduct reason comes from a popup list, where item 0 is 乱投乱放.
        shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(0);
        assertEquals("乱投乱放", text(activity, R.id.tv_deduct_reason));
        addPhoto(activity, R.id.pl);
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        // The photo's file is deleted after it was added, so the upload fails with 请重新上传 and no
        // deduct record is written.
        assertTrue(photo.delete());
        click(activity, R.id.btn_save);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().table("deductRecords").isEmpty());

        // The file is restored but resident r-1 is removed, so saving fails with 居民不存在. The name
        // and the one photo stay in the form.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        JsonObject resident = server.store().first("residents", "id", "r-1");
        server.store().table("residents").remove(resident);
        click(activity, R.id.btn_save);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "居民不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赵一", text(activity, R.id.et_input_phone));
        assertEquals(1, ((PhotoLayoutView) activity.findViewById(R.id.pl)).getPhotoSize());

        // With the resident back, the save succeeds and the dialog reports 50 points for this
        // deduction and 50 in total.
        server.store().table("residents").add(resident);
        click(activity, R.id.btn_save);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "本次积分：50\n当前积分：50".equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
        JsonObject saved = server.store().table("deductRecords").get(0);
        assertEquals("r-1", saved.get("residentId").getAsString());
        assertEquals("乱投乱放", saved.get("reduceReason").getAsString());
    }

    /** A photo as the camera hands it back. */
    static void addPhoto(Activity activity, int id) throws Exception {
        // The file only has to exist; deleting it, as the deduct test does, makes the upload fail.
        // The model points at its full path.
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((PhotoLayoutView) activity.findViewById(id)).addPhotoView(new PhotoModel("p-1", "photo.jpg", true, photo.getPath(), ""));
    }

    @Test
    public void scanSigninSavesAndLists() {
        ScanSigninListActivity activity = Robolectric.buildActivity(ScanSigninListActivity.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(com.valdanix.vb.R.id.rv)).getRecyclerView();
        // ll_base_request turning GONE marks the end of the first load.
        waitFor(() -> activity.findViewById(R.id.ll_base_request).getVisibility() == View.GONE);
        click(activity, R.id.ll_bottom);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Scan content QD_东门小区岗亭_QD001 leads to one signIns row, listed with name 东门小区岗亭 and code
        // 岗亭.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "QD_东门小区岗亭_QD001"));
        waitFor(() -> latestDialog() != null);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("东门小区岗亭", rowText(list, 0, R.id.tv_name));
        assertEquals("岗亭", rowText(list, 0, R.id.tv_code));
        assertEquals(1, server.store().table("signIns").size());
    }

    @Test
    public void collectTypeRecordsAndNewCollect() throws Exception {
        SelectCollectTypeActivity types = Robolectric.buildActivity(SelectCollectTypeActivity.class).setup().get();
        ListView typeList = types.findViewById(R.id.list_data);
        waitFor(() -> typeList.getAdapter().getCount() == 2);
        // Picking item 0 stores collect type ct-1 and starts the record list, which is built next
        // from that intent.
        shadowOf(typeList).performItemClick(0);
        assertEquals("ct-1", SharePreferUtil.getCollectType(types));

        CollectRecordListActivity records = Robolectric.buildActivity(CollectRecordListActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        // With nothing collected today, the counters read 0 处 and 今日未收集.
        waitFor(() -> "0 处".equals(text(records, R.id.tv_today_collect)) && "今日未收集".equals(text(records, R.id.tv_nodata)));
        click(records, R.id.tv_uncollect);
        RecyclerView list = ((PullLoadMoreRecyclerView) records.findViewById(R.id.list_data)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("东门小区2号点", rowText(list, 1, R.id.tv_point_name));

        click(records, R.id.iv_action_right);
        Intent scan = shadowOf(records).getNextStartedActivityForResult().intent;
        // Drops the scan start from the plain started-activity queue, so the next intent peeked
        // there is the screen the scan result opens.
        shadowOf(records).getNextStartedActivity();
        // Scan content SJD_东门小区1号点_cp-1 opens the collect screen for 东门小区1号点, and cp-1 is saved as
        // pointManageId.
        shadowOf(records).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "SJD_东门小区1号点_cp-1"));
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        SflCollectActivity collect = Robolectric.buildActivity(SflCollectActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("东门小区1号点", text(collect, com.valdanix.vb.R.id.tv_name));
        ((EditText) collect.findViewById(R.id.et_collect_weight)).setText("12.5");
        click(collect, R.id.btn_submit);
        // A weight alone is refused with 照片不能为空.
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());

        addPhoto(collect, R.id.pl_photo_view);
        click(collect, R.id.btn_submit);
        waitFor(collect::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The record list refreshes to 1 处 and 12.5 kg after the collect screen finishes.
        waitFor(() -> "1 处".equals(text(records, R.id.tv_today_collect)));
        assertEquals("12.5 kg", text(records, R.id.tv_total_weight));
        JsonObject saved = server.store().table("pointCollects").get(0);
        assertEquals("cp-1", saved.get("pointManageId").getAsString());
        assertEquals(12.5, saved.get("collectWeight").getAsDouble(), 0);
    }

    @Test
    public void bluetoothScaleConnects() {
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scale).setName("电子秤");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scale));
        BlueToothDeviceConnectActivity activity = Robolectric.buildActivity(BlueToothDeviceConnectActivity.class).setup().get();
        ListView paired = activity.findViewById(R.id.paired_devices);
        // A bonded device is listed as its name, a newline, then its address.
        assertEquals("电子秤\n00:11:22:33:44:55", paired.getAdapter().getItem(0));

        // Picking the device connects, saves its MAC and sets RESULT_OK.
        shadowOf(paired).performItemClick(0);
        waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00:11:22:33:44:55", SharePreferUtil.getBlueToothMac(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void bluetoothScaleWithoutAdapterClosesCleanly() {
        // Without Bluetooth support the screen must finish straight after setup, and destroy must
        // then run without error.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            ActivityController<BlueToothDeviceConnectActivity> controller =
                    Robolectric.buildActivity(BlueToothDeviceConnectActivity.class).setup();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        } finally {
            // The shadow's flag is static, so it is restored even when the test fails.
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
