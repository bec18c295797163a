package com.zenreria.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MySubActivity;
import com.zenreria.ui.activity.ShowLabelActivity;
import com.zenreria.ui.activity.find.EditSubAct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.bean.TagGroupBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.call;
import static com.zenreria.ui.AppScreens.find;
import static com.zenreria.ui.AppScreens.next;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Subscribed tags: EditSubAct sets them, MySubActivity lists them and opens each tag's serials. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SubscriptionTest {

    @Test
    public void theSubscribedTagsAreListedAndAChangeReplacesThem() throws Exception {
        String ann = Feed.user("13600000021", "Ann");
        Feed.serial(ann, "读书打卡", "读书", "读完第一章");
        Feed.login("13600000021");
        call("UserCtrl/subTag", "uid", "10001", "tagId", "1", "type", "1");
        MySubActivity mine = Robolectric.buildActivity(MySubActivity.class).setup().get();
        settle();
        assertNotNull(find(mine, "已诞生1个连载"));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity label = next(mine);
        assertTrue(label instanceof ShowLabelActivity);
        assertNotNull(find(label, "读书打卡"));

        // the Find tab's tags as their opener hands them on: the subscribed one first, then one to choose
        EventBus.getDefault().postSticky(new Gson().fromJson("[{id: 1, tag: 读书, isSelected: true}, {id: 3, tag: 摄影}]",
                new TypeToken<List<TagGroupBean>>() { }.getType()));
        subscribe("健身");
        mine = Robolectric.buildActivity(MySubActivity.class).setup().get();
        settle();
        assertNotNull(find(mine, "健身"));
        assertNull(find(mine, "摄影"));
    }

    /** EditSubAct: taps the tag in the first tab's list and commits. */
    private static void subscribe(String tag) throws Exception {
        EditSubAct edit = Robolectric.buildActivity(EditSubAct.class, new Intent()).setup().get();
        settle();
        RecyclerView tags = (RecyclerView) ((android.view.ViewGroup) edit.findViewById(R.id.sub_vp)).getChildAt(0);
        tap((View) find(tags, tag).getParent());
        tap(edit.findViewById(R.id.sub_tv_commit));
        assertTrue(edit.isFinishing());
    }
}
