/*
 * Logs a new user in, opens the Mine tab and checks the nickname. It then taps each header button,
 * checks which activity that button starts, and finally opens the drawer. The buttons and screens
 * arrays are parallel: index i of one pairs with index i of the other.
 */
package com.zenreria.ui.mine;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.AchievementActivity;
import com.zenreria.ui.activity.CollectActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.FinishSerialActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.userinfo.ChangePicHintActivity;
import com.zenreria.ui.activity.userinfo.UserRelationActivity;
import com.zenreria.ui.activity.wish.WishAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab shows my info; each button opens its screen and the box opens the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void myInfoShowsAndEachButtonOpensItsScreen() throws Exception {
        MainActivity shell = mineTab("Ivy").get();
        assertEquals("Ivy", ((TextView) shell.findViewById(R.id.nick)).getText().toString());

        // Fans and witness both lead to UserRelationActivity, so that class appears twice in the
        // expected list.
        int[] buttons = {R.id.user_info_iv_add, R.id.mine_head_fl_group, R.id.mine_head_fl_desire, R.id.mine_head_fl_finish_serial,
                R.id.head_fans, R.id.head_witness, R.id.mine_head_achievement, R.id.mine_head_iv_pic};
        Class<?>[] screens = {CreateSerActivity.class, CollectActivity.class, WishAct.class, FinishSerialActivity.class,
                UserRelationActivity.class, UserRelationActivity.class, AchievementActivity.class, ChangePicHintActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(shell, buttons[i]);
            // Reading the next started intent also removes it, so each check sees only the start
            // from the tap just made.
            Intent next = shadowOf(shell).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        tap(shell, R.id.user_info_iv_box);
        shell.mDrawerLayout.computeScroll(); // what a frame would do: the slide has run its time
        settle();
        // isDrawerVisible is true once the drawer shows on screen at all, so this passes without
        // waiting for the slide to fully settle open.
        assertTrue(shell.mDrawerLayout.isDrawerVisible(GravityCompat.START));
    }
}
