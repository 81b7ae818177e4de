// Stand-in for the app's backend: the REST endpoints of custom_common/http/Api.java that the app
// calls, with in-memory accounts and devices. The SMS service behind the verification codes is part
// of it and only prints each code it sends.
package com.torvolin.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * In-memory backend on 127.0.0.1. Answers are {code, data} with code 0 for success; an unknown or
 * superseded token or a bad sign gets HTTP 401 with an empty body.
 */
public class BackendServer {
    private static final String APP_KEY = "f4u-android";
    private static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private static final List<String> ACTIONS = Arrays.asList("login", "register", "verifcication",
            "resetpassword", "resetpasswordVerifcication");

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, expiry ms}
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    private static class Account {
        String id, phoneNum, password, nickName, avatar = "", token;
        final Map<String, JsonObject> devs = new LinkedHashMap<>();
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on port (0 = any free port) of the loopback address. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** Usage: BackendServer PORT [PHONE PASSWORD]... */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.parseInt(args[0]));
        for (int i = 1; i + 1 < args.length; i += 2)
            System.out.println("account " + s.addAccount(args[i], args[i + 1]) + ": " + args[i]);
        System.out.println(s.url());
    }

    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates an account directly, without SMS; returns its id. */
    public synchronized String addAccount(String phoneNum, String password) {
        if (byPhone(phoneNum) != null) throw new IllegalArgumentException(phoneNum + " exists");
        Account a = new Account();
        a.id = String.valueOf(++lastId);
        a.phoneNum = phoneNum;
        a.password = password;
        a.nickName = "";
        accounts.put(a.id, a);
        return a.id;
    }

    /** Test hook: the last code "sent" to phoneNum and not used yet, or null. */
    public synchronized String lastSmsCode(String phoneNum) {
        String[] c = smsCodes.get(phoneNum);
        return c == null ? null : c[0];
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        try {
            Object r = route(ex);
            if (r == null) status = 404;
            else if (r instanceof byte[]) {
                out = (byte[]) r;
                ex.getResponseHeaders().set("Content-Type", Objects.requireNonNullElse(
                        URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath()), "application/octet-stream"));
            } else {
                out = r.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            }
        } catch (HttpError e) {
            status = e.status;
        } catch (RuntimeException e) {
            status = 400;
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().split("/", -1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (p.length == 3 && p[1].equals("files") && m.equals("GET")) return files.get(p[2]);
        if (p.length < 4 || p.length > 6 || !p[1].equals("api")) return null;
        if (p.length == 5 && p[2].equals("account") && p[3].equals("action")) {
            return m.equals("POST") && ACTIONS.contains(p[4]) ? action(p[4], body(ex)) : null;
        }
        if (p.length == 5 && p[2].equals("devices") && p[4].equals("name") && m.equals("POST")) {
            JsonObject b = body(ex);
            JsonObject dev = signed(str(b.getAsJsonObject("reqData"), "masterAccountId"), b).devs.get(p[3]);
            if (dev == null) return answer(3, null);
            dev.addProperty("name", str(b, "name"));
            return answer(0, dev);
        }
        if (!p[2].equals("account")) return null;
        String id = p[3];
        switch (m + " " + (p.length > 4 ? p[4] : "") + (p.length == 6 ? " *" : "")) {
            case "GET ": {
                Account a = check(id, q.get("ts"), q.get("sign"));
                JsonObject data = new JsonObject();
                data.add("members", new JsonArray());
                JsonArray devs = new JsonArray();
                a.devs.values().forEach(devs::add);
                data.add("devs", devs);
                return answer(0, data);
            }
            case "PUT ownedDevSns *": {
                JsonObject b = body(ex);
                Account a = signed(id, b);
                JsonObject dev = new JsonObject();
                dev.addProperty("id", p[5]); // the serial number is the device's id
                dev.addProperty("sn", p[5]);
                dev.addProperty("name", str(b, "name"));
                dev.addProperty("type", str(b, "type"));
                dev.add("secret", b.get("secret"));
                dev.addProperty("ownedUserId", a.id);
                JsonObject info = systemInfo(str(b, "systemInfo"));
                if (info != null) dev.add("systemInfo", info);
                a.devs.put(p[5], dev);
                return answer(0, dev);
            }
            case "DELETE ownedDevs *":
                return answer(check(id, q.get("ts"), q.get("sign")).devs.remove(p[5]) == null ? 3 : 0, null);
            case "PUT nickname": {
                JsonObject b = body(ex);
                signed(id, b).nickName = str(b, "nickName");
                return answer(0, null);
            }
            case "POST avatar": {
                Account a = check(id, q.get("ts"), q.get("sign"));
                a.avatar = url() + "/files/" + keepFile(ex, a.id + "-" + (files.size() + 1));
                JsonObject data = new JsonObject();
                data.addProperty("avatar", a.avatar);
                return answer(0, data);
            }
            case "POST logout": {
                // An ended session has nothing left to end, so a stale sign is no error here.
                JsonObject r = body(ex).getAsJsonObject("reqData");
                Account a = valid(id, str(r, "ts"), str(r, "sign"));
                if (a != null) a.token = null;
                return answer(0, null);
            }
        }
        return null;
    }

    private JsonObject action(String action, JsonObject b) {
        JsonObject r = b.getAsJsonObject("reqData");
        String phone = str(b, "phoneNum");
        if (!APP_KEY.equals(str(r, "appKey")) || !md5(phone + APP_KEY + str(r, "ts")).equals(str(r, "sign2")))
            throw new HttpError(401);
        Account a = byPhone(phone);
        int code;
        switch (action) {
            case "login":
                if (a == null || !a.password.equals(str(b, "password"))) return answer(300, null);
                a.token = UUID.randomUUID().toString().replace("-", "");
                JsonObject data = accountJson(a);
                data.addProperty("token", a.token);
                data.addProperty("loginTs", System.currentTimeMillis() / 1000L);
                return answer(0, data);
            case "register": // the app asks here for the code to register with
                if (a != null) return answer(301, null);
                sendSms(phone);
                return answer(0, null);
            case "verifcication": // the app registers here
                if (a != null) return answer(301, null);
                if ((code = useSms(phone, str(b, "verificationCode"))) != 0) return answer(code, null);
                a = accounts.get(addAccount(phone, str(b, "password")));
                a.nickName = str(b, "nickName");
                return answer(0, accountJson(a));
            case "resetpassword":
                if (a == null) return answer(300, null);
                sendSms(phone);
                return answer(0, null);
            default: // resetpasswordVerifcication
                if (a == null) return answer(300, null);
                if ((code = useSms(phone, str(b, "verificationCode"))) != 0) return answer(code, null);
                a.password = str(b, "password");
                return answer(0, null);
        }
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
        System.out.println("SMS to " + phone + ": code " + code);
    }

    /** 0 when the code is right and fresh (it is used up then), 2 when wrong, 502 when expired. */
    private int useSms(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code)) return 2;
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return 502;
        smsCodes.remove(phone);
        return 0;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phoneNum.equals(phone)) return a;
        return null;
    }

    /** The account whose current token makes sign = MD5(id + token + ts), or null. */
    private Account valid(String id, String ts, String sign) {
        Account a = accounts.get(id);
        return a != null && a.token != null && md5(id + a.token + ts).equals(sign) ? a : null;
    }

    private Account check(String id, String ts, String sign) {
        Account a = valid(id, ts, sign);
        if (a == null) throw new HttpError(401);
        return a;
    }

    private Account signed(String id, JsonObject body) {
        JsonObject r = body.getAsJsonObject("reqData");
        return check(id, str(r, "ts"), str(r, "sign"));
    }

    private static JsonObject accountJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("phoneNum", a.phoneNum);
        o.addProperty("nickName", a.nickName);
        o.addProperty("avatar", a.avatar);
        return o;
    }

    /** The device's info bytes, base64 as the app sends them: hardwareVer, softwareVer, battery. */
    private static JsonObject systemInfo(String base64) {
        byte[] v;
        try {
            v = Base64.getDecoder().decode(base64);
        } catch (RuntimeException e) {
            return null;
        }
        if (v.length < 3) return null;
        JsonObject o = new JsonObject();
        o.addProperty("hardwareVer", v[0] & 0xFF);
        o.addProperty("softwareVer", v[1] & 0xFF);
        o.addProperty("battery", v[2] & 0xFF);
        return o;
    }

    /** Keeps the multipart part named "file" under name + its extension, the name it returns. */
    private String keepFile(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            String head = h < 0 ? "" : part.substring(0, h);
            if (!head.contains("name=\"file\"")) continue;
            int f = head.indexOf("filename=\"") + 10;
            String file = f < 10 ? "" : head.substring(f, head.indexOf('"', f));
            name += file.contains(".") ? file.substring(file.lastIndexOf('.')) : "";
            files.put(name, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return name;
        }
        throw new HttpError(400);
    }

    private static JsonObject answer(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
