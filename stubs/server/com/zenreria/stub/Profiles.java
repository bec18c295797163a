/*
 * Every endpoint is registered on the shared Backend in the constructor. Each handler finds the
 * caller through backend.accounts.session, except two: modifyHomeCover falls back to the uid
 * parameter, and showAttentionConfig reads only that parameter. Edits change the Accounts.User
 * objects in place, and nicknames are trimmed and checked by nickTaken against every other user.
 * Switch changes go through toggle, which maps type 1 to index 0 of the user's notify or attention
 * array and refuses types outside that array. Feedback entries are only appended to the feedback
 * list.
 */
package com.zenreria.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's own-profile endpoints: profile data (shown by People's showUserInfo) and the nickname, avatar and homepage
 * cover, the push and feed switches, feedback, the official covers and the app version (these two
 * from the catalogue's "mine" key).
 */
class Profiles {
    private final Backend backend;
    /** Feedback as sent: uid, category, feedBackContent, img, phoneInfo. */
    final List<JsonObject> feedback = new ArrayList<>();

    Profiles(Backend backend) {
        this.backend = backend;
        backend.on("/api/v2/user/editInfo", this::editInfo);
        backend.on("MineCtrl/editUserInfo", this::editInfo);
        backend.on("/api/v2/user/editNick", r -> {
            Accounts.User user = backend.accounts.session(r);
            String nick = r.param("nickName") == null ? "" : r.param("nickName").trim();
            String refused = user == null ? "请先登录" : nick.isEmpty() ? "昵称不能为空" : nickTaken(user, nick) ? "昵称已被占用" : null;
            if (refused == null) {
                user.nickName = nick;
            }
            JsonObject reply = refused == null ? Backend.ok(null) : Backend.fail(refused);
            reply.addProperty("code", refused == null ? 200 : 400);
            return reply;
        });
        backend.on("UserCtrl/modifyHomeCover", r -> {
            Accounts.User user = backend.accounts.session(r) != null ? backend.accounts.session(r) : user(r);
            if (user == null || r.param("homeCover") == null) {
                return Backend.fail("封面修改失败");
            }
            user.homeCover = r.param("homeCover");
            return Backend.ok(null);
        });
        backend.on("UserCtrl/showNotifyConfig", r -> {
            Accounts.User user = backend.accounts.session(r);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            JsonObject results = new JsonObject();
            String[] names = {"praiseNotify", "commentNotify", "urgentNotify", "witnessNotify", "recommendNotify", "wishNotify"};
            for (int i = 0; i < names.length; i++) {
                results.addProperty(names[i], user.notify[i]);
            }
            return Backend.ok(results);
        });
        backend.on("UserCtrl/modifyNotifyConfig", r -> toggle(backend.accounts.session(r), r, true));
        backend.on("UserCtrl/showAttentionConfig", r -> {
            Accounts.User user = user(r);
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            JsonObject results = new JsonObject();
            results.addProperty("acceptRecommend", user.attention[0]);
            results.addProperty("acceptWitness", user.attention[1]);
            results.addProperty("acceptFollowButNotWitness", user.attention[2]);
            return Backend.ok(results);
        });
        backend.on("UserCtrl/updateAttentionConfig", r -> toggle(backend.accounts.session(r), r, false));
        backend.on("FeedBackCtrl/addFeedBack", r -> {
            Accounts.User user = backend.accounts.session(r);
            String content = r.param("feedBackContent") == null ? "" : r.param("feedBackContent").trim();
            if (user == null || content.isEmpty()) {
                return Backend.fail(user == null ? "请先登录" : "请输入反馈内容");
            }
            JsonObject item = new JsonObject();
            item.addProperty("uid", user.uid);
            item.addProperty("category", r.param("category"));
            item.addProperty("feedBackContent", content);
            item.addProperty("img", r.param("img") == null ? "" : r.param("img"));
            item.addProperty("phoneInfo", r.param("phoneInfo"));
            feedback.add(item);
            return Backend.ok(null);
        });
        backend.on("/api/v2/app/cover", r -> {
            List<JsonElement> covers = new ArrayList<>();
            for (JsonElement cover : mine().getAsJsonArray("covers")) {
                covers.add(cover);
            }
            return Backend.page(covers, r);
        });
        backend.on("/api/v2/appversion/check", r -> Backend.ok(mine().getAsJsonObject("appVersion")));
    }

    private JsonObject mine() {
        return backend.catalog.getAsJsonObject("mine");
    }

    /** The user {@code uid} names (the app may add the asker's session to any request). */
    private Accounts.User user(StubServer.Request r) {
        try {
            return backend.accounts.byUid.get(Long.parseLong(r.param("uid")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One field per call from MyDataActivity, the avatar from the Mine tab. */
    private Object editInfo(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        if (user == null) {
            return Backend.fail("请先登录");
        }
        String nick = r.param("nickName");
        if (nick != null && (nick.trim().isEmpty() || nickTaken(user, nick.trim()))) {
            return Backend.fail(nick.trim().isEmpty() ? "昵称不能为空" : "昵称已被占用");
        }
        String sex = r.param("sex");
        if (sex != null && !sex.matches("-1|0|1")) {
            return Backend.fail("性别有误");
        }
        if (nick != null) user.nickName = nick.trim();
        if (sex != null) user.sex = Integer.parseInt(sex);
        if (r.param("birthday") != null) user.birthday = r.param("birthday");
        if (r.param("city") != null) user.city = r.param("city");
        if (r.param("sign") != null) user.sign = r.param("sign");
        if (r.param("avatar") != null) user.avatar = r.param("avatar");
        return Backend.ok(null);
    }

    private boolean nickTaken(Accounts.User self, String nick) {
        for (Accounts.User other : backend.accounts.byUid.values()) {
            if (other != self && nick.equals(other.nickName)) {
                return true;
            }
        }
        return false;
    }

    /** A push switch (types 1-6) or a feed switch (types 1-3) set to {@code isOpen}. */
    private Object toggle(Accounts.User user, StubServer.Request r, boolean push) {
        boolean[] switches = user == null ? null : push ? user.notify : user.attention;
        int type;
        try {
            type = Integer.parseInt(r.param("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (switches == null || type < 1 || type > switches.length) {
            return Backend.fail(user == null ? "请先登录" : "设置有误");
        }
        switches[type - 1] = Boolean.parseBoolean(r.param("isOpen"));
        return Backend.ok(null);
    }
}
