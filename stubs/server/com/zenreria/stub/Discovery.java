package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.List;
import java.util.function.Predicate;

/**
 * The backend stand-in's feed and discovery: banners, the editor's selection, the latest serials,
 * tag and tag-group pages, tag subscriptions, search, star serials and salvage. It reads the
 * serials and stages that users made ({@link Plans}), follows ({@link People}), wishes ({@link Wishes})
 * and the catalogue: "tags" (one list: the guide
 * tags are the tag groups too; "type" 1 or 2 is EditSubAct's tab), "banners" ({position, type,
 * keyId, cover}), "selection" (the editor picks serials that have at least minStages stages) and
 * "stars" (a category shows the serials that carry its tag).
 */
class Discovery {
    private final Backend backend;
    private final Map<String, Integer> salvaged = new HashMap<>();
    private final Random random = new Random();

    Discovery(Backend backend) {
        this.backend = backend;
        backend.on("BannerCtrl/showBanner", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement banner : backend.catalog.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("position").getAsString().equals(r.param("position"))) {
                    banners.add(banner);
                }
            }
            return Backend.ok(banners);
        });
        backend.on("/api/v2/selection/list", r -> {
            int min = backend.catalog.getAsJsonObject("selection").get("minStages").getAsInt();
            return Backend.page(serials(plan -> plan.get("stageCount").getAsInt() >= min, "stageLastUpdatedTs"), r);
        });
        backend.on("/api/v2/plan/last", r -> Backend.page(serials(plan -> true, "createdTs"), r));
        tags(backend);
        backend.on("StarCtrl/showStar", r -> Backend.ok(backend.catalog.getAsJsonArray("stars")));
        backend.on("StarCtrl/showStarPlan", r -> {
            String tag = null;
            for (JsonElement star : backend.catalog.getAsJsonArray("stars")) {
                if (star.getAsJsonObject().get("name").getAsString().equals(r.param("starName"))) {
                    tag = star.getAsJsonObject().get("tag").getAsString();
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject plan : serials(tagged(tag), "stageLastUpdatedTs")) {
                JsonObject star = new JsonObject();
                star.add("planId", plan.get("planId"));
                star.add("uid", plan.get("uid"));
                star.add("starPlanCover", plan.get("cover"));
                star.add("stageCount", plan.get("stageCount"));
                list.add(star);
            }
            JsonObject reply = Backend.page(list, r);
            // StarActivity pages on while it holds 10 or more, until a page fails
            return reply.getAsJsonArray("results").size() == 0 && Plans.number(r.param("curPage")) > 1
                    ? Backend.fail("没有更多了") : reply;
        });
        search(backend);
        // the follow feed, newest first: stages of the serials the user witnesses ("uid:planId") and, while the
        // feed settings (FollowValueActivity's 1-3: Accounts.User.attention) are on, the stages that followed users
        // recommended, the serials they witness and the stages of the users it follows
        backend.on("IndexCtrl/showAttentionInfo", r -> {
            Accounts.User user = backend.accounts.byUid.get(Plans.number(r.param("uid")));
            List<JsonObject> list = new ArrayList<>();
            if (user == null) {
                return Backend.page(list, r);
            }
            for (JsonObject stage : stages(plan -> user.attention[2] && backend.people.follows(user.uid, plan.get("uid").getAsLong())
                    || user.witnessed.contains(plan.get("uid").getAsString() + ":" + plan.get("planId").getAsString()), user.uid)) {
                list.add(item("stage", stage));
            }
            for (JsonObject recommend : user.attention[0] ? backend.social.recommends : new ArrayList<JsonObject>()) {
                JsonObject stage = backend.social.stage(recommend.get("stageId").getAsString(), user.uid);
                if (stage != null && backend.people.follows(user.uid, recommend.get("uid").getAsLong())) {
                    JsonObject item = backend.plans.view(stage, user.uid);
                    item.add("recommendUid", recommend.get("uid"));
                    item.addProperty("recommendNickName", backend.accounts.byUid.get(recommend.get("uid").getAsLong()).nickName);
                    item.add("recommendMsg", recommend.get("message"));
                    item.add("recommendTs", recommend.get("recommendTs"));
                    list.add(item("recommend", item));
                }
            }
            for (Accounts.User other : user.attention[1] ? backend.accounts.byUid.values() : new ArrayList<Accounts.User>()) {
                for (String key : backend.people.follows(user.uid, other.uid) ? other.witnessed : new ArrayList<String>()) {
                    JsonObject plan = backend.plans.plans.get(Plans.number(key.substring(key.indexOf(':') + 1)));
                    if (plan != null && plan.get("status").getAsInt() == 1 && plan.get("privacy").getAsInt() == 0) {
                        JsonObject witness = backend.plans.view(plan);
                        witness.add("authorNick", witness.get("nickName"));
                        witness.add("planUid", plan.get("uid"));
                        witness.add("descr", plan.get("description"));
                        witness.addProperty("uid", other.uid);
                        witness.addProperty("witnessUid", other.uid);
                        witness.addProperty("nickName", other.nickName);
                        witness.addProperty("avatar", other.avatar);
                        witness.addProperty("witnessedTs", backend.social.since.getOrDefault(other.uid + ">" + key, 0L));
                        witness.add("createdTs", witness.get("witnessedTs"));
                        list.add(item("witness", witness));
                    }
                }
            }
            list.sort(Comparator.comparingLong(Discovery::time).reversed());
            return Backend.page(list, r);
        });
        // a random public serial or wish of someone else, at most 10 a day per user
        backend.on("/api/v2/salvage", r -> {
            Accounts.User user = backend.accounts.session(r);
            String today = LocalDate.now() + ":" + (user == null ? "" : user.uid);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject plan : serials(plan -> user != null && plan.get("uid").getAsLong() != user.uid, "createdTs")) {
                JsonObject item = new JsonObject();
                item.add("plan", plan);
                found.add(item);
            }
            for (Wishes.Wish wish : backend.wishes.wishes) {
                if (user != null && wish.type == 0 && wish.uid != user.uid) {
                    JsonObject json = new JsonObject();
                    json.addProperty("wishId", wish.wishId);
                    json.addProperty("uid", wish.uid);
                    json.addProperty("content", wish.content);
                    json.addProperty("praised", wish.praisers.containsKey(user.uid));
                    JsonObject item = new JsonObject();
                    item.add("wish", json);
                    found.add(item);
                }
            }
            if (found.isEmpty() || salvaged.merge(today, 1, Integer::sum) > 10) {
                return Backend.fail(found.isEmpty() ? "什么也没捞到" : "今天的打捞次数已用完");
            }
            return Backend.ok(found.get(random.nextInt(found.size())));
        });
    }

    /** Tag pages, tag groups (the catalogue's tags) and the subscriptions kept in Accounts.User.tagIds. */
    private void tags(Backend backend) {
        backend.on("/api/v2/tag/detail", r -> {
            JsonObject tag = tag(r.param("name"));
            return tag == null ? Backend.fail("标签不存在") : Backend.ok(tag);
        });
        backend.on("/api/v2/plan/tagGroupPlan", r -> Backend.page(serials(tagged(tagName(r)), "hot"), r));
        backend.on("/api/v2/plan/tagGroupStage", r -> {
            long asker = Plans.number(r.param("uid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject stage : stages(tagged(tagName(r)), asker)) {
                list.add(groupStage(stage, asker));
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/taggroup/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement tag : backend.catalog.getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("type").getAsString().equals(r.param("type"))) {
                    list.add(tag.getAsJsonObject());
                }
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/taggroup/submodify", r -> {
            Accounts.User user = backend.accounts.session(r);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            List<String> ids = Arrays.asList(r.param("tagGroupId").split(","));
            user.tagIds.keySet().retainAll(ids);
            for (String id : ids) {
                if (!id.isEmpty()) {
                    user.tagIds.putIfAbsent(id, System.currentTimeMillis());
                }
            }
            return Backend.ok(null);
        });
        backend.on("TagCtrl/selectSubTag", r -> {
            Accounts.User user = backend.accounts.byUid.get(Plans.number(r.param("uid")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement tag : backend.catalog.getAsJsonArray("tags")) {
                JsonObject t = tag.getAsJsonObject();
                if (user != null && user.tagIds.containsKey(t.get("id").getAsString())) {
                    JsonObject sub = new JsonObject();
                    sub.add("id", t.get("id"));
                    sub.addProperty("uid", user.uid);
                    sub.add("tagId", t.get("id"));
                    sub.add("tagName", t.get("name"));
                    sub.add("cover", t.get("cover"));
                    sub.addProperty("createdTs", user.tagIds.get(t.get("id").getAsString()));
                    sub.addProperty("useCount", serials(tagged(t.get("name").getAsString()), "hot").size());
                    list.add(sub);
                }
            }
            return Backend.page(list, r);
        });
    }

    /** Search: serials by title or description, stages by text, tags by name, users by nick, and all at once (groups by name too). */
    private void search(Backend backend) {
        backend.on("PlanCtrl/searchPlan", r -> Backend.page(serials(plan -> plan.get("goal").getAsString()
                .contains(r.param("keyword")) || String.valueOf(plan.get("description")).contains(r.param("keyword")), "hot"), r));
        backend.on("SearchCtrl/searchStage", r -> Backend.page(foundStages(r), r));
        backend.on("TagCtrl/searchTag", r -> Backend.page(foundTags(r.param("tag")), r));
        backend.on("UserCtrl/searchUser", r -> Backend.page(foundUsers(r.param("searchKey"), backend.people.viewer(r)), r));
        backend.on("SearchCtrl/unionSearch", r -> {
            String key = r.param("key");
            JsonObject all = new JsonObject();
            all.add("searchUserDtos", first(foundUsers(key, backend.people.viewer(r))));
            List<JsonObject> plans = serials(plan -> plan.get("goal").getAsString().contains(key), "hot");
            plans.forEach(plan -> plan.add("nick", plan.get("nickName"))); // the union search's serial row reads nick
            all.add("searchPlans", first(plans));
            all.add("tags", first(foundTags(key)));
            all.add("groups", first(backend.groups.named(new ArrayList<>(backend.groups.groups.values()), key, backend.people.viewer(r))));
            all.add("searchStageResultDtos", first(foundStages(r)));
            return Backend.ok(all);
        });
    }

    private static JsonArray first(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.stream().limit(3).forEach(array::add);
        return array;
    }

    private List<JsonObject> foundStages(StubServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stage : stages(plan -> true, Plans.number(r.param("loginUid")))) {
            if (stage.get("html").getAsString().contains(r.param("key"))) {
                JsonObject found = new JsonObject();
                found.add("searchStageResult", stage);
                list.add(found);
            }
        }
        return list;
    }

    private List<JsonObject> foundTags(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement tag : backend.catalog.getAsJsonArray("tags")) {
            String name = tag.getAsJsonObject().get("name").getAsString();
            if (name.contains(key)) {
                JsonObject found = tag.getAsJsonObject().deepCopy();
                found.addProperty("useCount", serials(tagged(name), "hot").size());
                list.add(found);
            }
        }
        return list;
    }

    private List<JsonObject> foundUsers(String key, long viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (Accounts.User user : backend.accounts.byUid.values()) {
            if (user.nickName.contains(key)) {
                JsonObject found = Accounts.json(user);
                found.remove("uidSid");
                found.remove("mobile");
                // -1 none, 0 the asker follows them, 1 they follow the asker, 2 both
                boolean follows = backend.people.follows(viewer, user.uid);
                boolean followed = backend.people.follows(user.uid, viewer);
                found.addProperty("relationType", follows && followed ? 2 : follows ? 0 : followed ? 1 : -1);
                list.add(found);
            }
        }
        return list;
    }

    /** The catalogue tag of that name as TagGroupBean reads it, or a bare one when only serials carry it. */
    private JsonObject tag(String name) {
        for (JsonElement tag : backend.catalog.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("name").getAsString().equals(name)) {
                return tag.getAsJsonObject();
            }
        }
        if (name == null || serials(tagged(name), "hot").isEmpty()) {
            return null;
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("tag", name);
        tag.addProperty("name", name);
        tag.addProperty("description", "");
        return tag;
    }

    /** The tag a request names: "tag", or the name of the catalogue tag "tagGroupId". */
    private String tagName(StubServer.Request r) {
        for (JsonElement tag : backend.catalog.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("id").getAsString().equals(r.param("tagGroupId"))) {
                return tag.getAsJsonObject().get("name").getAsString();
            }
        }
        return r.param("tag");
    }

    private static Predicate<JsonObject> tagged(String name) {
        return plan -> Arrays.asList(plan.get("tag").getAsString().split(",")).contains(name);
    }

    /** Public live serials that pass {@code filter}, as views, the highest {@code order} (a number field) first. */
    List<JsonObject> serials(Predicate<JsonObject> filter, String order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plan : backend.plans.plans.values()) {
            if (plan.get("status").getAsInt() == 1 && plan.get("privacy").getAsInt() == 0 && filter.test(plan)) {
                list.add(backend.plans.view(plan));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject plan) -> plan.get(order).getAsLong()).reversed());
        return list;
    }

    /** The published live stages of public serials that pass {@code filter}, newest first, as the asker's views. */
    List<JsonObject> stages(Predicate<JsonObject> filter, long asker) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plan : backend.plans.plans.values()) {
            if (plan.get("status").getAsInt() == 1 && plan.get("privacy").getAsInt() == 0 && filter.test(plan)) {
                for (JsonObject stage : Plans.ofPlan(backend.plans.stages, plan.get("planId").getAsLong(), asker, true)) {
                    list.add(backend.plans.view(stage, asker));
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject stage) -> stage.get("publishTs").getAsLong()).reversed());
        return list;
    }

    /** A follow feed item as FollowListBean reads it: one of stage, recommend, witness. */
    private static JsonObject item(String kind, JsonObject content) {
        JsonObject item = new JsonObject();
        item.add(kind, content);
        return item;
    }

    /** When a follow feed item happened: a stage's publishing, a recommendation, the start of a witness. */
    private static long time(JsonObject item) {
        return item.has("stage") ? item.getAsJsonObject("stage").get("publishTs").getAsLong() : item.has("recommend")
                ? item.getAsJsonObject("recommend").get("recommendTs").getAsLong() : item.getAsJsonObject("witness").get("witnessedTs").getAsLong();
    }

    /** A stage as GroupStageInfo reads it: the stage, whether the asker praised it, its comments and praisers. */
    static JsonObject groupStage(JsonObject stage, long asker) {
        JsonObject info = new JsonObject();
        info.add("groupStage", stage);
        boolean praised = false;
        for (JsonElement praise : stage.getAsJsonArray("userPraiseDtos")) {
            praised |= praise.getAsJsonObject().get("praiseUid").getAsLong() == asker;
        }
        info.addProperty("hasPraise", praised);
        info.add("planCommentDtos", stage.get("planCommentDtos"));
        info.add("userPraiseDtos", stage.get("userPraiseDtos"));
        return info;
    }
}
