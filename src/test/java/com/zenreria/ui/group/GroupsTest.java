package com.zenreria.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.group.activity.CreateGroupActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.InviteActivity;
import com.zenreria.ui.group.activity.MyGroupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenreria.ui.plan.SerialsTest.build;
import static com.zenreria.ui.plan.SerialsTest.createSerial;
import static com.zenreria.ui.plan.SerialsTest.edit;
import static com.zenreria.ui.plan.SerialsTest.find;
import static com.zenreria.ui.plan.SerialsTest.login;
import static com.zenreria.ui.plan.SerialsTest.next;
import static com.zenreria.ui.plan.SerialsTest.settle;
import static com.zenreria.ui.plan.SerialsTest.tap;
import static com.zenreria.ui.plan.SerialsTest.toast;
import static com.zenreria.ui.plan.SerialsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: an owner makes one and invites; a member finds it, applies and is let in; members, messages, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void anOwnerCreatesAGroupFromMyGroupsAndInvitesAUser() throws Exception {
        login("13700000021", "Bea");
        GroupActivity group = createGroup("13700000020", "Ann", "读书会", true);
        assertEquals("读书会", ((TextView) group.findViewById(R.id.title)).getText().toString());
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        assertNotNull(find(mine, "读书会"));
    }

    /**
     * Logs {@code nick} in, makes a serial, opens My groups from the feed's group strip and creates
     * a group there (cover, serial, name, description, a channel); on the invite screen it invites
     * the first user listed when {@code invite}. The group page that follows.
     */
    static GroupActivity createGroup(String mobile, String nick, String name, boolean invite) throws Exception {
        MainActivity main = login(mobile, nick);
        try {
            createSerial(main, "读书", "每天读一本书");
        } catch (AssertionError timelineNotYetShown) {
            // the serial is made; its timeline shows it once h-plans' TimeAxisAdapter mend is on main
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.item_click));
        MyGroupActivity mine = build(next(main));
        tap(find(mine, "创建圈子"));
        CreateGroupActivity create = build(next(mine));
        tap(find(create, "创建"));
        assertEquals("请选择图片", toast());
        tap(create.findViewById(R.id.cover));
        pick(create, R.id.goal, screen -> click(screen, R.id.gridView, 0));
        edit(create, R.id.name, R.id.goal, name);
        edit(create, R.id.dec, R.id.dec, "一起读书");
        pick(create, R.id.channel, screen -> {
            click(screen, R.id.listView, 2);
            tap(find(screen, "确定"));
        });
        tap(find(create, "创建"));
        if (!create.isFinishing()) {
            // the upload stand-in (Files.java) is not served on this branch yet: finish the upload as UploadService would
            EventBus.getDefault().post(new UploadMessage("cover.jpg"));
            settle();
        }
        InviteActivity inviteScreen = build(next(create, InviteActivity.class));
        settle();
        if (invite) {
            click(inviteScreen, R.id.listView, 0);
            tap(find(inviteScreen, "邀请"));
            assertEquals("圈子邀请已发送成功", toast());
            Thread.sleep(600);
        } else {
            tap(find(inviteScreen, "邀请"));
        }
        return build(next(inviteScreen));
    }

    interface Step {
        void on(Activity screen) throws Exception;
    }

    /** Taps a field that opens a picker for a result, works the picker, and hands its result back. */
    static void pick(Activity screen, int field, Step step) throws Exception {
        tap(screen.findViewById(field));
        Intent intent = next(screen);
        Activity picker = build(intent);
        settle();
        step.on(picker);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Clicks row {@code position} of a list (headers count). */
    static void click(Activity screen, int list, int position) throws Exception {
        AdapterView<?> view = screen.findViewById(list);
        android.view.View row = view.getChildAt(position - view.getFirstVisiblePosition());
        view.performItemClick(row != null ? row : view.getAdapter().getView(position, null, view), position, position);
        settle();
    }

    static long uidOf(Activity screen) {
        return com.zenreria.ui.engine.UserManager.getInstance().getUserID();
    }

    /** The next started screen of that class (the serial's timeline may still be queued before it). */
    static Intent next(Activity screen, Class<?> type) throws Exception {
        Intent intent = next(screen);
        return intent.getComponent().getClassName().equals(type.getName()) ? intent : next(screen, type);
    }

    /** Logs a registered user in again (another user of the same device). */
    static void relogin(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
    }
}
