package com.zenreria.ui.feed;

import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.SalvageActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.feed.Feed.next;
import static com.zenreria.ui.feed.Feed.settle;
import static com.zenreria.ui.feed.Feed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Salvage: another user's serial comes up at random, ten a day; "打开看看" opens its timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SalvageTest {

    @Test
    public void salvageBringsUpOthersSerialsTenTimesADay() throws Exception {
        String ann = Feed.user("13600000061", "Ann");
        Feed.serial(ann, "读书打卡", "读书");
        Feed.serial(ann, "晨跑", "健身");
        Feed.user("13600000062", "Ben");
        Feed.serial(Feed.user("13600000063", "Cai"), "Cai的连载", "");
        Feed.login("13600000063");
        SalvageActivity salvage = Robolectric.buildActivity(SalvageActivity.class).setup().get();
        settle();
        TextView found = (TextView) salvage.findViewById(R.id.salvage_tv);
        for (int i = 1; i < 10; i++) {
            assertTrue(found.getText().toString(), Arrays.asList("读书打卡", "晨跑").contains(found.getText().toString()));
            tap(salvage.findViewById(R.id.salvage_tv_right));
        }
        tap(salvage.findViewById(R.id.salvage_tv_left));
        assertTrue(next(salvage) instanceof TimeAxisAct);
        salvage = Robolectric.buildActivity(SalvageActivity.class).setup().get();
        settle();
        assertEquals("每天只能打捞10次", ((TextView) salvage.findViewById(R.id.salvage_tv)).getText().toString());
    }
}
