// Server replacement: stands in for the school's servers (app.portal.example, app.service.example,
// portal.example, sms.homeschool.example, the GPS service and the watch vendors' APIs), which can't
// be had here. One JDK HttpServer on 127.0.0.1; the JVM's http proxy setting points every host the
// app names at it, so requests arrive with absolute URIs. Its data is seeded from school.json beside
// this file and kept in memory: it checks accounts, stores what is posted and lists it back.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SchoolServer {
    public static final String DATA_DIR = "stubs/stubserver";

    /** One request as a route sees it. */
    public static class Request {
        public String host;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> fields = new HashMap<>();
        public byte[] body = new byte[0];
        public String fileName;
        public byte[] file;

        public String q(String name) {
            String v = query.get(name);
            return v != null ? v : fields.get(name);
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** A route answers a request with a JSON value, a String, or a byte[] file. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public final JSONObject data;
    /** Files served back by path: seeded ones and uploads. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Codes the SMS host has sent, by mobile. */
    public final Map<String, String> smsOutbox = new HashMap<>();
    /** The route keys (or paths) of the requests answered so far, in order. */
    public final java.util.List<String> answered = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public SchoolServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "school.json").toPath()), "UTF-8"));
        File seeded = new File(DATA_DIR, "files");
        addFiles(seeded, seeded);
        new AccountApi(this);
        new FamilySchoolApi(this);
        new AttendanceApi(this);
        new PhotoApi(this);
        new ActivityApi(this);
        new ContactApi(this);
        new ProfileApi(this);
        new DeviceApi(this);
        new RemindApi(this);
    }

    private void addFiles(File root, File dir) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) addFiles(root, f);
            else files.put(f.getPath().substring(root.getPath().length()).replace('\\', '/'), Files.readAllBytes(f.toPath()));
        }
    }

    /** Routes are keyed by the index.php "r" value, or by the path for other files. */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /** Starts on a free port of this machine and points the JVM's http proxy at it. */
    public SchoolServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Stores an upload and gives the URL it is served at, under a name that no run repeats (the app caches by name). */
    public synchronized String store(String host, String folder, String fileName, byte[] content) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "/uploads/" + folder + "/" + java.util.UUID.randomUUID() + ext;
        files.put(path, content);
        return "http://" + host + path;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String key = exchange.getRequestURI().getPath();
        try {
            Request request = read(exchange);
            key = request.path.endsWith("index.php") ? request.query.get("r") : request.path.replaceAll("^/+", "");
            Route route = routes.get(key);
            Object answer = route != null ? route.answer(request) : files.get(request.path.replaceAll("^/+", "/"));
            if (answer == null) {
                status = 404;
                out = "not found".getBytes("UTF-8");
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                out = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        answered.add(String.valueOf(key));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        URI uri = exchange.getRequestURI();
        r.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        r.path = uri.getPath() == null ? "/" : uri.getPath();
        parseForm(uri.getRawQuery(), r.query);
        r.body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(r, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, "UTF-8"), r.fields);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
        }
    }

    private static void parseMultipart(Request r, String boundary) throws IOException {
        String text = new String(r.body, "ISO-8859-1");
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes("ISO-8859-1");
            if (fileName != null) {
                r.fileName = fileName;
                r.file = bytes;
            } else if (name != null) {
                r.fields.put(name, new String(bytes, "UTF-8"));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf("; " + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // Helpers the API classes share.

    public static JSONObject state(int state, String message) throws JSONException {
        return new JSONObject().put("state", state).put("state_msg", message);
    }

    public JSONArray list(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    /** The first object of the named list whose key has that value, or null. */
    public JSONObject find(String listName, String key, String value) throws JSONException {
        JSONArray array = list(listName);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (o.optString(key).equals(value)) return o;
        }
        return null;
    }

    /** The next free id of a list's "id" values. */
    public String nextId(String listName) throws JSONException {
        JSONArray array = list(listName);
        int max = 0;
        for (int i = 0; i < array.length(); i++) max = Math.max(max, array.getJSONObject(i).optInt("id"));
        return String.valueOf(max + 1);
    }

    /** A teacher, principal or parent by id, or null. */
    public JSONObject person(String id) throws JSONException {
        for (int role = 0; role < 3; role++) {
            JSONObject o = find(accounts(role), "id", id);
            if (o != null) return o;
        }
        return null;
    }

    public static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) if (array.getString(i).equals(value)) return true;
        return false;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The account list of a role: 0 parents, 1 teachers, 2 principals. */
    public static String accounts(int role) {
        return role == 0 ? "parents" : role == 1 ? "teachers" : "principals";
    }
}
