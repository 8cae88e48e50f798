/*
 * Tests WebActivity against a page served by an HttpServer on the loopback, started fresh on a
 * free port before each test and stopped after it. open starts a plain host activity, launches the
 * page through ActivityLauncher, checks that the started intent targets WebActivity, and builds
 * the activity from that intent. The tests use ShadowWebView to read the loaded URL and the
 * installed clients. They check the title and mixed content mode, that sub-resource errors are
 * ignored, the JS bridge result codes, the free-get button, the download dialog reaching
 * DownloadManager, and the file chooser passing the picked Uri back.
 */
package com.torlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yh.qqkp2.jjdqq.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.model.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private HttpServer server;
    private String pageUrl;

    @Before
    public void servePage() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not clash; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] page = "<html><body><button onclick=\"goback()\">back</button></body></html>".getBytes(StandardCharsets.UTF_8);
        server.createContext("/page.html", exchange -> {
            // The length is the byte count of the UTF-8 page, not its character count, so the
            // client reads exactly the page body.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        // The URL uses the port actually bound, read back from the server after start.
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Starts the page as a caller of ActivityLauncher would; its three extras share one hidden key, so the last one put is the one read. */
    private WebActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.instance().launchWebView(host, pageUrl, "Page", pageUrl);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Checking the component first makes a wrong launcher target fail here rather than as a
        // confusing error later.
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, started).setup().get();
    }

    @Test
    public void launcherOpensTheLoopbackPageWithTitleAndJsBridge() throws Exception {
        WebActivity page = open();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.t23));
        assertEquals(pageUrl, web.getLastLoadedUrl());
        // plain-HTTP scripts are not run inside a secure page
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.webView.getSettings().getMixedContentMode());
        assertEquals(pageUrl, ((TextView) page.findViewById(R.id.omd)).getText().toString());
        // The hgf view is not part of this activity's layout.
        assertNull(page.findViewById(R.id.hgf));
        // a failing image or script leaves the page as it is (a sub-resource's request answers false)
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The error argument is null; the URL check after it shows the client did not reload or
        // navigate away for a sub-resource failure.
        web.getWebViewClient().onReceivedError(page.webView, image, null);
        assertEquals(pageUrl, web.getLastLoadedUrl());

        // The bridge is fetched by the name under which WebActivity registered it, then its
        // methods are called directly as page script would.
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) web.getJavascriptInterface("");
        bridge.giveReward("reward");
        // giveReward sets result code 2 and jumpTo sets 3, and neither finishes the activity; only
        // goback does.
        assertEquals(2, shadowOf(page).getResultCode());
        bridge.jumpTo("next");
        assertEquals(3, shadowOf(page).getResultCode());
        bridge.goback();
        assertTrue(page.isFinishing());
    }

    @Test
    public void freeGetButtonFromTheLayoutEndsWithResultTwo() throws Exception {
        WebActivity page = open();
        ViewGroup bar = page.findViewById(R.id.yeq);
        Button freeget = null;
        // The loop keeps the last Button child of the bar; if the bar had none, freeget stays null
        // and performClick throws.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) {
                freeget = (Button) bar.getChildAt(i);
            }
        }
        freeget.performClick();
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadDialogHandsTheFileToTheDownloadManager() throws Exception {
        WebActivity page = open();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.t23));
        // The arguments are url, userAgent, contentDisposition, mimetype and contentLength; only
        // the URL is checked later, in the enqueued request.
        web.getDownloadListener().onDownloadStart(pageUrl, "", "", "text/html", 10);
        // the Back key cancels the first dialog; the next download asks again
        ShadowDialog.getLatestDialog().cancel();
        // Idling lets the cancel handling run before the second download starts, so the second
        // call asks again instead of reusing a pending dialog.
        shadowOf(Looper.getMainLooper()).idle();
        web.getDownloadListener().onDownloadStart(pageUrl, "", "", "text/html", 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request shows that the cancelled first dialog enqueued nothing and the
        // confirmed second one enqueued once.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(pageUrl), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        WebActivity page = open();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.t23));
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        // FileChooserParams is null here, and the chooser must still start an activity for a
        // result.
        web.getWebChromeClient().onShowFileChooser(page.webView, callback, null);
        assertNotNull(shadowOf(page).getNextStartedActivityForResult());
        // The result is delivered directly with request code 36865 and the Uri as intent data; the
        // next assertion shows it reaches the stored callback as the first element of the array.
        page.onActivityResult(36865, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals(Uri.parse("file:///sdcard/a.png"), picked[0][0]);
    }
}
