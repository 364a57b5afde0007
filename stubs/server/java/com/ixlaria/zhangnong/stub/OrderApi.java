// Stand-in for the shop's HTTP API: addresses, cart, checkout, payment orders, orders and their
// statuses, logistics, reviews and after-sale requests.
package com.ixlaria.zhangnong.stub;

import static com.ixlaria.zhangnong.stub.ShopServer.put;
import static com.ixlaria.zhangnong.stub.CatalogApi.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrderApi {
    static final int TO_PAY = 1;
    static final int TO_SEND = 2;
    static final int TO_RECEIVE = 3;
    static final int TO_COMMENT = 4;
    static final int COMMENTED = 5;
    static final int AFTER_SALE = 6;
    static final int CLOSED = 7;

    private OrderApi() {
    }

    static void register(ShopServer s) {
        // ---- addresses ----
        s.on("/appShop/addressList", r -> {
            JsonArray a = new JsonArray();
            for (Store.Address ad : r.store.addressesOf(r.user().user_id)) {
                a.add(address(ad));
            }
            return with("list", a);
        });
        s.on("/appShop/addressAdd", r -> {
            Store.User u = r.user();
            Store.Address ad = new Store.Address();
            ad.id = r.store.id();
            ad.user_id = u.user_id;
            fillAddress(r, ad);
            r.store.addresses.add(ad);
            defaultAddress(r.store, ad);
            return null;
        });
        s.on("/appShop/addressUpdate", r -> {
            Store.Address ad = address(r, r.user());
            fillAddress(r, ad);
            defaultAddress(r.store, ad);
            return null;
        });
        s.on("/appShop/addressDelete", r -> {
            Store.User u = r.user();
            r.store.addresses.remove(address(r, u));
            List<Store.Address> left = r.store.addressesOf(u.user_id);
            if (!left.isEmpty() && left.get(0).state != 1) {
                left.get(0).state = 1;
            }
            return null;
        });
        // ---- cart ----
        s.on("/znShoppingCart/addShoppingCart", r -> {
            Store.User u = r.user();
            addToCart(r.store, u, r.l("product_id"), r.i("specsId"), Math.max(1, r.i("num")), r.i("source_id"));
            return put(new JsonObject(), "cartNum", r.store.cartOf(u.user_id).size());
        });
        s.on("/znShoppingCart/myCart", r -> with("cartList", groups(r.store,
                r.store.cartOf(r.user().user_id))));
        s.on("/znShoppingCart/updateCartNum", r -> {
            Store.CartLine c = line(r, r.user());
            if (r.i("num") < 1 || r.i("num") > 99) {
                throw new ShopServer.Fail(0, "数量需在1到99之间");
            }
            c.num = r.i("num");
            return null;
        });
        s.on("/znShoppingCart/updateCartProd", r -> {
            Store.User u = r.user();
            Store.CartLine c = line(r, u);
            Store.Spec spec = Store.spec(r.store.product(c.product_id), r.i("specsId"));
            if (spec.id != r.i("specsId")) {
                throw new ShopServer.Fail(0, "规格不存在");
            }
            JsonObject o = new JsonObject();
            for (Store.CartLine other : r.store.cartOf(u.user_id)) {
                if (other != c && other.product_id == c.product_id && other.specsId == spec.id) {
                    other.num = Math.min(99, other.num + Math.max(1, r.i("num")));
                    r.store.cart.remove(c);
                    put(o, "mergeCartId", other.cart_id, "mergeNum", other.num);
                    return o;
                }
            }
            c.specsId = spec.id;
            c.num = Math.max(1, r.i("num"));
            return o;
        });
        s.on("/znShoppingCart/delShoppingCart", r -> {
            Store.User u = r.user();
            for (JsonElement e : r.a("product_list")) {
                long pid = e.getAsJsonObject().get("product_id").getAsLong();
                int sid = e.getAsJsonObject().get("specsId").getAsInt();
                r.store.cart.removeIf(c -> c.user_id.equals(u.user_id) && c.product_id == pid && c.specsId == sid);
            }
            return null;
        });
        s.on("/znShoppingCart/buyAgain", r -> {
            Store.User u = r.user();
            for (JsonElement e : r.a("prods")) {
                JsonObject p = e.getAsJsonObject();
                if (r.store.product(p.get("product_id").getAsLong()).state == 1) {
                    addToCart(r.store, u, p.get("product_id").getAsLong(), p.get("specsId").getAsInt(),
                            Math.max(1, p.get("num").getAsInt()), 0);
                }
            }
            return null;
        });
        // ---- checkout ----
        s.on("/znShoppingCart/orderShoppingCart", r -> {
            Store.User u = r.user();
            List<Store.CartLine> lines = new ArrayList<>();
            for (JsonElement e : r.a("product_list")) {
                for (Store.CartLine c : r.store.cartOf(u.user_id)) {
                    if (c.product_id == e.getAsJsonObject().get("product_id").getAsLong()
                            && c.specsId == e.getAsJsonObject().get("specsId").getAsInt()) {
                        lines.add(c);
                    }
                }
            }
            if (lines.isEmpty()) {
                throw new ShopServer.Fail(0, "请选择商品");
            }
            return settlement(r.store, u, lines);
        });
        s.on("/znOrder/directSettlement", r -> {
            Store.User u = r.user();
            Store.CartLine c = new Store.CartLine();
            c.product_id = r.l("product_id");
            c.specsId = Store.spec(r.store.product(c.product_id), r.i("specs_id")).id;
            c.num = Math.max(1, r.i("num"));
            c.source_id = r.i("source_id");
            c.user_id = u.user_id;
            List<Store.CartLine> lines = new ArrayList<>();
            lines.add(c);
            return settlement(r.store, u, lines);
        });
        s.on("/znOrder/orderCard", r -> {
            Store.User u = r.user();
            List<Store.Item> items = new ArrayList<>();
            for (JsonElement e : r.a("product_info")) {
                JsonObject p = e.getAsJsonObject();
                items.add(item(r.store, p.get("product_id").getAsLong(), p.get("specsId").getAsInt(),
                        p.get("num").getAsInt()));
            }
            JsonArray a = new JsonArray();
            for (Store.UserCoupon c : u.coupons) {
                if (c.status == 1 && c.end_time > System.currentTimeMillis()) {
                    JsonObject o = MoreApi.userCoupon(r.store, c);
                    o.addProperty("canUse", fits(r.store, c, items, true) > 0);
                    a.add(o);
                }
            }
            return with("list", a);
        });
        s.on("/znOrder/orderSubmit", r -> {
            Store.User u = r.user();
            List<Store.Item> items = new ArrayList<>();
            for (JsonElement e : new JsonParser().parse(r.s("product_info")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                Store.Item i = item(r.store, p.get("product_id").getAsLong(), p.get("specsId").getAsInt(),
                        p.get("num").getAsInt());
                i.remark = p.has("remark") && !p.get("remark").isJsonNull() ? p.get("remark").getAsString() : "";
                i.source_id = p.has("source_id") ? p.get("source_id").getAsInt() : 0;
                items.add(i);
            }
            consignee(r);
            Map<Long, Store.Order> byShop = new LinkedHashMap<>();
            for (Store.Item i : items) {
                Store.Product p = r.store.product(i.product_id);
                if (!Store.delivers(p, r.s("address"))) {
                    throw new ShopServer.Fail(3, "包含不发货商品：" + p.name);
                }
                Store.Order o = byShop.get(p.shop_id);
                if (o == null) {
                    o = newOrder(r.store, u, p.shop_id);
                    byShop.put(p.shop_id, o);
                }
                o.items.add(i);
                o.remark = o.remark.isEmpty() ? i.remark : o.remark;
            }
            if (byShop.isEmpty()) {
                throw new ShopServer.Fail(0, "购物车为空");
            }
            List<Store.Order> orders = new ArrayList<>(byShop.values());
            for (Store.Order o : orders) {
                o.name = r.s("name");
                o.phone = r.s("phone");
                o.address = r.s("address");
                for (Store.Item i : o.items) {
                    o.total += i.price * i.num;
                }
            }
            discount(r, u, orders, items);
            r.store.orders.addAll(orders);
            if ("1".equals(r.s("submitType"))) {
                for (Store.Item i : items) {
                    r.store.cart.removeIf(c -> c.user_id.equals(u.user_id) && c.product_id == i.product_id
                            && c.specsId == i.specsId);
                }
            }
            return put(new JsonObject(), "order_id", ids(orders));
        });
        s.on("/znOrder/goPay", r -> {
            Store.User u = r.user();
            List<Store.Order> orders = orders(r.store, u, r.s("id_in"), TO_PAY);
            JsonObject o = new JsonObject();
            Store.Order first = orders.get(0);
            put(o, "name", first.name, "phone", first.phone, "address", first.address, "remark", first.remark);
            JsonArray list = new JsonArray();
            double total = 0;
            for (Store.Order x : orders) {
                list.add(orderRow(r.store, x));
                total += x.total;
            }
            put(o, "orderList", list, "orderTotalPrice", total, "discount", 0, "u_beans", u.beans,
                    "v_ratio", r.store.data.get("beansRatio").getAsDouble(), "giftList", new JsonArray());
            return o;
        });
        s.on("/znOrder/orderSubmitOfWait", r -> {
            Store.User u = r.user();
            List<Store.Order> orders = orders(r.store, u, r.s("id_in"), TO_PAY);
            consignee(r);
            List<Store.Item> items = new ArrayList<>();
            for (Store.Order o : orders) {
                for (Store.Item i : o.items) {
                    if (!Store.delivers(r.store.product(i.product_id), r.s("address"))) {
                        throw new ShopServer.Fail(3, "包含不发货商品：" + i.product_name);
                    }
                }
                items.addAll(o.items);
            }
            for (Store.Order o : orders) {
                release(r.store, u, o);
                o.name = r.s("name");
                o.phone = r.s("phone");
                o.address = r.s("address");
                o.remark = r.s("remark");
            }
            discount(r, u, orders, items);
            return put(new JsonObject(), "order_id", ids(orders));
        });
        s.on("/appAlipay/alipay", r -> {
            Store.User u = r.user();
            List<Store.Order> orders = orders(r.store, u, r.s("order_id"), TO_PAY);
            double total = 0;
            for (Store.Order o : orders) {
                o.payment = "alipay";
                total += o.pay();
            }
            String out = "app_id=zhangnong&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + ids(orders) + "\",\"total_amount\":\"" + String.format("%.2f", total)
                    + "\",\"subject\":\"掌农订单\"}&timestamp=" + System.currentTimeMillis();
            return put(new JsonObject(), "payOrder", out + "&sign=" + AccountApi.digest(out));
        });
        s.on("/appWxpay/wxpay", r -> {
            Store.User u = r.user();
            List<Store.Order> orders = orders(r.store, u, r.s("order_id"), TO_PAY);
            for (Store.Order o : orders) {
                o.payment = "wxpay";
            }
            JsonObject p = put(new JsonObject(), "appid", "YOUR_WECHAT_APP_ID", "partnerid", "zhangnong",
                    "prepayid", "wx" + ids(orders).replace(",", "") + System.currentTimeMillis(),
                    "packageValue", "Sign=WXPay",
                    "noncestr", AccountApi.digest("n" + System.nanoTime()).substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return with("payOrder", put(p, "sign", AccountApi.digest(p.toString())));
        });
        // ---- orders ----
        s.on("/znOrder/userOrder", r -> orderList(r, r.s("order_status")));
        s.on("/znOrder/allOrder", r -> orderList(r, r.s("order_status")));
        s.on("/appUser/myNeedToDoOrder", r -> {
            Store.User u = r.user();
            int[] n = new int[8];
            for (Store.Order o : r.store.orders) {
                n[o.status] += o.user_id.equals(u.user_id) ? 1 : 0;
            }
            return put(new JsonObject(), "needToPay", n[TO_PAY], "needSendProduct", n[TO_SEND],
                    "needGetProduct", n[TO_RECEIVE], "needToCommet", n[TO_COMMENT], "afterSale", n[AFTER_SALE]);
        });
        s.on("/znOrder/orderdetails", r -> {
            Store.User u = r.user();
            Store.Order o = r.store.order(u, Long.parseLong(first(r.s("order_id").isEmpty() ? r.s("id")
                    : r.s("order_id"))));
            return details(r.store, o);
        });
        s.on("/znOrder/logisticsInfo", r -> {
            Store.Order o = r.store.order(r.user(), Long.parseLong(first(r.s("id"))));
            JsonObject out = put(new JsonObject(),
                    "logistics_state", o.send_time == 0 ? "-1" : o.received_time == 0 ? "0" : "3",
                    "logistics_no", o.delivery_id, "logistics_name", o.delivery_company);
            JsonArray msg = new JsonArray();
            if (o.received_time != 0) {
                msg.add(trace(o.received_time, "已签收，签收人：" + o.name));
            }
            if (o.send_time != 0) {
                msg.add(trace(o.send_time + 60000, "快件已到达转运中心，正发往 " + o.address.split(" ")[0]));
                msg.add(trace(o.send_time, "【" + r.store.shops.get(o.shop_id).get("name").getAsString() + "】已揽收"));
            }
            out.add("logistics_msg", msg);
            return out;
        });
        s.on("/znOrder/confirmReceipt", r -> {
            Store.Order o = r.store.order(r.user(), Long.parseLong(first(r.s("order_id"))));
            status(o, TO_RECEIVE);
            o.status = TO_COMMENT;
            o.received_time = System.currentTimeMillis();
            return null;
        });
        s.on("/znOrder/deleteOrder", r -> {
            Store.User u = r.user();
            for (Store.Order o : orders(r.store, u, r.s("id"), 0)) {
                boolean soldOut = true;
                for (Store.Item i : o.items) {
                    soldOut &= r.store.product(i.product_id).state != 1;
                }
                if (o.status == TO_PAY) {
                    release(r.store, u, o);
                    o.status = CLOSED;
                    if (soldOut) {
                        r.store.orders.remove(o);
                    }
                } else if (o.status == CLOSED || o.status == COMMENTED) {
                    r.store.orders.remove(o);
                } else {
                    throw new ShopServer.Fail(0, "该订单不能删除");
                }
            }
            return null;
        });
        s.on("/znOrder/appriseProduct", r -> {
            Store.Order o = r.store.order(r.user(), Long.parseLong(first(r.s("order_id"))));
            status(o, TO_COMMENT);
            if (r.s("appraise_note").trim().isEmpty()) {
                throw new ShopServer.Fail(0, "请填写评价内容");
            }
            o.appraise_star = Math.max(1, Math.min(5, r.i("appraise_star")));
            o.appraise_note = r.s("appraise_note");
            o.appraise_img = r.s("appraise_img");
            o.appraise_time = System.currentTimeMillis();
            o.status = COMMENTED;
            return null;
        });
        s.on("/znOrder/afterSale", r -> {
            Store.User u = r.user();
            Store.Order o = r.store.order(u, Long.parseLong(first(r.s("item_id"))));
            if (o.status != TO_SEND && o.status != TO_RECEIVE && o.status != TO_COMMENT) {
                throw new ShopServer.Fail(0, "该订单不能申请售后");
            }
            JsonObject a = put(new JsonObject(), "id", r.store.id(),
                    "order_item_id", Long.parseLong(first(r.s("item_id"))), "type", r.i("type"),
                    "expound", r.s("expound"), "img", r.s("img"), "state", 1, "user_id", u.id,
                    "create_time", System.currentTimeMillis(), "update_time", System.currentTimeMillis());
            o.afterSale = a;
            o.status = AFTER_SALE;
            return null;
        });
    }

    // ---- helpers ----

    private static JsonObject address(Store.Address ad) {
        return put(new JsonObject(), "id", ad.id, "name", ad.name, "phone", ad.phone, "address", ad.address,
                "state", ad.state);
    }

    private static void fillAddress(ShopServer.Req r, Store.Address ad) {
        consignee(r);
        ad.name = r.s("name");
        ad.phone = r.s("phone");
        ad.address = r.s("address");
        ad.state = r.i("state") == 1 ? 1 : 0;
    }

    private static void consignee(ShopServer.Req r) {
        if (r.s("name").trim().isEmpty() || r.s("address").trim().isEmpty()) {
            throw new ShopServer.Fail(0, "收货人和地址不能为空");
        }
        if (!r.s("phone").matches("1\\d{10}")) {
            throw new ShopServer.Fail(0, "手机号格式不正确");
        }
    }

    /** Keeps one default address per user: the given one if it is default, else the first. */
    private static void defaultAddress(Store store, Store.Address ad) {
        List<Store.Address> list = store.addressesOf(ad.user_id);
        for (Store.Address x : list) {
            if (ad.state == 1 && x != ad) {
                x.state = 0;
            }
        }
        if (list.size() == 1) {
            ad.state = 1;
        }
    }

    private static Store.Address address(ShopServer.Req r, Store.User u) {
        for (Store.Address ad : r.store.addresses) {
            if (ad.user_id.equals(u.user_id) && ad.id == r.l("id")) {
                return ad;
            }
        }
        throw new ShopServer.Fail(0, "地址不存在");
    }

    private static Store.CartLine line(ShopServer.Req r, Store.User u) {
        for (Store.CartLine c : r.store.cartOf(u.user_id)) {
            if (c.cart_id == r.i("cart_id")) {
                return c;
            }
        }
        throw new ShopServer.Fail(0, "购物车中没有该商品");
    }

    private static void addToCart(Store store, Store.User u, long productId, int specsId, int num, int sourceId) {
        Store.Product p = store.product(productId);
        if (p.state != 1) {
            throw new ShopServer.Fail(0, "商品已下架");
        }
        int sid = Store.spec(p, specsId).id;
        for (Store.CartLine c : store.cartOf(u.user_id)) {
            if (c.product_id == productId && c.specsId == sid) {
                c.num = Math.min(99, c.num + num);
                c.time = System.currentTimeMillis();
                return;
            }
        }
        Store.CartLine c = new Store.CartLine();
        c.cart_id = (int) store.id();
        c.user_id = u.user_id;
        c.product_id = productId;
        c.specsId = sid;
        c.num = Math.min(99, num);
        c.source_id = sourceId;
        c.time = System.currentTimeMillis();
        store.cart.add(c);
    }

    /** Cart lines grouped by shop, as MyCartItem lists with CartProductItem rows. */
    private static JsonArray groups(Store store, List<Store.CartLine> lines) {
        Map<Long, JsonObject> byShop = new LinkedHashMap<>();
        for (Store.CartLine c : lines) {
            Store.Product p = store.product(c.product_id);
            JsonObject g = byShop.get(p.shop_id);
            if (g == null) {
                JsonObject shop = store.shops.get(p.shop_id);
                g = new JsonObject();
                put(g, "id", p.shop_id, "farmer_id", shop.get("farmer_id"), "name", shop.get("name"),
                        "productInfo", new JsonArray());
                byShop.put(p.shop_id, g);
            }
            g.getAsJsonArray("productInfo").add(cartRow(store, p, c));
        }
        JsonArray a = new JsonArray();
        byShop.values().forEach(a::add);
        return a;
    }

    private static JsonObject cartRow(Store store, Store.Product p, Store.CartLine c) {
        Store.Spec spec = Store.spec(p, c.specsId);
        JsonObject o = put(new JsonObject(), "cart_id", c.cart_id, "cart_num", String.valueOf(c.num), "id", p.id,
                "name", p.name, "shop_id", p.shop_id, "type_id", String.valueOf(p.type_id), "carousel_img", p.img,
                "thumbnail", p.img, "p_type", p.p_type, "source_id", c.source_id, "specs_id", spec.id,
                "specsId", spec.id, "specsName", spec.specsName, "specsImg", spec.specsImg,
                "specsPrice", spec.specsPrice, "price", String.format("%.2f", spec.specsPrice),
                "specs_state", p.state, "province_type", p.province_type, "province", p.province, "city", p.city,
                "district", p.district, "lastUpdateTime", c.time);
        JsonArray specs = new JsonArray();
        for (Store.Spec x : p.specs) {
            specs.add(spec(p, x));
        }
        put(o, "specsList", specs, "specs", spec(p, spec));
        return o;
    }

    private static JsonObject spec(Store.Product p, Store.Spec x) {
        return put(new JsonObject(), "id", x.id, "productId", p.id, "prodName", p.name, "specsName", x.specsName,
                "specsPrice", x.specsPrice, "specsImg", x.specsImg, "cost", x.cost, "state", p.state,
                "province_type", p.province_type, "province", p.province, "city", p.city, "district", p.district);
    }

    private static JsonObject settlement(Store store, Store.User u, List<Store.CartLine> lines) {
        JsonObject o = with("settlementList", groups(store, lines));
        put(o, "u_beans", u.beans, "v_ratio", store.data.get("beansRatio").getAsDouble());
        return o;
    }

    private static Store.Item item(Store store, long productId, int specsId, int num) {
        Store.Product p = store.product(productId);
        if (p.state != 1) {
            throw new ShopServer.Fail(0, "商品已下架：" + p.name);
        }
        if (num < 1) {
            throw new ShopServer.Fail(0, "商品数量不正确");
        }
        Store.Spec spec = Store.spec(p, specsId);
        Store.Item i = new Store.Item();
        i.id = store.id();
        i.product_id = p.id;
        i.specsId = spec.id;
        i.product_name = p.name;
        i.specsName = spec.specsName;
        i.img = spec.specsImg.isEmpty() ? p.img : spec.specsImg;
        i.num = num;
        i.price = spec.specsPrice;
        return i;
    }

    /** The part of the items' price a coupon covers (0 = none, or below its limit_price when checked). */
    static double fits(Store store, Store.UserCoupon uc, List<Store.Item> items, boolean limit) {
        Store.Coupon c = store.couponTemplates.get(uc.coupon_id);
        double sum = 0;
        for (Store.Item i : items) {
            Store.Product p = store.product(i.product_id);
            boolean ok = (c.shop_id == 0 || c.shop_id == p.shop_id)
                    && (c.card_type != 1 || contains(c.prod_id, p.id))
                    && (c.card_type != 2 || contains(c.classify_id, p.type_id) || contains(c.classify_id,
                            p.parent_type_id));
            sum += ok ? i.price * i.num : 0;
        }
        return sum > 0 && (!limit || sum >= c.limit_price) ? sum : 0;
    }

    private static boolean contains(String list, long id) {
        for (String s : list.split(",")) {
            if (s.trim().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /** Applies the request's coupon (card_id) and beans to the first orders they fit. */
    private static void discount(ShopServer.Req r, Store.User u, List<Store.Order> orders, List<Store.Item> items) {
        int beans = Math.max(0, r.i("beans"));
        if (beans > u.beans) {
            throw new ShopServer.Fail(0, "掌豆不足");
        }
        if (!r.s("card_id").isEmpty() && !"0".equals(r.s("card_id"))) {
            Store.UserCoupon uc = null;
            for (Store.UserCoupon c : u.coupons) {
                uc = c.card_id.equals(r.s("card_id")) && c.status == 1 && c.end_time > System.currentTimeMillis()
                        ? c : uc;
            }
            if (uc == null || fits(r.store, uc, items, true) == 0) {
                throw new ShopServer.Fail(0, "优惠券不可用");
            }
            for (Store.Order o : orders) {
                if (fits(r.store, uc, o.items, false) > 0) {
                    o.card_id = uc.card_id;
                    o.card_discount = Math.min(o.total, r.store.couponTemplates.get(uc.coupon_id).discount);
                    uc.status = 3;
                    break;
                }
            }
        }
        for (Store.Order o : orders) {
            int use = (int) Math.min(beans, Math.floor(o.pay() * r.store.data.get("beansRatio").getAsDouble()));
            o.beans = use;
            beans -= use;
            u.beans -= use;
            if (use > 0) {
                r.store.record(u, "beans", -use, "订单" + o.order_no + "抵扣");
            }
        }
    }

    /** Gives back a to-pay order's coupon and beans. */
    private static void release(Store store, Store.User u, Store.Order o) {
        for (Store.UserCoupon c : u.coupons) {
            if (c.card_id.equals(o.card_id)) {
                c.status = 1;
            }
        }
        if (o.beans > 0) {
            u.beans += o.beans;
            store.record(u, "beans", o.beans, "订单" + o.order_no + "取消退回");
        }
        o.card_id = "";
        o.card_discount = 0;
        o.beans = 0;
    }

    private static Store.Order newOrder(Store store, Store.User u, long shopId) {
        Store.Order o = new Store.Order();
        o.id = store.id();
        o.order_no = "ZN" + o.create_time + o.id;
        o.user_id = u.user_id;
        o.shop_id = shopId;
        return o;
    }

    private static String ids(List<Store.Order> orders) {
        StringBuilder sb = new StringBuilder();
        for (Store.Order o : orders) {
            sb.append(sb.length() == 0 ? "" : ",").append(o.id);
        }
        return sb.toString();
    }

    private static String first(String ids) {
        String id = ids.split(",")[0].trim();
        if (!id.matches("\\d+")) {
            throw new ShopServer.Fail(0, "订单不存在");
        }
        return id;
    }

    /** The user's orders named in a comma list of order or item ids, all in the status (0 = any). */
    private static List<Store.Order> orders(Store store, Store.User u, String ids, int status) {
        Set<Store.Order> set = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                Store.Order o = store.order(u, Long.parseLong(first(id)));
                if (status != 0) {
                    status(o, status);
                }
                set.add(o);
            }
        }
        if (set.isEmpty()) {
            throw new ShopServer.Fail(0, "订单不存在");
        }
        return new ArrayList<>(set);
    }

    private static void status(Store.Order o, int status) {
        if (o.status != status) {
            throw new ShopServer.Fail(0, "订单状态已改变");
        }
    }

    private static JsonObject orderList(ShopServer.Req r, String status) {
        Store.User u = r.user();
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : r.store.orders) {
            if (o.user_id.equals(u.user_id) && (status.isEmpty() || "0".equals(status)
                    || String.valueOf(o.status).equals(status))) {
                list.add(0, o);
            }
        }
        JsonArray a = new JsonArray();
        int from = (r.page() - 1) * ShopServer.PAGE;
        for (int i = from; i < Math.min(list.size(), from + ShopServer.PAGE); i++) {
            a.add(orderRow(r.store, list.get(i)));
        }
        return with("orderList", a);
    }

    /** An order as OrderProductItem with OrderItem products. */
    private static JsonObject orderRow(Store store, Store.Order o) {
        JsonObject row = put(new JsonObject(), "order_id", String.valueOf(o.id), "order_status", o.status,
                "shop_id", o.shop_id, "shop_name", store.shops.get(o.shop_id).get("name"), "totalPrice", o.pay());
        if (o.afterSale != null) {
            row.add("afterSale", o.afterSale);
        }
        JsonArray products = new JsonArray();
        for (Store.Item i : o.items) {
            products.add(put(new JsonObject(), "id", i.id, "order_id", String.valueOf(o.id),
                    "order_item_no", o.order_no + "-" + i.id, "order_status", o.status, "product_id", i.product_id,
                    "product_name", i.product_name, "img", i.img, "num", i.num, "price", i.price,
                    "then_price", i.price, "specsId", i.specsId, "specsName", i.specsName, "specsType", "1",
                    "p_type", store.product(i.product_id).p_type,
                    "status", store.product(i.product_id).state == 1 ? 1 : -1, "remark", i.remark,
                    "shop_id", o.shop_id, "shop_name", row.get("shop_name"), "card_id", o.card_id,
                    "card_id_discount", o.card_discount, "delivery_id", o.delivery_id, "user_id", o.user_id,
                    "type_id", String.valueOf(store.product(i.product_id).type_id)));
        }
        row.add("products", products);
        return row;
    }

    private static JsonObject details(Store store, Store.Order o) {
        JsonObject d = put(new JsonObject(), "order_id", o.id, "order_no", o.order_no, "order_status", o.status,
                "state", o.status, "user_id", Long.parseLong(o.user_id), "shop_id", o.shop_id,
                "shop_name", store.shops.get(o.shop_id).get("name"), "consignee_name", o.name,
                "consignee_phone", o.phone, "consignee_address", o.address, "remark", o.remark, "card_id", o.card_id,
                "card_id_discount", o.card_discount, "beans_price", o.beans / 100.0,
                "discount", o.card_discount + o.beans / 100.0, "total_money", o.total, "sum_money", o.pay(),
                "create_time", o.create_time, "send_time", o.send_time, "received_time", o.received_time,
                "delivery_id", o.delivery_id, "delivery_company", o.delivery_company,
                "appraise_star", o.appraise_star, "appraise_note", o.appraise_note, "appraise_img", o.appraise_img,
                "appraise_time", o.appraise_time);
        Store.User u = store.users.get(o.user_id);
        put(d, "consumer_name", u == null ? "" : u.name, "consumer_head_img", u == null ? "" : u.head_img);
        if (o.afterSale != null) {
            d.add("afterSale", o.afterSale);
        }
        d.add("giftList", new JsonArray());
        JsonArray prods = new JsonArray();
        for (Store.Item i : o.items) {
            prods.add(put(new JsonObject(), "id", i.id, "product_id", i.product_id, "product_name", i.product_name,
                    "carousel_img", i.img, "num", i.num, "then_price", i.price, "specsId", i.specsId,
                    "specs_name", i.specsName, "specsType", "1", "p_type", store.product(i.product_id).p_type,
                    "status", store.product(i.product_id).state == 1 ? 1 : -1, "remark", i.remark));
        }
        d.add("prods", prods);
        return d;
    }

    private static JsonObject trace(long time, String text) {
        return put(new JsonObject(),
                "ftime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time)),
                "context", text);
    }

    /** A redeemed goods reward: a free order waiting to be shipped to the given consignee. */
    static void exchangeOrder(ShopServer.Req r, Store.User u, JsonObject reward) {
        consignee(r);
        String province = reward.has("province") ? reward.get("province").getAsString() : "";
        if (!province.isEmpty() && !r.s("address").startsWith(province)) {
            throw new ShopServer.Fail(3, "该奖品仅限" + province + "领取");
        }
        Store.Item i = item(r.store, reward.get("product_id").getAsLong(), reward.get("specsId").getAsInt(), 1);
        i.price = 0;
        Store.Order o = newOrder(r.store, u, r.store.product(i.product_id).shop_id);
        o.items.add(i);
        o.name = r.s("name");
        o.phone = r.s("phone");
        o.address = r.s("address");
        o.remark = "兑换码" + r.s("cdkey");
        o.status = TO_SEND;
        r.store.orders.add(o);
    }

    /** The payment service's notice: the order is paid and waits to be shipped. */
    static Store.Order paid(Store store, Store.Order o) {
        status(o, TO_PAY);
        o.status = TO_SEND;
        Store.User u = store.users.get(o.user_id);
        store.message(u, "1", "订单已支付", "订单" + o.order_no + "已支付，等待商家发货", "2", String.valueOf(o.id));
        store.record(u, "wallet", -o.pay(), "订单支付 " + o.order_no + "|" + ("wxpay".equals(o.payment) ? 2 : 1));
        double rate = store.data.get("commissionRate").getAsDouble();
        for (Store.Item i : o.items) {
            Store.User sharer = store.users.get(String.valueOf(i.source_id));
            if (sharer != null && sharer != u && sharer.open_commision == 1) {
                double c = Math.round(i.price * i.num * rate * 100) / 100.0;
                sharer.commission += c;
                store.record(sharer, "share", c, i.product_name);
            }
        }
        if (u.accountType == 2) {
            return o;
        }
        for (Store.User x : store.users.values()) {
            if (x.channel_exclusive && x.promoted.contains(u.user_id)) {
                double c = Math.round(o.pay() * rate * 100) / 100.0;
                x.dividend += c;
                int num = o.items.stream().mapToInt(i -> i.num).sum();
                store.record(x, "sales", c, o.items.get(0).product_name + "|" + o.items.get(0).specsName + "|"
                        + o.pay() + "|" + num);
            }
        }
        return o;
    }

    /** The shop's shipping: the order goes to the user with a tracking number. */
    static Store.Order shipped(Store store, Store.Order o) {
        status(o, TO_SEND);
        o.status = TO_RECEIVE;
        o.send_time = System.currentTimeMillis();
        o.delivery_company = "顺丰速运";
        o.delivery_id = "SF" + o.id + (o.send_time % 100000);
        store.message(store.users.get(o.user_id), "1", "订单已发货", "订单" + o.order_no + "已发货，运单号" + o.delivery_id, "2",
                String.valueOf(o.id));
        return o;
    }
}
