// Stand-in for the app's server (an ASP.NET service under APIUtils.WEB_PATH that can't be had here).
// It serves the same endpoints under /API/v1/ on 127.0.0.1, keeps its state in memory and loads its
// starting data from data.json beside this file. Codes, accounts, tokens, paging, sorting, search and
// uploads are computed from the requests. Run alone from the project's root:
//   java -cp <gson.jar>:target/test-classes server.StubServer [port]   (0 = any free port)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class StubServer {
    public static final String DATA = "stubs/server/data.json";
    public final String base;
    /** The SMS stand-in: the last code sent to each mobile. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Every request: the endpoint and its parameters (names in lower case). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    final JsonArray users, categories, articles;
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final byte[] blank;
    final HttpServer http;
    final SecureRandom random = new SecureRandom();
    /** Set by a test for a server that is down: every request then gets 503 and no body. */
    public volatile boolean down;

    public StubServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(DATA))).getAsJsonObject();
        users = data.getAsJsonArray("users");
        categories = data.getAsJsonArray("categories");
        articles = data.getAsJsonArray("articles");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        blank = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/API/v1/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/API/v1/";
    }

    private static StubServer forApp;

    /** Starts one stand-in on a free port and points APIUtils.WEB_PATH at it; call before APIUtils loads. */
    public static synchronized StubServer forApp() throws IOException {
        if (forApp == null) {
            forApp = new StubServer(0);
            System.setProperty("zkbdfyy.web_path", forApp.base);
        }
        return forApp;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).base);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        String name = ex.getRequestURI().getPath().substring("/API/v1/".length());
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        log.add(name + " " + p);
        byte[] body;
        int code = 200;
        if (name.startsWith("img/")) {
            body = images.getOrDefault(name, blank);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonObject reply = new JsonObject();
            try {
                JsonElement info = answer(name, p);
                code = info == null ? 404 : 200;
                reply.addProperty("status", "success");
                reply.add("info", info);
            } catch (RuntimeException e) {
                reply.addProperty("status", "error");
                reply.addProperty("info", e.getMessage());
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8).toLowerCase(),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private JsonElement answer(String name, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        switch (name) {
            case "GetMobileCode.ashx": {
                check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return new JsonPrimitive("验证码已发送");
            }
            case "Registered.ashx": {
                String account = p.getOrDefault("account", "");
                checkCode(account, p);
                check(user(account) == null, "该账号已注册");
                JsonObject u = new JsonObject();
                u.addProperty("id", users.size() + 1);
                u.addProperty("name", account);
                u.addProperty("password", p.get("password"));
                u.addProperty("nickname", "");
                u.addProperty("pic", "");
                u.addProperty("registerTime", System.currentTimeMillis());
                users.add(u);
                return new JsonPrimitive("注册成功");
            }
            case "RetrievePassword.ashx": {
                JsonObject u = user(mobile);
                check(u != null, "该手机号未注册");
                checkCode(mobile, p);
                u.addProperty("password", p.get("password"));
                return new JsonPrimitive("密码已修改");
            }
            case "MembersLogin.ashx": {
                JsonObject u = user(p.getOrDefault("account", ""));
                check(u != null && u.get("password").getAsString().equals(p.get("password")), "账号或密码错误");
                String token = UUID.randomUUID().toString();
                u.addProperty("token", token);
                return new JsonPrimitive(token);
            }
            case "UserInfo.ashx": {
                JsonObject u = auth(p);
                if (p.containsKey("nickname")) {
                    u.addProperty("nickname", p.get("nickname"));
                    return new JsonPrimitive("修改成功");
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"id", "name", "nickname", "registerTime"}) {
                    info.add(key, u.get(key));
                }
                info.addProperty("pic", full(u.get("pic").getAsString()));
                return info;
            }
            case "Headportrait.ashx": {
                JsonObject u = auth(p);
                u.addProperty("pic", store("head" + u.get("id"), p.getOrDefault("files", "")));
                return new JsonPrimitive(full(u.get("pic").getAsString()));
            }
            case "userFeedback.ashx": {
                auth(p);
                check(!p.getOrDefault("info", "").isEmpty(), "请输入反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("mobile", mobile);
                f.addProperty("info", p.get("info"));
                for (String img : new String[]{"img1", "img2", "img3"}) {
                    if (!p.getOrDefault(img, "").isEmpty()) {
                        f.addProperty(img, store("feedback", p.get(img)));
                    }
                }
                feedback.add(f);
                return new JsonPrimitive("感谢您的反馈");
            }
            case "ForumChann.ashx":
                if ("1".equals(p.get("type"))) {
                    JsonObject info = new JsonObject();
                    info.add("rows", categories);
                    return info;
                }
                return page(articles(a -> a.get("typeid").getAsString().equals(p.get("fid")))
                        .sorted(Comparator.comparing((JsonObject a) -> a.get("articletime").getAsString()).reversed()), p);
            case "GetTopicInfo.ashx":
                if ("1".equals(p.get("type"))) {
                    return page(articles(a -> a.get("userid").getAsString().equals(p.get("userid"))), p);
                }
                switch (p.getOrDefault("mold", "1")) {
                    case "2":
                        return page(articles(a -> true).sorted(Comparator.comparing((JsonObject a) -> a.get("hits").getAsInt()).reversed()), p);
                    case "3":
                        return page(articles(a -> true).sorted(Comparator.comparing((JsonObject a) -> a.get("articletime").getAsString()).reversed()), p);
                    default:
                        return page(articles(a -> a.get("recommend").getAsBoolean()), p);
                }
            case "search.ashx": {
                String keyword = p.getOrDefault("keyword", "");
                check(!keyword.isEmpty(), "请输入关键字");
                return page(articles(a -> a.get("articleTitle").getAsString().contains(keyword)), p);
            }
            default:
                return null;
        }
    }

    private static void check(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }

    private void checkCode(String mobile, Map<String, String> p) {
        check(codes.containsKey(mobile) && codes.get(mobile).equals(p.get("yzm")), "验证码错误");
        codes.remove(mobile);
    }

    private JsonObject user(String name) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("name").getAsString().equals(name)) return u.getAsJsonObject();
        }
        return null;
    }

    private JsonObject auth(Map<String, String> p) {
        JsonObject u = user(p.getOrDefault("mobile", ""));
        check(u != null && u.has("token") && u.get("token").getAsString().equals(p.get("token")), "登录已失效，请重新登录");
        return u;
    }

    /** Keeps a Base64 image and returns its relative address. */
    private String store(String prefix, String base64) {
        String name = "img/" + prefix + "_" + UUID.randomUUID() + ".jpg";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    private String full(String address) {
        return address.startsWith("img/") ? base + address : address;
    }

    private Stream<JsonObject> articles(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        articles.forEach(a -> list.add(a.getAsJsonObject()));
        return list.stream().filter(filter);
    }

    /** One page (pageindex from 1) of rows, all of them without pagesize; picture addresses made full. */
    private JsonObject page(Stream<JsonObject> rows, Map<String, String> p) {
        int size = p.containsKey("pagesize") ? Integer.parseInt(p.get("pagesize")) : Integer.MAX_VALUE;
        int index = Integer.parseInt(p.getOrDefault("pageindex", "1"));
        JsonArray out = new JsonArray();
        rows.skip((long) (index - 1) * size).limit(size).forEach(a -> {
            JsonObject row = a.deepCopy();
            row.addProperty("pic", full(row.get("pic").getAsString()));
            for (JsonElement w : row.getAsJsonArray("weninfo")) {
                JsonObject para = w.getAsJsonObject();
                if (para.has("url")) para.addProperty("url", full(para.get("url").getAsString()));
            }
            out.add(row);
        });
        JsonObject info = new JsonObject();
        info.add("rows", out);
        return info;
    }
}
