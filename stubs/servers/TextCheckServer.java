// Replacement for the outside text-check service that the app's checker.TextChecker calls, which cannot be had here.
// POST /token issues a token: {"token":"...","expiresIn":seconds}. POST /check (form fields token, text) answers
// {"code":"0"} when the text is accepted, {"code":"1","msg":"..."} when it holds a word of BLOCKED, and HTTP 401 for
// a token it did not issue or that has expired. JDK only; run with: java stubs/servers/TextCheckServer.java 8091
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TextCheckServer {
    /** The short block list: a text holding one of these words is refused. */
    static final List<String> BLOCKED = List.of("赌博", "毒品", "诈骗", "色情", "枪支", "gambling", "drugs");
    static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private final HttpServer server;
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();

    private TextCheckServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/token", exchange -> {
            String token = UUID.randomUUID().toString();
            tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
            answer(exchange, 200, "{\"token\":\"" + token + "\",\"expiresIn\":" + TOKEN_SECONDS + "}");
        });
        server.createContext("/check", exchange -> {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Long expiry = tokenExpiry.get(form.getOrDefault("token", ""));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                answer(exchange, 401, "{\"code\":\"401\",\"msg\":\"invalid or expired token\"}");
                return;
            }
            String text = form.getOrDefault("text", "").toLowerCase();
            for (String word : BLOCKED) {
                if (text.contains(word)) {
                    answer(exchange, 200, "{\"code\":\"1\",\"msg\":\"内容含有不允许的词：" + word + "\"}");
                    return;
                }
            }
            answer(exchange, 200, "{\"code\":\"0\"}");
        });
        server.start();
    }

    /** Starts the server on port (0: a free one). */
    public static TextCheckServer start(int port) throws IOException {
        return new TextCheckServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        start(port);
        System.out.println("TextCheckServer listening on http://127.0.0.1:" + port + "/");
    }
}
