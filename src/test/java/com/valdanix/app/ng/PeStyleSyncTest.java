/*
 * Runs the app-wide data update service with SyncNgBaseDataManager registered. The listener
 * records every prompt and every progress step as name plus rate, and flags success. Once the run
 * succeeds, the last progress entry must be the schedule-type step at 100, and the PeStyleInfo
 * table must hold three rows, ordered by key.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;

import com.valdanix.app.pe.main.manager.sync.SyncNgBaseDataManager;
import com.valdanix.app.pe.main.page.entity.PeStyleInfo;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.manager.dataupdate.UpdateDataListener;
import com.valdanix.manager.dataupdate.UpdateDataManagerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start-up sync fills the schedule types from the stand-in's enum list. */
public class PeStyleSyncTest extends AppTestBase {

    @Test
    public void syncFillsPeStyleTable() throws Exception {
        final List<String> progress = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] done = new boolean[1];
        UpdateDataManagerService.init(RuntimeEnvironment.getApplication());
        UpdateDataManagerService.getInstance().addUpdateClass(SyncNgBaseDataManager.class);
        UpdateDataManagerService.getInstance().update(new UpdateDataListener() {
            @Override
            public void onUpdatePrompt(String msg) {
                progress.add(msg);
            }

            @Override
            public void onUpdateChanged(String name, int rate) {
                // Name and rate are joined with no separator, so a step finishing at 100 is stored
                // as its name followed by "100".
                progress.add(name + rate);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        // Polls until onSuccess sets the flag; onFailed does nothing, so a failed run never sets
        // it.
        waitFor(() -> done[0]);

        // the update service is one for the app: classes the splash registered run too
        assertEquals("获取宣教类型100", progress.get(progress.size() - 1));
        // Ordering by key makes the row with key "1" come first, whatever order the sync stored
        // them in.
        List<PeStyleInfo> styles = CnBaseApplication.mDbManager.selector(PeStyleInfo.class).orderBy("key").findAll();
        assertEquals(3, styles.size());
        assertEquals("1", styles.get(0).key);
        assertEquals("入户宣传", styles.get(0).value);
    }
}
