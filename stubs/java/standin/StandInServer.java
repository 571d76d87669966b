/*
 * Stand-in server for the music services that the app calls and that can't be reached here:
 * Jamendo, Kugou and Kuwo song search (Kuwo's wants its kw_token cookie back as the csrf header), Last.fm's top artists of a
 * country and the Billboard Hot 100 page. Every answer is computed from stubs/catalogue.tsv and
 * the request. The app reaches it through HttpUtils' "musicplayer.server" setting.
 * Run alone: java stubs/java/standin/StandInServer.java [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class StandInServer {
    record Track(int id, String title, String artist, String album, int albumId, int seconds, int plays) {}

    private final List<Track> tracks = new ArrayList<>();
    private final Map<String, String> countries = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort();
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }

    /** Serves the catalogue on the loopback port (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        StandInServer catalogue = new StandInServer();
        List<String> albums = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"))) {
            String[] f = line.split("\t");
            if (f[0].equals("artist")) {
                catalogue.countries.put(f[1], f[2]);
            } else if (f[0].equals("track")) {
                if (!albums.contains(f[3])) {
                    albums.add(f[3]);
                }
                catalogue.tracks.add(new Track(catalogue.tracks.size() + 1, f[1], f[2], f[3],
                        albums.indexOf(f[3]) + 1, Integer.parseInt(f[4]), Integer.parseInt(f[5])));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", catalogue::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String json = "application/json";
        switch (exchange.getRequestURI().getPath()) {
            case "/" -> {
                String token = UUID.randomUUID().toString().replace("-", "");
                exchange.getResponseHeaders().add("Set-Cookie", "kw_token=" + token + "; Path=/");
                send(exchange, 200, "text/html", "<html><title>Kuwo</title></html>");
            }
            case "/v3.0/tracks/" -> {
                int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
                int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
                List<Object> results = new ArrayList<>();
                for (Track t : page(search(q.get("namesearch")), offset, limit)) {
                    results.add(json("id", "" + t.id, "name", t.title, "artist_name", t.artist,
                            "album_id", "" + t.albumId, "album_name", t.album,
                            "album_image", "https://api.jamendo.com/covers/" + t.albumId + ".jpg",
                            "audio", "https://api.jamendo.com/audio/" + t.id + ".mp3"));
                }
                String next = "https://api.jamendo.com/v3.0/tracks/?"
                        + rawQuery.replaceAll("&?offset=\\d*", "") + "&offset=" + (offset + limit);
                send(exchange, 200, json, json("headers", json("status", "success", "next", next), "results", results));
            }
            case "/api/v3/search/song" -> {
                String keyword = q.get("keyword");
                int size = Integer.parseInt(q.getOrDefault("pagesize", "20"));
                int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
                List<Object> info = new ArrayList<>();
                for (Track t : page(search(keyword), from, size)) {
                    info.add(json("songname", em(t.title, keyword), "singername", em(t.artist, keyword),
                            "hash", String.format("%032X", t.id), "duration", t.seconds,
                            "album_name", t.album, "album_id", "" + t.albumId,
                            "filesize", t.seconds * 16000, "audio_id", t.id));
                }
                send(exchange, 200, json, json("status", 1, "data", json("info", info)));
            }
            case "/api/www/search/searchMusicBykeyWord" -> {
                String csrf = exchange.getRequestHeaders().getFirst("csrf");
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (csrf == null || csrf.isEmpty() || cookie == null || !cookie.contains("kw_token=" + csrf)) {
                    send(exchange, 403, json, json("success", false, "message", "CSRF token Not Found!"));
                    return;
                }
                int size = Integer.parseInt(q.getOrDefault("rn", "20"));
                int from = (Integer.parseInt(q.getOrDefault("pn", "1")) - 1) * size;
                List<Object> list = new ArrayList<>();
                for (Track t : page(search(q.get("key")), from, size)) {
                    list.add(json("rid", t.id, "name", t.title, "artist", t.artist, "albumid", t.albumId,
                            "album", t.album, "albumpic", "http://img.kuwo.cn/star/albumcover/" + t.albumId + ".jpg"));
                }
                send(exchange, 200, json, json("code", 200, "data", json("list", list)));
            }
            // Real Last.fm rejects calls without an api_key, chooses the call by its method
            // parameter, and answers in XML unless format=json is given. Here every /2.0/ request
            // gets the JSON top artists for the tag, whatever the method, key or format.
            case "/2.0/" -> {
                Map<String, Integer> plays = new HashMap<>();
                for (Track t : tracks) {
                    if (countries.getOrDefault(t.artist, "").equalsIgnoreCase(q.getOrDefault("tag", ""))) {
                        plays.merge(t.artist, t.plays, Integer::sum);
                    }
                }
                List<Object> artists = new ArrayList<>();
                plays.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .forEach(e -> artists.add(json("name", e.getKey(), "playcount", "" + e.getValue())));
                send(exchange, 200, json, json("topartists", json("artist", artists)));
            }
            case "/charts/hot-100" -> {
                StringBuilder html = new StringBuilder("<html><body><div class=\"chart-results-list\">");
                List<Track> chart = new ArrayList<>(tracks);
                chart.sort(Comparator.comparingInt(Track::plays).reversed());
                for (int i = 0; i < Math.min(100, chart.size()); i++) {
                    Track t = chart.get(i);
                    html.append("<div class=\"o-chart-results-list-row-container\"><ul class=\"o-chart-results-list-row\">")
                            .append("<li>").append(i + 1).append("</li><li>").append(t.plays).append("</li><li>")
                            .append(t.album).append("</li><li><ul><li><h3>").append(t.title)
                            .append("</h3><span>").append(t.artist).append("</span></li></ul></li></ul></div>");
                }
                send(exchange, 200, "text/html", html.append("</div></body></html>").toString());
            }
            default -> send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** Tracks whose title or artist holds the keyword, case ignored, in catalogue order. */
    private List<Track> search(String keyword) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Track t : tracks) {
            if (!k.isEmpty() && (t.title.toLowerCase(Locale.ROOT).contains(k) || t.artist.toLowerCase(Locale.ROOT).contains(k))) {
                found.add(t);
            }
        }
        return found;
    }

    private static List<Track> page(List<Track> found, int from, int size) {
        return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
    }

    /** Kugou's highlight: the keyword wrapped in em tags. */
    private static String em(String name, String keyword) {
        return name.replaceAll("(?i)(" + Pattern.quote(keyword) + ")", "<em>$1</em>");
    }

    /** A JSON object of keys and values; strings are quoted, lists become arrays, the rest is written as it is. */
    private static StringBuilder json(Object... keysAndValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.append(i > 0 ? "," : "").append(quote((String) keysAndValues[i])).append(':');
            Object v = keysAndValues[i + 1];
            if (v instanceof List<?> list) {
                b.append('[');
                for (int j = 0; j < list.size(); j++) {
                    b.append(j > 0 ? "," : "").append(list.get(j));
                }
                b.append(']');
            } else {
                b.append(v instanceof String s ? quote(s) : v);
            }
        }
        return b.append('}');
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int code, String type, CharSequence body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
