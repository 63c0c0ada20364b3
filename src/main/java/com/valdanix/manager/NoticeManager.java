/*
 * Builds and posts local notifications through one lazily created shared instance.
 * initNoticeConfig must run before any sendNotice. It fetches the system NotificationManager and
 * reads the vibrate and ring preferences. On Android O and later it creates a channel group
 * holding a push channel and a silent location channel, then calls initConfig to prepare the
 * builders. sendNotice reuses the single default builder, overwriting its title, text, tap intent
 * and timestamp on each call, and takes a rolling id when none is given. The builders and the
 * manager are exposed so other code can post its own notifications, for example on the location
 * channel.
 */
package com.valdanix.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valdanix.base.R;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.UUIDGenerator;

public class NoticeManager {
    /**
     * The ids are static and non-final because initNoticeConfig replaces them with fresh UUIDs on
     * Android O and later; initConfig binds the builders to whatever values they hold when it
     * runs.
     */
    private static String NOTICE_GROUP_ID_DEFAULT = "group_001";
    private static String NOTICE_CHANNEL_ID_DEFAULT = "channel_001";// 通知
    private static String NOTICE_CHANNEL_ID_LOCATION = "channel_002";// 定位
    /**
     * mLocationBuilder is only created on Android O and later, so it stays null on older versions.
     */
    private NotificationCompat.Builder mBuilder, mLocationBuilder;
    /**
     * Cached preference values that sendNotice reads; changes to the stored preferences take
     * effect only after initNoticeConfig or initConfig runs again.
     */
    private boolean isShake, isRinging;
    private NotificationManager mNotificationManager;
    private static NoticeManager mNoticeManager;
    // 标记消息ID
    private int mNotifyId = 10000;

    private NoticeManager() {
    }

    /**
     * Created on the first call and the same instance returned afterwards.
     */
    public static NoticeManager getInstance() {
        if (mNoticeManager == null) {
            mNoticeManager = new NoticeManager();
        }
        return mNoticeManager;
    }

    public void initNoticeConfig(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        isShake = SharePreferUtil.isShake(context);
        isRinging = SharePreferUtil.isRinging(context);
        // Channels exist only from Android O; below that, vibration and sound come only from the
        // defaults bits that sendNotice sets on each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTICE_GROUP_ID_DEFAULT = UUIDGenerator.getUUID();
            NOTICE_CHANNEL_ID_DEFAULT = UUIDGenerator.getUUID();
            NOTICE_CHANNEL_ID_LOCATION = UUIDGenerator.getUUID();
            NotificationChannelGroup group = new NotificationChannelGroup(NOTICE_GROUP_ID_DEFAULT, "项目通知");
            mNotificationManager.createNotificationChannelGroup(group);

            // The push channel follows the stored preferences; passing null to setSound turns the
            // channel's sound off.
            NotificationChannel adChannel = new NotificationChannel(NOTICE_CHANNEL_ID_DEFAULT, "推送信息", NotificationManager.IMPORTANCE_HIGH);
            adChannel.setDescription("推送信息");
            adChannel.setGroup(NOTICE_GROUP_ID_DEFAULT);
            adChannel.enableVibration(isShake);
            if (!isRinging) {
                adChannel.setSound(null, null);
            }

            // The location channel never vibrates and has no sound, whatever the preferences say.
            NotificationChannel adChannelLocation = new NotificationChannel(NOTICE_CHANNEL_ID_LOCATION, "定位信息", NotificationManager.IMPORTANCE_HIGH);
            adChannelLocation.setDescription("定位信息");
            adChannelLocation.setGroup(NOTICE_GROUP_ID_DEFAULT);
            adChannelLocation.enableVibration(false);
            adChannelLocation.setSound(null, null);
            mNotificationManager.createNotificationChannel(adChannel);
            mNotificationManager.createNotificationChannel(adChannelLocation);
        }
        // Must come after the ids are assigned above, because the O-and-later builders are bound
        // to these channel ids.
        initConfig(context);
    }

    public void sendNotice(Context context, String title, String content) {
        sendNotice(context, getNotifyId(), title, content, null);
    }

    public void sendNotice(Context context, String title, String content, Intent intent) {
        sendNotice(context, getNotifyId(), title, content, intent);
    }

    /**
     * The request code notifyId keeps PendingIntents of different notifications apart, and
     * FLAG_CANCEL_CURRENT replaces an earlier one with the same code. A null intent is replaced by
     * an empty Intent so there is always something to wrap.
     */
    public void sendNotice(Context context, int notifyId, String title, String content, Intent intent) {
        PendingIntent intent1 = PendingIntent.getActivity(context, notifyId,
                intent == null ? new Intent() : intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setContentIntent(intent1);
        mBuilder.setWhen(System.currentTimeMillis());
        Notification notify1 = mBuilder.build();
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so the
        // notification is removed when tapped.
        notify1.flags = Notification.FLAG_AUTO_CANCEL;
        // defaults is cleared and then rebuilt from the cached preferences; for example, isShake
        // true and isRinging false gives DEFAULT_VIBRATE only.
        notify1.defaults = 0;
        if (isShake) {
            notify1.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (isRinging) {
            notify1.defaults |= Notification.DEFAULT_SOUND;
        }
        mNotificationManager.notify(notifyId, notify1);
    }

    /**
     * The counter is incremented before use, so the first id is 10001. From 50000, the next value
     * 50001 wraps to 10000, and counting restarts from there. Ids repeat after a wrap, so a new
     * notification can replace an old one still showing.
     */
    private int getNotifyId() {
        mNotifyId++;
        if (mNotifyId > 50000) {
            mNotifyId = 10000;
        }
        return mNotifyId;
    }

    /**
     * Below Android O only the default builder is made, so mLocationBuilder stays null. The
     * location builder gets icons and priority but no title or visibility.
     */
    public void initConfig(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, NOTICE_CHANNEL_ID_DEFAULT);
            mLocationBuilder = new NotificationCompat.Builder(context, NOTICE_CHANNEL_ID_LOCATION);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        // Only a starting title; sendNotice overwrites it on every call.
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        // One decoded bitmap serves as the large icon for both builders.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_notification_icon);
        mBuilder.setLargeIcon(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setSmallIcon(R.mipmap.ic_notification_small_icon);

        if (mLocationBuilder != null) {
            mLocationBuilder.setLargeIcon(bitmap);
            mLocationBuilder.setPriority(Notification.PRIORITY_HIGH);
            mLocationBuilder.setSmallIcon(R.mipmap.ic_notification_small_icon);
        }
        // Refreshes the cached vibrate and ring settings used by sendNotice; existing channels are
        // not changed here.
        isShake = SharePreferUtil.isShake(context);
        isRinging = SharePreferUtil.isRinging(context);
    }

    public NotificationCompat.Builder getInitBuilder() {
        return mBuilder;
    }

    /**
     * Returns null below Android O, where no location builder is created.
     */
    public NotificationCompat.Builder getInitLocationBuilder() {
        return mLocationBuilder;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

}
