package com.zenreria.ui.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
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
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, the notification center, official messages and chat, as a signed-in user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private static int users;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void pushHandsOverTheClientIdAndItsCountersShowUntilTheTabIsRead() throws Exception {
        login(register("msgAnn"));
        assertTrue(MyApp.getInstance().getGETUI_ClientID().matches("[0-9a-f]+"));

        push("{\"type\":\"comment\",\"nick\":\"Bob\",\"goal\":\"Run\"}");
        push("{\"type\":\"praise\",\"nick\":\"Bob\"}");
        assertEquals(1, MessageManager.getInstance().getCommentCount());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification comment = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Bob在《Run》中评论了你".equals(shadowOf(n).getContentText().toString())) comment = n;
        }
        Intent open = shadowOf(comment.contentIntent).getSavedIntent();
        assertEquals(MsgNoticeAct.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("curPage", 0));

        MsgNoticeAct center = Robolectric.buildActivity(MsgNoticeAct.class, open).setup().get();
        settle();
        ViewGroup dots = center.findViewById(R.id.notice_red_point);
        assertEquals(View.VISIBLE, dots.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, dots.getChildAt(1).getVisibility());
        assertEquals(0, MessageManager.getInstance().getCommentCount());
        assertEquals(1, MessageManager.getInstance().getPraiseCount());
    }

    @Test
    public void officialMessagesListTheCatalogueAndAreMarkedRead() throws Exception {
        login(register("msgCat"));
        assertEquals(2, MessageManager.officialCount);
        MsgOfficialActivity official = Robolectric.buildActivity(MsgOfficialActivity.class).setup().get();
        settle();
        RecyclerView list = official.findViewById(R.id.msg_official_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, MessageManager.officialCount);
    }

    @Test
    public void aPrivateMessageReachesTheOtherUsersListAndTheSettingsKeepDoNotDisturb() throws Exception {
        String bob = register("msgBob");
        login(bob);
        String bobId = "" + UserManager.getInstance().getUserID();
        String dan = register("msgDan");
        login(dan);
        String danId = "" + UserManager.getInstance().getUserID();

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userID", bobId)).setup().get();
        settle();
        profile.findViewById(R.id.user_info_tv_letter1).performClick();
        ChatAct chat = next(profile, ChatAct.class);
        assertEquals("msgBob", ((android.widget.TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        send(chat, "hello Bob");
        send(chat, "are you there?");
        ListView messages = chat.findViewById(android.R.id.list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("我: are you there?", messages.getAdapter().getItem(1));

        chat.findViewById(R.id.chat_setting).performClick();
        ChatSettingAct settings = next(chat, ChatSettingAct.class);
        tap(settings, R.id.ignore_message);
        tap(settings, R.id.top_message);
        assertTrue(ChatDao.getInstance().isTop(bobId, ChatBean.Type.PRIVATE));

        ChatDao.getInstance().clear(); // a new device: do-not-disturb comes back from the backend
        login(bob);
        ChatBean fromDan = IMManager.getInstance().getPrivates().get(0);
        assertEquals(danId, fromDan.getTargetId());
        assertEquals("are you there?", fromDan.getLastMsg());
        assertEquals("msgDan", fromDan.getTargetName());

        login(dan);
        assertTrue(ChatDao.getInstance().getStatus(bobId, ChatBean.Type.PRIVATE));
    }

    @Test
    public void aGroupChatIsReadByTheMembersWhoOpenItAndItsHistoryClears() throws Exception {
        String eve = register("msgEve");
        MainActivity main = login(register("msgFay"));
        ChatAct chat = openGroupChat(main);
        send(chat, "run at six");
        send(chat, "bring water");

        main = login(eve);
        chat = openGroupChat(main);
        ListView messages = chat.findViewById(android.R.id.list);
        assertEquals("msgFay: bring water", messages.getAdapter().getItem(1));
        chat.findViewById(R.id.chat_setting).performClick();
        ChatSettingAct settings = next(chat, ChatSettingAct.class);
        tap(settings, R.id.ignore_message);
        tap(settings, R.id.m_clear_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        settle();
        assertTrue(ChatDao.getInstance().getStatus("77", ChatBean.Type.GROUP));

        ChatDao.getInstance().clear(); // a new device
        main = login(eve);
        assertTrue(ChatDao.getInstance().getStatus("77", ChatBean.Type.GROUP));
        assertEquals(0, ((ListView) openGroupChat(main).findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** The group chat of group 77, as a member's chat button in the group screen opens it. */
    private ChatAct openGroupChat(MainActivity from) throws Exception {
        ChatAct.startGroup(from, "77", "Runners");
        return next(from, ChatAct.class);
    }

    /** The screen that {@code from} started last, built and settled. */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return next;
    }

    // ---- the app's own screens, driven as a user does ----

    /** Registers a user with a fresh mobile number (SMS code from the backend) and gives back the number. */
    private String register(String nick) throws Exception {
        String mobile = String.format("1766000%04d", ++users);
        FindOrRegisterActivity step1 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                new Intent().putExtra("FindOrRegisterActivity", 0)).setup().get();
        type(step1, R.id.findorregister_et1, mobile);
        tap(step1, R.id.findorregister_tv_getcaptcha);
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1, R.id.findorregister_tv_btn);
        FindOrRegisterActivity step2 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        type(step2, R.id.findorregister_et1, nick);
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
        return next(login, MainActivity.class);
    }

    private void push(String payload) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        settle();
    }

    private void send(ChatAct chat, String text) throws Exception {
        ((EditText) chat.findViewById(android.R.id.edit)).setText(text);
        tap(chat, android.R.id.button1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Runs the main looper until the app's requests (if any come within 1.5 s) have been answered and gone quiet. */
    private void settle() throws Exception {
        int before = server.log().size();
        long end = System.currentTimeMillis() + 1500;
        for (int i = 0; i < 10 || server.busy(300) || server.log().size() == before && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
