// Stand-in for the shop's HTTP API: coupons, exchange codes, beans, the wallet log, share commission and sales
// dividend with withdrawals, promoted users, messages, feedback, purchase requests, the activity
// report and image upload.
package com.ixlaria.zhangnong.stub;

import static com.ixlaria.zhangnong.stub.ShopServer.put;
import static com.ixlaria.zhangnong.stub.CatalogApi.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class MoreApi {
    private static final long DAY = 24L * 3600 * 1000;

    private MoreApi() {
    }

    static void register(ShopServer s) {
        // ---- coupons ----
        s.on("/appCard/shopCard", r -> {
            Store.User u = r.viewer();
            JsonArray a = new JsonArray();
            for (Store.Coupon c : r.store.couponTemplates.values()) {
                if (c.shop_id == r.l("shop_id") && c.card_type != -10) {
                    a.add(template(c, u));
                }
            }
            return with("list", page(a, r.page()));
        });
        s.on("/appCard/allCard", r -> {
            Store.User u = r.viewer();
            JsonArray a = new JsonArray();
            for (Store.Coupon c : r.store.couponTemplates.values()) {
                if (c.card_type != -10) {
                    JsonObject o = template(c, u);
                    put(o, "classify_id", c.classify_id, "prods", c.prod_id,
                            "prod_id", c.prod_id.isEmpty() ? 0 : Integer.parseInt(c.prod_id.split(",")[0]));
                    JsonObject shop = r.store.shops.get(c.shop_id);
                    o.addProperty("img", shop == null ? "" : shop.get("img").getAsString());
                    a.add(o);
                }
            }
            return with("cardList", page(a, r.page()));
        });
        s.on("/appCard/getCard", r -> {
            Store.User u = r.user();
            Store.Coupon c = r.store.couponTemplates.get(r.l("card_id"));
            if (c == null || c.card_type == -10) {
                throw new ShopServer.Fail(0, "优惠券不存在");
            }
            if (owns(u, c)) {
                throw new ShopServer.Fail(0, "您已领取过该优惠券");
            }
            if (c.rest <= 0) {
                throw new ShopServer.Fail(0, "优惠券已领完");
            }
            grant(r.store, u, c);
            JsonArray a = new JsonArray();
            a.add(template(c, u));
            return with("list", a);
        });
        s.on("/appCard/unusedCard", r -> coupons(r, 1));
        s.on("/appCard/overdueCard", r -> coupons(r, 2));
        s.on("/appCard/usedCard", r -> coupons(r, 3));
        // ---- exchange codes and beans ----
        s.on("/appRai/getRaiByRC", r -> {
            r.user();
            JsonObject code = exchangeCode(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : code.getAsJsonArray("rewards")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                put(o, "rai_type", code.get("rai_type"), "cdkey", code.get("cdkey"));
                if (o.has("product_id")) {
                    o.add("recommendItem", CatalogApi.product(r.store,
                            r.store.product(o.get("product_id").getAsLong())));
                }
                a.add(o);
            }
            JsonObject out = with("rai_list", a);
            out.add("rai_type", code.get("rai_type"));
            return out;
        });
        s.on("/appRai/writeOffRC", r -> {
            Store.User u = r.user();
            JsonObject code = exchangeCode(r);
            JsonObject reward = null;
            for (JsonElement e : code.getAsJsonArray("rewards")) {
                reward = e.getAsJsonObject().get("id").getAsInt() == r.i("redeem_id") ? e.getAsJsonObject() : reward;
            }
            if (reward == null) {
                throw new ShopServer.Fail(0, "兑换内容不存在");
            }
            if (reward.has("coupon_id")) {
                grant(r.store, u, r.store.couponTemplates.get(reward.get("coupon_id").getAsLong()));
            } else if (reward.has("beans")) {
                u.beans += reward.get("beans").getAsInt();
                r.store.record(u, "beans", reward.get("beans").getAsInt(), "兑换码" + code.get("cdkey").getAsString());
            } else if (reward.has("product_id")) {
                OrderApi.exchangeOrder(r, u, reward);
            }
            r.store.usedCodes.add(code.get("cdkey").getAsString());
            return null;
        });
        s.on("/appScore/myScore", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (JsonObject rec : u.records) {
                if ("beans".equals(rec.get("kind").getAsString())) {
                    a.add(put(new JsonObject(), "num", rec.get("amount").getAsInt(), "type", rec.get("content"),
                            "update_time", rec.get("time").getAsLong()));
                }
            }
            JsonObject o = with("list", a);
            put(o, "score", u.beans, "rest", u.beans, "grade", 1);
            return o;
        });
        // ---- wallet (balance moves: "wallet" records; type 1 top up, 2 payment) ----
        s.on("/appUser/walletLog", r -> {
            Store.User u = r.store.users.get(r.s("farmer_id"));
            if (u == null || u.token == null || !u.token.equals(r.s("token"))) {
                throw new ShopServer.Fail(-1, "登录已过期，请重新登录");
            }
            long from = day(r.s("start_time"), 0);
            long to = day(r.s("end_time"), Long.MAX_VALUE - DAY) + DAY;
            JsonArray a = new JsonArray();
            for (JsonObject rec : records(u, "wallet")) {
                long t = rec.get("time").getAsLong();
                double amount = rec.get("amount").getAsDouble();
                if (t >= from && t < to) {
                    a.add(ShopServer.put(new JsonObject(), "id", u.records.indexOf(rec) + 1, "type", amount > 0 ? 1 : 2,
                            "amount", Math.abs(amount), "remark", rec.get("content"), "create_time", t, "way", 0,
                            "farmer_id", u.id, "from_id", 0));
                }
            }
            JsonObject o = CatalogApi.with("list", page(a, r.page()));
            o.addProperty("money", round(u.money));
            return o;
        });
        // ---- share commission (appShare) ----
        s.on("/appShare/unOpen", r -> {
            r.user();
            return put(new JsonObject(), "bg_img", rules(r).get("shareBg"), "protocol_rules", rules(r).get("share"));
        });
        s.on("/appShare/open", r -> {
            Store.User u = r.user();
            u.open_commision = 1;
            return put(new JsonObject(), "bg_img", rules(r).get("shareBg"), "protocol_rules", rules(r).get("share"));
        });
        s.on("/appShare/commision", r -> {
            Store.User u = r.user();
            return put(new JsonObject(), "extractable_amount", round(u.commission),
                    "total_amount", round(sum(u, "share", true)), "protocol_rules", rules(r).get("share"));
        });
        s.on("/appShare/records", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (JsonObject rec : records(u, "share")) {
                a.add(put(new JsonObject(), "amount", Math.abs(rec.get("amount").getAsDouble()),
                        "content", rec.get("content"), "event", rec.get("content"),
                        "create_time", time(rec.get("time").getAsLong()),
                        "ioe", rec.get("amount").getAsDouble() >= 0 ? 1 : 2));
            }
            return with("records", page(a, r.page()));
        });
        s.on("/appShare/whithdraw", r -> withdraw(r, "share"));
        s.on("/appUser/walletLog", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (JsonObject rec : records(u, "wallet")) {
                String[] c = rec.get("content").getAsString().split("\\|");
                double amount = rec.get("amount").getAsDouble();
                a.add(put(new JsonObject(), "id", a.size() + 1, "type", amount > 0 ? 1 : 2, "farmer_id", u.id,
                        "amount", Math.abs(amount), "remark", c[0], "way", Integer.parseInt(c[1]),
                        "create_time", rec.get("time").getAsLong()));
            }
            return put(with("list", page(a, r.page())), "money", round(u.money));
        });
        // ---- sales dividend (appSharing) ----
        s.on("/appSharing/income", r -> {
            Store.User u = r.user();
            JsonObject o = put(new JsonObject(), "protocol_rules", rules(r).get("sales"),
                    "total_amount", round(sum(u, "sales", true)), "extractable_amount", round(u.dividend));
            double sales = 0;
            for (JsonObject rec : records(u, "sales")) {
                String[] c = rec.get("content").getAsString().split("\\|");
                sales += rec.get("amount").getAsDouble() > 0 && c.length == 4 ? Double.parseDouble(c[2]) : 0;
            }
            o.addProperty("totalSales", round(sales));
            return o;
        });
        s.on("/appSharing/records", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (JsonObject rec : records(u, "sales")) {
                String[] c = rec.get("content").getAsString().split("\\|");
                if (c.length == 4 && rec.get("amount").getAsDouble() > 0) {
                    a.add(put(new JsonObject(), "prod_name", c[0], "specs", c[1], "total", Double.parseDouble(c[2]),
                            "amount", c[3], "commission", rec.get("amount"), "refund", 0,
                            "create_time", time(rec.get("time").getAsLong())));
                }
            }
            return with("records", page(a, r.page()));
        });
        s.on("/appSharing/whithdraw", r -> withdraw(r, "sales"));
        s.on("/appSharing/whithdrawRecords", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Store.Withdrawal w : u.withdrawals) {
                if ("sales".equals(w.kind)) {
                    a.add(put(new JsonObject(), "amount", w.amount, "title", w.platform == 1 ? "提现到微信" : "提现到支付宝",
                            "wm_time", time(w.time)));
                }
            }
            return with("records", page(a, r.page()));
        });
        // ---- promoted users ----
        s.on("/appUserCount/totalNumber", r -> {
            Store.User u = r.user();
            return put(new JsonObject(), "total", u.promoted.size(), "protocol_rules", rules(r).get("statistics"));
        });
        s.on("/appUserCount/userDetailed", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (String id : u.promoted) {
                Store.User x = r.store.users.get(id);
                if (x != null) {
                    a.add(put(new JsonObject(), "account", x.phone.substring(0, 3) + "****" + x.phone.substring(7),
                            "regTime", time(x.create_time)));
                }
            }
            return with("userList", page(a, r.page()));
        });
        // ---- messages ----
        s.on("/appMessage/msgByType", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Store.Message m : u.messages) {
                if (m.msg_type.equals(r.s("msg_type"))) {
                    a.add(message(m));
                    m.read = true;
                }
            }
            return with("msgList", page(a, r.page()));
        });
        s.on("/appMessage/delMsg", r -> {
            Store.User u = r.user();
            if (!u.messages.removeIf(m -> m.msg_id == r.i("msg_id"))) {
                throw new ShopServer.Fail(0, "消息不存在");
            }
            return null;
        });
        s.on("/appMessage/latestMsgAndNum", r -> {
            Store.User u = r.user();
            int[] n = new int[5];
            JsonArray latest = new JsonArray();
            boolean[] seen = new boolean[5];
            for (Store.Message m : u.messages) {
                int t = Integer.parseInt(m.msg_type);
                n[t] += m.read ? 0 : 1;
                if (!seen[t]) {
                    seen[t] = true;
                    latest.add(message(m));
                }
            }
            JsonObject num = put(new JsonObject(), "orderMsg", n[1], "accountMsg", n[2], "discountMsg", n[3],
                    "vipMsg", n[4]);
            JsonObject o = with("latestMsg", latest);
            o.add("msgNum", num);
            return o;
        });
        // ---- feedback, purchase requests, activity report ----
        s.on("/appFeedback/feedback", r -> {
            r.user();
            if (r.s("context").isEmpty()) {
                throw new ShopServer.Fail(0, "反馈内容不能为空");
            }
            r.store.feedback.add(r.body);
            return null;
        });
        s.on("/appPurchase/publish", r -> {
            Store.User u = r.user();
            AccountApi.checkCode(r.store, r.s("code"), u.phone, "0");
            JsonObject p = purchase(r, u, new JsonObject());
            put(p, "id", r.store.id(), "create_time", System.currentTimeMillis());
            r.store.purchases.add(p);
            return null;
        });
        s.on("/appPurchase/purchaseUpdate", r -> {
            Store.User u = r.user();
            AccountApi.checkCode(r.store, r.s("code"), u.phone, "0");
            purchase(r, u, purchaseOf(r));
            return null;
        });
        s.on("/appPurchase/purchaseInfo", r -> {
            JsonObject p = purchaseOf(r);
            return put(new JsonObject(), "publishPd", p, "num", 0, "quotePds", new JsonArray());
        });
        s.on("/znDataHandle/activeReport", r -> {
            r.store.reports.add(r.body);
            return null;
        });
    }

    // ---- coupons ----

    static void grant(Store store, Store.User u, Store.Coupon c) {
        if (c.rest <= 0) {
            throw new ShopServer.Fail(0, "优惠券已领完");
        }
        c.rest--;
        Store.UserCoupon uc = new Store.UserCoupon();
        uc.card_id = "C" + store.id();
        uc.coupon_id = c.id;
        uc.end_time = uc.get_time + c.days * DAY;
        u.coupons.add(0, uc);
    }

    private static boolean owns(Store.User u, Store.Coupon c) {
        for (Store.UserCoupon uc : u.coupons) {
            if (uc.coupon_id == c.id) {
                return true;
            }
        }
        return false;
    }

    /** A coupon of the catalogue as ShopCouponItem reads it, isReceive for the user (may be null). */
    private static JsonObject template(Store.Coupon c, Store.User u) {
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        put(o, "id", c.id, "shop_id", c.shop_id, "card_type", c.card_type, "discount", c.discount,
                "limit_price", c.limit_price, "note", c.note, "total", c.total, "rest", c.rest, "state", 1,
                "start_time", now, "end_time", now + c.days * DAY, "get_start_time", now - DAY,
                "get_end_time", now + 30 * DAY, "isReceive", u != null && owns(u, c));
        return o;
    }

    /** A coupon the user holds, as CouponItem reads it. */
    static JsonObject userCoupon(Store store, Store.UserCoupon uc) {
        Store.Coupon c = store.couponTemplates.get(uc.coupon_id);
        JsonObject shop = store.shops.get(c.shop_id);
        return put(new JsonObject(), "card_id", uc.card_id, "card_type", c.card_type, "discount", c.discount,
                "limit_price", c.limit_price, "note", c.note, "shop_id", c.shop_id,
                "shop_name", shop == null ? "掌农平台" : shop.get("name").getAsString(), "prod_id", c.prod_id,
                "classify_id", c.classify_id, "get_time", uc.get_time, "start_time", uc.get_time,
                "end_time", uc.end_time, "update_time", uc.get_time,
                "status", uc.status == 1 && uc.end_time <= System.currentTimeMillis() ? 2 : uc.status);
    }

    /** The user's coupons in a state: 1 unused, 2 expired, 3 used. */
    private static JsonObject coupons(ShopServer.Req r, int state) {
        Store.User u = r.user();
        JsonArray a = new JsonArray();
        for (Store.UserCoupon uc : u.coupons) {
            JsonObject o = userCoupon(r.store, uc);
            if (o.get("status").getAsInt() == state) {
                o.addProperty("canUse", state == 1);
                a.add(o);
            }
        }
        return with("list", page(a, r.page()));
    }

    private static JsonObject exchangeCode(ShopServer.Req r) {
        String cdkey = r.s("cdkey").trim();
        if (r.store.usedCodes.contains(cdkey)) {
            throw new ShopServer.Fail(0, "兑换码已被使用");
        }
        for (JsonElement e : r.store.array("exchangeCodes")) {
            if (e.getAsJsonObject().get("cdkey").getAsString().equalsIgnoreCase(cdkey)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.Fail(0, "兑换码无效");
    }

    // ---- money ----

    private static JsonObject withdraw(ShopServer.Req r, String kind) {
        Store.User u = r.user();
        double amount = r.d("amount");
        double balance = "share".equals(kind) ? u.commission : u.dividend;
        if (amount <= 0 || amount > balance + 1e-9) {
            throw new ShopServer.Fail(0, "提现金额不正确");
        }
        if (r.s("full_name").trim().isEmpty() || r.s("account_id").trim().isEmpty()) {
            throw new ShopServer.Fail(0, "请填写收款人和账号");
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = r.store.id();
        w.kind = kind;
        w.amount = amount;
        w.platform = r.i("platform");
        w.account_id = r.s("account_id");
        w.full_name = r.s("full_name");
        u.withdrawals.add(0, w);
        if ("share".equals(kind)) {
            u.commission = round(u.commission - amount);
        } else {
            u.dividend = round(u.dividend - amount);
        }
        r.store.record(u, kind, -amount, "提现");
        return null;
    }

    private static List<JsonObject> records(Store.User u, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : u.records) {
            if (kind.equals(rec.get("kind").getAsString())) {
                list.add(rec);
            }
        }
        return list;
    }

    private static double sum(Store.User u, String kind, boolean income) {
        double sum = 0;
        for (JsonObject rec : records(u, kind)) {
            double a = rec.get("amount").getAsDouble();
            sum += (a > 0) == income ? a : 0;
        }
        return sum;
    }

    private static JsonObject rules(ShopServer.Req r) {
        return r.store.data.getAsJsonObject("rules");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A "yyyy-MM-dd" day's start in ms, or otherwise when the text is empty. */
    private static long day(String text, long otherwise) {
        try {
            return text.trim().isEmpty() ? otherwise : new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
        } catch (java.text.ParseException e) {
            throw new ShopServer.Fail(0, "时间格式不正确");
        }
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * ShopServer.PAGE; i < Math.min(all.size(), page * ShopServer.PAGE); i++) {
            a.add(all.get(i));
        }
        return a;
    }

    // ---- messages and purchases ----

    private static JsonObject message(Store.Message m) {
        return put(new JsonObject(), "msg_id", m.msg_id, "msg_type", m.msg_type, "msg_titel", m.msg_titel,
                "msg_body", m.msg_body, "msg_img", "", "msg_layout", "1", "msg_jump", m.msg_jump,
                "msg_href", m.msg_href, "msg_state", "1", "msg_time", time(m.time));
    }

    private static JsonObject purchase(ShopServer.Req r, Store.User u, JsonObject p) {
        for (String k : Arrays.asList("name", "from_address", "unit", "num", "money")) {
            if (r.s(k).trim().isEmpty()) {
                throw new ShopServer.Fail(0, "请填写完整的求购信息");
            }
        }
        for (String k : Arrays.asList("name", "from_address", "unit", "money", "img", "note")) {
            p.addProperty(k, r.s(k));
        }
        put(p, "num", r.l("num"), "type_id", r.l("type_id"), "user_id", u.id, "state", 1,
                "update_time", System.currentTimeMillis());
        return p;
    }

    private static JsonObject purchaseOf(ShopServer.Req r) {
        for (JsonObject p : r.store.purchases) {
            if (p.get("id").getAsLong() == r.l("id")) {
                return p;
            }
        }
        throw new ShopServer.Fail(0, "求购信息不存在");
    }

    // ---- upload ----

    /** Stores every file part of a multipart body; answers {url} with their URLs, comma-joined. */
    static JsonObject upload(Store store, String contentType, byte[] body, String base) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder urls = new StringBuilder();
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            if (headEnd > 0 && headEnd < next && head.contains("filename=")) {
                String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^A-Za-z0-9._-]", "_");
                String name = store.id() + "_" + file;
                store.uploads.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                urls.append(urls.length() == 0 ? "" : ",").append(base).append("/upload/").append(name);
            }
            at = next;
        }
        return put(new JsonObject(), "code", urls.length() == 0 ? 0 : 1,
                "msg", urls.length() == 0 ? "没有收到图片" : ShopServer.SUCCESS, "url", urls.toString());
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
