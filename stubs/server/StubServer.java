// Small replacement of the maker's ad-centre server, for runs and tests on this machine.
// Serves the files under stubs/server/www (in .xml and .json files, ${server} becomes this
// server's own base URL) and answers the push "register" call.
// Run: java stubs/server/StubServer.java [port]   (8080 when no port is given)
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StubServer {
    private final Path root;

    private StubServer(Path root) {
        this.root = root;
    }

    /** Starts on the given port of the loopback address (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer(Paths.get("stubs", "server", "www").toAbsolutePath());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::serveFile);
        server.createContext("/register", stub::register);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        byte[] body = Files.readAllBytes(file);
        if (name.endsWith(".xml") || name.endsWith(".json")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = new String(body, StandardCharsets.UTF_8).replace("${server}", base)
                    .getBytes(StandardCharsets.UTF_8);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "text/xml";
        send(exchange, 200, type, body);
    }

    /** register?regId=ID&package=PACKAGE: accepts a non-empty id of a package that flurry.properties knows, with its Flurry id. */
    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Properties flurryIds = new Properties();
        try (InputStream in = Files.newInputStream(root.resolve("flurry.properties"))) {
            flurryIds.load(in);
        }
        String regId = query.getOrDefault("regId", "");
        String flurryId = flurryIds.getProperty(query.getOrDefault("package", ""));
        String answer;
        if (regId.isEmpty() || flurryId == null) {
            answer = "{\"success\":\"false\"}";
        } else {
            answer = "{\"success\":\"true\",\"flurryId\":\"" + flurryId + "\"}";
        }
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
