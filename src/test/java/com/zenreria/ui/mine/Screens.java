/*
 * Shared steps for the Mine tests, all driven through the app's own screens against a started
 * StubServer. loggedIn registers a random mobile number with an SMS code, sets the nickname and
 * password, destroys the registration screens, logs in and returns the main shell. The other
 * helpers open screens from that shell. start and next wait for intents the previous screen
 * launched, and result carries a child's result back by hand.
 */
package com.zenreria.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.userinfo.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Random;

import static com.zenreria.ui.AppScreens.freshBus;
import static com.zenreria.ui.AppScreens.settle;
import static com.zenreria.ui.AppScreens.tap;
import static com.zenreria.ui.AppScreens.type;
import static org.robolectric.Shadows.shadowOf;

/** Steps the Mine tests share: a new user registered and logged in through the app's screens. */
final class Screens {
    private Screens() {
    }

    /** Registers a new user called {@code nick} and logs in; returns the main shell the login opens. */
    static ActivityController<MainActivity> loggedIn(String nick) throws Exception {
        freshBus();
        StubServer server = StubServer.start();
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // the number always has 11 digits; a draw of 5 gives 13910000005.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        ActivityController<FindOrRegisterActivity> first = Robolectric.buildActivity(FindOrRegisterActivity.class,
                new Intent().putExtra("FindOrRegisterActivity", 0)).setup();
        FindOrRegisterActivity step1 = first.get();
        type(step1, R.id.findorregister_et1, mobile);
        // Keeps the last code sent before the request, so the loop below can wait for a new one.
        String before = server.backend().lastSms();
        tap(step1, R.id.findorregister_tv_getcaptcha);
        // The comparison is by reference: the loop settles until lastSms returns a different
        // object or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; server.backend().lastSms() == before && System.currentTimeMillis() < end; ) {
            settle();
        }
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1, R.id.findorregister_tv_btn);
        ActivityController<FindOrRegisterActivity> second = Robolectric.buildActivity(FindOrRegisterActivity.class,
                next(step1, FindOrRegisterActivity.class)).setup();
        FindOrRegisterActivity step2 = second.get();
        type(step2, R.id.findorregister_et1, nick);
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2, R.id.findorregister_tv_btn);
        second.pause().stop().destroy(); // gone, as on a device: it no longer hears upload events
        first.pause().stop().destroy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login, R.id.login_tv_login);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup();
        settle();
        return main;
    }

    /** A new user, logged in, on the Mine tab. */
    static ActivityController<MainActivity> mineTab(String nick) throws Exception {
        ActivityController<MainActivity> main = loggedIn(nick);
        tap(main.get(), R.id.main_ll_mine);
        return main;
    }

    /** Settings, opened from the drawer of the Mine tab. */
    static SettingActivity settings(MainActivity shell) throws Exception {
        tap(shell, R.id.user_info_iv_box);
        tap(shell, R.id.mSettingMenu);
        return start(SettingActivity.class, shell);
    }

    /** Builds the activity of class {@code type} that {@code from} started last. */
    static <T extends Activity> T start(Class<T> type, Activity from) throws Exception {
        // setup runs create, start and resume, and the settle lets any loading the screen begins
        // finish before it is returned.
        T activity = Robolectric.buildActivity(type, next(from, type)).setup().get();
        settle();
        return activity;
    }

    /** The intent {@code from} started for {@code type}, waited for up to 10 s. */
    static Intent next(Activity from, Class<?> type) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // Each try drains the main looper, then pops one started intent. Intents for other classes
        // are dropped, and the loop sleeps 50 ms between tries.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Hands {@code to} the result {@code child} finished with. */
    static void result(Activity to, Activity child) throws Exception {
        ShadowActivity shadow = shadowOf(child);
        // getNextStartedActivityForResult also removes its entry, so each call answers the oldest
        // pending request made by the receiving activity.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }
}
