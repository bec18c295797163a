/*
 * Drives the app's launch and login paths under Robolectric, building each screen by hand from the
 * Intent the previous screen started, because Robolectric only records started activities and does
 * not open them. The private helpers type, tap and nextStarted share one approach. They run the
 * main looper and sleep in real time, so that answers from the StubServer backend and callbacks
 * posted to the UI thread arrive before an assertion reads the screen. The second test needs the
 * server it starts for the SMS code, and it needs step 2 to be built from step 1's Intent.
 */
package com.zenreria.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.activity.GuideActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.FindOrRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch path: splash, then the main shell, which sends a user with no stored login to the guide. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPathTest {

    @Test
    public void splashLeadsToMainWhichSendsANewUserToTheGuide() throws Exception {
        // setup() runs the whole create/start/resume sequence; the splash opens the main shell on
        // its own, so nextStarted allows it up to 6 seconds.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent main = nextStarted(shadowOf(start), 6000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash can finish a little after it starts the main shell, so this waits up to one
        // more second, checking every 20 ms; the assertion below reports it if finishing never
        // happens.
        for (long end = System.currentTimeMillis() + 1000; !start.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(start.isFinishing());

        // Nothing has logged in during this test, so the shell built from the splash's Intent must
        // start the guide and finish itself.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shell.isFinishing());
    }

    @Test
    public void aRegisteredUserLogsInAndGetsTheTabs() throws Exception {
        StubServer server = StubServer.start();
        // The extra 0 is the two-step sign-up mode: the phone number and code are entered here,
        // and the nickname and password on the next screen.
        FindOrRegisterActivity step1 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                new Intent().putExtra("FindOrRegisterActivity", 0)).setup().get();
        type(step1, R.id.findorregister_et1, "13912345678");
        tap(step1, R.id.findorregister_tv_getcaptcha);
        // Read after the get-captcha tap, so this is the code the backend sent for this number.
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1, R.id.findorregister_tv_btn);
        // Built from the Intent step 1 started, so step 2 receives whatever extras step 1 passed
        // on.
        FindOrRegisterActivity step2 = Robolectric.buildActivity(FindOrRegisterActivity.class,
                nextStarted(shadowOf(step1), 1000)).setup().get();
        type(step2, R.id.findorregister_et1, "Bob");
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2, R.id.findorregister_tv_btn);
        assertTrue(step2.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, "13912345678");
        type(login, R.id.login_et_password, "wrong-password");
        tap(login, R.id.login_tv_login);
        // getNextStartedActivity removes the Intent it returns, so a null here means the refused
        // login started nothing, and the later wait can only see the second attempt.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        type(login, R.id.login_et_password, "secret1");
        tap(login, R.id.login_tv_login);
        Intent main = nextStarted(shadowOf(login), 1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity shell = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(shell.findViewById(R.id.main_ll_home).isSelected());
        tap(shell, R.id.main_ll_mine);
        assertTrue(shell.findViewById(R.id.main_ll_mine).isSelected());
        assertNotNull(shell.findViewById(R.id.main_container));
    }

    /**
     * Sets the text directly without key events; the view must be an EditText, or the cast throws
     * ClassCastException.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    private static void tap(android.app.Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sleep sits in the loop's update clause, so the first check is immediate. Each round runs
     * the looper before reading the recorded Intent, so a startActivity posted from a callback is
     * caught. When the deadline passes it throws AssertionError instead of returning null.
     */
    private static Intent nextStarted(ShadowActivity shadow, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }
}
