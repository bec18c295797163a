package com.zenreria.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The backend stand-in's accounts: SMS codes (the "SMS" is written to standard output and kept as
 * the last message sent), registration with a mobile number, login (by mobile or by a QQ, WeChat
 * or Weibo openId), password reset, sessions and logout, bound mobile and openIds, the login and
 * payment passwords, and a new user's onboarding (guide tags, subscriptions, witnesses).
 * Passwords arrive as the app's MD5 digests and are kept as such. The backend calls one endpoint
 * at a time, so nothing here locks.
 */
class Accounts {
    static class User {
        long uid;
        String mobile;
        String password;
        String nickName;
        String avatar = "";
        String sid;
        String qqOpenId = "";
        String wxOpenId = "";
        String wbOpenId = "";
        /** The 6-digit payment password as the app sends it (MD5 digest), or null while unset. */
        String payPassword;
        /** The ids of the tags the user subscribes to (with when each was subscribed), and the plans ("uid:planId") the user witnesses. */
        final Map<String, Long> tagIds = new HashMap<>();
        final List<String> witnessed = new ArrayList<>();
        int sex = -1;
        String birthday = "";
        String city = "";
        String sign = "";
        String homeCover = "";
        /** -1: no intern; 0, 1, 2 add the drawer's intern page (MainSlideMoreAct). */
        int internLevel = -1;
        /** Push switches: praise, comment, urge, witness, recommend, wish (MsgRemindActivity's types 1-6). */
        final boolean[] notify = {true, true, true, true, true, true};
        /** Follow feed switches: recommended, witnessed, followed but not witnessed (FollowValueActivity's types 1-3). */
        final boolean[] attention = {true, true, true};
    }

    /** The serials that onboarding may suggest (public live plans as JSON, "tag" as "a,b"); Plans hands its own here. */
    Supplier<List<JsonObject>> serials = ArrayList::new;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    final Map<Long, User> byUid = new HashMap<>();
    private final Map<String, User> bySid = new HashMap<>();
    private long nextUid = 10001;
    volatile String lastSms;

    Accounts(Backend backend) {
        backend.on("MineCtrl/isMobileRegistered", r -> {
            if (byMobile.containsKey(r.param("mobile"))) {
                return Backend.fail("该手机号已注册");
            }
            JsonObject free = Backend.ok(null);
            free.addProperty("message", "该手机号未注册");
            return free;
        });
        backend.on("SmsCtrl/getMobileCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(r.param("mobile"), code);
            lastSms = code;
            System.out.println("[sms to " + r.param("mobile") + "] code " + code);
            return Backend.ok(null);
        });
        backend.on("SmsCtrl/confirmCheckCode", r -> codeMatches(r)
                ? Backend.ok(null) : Backend.fail("验证码错误"));
        backend.on("/api/v2/user/exists", r -> {
            JsonObject results = new JsonObject();
            results.addProperty("exists", nickTaken(r.param("nick")));
            return Backend.ok(results);
        });
        backend.on("AccountCtrl/registerWithMobile", this::register);
        backend.on("UserCtrl/userLogin", r -> {
            User user = byMobile.get(r.param("loginKey"));
            if (user == null || !r.param("password").equals(user.password)) {
                return Backend.fail("账号或密码错误");
            }
            return Backend.ok(startSession(user));
        });
        backend.on("MineCtrl/loginWithThirdParty", r -> {
            String openId = r.param("openId");
            User user = byOpenId(openId);
            boolean newUser = user == null;
            if (newUser) {
                user = new User();
                user.uid = nextUid++;
                String nick = r.param("nickName");
                user.nickName = nick == null || nick.isEmpty() || nickTaken(nick) ? "用户" + user.uid : nick;
                user.avatar = r.param("avatar") == null ? "" : r.param("avatar");
                setOpenId(user, openId, openId);
                byUid.put(user.uid, user);
            }
            JsonObject results = startSession(user);
            results.addProperty("newUser", newUser);
            return Backend.ok(results);
        });
        backend.on("UserCtrl/findPassword", r -> {
            User user = byMobile.get(r.param("mobile"));
            if (user == null || !codeMatches(r)) {
                return Backend.fail(user == null ? "该手机号未注册" : "验证码错误");
            }
            user.password = r.param("password");
            return Backend.ok(null);
        });
        accountEndpoints(backend);
        signInServices(backend);
        onboarding(backend);
    }

    /** Guide tags from the catalogue ("tags"), tag subscriptions, serials suggested by tag and witnessing them at once. */
    private void onboarding(Backend backend) {
        backend.on("TagCtrl/showGuideTag", r -> {
            List<JsonObject> tags = new ArrayList<>();
            backend.catalog.getAsJsonArray("tags").forEach(tag -> tags.add(tag.getAsJsonObject()));
            return Backend.page(tags, r);
        });
        backend.on("UserCtrl/subTag", r -> {
            User user = byUid.get(Long.valueOf(r.param("uid")));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            user.tagIds.remove(r.param("tagId"));
            if ("1".equals(r.param("type"))) {
                user.tagIds.put(r.param("tagId"), System.currentTimeMillis());
            }
            return Backend.ok(true);
        });
        backend.on("IndexCtrl/showRWP", r -> {
            List<String> tags = Arrays.asList(String.valueOf(r.param("tag")).split(","));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject serial : serials.get()) {
                String tag = serial.has("tag") ? serial.get("tag").getAsString() : "";
                if (!Collections.disjoint(tags, Arrays.asList(tag.split(",")))) {
                    found.add(serial);
                }
            }
            return Backend.page(found, r);
        });
        backend.on("WitnessCtrl/batchWitness", r -> {
            User user = session(r);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            for (String plan : r.param("planInfoStrs").split(",")) {
                if (!plan.isEmpty()) {
                    backend.social.witness(user, plan, true);
                }
            }
            return Backend.ok(true);
        });
    }

    /**
     * The web APIs the app calls after a sign-in SDK answers: WeChat's OAuth (its stand-in's code
     * starts with 32 hex digits naming the WeChat user) and Weibo's user profile.
     */
    private void signInServices(Backend backend) {
        // Unlike WeChat's service, no code is checked with anyone: the openid is simply the code's
        // first 32 characters and the access token is a random hex number.
        backend.on("/sns/oauth2/access_token", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", Long.toHexString(random.nextLong()));
            token.addProperty("openid", r.param("code").substring(0, 32));
            return token;
        });
        // Fixed profile for any openid: sex 1, country 中国, empty province, city and picture, a
        // nickname built from the openid's first four characters, and a unionid equal to the
        // openid.
        backend.on("/sns/userinfo", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("openid", r.param("openid"));
            info.addProperty("unionid", r.param("openid"));
            info.addProperty("nickname", "微信用户" + r.param("openid").substring(0, 4));
            info.addProperty("headimgurl", "");
            info.addProperty("country", "中国");
            info.addProperty("province", "");
            info.addProperty("city", "");
            info.addProperty("sex", 1);
            return info;
        });
        // Any uid gets a made-up profile: gender m, empty location, avatar and description, and a
        // screen name from the uid's last four characters.
        backend.on("/2/users/show.json", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("id", r.param("uid"));
            info.addProperty("screen_name", "微博用户" + r.param("uid").substring(r.param("uid").length() - 4));
            info.addProperty("location", "");
            info.addProperty("avatar_large", "");
            info.addProperty("gender", "m");
            info.addProperty("description", "");
            return info;
        });
    }

    private void accountEndpoints(Backend backend) {
        backend.on("/api/v2/user/logout", r -> {
            User user = session(r);
            if (user != null) {
                bySid.remove(user.sid);
                user.sid = null;
            }
            return Backend.ok(null);
        });
        backend.on("AccountCtrl/showAccount", r -> {
            User user = byUid.get(Long.valueOf(r.param("uid")));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            return Backend.ok(bindings(user, "weixinOpenId", "weiboOpenId"));
        });
        backend.on("/api/v2/user/accountInfo", r -> {
            User user = session(r);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            JsonObject results = bindings(user, "wxOpenId", "wbOpenId");
            results.addProperty("hasLoginPass", user.password != null);
            results.addProperty("hasPayPass", user.payPassword != null);
            return Backend.ok(results);
        });
        backend.on("AccountCtrl/bindMobile", r -> bindMobile(byUid.get(Long.valueOf(r.param("uid"))), r));
        backend.on("/api/v2/user/mobile", r -> bindMobile(session(r), r));
        backend.on("AccountCtrl/unbindMobile", r -> {
            User user = session(r);
            if (user == null || user.mobile == null || !user.mobile.equals(r.param("mobile"))) {
                return Backend.fail("未绑定该手机号");
            }
            byMobile.remove(user.mobile);
            user.mobile = null;
            return Backend.ok(true);
        });
        backend.on("AccountCtrl/bindAccount", r -> {
            User user = session(r);
            if (user == null || byOpenId(r.param("openId")) != null) {
                return Backend.fail("该账号已经被绑定");
            }
            setOpenId(user, r.param("openId"), r.param("openId"));
            return Backend.ok(true);
        });
        backend.on("AccountCtrl/unBindAccount", r -> {
            User user = session(r);
            if (user == null || user != byOpenId(r.param("openId"))) {
                return Backend.fail("未绑定该账号");
            }
            setOpenId(user, r.param("openId"), "");
            return Backend.ok(true);
        });
        backend.on("/api/v2/user/password", r -> setPassword(r, false));
        backend.on("/api/v2/wallet/password", r -> setPassword(r, true));
    }

    /** Binds (or changes to) a mobile that no other account holds, after its SMS code. */
    private Object bindMobile(User user, StubServer.Request r) {
        String mobile = r.param("mobile");
        if (user == null || !codeMatches(r) || byMobile.containsKey(mobile)) {
            return Backend.fail(user == null ? "请先登录" : byMobile.containsKey(mobile) ? "该手机号已注册" : "验证码错误");
        }
        byMobile.remove(user.mobile);
        user.mobile = mobile;
        byMobile.put(mobile, user);
        return Backend.ok(true);
    }

    JsonObject startSession(User user) {
        user.sid = Long.toHexString(random.nextLong());
        bySid.put(user.sid, user);
        return json(user);
    }

    /** The user holding a QQ ("qq-"), WeChat ("wx-") or Weibo ("wb-") openId, or null. */
    User byOpenId(String openId) {
        if (openId == null || openId.isEmpty()) {
            return null;
        }
        for (User user : byUid.values()) {
            if (openId.equals(user.qqOpenId) || openId.equals(user.wxOpenId) || openId.equals(user.wbOpenId)) {
                return user;
            }
        }
        return null;
    }

    private static void setOpenId(User user, String openId, String value) {
        if (openId.startsWith("qq-")) {
            user.qqOpenId = value;
        } else if (openId.startsWith("wx-")) {
            user.wxOpenId = value;
        } else {
            user.wbOpenId = value;
        }
    }

    /** The mobile and the QQ, WeChat and Weibo openIds (the last two under the names the screen reads). */
    private static JsonObject bindings(User user, String wx, String wb) {
        JsonObject results = new JsonObject();
        results.addProperty("mobile", user.mobile == null ? "" : user.mobile);
        results.addProperty("qqOpenId", user.qqOpenId);
        results.addProperty(wx, user.wxOpenId);
        results.addProperty(wb, user.wbOpenId);
        return results;
    }

    /** Sets the login or the payment password of the session's user, after the SMS code sent to its mobile. */
    private Object setPassword(StubServer.Request r, boolean pay) {
        User user = session(r);
        if (user == null || user.mobile == null || !user.mobile.equals(r.param("mobile")) || !codeMatches(r)) {
            return Backend.fail(user == null ? "请先登录" : "验证码错误");
        }
        if (pay) {
            user.payPassword = r.param("password");
        } else {
            user.password = r.param("password");
        }
        return Backend.ok(null);
    }

    /** The user whose session the request names ({@code uidSid}), or null. */
    User session(StubServer.Request r) {
        return r.param("uidSid") == null ? null : bySid.get(r.param("uidSid"));
    }

    private Object register(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (byMobile.containsKey(mobile)) {
            return Backend.fail("该手机号已注册");
        }
        if (!codeMatches(r)) {
            return Backend.fail("验证码错误");
        }
        if (nickTaken(r.param("nickName"))) {
            return Backend.fail("昵称已被占用");
        }
        User user = new User();
        user.uid = nextUid++;
        user.mobile = mobile;
        user.password = r.param("password");
        user.nickName = r.param("nickName");
        if (r.param("avatar") != null) {
            user.avatar = r.param("avatar");
        }
        byMobile.put(mobile, user);
        byUid.put(user.uid, user);
        return Backend.ok(null);
    }

    private boolean codeMatches(StubServer.Request r) {
        String code = codes.get(r.param("mobile"));
        return code != null && code.equals(r.param("code"));
    }

    private boolean nickTaken(String nick) {
        for (User user : byUid.values()) {
            if (user.nickName.equals(nick)) {
                return true;
            }
        }
        return false;
    }

    /** The user as the app's UserBean reads it. */
    static JsonObject json(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("uidSid", user.sid);
        json.addProperty("nickName", user.nickName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("mobile", user.mobile);
        json.addProperty("sex", user.sex);
        json.addProperty("birthday", user.birthday);
        json.addProperty("city", user.city);
        json.addProperty("sign", user.sign);
        json.addProperty("homeCover", user.homeCover);
        json.addProperty("internLevel", user.internLevel);
        return json;
    }
}
