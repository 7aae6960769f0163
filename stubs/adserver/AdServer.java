// Stand-in for the ad server (a service that is not rebuilt): a small HTTP server on 127.0.0.1
// that answers the SDK's requests from the data files beside it and keeps the tracking requests
// it gets. "/ad?slot=S[&load=L]" answers S.L.json or S.json, "/files/N" the file N, "/track/..."
// is kept; "{server}" in a data file stands for this server's address.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    private static final File DATA = new File("stubs/adserver");

    private final HttpServer http;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The tracking requests received so far, as path and query.
     */
    public List<String> getTracked() {
        return tracked;
    }

    /**
     * Every request received so far, as path and query.
     */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = parse(query);
        File file = null;
        if (path.equals("/ad")) {
            String load = params.get("load");
            file = new File(DATA, params.get("slot") + "." + load + ".json");
            if (load == null || !file.isFile()) {
                file = new File(DATA, params.get("slot") + ".json");
            }
        } else if (path.startsWith("/files/")) {
            file = new File(DATA, path.substring("/files/".length()));
        } else if (path.startsWith("/track/")) {
            tracked.add(query == null ? path : path + "?" + query);
        }
        byte[] body = new byte[0];
        int status = 200;
        if (file != null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", getUrl())
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (file != null) {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }
}
