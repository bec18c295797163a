/*
 * Seeds three serials for Ann, two under the 读书 tag and one under 健身, then taps every page of the
 * Find tab's banner and keeps the intent that starts ShowTagAct. The tag page built from that
 * intent must show the tag, the reading serials and their stages, but not the running stage, and
 * keeps its input field hidden.
 */
package com.zenreria.ui.feed;

import android.app.Activity;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.view.AutoRollImg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tag page: the Find tab's tag banner opens it with the serials that carry the tag and their stages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TagPageTest {

    @Test
    public void theTagBannerOpensTheTagPageWithItsSerialsAndStages() throws Exception {
        String ann = Feed.user("13600000011", "Ann");
        // The tags are given as one comma-separated string, so this serial carries both 读书 and 学习.
        Feed.serial(ann, "读书打卡", "读书,学习", "读完第一章");
        Feed.serial(ann, "夜读", "读书", "读完第二章");
        Feed.serial(ann, "晨跑", "健身", "跑了三公里");
        MainActivity main = Feed.login("13600000011");
        tap(main.findViewById(R.id.main_ll_find));
        AutoRollImg banner = (AutoRollImg) main.findViewById(R.id.banner);
        // the pages shown are the catalogue's two banners (a tag, a web page) and a copy: open the tag's
        Intent intent = null;
        // Each banner page is tapped and every started intent drained, so the web page's launch is
        // thrown away; the last ShowTagAct intent is kept, and if no page opens the tag, intent
        // stays null.
        for (int i = 0; i < banner.getChildCount(); i++) {
            tap(banner.getChildAt(i));
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                intent = ShowTagAct.class.getName().equals(next.getComponent().getClassName()) ? next : intent;
            }
        }
        // Built from the captured intent, so the tag page gets the same extras the banner put in
        // it.
        Activity tag = Robolectric.buildActivity(ShowTagAct.class, intent).setup().get();
        settle();
        assertNotNull(find(tag, "读书"));
        assertNotNull(find(tag, "夜读"));
        assertNotNull(find(tag, "读完第一章"));
        assertNotNull(find(tag, "读完第二章"));
        // "跑了三公里" is a stage of the 健身 serial, which does not carry this tag.
        assertNull(find(tag, "跑了三公里"));
        assertFalse(tag.findViewById(R.id.tag_et_input).isShown());
    }
}
