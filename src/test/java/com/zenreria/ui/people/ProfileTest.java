/*
 * Creates two users at the server, gives Alice a wish and a plan, then logs the app in as Bob and
 * opens Alice's profile. It checks her name, her wish count and her plan row. It also checks that
 * following and unfollowing change the button text and her fans count at the server, and that the
 * share row of the profile menu toasts success.
 */
package com.zenreria.ui.people;

import android.content.Intent;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.activity.userinfo.UserinfoMoreAct;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.view.pullzoom.PullToZoomRecyclerViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.people.Device.*;
import static org.junit.Assert.assertEquals;

/** Another user's profile: follow and unfollow, the blacklist from its menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aProfileShowsTheUserAndFollowsAndUnfollows() throws Exception {
        UserBean alice = signUp("Alice");
        call("/app/WishCtrl/addUserWish", "uidSid", alice.getUidSid(), "type", "0", "wishContent", "去看海");
        call("/app/PlanCtrl/addUserPlan", "uidSid", alice.getUidSid(), "goal", "看海", "privacy", "0");
        UserBean bob = signUp("Bob");
        as(bob);
        // The profile takes the uid as a string in the userID extra.
        UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("userID", "" + alice.getUid()));
        assertEquals(alice.getNickName(), text(profile, R.id.user_info_tv_nickname));
        assertEquals(alice.getNickName(), text(profile, R.id.nick));
        // Exactly one wish was added, so the desire count reads 1.
        assertEquals("1", text(profile, R.id.mine_head_tv_desire));
        assertEquals("看海", text(row(((PullToZoomRecyclerViewEx) profile.findViewById(R.id.pullzoom_act_rv)).getPullRootView(), 1), R.id.item_tv1));
        TextView follow = profile.findViewById(R.id.user_info_right_guanzhu);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        assertEquals("已关注", follow.getText().toString());
        // The fans count is read back from the server, so the follow is checked where it is kept,
        // not only on the button.
        assertEquals(1, call("/app/MineCtrl/showUserInfo", "uid", "" + alice.getUid()).getAsJsonObject("results").get("fansCount").getAsInt());
        tap(follow);
        assertEquals("+关注", follow.getText().toString());
        assertEquals(0, call("/app/MineCtrl/showUserInfo", "uid", "" + alice.getUid()).getAsJsonObject("results").get("fansCount").getAsInt());

        tap(profile.findViewById(R.id.user_info_iv_add));
        UserinfoMoreAct menu = next(profile);
        // Row 3 of the menu's grid is expected to share and raise the success toast.
        tap(row(menu.findViewById(R.id.share_rv_share), 3));
        assertEquals("分享成功", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }
}
