package com.transsion.athena.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Athena analytics server (the hosts in com.transsion.athena.constant.Constants):
 * a JDK HTTP server on 127.0.0.1 on a free port, for runs and tests. The library is pointed at it
 * with the system property athena.server.url = {@link #baseUrl()}.
 * <ul>
 * <li>POST /logconf/v2/uploadconf (and the alpha v1 path): body {sname, appver, model, brand, anver,
 * apppkg}; answers the tid configs {tid: {cv, ur, iw, ct[, num, gmin, gmax, s]}} of every tid that
 * starts with sname, plus the library's own tids below 10 (device info).</li>
 * <li>POST /logconf/v1/secret: answers the global config {cv (hours), threshold (KB), once}.</li>
 * <li>POST /athena/checkpoint/v1/upload: body {tid, stream, ts, records: [record...]}; keeps every
 * record whose "tid" is the package's tid and answers {code: 0, count}; {code: 1} otherwise.</li>
 * </ul>
 */
public final class AthenaServer implements Closeable {
    private final HttpServer server;
    private final Map<Integer, JsonObject> tidConfigs = new TreeMap<>();
    private final JsonObject globalConfig = new JsonObject();
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, Integer> hits = new HashMap<>();

    private AthenaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logconf/", this::handleConfig);
        server.createContext("/athena/checkpoint/v1/upload", this::handleUpload);
        setTidConfig(2, 10, 100, 0, 1, 0);
        setGlobalConfig(12, 150, true);
    }

    public static AthenaServer start() throws IOException {
        AthenaServer athena = new AthenaServer();
        athena.server.start();
        return athena;
    }

    /**
     * scheme://host:port, the value for the system property athena.server.url.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The tid's entry in the log config: push every cvMinutes (-1: don't record), sampling hash
     * limit ur (100: everyone), iw 1 = Wi-Fi only, ct stream flag, num cached-item limit (0: none).
     */
    public synchronized void setTidConfig(int tid, int cvMinutes, int ur, int iw, int ct, int num) {
        JsonObject config = new JsonObject();
        config.addProperty("cv", cvMinutes);
        config.addProperty("ur", ur);
        config.addProperty("iw", iw);
        config.addProperty("ct", ct);
        if (num > 0) {
            config.addProperty("num", num);
        }
        tidConfigs.put(tid, config);
    }

    /**
     * The global config: config pull interval in hours, threshold in KB, device info once.
     */
    public synchronized void setGlobalConfig(int cvHours, int thresholdKb, boolean once) {
        globalConfig.addProperty("cv", cvHours);
        globalConfig.addProperty("threshold", thresholdKb);
        globalConfig.addProperty("once", once ? 1 : 0);
    }

    /**
     * The uploaded records so far, oldest first.
     */
    public synchronized List<JsonObject> records() {
        return new ArrayList<>(records);
    }

    /**
     * Waits up to timeoutMillis until at least count records have arrived; returns them.
     */
    public synchronized List<JsonObject> awaitRecords(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (records.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return records();
    }

    /**
     * How many requests came to the path.
     */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement body = read(exchange);
        if (body == null) {
            return;
        }
        synchronized (this) {
            if (path.equals("/logconf/v1/secret")) {
                reply(exchange, 200, globalConfig.toString());
            } else if (path.endsWith("/uploadconf")) {
                JsonElement sname = body.isJsonObject() ? body.getAsJsonObject().get("sname") : null;
                if (sname == null || sname.getAsString().isEmpty()) {
                    reply(exchange, 400, "{\"msg\":\"sname missing\"}");
                    return;
                }
                JsonObject answer = new JsonObject();
                for (Map.Entry<Integer, JsonObject> entry : tidConfigs.entrySet()) {
                    if (entry.getKey() < 10 || String.valueOf(entry.getKey()).startsWith(sname.getAsString())) {
                        answer.add(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
                reply(exchange, 200, answer.toString());
            } else {
                reply(exchange, 404, "{}");
            }
        }
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        JsonElement body = read(exchange);
        if (body == null) {
            return;
        }
        synchronized (this) {
            JsonObject pack = body.isJsonObject() ? body.getAsJsonObject() : null;
            if (pack == null || !pack.has("tid") || !pack.has("records") || !pack.get("records").isJsonArray()) {
                reply(exchange, 200, "{\"code\":1,\"msg\":\"tid or records missing\"}");
                return;
            }
            int tid = pack.get("tid").getAsInt();
            JsonArray list = pack.getAsJsonArray("records");
            for (JsonElement record : list) {
                if (!record.isJsonObject() || !record.getAsJsonObject().has("tid")
                        || record.getAsJsonObject().get("tid").getAsInt() != tid) {
                    reply(exchange, 200, "{\"code\":1,\"msg\":\"record of another tid\"}");
                    return;
                }
            }
            for (JsonElement record : list) {
                records.add(record.getAsJsonObject());
            }
            notifyAll();
            reply(exchange, 200, "{\"code\":0,\"count\":" + list.size() + "}");
        }
    }

    /**
     * Counts the request and parses its JSON body ("" is an empty object); answers 405 to other
     * methods and 400 to bad JSON, returning null.
     */
    private JsonElement read(HttpExchange exchange) throws IOException {
        synchronized (this) {
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{}");
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        String text = out.toString(StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"msg\":\"bad json\"}");
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Runs the server until the process ends, printing its athena.server.url.
     */
    public static void main(String[] args) throws Exception {
        AthenaServer athena = start();
        System.out.println("athena.server.url=" + athena.baseUrl());
        Thread.currentThread().join();
    }
}
