package com.zenreria.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.EditInfoActivity;
import com.zenreria.ui.activity.LikeActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.SerActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.engine.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J2 sign in with QQ and Weibo (WeChat's stand-in answers through the first Application of the
 * process, which a later test cannot follow; it is tried on the device host); J5 a new user's onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndOnboardingTest {

    @Test
    public void aNewThirdPartyUserCompletesTheProfileAndAKnownOneGetsTheTabs() throws Exception {
        // A device that has not signed in before (each sign-in stand-in keeps its user in the app's preferences).
        for (String standIn : new String[]{"qq_standin", "weibo_standin"}) {
            MyApp.getInstance().getSharedPreferences(standIn, 0).edit().clear().commit();
            RuntimeEnvironment.getApplication().getSharedPreferences(standIn, 0).edit().clear().commit();
        }
        assertTrue(signIn(R.id.login_iv_qq) instanceof EditInfoActivity);
        assertTrue(signIn(R.id.login_iv_qq) instanceof MainActivity);
        assertTrue(signIn(R.id.login_iv_weibo) instanceof EditInfoActivity);
    }

    @Test
    public void aNewUserSubscribesToGuideTagsAndWitnessesSerialsOfThem() throws Exception {
        registerAndLogIn("13700000022", "Sam", "secret1");
        post("/app/PlanCtrl/addUserPlan", "goal=Reading&description=Books&cover=&privacy=0&tags=" + URLEncoder.encode("读书", "UTF-8"));
        registerAndLogIn("13700000021", "Rae", "secret1");
        LikeActivity like = open(LikeActivity.class, new Intent());
        settle();
        tap(like, R.id.commit);
        assertEquals("最少要选一个哦", toast());
        List<View> checks = new ArrayList<>();
        collect(like.findViewById(R.id.recycleView), checks);
        checks.get(0).performClick();
        checks.get(1).performClick();
        settle();
        tap(like, R.id.commit);

        Activity serials = next(like);
        assertEquals("读书,健身,", serials.getIntent().getStringExtra(SerActivity.KEY_EXTRA_TAG));
        settle();
        assertEquals(2, ((ListView) serials.findViewById(R.id.listView)).getCount()); // the header and Sam's serial
        tap(serials, R.id.commit);
        assertTrue(next(serials) instanceof MainActivity);
    }

    /** Sam makes a serial as the app's create screen would send it (its cover upload is the serial jobs' concern). */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("https://www.app-host.example" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write((form + "&uidSid=" + UserManager.getInstance().getUserSid()).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
    }

    private static void collect(View view, List<View> checks) {
        if (view.getId() == R.id.isCheck) checks.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), checks);
    }

    private static Activity signIn(int icon) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, icon);
        return next(login);
    }
}
