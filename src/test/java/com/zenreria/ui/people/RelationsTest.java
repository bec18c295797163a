/*
 * Drives the fans and follows lists, the blacklist and the achievement screens against the
 * backend. Each test signs users up, sets up relations through direct backend calls, switches to
 * one user with as, opens a screen with an intent and checks its rows. It then confirms the effect
 * with another backend call. The private follow helper is the shared way to create a follow; it
 * returns the refusal message instead of throwing, which lets the blacklist test assert on that
 * refusal.
 */
package com.zenreria.ui.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.AchievementActivity;
import com.zenreria.ui.activity.GetAchievementActivity;
import com.zenreria.ui.activity.userinfo.BlacklistActivity;
import com.zenreria.ui.activity.userinfo.UserRelationActivity;
import com.zenreria.ui.activity.userinfo.UserinfoMoreAct;
import com.zenreria.ui.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.people.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fans and follows, the blacklist, achievements. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    @Test
    public void myFollowsListTheUsersIFollowAndUnfollowOne() throws Exception {
        UserBean alice = signUp("Alice");
        UserBean carol = signUp("Carol");
        UserBean bob = signUp("Bob");
        // Bob follows Alice first and Carol second, and the assertions below expect Carol at row 0
        // and Alice at row 1.
        follow(bob, alice);
        follow(bob, carol);
        as(bob);
        // type 1 opens the follows list and type 0 the fans list, as the two opens in this test
        // use them; userID goes in as a string.
        UserRelationActivity follows = open(UserRelationActivity.class,
                new Intent().putExtra("userID", "" + bob.getUid()).putExtra("type", 1));
        RecyclerView list = follows.findViewById(R.id.user_relation_rv);
        assertEquals(carol.getNickName(), text(row(list, 0), R.id.item_tv1));
        assertEquals(alice.getNickName(), text(row(list, 1), R.id.item_tv1));

        // Unfollowing goes through a confirm dialog: item_iv2 on Alice's row opens it and
        // dialog_right confirms. The adapter count then drops from 2 to 1, and Alice's fansCount
        // at the backend drops to 0.
        tap(row(list, 1).findViewById(R.id.item_iv2));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, call("/app/MineCtrl/showUserInfo", "uid", "" + alice.getUid())
                .getAsJsonObject("results").get("fansCount").getAsInt());

        // Carol's fans list, still opened as Bob, shows Bob, so unfollowing Alice left the other
        // follow in place.
        UserRelationActivity fans = open(UserRelationActivity.class,
                new Intent().putExtra("userID", "" + carol.getUid()).putExtra("type", 0));
        assertEquals(bob.getNickName(), text(row(fans.findViewById(R.id.user_relation_rv), 0), R.id.item_tv1));
    }

    @Test
    public void aUserBlacklistedFromTheProfileMenuIsListedAndRemoved() throws Exception {
        UserBean alice = signUp("Alice");
        UserBean bob = signUp("Bob");
        as(bob);
        UserinfoMoreAct menu = open(UserinfoMoreAct.class, new Intent().putExtra("UID", "" + alice.getUid())
                .putExtra("nickName", alice.getNickName()).putExtra("isBlacklist", false));
        // The first row of the menu's share_rv_edit is the action tapped here; confirming its
        // dialog finishes the menu screen.
        row(menu.findViewById(R.id.share_rv_edit), 0).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertTrue(menu.isFinishing());
        // Once Alice is on Bob's blacklist, the backend refuses the follow, so follow returns its
        // message instead of null.
        assertEquals("对方在黑名单中,不能关注", follow(bob, alice));

        BlacklistActivity blacklist = open(BlacklistActivity.class, new Intent());
        RecyclerView list = blacklist.findViewById(R.id.blacklist_rv);
        assertEquals(alice.getNickName(), text(row(list, 0), R.id.item_tv1));
        tap(row(list, 0).findViewById(R.id.item_iv1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        // After the removal is confirmed, the list has no row 0, and the backend's isblack check
        // for the pair reads false.
        assertNull(row(list, 0));
        assertFalse(call("/api/v2/user/isblack", "uid", "" + bob.getUid(), "blackUid", "" + alice.getUid())
                .getAsJsonObject("results").get("isBlack").getAsBoolean());
    }

    @Test
    public void achievementsCountWhatTheUserHasDone() throws Exception {
        UserBean alice = signUp("Alice");
        // The type 0 wish and Bob's follow are the only actions taken for Alice before her summary
        // is expected to show two achievements.
        call("/app/WishCtrl/addUserWish", "uidSid", alice.getUidSid(), "type", "0", "wishContent", "去看海");
        UserBean bob = signUp("Bob");
        follow(bob, alice);
        as(alice);
        AchievementActivity mine = open(AchievementActivity.class,
                new Intent().putExtra("uid", "" + alice.getUid()).putExtra("uidSid", alice.getUidSid()));
        assertEquals("已获得2个成就", text(mine, R.id.dec));
        as(bob);
        // Bob reaches Alice's count through GetAchievementActivity, with her uid but his own
        // uidSid, and sees the same text she does.
        GetAchievementActivity hers = open(GetAchievementActivity.class,
                new Intent().putExtra("uid", "" + alice.getUid()).putExtra("uidSid", bob.getUidSid()));
        assertEquals("已获得2个成就", text(hers, R.id.dec));
    }

    /** {@code who} follows {@code whom} at the backend; the message of a refusal, else null. */
    private static String follow(UserBean who, UserBean whom) throws Exception {
        // relationAction 1 is the follow action in this call. Only success is read from the reply,
        // plus message when success is false.
        com.google.gson.JsonObject reply = call("/app/UserRelationCtrl/editUserRelation", "uidSid", who.getUidSid(),
                "otherUid", "" + whom.getUid(), "relationAction", "1");
        return reply.get("success").getAsBoolean() ? null : reply.get("message").getAsString();
    }
}
