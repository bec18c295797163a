package com.zenreria.ui.feed;

import android.app.Activity;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.view.AutoRollImg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.feed.Feed.find;
import static com.zenreria.ui.feed.Feed.next;
import static com.zenreria.ui.feed.Feed.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A tag page: the Find tab's tag banner opens it with the serials that carry the tag and their stages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TagPageTest {

    @Test
    public void theTagBannerOpensTheTagPageWithItsSerialsAndStages() throws Exception {
        String ann = Feed.user("13600000011", "Ann");
        Feed.serial(ann, "读书打卡", "读书,学习", "读完第一章");
        Feed.serial(ann, "夜读", "读书", "读完第二章");
        Feed.serial(ann, "晨跑", "健身", "跑了三公里");
        MainActivity main = Feed.login("13600000011");
        tap(main.findViewById(R.id.main_ll_find));
        AutoRollImg banner = (AutoRollImg) main.findViewById(R.id.banner);
        // the catalogue's first banner (a tag), at page 1 after the copy of the last one
        tap((View) banner.getAdapter().instantiateItem(banner, 1));
        Activity tag = next(main);
        assertTrue(tag instanceof ShowTagAct);
        assertNotNull(find(tag, "读书"));
        assertNotNull(find(tag, "夜读"));
        assertNotNull(find(tag, "读完第一章"));
        assertNotNull(find(tag, "读完第二章"));
        assertNull(find(tag, "跑了三公里"));
    }
}
