package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's backend (init, accounts, billing, statistics), a small HTTP server on
 * 127.0.0.1. It answers the envelope {"ret":..,"msg":"..","content":..} (ret 1 = success), checks
 * each signed request's app_id and sign the way the SDK signs them, keeps its data in memory and
 * computes every answer from the request and its settings, which tests may change.
 */
public class BackendServer {

    /** The game this server serves, as the manifest names it. */
    public String appId = "10001";
    public String signKey = "game-sign-key";

    /** The init answer's content: orientation, channel switch, update, notice, real-name, float. */
    public final JSONObject initSettings = new JSONObject();

    public final AccountService accounts = new AccountService();
    public final PayService pay = new PayService();
    public final StatsService stats = new StatsService();

    /** Latest news id of each float panel module ("1" gift packs, ...), for the red dot. */
    public final JSONObject redDots = new JSONObject();

    /** Every request received, as "path" or "path?query", newest last. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer http;

    /** Starts on a free port of 127.0.0.1. */
    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** One answer: the envelope, or a raw body with a status. */
    static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Answer ok(String msg, Object content) {
            return envelope(1, msg, content);
        }

        static Answer fail(int ret, String msg) {
            return envelope(ret, msg, null);
        }

        static Answer envelope(int ret, String msg, Object content) {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", ret);
                json.put("msg", msg);
                if (content != null) {
                    json.put("content", content);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Answer(200, json.toString());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Answer answer;
        try {
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            answer = route(path, query, form);
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            answer = new Answer(500, String.valueOf(e));
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Picks the answer for a path; signed SDK requests are checked first. */
    Answer route(String path, String query, Map<String, String> form) throws Exception {
        if (path.startsWith("/sdk/")) {
            Answer refused = checkSigned(form);
            if (refused != null) {
                return refused;
            }
        }
        if (path.equals("/sdk/init")) {
            return Answer.ok("初始化成功", new JSONObject(initSettings.toString()));
        }
        if (path.equals("/sdk/float/reddot")) {
            return Answer.ok("获取成功", new JSONObject(redDots.toString()));
        }
        if (path.equals("/sdk/kick")) {
            return Answer.ok("ok", accounts.kickState(form.get("user_id"), form.get("session")));
        }
        Answer answer = accounts.handle(path, form);
        if (answer == null) {
            answer = pay.handle(path, form);
        }
        if (answer == null) {
            answer = stats.handle(path, query, form);
        }
        return answer != null ? answer : new Answer(404, "");
    }

    private Answer checkSigned(Map<String, String> form) {
        if (!appId.equals(form.get("app_id"))) {
            return Answer.fail(3, "应用不存在");
        }
        if (!sign(form).equals(form.get("sign"))) {
            return Answer.fail(4, "签名错误");
        }
        return null;
    }

    /** MD5 of the parameters but sign, sorted by key as "key=value&...", followed by the key. */
    String sign(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append(signKey);
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }
}
