/*
 * Covers a user's own wish list and the public wish square through the UI, checking each UI step
 * against the backend's showUserWish and showPraiseUser results. The first test takes one wish
 * through create, mark done, start a serial and delete, reusing the same list row. The second
 * seeds Alice's wishes by direct backend calls and then acts as Bob on the square.
 */
package com.zenreria.ui.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.CreateWishActivity;
import com.zenreria.ui.activity.find.DesireActivity;
import com.zenreria.ui.activity.userinfo.UserInfoActivity;
import com.zenreria.ui.activity.userinfo.WishListOperateActivity;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenreria.ui.AppScreens.*;
import static com.zenreria.ui.people.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wishes and the wish square. */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {

    @Test
    public void aUserMakesAWishMarksItDoneAndDeletesIt() throws Exception {
        UserBean alice = signUp("Alice");
        as(alice);
        WishAct wishes = open(WishAct.class, new Intent().putExtra("uid", "" + alice.getUid()));
        tap(wishes.findViewById(R.id.add));
        CreateWishActivity create = next(wishes);
        // Finishing with empty text leaves the create screen open; only after text is set does the
        // same finish close it.
        tap(create.findViewById(R.id.create_wish_tv_finish));
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.create_wish_et_value)).setText("学会游泳");
        // The private option is tapped once before the second finish.
        tap(create.findViewById(R.id.create_wish_ll_private));
        tap(create.findViewById(R.id.create_wish_tv_finish));
        assertTrue(create.isFinishing());
        RecyclerView list = wishes.findViewById(R.id.mRecyclerView);
        assertEquals("学会游泳", text(row(list, 0), R.id.item_tv1));

        // Tapping the row opens the operate screen; its finish action makes the backend report
        // status 2 for the wish.
        row(list, 0).performClick();
        WishListOperateActivity operate = next(wishes);
        tap(operate.findViewById(R.id.wish_list_operate_tv_finish));
        JsonArray mine = call("/app/WishCtrl/showUserWish", "uid", "" + alice.getUid(), "loginUid", "" + alice.getUid())
                .getAsJsonArray("results");
        assertEquals(2, mine.get(0).getAsJsonObject().get("status").getAsInt());

        // A second tap opens a new operate screen. Its create-serial action starts a screen whose
        // dec field carries the wish text.
        row(list, 0).performClick();
        operate = next(wishes);
        tap(operate.findViewById(R.id.wish_list_operate_tv_create_serial));
        assertEquals("学会游泳", text(next(operate), R.id.dec));

        // Deleting takes a long press plus a confirm. Afterwards row 0 has no item_tv1, and the
        // backend returns an empty results array.
        row(list, 0).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertNull(row(list, 0).findViewById(R.id.item_tv1));
        assertEquals(0, call("/app/WishCtrl/showUserWish", "uid", "" + alice.getUid(), "loginUid", "" + alice.getUid())
                .getAsJsonArray("results").size());
    }

    @Test
    public void theSquareShowsOthersPublicWishesToApplaudAndLeadsToTheWisher() throws Exception {
        UserBean alice = signUp("Alice");
        call("/app/WishCtrl/addUserWish", "uidSid", alice.getUidSid(), "type", "0", "wishContent", "去看海");
        // The loop below checks that Alice appears in just one row and that the row shows the type
        // 0 text, so the type 1 wish must stay off the square.
        call("/app/WishCtrl/addUserWish", "uidSid", alice.getUidSid(), "type", "1", "wishContent", "秘密");
        UserBean bob = signUp("Bob");
        as(bob);
        DesireActivity square = open(DesireActivity.class, new Intent());
        RecyclerView list = square.findViewById(R.id.model_rv);
        // row stays -1 until Alice's row is found, and the assertEquals inside the loop fails if a
        // second row carries her nickname. The loop stops one short of the item count.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            if (text(row(list, i), R.id.nick).equals(alice.getNickName())) {
                assertEquals(-1, row);
                row = i;
            }
        }
        View wish = row(list, row);
        assertEquals("去看海", text(wish, R.id.wish));
        tap(wish.findViewById(R.id.wish_heart));
        // Index 1 of Alice's wishes is taken as the applauded one, so showUserWish must list the
        // earlier type 0 wish after the later type 1 wish.
        String wishId = "" + call("/app/WishCtrl/showUserWish", "uid", "" + alice.getUid(), "loginUid", "" + alice.getUid())
                .getAsJsonArray("results").get(1).getAsJsonObject().get("wishId").getAsLong();
        JsonArray applauders = call("/app/WishCtrl/showPraiseUser", "wishId", wishId).getAsJsonArray("results");
        assertEquals(bob.getNickName(), applauders.get(0).getAsJsonObject().get("nick").getAsString());

        // Tapping the nickname starts UserInfoActivity, with Alice's uid as a string in userID.
        row(list, row).findViewById(R.id.nick).performClick();
        Intent profile = shadowOf(square).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("" + alice.getUid(), profile.getStringExtra("userID"));
    }
}
