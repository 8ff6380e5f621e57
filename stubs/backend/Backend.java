/*
 * Stand-in for the SDK's backend (the game's server, not part of this project): a plain
 * com.sun.net.httpserver server on 127.0.0.1 that does the backend's work for the SDK's requests.
 * It checks each sign, opens special_info bodies and answers them encrypted, gives its login
 * settings and a session id, keeps accounts, makes a 6-digit SMS code per session and "sends" it by
 * printing it, marks accounts that still need a real-name check, approves Baidu register reports
 * for its configured Baidu app id only, gives the amount of the orders it holds, and records every
 * request it gets.
 */
package backend;

import com.fendatro.sdk.net.http.AESUtil;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.net.utilss.RandomUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    private static final String COMMON_SIGN_KEY = "YOUR_COMMON_MD5_SIGN_KEY";
    private final String appKey;
    public volatile String bdAppId;
    public volatile int canNormalLogin = 1;
    public volatile int canMobileLogin = 1;
    public volatile int canNormalReg = 1;
    public volatile String agreementUrl = "";
    public volatile String privacyUrl = "";
    /** Account name to password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Accounts whose login is answered with the real-name notice. */
    public final Set<String> realNameUnchecked = ConcurrentHashMap.newKeySet();
    /** Order id to amount. */
    public final Map<String, Integer> orders = new ConcurrentHashMap<>();
    /** Every request's parameters, with its "path", "query" and whether it came "encrypted". */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** Session id to the phone and code sent to it. */
    public final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public Backend(String appKey, String bdAppId) {
        this.appKey = appKey;
        this.bdAppId = bdAppId;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(body);
            boolean encrypted = params.containsKey("special_info");
            if (encrypted) {
                params = json(AESUtil.deEncrypt(URLDecoder.decode(params.get("special_info"), "UTF-8")));
            }
            String path = exchange.getRequestURI().getPath();
            params.put("path", path);
            params.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
            params.put("encrypted", String.valueOf(encrypted));
            requests.add(params);
            boolean bd = path.startsWith("/bd/");
            JSONObject answer;
            if (!MD5.getMD5String((bd ? COMMON_SIGN_KEY : appKey) + params.get("time")).equals(params.get("sign"))) {
                answer = answer(0, "sign error");
            } else {
                answer = bd ? bd(path, params) : action(params);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String text = answer.toString();
            if (encrypted) {
                text = URLDecoder.decode(AESUtil.AESencrypt(text), "UTF-8");
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** The SDK sends form values as they are, unencoded. */
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static Map<String, String> json(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, object.getString(key));
        }
        return params;
    }

    private static JSONObject answer(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private JSONObject action(Map<String, String> params) throws JSONException {
        String uname = params.get("uname");
        String password = params.get("password");
        switch (String.valueOf(params.get("do"))) {
            case "init":
                return answer(1, "ok")
                        .put("can_normal_login", canNormalLogin)
                        .put("can_mobile_login", canMobileLogin)
                        .put("can_normal_reg", canNormalReg)
                        .put("only_agreement", agreementUrl)
                        .put("only_privacy", privacyUrl)
                        .put("phpsessid", RandomUtil.getCharAndNumr(26));
            case "get_login_phone_code": {
                String phone = String.valueOf(params.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return answer(0, "手机号码格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(String.valueOf(params.get("phpsessid")), new String[]{phone, code});
                System.out.println("SMS code for " + phone + ": " + code);
                return answer(1, "ok");
            }
            case "check_login_phone_code": {
                String[] sent = codes.get(String.valueOf(params.get("phpsessid")));
                if (sent == null || !sent[1].equals(params.get("code"))) {
                    return answer(0, "验证码错误");
                }
                accounts.putIfAbsent(sent[0], RandomUtil.getCharAndNumr(8));
                return login(sent[0]);
            }
            case "login":
                if (password == null || !password.equals(accounts.get(uname))) {
                    return answer(0, "账号或密码错误");
                }
                return login(uname);
            case "register":
                if (uname == null || password == null || accounts.putIfAbsent(uname, password) != null) {
                    return answer(0, "账号已存在");
                }
                return login(uname);
            case "report_interval":
            case "report_login_error":
                return answer(1, "ok");
            default:
                return null;
        }
    }

    private JSONObject login(String uname) throws JSONException {
        JSONObject info = new JSONObject()
                .put("uid", MD5.getMD5String(uname).substring(0, 8))
                .put("uname", uname)
                .put("p", accounts.get(uname));
        if (realNameUnchecked.contains(uname)) {
            return answer(0, "该账号需完成实名认证").put("info", info);
        }
        return answer(1, "ok").put("info", info);
    }

    private JSONObject bd(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/bd/register":
                return bdAppId.equals(params.get("media_app_id")) ? answer(1, "allowed") : answer(0, "not allowed");
            case "/bd/pay": {
                Integer money = orders.get(String.valueOf(params.get("order_id")));
                if (money == null) {
                    return answer(0, "no such order");
                }
                return answer(1, "ok").put("info", new JSONObject().put("money", money));
            }
            case "/bd/report":
                return answer(1, "ok");
            default:
                return null;
        }
    }
}
