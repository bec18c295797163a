package com.zenreria.ui.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.UserManager;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the people tests share: users signed up at the backend stand-in, the app logged in as one, taps that let requests finish. */
final class Device {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 100000));
    static StubServer server;

    private Device() {
    }

    /** Signs a new user up and in at the backend (as the register and login screens do). */
    static UserBean signUp(String nick) throws Exception {
        server = StubServer.start();
        String mobile = "139" + String.format("%08d", next.incrementAndGet());
        nick = nick + next.get();
        call("/sms/SmsCtrl/getMobileCode", "mobile", mobile);
        call("/app/AccountCtrl/registerWithMobile", "mobile", mobile, "code", server.backend().lastSms(),
                "nickName", nick, "password", "pw");
        JsonObject login = call("/app/UserCtrl/userLogin", "loginKey", mobile, "password", "pw");
        return MyApp.getGson().fromJson(login.get("results"), UserBean.class);
    }

    /** The app logged in as {@code user}. */
    static void as(UserBean user) {
        UserManager.getInstance().logined(user);
    }

    static JsonObject call(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("https://www.app-host.example" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Runs the main looper until the backend has been quiet a while, then a second on (delayed closes run). */
    static void settle() throws Exception {
        long start = System.currentTimeMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < start + 10000
                && (System.currentTimeMillis() < start + 300 || server.busy(300) || DeviceHost.appWorking()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that {@code from} started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return open(type, intent);
    }

    /** The view of row {@code n} of a list. */
    static View row(RecyclerView list, int n) {
        list.scrollToPosition(n);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.getLayoutManager().findViewByPosition(n);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
