/*
 * Covers the timeline's reminder flow, the alarm service's polling and the calendar's day search,
 * using the serial-test helpers to log in, create serials, build started screens and find text.
 * Two tests replace AlarmService.alarms with a list whose size() is scripted, so a test can count
 * the checks and control what they report. Every test runs on a 360 by 2000 dp screen and logs out
 * afterwards, with the bus reset.
 */
package com.zenreria.ui.plan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.timeaxis.AlarmHintAct;
import com.zenreria.ui.activity.timeaxis.HintCradAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.dao.AlarmDao;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.receive.StartBootRec;
import com.zenreria.ui.service.AlarmService;
import com.zenreria.ui.utils.Dateutils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static com.zenreria.ui.AppScreens.freshBus;
import static com.zenreria.ui.AppScreens.keyAction;
import static com.zenreria.ui.plan.SerialsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline's alarm entry: a serial's reminder (kept on the device, its notification) and its calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AlarmTest {

    @After
    public void logOut() throws Exception {
        // Logging out and resetting the bus keeps one test's session out of the next.
        UserManager.getInstance().loginOut();
        freshBus();
    }

    @Test
    public void aReminderForTodayIsKeptAndItsNotificationLeadsToRecording() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000021", "Gus"), "背单词", "每天五十个");
        tap(timeline.findViewById(R.id.time_axis));
        Activity alarm = build(next(timeline));
        tap(alarm.findViewById(R.id.item_ll));
        Activity set = build(next(alarm));
        tap(set.findViewById(R.id.set_alarm_tv_commit));
        // A commit without a weekday is refused with a toast and opens nothing.
        assertEquals("请选择重复日期", toast());
        // today's weekday (Monday 1), at the picker's time: now
        tap(((ViewGroup) set.findViewById(R.id.set_alarm_ll_week)).getChildAt(Dateutils.getWeek() - 1));
        tap(set.findViewById(R.id.set_alarm_tv_commit));
        // With a weekday picked, the commit stores the alarm and opens the hint screen.
        assertEquals(AlarmHintAct.class.getName(), next(set).getComponent().getClassName());
        // urgeTs is read as hhmm. For example, 930 gives 上午9:30, 1445 gives 下午2:45, 1215 gives
        // 下午0:15 and 45 gives 早上0:45; the weekday character uses the same index as the tapped
        // child.
        int urgeTs = AlarmDao.getInstance().getAlarms().get(0).getUrgeTs();
        assertNotNull(find(alarm, "周" + "一二三四五六日".charAt(Dateutils.getWeek() - 1) + " "
                + (urgeTs < 100 ? "早上0" : urgeTs < 1200 ? "上午" + urgeTs / 100 : "下午" + (urgeTs / 100 - 12)) + ":" + urgeTs % 100));

        // after a reboot the stored reminder is polled again (one pass: the host's clock does not wait a
        // minute between passes), and being due it posts its notification
        AlarmService.alarms = new java.util.ArrayList<com.zenreria.ui.bean.AlarmBean>() {
            // Counts size calls on this list only: the first call reports the list's own size, and
            // every later call reports 0.
            int checks;

            @Override
            public int size() {
                return checks++ == 0 ? super.size() : 0;
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        // The boot receiver must start AlarmService, and the service is then built from the intent
        // it started.
        new StartBootRec().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        Notification shown = null;
        // Up to 40 settle rounds wait for the first notification; if none arrives, shown stays
        // null and the next step fails.
        for (int i = 0; i < 40 && shown == null; i++) {
            settle();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            shown = shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
        }
        Intent card = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HintCradAct.class.getName(), card.getComponent().getClassName());
        Activity hint = build(card);
        assertNotNull(find(hint, "背单词"));
        // Confirming on the card leads to recording a stage.
        tap(hint.findViewById(R.id.card_btn_yes));
        assertEquals(ContinueRecordActivity.class.getName(), next(hint).getComponent().getClassName());
    }

    @Test
    public void aServiceStartedWhilePollingAndAgainAfterItEndedPollsAgain() throws Exception {
        // One-element arrays let the anonymous list update the count and read the flag that the
        // test changes.
        int[] checks = {0};
        boolean[] polling = {true};
        AlarmService.alarms = new java.util.ArrayList<com.zenreria.ui.bean.AlarmBean>() {
            @Override
            public int size() {
                checks[0]++;
                return polling[0] ? 1 : 0;
            }
        };
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        while (checks[0] < 3) Thread.sleep(10);
        service.startCommand(0, 2); // started again (the boot receiver, the app) while it polls
        // Reporting empty for 300 ms lets the running poll loop end before a new instance starts.
        polling[0] = false;
        Thread.sleep(300);
        polling[0] = true;
        int before = checks[0];
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        polling[0] = false;
        // A service created after the earlier loop ended must poll afresh, with more than two new
        // checks within 300 ms.
        assertTrue(checks[0] > before + 2);
    }

    @Test
    public void theCalendarOpensADaysStagesAndTheSearchFindsStagesByTheirText() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000022", "Hal"), "练琴", "每天一首");
        record(timeline, "今天弹了小星星");
        record(timeline, "今天复习音阶");
        tap(timeline.findViewById(R.id.time_axis));
        Activity alarm = build(next(timeline));
        // Today's day cell is found by its day-of-month text, for example 7 on the 7th, and tapped
        // two parents up from that text.
        tap((android.view.View) find(alarm.findViewById(R.id.item_dsv), "" + java.util.Calendar.getInstance()
                .get(java.util.Calendar.DAY_OF_MONTH)).getParent().getParent());
        Activity search = build(next(alarm));
        assertNotNull(find(search, "今天弹了小星星"));
        assertNotNull(find(search, "今天复习音阶"));
        type(search, R.id.search, "复习");
        keyAction(search.findViewById(R.id.search));
        settle();
        // Only the second stage's text contains the query, so after the key action the first stage
        // drops out.
        assertNull(find(search, "今天弹了小星星"));
        assertNotNull(find(search, "今天复习音阶"));
    }
}
