package com.zenreria.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens against the backend stand-in: register and log in, tap, type, follow started screens. */
final class Screens {
    private Screens() {
    }

    static StubServer server() throws Exception {
        return StubServer.start();
    }

    /** Registers through the two register screens and logs in through the login screen. */
    static void registerAndLogIn(String mobile, String nick, String password) throws Exception {
        Activity code = open(FindOrRegisterActivity.class, new Intent().putExtra(FindOrRegisterActivity.TAG, 0));
        type(code, R.id.findorregister_et1, mobile);
        tap(code, R.id.findorregister_tv_getcaptcha);
        type(code, R.id.findorregister_et2, server().backend().lastSms());
        tap(code, R.id.findorregister_tv_btn);
        Activity names = next(code);
        type(names, R.id.findorregister_et1, nick);
        type(names, R.id.findorregister_et2, password);
        tap(names, R.id.findorregister_tv_btn);
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, password);
        tap(login, R.id.login_tv_login);
        assertTrue(login.isFinishing());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, built with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    static void tap(View view) throws Exception {
        assertTrue(view.performClick());
        settle();
    }

    /** The visible view under the root that shows exactly this text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Runs the main looper until the app's requests to the backend stand-in (and short delays) are over. */
    static void settle() throws Exception {
        for (int quiet = 0; quiet < 15; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            quiet = server().busy(300) ? 0 : quiet + 1;
        }
    }
}
