/*
 * Drives the three daily-work screens under Robolectric, checking what each screen shows and what
 * its saves put into the tables of `server.store()`. Setup signs in, fills the local database with
 * rubbish types and quality levels for the screens' lists, and registers the notification sound
 * with the media player shadow. Each test builds its activity, looks up a resident by NFC card,
 * bag code or phone, taps list items and save, then waits for the count, dialog or toast. The
 * static helpers wrap taps, text reads, list-item taps, dialogs and card creation.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.CollectActivity;
import com.valdanix.app.main.dailywork.SpotCheckActivity;
import com.valdanix.app.main.dailywork.ThrowActivity;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Daily work: throw supervision, spot checks, collection. */
public class DailyWorkTest extends AppTestBase {

    @Before
    public void signInAndLoadTables() throws Exception {
        // Runs before the table loads because `saveRows` posts through the same HTTP helper that
        // sign-in sets up.
        signIn("zhangsan", "123456");
        // the tables sign-in fills: rubbish types and quality levels, from the stand-in
        saveRows(RequestUrlConfig.RUBBISHTYPE, RubbishType.class);
        saveRows(RequestUrlConfig.QUERYQUALITY, CheckLevelInfo.class);
        // the device's notification sound, played on each card swipe
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer rejects a data source with no registered info, so the swipe sound
        // needs this entry: 100 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void throwByCardSavesRecordScoreAndCount() throws Exception {
        // `setup()` runs create, start and resume, so the screen's first count request is already
        // sent.
        ActivityController<ThrowActivity> controller = Robolectric.buildActivity(ThrowActivity.class).setup();
        ThrowActivity activity = controller.get();
        // Waiting for the zero count before the swipe makes the later wait for a count of 1 a real
        // change.
        waitFor(() -> text(activity, R.id.tvNum).endsWith("今日督导了0户"));

        // `newIntent` hands the tag to the running activity, as a card swipe would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(0x78, 0x56, 0x34, 0x12)));
        waitFor(() -> "周六".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        // The expected code matches the id bytes read low byte first, 0x12345678 = 305419896,
        // padded to ten digits.
        assertEquals("0305419896", text(activity, R.id.tv_car_code));
        assertEquals("20.0分", text(activity, R.id.tv_current_score));

        // Positions follow the order of the rows loaded in setup: item 0 is saved as type rt-1,
        // item 1 of the level list as quality q-2.
        clickItem(activity, R.id.rv_resource_type, 0);
        clickItem(activity, R.id.rv_sort_level, 1);
        click(activity, R.id.btn_save);
        waitFor(() -> text(activity, R.id.tvNum).endsWith("今日督导了1户"));

        // The dialog shows this save's points (6) and the total after it (26), which is the 20.0
        // shown before the save plus 6.
        assertEquals("本次积分：6\n当前积分：26", shadowOf(latestDialog()).getMessage().toString());
        JsonObject saved = server.store().table("throwRecords").get(0);
        assertEquals("r-d1", saved.get("residentId").getAsString());
        assertEquals("rt-1", saved.get("trashTypeId").getAsString());
        assertEquals("q-2", saved.get("classificationQualityId").getAsString());
        // The resident row in the store holds the same total as the dialog, so the score change is
        // saved on the server side.
        assertEquals(26, server.store().first("residents", "id", "r-d1").get("score").getAsInt());

        // the next save without a picked type is refused: the form no longer holds the last type
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(0x78, 0x56, 0x34, 0x12)));
        waitFor(() -> "周六".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        click(activity, R.id.btn_save);
        assertEquals("垃圾类型不能为空", ShadowToast.getTextOfLatestToast());
        // Still one row: the refused save posted nothing.
        assertEquals(1, server.store().table("throwRecords").size());
    }

    @Test
    public void throwWithoutRubbishTypeIsRefused() {
        ThrowActivity activity = Robolectric.buildActivity(ThrowActivity.class).setup().get();
        // Same as the first test but found by phone, so no swipe and no sound.
        findByPhone(activity, "13900000001");
        waitFor(() -> "赵一".equals(text(activity, com.valdanix.vb.R.id.tv_name)));

        click(activity, R.id.btn_save);
        assertEquals("垃圾类型不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("throwRecords").isEmpty());
    }

    @Test
    public void spotCheckByBagCodeSavesCheckAndCount() {
        SpotCheckActivity activity = Robolectric.buildActivity(SpotCheckActivity.class).setup().get();
        // The daily count is loaded before the lookup, as in the first test.
        waitFor(() -> "本日已抽查0袋".equals(text(activity, R.id.tv_num)));
        ((EditText) activity.findViewById(R.id.et_code)).setText("BAG0002");
        click(activity, R.id.btn_select);
        waitFor(() -> "钱二".equals(text(activity, com.valdanix.vb.R.id.tv_name)));

        // Item 2 of the level list maps to q-3, as the assertion below checks.
        clickItem(activity, R.id.rv_resource_type, 1);
        clickItem(activity, R.id.rv_check_level, 2);
        click(activity, com.valdanix.vb.R.id.tv_submit);
        waitFor(() -> "本日已抽查1袋".equals(text(activity, R.id.tv_num)));

        JsonObject saved = server.store().table("spotChecks").get(0);
        assertEquals("r-2", saved.get("residentId").getAsString());
        assertEquals("BAG0002", saved.get("productIdCode").getAsString());
        assertEquals("q-3", saved.get("classificationQualityId").getAsString());

        // a bag code with no resident drops the resident looked up before: the submit is refused
        ((EditText) activity.findViewById(R.id.et_code)).setText("BAG0002");
        click(activity, R.id.btn_select);
        waitFor(() -> "钱二".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        ((EditText) activity.findViewById(R.id.et_code)).setText("BAG9999");
        click(activity, R.id.btn_select);
        // An empty name shows that the failed lookup cleared the resident, not only left the old
        // one in place.
        waitFor(() -> "".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        click(activity, com.valdanix.vb.R.id.tv_submit);
        assertEquals("请补充垃圾袋编码信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().table("spotChecks").size());

        // the photo for recognition: the camera writes the whole picture to the file the screen reads
        File picture = FileUtil.getSaveFile(activity);
        // The camera screen is given the same file the spot-check screen reads, through
        // `KEY_OUTPUT_FILE_PATH`.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, picture.getAbsolutePath())).setup().get();
        // The camera screen does not take the picture itself: it starts a capture activity and
        // asks it to write into a FileProvider uri for that file.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(FileProvider.getUriForFile(camera, "com.valdanix.ljzsfl.fileProvider", picture),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Feeding back RESULT_OK for that capture makes the camera screen finish with RESULT_OK as
        // its own result.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void collectByPhoneShowsComputedScoreAndMoney() {
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        findByPhone(activity, "13900000001");
        waitFor(() -> "赵一".equals(text(activity, com.valdanix.vb.R.id.tv_name)));

        clickItem(activity, R.id.rv_resource_type, 0);
        ((EditText) activity.findViewById(R.id.weightEt)).setText("2.5");
        click(activity, R.id.btn_save);
        // Collect has no count view to wait on, so the result dialog is the sign that the save
        // finished.
        waitFor(() -> latestDialog() != null);

        // Four lines: points and change for this save, then the resident's totals after it.
        assertEquals("本次积分：25\n本次零钱：2.0\n当前积分：125\n当前零钱：2.0", shadowOf(latestDialog()).getMessage().toString());
        JsonObject saved = server.store().table("collectRecords").get(0);
        assertEquals("r-1", saved.get("residentId").getAsString());
        assertEquals(2.5, saved.get("weight").getAsDouble(), 0);

        // a refused save drops the picked type with the form: the next save without one is refused
        findByPhone(activity, "13900000001");
        waitFor(() -> "赵一".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        clickItem(activity, R.id.rv_resource_type, 0);
        ((EditText) activity.findViewById(R.id.weightEt)).setText("0");
        click(activity, R.id.btn_save);
        waitFor(() -> "重量不正确".equals(ShadowToast.getTextOfLatestToast()));
        findByPhone(activity, "13900000001");
        waitFor(() -> "赵一".equals(text(activity, com.valdanix.vb.R.id.tv_name)));
        ((EditText) activity.findViewById(R.id.weightEt)).setText("2.5");
        click(activity, R.id.btn_save);
        // Still one row: neither refused save posted anything.
        assertEquals("请选择垃圾类型", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().table("collectRecords").size());
    }

    /**
     * Taps the phone title first so the phone input is shown, then types the number and taps
     * search; `btn_select` is the same search id the bag-code lookup uses.
     */
    static void findByPhone(Activity activity, String phone) {
        click(activity, R.id.ll_phone_title);
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
        click(activity, R.id.btn_select);
    }

    /** A tap, a moment after the last one (xUtils drops a second click within 300 ms). */
    static void click(Activity activity, int id) {
        // Each tap costs 310 ms, so a test with many taps runs for seconds.
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // Rethrown unchecked so an interrupted wait fails the test instead of tapping early.
            throw new IllegalStateException(e);
        }
        activity.findViewById(id).performClick();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps an item of a list by its adapter position once the list has laid it out.
     */
    static void clickItem(Activity activity, int recyclerId, int position) {
        RecyclerView rv = activity.findViewById(recyclerId);
        // `findViewHolderForAdapterPosition` gives null until the item has been laid out, for
        // example while the rows are still loading.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the last AlertDialog shown in the test, or null if none has been shown.
     */
    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A card as the NFC host hands it in: only its id, no Mifare sector to read. */
    static Tag tag(int... id) throws Exception {
        // Narrows each int to a byte, so values above 0xFF keep only their low 8 bits.
        byte[] bytes = new byte[id.length];
        for (int i = 0; i < id.length; i++) {
            bytes[i] = (byte) id[i];
        }
        // `createMockTag` is not public, so it is found by name through reflection.
        for (Method m : Tag.class.getDeclaredMethods()) {
            if (m.getName().equals("createMockTag")) {
                // Args 0 to 2 are the id, an empty list of techs and an empty array of extras.
                Object[] args = new Object[m.getParameterCount()];
                args[0] = bytes;
                args[1] = new int[0];
                args[2] = new Bundle[0];
                // Any further parameters get 0L, so the same loop fits versions of the method that
                // take extra long arguments.
                for (int i = 3; i < args.length; i++) {
                    args[i] = 0L;
                }
                // Static method, so the target is null.
                return (Tag) m.invoke(null, args);
            }
        }
        // Thrown when the Tag class offers no such method.
        throw new IllegalStateException("no Tag.createMockTag");
    }

    /**
     * Posts to the given URL with no parameters, reads the `data` array of the reply as a list of
     * the given type and stores it in the app's local database.
     */
    static <T> void saveRows(String url, Class<T> type) throws Exception {
        // A one-element array so the anonymous callback can set the reply while the variable stays
        // final.
        final JSONObject[] answer = new JSONObject[1];
        HttpSecondUtil.post(url, new HashMap<>(), new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                answer[0] = jsonObject;
            }
        });
        // Blocks until the reply arrives; only `onSuccess` fills the slot, so a failed request
        // leaves it null.
        waitFor(() -> answer[0] != null);
        // `TypeToken.getParameterized` builds `List<type>` at run time, since a generic type
        // parameter cannot be named in a class literal.
        List<T> rows = new Gson().fromJson(answer[0].optString("data"), TypeToken.getParameterized(List.class, type).getType());
        // `saveOrUpdate` also covers rows that are already stored, so setup can run again before
        // every test.
        MyApplication.mDbManager.saveOrUpdate(rows);
    }
}
