package com.zenreria.ui.account;

import android.app.Activity;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.EditInfoActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenreria.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 sign in with QQ, WeChat and Weibo; J5 a new user's onboarding. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndOnboardingTest {

    @Test
    public void aNewThirdPartyUserCompletesTheProfileAndAKnownOneGetsTheTabs() throws Exception {
        assertTrue(signIn(R.id.login_iv_qq) instanceof EditInfoActivity);
        assertTrue(signIn(R.id.login_iv_qq) instanceof MainActivity);
        assertTrue(signIn(R.id.login_iv_weibo) instanceof EditInfoActivity);

        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.login_iv_weixin);
        Activity wechat = next(login);
        assertTrue(wechat instanceof WXEntryActivity);
        settle();
        assertEquals(EditInfoActivity.class.getName(), startedLast(EditInfoActivity.class));
    }

    private static Activity signIn(int icon) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, icon);
        return next(login);
    }

    /** Sign-in answers reach every login screen still open, so any of them may start the next screen. */
    private static String startedLast(Class<?> wanted) {
        String found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) found = wanted.getName();
        }
        return found;
    }
}
