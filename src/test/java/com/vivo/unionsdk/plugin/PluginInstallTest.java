/*
 * Exercises plugin installation with files built by hand. The first test builds a zip that holds a
 * resource entry followed by lib/arm64-v8a/libplugin.so and points the app's sourceDir at it. It
 * then expects LibExtractor to write libplugin.so into the output directory. The second test gives
 * a file of plain text to ApkInstaller.verifyApk and to PluginLoader.install and expects both to
 * refuse it.
 */
package com.vivo.unionsdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.vivo.unionsdk.apk.install.ApkInstaller;
import com.vivo.unionsdk.plugin.install.apk.model.DownloadInfo;
import com.vivo.unionsdk.plugin2.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest {

    @Test
    public void nativeLibrariesAreExtractedFromThePluginApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("plugin", ".apk");
        // a resource entry stored before the library: the extractor skips it and goes on
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("res/raw/a.txt"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libplugin.so"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        // Both the shadow package info and the live ApplicationInfo point at the zip, so a lookup
        // through either path finds the same file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getAbsolutePath();
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        File out = Files.createTempDirectory("libs").toFile();

        // PluginLoader.install extracts the plugin's libraries this way
        LibExtractor.extract(app, apk.getAbsolutePath(), out.getAbsolutePath());
        // The ABI folder is not kept: the library must land directly under out.
        assertTrue(new File(out, "libplugin.so").isFile());
    }

    @Test
    public void aDownloadThatIsNoPluginIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File junk = File.createTempFile("plugin", ".apk");
        Files.write(junk.toPath(), "junk".getBytes());
        DownloadInfo info = new DownloadInfo();
        info.packageName = "standin.unionplugin";
        info.version = 1;
        // Without download info the check returns -1. With info that names a package and version
        // 1, the same unreadable file gives 3.
        assertEquals(-1, ApkInstaller.verifyApk(app, junk.getAbsolutePath(), null));
        assertEquals(3, ApkInstaller.verifyApk(app, junk.getAbsolutePath(), info));

        PluginInfo plugin = new PluginInfo();
        plugin.url = junk.getAbsolutePath();
        plugin.packageName = info.packageName;
        plugin.version = 2;
        plugin.minVersion = 5000;
        assertFalse(PluginLoader.install(app, plugin));
    }
}
