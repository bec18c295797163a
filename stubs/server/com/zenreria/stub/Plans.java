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
 * (0 everyone, 1 only the owner), finish, status (1 live, 0 in the recycle bin, with recycleTs), createdTs,
 * stageLastUpdatedTs, stageCount, hot, witnessCount, urgentCount, readCount, witnessed, canUrgent.</li>
 * <li>A stage ({@code StageBean}): stageId, planId, uid, type (1 text and photos, as the search within a serial reads it; 2 the catalogue's
 * paid long article, with longArticle; 4 video; 5 long article),
 * html, img ("url,url"), location, coordinate, createdTs, publishTs (later than now: scheduled,
 * shown to the owner only), praiseCount, commentCount, recommendCount, praised, status (1 live,
 * 0 in the recycle bin; deleted for good: gone from the map) and, for a video, planVideo {id, cover, url, timeSpan, createdTs, updatedTs}.</li>
 * <li>The owner's nickName and avatar, and a stage's goal and privacy, are not stored: {@link #view}
 * adds them to a copy when answering, so a renamed user or an edited plan shows everywhere.</li>
 * </ul>
 * {@link #ofUser} and {@link #ofPlan} list what a user or a plan holds that the asker may see.
 */
class Plans {
    final Map<Long, JsonObject> plans = new LinkedHashMap<>();
    final Map<Long, JsonObject> stages = new LinkedHashMap<>();
    /** Reminders by "uid:planId" (see {@link #reminders}). */
    final Map<String, JsonObject> alarms = new LinkedHashMap<>();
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
                    list.add(view(plan, number(r.param("loginUid"))));
                }
            }
            return Backend.page(list, r);
        });
        backend.on("PlanCtrl/showUserPlan", r -> {
            JsonObject plan = visiblePlan(r.param("planId"), number(r.param("loginUid")));
            return plan == null ? Backend.fail("连载不存在") : Backend.ok(view(plan, number(r.param("loginUid"))));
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
                list.add(view(stage, number(r.param("loginUid"))));
            }
            return stagePage(list, r);
        });
        backend.on("PlanCtrl/addPlanStage", r -> addStage(r, 1));
        backend.on("/api/v2/plan/addVideo", r -> addStage(r, 4));
        backend.on("PlanCtrl/editPlanStage", this::editStage);
        backend.on("/api/v2/plan/updateVideo", this::editStage);
        backend.on("/api/v2/stage/viewSingle", r -> {
            JsonObject stage = stages.get(number(r.param("stageId")));
            if (stage == null || stage.get("status").getAsInt() == 0) {
                return Backend.fail("阶段不存在");
            }
            JsonObject results = new JsonObject();
            results.add("baseStageInfo", view(stage, number(r.param("uid"))));
            results.add("praised", results.getAsJsonObject("baseStageInfo").get("praised"));
            results.addProperty("collection", backend.media.favorited(number(r.param("uid")), stage.get("stageId").getAsLong()));
            if (stage.has("planVideo")) {
                results.add("planVideo", stage.get("planVideo"));
            }
            if (stage.has("longArticle")) {
                results.add("articleInfo", stage.get("longArticle")); // the detail's name for a paid long article
            }
            return Backend.ok(results);
        });
        // the timeline's tag editor: the plan's tags, "a,b" (a trailing comma dropped)
        backend.on("/api/v2/plan/tag", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return Backend.fail("连载不存在");
            }
            plan.addProperty("tag", tags(r));
            return Backend.ok(null);
        });
        recycleBin();
        reminders();
        lightArticles();
        official();
        // A serial's stages whose text holds the key, or (a day "y-M-d" from AlarmAct's calendar) made that day
        backend.on("/api/v2/planstage/search", r -> {
            JsonObject plan = ownPlan(r);
            String key = r.param("key") == null ? "" : r.param("key");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject stage : plan == null ? new ArrayList<JsonObject>()
                    : ofPlan(stages, plan.get("planId").getAsLong(), plan.get("uid").getAsLong(), true)) {
                if (key.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? key.equals(day(stage.get("createdTs").getAsLong()))
                        : stage.get("html").getAsString().contains(key)) {
                    list.add(view(stage));
                }
            }
            return stagePage(list, r);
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

    /** A page of stages as the timeline and the search read it: results.planStages, with count. */
    static JsonObject stagePage(List<JsonObject> list, StubServer.Request r) {
        JsonObject reply = Backend.page(list, r);
        JsonObject results = new JsonObject();
        results.add("planStages", reply.remove("results"));
        reply.add("results", results);
        reply.addProperty("count", list.size());
        return reply;
    }

    /** A time as the calendar names its day, "y-M-d" (no leading zeros). */
    static String day(long ts) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ts);
        return c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Finish or resume a plan; a deleted plan (status 0, with recycleTs) or stage (status 0) waits in
     * the owner's recycle bin until restored (status 1) or deleted for good (dropped from the map).
     */
    private void recycleBin() {
        backend.on("PlanCtrl/modifyPlanStatus", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return Backend.fail("连载不存在");
            }
            plan.addProperty("finish", "true".equals(r.param("isFinish")));
            return Backend.ok(null);
        });
        backend.on("PlanCtrl/modifyRecycleStatus", r -> {
            JsonObject plan = own(plans, r, "planId", "1".equals(r.param("status")) ? 0 : 1);
            if (plan == null) {
                return Backend.fail("连载不存在");
            }
            plan.addProperty("status", "1".equals(r.param("status")) ? 1 : 0);
            plan.addProperty("recycleTs", System.currentTimeMillis());
            return Backend.ok(null);
        });
        backend.on("PlanCtrl/showRecyclePlan", r -> Backend.page(recycled(plans, r), r));
        backend.on("PlanCtrl/deleteMyPlan", r -> {
            JsonObject plan = own(plans, r, "planId", 0);
            if (plan == null) {
                return Backend.fail("连载不存在");
            }
            plans.remove(plan.get("planId").getAsLong());
            stages.values().removeIf(stage -> stage.get("planId").getAsLong() == plan.get("planId").getAsLong());
            return Backend.ok(null);
        });
        backend.on("PlanCtrl/deletePlanStage", r -> {
            JsonObject stage = ownStage(r, 1);
            if (stage == null || stage.get("planId").getAsLong() != number(r.param("planId"))) {
                return Backend.fail("阶段不存在");
            }
            stage.addProperty("status", 0);
            count(stage, -1);
            return Backend.ok(null);
        });
        backend.on("/api/v2/stage/recycle", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject stage : recycled(stages, r)) {
                JsonObject row = new JsonObject();
                JsonObject base = view(stage);
                base.addProperty("stageCreatedTs", stage.get("createdTs").getAsLong());
                row.add("baseStageInfo", base);
                row.add("planVideo", stage.get("planVideo"));
                row.add("lightArticleInfo", stage.get("lightArticleInfo"));
                list.add(row);
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/stage/resume", r -> {
            JsonObject stage = ownStage(r, 0);
            if (stage == null) {
                return Backend.fail("阶段不存在");
            }
            if (plans.get(stage.get("planId").getAsLong()).get("status").getAsInt() != 1) {
                return Backend.fail("请先恢复它的连载");
            }
            stage.addProperty("status", 1);
            count(stage, 1);
            return Backend.ok(null);
        });
        backend.on("/api/v2/stage/delete", r -> {
            JsonObject stage = ownStage(r, 0);
            if (stage == null) {
                return Backend.fail("阶段不存在");
            }
            stages.remove(stage.get("stageId").getAsLong());
            return Backend.ok(null);
        });
    }

    /** The session user's stage named by {@code stageId} whose status is {@code status}, or null. */
    private JsonObject ownStage(StubServer.Request r, int status) {
        return own(stages, r, "stageId", status);
    }

    /** The session user's plan or stage named by the parameter {@code key} whose status is {@code status}, or null. */
    private JsonObject own(Map<Long, JsonObject> items, StubServer.Request r, String key, int status) {
        Accounts.User user = backend.accounts.session(r);
        JsonObject item = items.get(number(r.param(key)));
        return user == null || item == null || item.get("uid").getAsLong() != user.uid
                || item.get("status").getAsInt() != status ? null : item;
    }

    /** The session user's plans or stages in the recycle bin, newest first. */
    private List<JsonObject> recycled(Map<Long, JsonObject> items, StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (user != null && item.get("uid").getAsLong() == user.uid && item.get("status").getAsInt() == 0) {
                list.add(item);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Adds {@code by} to the stage count of the stage's plan. */
    private void count(JsonObject stage, int by) {
        JsonObject plan = plans.get(stage.get("planId").getAsLong());
        plan.addProperty("stageCount", plan.get("stageCount").getAsInt() + by);
    }

    /**
     * One reminder per user and plan (AlarmBean: planId, uid, urgeTs hhmm, cycle "1,3" Monday=1, createdTs,
     * updatedTs; status -1 once shown today), answered with the plan's streak (seriesDay) and the days since its
     * last stage (intervalDay); and the calendar of the days a plan got stages.
     */
    private void reminders() {
        backend.on("/api/v2/plan/urge/new", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null || number(r.param("urgeTs")) < 0 || r.param("cycle") == null) {
                return Backend.fail("连载不存在");
            }
            JsonObject alarm = new JsonObject();
            alarm.addProperty("planId", plan.get("planId").getAsLong());
            alarm.addProperty("uid", plan.get("uid").getAsLong());
            alarm.addProperty("urgeTs", number(r.param("urgeTs")));
            alarm.addProperty("cycle", r.param("cycle"));
            alarm.addProperty("createdTs", System.currentTimeMillis());
            alarm.addProperty("updatedTs", System.currentTimeMillis());
            alarm.addProperty("shownDay", "");
            alarms.put(plan.get("uid").getAsLong() + ":" + plan.get("planId").getAsLong(), alarm);
            return Backend.ok(null);
        });
        backend.on("/api/v2/plan/urge/delete", r -> {
            Accounts.User user = backend.accounts.session(r);
            return user != null && alarms.remove(user.uid + ":" + r.param("planId")) != null
                    ? Backend.ok(null) : Backend.fail("提醒不存在");
        });
        backend.on("/api/v2/plan/urge/one", r -> {
            JsonObject alarm = alarms.get(r.param("uid") + ":" + r.param("planId"));
            if (alarm == null) {
                return Backend.fail("提醒不存在");
            }
            JsonObject reply = alarm.deepCopy();
            reply.addProperty("status", day(System.currentTimeMillis()).equals(alarm.get("shownDay").getAsString()) ? -1 : 0);
            List<Long> days = new ArrayList<>();
            for (JsonObject stage : ofPlan(stages, alarm.get("planId").getAsLong(), alarm.get("uid").getAsLong(), true)) {
                days.add(stage.get("createdTs").getAsLong() / 86400000L);
            }
            long today = System.currentTimeMillis() / 86400000L;
            long last = days.contains(today) ? today : today - 1;
            long series = 0;
            while (days.contains(last - series)) {
                series++;
            }
            reply.addProperty("seriesDay", series);
            reply.addProperty("intervalDay", days.isEmpty() ? 0 : today - days.get(0));
            return Backend.ok(reply);
        });
        backend.on("/api/v2/plan/urge/updateStatus", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonObject alarm = user == null ? null : alarms.get(user.uid + ":" + r.param("planId"));
            if (alarm == null) {
                return Backend.fail("提醒不存在");
            }
            alarm.addProperty("shownDay", day(System.currentTimeMillis()));
            return Backend.ok(null);
        });
        backend.on("/api/v2/plan/urge/list", r -> {
            Accounts.User user = backend.accounts.session(r);
            JsonArray list = new JsonArray();
            for (JsonObject alarm : alarms.values()) {
                if (user != null && alarm.get("uid").getAsLong() == user.uid) {
                    list.add(alarm);
                }
            }
            return user == null ? Backend.fail("请先登录") : Backend.ok(list);
        });
        backend.on("/api/v2/plan/cal", r -> {
            JsonArray months = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                List<Integer> days = new ArrayList<>();
                JsonObject plan = plans.get(number(r.param("planId")));
                for (JsonObject stage : plan == null ? new ArrayList<JsonObject>()
                        : ofPlan(stages, plan.get("planId").getAsLong(), plan.get("uid").getAsLong(), false)) {
                    String[] ymd = day(stage.get("createdTs").getAsLong()).split("-");
                    int d = Integer.parseInt(ymd[2]);
                    if (ymd[0].equals(r.param("year")) && Integer.parseInt(ymd[1]) == month && !days.contains(d)) {
                        days.add(d);
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty(String.valueOf(month), days.isEmpty() ? "" : days.toString().replace(" ", ""));
                months.add(entry);
            }
            return Backend.ok(months);
        });
    }

    /**
     * A long article ("轻文") is a stage of type 5 whose lightArticleInfo {title, cover} the timeline shows, and
     * whose html holds its paragraphs' text (so search finds it); lightArticleBaseInfo and lightArticles are
     * what its editor reads back. Music comes from catalog.json "music": [{type, typeIntro, songs: [{id, name,
     * singer, url, cover}]}].
     */
    private void lightArticles() {
        backend.on("/api/v2/stage/lightArticle", r -> {
            if ("GET".equals(r.method)) {
                JsonObject stage = stages.get(number(r.param("stageId")));
                if (stage == null || !stage.has("lightArticles") || stage.get("status").getAsInt() != 1) {
                    return Backend.fail("阶段不存在");
                }
                JsonObject results = new JsonObject();
                JsonObject base = view(stage).getAsJsonObject("lightArticleBaseInfo");
                JsonObject owner = view(stage);
                for (String key : new String[]{"goal", "avatar", "nickName", "uid", "planId", "stageId", "praiseCount", "commentCount", "publishTs"}) {
                    base.add(key, owner.get(key));
                }
                results.add("lightArticleBaseInfo", base);
                results.add("lightArticles", stage.get("lightArticles"));
                return Backend.ok(results);
            }
            Object reply = addStage(r, 5);
            if (reply instanceof JsonObject && ((JsonObject) reply).get("success").getAsBoolean()) {
                setLightArticle(stages.get(((JsonObject) reply).getAsJsonObject("results").get("stageId").getAsLong()), r);
            }
            return reply;
        });
        backend.on("/api/v2/stage/lightArticle/update", r -> {
            JsonObject plan = ownPlan(r);
            JsonObject stage = stages.get(number(r.param("stageId")));
            if (plan == null || stage == null || !stage.has("lightArticles") || stage.get("status").getAsInt() != 1
                    || stage.get("planId").getAsLong() != plan.get("planId").getAsLong()) {
                return Backend.fail("阶段不存在");
            }
            setLightArticle(stage, r);
            JsonObject results = new JsonObject();
            results.add("stageId", stage.get("stageId"));
            return Backend.ok(results);
        });
        backend.on("/api/v2/music/listByType", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement type : backend.catalog.getAsJsonArray("music")) {
                JsonObject entry = type.getAsJsonObject().deepCopy();
                entry.remove("songs");
                types.add(entry);
            }
            return Backend.ok(types);
        });
        backend.on("/api/v2/music/list", r -> {
            List<JsonObject> songs = new ArrayList<>();
            for (JsonElement type : backend.catalog.getAsJsonArray("music")) {
                for (JsonElement song : type.getAsJsonObject().getAsJsonArray("songs")) {
                    JsonObject entry = song.getAsJsonObject().deepCopy();
                    entry.add("type", type.getAsJsonObject().get("type"));
                    entry.add("typeIntro", type.getAsJsonObject().get("typeIntro"));
                    if (entry.get("type").getAsString().equals(r.param("type"))) {
                        songs.add(entry);
                    }
                }
            }
            return Backend.page(songs, r);
        });
        backend.on("/api/v2/music/search", r -> {
            JsonArray found = new JsonArray();
            String key = r.param("key") == null ? "" : r.param("key");
            for (JsonElement type : backend.catalog.getAsJsonArray("music")) {
                for (JsonElement element : type.getAsJsonObject().getAsJsonArray("songs")) {
                    JsonObject song = element.getAsJsonObject();
                    if (!key.isEmpty() && (song.get("name").getAsString().contains(key) || song.get("singer").getAsString().contains(key))) {
                        JsonObject entry = new JsonObject();
                        entry.add("songName", song.get("name"));
                        entry.add("singerName", song.get("singer"));
                        entry.add("musicUrl", song.get("url"));
                        entry.add("albumPic", song.get("cover"));
                        found.add(entry);
                    }
                }
            }
            return Backend.ok(found);
        });
    }

    /**
     * catalog.json "official": an official author (uid, nickName) and a public serial that they make at start as
     * users make theirs ("serial": what the create and record screens send; its tags, the guide tags' names, let
     * onboarding suggest it whatever a new user picks), whose one stage (type 2) holds the paid
     * long article "longArticle" (title, summary, cover, payMode 1, money); the article's id is its stage's.
     */
    private void official() {
        JsonObject official = backend.catalog.getAsJsonObject("official");
        Accounts.User author = new Accounts.User();
        author.uid = official.get("uid").getAsLong();
        author.nickName = official.get("nickName").getAsString();
        backend.accounts.byUid.put(author.uid, author);
        StubServer.Request r = new StubServer.Request();
        r.params.put("uidSid", backend.accounts.startSession(author).get("uidSid").getAsString());
        for (Map.Entry<String, JsonElement> field : official.getAsJsonObject("serial").entrySet()) {
            r.params.put(field.getKey(), field.getValue().getAsString());
        }
        r.params.put("planId", ((JsonObject) addPlan(r)).get("results").getAsString());
        JsonObject stage = stages.get(((JsonObject) addStage(r, 2)).getAsJsonObject("results").get("stageId").getAsLong());
        JsonObject article = official.getAsJsonObject("longArticle").deepCopy();
        article.add("id", stage.get("stageId"));
        article.addProperty("uid", author.uid);
        stage.add("longArticle", article);
    }

    /** Sets what a long article's publish or update sends: title, cover, theme, music and paragraphs. */
    private static void setLightArticle(JsonObject stage, StubServer.Request r) {
        JsonArray articles = com.google.gson.JsonParser.parseString(r.param("articles") == null ? "[]" : r.param("articles")).getAsJsonArray();
        StringBuilder text = new StringBuilder();
        for (JsonElement article : articles) {
            if (article.getAsJsonObject().has("content")) {
                text.append(article.getAsJsonObject().get("content").getAsString()).append("\n");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", r.param("title"));
        info.addProperty("cover", r.param("cover"));
        JsonObject base = info.deepCopy();
        base.addProperty("lightArticleId", stage.get("stageId").getAsString());
        base.addProperty("theme", r.param("theme"));
        if (r.param("musicName") == null && stage.has("lightArticleBaseInfo")) {
            // an update sends music only when a song was picked anew: the article keeps its own otherwise
            base.add("musicName", stage.getAsJsonObject("lightArticleBaseInfo").get("musicName"));
            base.add("musicUrl", stage.getAsJsonObject("lightArticleBaseInfo").get("musicUrl"));
        } else {
            base.addProperty("musicName", r.param("musicName"));
            base.addProperty("musicUrl", r.param("musicUrl"));
        }
        stage.add("lightArticleInfo", info);
        stage.add("lightArticleBaseInfo", base);
        stage.add("lightArticles", articles);
        stage.addProperty("html", text.toString().trim());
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

    /** {@link #view} with what is the asker's own (praised, witnessed...), which Social keeps. */
    JsonObject view(JsonObject item, long asker) {
        return backend.social.own(view(item), asker);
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
        return own(plans, r, "planId", 1);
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

    /** The tags a request sends, "a,b", without a trailing comma. */
    private static String tags(StubServer.Request r) {
        String tags = r.param("tags") == null ? "" : r.param("tags");
        return tags.endsWith(",") ? tags.substring(0, tags.length() - 1) : tags;
    }

    /** Sets what the create and edit screens send; a reply to fail with, or null. */
    private static Object setPlan(JsonObject plan, StubServer.Request r) {
        String goal = r.param("goal") == null ? "" : r.param("goal").trim();
        if (goal.isEmpty()) {
            return Backend.fail("请输入连载标题");
        }
        plan.addProperty("goal", goal);
        plan.addProperty("description", r.param("description"));
        plan.addProperty("planDescription", r.param("description"));
        plan.addProperty("cover", r.param("cover") == null ? "" : r.param("cover"));
        plan.addProperty("tag", tags(r));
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
