// Stand-in for the shop's HTTP API (net.ApiService, base URL http://shop.example): a small working
// server on 127.0.0.1 that keeps its state in memory and speaks the app's wire format. It also answers
// WeChat's userinfo request (GET /sns/userinfo, the app's setting zhangnong.wechat.url).
package com.ixlaria.zhangnong.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start with {@code ShopServer.start(0)}; point the app at {@link #url()} (system property
 * zhangnong.api.url). Requests are RequestEntity envelopes {channelNo, encryptData, encryptKey}:
 * encryptKey = Base64(key), encryptData = Base64(iv || AES/CBC/PKCS5(key, json)); the reply is
 * Base64(iv || AES/CBC/PKCS5(key, replyJson)). Plain JSON is answered plain; multipart is an upload.
 */
public final class ShopServer {
    /** The message of every successful answer. */
    static final String SUCCESS = "操作成功";
    /** A handler answers the request's JSON; it throws Fail for code 0, -1 or 3. */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** Ends a request with a code other than 1. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One decoded request. */
    static final class Req {
        final JsonObject body;
        final Store store;

        Req(JsonObject body, Store store) {
            this.body = body;
            this.store = store;
        }

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonArray a(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        int page() {
            return Math.max(1, i("pageNum"));
        }

        /** The user id the request names: user_id, userId or farmer_id. */
        private String id() {
            return !s("user_id").isEmpty() ? s("user_id") : !s("userId").isEmpty() ? s("userId") : s("farmer_id");
        }

        /** The logged-in user named by user_id (or userId, farmer_id) and token, else code -1. */
        Store.User user() {
            String id = id();
            Store.User u = store.users.get(id);
            if (u == null || u.token == null || !u.token.equals(s("token"))) {
                throw new Fail(-1, "登录已过期，请重新登录");
            }
            return u;
        }

        /** The user the request names when there is one (no token check), else null. */
        Store.User viewer() {
            String id = id();
            return store.users.get(id);
        }
    }

    static final int PAGE = 10;

    /** Adds key/value pairs to o: JsonElements as they are, numbers, strings and booleans as primitives. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }
    /** The picture served for every catalogue image (/img/...): a 1x1 PNG. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** What the app version's packagePath serves: a stand-in for the new package (an empty zip). */
    private static final byte[] PACKAGE = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};
    private static final SecureRandom RANDOM = new SecureRandom();

    final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(url());
        AccountApi.register(this);
        CatalogApi.register(this);
        OrderApi.register(this);
        MoreApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    // ---- what a test may read or do that a user can't (records are live: read them, don't change them) ----

    private <T> T locked(Supplier<T> read) {
        synchronized (store) {
            return read.get();
        }
    }

    /** The last SMS code sent to the phone (any type) and not used yet, or null. */
    public String lastSmsCode(String phone) {
        return locked(() -> store.lastSms.containsKey(phone) ? store.lastSms.get(phone).code : null);
    }

    /** Makes the user's token invalid: the next call answers -1 (login expired). */
    public void expireToken(String userId) {
        locked(() -> store.users.containsKey(userId) ? store.users.get(userId).token = null : null);
    }

    public void expireAllTokens() {
        locked(() -> {
            store.users.values().forEach(u -> u.token = null);
            return null;
        });
    }

    /** The payment service's notice for an order (or item) id: a to-pay order becomes to-ship. */
    public void payOrder(long orderId) {
        locked(() -> OrderApi.paid(store, orderOf(orderId)));
    }

    /** The shop ships a to-ship order (or the order of an item id): it becomes to-receive. */
    public void shipOrder(long orderId) {
        locked(() -> OrderApi.shipped(store, orderOf(orderId)));
    }

    /** The shop handles the order's after-sale request (AfterSaleItem.state 2 = processed). */
    public void processAfterSale(long orderId) {
        locked(() -> put(orderOf(orderId).afterSale, "state", 2, "update_time", System.currentTimeMillis()));
    }

    /** The shop takes a product off sale (state -1: ordered items show as sold out) or back on sale. */
    public void setOnSale(long productId, boolean onSale) {
        locked(() -> store.product(productId).state = onSale ? 1 : -1);
    }

    /** Makes the user a channel-exclusive account of the given type that brought in the other users. */
    public void makeChannelAccount(String userId, int accountType, String... promotedUserIds) {
        locked(() -> {
            Store.User u = store.userOf(userId);
            u.accountType = accountType;
            u.channel_exclusive = true;
            u.channelNo = "CH" + userId;
            return u.promoted.addAll(Arrays.asList(promotedUserIds));
        });
    }

    /**
     * Publishes an app version and where its package lies (the data starts at the app's own versionCode 1
     * with the package at /download/zhangnong.apk, so nothing to update).
     */
    public void publishVersion(int version, String versionName, int minVersion, String packagePath) {
        locked(() -> put(store.data.getAsJsonObject("appVersion"), "version", "" + version,
                "version_name", versionName, "min_version", "" + minVersion, "packagePath", packagePath));
    }

    private Store.Order orderOf(long id) {
        for (Store.Order o : store.orders) {
            for (Store.Item i : o.items) {
                if (o.id == id || i.id == id) {
                    return o;
                }
            }
        }
        throw new IllegalArgumentException("no order " + id);
    }

    /** Replaces the start ads the shop shows (an empty array: none); returns the ads shown before. */
    public JsonArray setStartAds(JsonArray ads) {
        return locked(() -> {
            JsonArray before = store.data.getAsJsonArray("startAd");
            store.data.add("startAd", ads);
            return before;
        });
    }

    /** Adds a user as if registered; returns the user id. */
    public String addUser(String phone, String password) {
        return locked(() -> store.newUser(phone, password).user_id);
    }

    /** The user with this phone, or null. */
    public Store.User user(String phone) {
        return locked(() -> store.byPhone(phone));
    }

    /** The user's addresses, the default first. */
    public List<Store.Address> addresses(String userId) {
        return locked(() -> store.addressesOf(userId));
    }

    public List<Store.CartLine> cart(String userId) {
        return locked(() -> store.cartOf(userId));
    }

    /** The user's orders, newest first; Order.status is the EnumOrderType code. */
    public List<Store.Order> orders(String userId) {
        return locked(() -> {
            List<Store.Order> list = new ArrayList<>();
            store.orders.stream().filter(o -> o.user_id.equals(userId)).forEach(o -> list.add(0, o));
            return list;
        });
    }

    /** Ids of the shops the user follows. */
    public List<Long> follows(String userId) {
        return locked(() -> new ArrayList<>(store.userOf(userId).follows));
    }

    public List<Store.UserCoupon> coupons(String userId) {
        return locked(() -> new ArrayList<>(store.userOf(userId).coupons));
    }

    public int beans(String userId) {
        return locked(() -> store.userOf(userId).beans);
    }

    /** Commission (share) and dividend (sales) balances: {commission, dividend}. */
    public double[] earnings(String userId) {
        return locked(() -> new double[]{store.userOf(userId).commission, store.userOf(userId).dividend});
    }

    /** The shop sends the user a message of EnumMsgType type; jump is an EnumJumpType code, href its target. */
    public void sendMessage(String userId, String type, String title, String body, String jump, String href) {
        locked(() -> {
            store.message(store.userOf(userId), type, title, body, jump, href);
            return null;
        });
    }

    public List<Store.Message> messages(String userId) {
        return locked(() -> new ArrayList<>(store.userOf(userId).messages));
    }

    public List<Store.Withdrawal> withdrawals(String userId) {
        return locked(() -> new ArrayList<>(store.userOf(userId).withdrawals));
    }

    /** Every stored request of these kinds, as the JSON the app sent (user_id and token included). */
    public List<JsonObject> feedback() {
        return locked(() -> new ArrayList<>(store.feedback));
    }

    public List<JsonObject> purchases() {
        return locked(() -> new ArrayList<>(store.purchases));
    }

    public List<JsonObject> activityReports() {
        return locked(() -> new ArrayList<>(store.reports));
    }

    /** Uploaded file names (as served under /upload/). */
    public List<String> uploads() {
        return locked(() -> new ArrayList<>(store.uploads.keySet()));
    }

    // ---- HTTP and wire format ----

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.equals("/sns/userinfo")) {
                JsonObject info;
                synchronized (store) {
                    info = AccountApi.wxUserInfo(store, ex.getRequestURI().getRawQuery(), url());
                }
                send(ex, 200, info.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (store) {
                    file = path.startsWith("/upload/") ? store.uploads.get(path.substring(8))
                            : path.startsWith("/img/") ? PIXEL
                            : path.equals(URI.create(store.data.getAsJsonObject("appVersion")
                                    .get("packagePath").getAsString()).getPath()) ? PACKAGE : null;
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        path.startsWith("/img/") ? "image/png" : file == PACKAGE
                                ? "application/vnd.android.package-archive" : "application/octet-stream");
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                JsonObject reply;
                synchronized (store) {
                    reply = MoreApi.upload(store, type, raw, url());
                }
                send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject in = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            byte[] key = null;
            if (in.has("encryptKey") && !in.get("encryptKey").getAsString().isEmpty()) {
                key = Base64.getDecoder().decode(in.get("encryptKey").getAsString());
                String json = new String(aes(Cipher.DECRYPT_MODE, key,
                        Base64.getDecoder().decode(in.get("encryptData").getAsString())), StandardCharsets.UTF_8);
                in = json.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
            }
            JsonObject out = answer(h, in);
            String reply = out.toString();
            byte[] body = key == null ? reply.getBytes(StandardCharsets.UTF_8)
                    : Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, reply.getBytes(StandardCharsets.UTF_8)));
            send(ex, 200, body, key == null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject answer(Handler h, JsonObject in) {
        JsonObject out;
        try {
            synchronized (store) {
                out = h.handle(new Req(in, store));
            }
            if (out == null) {
                out = new JsonObject();
            }
            out.addProperty("code", 1);
            if (!out.has("msg")) {
                out.addProperty("msg", SUCCESS);
            }
        } catch (Fail f) {
            out = put(new JsonObject(), "code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            System.out.println("[shop stand-in] bad request " + in + ": " + e);
            out = put(new JsonObject(), "code", 0, "msg", "请求参数错误");
        }
        return out;
    }

    /** AES/CBC/PKCS5Padding; encrypting prefixes a random iv, decrypting reads it off the front. */
    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = c.doFinal(data);
                byte[] all = new byte[16 + body.length];
                System.arraycopy(iv, 0, all, 0, 16);
                System.arraycopy(body, 0, all, 16, body.length);
                return all;
            }
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return c.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Starts a server on the given port (default 8080) until the process ends. */
    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop API stand-in at " + s.url());
    }
}
