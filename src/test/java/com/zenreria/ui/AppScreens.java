package com.zenreria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the app's screens: open, type, tap, let the requests finish, follow started screens, read what shows. */
public final class AppScreens {
    private AppScreens() {
    }

    public static StubServer server() throws Exception {
        return StubServer.start();
    }

    /** A fresh EventBus: the screens of earlier tests in this process still listen on the old one. */
    public static void freshBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The screen built with this intent, shown, its first requests finished. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        server();
        T activity = Robolectric.buildActivity(screen, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + from + ", toast " + toast() + ", last requests " + server().log().subList(Math.max(0, server().log().size() - 3), server().log().size()));
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The keyboard's action key on a field: the action that the field's imeOptions name. */
    public static void keyAction(TextView field) {
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    /** Taps a view (or its nearest clickable parent), then lets the app's requests to the backend stand-in finish. */
    public static void tap(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Runs the main looper (its clock moving on, so delayed closes run) until the stand-in and the app have been quiet a while, a second of the looper's clock too. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        for (long quiet = System.currentTimeMillis() + 1000, calm = 0; (System.currentTimeMillis() < quiet || calm < 1000)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            calm = server().busy(300) || DeviceHost.appWorking() ? 0 : calm + 100;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, ToastUtils' custom-view toast too. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The visible text view under the root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view of row {@code n} of a list. */
    public static View row(RecyclerView list, int n) {
        list.scrollToPosition(n);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.getLayoutManager().findViewByPosition(n);
    }

    /** Posts a form to the backend stand-in as the app does (a path without "/" under /app/); returns its JSON reply. */
    public static JsonObject call(String path, String... params) throws Exception {
        server();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("https://www.app-host.example" + (path.startsWith("/") ? "" : "/app/") + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Registers a user at the backend unless it holds it already (as the register screens do); the user as login answers. */
    public static JsonObject registered(String mobile, String nick) throws Exception {
        String password = MD5Utils.encryptionPassword("secret1");
        call("/sms/SmsCtrl/getMobileCode", "mobile", mobile);
        call("/app/AccountCtrl/registerWithMobile", "mobile", mobile, "code", server().backend().lastSms(), "nickName", nick, "password", password);
        return call("/app/UserCtrl/userLogin", "loginKey", mobile, "password", password).getAsJsonObject("results");
    }

    /** Asks for a code on step 0 (register) or 2 (find password) and enters it; returns the next step. */
    public static Activity confirmCode(int step, String mobile) throws Exception {
        FindOrRegisterActivity first = open(FindOrRegisterActivity.class, new Intent().putExtra(FindOrRegisterActivity.TAG, step));
        type(first, R.id.findorregister_et1, mobile);
        tap(first, R.id.findorregister_tv_getcaptcha);
        type(first, R.id.findorregister_et2, server().backend().lastSms());
        tap(first, R.id.findorregister_tv_btn);
        return next(first);
    }

    public static void register(String mobile, String nick, String password) throws Exception {
        Activity second = confirmCode(0, mobile);
        type(second, R.id.findorregister_et1, nick);
        type(second, R.id.findorregister_et2, password);
        tap(second, R.id.findorregister_tv_btn);
        assertEquals("恭喜你,注册成功!", toast());
    }

    /** Logs in on LoginActivity; returns the screen it stays on or the one it opens. */
    public static Activity login(String mobile, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, password);
        tap(login, R.id.login_tv_login);
        return login.isFinishing() ? next(login) : login;
    }

    public static MainActivity registerAndLogIn(String mobile, String nick, String password) throws Exception {
        register(mobile, nick, password);
        return (MainActivity) login(mobile, password);
    }
}
