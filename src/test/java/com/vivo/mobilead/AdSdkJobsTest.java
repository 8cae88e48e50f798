/*
 * Drives the ad SDK's startup jobs and public API under Robolectric against a loopback ad server
 * whose recorded requests and reports the tests inspect. One server on port 18790 is shared by
 * every test in the class, while each test first re-inits the SDK with the current Robolectric
 * application. Asynchronous outcomes are awaited by pumping the main looper until a condition
 * holds or ten seconds pass, and reported looks for an event and ad id pair in the server's
 * reports. The tests cover receiver and activity tracking, failed loads, native show and click
 * reporting, APK downloads, checksum rejection, the install tip and the image cache.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.download.ApkDownloader;
import com.vivo.mobilead.download.DownloadUtils;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.BackgroundManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.provider.SettingsManager;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.util.AdClickHelper;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.adserver.AdServer;

/** The ad SDK's jobs from its start and its public API, against the loopback ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkJobsTest {
    /**
     * Static because the JUnit class-level hooks that create and close it are static; nothing in
     * this class clears its request and report lists, so checks on them can match entries left by
     * earlier tests in the run.
     */
    private static AdServer server;
    /**
     * Reassigned before each test by initSdk, so every test works with the application Robolectric
     * made for it.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServer(18790);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Runs before every test so each starts from an SDK initialised with that test's application,
     * since Robolectric builds a fresh application per test.
     */
    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app, "media-1");
    }

    /**
     * Polls for up to 10000 ms: each pass runs the main looper's queued work so callbacks posted
     * there can fire, then sleeps 20 ms to let background threads move on. One last idle and a
     * hard assert follow the loop, so a condition that never holds fails the test instead of
     * returning quietly, and a condition already true still gets pending main-thread work run
     * once.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Both parts must appear in one report: for (reportInstall, ad-big) a single report has to
     * contain event=reportInstall and adId=ad-big; being a substring test, adId=ad-bigger would
     * match as well.
     */
    private static boolean reported(String event, String adId) {
        for (String report : server.reports) {
            if (report.contains("event=" + event) && report.contains("adId=" + adId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdkInitRegistersReceiversAndTracksTheForegroundActivity() {
        boolean networkReceiver = false;
        // ORs across every registered receiver, so the flag is true if any one of them is a
        // NetworkChangeReceiver, whatever the registration order.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            networkReceiver |= wrapper.getBroadcastReceiver() instanceof NetworkChangeReceiver;
        }
        assertTrue(networkReceiver);

        // setup() takes the activity through create, start and resume, after which the tracker is
        // expected to name it as current and the app as foreground; pausing alone is enough for
        // the test to expect background.
        ActivityController<TrackedActivity> controller = Robolectric.buildActivity(TrackedActivity.class).setup();
        assertEquals(controller.get(), ActivityTracker.getInstance().getCurrentActivity());
        assertTrue(BackgroundManager.getInstance().isForeground());
        controller.pause();
        assertFalse(BackgroundManager.getInstance().isForeground());
    }

    @Test
    public void failedNativeAndSplashLoadsReachTheirListeners() throws Exception {
        // Snapshot taken before the load, since the count is read through a static getter and
        // earlier tests may already have raised it; the later check asks only that it grew.
        int emptyIdAnswers = SettingsManager.getCountType0Empty();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<AdError> noAd = new AtomicReference<>();
        final AtomicInteger loaded = new AtomicInteger();
        // loaded stays at zero unless onADLoaded fires, which lets the test show the load failed
        // without also delivering ads.
        new VivoNativeAd(activity, new NativeAdParams.Builder("pos-native").build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> responses) {
                loaded.incrementAndGet();
            }

            @Override
            public void onNoAD(AdError error) {
                noAd.set(error);
            }

            @Override
            public void onAdShow(NativeResponse response) {
            }

            @Override
            public void onClick(NativeResponse response) {
            }
        }).loadAd();
        // Waits for onNoAD rather than asserting at once, because the load's result arrives
        // asynchronously.
        await(() -> noAd.get() != null);
        assertEquals(0, loaded.get());
        // the request's device params asked the device's id provider, which has no id here, and counted the empty answer
        assertTrue(SettingsManager.getCountType0Empty() > emptyIdAnswers);
        // Unlike the count above, this one is checked against zero, so it holds even when an
        // earlier test raised it first.
        assertTrue(SettingsManager.getCountType8Empty() > 0);

        final AtomicReference<VivoAdError> failed = new AtomicReference<>();
        new UnifiedVivoSplashAd(activity, new SplashListener() {
            @Override
            public void onAdFailed(VivoAdError error) {
                failed.set(error);
            }
        }, new AdParams.Builder("pos-splash").setFetchTimeout(3000).build()).loadAd();
        await(() -> failed.get() != null);
    }

    @Test
    public void nativeAdReportsItsShowAndClickAndOpensItsPage() throws Exception {
        // The returned URL points at the loopback server and becomes the ad's landingUrl, so the
        // click's intent can be compared with it.
        String page = server.putFile("page.html", "<html></html>".getBytes());
        JSONObject json = new JSONObject().put("adId", "ad-native").put("title", "Title").put("landingUrl", page);
        final AtomicInteger shows = new AtomicInteger();
        final AtomicInteger clicks = new AtomicInteger();
        NativeResponse response = new NativeResponse(new AdInfo(json), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> responses) {
            }

            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onAdShow(NativeResponse r) {
                shows.incrementAndGet();
            }

            @Override
            public void onClick(NativeResponse r) {
                clicks.incrementAndGet();
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoNativeAdContainer container = new VivoNativeAdContainer(activity);
        View view = new View(activity);
        container.addView(view);
        // The JSON carries no appInfo, and the test expects the response to be classed NOT_APP_AD,
        // so the click below takes the page path.
        assertEquals(NativeResponse.NOT_APP_AD, response.getAPPStatus());

        response.registerView(container, view);
        // Asserted straight after registerView, so the show callback must fire synchronously; only
        // the server report is awaited, and SHOW is searched across all reports rather than tied
        // to this ad id.
        assertEquals(1, shows.get());
        await(() -> reported("reportEvent", "ad-native") && server.reports.toString().contains("SHOW"));

        view.performClick();
        assertEquals(1, clicks.get());
        // Robolectric records started activities instead of launching them, so the click's intent
        // can be read back here.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());
        await(() -> server.reports.toString().contains("CLICK"));

        // with no app to open the page, the click is refused instead of crashing the game
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, and
        // handleClick is expected to answer -1 in that case.
        assertEquals(-1, AdClickHelper.handleClick(app, new AdInfo(json), new AdClickInfo()));
    }

    @Test
    public void appAdClickDownloadsItsApkFromTheAdServerAndStartsTheInstall() throws Exception {
        Robolectric.buildActivity(Activity.class).setup(); // the game is in front, so a finished download installs
        byte[] apk = {1, 2, 3, 4};
        String url = server.putFile("game.apk", apk);
        JSONObject appInfo = new JSONObject().put("appPackage", "com.example.game").put("name", "Game")
                .put("downloadUrl", url);
        AdInfo ad = new AdInfo(new JSONObject().put("adId", "ad-app").put("appInfo", appInfo));
        // An app ad's click is expected to return 3, not the -1 of a refused page click, with the
        // download carrying on in the background.
        assertEquals(3, AdClickHelper.handleClick(app, ad, new AdClickInfo()));
        // The toast is matched by the app name Game taken from appInfo.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Game"));

        // success: the file is checked and the install starts (its intent then stops at the hidden FileProvider
        // authority suffix)
        await(() -> reported("reportInstall", "ad-app"));
        // The file must have been fetched from the server's /files path, and the saved copy must
        // equal the four served bytes.
        assertTrue(server.requests.contains("GET /files/game.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadUtils.getApkPath(app, url)).toPath()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is left once the install has started.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aSecondTapJoinsTheRunningDownloadAndAFinishedDownloadKeepsAnotherRunningOne() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // big is 1 << 20 = 1048576 bytes, each holding the low eight bits of its index, so
        // misplaced ranges would show in the final comparison; small is 16 << 10 = 16384 bytes of
        // 7.
        byte[] big = new byte[1 << 20];
        byte[] small = new byte[16 << 10];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        Arrays.fill(small, (byte) 7);
        CountDownLatch release = new CountDownLatch(1);
        // The latch holds part of big.apk back until release.countDown, keeping the first download
        // running while the other taps happen.
        String bigUrl = server.putHeldFile("big.apk", big, release);
        String smallUrl = server.putFile("small.apk", small);
        AdInfo bigAd = appAd("ad-big", "com.example.big", bigUrl);
        // The running download writes to the APK path plus .part, whose length shows its progress.
        File bigPart = new File(DownloadUtils.getApkPath(app, bigUrl) + ".part");
        AdClickHelper.handleClick(app, bigAd, new AdClickInfo());
        // Waits for exactly half, 524288 bytes, the point at which the test expects the held file
        // to stall until the latch opens.
        await(() -> bigPart.length() == big.length / 2);

        // the second tap finds the running task and resumes it instead of starting another
        AdClickHelper.handleClick(app, bigAd, new AdClickInfo());
        await(() -> reported("reportResume", "ad-big"));
        // another download finishes meanwhile and keeps the running one's partial file
        AdClickHelper.handleClick(app, appAd("ad-small", "com.example.small", smallUrl), new AdClickInfo());
        await(() -> reported("reportInstall", "ad-small"));
        assertTrue(bigPart.exists());

        // Opening the latch lets the held transfer finish.
        release.countDown();
        await(() -> reported("reportInstall", "ad-big"));
        // A single GET for big.apk shows the second tap joined the first request instead of
        // opening a new one.
        assertEquals(1, Collections.frequency(server.requests, "GET /files/big.apk"));
        assertArrayEquals(big, Files.readAllBytes(new File(DownloadUtils.getApkPath(app, bigUrl)).toPath()));
        assertArrayEquals(small, Files.readAllBytes(new File(DownloadUtils.getApkPath(app, smallUrl)).toPath()));
    }

    /**
     * Reuses the ad id as the app name, so two ads built here never share a name.
     */
    private static AdInfo appAd(String adId, String packageName, String url) throws Exception {
        JSONObject appInfo = new JSONObject().put("appPackage", packageName).put("name", adId).put("downloadUrl", url);
        return new AdInfo(new JSONObject().put("adId", adId).put("appInfo", appInfo));
    }

    @Test
    public void aDownloadWhoseChecksumDiffersIsAbortedAndDeleted() throws Exception {
        // A two-byte file served with a declared checksum that the test expects those bytes to
        // fail.
        String url = server.putFile("other.apk", new byte[]{5, 6});
        JSONObject appInfo = new JSONObject().put("appPackage", "com.example.other").put("name", "Other")
                .put("downloadUrl", url).put("checksum", "00000000000000000000000000000000");
        // as AdClickHelper makes it for the click
        ApkDownloader downloader = new ApkDownloader(new AdInfo(new JSONObject().put("adId", "ad-bad").put("appInfo", appInfo)));
        // handleEvent(0, 1) is the call that sets the download going here; the test then expects
        // the file to have been requested.
        downloader.handleEvent(0, 1);
        // Once getDisplayState returns 5, the test expects the file requested, not kept on disk,
        // and no install reported.
        await(() -> downloader.getDisplayState() == 5);
        assertTrue(server.requests.contains("GET /files/other.apk"));
        assertFalse(new File(DownloadUtils.getApkPath(app, url)).exists());
        assertFalse(reported("reportInstall", "ad-bad"));
    }

    @Test
    public void installedAdvertisedAppGetsAnOpenTip() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Installed Game";
        // The shadow package manager now lists the package with the label Installed Game, which
        // the tip is expected to show.
        shadowOf(app.getPackageManager()).installPackage(info);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The package is put in the tracker's cache before the added-package event, the order this
        // test uses to get the tip shown over the foreground activity.
        ActivityTracker.getInstance().addCacheEntry(info.packageName);
        ActivityTracker.getInstance().onPackageAdded(info.packageName);
        // Searches the activity's whole content tree, so the tip is found wherever it is attached
        // beneath it.
        await(() -> findText(activity.findViewById(android.R.id.content), "Installed Game") != null);
    }

    @Test
    public void imagesAreDownloadedOnceThenServedFromTheDiskCache() throws Exception {
        // A real 4 by 4 PNG, so a loader that decodes images gets valid data.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final String url = server.putFile("icon.png", png.toByteArray());
        final AtomicReference<File> first = new AtomicReference<>();
        final AtomicReference<File> second = new AtomicReference<>();
        // Only onSuccess is overridden; this first load has to fetch the file from the server.
        ImageLoader.getInstance().load(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(String u, byte[] data, File file) {
                first.set(file);
            }
        });
        await(() -> first.get() != null);
        ImageLoader.getInstance().load(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(String u, byte[] data, File file) {
                second.set(file);
            }
        });
        await(() -> second.get() != null);
        // The same File from both loads, together with exactly one GET below, shows the second
        // load came from the disk cache.
        assertEquals(first.get(), second.get());
        int gets = 0;
        for (String request : server.requests) {
            gets += request.equals("GET /files/icon.png") ? 1 : 0;
        }
        assertEquals(1, gets);

        final AtomicReference<VivoAdError> failure = new AtomicReference<>();
        // A path the server has no file for; the loader is expected to fail with ERROR_LOAD.
        ImageLoader.getInstance().load(server.url() + "/files/missing.png", new ImageLoadCallback() {
            @Override
            public void onFail(com.vivo.mobilead.model.VivoAdError error) {
                failure.set(error);
            }
        });
        await(() -> failure.get() != null);
        assertEquals(ImageLoader.ERROR_LOAD, failure.get().getCode());
    }

    /**
     * Depth-first, parent before children: returns the first TextView whose text contains the
     * string, or null when no view in the tree has it.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An activity of its own, so that it is the tracker's top activity whatever ran before. */
    public static class TrackedActivity extends Activity {
    }

    /**
     * Empty bodies for every callback but onAdFailed, which each test supplies.
     */
    private abstract static class SplashListener implements UnifiedVivoSplashAdListener {
        @Override
        public void onAdReady(View adView) {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void onAdTimeOver() {
        }
    }
}
