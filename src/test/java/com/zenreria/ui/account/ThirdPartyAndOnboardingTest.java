/*
 * Tests sign-in through the QQ and Weibo login icons and the onboarding a new user goes through:
 * profile, guide tags, then serials. newDevice clears the saved third-party users first, so the
 * first sign-in in a test counts as a new user. collect gathers the tag check boxes from the view
 * tree for the test to tap.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign in with QQ (WeChat's stand-in answers through the first Application of the process, which a
 * later test cannot follow; it is tried on the device host); a new Weibo user's onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndOnboardingTest {

    @Test
    public void aNewThirdPartyUserCompletesTheProfileAndAKnownOneGetsTheTabs() throws Exception {
        // The first QQ sign-in is a new user and is asked for a profile; the second one, on the
        // same device, is known and reaches the tabs.
        newDevice();
        assertTrue(signIn(R.id.login_iv_qq) instanceof EditInfoActivity);
        assertTrue(signIn(R.id.login_iv_qq) instanceof MainActivity);
    }

    @Test
    public void aNewUserSubscribesToGuideTagsAndWitnessesSerialsOfThem() throws Exception {
        newDevice(); // on a fresh start, whose only serial is the official one
        Activity info = signIn(R.id.login_iv_weibo);
        // Taps the view found by its text to submit the profile as it is.
        tap(find(info, "完成"));
        LikeActivity like = next(info);
        // Submitting with no tag checked is refused with a toast.
        tap(like, R.id.commit);
        assertEquals("最少要选一个哦", toast());
        List<View> checks = new ArrayList<>();
        // collect walks the tree in layout order, so the first two check boxes are the first two
        // tags, which are joined with a trailing comma in the extra checked below.
        collect(like.findViewById(R.id.recycleView), checks);
        tap(checks.get(0));
        tap(checks.get(1));
        tap(like, R.id.commit);

        Activity serials = next(like);
        assertEquals("读书,健身,", serials.getIntent().getStringExtra(SerActivity.KEY_EXTRA_TAG));
        ListView list = (ListView) serials.findViewById(R.id.listView);
        assertEquals(2, list.getCount()); // the header and the official serial
        // Child 0 of the list is the header, so child 1 is the official serial's row.
        View official = list.getChildAt(1).findViewById(R.id.isCheck);
        // The official serial starts out checked: this tap unchecks it, so the commit is refused,
        // and the second tap checks it again.
        tap(official);
        tap(serials, R.id.commit);
        assertEquals("至少选一个哦", toast());
        tap(official);
        tap(serials, R.id.commit);
        assertTrue(next(serials) instanceof MainActivity);
    }

    /** A device that has not signed in before (each sign-in stand-in keeps its user in the app's preferences). */
    private static void newDevice() {
        // Both the MyApp instance and Robolectric's current application are cleared, because they
        // may not be the same object. commit writes at once, so the next sign-in sees empty
        // preferences.
        for (String standIn : new String[]{"qq_standin", "weibo_standin"}) {
            MyApp.getInstance().getSharedPreferences(standIn, 0).edit().clear().commit();
            RuntimeEnvironment.getApplication().getSharedPreferences(standIn, 0).edit().clear().commit();
        }
    }

    /**
     * Depth-first and parent-before-children, so matches come out in layout order; views that are
     * not groups add no children.
     */
    private static void collect(View view, List<View> checks) {
        if (view.getId() == R.id.isCheck) checks.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), checks);
    }

    /**
     * Returns whatever the login screen starts after the icon is tapped: a profile screen or the
     * main shell.
     */
    private static Activity signIn(int icon) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, icon);
        return next(login);
    }
}
