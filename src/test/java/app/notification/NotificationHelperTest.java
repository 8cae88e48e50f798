package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void downloadNotificationTapOpensTheFinishedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationHelper.instance = null;
        NotificationHelper helper = NotificationHelper.getInstance(app);
        // the service is looked up by a hidden (now "") name, which finds none; a caller hands the real one in
        helper.notificationManager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(helper.notificationManager);

        helper.showNotification("Game", "Downloading", "game.apk", 0, 2);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(R.layout.notification_style, shown.contentView.getLayoutId());
        helper.updateProgress(50, "game.apk");
        File file = new File(app.getFilesDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("apk".getBytes());
        }
        helper.completeDownload(file, "game.apk");
        assertEquals(1, notifications.size());

        notifications.getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // the tap's broadcast names the receiver the manifest declares; Robolectric records it but hands it only
        // to receivers registered at run time, so it is delivered here as the system would: to a new instance
        Intent tap = shadowOf(app).getBroadcastIntents().get(0);
        ActivityInfo declared = app.getPackageManager().getReceiverInfo(tap.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(declared.name).getDeclaredConstructor().newInstance()).onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // a content URI of the app's provider that opens the file: a file URI may not leave the app
        assertEquals("content", opened.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(opened.getData())) {
            assertEquals("apk", new String(in.readAllBytes()));
        }
        assertEquals(0, notifications.size());
        // cancelled by key: later progress no longer shows it again
        helper.updateProgress(60, "game.apk");
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachDownloadUpdatesItsOwnNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationHelper.instance = null;
        NotificationHelper helper = NotificationHelper.getInstance(app);
        helper.notificationManager = app.getSystemService(NotificationManager.class);

        helper.showNotification("Game", "Downloading", "game.apk", 0, 1);
        helper.showNotification("Map", "Downloading", "map.zip", 0, 1);
        helper.updateProgress(50, "game.apk");
        Notification game = shadowOf(helper.notificationManager).getNotification(helper.computeId("game.apk"));
        assertEquals("Game", game.extras.getString(Notification.EXTRA_TITLE));
    }
}
