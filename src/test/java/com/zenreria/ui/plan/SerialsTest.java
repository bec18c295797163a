/*
 * Drives the app's serial screens end to end under Robolectric: each test registers and logs in a
 * user with its own mobile number, creates a serial from the Mine tab, then works the timeline,
 * record and edit screens by tapping views and typing text. Screens are chained by taking the
 * intent the current activity started (next) and building that activity (build). Where a screen
 * returns a result, its result code and intent are handed back to the opener with receiveResult.
 * After each tap or build, settle runs the main looper until StubServer and the app's request
 * threads are quiet, then destroys finished activities, so assertions see what the requests
 * produced.
 */
package com.zenreria.ui.plan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.EditTitleActivity;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.engine.UserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenreria.ui.AppScreens.freshBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serials and stages: create one from the Mine tab, record stages in its timeline, edit both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SerialsTest {

    /** The login and EventBus live in the process: log out and take a fresh bus, so that later tests start with no user and no earlier screens listening. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().loginOut();
        freshBus();
    }

    @Test
    public void aNewSerialOpensItsTimelineAndShowsOnTheMineTab() throws Exception {
        MainActivity main = login("13700000001", "Ann");
        TimeAxisAct timeline = createSerial(main, "读书", "每天读一本书");
        // The timeline prints the description as the nickname, a full-width colon and the text in
        // curly quotes.
        assertNotNull(find(timeline, "Ann：“每天读一本书”"));

        // Home and then Mine again, so the Mine tab is shown anew before its list is searched for
        // the title.
        tap(main.findViewById(R.id.main_ll_home));
        tap(main.findViewById(R.id.main_ll_mine));
        assertNotNull(find(main, "读书"));
    }

    @Test
    public void aRecordedStageShowsInTheTimelineWithItsPlaceAndScheduledTimeAndAnEditChangesIt() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000002", "Ben"), "跑步", "每天跑五公里");
        // Same path as record(): tap the record view's parent, pick the dialog's top entry, then
        // build the screen the timeline started.
        tap((View) timeline.findViewById(R.id.record).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.top));
        Intent intent = next(timeline);
        ContinueRecordActivity record = build(intent);
        tap(record.findViewById(R.id.record_tv_publish));
        // Publishing with no text is refused with a toast before anything is typed.
        assertEquals("写点什么再发布吧~", toast());
        type(record, R.id.record_et_content, "第一天 3 公里");
        tap(record.findViewById(R.id.record_tv_location));
        Intent where = next(record);
        Activity places = build(where);
        tap(places.findViewById(R.id.location_select_search_ll));
        type(places, R.id.location_select_search_et, "公园");
        // Lets the search reach StubServer and fill the result list before the place name is
        // looked up.
        settle();
        tap((View) find(places, "朝阳公园").getParent());
        shadowOf(record).receiveResult(where, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        tap(record.findViewById(R.id.record_tv_date));
        AlertDialog when = (AlertDialog) ShadowDialog.getLatestDialog(); // its date picker, then its time picker
        // The dialog's custom view holds the date picker as the first child of its first child; it
        // is reached by position, so a layout change there breaks this line.
        DatePicker day = (DatePicker) ((ViewGroup) ((ViewGroup) when.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        // Day 1 of the current month next year always lies ahead of now, so the stage is scheduled
        // rather than published at once.
        day.updateDate(day.getYear() + 1, day.getMonth(), 1);
        tap(when.getButton(AlertDialog.BUTTON_POSITIVE));
        tap(record.findViewById(R.id.record_tv_publish));
        shadowOf(timeline).receiveResult(intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        settle();
        assertNotNull(find(timeline, "第一天 3 公里"));
        assertNotNull(find(timeline, "朝阳公园"));
        // The year is read back from the picker after updateDate, so the expected prefix is the
        // scheduled label, that year and a slash.
        assertTrue(((TextView) timeline.findViewById(R.id.stage_tv_stage_date)).getText().toString().startsWith("定时发布 : " + day.getYear() + "/"));

        // The more button starts a share screen; the first row of its edit list starts a second
        // record screen for the same stage.
        tap(timeline.findViewById(R.id.stage_iv_more));
        Activity more = build(next(timeline));
        tap(((RecyclerView) more.findViewById(R.id.share_rv_edit)).getChildAt(0));
        ContinueRecordActivity edit = build(next(more));
        type(edit, R.id.record_et_content, "第一天 5 公里");
        tap(edit.findViewById(R.id.record_tv_publish));
        // No receiveResult here: the open timeline already shows the edit, and a timeline rebuilt
        // from the same intent shows it too.
        assertNotNull(find(timeline, "第一天 5 公里"));
        assertNotNull(find(build(timeline.getIntent()), "第一天 5 公里"));
        login("13700000005", "Eve"); // a scheduled stage shows to its owner only
        TimeAxisAct other = build(timeline.getIntent());
        assertNotNull(find(other, "跑步"));
        assertNull(find(other, "第一天 5 公里"));
    }

    @Test
    public void theTimelineShowsNewestStagesFirstAndTheSortTurnsItOver() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000003", "Cai"), "画画", "每天一幅");
        record(timeline, "第一幅");
        record(timeline, "第二幅");
        // Rebuilt from its own intent so both stages sit in one fresh list before their positions
        // are compared.
        timeline = build(timeline.getIntent());
        // A smaller screen y is higher: the later stage sits above the earlier one until the sort
        // view is tapped.
        assertTrue(top(find(timeline, "第二幅")) < top(find(timeline, "第一幅")));
        tap(timeline.findViewById(R.id.sort));
        assertTrue(top(find(timeline, "第一幅")) < top(find(timeline, "第二幅")));
    }

    @Test
    public void anEditedSerialShowsItsNewTitleInTheTimeline() throws Exception {
        TimeAxisAct timeline = createSerial(login("13700000004", "Dan"), "写字", "每天一页");
        // The cover starts a screen with an edit-serial entry, whose row is tapped through the
        // label's parent.
        tap(timeline.findViewById(R.id.cover));
        Activity more = build(next(timeline));
        tap((View) find(more, "编辑连载").getParent());
        Activity edit = build(next(more));
        // The title field's editor takes its text in the view with id goal, the same id
        // createSerial types into.
        edit(edit, R.id.edit_serial_tv_title, R.id.goal, "练字");
        tap(edit.findViewById(R.id.edit_serial_fl_status)); // the privacy popup, closed with no choice
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_bg));
        // Commit returns to the timeline with no receiveResult, yet both the open and a rebuilt
        // timeline show the new title.
        tap(edit.findViewById(R.id.edit_serial_tv_commit));
        assertNotNull(find(timeline, "练字"));
        assertNotNull(find(build(timeline.getIntent()), "练字"));
        tap(timeline.findViewById(R.id.cover));
        more = build(next(timeline));
        tap((View) find(more, "编辑连载").getParent());
        // Reopening the editor shows the visible-to-everyone status after the popup was closed
        // with no choice.
        assertNotNull(find(build(next(more)), "所有人可见"));
    }

    /**
     * Opens the text kind of record screen and returns the intent the timeline started, unbuilt,
     * so a caller can build it and pass the same intent to publish().
     */
    static Intent recorder(TimeAxisAct timeline) throws Exception {
        tap((View) timeline.findViewById(R.id.record).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.top));
        return next(timeline);
    }

    /** "发布", then (the uploads done) the new stage handed back to the timeline. */
    static void publish(TimeAxisAct timeline, Intent intent, ContinueRecordActivity record) throws Exception {
        tap(record.findViewById(R.id.record_tv_publish));
        // Up to five settle rounds, each at most 8 s, wait for the record screen to finish; if it
        // never does, the loop ends and its result is handed back as it stands.
        for (int i = 0; i < 5 && !record.isFinishing(); i++) settle();
        // The same intent the timeline started must be passed so the result is matched to that
        // request.
        shadowOf(timeline).receiveResult(intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        settle();
    }

    /** "继续记录", the text kind, some text and "发布"; the new stage handed back to the timeline. */
    static void record(TimeAxisAct timeline, String text) throws Exception {
        tap((View) timeline.findViewById(R.id.record).getParent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.top));
        // Unlike publish(), nothing waits for the record screen to finish; the settle inside tap
        // must carry the request through.
        Intent intent = next(timeline);
        ContinueRecordActivity record = build(intent);
        type(record, R.id.record_et_content, text);
        tap(record.findViewById(R.id.record_tv_publish));
        shadowOf(timeline).receiveResult(intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        settle();
    }

    /**
     * Screen y in pixels of the view's top; for example 120 against 480 means the first view is
     * higher.
     */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** Logs a new user in through the register and login screens; the main shell that login opens. */
    public static MainActivity login(String mobile, String nick) throws Exception {
        // The SMS code is read from StubServer's backend, so the captcha tap must come before it
        // is typed.
        StubServer server = StubServer.start();
        FindOrRegisterActivity step1 = build(new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                FindOrRegisterActivity.class).putExtra("FindOrRegisterActivity", 0));
        type(step1, R.id.findorregister_et1, mobile);
        tap(step1.findViewById(R.id.findorregister_tv_getcaptcha));
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1.findViewById(R.id.findorregister_tv_btn));
        // Step one starts a second FindOrRegisterActivity that takes the nickname and password.
        FindOrRegisterActivity step2 = build(next(step1));
        type(step2, R.id.findorregister_et1, nick);
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2.findViewById(R.id.findorregister_tv_btn));
        // The login screen is built directly, with no intent; the intent it starts is the main
        // shell that is returned.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
        return build(next(login));
    }

    /** Mine tab "+", a cover, title and description through their editors, then "创建": the timeline it opens. */
    public static TimeAxisAct createSerial(MainActivity main, String goal, String dec) throws Exception {
        tap(main.findViewById(R.id.main_ll_mine));
        tap(main.findViewById(R.id.user_info_iv_add));
        CreateSerActivity create = build(next(main));
        tap(find(create, "创建"));
        // Creating with no cover is refused with a toast, checked before the cover is set.
        assertEquals("请选择封面", toast());
        tap(create.findViewById(R.id.cover));
        // Field and input share an id here, since the title and description views and their
        // editors' inputs use the same ids.
        edit(create, R.id.goal, R.id.goal, goal);
        edit(create, R.id.dec, R.id.dec, dec);
        tap(find(create, "创建"));
        TimeAxisAct timeline = build(next(create));
        assertNotNull(find(timeline, goal));
        return timeline;
    }

    /** Taps a field that opens EditTitleActivity or EditDecActivity, types there, saves and hands the result back. */
    public static void edit(Activity screen, int field, int input, String text) throws Exception {
        tap(screen.findViewById(field));
        Intent intent = next(screen);
        Activity editor = build(intent);
        type(editor, input, text);
        tap(editor.findViewById(R.id.commit));
        // The editor's result goes back by hand, matched by the intent the screen started.
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T build(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must name an
            // explicit class; setup runs create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // Tracked so settle can destroy it once it finishes.
            OPEN.add(controller);
            T activity = controller.get();
            settle();
            return activity;
        } catch (Exception e) {
            // Any failure, such as an unknown class or an intent with no component, becomes an
            // AssertionError, so callers need no checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly with no key events; a ClassCastException means the id is not an
     * EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    public static void tap(View view) throws Exception {
        // performClick runs the click listener at once; settle then lets the requests it starts
        // finish.
        view.performClick();
        settle();
    }

    /** The activities built here, until they finish: then they are destroyed, as Android does. */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Runs the main looper until the backend stand-in and the app's request threads are quiet (at least 0.5 s, at most 8 s). */
    public static void settle() throws Exception {
        // Upper limit of 8 s from the call; the 0.5 s minimum below ends long before it.
        long end = System.currentTimeMillis() + 8000;
        // && binds tighter than ||: the loop runs while under 0.5 s, or while busy(300) or
        // appWorking() is true and 8 s have not passed; each round idles 100 ms of looper time and
        // sleeps 50 ms of real time.
        for (long quiet = System.currentTimeMillis() + 500; System.currentTimeMillis() < quiet
                || (StubServer.start().busy(300) || DeviceHost.appWorking()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Iterates a copy because finished controllers are removed from OPEN inside the loop;
        // pause, stop and destroy follow Android's order.
        for (ActivityController<?> controller : new ArrayList<>(OPEN)) {
            if (controller.get().isFinishing()) {
                OPEN.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    public static Intent next(Activity activity) throws Exception {
        // Polls for up to 2 s, idling the looper every 50 ms, since the start may be posted after
        // a request returns; getNextStartedActivity consumes the intent, so each is returned once.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    public static String toast() {
        // Throws if no toast was shown or its view has no toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The shown view whose text is {@code text}, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        // Depth-first in child order, first exact match wins; a view is checked before its
        // children, and visibility is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
