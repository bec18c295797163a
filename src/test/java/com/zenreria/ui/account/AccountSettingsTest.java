package com.zenreria.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BindingActivity;
import com.zenreria.ui.activity.GuideActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.security.PasswordAct;
import com.zenreria.ui.activity.userinfo.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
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

    @Test
    public void theLoginAndPaymentPasswordsAreSetAfterAnSmsCode() throws Exception {
        registerAndLogIn("13700000012", "Oli", "secret1");
        BindingActivity binding = open(BindingActivity.class, new Intent());
        settle();
        binding.findViewById(R.id.pwd).performClick();
        Activity passwords = next(binding);
        settle();
        assertEquals("设置支付密码", text(passwords, R.id.mPayPwdTv));

        tap(passwords, R.id.mPayPwd);
        Activity pay = next(passwords);
        settle();
        type(pay, R.id.pass1, "654321");
        type(pay, R.id.pass2, "654321");
        type(pay, R.id.code, "000000");
        tap(pay, R.id.verify);
        assertEquals("验证码错误", toast());
        type(pay, R.id.code, server().backend().lastSms());
        tap(pay, R.id.verify);
        assertTrue(pay.isFinishing());

        tap(passwords, R.id.mLoginPwd);
        Activity loginPassword = next(passwords);
        settle();
        type(loginPassword, R.id.pass1, "newpass1");
        type(loginPassword, R.id.pass2, "newpass1");
        type(loginPassword, R.id.code, server().backend().lastSms());
        tap(loginPassword, R.id.verify);
        assertTrue(loginPassword.isFinishing());

        Activity again = open(PasswordAct.class, new Intent());
        settle();
        assertEquals("修改支付密码", text(again, R.id.mPayPwdTv));
        assertTrue(login("13700000012", "newpass1") instanceof MainActivity);
    }
}
