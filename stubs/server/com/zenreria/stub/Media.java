package com.zenreria.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's favorites (stages a user keeps, listed newest first and searched by
 * goal or text), urges of a serial's author (free once a day, or rewarded from the balance) and
 * paid reading from the balance.
 */
class Media {
    private final Backend backend;
    /** Each user's favorite stages, newest first: {favoriteItemId, stageId, createdTs}. */
    private final Map<Long, List<JsonObject>> favorites = new HashMap<>();
    /** Every urge, newest first: the urger (uid, nickName, avatar), planId, goal, cover, urgentTs, money (0 when free). */
    private final List<JsonObject> urges = new ArrayList<>();
    private long nextId = 1;

    Media(Backend backend) {
        this.backend = backend;
        urgeEndpoints();
        backend.on("/api/v2/user/favorite/addItem", r -> signedIn(r, user -> {
            JsonObject stage = backend.plans.stages.get(Plans.number(r.param("key")));
            if (stage == null || stage.get("status").getAsInt() == 0) {
                return Backend.fail("阶段不存在");
            }
            if (favorited(user.uid, stage.get("stageId").getAsLong())) {
                return Backend.fail("已经收藏过了");
            }
            JsonObject item = new JsonObject();
            item.addProperty("favoriteItemId", String.valueOf(nextId++));
            item.addProperty("stageId", stage.get("stageId").getAsLong());
            item.addProperty("createdTs", System.currentTimeMillis());
            favorites(user.uid).add(0, item);
            return Backend.ok(item.get("favoriteItemId"));
        }));
        // the app sends the stage's id as "id"
        backend.on("/api/v2/user/favorite/deleteItem", r -> signedIn(r, user ->
                favorites(user.uid).removeIf(item -> item.get("stageId").getAsString().equals(r.param("id")))
                        ? Backend.ok(null) : Backend.fail("没有这个收藏")));
        backend.on("/api/v2/user/favorite/items", r -> signedIn(r, user -> Backend.page(items(user.uid, ""), r)));
        backend.on("/api/v2/user/favorite/search", r -> signedIn(r, user -> Backend.page(items(user.uid,
                r.param("key") == null ? "" : r.param("key").trim()), r)));
    }

    private void urgeEndpoints() {
        backend.on("/api/v2/urge/canUrgent", r -> {
            long uid = Plans.number(r.param("uid"));
            JsonObject results = new JsonObject();
            results.addProperty("canUrgent", !urgedToday(uid, r.param("planId"), false));
            results.addProperty("canPayUrgent", !urgedToday(uid, r.param("planId"), true));
            return Backend.ok(results);
        });
        backend.on("UserUrgentPlanCtrl/urgent", r -> signedIn(r, user -> {
            if (urgedToday(user.uid, r.param("planId"), false)) {
                return Backend.fail("你今天已经催更过了哟!");
            }
            return urge(user, r, BigDecimal.ZERO);
        }));
        backend.on("UserUrgentPlanCtrl/showUrgentRecord", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject urge : urges) {
                if (urge.get("planId").getAsString().equals(r.param("planId"))) {
                    list.add(urge);
                }
            }
            return Backend.page(list, r);
        });
        // a reward urge: Alipay gets an order (the pay stand-in answers unpaid), the balance is charged
        backend.on("/api/v2/pay/order", r -> signedIn(r, user -> plan(r) == null ? Backend.fail("连载不存在")
                : Backend.ok("app_id=stub&out_trade_no=" + UUID.randomUUID().toString().replace("-", "")
                + "&total_amount=" + r.param("money") + "&subject=urge" + r.param("planId"))));
        backend.on("/api/v2/balance/order", r -> signedIn(r, user -> {
            if (plan(r) == null) {
                return Backend.fail("连载不存在");
            }
            String refused = backend.wallet.charge(user, r.param("payPass"), new BigDecimal(r.param("money")));
            return refused != null ? Backend.fail(refused) : urge(user, r, new BigDecimal(r.param("money")));
        }));
        // paid reading: Alipay gets an order (answered unpaid), the balance is charged
        backend.on("/api/v2/pay/article", r -> signedIn(r, user -> Backend.ok("app_id=stub&out_trade_no="
                + UUID.randomUUID().toString().replace("-", "") + "&total_amount=" + r.param("money")
                + "&subject=article" + r.param("articleId"))));
        backend.on("/api/v2/balance/article", r -> signedIn(r, user -> {
            String refused = backend.wallet.charge(user, r.param("payPass"), new BigDecimal(r.param("money")));
            return refused != null ? Backend.fail(refused) : Backend.ok(null);
        }));
    }

    private JsonObject plan(StubServer.Request r) {
        JsonObject plan = backend.plans.plans.get(Plans.number(r.param("planId")));
        return plan == null || plan.get("status").getAsInt() == 0 ? null : plan;
    }

    private Object urge(Accounts.User user, StubServer.Request r, BigDecimal money) {
        JsonObject plan = plan(r);
        if (plan == null) {
            return Backend.fail("连载不存在");
        }
        JsonObject urge = new JsonObject();
        urge.addProperty("uid", user.uid);
        urge.addProperty("nickName", user.nickName);
        urge.addProperty("avatar", user.avatar);
        urge.addProperty("planId", plan.get("planId").getAsLong());
        urge.addProperty("goal", plan.get("goal").getAsString());
        urge.addProperty("cover", plan.get("cover").getAsString());
        urge.addProperty("urgentTs", System.currentTimeMillis());
        urge.addProperty("money", money);
        urges.add(0, urge);
        plan.addProperty("urgentCount", plan.get("urgentCount").getAsInt() + 1);
        backend.notices.add(plan.get("uid").getAsLong(), "urgent", urge);
        return Backend.ok(null);
    }

    private boolean urgedToday(long uid, String planId, boolean paid) {
        for (JsonObject urge : urges) {
            if (urge.get("uid").getAsLong() == uid && urge.get("planId").getAsString().equals(planId)
                    && (urge.get("money").getAsDouble() > 0) == paid && LocalDate.now().equals(
                    Instant.ofEpochMilli(urge.get("urgentTs").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate())) {
                return true;
            }
        }
        return false;
    }

    boolean favorited(long uid, long stageId) {
        for (JsonObject item : favorites(uid)) {
            if (item.get("stageId").getAsLong() == stageId) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> favorites(long uid) {
        return favorites.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The user's live favorite stages whose goal or text holds {@code key}, as {stageFavoriteItem}. */
    private List<JsonObject> items(long uid, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : favorites(uid)) {
            JsonObject stage = backend.plans.stages.get(item.get("stageId").getAsLong());
            if (stage == null || stage.get("status").getAsInt() == 0) {
                continue;
            }
            JsonObject view = backend.plans.view(stage, uid);
            String html = view.has("html") && !view.get("html").isJsonNull() ? view.get("html").getAsString() : "";
            if (view.get("goal").getAsString().contains(key) || html.contains(key)) {
                view.add("favoriteItemId", item.get("favoriteItemId"));
                JsonObject row = new JsonObject();
                row.add("stageFavoriteItem", view);
                list.add(row);
            }
        }
        return list;
    }

    interface SignedIn {
        Object answer(Accounts.User user);
    }

    private Object signedIn(StubServer.Request r, SignedIn endpoint) {
        Accounts.User user = backend.accounts.session(r);
        return user == null ? Backend.fail("请先登录") : endpoint.answer(user);
    }
}
