package com.zero.adx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the ADX ad server (the placeholder hosts in com.zero.adx.constant.Constants.HOST):
 * a JDK HTTP server on 127.0.0.1 on a free port. The SDK finds it through the system property
 * adx.server.url = {@link #baseUrl()} (read by ServerHostConfig.getServerUrl()).
 * <ul>
 * <li>POST /svr/api/v1/reqad with {appid, token, pkg, pmid, adt, imps: [{id, adt, pmid}]}: for each
 * impression the next creative of its placement from the table below, as {code: 0, msg, rid, ads:
 * [{id, pmid, crvt, image | h5 | nativeBean, url, refresh, imptk, clktk}]}. A placement the table
 * lacks gets no ad (code 0, empty ads: the SDK's no-fill); a placement asked for with another ad
 * type gets code 2; a body it cannot read gets code 1.</li>
 * <li>GET /img/NAME.png: the image NAME of the table, a solid PNG of its size and colour.</li>
 * <li>GET /landing/ID: the landing page of creative ID.</li>
 * <li>GET /track/imp?rid=RID&amp;ad=ID and /track/clk?...: the trackers each ad carries; every hit is
 * recorded ({@link #impressions()}, {@link #clicks()}).</li>
 * </ul>
 */
public final class AdxServer {

    /** One creative: its placement and ad type (1 banner, 2 interstitial, 3 native) and content. */
    private static final class Creative {
        final int id, adt, crvt, refresh;
        final String pmid, image, h5, title, desc, icon;

        Creative(int id, String pmid, int adt, int crvt, int refresh, String image, String h5,
                 String title, String desc, String icon) {
            this.id = id;
            this.pmid = pmid;
            this.adt = adt;
            this.crvt = crvt;
            this.refresh = refresh;
            this.image = image;
            this.h5 = h5;
            this.title = title;
            this.desc = desc;
            this.icon = icon;
        }
    }

    private static final List<Creative> CREATIVES = List.of(
            new Creative(101, "adx_banner", 1, 1, 30, "banner_blue", null, "Blue banner", null, null),
            new Creative(102, "adx_banner", 1, 1, 30, "banner_green", null, "Green banner", null, null),
            new Creative(201, "adx_interstitial", 2, 7, 0, null,
                    "<html><body style=\"background:#FF9800\"><h1>Autumn sale</h1></body></html>",
                    "Autumn sale", null, null),
            new Creative(202, "adx_interstitial_image", 2, 6, 0, "interstitial_red", null, "Red interstitial", null, null),
            new Creative(301, "adx_native", 3, 0, 0, "cover_purple", null, "Rain boots",
                    "Dry feet in any weather", "icon_yellow"));

    /** Image name to {width, height, RGB}. */
    private static final Map<String, int[]> IMAGES = Map.of(
            "banner_blue", new int[]{320, 50, 0x2196F3},
            "banner_green", new int[]{320, 50, 0x4CAF50},
            "interstitial_red", new int[]{300, 250, 0xF44336},
            "cover_purple", new int[]{300, 157, 0x9C27B0},
            "icon_yellow", new int[]{64, 64, 0xFFEB3B});

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    private final Map<String, Integer> served = new LinkedHashMap<>();
    private int rids;

    private AdxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/svr/api/v1/reqad", this::handleAdRequest);
        server.createContext("/img/", this::handleImage);
        server.createContext("/landing/", this::handleLanding);
        server.createContext("/track/", this::handleTracker);
    }

    public static AdxServer start() throws IOException {
        AdxServer adx = new AdxServer();
        adx.server.start();
        return adx;
    }

    /** scheme://host:port, the value for the system property adx.server.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The placement of each ad request, in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The id of the ad of each impression tracker hit, in arrival order. */
    public synchronized List<String> impressions() {
        return new ArrayList<>(impressions);
    }

    /** The id of the ad of each click tracker hit, in arrival order. */
    public synchronized List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    private void handleAdRequest(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
            String pmid = body.get("pmid").getAsString();
            int adt = body.get("adt").getAsInt();
            JsonArray imps = body.getAsJsonArray("imps");
            JsonArray ads = new JsonArray();
            String rid;
            synchronized (this) {
                requests.add(pmid);
                rid = "rid-" + (++rids);
            }
            List<Creative> own = new ArrayList<>();
            for (Creative c : CREATIVES) {
                if (c.pmid.equals(pmid)) {
                    own.add(c);
                }
            }
            if (!own.isEmpty() && own.get(0).adt != adt) {
                answer.addProperty("code", 2);
                answer.addProperty("msg", "placement " + pmid + " serves ad type " + own.get(0).adt + ", not " + adt);
                reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (JsonElement ignored : imps) {
                if (own.isEmpty()) {
                    break;
                }
                ads.add(toJson(nextCreative(pmid, own), rid));
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", ads.size() > 0 ? "ok" : "no fill");
            answer.addProperty("rid", rid);
            answer.add("ads", ads);
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", "bad request: " + e.getMessage());
        }
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The placement's creatives take turns, so a reload gets the next one. */
    private synchronized Creative nextCreative(String pmid, List<Creative> own) {
        int n = served.merge(pmid, 1, Integer::sum) - 1;
        return own.get(n % own.size());
    }

    private JsonObject toJson(Creative c, String rid) {
        String base = baseUrl();
        JsonObject ad = new JsonObject();
        ad.addProperty("id", c.id);
        ad.addProperty("pmid", c.pmid);
        ad.addProperty("crvt", c.crvt);
        ad.addProperty("refresh", c.refresh);
        ad.addProperty("url", base + "/landing/" + c.id);
        if (c.adt == 3) {
            JsonObject nat = new JsonObject();
            nat.addProperty("title", c.title);
            nat.addProperty("desc", c.desc);
            nat.add("icon", image(c.icon));
            JsonArray images = new JsonArray();
            images.add(image(c.image));
            nat.add("image", images);
            ad.add("nativeBean", nat);
        } else if (c.h5 != null) {
            ad.addProperty("h5", c.h5);
        } else {
            ad.addProperty("image", base + "/img/" + c.image + ".png");
        }
        JsonArray imptk = new JsonArray();
        imptk.add(base + "/track/imp?rid=" + rid + "&ad=" + c.id);
        ad.add("imptk", imptk);
        JsonArray clktk = new JsonArray();
        clktk.add(base + "/track/clk?rid=" + rid + "&ad=" + c.id);
        ad.add("clktk", clktk);
        return ad;
    }

    private JsonObject image(String name) {
        int[] spec = IMAGES.get(name);
        JsonObject image = new JsonObject();
        image.addProperty("img", baseUrl() + "/img/" + name + ".png");
        image.addProperty("w", spec[0]);
        image.addProperty("h", spec[1]);
        return image;
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length()).replace(".png", "");
        int[] spec = IMAGES.get(name);
        if (spec == null) {
            reply(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "image/png", solidPng(spec[0], spec[1], spec[2]));
    }

    private void handleLanding(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/landing/".length());
        String title = null;
        for (Creative c : CREATIVES) {
            if (String.valueOf(c.id).equals(id)) {
                title = c.title;
            }
        }
        if (title == null) {
            reply(exchange, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String page = "<html><body><h1>" + title + "</h1><p>Landing page of ad " + id + "</p></body></html>";
        reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void handleTracker(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String ad = null;
        for (String pair : query != null ? query.split("&") : new String[0]) {
            if (pair.startsWith("ad=")) {
                ad = pair.substring(3);
            }
        }
        synchronized (this) {
            if (path.equals("/track/imp")) {
                impressions.add(ad);
            } else if (path.equals("/track/clk")) {
                clicks.add(ad);
            }
        }
        reply(exchange, 204, "text/plain", null);
    }

    /** A PNG of one colour (8-bit RGB, no filter). */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0; y < height; y++) {
            int row = y * (1 + width * 3);
            for (int x = 0; x < width; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }
}
