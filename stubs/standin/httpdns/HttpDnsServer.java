/*
 * Stand-in for the HTTP DNS server and its config server: a small HTTP server on loopback. GET /config answers a
 * config reply (code 0, one data item listing the names it resolves); GET /<host> answers the host's IPs as plain
 * text, comma-separated (the client's default reply format), or 404 for a name it does not know. It resolves the
 * names it is given, keeps the paths it was asked for, and can be told to fail (503). The settings
 * httpdns_servers and httpdns_config_urls point the app at it.
 */
package standin.httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile boolean failing;

    public HttpDnsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Resolves host to the given IPs from now on. */
    public HttpDnsServer resolve(String host, String... ips) {
        names.put(host, String.join(",", ips));
        return this;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        int code = 200;
        String answer;
        if (failing) {
            code = 503;
            answer = "";
        } else if (path.equals("/config")) {
            StringBuilder hosts = new StringBuilder();
            for (String host : names.keySet()) {
                hosts.append(hosts.length() == 0 ? "" : ",").append('"').append(host).append('"');
            }
            answer = "{\"code\":0,\"data\":[{\"hosts\":[" + hosts + "]}]}";
        } else {
            answer = names.get(path.substring(1));
            if (answer == null) {
                code = 404;
                answer = "";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
