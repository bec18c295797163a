package com.zenreria.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.CommentActivity;
import com.zenreria.ui.activity.CommentMoreAct;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MeRecActivity;
import com.zenreria.ui.activity.MyWitnessActivity;
import com.zenreria.ui.activity.MyPraiseActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.Rec1Activity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Praise, comments, recommendations and witnesses of Ann's serial "读书" (two stages), done by Bob in the app. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private static int serials;
    private String annSid;
    private String annUid;
    private String bobUid;
    private String goal;
    private String planId;
    private String stageId;

    @Test
    public void praiseFromTheTimelineAndStageDetailShowsInCountsAndPraiserLists() throws Exception {
        TimeAxisAct timeline = bobOpensAnnsTimeline();
        View row = stageRow(timeline);
        tap(row.findViewById(R.id.stage_ll_praise));
        assertEquals("1", ((TextView) row.findViewById(R.id.stage_tv_praise)).getText().toString());
        assertNotNull(find(open(new Intent().putExtra("planID", planId).putExtra("stageID", stageId), PraisedPeoplesActivity.class), "Bob"));
        assertNotNull(find(open(new Intent(), MyPraiseActivity.class), goal));
        tap(row.findViewById(R.id.stage_ll_praise));
        assertEquals("", ((TextView) row.findViewById(R.id.stage_tv_praise)).getText().toString());

        SerDetailActivity detail = open(new Intent().putExtra("planUid", annUid).putExtra("planId", planId)
                .putExtra("stageId", stageId), SerDetailActivity.class);
        tap(detail.findViewById(R.id.detail_iv_praise));
        assertTrue("the tab names the count (the tabs show when the list scrolls)", texts(detail.getWindow().getDecorView()).contains("[点赞 1]"));
        assertEquals(1, api("/app/PraiseCtrl/showPraiseUser", "stageId", stageId).getAsJsonArray("results").size());
    }

    @Test
    public void commentReplyDeleteOwnAndReportAnothers() throws Exception {
        bobOpensAnnsTimeline();
        api("/app/CommentCtrl/addPlanComment", "uidSid", annSid, "stageId", stageId, "content", "谢谢来看");
        CommentActivity comments = open(new Intent().putExtra("planID", planId).putExtra("stageID", stageId)
                .putExtra("planUID", annUid), CommentActivity.class);
        tap(find(comments, "谢谢来看"));
        EditText input = comments.findViewById(R.id.comment_act_et_input);
        assertEquals("回复 Ann", input.getHint().toString());
        shadowOf(comments).setCurrentFocus(input); // Robolectric keeps the focus its own way
        input.setText("加油");
        tap(comments.findViewById(R.id.comment_act_tv_input));
        assertEquals("评论发表成功~", toast());
        comments = open(comments.getIntent(), CommentActivity.class);
        assertNotNull(find(comments, "回复Ann: 加油"));
        assertEquals(2, stage().get("commentCount").getAsInt());

        RecyclerView list = comments.findViewById(R.id.comment_act_rv);
        tap(list.getChildAt(1).findViewById(R.id.item_iv_action));
        assertEquals("举报", ((TextView) open(shadowOf(comments).getNextStartedActivity(), CommentMoreAct.class)
                .findViewById(R.id.comment_more_action)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.item_iv_action));
        Intent more = shadowOf(comments).getNextStartedActivity();
        CommentMoreAct delete = open(more, CommentMoreAct.class);
        tap(delete.findViewById(R.id.comment_more_action));
        assertEquals("评论删除成功!~", toast());
        shadowOf(comments).receiveResult(more, shadowOf(delete).getResultCode(), null);
        settle();
        assertNull(find(comments, "回复Ann: 加油"));
        assertEquals(1, stage().get("commentCount").getAsInt());
    }

    @Test
    public void witnessFromTheTimelineHeaderListsTheSerialUntilUndone() throws Exception {
        TimeAxisAct timeline = bobOpensAnnsTimeline();
        tap(find(timeline, "加入见证"));
        assertNotNull(find(timeline, "正在见证"));
        assertNotNull(find(timeline, "1人见证"));
        MyWitnessActivity mine = open(new Intent(), MyWitnessActivity.class);
        assertNotNull(find(mine, goal));
        assertNotNull(find(open(new Intent().putExtra("planID", planId).putExtra("userId", annUid)
                .putExtra("isWitness", true), PraisedPeoplesActivity.class), "Bob"));
        tap(find(timeline, "正在见证"));
        assertNotNull(find(timeline, "0人见证"));
        assertNull(find(open(new Intent().putExtra("uid", bobUid), MyWitnessActivity.class), goal));
    }

    @Test
    public void recommendWithAMessageListsItInMyRecommendationsOnce() throws Exception {
        bobOpensAnnsTimeline();
        Intent intent = new Intent().putExtra("planUid", annUid).putExtra("planId", planId).putExtra("stageId", stageId);
        Rec1Activity rec = open(intent, Rec1Activity.class);
        ((EditText) rec.findViewById(R.id.edit)).setText("值得一读");
        tap(find(rec, "推荐"));
        assertEquals("推荐成功", toast());
        assertEquals(1, stage().get("recommendCount").getAsInt());
        assertNotNull(find(open(new Intent(), MeRecActivity.class), goal));
        rec = open(intent, Rec1Activity.class);
        tap(find(rec, "推荐"));
        assertEquals("你已经推荐过了", toast());
    }

    @Test
    public void theStandInRefusesAnEmptyCommentAnotherUsersDeleteAndADoublePraiseAndCountsBatchWitnesses() throws Exception {
        bobOpensAnnsTimeline();
        JsonObject bob = register("13700000002", "Bob");
        String bobSid = bob.get("uidSid").getAsString();
        assertEquals("请输入评论内容", api("/app/CommentCtrl/addPlanComment", "uidSid", bobSid, "stageId", stageId, "content", " ").get("message").getAsString());
        String annComment = api("/app/CommentCtrl/addPlanComment", "uidSid", annSid, "stageId", stageId, "content", "hi")
                .getAsJsonObject("results").get("commentId").getAsString();
        String bobComment = api("/app/CommentCtrl/addPlanComment", "uidSid", bobSid, "stageId", stageId, "content", "hey")
                .getAsJsonObject("results").get("commentId").getAsString();
        assertFalse(api("/app/CommentCtrl/deleteComment", "uid", bobUid, "commentId", annComment).get("success").getAsBoolean());
        assertTrue("the serial's owner deletes any comment on it",
                api("/app/CommentCtrl/deleteComment", "uid", annUid, "commentId", bobComment).get("success").getAsBoolean());
        api("/app/PraiseCtrl/modifyUserPraise", "uidSid", bobSid, "stageId", stageId, "praiseType", "1");
        assertEquals("你已经赞过了", api("/app/PraiseCtrl/modifyUserPraise", "uidSid", bobSid, "stageId", stageId,
                "praiseType", "1").get("message").getAsString());
        assertEquals(1, api("/app/NotifyCtrl/getNotifyInfo", "uid", annUid).getAsJsonObject("results").get("newPraiseCount").getAsInt());
        api("/app/WitnessCtrl/batchWitness", "uidSid", bobSid, "planInfoStrs", annUid + ":" + planId + ",");
        assertEquals(1, api("/app/PlanCtrl/showUserPlan", "planId", planId, "loginUid", bobUid)
                .getAsJsonObject("results").get("witnessCount").getAsInt());
        assertTrue(api("/app/PlanCtrl/showUserPlan", "planId", planId, "loginUid", bobUid)
                .getAsJsonObject("results").get("witnessed").getAsBoolean());
    }

    /** Ann makes a serial "读书n" with two stages through the stand-in (stageId: the first); Bob logs in on the app and opens its timeline. */
    private TimeAxisAct bobOpensAnnsTimeline() throws Exception {
        JsonObject ann = register("13700000001", "Ann");
        annSid = ann.get("uidSid").getAsString();
        annUid = ann.get("uid").getAsString();
        goal = "读书" + ++serials;
        planId = api("/app/PlanCtrl/addUserPlan", "uidSid", annSid, "goal", goal, "description", "每天读", "cover", "c.jpg",
                "privacy", "0").get("results").getAsString();
        for (String html : new String[]{"第一天", "第二天"}) {
            String id = api("/app/PlanCtrl/addPlanStage", "uidSid", annSid, "planId", planId, "html", html)
                    .getAsJsonObject("results").get("stageId").getAsString();
            stageId = stageId == null ? id : stageId;
        }
        bobUid = register("13700000002", "Bob").get("uid").getAsString();
        LoginActivity login = open(new Intent(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("13700000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret1");
        tap(login.findViewById(R.id.login_tv_login));
        assertTrue(login.isFinishing());
        // the stand-in answers once the timeline's list is laid out, as over a network (its reply binds the list's header)
        TimeAxisAct timeline;
        synchronized (StubServer.start().backend()) {
            timeline = Robolectric.buildActivity(TimeAxisAct.class, new Intent(RuntimeEnvironment.getApplication(), TimeAxisAct.class)
                    .putExtra("planID", planId).putExtra("planUID", annUid)).setup().get();
        }
        settle();
        return timeline;
    }

    /** Registers a user unless the stand-in holds it already; the user as login answers. */
    private static JsonObject register(String mobile, String nick) throws Exception {
        api("/sms/SmsCtrl/getMobileCode", "mobile", mobile);
        api("/app/AccountCtrl/registerWithMobile", "mobile", mobile, "code", StubServer.start().backend().lastSms(),
                "nickName", nick, "password", MD5Utils.encryptionPassword("secret1"));
        return api("/app/UserCtrl/userLogin", "loginKey", mobile, "password", MD5Utils.encryptionPassword("secret1"))
                .getAsJsonObject("results");
    }

    private JsonObject stage() throws Exception {
        return api("/api/v2/stage/viewSingle", "stageId", stageId).getAsJsonObject("results").getAsJsonObject("baseStageInfo");
    }

    /** Posts a form to the stand-in as the app does and reads its reply. */
    private static JsonObject api(String path, String... params) throws Exception {
        StubServer.start();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("https://www.app-host.example" + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        return activity;
    }

    /** The timeline's row of the first stage ("第一天"). */
    private static View stageRow(TimeAxisAct timeline) {
        RecyclerView list = timeline.findViewById(R.id.mRecyclerView);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, "第一天") != null) return row;
        }
        throw new AssertionError("no stage 第一天");
    }

    private static void tap(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        for (long quiet = System.currentTimeMillis() + 600; System.currentTimeMillis() < quiet
                || (StubServer.start().busy(300) || DeviceHost.appWorking()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text under a view, shown or not, each in brackets. */
    private static String texts(View v) {
        String s = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
