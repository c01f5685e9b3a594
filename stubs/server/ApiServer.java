// Stand-in for the vendor's API server (not to be had here): a small working replacement on the JDK's HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the vendor's API server (https://api.vendor.example/service), which cannot be had.
 * It serves the endpoints that util/http/Client.java calls, under the same paths and with the same
 * request fields, and answers the envelope the app parses: {code, msg, data}, 10000 = success,
 * 40001 = token unknown or expired. Accounts, SMS codes, tokens, anti-snore settings and feedback
 * live in memory; the SMS gateway is not rebuilt, a "sent" code is printed to standard output.
 * Version info and the BLE device name to bed name mapping come from stubs/server/server.properties.
 *
 * Run:  java stubs/server/ApiServer.java 18080   (from /work/main), then start the app with
 *       -Dapi.base=http://127.0.0.1:18080/service
 * Tests: ApiServer s = ApiServer.start(0); ... s.port() ... s.stop();
 */
public class ApiServer {
    static final int OK = 10000, FAIL = 10001, TOKEN = 40001;
    static final long CODE_LIFE_MS = 5 * 60 * 1000;
    static final List<String> NEEDS_TOKEN = List.of("GET /api/v1/user/refreshToken", "POST /api/v1/user/setPassword",
            "GET /api/v1/user/getUserInfo", "POST /api/v1/user/feedback", "GET /api/v1/user/getAntiSnoreConfByUserId",
            "POST /api/v1/user/modifyAntiSnoreConf", "POST /api/v1/user/userAccountCancellation");

    /** One account, keyed by the bare phone number. */
    static class Account {
        int id;
        String phone;
        String password;
        int snoreLevelFirst = 0, snoreLevel = 2;
    }

    /** Raw JSON text, put into a response as it is. */
    static class J {
        final String s;
        J(String s) { this.s = s; }
    }

    private final HttpServer http;
    private final Properties data = new Properties();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();     // token -> phone
    private final Map<String, String[]> codes = new HashMap<>();    // phone -> {code, expiry ms}
    private final List<String> requests = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("ApiServer: http://127.0.0.1:" + s.port() + "/service");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/server.properties"), StandardCharsets.UTF_8)) {
            data.load(r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last SMS code made for a phone ("138..." or "138..._OS"), or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(bare(phone));
        return c == null ? null : c[0];
    }

    /** Forgets every token, as when the server lets sessions expire. */
    public synchronized void forgetTokens() { tokens.clear(); }

    /** Every request seen, as "METHOD path?query body". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Every feedback text stored. */
    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getRawPath().substring("/service".length());
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
        String reply;
        try {
            Map<String, String> in = parseQuery(query);
            if (body.trim().startsWith("{")) {
                in.putAll(parseJson(body));
            }
            reply = route(ex.getRequestMethod() + " " + path, in, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            reply = answer(FAIL, "请求参数错误", null);
        }
        if (reply == null) {
            send(ex, 404, answer(FAIL, "接口不存在", null));
        } else {
            send(ex, 200, reply);
        }
    }

    private String route(String call, Map<String, String> in, String auth) {
        switch (call) {
            case "GET /api/v1/user/getVerCode": return getVerCode(bare(in.get("phone")));
            case "POST /api/v1/user/checkVerCode": return checkVerCode(in);
            case "POST /api/v1/user/login": return login(bare(in.get("phone")), in.get("password"));
            case "GET /api/v1/about/getNewVersion":
                return answer(OK, "成功", obj("version", data.getProperty("version"), "features", data.getProperty("features"),
                        "download_address", data.getProperty("download_address")));
            case "GET /api/v1/device/mapping/list": return mappingList(in.get("device_ids"));
            default:
                break;
        }
        if (!NEEDS_TOKEN.contains(call)) return null;
        String token = call.endsWith("/refreshToken") ? in.getOrDefault("token", auth) : auth;
        Account me = accounts.get(tokens.get(token));
        if (me == null) return answer(TOKEN, "登录已过期，请重新登录", null);
        switch (call) {
            case "GET /api/v1/user/refreshToken":     // the old token stays good: the app's other calls may carry it
                return answer(OK, "成功", obj("token", newToken(me)));
            case "POST /api/v1/user/setPassword":
                if (!me.phone.equals(bare(in.get("user_account")))) return denied();
                if (empty(in.get("password"))) return answer(FAIL, "密码不能为空", null);
                me.password = in.get("password");
                return answer(OK, "设置成功", null);
            case "GET /api/v1/user/getUserInfo":
                if (!me.phone.equals(bare(in.get("user_account")))) return denied();
                return answer(OK, "成功", userInfo(me));
            case "POST /api/v1/user/feedback":
                if (!me.phone.equals(bare(in.get("user_account")))) return denied();
                if (empty(in.get("feedback_content"))) return answer(FAIL, "反馈内容不能为空", null);
                feedbacks.add(in.get("feedback_content"));
                return answer(OK, "提交成功", null);
            case "GET /api/v1/user/getAntiSnoreConfByUserId":
                if (me.id != Integer.parseInt(in.get("user_id"))) return denied();
                return answer(OK, "成功", obj("id", me.id, "user_id", me.id, "snore_level_first", me.snoreLevelFirst,
                        "upload_file_time", 60, "snore_level_time", 10, "snore_level", me.snoreLevel,
                        "snore_level_time_percentage", 50, "snore_level_times", "", "anti_snore_period", 600));
            case "POST /api/v1/user/modifyAntiSnoreConf":
                if (me.id != Integer.parseInt(in.get("user_id"))) return denied();
                int level = Integer.parseInt(in.get("snore_level"));
                if (level < 1 || level > 4) return answer(FAIL, "干预等级错误", null);
                me.snoreLevel = level;
                me.snoreLevelFirst = 1;
                return answer(OK, "修改成功", null);
            case "POST /api/v1/user/userAccountCancellation":
                if (me.id != Integer.parseInt(in.get("user_id"))) return denied();
                accounts.remove(me.phone);
                tokens.values().removeIf(me.phone::equals);
                return answer(OK, "注销成功", null);
            default:
                return null;
        }
    }

    private String getVerCode(String phone) {
        if (empty(phone)) return answer(FAIL, "手机号不能为空", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return answer(OK, "发送成功", null);
    }

    private String checkVerCode(Map<String, String> in) {
        String phone = bare(in.get("phone"));
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(in.get("verification_code"))) return answer(FAIL, "验证码错误", null);
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return answer(FAIL, "验证码已过期，请重新获取", null);
        Account a = accounts.get(phone);
        boolean existed = a != null;
        String target = String.valueOf(in.get("target"));
        if ("forget".equals(target)) {
            if (!existed) return answer(FAIL, "该手机号未注册", null);
        } else if (!"login".equals(target) && !"register".equals(target)) {
            return answer(FAIL, "验证类型错误", null);
        }
        codes.remove(phone);
        if (!existed) {
            a = new Account();
            a.id = nextId++;
            a.phone = phone;
            accounts.put(phone, a);
        }
        return answer(OK, "验证成功", obj("token", newToken(a), "is_register", existed, "phone", phone));
    }

    private String login(String phone, String password) {
        Account a = accounts.get(phone);
        if (a == null) return answer(FAIL, "账号不存在", null);
        if (a.password == null || !a.password.equals(password)) return answer(FAIL, "账号或密码错误", null);
        return answer(OK, "登录成功", obj("token", newToken(a), "user_info", userInfo(a)));
    }

    /** The one device name the app sends: "device.NAME" or "device.PREFIX*" in the data file. */
    private String mappingList(String id) {
        String bed = data.getProperty("device." + id);
        for (String key : data.stringPropertyNames()) {
            if (bed == null && key.startsWith("device.") && key.endsWith("*")
                    && String.valueOf(id).startsWith(key.substring(7, key.length() - 1))) {
                bed = data.getProperty(key);
            }
        }
        return answer(OK, "成功", new J(bed == null ? "[]" : "[" + obj("device_id", id, "mapping_name", bed).s + "]"));
    }

    private J userInfo(Account a) {
        return obj("id", a.id, "phone", a.phone, "initial_password", a.password == null ? 0 : 1);
    }

    private String newToken(Account a) {
        String t = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(t, a.phone);
        return t;
    }

    private String denied() { return answer(FAIL, "无权操作该账号", null); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    /** The phone without the "_OS" the app appends. */
    static String bare(String phone) {
        return phone != null && phone.endsWith("_OS") ? phone.substring(0, phone.length() - 3) : phone;
    }

    /** data goes out as a nested JSON value; the app reads it with getString, which gives its JSON text. */
    static String answer(int code, String msg, J data) {
        return obj("code", code, "msg", msg, "data", data).s;
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** A JSON object from key, value pairs: a J goes in as it is, a String quoted, anything else as text. */
    static J obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':')
                    .append(v instanceof J ? ((J) v).s : v instanceof String ? quote((String) v) : String.valueOf(v));
        }
        return new J(sb.append('}').toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String p : q.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) m.put(dec(p.substring(0, eq)), dec(p.substring(eq + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** A flat JSON object (string, number, boolean or null values) as name -> text. */
    static Map<String, String> parseJson(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] at = {s.indexOf('{') + 1};
        while (true) {
            skip(s, at);
            if (s.charAt(at[0]) == '}') return m;
            if (s.charAt(at[0]) == ',') { at[0]++; continue; }
            String key = string(s, at);
            skip(s, at);
            at[0]++; // ':'
            skip(s, at);
            if (s.charAt(at[0]) == '"') {
                m.put(key, string(s, at));
            } else {
                int end = at[0];
                while (",} \t\r\n".indexOf(s.charAt(end)) < 0) end++;
                String v = s.substring(at[0], end);
                m.put(key, "null".equals(v) ? null : v);
                at[0] = end;
            }
        }
    }

    static void skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
    }

    static String string(String s, int[] at) {
        StringBuilder sb = new StringBuilder();
        int i = at[0] + 1;
        for (char c = s.charAt(i); c != '"'; c = s.charAt(++i)) {
            if (c != '\\') { sb.append(c); continue; }
            c = s.charAt(++i);
            switch (c) {
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                default: sb.append(c);
            }
        }
        at[0] = i + 1;
        return sb.toString();
    }
}
