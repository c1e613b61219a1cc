/*
 * Stand-in for the app's outside hosts, which can't be had here: the download and audio CDNs
 * (cdn.*.example), OpenWeatherMap's forecast API and timezonedb's time-zone lookup. It is an HTTP
 * proxy on this machine: runs point the JVM's http.proxyHost/http.proxyPort at it (start() does),
 * so the code's URLs stay as written. Files are served from stubs/files/<url path>; the forecast and
 * the zone are worked out from the request's position and date.
 */
package com.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public final class LocalHosts {

    private static HttpServer server;
    private static final Path FILES = Paths.get("stubs", "files");

    private LocalHosts() {
    }

    /** Starts the proxy once and points this JVM's HTTP traffic at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", LocalHosts::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() == null ? "" : uri.getHost();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] body;
        String type = "application/json";
        if (host.equals("api.openweathermap.org") && uri.getPath().equals("/data/2.5/forecast")) {
            body = forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } else if (host.equals("api.timezonedb.com") && uri.getPath().equals("/v2/get-time-zone")) {
            body = timeZone(Double.parseDouble(query.get("lng")));
        } else {
            Path file = FILES.resolve(uri.getPath().substring(1)).normalize();
            if (!host.endsWith(".example") || !file.startsWith(FILES) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            type = "application/octet-stream";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    /**
     * timezonedb's answer for a position: the offset of local mean solar time, to the nearest half
     * hour (this stand-in has no zone borders).
     */
    private static byte[] timeZone(double lng) {
        long seconds = Math.round(lng / 7.5) * 1800L;
        return ("{\"status\":\"OK\",\"message\":\"\",\"gmtOffset\":" + seconds + "}")
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A 5-day, 3-hourly forecast in OpenWeatherMap's shape (Kelvin, condition ids): temperatures from
     * the sun's height at the place and hour, conditions from the temperature.
     */
    private static byte[] forecast(double lat, double lng) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        ZonedDateTime time = ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0);
        time = time.withHour(time.getHour() / 3 * 3);
        StringBuilder json = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int i = 0; i < 40; i++, time = time.plusHours(3)) {
            double declination = -23.44 * Math.cos(Math.toRadians(360.0 / 365 * (time.getDayOfYear() + 10)));
            double hourAngle = (time.getHour() + lng / 15.0 - 12) * 15;
            double sinHeight = Math.sin(Math.toRadians(lat)) * Math.sin(Math.toRadians(declination))
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(declination)) * Math.cos(Math.toRadians(hourAngle));
            double noon = 90 - Math.abs(lat - declination);
            double celsius = -10 + 0.45 * noon + 6 * sinHeight;
            int id = celsius < 0 ? 600 : sinHeight > 0.3 ? 800 : 803;
            json.append(i == 0 ? "" : ",")
                    .append("{\"dt\":").append(time.toEpochSecond())
                    .append(",\"main\":{\"temp\":").append(String.format(java.util.Locale.ROOT, "%.2f", celsius + 273.15))
                    .append("},\"weather\":[{\"id\":").append(id)
                    .append("}],\"dt_txt\":\"").append(format.format(time)).append("\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }
}
