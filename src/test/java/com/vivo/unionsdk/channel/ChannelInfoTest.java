/*
 * Checks how the channel name is read from the app's own APK, with useApk pointing the package's
 * sourceDir at a temporary file. The first test stores the channel as the zip comment, polls the
 * manager until it reports one, and expects the same value from the feature flags. The second
 * writes a file that is not a zip and runs the read task directly, expecting an empty channel.
 */
package com.vivo.unionsdk.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.unionsdk.FeatureFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    /**
     * Changes the package info that Robolectric's package manager returns for this app, so code
     * that looks up its sourceDir opens the given file.
     */
    private static void useApk(Application app, File apk) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getAbsolutePath();
    }

    @Test
    public void theChannelIsReadFromTheApkAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            // The channel text goes into the zip's end comment, which is the value the assertions
            // below expect back.
            zip.setComment("ch42");
        }
        useApk(app, apk);

        ChannelInfoManager manager = ChannelInfoManager.getInstance();
        manager.init(app);
        // Polls up to 500 times with 20 ms sleeps, about ten seconds in all, and runs queued main
        // looper work each round until a non-empty channel appears.
        for (int i = 0; i < 500 && (manager.getChannel() == null || manager.getChannel().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ch42", manager.getChannel());
        assertEquals("ch42", FeatureFlags.getInstance(app).getChannel());
    }

    @Test
    public void aChannelFileThatIsNoApkGivesNoChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bad = File.createTempFile("game", ".apk");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a zip".getBytes());
        }
        useApk(app, bad);

        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        // The task hands its result to results::add, so the read is checked without going through
        // the manager.
        new ChannelInfoLoader.ChannelReadTask(app, app.getPackageName(), results::add).run();
        assertEquals("", results.poll(1, TimeUnit.SECONDS));
    }
}
