/*
 * Drives the salvage screen under Robolectric against seeded users. Ann posts a wish and Cai owns
 * a serial; Cai then logs in and taps the right button until Ann's wish comes up, and applauds it.
 * The rest of Cai's ten daily draws collect the serial titles shown. A screen opened afterwards
 * must show the daily cap message instead of a draw.
 */
package com.zenreria.ui.feed;

import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.SalvageActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Salvage: another user's wish or serial comes up at random, ten a day; a wish can be applauded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SalvageTest {

    @Test
    public void salvageBringsUpOthersWishesAndSerialsTenTimesADay() throws Exception {
        String ann = Feed.user("13600000061", "Ann");
        call("WishCtrl/addUserWish", "uidSid", ann, "wishContent", "去看极光", "type", "0");
        Feed.serial(Feed.user("13600000062", "Cai"), "Cai的连载", "");
        Feed.login("13600000062");
        SalvageActivity salvage = Robolectric.buildActivity(SalvageActivity.class).setup().get();
        settle();
        Set<String> found = new HashSet<>();
        // The draw shown on opening counts as the first, so used is the number of draws taken so
        // far; if the wish shows at once, the loop never runs and used stays 1.
        int used = 1;
        // Stops at the wish or after the tenth draw; if the wish never came up, the title
        // assertion below fails.
        for (; !"去看极光".equals(text(salvage, R.id.salvage_tv_title)) && used < 10; used++) {
            found.add(text(salvage, R.id.salvage_tv));  // the catalogue's official serial may come up first
            tap(salvage.findViewById(R.id.salvage_tv_right));
        }
        // Only a wish fills the title view checked here, so reaching this line means Ann's wish is
        // on screen.
        assertEquals("去看极光", text(salvage, R.id.salvage_tv_title));
        tap(salvage.findViewById(R.id.salvage_tv_left));
        assertEquals("已鼓掌", text(salvage, R.id.salvage_tv_left));

        // Ann's serials are made only after the wish was drawn, so only the remaining draws can
        // bring them up.
        for (String goal : new String[]{"读书打卡", "晨跑", "夜读"}) {
            Feed.serial(ann, goal, "");
        }
        // Continues from draw used + 1 through the tenth: with used = 3 this taps seven more
        // times, ten draws in all.
        for (int i = used + 1; i <= 10; i++) {
            tap(salvage.findViewById(R.id.salvage_tv_right));
            found.add(text(salvage, R.id.salvage_tv));
        }
        // Keeps only known serial titles and drops wish texts; the set must hold at least one, and
        // never Cai's own serial.
        found.retainAll(Arrays.asList("读书打卡", "晨跑", "夜读", "官方专栏", "Cai的连载"));
        assertTrue(found.toString(), !found.isEmpty() && !found.contains("Cai的连载"));
        // A fresh screen for the same user after ten draws must show the cap message.
        salvage = Robolectric.buildActivity(SalvageActivity.class).setup().get();
        settle();
        assertEquals("每天只能打捞10次", text(salvage, R.id.salvage_tv));
    }

    /**
     * Reads a TextView's current text; the cast fails if the id belongs to another kind of view.
     */
    private static String text(SalvageActivity salvage, int id) {
        return ((TextView) salvage.findViewById(id)).getText().toString();
    }
}
