package com.zenreria.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's wishes: a user's list (private wishes only for their owner), making,
 * deleting, marking doing (1) or done (2), applauding, the applauders, and the wish square (the
 * public wishes of others in a random order that stays the same for one viewer, so pages follow on).
 */
class Wishes {
    static class Wish {
        long wishId;
        long uid;
        String content;
        /** 0 public, 1 private. */
        int type;
        /** 0 open, 1 doing, 2 done. */
        int status;
        /** Applauders, in the order they applauded, with the time. */
        final Map<Long, Long> praisers = new LinkedHashMap<>();
    }

    private final Backend backend;
    /** All wishes, newest last. */
    final List<Wish> wishes = new ArrayList<>();
    private long nextId = 1;

    Wishes(Backend backend) {
        this.backend = backend;
        backend.on("WishCtrl/addUserWish", this::add);
        backend.on("WishCtrl/showUserWish", r -> {
            long owner = Long.parseLong(r.param("uid"));
            long viewer = backend.people.viewer(r);
            List<JsonObject> list = new ArrayList<>();
            for (int i = wishes.size() - 1; i >= 0; i--) {
                Wish wish = wishes.get(i);
                if (wish.uid == owner && (wish.type == 0 || owner == viewer)) {
                    list.add(json(wish, viewer));
                }
            }
            return Backend.page(list, r);
        });
        backend.on("WishCtrl/deleteUserWish", r -> {
            Wish wish = own(r);
            if (wish == null) {
                return Backend.fail("愿望不存在");
            }
            wishes.remove(wish);
            return Backend.ok(null);
        });
        backend.on("WishCtrl/updateWish", r -> {
            Wish wish = own(r);
            if (wish == null) {
                return Backend.fail("愿望不存在");
            }
            wish.status = Integer.parseInt(r.param("status"));
            return Backend.ok(null);
        });
        backend.on("WishCtrl/modifyWishPraise", r -> {
            Accounts.User user = backend.accounts.session(r);
            Wish wish = find(r.param("wishId"));
            if (user == null || wish == null) {
                return Backend.fail(user == null ? "请先登录" : "愿望不存在");
            }
            if ("1".equals(r.param("type"))) {
                if (wish.praisers.putIfAbsent(user.uid, System.currentTimeMillis()) == null && wish.uid != user.uid) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("uid", user.uid);
                    notice.addProperty("nickName", user.nickName);
                    notice.addProperty("avatar", user.avatar);
                    notice.addProperty("wishId", wish.wishId);
                    notice.addProperty("content", wish.content);
                    notice.addProperty("praisedTs", wish.praisers.get(user.uid));
                    backend.notices.add(wish.uid, "wish_praise", notice);
                }
            } else {
                wish.praisers.remove(user.uid);
            }
            return Backend.ok(null);
        });
        backend.on("WishCtrl/showPraiseUser", r -> {
            Wish wish = find(r.param("wishId"));
            List<JsonObject> list = new ArrayList<>();
            if (wish != null) {
                for (Map.Entry<Long, Long> praise : wish.praisers.entrySet()) {
                    Accounts.User user = backend.accounts.byUid.get(praise.getKey());
                    JsonObject json = new JsonObject();
                    json.addProperty("uid", user.uid);
                    json.addProperty("nick", user.nickName);
                    json.addProperty("avatar", user.avatar);
                    json.addProperty("createdTs", praise.getValue());
                    list.add(json);
                }
            }
            return Backend.page(list, r);
        });
        backend.on("WishCtrl/showRandomWish", r -> {
            long viewer = backend.people.viewer(r);
            List<Wish> others = new ArrayList<>();
            for (Wish wish : wishes) {
                if (wish.type == 0 && wish.uid != viewer) {
                    others.add(wish);
                }
            }
            Collections.shuffle(others, new Random(viewer));
            List<JsonObject> list = new ArrayList<>();
            for (Wish wish : others) {
                Accounts.User user = backend.accounts.byUid.get(wish.uid);
                JsonObject json = json(wish, viewer);
                json.addProperty("uid", user.uid);
                json.addProperty("nick", user.nickName);
                json.addProperty("avatar", user.avatar);
                json.addProperty("content", wish.content);
                list.add(json);
            }
            return Backend.page(list, r);
        });
    }

    private Object add(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        String content = r.param("wishContent");
        if (user == null || content == null || content.trim().isEmpty()) {
            return Backend.fail(user == null ? "请先登录" : "愿望不能为空");
        }
        Wish wish = new Wish();
        wish.wishId = nextId++;
        wish.uid = user.uid;
        wish.content = content;
        wish.type = "1".equals(r.param("type")) ? 1 : 0;
        wishes.add(wish);
        JsonObject results = new JsonObject();
        results.addProperty("wishId", String.valueOf(wish.wishId));
        return Backend.ok(results);
    }

    private Wish find(String wishId) {
        for (Wish wish : wishes) {
            if (String.valueOf(wish.wishId).equals(wishId)) {
                return wish;
            }
        }
        return null;
    }

    /** The wish the request names, if it belongs to the logged-in user. */
    private Wish own(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        Wish wish = find(r.param("wishId"));
        return user == null || wish == null || wish.uid != user.uid ? null : wish;
    }

    /** How many wishes {@code uid} has made (public ones only unless {@code all}), or of them are done. */
    int count(long uid, boolean all, boolean doneOnly) {
        int count = 0;
        for (Wish wish : wishes) {
            if (wish.uid == uid && (all || wish.type == 0) && (!doneOnly || wish.status == 2)) {
                count++;
            }
        }
        return count;
    }

    /** How many wishes {@code uid} has applauded. */
    int applauded(long uid) {
        int count = 0;
        for (Wish wish : wishes) {
            if (wish.praisers.containsKey(uid)) {
                count++;
            }
        }
        return count;
    }

    /** The wish as WishBean reads it (DesireBean adds the wisher). */
    private static JsonObject json(Wish wish, long viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("wishId", wish.wishId);
        json.addProperty("wishContent", wish.content);
        json.addProperty("status", wish.status);
        json.addProperty("praiseCount", wish.praisers.size());
        json.addProperty("praised", wish.praisers.containsKey(viewer));
        return json;
    }
}
