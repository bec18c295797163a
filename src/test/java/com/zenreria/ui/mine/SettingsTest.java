/*
 * Checks settings reached from the Mine tab's drawer. A reminder switch, the feed choice and night
 * mode must still show as changed when their screens are reopened or read from storage. Clearing
 * the cache must delete files and show an empty size. The image and toast helpers read back which
 * drawable resource a view was built from and the text of the app's custom toast; the other Mine
 * tests use toast too.
 */
package com.zenreria.ui.mine;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.FollowValueActivity;
import com.zenreria.ui.activity.MsgRemindActivity;
import com.zenreria.ui.activity.userinfo.SettingActivity;
import com.zenreria.ui.engine.ThemeManager;
import com.zenreria.ui.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the drawer; the push and feed switches and night mode are kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesAndNightModeAreKept() throws Exception {
        SettingActivity settings = settings(mineTab("Erin").get());
        tap(settings, R.id.setting_fl_msg_alert);
        MsgRemindActivity remind = start(MsgRemindActivity.class, settings);
        ListView rows = (ListView) remind.findViewById(R.id.listView);
        // Clicks the first reminder row; the reopened list should then show row 0 closed and row 1
        // still open.
        rows.performItemClick(null, 0, 0);
        settle();
        tap(settings, R.id.setting_fl_msg_alert);
        rows = (ListView) start(MsgRemindActivity.class, settings).findViewById(R.id.listView);
        // getView with a null convertView builds each row fresh, so the icons show what was stored
        // rather than a reused view.
        assertEquals(R.mipmap.icon_switch_close, image(rows.getAdapter().getView(0, null, rows), R.id.isCheck));
        assertEquals(R.mipmap.icon_switch_open, image(rows.getAdapter().getView(1, null, rows), R.id.isCheck));

        tap(settings, R.id.setting_fl_follow_value);
        tap(start(FollowValueActivity.class, settings), R.id.follow_value_iv_witness);
        tap(settings, R.id.setting_fl_follow_value);
        FollowValueActivity feed = start(FollowValueActivity.class, settings);
        assertEquals(R.mipmap.icon_xuanze1, image(feed.getWindow().getDecorView(), R.id.follow_value_iv_witness));
        assertEquals(R.mipmap.icon_xuanze2, image(feed.getWindow().getDecorView(), R.id.follow_value_iv_recommend));

        tap(settings, R.id.setting_fl_nightmode);
        // Night mode is checked both in ThemeManager's current number and in the value saved under
        // its key; the second tap turns it back to day.
        assertEquals(ThemeManager.THEME_NUMBER_NIGHT, ThemeManager.getShowThemeNumber());
        assertEquals(ThemeManager.THEME_NUMBER_NIGHT, SPUtils.getInt(ThemeManager.KEY_THEME_NUMBER));
        tap(settings, R.id.setting_fl_nightmode);
        assertEquals(ThemeManager.THEME_NUMBER_DAY, SPUtils.getInt(ThemeManager.KEY_THEME_NUMBER));
    }

    @Test
    public void clearingTheCacheEmptiesItAndTheUpdateCheckSaysLatest() throws Exception {
        SettingActivity settings = settings(mineTab("Fay").get());
        // Writes 4096 bytes under the cache directory so there is something to clear; the parent
        // folder is created first.
        File cached = new File(settings.getCacheDir(), "img/cover.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        tap(settings, R.id.setting_fl_clear_cache);
        Dialog ask = ShadowDialog.getLatestDialog();
        // dialog_right is clicked as the confirming button of the clearing dialog.
        ask.findViewById(R.id.dialog_right).performClick();
        settle();
        assertFalse(cached.exists());
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.setting_tv_cache)).getText().toString());

        tap(settings, R.id.setting_fl_check_update);
        assertEquals("已是最新版本", toast());
    }

    private static int image(android.view.View root, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from,
        // which is compared with mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String toast() {
        // The app's toasts carry their own view, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
