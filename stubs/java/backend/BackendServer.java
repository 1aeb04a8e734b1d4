// Stand-in for the app's backend (a Parse server and its content host): answers AppXML queries and serves files.
package backend;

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
import java.util.Iterator;

/**
 * A local HTTP server on loopback. {@code POST /classes/<Class>} answers a Parse query (where with
 * equalities, keys, limit) from {@code records.jsonl} in the data folder; {@code GET /files/<name>}
 * serves {@code files/<name>}, with "{server}" in JSON files replaced by this server's base URL.
 * Each line of records.jsonl is one record: {"className":..,"objectId":..,<field>:<value>..}; a File
 * field is {"__type":"File","name":<file under files/>} and is answered with its url on this server.
 */
public final class BackendServer {
    private final HttpServer server;
    private final Path dataDir;

    private BackendServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port with the data folder (records.jsonl and files/). */
    public static BackendServer start(int port, String dataDir) throws IOException {
        return new BackendServer(port, Paths.get(dataDir));
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port [data folder, default stubs/backend]. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/backend");
        System.out.println("Backend stand-in listening on port " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/classes/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String answer = query(path.substring("/classes/".length()), new JSONObject(body), base);
                reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = dataDir.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
            if (!path.startsWith("/files/") || !Files.isRegularFile(file)) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (file.toString().endsWith(".json")) {
                String json = Files.readString(file).replace("{server}", base);
                reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "image/png", Files.readAllBytes(file));
            }
        } catch (Exception e) {
            String error = "{\"code\":1,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
            reply(exchange, 400, "application/json", error.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Parse sends every parameter as a string; where is JSON inside that string. */
    private String query(String className, JSONObject params, String base) throws Exception {
        JSONObject where = new JSONObject(params.optString("where", "{}"));
        String keys = params.optString("keys", "");
        // A missing limit returns every matching record here, unlike Parse Server, which defaults
        // to 100.
        int limit = params.optInt("limit", Integer.MAX_VALUE);
        JSONArray results = new JSONArray();
        for (String line : Files.readAllLines(dataDir.resolve("records.jsonl"))) {
            if (results.length() >= limit) {
                break;
            }
            if (line.isBlank()) {
                continue;
            }
            JSONObject record = new JSONObject(line);
            if (!className.equals(record.remove("className")) || !matches(record, where)) {
                continue;
            }
            JSONObject result = new JSONObject();
            for (Iterator<String> it = record.keys(); it.hasNext(); ) {
                String key = it.next();
                if (keys.isEmpty() || key.equals("objectId") || ("," + keys + ",").contains("," + key + ",")) {
                    Object value = record.get(key);
                    if (value instanceof JSONObject && "File".equals(((JSONObject) value).optString("__type"))) {
                        ((JSONObject) value).put("url", base + "/files/" + ((JSONObject) value).getString("name"));
                    }
                    result.put(key, value);
                }
            }
            results.put(result);
        }
        return new JSONObject().put("results", results).toString();
    }

    /**
     * Only plain equalities are compared here; Parse Server also accepts operator objects such as
     * $in or $gt in where.
     */
    private static boolean matches(JSONObject record, JSONObject where) throws Exception {
        for (Iterator<String> it = where.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!where.get(key).equals(record.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
