// Stand-in for the shop's HTTP API: start ad, home page, categories, products, search, shops,
// follows, regions and the app version.
package com.ixlaria.zhangnong.stub;

import static com.ixlaria.zhangnong.stub.ShopServer.put;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CatalogApi {
    private CatalogApi() {
    }

    static void register(ShopServer s) {
        s.on("/startAd/znStartAd", r -> with("result", r.store.array("startAd")));
        s.on("/znCarousel/carouselList", r -> {
            JsonObject banners = r.store.data.getAsJsonObject("banners");
            return put(new JsonObject(), "top", banners.get("top"), "middle", banners.get("middle"));
        });
        s.on("/appModule/allModule", r -> with("module_list", r.store.array("modules")));
        s.on("/appTips/tipsBy", r -> {
            String type = r.s("tips_type").isEmpty() ? r.s("type") : r.s("tips_type");
            for (JsonElement e : r.store.array("tips")) {
                if (type.isEmpty() || type.equals(e.getAsJsonObject().get("tips_type").getAsString())) {
                    return put(new JsonObject(), "tips", e);
                }
            }
            throw new ShopServer.Fail(0, "暂无提示");
        });
        s.on("/appProduct/prodRecommend", r -> {
            List<Store.Product> list = new ArrayList<>(r.store.products.values());
            list.removeIf(p -> p.id == r.l("product_id") || p.state != 1);
            list.sort(Comparator.comparingInt((Store.Product p) -> -p.recommend)
                    .thenComparingInt(p -> r.l("type_id") != 0 && p.type_id == r.l("type_id") ? 0 : 1)
                    .thenComparingInt(p -> -p.virtual_num));
            return with("prodList", page(r, list, r.store));
        });
        s.on("/appType/topCategoryList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : r.store.categories) {
                if (c.get("parent_id").getAsLong() == 0) {
                    a.add(put(new JsonObject(), "parent_id", c.get("id"), "name", c.get("name"),
                            "img", c.get("img")));
                }
            }
            return with("topCategory", a);
        });
        s.on("/appType/subCategoryList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : r.store.categories) {
                if (c.get("parent_id").getAsLong() == r.l("parent_id") && r.l("parent_id") != 0) {
                    a.add(put(new JsonObject(), "classify_id", c.get("id"), "classifyName", c.get("name"),
                            "classifyImg", c.get("img")));
                }
            }
            return with("subCategory", a);
        });
        s.on("/appProduct/classify", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject top : r.store.categories) {
                if (top.get("parent_id").getAsLong() != 0) {
                    continue;
                }
                JsonObject one = put(new JsonObject(), "parent_id", top.get("id"), "name", top.get("name"),
                        "img", top.get("img"), "order_num", top.get("sort"));
                JsonArray two = new JsonArray();
                for (JsonObject c : r.store.categories) {
                    if (c.get("parent_id").getAsLong() == top.get("id").getAsLong()) {
                        two.add(put(new JsonObject(), "parent_id", top.get("id"), "firstName", top.get("name"),
                                "classify_id", c.get("id"), "classifyName", c.get("name"),
                                "classifyImg", c.get("img"), "sort", c.get("sort")));
                    }
                }
                one.add("classificationTwo", two);
                a.add(one);
            }
            return with("classify", a);
        });
        s.on("/appProduct/productSearch", r -> {
            List<Store.Product> list = new ArrayList<>();
            for (Store.Product p : r.store.products.values()) {
                if (p.state == 1 && matches(r.store, p, r.s("keywords"))
                        && (r.s("parent_type_id").isEmpty() || p.parent_type_id == r.l("parent_type_id"))
                        && (r.s("type_id").isEmpty() || p.type_id == r.l("type_id"))
                        && (r.s("production_province").isEmpty()
                                || p.production_province.equals(r.s("production_province")))
                        && (r.s("production_city").isEmpty() || p.production_city.equals(r.s("production_city")))
                        && (r.s("p_type").isEmpty() || p.p_type.equals(r.s("p_type")))) {
                    list.add(p);
                }
            }
            if ("1".equals(r.s("salenum_sort"))) {
                list.sort(Comparator.comparingInt(p -> -p.virtual_num));
            } else if (!r.s("price_sort").isEmpty()) {
                Comparator<Store.Product> byPrice = Comparator.comparingDouble(p -> p.specs.get(0).specsPrice);
                list.sort("2".equals(r.s("price_sort")) ? byPrice.reversed() : byPrice);
            }
            return with("shops", page(r, list, r.store));
        });
        s.on("/appIntraCity/prodList", r -> {
            List<Store.Product> list = new ArrayList<>();
            for (Store.Product p : r.store.products.values()) {
                if (p.state == 1 && !r.s("ic_province").isEmpty()
                        && p.production_province.startsWith(r.s("ic_province"))
                        && (r.s("ic_city").isEmpty() || p.production_city.equals(r.s("ic_city")))
                        && matches(r.store, p, r.s("keywords"))) {
                    list.add(p);
                }
            }
            return with("prodList", page(r, list, r.store));
        });
        s.on("/appShop/shopDetail", r -> {
            JsonObject shop = shop(r.store, r.l("shop_id"));
            List<Store.Product> list = new ArrayList<>();
            for (Store.Product p : r.store.products.values()) {
                if (p.shop_id == r.l("shop_id") && p.state == 1) {
                    list.add(p);
                }
            }
            JsonObject o = with("productList", page(r, list, r.store));
            o.add("shop", shop);
            JsonObject farmer = put(new JsonObject(), "id", shop.get("farmer_id"), "name", shop.get("name"),
                    "phone", shop.get("telephone"), "province", shop.get("shop_province"),
                    "city", shop.get("shop_city"), "district", shop.get("shop_district"), "status", 1,
                    "verify_state", 1);
            put(o, "farmer", farmer, "star", shop.get("star"));
            Store.User u = r.viewer();
            o.addProperty("collection", u != null && u.follows.contains(r.l("shop_id")));
            return o;
        });
        s.on("/appShop/bestShop", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject shop : r.store.shops.values()) {
                if (shop.get("recommend").getAsInt() == 1) {
                    a.add(shop);
                }
            }
            return with("recommendList", a);
        });
        s.on("/appShop/shopSearch", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject shop : r.store.shops.values()) {
                if (!r.s("keywords").trim().isEmpty()
                        && (shop.get("name").getAsString().contains(r.s("keywords").trim())
                        || shop.get("type_name").getAsString().contains(r.s("keywords").trim()))) {
                    a.add(shop);
                }
            }
            return with("list", a);
        });
        s.on("/appShop/addShopCollection", r -> {
            Store.User u = r.user();
            shop(r.store, r.l("shop_id"));
            if (!u.follows.contains(r.l("shop_id"))) {
                u.follows.add(r.l("shop_id"));
            }
            return null;
        });
        s.on("/appShop/cancelShopCollection", r -> {
            Store.User u = r.user();
            if (!u.follows.remove((Long) r.l("shop_id"))) {
                throw new ShopServer.Fail(0, "未关注该店铺");
            }
            return null;
        });
        s.on("/appShop/collectionList", r -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Long id : u.follows) {
                JsonObject shop = r.store.shops.get(id);
                a.add(put(new JsonObject(), "id", shop.get("id"), "name", shop.get("name"), "img", shop.get("img"),
                        "type_name", shop.get("type_name")));
            }
            return with("shops", a);
        });
        s.on("/appShop/shopQrCode", r -> {
            shop(r.store, r.l("shop_id"));
            return put(new JsonObject(), "brandingqr", s.url() + "/img/qr_" + r.l("shop_id") + ".png");
        });
        s.on("/znRegion/getRegionAll", r -> with("region", r.store.array("regions")));
        s.on("/znVersion/znUp", r -> {
            JsonObject v = r.store.data.getAsJsonObject("appVersion").deepCopy();
            if (r.l("version") >= v.get("version").getAsLong()) {
                put(v, "packagePath", "", "msg", "已是最新版本");
            }
            return v;
        });
    }

    static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject shop(Store store, long id) {
        JsonObject shop = store.shops.get(id);
        if (shop == null) {
            throw new ShopServer.Fail(0, "店铺不存在");
        }
        return shop;
    }

    private static boolean matches(Store store, Store.Product p, String keywords) {
        String k = keywords.trim();
        return k.isEmpty() || p.name.contains(k) || p.introduction.contains(k) || typeName(store, p.type_id).contains(k)
                || k.contains(typeName(store, p.type_id)) || typeName(store, p.parent_type_id).contains(k);
    }

    static String typeName(Store store, long id) {
        for (JsonObject c : store.categories) {
            if (c.get("id").getAsLong() == id) {
                return c.get("name").getAsString();
            }
        }
        return "\u0000";
    }

    private static JsonArray page(ShopServer.Req r, List<Store.Product> list, Store store) {
        JsonArray a = new JsonArray();
        int from = (r.page() - 1) * ShopServer.PAGE;
        for (int i = from; i < Math.min(list.size(), from + ShopServer.PAGE); i++) {
            a.add(product(store, list.get(i)));
        }
        return a;
    }

    /** A product as the lists read it (HomeRecommendItem, RecommendItem, PlaceInsideItem). */
    static JsonObject product(Store store, Store.Product p) {
        Store.Spec spec = p.specs.get(0);
        JsonObject o = put(new JsonObject(), "id", p.id, "name", p.name, "img", p.img, "thumbnail", p.img,
                "carousel_img", p.img, "shop_id", p.shop_id, "type_id", p.type_id, "parent_type_id", p.parent_type_id,
                "type_name", typeName(store, p.type_id), "introduction", p.introduction, "brief", p.introduction,
                "unit", p.unit, "production_province", p.production_province, "production_city", p.production_city,
                "production_place", p.production_province + p.production_city, "virtual_num", p.virtual_num,
                "buy_num", p.virtual_num, "is_ems", p.is_ems, "state", p.state, "recommend", p.recommend,
                "p_type", p.p_type, "specsId", spec.id, "specsPrice", spec.specsPrice, "specsImg", spec.specsImg,
                "price", String.format("%.2f", spec.specsPrice));
        JsonArray tags = new JsonArray();
        p.tags.forEach(tags::add);
        put(o, "tags", tags, "tag_list", tags);
        return o;
    }
}
