package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's servers (the hosts behind ws/MatrubhartiAPI, ws/BitesAPI and ws/VisheshAPI),
 * which can't be had here. A small HTTP server on loopback that keeps its state in memory and
 * answers each endpoint that the app's jobs call, in the shapes of the app's callback classes.
 * start() sets the system property matrubharti.server, which ApiFactory puts in place of the
 * app's own hosts.
 */
public class ApiServer {

    /** One request as the app sent it: its endpoint name, query, form fields or JSON body, headers. */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonObject json = new JsonObject();
        /** The file parts of a multipart request by part name (their file names are in params). */
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String endpoint) {
            this.endpoint = endpoint;
        }

        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
        }

        public long longParam(String name) {
            String value = param(name);
            return value.isEmpty() ? 0 : Long.parseLong(value);
        }
    }

    private static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private HttpServer http;

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("matrubharti.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    ApiServer() {
        Endpoints.register(this);
    }

    public void route(String endpoint, Function<Request, Object> handler) {
        routes.put(endpoint, handler);
    }

    /**
     * The endpoint is the `request` query parameter of the api.php / ebites.php calls, or the last
     * path segment of the others (auth/loginGenerateOTP → loginGenerateOTP), or their last two
     * segments when a route is registered under those.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String endpoint = query.containsKey("request") ? query.get("request") : path.substring(path.lastIndexOf('/') + 1);
        // Paths whose last segment is shared (writing/novel/detail, faq/detail) are told apart by
        // a route registered under their last two segments (novel/detail).
        String tail = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        if (!query.containsKey("request") && routes.containsKey(tail)) {
            endpoint = tail;
        }
        Request request = new Request(endpoint);
        request.params.putAll(query);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            request.params.putAll(parse(body));
        } else if ((type.startsWith("application/json") || type.startsWith("application/javascript")) && !body.isEmpty()) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
        }
        Function<Request, Object> handler = routes.get(endpoint);
        int status = 200;
        String answer;
        byte[] file = store.uploads.get(path.substring(1));
        if (handler == null && file != null) {
            // A file kept on the server (Store.uploads: pictures, book files) is answered as it is.
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        if (handler == null) {
            status = 404;
            answer = "{\"errorcode\":0,\"message\":\"unknown request " + endpoint + "\"}";
        } else {
            // One request at a time, so that a test reading the Store sees each answer whole.
            try {
                synchronized (store) {
                    answer = GSON.toJson(handler.apply(request));
                }
            } catch (RuntimeException e) {
                status = 500;
                answer = "{\"errorcode\":0,\"message\":\"" + e.getMessage() + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Text parts go into params; a file part's bytes into files and its file name into params. */
    private static void parseMultipart(byte[] raw, String boundary, Request request) {
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                request.files.put(name.group(1), bytes);
                request.params.put(name.group(1), file.group(1));
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.put(key, value);
        }
        return values;
    }

    /** A JSON object answer, built field by field. */
    static Map<String, Object> answer(int errorcode, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("errorcode", errorcode);
        map.put("message", message);
        return map;
    }
}
