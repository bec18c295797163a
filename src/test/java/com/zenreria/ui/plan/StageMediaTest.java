/*
 * Publishes two stages on one new serial through the record screen and checks that the timeline
 * then shows each stage's media: a photo stage with text, then a video stage. The video arrives as
 * the result of a recording screen, which is handed back to the record screen by hand before
 * publishing. The flow helpers come statically from SerialsTest. The user is logged out after
 * every test, so each test logs in on its own.
 */
package com.zenreria.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.engine.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.plan.SerialsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Stages with pictures (TuSDK's picker, the Qiniu upload) and with a video (Qupai's recorder and upload). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StageMediaTest {

    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    @Test
    public void aStageWithAPhotoAndOneWithAVideoShowInTheTimeline() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000005", "Eve"), "摄影", "每天一张");
        Intent intent = recorder(timeline);
        ContinueRecordActivity record = build(intent);
        tap(record.findViewById(R.id.record_iv_photo));
        type(record, R.id.record_et_content, "日落");
        publish(timeline, intent, record);
        // The picture's visibility is set on the container around the image view, not on the view
        // itself, so the assertion reads the parent's visibility.
        assertEquals(View.VISIBLE, ((View) timeline.findViewById(R.id.stage_iv_img).getParent()).getVisibility());

        intent = recorder(timeline);
        record = build(intent);
        tap(record.findViewById(R.id.record_iv_video_add));
        Intent page = next(record);
        Activity recorded = build(page);
        // The recording screen is built but never finished by the system. Its result code and
        // result intent are passed back to the record screen under the intent that started it, as
        // the system would pass them on return. Only then does publish see the video.
        shadowOf(record).receiveResult(page, shadowOf(recorded).getResultCode(), shadowOf(recorded).getResultIntent());
        publish(timeline, intent, record);
        assertNotNull(timeline.findViewById(R.id.stage_video_iv));
    }
}
