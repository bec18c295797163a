/*
 * Checks the subscribed-tags screen: Ann subscribes a tag through a direct server call, and the
 * list must show the tag's serial count and the minute it was subscribed. Opening the row leads to
 * ShowLabelActivity with Ann's serial in it. The edit button starts EditSubAct, where picking
 * another tag and committing closes the editor and leaves the list showing the new tag in place of
 * the old one, without MySubActivity being rebuilt.
 */
package com.zenreria.ui.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MySubActivity;
import com.zenreria.ui.activity.ShowLabelActivity;
import com.zenreria.ui.activity.find.EditSubAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.next;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static com.zenreria.ui.AppScreens.text;
import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Subscribed tags: MySubActivity lists them, opens each tag's serials and hands them to EditSubAct, which changes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SubscriptionTest {

    @Test
    public void theSubscribedTagsAreListedAndAChangeReplacesThem() throws Exception {
        String ann = Feed.user("13600000021", "Ann");
        Feed.serial(ann, "读书打卡", "读书", "读完第一章");
        Feed.login("13600000021");
        // Taken before the subscribe call, so the listed time equals this minute or, if the clock
        // rolls over during the test, the minute read in the assertion.
        long subscribed = System.currentTimeMillis();
        // Subscribes through the server directly, not through any screen.
        call("UserCtrl/subTag", "uid", "10001", "tagId", "1", "type", "1");
        MySubActivity mine = Robolectric.buildActivity(MySubActivity.class).setup().get();
        settle();
        assertNotNull(find(mine, "已诞生2个连载")); // Ann's and the official serial
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // the time the tag was subscribed (to the minute, which may turn meanwhile)
        assertThat(text(list.getChildAt(0), R.id.time), anyOf(is(minute(subscribed)), is(minute(System.currentTimeMillis()))));
        // Clicks the first visible row as position 0 with id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity label = next(mine);
        assertTrue(label instanceof ShowLabelActivity);
        assertNotNull(find(label, "读书打卡"));

        // "编辑" hands my tags to EditSubAct; a tag tapped there takes the place of the first one not picked
        tap(mine, R.id.edit);
        EditSubAct edit = next(mine);
        // The first child of sub_vp is taken to be the tag page's RecyclerView; the cast fails if
        // that layout changes.
        RecyclerView tags = (RecyclerView) ((android.view.ViewGroup) edit.findViewById(R.id.sub_vp)).getChildAt(0);
        // The click goes to the item row that holds the text, not to the text view itself.
        tap((View) find(tags, "健身").getParent());
        tap(edit, R.id.sub_tv_commit);
        // Committing finishes the editor; MySubActivity is checked as it stands, so it must
        // refresh itself from the result.
        assertTrue(edit.isFinishing());
        assertNotNull(find(mine, "健身"));
        assertNull(find(mine, "读书"));
    }

    /**
     * Formats a timestamp as month, day, hour and minute in the default time zone, the form the
     * list's time field is compared against.
     */
    private static String minute(long ts) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(ts));
    }
}
