// Stand-in for the app's backend (account server), which cannot be had here. In memory, on the
// loopback address: device login, phone login, user info, delete user, feedback. It never makes
// anyone VIP (memberStatus is always "0"). Run: AccountServer [port] (default 8090).
package com.lorrotix.jilu.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class AccountServer {
    static final class User {
        String userId, nikeName, phoneNo, iconPath = "", memberStatus = "0";
        int guestStatus;
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> userId
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 10000;

    private AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AccountServer start(int port) {
        try {
            return new AccountServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        AccountServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("AccountServer on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The feedback texts received so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized boolean hasUser(String id) {
        return users.containsKey(id);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = answer(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), ex);
        } catch (Failure f) {
            status = f.status;
            answer = Map.of("message", f.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String call, HttpExchange ex) {
        switch (call) {
            case "POST /user/deviceLogin":
                return session(newUser(null));
            case "POST /user/phoneLogin":
                String phone = field(ex, "phone");
                if (!phone.matches("1\\d{10}")) throw new Failure(400, "手机号格式不正确");
                for (User u : users.values()) if (phone.equals(u.phoneNo)) return session(u);
                return session(newUser(phone));
            case "GET /user/info":
                String query = ex.getRequestURI().getQuery();
                if (!("id=" + caller(ex)).equals(query)) throw new Failure(403, "无权查看该用户");
                return users.get(caller(ex));
            case "POST /user/delete":
                String id = caller(ex);
                users.remove(id);
                tokens.values().removeIf(id::equals);
                return Map.of("result", "ok");
            case "POST /feedback":
                String content = field(ex, "content").trim();
                if (content.isEmpty()) throw new Failure(400, "反馈内容不能为空");
                feedback.add(content);
                return Map.of("result", "ok");
            default:
                throw new Failure(404, "no such call: " + call);
        }
    }

    /** A visitor when phone is null, else a user bound to that phone (guestStatus 2). */
    private User newUser(String phone) {
        User u = new User();
        u.userId = String.valueOf(nextId++);
        u.guestStatus = phone == null ? 1 : 2;
        u.phoneNo = phone;
        u.nikeName = phone == null ? "游客" + u.userId : "用户" + phone.substring(7);
        users.put(u.userId, u);
        return u;
    }

    private Map<String, String> session(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.userId);
        return Map.of("authorization", token, "userId", u.userId);
    }

    /** The user id the request's token belongs to. */
    private String caller(HttpExchange ex) {
        String id = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (id == null) throw new Failure(401, "登录已失效，请重新登录");
        return id;
    }

    /** A string field of the JSON body, "" when missing. */
    private String field(HttpExchange ex, String name) {
        try {
            JsonObject o = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            return o != null && o.has(name) ? o.get(name).getAsString() : "";
        } catch (RuntimeException e) {
            throw new Failure(400, "请求格式错误");
        }
    }
}
