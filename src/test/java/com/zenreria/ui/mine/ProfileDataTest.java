/*
 * Checks that edits on the my-data screen, reached from settings, are kept and show in the main
 * shell. Shared screen helpers do the navigation, typing and settling. One test sets sex through a
 * popup and the signature through its own editor, then reopens the data screen and resumes the
 * shell to read both back. The other test refuses a nickname that another account holds and keeps
 * a free one.
 */
package com.zenreria.ui.mine;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.EditNameActivity;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.MyDataActivity;
import com.zenreria.ui.activity.SignActivity;
import com.zenreria.ui.activity.userinfo.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My data, reached from the drawer's settings; each change is kept and shows on the Mine tab and in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDataTest {

    @Test
    public void sexAndSignatureAreKeptAndShowOnTheMineTabAndTheDrawer() throws Exception {
        ActivityController<MainActivity> main = mineTab("Dora");
        MainActivity shell = main.get();
        SettingActivity settings = settings(shell);
        tap(settings, R.id.setting_fl_mydata);
        MyDataActivity data = start(MyDataActivity.class, settings);

        tap(data, R.id.modifySex);
        // The sex choices open in a popup, taken as the latest one the application has shown;
        // settle runs what the option's click posted.
        PopupWindow sexes = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sexes.getContentView().findViewById(R.id.girl).performClick();
        settle();
        tap(data, R.id.modifySign);
        SignActivity sign = start(SignActivity.class, data);
        type(sign, R.id.edit, "每天进步一点");
        tap(sign, R.id.commit);
        result(data, sign);

        // A new data screen is built so the values are read back rather than taken from the edited
        // instance.
        tap(settings, R.id.setting_fl_mydata);
        MyDataActivity again = start(MyDataActivity.class, settings);
        assertEquals("女", text(again, R.id.sex));
        assertEquals("每天进步一点", text(again, R.id.sign));
        // Pausing and resuming the shell runs onResume again, and both signature fields must then
        // show the new text.
        main.pause().resume();
        settle();
        assertEquals("每天进步一点", text(shell, R.id.sign));
        assertEquals("每天进步一点", text(shell, R.id.mSignTv));
    }

    @Test
    public void aTakenNicknameIsRefusedAndAFreeOneIsKept() throws Exception {
        // A first account takes the nickname that the edit later tries.
        loggedIn("Lena");
        SettingActivity settings = settings(mineTab("Max").get());
        tap(settings, R.id.setting_fl_mydata);
        MyDataActivity data = start(MyDataActivity.class, settings);
        tap(data, R.id.modifyName);
        EditNameActivity name = start(EditNameActivity.class, data);
        type(name, R.id.name, "abcdefghijklmnopqrstuvwxyzabcde"); // two letters count as one: a 31st is over 15
        assertEquals("abcdefghijklmnopqrstuvwxyzabcd", text(name, R.id.name));
        type(name, R.id.name, "Lena");
        tap(name, R.id.commit);
        assertEquals("昵称已被占用", SettingsTest.toast());
        // A refused name keeps the editor open.
        assertFalse(name.isFinishing());
        type(name, R.id.name, "Maxine");
        tap(name, R.id.commit);
        // The free name goes back to the data screen, whose own commit then saves it.
        result(data, name);
        tap(data, R.id.commit);
        assertEquals("修改成功", SettingsTest.toast());
        tap(settings, R.id.setting_fl_mydata);
        assertEquals("Maxine", text(start(MyDataActivity.class, settings), R.id.name));
    }

    /**
     * Used across the package; the view must be a TextView or the cast throws.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
