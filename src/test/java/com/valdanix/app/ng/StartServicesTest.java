/*
 * Starts the app's services the way its code starts them, by taking the intents from Robolectric's
 * started-service queue. The first test brings up the speech service from the main screen and
 * answers its engine's init. It then sends push broadcasts, replays each resulting start on the
 * same service, and checks the spoken text and the start of the log upload. The second test saves
 * generated photos through PhotoLayoutView and Image. It runs the upload services those calls
 * start and checks that each photo's file record appears on the server.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;

import cn.jpush.android.api.JPushInterface;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.services.UploadPhotoBase64Service;
import com.valdanix.app.services.bean.Image;
import com.valdanix.commondata.service.PhotoModelDataUploadService;
import com.valdanix.log.service.LogUploadService;
import com.valdanix.tts.TTsService;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The services and the push receiver, started as the code starts them. */
public class StartServicesTest extends StartTestBase {

    private static Intent nextService() {
        // Takes the oldest service intent not yet taken from the queue.
        return notNull(shadowOf(app()).getNextStartedService());
    }

    /** The last service the app started (screens of earlier tests may still be listening too). */
    private static Intent lastService() {
        // Drains the queue and keeps the last intent; with A, B and C queued it returns C and
        // leaves the queue empty.
        Intent last = nextService();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }

    private static PhotoModel storedPhoto(String name) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path points at a real 40×30 JPEG, so the upload has bytes to send.
        return new PhotoModel(true, file.getPath());
    }

    @Test
    public void pushMessagesSpeakTheNewTaskAndStartTheLogUpload() {
        signIn("zhangsan", "123456");
        Robolectric.buildActivity(AppMainActivity.class).setup();
        // The last service the main screen started is taken as the speech service's intent and
        // started with startId 1.
        ServiceController<TTsService> tts = Robolectric.buildService(TTsService.class, lastService()).create().startCommand(0, 1);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine is reported ready through its own init listener, so the service can speak.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "您有新的巡检任务"));
        waitFor(() -> true);
        // The receiver's start of the speech service is replayed on the same controller with
        // startId 2, so the same engine speaks the message.
        tts.withIntent(lastService()).startCommand(0, 2);
        waitFor(() -> true);
        assertEquals("您有新的巡检任务，请查收！", shadowOf(engine).getLastSpokenText());

        // This push message starts the log upload service rather than speech.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "uploadLog"));
        waitFor(() -> true);
        assertEquals(LogUploadService.class.getName(), lastService().getComponent().getClassName());
    }

    @Test
    public void photoUploadServicesUploadWhatTheirCallersStore() throws Exception {
        signIn("zhangsan", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoLayoutView photos = new PhotoLayoutView(host);
        PhotoModel first = storedPhoto("first.jpg");
        photos.addPhotoView(first);
        photos.saveLocalPhotoToDb(false, true);
        Intent action = lastService();
        // The intent is implicit, so the package manager is asked which service it resolves to.
        assertEquals(UploadPhotoBase64Service.class.getName(), app().getPackageManager().resolveService(action, 0).serviceInfo.name);
        Robolectric.buildService(UploadPhotoBase64Service.class, action).create().startCommand(0, 1);
        // The upload runs asynchronously; the server record keyed by the photo's id shows it
        // finished.
        waitFor(() -> row("files", "id", first.getId()) != null);

        PhotoLayoutView more = new PhotoLayoutView(host);
        PhotoModel second = storedPhoto("second.jpg");
        more.addPhotoView(second);
        Image.upLoadPhotoIds(host, more);
        Intent explicit = lastService();
        // This path starts the service with an explicit component, so the class is read directly.
        assertEquals(PhotoModelDataUploadService.class.getName(), explicit.getComponent().getClassName());
        Robolectric.buildService(PhotoModelDataUploadService.class, explicit).create().startCommand(0, 1);
        waitFor(() -> row("files", "id", second.getId()) != null);
        assertTrue(row("files", "id", second.getId()).get("size").getAsInt() > 0);
    }
}
