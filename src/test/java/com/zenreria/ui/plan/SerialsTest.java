package com.zenreria.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ContinueRecordActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.EditTitleActivity;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.view.pullzoom.PullToZoomRecyclerViewEx;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serials and stages: create one from the Mine tab, record stages in its timeline, edit both. */
@RunWith(RobolectricTestRunner.class)
public class SerialsTest {

    @Test
    public void aNewSerialOpensItsTimelineAndShowsOnTheMineTab() throws Exception {
        MainActivity main = login("13700000001", "Ann");
        TimeAxisAct timeline = createSerial(main, "读书", "每天读一本书");
        assertNotNull(find(timeline, "Ann：“每天读一本书”"));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_ll_mine));
        RecyclerView plans = ((PullToZoomRecyclerViewEx) main.findViewById(R.id.pullzoom_fra_rv)).getPullRootView();
        plans.scrollToPosition(plans.getAdapter().getItemCount() - 1);
        settle();
        assertNotNull(find(main, "读书"));
    }

    /** Logs a new user in through the register and login screens; the main shell that login opens. */
    public static MainActivity login(String mobile, String nick) throws Exception {
        StubServer server = StubServer.start();
        FindOrRegisterActivity step1 = build(new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                FindOrRegisterActivity.class).putExtra("FindOrRegisterActivity", 0));
        type(step1, R.id.findorregister_et1, mobile);
        tap(step1.findViewById(R.id.findorregister_tv_getcaptcha));
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1.findViewById(R.id.findorregister_tv_btn));
        FindOrRegisterActivity step2 = build(next(step1));
        type(step2, R.id.findorregister_et1, nick);
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2.findViewById(R.id.findorregister_tv_btn));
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
        assertEquals("请选择封面", toast());
        tap(create.findViewById(R.id.cover));
        edit(create, R.id.goal, R.id.goal, goal);
        edit(create, R.id.dec, R.id.dec, dec);
        tap(find(create, "创建"));
        if (!create.isFinishing()) {
            // the upload stand-in (Files.java) is not served on this branch yet: finish the upload as UploadService would
            EventBus.getDefault().post(new UploadMessage("cover.jpg"));
            settle();
        }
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
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T build(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    public static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    public static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity activity) throws Exception {
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The shown view whose text is {@code text}, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
