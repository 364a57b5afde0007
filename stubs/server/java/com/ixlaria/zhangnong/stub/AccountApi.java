// Stand-in for the shop's HTTP API: accounts (register, log in, SMS codes, profile, passwords,
// WeChat binding, IM user sig).
package com.ixlaria.zhangnong.stub;

import static com.ixlaria.zhangnong.stub.ShopServer.put;
import static com.ixlaria.zhangnong.stub.CatalogApi.with;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AccountApi {
    private static final long CODE_LIFE = 5 * 60 * 1000;

    private AccountApi() {
    }

    static void register(ShopServer s) {
        s.on("/appUser/verificationCode", AccountApi::sendCode);
        s.on("/appUser/reg", r -> {
            String phone = phone(r, "phone");
            checkCode(r.store, r.s("checkCode"), phone, "2");
            if (r.store.byPhone(phone) != null) {
                throw new ShopServer.Fail(0, "该手机号已注册");
            }
            password(r.s("password"));
            Store.User u = r.store.newUser(phone, r.s("password"));
            welcome(r.store, u);
            for (Store.User x : r.store.users.values()) {
                if (!x.channelNo.isEmpty() && (x.channelNo.equals(r.s("channelNo"))
                        || x.channelNo.equals(r.s("download_channel")))) {
                    x.promoted.add(u.user_id);
                }
            }
            return null;
        });
        s.on("/appUser/login", r -> {
            Store.User u = r.store.byPhone(r.s("phone"));
            if (u == null || !u.password.equals(r.s("password"))) {
                throw new ShopServer.Fail(0, "手机号或密码错误");
            }
            return login(u);
        });
        s.on("/appUser/loginByCode", r -> {
            String phone = phone(r, "phone");
            checkCode(r.store, r.s("code"), phone, "1");
            return login(userFor(r.store, phone));
        });
        s.on("/appUser/authPhoneLogin", r -> login(userFor(r.store, phone(r, "phone"))));
        s.on("/znTencentCloud/getAuthPhone", r -> {
            // Phone-number authentication always fails in this stub, so clients must log in
            // another way; Tencent Cloud's number authentication would resolve the carrier token
            // to the device's phone number.
            throw new ShopServer.Fail(0, "本机号码认证不可用，请使用其他方式登录");
        });
        s.on("/appUser/logout", r -> {
            Store.User u = r.store.users.get(r.s("user_id"));
            if (u != null) {
                u.token = null;
            }
            return null;
        });
        s.on("/appUser/getInfoByUserId", r -> {
            Store.User u = r.user();
            JsonObject o = put(new JsonObject(), "user_money", String.format("%.2f", u.money));
            int cards = 0;
            for (Store.UserCoupon c : u.coupons) {
                cards += c.status == 1 && c.end_time > System.currentTimeMillis() ? 1 : 0;
            }
            put(o, "gift_card_num", cards, "userPd", user(u));
            return o;
        });
        s.on("/appUser/updateInfoByUserId", r -> {
            Store.User u = r.user();
            if (r.s("name").trim().isEmpty()) {
                throw new ShopServer.Fail(0, "昵称不能为空");
            }
            u.name = r.s("name");
            u.sex = r.i("sex");
            u.birthday = r.s("birthday");
            if (!r.s("head_img").isEmpty()) {
                u.head_img = r.s("head_img");
            }
            return null;
        });
        s.on("/appUser/updatePwdByCode", r -> {
            Store.User u = registered(r.store, r.s("phone"));
            checkCode(r.store, r.s("checkCode"), u.phone, "3", "4");
            password(r.s("new_password"));
            u.password = r.s("new_password");
            return null;
        });
        s.on("/appUser/updatePhoneByCode", r -> {
            Store.User u = r.user();
            String phone = phone(r, "new_phone");
            checkCode(r.store, r.s("checkCode"), phone, "7");
            if (r.store.byPhone(phone) != null) {
                throw new ShopServer.Fail(0, "该手机号已被使用");
            }
            u.phone = phone;
            u.token = null;
            return null;
        });
        s.on("/appUser/getUserPayPas", r -> {
            Store.User u = r.user();
            checkCode(r.store, r.s("checkCode"), u.phone, "5");
            u.pay_password = payPassword(r.s("new_pay_password"));
            return null;
        });
        s.on("/appUser/modifyUserPayPas", r -> {
            Store.User u = r.user();
            String old = r.s("pay_password").isEmpty() ? r.s("old_pay_password") : r.s("pay_password");
            if (!u.pay_password.isEmpty() && !u.pay_password.equals(old)) {
                throw new ShopServer.Fail(0, "原支付密码错误");
            }
            u.pay_password = payPassword(r.s("new_pay_password"));
            return null;
        });
        s.on("/appUser/userCancel", r -> {
            Store.User u = r.user();
            checkCode(r.store, r.s("checkCode"), u.phone);
            r.store.users.remove(u.user_id);
            u.token = null;
            return null;
        });
        s.on("/appUser/getWxInfo", r -> {
            if (r.s("code").isEmpty()) {
                throw new ShopServer.Fail(0, "授权失败");
            }
            // The token and openId are SHA-256 digests of the code, so any non-empty code succeeds
            // and the same code always gives the same pair; WeChat's OAuth exchange rejects
            // unknown codes and accepts each code only once.
            String token = digest("token" + r.s("code"));
            String openId = "o" + digest("open" + r.s("code")).substring(0, 27);
            r.store.wxTokens.put(token, openId);
            return put(new JsonObject(), "access_token", token, "openId", openId);
        });
        s.on("/appUser/checkBinding", r -> {
            JsonObject o = new JsonObject();
            Store.User u = null;
            for (Store.User x : r.store.users.values()) {
                u = !r.s("unionId").isEmpty() && r.s("unionId").equals(x.unionId) ? x : u;
            }
            o.addProperty("binding", u != null);
            if (u != null) {
                o = login(u);
                o.addProperty("binding", true);
            }
            return o;
        });
        s.on("/appUser/binding", r -> {
            String phone = phone(r, "phone");
            checkCode(r.store, r.s("code"), phone, "0");
            Store.User u = userFor(r.store, phone);
            u.unionId = r.s("unionId");
            if (u.name.startsWith("用户") && !r.s("nickName").isEmpty()) {
                u.name = r.s("nickName");
            }
            if (u.head_img.isEmpty()) {
                u.head_img = r.s("headimgurl");
            }
            return login(u);
        });
        s.on("/appWxpay/getWxOpenId", r -> {
            r.user();
            return put(new JsonObject(), "openId", "o" + digest("open" + r.s("code")).substring(0, 27));
        });
        s.on("/znTencentCloud/getUserSig", r -> {
            Store.User u = r.store.users.get(r.s("user_id"));
            if (u == null) {
                throw new ShopServer.Fail(0, "用户不存在");
            }
            // The sig is a SHA-256 digest of a prefix, the user id and the current time; Tencent
            // Cloud IM expects a UserSig signed with the app's secret key and carrying an expiry,
            // so its servers would not accept this value.
            return put(new JsonObject(), "userSig", digest("sig" + u.user_id + System.currentTimeMillis()));
        });
        s.on("/znTencentCloud/serviceAccount", r -> {
            r.user();
            JsonObject o = new JsonObject();
            Store.Product p = r.store.products.get(r.l("prod_id"));
            JsonObject shop = p == null ? null : r.store.shops.get(p.shop_id);
            put(o, "farmer_id", shop == null ? 0 : shop.get("farmer_id").getAsInt(),
                    "serviceAccount", r.store.data.get("serviceAccount").getAsString());
            return o;
        });
    }

    /** WeChat's GET /sns/userinfo?access_token=&openid= for a token getWxInfo handed out, else WeChat's error. */
    static JsonObject wxUserInfo(Store store, String query, String base) {
        Map<String, String> q = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            q.put(kv.substring(0, Math.max(0, kv.indexOf('='))), kv.substring(kv.indexOf('=') + 1));
        }
        String openId = q.get("openid");
        if (openId == null || !openId.equals(store.wxTokens.get(q.get("access_token")))) {
            return ShopServer.put(new JsonObject(), "errcode", 40001, "errmsg", "invalid credential");
        }
        // The profile is built from the openid: a fixed sex of 1, a nickname from openid
        // characters 1 to 4, and an avatar path under the given base URL. WeChat returns the
        // user's real profile instead.
        return ShopServer.put(new JsonObject(), "openid", openId, "nickname", "微信用户" + openId.substring(1, 5),
                "sex", 1, "headimgurl", base + "/img/wx" + openId + ".png",
                "unionid", "u" + digest("union" + openId).substring(0, 27));
    }

    private static JsonObject sendCode(ShopServer.Req r) {
        String phone = phone(r, "phone");
        String type = r.s("codeType");
        boolean known = r.store.byPhone(phone) != null;
        if ("2".equals(type) && known) {
            throw new ShopServer.Fail(0, "该手机号已注册");
        }
        if (("3".equals(type) || "4".equals(type) || "5".equals(type)) && !known) {
            throw new ShopServer.Fail(0, "该手机号未注册");
        }
        if ("7".equals(type) && known) {
            throw new ShopServer.Fail(0, "该手机号已被使用");
        }
        Store.Sms sms = new Store.Sms();
        sms.phone = phone;
        sms.type = type;
        sms.code = String.format("%06d", r.store.random.nextInt(1000000));
        sms.time = System.currentTimeMillis();
        r.store.lastSms.put(phone, sms);
        r.store.lastSms.put(phone + "|" + type, sms);
        // The code is only printed to standard output; no SMS reaches the phone.
        System.out.println("[shop stand-in] SMS code for " + phone + " (type " + type + "): " + sms.code);
        return null;
    }

    /** Accepts, once and within its life time, the last code of one of the types (none: any type) sent to the phone. */
    static void checkCode(Store store, String code, String phone, String... types) {
        for (String type : types.length == 0 ? new String[]{null} : types) {
            Store.Sms sms = store.lastSms.get(type == null ? phone : phone + "|" + type);
            if (sms != null && sms.code.equals(code) && System.currentTimeMillis() - sms.time <= CODE_LIFE) {
                store.lastSms.remove(phone + "|" + sms.type);
                store.lastSms.remove(phone, sms);
                return;
            }
        }
        throw new ShopServer.Fail(0, "验证码错误或已过期");
    }

    private static String phone(ShopServer.Req r, String key) {
        String phone = r.s(key);
        if (!phone.matches("1\\d{10}")) {
            throw new ShopServer.Fail(0, "请输入正确的手机号");
        }
        return phone;
    }

    private static void password(String password) {
        if (password.length() < 6) {
            throw new ShopServer.Fail(0, "密码至少6位");
        }
    }

    private static String payPassword(String password) {
        if (!password.matches("\\d{6}")) {
            throw new ShopServer.Fail(0, "支付密码为6位数字");
        }
        return password;
    }

    private static Store.User registered(Store store, String phone) {
        Store.User u = store.byPhone(phone);
        if (u == null) {
            throw new ShopServer.Fail(0, "该手机号未注册");
        }
        return u;
    }

    /** The user with the phone, registered now (no password) when there is none. */
    private static Store.User userFor(Store store, String phone) {
        Store.User u = store.byPhone(phone);
        if (u == null) {
            u = store.newUser(phone, UUID.randomUUID().toString());
            welcome(store, u);
        }
        return u;
    }

    /** A new user's beans and newcomer coupon. */
    private static void welcome(Store store, Store.User u) {
        u.beans = store.data.get("registerBeans").getAsInt();
        store.record(u, "beans", u.beans, "注册赠送");
        MoreApi.grant(store, u, store.couponTemplates.get(store.data.get("newcomerCoupon").getAsLong()));
        store.message(u, "3", "新人礼包", "注册成功，新人券已放入您的账户", "4", "");
    }

    private static JsonObject login(Store.User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return put(new JsonObject(), "token", u.token, "user", user(u));
    }

    /** The user as UserInfoItem reads it. */
    static JsonObject user(Store.User u) {
        return put(new JsonObject(), "id", u.id, "user_id", u.user_id, "phone", u.phone, "name", u.name,
                "head_img", u.head_img, "sex", u.sex, "birthday", u.birthday, "beans", u.beans, "score", u.beans,
                "grade", 1, "status", 1,
                "is_new", u.create_time > System.currentTimeMillis() - 24L * 3600 * 1000 ? 1 : 0,
                "open_commision", u.open_commision, "accountType", u.accountType, "channelNo", u.channelNo,
                "channel_exclusive", u.channel_exclusive, "pay_password", u.pay_password.isEmpty() ? "" : "1",
                "create_time", u.create_time, "token", u.token == null ? "" : u.token);
    }

    static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
