/*
 * Stand-in for the app's content server, which can't be had here. A small HTTP server
 * (com.sun.net.httpserver) that computes every answer from the data of stubs/data.json:
 *   GET <collection>?lang=L&since=S     the items (other languages left out; with since, those updated after S)
 *   GET <collection>/check?since=S      true when an item was updated or deleted after S
 *   GET <collection>/deleted?since=S    the ids deleted after S ("deleted" in data.json)
 *   GET <collection>/update_info?lang=L {id: updatedAt}
 *   GET <collection>/<id>.zip           a pack holding the item as item.json
 *   GET content, GET size               the content tables as one JSON object, and its length in bytes
 *   GET projects/update?ids=..&since=S  the update data of those projects
 *   GET push_channels/register?id=&lang= true when the channel exists
 *   GET rss/<feedId>                    an RSS 2.0 document of the feed's items
 * Run alone: java -cp <gson.jar> stubs/server/StubServer.java [port], from the project folder.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    /** The served data; a test may change it while the server runs. */
    public final JsonObject data;
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        byte[] body;
        synchronized (data) {
            body = answer(exchange.getRequestURI().getPath().substring(1).split("/"), query);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private byte[] answer(String[] path, Map<String, String> query) throws IOException {
        String lang = query.get("lang");
        String since = query.getOrDefault("since", "");
        JsonObject content = data.getAsJsonObject("content");
        if (path[0].equals("content")) {
            return bytes(content);
        } else if (path[0].equals("size")) {
            return bytes(bytes(content).length);
        } else if (path[0].equals("rss")) {
            return rss(path[1]);
        }
        JsonArray items = path[0].equals("projects") ? content.getAsJsonArray("projects") : data.getAsJsonArray(path[0]);
        if (items == null) {
            return null;
        }
        JsonArray deleted = data.getAsJsonObject("deleted").has(path[0]) ? data.getAsJsonObject("deleted").getAsJsonArray(path[0]) : new JsonArray();
        String action = path.length > 1 ? path[1] : "";
        JsonArray answer = new JsonArray();
        if (action.isEmpty()) {
            for (JsonElement item : items) {
                if (inLang(item, lang) && after(item, "updatedAt", since)) {
                    answer.add(item);
                }
            }
            return bytes(answer);
        } else if (action.equals("check")) {
            boolean changed = false;
            for (JsonElement item : items) {
                changed |= after(item, "updatedAt", since);
            }
            for (JsonElement item : deleted) {
                changed |= after(item, "at", since);
            }
            return bytes(changed);
        } else if (action.equals("deleted")) {
            for (JsonElement item : deleted) {
                if (after(item, "at", since)) {
                    answer.add(item.getAsJsonObject().get("id"));
                }
            }
            return bytes(answer);
        } else if (action.equals("update_info")) {
            JsonObject info = new JsonObject();
            for (JsonElement item : items) {
                if (inLang(item, lang)) {
                    info.add(text(item, "id"), item.getAsJsonObject().get("updatedAt"));
                }
            }
            return bytes(info);
        } else if (action.equals("update")) {
            for (String id : query.get("ids").split(",")) {
                JsonObject project = find(items, id);
                if (project != null) {
                    JsonObject update = new JsonObject();
                    update.add("id", project.get("id"));
                    update.addProperty("updateable", after(project, "updatedAt", since));
                    update.addProperty("size", (bytes(content).length + 1023) / 1024);
                    update.add("maxFrameworkOnMarket", data.get("maxFrameworkOnMarket"));
                    update.add("updateMessages", project.get("updateMessages"));
                    answer.add(update);
                }
            }
            return bytes(answer);
        } else if (action.equals("register")) {
            return bytes(find(items, query.get("id")) != null);
        } else if (action.endsWith(".zip")) {
            JsonObject item = find(items, action.substring(0, action.length() - 4));
            if (item == null) {
                return null;
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("item.json"));
                out.write(bytes(item));
            }
            return zip.toByteArray();
        }
        return null;
    }

    private byte[] rss(String feedId) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(feedId).append("</title>");
        for (JsonElement item : data.getAsJsonArray("rss_items")) {
            if (text(item, "feedId").equals(feedId)) {
                rss.append("<item><title>").append(escape(text(item, "title"))).append("</title><link>")
                        .append(escape(text(item, "link"))).append("</link></item>");
            }
        }
        return rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (text(item, "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** An item without a language is in every language. */
    private static boolean inLang(JsonElement item, String lang) {
        return lang == null || text(item, "lang").isEmpty() || text(item, "lang").equals(lang);
    }

    /** Whether the item's time ("yyyy-MM-dd HH:mm:ss") is after since; with no since, always. */
    private static boolean after(JsonElement item, String key, String since) {
        return since.isEmpty() || text(item, key).compareTo(since) > 0;
    }

    private static String text(JsonElement item, String key) {
        JsonElement value = item.getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }

    private static byte[] bytes(Object value) {
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }
}
