/*
 * A loopback HTTP server whose handle method routes each request by path to a builder that returns
 * a JSON string. A null result becomes a 404 body, and any RuntimeException, such as a missing or
 * non-numeric geocode, becomes a 400. The city table, the Wi-Fi and cell maps and the formatters
 * are static and only read, so server is the only instance state. start must run before baseUrl,
 * which reads the bound port. start and stop are synchronized, and a second start does nothing.
 */
package repository.server;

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
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather backend that repository.WeatherRepository talks to (an API shaped like
 * The Weather Company v3) and for its network-position endpoint that AMapStrategy posts Wi-Fi and
 * cell data to. It runs on 127.0.0.1 on a free port; the app finds it through the system property
 * "weather.base.url" (set it to baseUrl()). Every answer is computed from the request, a small
 * city table, each city's weather pattern and the current time in that city:
 * <ul>
 * <li>GET weather?placeId=ID: {"currentWeather":{...},"dayWeather":{...},"hourlyWeather":{...}}</li>
 * <li>GET cities?placeIds=ID1,ID2: [{"location":{...}}, ...] in the order asked, unknown ids left out</li>
 * <li>GET location?geocode=LAT,LON: {"location":{...}} of the nearest city</li>
 * <li>GET search?query=TEXT: [{"location":{...}}, ...] of the cities whose names contain TEXT</li>
 * <li>POST weather/position with AMapStrategy's JSON (mmac, macs, bts, nearbts): the mean position
 * of the known access points and cells, {"infocode":"10000","data":{"location":"LON,LAT"}}, or
 * {"infocode":"10001","data":{}} when none is known.</li>
 * </ul>
 * Unknown ids or bad parameters give 404 or 400.
 */
public final class WeatherServer {

    /** One city: ids and names, position, UTC offset, climate, and a weather pattern by day. */
    private static final class City {
        final String placeId, city, locale2, displayName, adminDistrict, country, countryCode;
        final double lat, lon;
        final int utcOffset, meanMaxC, humidity;
        final int[] dayCodes;

        City(String placeId, String city, String locale2, String adminDistrict, String country, String countryCode,
             double lat, double lon, int utcOffset, int meanMaxC, int humidity, int... dayCodes) {
            this.placeId = placeId;
            this.city = city;
            this.locale2 = locale2;
            this.displayName = city;
            this.adminDistrict = adminDistrict;
            this.country = country;
            this.countryCode = countryCode;
            this.lat = lat;
            this.lon = lon;
            this.utcOffset = utcOffset;
            this.meanMaxC = meanMaxC;
            this.humidity = humidity;
            this.dayCodes = dayCodes;
        }
    }

    private static final City[] CITIES = {
            new City("ng-lagos", "Lagos", "Ikeja", "Lagos", "Nigeria", "NG", 6.52, 3.38, 1, 31, 80, 30, 11, 32, 4, 30, 12, 26),
            new City("ke-nairobi", "Nairobi", "Westlands", "Nairobi", "Kenya", "KE", -1.29, 36.82, 3, 25, 65, 32, 30, 11, 26, 32, 30, 12),
            new City("gb-london", "London", "Westminster", "England", "United Kingdom", "GB", 51.51, -0.13, 0, 17, 75, 26, 12, 20, 30, 11, 26, 32),
            new City("fr-paris", "Paris", "Louvre", "Ile-de-France", "France", "FR", 48.86, 2.35, 1, 19, 70, 30, 32, 26, 11, 24, 32, 30),
            new City("de-berlin", "Berlin", "Mitte", "Berlin", "Germany", "DE", 52.52, 13.40, 1, 16, 72, 16, 26, 30, 20, 32, 12, 26),
            new City("us-new-york", "New York", "Manhattan", "New York", "United States", "US", 40.71, -74.01, -5, 20, 62, 32, 30, 4, 26, 24, 32, 11),
            new City("cn-shanghai", "Shanghai", "Huangpu", "Shanghai", "China", "CN", 31.23, 121.47, 8, 24, 78, 21, 12, 30, 26, 32, 11, 20),
            new City("in-mumbai", "Mumbai", "Colaba", "Maharashtra", "India", "IN", 19.08, 72.88, 5, 32, 82, 21, 30, 32, 4, 12, 30, 26),
            new City("eg-cairo", "Cairo", "Zamalek", "Cairo", "Egypt", "EG", 30.04, 31.24, 2, 30, 40, 32, 32, 30, 24, 32, 21, 32),
            new City("au-sydney", "Sydney", "The Rocks", "New South Wales", "Australia", "AU", -33.87, 151.21, 10, 22, 68, 30, 32, 11, 26, 32, 24, 12),
    };

    /** Wi-Fi access points (BSSID) and cells ("mcc,mnc,lac,cid") with their position "lon,lat". */
    private static final Map<String, String> WIFI = new HashMap<>();
    private static final Map<String, String> CELLS = new HashMap<>();

    static {
        WIFI.put("02:00:00:00:01:01", "-0.1276,51.5072");
        WIFI.put("02:00:00:00:01:02", "-0.1290,51.5080");
        WIFI.put("02:00:00:00:02:01", "3.3792,6.5244");
        WIFI.put("02:00:00:00:03:01", "121.4737,31.2304");
        WIFI.put("02:00:00:00:04:01", "-74.0060,40.7128");
        CELLS.put("234,10,1001,20001", "-0.1240,51.5050");
        CELLS.put("621,20,2001,30001", "3.3850,6.5300");
        CELLS.put("460,0,3001,40001", "121.4700,31.2300");
        CELLS.put("404,45,4001,50001", "72.8777,19.0760");
    }

    private static final String[] CARDINALS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private HttpServer server;

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/", the value for the "weather.base.url" property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        try {
            switch (path) {
                case "/weather":
                    City city = byId(query.get("placeId"));
                    body = city == null ? null : weather(city, OffsetDateTime.now(ZoneOffset.ofHours(city.utcOffset)));
                    break;
                case "/cities":
                    List<City> found = new ArrayList<>();
                    for (String id : query.getOrDefault("placeIds", "").split(",")) {
                        City c = byId(id.trim());
                        if (c != null) found.add(c);
                    }
                    body = locations(found);
                    break;
                case "/location":
                    String[] latLon = query.getOrDefault("geocode", "").split(",");
                    body = location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
                    break;
                case "/search":
                    body = locations(search(query.getOrDefault("query", "")));
                    break;
                case "/weather/position":
                    body = position(readBody(exchange.getRequestBody()));
                    break;
                default:
                    body = null;
            }
            if (body == null) {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- cities

    private static City byId(String placeId) {
        for (City c : CITIES) {
            if (c.placeId.equals(placeId)) return c;
        }
        return null;
    }

    private static City nearest(double lat, double lon) {
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new IllegalArgumentException("geocode");
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : CITIES) {
            double dLat = c.lat - lat;
            double dLon = (c.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    private static List<City> search(String text) {
        List<City> found = new ArrayList<>();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) return found;
        for (City c : CITIES) {
            if ((c.city + "|" + c.locale2 + "|" + c.adminDistrict + "|" + c.country).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(c);
            }
        }
        return found;
    }

    private static String locations(List<City> cities) {
        StringBuilder sb = new StringBuilder("[");
        for (City c : cities) {
            if (sb.length() > 1) sb.append(',');
            sb.append(location(c));
        }
        return sb.append(']').toString();
    }

    private static String location(City c) {
        return "{\"location\":{\"placeId\":" + str(c.placeId) + ",\"city\":" + str(c.city)
                + ",\"locale\":{\"locale1\":" + str(c.city) + ",\"locale2\":" + str(c.locale2) + "}"
                + ",\"displayName\":" + str(c.displayName) + ",\"adminDistrict\":" + str(c.adminDistrict)
                + ",\"country\":" + str(c.country) + ",\"countryCode\":" + str(c.countryCode) + "}}";
    }

    // ---- weather

    /** Daily high of day i from now: the city's mean high moved by a step that follows the date. */
    private static int maxC(City c, OffsetDateTime day) {
        return c.meanMaxC + (day.getDayOfYear() * 7 + c.placeId.length()) % 5 - 2;
    }

    private static int minC(City c, OffsetDateTime day) {
        return maxC(c, day) - 6 - c.humidity / 20;
    }

    private static int dayCode(City c, OffsetDateTime day) {
        return c.dayCodes[day.getDayOfYear() % c.dayCodes.length];
    }

    /** Temperature at an hour: lowest at 05:00, highest at 15:00. */
    private static int hourTempC(City c, OffsetDateTime time) {
        double phase = (time.getHour() - 5 + 24) % 24;
        double f = phase <= 10 ? phase / 10 : (24 - phase) / 14;
        return (int) Math.round(minC(c, time) + (maxC(c, time) - minC(c, time)) * f);
    }

    private static boolean isNight(OffsetDateTime time) {
        return time.getHour() < 6 || time.getHour() >= 18;
    }

    private static int iconCode(int dayCode, boolean night) {
        if (!night) return dayCode;
        switch (dayCode) {
            case 32: return 31;
            case 34: return 33;
            case 30: return 29;
            case 28: return 27;
            default: return dayCode;
        }
    }

    private static String phrase(int code) {
        switch (code) {
            case 4: return "Thunderstorms";
            case 11: return "Showers";
            case 12: return "Rain";
            case 16: return "Snow";
            case 20: return "Fog";
            case 21: return "Haze";
            case 24: return "Windy";
            case 26: return "Cloudy";
            case 27: case 28: return "Mostly Cloudy";
            case 29: case 30: return "Partly Cloudy";
            case 31: return "Clear";
            case 32: return "Sunny";
            default: return "Fair";
        }
    }

    private static int precipChance(int code) {
        switch (code) {
            case 4: return 70;
            case 11: return 60;
            case 12: return 85;
            case 16: return 75;
            case 20: case 26: case 27: case 28: return 20;
            case 29: case 30: return 10;
            default: return 0;
        }
    }

    private static int fahrenheit(int celsius) {
        return (int) Math.round(celsius * 9 / 5.0 + 32);
    }

    static String weather(City c, OffsetDateTime now) {
        int code = dayCode(c, now);
        boolean night = isNight(now);
        int temp = hourTempC(c, now);
        int wind = (now.getDayOfYear() * 3 + now.getHour() + c.city.length()) % 30;
        int feels = temp + (c.humidity > 70 ? 2 : 0) - wind / 10;
        int humidity = Math.min(100, c.humidity + precipChance(code) / 5);
        int uv = night ? 0 : Math.max(1, 9 - precipChance(code) / 10 - Math.abs(now.getHour() - 13));
        int sunriseMinute = (int) Math.abs(c.lat) % 60;
        StringBuilder sb = new StringBuilder("{\"currentWeather\":{");
        sb.append("\"temperature\":").append(temp)
                .append(",\"tempFahrenheit\":").append(fahrenheit(temp))
                .append(",\"temperatureFeelsLike\":").append(feels)
                .append(",\"temperatureFeelsLikeFahrenheit\":").append(fahrenheit(feels))
                .append(",\"wxPhraseLong\":").append(str(phrase(iconCode(code, night))))
                .append(",\"relativeHumidity\":").append(humidity)
                .append(",\"airQualityIndex\":").append(20 + Math.floorMod(now.getDayOfYear() * 5 + (int) Math.abs(c.lon), 80))
                .append(",\"windDirectionCardinal\":").append(str(CARDINALS[(now.getDayOfYear() + c.city.length()) % 16]))
                .append(",\"windSpeed\":").append(wind)
                .append(",\"uvIndex\":").append(uv)
                .append(",\"sunriseTimeLocal\":").append(str(TIME.format(now.withHour(6).withMinute(sunriseMinute).withSecond(0).withNano(0))))
                .append(",\"sunsetTimeLocal\":").append(str(TIME.format(now.withHour(18).withMinute(59 - sunriseMinute).withSecond(0).withNano(0))))
                .append(",\"iconCode\":").append(iconCode(code, night))
                .append(",\"dayOrNight\":").append(str(night ? "N" : "D"))
                .append("},\"dayWeather\":{");
        List<String> max = new ArrayList<>(), min = new ArrayList<>(), maxF = new ArrayList<>(), minF = new ArrayList<>(),
                phrases = new ArrayList<>(), icons = new ArrayList<>(), times = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            OffsetDateTime day = now.plusDays(i).withHour(7).withMinute(0).withSecond(0).withNano(0);
            max.add(String.valueOf(maxC(c, day)));
            min.add(String.valueOf(minC(c, day)));
            maxF.add(String.valueOf(fahrenheit(maxC(c, day))));
            minF.add(String.valueOf(fahrenheit(minC(c, day))));
            phrases.add(str(phrase(dayCode(c, day))));
            icons.add(String.valueOf(dayCode(c, day)));
            times.add(str(TIME.format(day)));
        }
        sb.append("\"calendarDayTemperatureMax\":").append(arr(max))
                .append(",\"calendarDayTemperatureMin\":").append(arr(min))
                .append(",\"calendarDayTempMax\":").append(arr(maxF))
                .append(",\"calendarDayTempMin\":").append(arr(minF))
                .append(",\"wxPhraseLong\":").append(arr(phrases))
                .append(",\"iconCode\":").append(arr(icons))
                .append(",\"validTimeLocal\":").append(arr(times))
                .append("},\"hourlyWeather\":{");
        List<String> temps = new ArrayList<>(), tempsF = new ArrayList<>(), hourIcons = new ArrayList<>(),
                dayNight = new ArrayList<>(), precip = new ArrayList<>(), hourTimes = new ArrayList<>();
        OffsetDateTime hour = now.withMinute(0).withSecond(0).withNano(0);
        for (int i = 0; i < 24; i++, hour = hour.plusHours(1)) {
            int t = hourTempC(c, hour);
            int hourCode = iconCode(dayCode(c, hour), isNight(hour));
            temps.add(String.valueOf(t));
            tempsF.add(String.valueOf(fahrenheit(t)));
            hourIcons.add(String.valueOf(hourCode));
            dayNight.add(str(isNight(hour) ? "N" : "D"));
            precip.add(String.valueOf(precipChance(hourCode)));
            hourTimes.add(str(TIME.format(hour)));
        }
        sb.append("\"temperature\":").append(arr(temps))
                .append(",\"tempFahrenheit\":").append(arr(tempsF))
                .append(",\"iconCode\":").append(arr(hourIcons))
                .append(",\"dayOrNight\":").append(arr(dayNight))
                .append(",\"precipChance\":").append(arr(precip))
                .append(",\"validTimeLocal\":").append(arr(hourTimes))
                .append("}}");
        return sb.toString();
    }

    // ---- network position

    private static String position(String json) {
        List<String> hits = new ArrayList<>();
        for (String field : new String[]{"mmac", "macs"}) {
            for (String entry : field(json, field).split("\\|")) {
                String hit = WIFI.get(entry.split(",")[0].trim().toLowerCase(Locale.ROOT));
                if (hit != null) hits.add(hit);
            }
        }
        for (String field : new String[]{"bts", "nearbts"}) {
            for (String entry : field(json, field).split("\\|")) {
                String[] parts = entry.split(",");
                if (parts.length >= 4) {
                    String hit = CELLS.get(parts[0] + "," + parts[1] + "," + parts[2] + "," + parts[3]);
                    if (hit != null) hits.add(hit);
                }
            }
        }
        if (hits.isEmpty()) return "{\"infocode\":\"10001\",\"data\":{}}";
        double lon = 0, lat = 0;
        for (String hit : hits) {
            lon += Double.parseDouble(hit.split(",")[0]);
            lat += Double.parseDouble(hit.split(",")[1]);
        }
        return String.format(Locale.ROOT, "{\"infocode\":\"10000\",\"data\":{\"location\":\"%.6f,%.6f\"}}",
                lon / hits.size(), lat / hits.size());
    }

    /** The string value of a top-level field of the posted JSON, or "". */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"") : "";
    }

    // ---- helpers

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String arr(List<String> values) {
        return "[" + String.join(",", values) + "]";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
