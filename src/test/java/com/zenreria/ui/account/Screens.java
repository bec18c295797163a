package com.zenreria.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests do on the app's screens: type, tap, let the requests finish, follow started screens. */
final class Screens {
    private Screens() {
    }

    static StubServer server() throws Exception {
        return StubServer.start();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        server();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    static void tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        for (long quiet = System.currentTimeMillis() + 1000; System.currentTimeMillis() < quiet
                || (server().busy(300) || DeviceHost.appWorking()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, built and shown. */
    static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + activity + ", toast " + toast() + ", last requests " + server().log().subList(Math.max(0, server().log().size() - 3), server().log().size()));
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The text of the latest toast, ToastUtils' custom-view toast too. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code on step 0 (register) or 2 (find password) and enters it; returns the next step. */
    static Activity confirmCode(int step, String mobile) throws Exception {
        FindOrRegisterActivity first = open(FindOrRegisterActivity.class, new Intent().putExtra(FindOrRegisterActivity.TAG, step));
        type(first, R.id.findorregister_et1, mobile);
        tap(first, R.id.findorregister_tv_getcaptcha);
        type(first, R.id.findorregister_et2, server().backend().lastSms());
        tap(first, R.id.findorregister_tv_btn);
        return next(first);
    }

    static void register(String mobile, String nick, String password) throws Exception {
        Activity second = confirmCode(0, mobile);
        type(second, R.id.findorregister_et1, nick);
        type(second, R.id.findorregister_et2, password);
        tap(second, R.id.findorregister_tv_btn);
        assertEquals("恭喜你,注册成功!", toast());
    }

    /** Logs in on LoginActivity; returns the screen it stays on or the one it opens. */
    static Activity login(String mobile, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, password);
        tap(login, R.id.login_tv_login);
        return login.isFinishing() ? next(login) : login;
    }

    static MainActivity registerAndLogIn(String mobile, String nick, String password) throws Exception {
        register(mobile, nick, password);
        return (MainActivity) login(mobile, password);
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
