// Stand-in for the YLink chat server: HTTP sdkapi on 127.0.0.1:18603 and gRPC flowsrv on 127.0.0.1:18604.
package stubs.ylink;

import cn.evmevex.ylink.base.network.rpc.FlowsrvGrpc;
import cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvReq;
import cn.evmevex.ylink.base.network.rpc.FlowsrvProto.FlowsrvResp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.grpc.InsecureServerCredentials;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the players' messages (served back as history), VIP channel status, quality reviews,
 * heartbeats and events in memory, searches its own FAQ list, and pushes ChannelMessages on the
 * open connect / connectPub streams. Bodies and data use the same cipher as libylinksdk.so.
 */
public final class YLinkServer {
    public static final int HTTP_PORT = 18603;
    public static final int GRPC_PORT = 18604;

    // ChannelMessage opts the client knows
    static final int OPT_MESSAGE = 2000;
    static final int OPT_CONNECTED = 2003;
    static final int OPT_CONNECT_FAILED = 2006;
    static final int OPT_AGENT_READY = 2014;

    // the robot's settings sent by init-sdk; the FAQ search below follows them on the client
    static final long FAQ_OVERLOAD_INTERVAL_MS = 1000;
    static final int FAQ_MISS_COUNT = 2;
    static final String[][] FAQ = {
        {"1", "忘记密码怎么办", "在登录页点“忘记密码”，用绑定的手机号重设密码", "密码,password"},
        {"2", "充值没有到账", "请稍等几分钟后重新登录；仍未到账请发送订单号给客服", "充值,到账,recharge"},
        {"3", "如何绑定手机", "在个人中心的账号安全里绑定手机号", "绑定,手机,phone"},
    };

    private static final byte[] KEY = "ylink-sdk".getBytes(StandardCharsets.US_ASCII);
    private static final AtomicLong ids = new AtomicLong(1000);
    private static final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> reviews = new CopyOnWriteArrayList<>();
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> vipStatus = new ConcurrentHashMap<>();
    private static final Map<String, Long> onlineUntil = new ConcurrentHashMap<>();
    // open streams by "<channel type>:<user id>"
    private static final Map<String, StreamObserver<FlowsrvResp>> streams = new ConcurrentHashMap<>();
    private static boolean started;

    private YLinkServer() {}

    public static synchronized void start() {
        if (started) return;
        for (int attempt = 0; ; attempt++) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
                http.createContext("/sdkapi/v1/", YLinkServer::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "ylink-http");
                    t.setDaemon(true);
                    return t;
                }));
                try {
                    OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", GRPC_PORT),
                            InsecureServerCredentials.create())
                        .permitKeepAliveWithoutCalls(true)
                        .addService(new Flowsrv())
                        .build().start();
                } catch (IOException e) {
                    http.stop(0);
                    throw e;
                }
                http.start();
                started = true;
                return;
            } catch (IOException e) {
                // another test run holds the ports right now: wait for it
                if (!(e instanceof BindException || e.getCause() instanceof BindException) || attempt > 120) {
                    throw new IllegalStateException("YLinkServer cannot start", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
    }

    /** The access token the game's server hands the client (the client reads its claims, unsigned). */
    public static String issueToken(String gameId, String appId, String userId, int userType) {
        JsonObject claims = new JsonObject();
        claims.addProperty("game_id", gameId);
        claims.addProperty("app_id", appId);
        claims.addProperty("user_id", userId);
        claims.addProperty("user_type", userType);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** An agent writes to a player: pushed as opt 2000 on the player's open stream of that channel. */
    public static boolean agentSay(String userId, int channelType, String text) {
        return push(channelType + ":" + userId, OPT_MESSAGE, text, "kf", 2, userId, channelType);
    }

    /** Whether a heartbeat of this player's channel (0 VIP, 1 public) is still within its ttl. */
    public static boolean isOnline(String userId, int channelType) {
        Long until = onlineUntil.get(channelType + ":" + userId);
        return until != null && until > System.currentTimeMillis();
    }

    /** The event names recorded through record-eventz, oldest first. */
    public static List<String> events() {
        return new ArrayList<>(events);
    }

    // ---- cipher (same as stubs/native/ylinksdk.c): UTF-8 bytes XOR a repeating key, lowercase hex

    static String encrypt(String raw) {
        byte[] in = raw.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(in.length * 2);
        for (int i = 0; i < in.length; i++) {
            int b = (in[i] ^ KEY[i % KEY.length]) & 0xff;
            out.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
        }
        return out.toString();
    }

    static String decrypt(String enc) {
        if (enc.length() % 2 != 0) throw new IllegalArgumentException("not an encrypted text");
        byte[] out = new byte[enc.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(enc.charAt(2 * i), 16), lo = Character.digit(enc.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("not an encrypted text");
            out[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    // ---- HTTP sdkapi

    private static void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            answer = answer(ex);
        } catch (RuntimeException e) {
            answer = result(1, "请求无效: " + e.getMessage(), null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("YLink-Trace-Id", Long.toString(ids.incrementAndGet()));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/sdkapi/v1/".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("comm/record-eventz")) {
            JsonObject req = json(body);
            events.add(req.get("pn").getAsString());
            return result(0, "ok", new JsonObject());
        }
        JsonObject user = claims(ex.getRequestHeaders().getFirst("Authorization"));
        if (path.equals("comm/init-sdk")) {
            return initSdk(json(body));
        }
        if (user == null) return result(1001, "令牌无效", null);
        String userId = user.get("user_id").getAsString();
        switch (path) {
            case "comm/send-msg":
                return sendMsg(user, ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "comm/fetch-history-msg":
                return history(userId, json(body));
            case "comm/report-heartbeat": {
                JsonObject req = json(body);
                long ttl = req.get("ttl").getAsLong();
                onlineUntil.put(req.get("channel_type").getAsInt() + ":" + userId, System.currentTimeMillis() + ttl * 1000);
                JsonObject data = new JsonObject();
                data.addProperty("ttl", ttl);
                return result(0, "ok", data);
            }
            case "player/fetch-kf-info": {
                int channelType = json(body).get("channel_type").getAsInt();
                JsonObject data = new JsonObject();
                data.addProperty("kf_id", "kf");
                data.addProperty("nickname", channelType == 0 ? "专属客服" : "在线客服");
                data.addProperty("avatar_url", "");
                data.addProperty("channel_type", channelType);
                // the agent is online while it holds the player's stream of this channel
                data.addProperty("online", streams.containsKey(channelType + ":" + userId) ? 1 : 0);
                return result(0, "ok", data);
            }
            case "player/fetch-vip-channel-status":
            case "player/update-vip-channel-status": {
                if (user.get("user_type").getAsInt() != 1) return result(1003, "不支持的用户类型", null);
                if (path.startsWith("player/update")) vipStatus.put(userId, 1);
                JsonObject data = new JsonObject();
                data.addProperty("status", vipStatus.getOrDefault(userId, 0));
                return result(0, "ok", data);
            }
            case "player/send-quality-review": {
                JsonObject req = json(body);
                int star = req.get("star").getAsInt();
                if (star < 1 || star > 5) return result(1004, "评分须在1到5之间", null);
                JsonObject review = req.deepCopy();
                review.addProperty("review_id", ids.incrementAndGet());
                review.addProperty("user_id", userId);
                reviews.add(review);
                return result(0, "ok", review);
            }
            case "player/search-robot-faq":
                return searchFaq(json(body).get("keyword").getAsString());
            default:
                return result(404, "未知接口: " + path, null);
        }
    }

    private static JsonObject initSdk(JsonObject req) {
        if (req.get("game_id").getAsString().isEmpty() || req.get("app_id").getAsString().isEmpty()) {
            return result(1002, "game_id或app_id无效", null);
        }
        JsonObject data = new JsonObject();
        JsonObject sdkConf = new JsonObject();
        sdkConf.addProperty("patch_sdk_url", "");
        sdkConf.addProperty("patch_sdk_version", 0);
        data.add("sdk_conf", sdkConf);
        JsonObject kf = new JsonObject();
        kf.addProperty("nickname", "小链");
        kf.addProperty("avatar_url", "");
        kf.addProperty("alias", "智能客服");
        kf.addProperty("unknown_problem_terms", "没有找到相关问题，请换个说法或转人工客服");
        kf.addProperty("known_problem_terms", "为你找到以下问题");
        data.add("robot_kf_info", kf);
        JsonObject nav = new JsonObject();
        nav.addProperty("nav_title", "常见问题");
        nav.addProperty("nav_content", "请选择你遇到的问题");
        nav.addProperty("status", 1);
        JsonArray items = new JsonArray();
        for (String[] faq : FAQ) items.add(faq[1]);
        nav.add("robot_nav_item_list", items);
        data.add("robot_nav_conf", nav);
        JsonObject transform = new JsonObject();
        JsonArray words = new JsonArray();
        words.add("人工");
        words.add("转人工");
        transform.add("keyword", words);
        transform.addProperty("cancel_prompt_dsl", "已取消转人工");
        transform.addProperty("busy_cancel_prompt_dsl", "客服忙，已取消转人工");
        data.add("robot_transform_conf", transform);
        JsonObject faqConf = new JsonObject();
        faqConf.addProperty("overload_interval", FAQ_OVERLOAD_INTERVAL_MS);
        faqConf.addProperty("overload_prompt_dsl", "提问太快了，请稍后再试");
        faqConf.addProperty("faq_miss_count", FAQ_MISS_COUNT);
        faqConf.addProperty("faq_miss_prompt_dsl", "多次没有找到答案，建议转人工客服");
        JsonArray hot = new JsonArray();
        for (String[] faq : FAQ) hot.add(faqEntry(faq));
        faqConf.add("hot_list", hot);
        data.add("robot_faq_conf", faqConf);
        return result(0, "ok", data);
    }

    private static JsonObject sendMsg(JsonObject user, String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        byte[][] file = new byte[1][];
        String[] fileName = new String[1];
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char per byte, so the indexes below are byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0 && !text.startsWith("--", at + boundary.length())) {
            int head = at + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", head);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            String headers = text.substring(head, headEnd);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (headers.contains("filename=\"")) {
                file[0] = content;
                fileName[0] = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        int type = Integer.parseInt(fields.get("content_type"));
        if (type != 0 && file[0] == null) return result(1005, "缺少文件", null);
        JsonObject msg = new JsonObject();
        long id = ids.incrementAndGet();
        msg.addProperty("msg_id", id);
        msg.addProperty("create_ts", System.currentTimeMillis());
        msg.addProperty("content", fields.get("content"));
        msg.addProperty("content_type", type);
        msg.addProperty("sender_id", user.get("user_id").getAsString());
        msg.addProperty("sender_channel_type", Integer.parseInt(fields.get("sender_channel_type")));
        msg.addProperty("receiver_channel_type", Integer.parseInt(fields.get("receiver_channel_type")));
        msg.addProperty("pre_msg", Integer.parseInt(fields.get("pre_msg")));
        if (file[0] != null) {
            msg.addProperty("url", "/files/" + id + "/" + fileName[0]);
            msg.addProperty("file_size", file[0].length);
        }
        messages.add(msg);
        return result(0, "ok", msg);
    }

    private static JsonObject history(String userId, JsonObject req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : messages) if (m.get("sender_id").getAsString().equals(userId)) mine.add(m);
        int page = Math.max(1, req.get("page").getAsInt());
        int limit = req.get("limit").getAsInt();
        int from = limit > 0 ? Math.min(mine.size(), (page - 1) * limit) : 0;
        int to = limit > 0 ? Math.min(mine.size(), from + limit) : mine.size();
        JsonArray list = new JsonArray();
        for (JsonObject m : mine.subList(from, to)) list.add(m);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", mine.size());
        data.addProperty("page", page);
        return result(0, "ok", data);
    }

    private static JsonObject searchFaq(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (String[] faq : FAQ) {
            boolean hit = !k.isEmpty() && faq[1].toLowerCase(Locale.ROOT).contains(k);
            for (String word : faq[3].split(",")) hit |= !k.isEmpty() && k.contains(word);
            if (hit) list.add(faqEntry(faq));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return result(0, "ok", data);
    }

    private static JsonObject faqEntry(String[] faq) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", Integer.parseInt(faq[0]));
        entry.addProperty("question", faq[1]);
        entry.addProperty("answer", faq[2]);
        return entry;
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(decrypt(text)).getAsJsonObject();
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("data", data == null ? "" : encrypt(data.toString()));
        return r;
    }

    /** The token's claims, or null when it is not a three-part token carrying a user id. */
    static JsonObject claims(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            JsonObject c = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return c.has("user_id") && c.has("user_type") ? c : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- gRPC flowsrv

    private static String channelMessage(int opt, String payload, String senderId, int senderType,
                                         String receiverId, int receiverType, JsonObject user) {
        JsonObject m = new JsonObject();
        m.addProperty("create_ts", System.currentTimeMillis());
        m.addProperty("opt", opt);
        m.addProperty("payload", payload);
        m.addProperty("sender_id", senderId);
        m.addProperty("sender_channel_type", senderType);
        m.addProperty("receiver_id", receiverId);
        m.addProperty("receiver_channel_type", receiverType);
        m.addProperty("game_id", user == null || !user.has("game_id") ? "" : user.get("game_id").getAsString());
        m.addProperty("app_id", user == null || !user.has("app_id") ? "" : user.get("app_id").getAsString());
        m.addProperty("user_type", user == null ? -1 : user.get("user_type").getAsInt());
        m.addProperty("ext", "");
        return m.toString();
    }

    private static boolean push(String key, int opt, String payload, String senderId, int senderType,
                                String receiverId, int receiverType) {
        StreamObserver<FlowsrvResp> obs = streams.get(key);
        if (obs == null) return false;
        send(obs, 0, channelMessage(opt, payload, senderId, senderType, receiverId, receiverType, null));
        return true;
    }

    private static void send(StreamObserver<FlowsrvResp> obs, int code, String message) {
        FlowsrvResp.Builder resp = FlowsrvResp.newBuilder().setCode(code);
        if (code == 0) resp.setData(ByteString.copyFromUtf8(encrypt(message)));
        else resp.setMsg(message);
        synchronized (obs) {
            obs.onNext(resp.build());
        }
    }

    private static final class Flowsrv extends FlowsrvGrpc.FlowsrvImplBase {
        @Override
        public void connect(FlowsrvReq request, StreamObserver<FlowsrvResp> obs) {
            open(request, obs, 0);
        }

        @Override
        public void connectPub(FlowsrvReq request, StreamObserver<FlowsrvResp> obs) {
            open(request, obs, 1);
        }

        private void open(FlowsrvReq request, StreamObserver<FlowsrvResp> obs, int channelType) {
            JsonObject user = claims(request.getAccessToken());
            if (user == null) {
                send(obs, 1001, "令牌无效");
                obs.onCompleted();
                return;
            }
            String userId = user.get("user_id").getAsString();
            if (channelType == 0 && user.get("user_type").getAsInt() != 1) {
                // the VIP channel is for VIP players only
                send(obs, 0, channelMessage(OPT_CONNECT_FAILED, "不支持的用户类型", "kf", 2, userId, 0, user));
                obs.onCompleted();
                return;
            }
            String key = channelType + ":" + userId;
            StreamObserver<FlowsrvResp> old = streams.put(key, obs);
            if (old != null) {
                synchronized (old) {
                    old.onCompleted();
                }
            }
            ((ServerCallStreamObserver<FlowsrvResp>) obs).setOnCancelHandler(() -> streams.remove(key, obs));
            if (channelType == 0) {
                send(obs, 0, channelMessage(OPT_CONNECTED, "连接成功", "kf", 2, userId, 0, user));
            } else {
                // an agent takes the public channel at once, so later messages are not pre-messages
                send(obs, 0, channelMessage(OPT_AGENT_READY, "客服已接入", "kf", 2, userId, 1, user));
            }
        }
    }
}
