package com.zenreria.ui.mine;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.FeedbackActivity;
import com.zenreria.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J59: feedback from the drawer; an empty text is refused, a typed one is sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void anEmptyTextIsRefusedAndATypedOneIsSent() throws Exception {
        MainActivity shell = mineTab("Gus").get();
        tap(shell, R.id.user_info_iv_box);
        tap(shell, R.id.mFeedbackMenu);
        FeedbackActivity feedback = start(FeedbackActivity.class, shell);
        tap(feedback, R.id.commit);
        assertEquals("请输入反馈内容", SettingsTest.toast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.dec, "点赞按钮有时没反应");
        tap(feedback, R.id.bug);
        tap(feedback, R.id.commit);
        assertEquals("提交反馈成功，我们正在为你处理", SettingsTest.toast());
        assertTrue(feedback.isFinishing());
    }
}
