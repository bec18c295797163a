/*
 * Checks the serial-level actions on the timeline's cover sheet (finish, resume, delete), deleting
 * a stage from its own sheet, and the recycle bin reached from the main drawer. serialAction,
 * recycleBin and tapRow are shared helpers. serialAction hands the sheet's result back to the
 * timeline by hand and settles, so callers see the timeline already updated.
 */
package com.zenreria.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.engine.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.freshBus;
import static com.zenreria.ui.plan.SerialsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline's "more" sheet (finish, delete), the finished serials and the recycle bin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlanMoreTest {

    @After
    public void logOut() throws Exception {
        UserManager.getInstance().loginOut();
        freshBus();
    }

    @Test
    public void aFinishedSerialShowsUnderFinishedAndResumesFromTheSheet() throws Exception {
        MainActivity main = login("13700000011", "Eve");
        TimeAxisAct timeline = createSerial(main, "游泳", "每周三次");
        serialAction(timeline, "完结连载");
        // The finished-serials screen is opened directly with the logged-in user's id, and is
        // later rebuilt from its own intent to read the list again.
        Activity finished = build(new Intent(timeline, com.zenreria.ui.activity.FinishSerialActivity.class)
                .putExtra("userID", "" + UserManager.getInstance().getUserID()));
        assertNotNull(find(finished, "游泳"));

        // Resuming is done from a rebuilt timeline; after that, a rebuilt finished list no longer
        // holds the serial.
        serialAction(build(timeline.getIntent()), "继续记录");
        assertNull(find(build(finished.getIntent()), "游泳"));
    }

    @Test
    public void deletedStagesAndSerialsWaitInTheRecycleBin() throws Exception {
        MainActivity main = login("13700000012", "Fay");
        TimeAxisAct timeline = createSerial(main, "瑜伽", "每天早上");
        record(timeline, "第一课");
        tap(timeline.findViewById(R.id.stage_iv_more));
        Intent intent = next(timeline);
        Activity more = build(intent);
        tap((View) find(more, "删除阶段").getParent());
        assertFalse(more.isFinishing()); // the sheet stays under its dialog, or the dialog goes with it
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        // The sheet's result is passed back by hand so the timeline drops the deleted stage.
        shadowOf(timeline).receiveResult(intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();
        assertNull(find(timeline, "第一课"));
        serialAction(timeline, "删除连载");
        // Deleting the whole serial finishes the timeline.
        assertTrue(timeline.isFinishing());

        Activity bin = recycleBin(main);
        // restoring a serial is for members only
        tapRow(find(bin, "瑜伽"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recovery));
        assertEquals("该功能需要开启vip", toast());
        // a stage comes back only with its serial; deleting it for good leaves the serial in the bin
        tapRow(find(bin, "第一课"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recovery));
        assertEquals("请先恢复它的连载", toast());
        tapRow(find(bin, "第一课"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // The bin is rebuilt to read its list again: the stage deleted for good is gone while its
        // serial stays.
        bin = build(bin.getIntent());
        assertNull(find(bin, "第一课"));
        tapRow(find(bin, "瑜伽"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        assertNull(find(build(bin.getIntent()), "瑜伽"));
    }

    /** The cover's "more" sheet, the serial action named {@code title}, as shown side by side, confirmed. */
    static void serialAction(TimeAxisAct timeline, String title) throws Exception {
        tap(timeline.findViewById(R.id.cover));
        Intent intent = next(timeline);
        Activity more = build(intent);
        tap((View) find(more, title).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        shadowOf(timeline).receiveResult(intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();
    }

    /** The drawer's "more" grid, "连载回收". */
    static Activity recycleBin(MainActivity main) throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.mListView);
        // Drawer item 3 opens the more grid; the same number is passed as both position and id.
        drawer.performItemClick(null, 3, 3);
        Activity more = build(next(main));
        tap((View) find(more, "连载回收").getParent());
        return build(next(more));
    }

    /** Taps the list row that holds {@code view}. */
    static void tapRow(View view) throws Exception {
        // The view must sit inside a ListView; the loop climbs until the view's parent is one,
        // which leaves the row view itself.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        // performClick returns true only if the row has its own click listener; otherwise the
        // click goes through the list's item click with the row's position.
        if (!view.performClick()) list.performItemClick(view, list.getPositionForView(view), 0);
        settle();
    }
}
