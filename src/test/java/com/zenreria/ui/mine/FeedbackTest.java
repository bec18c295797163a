/*
 * Opens feedback from the Mine tab's drawer and checks both outcomes of commit. With no text it
 * toasts and stays open. With text, a category and three images it uploads and finishes.
 */
package com.zenreria.ui.mine;

import android.support.v7.widget.RecyclerView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.FeedbackActivity;
import com.zenreria.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback from the drawer; an empty text is refused, a typed one goes with up to 3 uploaded images. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void anEmptyTextIsRefusedAndATypedOneIsSentWithUpToThreeImages() throws Exception {
        MainActivity shell = mineTab("Gus").get();
        tap(shell, R.id.user_info_iv_box);
        tap(shell, R.id.mFeedbackMenu);
        FeedbackActivity feedback = start(FeedbackActivity.class, shell);
        // Commits with nothing typed; the toast is read through SettingsTest.toast.
        tap(feedback, R.id.commit);
        assertEquals("请输入反馈内容", SettingsTest.toast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.dec, "点赞按钮有时没反应");
        tap(feedback, R.id.bug);
        // Four taps on the add button: three images are taken and the fourth only raises the limit
        // toast, so the adapter holds 3.
        for (int i = 0; i < 4; i++) {
            tap(feedback, R.id.addImage);
        }
        assertEquals("最多只能选3张", SettingsTest.toast());
        assertEquals(3, ((RecyclerView) feedback.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        tap(feedback, R.id.commit); // the three uploads, then the feedback with their addresses
        // Uploads run off the main thread, so the looper is drained repeatedly until the activity
        // finishes or 10 seconds pass. A timeout then shows up as a failed assertion below.
        for (long end = System.currentTimeMillis() + 10000; !feedback.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("提交反馈成功，我们正在为你处理", SettingsTest.toast());
        assertTrue(feedback.isFinishing());
    }
}
