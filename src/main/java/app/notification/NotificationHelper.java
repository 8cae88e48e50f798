/*
 * Posts and updates per-download progress notifications, using either a custom RemoteViews layout
 * or a plain builder, and remembers each finished file. showNotification must run first for a key:
 * it derives a numeric id from the key with an ELF-style hash, builds the notification, and
 * records the id, builder and view under that key. updateProgress and completeDownload then look
 * those up and notify under the recorded id, falling back to the most recently built shared
 * builder and view when a key has none. Tapping a notification broadcasts to FileActionReceiver
 * with the type, id and key as extras.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.receiver.FileActionReceiver;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.io.File;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NotificationHelper {
    public Context context;
    public NotificationManager notificationManager;
    /**
     * Most recently built builder, shared across keys; type 3 in showNotification reuses it.
     */
    public NotificationCompat.Builder builder;
    public Notification notification;

    /**
     * Set lazily by getInstance and keeps the Context from the first call.
     */
    public static NotificationHelper instance;

    /**
     * Maps a download key to the decimal text of its notification id, which is parsed with
     * Integer.parseInt before each notify or cancel.
     */
    public HashMap<String, String> notificationIds;
    /**
     * Finished file per key, stored by completeDownload and read by getFile.
     */
    public HashMap<String, File> files;
    public int defaultIcon = R.drawable.r4g;

    /**
     * View of the last styled notification; buildStyledNotification sets it and plain types clear
     * it.
     */
    public RemoteViews remoteViews;
    /** Each download's own builder and styled view, by its key. */
    public HashMap<String, NotificationCompat.Builder> builders = new HashMap<>();
    /**
     * Holds null for keys built plain, which sends updateProgress and completeDownload down the
     * builder-text path.
     */
    public HashMap<String, RemoteViews> views = new HashMap<>();

    public NotificationHelper(Context context) {
        this.notificationManager =
                (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 240));
        this.context = context;
        notificationIds = new HashMap<>();
        files = new HashMap<>();
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            // Later calls return this same object and ignore their context argument.
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            // notificationIds is keyed by download key, so this removes an entry only when some
            // key equals the id written in decimal.
            notificationIds.remove(String.valueOf(notificationId));
        }
    }

    public void cancelByKey(String key) {
        if (notificationManager != null) {
            String id = notificationIds.get(key);
            // With no recorded id nothing is cancelled, but the file entry below is still removed.
            if (!TextUtils.isEmpty(id)) {
                notificationManager.cancel(Integer.parseInt(id));
                notificationIds.remove(key);
            }
            files.remove(key);
        }
    }

    public final int computeId(String input) {
        // computeHash keeps h below 2^28, so the mask and cast give a non-negative int; for
        // example "ab" gives 97*16+98 = 1650. Bytes use the platform default charset, and distinct
        // keys can collide and then share an id, channel and PendingIntent.
        return (int) (computeHash(input.getBytes()) & 0xffffffffL);
    }

    /**
     * 使用类似 ELF 哈希的算法计算字节数组的哈希值。
     *
     * @param data 输入的字节数组。
     * @return 返回计算得到的哈希值。
     */
    public long computeHash(byte[] data) {
        long h = 0L;
        for (int i = 0; i < data.length; i++) {
            // Shifts in four bits per byte; & 0xFF maps signed bytes to 0..255.
            h = (h << 4) + (data[i] & 0xFF);
            // g holds the bits at position 28 and above that the shift pushed out of the 28-bit
            // window.
            long g = (h & ~0xfffffffL);
            if (g != 0) {
                // Mixes those high bits back into the low part of h.
                h ^= (g >> 24);
                // Clears bits 28 and up, keeping h under 2^28 for the next byte.
                h ^= g;
            }
        }
        return h;
    }

    public void updateProgress(int progress, String key) {
        // A key seen by showNotification uses its own builder; an unknown key falls back to the
        // shared fields.
        NotificationCompat.Builder builder = builders.containsKey(key) ? builders.get(key) : this.builder;
        // Tests builders rather than views, so a known key with a null view takes the plain path
        // even when the shared remoteViews is set.
        RemoteViews remoteViews = builders.containsKey(key) ? views.get(key) : this.remoteViews;
        if (notificationManager != null && builder != null) {
            if (remoteViews != null) {
                // 动态更新进度条
                remoteViews.setViewVisibility(R.id.ige, View.VISIBLE);
                // Hides the content text so the bar shows in its place.
                remoteViews.setViewVisibility(R.id.obr, View.GONE);

                // The maximum is fixed at 100, so progress is a percentage; values above 100 are
                // passed through as given.
                remoteViews.setProgressBar(R.id.ige, 100, progress, false); // 更新进度条
            } else {
                builder.setContentText(progress + XorStringDecoder.decode(new byte[]{}, 19));
                builder.setProgress(100, progress, false);

                // At 100 or more, the percentage text is replaced by a fixed completion string.
                if (progress >= 100) {
                    builder.setContentText(StringDecoder.decode(new byte[]{}, 208));
                }
            }

            // 更新通知
            String id = notificationIds.get(key);
            // Without an id from showNotification nothing is posted, though the builder or view
            // has already been changed.
            if (!TextUtils.isEmpty(id)) {
                notificationManager.notify(Integer.parseInt(id), builder.build());
            }
        }
    }

    public void showNotification(String title, String content, String key, int progress, int type) {
        // A null or empty key posts nothing.
        if (!TextUtils.isEmpty(key)) {
            int id = computeId(key); // 获取通知ID

            // Stored before building so that later updates for this key find the id.
            notificationIds.put(key, String.valueOf(id));

            // 根据通知类型选择不同的通知样式；类型 3 沿用上一次的通知样式
            if (type == 2) {
                // buildStyledNotification also assigns the remoteViews field, which is then stored
                // for this key below.
                builder = buildStyledNotification(context, id, title, content, key, defaultIcon, type);
            } else if (type != 3) {
                // Cleared so that the null view stored for this key selects the plain update path.
                remoteViews = null;
                builder = buildPlainNotification(context, id, title, content, key, defaultIcon, type);
            }

            // For type 3 the key gets the previous call's builder and view; if type 3 comes first,
            // builder is null and build() throws a NullPointerException.
            builders.put(key, builder);
            views.put(key, remoteViews);
            notification = builder.build();

            // Cancels any notification already showing under this id before posting the new one.
            cancelNotification(id);
            notificationManager.notify(id, notification);
        }
    }

    public void completeDownload(File file, String key) {
        NotificationCompat.Builder builder = builders.containsKey(key) ? builders.get(key) : this.builder;
        RemoteViews remoteViews = builders.containsKey(key) ? views.get(key) : this.remoteViews;
        if (notificationManager != null && builder != null) {
            // 更新进度文本
            if (remoteViews != null) {
                // Hides the bar, puts a fixed completion text in the title view and shows the
                // content line again.
                remoteViews.setViewVisibility(R.id.ige, View.GONE);
                remoteViews.setTextViewText(R.id.wf1, StringDecoder.decode(new byte[]{}, 70)); // 文本提示
                remoteViews.setViewVisibility(R.id.obr, View.VISIBLE);
                remoteViews.setProgressBar(R.id.ige, 100, 100, false); // 完成进度
            } else {
                builder.setContentText(StringDecoder.decode(new byte[]{}, 105));
                builder.setProgress(100, 100, false);
            }

            // 更新通知
            String id = XorStringDecoder.decode(new byte[]{}, 187);
            // Uses the key's stored id when there is one; otherwise the fallback string above is
            // used.
            if (notificationIds != null && !TextUtils.isEmpty(key) && notificationIds.containsKey(key)) {
                id = notificationIds.get(key);
            }
            if (!TextUtils.isEmpty(id)) {
                notificationManager.notify(Integer.parseInt(id), builder.build());
            }

            // Recorded whenever a builder exists, even if no notification was posted.
            files.put(key, file);
        }
    }

    public File getFile(String key) {
        return files.get(key);
    }

    public final NotificationCompat.Builder buildStyledNotification(
            Context context,
            int notificationId,
            String title,
            String content,
            String key,
            int iconResId,
            int type) {
        // 构建自定义样式通知

        // 创建RemoteViews
        remoteViews =
                new RemoteViews(context.getPackageName(), R.layout.notification_style);
        // Icon, title and content go into the custom layout's views.
        remoteViews.setImageViewResource(R.id.s55, iconResId); // 通知大图标
        remoteViews.setTextViewText(R.id.wf1, title); // 通知标题
        remoteViews.setTextViewText(R.id.obr, content); // 通知内容

        // 点击通知时发送的广播
        Intent i = new Intent(context, FileActionReceiver.class);
        i.setAction(StringDecoder.decode(new byte[]{}, 157));
        // The extras carry the type, notification id and key to FileActionReceiver.
        i.putExtra(XorStringDecoder.decode(new byte[]{}, 115), type); // 类型
        i.putExtra(StringDecoder.decode(new byte[]{}, 116), notificationId); // 通知ID
        i.putExtra(XorStringDecoder.decode(new byte[]{}, 205), key);
        // The request code is the notification id, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT overwrites the extras of an earlier one with the same id.
        PendingIntent pi =
                PendingIntent.getBroadcast(
                        context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Android 8.0+ 通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel per notification id, at minimum importance with sound and vibration
            // turned off; calling again for an existing id does not add a second channel.
            NotificationChannel channel =
                    new NotificationChannel(
                            String.valueOf(notificationId), title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(content);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        // 构建通知
        return new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(title) // 标题
                .setContentText(content) // 内容
                .setSmallIcon(iconResId) // 图标
                .setWhen(System.currentTimeMillis()) // 时间
                // android O 才执行
                .setChannelId(String.valueOf(notificationId)) // 通道ID
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), iconResId)) // 设置大图标
                .setContentIntent(pi) // 设置通知点击事件
                .setPriority(NotificationCompat.PRIORITY_LOW) // 设置通知优先级
                .setCustomContentView(remoteViews) // 设置自定义视图
                .setContent(remoteViews) // 设置通知内容
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 设置通知可见性
                .setOngoing(true) // 设置通知在用户未主动取消时无法删除
                .setAutoCancel(true);
    }

    /**
     * Sets up the same intent, PendingIntent and channel as the styled variant, but uses the
     * standard text and progress fields; setOnlyAlertOnce keeps later progress updates from
     * alerting again.
     */
    public final NotificationCompat.Builder buildPlainNotification(
            Context context,
            int notificationId,
            String title,
            String content,
            String key,
            int iconResId,
            int type) {
        // 构建普通样式的通知
        Intent i = new Intent(context, FileActionReceiver.class);
        // Same extras as in the styled builder: type, notification id and key.
        i.setAction(XorStringDecoder.decode(new byte[]{}, 6));
        i.putExtra(StringDecoder.decode(new byte[]{}, 147), type);
        i.putExtra(XorStringDecoder.decode(new byte[]{}, 150), notificationId);
        i.putExtra(XorStringDecoder.decode(new byte[]{}, 95), key);

        PendingIntent pi =
                PendingIntent.getBroadcast(
                        context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Android 8.0+ 通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            String.valueOf(notificationId), title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(content);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        // 构建通知
        return new NotificationCompat.Builder(context, String.valueOf(notificationId))
                .setContentTitle(title) // 标题
                .setContentText(content) // 内容
                .setSmallIcon(iconResId) // 图标
                .setWhen(System.currentTimeMillis()) // 时间
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), iconResId)) // 设置大图标
                .setContentIntent(pi) // 设置通知点击事件
                .setPriority(NotificationCompat.PRIORITY_LOW) // 设置通知优先级
                .setDefaults(8)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 设置通知可见性
                .setOngoing(true) // 设置通知在用户未主动取消时无法删除
                .setOnlyAlertOnce(true) // 防止重复提示
                .setAutoCancel(true);
    }
}
