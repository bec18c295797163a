package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's praise, comments, recommendations and witnesses of stages and serials.
 *
 * <p>The counts live on {@link Plans}' objects (a stage's praiseCount, commentCount and
 * recommendCount, a plan's witnessCount); who did what lives here, and {@link #own} adds the
 * asker's part (praised, witnessed) and a stage's praisers and comments to a copy that Plans answers with.
 * <ul>
 * <li>{@link #praises}: stageId to the praisers' uids, each with the time of the praise, oldest first.</li>
 * <li>{@link #comments}: commentId to a comment (commentId, planId, planUid, stageId, commentAuthorUid,
 * comment, createdTs, commentParentId, commentParentUid), oldest first; the names and avatars are
 * added when answering.</li>
 * <li>{@link #recommends}: each recommendation of a stage to the recommender's followers, oldest
 * first: uid (the recommender), planId, planUid, stageId, message (may be empty), recommendTs.
 * The follow feed reads them from here.</li>
 * <li>Witnesses: {@code Accounts.User.witnessed} ("planUid:planId") is their one store, onboarding's
 * batchWitness included (it comes through {@link #witness}); {@link #since} keeps when each began.
 * WitnessCtrl/showWitnessMe (who witnesses a user's serials, or one serial) is served here from them,
 * so a witness who stops leaves the list.</li>
 * </ul>
 * A praise, comment or reply, recommendation or new witness is also a notice ({@code Notices.add}) to
 * the owner of the stage or serial (and to the author replied to).
 */
class Social {
    final Map<Long, LinkedHashMap<Long, Long>> praises = new HashMap<>();
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    final List<JsonObject> recommends = new ArrayList<>();
    /** Reports (TipOffCtrl/tipOff) of a stage, serial or comment, as sent: uid (the reported owner), type (the reason), stageId, planId or commentId. */
    final List<JsonObject> reports = new ArrayList<>();
    /** When each witness began, by "witnessUid&gt;planUid:planId". */
    final Map<String, Long> since = new HashMap<>();
    private long nextCommentId = 1;
    private final Backend backend;

    Social(Backend backend) {
        this.backend = backend;
        backend.on("PraiseCtrl/modifyUserPraise", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonObject stage = user == null ? null : stage(r.param("stageId"), user.uid);
            if (stage == null) {
                return Backend.fail(user == null ? "请先登录" : "阶段不存在");
            }
            Map<Long, Long> praisers = praisers(stage.get("stageId").getAsLong());
            boolean praise = "1".equals(r.param("praiseType"));
            if (praise == praisers.containsKey(user.uid)) {
                return Backend.fail(praise ? "你已经赞过了" : "你还没有赞过");
            }
            if (praise) {
                praisers.put(user.uid, System.currentTimeMillis());
            } else {
                praisers.remove(user.uid);
            }
            stage.addProperty("praiseCount", praisers.size());
            if (praise) {
                notice(id(stage, "uid"), "praise", user, stage, "praisedTs");
            }
            return Backend.ok(true);
        });
        backend.on("PraiseCtrl/showPraiseUser", r -> {
            JsonObject stage = stage(r.param("stageId"), asker(r));
            return stage == null ? Backend.fail("阶段不存在") : Backend.page(praiserList(stage.get("stageId").getAsLong()), r);
        });
        backend.on("PraiseCtrl/showIPraised", r -> {
            long uid = asker(r);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Long, LinkedHashMap<Long, Long>> praised : praises.entrySet()) {
                JsonObject stage = praised.getValue().containsKey(uid) ? stage(String.valueOf(praised.getKey()), uid) : null;
                if (stage != null) {
                    JsonObject row = backend.plans.view(stage);
                    row.add("cover", backend.plans.plans.get(id(stage, "planId")).get("cover"));
                    row.addProperty("praisedTs", praised.getValue().get(uid));
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(b.get("praisedTs").getAsLong(), a.get("praisedTs").getAsLong()));
            return Backend.page(list, r);
        });
        comments(backend);
        recommends(backend);
        witnesses(backend);
    }

    /** Comments and replies on a stage: add, list (newest first), delete by the author or the serial's owner; reports. */
    private void comments(Backend backend) {
        backend.on("CommentCtrl/addPlanComment", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonObject stage = user == null ? null : stage(r.param("stageId"), user.uid);
            JsonObject parent = comments.get(Plans.number(r.param("commentParentId")));
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (stage == null || content.isEmpty()) {
                return Backend.fail(user == null ? "请先登录" : stage == null ? "阶段不存在" : "请输入评论内容");
            }
            JsonObject comment = new JsonObject();
            long id = nextCommentId++;
            comment.addProperty("commentId", id);
            for (String key : new String[]{"planId", "stageId"}) {
                comment.add(key, stage.get(key));
            }
            comment.add("planUid", stage.get("uid"));
            comment.addProperty("commentAuthorUid", user.uid);
            comment.addProperty("comment", content);
            comment.addProperty("createdTs", System.currentTimeMillis());
            boolean reply = parent != null && parent.get("stageId").equals(stage.get("stageId"));
            comment.addProperty("commentParentId", reply ? id(parent, "commentId") : 0);
            comment.addProperty("commentParentUid", reply ? id(parent, "commentAuthorUid") : 0);
            comments.put(id, comment);
            stage.addProperty("commentCount", commentList(id(stage, "stageId"), -1).size());
            for (long to : reply && id(parent, "commentAuthorUid") != id(stage, "uid")
                    ? new long[]{id(stage, "uid"), id(parent, "commentAuthorUid")} : new long[]{id(stage, "uid")}) {
                JsonObject notice = notice(to, "comment", user, stage, "commentedTs");
                notice.addProperty("commentId", id);
                notice.addProperty("commentContent", content);
            }
            JsonObject results = new JsonObject();
            results.addProperty("commentId", id);
            return Backend.ok(results);
        });
        backend.on("CommentCtrl/showPlanComment", r -> {
            long asker = asker(r);
            JsonObject stage = stage(r.param("stageId"), asker);
            return stage == null ? Backend.fail("阶段不存在") : Backend.page(commentList(id(stage, "stageId"), asker), r);
        });
        backend.on("CommentCtrl/deleteComment", r -> {
            // SerDetailAdapter and ShowCommentAdapter send the asker's uid and no session.
            long asker = backend.accounts.session(r) != null ? backend.accounts.session(r).uid : Plans.number(r.param("uid"));
            JsonObject comment = comments.get(Plans.number(r.param("commentId")));
            if (comment == null || (asker != id(comment, "commentAuthorUid") && asker != id(comment, "planUid"))) {
                return Backend.fail(comment == null ? "评论不存在" : "只能删除自己的评论");
            }
            comments.remove(id(comment, "commentId"));
            JsonObject stage = backend.plans.stages.get(id(comment, "stageId"));
            stage.addProperty("commentCount", commentList(id(stage, "stageId"), -1).size());
            return Backend.ok(true);
        });
        backend.on("TipOffCtrl/tipOff", r -> {
            if (r.param("commentId") != null && !comments.containsKey(Plans.number(r.param("commentId")))) {
                return Backend.fail("评论不存在");
            }
            JsonObject report = new JsonObject();
            r.params.forEach((key, value) -> report.addProperty(key, value));
            report.addProperty("reportTs", System.currentTimeMillis());
            reports.add(report);
            return Backend.ok(true);
        });
    }

    /** Recommending a public stage to one's followers (once each), my recommendations, a stage's recommenders. */
    private void recommends(Backend backend) {
        backend.on("UserRecommendStageCtrl/recommendStage", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonObject stage = user == null ? null : stage(r.param("stageId"), -1);
            if (stage == null || recommender(id(stage, "stageId"), user.uid) != null) {
                return Backend.fail(user == null ? "请先登录" : stage == null ? "阶段不存在" : "你已经推荐过了");
            }
            JsonObject recommend = new JsonObject();
            recommend.addProperty("uid", user.uid);
            recommend.add("planId", stage.get("planId"));
            recommend.add("planUid", stage.get("uid"));
            recommend.add("stageId", stage.get("stageId"));
            recommend.addProperty("message", r.param("message") == null ? "" : r.param("message"));
            recommend.addProperty("recommendTs", System.currentTimeMillis());
            recommends.add(recommend);
            stage.addProperty("recommendCount", stage.get("recommendCount").getAsInt() + 1);
            notice(id(stage, "uid"), "recommend", user, stage, "recommendTs");
            return Backend.ok(true);
        });
        backend.on("UserRecommendStageCtrl/showRecommendInfo", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject recommend : newestFirst(recommends)) {
                JsonObject stage = stage(recommend.get("stageId").getAsString(), -1);
                if (stage != null && id(recommend, "uid") == Plans.number(r.param("uid"))) {
                    JsonObject item = backend.plans.view(stage);
                    item.add("id", recommend.get("stageId"));
                    item.add("recommendTs", recommend.get("recommendTs"));
                    item.add("message", recommend.get("message"));
                    item.addProperty("cover", backend.plans.plans.get(id(stage, "planId")).get("cover").getAsString());
                    item.addProperty("firstImg", stage.get("img").getAsString().split(",")[0]);
                    list.add(item);
                }
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/stage/recommendUser", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject recommend : newestFirst(recommends)) {
                if (recommend.get("stageId").getAsString().equals(r.param("stageId"))) {
                    JsonObject user = person(id(recommend, "uid"), "uid", "nick", "avatar");
                    user.add("createdTs", recommend.get("recommendTs"));
                    list.add(user);
                }
            }
            return Backend.page(list, r);
        });
    }

    /** Witnessing a public serial and stopping; the serials a user witnesses; who witnesses a user's serials. */
    private void witnesses(Backend backend) {
        backend.on("WitnessCtrl/modifyWitness", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonObject plan = backend.plans.plans.get(Plans.number(r.param("planId")));
            if (user == null || plan == null || plan.get("status").getAsInt() == 0 || plan.get("privacy").getAsInt() != 0) {
                return Backend.fail(user == null ? "请先登录" : "连载不存在");
            }
            boolean on = "1".equals(r.param("type"));
            if (id(plan, "uid") == user.uid || !witness(user, key(plan), on)) {
                return Backend.fail(id(plan, "uid") == user.uid ? "不能见证自己的连载" : on ? "你已经在见证了" : "你没有见证这个连载");
            }
            return Backend.ok(true);
        });
        backend.on("WitnessCtrl/showMyWitness", r -> {
            Accounts.User user = backend.accounts.byUid.get(Plans.number(r.param("uid")));
            List<JsonObject> list = new ArrayList<>();
            for (String key : user == null ? new ArrayList<String>() : newestFirst(user.witnessed)) {
                JsonObject plan = backend.plans.plans.get(Plans.number(key.substring(key.indexOf(':') + 1)));
                if (plan != null && plan.get("status").getAsInt() == 1 && plan.get("privacy").getAsInt() == 0) {
                    JsonObject item = backend.plans.view(plan);
                    item.add("planUid", plan.get("uid"));
                    item.add("isFinish", plan.get("finish"));
                    item.addProperty("createdTs", since.getOrDefault(user.uid + ">" + key, 0L));
                    list.add(item);
                }
            }
            return Backend.page(list, r);
        });
        backend.on("WitnessCtrl/showWitnessMe", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject plan : Plans.ofUser(backend.plans.plans, Plans.number(r.param("uid")), -1)) {
                for (Accounts.User user : backend.accounts.byUid.values()) {
                    if ((r.param("planId") == null || r.param("planId").equals(plan.get("planId").getAsString()))
                            && user.witnessed.contains(key(plan))) {
                        JsonObject item = person(user.uid, "witnessUid", "nickName", "avatar");
                        item.addProperty("uid", user.uid);
                        item.addProperty("witnessedTs", since.getOrDefault(user.uid + ">" + key(plan), 0L));
                        for (String field : new String[]{"planId", "goal", "cover"}) {
                            item.add(field, plan.get(field));
                        }
                        item.add("planUid", plan.get("uid"));
                        list.add(item);
                    }
                }
            }
            list.sort((a, b) -> Long.compare(id(b, "witnessedTs"), id(a, "witnessedTs")));
            return Backend.page(list, r);
        });
    }

    /**
     * Adds ({@code on}) or drops "planUid:planId" in the user's witnessed list and moves that plan's
     * witnessCount; false when the list already says so.
     */
    boolean witness(Accounts.User user, String key, boolean on) {
        if (user.witnessed.contains(key) == on) {
            return false;
        }
        JsonObject plan = backend.plans.plans.get(Plans.number(key.substring(key.indexOf(':') + 1)));
        if (on) {
            user.witnessed.add(key);
            since.put(user.uid + ">" + key, System.currentTimeMillis());
        } else {
            user.witnessed.remove(key);
            since.remove(user.uid + ">" + key);
        }
        if (plan != null) {
            plan.addProperty("witnessCount", plan.get("witnessCount").getAsInt() + (on ? 1 : -1));
        }
        if (plan != null && on) {
            notice(id(plan, "uid"), "witness", user, plan, "witnessedTs").addProperty("witnessUid", user.uid);
        }
        return true;
    }

    /** A copy of a plan or stage (from Plans.view) with what is the asker's own: witnessed, or praised and the stage's praisers and comments. */
    JsonObject own(JsonObject copy, long asker) {
        if (copy.has("stageId")) {
            long stageId = id(copy, "stageId");
            copy.addProperty("praised", praisers(stageId).containsKey(asker));
            JsonArray praisers = new JsonArray();
            praiserList(stageId).forEach(praisers::add);
            copy.add("userPraiseDtos", praisers);
            JsonArray comments = new JsonArray();
            commentList(stageId, asker).forEach(comments::add);
            copy.add("planCommentDtos", comments);
        } else {
            Accounts.User user = backend.accounts.byUid.get(asker);
            copy.addProperty("witnessed", user != null && user.witnessed.contains(key(copy)));
        }
        return copy;
    }

    /**
     * Tells {@code to} (unless it is the doer) what {@code from} did to a stage or plan, in the fields that
     * Notices lists for the kind: the doer's uid, nickName, avatar, userType, vipStatus; planId, planUid, goal,
     * cover, and a stage's stageId, type, img and firstImg; the time under {@code tsName}. The notice, to add to.
     */
    private JsonObject notice(long to, String type, Accounts.User from, JsonObject item, String tsName) {
        JsonObject notice = person(from.uid, "uid", "nickName", "avatar");
        JsonObject plan = backend.plans.plans.get(id(item, "planId"));
        notice.add("planId", plan.get("planId"));
        notice.add("planUid", plan.get("uid"));
        notice.add("goal", plan.get("goal"));
        notice.add("cover", plan.get("cover"));
        if (item.has("stageId")) {
            notice.add("stageId", item.get("stageId"));
            notice.add("type", item.get("type"));
            notice.add("img", item.get("img"));
            notice.addProperty("firstImg", item.get("img").getAsString().split(",")[0]);
        }
        notice.addProperty(tsName, System.currentTimeMillis());
        if (to != from.uid) {
            backend.notices.add(to, type, notice);
        }
        return notice;
    }

    private static String key(JsonObject plan) {
        return plan.get("uid").getAsString() + ":" + plan.get("planId").getAsString();
    }

    private static long id(JsonObject item, String field) {
        return item.get(field).getAsLong();
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The session's user, or -1. */
    private long asker(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        return user == null ? -1 : user.uid;
    }

    /** The live stage of a live plan that the asker may see (a plan that is not public only by its owner), or null. */
    JsonObject stage(String stageId, long asker) {
        JsonObject stage = backend.plans.stages.get(Plans.number(stageId));
        JsonObject plan = stage == null ? null : backend.plans.plans.get(id(stage, "planId"));
        return plan == null || stage.get("status").getAsInt() == 0 || plan.get("status").getAsInt() == 0
                || (id(plan, "uid") != asker && plan.get("privacy").getAsInt() != 0) ? null : stage;
    }

    private Map<Long, Long> praisers(long stageId) {
        return praises.computeIfAbsent(stageId, id -> new LinkedHashMap<>());
    }

    /** A stage's praisers, newest first, as PraisedPeopleBean, DetailPraiseEntity and PraiseDotsBean read them. */
    private List<JsonObject> praiserList(long stageId) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Long, Long> praise : praisers(stageId).entrySet()) {
            JsonObject praiser = person(praise.getKey(), "praiseUid", "praiseNickName", "praiseAvatar");
            praiser.addProperty("createdTs", praise.getValue());
            praiser.addProperty("praiseUserFansCount", 0);
            list.add(0, praiser);
        }
        return list;
    }

    /** A stage's comments, newest first, with names and avatars; canDel for the author and the serial's owner. */
    private List<JsonObject> commentList(long stageId, long asker) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stored : comments.values()) {
            if (id(stored, "stageId") == stageId) {
                JsonObject comment = stored.deepCopy();
                Accounts.User author = backend.accounts.byUid.get(id(stored, "commentAuthorUid"));
                Accounts.User parent = backend.accounts.byUid.get(id(stored, "commentParentUid"));
                comment.addProperty("commentAuthorNick", author == null ? "" : author.nickName);
                comment.addProperty("avatar", author == null ? "" : author.avatar);
                comment.addProperty("commentParentNick", parent == null ? "" : parent.nickName);
                comment.addProperty("createdTsStr", new SimpleDateFormat("MM-dd HH:mm").format(new Date(id(stored, "createdTs"))));
                comment.addProperty("canDel", asker == id(stored, "commentAuthorUid") || asker == id(stored, "planUid"));
                comment.addProperty("userType", 0);
                comment.addProperty("vipStatus", 0);
                list.add(0, comment);
            }
        }
        return list;
    }

    private JsonObject recommender(long stageId, long uid) {
        for (JsonObject recommend : recommends) {
            if (id(recommend, "stageId") == stageId && id(recommend, "uid") == uid) {
                return recommend;
            }
        }
        return null;
    }

    /** A user's uid, nickname and avatar under the names a list's bean reads, with userType and vipStatus 0. */
    private JsonObject person(long uid, String uidName, String nickName, String avatarName) {
        Accounts.User user = backend.accounts.byUid.get(uid);
        JsonObject person = new JsonObject();
        person.addProperty(uidName, uid);
        person.addProperty(nickName, user == null ? "" : user.nickName);
        person.addProperty(avatarName, user == null ? "" : user.avatar);
        person.addProperty("userType", 0);
        person.addProperty("vipStatus", 0);
        return person;
    }
}
