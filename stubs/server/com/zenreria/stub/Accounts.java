package com.zenreria.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's accounts: SMS codes (the "SMS" is written to standard output and kept as
 * the last message sent), registration with a mobile number, login, password reset and sessions.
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
        String payPassword;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    final Map<Long, User> byUid = new HashMap<>();
    private final Map<String, User> bySid = new HashMap<>();
    private long nextUid = 10001;
    volatile String lastSms;

    Accounts(Backend backend) {
        backend.on("MineCtrl/isMobileRegistered", r -> byMobile.containsKey(r.param("mobile"))
                ? Backend.fail("该手机号已注册") : Backend.ok(null));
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
            if (user == null || !user.password.equals(r.param("password"))) {
                return Backend.fail("账号或密码错误");
            }
            user.sid = Long.toHexString(random.nextLong());
            bySid.put(user.sid, user);
            return Backend.ok(json(user));
        });
        backend.on("UserCtrl/findPassword", r -> {
            User user = byMobile.get(r.param("mobile"));
            if (user == null || !codeMatches(r)) {
                return Backend.fail(user == null ? "该手机号未注册" : "验证码错误");
            }
            user.password = r.param("password");
            return Backend.ok(null);
        });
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
        return json;
    }
}
