// Stand-in for the app's backend: in-memory HTTP server seeded from seed.json (read from the class path).
package com.example.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class BackendServer {
    static final Gson G = new Gson();
    final JsonObject db;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq = 100;

    static class Err extends RuntimeException {
        final int code;
        Err(int c, String m) { super(m); code = c; }
    }

    BackendServer() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = G.fromJson(in, JsonObject.class);
        }
        for (JsonObject o : all("banners", o -> true)) files.put(s(o, "pic"), png(s(o, "title")));
        for (JsonObject o : all("links", o -> true)) files.put(s(o, "icon"), png(s(o, "title")));
    }

    public static HttpServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", b::handle);
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort());
    }

    synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Headers h = x.getRequestHeaders();
        byte[] in = x.getRequestBody().readAllBytes(), out = files.get(p);
        if (p.startsWith("/files/")) {
            type = p.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            Object r;
            try {
                r = Map.of("code", 200, "msg", "ok", "data", route(p.substring(1), in, tokens.get(h.getFirst("token"))));
            } catch (Exception e) {
                r = Map.of("code", e instanceof Err ? ((Err) e).code : 500, "msg", String.valueOf(e.getMessage()));
            }
            out = G.toJson(r).replace("\"/files/", "\"http://" + h.getFirst("Host") + "/files/").getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    JsonElement route(String p, byte[] in, Integer uid) throws IOException {
        JsonObject q = in.length > 0 && !p.equals("upload") ? G.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject(), o, c;
        List<JsonObject> l = new ArrayList<>();
        switch (p) {
        case "upload":
            String f = "/files/u" + me(uid) + "_" + (++seq) + (in.length > 1 && in[1] == 'P' ? ".png" : ".jpg");
            files.put(f, in);
            return obj("path", new JsonPrimitive(f));
        case "login":
            l = all("users", u -> s(u, "phone").equals(s(q, "phone")) && s(u, "password").equals(s(q, "password")));
            if (l.isEmpty()) throw new Err(400, "手机号或密码错误");
            String t = UUID.randomUUID().toString();
            tokens.put(t, i(l.get(0), "uid"));
            o = obj("user", c = l.get(0).deepCopy());
            c.remove("password");
            o.addProperty("token", t);
            return o;
        case "quickLink":
            return obj("list", arr(all("links", k -> s(k, "position").equals(s(q, "position")))));
        case "sgList":
            for (JsonObject g : all("sg", e -> i(e, "type") == i(q, "type"))) {
                l.add(c = g.deepCopy());
                c.getAsJsonObject("base_info").addProperty("is_self", Objects.equals(uid, i(g, "uid")) ? 1 : 0);
            }
            return page(l, q);
        case "bannerList":
            return db.get("banners");
        case "browseCount":
            o = get("banners", "banner_id", s(q, "banner_id"));
            o.addProperty("browse", i(o, "browse") + 1);
            return o;
        case "recruitClasses":
            return db.get("classes");
        case "recruitList":
            boolean mine = i(q, "mine") == 1;
            int who = mine ? me(uid) : 0;
            for (JsonObject g : all("recruits", e -> i(e, "recruit_class_id") == i(q, "recruit_class_id") && (!mine || i(e, "uid") == who))) l.add(0, post(g));
            return page(l, q);
        case "recruitDetail":
            return post(get("recruits", "recruit_id", s(q, "recruit_id")));
        case "recruitSave":
            int me = me(uid), cls = i(q, "recruit_class_id");
            if (cls != 60 && cls != 61 || s(q, "job_name").isBlank() || s(q, "contact").isBlank() || s(q, "phone").isBlank())
                throw new Err(400, "信息不完整");
            if (s(q, "recruit_id").isEmpty()) {
                a("recruits").add(o = obj("recruit_id", new JsonPrimitive("" + (++seq))));
                o.addProperty("uid", me);
            } else if (i(o = get("recruits", "recruit_id", s(q, "recruit_id")), "uid") != me) throw new Err(403, "只能修改自己发布的信息");
            for (String k : new String[]{"job_name", "contact", "phone", "overview", "idcard", "have_cert", "co_name", "area_id", "image"})
                o.addProperty(k, s(q, k).substring(Math.max(0, s(q, k).indexOf("/files/"))));
            for (String k : new String[]{"recruit_class_id", "job_id", "recruit_count"})
                o.addProperty(k, !s(q, k).isBlank() ? Integer.valueOf(s(q, k).trim()) : k.equals("recruit_count") ? 0 : null);
            o.addProperty("create_time", now());
            return post(o);
        case "recruitDel":
            o = get("recruits", "recruit_id", s(q, "recruit_id"));
            if (i(o, "uid") != me(uid)) throw new Err(403, "只能删除自己发布的信息");
            a("recruits").remove(o);
            return o.get("recruit_id");
        case "portalInfo":
            c = co(q).deepCopy();
            String[] ll = s(q, "location").split(",");
            c.addProperty("distance", ll.length == 2 ? String.format(Locale.ROOT, "%.1fkm", km(c, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))) : "");
            return obj("company_info", c);
        case "portalEdit":
            c = co(q);
            if (!user(uid).toString().contains("\"coId\":\"" + s(c, "co_id") + "\""))
                throw new Err(403, "只有本企业成员可以编辑");
            for (String k : new String[]{"introduce", "phone", "address"}) if (!s(q, k).isBlank()) c.addProperty(k, s(q, k));
            return c;
        case "interactList":
            l = all("interacts", g -> s(g, "co_id").equals(s(q, "co_id")));
            Collections.reverse(l);
            return arr(l);
        case "interactAdd":
            if (s(q, "content").isBlank()) throw new Err(400, "请输入留言内容");
            a("interacts").add(o = obj("co_id", co(q).get("co_id")));
            o.addProperty("id", ++seq);
            o.addProperty("nickname", s(user(uid), "name"));
            o.addProperty("content", s(q, "content"));
            o.addProperty("create_time", now());
            return o;
        case "poster":
            c = co(q);
            String path = "/files/poster" + s(c, "co_id") + "_" + (++seq) + ".png";
            files.put(path, png(s(c, "co_name") + s(c, "address")));
            return new JsonPrimitive(path);
        default:
            throw new Err(404, "未知接口：" + p);
        }
    }

    JsonObject post(JsonObject o) {
        JsonObject c = o.deepCopy();
        String[] ar = s(o, "area_id").split(","), lv = {"province", "city", "town"};
        for (int k = 0; k < Math.min(3, ar.length) && !ar[k].isBlank(); k++) {
            c.addProperty(lv[k] + "_id", Integer.valueOf(ar[k].trim()));
            c.addProperty(lv[k] + "_name", s(db.getAsJsonObject("areas"), ar[k].trim()));
        }
        return c;
    }

    static double km(JsonObject c, double lng, double lat) {
        double a1 = Math.toRadians(lat), a2 = Math.toRadians(c.get("lat").getAsDouble()), dl = Math.toRadians(c.get("lng").getAsDouble() - lng);
        return 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2)));
    }

    // Placeholder art: one solid card, its colour picked by what it stands for.
    static byte[] png(String key) throws IOException {
        BufferedImage im = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xFF) / 255f, 0.6f, 0.95f));
        g.fillRoundRect(0, 0, 640, 320, 40, 40);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static int me(Integer uid) {
        if (uid == null) throw new Err(401, "请先登录");
        return uid;
    }

    JsonObject co(JsonObject q) { return get("companies", "co_id", s(q, "co_id")); }

    JsonObject user(Integer uid) { return get("users", "uid", "" + me(uid)); }

    JsonArray a(String k) { return db.getAsJsonArray(k); }

    List<JsonObject> all(String k, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a(k)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject get(String k, String f, String v) {
        List<JsonObject> l = all(k, o -> s(o, f).equals(v));
        if (l.isEmpty()) throw new Err(404, "数据不存在");
        return l.get(0);
    }

    static JsonElement page(List<JsonObject> l, JsonObject q) {
        int pg = Math.max(1, i(q, "page")), n = l.size();
        return G.toJsonTree(Map.of("list", arr(l.subList(Math.min(n, pg * 10 - 10), Math.min(n, pg * 10))), "page", pg, "total", n));
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray r = new JsonArray();
        l.forEach(r::add);
        return r;
    }

    static JsonObject obj(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) { return s(o, k).isBlank() ? 0 : Integer.parseInt(s(o, k).trim()); }
}
