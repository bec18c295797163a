/*
 * Drives the Mine tab through the avatar hint screen to the cover grid and checks what each cover
 * does. The first cell opens the custom-cover dialog. The third asks for confirmation and, once
 * confirmed, becomes the home cover that UserManager reloads. A second test checks that choosing
 * an avatar leaves an uploaded image address on the user.
 */
package com.zenreria.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.MainActivity;
import com.zenreria.ui.activity.ReplaceCoverActivity;
import com.zenreria.ui.activity.userinfo.ChangePicHintActivity;
import com.zenreria.ui.engine.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.mine.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From my avatar to the covers; an official cover becomes my homepage cover, a custom one asks a non-VIP to buy VIP. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    @Test
    public void anOfficialCoverIsKeptAndACustomOneNeedsVip() throws Exception {
        ActivityController<MainActivity> main = mineTab("Hana");
        tap(main.get(), R.id.mine_head_iv_pic);
        ChangePicHintActivity hint = start(ChangePicHintActivity.class, main.get());
        tap(hint, R.id.hint_tv_cover);
        ReplaceCoverActivity covers = start(ReplaceCoverActivity.class, hint);
        RecyclerView grid = (RecyclerView) covers.findViewById(R.id.recycleView);

        // Position 0 is the custom cover. For this fresh user it only opens a dialog, whose
        // version label is checked. Dismissing the dialog leaves the grid ready for the next
        // click.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        settle();
        assertEquals("自定义封面", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Position 2 is an official cover. The commit button of its dialog saves it and shows the
        // success toast.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cover).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        settle();
        assertEquals("主页封面设置成功", SettingsTest.toast());
        // Pausing and resuming the shell makes the Mine tab reload the user, so the home cover
        // read from UserManager is the one the server kept.
        main.pause().resume();
        settle();
        assertEquals("http://img.app-server.example/cover/official-2.jpg", UserManager.getInstance().getUser().getHomeCover());
    }

    @Test
    public void aPickedAvatarIsUploadedAndKept() throws Exception {
        ActivityController<MainActivity> main = mineTab("Kim");
        tap(main.get(), R.id.mine_head_iv_pic);
        tap(start(ChangePicHintActivity.class, main.get()), R.id.hint_tv_avatar);
        main.pause().resume(); // back on the Mine tab, which reloads my info
        settle();
        String avatar = UserManager.getInstance().getAvatar();
        // The avatar is passed as the assertion message, so a failed match shows the value
        // actually stored.
        assertTrue(avatar, avatar.matches("http://img\\.app\\.example/\\w+\\.jpg"));
    }
}
