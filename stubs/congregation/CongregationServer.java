/*
 * Stand-in for the congregation's server: a small HTTP server on 127.0.0.1. GET /api/appdata
 * serves the app data JSON from the file it was given, read anew on each request, with loggedIn
 * true when the request carries a cookie; POST /api/opened records a notification-opened report.
 */
package congregation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CongregationServer {

    private static final Pattern LOGGED_IN = Pattern.compile("\"loggedIn\"\\s*:\\s*(true|false)\\s*,?");

    private final HttpServer server;
    private final List<Map<String, String>> openedReports = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving the data file on 127.0.0.1 at the port, or at any free port for 0. */
    public CongregationServer(final File dataFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/appdata", exchange -> {
            final String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            final boolean loggedIn = exchange.getRequestHeaders().getFirst("Cookie") != null;
            final String answer = LOGGED_IN.matcher(data).replaceAll("")
                    .replaceFirst("\\{", "{\"loggedIn\": " + loggedIn + ",");
            send(exchange, 200, answer);
        });
        server.createContext("/api/opened", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            openedReports.add(parseForm(read(exchange.getRequestBody())));
            send(exchange, 200, "");
        });
        server.start();
    }

    /** The URL the app's settings.baseUrl is set to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The reports received so far, each the form fields it sent (uuid, link). */
    public List<Map<String, String>> openedReports() {
        return openedReports;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parseForm(String body) {
        final Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
