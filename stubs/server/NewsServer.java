// Replaces the app's news/video server (not available): an in-memory HTTP server seeded from /server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Routes answer JSON; relative "media/..." URLs get this server's baseUrl, and GET media/NAME answers the file
 * /server/media/NAME (placeholders), 404 when there is none. State lives in one JSON tree (the seed):
 * marks holds "like:VIDEO:MEMBER" and "star:VIDEO:MEMBER" (ids), "follow:MATRIX:MEMBER" (1),
 * "KIND:ID:star:MEMBER" (the star json) and "KIND:ID:FIELD" (counters), KIND being information or theme.
 */
public class NewsServer {
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new HashMap<>();
    private JsonObject db;

    private NewsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        reset();
        routes.put("video/detail", p -> {
            JsonObject v = video(p), res = new JsonObject();
            if (v != null) res.add("videoItem", item(v, num(p, "user_id")));
            return res;
        });
        routes.put("video/list", p -> {
            JsonArray items = new JsonArray();
            for (JsonElement v : page(list("videos", null), p)) items.add(item(v.getAsJsonObject(), num(p, "user_id")));
            return ok(items);
        });
        routes.put("video/comment/first", p -> comments(p, "video_id", num(p, "video_id"), true));
        routes.put("video/comment/second", p -> comments(p, "parent_id", num(p, "comment_id"), false));
        routes.put("video/comment/add", this::addComment);
        routes.put("video/comment/delete", this::deleteComment);
        routes.put("video/like", p -> mark(p, "like", true, "thumbs_up_num", "点赞成功"));
        routes.put("video/unlike", p -> mark(p, "like", false, "thumbs_up_num", "取消点赞成功"));
        routes.put("video/star", p -> mark(p, "star", true, null, "收藏成功"));
        routes.put("video/unstar", p -> mark(p, "star", false, null, "取消收藏成功"));
        routes.put("video/inc", p -> {
            JsonObject v = video(p);
            if (v == null) return res(404, "视频不存在");
            add(v, p.get("field"), 1);
            return res(200, "ok");
        });
        routes.put("matrix/follow", p -> follow(p, true));
        routes.put("matrix/cancelFollow", p -> follow(p, false));
        routes.put("member/matrixId", p -> {
            JsonObject m = find("members", "member_id", num(p, "member_id")), dataResp = new JsonObject(), res = new JsonObject();
            dataResp.addProperty("matrix_id", m == null ? 0 : m.get("matrix_id").getAsInt());
            res.add("dataResp", dataResp);
            return res;
        });
        routes.put("ad", p -> {
            JsonObject res = new JsonObject();
            res.add("ad", list("ads", a -> a.get("name").getAsString().equals(p.get("name"))));
            return res;
        });
        routes.put("information/star/add", p -> articleStar(p, "information", true));
        routes.put("information/star/delete", p -> articleStar(p, "information", false));
        routes.put("theme/star/add", p -> articleStar(p, "theme", true));
        routes.put("theme/star/delete", p -> articleStar(p, "theme", false));
        routes.put("information/inc", p -> {
            add(marks(), (num(p, "type") == 1 ? "information:" : "theme:") + num(p, "information_id") + ":" + p.get("field"), 1);
            return res(200, "ok");
        });
        routes.put("pictures", p -> {
            JsonObject set = find("pictures", "id", num(p, "id"));
            if (set == null) return res(404, "图集不存在");
            JsonObject res = res(200, "ok");
            res.add("data", set.get("images"));
            return res;
        });
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static NewsServer start(int port) {
        try {
            NewsServer s = new NewsServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Back to the seed, e.g. before each test. */
    public synchronized void reset() {
        db = new JsonParser().parse(new InputStreamReader(NewsServer.class.getResourceAsStream("/server/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A copy of the whole state (members, videos, comments, ads, pictures, marks), for checks. */
    public synchronized JsonObject state() {
        return db.deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] media = null;
        try (InputStream in = path.startsWith("media/") ? NewsServer.class.getResourceAsStream("/server/" + path) : null) {
            if (in != null) media = in.readAllBytes();
        }
        Map<String, String> p = new HashMap<>();
        params(ex.getRequestURI().getRawQuery(), p);
        params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Function<Map<String, String>, JsonElement> route = routes.get(path);
        JsonElement body = route == null ? res(404, "接口不存在") : route.apply(p);
        byte[] out = media != null ? media
                : body.toString().replace("\"media/", "\"" + baseUrl() + "media/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", media == null ? "application/json; charset=utf-8"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(route == null && media == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void params(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static JsonObject res(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = res(200, "ok");
        o.add("data", data);
        return o;
    }

    private static void add(JsonObject o, String field, int by) {
        o.addProperty(field, (o.has(field) ? o.get(field).getAsInt() : 0) + by);
    }

    private JsonObject marks() {
        return db.getAsJsonObject("marks");
    }

    private int nextId() {
        add(db, "next_id", 1);
        return db.get("next_id").getAsInt();
    }

    private JsonArray list(String table, Function<JsonObject, Boolean> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (filter == null || filter.apply(e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    private JsonObject find(String table, String key, int id) {
        JsonArray found = list(table, o -> o.get(key).getAsInt() == id);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private JsonObject video(Map<String, String> p) {
        return find("videos", "video_id", num(p, "video_id"));
    }

    /** index counts from 1; without page_size everything. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int size = p.containsKey("page_size") ? num(p, "page_size") : all.size();
        int from = Math.max(num(p, "index") - 1, 0) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    /** The video as the member sees it: like_id, star_id and is_follow are that member's. */
    private JsonObject item(JsonObject v, int member) {
        JsonObject o = v.deepCopy();
        int id = v.get("video_id").getAsInt();
        JsonObject marks = marks();
        o.addProperty("like_id", marks.has("like:" + id + ":" + member) ? marks.get("like:" + id + ":" + member).getAsInt() : 0);
        o.addProperty("star_id", marks.has("star:" + id + ":" + member) ? marks.get("star:" + id + ":" + member).getAsInt() : 0);
        o.addProperty("is_follow", marks.has("follow:" + v.get("matrix_id").getAsInt() + ":" + member) ? 1 : 0);
        return o;
    }

    /** First level newest first (by video), replies oldest first (by the comment they answer). */
    private JsonObject comments(Map<String, String> p, String key, int id, boolean firstLevel) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement c : list("comments", c -> c.get(key).getAsInt() == id
                && (!firstLevel || c.get("parent_id").getAsInt() == 0))) {
            found.add(firstLevel ? 0 : found.size(), c);
        }
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        JsonObject data = new JsonObject();
        data.add("list", page(all, p));
        return ok(data);
    }

    private JsonObject addComment(Map<String, String> p) {
        JsonObject v = video(p);
        String content = p.get("comment_content");
        if (v == null) return res(404, "视频不存在");
        if (content == null || content.trim().isEmpty()) return res(400, "评论内容不能为空");
        int memberId = num(p, "member_id");
        JsonObject m = find("members", "member_id", memberId), c = new JsonObject();
        c.addProperty("comment_id", nextId());
        c.add("video_id", v.get("video_id"));
        c.addProperty("parent_id", num(p, "parent_id"));
        c.addProperty("member_id", memberId);
        c.addProperty("member_name", m == null ? "会员" + memberId : m.get("member_name").getAsString());
        c.addProperty("comment_content", content);
        c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        db.getAsJsonArray("comments").add(c);
        add(v, "comment_count", 1);
        add(v, "comment_num", 1);
        return res(200, "评论成功");
    }

    /** Removes the comment with its replies and lowers the video's counts by as many. */
    private JsonObject deleteComment(Map<String, String> p) {
        int id = num(p, "comment_id");
        JsonArray comments = db.getAsJsonArray("comments");
        JsonObject v = null;
        int removed = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.get("comment_id").getAsInt() == id || c.get("parent_id").getAsInt() == id) {
                v = find("videos", "video_id", c.get("video_id").getAsInt());
                comments.remove(i);
                removed++;
            }
        }
        if (removed == 0) return res(404, "评论不存在");
        add(v, "comment_count", -removed);
        add(v, "comment_num", -removed);
        return res(200, "删除成功");
    }

    /** Like or star (on) / unlike or unstar (off) for the member; a like also moves the video's counter. */
    private JsonObject mark(Map<String, String> p, String kind, boolean on, String counter, String msg) {
        JsonObject v = video(p);
        if (v == null) return res(404, "视频不存在");
        String key = kind + ":" + num(p, "video_id") + ":" + num(p, "member_id");
        if (marks().has(key) != on) {
            if (on) marks().addProperty(key, nextId());
            else marks().remove(key);
            if (counter != null) add(v, counter, on ? 1 : -1);
        }
        return res(200, msg);
    }

    private JsonObject follow(Map<String, String> p, boolean on) {
        String key = "follow:" + num(p, "matrix_id") + ":" + num(p, "member_id");
        if (on) marks().addProperty(key, 1);
        else marks().remove(key);
        return res(200, on ? "关注成功" : "取消关注成功");
    }

    private JsonObject articleStar(Map<String, String> p, String kind, boolean on) {
        String key = kind + ":" + num(p, "information_id") + ":star:" + num(p, "member_id");
        if (on) marks().addProperty(key, p.get("star_json"));
        else marks().remove(key);
        return res(200, on ? "收藏成功" : "取消收藏成功");
    }
}
