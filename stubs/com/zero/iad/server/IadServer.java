package com.zero.iad.server;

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
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the servers of the in-house ad SDK (com.zero.iad.core): the ad server, the media
 * config, the event tracker, the tracking pings and the landing pages, in one JDK HTTP server on
 * 127.0.0.1 on a free port. The SDK is pointed at it with the system property
 * iad.server.url = {@link #baseUrl()}. It answers from its own creative table and records every
 * request it receives ({@link #received}).
 * <ul>
 * <li>POST /tad/v2: bid request {id, ad_type, imp: [{tagid, ads, native: {assets}}]}; answers the
 * creatives of that placement and ad type (up to ads), each with its image or HTML, its native
 * assets for the asset ids asked, and tracking and landing URLs back to this server; nbr 1001
 * "no fill" when there is none.</li>
 * <li>GET /index.php?r=media-config/indexv1: the media config {ad_flag, sensitive_words, expire}.</li>
 * <li>POST /tad/e2/track: an event upload (JSON object), kept.</li>
 * <li>GET /track/{imp,click,fill,pu,skip}: tracking pings, kept.</li>
 * <li>GET /landing/ID: the ad's landing page; for an ad of an app it redirects (302) through
 * /go/ID to the app's market:// link.</li>
 * <li>GET /img/ID.png?w=&amp;h=: a PNG of that size in the creative's colour.</li>
 * </ul>
 */
public final class IadServer implements Closeable {

    /** One ad the server can serve. */
    public static final class Creative {
        final String id;
        final String placement;
        final int adType;
        final int matType;
        final int w;
        final int h;
        final int rgb;
        String html;
        String title;
        String description;
        String button;
        String pkg;
        int webview;
        int startTime;

        /**
         * @param adType  1 banner, 2 interstitial, 3 splash, 4 native, 5 full-screen
         * @param matType 1 image, 3 image and text (native assets), 4 HTML
         */
        public Creative(String id, String placement, int adType, int matType, int w, int h, int rgb) {
            this.id = id;
            this.placement = placement;
            this.adType = adType;
            this.matType = matType;
            this.w = w;
            this.h = h;
            this.rgb = rgb;
        }

        public Creative html(String html) {
            this.html = html;
            return this;
        }

        public Creative text(String title, String description, String button) {
            this.title = title;
            this.description = description;
            this.button = button;
            return this;
        }

        /** The app the ad is for: its landing page redirects to the app's market:// link. */
        public Creative app(String pkg) {
            this.pkg = pkg;
            return this;
        }

        /** How a tap opens the landing page: 0 browser, 1 the SDK's WebView, 2 resolved to the store. */
        public Creative webview(int webview) {
            this.webview = webview;
            return this;
        }

        /** Seconds the splash or full-screen ad counts down. */
        public Creative startTime(int startTime) {
            this.startTime = startTime;
            return this;
        }
    }

    /** One request the server received. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Hit(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        /** The query parameter's decoded value, or null. */
        public String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private final HttpServer server;
    private final List<Creative> creatives = new ArrayList<>();
    private final List<Hit> received = new ArrayList<>();
    private int adFlag = 1;
    private final List<String> sensitiveWords = new ArrayList<>();
    private int expireSeconds = 3600;
    private int responses;

    private IadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        add(new Creative("b1", "iad_banner", 1, 1, 320, 50, 0x2E7D32).webview(0));
        add(new Creative("i1", "iad_interstitial", 2, 4, 600, 400, 0x1565C0)
                .html("<html><body><a href=\"LANDING\">Try the weather radar</a></body></html>"));
        add(new Creative("n1", "iad_native", 4, 3, 600, 315, 0xC62828)
                .text("Rain radar", "See the rain coming", "Install").app("com.example.radar").webview(2));
        add(new Creative("g1", "iad_native_group", 4, 3, 600, 315, 0x6A1B9A).text("Sun hats", "Shade for summer", "Shop"));
        add(new Creative("g2", "iad_native_group", 4, 3, 600, 315, 0x00838F).text("Umbrellas", "Stay dry", "Shop"));
        add(new Creative("g3", "iad_native_group", 4, 3, 600, 315, 0xEF6C00).text("Snow boots", "Warm feet", "Shop"));
        add(new Creative("e1", "iad_entire", 5, 1, 360, 640, 0x37474F).startTime(3));
        add(new Creative("s1", "iad_splash", 3, 1, 360, 640, 0xF9A825).startTime(3));
    }

    public static IadServer start() throws IOException {
        IadServer iad = new IadServer();
        iad.server.start();
        return iad;
    }

    /** scheme://host:port, the value for the system property iad.server.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void add(Creative creative) {
        creatives.add(creative);
    }

    /** The media config's ad_flag: 2 tells the SDK this media gets no ads. */
    public synchronized void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public synchronized void setSensitiveWords(String... words) {
        sensitiveWords.clear();
        sensitiveWords.addAll(List.of(words));
    }

    /** Seconds the SDK may keep the media config before fetching it again. */
    public synchronized void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    /** The requests received so far whose path starts with pathPrefix, oldest first. */
    public synchronized List<Hit> received(String pathPrefix) {
        List<Hit> hits = new ArrayList<>();
        for (Hit hit : received) {
            if (hit.path.startsWith(pathPrefix)) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /** Waits up to timeoutMillis until count requests under pathPrefix have arrived; returns them. */
    public synchronized List<Hit> await(String pathPrefix, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(pathPrefix).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(pathPrefix);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        Hit hit = new Hit(method, path, exchange.getRequestURI().getRawQuery(), out.toString(StandardCharsets.UTF_8));
        synchronized (this) {
            received.add(hit);
            notifyAll();
            if (path.equals("/tad/v2") && method.equals("POST")) {
                bid(exchange, hit);
            } else if (path.equals("/index.php") && "media-config/indexv1".equals(hit.param("r"))) {
                JsonObject config = new JsonObject();
                config.addProperty("ad_flag", adFlag);
                JsonArray words = new JsonArray();
                sensitiveWords.forEach(words::add);
                config.add("sensitive_words", words);
                config.addProperty("expire", expireSeconds);
                reply(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/tad/e2/track") && method.equals("POST")) {
                try {
                    hit.json();
                    reply(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    reply(exchange, 400, "application/json", "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/track/")) {
                reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/landing/") || path.startsWith("/go/")) {
                landing(exchange, path);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                Creative creative = find(path.substring(5, path.length() - 4));
                int w = hit.param("w") == null ? 0 : Integer.parseInt(hit.param("w"));
                int h = hit.param("h") == null ? 0 : Integer.parseInt(hit.param("h"));
                if (creative == null || w <= 0 || h <= 0) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, "image/png", png(w, h, creative.rgb));
                }
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private void bid(HttpExchange exchange, Hit hit) throws IOException {
        JsonObject request;
        JsonObject imp;
        try {
            request = hit.json();
            imp = request.getAsJsonArray("imp").get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int adType = request.get("ad_type").getAsInt();
        String placement = imp.get("tagid").getAsString();
        int ads = imp.has("ads") ? Math.max(1, imp.get("ads").getAsInt()) : 1;
        JsonArray bids = new JsonArray();
        for (Creative creative : creatives) {
            if (bids.size() < ads && creative.adType == adType && creative.placement.equals(placement)) {
                bids.add(bid(creative, imp));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", request.has("id") ? request.get("id").getAsString() : "");
        answer.addProperty("bidid", "resp-" + (++responses));
        if (bids.size() == 0) {
            answer.addProperty("nbr", 1001);
            answer.addProperty("customdata", "no fill");
        } else {
            JsonObject seat = new JsonObject();
            seat.add("bid", bids);
            JsonArray seatbid = new JsonArray();
            seatbid.add(seat);
            answer.add("seatbid", seatbid);
        }
        reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject bid(Creative c, JsonObject imp) {
        String base = baseUrl();
        String landing = base + "/landing/" + c.id;
        JsonObject bid = new JsonObject();
        bid.addProperty("id", c.id);
        bid.addProperty("cid", "creative-" + c.id);
        bid.addProperty("iurl", image(c, c.w, c.h));
        bid.addProperty("w", c.w);
        bid.addProperty("h", c.h);
        bid.addProperty("price", 0.5);
        JsonObject ext = new JsonObject();
        ext.addProperty("source", 1);
        ext.addProperty("mat_type", c.matType);
        if (c.html != null) {
            bid.addProperty("adm", c.html.replace("LANDING", landing));
            ext.addProperty("html_flag", 1);
        }
        ext.addProperty("img_fill_type", 1);
        ext.addProperty("webview", c.webview);
        ext.addProperty("placement_id", c.placement);
        ext.addProperty("landing_url", landing);
        ext.addProperty("fill_url", base + "/track/fill?ad=" + c.id);
        ext.addProperty("pb_url", base + "/track/pu?ad=" + c.id);
        ext.addProperty("skipUrl", base + "/track/skip?ad=" + c.id);
        ext.add("imptrackers", trackers(base + "/track/imp?ad=" + c.id + "&ts=TS", "ts", "TS"));
        ext.add("clicktrackers", trackers(base + "/track/click?ad=" + c.id + "&pos=xy", "pos", "x,y"));
        ext.addProperty("startTime", c.startTime);
        if (c.button != null) {
            ext.addProperty("button", c.button);
        }
        if (c.pkg != null) {
            ext.addProperty("pkgname", c.pkg);
        }
        bid.add("ext", ext);
        if (c.matType == 3 && imp.has("native")) {
            bid.add("native", nativeAd(c, imp.getAsJsonObject("native").getAsJsonArray("assets")));
        }
        return bid;
    }

    /** Answers each asset the request asked for by its id: title, description or image of the type asked. */
    private JsonObject nativeAd(Creative c, JsonArray asked) {
        JsonArray assets = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject ask = element.getAsJsonObject();
            JsonObject asset = new JsonObject();
            asset.addProperty("id", ask.get("id").getAsInt());
            if (ask.has("title")) {
                asset.addProperty("assetType", 1);
                JsonObject title = new JsonObject();
                title.addProperty("text", c.title);
                asset.add("title", title);
            } else if (ask.has("data")) {
                asset.addProperty("assetType", 2);
                JsonObject data = new JsonObject();
                data.addProperty("value", c.description);
                data.add("ext", type(ask.getAsJsonObject("data").get("type").getAsInt()));
                asset.add("data", data);
            } else if (ask.has("img")) {
                int type = ask.getAsJsonObject("img").get("type").getAsInt();
                int w = type == 3 ? c.w : 64;
                int h = type == 3 ? c.h : 64;
                JsonObject img = new JsonObject();
                img.addProperty("url", image(c, w, h));
                img.addProperty("w", w);
                img.addProperty("h", h);
                img.add("ext", type(type));
                asset.add("img", img);
            } else {
                continue;
            }
            assets.add(asset);
        }
        JsonObject nativeAd = new JsonObject();
        nativeAd.addProperty("ver", "1.1");
        nativeAd.add("assets", assets);
        return nativeAd;
    }

    private void landing(HttpExchange exchange, String path) throws IOException {
        boolean hop = path.startsWith("/go/");
        Creative c = find(path.substring(hop ? 4 : 9));
        if (c == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else if (c.pkg != null) {
            exchange.getResponseHeaders().set("Location",
                    hop ? "market://details?id=" + c.pkg : baseUrl() + "/go/" + c.id);
            reply(exchange, 302, "text/plain", new byte[0]);
        } else {
            String page = "<html><head><title>" + c.title + "</title></head><body>Ad " + c.id + "</body></html>";
            reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Creative find(String id) {
        for (Creative creative : creatives) {
            if (creative.id.equals(id)) {
                return creative;
            }
        }
        return null;
    }

    private String image(Creative c, int w, int h) {
        return baseUrl() + "/img/" + c.id + ".png?w=" + w + "&h=" + h;
    }

    private static JsonArray trackers(String url, String tagKey, String tagValue) {
        JsonObject tag = new JsonObject();
        tag.addProperty("key", tagKey);
        tag.addProperty("value", tagValue);
        JsonArray tags = new JsonArray();
        tags.add(tag);
        JsonObject tracker = new JsonObject();
        tracker.addProperty("url", url);
        tracker.add("tags", tags);
        JsonArray list = new JsonArray();
        list.add(tracker);
        return list;
    }

    private static JsonObject type(int type) {
        JsonObject ext = new JsonObject();
        ext.addProperty("type", type);
        return ext;
    }

    /** A w x h PNG filled with one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < h; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) {
                pixels.write(buf, 0, deflater.deflate(buf));
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            pixels.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the server until the process ends, printing its iad.server.url. */
    public static void main(String[] args) throws Exception {
        IadServer iad = start();
        System.out.println("iad.server.url=" + iad.baseUrl());
        Thread.currentThread().join();
    }
}
