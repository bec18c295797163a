/*
 * Seeds three serials with four, two and three entries under two tags, then opens the star screen
 * with starID "2". The reading category must head the screen, with one row for each reading serial
 * showing its entry count, while the four-entry photography serial stays out.
 */
package com.zenreria.ui.feed;

import android.content.Intent;

import com.zenreria.ui.activity.StarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Star serials: the category the caller names comes first, with the serials that carry its tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StarTest {

    @Test
    public void aStarCategoryShowsItsSerials() throws Exception {
        String ann = Feed.user("13600000031", "Ann");
        Feed.serial(ann, "街拍", "摄影", "第一张", "第二张", "第三张", "第四张");
        Feed.serial(ann, "读书打卡", "读书", "第一章", "第二章");
        Feed.serial(ann, "夜读", "读书", "第一章", "第二章", "第三章");
        Feed.login("13600000031");
        // starID is passed as the string "2", not as an int extra.
        StarActivity star = Robolectric.buildActivity(StarActivity.class,
                new Intent().putExtra("starID", "2")).setup().get();
        settle();
        assertNotNull(find(star, "读书之星"));
        // "已有 2 动态" and "已有 3 动态" are the entry counts of the two reading serials.
        assertNotNull(find(star, "已有 2 动态"));
        assertNotNull(find(star, "已有 3 动态"));
        assertNull(find(star, "已有 4 动态")); // 街拍 (the official serial, of every guide tag, has 1)
    }
}
