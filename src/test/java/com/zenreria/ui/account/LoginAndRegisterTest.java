/*
 * Covers logging in by phone and password, registering with an SMS code and an avatar, and
 * resetting a forgotten password, all through the app's own screens. It uses the AppScreens
 * helpers. FindOrRegisterActivity.TAG picks the mode: 0 registers and 2 resets a password.
 * confirmCode drives the first step of a mode through to the screen it opens. Every test uses its
 * own 137000000xx number, so the users it makes stay separate.
 */
package com.zenreria.ui.account;

import android.app.Activity;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.engine.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password, register with an SMS code (and an avatar), reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterTest {

    @Test
    public void aWrongPasswordStaysAndTheRightOneOpensTheTabsAndStaysLoggedIn() throws Exception {
        register("13700000001", "Jay", "secret1");
        // login returns the activity in front after the attempt, so a refused login leaves
        // LoginActivity there.
        Activity stay = login("13700000001", "wrong99");
        assertTrue(stay instanceof LoginActivity);
        assertEquals("账号或密码错误!", toast());
        // An empty password is refused with a different toast from a wrong one.
        assertTrue(login("13700000001", "") instanceof LoginActivity);
        assertEquals("请输入账号及密码", toast());

        assertTrue(login("13700000001", "secret1") instanceof MainActivity);
        // With a login now stored, a freshly built shell starts nothing and stays open, unlike the
        // new user in LaunchPathTest.
        MainActivity relaunched = open(MainActivity.class, new Intent());
        assertNull(shadowOf(relaunched).getNextStartedActivity());
        assertFalse(relaunched.isFinishing());
    }

    @Test
    public void registeringUploadsThePickedAvatarWhichTheImageHostServes() throws Exception {
        Activity second = confirmCode(0, "13700000002");
        // The avatar is tapped before the nickname and password are submitted, so the registration
        // carries a picked image.
        tap(second, R.id.item_head_iv);
        type(second, R.id.findorregister_et1, "Kim");
        type(second, R.id.findorregister_et2, "secret2");
        tap(second, R.id.findorregister_tv_btn);
        assertTrue(second.isFinishing());

        assertTrue(login("13700000002", "secret2") instanceof MainActivity);
        assertEquals("Kim", UserManager.getInstance().getNickName());
        // Fetches the avatar URL from the logged-in user. Bytes 1 to 3 of any PNG file are the
        // letters P, N and G, and ISO-8859-1 maps each byte to one character, so offset 1 with
        // length 3 reads "PNG".
        try (InputStream in = new URL(UserManager.getInstance().getAvatar()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            assertEquals("PNG", new String(out.toByteArray(), 1, 3, "ISO-8859-1"));
        }
    }

    @Test
    public void aTakenMobileAWrongCodeAndATakenNicknameAreRefused() throws Exception {
        register("13700000003", "Lee", "secret3");
        FindOrRegisterActivity first = open(FindOrRegisterActivity.class, new Intent().putExtra(FindOrRegisterActivity.TAG, 0));
        type(first, R.id.findorregister_et1, "13700000003");
        // An already registered number is refused when a code is requested, before any code is
        // sent.
        tap(first, R.id.findorregister_tv_getcaptcha);
        assertEquals("该手机号已注册", toast());

        type(first, R.id.findorregister_et1, "13700000004");
        tap(first, R.id.findorregister_tv_getcaptcha);
        // A wrong code must leave the first step in front: it shows a toast and starts no
        // activity.
        type(first, R.id.findorregister_et2, "wrong");
        tap(first, R.id.findorregister_tv_btn);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // The same screen, still holding the free number, accepts the code the backend last sent.
        type(first, R.id.findorregister_et2, server().backend().lastSms());
        tap(first, R.id.findorregister_tv_btn);
        Activity second = next(first);
        type(second, R.id.findorregister_et1, "Lee");
        type(second, R.id.findorregister_et2, "secret4");
        tap(second, R.id.findorregister_tv_btn);
        // The nickname Lee is already taken by the first user, so registration is refused and the
        // screen stays open.
        assertEquals("昵称已经存在了!", toast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void afterAResetTheOldPasswordFailsAndTheNewOneLogsIn() throws Exception {
        register("13700000005", "May", "oldpass");
        // Mode 2 leads to the screen where the new password goes into the second field.
        Activity newPassword = confirmCode(2, "13700000005");
        type(newPassword, R.id.findorregister_et2, "newpass");
        tap(newPassword, R.id.findorregister_tv_btn);
        assertTrue(newPassword.isFinishing());

        // The old password must now fail, and the new one must succeed.
        assertTrue(login("13700000005", "oldpass") instanceof LoginActivity);
        assertTrue(login("13700000005", "newpass") instanceof MainActivity);
    }

    @Test
    public void anUnknownMobileGetsNoResetCode() throws Exception {
        // In reset mode the request for a code must be refused for a number that was never
        // registered.
        FindOrRegisterActivity find = open(FindOrRegisterActivity.class, new Intent().putExtra(FindOrRegisterActivity.TAG, 2));
        type(find, R.id.findorregister_et1, "13700000006");
        tap(find, R.id.findorregister_tv_getcaptcha);
        assertEquals("该手机号未注册", toast());
    }
}
