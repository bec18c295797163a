/*
 * Tests the Find tab: the latest serials, the editor's selection, its see-all screen and the
 * search entry. Data is made through the backend with Feed, and the screens are then read as the
 * logged-in user Ben. The tall screen qualifier lets every row be laid out, so text lookups can
 * find it.
 */
package com.zenreria.ui.feed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.RedactreRecoomendAct;
import com.zenreria.ui.activity.SearchActivity;
import com.zenreria.ui.fragment.FindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.next;
import static com.zenreria.ui.AppScreens.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Find tab: the latest serials, the editor's selection and its "see all", the search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoverTest {

    @Test
    public void theFindTabShowsTheLatestSerialsAndTheSelectionOfThoseWithStages() throws Exception {
        String ann = Feed.user("13600000001", "Ann");
        // The reading serial gets one stage and the running serial none, so only the reading
        // serial belongs in the selection, while both count as latest.
        Feed.serial(ann, "读书打卡", "读书", "第一页");
        Feed.serial(ann, "晨跑", "健身");
        Feed.user("13600000002", "Ben");
        MainActivity main = Feed.login("13600000002");
        tap(main.findViewById(R.id.main_ll_find));
        assertNotNull(find(main, "晨跑"));
        assertNotNull(find(main.findViewById(R.id.recRecycleView), "读书打卡"));
        assertNull(find(main.findViewById(R.id.recRecycleView), "晨跑"));

        tap(main.findViewById(R.id.find_tv_see_all));
        Activity all = next(main);
        assertTrue(all instanceof RedactreRecoomendAct);
        // The see-all list shows the staged serial with its line for one stage and no witnesses.
        assertNotNull(find(all, "1个阶段 · 0人见证"));
        // The home page also has a search view, so only the Find fragment's own search view is
        // tapped.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FindFragment) tap(page.getView().findViewById(R.id.search));  // the home page's group tab has one too
        }
        assertTrue(next(main) instanceof SearchActivity);
    }
}
