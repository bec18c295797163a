/*
 * Creates users directly through backend calls and makes the app treat one of them as logged in.
 * Each signUp starts the StubServer, registers with the SMS code the server recorded, logs in, and
 * keeps the server in the shared field.
 */
package com.zenreria.ui.people;

import com.google.gson.JsonObject;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.UserManager;

import java.util.concurrent.atomic.AtomicInteger;

import static com.zenreria.ui.AppScreens.call;

/** What the people tests share: users signed up at the backend stand-in, the app logged in as one. */
final class Device {
    /**
     * Seeded from the clock so numbers differ between runs; each sign-up takes the next value.
     */
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 100000));
    static StubServer server;

    private Device() {
    }

    /** Signs a new user up and in at the backend (as the register and login screens do). */
    static UserBean signUp(String nick) throws Exception {
        server = StubServer.start();
        // %08d pads the counter to eight digits: a counter of 4212 gives 13900004212, and the
        // nickname becomes Alice4212.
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
        // Sets the user without any screen, so the next activity opened runs as this user.
        UserManager.getInstance().logined(user);
    }
}
