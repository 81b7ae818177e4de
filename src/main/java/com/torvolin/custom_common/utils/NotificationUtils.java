/*
 * Creates one high-importance notification channel and builds ongoing notifications posted to it.
 * Tapping such a notification reopens a given activity the way a launcher tap would, and the
 * notification's single action button fires a PendingIntent the caller supplies. On Android 8.0
 * and later initSystemChannel must run before these notifications are shown, because the builder
 * refers to the channel only by its id. A shared instance is exposed through a static field.
 */
package com.torvolin.custom_common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.constant.IntentExtraKeys;

public class NotificationUtils {
    public static NotificationUtils instance = new NotificationUtils();

    // 定义通道id name
    public static String CHANNEL_ID_SYSTEM = AppUtils.getAppPackageName() + ".system";
    public static String CHANNEL_NAME_IMPORTANT = ResourceUtils.getString(R.string.channel_important);

    public void initSystemChannel() {
        // 8.0以上创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) Utils.getApp()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service cannot be obtained, the method returns without creating a channel.
            if (ObjectUtils.isEmpty(notificationManager)) {
                return;
            }
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_SYSTEM,
                    CHANNEL_NAME_IMPORTANT, NotificationManager.IMPORTANCE_HIGH);
            // The channel description reuses the channel name.
            notificationChannel.setDescription(CHANNEL_NAME_IMPORTANT);
            // 显示角标
            notificationChannel.setShowBadge(true);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * pendingIntent becomes the action button, and activity is the target of a tap on the body.
     * Ongoing with auto-cancel off, the notification stays until code cancels it.
     */
    public Notification getSystemNotification(int iconSmallID, String contentTitle,
                                              String contentText, PendingIntent pendingIntent, Class<?> activity) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp(), CHANNEL_ID_SYSTEM);
        builder.
                setSmallIcon(iconSmallID).
                setContentTitle(contentTitle).
                setContentText(contentText).
                setAutoCancel(false).
                setShowWhen(false).
                setOngoing(true).
                setContentIntent(getBackToFrontPendingIntent(activity));

        // The action is labelled with the stop-receiving-data string and fires the caller's
        // pendingIntent.
        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                -1,
                ResourceUtils.getString(R.string.record_stop_receive_data),
                pendingIntent);
        builder.addAction(actionBuilder.build());

        return builder.build();
    }

    private PendingIntent getBackToFrontPendingIntent(Class<?> activity) {
        // 创建 Intent
        Intent intent = new Intent(Utils.getApp(), activity);

        // 设置Action和Category
        intent.setAction(Intent.ACTION_MAIN);
        // Category对应manifest文件中的Category
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity. Together with MAIN/LAUNCHER, this brings an existing task forward
        // like a launcher tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IntentExtraKeys.EXTRA_INT_DATA, 0);
        // The request code is always 0 and FLAG_UPDATE_CURRENT is set, so a later call for the
        // same activity updates the existing PendingIntent's extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

}
