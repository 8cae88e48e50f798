package com.vivo.ic.dm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vivo.mobilead.manager.AppContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptivePortalProbeTest {

    @Test
    public void aRedirectIsLeftToTheProbe() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // answers every request, whatever its headers, with a redirect to itself
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // the request's head
                    }
                    requests.incrementAndGet();
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 302 Found\r\nLocation: /again\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception closed) {
                    // the test is over
                }
            }
        });
        serving.start();
        try {
            // the ad SDK's start starts the download library
            AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), "media");
            CaptivePortalProbe probe = CaptivePortalProbe.getSecondaryInstance();
            // the probe's address comes from the library's config under a hidden key
            probe.portalUrl = "http://127.0.0.1:" + server.getLocalPort() + "/";
            assertFalse(probe.isCaptivePortal(RuntimeEnvironment.getApplication()));
            // one request: the connection does not follow the redirect itself, and the probe reads the next address
            // from a header whose name is hidden, so it has none to follow
            assertEquals(1, requests.get());
        } finally {
            server.close();
        }
    }
}
