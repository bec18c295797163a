package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's people: profiles of users as others see them, follows (fans and follows
 * lists), the blacklist, and achievements reckoned from the honours of the catalogue ("honours":
 * each with a category, 1 growth, 2 interaction, 3 special, the measure it counts and the points of
 * its levels) and what the user has done.
 */
class People {
    private final Backend backend;
    /**
     * Who follows whom: {@code following.get(a)} holds the uids that user a follows, in the order
     * followed. The follow feed reads it through {@link #follows(long, long)}.
     */
    final Map<Long, Set<Long>> following = new HashMap<>();
    /** Whom each user has blacklisted, in the order added. */
    final Map<Long, Set<Long>> blacklist = new HashMap<>();

    People(Backend backend) {
        this.backend = backend;
        backend.on("MineCtrl/showUserInfo", r -> {
            Accounts.User user = user(r.param("uid"));
            return user == null ? Backend.fail("用户不存在") : Backend.ok(profile(user, viewer(r)));
        });
        backend.on("UserCtrl/showHomePageCount", r -> {
            Accounts.User user = user(r.param("uid"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            JsonObject results = new JsonObject();
            results.addProperty("wishCount", backend.wishes.count(user.uid, user.uid == viewer(r), false));
            int finished = 0;
            for (JsonObject plan : Plans.ofUser(backend.plans.plans, user.uid, viewer(r))) {
                finished += plan.get("finish").getAsBoolean() ? 1 : 0;
            }
            results.addProperty("finishPlan", finished);
            results.addProperty("witnessCount", user.witnessed.size());
            results.addProperty("collectionCount", 0);
            return Backend.ok(results);
        });
        backend.on("UserRelationCtrl/editUserRelation", r -> {
            Accounts.User me = backend.accounts.session(r);
            Accounts.User other = user(r.param("otherUid"));
            if (me == null || other == null || me == other) {
                return Backend.fail(me == null ? "请先登录" : "不能关注此用户");
            }
            if ("1".equals(r.param("relationAction"))) {
                if (blocks(other.uid, me.uid) || blocks(me.uid, other.uid)) {
                    return Backend.fail("对方在黑名单中,不能关注");
                }
                if (set(following, me.uid).add(other.uid)) {
                    backend.notices.add(other.uid, "follow", profile(me, other.uid));
                }
            } else {
                set(following, me.uid).remove(other.uid);
            }
            return Backend.ok(null);
        });
        backend.on("MineCtrl/showMyRelations", r -> {
            long owner = Long.parseLong(r.param("uid"));
            List<Long> uids = "1".equals(r.param("relationType")) ? new ArrayList<>(set(following, owner)) : fans(owner);
            Collections.reverse(uids);
            List<JsonObject> list = new ArrayList<>();
            for (long uid : uids) {
                JsonObject json = profile(backend.accounts.byUid.get(uid), owner);
                json.add("relationType", json.get("careType"));
                list.add(json);
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/user/isblack", r -> {
            JsonObject results = new JsonObject();
            results.addProperty("isBlack", blocks(viewer(r), Long.parseLong(r.param("blackUid"))));
            return Backend.ok(results);
        });
        backend.on("/api/v2/user/blacklist", r -> {
            Accounts.User me = backend.accounts.session(r);
            Accounts.User other = user(r.param("blackUid"));
            if (me == null || other == null || me == other) {
                return Backend.fail(me == null ? "请先登录" : "不能拉黑此用户");
            }
            if ("1".equals(r.param("type"))) {
                set(blacklist, me.uid).add(other.uid);
                set(following, me.uid).remove(other.uid);
                set(following, other.uid).remove(me.uid);
            } else {
                set(blacklist, me.uid).remove(other.uid);
            }
            return Backend.ok(null);
        });
        backend.on("/api/v2/user/blacklists", r -> {
            Accounts.User me = backend.accounts.session(r);
            List<Long> uids = new ArrayList<>(me == null ? Collections.emptySet() : set(blacklist, me.uid));
            Collections.reverse(uids);
            List<JsonObject> list = new ArrayList<>();
            for (long uid : uids) {
                Accounts.User user = backend.accounts.byUid.get(uid);
                JsonObject json = new JsonObject();
                json.addProperty("blackUid", user.uid);
                json.addProperty("nick", user.nickName);
                json.addProperty("avatar", user.avatar);
                json.addProperty("sign", "");
                list.add(json);
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/honour/honours", this::honours);
    }

    /** True when {@code uid} follows {@code other}. */
    boolean follows(long uid, long other) {
        return following.containsKey(uid) && following.get(uid).contains(other);
    }

    private boolean blocks(long uid, long other) {
        return blacklist.containsKey(uid) && blacklist.get(uid).contains(other);
    }

    /** The followers of {@code uid}, in uid order. */
    private List<Long> fans(long uid) {
        List<Long> fans = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> entry : following.entrySet()) {
            if (entry.getValue().contains(uid)) {
                fans.add(entry.getKey());
            }
        }
        Collections.sort(fans);
        return fans;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long uid) {
        return map.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Accounts.User user(String uid) {
        return uid == null || uid.isEmpty() ? null : backend.accounts.byUid.get(Long.parseLong(uid));
    }

    /** The logged-in user of the request, else the {@code loginUid} or {@code uid} it names (0 for none). */
    long viewer(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        String named = r.param("loginUid") != null ? r.param("loginUid") : r.param("uid");
        return user != null ? user.uid : named == null || named.isEmpty() ? 0 : Long.parseLong(named);
    }

    /**
     * The user as UserBean reads it on a profile (the mobile only to themselves), with the counts
     * of fans and follows and {@code careType} as {@code viewer} stands to them: -1 none, 0 follows
     * them, 1 followed by them, 2 both.
     */
    private JsonObject profile(Accounts.User user, long viewer) {
        JsonObject json = Accounts.json(user);
        json.remove("uidSid");
        if (viewer != user.uid) {
            json.remove("mobile");
        }
        json.addProperty("fansCount", fans(user.uid).size());
        json.addProperty("followCount", set(following, user.uid).size());
        boolean follows = follows(viewer, user.uid);
        boolean followed = follows(user.uid, viewer);
        json.addProperty("careType", follows && followed ? 2 : follows ? 0 : followed ? 1 : -1);
        return json;
    }

    /**
     * The honours of the catalogue as {@code uid} has earned them. The user's own ask gets every
     * honour grouped by category (GROW_UP, INTERACTION, SINGLE); another user's gets the earned ones.
     */
    private Object honours(StubServer.Request r) {
        Accounts.User user = user(r.param("uid"));
        if (user == null) {
            return Backend.fail("用户不存在");
        }
        boolean own = user == backend.accounts.session(r);
        String[] groups = {"GROW_UP", "INTERACTION", "SINGLE"};
        JsonObject grouped = new JsonObject();
        for (String group : groups) {
            grouped.add(group, new JsonArray());
        }
        JsonArray earned = new JsonArray();
        for (JsonElement element : backend.catalog.getAsJsonArray("honours")) {
            JsonObject honour = element.getAsJsonObject().deepCopy();
            JsonArray levels = honour.getAsJsonArray("levels");
            int points = measure(honour.get("measure").getAsString(), user.uid);
            int level = 0;
            while (level < levels.size() && points >= levels.get(level).getAsInt()) {
                level++;
            }
            int next = levels.get(Math.min(level, levels.size() - 1)).getAsInt();
            honour.addProperty("level", level);
            honour.addProperty("achieveStatus", level > 0 ? 1 : -1);
            honour.addProperty("point", points);
            honour.addProperty("currentPoint", points);
            honour.addProperty("nextLevelPoint", next);
            honour.addProperty("progress", Math.min(1.0, points / (double) next));
            honour.addProperty("showMsg", honour.get("description").getAsString() + " " + points + "/" + next);
            grouped.getAsJsonArray(groups[honour.get("category").getAsInt() - 1]).add(honour);
            if (level > 0) {
                earned.add(honour);
            }
        }
        return Backend.ok(own ? grouped : earned);
    }

    /** What {@code uid} has done, by the name an honour measures. */
    private int measure(String name, long uid) {
        switch (name) {
            case "wishes":
                return backend.wishes.count(uid, true, false);
            case "wishesDone":
                return backend.wishes.count(uid, true, true);
            case "applauds":
                return backend.wishes.applauded(uid);
            case "serials":
                return Plans.ofUser(backend.plans.plans, uid, uid).size();
            case "fans":
                return fans(uid).size();
            case "follows":
                return set(following, uid).size();
            default:
                return 0;
        }
    }
}
