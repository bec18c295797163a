/*
 * Checks that the editor screens return what was typed through setResult, and that the serial
 * chooser routes each entry to the right screen. edit() taps the caller's field, or its parent
 * when the field has no listener, and builds the editor from the intent captured for a result. It
 * then commits, and feeds the result back to the caller only when the editor actually finished.
 * choose() and next() read the application's queue of started activities. Teardown reuses
 * WebPagesTest's, which clears the user and the static Application after each test.
 */
package com.zenreria.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ChooseSerActivity;
import com.zenreria.ui.activity.CreateSerActivity;
import com.zenreria.ui.activity.CreateWishActivity;
import com.zenreria.ui.activity.EditDecActivity;
import com.zenreria.ui.activity.EditTitleActivity;
import com.zenreria.ui.activity.OSelectSerialActivity;
import com.zenreria.ui.activity.RecordActivity;
import com.zenreria.ui.activity.shop.EditGoodsAct;
import com.zenreria.ui.activity.shop.EditTextAct;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared editors hand what the user typed back to the screen that opened them; the "+" chooser leads on. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @After
    public void endTheProcess() throws Exception {
        // The WebPagesTest instance holds no state, so a fresh one serves only to run its
        // teardown.
        new WebPagesTest().endTheProcess();
    }

    @Test
    public void theTitleAndDescriptionEditorsFillTheSerialBeingCreated() throws Exception {
        StubServer.start();
        CreateSerActivity create = Robolectric.buildActivity(CreateSerActivity.class).setup().get();
        // The title editor's input field shares the id R.id.goal with the caller's field; the
        // description editor likewise reuses R.id.dec.
        edit(create, R.id.goal, EditTitleActivity.class, R.id.goal, "每天读一本书");
        edit(create, R.id.dec, EditDecActivity.class, R.id.dec, "读完写一段笔记");
        assertEquals("每天读一本书", ((TextView) create.findViewById(R.id.goal)).getText().toString());
        assertEquals("读完写一段笔记", ((TextView) create.findViewById(R.id.dec)).getText().toString());
    }

    @Test
    public void theGoodsDescriptionEditorRefusesAnEmptyText() throws Exception {
        StubServer.start();
        EditGoodsAct goods = Robolectric.buildActivity(EditGoodsAct.class).setup().get();
        // Whitespace only counts as empty: the editor stays open, shows the refusal toast, and no
        // result reaches the caller.
        EditTextAct editor = edit(goods, R.id.commodityDesc, EditTextAct.class, R.id.mEditText, "  ");
        assertFalse(editor.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("内容不能为空!", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        // A second, new editor instance is used; the refused one is simply left behind.
        edit(goods, R.id.commodityDesc, EditTextAct.class, R.id.mEditText, "手工笔记本");
        assertEquals("手工笔记本", ((TextView) goods.findViewById(R.id.commodityDesc)).getText().toString());
    }

    @Test
    public void continueRecordingLetsTheUserChooseASerialOrCreateOne() throws Exception {
        StubServer.start();
        UserBean user = new UserBean();
        user.setUid(10001);
        user.setUidSid("sid-1");
        // The chooser flow below runs with this uid and session logged in.
        UserManager.getInstance().logined(user);
        assertEquals(CreateWishActivity.class.getName(), choose(R.id.select_serial_create_wish).getComponent().getClassName());
        assertEquals(CreateSerActivity.class.getName(), choose(R.id.select_serial_create_serial).getComponent().getClassName());

        Intent record = choose(R.id.select_serial_continue_records);
        Activity entry = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
        // RecordActivity finishes at once and starts ChooseSerActivity, whose intent next() then
        // takes off the queue.
        assertTrue(entry.isFinishing());
        ChooseSerActivity serials = Robolectric.buildActivity(ChooseSerActivity.class, next()).setup().get();
        // Pumps the main looper about twenty times, with 50 ms sleeps, so the serial list loaded
        // in the background can post its rows back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = (RecyclerView) serials.findViewById(R.id.recycleView);
        list.measure(0, 0);
        // Without measure and layout the RecyclerView creates no child views, so the createSer
        // entry could not be found.
        list.layout(0, 0, 1080, 1920);
        list.findViewById(R.id.createSer).performClick();
        assertEquals(CreateSerActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(serials.isFinishing());
    }

    /** Opens the chooser and taps one of its entries; the chooser closes and hands back what it started. */
    private static Intent choose(int entry) {
        // A new chooser is built for each call, because it finishes once an entry is tapped.
        OSelectSerialActivity chooser = Robolectric.buildActivity(OSelectSerialActivity.class).setup().get();
        chooser.findViewById(entry).performClick();
        assertTrue(chooser.isFinishing());
        return next();
    }

    /** Taps the caller's field, types into the editor it opens and commits; a result goes back to the caller. */
    private static <T extends Activity> T edit(Activity caller, int field, Class<T> editorClass, int input, String text) {
        View tapped = caller.findViewById(field);
        (tapped.hasOnClickListeners() ? tapped : (View) tapped.getParent()).performClick();
        // This takes the request off the caller's queue, so each call sees only the editor that
        // this tap started.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(editorClass.getName(), request.intent.getComponent().getClassName());
        T editor = Robolectric.buildActivity(editorClass, request.intent).setup().get();
        ((EditText) editor.findViewById(input)).setText(text);
        editor.findViewById(R.id.commit).performClick();
        // Idling runs anything the commit posted to the main looper before the test checks whether
        // the editor finished.
        shadowOf(Looper.getMainLooper()).idle();
        if (editor.isFinishing()) {
            ShadowActivity done = shadowOf(editor);
            // Only a finished editor has a result; passing it to receiveResult runs the caller's
            // onActivityResult, while a refused input leaves the caller untouched.
            shadowOf(caller).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        }
        return editor;
    }

    private static Intent next() {
        // This also removes the intent from the queue, and it returns null when nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
