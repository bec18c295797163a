package com.zenreria.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.utils.MD5Utils;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What users made before a feed test (through the backend's own endpoints), and the app's screens after. */
final class Feed {
    private Feed() {
    }

    /** Calls an endpoint of the backend stand-in as the app would (a "/..." path as written); params are name, value pairs. */
    static JsonObject call(String path, String... params) throws Exception {
        StubServer.start();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-host.example" + (path.startsWith("/") ? "" : "/app/") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Registers and logs in a user (password "secret1"); its session id. */
    static String user(String mobile, String nick) throws Exception {
        call("SmsCtrl/getMobileCode", "mobile", mobile);
        String code = StubServer.start().backend().lastSms();
        String password = MD5Utils.encryptionPassword("secret1");
        call("AccountCtrl/registerWithMobile", "mobile", mobile, "password", password, "nickName", nick, "code", code);
        return call("UserCtrl/userLogin", "loginKey", mobile, "password", password).getAsJsonObject("results").get("uidSid").getAsString();
    }

    /** A public serial with tags and one stage per text; its planId. */
    static String serial(String sid, String goal, String tags, String... stages) throws Exception {
        String planId = call("PlanCtrl/addUserPlan", "uidSid", sid, "goal", goal, "description", goal + "的描述",
                "tags", tags, "cover", "").get("results").getAsString();
        for (String html : stages) {
            call("PlanCtrl/addPlanStage", "uidSid", sid, "planId", planId, "html", html);
        }
        return planId;
    }

    /** Logs the app in through its login screen: the main shell it opens. */
    static MainActivity login(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
        return (MainActivity) next(login);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        for (long quiet = System.currentTimeMillis() + 800; System.currentTimeMillis() < quiet
                || (StubServer.start().busy(300) || DeviceHost.appWorking()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, built and shown. */
    static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + activity);
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        settle();
        return next;
    }

    /** The text of the latest toast, ToastUtils' custom-view toast too. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The shown view whose text is {@code text}, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }
}
