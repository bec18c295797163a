/*
 * Robolectric tests that walk the group screens end to end against the stub backend, one story per
 * test: creating, finding and applying, member roles, handing over, stages with praise and
 * comments, editing, and channel paging. Each test signs users in by mobile number and builds
 * screens from the intents earlier screens started. It then taps, types and settles, so requests
 * finish before it checks toasts, dialogs, popups and list rows. The helpers below chain together:
 * createGroup and groupWithMember build on myGroups, pick and nextOf follow started intents, and
 * relogin changes the logged-in user that later screens and uidOf read.
 */
package com.zenreria.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.ui.AppScreens;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.GroupShareActivity;
import com.zenreria.ui.activity.ShowPlanActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.group.activity.AssignActivity;
import com.zenreria.ui.group.activity.AuditActivity;
import com.zenreria.ui.group.activity.CreateGroupActivity;
import com.zenreria.ui.group.activity.EditGroupActivity;
import com.zenreria.ui.group.activity.FindGroupActivity;
import com.zenreria.ui.group.activity.GroupActivity;
import com.zenreria.ui.group.activity.GroupCommentActivity;
import com.zenreria.ui.group.activity.InviteActivity;
import com.zenreria.ui.group.activity.MemberActivity;
import com.zenreria.ui.group.activity.ModuleSettingActivity;
import com.zenreria.ui.group.activity.MyGroupActivity;
import com.zenreria.ui.group.activity.NoticeActivity;
import com.zenreria.ui.group.activity.ReplaceActivity;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.activity.SearchGroupActivity;
import com.zenreria.ui.group.activity.ShowChannelActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.keyAction;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: an owner makes one and invites; a member finds it, applies and is let in; members, messages, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void anOwnerCreatesAGroupFromMyGroupsAndInvitesAUser() throws Exception {
        // This user is signed in first, so another user already exists when the owner's invite
        // screen lists users to invite.
        login("13700000021", "Bea");
        GroupActivity group = createGroup("13700000020", "Ann", "读书会", true);
        assertEquals("读书会", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // uidOf gives the logged-in user's id, which is the owner's at this point.
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        assertNotNull(find(mine, "读书会"));
        // The home screen is built fresh, and settle lets its first requests finish before its
        // tabs are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.home_tv_group));  // the home page's group tab lists it too
        assertNotNull(find(main.findViewById(R.id.home_vp), "读书会"));
    }

    @Test
    public void aNonVipWhoOwnsAGroupMeetsTheVipPromptOnCreatingAnother() throws Exception {
        // The owner now holds one group without VIP. The second create below is what raises the
        // membership prompt.
        createGroup("13700000100", "Pam", "书法圈", false);
        MyGroupActivity mine = myGroups();
        tap(mine.findViewById(R.id.create));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员"));
    }

    @Test
    public void aUserFindsAGroupByNameAppliesWithASerialAndTheOwnerLetsThemIn() throws Exception {
        String groupId = createGroup("13700000030", "Cai", "跑步团", false).getIntent().getStringExtra("groupId");
        SearchGroupActivity search = findGroups("13700000031", "Dan");
        // A name that matches nothing must leave the group out of the results.
        type(search, R.id.search, "没有这个圈");
        keyAction(search.findViewById(R.id.search));
        settle();
        assertNull(find(search, "跑步团"));
        // Only part of the group's name, so the search has to match on a fragment.
        type(search, R.id.search, "跑步");
        keyAction(search.findViewById(R.id.search));
        settle();
        // Position 1, because click counts header rows too.
        click(search, R.id.listView, 1);
        GroupActivity group = build(nextOf(search, GroupActivity.class));
        settle();
        tap(group.findViewById(R.id.apply));
        ApplyActivity apply = build(nextOf(group, ApplyActivity.class));
        settle();
        // Only the owner is a member before the application.
        assertNotNull(find(apply, "1位成员"));
        // The serial picker's first cell is the serial this user made in myGroups.
        pick(apply, R.id.commit, screen -> click(screen, R.id.gridView, 0));
        assertEquals("申请已提交,请等待圈主审核", toast());

        // The application is answered as the owner, so that user logs in again before the audit
        // screen is built.
        relogin("13700000030");
        AuditActivity audit = build(new Intent(group, AuditActivity.class).putExtra("groupId", groupId));
        settle();
        answerFirst(audit, R.id.commit);
        assertNotNull(find(audit, "已通过"));

        relogin("13700000031");
        // After relogin, uidOf is the applicant's id, so this lists the applicant's groups.
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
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
        // A visitor who has not subscribed yet sees the owner as the only member.
        assertEquals("1", ((TextView) group.findViewById(R.id.memberCount)).getText().toString());
        // Subscribing happens on this tap, and the group then shows up in the visitor's own list.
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
        // Row 1 is the member. Tapping it opens the dialog that holds the role and removal
        // buttons.
        click(members, R.id.listView, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.set));
        assertEquals("任命成功", toast());
        // Rebuilt, so the dialog's button reflects the new admin role.
        members = build(intent);
        settle();
        click(members, R.id.listView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消管理员", ((TextView) dialog.findViewById(R.id.set)).getText().toString());
        tap(dialog.findViewById(R.id.set));
        assertEquals("取消任命成功", toast());
        click(members, R.id.listView, 1);
        dialog = ShadowDialog.getLatestDialog();
        // Commit with an empty reason must be refused with a toast before the reason is typed.
        tap(dialog.findViewById(R.id.repaying));
        tap(dialog.findViewById(R.id.commit));
        assertEquals("请输入恰当的理由", toast());
        ((EditText) dialog.findViewById(R.id.dec)).setText("发广告");
        tap(dialog.findViewById(R.id.commit));
        // Delete is tapped only after a reason was committed. The rebuilt list must then lack the
        // member's nick but still show the owner's.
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
        // Item 1 of the manage row opens the group's edit screen, from which the hand-over starts.
        EditGroupActivity edit = manage(group, 1, EditGroupActivity.class);
        tap(edit.findViewById(R.id.assign));
        AssignActivity assign = build(nextOf(edit, AssignActivity.class));
        EventBus.getDefault().unregister(edit); // left open, it would take the next test's upload as its own
        settle();
        click(assign, R.id.listView, 0);
        // The right-hand button of the confirm dialog sends the offer.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertEquals("转让请求已发出,等待对方接受", toast());

        relogin("13700000051");
        // The offered member answers on their own audit screen, so that member logs in first.
        AuditActivity audit = build(new Intent(group, AuditActivity.class).putExtra("groupId", groupId));
        settle();
        // Accepting the offer makes the member the owner. The old owner can then leave, which the
        // steps below do.
        answerFirst(audit, R.id.commit);
        assertNull(find(audit, "旅行团"));

        relogin("13700000050");
        group = build(new Intent(group, GroupActivity.class).putExtra("groupId", groupId));
        settle();
        GroupShareActivity share = more(group);
        // Item 1 of the more panel's list opens the popup with the leave action.
        tap(((RecyclerView) share.findViewById(R.id.rv_more)).getChildAt(1));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.leave));
        assertEquals("退出成功", toast());
        MyGroupActivity mine = build(new Intent(group, MyGroupActivity.class).putExtra("uid", "" + uidOf(group)));
        settle();
        assertNull(find(mine, "旅行团"));
    }

    @Test
    public void aMembersNewStageShowsOnTheGroupPageWhereTheOwnerPraisesAndCommentsAndTheMemberIsNotified() throws Exception {
        String groupId = groupWithMember("13700000070", "Kim", "13700000071", "Lou", "游泳群");
        relogin("13700000071");
        GroupActivity group = groupPage(groupId);
        // The member adds a stage from the group page: the serial list, its timeline, then the
        // record screen.
        tap(group.findViewById(R.id.keepSer));
        Activity serials = build(nextOf(group, ShowPlanActivity.class));
        click(serials, R.id.listView, 1);
        TimeAxisAct timeline = build(nextOf(serials, TimeAxisAct.class));
        // The parent is tapped because it is the view that takes the click.
        tap((View) timeline.findViewById(R.id.record).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.top));
        ContinueRecordActivity record = build(nextOf(timeline, ContinueRecordActivity.class));
        type(record, R.id.record_et_content, "跑了五公里");
        tap(record.findViewById(R.id.record_tv_publish));

        relogin("13700000070");
        group = groupPage(groupId);
        // The first row of the group's dynamics should now be the member's new stage.
        View row = dynamic(group, 0);
        assertNotNull(find(row, "跑了五公里"));
        tap(row.findViewById(R.id.praise));
        tap(row.findViewById(R.id.comment));
        // After the row's comment button, the comment is typed into the page's comment field and
        // committed from the page.
        type(group, R.id.comment, "加油");
        tap(group.findViewById(R.id.commit));
        tap(row.findViewById(R.id.allComment));
        assertNotNull(find(build(nextOf(group, GroupCommentActivity.class)), "加油"));
        tap(row.findViewById(R.id.more));
        tap(popup().findViewById(R.id.report)); // another's stage: report, not delete
        nextOf(group, ReportActivity.class);
        // The page's message button leads to the group's audit screen.
        tap(group.findViewById(R.id.message));
        nextOf(group, AuditActivity.class);

        relogin("13700000071");
        // The member's notices must hold both the comment text and the praise notice.
        NoticeActivity notices = build(new Intent(group, NoticeActivity.class).putExtra("groupId", groupId));
        assertNotNull(find(notices, "加油"));
        assertNotNull(find(notices, "赞了你的连载动态"));
        group = groupPage(groupId);
        tap(dynamic(group, 0).findViewById(R.id.more));
        // Deleting takes two popups: the row's delete, then a second popup's confirmation.
        tap(popup().findViewById(R.id.delete));
        tap(popup().findViewById(R.id.deletePlan));
        assertEquals("删除成功", toast());
        ListView list = groupPage(groupId).findViewById(R.id.pullListView);
        // The list's adapter wraps the real one in HeaderViewListAdapter. Its wrapped count,
        // without headers, must be 0 after the delete.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void theOwnerEditsTheGroupAddsASecondSerialAndMeetsTheVipGateOnModules() throws Exception {
        GroupActivity group = createGroup("13700000080", "Max", "画画圈", false);
        String groupId = group.getIntent().getStringExtra("groupId");
        // A second serial, so the replace screen has one that the group does not hold yet.
        serial("写字");
        EditGroupActivity edit = manage(group, 1, EditGroupActivity.class);
        edit(edit, R.id.name, R.id.goal, "画画写字圈");
        edit(edit, R.id.dec, R.id.dec, "一起画画写字");
        tap(edit.findViewById(R.id.selectPic));
        tap(edit.findViewById(R.id.commit));
        assertEquals("修改成功", toast());
        group = groupPage(groupId);
        assertEquals("画画写字圈", ((TextView) group.findViewById(R.id.title)).getText().toString());

        ReplaceActivity replace = manage(group, 0, ReplaceActivity.class);
        pick(replace, R.id.add, screen -> {
            click(screen, R.id.gridView, 0);
            // Grid cell 0 is the serial already in the group, so adding it must be refused.
            assertEquals("该连载已经被添加", toast());
            // The cell is found by its text, whatever position the new serial takes in the grid.
            click(screen, R.id.gridView, ((AdapterView<?>) screen.findViewById(R.id.gridView)).getPositionForView(find(screen, "写字")));
        });
        tap(replace.findViewById(R.id.finished));
        // Moves the looper's clock three seconds, so delayed work after finishing runs before the
        // screen is rebuilt and checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A fresh replace screen from the same intent reads the group's serials again.
        assertTrue(listed(build(replace.getIntent()), R.id.listView, "写字"));

        ModuleSettingActivity modules = manage(group, 3, ModuleSettingActivity.class);
        // A new group shows the default rule module and its welcome text.
        assertNotNull(find(modules, "圈子规则"));
        assertNotNull(find(modules, "欢迎来到圈子，请遵守圈子规则"));
        tap(modules.findViewById(R.id.swich_module));
        // Turning on a module as a non-VIP meets the membership prompt, and the group page keeps
        // its module list hidden.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员"));
        assertEquals(View.GONE, groupPage(groupId).findViewById(R.id.moduleRecycleView).getVisibility());
    }

    @Test
    public void aUserFindsAGroupByItsChannelAndTheOwnerRefusesTheirApplication() throws Exception {
        String groupId = createGroup("13700000090", "Ned", "动漫社", false).getIntent().getStringExtra("groupId");
        SearchGroupActivity search = findGroups("13700000091", "Oli");
        // The channel picker opens from the parent of the channel label. Channel row 1 is not the
        // group's channel, so the group is not listed.
        pick(search, (View) search.findViewById(R.id.type).getParent(), screen -> click(screen, R.id.listView, 1));
        assertFalse(listed(search, R.id.listView, "动漫社"));
        // Row 2 is the same channel createGroup picked, so the group appears under it.
        pick(search, (View) search.findViewById(R.id.type).getParent(), screen -> click(screen, R.id.listView, 2));
        assertEquals("动漫", ((TextView) search.findViewById(R.id.type)).getText().toString());
        assertTrue(listed(search, R.id.listView, "动漫社"));
        ApplyActivity apply = build(new Intent(search, ApplyActivity.class).putExtra("groupId", groupId));
        pick(apply, R.id.commit, screen -> click(screen, R.id.gridView, 0));

        relogin("13700000090");
        AuditActivity audit = build(new Intent(search, AuditActivity.class).putExtra("groupId", groupId));
        // Cancel refuses instead of accepting, so the status reads refused and the member count
        // stays 1.
        answerFirst(audit, R.id.cancel);
        assertNotNull(find(audit, "已拒绝"));
        assertEquals("1", ((TextView) groupPage(groupId).findViewById(R.id.memberCount)).getText().toString());
    }

    @Test
    public void aChannelListsItsNextGroupsWhenScrolledToItsEnd() throws Exception {
        String tom = AppScreens.registered("13700000110", "Tom").get("uidSid").getAsString();
        // Users, a serial and eleven groups are made straight through the backend calls, without
        // the screens, all under channel type 8.
        String plan = AppScreens.call("PlanCtrl/addUserPlan", "uidSid", tom, "goal", "旅行", "cover", "").get("results").getAsString();
        for (int i = 1; i <= 11; i++) {
            AppScreens.call("/api/v2/group/new", "uidSid", tom, "planId", plan, "name", "旅行团" + i, "type", "8");
        }
        ShowChannelActivity channel = build(new Intent(RuntimeEnvironment.getApplication(), ShowChannelActivity.class)
                .putExtra("type", "8").putExtra("name", "旅行"));
        settle();
        assertFalse(listed(channel, R.id.listView, "旅行团11")); // ten a page
        ListView list = channel.findViewById(R.id.listView);
        // Selecting the last of the ten rows and laying the list out brings it to its end, which
        // should load the next page.
        list.setSelection(9);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        settle();
        assertTrue(listed(channel, R.id.listView, "旅行团11"));
    }

    /** Accepts (commit) or refuses (cancel) the first of the group's messages (an application or an offer) and confirms it. */
    static void answerFirst(AuditActivity audit, int button) throws Exception {
        ListView rows = audit.findViewById(R.id.listView);
        // The first row after the headers is the oldest-placed message on screen. Its button opens
        // a popup, whose commit confirms the answer.
        tap(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(button));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commit));
    }

    static GroupActivity groupPage(String groupId) {
        return build(new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", groupId));
    }

    /** Row {@code n} of the group page's dynamics (made by its adapter when it is off the screen). */
    static View dynamic(GroupActivity group, int n) {
        ListView list = group.findViewById(R.id.pullListView);
        // The child index subtracts the first visible position. With one header, n = 0 and nothing
        // scrolled, this is child 1. The fallback row is built by the adapter and is not attached
        // to the list.
        View row = list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
    }

    static View popup() {
        // The content of the latest popup window the application showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Item {@code n} of the manage row of the group page's "more" panel: the screen it opens. */
    static <T extends Activity> T manage(GroupActivity group, int n, Class<T> type) throws Exception {
        GroupShareActivity share = more(group);
        // Child n of the more panel's list: 0 opens replace, 1 edit, 3 module settings, as the
        // tests use it.
        tap(((RecyclerView) share.findViewById(R.id.rv_more)).getChildAt(n));
        return build(nextOf(share, type));
    }

    /** The group page's "more": the share and manage panel. */
    static GroupShareActivity more(GroupActivity group) throws Exception {
        tap(group.findViewById(R.id.more));
        // The panel is its own screen, built from the intent the page started.
        GroupShareActivity share = build(nextOf(group, GroupShareActivity.class));
        settle();
        return share;
    }

    /** An owner's group that a second user has applied to with a serial and been let in; the owner is logged in again. */
    static String groupWithMember(String owner, String ownerNick, String member, String memberNick, String name) throws Exception {
        String groupId = createGroup(owner, ownerNick, name, false).getIntent().getStringExtra("groupId");
        // The member makes a serial in myGroups, so the apply picker has one to choose.
        myGroups(member, memberNick);
        ApplyActivity apply = build(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("groupId", groupId));
        pick(apply, R.id.commit, screen -> click(screen, R.id.gridView, 0));
        relogin(owner);
        AuditActivity audit = build(new Intent(RuntimeEnvironment.getApplication(), AuditActivity.class).putExtra("groupId", groupId));
        settle();
        // The owner approves the application, so the member is in the group when this returns.
        answerFirst(audit, R.id.commit);
        return groupId;
    }

    /** Logs a new user in, makes a serial (CreateSerActivity, as the Mine tab's "+" opens it) and opens My groups from the feed's group strip. */
    static MyGroupActivity myGroups(String mobile, String nick) throws Exception {
        login(mobile, nick);
        serial("读书");
        return myGroups();
    }

    /** My groups, opened from the feed's group strip. */
    static MyGroupActivity myGroups() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The feed's group strip opens My groups.
        tap(main.findViewById(R.id.item_click));
        MyGroupActivity mine = build(nextOf(main, MyGroupActivity.class));
        settle();
        return mine;
    }

    /** A new user's search screen, opened by "发现圈子" in My groups. */
    static SearchGroupActivity findGroups(String mobile, String nick) throws Exception {
        MyGroupActivity mine = myGroups(mobile, nick);
        tap(find(mine, "发现圈子"));
        return build(nextOf(mine, SearchGroupActivity.class));
    }

    /** Makes a serial (CreateSerActivity, as the Mine tab's "+" opens it; built to be closed, so it takes no later upload). */
    static void serial(String goal) throws Exception {
        // Built straight from an intent, not through the Mine tab.
        CreateSerActivity serial = build(new Intent(RuntimeEnvironment.getApplication(), CreateSerActivity.class));
        tap(serial.findViewById(R.id.cover));
        edit(serial, R.id.goal, R.id.goal, goal);
        edit(serial, R.id.dec, R.id.dec, "每天" + goal);
        // The create button is found by its text, not by its id.
        tap(find(serial, "创建"));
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
        // Creating before a cover is picked must fail with the picture toast, so the cover is set
        // next.
        tap(find(create, "创建"));
        assertEquals("请选择图片", toast());
        tap(create.findViewById(R.id.cover));
        pick(create, R.id.goal, screen -> click(screen, R.id.gridView, 0));
        edit(create, R.id.name, R.id.goal, name);
        edit(create, R.id.dec, R.id.dec, "一起读书");
        // Channel row 2 and its confirm button. The channel test later relies on this choice.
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
            // With nothing selected, inviting just moves on to the group page.
            tap(find(inviteScreen, "邀请"));
        }
        // Advances the looper's clock 600 ms, so a delayed start of the group page can run before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return build(nextOf(inviteScreen, GroupActivity.class));
    }

    /**
     * The work to do on a picker screen before its result is handed back.
     */
    interface Step {
        void on(Activity screen) throws Exception;
    }

    /** Taps a field that opens a picker for a result, works the picker, and hands its result back. */
    static void pick(Activity screen, int field, Step step) throws Exception {
        pick(screen, screen.findViewById(field), step);
    }

    static void pick(Activity screen, View field, Step step) throws Exception {
        // The field's tap starts the picker, and next gives the intent that started it.
        tap(field);
        Intent intent = next(screen);
        Activity picker = build(intent);
        settle();
        step.on(picker);
        // The picker must have finished itself, meaning it set its result.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are fed back to the screen here, under the same starting intent.
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Clicks row {@code position} of a list (headers count). */
    static void click(Activity screen, int list, int position) throws Exception {
        AdapterView<?> view = screen.findViewById(list);
        // Same index sum as in dynamic. A row off the screen is made by the adapter, and the item
        // id passed is the position.
        android.view.View row = view.getChildAt(position - view.getFirstVisiblePosition());
        view.performItemClick(row != null ? row : view.getAdapter().getView(position, null, view), position, position);
        settle();
    }

    /** Whether a row of the list shows {@code text}, on the screen or not (rows made by its adapter). */
    static boolean listed(Activity screen, int list, String text) {
        AdapterView<?> view = screen.findViewById(list);
        // Every adapter row, headers included, is built afresh with no recycled view, so rows
        // scrolled out of view are checked too.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (find(view.getAdapter().getView(i, null, view), text) != null) return true;
        }
        return false;
    }

    static long uidOf(Activity screen) {
        // Reads the logged-in user from UserManager, whatever screen is passed.
        return com.zenreria.ui.engine.UserManager.getInstance().getUserID();
    }

    /** The next started screen of that class (the serial's timeline may still be queued before it). */
    static Intent nextOf(Activity screen, Class<?> type) throws Exception {
        Intent intent = next(screen);
        // Started intents of other classes are skipped one by one, in the order they were started,
        // until one of the wanted class comes up.
        return intent.getComponent().getClassName().equals(type.getName()) ? intent : nextOf(screen, type);
    }

    /** Logs a registered user in again (another user of the same device). */
    static void relogin(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        // Assumes the user was registered with this password.
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
    }
}
