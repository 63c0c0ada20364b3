/*
 * Sends two broadcasts with the push service's custom-message action to the app's own package and
 * then counts the notifications posted. The message with code PROPAGANDAREMIND must yield exactly
 * one notification, with a fixed title and the message content as its text. The message with
 * another code must yield none.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A PROPAGANDAREMIND push message shows a notification. */
public class NgxjPushReceiverTest extends AppTestBase {

    @Test
    public void reminderMessageShowsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(message(app, "{\"code\":\"PROPAGANDAREMIND\",\"content\":\"垃圾分类进社区 10:00 开始\"}"));
        app.sendBroadcast(message(app, "{\"code\":\"OTHER\",\"content\":\"x\"}"));
        // Idling runs the receivers for both broadcasts before the notification manager is
        // queried.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // A count of one shows that the OTHER message was dropped.
        assertEquals(1, notifications.size());
        assertEquals("纳故宣教", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("垃圾分类进社区 10:00 开始", shadowOf(notifications.get(0)).getContentText().toString());
    }

    /**
     * Category and package are both the app's package name, so only this app's receiver gets the
     * message; the JSON payload travels in the MESSAGE extra.
     */
    private static Intent message(Context app, String json) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", json);
        return intent;
    }
}
