/*
 * DT server stand-in: a small working replacement of the DT backend, for the tests and the app
 * runner. It runs in-process on com.sun.net.httpserver with gson, keeps its state in memory (Store,
 * seeded from stubs/server/seed.json or the file named by System property dt.server.seed) and
 * answers every endpoint of com.dt.app.utils.Constant.URL with the app's envelope
 * {"code":1,"message":...,"data":...} (any other code = failure with a Chinese message); the
 * signed-in member is known from the DTSESSION cookie set by login and register. It also serves
 * GET /files/<key> (seeded placeholder PNGs and uploads), the Qiniu-style form upload that the
 * Qiniu SDK's UploadManager posts to "/", and the share page GET /share/works?worksId=.
 *
 * Tests/runner: DTServer s = DTServer.start(0); System.setProperty("dt.base.url", s.getBaseUrl());
 * ... s.getStore() ... s.reset(); s.stop();
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DTServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Handlers handlers;
    private final File seedFile;

    private DTServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.seedFile = new File(System.getProperty("dt.server.seed", "stubs/server/seed.json"));
        this.handlers = new Handlers(this, store);
    }

    /** Starts the stand-in on the given port (0 = a free port), seeded from the data file. */
    public static DTServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "dt-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            final DTServer server = new DTServer(http, executor);
            server.reset();
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("DT server stand-in could not start: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops all state (sessions, orders, uploads included) and re-seeds it from the data file. */
    public void reset() {
        synchronized (store) {
            try {
                store.load(seedFile);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read seed " + seedFile.getAbsolutePath() + ": " + e, e);
            }
        }
    }

    /** Full URL of a stored file key; http(s) values are kept, empty stays empty. */
    String fileUrl(String key) {
        if (key == null || key.length() == 0) return "";
        if (key.startsWith("http://") || key.startsWith("https://")) return key;
        return getBaseUrl() + "files/" + key;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            // Stored files are downloaded from this same host at /files/<key>, with uploads looked
            // up before seeded files, whereas Qiniu serves stored files from the bucket's download
            // domain rather than from the upload host.
            if (path.startsWith("/files/") && "GET".equals(method)) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("/".equals(path) && "POST".equals(method)) {
                qiniuUpload(ex, body);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, "UTF-8"), params);
                }
                if ("/share/works".equals(path)) {
                    String html;
                    synchronized (store) {
                        html = handlers.sharePage(params.get("worksId"));
                    }
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                            (html == null ? "<html><body>作品不存在</body></html>" : html).getBytes("UTF-8"));
                    return;
                }
                Handlers.Req req = new Handlers.Req(params);
                String session = sessionOf(ex);
                JsonObject reply;
                synchronized (store) {
                    req.memberId = session == null ? null : store.sessions.get(session);
                    reply = handlers.handle(path.substring(1), req);
                }
                if (req.newSession != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "DTSESSION=" + req.newSession + "; Path=/");
                }
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            Handlers.fail("接口不存在: " + path).toString().getBytes("UTF-8"));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Handlers.fail("服务器错误: " + e).toString().getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private String sessionOf(HttpExchange ex) {
        if (ex.getRequestHeaders().get("Cookie") == null) return null;
        for (String header : ex.getRequestHeaders().get("Cookie")) {
            for (String part : header.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals("DTSESSION")) {
                    return kv[1].trim().replace("\"", "");
                }
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(key);
            if (data == null) data = store.files.get(key);
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + key).getBytes("UTF-8"));
            return;
        }
        String lower = key.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    /**
     * Qiniu form upload as the SDK's FormUploader sends it: multipart fields "token", "key",
     * "crc32" (and "x:" params) and the file part "file". Answers Qiniu's {"key","hash"}, or
     * {"error"} with Qiniu's status codes.
     */
    private void qiniuUpload(HttpExchange ex, byte[] body) throws Exception {
        ex.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<String, String>();
        byte[] file = null;
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (boundaryAt >= 0) {
            String boundary = type.substring(boundaryAt + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            file = parseMultipart(body, boundary, fields);
        }
        JsonObject reply = new JsonObject();
        int status;
        synchronized (store) {
            // The token must also be one this server issued, since checkUploadToken looks it up in
            // store.uploadTokens; a token signed elsewhere with the same access and secret keys
            // gets 401 here, whereas Qiniu accepts any token whose signature and deadline check
            // out.
            String error = handlers.checkUploadToken(fields.get("token"));
            if (file == null) {
                status = 400;
                reply.addProperty("error", "file is empty");
            } else if (error != null) {
                status = 401;
                reply.addProperty("error", error);
            } else if (fields.get("crc32") != null && !fields.get("crc32").equals(String.valueOf(crc32(file)))) {
                status = 406;
                reply.addProperty("error", "crc32 not match");
            } else {
                String hash = Handlers.qiniuEtag(file);
                String key = fields.get("key") != null ? fields.get("key") : hash;
                // An existing key is overwritten without any check, even though the token's scope
                // names only the bucket; Qiniu refuses to store different content under an
                // existing key in that case and answers with error 614.
                store.uploads.put(key, file);
                status = 200;
                reply.addProperty("key", key);
                reply.addProperty("hash", hash);
            }
        }
        send(ex, status, "application/json", reply.toString().getBytes("UTF-8"));
    }

    /** Fills the text fields and returns the bytes of the part named "file" (null if none). */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> fields)
            throws UnsupportedEncodingException {
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] file = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = null;
            boolean isFile = false;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    for (String attr : line.substring(line.indexOf(':') + 1).split(";")) {
                        String[] kv = attr.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals("name")) name = kv[1].replace("\"", "");
                        if (kv.length == 2 && kv[0].equals("filename")) isFile = true;
                    }
                }
            }
            if ("file".equals(name) || (isFile && file == null)) {
                file = content;
            } else if (name != null) {
                fields.put(name, new String(content, "UTF-8"));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static long crc32(byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) return;
        for (String pair : form.split("&")) {
            if (pair.length() == 0) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Runs the stand-in alone: java server.DTServer [port] (default 8080). */
    public static void main(String[] args) {
        DTServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("DT server stand-in at " + server.getBaseUrl());
    }
}
