/*
 * Stand-in for the ad server, for tests and local runs: a small HTTP server on loopback. /files/<name> serves the
 * files the ads point at (images, APKs) that it is handed, and /report records each show, click or other report it
 * gets. Every request is recorded, and requests are served at once, each on its own thread. The setting
 * mobilead_server points the ad SDK at it.
 */
package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer implements AutoCloseable {
    /** Each request as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The query of each report. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves data at /files/name; returns the file's address. */
    public String putFile(String name, byte[] data) {
        files.put("/files/" + name, data);
        return url() + "/files/" + name;
    }

    /** As putFile, but each download of the file sends its second half only once release is counted down. */
    public String putHeldFile(String name, byte[] data, CountDownLatch release) {
        holds.put("/files/" + name, release);
        return putFile(name, data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        readAll(exchange.getRequestBody());
        int status = 200;
        byte[] body;
        try {
            if (path.equals("/report")) {
                reports.add(query == null ? "" : query);
                body = answer();
            } else if (files.containsKey(path)) {
                body = files.get(path);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        CountDownLatch hold = holds.get(path);
        int half = hold == null ? 0 : body.length / 2;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, 0, half);
            out.flush();
            if (hold != null) {
                hold.await();
            }
            out.write(body, half, body.length - half);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] answer() throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", 1);
        json.put("msg", "");
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
