/*
 * Covers the account screens a logged-in user reaches: logging out, setting passwords, and binding
 * a phone number and third-party accounts. It uses the AppScreens helpers for registering, opening
 * screens, tapping, settling, reading toasts, and reading the server's log and last SMS. Each test
 * registers its own 1370000001x number so their users never collide. Screens are opened directly
 * with open rather than reached by navigation, and next returns the activity a given screen
 * started.
 */
package com.zenreria.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BindingActivity;
import com.zenreria.ui.activity.GuideActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.security.ModifyPhoneAct;
import com.zenreria.ui.activity.security.PasswordAct;
import com.zenreria.ui.activity.userinfo.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, set the login and payment passwords, bind and unbind a phone and third-party accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void loggingOutTellsTheServerClosesTheScreensAndTheNextLaunchShowsTheGuide() throws Exception {
        // The shell is kept so the test can check that logging out finishes it as well as the
        // settings screen.
        MainActivity main = registerAndLogIn("13700000011", "Ned", "secret1");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        tap(setting, R.id.setting_login_out);
        // The newest dialog is the confirmation shown by the logout tap; its right button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_right).performClick();
        settle();

        assertTrue(next(setting) instanceof LoginActivity);
        assertTrue(setting.isFinishing() && main.isFinishing());
        // The server log records each request as "METHOD host path", so the string must match
        // exactly.
        assertTrue(server().log().contains("POST www.serial-app.example /api/v2/user/logout"));
        // After logout no login is stored, so a freshly built shell sends the user to the guide,
        // as it does on a first launch.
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
        // This label before the payment password is set is compared with the label after it is
        // set, on the reopened screen below.
        assertEquals("设置支付密码", text(passwords, R.id.mPayPwdTv));

        tap(passwords, R.id.mPayPwd);
        Activity pay = next(passwords);
        settle();
        type(pay, R.id.pass1, "654321");
        type(pay, R.id.pass2, "654321");
        // A code that was never sent must be refused with the error toast; the real code is then
        // entered on the same screen.
        type(pay, R.id.code, "000000");
        tap(pay, R.id.verify);
        assertEquals("验证码错误", toast());
        type(pay, R.id.code, server().backend().lastSms());
        tap(pay, R.id.verify);
        assertTrue(pay.isFinishing());

        // Only the payment screen finished, so the password screen is still there to open the
        // login-password screen.
        tap(passwords, R.id.mLoginPwd);
        Activity loginPassword = next(passwords);
        settle();
        type(loginPassword, R.id.pass1, "newpass1");
        type(loginPassword, R.id.pass2, "newpass1");
        type(loginPassword, R.id.code, server().backend().lastSms());
        tap(loginPassword, R.id.verify);
        assertTrue(loginPassword.isFinishing());

        // A freshly opened password screen loads the status again, so its label now shows that a
        // payment password exists.
        Activity again = open(PasswordAct.class, new Intent());
        settle();
        assertEquals("修改支付密码", text(again, R.id.mPayPwdTv));
        // The new login password must work for a real login.
        assertTrue(login("13700000012", "newpass1") instanceof MainActivity);
    }

    @Test
    public void qqAndWeiboBindAndUnbindAndTheSettingIconsFollow() throws Exception {
        registerAndLogIn("13700000013", "Pat", "secret1");
        BindingActivity binding = open(BindingActivity.class, new Intent());
        settle();
        // On an unbound account a tap on the status binds it at once; a tap on a bound one,
        // further down, opens a popup whose delete button unbinds it.
        binding.findViewById(R.id.qq_bind_status).performClick();
        settle();
        binding.findViewById(R.id.wb_bind_status).performClick();
        settle();
        assertEquals("已绑定", text(binding, R.id.qq_bind_status));
        assertEquals("已绑定", text(binding, R.id.wb_bind_status));

        binding.findViewById(R.id.qq_bind_status).performClick();
        // The popup is looked up from the application shadow, not the activity, as the newest
        // popup window shown anywhere.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete).performClick();
        settle();
        assertEquals("未绑定", text(binding, R.id.qq_bind_status));

        SettingActivity setting = open(SettingActivity.class, new Intent());
        settle();
        // Weibo and the phone number are still bound and show the mipmaps ending in 2; QQ, now
        // unbound, shows the plain icon.
        assertEquals(R.mipmap.icon_bind_weibo2, icon(setting, R.id.setting_iv_bind_sina));
        assertEquals(R.mipmap.icon_bind_qq, icon(setting, R.id.setting_iv_bind_qq));
        assertEquals(R.mipmap.icon_bind_shouji2, icon(setting, R.id.setting_iv_bind_mobile));
    }

    @Test
    public void thePhoneChangesToAFreeNumberAfterItsCode() throws Exception {
        registerAndLogIn("13700000014", "Quin", "secret1");
        Activity current = open(ModifyPhoneAct.class, new Intent());
        settle();
        // Verifying the current phone leads to the new-number step, where the test's own
        // registered number must be refused.
        tap(current, R.id.verify);
        changePhone(next(current), "13700000014");
        assertEquals("该手机号已注册", toast());

        // Opened with the extra type 1, this screen acts as the new-number step that changePhone
        // expects; 13700000015 is unused, so the change succeeds.
        changePhone(open(ModifyPhoneAct.class, new Intent().putExtra("type", 1)), "13700000015");
        assertEquals("修改成功!", toast());
        // The old password must now log in with the new number.
        assertTrue(login("13700000015", "secret1") instanceof MainActivity);
    }

    /** Types the new number on step 1, then the code sent to it on step 2. */
    private static void changePhone(Activity number, String mobile) throws Exception {
        type(number, R.id.input, mobile);
        tap(number, R.id.verify);
        Activity code = next(number);
        settle();
        type(code, R.id.input, server().backend().lastSms());
        tap(code, R.id.verify);
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so icons are
     * compared by resource and not by pixels.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
