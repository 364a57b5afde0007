// Stand-in for the shop's HTTP API: the in-memory state behind ShopServer, with the catalogue
// loaded from stubs/server/shop-data.json.
package com.ixlaria.zhangnong.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** All state of the shop; every access happens under the lock of this object. */
public final class Store {
    /** Read from the file the setting zhangnong.shop.data names, else the class path, else stubs/server/. */
    static final String DATA = "shop-data.json";

    public static final class Spec {
        public int id;
        public String specsName = "", specsImg = "";
        public double specsPrice, cost;
    }

    public static final class Product {
        public long id, shop_id, type_id, parent_type_id;
        public String name = "", img = "", introduction = "", unit = "", p_type = "1";
        public String production_province = "", production_city = "";
        public int virtual_num, is_ems, recommend, state = 1;
        /** "IS": delivered only to province/city/district; "OS": never to province. Comma lists. */
        public String province_type = "OS", province = "", city = "", district = "";
        public List<Spec> specs = new ArrayList<>();
        public List<JsonObject> tags = new ArrayList<>();
    }

    /** A coupon of the catalogue; card_type is EnumCouponType (prod_id/classify_id for 1/2). */
    public static final class Coupon {
        public long id, shop_id;
        public int card_type, total, rest, days;
        public double discount, limit_price;
        public String note = "", prod_id = "", classify_id = "";
    }

    public static final class User {
        public long id;
        public String user_id, phone, password, token;
        public String pay_password = "", name = "", head_img = "", birthday = "", unionId = "", channelNo = "";
        public int sex, beans, open_commision = 2, accountType = 1;
        public boolean channel_exclusive;
        /** money = balance, commission = share commission, dividend = sales dividend (withdrawable). */
        public double money, commission, dividend;
        public long create_time = System.currentTimeMillis();
        public final List<Long> follows = new ArrayList<>();
        public final List<UserCoupon> coupons = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        /** Money and bean movements: {kind: beans|share|sales|wallet, amount, content, time}, newest first. */
        public final List<JsonObject> records = new ArrayList<>();
        /** Users this channel account brought in. */
        public final List<String> promoted = new ArrayList<>();
    }

    public static final class Address {
        public long id;
        public String user_id, name, phone, address;
        /** 1 = default. */
        public int state;
    }

    public static final class CartLine {
        public int cart_id, specsId, num, source_id;
        public String user_id;
        public long product_id, time;
    }

    public static final class Item {
        public long id, product_id;
        public int specsId, num, source_id;
        public String product_name, specsName, img, remark = "";
        public double price;
    }

    public static final class Order {
        public long id, shop_id;
        public String order_no, user_id;
        /** 1 to pay, 2 to ship, 3 to receive, 4 to review, 5 reviewed, 6 after-sale, 7 closed. */
        public int status = 1;
        public final List<Item> items = new ArrayList<>();
        public String name = "", phone = "", address = "", remark = "", card_id = "", payment = "";
        public String delivery_company = "", delivery_id = "", appraise_note = "", appraise_img = "";
        public double card_discount, total;
        public int beans, appraise_star;
        public long create_time = System.currentTimeMillis(), send_time, received_time, appraise_time;
        public JsonObject afterSale;

        /** What is left to pay: total less the coupon and the beans (100 beans = 1 yuan). */
        public double pay() {
            return Math.max(0, Math.round((total - card_discount - beans / 100.0) * 100) / 100.0);
        }
    }

    public static final class UserCoupon {
        public String card_id;
        public long coupon_id, get_time = System.currentTimeMillis(), end_time;
        /** 1 unused, 3 used (expired is computed from end_time). */
        public int status = 1;
    }

    public static final class Message {
        public int msg_id;
        /** EnumMsgType: 1 logistics, 2 account, 3 discount, 4 VIP. */
        public String msg_type, msg_titel, msg_body, msg_jump = "", msg_href = "";
        public long time = System.currentTimeMillis();
        public boolean read;
    }

    public static final class Withdrawal {
        public long id, time = System.currentTimeMillis();
        /** "share" (commission) or "sales" (dividend). */
        public String kind, account_id, full_name;
        public double amount;
        public int platform;
    }

    static final class Sms {
        String phone, type, code;
        long time;
    }

    final Random random = new Random();
    final JsonObject data;
    final List<JsonObject> categories = new ArrayList<>();
    final Map<Long, JsonObject> shops = new LinkedHashMap<>();
    final Map<Long, Product> products = new LinkedHashMap<>();
    final Map<Long, Coupon> couponTemplates = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Sms> lastSms = new LinkedHashMap<>();
    /** WeChat access tokens handed out by getWxInfo -> the openid they belong to. */
    final Map<String, String> wxTokens = new LinkedHashMap<>();
    final List<Address> addresses = new ArrayList<>();
    final List<CartLine> cart = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    private long nextId = 100000;

    Store(String base) {
        data = load(base);
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("shops")) {
            shops.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            Product p = gson.fromJson(e, Product.class);
            products.put(p.id, p);
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            Coupon c = gson.fromJson(e, Coupon.class);
            c.rest = c.total;
            couponTemplates.put(c.id, c);
        }
    }

    private static JsonObject load(String base) {
        try {
            String setting = System.getProperty("zhangnong.shop.data");
            InputStream in = setting == null ? Store.class.getClassLoader().getResourceAsStream(DATA) : null;
            if (in == null) {
                in = Files.newInputStream(Paths.get(setting != null ? setting : "stubs/server/" + DATA));
            }
            StringBuilder text = new StringBuilder();
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                char[] buf = new char[8192];
                for (int n; (n = r.read(buf)) > 0; ) {
                    text.append(buf, 0, n);
                }
            }
            return new JsonParser().parse(text.toString().replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop data not found: set -Dzhangnong.shop.data=FILE, put " + DATA
                    + " on the class path or run from the project root (stubs/server/" + DATA + ")", e);
        }
    }

    long id() {
        return ++nextId;
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = id();
        u.user_id = String.valueOf(u.id);
        u.phone = phone;
        u.password = password;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.user_id, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userOf(String userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return u;
    }

    List<Address> addressesOf(String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user_id.equals(userId)) {
                if (a.state == 1) {
                    list.add(0, a);
                } else {
                    list.add(a);
                }
            }
        }
        return list;
    }

    List<CartLine> cartOf(String userId) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine c : cart) {
            if (c.user_id.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    Product product(long id) {
        Product p = products.get(id);
        if (p == null) {
            throw new ShopServer.Fail(0, "商品不存在");
        }
        return p;
    }

    /** The product's spec with this id, else its first spec. */
    static Spec spec(Product p, int specsId) {
        for (Spec s : p.specs) {
            if (s.id == specsId) {
                return s;
            }
        }
        return p.specs.get(0);
    }

    /** The order whose id or one of whose item ids is id, owned by the user, else code 0. */
    Order order(User u, long id) {
        for (Order o : orders) {
            if (!o.user_id.equals(u.user_id)) {
                continue;
            }
            if (o.id == id) {
                return o;
            }
            for (Item i : o.items) {
                if (i.id == id) {
                    return o;
                }
            }
        }
        throw new ShopServer.Fail(0, "订单不存在");
    }

    /** Whether the product is delivered to the address text "province city district detail". */
    static boolean delivers(Product p, String address) {
        String[] parts = address.split(" ");
        boolean province = matches(p.province, parts.length > 0 ? parts[0] : "");
        if (!"IS".equals(p.province_type)) {
            return !province;
        }
        return province && (p.city.isEmpty() || matches(p.city, parts.length > 1 ? parts[1] : ""))
                && (p.district.isEmpty() || matches(p.district, parts.length > 2 ? parts[2] : ""));
    }

    private static boolean matches(String list, String name) {
        for (String s : list.split(",")) {
            if (!s.isEmpty() && s.equals(name)) {
                return true;
            }
        }
        return false;
    }

    void message(User u, String type, String title, String body, String jump, String href) {
        Message m = new Message();
        m.msg_id = (int) id();
        m.msg_type = type;
        m.msg_titel = title;
        m.msg_body = body;
        m.msg_jump = jump;
        m.msg_href = href;
        u.messages.add(0, m);
    }

    /** One record of money or beans moving, for the commission, dividend and score lists. */
    void record(User u, String kind, double amount, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("amount", amount);
        r.addProperty("content", content);
        r.addProperty("time", System.currentTimeMillis());
        u.records.add(0, r);
    }

    JsonArray array(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }
}
