// Replacement for the outside character service (split/merge and dictionary) that app.word.search.WordSearcher asks,
// which cannot be had here. It answers from characters.txt beside it (read from the working directory, the repository
// root) in the envelope the app reads: {"code":200,"msg":"success","result":{"list":[...]}}, or code 250 when nothing
// is found. GET /chaizi/index?word=... lists, for each known character of word, its split {"words":parts,"texts":char},
// and the character whose parts are word itself. GET /xhzd/index?word=... lists the readings {"pyyb":...} of word's
// first character. JDK only; run with: java stubs/servers/CharacterServer.java 8092
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CharacterServer {
    private final HttpServer server;
    /** character -> {parts, readings...} */
    private final Map<String, String[]> characters = new LinkedHashMap<>();

    private CharacterServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/servers/characters.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 3 && !line.startsWith("#")) {
                String[] rest = new String[fields.length - 1];
                System.arraycopy(fields, 1, rest, 0, rest.length);
                characters.put(fields[0], rest);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chaizi/index", exchange -> {
            String word = query(exchange).getOrDefault("word", "");
            List<String> rows = new ArrayList<>();
            word.codePoints().forEach(c -> {
                String[] known = characters.get(new String(Character.toChars(c)));
                if (known != null) rows.add(row(known[0], new String(Character.toChars(c))));
            });
            characters.forEach((c, known) -> {
                if (known[0].equals(word)) rows.add(row(word, c));
            });
            answer(exchange, rows);
        });
        server.createContext("/xhzd/index", exchange -> {
            String word = query(exchange).getOrDefault("word", "");
            String[] known = word.isEmpty() ? null : characters.get(new String(Character.toChars(word.codePointAt(0))));
            List<String> rows = new ArrayList<>();
            for (int i = 1; known != null && i < known.length; i++) rows.add("{\"pyyb\":\"" + known[i] + "\"}");
            answer(exchange, rows);
        });
        server.start();
    }

    /** Starts the server on port (0: a free one). */
    public static CharacterServer start(int port) throws IOException {
        return new CharacterServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String row(String parts, String character) {
        return "{\"words\":\"" + parts + "\",\"texts\":\"" + character + "\"}";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, List<String> rows) throws IOException {
        String json = rows.isEmpty() ? "{\"code\":250,\"msg\":\"数据返回为空\"}"
                : "{\"code\":200,\"msg\":\"success\",\"result\":{\"list\":[" + String.join(",", rows) + "]}}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        start(port);
        System.out.println("CharacterServer listening on http://127.0.0.1:" + port + "/");
    }
}
