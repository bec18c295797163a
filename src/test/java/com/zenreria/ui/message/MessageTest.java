/*
 * Drives the app's message features under Robolectric. Each test registers accounts through the
 * real sign-up screens and logs in, then acts as one user and checks what another user sees after
 * logging in again. Screens are chained through the intent each one starts. Every tap or request
 * is followed by settle, which pumps the main looper until the stub server has answered. Requests
 * made outside the UI go through call, signed as whoever logged in last, so the order of logins
 * decides whose data a call touches.
 */
package com.zenreria.ui.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.CommentActivity;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.message.MsgOfficialActivity;
import com.zenreria.ui.activity.message.chat.ChatAct;
import com.zenreria.ui.activity.message.chat.ChatSettingAct;
import com.zenreria.ui.activity.message.chat.bean.ChatBean;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static com.zenreria.ui.plan.SerialsTest.find;
import static com.zenreria.ui.plan.SerialsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, the notification center, official messages and chat, as a signed-in user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Counts registrations; register pre-increments it, so the first mobile number ends in 0001.
     */
    private static int users;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test; settle reads its request log and busy state, and register
        // reads the last SMS code it issued.
        server = StubServer.start();
    }

    @Test
    public void pushHandsOverTheClientIdAndItsCountersShowUntilTheTabIsRead() throws Exception {
        // login takes the mobile number that register returned; after it, push must have handed
        // the app a hex client id.
        login(register("msgAnn"));
        assertTrue(MyApp.getInstance().getGETUI_ClientID().matches("[0-9a-f]+"));

        // Two pushes of different types: only the comment one moves the comment counter, so the
        // count is 1, not 2.
        push("{\"type\":\"comment\",\"nick\":\"Bob\",\"goal\":\"Run\"}");
        push("{\"type\":\"praise\",\"nick\":\"Bob\"}");
        assertEquals(1, MessageManager.getInstance().getCommentCount());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification comment = null;
        // Keeps the last notification whose text is the comment line built from the payload's nick
        // and goal; with no match, comment stays null and the test fails on the next step.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Bob在《Run》中评论了你".equals(shadowOf(n).getContentText().toString())) comment = n;
        }
        Intent open = shadowOf(comment.contentIntent).getSavedIntent();
        assertEquals(MsgNoticeAct.class.getName(), open.getComponent().getClassName());
        // The comment notification opens the center at page 1 rather than the first page.
        assertEquals(1, open.getIntExtra("curPage", 0));

        MsgNoticeAct center = Robolectric.buildActivity(MsgNoticeAct.class, open).setup().get();
        settle();
        // Opening page 1 clears its own dot and counter, while page 0's dot stays visible and the
        // praise count stays at 1.
        ViewGroup dots = center.findViewById(R.id.notice_red_point);
        assertEquals(View.VISIBLE, dots.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, dots.getChildAt(1).getVisibility());
        assertEquals(0, MessageManager.getInstance().getCommentCount());
        assertEquals(1, MessageManager.getInstance().getPraiseCount());
    }

    @Test
    public void officialMessagesListTheCatalogueAndAreMarkedRead() throws Exception {
        login(register("msgCat"));
        // Logging in fetched the unread official count; reading the list must bring it to zero.
        assertEquals(2, MessageManager.officialCount);
        MsgOfficialActivity official = Robolectric.buildActivity(MsgOfficialActivity.class).setup().get();
        settle();
        RecyclerView list = official.findViewById(R.id.msg_official_rv);
        // The adapter's item count is pinned at three as the screen builds it; it is not the
        // unread count.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, MessageManager.officialCount);
    }

    @Test
    public void aPrivateMessageReachesTheOtherUsersListAndTheSettingsKeepDoNotDisturb() throws Exception {
        String bob = register("msgBob");
        login(bob);
        // The id is read straight after each login, while that user is the signed-in one.
        String bobId = "" + UserManager.getInstance().getUserID();
        String dan = register("msgDan");
        login(dan);
        String danId = "" + UserManager.getInstance().getUserID();

        // The second account, still signed in, opens the first account's profile and starts a
        // private chat from its letter button.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userID", bobId)).setup().get();
        settle();
        profile.findViewById(R.id.user_info_tv_letter1).performClick();
        ChatAct chat = next(profile, ChatAct.class);
        assertEquals("msgBob", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        send(chat, "hello Bob");
        send(chat, "are you there?");
        ListView messages = chat.findViewById(android.R.id.list);
        // Both sends show in the list, and the user's own lines carry the own-message prefix.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("我: are you there?", messages.getAdapter().getItem(1));

        chat.findViewById(R.id.chat_setting).performClick();
        ChatSettingAct settings = next(chat, ChatSettingAct.class);
        // Both switches are turned on: do-not-disturb is checked later through the backend, and
        // pinning to top is checked here in the local store.
        tap(settings, R.id.ignore_message);
        tap(settings, R.id.top_message);
        assertTrue(ChatDao.getInstance().isTop(bobId, ChatBean.Type.PRIVATE));

        ChatDao.getInstance().clear(); // a new device: do-not-disturb comes back from the backend
        login(bob);
        // Logged in as the first account, the conversation from IM shows the sender's id, nickname
        // and the later message.
        ChatBean fromDan = IMManager.getInstance().getPrivates().get(0);
        assertEquals(danId, fromDan.getTargetId());
        assertEquals("are you there?", fromDan.getLastMsg());
        assertEquals("msgDan", fromDan.getTargetName());

        login(dan);
        // The second account logs in again with an emptied store, and do-not-disturb must come
        // back on.
        assertTrue(ChatDao.getInstance().getStatus(bobId, ChatBean.Type.PRIVATE));
    }

    @Test
    public void anotherUsersPraiseAndCommentShowInTheNotificationCenterWhereTheOwnerRepliesInline() throws Exception {
        String ann = register("msgAnn2");
        login(ann);
        String annId = "" + UserManager.getInstance().getUserID();
        // call runs as the first account: it creates a plan with privacy "0" and a stage on it,
        // reading each id from the results field.
        String planId = call("/app/PlanCtrl/addUserPlan", "goal", "读书", "description", "每天读", "cover", "c.jpg", "privacy", "0").getString("results");
        String stageId = call("/app/PlanCtrl/addPlanStage", "planId", planId, "html", "第一天").getJSONObject("results").getString("stageId");
        // A second account praises the stage from its detail page and comments on it, both against
        // the first account's plan.
        login(register("msgBen"));
        tap(open(SerDetailActivity.class, new Intent().putExtra("planUid", annId).putExtra("planId", planId)
                .putExtra("stageId", stageId)), R.id.detail_iv_praise);
        CommentActivity comments = open(CommentActivity.class, new Intent().putExtra("planID", planId)
                .putExtra("stageID", stageId).putExtra("planUID", annId));
        type(comments, R.id.comment_act_et_input, "加油");
        tap(comments, R.id.comment_act_tv_input);

        // The plan owner logs back in, and the praise is waiting as an unread count before the
        // center opens.
        MainActivity main = login(ann);
        assertEquals(1, MessageManager.getInstance().getPraiseCount());
        tap(main, R.id.main_ll_msg);
        MsgNoticeAct center = next(main, MsgNoticeAct.class);
        // The row is found by its praise text; its parent holds the actor's nickname in item_tv1,
        // and seeing it clears the praise count.
        assertEquals("msgBen", ((TextView) ((View) find(center, "赞了你的连载动态").getParent()).findViewById(R.id.item_tv1)).getText().toString());
        assertEquals(0, MessageManager.getInstance().getPraiseCount());
        ((ViewPager) center.findViewById(R.id.notice_vp)).setCurrentItem(1);
        // Page 1 holds comments; settling after the switch lets that page load before its row is
        // searched.
        settle();
        View row = find(center, "加油");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        tap(row);
        type(center, R.id.msg_et_input, "谢谢");
        tap(center, R.id.msg_tv_input);
        // The reply succeeds in the UI, and call, made as the owner, lists it as the stage's first
        // comment.
        assertEquals("回复成功!", toast());
        assertEquals("谢谢", call("/app/CommentCtrl/showPlanComment", "stageId", stageId).getJSONArray("results").getJSONObject(0).getString("comment"));
    }

    @Test
    public void anInvitedMemberChatsFromTheGroupPageAndAnotherMemberReadsItThereAndClearsIt() throws Exception {
        String fay = register("msgFay");
        login(fay);
        String fayId = "" + UserManager.getInstance().getUserID();
        String eve = register("msgEve");
        login(eve);
        // Here the second account creates the plan, builds a group on it with type "1" and invites
        // the first account; its group page is then opened once with that group id.
        String planId = call("/app/PlanCtrl/addUserPlan", "goal", "跑步", "description", "每天跑", "cover", "c.jpg", "privacy", "0").getString("results");
        String groupId = call("/api/v2/group/new", "planId", planId, "name", "跑步团", "descr", "一起跑", "type", "1").getString("results");
        call("/group/GroupCtrl/inviteJoinGroup", "groupId", groupId, "targetUid", fayId);
        Intent groupPage = new Intent().putExtra("groupId", groupId);
        open(GroupActivity.class, groupPage);

        MainActivity main = login(fay);
        tap(main, R.id.main_ll_msg);
        MsgNoticeAct center = next(main, MsgNoticeAct.class);
        ((ViewPager) center.findViewById(R.id.notice_vp)).setCurrentItem(5);
        settle();
        tap(find(center, "查看详情"));
        ApplyActivity invitation = next(center, ApplyActivity.class);
        tap(invitation, R.id.commit);
        // From the group page, the invited member's chat button opens the group chat titled with
        // the group's name.
        ChatAct chat = openGroupChat(next(invitation, GroupActivity.class));
        assertEquals("跑步团", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        send(chat, "run at six");
        send(chat, "bring water");

        login(eve);
        // The creator's group conversation shows the group name and the later of the two messages.
        ChatBean conversation = IMManager.getInstance().getGroups().get(0);
        assertEquals("跑步团", conversation.getTargetName());
        assertEquals("bring water", conversation.getLastMsg());
        chat = openGroupChat(open(GroupActivity.class, groupPage));
        ListView messages = chat.findViewById(android.R.id.list);
        // Lines from others carry the sender's nickname, where own lines in the private chat carry
        // the own-message prefix.
        assertEquals("msgFay: bring water", messages.getAdapter().getItem(1));
        chat.findViewById(R.id.chat_setting).performClick();
        ChatSettingAct settings = next(chat, ChatSettingAct.class);
        // Two member rows are laid out, one for the creator and one for the invited member.
        assertEquals(2, ((RecyclerView) settings.findViewById(R.id.m_recyclerview)).getChildCount());
        tap(settings, R.id.ignore_message);
        tap(settings, R.id.m_clear_message);
        // Clearing asks for confirmation, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        settle();
        // Do-not-disturb for the group is now on in the local store.
        assertTrue(ChatDao.getInstance().getStatus(groupId, ChatBean.Type.GROUP));
        tap(settings, R.id.group_title); // the group page over these settings, its chat, and that chat's settings
        ChatAct again = openGroupChat(next(settings, GroupActivity.class));
        again.findViewById(R.id.chat_setting).performClick();
        assertEquals("跑步团", ((TextView) next(again, ChatSettingAct.class).findViewById(R.id.m_group_name)).getText().toString());

        ChatDao.getInstance().clear(); // a new device
        login(eve);
        assertTrue(ChatDao.getInstance().getStatus(groupId, ChatBean.Type.GROUP));
        // After a local wipe the flag comes back from the backend, and the cleared history stays
        // empty.
        assertEquals(0, ((ListView) openGroupChat(open(GroupActivity.class, groupPage)).findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** The group chat, as a member's chat button on the group page opens it. */
    private ChatAct openGroupChat(GroupActivity group) throws Exception {
        // next consumes the intent this tap started, so each call builds a fresh chat screen.
        tap(group, R.id.subOrChat);
        return next(group, ChatAct.class);
    }

    /** Asks the backend stand-in, through the app's own request helper, as the logged-in user: what that user did elsewhere. */
    private JSONObject call(String path, String... params) throws Exception {
        // Every request carries the uid and uidSid of the user logged in last; the varargs are
        // name/value pairs, so an odd count throws on the missing value.
        VU request = VU.post("https://www.app-host.example" + path).addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid());
        for (int i = 0; i < params.length; i += 2) request.addParams(params[i], params[i + 1]);
        // A one-element array holds the reply because the lambda can only assign through an
        // effectively final reference; it stays null if no response arrives before settle returns.
        JSONObject[] reply = new JSONObject[1];
        request.respListener(o -> reply[0] = o).execute();
        settle();
        return reply[0];
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // The intent is copied and pointed at type, so both a started intent and a bare one with
        // extras build the requested screen, and the caller's intent is left as it was; setup runs
        // the lifecycle through resume.
        T screen = Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle();
        return screen;
    }

    /** The screen that {@code from} started last, built and settled. */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second next on the same
        // screen sees the following start.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    // ---- the app's own screens, driven as a user does ----

    /** Registers a user with a fresh mobile number (SMS code from the backend) and gives back the number. */
    private String register(String nick) throws Exception {
        // For example, the first call gives 17660000001; past 9999 the number grows by a digit.
        String mobile = String.format("1766000%04d", ++users);
        // Extra 0 selects the registration flow, and the code typed is the SMS the backend sent
        // last.
        FindOrRegisterActivity step1 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                new Intent().putExtra("FindOrRegisterActivity", 0)).setup().get();
        type(step1, R.id.findorregister_et1, mobile);
        tap(step1, R.id.findorregister_tv_getcaptcha);
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1, R.id.findorregister_tv_btn);
        // Step two is the screen that step one started; nickname and password are set there.
        FindOrRegisterActivity step2 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        type(step2, R.id.findorregister_et1, nick);
        // login types this same password, so the two must match.
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2, R.id.findorregister_tv_btn);
        return mobile;
    }

    /** Logs in and starts the main shell, which starts push, IM and the unread counts. */
    private MainActivity login(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login, R.id.login_tv_login);
        // The shell is the screen that the login tap started.
        return next(login, MainActivity.class);
    }

    private void push(String payload) throws Exception {
        // Sent as the push message broadcast to the app's own package: action 10001 with task and
        // message ids, and the payload as UTF-8 bytes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        settle();
    }

    private void send(ChatAct chat, String text) throws Exception {
        ((EditText) chat.findViewById(android.R.id.edit)).setText(text);
        // button1 sends, and tap settles, so one message's request is answered before the next one
        // is typed.
        tap(chat, android.R.id.button1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(activity).setCurrentFocus(activity.findViewById(id)); // typing focuses the field
    }

    private void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    private void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    /** Runs the main looper until the app's requests (if any come within 1.5 s) have been answered and gone quiet. */
    private void settle() throws Exception {
        int before = server.log().size();
        long end = System.currentTimeMillis() + 1500;
        // Since && binds tighter than ||, the loop runs at least ten passes, keeps going while the
        // server is busy, and keeps going while no new request is logged and the 1.5 s has not
        // passed. For example, a tap that sends nothing loops until the deadline, while one that
        // gets a quick answer stops after ten passes.
        for (int i = 0; i < 10 || server.busy(300) || server.log().size() == before && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each pause gives background responses time to be posted to the looper before the
            // next idle.
            Thread.sleep(30);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
