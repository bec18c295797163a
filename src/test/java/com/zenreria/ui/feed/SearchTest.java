/*
 * Seeds a reader with two serials and a group on the first serial, logs in a second user and
 * drives the search screen through the Enter key. An empty keyword gives a toast; "读" must match
 * the reading serial, the reader, the group and the tag, but not "晨跑". It follows the matched user
 * from the user tab and checks the relation through a direct server call, then checks that a
 * keyword with no group hides the group tab's searching view. A rebuilt screen still lists the
 * keyword in its history until the clear dialog is confirmed.
 */
package com.zenreria.ui.feed;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.SearchActivity;
import com.zenreria.ui.fragment.search.SearchGroupFragment;
import com.zenreria.ui.fragment.search.SearchUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static com.zenreria.ui.AppScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search: the keyword finds serials, stages, tags, groups and users (followed from their tab); the history keeps it until cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest {

    @Test
    public void aSearchFindsOnEachTabAndIsKeptInTheHistoryUntilCleared() throws Exception {
        String ann = Feed.user("13600000041", "读者安");
        // The arguments after the tag are the serial's entries; the group below is tied to this
        // serial's id.
        String reading = Feed.serial(ann, "读书打卡", "读书", "今天读完第一章");
        Feed.serial(ann, "晨跑", "健身", "跑了三公里");
        call("/api/v2/group/new", "uidSid", ann, "planId", reading, "name", "读书会", "type", "5");
        Feed.user("13600000042", "Ben");
        Feed.login("13600000042");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        // An empty keyword must stop at the toast and start no search.
        enter(search, "");
        assertEquals("你必须输入要搜索的关键字哟.", toast());
        enter(search, "读");
        assertNotNull(find(search, "读书打卡"));
        // The user row shows nickname and heat together, so the whole line is matched.
        assertNotNull(find(search, "读者安 / 热度 0"));
        // "晨跑" has no "读" in its title or tag, so it must not appear among the results.
        assertNull(find(search, "晨跑"));
        assertNotNull(find(search, "读书会"));
        // Each tab is tapped in turn and loads its own results; the tag tab is tapped last, so
        // "读书" is looked for while it is selected.
        for (int tab : new int[]{R.id.search_top_type_user_ll, R.id.search_top_type_serial_ll,
                R.id.search_top_type_stage_ll, R.id.search_top_type_tag_ll}) {
            tap(search.findViewById(tab));
        }
        assertNotNull(find(search, "读书"));
        tap(search.findViewById(R.id.search_top_type_group_ll));
        // The group row shows its channel and member count; the owner is the only member.
        assertNotNull(find(search, "文学·已有1位成员"));
        // Only the fragment showing users gets its follow icon tapped; other result pages are
        // skipped.
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchUserFragment) tap(page.getView().findViewById(R.id.item_iv2));
        }
        // Reads relationType straight from the server with uid "10002", so the follow is checked
        // apart from what the screen shows.
        assertEquals(0, call("UserCtrl/searchUser", "uid", "10002", "searchKey", "读者")
                .getAsJsonArray("results").get(0).getAsJsonObject().get("relationType").getAsInt());
        // Enter runs the search again on every tab, so the group tab must react to a keyword it
        // cannot match.
        enter(search, "跑");  // no group has it: the group tab leaves its searching view
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchGroupFragment) assertFalse(page.getView().findViewById(R.id.search_rl_searching).isShown());
        }

        // A new activity reloads the history saved by the searches above.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        assertNotNull(find(search, "读"));
        // item_iv opens a confirmation dialog, and dialog_right confirms clearing the history.
        tap(search.findViewById(R.id.item_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertNull(find(search, "读"));
    }

    /**
     * Types the keyword, makes the field the focused view and sends only a key-down for Enter,
     * which is enough here to start the search; settling lets the results render before the caller
     * asserts.
     */
    private static void enter(SearchActivity search, String text) throws Exception {
        EditText value = (EditText) search.findViewById(R.id.search_et_value);
        value.setText(text);
        shadowOf(search).setCurrentFocus(value);
        value.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }
}
