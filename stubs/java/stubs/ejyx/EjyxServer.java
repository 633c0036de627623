// Stand-in for the EJYX SDK's server (WebApi.BASE_URL): accounts, sessions and orders in memory; an order stays unpaid unless a test calls markPaid.
package stubs.ejyx;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers every request as {result, msg, code, data}, the shape ResponseParser reads. One
 * method per path; a new endpoint is one more case in {@link #answer}.
 */
public final class EjyxServer {
    public static final int PORT = 18602;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static HttpServer sServer;
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    /** Accounts by user name (a phone account is named by its phone). */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    /** The products a game sells: id → name, amount. */
    private static final Map<String, String[]> PRODUCTS = new HashMap<>();
    private static volatile String sLastOrderId;
    /** Uids with a live session (logged in, not logged out); play time is taken only from them. */
    private static final Map<String, Boolean> SESSIONS = new ConcurrentHashMap<>();
    /** The app version the server publishes and whether it is forced; the app sends its own. */
    private static volatile String sLatestVersion = "1.1";
    private static volatile boolean sForcedUpdate;
    private static final Map<String, Integer> PORTRAITS = new ConcurrentHashMap<>();

    static {
        PRODUCTS.put("gold60", new String[]{"60 Gold", "6"});
        PRODUCTS.put("gold300", new String[]{"300 Gold", "30"});
    }

    private EjyxServer() {
    }

    static final class Account {
        String userName;
        String password;
        String uid;
        String realName;
        String idNumber;
    }

    static final class Order {
        String orderId;
        String amount;
        volatile boolean paid;
    }

    /** Starts once per JVM; waits while another run holds the port. */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        for (int attempt = 0; ; attempt++) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/", EjyxServer::handle);
                server.start();
                sServer = server;
                return;
            } catch (BindException e) {
                if (attempt > 120) {
                    throw new IllegalStateException("port " + PORT + " stays busy", e);
                }
                sleep();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Billing: the only way an order becomes paid. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    public static String lastOrderId() {
        return sLastOrderId;
    }

    /** The role last uploaded for a user, null if none. */
    public static Map<String, String> role(String uid) {
        return ROLES.get(uid);
    }

    /** Publishes a new app version; the update check offers it to older apps. */
    public static void publishVersion(String version, boolean forced) {
        sLatestVersion = version;
        sForcedUpdate = forced;
    }

    /** Size in bytes of the portrait a user uploaded, null if none. */
    public static Integer portraitSize(String uid) {
        return PORTRAITS.get(uid);
    }

    /** The code "sent by SMS" to a phone. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("pay/")) {
            // The pay page of an order; paying is not possible here (billing stand-in).
            Order order = ORDERS.get(params.getOrDefault("orderId", path.substring(4)));
            body = ("<html><body>" + (order == null ? "no order" : "Order " + order.orderId + ": "
                    + order.amount + (order.paid ? " paid" : " awaiting payment"))
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, Object> answer = answer(path, params);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "Api/Common/SdkInit":
                return sdkInit(p);
            case "Api/Common/RequestSMS":
                return requestSms(p);
            case "Api/Common/Register":
                return register(p);
            case "Api/Common/Login":
                return login(p);
            case "Api/common/HasVisitor":
                // Visitor play is not offered, so no device has a visitor to bind.
                return ok("success", map("hasVisitor", false));
            case "Api/Member/Loginout":
                SESSIONS.remove(p.getOrDefault("uid", ""));
                return ok("success", null);
            case "Api/Common/SdkUpdate":
                return sdkUpdate(p);
            case "home/Rolemember/memberinfo":
                return memberInfo(p);
            case "Api/Member/Logshiming":
                return certification(p);
            case "Api/Member/LoginTime":
                return loginTime(p);
            case "Api/Member/UploadPortrait":
                return uploadPortrait(p);
            case "Api/Rolemember/Roleinfo":
                return roleInfo(p);
            case "Api/Member/GetPay":
                return getPay(p);
            case "Api/Member/CenterToPay":
                return centerToPay(p);
            case "Api/Member/GetOrderStatus":
                return orderStatus(p);
            default:
                return null;
        }
    }

    private static Map<String, Object> sdkInit(Map<String, String> p) {
        if (isEmpty(p.get("appId"))) {
            return fail("appId is invalid");
        }
        return ok("success", map("qq", "800000000", "phone", "400-000-0000",
                "token", UUID.randomUUID().toString(), "session", UUID.randomUUID().toString(),
                "drawerForgetPwdUrl", BASE_URL + "page/forget", "showFloatWindow", true,
                "floatGsNew", "1", "floatGiftBagNew", "0", "isNotAutoLogin", 0));
    }

    private static Map<String, Object> requestSms(Map<String, String> p) {
        String phone = p.get("phone");
        if (isEmpty(phone)) {
            return fail("phone is empty");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, code);
        System.out.println("sms " + phone + " " + code); // as the phone would get it
        return ok("验证码已发送", null);
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("phone");
        String userName = isEmpty(phone) ? p.get("userName") : phone;
        String password = p.get("password");
        if (isEmpty(userName) || isEmpty(password)) {
            return fail("账号或密码为空");
        }
        if (!isEmpty(phone) && (isEmpty(p.get("smsCode")) || !p.get("smsCode").equals(SMS_CODES.get(phone)))) {
            return fail("验证码错误");
        }
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.containsKey(userName)) {
                return fail("账号已存在");
            }
            Account account = new Account();
            account.userName = userName;
            account.password = password;
            account.uid = String.valueOf(100000 + ACCOUNTS.size() + 1);
            account.realName = p.get("realName");
            account.idNumber = p.get("idNumber");
            ACCOUNTS.put(userName, account);
            SMS_CODES.remove(userName);
            return ok("注册成功", loginInfo(account, true));
        }
    }

    private static Map<String, Object> login(Map<String, String> p) {
        String userName = isEmpty(p.get("phone")) ? p.get("userName") : p.get("phone");
        Account account = userName == null ? null : ACCOUNTS.get(userName);
        if (account == null) {
            return fail("账号不存在");
        }
        if (!account.password.equals(p.get("password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", loginInfo(account, false));
    }

    private static Map<String, Object> loginInfo(Account account, boolean register) {
        SESSIONS.put(account.uid, true);
        String user = "?uid=" + account.uid;
        return map("uid", account.uid, "userName", account.userName, "accountId", account.uid,
                "gameToken", UUID.randomUUID().toString().replace("-", ""),
                "time", String.valueOf(System.currentTimeMillis() / 1000),
                "gameUrl", BASE_URL + "game" + user, "floatUrl", BASE_URL + "page/float" + user,
                "userInfoUrl", BASE_URL + "page/user" + user, "valid", BASE_URL + "page/realname" + user,
                "realName", !isEmpty(account.realName), "register", register);
    }

    private static Map<String, Object> roleInfo(Map<String, String> p) {
        if (isEmpty(p.get("uid"))) {
            return fail("未登录");
        }
        ROLES.put(p.get("uid"), new HashMap<>(p));
        return ok("success", null);
    }

    /** An unknown product answers no product; the SDK tells the player it does not exist. */
    private static Map<String, Object> getPay(Map<String, String> p) {
        String[] product = PRODUCTS.get(p.getOrDefault("productId", ""));
        List<Map<String, Object>> modes = new ArrayList<>();
        modes.add(map("payTag", "alipaywap"));
        modes.add(map("payTag", "wechat"));
        modes.add(map("payTag", "platform"));
        return ok("success", map("platformPayUrl", BASE_URL + "pay/platform",
                "product", product == null ? null : map("productName", product[0], "amount", product[1]),
                "payModes", modes));
    }

    private static Map<String, Object> centerToPay(Map<String, String> p) {
        if (isEmpty(p.get("uid"))) {
            return fail("未登录");
        }
        if (isEmpty(p.get("amount"))) {
            return fail("金额错误");
        }
        Order order = new Order();
        order.orderId = "EJ" + System.nanoTime();
        order.amount = p.get("amount");
        ORDERS.put(order.orderId, order);
        sLastOrderId = order.orderId;
        return ok("success", map("orderId", order.orderId, "payUrl", BASE_URL + "pay/" + order.orderId));
    }

    private static Map<String, Object> orderStatus(Map<String, String> p) {
        Order order = ORDERS.get(p.getOrDefault("orderId", ""));
        if (order == null) {
            return fail("订单不存在");
        }
        return ok("success", map("paid", order.paid));
    }

    private static Map<String, Object> sdkUpdate(Map<String, String> p) {
        boolean newer = compareVersions(sLatestVersion, p.getOrDefault("version", "0")) > 0;
        return ok("success", map("newVersion", newer, "updateContent", BASE_URL + "page/update?version="
                + sLatestVersion, "updateType", sForcedUpdate ? "1" : "0"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static Account byUid(String uid) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** Age from the birth date in an 18-digit id number, -1 if it holds none. */
    private static int age(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(idNumber.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        } catch (java.time.DateTimeException e) {
            return -1;
        }
    }

    /** userType "0": no real name given; "1": given, with the age. */
    private static Map<String, Object> memberInfo(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail("未登录");
        }
        if (isEmpty(account.realName) || age(account.idNumber) < 0) {
            return ok("success", map("userType", "0"));
        }
        return ok("success", map("userType", "1", "age", age(account.idNumber)));
    }

    private static Map<String, Object> certification(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            return fail("未登录");
        }
        int age = age(p.get("idNumber"));
        if (isEmpty(p.get("realName")) || age < 0) {
            return fail("身份证号错误");
        }
        account.realName = p.get("realName");
        account.idNumber = p.get("idNumber");
        return ok("认证成功", map("adult", age >= 18));
    }

    /** 202: no live session; 201: no real name yet; 203: a minor may not play. */
    private static Map<String, Object> loginTime(Map<String, String> p) {
        Account account = byUid(p.get("uid"));
        if (account == null || !SESSIONS.containsKey(account.uid)) {
            return fail(202, "登录已失效，请重新登录");
        }
        int age = isEmpty(account.realName) ? -1 : age(account.idNumber);
        if (age < 0) {
            return fail(201, "请完成实名认证后继续游戏");
        }
        if (age < 18) {
            return fail(203, "未成年人账号不能继续游戏，请使用实名成年账号");
        }
        return ok("success", null);
    }

    private static Map<String, Object> uploadPortrait(Map<String, String> p) {
        if (byUid(p.get("uid")) == null || isEmpty(p.get("file"))) {
            return fail("上传失败");
        }
        PORTRAITS.put(p.get("uid"), java.util.Base64.getDecoder().decode(p.get("file")).length);
        return ok("上传成功", null);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("result", true, "msg", msg, "code", 0, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return fail(1, msg);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("result", false, "msg", msg, "code", code, "data", null);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
