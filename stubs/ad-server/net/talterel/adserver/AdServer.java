/*
 * Stand-in for the ad service that net.talterel.sdk talks to, which can't be had here: a small HTTP
 * server on loopback, started by the example and the tests.
 *   /adlist?media_id=M  the ad list of media id M from stubs/ad-server/ads.json (unknown: an empty list)
 *   /image/NAME.EXT     a plain one-colour placeholder image, written in the format that EXT names
 *   /imp, /beacon       impression and beacon requests, answered and counted
 * Any other path is 404. Every request's path and query is kept, in order. A request with delay=MS in
 * its query is answered MS milliseconds late, and requests are answered one at a time.
 */
package net.talterel.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    /** The port that src/main/resources/adc.properties and ads.json name. */
    public static final int PORT = 18631;

    private final HttpServer server;
    private final JSONObject adLists;
    private final List<String> requests = new ArrayList<>();

    private AdServer() throws IOException, JSONException {
        adLists = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ad-server/ads.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
    }

    public static AdServer start() throws IOException, JSONException {
        AdServer adServer = new AdServer();
        adServer.server.start();
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The paths and queries received so far, such as "/beacon?ad=1". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** How many requests came for this path. */
    public synchronized int count(String path) {
        int count = 0;
        for (String request : requests) {
            if (request.equals(path) || request.startsWith(path + "?")) {
                count++;
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        try {
            String delay = parameter(query, "delay");
            if (!delay.isEmpty()) {
                Thread.sleep(Long.parseLong(delay));
            }
            if (path.equals("/adlist")) {
                JSONObject list = adLists.optJSONObject(parameter(query, "media_id"));
                if (list == null) {
                    list = new JSONObject().put("reload_interval", 0).put("ads", new JSONArray());
                }
                send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/image/") && path.lastIndexOf('.') > 0) {
                String extension = path.substring(path.lastIndexOf('.') + 1);
                byte[] image = placeholder(extension);
                send(exchange, image == null ? 404 : 200, "image/" + extension, image == null ? new byte[0] : image);
            } else if (path.equals("/imp") || path.equals("/beacon")) {
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | InterruptedException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** A 320x50 banner in one colour, or null where ImageIO writes no such format. */
    private static byte[] placeholder(String extension) throws IOException {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2E7D32));
        graphics.fillRect(0, 0, 320, 50);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return ImageIO.write(image, extension, out) ? out.toByteArray() : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
