/*
 * Stand-in for the game SDK vendor's web endpoints, for tests and local runs: a small HTTP server on loopback.
 * GET /login gives a sign-in form; its POST sets the account's cookies and hands the page's address to the page
 * bridge (onVivoAccountLogin). GET /pay gives the pay page: paying is refused (onPayResult -1, unpaid), cancelling
 * closes the page. POST /config answers the config it was handed, POST /report/... records the report, POST
 * /order/query lists missed orders (none: nothing is ever paid here), POST /plugin names the stand-in plugin APK that
 * GET /plugin.apk serves (one empty native library). The setting unionsdk2_server points the SDK at it.
 */
package standin.unionweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnionWebServer implements AutoCloseable {
    /** Each report as "path body". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile String config = "{}";

    /** Finds the object the SDK's page put into the window, whatever its name, and calls one of its methods. */
    private static final String BRIDGE = "<script>function bridge(){for(var k in window){try{var o=window[k];"
            + "if(o&&o.onPayResult&&o.onVivoAccountLogin)return o;}catch(e){}}return null;}</script>";

    public UnionWebServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void setConfig(String json) {
        config = json;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.equals("/login") && !post) {
            html(ex, "<form method='post' action='/login'><input name='account'><input name='password' "
                    + "type='password'><button>Sign in</button></form>");
        } else if (path.equals("/login")) {
            String account = field(body, "account");
            ex.getResponseHeaders().add("Set-Cookie", "openid=" + Integer.toHexString(account.hashCode()) + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "name=" + account + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "token=" + Long.toHexString(System.nanoTime()) + "; Path=/");
            html(ex, BRIDGE + "<script>bridge().onVivoAccountLogin(location.href);</script>");
        } else if (path.equals("/pay")) {
            html(ex, BRIDGE + "<button onclick=\"bridge().onPayResult(-1,'','unpaid');bridge().close()\">Pay</button>"
                    + "<button onclick='bridge().close()'>Cancel</button>");
        } else if (path.equals("/config")) {
            json(ex, config);
        } else if (path.startsWith("/report/")) {
            reports.add(path + " " + body);
            json(ex, "{\"code\":200}");
        } else if (path.equals("/order/query")) {
            json(ex, "{\"code\":0,\"data\":[]}");
        } else if (path.equals("/plugin")) {
            json(ex, "{\"url\":\"http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort()
                    + "/plugin.apk\",\"packageName\":\"standin.unionplugin\",\"version\":1,\"checksum\":\"\"}");
        } else if (path.equals("/plugin.apk")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libunionplugin.so"));
                zip.closeEntry();
            }
            send(ex, "application/vnd.android.package-archive", apk.toByteArray());
        } else {
            send(ex, "text/plain", new byte[0]);
        }
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
