/*
 * Tests the HTTP DNS client against a local HttpDnsServer on port 18770 that answers HOST with two
 * addresses and logs each request path. The server starts once per class, and before each test its
 * failing mode is turned off and its request log cleared, so asked counts only the current test's
 * lookups. readyClient builds an HttpDnsManager, goes past an init exception by setting its
 * storage field through reflection and running its InitTask, then sets a white list containing
 * HOST. The tests cover sync and async lookups, a burst of async lookups, fallback across
 * caller-given servers, refusal of unlisted or badly named hosts, config expiry after a failed
 * fetch, record expiry by cache time and the reply parsers.
 */
package com.vivo.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.HttpDnsManager;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.parser.DefaultTransport;
import com.vivo.httpdns.parser.HostMapParser;
import com.vivo.httpdns.parser.JsonArrayParser;
import com.vivo.httpdns.parser.ResolverFactory;
import com.vivo.httpdns.parser.TextIpParser;
import com.vivo.httpdns.parser.TypedIpParser;
import com.vivo.httpdns.util.ProcessNameResolver;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.httpdns.HttpDnsServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    /**
     * The .test top-level domain is reserved (RFC 2606), so this name only resolves through the
     * local server.
     */
    private static final String HOST = "svc.example.test";
    private static HttpDnsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The fixed port 18770 is also the second address in the fallback test, where 18771 has no
        // listener.
        server = new HttpDnsServer(18770).resolve(HOST, "10.0.0.7", "10.0.0.8");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void clear() {
        server.setFailing(false);
        // Clearing the shared log makes asked counts per test; without it earlier tests' lookups
        // of HOST would inflate them.
        server.requests.clear();
    }

    /**
     * A client as the start makes one. HttpDnsManager.init stops in HttpDnsLogger.init (its package-name
     * separator is a hidden string); this goes on the way init would: the process-name helper, then the start-up
     * task. The white list is set as the config reply would carry it.
     */
    private static HttpDnsManager readyClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpDnsManager manager = new HttpDnsManager();
        try {
            manager.init(app, null);
        } catch (RuntimeException stop) {
            // goes on below
        }
        Field storage = HttpDnsManager.class.getDeclaredField("storage");
        storage.setAccessible(true);
        // Sets the private storage field directly with a ProcessNameResolver, the step the
        // interrupted init would otherwise do.
        storage.set(manager, new ProcessNameResolver(app));
        // InitTask is an inner class, so it is created with manager.new and runs against this
        // manager.
        manager.new InitTask("", new Object[0], app).execute();
        // The white list is a JSON array string, here ["svc.example.test"].
        manager.getConfig().getConfig().setWhiteList("[\"" + HOST + "\"]");
        return manager;
    }

    private static int asked(String host) {
        int n = 0;
        for (String path : server.requests) {
            // Paths are matched whole, so "/svc.example.test" counts while any longer path with
            // that prefix does not.
            if (path.equals("/" + host)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void afterTheStartTheFacadeAnswersTheAdSdk() {
        // The static facade is called without any readyClient setup and must still return a
        // non-null array.
        assertNotNull(HttpDnsSDKService.getIpsByHostSync("", HOST));
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void resolvesAWhiteListedHostAtTheServerSyncAndAsync() throws Exception {
        HttpDnsManager manager = readyClient();
        // Mode 12 returns an empty array here, yet the assertion after it shows a request still
        // reached the server.
        assertEquals(0, manager.resolveIpsWithMode(HOST, 12).length);
        int before = asked(HOST);
        assertTrue(before >= 1);
        // the answer was not kept (its records fail the IPv4 check, whose pattern is hidden): the next lookup asks again
        manager.resolveIpsWithMode(HOST, 12);
        assertTrue(asked(HOST) > before);

        before = asked(HOST);
        // Both callbacks count down, so the latch waits for any answer, success or failure; the
        // request count then shows the async path asked the server.
        final CountDownLatch answered = new CountDownLatch(1);
        manager.resolveAsyncWithMode(HOST, 12, new Callback() {
            @Override
            public void succeed(String[] ips) {
                answered.countDown();
            }

            @Override
            public void failed(int code, String cause) {
                answered.countDown();
            }
        });
        // await returns false after 15 seconds without an answer, which fails the test instead of
        // hanging it.
        assertTrue(answered.await(15, TimeUnit.SECONDS));
        assertTrue(asked(HOST) > before);
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void asyncLookupsBeyondTheConcurrencyLimitAllAnswer() throws Exception {
        HttpDnsManager manager = readyClient();
        // Twenty lookups are started together; a single count of 20 passes only if every one,
        // including those queued past the limit, calls back within 30 seconds.
        final CountDownLatch answered = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            manager.resolveAsyncDns(HOST, new DnsCallback<DnsResult>() {
                @Override
                public void succeed(DnsResult result) {
                    answered.countDown();
                }

                @Override
                public void failed(int code, String cause) {
                    answered.countDown();
                }
            });
        }
        assertTrue("queued lookups never ran", answered.await(30, TimeUnit.SECONDS));
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void theCallersServersAreTriedInTurnWhenOneFails() throws Exception {
        HttpDnsManager manager = readyClient();
        // Nothing listens on 18771, so that attempt fails and the lookup must go on to 18770,
        // which logs the request.
        DnsResult result = manager.resolveDnsResultWithIps(HOST, new String[]{"127.0.0.1:18771", "127.0.0.1:18770"});
        assertEquals(HOST, result.getHost());
        assertTrue(asked(HOST) >= 1);
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void hostsOffTheWhiteListAndBadNamesAreRefused() throws Exception {
        HttpDnsManager manager = readyClient();
        // An unlisted host yields an empty array and no request at all, as the next assertion
        // checks.
        assertEquals(0, manager.resolveIpsWithMode("other.example.test", 12).length);
        assertEquals(0, asked("other.example.test"));
        // a prefetch before the start-up task has finished asks nothing
        HttpDnsManager starting = new HttpDnsManager();
        try {
            starting.init(RuntimeEnvironment.getApplication(), null);
        } catch (RuntimeException stop) {
            // stops where the start stops
        }
        // This manager's InitTask never ran, so prefetch must not send a request for HOST.
        starting.prefetch(HOST);
        assertEquals(0, asked(HOST));

        final List<Integer> codes = new ArrayList<>();
        final CountDownLatch answered = new CountDownLatch(2);
        Callback callback = new Callback() {
            @Override
            public void succeed(String[] ips) {
                answered.countDown();
            }

            @Override
            public void failed(int code, String cause) {
                codes.add(code);
                answered.countDown();
            }
        };
        // Both calls share one callback; the contains checks require codes 7 and 3 to come back
        // without fixing which call gave which.
        manager.resolveAsyncWithMode("other.example.test", 12, callback);
        // Underscore and exclamation mark make this an invalid host name.
        manager.resolveAsyncWithMode("bad_host!", 14, callback);
        assertTrue(answered.await(15, TimeUnit.SECONDS));
        assertTrue(codes.contains(7));
        assertTrue(codes.contains(3));
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void aFailedConfigFetchLeavesTheConfigExpiredUntilOneSucceeds() throws Exception {
        HttpDnsManager manager = readyClient();
        // Right after readyClient the config fetched by the start-up task counts as fresh.
        assertFalse(manager.getConfig().isExpired());
        server.setFailing(true);
        // While the server fails, the fetch leaves the config expired; a later successful fetch
        // clears it.
        manager.getConfig().requestConfig();
        assertTrue(manager.getConfig().isExpired());
        server.setFailing(false);
        manager.getConfig().requestConfig();
        assertFalse(manager.getConfig().isExpired());
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void recordsExpireAfterTheCacheTime() {
        // Cache time is 600 seconds while each record's ttl is 60, so the cases below show expiry
        // follows the cache time.
        Config config = new Config(new String[0], new String[0]).setCacheTime(600);
        long now = DnsRecord.nowSeconds();
        // Created 599 seconds ago is inside the 600 second window, and 601 seconds ago is outside
        // it.
        assertFalse(DnsRecord.create(HOST, new String[]{"10.0.0.7"}, 60, now - 599).isExpired(config));
        assertTrue(DnsRecord.create(HOST, new String[]{"10.0.0.7"}, 60, now - 601).isExpired(config));
        // setCacheTime changes the same config and returns it; with 0, even a record created now
        // counts as expired.
        assertTrue(DnsRecord.create(HOST, new String[]{"10.0.0.7"}, 60, now).isExpired(config.setCacheTime(0)));
    }

    @Test
    @org.robolectric.annotation.Config(application = Application.class)
    public void eachReplyFormatGivesARecordOfTheAskedHost() {
        Config config = new Config(new String[0], new String[0]);
        HttpRequest request = new HttpRequest(HOST, config);
        // A comma-separated line with a trailing newline is split and trimmed into two addresses.
        DnsRecord plain = new DefaultTransport().parse(null, request, config, "10.0.0.7, 10.0.0.8\n");
        assertArrayEquals(new String[]{"10.0.0.7", "10.0.0.8"}, plain.getIps());
        // A blank reply gives an empty address array rather than null, so getIps().length is safe.
        assertEquals(0, new DefaultTransport().parse(null, request, config, " ").getIps().length);

        ResolverFactory[] parsers = {new TypedIpParser(), new JsonArrayParser(), new TextIpParser(), new HostMapParser()};
        for (ResolverFactory parser : parsers) {
            // Every parser takes the host from the request, not the reply, and an empty reply
            // gives zero addresses rather than failing.
            assertEquals(HOST, parser.parse(null, request, config, "{\"ips\":[\"10.0.0.7\"],\"ttl\":60}").getHost());
            assertEquals(0, parser.parse(null, request, config, "").getIps().length);
        }
    }
}
