// Stand-in for the yyrh SDK's server (YyrhParam.cnf api_host): sign-in, real name, roles and billing in memory; an order stays unpaid unless a test calls markPaid.
package stubs.yyrh;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Reads the forms the SDK's SdkApi posts (fields encoded as CryptoUtil does, RSA parts with the
 * key pair below, the sign checked) and answers {code, msg, data}; code 1 is success.
 */
public final class YyrhServer {
    public static final int PORT = 18601;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** its public half is rsa_public_key in assets/YyrhParam.cnf */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKC/U/4I+ggCRLk2JIRpSlP9JyDlexxgdLpXuURm2zMHLa0TvW46K6BFVbnNuqHTjT7qKJu6ySfKNCeDUoFpAzS4bFt51flAUPIxCPf/IJ3H+jTV00PO2ujeRYHs+tzaHWHogo7EXe6BeXy2B9sRB7t+oxcbSRHlXXiNkhFzs98fAgMBAAECgYABPHIVNAyI97KyucePgk6RURucjft5Amx5xOVCQio59IdGwdA0EfVx/bNNj6Pw7xmhhpc+Wf7bzZKPKo9kB01VoV17eX3o5MpPaXixLbcUuJu+rRjwmYf+PFre2ZtB2ZUwcth7/IU5NjWwgFp/zz03vtB3/d0vv31YtJwkUoV/RQJBAM0O9GXWYRa7aTGcygm/ECqAhmJ7FV8VGwLLfqmJlWH1Fxh3Z3BpTl/r+ucVFKCL6P6/s8o2geo1KHphyf0C0uUCQQDIrlYBqy1WGOUiysn4KV7EzztBXnb49kxVmztA4cy9iwrow9XUiOK528eU52pXgvVqKCoAQ/tYHmjrffcavTWzAkEAu643VEoNnK+1TRpS9O6xziTKWrKK0fbQPROhf2yUlA6tr9ABlapceIDUqNHrijHj893joW2YJJO406JTLEZ8XQJBAInfzNNEqdc3L2Xh8TUAJ04MGmfk4NRXU0aVafY/rAylVI9qzKRCj5Klvs881sDdBoMyqPiZvDtkWS1B092ZFSUCQE+wiGRmymkiojr9cWR/u/hevjDK7Dw4wvSnDONrTwFHeOd1WbagdOmhF8znHZddPlVTVhkguHSWhxm9vJsK1xA=";
    private static final byte[] XOR_KEY = "yyrh".getBytes(StandardCharsets.UTF_8);

    /** the game's server settings activate and recharge_init hand out: 1 = the channel logs in / pays,
     * 0 = the SDK's own screens (YYRH_OWN_SCREENS=1 in the environment) */
    public static volatile int sdkLogin = "1".equals(System.getenv("YYRH_OWN_SCREENS")) ? 0 : 1;
    public static volatile int sdkPay = sdkLogin;

    private static HttpServer server;
    private static final Random RANDOM = new Random();
    /** accounts by user name: password, channel uid, real-name birthday */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();
    /** accounts with a real-name record */
    private static final Set<String> REAL_NAMED = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** role reports and data points as they arrived, newest last */
    public static final List<Map<String, String>> ROLES = new CopyOnWriteArrayList<>();
    public static final List<String> POINTS = new CopyOnWriteArrayList<>();

    private YyrhServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        // another run on this machine may hold the port for a while: wait for it
        for (int attempt = 0; ; attempt++) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", YyrhServer::handle);
                s.start();
                server = s;
                return;
            } catch (BindException e) {
                if (attempt > 120) {
                    throw new IllegalStateException("port " + PORT + " stays busy", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A test's own call: the order counts as paid from now on. */
    public static void markPaid(String orderId) {
        Map<String, String> order = ORDERS.get(orderId);
        if (order != null) {
            order.put("status", "1");
        }
    }

    /** The last order made (tests read its id). */
    public static volatile String lastOrderId;

    /** The SMS code last sent to phone for action (register, modify_pwd), as the phone would show it. */
    public static String lastCode(String phone, String action) {
        return CODES.get(phone + "|" + action);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString("UTF-8");
        }
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = parse("GET".equals(ex.getRequestMethod()) ? query : body);
        String type = "application/json;charset=utf-8";
        String answer;
        try {
            if (path.endsWith(".html")) {
                type = "text/html;charset=utf-8";
                answer = page(path, parse(query));
            } else {
                answer = answer(path.substring(1), form).toString();
            }
        } catch (Exception e) {
            answer = result(0, "bad request: " + e, null).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject answer(String endpoint, Map<String, String> f) throws Exception {
        switch (endpoint) {
            case "notify":
                return notifyPaid(f);
            case "point":
                POINTS.add(f.get("pn"));
                return result(1, "ok", null);
            default:
        }
        if (!checkSign(f)) {
            return result(0, "sign error", null);
        }
        switch (endpoint) {
            case "activate":
                return result(1, "ok", new JSONObject().put("sdk_login", sdkLogin)
                        .put("h5_web_host", BASE_URL).put("bswitch", 0));
            case "agreement_init":
                return result(1, "ok", new JSONObject().put("agreement_url",
                        BASE_URL + "/agreement.html?game_code=" + f.get("game_code")));
            case "channel_login": {
                JSONObject p = new JSONObject(f.get("sdk_params"));
                String uid = p.optString("uid");
                if (uid.isEmpty() || p.optString("token").isEmpty()) {
                    return result(0, "channel login not verified", null);
                }
                String uname = "ch_" + uid;
                ACCOUNTS.putIfAbsent(uname, new String[]{"", uid, ""});
                return login(uname);
            }
            case "user_login": {
                String[] up = rsa(f.get("uname_pwd")).split("\\|", 2);
                String[] acc = ACCOUNTS.get(up[0]);
                if (acc == null || !acc[0].equals(up[1])) {
                    return result(0, "账号或密码错误", null);
                }
                JSONObject r = login(up[0]);
                r.getJSONObject("data").put("is_rn", REAL_NAMED.contains(up[0]) ? 1 : 0);
                return r;
            }
            case "fast_register": {
                String[] up = rsa(f.get("uname_pwd")).split("\\|", 2);
                if (ACCOUNTS.putIfAbsent(up[0], new String[]{up[1], uid(), ""}) != null) {
                    return result(0, "账号已存在", null);
                }
                return login(up[0]);
            }
            case "phone_captcha": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(dec(f.get("phone")) + "|" + dec(f.get("action")), code);
                System.out.println("sms " + dec(f.get("phone")) + " " + code); // as the phone would get it
                return result(1, "验证码已发送", null);
            }
            case "phone_register": {
                String[] up = rsa(f.get("uname_pwd")).split("\\|", 2);
                if (!dec(f.get("sms")).equals(CODES.get(up[0] + "|register"))) {
                    return result(0, "验证码错误", null);
                }
                if (ACCOUNTS.putIfAbsent(up[0], new String[]{up[1], uid(), ""}) != null) {
                    return result(0, "手机号已注册", null);
                }
                return login(up[0]);
            }
            case "phone_reset_pwd": {
                String[] pcp = rsa(f.get("phone_pwd")).split("\\|", 3);
                String[] acc = ACCOUNTS.get(pcp[0]);
                if (!pcp[1].equals(CODES.get(pcp[0] + "|modify_pwd")) || acc == null) {
                    return result(0, "验证码错误", null);
                }
                acc[0] = pcp[2];
                return result(1, "密码已修改", null);
            }
            case "user_rn_record": {
                String uname = dec(f.get("uname"));
                String[] acc = ACCOUNTS.get(uname);
                if (acc == null) {
                    return result(0, "未登录", null);
                }
                // an 18-digit id card number carries the birthday (yyyyMMdd at 6..14); the channel
                // reports a player it has real-named; a query only reads the record
                String id = f.get("sdk_params");
                if (id != null && id.matches("[0-9]{17}[0-9Xx]")) {
                    acc[2] = id.substring(6, 14);
                    REAL_NAMED.add(uname);
                } else if ("channel".equals(f.get("report_type"))) {
                    REAL_NAMED.add(uname);
                }
                if (!REAL_NAMED.contains(uname)) {
                    return result(0, "未实名", null);
                }
                return result(1, "ok", new JSONObject().put("rn_bd", acc[2]));
            }
            case "report_role_info": {
                if (!ACCOUNTS.containsKey(f.get("uname")) || empty(f.get("role_id")) || empty(f.get("server_id"))) {
                    return result(0, "参数错误", null);
                }
                ROLES.add(new TreeMap<>(f));
                return result(1, "ok", null);
            }
            case "recharge_init": {
                if (!ACCOUNTS.containsKey(f.get("uname")) || Integer.parseInt(f.get("money")) <= 0) {
                    return result(0, "下单失败", null);
                }
                String orderId = "Y" + System.currentTimeMillis() + RANDOM.nextInt(1000);
                Map<String, String> order = new ConcurrentHashMap<>(f);
                order.put("status", "0");
                ORDERS.put(orderId, order);
                lastOrderId = orderId;
                return result(1, "ok", new JSONObject().put("sdk_pay", sdkPay).put("order_id", orderId)
                        .put("pay_web_url", BASE_URL + "/pay.html?order_id=" + orderId)
                        .put("3rdext", BASE_URL + "/notify").put("query_params", "order_id=" + orderId));
            }
            case "order_query": {
                Map<String, String> order = ORDERS.get(dec(f.get("order_id")));
                if (order == null) {
                    return result(0, "订单不存在", null);
                }
                return result(1, "ok", new JSONObject().put("order_status", Integer.parseInt(order.get("status"))));
            }
            default:
                return result(0, "unknown endpoint " + endpoint, null);
        }
    }

    /** the channel's pay notify: answered 1 only once the order is paid, so the SDK retries */
    private static JSONObject notifyPaid(Map<String, String> f) {
        Map<String, String> order = ORDERS.get(dec(f.get("order_id")));
        if (order == null) {
            return result(0, "订单不存在", null);
        }
        return "1".equals(order.get("status")) ? result(1, "ok", null) : result(0, "unpaid", null);
    }

    private static JSONObject login(String uname) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        String[] acc = ACCOUNTS.get(uname);
        return result(1, "ok", new JSONObject().put("token", token).put("uname", uname)
                .put("channel_uid", acc[1]).put("rn_bd", acc[2]));
    }

    private static String page(String path, Map<String, String> q) {
        switch (path) {
            case "/pay.html":
                String id = q.getOrDefault("order_id", "");
                return "<html><body><h3>Order " + id + "</h3>"
                        + "<script>if(window.yyrhsdk){window.yyrhsdk.showPayOrder('" + id + "');}</script>"
                        + "<a id='close' href='yyrhsdk://pay_close'>close</a></body></html>";
            default:
                return "<html><body><h3>" + path.substring(1) + "</h3><p>Terms of the game " + q.getOrDefault("game_code", "")
                        + ".</p></body></html>";
        }
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        try {
            JSONObject r = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) {
                r.put("data", data);
            }
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign = md5 of the sorted fields (not time, sign) as k=v& then "time=" + time */
    private static boolean checkSign(Map<String, String> f) throws Exception {
        List<String> keys = new ArrayList<>(f.keySet());
        keys.remove("time");
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k).append('=').append(f.get(k)).append('&');
        }
        sb.append("time=").append(f.get("time"));
        byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(f.get("sign"));
    }

    /** CryptoUtil.encrypt reversed: Base64, then XOR "yyrh" */
    static String dec(String v) {
        if (v == null) {
            return "";
        }
        byte[] b = Base64.getDecoder().decode(v);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= XOR_KEY[i % XOR_KEY.length];
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String rsa(String v) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
    }

    private static String uid() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new TreeMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
