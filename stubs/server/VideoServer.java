// Stand-in for the app's video server, which can't be had here: answers GET /category_videos from
// the tab-separated data file beside it (master_cat, cat_id, title, url a line), ten videos a page.
// Run: java stubs/server/VideoServer.java [port] [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoServer {
    private static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/videos.tsv");
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                videos.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/category_videos", exchange -> answer(exchange, videos));
        server.start();
        System.out.println("Serving " + videos.size() + " videos on http://localhost:" + port + "/");
    }

    private static void answer(HttpExchange exchange, List<String[]> videos) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        List<String[]> category = new ArrayList<>();
        for (String[] video : videos) {
            if (video[0].equals(query.get("master_cat")) && video[1].equals(query.get("cat_id"))) {
                category.add(video);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        StringBuilder json = new StringBuilder("{\"Total_Video\":\"" + category.size() + "\",\"HD_VIDEO\":[");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(category.size(), page * PAGE_SIZE); i++) {
            String[] video = category.get(i);
            json.append(i % PAGE_SIZE == 0 ? "" : ",").append("{\"cat_id\":").append(quote(video[1]))
                    .append(",\"video_title\":").append(quote(video[2])).append(",\"video_url\":").append(quote(video[3])).append('}');
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
