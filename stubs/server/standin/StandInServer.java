// Stand-in for GitHub raw content (raw.githubusercontent.com) and the Gemini API's generateContent,
// neither of which can be reached here. One small loopback server: GET serves files from a folder
// laid out as <user>/<repo>/<branch>/<path> (404 when missing), and POST to a path ending in
// :generateContent answers with a text made from the prompt that reached it; it writes no wish.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StandInServer {

    private static final String RAW_HOST = "https://raw.githubusercontent.com/";

    private final HttpServer server;
    private final Path root;
    private final String base;

    public StandInServer(int port, Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Usage: StandInServer PORT [ROOT], ROOT defaulting to stubs/raw. */
    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/raw"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(":generateContent")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String prompt = new JSONObject(body).getJSONArray("contents").getJSONObject(0)
                    .getJSONArray("parts").getJSONObject(0).getString("text");
            JSONObject part = new JSONObject().put("text", "Stand-in answer to: " + prompt);
            JSONObject content = new JSONObject().put("parts", new JSONArray().put(part));
            JSONObject answer = new JSONObject().put("candidates",
                    new JSONArray().put(new JSONObject().put("content", content)));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "404: Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (file.toString().endsWith(".json")) {
            // Links to the host this server stands in for point back at it.
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(RAW_HOST, base)
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, bytes);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
