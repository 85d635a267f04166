/*
 * Stand-in for the app's back end, a server that can't be had. On 127.0.0.1:18089 it serves the server list
 * of servers.json to the list request (a POST to /vpn/back_end/index.php, reached through the JVM's proxy
 * settings, which start() points at it), and real bytes for the speed test: /speedtest/download sends them,
 * /speedtest/upload reads the whole body it is sent, both at about a phone network's pace, so that the app's
 * timed test ends in the middle of a transfer, as it does on a phone.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 18089;
    private static final int DOWNLOAD_BYTES = 256 << 20;
    private static final int PAUSE_MILLIS = 25; // after each 64 KiB: under 3 MB/s
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/vpn/back_end/index.php", exchange -> {
            drain(exchange.getRequestBody(), false);
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new byte[0]);
                return;
            }
            reply(exchange, 200, Files.readAllBytes(Paths.get("stubs/backend/servers.json")));
        });
        server.createContext("/speedtest/download", exchange -> {
            drain(exchange.getRequestBody(), false);
            exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
            byte[] chunk = new byte[64 << 10];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                    out.write(chunk);
                    pause();
                }
            } catch (IOException e) {
                // the client stopped reading
            }
        });
        server.createContext("/speedtest/upload", exchange -> {
            long received = drain(exchange.getRequestBody(), true);
            reply(exchange, 200, ("received " + received).getBytes());
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    private static long drain(InputStream in, boolean paced) throws IOException {
        byte[] buffer = new byte[64 << 10];
        long total = 0;
        for (int n; (n = in.readNBytes(buffer, 0, buffer.length)) > 0; ) {
            total += n;
            if (paced) pause();
        }
        return total;
    }

    private static void pause() {
        try {
            Thread.sleep(PAUSE_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
