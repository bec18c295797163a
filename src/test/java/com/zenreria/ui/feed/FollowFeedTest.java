/*
 * Tests the Home tab's follow feed as seen by Ben. He witnesses one of Ann's serials and follows
 * Cai, and Cai recommends a stage of Ann's and witnesses her other serial. Rows are compared by
 * their screen position to check newest-first order; the tall qualifier lays out every row. The
 * test then taps parts of the first row and checks which screen each one starts, turns a feed
 * setting off, and rebuilds the shell to see the feed again.
 */
package com.zenreria.ui.feed;

import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.FollowValueActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.PraisedPeoplesActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's follow feed: the stages of witnessed serials and followed users, what followed users recommend and witness, newest first; a row's comment opens the comment bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FollowFeedTest {

    @Test
    public void theFeedShowsTheStagesOfWitnessedSerialsAndFollowedUsersAndACommentOpensItsBar() throws Exception {
        String ann = Feed.user("13600000051", "Ann");
        String reading = Feed.serial(ann, "读书打卡", "读书", "读完第一章", "读完第二章");
        String morning = Feed.serial(ann, "晨跑", "健身", "跑了三公里");
        // The stage id is read from the reply so that Cai can recommend this exact stage.
        String run = call("PlanCtrl/addPlanStage", "uidSid", ann, "planId", morning, "html", "跑了五公里")
                .getAsJsonObject("results").get("stageId").getAsString();
        String ben = Feed.user("13600000052", "Ben");
        // Ben witnesses the reading serial, so both of its stages belong in his feed.
        call("WitnessCtrl/batchWitness", "uidSid", ben, "planInfoStrs", "10001:" + reading);
        String cai = Feed.user("13600000053", "Cai");
        Feed.serial(cai, "画画", "", "画了一只猫");
        // Cai is followed further down, so his recommendation, his witnessing and his own stage
        // all reach Ben's feed.
        call("UserRecommendStageCtrl/recommendStage", "uidSid", cai, "stageId", run);
        call("WitnessCtrl/modifyWitness", "uidSid", cai, "planId", morning, "type", "1");
        call("UserRelationCtrl/editUserRelation", "uidSid", ben, "otherUid", "10003", "relationAction", "1");
        MainActivity main = Feed.login("13600000052");
        View bar = main.findViewById(R.id.follow_ll_input);
        // The comment bar stays hidden until a row's comment button is tapped.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(top(find(main, "画了一只猫")) < top(find(main, "读完第二章")));
        assertTrue(top(find(main, "读完第二章")) < top(find(main, "读完第一章")));
        // The first stage of the running serial is neither witnessed by Ben nor made by someone he
        // follows, so it must not appear.
        assertNull(find(main, "跑了三公里"));
        // what the followed Cai did: recommended a stage of Ann's, witnessed her serial
        assertTrue(top(find(main, "Ann / 1人见证")) < top(find(main, "跑了五公里")));
        assertTrue(top(find(main, "跑了五公里")) < top(find(main, "画了一只猫")));

        // findViewById returns the first match in the tree, so these taps act on the top row.
        tap(main.findViewById(R.id.followlist_iv_commend));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(main.findViewById(R.id.follow_et_input).isShown());
        tap(main.findViewById(R.id.followlist_serial_title));
        // opened removes each recorded Intent as it reads it, so every check sees only the screen
        // its own tap started.
        assertEquals(TimeAxisAct.class.getName(), opened(main));
        tap(main.findViewById(R.id.followlist_iv_head));
        assertEquals(UserInfoActivity.class.getName(), opened(main));
        tap(main.findViewById(R.id.followlist_sr_iv_duqu));
        assertEquals(PraisedPeoplesActivity.class.getName(), opened(main));

        // the feed setting "关注未见证的连载" off: the followed user's stage leaves, the witnessed serial's stay
        FollowValueActivity settings = Robolectric.buildActivity(FollowValueActivity.class).setup().get();
        settle();
        tap(settings.findViewById(R.id.follow_value_iv_serial));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(find(main, "画了一只猫"));
        assertNotNull(find(main, "读完第二章"));
    }

    private static String opened(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the view's y position on screen; a smaller value means the row is higher up, that
     * is, newer.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
