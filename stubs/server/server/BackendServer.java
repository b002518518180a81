// Stand-in for the app's back-end server (the real one, a JSON gateway in front of an ERP SQL
// Server database, can't be had). It serves what the app calls under http://<server>:<port>/json/:
//   count, exec  ?dbname=&sql=exec <procedure> @a='v',...  -> {"status":{count,message,result,status},"table":[..]}
//   Upload       multipart part "file" + query parameters     -> {"message","result","size","status"} (flat)
//   Download     ?name=                                        -> the stored file (seeded pictures, uploads)
// and the N8N webhook address that action rows hand to the app: /webhook/<name> (each call is recorded in
// table webhook_calls). Data lives in an H2 in-memory database (one per instance) built from schema.sql and
// seed.sql; each procedure is one SQL statement in procedures.sql, run with the call's values bound as JDBC
// parameters, so every answer is computed from the data and state changes are real updates.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.h2.tools.RunScript;

public final class BackendServer {

    /** Outcome of one procedure call: the envelope's count and message and the rows (string values). */
    public static final class Result {
        public final int count;
        public final String message;
        public final List<Map<String, String>> rows;

        Result(int count, String message, List<Map<String, String>> rows) {
            this.count = count;
            this.message = message;
            this.rows = rows;
        }
    }

    private static final AtomicInteger INSTANCES = new AtomicInteger();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Connection db;
    private final String dbName;
    private final Procedures procedures;
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean verbose;

    private BackendServer(int port) throws IOException, SQLException {
        dbName = "isapscanner_" + INSTANCES.incrementAndGet() + "_" + Long.toHexString(System.nanoTime());
        db = DriverManager.getConnection("jdbc:h2:mem:" + dbName
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
        for (String script : new String[] {"schema.sql", "seed.sql"}) {
            try (InputStream in = BackendServer.class.getResourceAsStream(script)) {
                if (in == null) {
                    throw new IOException("Resource not found: server/" + script);
                }
                RunScript.execute(db, new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        procedures = Procedures.load("procedures.sql");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/json/", this::handleJson);
        http.createContext("/webhook/", this::handleWebhook);
        http.createContext("/", ex -> {
            try {
                sendJson(ex, 404, errorBody("Not found: " + ex.getRequestURI().getPath()));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a server with a fresh database on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("Back-end server could not start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    /** "http://127.0.0.1:<port>" */
    public String getBaseUrl() {
        return "http://" + getHost() + ":" + getPort();
    }

    public String getDatabaseName() {
        return dbName;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            try (Statement st = db.createStatement()) {
                st.execute("SHUTDOWN");
            } catch (SQLException ignored) {
                // already closed
            }
            try {
                db.close();
            } catch (SQLException ignored) {
                // already closed
            }
        }
    }

    /** Runs any SQL on the server's database (for tests that read or arrange data); values bound in order. */
    public synchronized List<Map<String, String>> query(String sql, Object... args) {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    return rows(rs);
                }
            }
            List<Map<String, String>> out = new ArrayList<>();
            Map<String, String> row = new LinkedHashMap<>();
            row.put("updateCount", String.valueOf(ps.getUpdateCount()));
            out.add(row);
            return out;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Runs the exec text as the /json/exec endpoint does. */
    public Result exec(String sqlText) {
        return exec(sqlText, "", Map.of());
    }

    // ------------------------------------------------------------------ procedures

    private Result exec(String sqlText, String dbname, Map<String, String> extraParams) {
        ExecCall call;
        try {
            call = ExecCall.parse(sqlText);
        } catch (ExecCall.SyntaxException e) {
            return new Result(0, e.getMessage(), List.of());
        }
        if (call == null) {
            return new Result(0, "No command was given (empty sql)", List.of());
        }
        if (call.procedure.startsWith("__")) {
            // internal procedures (__WEBHOOK) are the server's own, not the app's
            return new Result(0, "Unknown procedure " + call.procedure, List.of());
        }
        Map<String, String> params = new LinkedHashMap<>(extraParams);
        params.putAll(call.params);
        return runProcedure(call.procedure, params, dbname);
    }

    private Result runProcedure(String procName, Map<String, String> params, String dbname) {
        Procedures.Procedure proc = procedures.find(procName);
        if (proc == null) {
            return new Result(0, "Unknown procedure " + procName, List.of());
        }
        Map<String, String> values = new LinkedHashMap<>(params);
        values.put("_proc", procName);
        values.put("_suffix", proc.prefix ? procName.substring(proc.name.length()) : "");
        values.put("_server", getBaseUrl());
        values.put("_dbname", dbname == null ? "" : dbname);
        List<Map<String, String>> rows;
        synchronized (this) {
            try (PreparedStatement ps = db.prepareStatement(proc.jdbcSql)) {
                int i = 1;
                for (String name : proc.paramOrder) {
                    String v = values.get(name);
                    if (v == null) {
                        ps.setNull(i++, Types.VARCHAR);
                    } else {
                        ps.setString(i++, v);
                    }
                }
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        rows = rows(rs);
                    }
                } else {
                    rows = List.of();
                }
            } catch (SQLException e) {
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                int cut = msg.indexOf("; SQL statement");
                return new Result(0, procName + " failed: " + (cut > 0 ? msg.substring(0, cut) : msg), List.of());
            }
        }
        String message = rows.isEmpty() ? fill(proc.emptyMessage, values) : "";
        return new Result(rows.size(), message, rows);
    }

    private static List<Map<String, String>> rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Map<String, String>> out = new ArrayList<>();
        while (rs.next()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                String v = rs.getString(c);
                if (v != null) {
                    row.put(md.getColumnLabel(c), v);
                }
            }
            out.add(row);
        }
        return out;
    }

    private static String fill(String template, Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < template.length()) {
            int open = template.indexOf('{', i);
            int close = open < 0 ? -1 : template.indexOf('}', open);
            if (close < 0) {
                sb.append(template, i, template.length());
                break;
            }
            sb.append(template, i, open);
            String v = values.get(template.substring(open + 1, close).toLowerCase(Locale.ROOT));
            sb.append(v == null ? "" : v);
            i = close + 1;
        }
        return sb.toString();
    }

    private void logRequest(String endpoint, String sql, Result r) {
        if (verbose) {
            System.out.println("[server] " + endpoint + " " + sql + " -> count=" + r.count
                    + (r.message.isEmpty() ? "" : " message=" + r.message));
        }
        try {
            query("INSERT INTO request_log(Endpoint, SqlText, ResultCount, Message) VALUES (?, ?, ?, ?)",
                    endpoint, sql, r.count, r.message);
        } catch (IllegalStateException ignored) {
            // the log is best effort
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handleJson(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring("/json/".length()).replaceAll("/+$", "").toLowerCase(Locale.ROOT);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery(), true);
            switch (endpoint) {
                case "count":
                case "exec": {
                    if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                        String type = ex.getRequestHeaders().getFirst("Content-Type");
                        byte[] body = ex.getRequestBody().readAllBytes();
                        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                            query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8), true));
                        }
                    }
                    String sql = query.getOrDefault("sql", "");
                    Result r = exec(sql, query.getOrDefault("dbname", ""), Map.of());
                    logRequest(endpoint, sql, r);
                    sendJson(ex, 200, envelope(r));
                    break;
                }
                case "upload":
                    handleUpload(ex, query);
                    break;
                case "download":
                    handleDownload(ex);
                    break;
                default:
                    sendJson(ex, 404, errorBody("Unknown endpoint /json/" + endpoint));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, errorBody(e.toString()));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> envelope(Result r) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("count", r.count);
        status.put("message", r.message);
        status.put("result", "");
        status.put("status", "");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("table", r.rows);
        return body;
    }

    private static Map<String, Object> errorBody(String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("message", message);
        return Map.of("status", status);
    }

    private void handleUpload(HttpExchange ex, Map<String, String> query) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Multipart.Part file = null;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            // the last part named "file", else the first part with a file name
            for (Multipart.Part p : Multipart.parse(type, body)) {
                if ("file".equals(p.name) || (file == null && p.filename != null)) {
                    file = p;
                }
            }
        }
        String sql = query.getOrDefault("sql", "");
        if (file == null || file.filename == null || file.filename.isBlank()) {
            logRequest("Upload", sql, new Result(0, "no file", List.of()));
            sendUploadReply(ex, "The upload holds no file part", "", "0", "E");
            return;
        }
        String name = file.filename.replace("\\", "/");
        name = name.substring(name.lastIndexOf('/') + 1);
        String contentType = file.contentType;
        if (contentType == null || contentType.startsWith("multipart/") || contentType.equals("application/octet-stream")) {
            contentType = URLConnection.guessContentTypeFromName(name);
        }
        if (contentType == null) {
            contentType = name.toLowerCase(Locale.ROOT).endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        }
        try {
            query("MERGE INTO files(Name, ContentType, Data, Size, Source, Hostname, UserCode, DocNum, Uploaded)"
                            + " KEY(Name) VALUES (?, ?, ?, ?, 'UPLOAD', ?, ?, ?, CURRENT_TIMESTAMP)",
                    name, contentType, file.data, file.data.length,
                    query.getOrDefault("hostname", ""), query.getOrDefault("usercode", ""), query.getOrDefault("docnum", ""));
        } catch (IllegalStateException e) {
            sendUploadReply(ex, "Storing " + name + " failed: " + e.getMessage(), "", "0", "E");
            return;
        }
        // The sql text (exec _YPR_AS_UPLOAD ...) records what the file belongs to; query parameters such as
        // Hostname, DocNum or Type fill in what the text leaves out.
        Map<String, String> extra = new LinkedHashMap<>();
        query.forEach((k, v) -> {
            if (!k.equals("sql") && !k.equals("dbname")) {
                extra.put(k, v);
            }
        });
        extra.put("_file", name);
        extra.put("_size", String.valueOf(file.data.length));
        String message = "";
        String status = "S";
        if (!sql.isBlank()) {
            Result r = exec(sql, query.getOrDefault("dbname", ""), extra);
            logRequest("Upload", sql, r);
            if (r.count > 0) {
                Map<String, String> row = r.rows.get(0);
                message = row.getOrDefault("Message", "");
            } else {
                status = "E";
                message = r.message;
            }
        } else {
            logRequest("Upload", name, new Result(1, "", List.of()));
        }
        sendUploadReply(ex, message, name, String.valueOf(file.data.length), status);
    }

    /** The flat reply of /json/Upload. */
    private static void sendUploadReply(HttpExchange ex, String message, String result, String size, String status)
            throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", message);
        reply.put("result", result);
        reply.put("size", size);
        reply.put("status", status);
        sendJson(ex, 200, reply);
    }

    private void handleDownload(HttpExchange ex) throws IOException {
        Map<String, String> raw = parseQuery(ex.getRequestURI().getRawQuery(), false);
        String name = raw.getOrDefault("name", "");
        byte[] data = null;
        String contentType = null;
        synchronized (this) {
            for (String candidate : new String[] {name, name.replace('+', ' ')}) {
                try (PreparedStatement ps = db.prepareStatement(
                        "SELECT ContentType, Data FROM files WHERE Name = ? OR LOWER(Name) = LOWER(?)"
                                + " ORDER BY CASE WHEN Name = ? THEN 0 ELSE 1 END FETCH FIRST 1 ROW ONLY")) {
                    ps.setString(1, candidate);
                    ps.setString(2, candidate);
                    ps.setString(3, candidate);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            contentType = rs.getString(1);
                            data = rs.getBytes(2);
                            break;
                        }
                    }
                } catch (SQLException e) {
                    sendJson(ex, 500, errorBody(e.getMessage()));
                    return;
                }
            }
        }
        logRequest("Download", name, new Result(data == null ? 0 : 1, data == null ? "not found" : "", List.of()));
        if (data == null) {
            sendJson(ex, 404, errorBody("File not found: " + name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void handleWebhook(HttpExchange ex) throws IOException {
        try {
            String hook = ex.getRequestURI().getPath().substring("/webhook/".length()).replaceAll("/+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            params.put("hook", hook);
            params.put("method", ex.getRequestMethod());
            params.put("contenttype", ex.getRequestHeaders().getFirst("Content-Type"));
            params.put("body", body);
            try {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) {
                    JsonObject o = parsed.getAsJsonObject();
                    for (String key : o.keySet()) {
                        JsonElement v = o.get(key);
                        if (v != null && v.isJsonPrimitive()) {
                            params.putIfAbsent(key.toLowerCase(Locale.ROOT), v.getAsString());
                        }
                    }
                }
            } catch (RuntimeException notJson) {
                // recorded as raw text only
            }
            Result r = runProcedure("__WEBHOOK", params, "");
            logRequest("webhook", hook, r);
            if (r.count == 0) {
                sendJson(ex, 500, Map.of("message", r.message));
                return;
            }
            Map<String, String> row = new LinkedHashMap<>(r.rows.get(0));
            boolean known = "1".equals(row.remove("Known"));
            sendJson(ex, known ? 200 : 404, row);
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Lower-cased names; values percent-decoded as UTF-8 ('+' is a space only when plusIsSpace). */
    static Map<String, String> parseQuery(String raw, boolean plusIsSpace) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace);
            out.putIfAbsent(k.toLowerCase(Locale.ROOT), v);
        }
        return out;
    }

    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ manual run

    /** Starts the server alone (optional argument: port) and prints its address. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.setVerbose(true);
        System.out.println("iSAPScanner back end running at " + server.getBaseUrl() + "/json/"
                + "  (settings: server " + server.getHost() + ", port " + server.getPort() + ")");
        System.out.println("Webhook (N8N) calls are recorded from " + server.getBaseUrl() + "/webhook/<name>");
        for (Map<String, String> u : server.query("SELECT UserCode, Password, Role FROM users WHERE Active ORDER BY UserCode")) {
            System.out.println("  user " + u.get("UserCode") + " / " + u.get("Password") + " (" + u.get("Role") + ")");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
