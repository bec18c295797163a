package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's serials ("plans") and their stages, and the endpoints that make, edit and
 * show them.
 *
 * <p>Model, for the endpoints that read it (feed, discovery, search, praise, comments, groups...):
 * <ul>
 * <li>{@link #plans} and {@link #stages} map an id to a JsonObject kept under the field names that
 * the app's beans read, so an endpoint answers with the object as it is (or a copy with what it
 * adds). Both take ids from one counter ({@link #nextId}), in order of making; LinkedHashMap keeps
 * that order.</li>
 * <li>A plan ({@code SerialBean}, {@code BaseTimeAxisBean}): planId, uid (owner), goal, description
 * and planDescription (the same text, as the two beans name it), cover, tag ("a,b"), privacy
 * (0 everyone, 1 only the owner), finish, status (1 live, 0 deleted), createdTs,
 * stageLastUpdatedTs, stageCount, hot, witnessCount, urgentCount, readCount, witnessed, canUrgent.</li>
 * <li>A stage ({@code StageBean}): stageId, planId, uid, type (0 text and photos, 4 video),
 * html, img ("url,url"), location, coordinate, createdTs, publishTs (later than now: scheduled,
 * shown to the owner only), praiseCount, commentCount, recommendCount, praised, status (1 live,
 * 0 deleted) and, for a video, planVideo {id, cover, url, timeSpan, createdTs, updatedTs}.</li>
 * <li>The owner's nickName and avatar, and a stage's goal and privacy, are not stored: {@link #view}
 * adds them to a copy when answering, so a renamed user or an edited plan shows everywhere.</li>
 * </ul>
 * {@link #ofUser} and {@link #ofPlan} list what a user or a plan holds that the asker may see.
 */
class Plans {
    final Map<Long, JsonObject> plans = new LinkedHashMap<>();
    final Map<Long, JsonObject> stages = new LinkedHashMap<>();
    private long nextId = 1;
    private final Backend backend;

    Plans(Backend backend) {
        this.backend = backend;
        backend.on("PlanCtrl/addUserPlan", this::addPlan);
        backend.on("PlanCtrl/editMyPlan", this::editPlan);
        backend.on("PlanCtrl/showMyPlans", r -> {
            boolean finish = "true".equals(r.param("isFinish"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject plan : ofUser(plans, number(r.param("uid")), number(r.param("loginUid")))) {
                if (r.param("isFinish") == null || plan.get("finish").getAsBoolean() == finish) {
                    list.add(view(plan));
                }
            }
            return Backend.page(list, r);
        });
        backend.on("PlanCtrl/showUserPlan", r -> {
            JsonObject plan = visiblePlan(r.param("planId"), number(r.param("loginUid")));
            return plan == null ? Backend.fail("连载不存在") : Backend.ok(view(plan));
        });
        backend.on("PlanCtrl/showPlanStage", r -> {
            JsonObject plan = visiblePlan(r.param("planId"), number(r.param("loginUid")));
            if (plan == null) {
                return Backend.fail("连载不存在");
            }
            // the timeline numbers its first row stageCount and puts a new stage on top unless
            // isOrderByCreatedTsDesc is "true" (its sort button's "正序"): so "true" is oldest first
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject stage : ofPlan(stages, plan.get("planId").getAsLong(), number(r.param("loginUid")),
                    !"true".equals(r.param("isOrderByCreatedTsDesc")))) {
                list.add(view(stage));
            }
            JsonObject reply = Backend.page(list, r);
            JsonObject results = new JsonObject();
            results.add("planStages", reply.remove("results"));
            reply.add("results", results);
            reply.addProperty("count", list.size());
            return reply;
        });
        backend.on("PlanCtrl/addPlanStage", r -> addStage(r, 0));
        backend.on("/api/v2/plan/addVideo", r -> addStage(r, 4));
        backend.on("PlanCtrl/editPlanStage", this::editStage);
        backend.on("/api/v2/plan/updateVideo", this::editStage);
        backend.on("/api/v2/stage/viewSingle", r -> {
            JsonObject stage = stages.get(number(r.param("stageId")));
            if (stage == null || stage.get("status").getAsInt() == 0) {
                return Backend.fail("阶段不存在");
            }
            JsonObject results = new JsonObject();
            results.add("baseStageInfo", view(stage));
            if (stage.has("planVideo")) {
                results.add("planVideo", stage.get("planVideo"));
            }
            return Backend.ok(results);
        });
        // the map's place suggestion (LocationSelectAct): catalogue places whose name holds the query
        backend.on("/place/v2/suggestion", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement place : backend.catalog.getAsJsonArray("places")) {
                if (place.getAsJsonObject().get("name").getAsString().contains(r.param("query"))) {
                    found.add(place);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.add("result", found);
            return reply;
        });
    }

    static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** The live plans of {@code uid}, oldest first; plans that are not public only when {@code asker} owns them. */
    static List<JsonObject> ofUser(Map<Long, JsonObject> plans, long uid, long asker) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plan : plans.values()) {
            if (plan.get("uid").getAsLong() == uid && plan.get("status").getAsInt() == 1
                    && (uid == asker || plan.get("privacy").getAsInt() == 0)) {
                list.add(plan);
            }
        }
        return list;
    }

    /** The live stages of a plan, newest or oldest first; scheduled ones only when {@code asker} owns them. */
    static List<JsonObject> ofPlan(Map<Long, JsonObject> stages, long planId, long asker, boolean newestFirst) {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject stage : stages.values()) {
            if (stage.get("planId").getAsLong() == planId && stage.get("status").getAsInt() == 1
                    && (stage.get("uid").getAsLong() == asker || stage.get("publishTs").getAsLong() <= now)) {
                list.add(stage);
            }
        }
        if (newestFirst) {
            Collections.reverse(list);
        }
        return list;
    }

    /** A copy of a plan or stage with its owner's nickName and avatar (and a stage's plan goal and privacy). */
    JsonObject view(JsonObject item) {
        JsonObject copy = item.deepCopy();
        Accounts.User owner = backend.accounts.byUid.get(item.get("uid").getAsLong());
        copy.addProperty("nickName", owner == null ? "" : owner.nickName);
        copy.addProperty("avatar", owner == null ? "" : owner.avatar);
        JsonObject plan = plans.get(item.get("planId").getAsLong());
        if (item.has("stageId") && plan != null) {
            copy.addProperty("goal", plan.get("goal").getAsString());
            copy.addProperty("privacy", plan.get("privacy").getAsInt());
        }
        return copy;
    }

    private JsonObject visiblePlan(String planId, long asker) {
        JsonObject plan = plans.get(number(planId));
        if (plan == null || plan.get("status").getAsInt() == 0
                || (plan.get("uid").getAsLong() != asker && plan.get("privacy").getAsInt() != 0)) {
            return null;
        }
        return plan;
    }

    /** The session user's own live plan named by {@code planId}, or null. */
    JsonObject ownPlan(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        JsonObject plan = plans.get(number(r.param("planId")));
        return user == null || plan == null || plan.get("uid").getAsLong() != user.uid
                || plan.get("status").getAsInt() == 0 ? null : plan;
    }

    private Object addPlan(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        if (user == null) {
            return Backend.fail("请先登录");
        }
        JsonObject plan = new JsonObject();
        long id = nextId++;
        plan.addProperty("planId", id);
        plan.addProperty("uid", user.uid);
        plan.addProperty("finish", false);
        plan.addProperty("status", 1);
        plan.addProperty("createdTs", System.currentTimeMillis());
        plan.addProperty("stageLastUpdatedTs", System.currentTimeMillis());
        for (String count : new String[]{"stageCount", "hot", "witnessCount", "urgentCount", "readCount"}) {
            plan.addProperty(count, 0);
        }
        plan.addProperty("witnessed", false);
        plan.addProperty("canUrgent", true);
        Object failed = setPlan(plan, r);
        if (failed != null) {
            return failed;
        }
        plans.put(id, plan);
        return Backend.ok(id);
    }

    private Object editPlan(StubServer.Request r) {
        JsonObject plan = ownPlan(r);
        if (plan == null) {
            return Backend.fail("连载不存在");
        }
        JsonObject edited = plan.deepCopy();
        Object failed = setPlan(edited, r);
        if (failed == null) {
            plans.put(plan.get("planId").getAsLong(), edited);
        }
        return failed != null ? failed : Backend.ok(null);
    }

    /** Sets what the create and edit screens send; a reply to fail with, or null. */
    private static Object setPlan(JsonObject plan, StubServer.Request r) {
        String goal = r.param("goal") == null ? "" : r.param("goal").trim();
        if (goal.isEmpty()) {
            return Backend.fail("请输入连载标题");
        }
        String tags = r.param("tags") == null ? "" : r.param("tags");
        plan.addProperty("goal", goal);
        plan.addProperty("description", r.param("description"));
        plan.addProperty("planDescription", r.param("description"));
        plan.addProperty("cover", r.param("cover") == null ? "" : r.param("cover"));
        plan.addProperty("tag", tags.endsWith(",") ? tags.substring(0, tags.length() - 1) : tags);
        plan.addProperty("privacy", (int) Math.max(0, number(r.param("privacy"))));
        return null;
    }

    private Object addStage(StubServer.Request r, int type) {
        JsonObject plan = ownPlan(r);
        if (plan == null) {
            return Backend.fail("连载不存在");
        }
        long now = System.currentTimeMillis();
        JsonObject stage = new JsonObject();
        long id = nextId++;
        stage.addProperty("stageId", id);
        stage.addProperty("planId", plan.get("planId").getAsLong());
        stage.addProperty("uid", plan.get("uid").getAsLong());
        stage.addProperty("type", type);
        stage.addProperty("status", 1);
        stage.addProperty("createdTs", now);
        stage.addProperty("img", "");
        for (String count : new String[]{"praiseCount", "commentCount", "recommendCount"}) {
            stage.addProperty(count, 0);
        }
        stage.addProperty("praised", false);
        stage.add("planCommentDtos", new JsonArray());
        stage.add("userPraiseDtos", new JsonArray());
        if (type == 4) {
            JsonObject video = new JsonObject();
            video.addProperty("id", String.valueOf(id));
            video.addProperty("cover", r.param("cover"));
            video.addProperty("url", r.param("url"));
            video.addProperty("timeSpan", r.param("timeSpan"));
            video.addProperty("createdTs", now);
            video.addProperty("updatedTs", now);
            stage.add("planVideo", video);
        }
        setStage(stage, r);
        stages.put(id, stage);
        plan.addProperty("stageCount", plan.get("stageCount").getAsInt() + 1);
        plan.addProperty("stageLastUpdatedTs", now);
        JsonObject results = new JsonObject();
        results.addProperty("stageId", id);
        return Backend.ok(results);
    }

    private Object editStage(StubServer.Request r) {
        JsonObject plan = ownPlan(r);
        JsonObject stage = stages.get(number(r.param("stageId")));
        if (plan == null || stage == null || stage.get("planId").getAsLong() != plan.get("planId").getAsLong()
                || stage.get("status").getAsInt() == 0) {
            return Backend.fail("阶段不存在");
        }
        setStage(stage, r);
        return Backend.ok(null);
    }

    /** Sets what a stage's save sends: text, pictures (a video stage keeps none), place and publish time. */
    private static void setStage(JsonObject stage, StubServer.Request r) {
        stage.addProperty("html", r.param("html") == null ? "" : r.param("html"));
        if (r.param("img") != null) {
            stage.addProperty("img", r.param("img"));
        }
        stage.addProperty("location", r.param("location") == null ? "" : r.param("location"));
        stage.addProperty("coordinate", r.param("coordinate") == null ? "" : r.param("coordinate"));
        long publishTs = number(r.param("publishTs"));
        stage.addProperty("publishTs", publishTs > 0 ? publishTs : stage.get("createdTs").getAsLong());
    }
}
