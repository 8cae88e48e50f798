/*
 * Shows the download's progress as one ongoing notification and removes it in dismiss; both do
 * nothing before the SDK's context is set.
 */
package com.vivo.mobilead.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.vivo.mobilead.manager.AppContextHolder;
import com.yh.qqkp2.jjdqq.vivo.R;

/** The download's progress notification. */
public class KeyValueInfo {
    /**
     * A fixed id makes each update replace the same notification, so only one download
     * notification is shown at a time.
     */
    private static final int NOTIFICATION_ID = 0x6d6f6261;
    private static final String CHANNEL = "mobilead_download";
    private static final KeyValueInfo INSTANCE = new KeyValueInfo();

    public static KeyValueInfo getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateProgress(long percent, String title) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every update; re-creating an existing channel with the
            // same settings has no effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.mobilead_download_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(percent + "%")
                .setProgress(100, (int) percent, false)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dismiss() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            manager(context).cancel(NOTIFICATION_ID);
        }
    }
}
