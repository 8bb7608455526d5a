/*
 * Stand-in: a small working replacement for the app's own server, which is not reachable here.
 * A plain JDK HTTP server on a loopback port. It answers on the path alone, whatever the host name
 * (the app's HTTP client stand-ins send every *.example host to the base URL in the system property
 * "app.server"), keeps what the app posts in an in-memory Store and answers from it. Reference data
 * (areas, categories, industries, tags, the splash advert...) comes from reference.json beside this
 * file.
 *
 * Requests are POSTs, form-encoded or multipart (one or more "file" parts plus text fields). Every
 * API answer is HTTP 200 with the envelope {code, msg, data[, count]}; a handler may instead return
 * a bare object where the app reads one, or a web page (Html) the app opens in a web view.
 * GET /<relative path> serves the kept files (uploads, the advert image).
 *
 * Routes live in small per-domain classes (AccountRoutes, DicRoutes...), each with a
 * register(ReplacementServer) that calls route(path, handler).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** Answers one request: an envelope from ok/fail, or a bare object. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The phones' inbox: the last SMS code sent to each mobile (a real SMS gateway is a device). */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    ReplacementServer() {
        AccountRoutes.register(this);
        DicRoutes.register(this);
        ImRoutes.register(this);
        PositionRoutes.register(this);
        ChatRoutes.register(this);
        CompanyRoutes.register(this);
        SearchRoutes.register(this);
        ResumeRoutes.register(this);
        ApplyRoutes.register(this);
        CandidateRoutes.register(this);
        MessageRoutes.register(this);
        PayRoutes.register(this);
        InterviewRoutes.register(this);
        ArticleRoutes.register(this);
        CommunityRoutes.register(this);
        BackgroundRoutes.register(this);
        TutorRoutes.register(this);
        PageRoutes.register(this);
    }

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(Integer.parseInt(args[0]));
        System.out.println("replacement server on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The last SMS code the server sent to this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return SMS.get(mobile);
    }

    static void deliverSms(String mobile, String code) {
        SMS.put(mobile, code);
    }

    /** Opens a web-login session, as the web page does when it shows its QR code; returns its uuid. */
    public String newWebLogin() {
        synchronized (store) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            store.insert("webLogins", "id", Store.row("uuid", uuid, "state", "waiting"));
            return uuid;
        }
    }

    /** The web-login session: state waiting / scanned / confirmed (+ userId, userType) / cancelled. */
    public Map<String, Object> webLogin(String uuid) {
        synchronized (store) {
            return store.find("webLogins", "uuid", uuid);
        }
    }

    // ---- envelope helpers -------------------------------------------------------------------

    public static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    public static Map<String, Object> ok(Object data) {
        return answer(0, "成功", data);
    }

    public static Map<String, Object> ok(Object data, int count) {
        Map<String, Object> body = ok(data);
        body.put("count", count);
        return body;
    }

    public static Map<String, Object> fail(String msg) {
        return answer(1, msg, null);
    }

    /** One page of a list: pageNo is 1-based, pageSize defaults to 10. */
    public static <T> List<T> page(List<T> all, Request r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int from = (Math.max(1, r.i("pageNo", 1)) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A plain web page with its title as heading. */
    static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = routes.get(path);
            if (handler == null && "GET".equals(ex.getRequestMethod())) {
                byte[] file = store.file(path.substring(1));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, Store.contentType(path), file);
                }
                return;
            }
            Object body;
            if (handler == null) {
                System.err.println("replacement server: no route for " + path);
                body = answer(404, "接口不存在: " + path, null);
            } else {
                Request request = new Request(ex);
                synchronized (store) {
                    body = handler.handle(request);
                }
            }
            if (body instanceof Html) {
                send(ex, 200, "text/html;charset=utf-8", ((Html) body).text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8",
                    GSON.toJson(answer(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A web page a handler answers with (a page the app opens in a web view), instead of JSON. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String field, fileName, contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query + form or multipart text fields, and the file parts. */
    public static class Request {
        /** Fields every request carries for the transport, not for the call. */
        private static final List<String> PLUMBING = List.of("deviceInfo", "appType", "appType2", "apiVersion", "apiSign");

        public final String path;
        /** This server's own base URL, e.g. http://127.0.0.1:18080 (for fields the app loads as they are). */
        public final String baseUrl;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Upload> files = new ArrayList<>();

        Request(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            baseUrl = "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The field's value, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int otherwise) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public boolean has(String name) {
            return !p(name).isEmpty();
        }

        /** The call's own fields (without deviceInfo, appType, apiVersion, apiSign). */
        public Map<String, Object> fields() {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!PLUMBING.contains(e.getKey())) {
                    m.put(e.getKey(), e.getValue());
                }
            }
            return m;
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String type) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) {
                    boundary = part.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // CRLF before the delimiter
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) {
                    String contentType = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    files.add(new Upload(name, fileName, contentType, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerParam(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) {
                    continue;
                }
                for (String part : line.split(";")) {
                    part = part.trim();
                    if (part.startsWith(key + "=")) {
                        return part.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
