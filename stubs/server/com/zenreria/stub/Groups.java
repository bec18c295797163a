package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's groups ("圈子"): making and editing them, members and admins, subscribers,
 * the serials submitted to a group (its dynamics are their stages), invitations, applications,
 * ownership transfers and the group messages they leave.
 *
 * <p>Model: {@link #groups} maps a groupId to a JsonObject under the names the app's entities read
 * (groupId and id, uid of the owner, name, descr, cover, type: the first channel, status, createdTs, updatedTs, moduleOpen, noticeOpen, and the private maps
 * "members" {uid: memberType 1 owner, 2 admin, 0 member}, "subs" {uid: ts}, "plans" [planId] and
 * "channels" "1,6"; the app reads the channels' names as category).
 * A message ({@link #msgs}, newest first) is kept with toUid beside the fields of AuditEntity's
 * baseGroupMsg (msgType as AuditAdapter words it) or, for an application (kind "apply"), of
 * applyPlanInfo; an invitation (kind "invited") is answered by the invited user through
 * modifyAcceptStatus. Each message is also the addressee's notice ({@link Notices#add}); answering
 * one here (auditApplyUser or /api/v2/group/audit, modifyAcceptStatus) does the group's part and
 * settles that notice. The channels, and the modules and bulletins that an open group shows, come
 * from the catalogue's "groups" key.
 */
class Groups {
    private static final String[] HIDDEN = {"members", "subs", "plans", "channels"};
    final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    private final List<JsonObject> msgs = new ArrayList<>();
    private long nextId = 1;
    private final Backend backend;

    Groups(Backend backend) {
        this.backend = backend;
        backend.on("GroupCtrl/showGroupType", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement type : catalog().getAsJsonArray("types")) {
                JsonObject channel = type.getAsJsonObject().deepCopy();
                channel.addProperty("groupCount", ofChannel(channel.get("type").getAsString()).size());
                list.add(channel);
            }
            return Backend.page(list, r);
        });
        backend.on("GroupCtrl/showMatchPlan", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject plan : Plans.ofUser(backend.plans.plans, uid(r), uid(r))) {
                list.add(backend.plans.view(plan));
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/group/new", this::create);
        backend.on("/api/v2/group/count", r -> {
            int count = 0;
            for (JsonObject group : groups.values()) {
                count += group.get("uid").getAsLong() == uid(r) ? 1 : 0;
            }
            return Backend.ok(count);
        });
        backend.on("GroupCtrl/showMyGroup", r -> Backend.page(mine(Plans.number(r.param("uid"))), r));
        backend.on("/api/v2/attention/group", r -> Backend.ok(toArray(mine(uid(r)))));
        backend.on("GroupCtrl/showGroup", this::show);
        backend.on("GroupCtrl/showGroupMember", r -> {
            JsonObject group = group(r);
            List<JsonObject> list = new ArrayList<>();
            for (int type : new int[]{1, 2, 0}) {
                for (Map.Entry<String, JsonElement> member : members(group).entrySet()) {
                    if (member.getValue().getAsInt() == type) {
                        list.add(member(group, Long.parseLong(member.getKey()), type));
                    }
                }
            }
            return Backend.page(list, r);
        });
        backend.on("GroupCtrl/showSubs", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> sub : group(r).getAsJsonObject("subs").entrySet()) {
                JsonObject row = user(Long.parseLong(sub.getKey()), "nick");
                row.addProperty("createdTs", sub.getValue().getAsLong());
                list.add(row);
            }
            return Backend.page(list, r);
        });
        backend.on("/api/v2/app/group/expands", r -> expands(group(r), false));
        backend.on("/api/v2/group/expands", r -> expands(group(r), true));
        backend.on("/api/v2/group/moduleStatus", r -> setOpen(r, "moduleOpen"));
        backend.on("/api/v2/group/noticeStatus", r -> setOpen(r, "noticeOpen"));
        backend.on("/api/v2/group/stage", this::dynamics);
        backend.on("GroupCtrl/showGroupPlan", r -> {
            JsonObject group = group(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : group == null ? new JsonArray() : group.getAsJsonArray("plans")) {
                JsonObject plan = backend.plans.plans.get(id.getAsLong());
                if (plan != null && plan.get("status").getAsInt() == 1
                        && (r.param("uid") == null || plan.get("uid").getAsLong() == uid(r))) {
                    list.add(backend.plans.view(plan));
                }
            }
            return Backend.page(list, r);
        });
        backend.on("GroupCtrl/showGroupMsg", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject msg : msgs) {
                if (msg.get("toUid").getAsLong() == uid(r) && msg.get("groupId").getAsString().equals(r.param("groupId"))
                        && !"invited".equals(string(msg, "kind"))) {
                    JsonObject row = new JsonObject();
                    row.add(msg.has("kind") ? "applyPlanInfo" : "baseGroupMsg", msg);
                    list.add(row);
                }
            }
            return Backend.page(list, r);
        });
        backend.on("GroupCtrl/showGroupNotify", this::notify);
        backend.on("GroupCtrl/subGroup", r -> {
            JsonObject group = group(r);
            if (group == null || uid(r) < 0) {
                return Backend.fail("圈子不存在");
            }
            if ("1".equals(r.param("type"))) {
                group.getAsJsonObject("subs").addProperty(String.valueOf(uid(r)), System.currentTimeMillis());
            } else {
                group.getAsJsonObject("subs").remove(String.valueOf(uid(r)));
            }
            return Backend.ok(null);
        });
        backend.on("GroupCtrl/applyGroup", this::apply);
        backend.on("GroupCtrl/auditApplyUser", this::audit);
        backend.on("/api/v2/group/audit", this::audit);
        backend.on("GroupCtrl/modifyAcceptStatus", this::answer);
        backend.on("GroupCtrl/assignGroup", r -> {
            JsonObject group = group(r);
            long target = Plans.number(r.param("targetUid"));
            if (memberType(group, uid(r)) != 1 || memberType(group, target) < 0 || target == uid(r)) {
                return Backend.fail("只有圈主可以转让给圈内成员");
            }
            msg(group, target, uid(r), 3, "transfer");
            return Backend.ok(null);
        });
        backend.on("GroupCtrl/showInviteList", r -> {
            JsonObject group = group(r);
            String name = r.param("nickName") == null ? "" : r.param("nickName");
            List<JsonObject> list = new ArrayList<>();
            for (Accounts.User user : backend.accounts.byUid.values()) {
                if (group != null && memberType(group, user.uid) < 0 && user.nickName.contains(name)) {
                    list.add(user(user.uid, "nick"));
                }
            }
            return Backend.page(list, r);
        });
        backend.on("GroupCtrl/inviteJoinGroup", r -> {
            JsonObject group = group(r);
            if (memberType(group, uid(r)) < 0) {
                return Backend.fail("只有圈内成员可以邀请");
            }
            for (String target : String.valueOf(r.param("targetUid")).split(",")) {
                if (!target.trim().isEmpty() && memberType(group, Plans.number(target.trim())) < 0) {
                    msg(group, Plans.number(target.trim()), uid(r), 0, "invited");
                }
            }
            return Backend.ok(null);
        });
        backend.on("GroupCtrl/kickMember", r -> {
            JsonObject group = group(r);
            long target = Plans.number(r.param("targetUid"));
            int mine = memberType(group, uid(r));
            if (mine != 1 && mine != 2 || memberType(group, target) != 0 && (mine != 1 || memberType(group, target) != 2)) {
                return Backend.fail("没有权限");
            }
            leave(group, target);
            msg(group, uid(r), target, -1, null);
            return Backend.ok(null);
        });
        backend.on("/api/v2/group/beadmin", r -> setAdmin(r, r.param("targetUid"), 0, 2));
        backend.on("/api/v2/group/offadmin", r -> setAdmin(r, r.param("uid"), 2, 0));
        backend.on("GroupCtrl/revokePlan", r -> {
            JsonObject group = group(r);
            JsonObject plan = backend.plans.ownPlan(r);
            if (group == null || plan == null || !group.getAsJsonArray("plans").remove(plan.get("planId"))) {
                return Backend.fail("连载不在圈内");
            }
            return Backend.ok(null);
        });
        backend.on("GroupCtrl/modifyGroup", r -> {
            JsonObject group = group(r);
            int mine = memberType(group, uid(r));
            if (mine != 1 && mine != 2) {
                return Backend.fail("没有权限");
            }
            for (String field : new String[]{"name", "descr", "cover"}) {
                if (r.param(field) != null && !r.param(field).trim().isEmpty()) {
                    group.addProperty(field, r.param(field).trim());
                }
            }
            if (r.param("category") != null && !r.param("category").isEmpty()) {
                setChannels(group, r.param("category"));
            }
            group.addProperty("updatedTs", System.currentTimeMillis());
            if (r.param("name") != null) {
                for (String uid : members(group).keySet()) {
                    msg(group, Long.parseLong(uid), uid(r), 7, null);
                }
            }
            return Backend.ok(null);
        });
        backend.on("GroupCtrl/quitGroup", r -> {
            JsonObject group = group(r);
            int mine = memberType(group, uid(r));
            if (mine == 1) {
                return Backend.fail("圈主不能离开圈子，请先转让圈子");
            }
            if (mine < 0 && (group == null || group.getAsJsonObject("subs").remove(String.valueOf(uid(r))) == null)) {
                return Backend.fail("你不在这个圈子里");
            }
            if (mine >= 0) {
                leave(group, uid(r));
                msg(group, group.get("uid").getAsLong(), uid(r), 10, null);
            }
            return Backend.ok(null);
        });
    }

    private JsonObject catalog() {
        return backend.catalog.getAsJsonObject("groups");
    }

    private long uid(StubServer.Request r) {
        Accounts.User user = backend.accounts.session(r);
        return user == null ? -1 : user.uid;
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : null;
    }

    private JsonObject group(StubServer.Request r) {
        JsonObject group = groups.get(Plans.number(r.param("groupId")));
        return group == null || group.get("status").getAsInt() != 1 ? null : group;
    }

    private static JsonObject members(JsonObject group) {
        return group == null ? new JsonObject() : group.getAsJsonObject("members");
    }

    /** 1 owner, 2 admin, 0 member, -1 not in the group. */
    static int memberType(JsonObject group, long uid) {
        JsonElement type = members(group).get(String.valueOf(uid));
        return type == null ? -1 : type.getAsInt();
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** A user's uid, nickName (or {@code nickField}) and avatar. */
    private JsonObject user(long uid, String nickField) {
        Accounts.User user = backend.accounts.byUid.get(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty(nickField, user == null ? "" : user.nickName);
        json.addProperty("avatar", user == null ? "" : user.avatar);
        return json;
    }

    /** The group as the asker sees it: counts, memberType and hasSub added, the private maps left out. */
    private JsonObject view(JsonObject group, long asker) {
        JsonObject copy = group.deepCopy();
        for (String hidden : HIDDEN) {
            copy.remove(hidden);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement channel : catalog().getAsJsonArray("types")) {
            if (Arrays.asList(group.get("channels").getAsString().split(",")).contains(string(channel.getAsJsonObject(), "type"))) {
                names.add(string(channel.getAsJsonObject(), "name"));
            }
        }
        copy.addProperty("category", String.join(",", names));
        copy.addProperty("memberCount", members(group).size());
        copy.addProperty("subCount", group.getAsJsonObject("subs").size());
        copy.addProperty("hasSub", group.getAsJsonObject("subs").has(String.valueOf(asker)));
        copy.addProperty("memberType", memberType(group, asker));
        copy.addProperty("hasNew", false);
        return copy;
    }

    private JsonObject member(JsonObject group, long uid, int type) {
        JsonObject row = user(uid, "nickName");
        row.addProperty("id", uid);
        row.addProperty("groupId", group.get("groupId").getAsLong());
        row.addProperty("memberType", type);
        int stages = 0;
        for (JsonElement id : group.getAsJsonArray("plans")) {
            JsonObject plan = backend.plans.plans.get(id.getAsLong());
            stages += plan != null && plan.get("uid").getAsLong() == uid ? plan.get("stageCount").getAsInt() : 0;
        }
        row.addProperty("stageCount", stages);
        return row;
    }

    /** The groups a user is in (owner first by making order) and then those they subscribe to. */
    private List<JsonObject> mine(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (boolean member : new boolean[]{true, false}) {
            for (JsonObject group : groups.values()) {
                if (group.get("status").getAsInt() == 1 && (member ? memberType(group, uid) >= 0
                        : memberType(group, uid) < 0 && group.getAsJsonObject("subs").has(String.valueOf(uid)))) {
                    list.add(view(group, uid));
                }
            }
        }
        return list;
    }

    private List<JsonObject> ofChannel(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject group : groups.values()) {
            if (group.get("status").getAsInt() == 1 && Arrays.asList(group.get("channels").getAsString().split(",")).contains(type)) {
                list.add(group);
            }
        }
        return list;
    }

    /** One group by groupId (a one-row list), groups by name, by channel (type), or all (isRecommend). */
    private Object show(StubServer.Request r) {
        long asker = uid(r);
        if (r.param("groupId") != null) {
            JsonObject group = group(r);
            return group == null ? Backend.fail("圈子不存在") : Backend.page(Collections.singletonList(view(group, asker)), r);
        }
        String name = r.param("name");
        return Backend.page(named(r.param("type") != null ? ofChannel(r.param("type")) : new ArrayList<>(groups.values()),
                name == null ? null : name.trim(), asker), r);
    }

    /** The live groups among {@code from} whose name holds {@code name} (all, when null), as the asker sees them. */
    List<JsonObject> named(List<JsonObject> from, String name, long asker) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject group : from) {
            if (group.get("status").getAsInt() == 1 && (name == null || group.get("name").getAsString().contains(name))) {
                list.add(view(group, asker));
            }
        }
        return list;
    }

    private Object create(StubServer.Request r) {
        JsonObject plan = backend.plans.ownPlan(r);
        String name = r.param("name") == null ? "" : r.param("name").trim();
        String type = r.param("type") == null ? "" : r.param("type");
        if (plan == null) {
            return Backend.fail("请选择连载");
        }
        if (name.isEmpty() || type.isEmpty()) {
            return Backend.fail(name.isEmpty() ? "请输入圈子名称" : "请选择类别");
        }
        for (JsonObject group : groups.values()) {
            if (group.get("name").getAsString().equals(name)) {
                return Backend.fail("圈子名称已被使用");
            }
        }
        long id = nextId++;
        long now = System.currentTimeMillis();
        JsonObject group = new JsonObject();
        group.addProperty("groupId", id);
        group.addProperty("id", id);
        group.addProperty("uid", uid(r));
        group.addProperty("name", name);
        group.addProperty("descr", r.param("descr") == null ? "" : r.param("descr"));
        group.addProperty("cover", r.param("cover") == null ? "" : r.param("cover"));
        setChannels(group, type);
        group.addProperty("status", 1);
        group.addProperty("createdTs", now);
        group.addProperty("updatedTs", now);
        group.addProperty("moduleOpen", false);
        group.addProperty("noticeOpen", false);
        JsonObject members = new JsonObject();
        members.addProperty(String.valueOf(uid(r)), 1);
        group.add("members", members);
        group.add("subs", new JsonObject());
        JsonArray plans = new JsonArray();
        plans.add(plan.get("planId").getAsLong());
        group.add("plans", plans);
        groups.put(id, group);
        return Backend.ok(id);
    }

    /** The channels as the create and edit screens send them ("1,6" or "1,6,"); type is the first. */
    private static void setChannels(JsonObject group, String channels) {
        String trimmed = channels.endsWith(",") ? channels.substring(0, channels.length() - 1) : channels;
        group.addProperty("channels", trimmed);
        group.addProperty("type", (int) Plans.number(trimmed.split(",")[0]));
    }

    /** The modules and bulletins, and whether each is open; the group page gets "" for a closed one, the settings all. */
    private Object expands(JsonObject group, boolean all) {
        if (group == null) {
            return Backend.fail("圈子不存在");
        }
        JsonObject results = new JsonObject();
        for (String kind : new String[]{"module", "notice"}) {
            boolean open = group.get(kind + "Open").getAsBoolean();
            results.addProperty(kind + "Open", open);
            JsonArray items = new JsonArray();
            for (JsonElement item : catalog().getAsJsonArray(kind + "s")) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.addProperty("groupId", group.get("groupId").getAsLong());
                items.add(copy);
            }
            if (open || all) {
                results.add(kind + "s", items);
            } else {
                results.addProperty(kind + "s", "");
            }
        }
        return Backend.ok(results);
    }

    /** moduleStatus and noticeStatus: the owner or an admin (named by uid; these calls send no session) opens or closes. */
    private Object setOpen(StubServer.Request r, String field) {
        JsonObject group = group(r);
        int type = memberType(group, Plans.number(r.param("uid")));
        if (type != 1 && type != 2) {
            return Backend.fail("没有权限");
        }
        group.addProperty(field, "1".equals(r.param("status")));
        return Backend.ok(null);
    }

    /** The published stages of the group's serials, newest first, as GroupDynamicEntity rows; minStageId pages by key. */
    private Object dynamics(StubServer.Request r) {
        JsonObject group = group(r);
        if (group == null) {
            return Backend.fail("圈子不存在");
        }
        long min = r.param("minStageId") == null ? Long.MAX_VALUE : Plans.number(r.param("minStageId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stage : groupStages(group, uid(r))) {
            if (stage.get("stageId").getAsLong() < min) {
                JsonObject row = new JsonObject();
                JsonObject view = backend.plans.view(stage, uid(r));
                row.addProperty("hasPraise", view.has("praised") && view.get("praised").getAsBoolean());
                row.add("planCommentDtos", view.has("planCommentDtos") ? view.remove("planCommentDtos") : new JsonArray());
                row.add("userPraiseDtos", view.has("userPraiseDtos") ? view.remove("userPraiseDtos") : new JsonArray());
                row.add("groupStage", view);
                list.add(row);
            }
        }
        if (r.param("minStageId") == null) {
            return Backend.page(list, r);
        }
        int size = r.param("pageSize") == null ? 10 : Integer.parseInt(r.param("pageSize"));
        JsonObject reply = Backend.ok(toArray(list.subList(0, Math.min(size, list.size()))));
        reply.addProperty("hasRecords", list.size() > size);
        return reply;
    }

    private List<JsonObject> groupStages(JsonObject group, long asker) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("plans")) {
            list.addAll(Plans.ofPlan(backend.plans.stages, id.getAsLong(), asker, true));
        }
        list.sort((a, b) -> Long.compare(b.get("stageId").getAsLong(), a.get("stageId").getAsLong()));
        return list;
    }

    /** The group's notices to the asker: others' comments and praises on the asker's stages in the group. */
    private Object notify(StubServer.Request r) {
        JsonObject group = group(r);
        long asker = uid(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject raw : group == null ? new ArrayList<JsonObject>() : groupStages(group, asker)) {
            if (raw.get("uid").getAsLong() != asker) {
                continue;
            }
            JsonObject stage = backend.plans.view(raw, asker);
            for (String kind : new String[]{"planCommentDtos", "userPraiseDtos"}) {
                for (JsonElement item : stage.has(kind) ? stage.getAsJsonArray(kind) : new JsonArray()) {
                    JsonObject from = item.getAsJsonObject();
                    boolean comment = kind.startsWith("plan");
                    long uid = Plans.number(string(from, comment ? "commentAuthorUid" : "praiseUid"));
                    if (uid == asker) {
                        continue;
                    }
                    JsonObject notice = user(uid, "nickName");
                    notice.addProperty("type", stage.get("type").getAsInt());
                    notice.addProperty("planId", stage.get("planId").getAsLong());
                    notice.addProperty("stageId", stage.get("stageId").getAsLong());
                    notice.addProperty("firstImg", stage.get("img").getAsString().split(",")[0]);
                    notice.addProperty("html", stage.get("html").getAsString());
                    notice.addProperty("comment", comment);
                    notice.addProperty("praise", !comment);
                    notice.addProperty("group", true);
                    notice.addProperty("commentContent", comment ? string(from, "comment") : "");
                    notice.addProperty("createdTs", from.has("createdTs") ? from.get("createdTs").getAsLong() : 0);
                    list.add(notice);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.get("createdTs").getAsLong(), a.get("createdTs").getAsLong()));
        return Backend.page(list, r);
    }

    /**
     * A message to {@code toUid} about {@code fromUid}; kind "apply", "invited" or "transfer" awaits an answer.
     * The same object is the user's notice (Notices), so an answer here shows there too.
     */
    private JsonObject msg(JsonObject group, long toUid, long fromUid, int msgType, String kind) {
        JsonObject msg = user(fromUid, "nick");
        msg.addProperty("nickName", msg.get("nick").getAsString());
        msg.addProperty("msgId", nextId++);
        msg.addProperty("toUid", toUid);
        msg.addProperty("msgType", msgType);
        msg.addProperty("groupId", group.get("groupId").getAsLong());
        msg.addProperty("groupName", group.get("name").getAsString());
        msg.addProperty("cover", group.get("cover").getAsString());
        msg.addProperty("descr", group.get("descr").getAsString());
        msg.addProperty("msg", "");
        msg.addProperty("acceptStatus", 0);
        msg.addProperty("readStatus", 0);
        msg.addProperty("createdTs", System.currentTimeMillis());
        msg.addProperty("invitedTs", System.currentTimeMillis());
        if ("apply".equals(kind) || "invited".equals(kind)) {
            msg.addProperty("kind", kind);
        }
        if ("transfer".equals(kind)) {
            msg.addProperty("offer", true);
        }
        msgs.add(0, msg);
        backend.notices.add(toUid, kind == null ? "group" : kind, msg);
        return msg;
    }

    private JsonObject openMsg(StubServer.Request r) {
        for (JsonObject msg : msgs) {
            if (msg.get("msgId").getAsString().equals(r.param("msgId")) && msg.get("toUid").getAsLong() == uid(r)
                    && msg.get("acceptStatus").getAsInt() == 0) {
                return msg;
            }
        }
        return null;
    }

    /**
     * applyGroup: a member adds a serial (type 1) or puts one in place of targetPlanId (type 0); anyone
     * else applies to join with it (type 1), which the owner audits.
     */
    private Object apply(StubServer.Request r) {
        JsonObject group = group(r);
        JsonObject plan = backend.plans.ownPlan(r);
        if (group == null || plan == null) {
            return Backend.fail(group == null ? "圈子不存在" : "请选择连载");
        }
        JsonArray plans = group.getAsJsonArray("plans");
        if (plans.contains(plan.get("planId"))) {
            return Backend.fail("该连载已经在圈内");
        }
        long owner = group.get("uid").getAsLong();
        if (memberType(group, uid(r)) < 0) {
            JsonObject msg = msg(group, owner, uid(r), 1, "apply");
            msg.addProperty("planId", plan.get("planId").getAsLong());
            msg.addProperty("goal", plan.get("goal").getAsString());
            msg.addProperty("cover", plan.get("cover").getAsString());
            msg.addProperty("descr", plan.get("description").isJsonNull() ? "" : plan.get("description").getAsString());
            msg.addProperty("hot", plan.get("hot").getAsInt());
            return Backend.ok(null);
        }
        if ("0".equals(r.param("type"))) {
            JsonObject target = backend.plans.plans.get(Plans.number(r.param("targetPlanId")));
            if (target == null || target.get("uid").getAsLong() != uid(r) || !plans.remove(target.get("planId"))) {
                return Backend.fail("连载不在圈内");
            }
        }
        plans.add(plan.get("planId").getAsLong());
        if (owner != uid(r)) {
            msg(group, owner, uid(r), "0".equals(r.param("type")) ? 14 : 11, null);
        }
        return Backend.ok(null);
    }

    /** auditApplyUser: the owner (or an admin) lets the applicant in with the serial, or refuses. */
    private Object audit(StubServer.Request r) {
        JsonObject msg = openMsg(r);
        JsonObject group = msg == null ? null : groups.get(msg.get("groupId").getAsLong());
        if (group == null || !"apply".equals(string(msg, "kind"))) {
            return Backend.fail("申请不存在");
        }
        boolean agree = "1".equals(r.param("status"));
        msg.addProperty("acceptStatus", agree ? 1 : -1);
        long applicant = msg.get("uid").getAsLong();
        if (agree) {
            if (memberType(group, applicant) < 0) {
                members(group).addProperty(String.valueOf(applicant), 0);
            }
            group.getAsJsonObject("subs").remove(String.valueOf(applicant));
            group.getAsJsonArray("plans").add(msg.get("planId").getAsLong());
        }
        msg(group, applicant, uid(r), agree ? 6 : 12, null);
        return Backend.ok(null);
    }

    /** modifyAcceptStatus: the invited user joins or declines; the offered member takes the group over or declines. */
    private Object answer(StubServer.Request r) {
        JsonObject msg = openMsg(r);
        JsonObject group = msg == null ? null : groups.get(msg.get("groupId").getAsLong());
        if (group == null || !msg.has("offer") && !"invited".equals(string(msg, "kind"))) {
            return Backend.fail("消息不存在");
        }
        boolean agree = "1".equals(r.param("status"));
        msg.addProperty("acceptStatus", agree ? 1 : -1);
        long me = uid(r);
        long from = msg.get("uid").getAsLong();
        if (msg.has("offer")) {
            if (agree && memberType(group, from) == 1 && memberType(group, me) >= 0) {
                members(group).addProperty(String.valueOf(from), 0);
                members(group).addProperty(String.valueOf(me), 1);
                group.addProperty("uid", me);
            }
            msg(group, from, me, agree ? 5 : 4, null);
        } else {
            if (agree && memberType(group, me) < 0) {
                members(group).addProperty(String.valueOf(me), 0);
                group.getAsJsonObject("subs").remove(String.valueOf(me));
            }
            msg(group, from, me, agree ? 8 : 9, null);
        }
        return Backend.ok(null);
    }

    private Object setAdmin(StubServer.Request r, String target, int from, int to) {
        JsonObject group = group(r);
        if (memberType(group, uid(r)) != 1 || memberType(group, Plans.number(target)) != from) {
            return Backend.fail("没有权限");
        }
        members(group).addProperty(target, to);
        return Backend.ok(null);
    }

    /** A member leaves (or is removed) with the serials they submitted. */
    private void leave(JsonObject group, long uid) {
        members(group).remove(String.valueOf(uid));
        JsonArray kept = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("plans")) {
            JsonObject plan = backend.plans.plans.get(id.getAsLong());
            if (plan == null || plan.get("uid").getAsLong() != uid) {
                kept.add(id);
            }
        }
        group.add("plans", kept);
    }
}
