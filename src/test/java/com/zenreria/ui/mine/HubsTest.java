/*
 * Opens the activity centre and the more screen from drawer rows 3 and 4. It then checks that
 * every row of each hub's RecyclerView starts the expected activity, in order. The opens helper
 * pairs adapter positions with the expected classes, so each array must match its hub's row order
 * and count.
 */
package com.zenreria.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.MainSlideMoreAct;
import com.zenreria.ui.activity.MeRecActivity;
import com.zenreria.ui.activity.MyPraiseActivity;
import com.zenreria.ui.activity.MyUrgeActivity;
import com.zenreria.ui.activity.MyWitnessActivity;
import com.zenreria.ui.activity.RecyclerSerActivity;
import com.zenreria.ui.activity.SubGroupActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.userinfo.BlacklistActivity;
import com.zenreria.ui.activity.userinfo.MineMoreActivity;
import com.zenreria.ui.activity.userinfo.MineMoreMenuAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's activity centre and "more" hubs; each entry opens its list. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Test
    public void eachEntryOfBothHubsOpensItsScreen() throws Exception {
        MainActivity shell = mineTab("Jo").get();
        ListView drawer = (ListView) shell.findViewById(R.id.mListView);
        // performItemClick takes a null view, the row position and the row id; here position and
        // id are both 3.
        drawer.performItemClick(null, 3, 3);
        MineMoreActivity centre = start(MineMoreActivity.class, shell);
        Class<?>[] entries = {MyWitnessActivity.class, MyUrgeActivity.class, MeRecActivity.class, MyPraiseActivity.class,
                SubGroupActivity.class, RecyclerSerActivity.class, BlacklistActivity.class, WebActivity.class, MineMoreMenuAct.class};
        opens(centre, R.id.mine_more_rv, entries);

        drawer.performItemClick(null, 4, 4);
        MainSlideMoreAct more = start(MainSlideMoreAct.class, shell);
        opens(more, R.id.mRecyclerView, MyPraiseActivity.class, MyUrgeActivity.class, BlacklistActivity.class, RecyclerSerActivity.class);
    }

    /**
     * Fails first if the adapter count differs from the expected list, so a row added or removed
     * is caught even if every click would still pass.
     */
    private static void opens(android.app.Activity hub, int grid, Class<?>... screens) throws Exception {
        RecyclerView rows = (RecyclerView) hub.findViewById(grid);
        assertEquals(screens.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            // Scrolling and settling first lay the row out, because
            // findViewHolderForAdapterPosition returns null for a row that is not bound.
            rows.scrollToPosition(i);
            settle();
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            settle();
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // the start caused by its own click.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
