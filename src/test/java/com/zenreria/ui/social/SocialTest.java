/*
 * Runs the social actions of one user on another user's serial: praise, comments, witnessing and
 * recommendation. Each test first sets up, directly through the backend, Ann's serial with two
 * stages. Bob then logs in through the app and Ann's timeline opens. Each test then drives the
 * screens and checks the screens and the backend's answers against each other. The ids set by
 * bobOpensAnnsTimeline are kept in fields for the rest of the test. The last test calls the
 * backend alone, to check its refusals and counts.
 */
package com.zenreria.ui.social;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Praise, comments, recommendations and witnesses of Ann's serial "读书" (two stages), done by Bob in the app. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Static, so each test's serial gets its own goal: 读书1, 读书2, and so on. Lists from earlier
     * tests then cannot match by accident.
     */
    private static int serials;
    private String annSid;
    private String annUid;
    private String bobUid;
    private String goal;
    private String planId;
    /**
     * JUnit makes a new instance for every test, so this is null when a test starts. That lets the
     * setup keep the first stage's id.
     */
    private String stageId;

    @Test
    public void praiseFromTheTimelineAndStageDetailShowsInCountsAndPraiserLists() throws Exception {
        TimeAxisAct timeline = bobOpensAnnsTimeline();
        View row = stageRow(timeline);
        tap(row.findViewById(R.id.stage_ll_praise));
        // One praise makes the counter show 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.stage_tv_praise)).getText().toString());
        assertNotNull(find(open(PraisedPeoplesActivity.class, new Intent().putExtra("planID", planId).putExtra("stageID", stageId)), "Bob"));
        assertNotNull(find(open(MyPraiseActivity.class, new Intent()), goal));
        tap(row.findViewById(R.id.stage_ll_praise));
        // A second tap takes the praise back, and the count then shows as empty rather than 0.
        assertEquals("", ((TextView) row.findViewById(R.id.stage_tv_praise)).getText().toString());

        SerDetailActivity detail = open(SerDetailActivity.class, new Intent().putExtra("planUid", annUid).putExtra("planId", planId)
                .putExtra("stageId", stageId));
        tap(detail.findViewById(R.id.detail_iv_praise));
        assertTrue("the tab names the count (the tabs show when the list scrolls)", texts(detail.getWindow().getDecorView()).contains("[点赞 1]"));
        // The backend also reports exactly one praiser after the detail screen's praise.
        assertEquals(1, call("/app/PraiseCtrl/showPraiseUser", "stageId", stageId).getAsJsonArray("results").size());
    }

    @Test
    public void commentReplyDeleteOwnAndReportAnothers() throws Exception {
        bobOpensAnnsTimeline();
        call("/app/CommentCtrl/addPlanComment", "uidSid", annSid, "stageId", stageId, "content", "谢谢来看");
        CommentActivity comments = open(CommentActivity.class, new Intent().putExtra("planID", planId).putExtra("stageID", stageId)
                .putExtra("planUID", annUid));
        // Tapping Ann's comment makes the next comment a reply to her, as the input's hint shows.
        tap(find(comments, "谢谢来看"));
        EditText input = comments.findViewById(R.id.comment_act_et_input);
        assertEquals("回复 Ann", input.getHint().toString());
        shadowOf(comments).setCurrentFocus(input); // Robolectric keeps the focus its own way
        input.setText("加油");
        tap(comments.findViewById(R.id.comment_act_tv_input));
        assertEquals("评论发表成功~", toast());
        // Reopened with the same intent, so the list is loaded again from the backend.
        comments = open(CommentActivity.class, comments.getIntent());
        assertNotNull(find(comments, "回复Ann: 加油"));
        // Two comments: Ann's, and Bob's reply.
        assertEquals(2, stage().get("commentCount").getAsInt());

        RecyclerView list = comments.findViewById(R.id.comment_act_rv);
        // Child 1 is Ann's comment, so its menu offers only reporting. Child 0 is Bob's own reply,
        // and its menu deletes it.
        tap(list.getChildAt(1).findViewById(R.id.item_iv_action));
        assertEquals("举报", ((TextView) open(CommentMoreAct.class, shadowOf(comments).getNextStartedActivity())
                .findViewById(R.id.comment_more_action)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.item_iv_action));
        Intent more = shadowOf(comments).getNextStartedActivity();
        CommentMoreAct delete = open(CommentMoreAct.class, more);
        tap(delete.findViewById(R.id.comment_more_action));
        assertEquals("评论删除成功!~", toast());
        // The deletion's result is handed back with no data. The comment list then drops the reply
        // and the backend's count falls to 1.
        shadowOf(comments).receiveResult(more, shadowOf(delete).getResultCode(), null);
        settle();
        assertNull(find(comments, "回复Ann: 加油"));
        assertEquals(1, stage().get("commentCount").getAsInt());

        tap(find(comments, "谢谢来看"));  // a comment after a reply is no reply
        input = comments.findViewById(R.id.comment_act_et_input);
        input.setText("加油");
        tap(comments.findViewById(R.id.comment_act_tv_input));
        // A second send after the first reply must post as a plain comment, and it must show in
        // the list.
        input.setText("再来");
        tap(comments.findViewById(R.id.comment_act_tv_input));
        assertNotNull(find(comments, "再来"));
    }

    @Test
    public void witnessFromTheTimelineHeaderListsTheSerialUntilUndone() throws Exception {
        TimeAxisAct timeline = bobOpensAnnsTimeline();
        tap(find(timeline, "加入见证"));
        assertNotNull(find(timeline, "正在见证"));
        // The timeline header changes from joining to witnessing, and its witness count rises to
        // 1.
        assertNotNull(find(timeline, "1人见证"));
        MyWitnessActivity mine = open(MyWitnessActivity.class, new Intent());
        assertNotNull(find(mine, goal));
        // Ann's witness list for the serial names Bob.
        assertNotNull(find(open(PraisedPeoplesActivity.class, new Intent().putExtra("planID", planId).putExtra("userId", annUid)
                .putExtra("isWitness", true)), "Bob"));
        tap(find(timeline, "正在见证"));
        // Tapping again undoes the witness. The header count returns to 0, and the serial leaves
        // Bob's witness list.
        assertNotNull(find(timeline, "0人见证"));
        assertNull(find(open(MyWitnessActivity.class, new Intent().putExtra("uid", bobUid)), goal));
    }

    @Test
    public void recommendWithAMessageListsItInMyRecommendationsOnce() throws Exception {
        bobOpensAnnsTimeline();
        Intent intent = new Intent().putExtra("planUid", annUid).putExtra("planId", planId).putExtra("stageId", stageId);
        Rec1Activity rec = open(Rec1Activity.class, intent);
        ((EditText) rec.findViewById(R.id.edit)).setText("值得一读");
        tap(find(rec, "推荐"));
        assertEquals("推荐成功", toast());
        // The backend counts the recommendation once.
        assertEquals(1, stage().get("recommendCount").getAsInt());
        assertNotNull(find(open(MeRecActivity.class, new Intent()), goal));
        rec = open(Rec1Activity.class, intent);
        // The second recommendation is refused by the backend with a toast.
        tap(find(rec, "推荐"));
        assertEquals("你已经推荐过了", toast());
    }

    @Test
    public void theStandInRefusesAnEmptyCommentAnotherUsersDeleteAndADoublePraiseAndCountsBatchWitnesses() throws Exception {
        bobOpensAnnsTimeline();
        JsonObject bob = registered("13700000002", "Bob");
        String bobSid = bob.get("uidSid").getAsString();
        // A comment of only a space is refused with a message.
        assertEquals("请输入评论内容", call("/app/CommentCtrl/addPlanComment", "uidSid", bobSid, "stageId", stageId, "content", " ").get("message").getAsString());
        String annComment = call("/app/CommentCtrl/addPlanComment", "uidSid", annSid, "stageId", stageId, "content", "hi")
                .getAsJsonObject("results").get("commentId").getAsString();
        String bobComment = call("/app/CommentCtrl/addPlanComment", "uidSid", bobSid, "stageId", stageId, "content", "hey")
                .getAsJsonObject("results").get("commentId").getAsString();
        // Bob cannot delete Ann's comment, yet Ann, as the serial's owner, can delete Bob's.
        assertFalse(call("/app/CommentCtrl/deleteComment", "uid", bobUid, "commentId", annComment).get("success").getAsBoolean());
        assertTrue("the serial's owner deletes any comment on it",
                call("/app/CommentCtrl/deleteComment", "uid", annUid, "commentId", bobComment).get("success").getAsBoolean());
        call("/app/PraiseCtrl/modifyUserPraise", "uidSid", bobSid, "stageId", stageId, "praiseType", "1");
        // A second praise of the same stage is refused, so Ann's new-praise count stays at 1.
        assertEquals("你已经赞过了", call("/app/PraiseCtrl/modifyUserPraise", "uidSid", bobSid, "stageId", stageId,
                "praiseType", "1").get("message").getAsString());
        assertEquals(1, call("/app/NotifyCtrl/getNotifyInfo", "uid", annUid).getAsJsonObject("results").get("newPraiseCount").getAsInt());
        // planInfoStrs holds entries of the form uid:planId, each followed by a comma. Here it
        // holds a single entry.
        call("/app/WitnessCtrl/batchWitness", "uidSid", bobSid, "planInfoStrs", annUid + ":" + planId + ",");
        assertEquals(1, call("/app/PlanCtrl/showUserPlan", "planId", planId, "loginUid", bobUid)
                .getAsJsonObject("results").get("witnessCount").getAsInt());
        // The serial seen as Bob counts one witness and marks him as witnessing.
        assertTrue(call("/app/PlanCtrl/showUserPlan", "planId", planId, "loginUid", bobUid)
                .getAsJsonObject("results").get("witnessed").getAsBoolean());
    }

    /** Ann makes a serial "读书n" with two stages through the stand-in (stageId: the first); Bob logs in on the app and opens its timeline. */
    private TimeAxisAct bobOpensAnnsTimeline() throws Exception {
        JsonObject ann = registered("13700000001", "Ann");
        annSid = ann.get("uidSid").getAsString();
        annUid = ann.get("uid").getAsString();
        // Pre-increments the counter, so the first test's goal is 读书1.
        goal = "读书" + ++serials;
        planId = call("/app/PlanCtrl/addUserPlan", "uidSid", annSid, "goal", goal, "description", "每天读", "cover", "c.jpg",
                "privacy", "0").get("results").getAsString();
        for (String html : new String[]{"第一天", "第二天"}) {
            String id = call("/app/PlanCtrl/addPlanStage", "uidSid", annSid, "planId", planId, "html", html)
                    .getAsJsonObject("results").get("stageId").getAsString();
            // Keeps the id of the first stage, 第一天, and ignores the second.
            stageId = stageId == null ? id : stageId;
        }
        bobUid = registered("13700000002", "Bob").get("uid").getAsString();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_et_username)).setText("13700000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret1");
        tap(login.findViewById(R.id.login_tv_login));
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
        // the stand-in answers once the timeline's list is laid out, as over a network (its reply binds the list's header)
        TimeAxisAct timeline;
        // Holds the backend's lock while the timeline is built and laid out.
        synchronized (StubServer.start().backend()) {
            timeline = Robolectric.buildActivity(TimeAxisAct.class, new Intent(RuntimeEnvironment.getApplication(), TimeAxisAct.class)
                    .putExtra("planID", planId).putExtra("planUID", annUid)).setup().get();
        }
        settle();
        return timeline;
    }

    private JsonObject stage() throws Exception {
        return call("/api/v2/stage/viewSingle", "stageId", stageId).getAsJsonObject("results").getAsJsonObject("baseStageInfo");
    }

    /** The timeline's row of the first stage ("第一天"). */
    private static View stageRow(TimeAxisAct timeline) {
        RecyclerView list = timeline.findViewById(R.id.mRecyclerView);
        // Starts at 1, past the header. Each position is scrolled to and idled, so its holder is
        // bound before it is read.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, "第一天") != null) return row;
        }
        throw new AssertionError("no stage 第一天");
    }

    /** Every text under a view, shown or not, each in brackets. */
    private static String texts(View v) {
        // Collects texts depth-first, visible or not. A TextView showing 点赞 1 adds [点赞 1], and a
        // ViewGroup adds the texts of its children in order.
        String s = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
