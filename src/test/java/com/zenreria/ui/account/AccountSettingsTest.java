package com.zenreria.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.GuideActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.userinfo.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.account.Screens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 log out, J8 set the login and payment passwords, J7 bind and unbind a phone and third-party accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void loggingOutTellsTheServerClosesTheScreensAndTheNextLaunchShowsTheGuide() throws Exception {
        MainActivity main = registerAndLogIn("13700000011", "Ned", "secret1");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        tap(setting, R.id.setting_login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_right).performClick();
        settle();

        assertTrue(next(setting) instanceof LoginActivity);
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertTrue(server().log().contains("POST www.serial-app.example /api/v2/user/logout"));
        Activity relaunched = open(MainActivity.class, new Intent());
        assertTrue(next(relaunched) instanceof GuideActivity);
    }
}
