package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's notices and chat side: what other users did to a user's things, listed
 * per kind, counted while unread and cleared when read; the official messages (catalogue key
 * "officialMessages", in the app's OfficialBean form); the IM token and chat cards (users', and
 * groups' from {@link Groups}); chat do-not-disturb.
 * <p>
 * The endpoints that make a notice call {@link #add}{@code (toUid, type, notice)} once they have
 * done their work, with the notice's fields named as the app's bean reads them:
 * <ul>
 * <li>"praise" (PraiseCtrl, stage praise): StagePraise.StagePraiseBean - uid, nickName, avatar,
 * userType, vipStatus of the praiser; planId, stageId, type, img, cover of the stage; praisedTs.
 * <li>"wish_praise" (WishCtrl/modifyWishPraise): StagePraise.WishPraiseBean - the praiser, content
 * (the wish), wishId, praisedTs.
 * <li>"comment" (CommentCtrl/addPlanComment, to the stage's owner or the replied-to user):
 * CommentBean - the commenter, planId, planUid, stageId, type, img, cover, commentId,
 * commentContent, commentedTs.
 * <li>"witness" (WitnessCtrl): WitnessBean - uid and witnessUid (the witness), nickName, avatar,
 * planId, planUid, goal, cover, witnessedTs.
 * <li>"recommend": RecommendBean - the recommender (uid, nickName, avatar), planId, stageId, type,
 * goal, cover, firstImg, recommendTs.
 * <li>"urgent" (UserUrgentPlanCtrl): UrgeBean - the urger, planId, goal, cover, urgentTs.
 * <li>"invited", "apply", "transfer" (group invites, plan applications, ownership transfers):
 * InviteBean.InviteGroupMsgBean / ApplyPlanInfoBean / TransferGroupMsg - msgId, groupId,
 * groupName, descr, cover, acceptStatus 0, uid, nickName (apply: nick, msgType, planId, goal) and
 * invitedTs or createdTs. Groups answers them.
 * <li>"group" (other group messages) and "follow" (UserRelationCtrl): counted only.
 * </ul>
 * Notices are kept newest first; each call of {@code add} is one unread notice.
 */
class Notices {
    /** A notice's kind, the wrapper its list puts it under (or none), and the clear types that read it. */
    private static final Map<String, String> WRAPPER = new HashMap<>();
    private static final Map<String, Set<String>> CLEARS = new HashMap<>();

    static {
        WRAPPER.put("praise", "stagePraise");
        WRAPPER.put("wish_praise", "wishPraise");
        WRAPPER.put("invited", "inviteGroupMsg");
        WRAPPER.put("apply", "applyPlanInfo");
        WRAPPER.put("transfer", "transferGroupMsg");
        clears("1", "witness");
        clears("2", "comment");
        clears("3", "praise", "wish_praise");
        clears("4", "follow");
        clears("5", "recommend");
        clears("6", "urgent");
        clears("7", "invited", "apply", "transfer");
        clears("8", "praise", "recommend", "invited", "apply", "transfer");
        clears("9", "group");
        clears("10", "wish_praise");
    }

    private static void clears(String clearType, String... types) {
        CLEARS.put(clearType, new HashSet<>(Arrays.asList(types)));
    }

    static class Notice {
        final String type;
        final JsonObject json;
        final long ts = System.currentTimeMillis();
        boolean read;

        Notice(String type, JsonObject json) {
            this.type = type;
            this.json = json;
        }
    }

    private final Backend backend;
    private final Map<Long, List<Notice>> byUid = new HashMap<>();
    /** How many official messages each user has read. */
    private final Map<Long, Integer> officialRead = new HashMap<>();
    private final Map<Long, Set<Long>> mutedUsers = new HashMap<>();
    private final Map<Long, Set<Long>> mutedGroups = new HashMap<>();

    Notices(Backend backend) {
        this.backend = backend;
        backend.on("NotifyCtrl/getNotifyInfo", r -> Backend.ok(counts(uid(r))));
        backend.on("/api/v2/notify/clear", r -> {
            Set<String> types = CLEARS.get(r.param("type"));
            for (Notice notice : notices(uid(r))) {
                if (types != null && types.contains(notice.type)) {
                    notice.read = true;
                }
            }
            if ("11".equals(r.param("type"))) {
                officialRead.put(uid(r), official().size());
            }
            return Backend.ok(null);
        });
        backend.on("/api/v2/notify/praise", r -> Backend.page(list(uid(r), null, "praise", "wish_praise"), r));
        backend.on("CommentCtrl/showCommentedMe", r -> Backend.page(list(uid(r), null, "comment"), r));
        backend.on("/api/v2/notify/recommend", r -> Backend.page(list(uid(r), null, "recommend"), r));
        backend.on("/api/v2/notify/groups", r -> Backend.page(list(uid(r), null, "invited", "apply", "transfer"), r));
        backend.on("UserUrgentPlanCtrl/showUrgentInfo", r -> Backend.page("1".equals(r.param("type"))
                ? urgesBy(uid(r)) : list(uid(r), null, "urgent"), r));
        backend.on("NotifyCtrl/showUnionNotify", r -> Backend.page(union(uid(r)), r));
        backend.on("/api/v2/service/postMsgs", r -> Backend.page(official(), r));

        backend.on("AuthCtrl/getRYToken", r -> {
            Accounts.User me = backend.accounts.session(r);
            if (me == null) {
                return Backend.fail("请先登录");
            }
            JsonObject reply = Backend.ok(null);
            reply.addProperty("token", String.valueOf(me.uid));
            return reply;
        });
        backend.on("UserCtrl/showChatInfo", r -> {
            JsonArray cards = new JsonArray();
            for (String id : r.param("uids").split(",")) {
                Accounts.User user = backend.accounts.byUid.get(Long.parseLong(id.trim()));
                if (user != null) {
                    JsonObject card = new JsonObject();
                    card.addProperty("uid", user.uid);
                    card.addProperty("nick", user.nickName);
                    card.addProperty("avatar", user.avatar);
                    cards.add(card);
                }
            }
            return Backend.ok(cards);
        });
        backend.on("/api/v2/groupchat/groups", r -> {
            JsonArray cards = new JsonArray();
            for (String id : r.param("ids").split(",")) {
                JsonObject group = backend.groups.groups.get(Plans.number(id.trim()));
                if (group != null) {
                    JsonObject card = new JsonObject();
                    for (String field : new String[]{"id", "groupId", "name", "descr", "cover"}) {
                        card.add(field, group.get(field));
                    }
                    cards.add(card);
                }
            }
            return Backend.ok(cards);
        });
        backend.on("/api/v2/singlechat/disturb", r -> mute(r, mutedUsers, r.param("targetUid")));
        backend.on("/api/v2/groupchat/disturb", r -> mute(r, mutedGroups, r.param("groupId")));
        backend.on("/api/v2/singlechat/disturbs", r -> muted(mutedUsers, uid(r), "targetUid"));
        backend.on("/api/v2/groupchat/disturbs", r -> muted(mutedGroups, uid(r), "groupId"));
    }

    /** One unread notice for user toUid, of a type listed above, its fields as the app's bean reads them. */
    void add(long toUid, String type, JsonObject notice) {
        notices(toUid).add(0, new Notice(type, notice));
    }

    private static long uid(StubServer.Request r) {
        return Long.parseLong(r.param("uid"));
    }

    private List<Notice> notices(long uid) {
        return byUid.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The user's notices of these types (of one plan, when planId is given), as their list reads them. */
    private List<JsonObject> list(long uid, String planId, String... types) {
        List<JsonObject> items = new ArrayList<>();
        Set<String> wanted = new HashSet<>(Arrays.asList(types));
        for (Notice notice : notices(uid)) {
            if (wanted.contains(notice.type)
                    && (planId == null || notice.json.has("planId") && planId.equals(notice.json.get("planId").getAsString()))) {
                items.add(wrapped(notice));
            }
        }
        return items;
    }

    private static JsonObject wrapped(Notice notice) {
        if (!WRAPPER.containsKey(notice.type)) {
            return notice.json;
        }
        JsonObject item = new JsonObject();
        item.add(WRAPPER.get(notice.type), notice.json);
        return item;
    }

    /** The urges that user uid made, from the notices of the users urged. */
    private List<JsonObject> urgesBy(long uid) {
        List<JsonObject> items = new ArrayList<>();
        for (List<Notice> notices : byUid.values()) {
            for (Notice notice : notices) {
                if ("urgent".equals(notice.type) && notice.json.has("uid") && notice.json.get("uid").getAsLong() == uid) {
                    items.add(notice.json);
                }
            }
        }
        return items;
    }

    /** Praise, wish praise, recommend and group notices in one list, flagged as NoticeBean reads them. */
    private List<JsonObject> union(long uid) {
        List<JsonObject> items = new ArrayList<>();
        for (Notice notice : notices(uid)) {
            String flag = "praise".equals(notice.type) ? "praise" : "wish_praise".equals(notice.type) ? "wishPraise"
                    : "recommend".equals(notice.type) ? "recommend" : WRAPPER.containsKey(notice.type) ? "groupMsg" : null;
            if (flag != null) {
                JsonObject item = notice.json.deepCopy();
                item.addProperty(flag, true);
                if (!item.has("createdTs")) {
                    item.addProperty("createdTs", notice.ts);
                }
                if (notice.json.has("acceptStatus")) {
                    item.add("msgStatus", notice.json.get("acceptStatus"));
                }
                items.add(item);
            }
        }
        return items;
    }

    private List<JsonObject> official() {
        List<JsonObject> items = new ArrayList<>();
        if (backend.catalog.has("officialMessages")) {
            for (JsonElement message : backend.catalog.getAsJsonArray("officialMessages")) {
                items.add(message.getAsJsonObject());
            }
        }
        return items;
    }

    private JsonObject counts(long uid) {
        Map<String, Integer> unread = new HashMap<>();
        String last = "";
        for (Notice notice : notices(uid)) {
            if (!notice.read) {
                unread.merge(notice.type, 1, Integer::sum);
                if (last.isEmpty()) {
                    last = WRAPPER.containsKey(notice.type) || "group".equals(notice.type) ? "group" : notice.type;
                }
            }
        }
        List<JsonObject> official = official();
        JsonObject counts = new JsonObject();
        counts.addProperty("newPraiseCount", unread.getOrDefault("praise", 0));
        counts.addProperty("newWishPraiseCount", unread.getOrDefault("wish_praise", 0));
        counts.addProperty("newCommentCount", unread.getOrDefault("comment", 0));
        counts.addProperty("newWitnessCount", unread.getOrDefault("witness", 0));
        counts.addProperty("newRecommendCount", unread.getOrDefault("recommend", 0));
        counts.addProperty("newUrgentCount", unread.getOrDefault("urgent", 0));
        counts.addProperty("newInviteCount", unread.getOrDefault("invited", 0)
                + unread.getOrDefault("apply", 0) + unread.getOrDefault("transfer", 0));
        counts.addProperty("newGroupMsgCount", unread.getOrDefault("group", 0));
        counts.addProperty("newFansCount", unread.getOrDefault("follow", 0));
        counts.addProperty("newServiceCount", official.size() - officialRead.getOrDefault(uid, 0));
        counts.addProperty("lastNotifyType", last);
        counts.addProperty("serviceMsgTitle", official.isEmpty() ? ""
                : official.get(0).getAsJsonArray("serviceMsgs").get(0).getAsJsonObject().get("title").getAsString());
        return counts;
    }

    /** Do-not-disturb on (type 1) or off (-1) for the session's user and a chat target. */
    private Object mute(StubServer.Request r, Map<Long, Set<Long>> muted, String target) {
        Accounts.User me = backend.accounts.session(r);
        if (me == null) {
            return Backend.fail("请先登录");
        }
        Set<Long> targets = muted.computeIfAbsent(me.uid, k -> new LinkedHashSet<>());
        if ("1".equals(r.param("type"))) {
            targets.add(Long.parseLong(target));
        } else {
            targets.remove(Long.parseLong(target));
        }
        return Backend.ok(null);
    }

    private static Object muted(Map<Long, Set<Long>> muted, long uid, String targetName) {
        JsonArray rows = new JsonArray();
        for (long target : muted.getOrDefault(uid, new HashSet<>())) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty(targetName, target);
            row.addProperty("notDisturb", 1);
            rows.add(row);
        }
        return Backend.ok(rows);
    }
}
