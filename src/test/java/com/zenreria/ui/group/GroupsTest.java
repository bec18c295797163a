package com.zenreria.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.GroupShareActivity;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.group.activity.AssignActivity;
import com.zenreria.ui.group.activity.AuditActivity;
import com.zenreria.ui.group.activity.CreateGroupActivity;
import com.zenreria.ui.group.activity.EditGroupActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.InviteActivity;
import com.zenreria.ui.group.activity.MemberActivity;
import com.zenreria.ui.group.activity.MyGroupActivity;
import com.zenreria.ui.group.activity.SearchGroupActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.plan.SerialsTest.build;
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
import static org.junit.Assert.assertNull;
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

    @Test
    public void aUserFindsAGroupByNameAppliesWithASerialAndTheOwnerLetsThemIn() throws Exception {
        String groupId = createGroup("13700000030", "Cai", "跑步团", false).getIntent().getStringExtra("groupId");
        MyGroupActivity mine = myGroups("13700000031", "Dan");
        tap(find(mine, "发现圈子"));
        SearchGroupActivity search = build(nextOf(mine, SearchGroupActivity.class));
        settle();
        type(search, R.id.search, "没有这个圈");
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertNull(find(search, "跑步团"));
        type(search, R.id.search, "跑步");
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        click(search, R.id.listView, 1);
        GroupActivity group = build(nextOf(search, GroupActivity.class));
        settle();
        tap(group.findViewById(R.id.apply));
        ApplyActivity apply = build(nextOf(group, ApplyActivity.class));
        settle();
        assertNotNull(find(apply, "1位成员"));
        pick(apply, R.id.commit, screen -> click(screen, R.id.gridView, 0));
        assertEquals("申请已提交,请等待圈主审核", toast());

        relogin("13700000030");
        AuditActivity audit = build(new Intent(group, AuditActivity.class).putExtra("groupId", groupId));
        settle();
        acceptFirst(audit);
        assertNotNull(find(audit, "已通过"));

        relogin("13700000031");
        mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        settle();
        assertNotNull(find(mine, "跑步团"));
    }

    @Test
    public void aVisitorOpensTheGroupPageSubscribesAndThenListsIt() throws Exception {
        String groupId = createGroup("13700000060", "Ivy", "手帐圈", false).getIntent().getStringExtra("groupId");
        myGroups("13700000061", "Jay");
        GroupActivity group = build(new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", groupId));
        settle();
        assertEquals("手帐圈", ((TextView) group.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) group.findViewById(R.id.memberCount)).getText().toString());
        tap(group.findViewById(R.id.subOrChat));
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        settle();
        assertNotNull(find(mine, "手帐圈"));
    }

    @Test
    public void theOwnerMakesAMemberAdminThenNotAndRemovesThemWithAReason() throws Exception {
        String groupId = groupWithMember("13700000040", "Eve", "13700000041", "Fay", "摄影社");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra("groupId", groupId).putExtra("type", 1).putExtra("title", "摄影社");
        MemberActivity members = build(intent);
        settle();
        click(members, R.id.listView, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.set));
        assertEquals("任命成功", toast());
        members = build(intent);
        settle();
        click(members, R.id.listView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消管理员", ((TextView) dialog.findViewById(R.id.set)).getText().toString());
        tap(dialog.findViewById(R.id.set));
        assertEquals("取消任命成功", toast());
        click(members, R.id.listView, 1);
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.repaying));
        tap(dialog.findViewById(R.id.commit));
        assertEquals("请输入恰当的理由", toast());
        ((EditText) dialog.findViewById(R.id.dec)).setText("发广告");
        tap(dialog.findViewById(R.id.commit));
        tap(dialog.findViewById(R.id.delete));
        members = build(intent);
        settle();
        assertNull(find(members, "Fay"));
        assertNotNull(find(members, "Eve"));
    }

    @Test
    public void theOwnerHandsTheGroupOverAndThenLeavesIt() throws Exception {
        String groupId = groupWithMember("13700000050", "Gus", "13700000051", "Hal", "旅行团");
        GroupActivity group = build(new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", groupId));
        settle();
        GroupShareActivity share = more(group);
        tap(((RecyclerView) share.findViewById(R.id.rv_more)).getChildAt(1));
        EditGroupActivity edit = build(nextOf(share, EditGroupActivity.class));
        settle();
        tap(edit.findViewById(R.id.assign));
        AssignActivity assign = build(nextOf(edit, AssignActivity.class));
        EventBus.getDefault().unregister(edit); // left open, it would take the next test's upload as its own
        settle();
        click(assign, R.id.listView, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertEquals("转让请求已发出,等待对方接受", toast());

        relogin("13700000051");
        AuditActivity audit = build(new Intent(group, AuditActivity.class).putExtra("groupId", groupId));
        settle();
        acceptFirst(audit);
        assertNull(find(audit, "旅行团"));

        relogin("13700000050");
        group = build(new Intent(group, GroupActivity.class).putExtra("groupId", groupId));
        settle();
        share = more(group);
        tap(((RecyclerView) share.findViewById(R.id.rv_more)).getChildAt(1));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.leave));
        assertEquals("退出成功", toast());
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        settle();
        assertNull(find(mine, "旅行团"));
    }

    /** Accepts the first message of the group's messages (an application or an offer) and confirms it. */
    static void acceptFirst(AuditActivity audit) throws Exception {
        ListView rows = audit.findViewById(R.id.listView);
        tap(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.commit));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commit));
    }

    /** The group page's "more": the share and manage panel. */
    static GroupShareActivity more(GroupActivity group) throws Exception {
        tap(group.findViewById(R.id.more));
        GroupShareActivity share = build(nextOf(group, GroupShareActivity.class));
        settle();
        return share;
    }

    /** An owner's group that a second user has applied to with a serial and been let in; the owner is logged in again. */
    static String groupWithMember(String owner, String ownerNick, String member, String memberNick, String name) throws Exception {
        String groupId = createGroup(owner, ownerNick, name, false).getIntent().getStringExtra("groupId");
        myGroups(member, memberNick);
        ApplyActivity apply = build(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("groupId", groupId));
        pick(apply, R.id.commit, screen -> click(screen, R.id.gridView, 0));
        relogin(owner);
        AuditActivity audit = build(new Intent(RuntimeEnvironment.getApplication(), AuditActivity.class).putExtra("groupId", groupId));
        settle();
        acceptFirst(audit);
        return groupId;
    }

    /** Logs a new user in, makes a serial (CreateSerActivity, as the Mine tab's "+" opens it) and opens My groups from the feed's group strip. */
    static MyGroupActivity myGroups(String mobile, String nick) throws Exception {
        login(mobile, nick);
        CreateSerActivity serial = Robolectric.buildActivity(CreateSerActivity.class).setup().get();
        tap(serial.findViewById(R.id.cover));
        edit(serial, R.id.goal, R.id.goal, "读书");
        edit(serial, R.id.dec, R.id.dec, "每天读一本书");
        tap(find(serial, "创建"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.item_click));
        MyGroupActivity mine = build(nextOf(main, MyGroupActivity.class));
        settle();
        return mine;
    }

    /**
     * Logs {@code nick} in, makes a serial, opens My groups from the feed's group strip and creates
     * a group there (cover, serial, name, description, a channel); on the invite screen it invites
     * the first user listed when {@code invite}. The group page that follows.
     */
    static GroupActivity createGroup(String mobile, String nick, String name, boolean invite) throws Exception {
        MyGroupActivity mine = myGroups(mobile, nick);
        tap(find(mine, "创建圈子"));
        CreateGroupActivity create = build(nextOf(mine, CreateGroupActivity.class));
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
        InviteActivity inviteScreen = build(nextOf(create, InviteActivity.class));
        settle();
        if (invite) {
            click(inviteScreen, R.id.listView, 0);
            tap(find(inviteScreen, "邀请"));
            assertEquals("圈子邀请已发送成功", toast());
        } else {
            tap(find(inviteScreen, "邀请"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return build(nextOf(inviteScreen, GroupActivity.class));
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
    static Intent nextOf(Activity screen, Class<?> type) throws Exception {
        Intent intent = next(screen);
        return intent.getComponent().getClassName().equals(type.getName()) ? intent : nextOf(screen, type);
    }

    /** Logs a registered user in again (another user of the same device). */
    static void relogin(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
    }
}
