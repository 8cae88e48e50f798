/*
 * Stand-in collection server for tests and local runs: a small HTTP server on loopback that takes the event
 * pipeline's gzip'd JSON uploads (POST /collect, POST /backup), keeps their text, and answers
 * {"code":200,"msg":"ok"}; GET /collect/config answers that it has no event rules. The settings a1_collect_url and
 * a1_collect_backup_url point the app at it.
 */
package standin.collect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class CollectServer implements AutoCloseable {
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CollectServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("/config")) {
            answer = "{}";
        } else {
            byte[] body = readAll(exchange.getRequestBody());
            try {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            } catch (IOException notGzip) {
                // kept as sent
            }
            uploads.add(exchange.getRequestURI().getPath() + " " + new String(body, StandardCharsets.UTF_8));
            answer = "{\"code\":200,\"msg\":\"ok\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
