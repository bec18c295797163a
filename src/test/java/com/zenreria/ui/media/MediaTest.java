/*
 * Drives the app under Robolectric as a newly registered reader against StubServer. Each test
 * first has the author's serial and its two stages written through backend calls, then logs the
 * reader in through the login screen. It then taps through favorites, urges, paid reading, sharing
 * and media screens, and checks toasts, started screens and backend state. Screens are built from
 * an intent with open, or taken with next from what the previous screen started. The static
 * serials counter and the fields goal, planId, stageId, annSid and annUid carry the setup into
 * each test, so annWritesAndBobLogsIn must run before anything that reads them.
 */
package com.zenreria.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gloomyer.zoomimageview.ZoomImageView;
import com.google.gson.JsonObject;
import com.zenreria.stub.StubServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.activity.CollectActivity;
import com.zenreria.ui.activity.CollectSearchActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.CardShareActivity;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.activity.MyUrgeActivity;
import com.zenreria.ui.activity.PlayerVideoActivity;
import com.zenreria.ui.activity.ShareActivity;
import com.zenreria.ui.activity.ShareRecActivity;
import com.zenreria.ui.activity.security.PayTypeAct;
import com.zenreria.ui.activity.security.SetPwdAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UrgeMeActivity;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ReportActivity;
import com.zenreria.ui.group.activity.SerDetailActivity;
import com.zenreria.ui.group.fragment.ReportSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites, urges, sharing and media of Ann's serial "旅行n" (two stages), and paid reading of the official serial, done by Bob in the app. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Static, so it keeps rising across the tests of one run. Each test therefore gets a distinct
     * goal (旅行1, 旅行2, ...) and a distinct reader nick and number.
     */
    private static int serials;
    /**
     * Session and user id of the author, kept so her screens can be opened and stages added after
     * setup.
     */
    private String annSid;
    private String annUid;
    /**
     * The serial's title, the text most assertions search for on screens.
     */
    private String goal;
    private String planId;
    /**
     * Id of the first stage, the one that carries the uploaded photo; the second stage's id is not
     * kept.
     */
    private String stageId;

    /** MyApp keeps its first instance in a static, which outlives a test's application. */
    @Before
    public void thisTestsApplication() throws Exception {
        // The field is static, so set(null, ...) replaces it for the class itself before any
        // screen of this test is built.
        Field instance = MyApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void logOut() {
        // UserManager is one shared instance, so the reader's session is ended here to keep the
        // next test's login from meeting a session already in place.
        UserManager.getInstance().loginOut();
    }

    @Test
    public void aFavoriteAddedOnTheStageDetailIsListedFoundReportedAndRemoved() throws Exception {
        SerDetailActivity detail = bobOpensTheFirstStage();
        // Favoriting happens on the stage detail; the favorites screen and the search screen are
        // then built fresh, so both load the list from the backend.
        tap(detail.findViewById(R.id.detail_iv_collect));
        CollectActivity favorites = open(CollectActivity.class, new Intent());
        assertNotNull(find(favorites, goal));
        CollectSearchActivity search = open(CollectSearchActivity.class, new Intent());
        EditText key = search.findViewById(R.id.search);
        // The search runs on the keyboard action and settle lets its request finish. The second
        // stage's text must not find the serial, since only the first stage was favorited.
        key.setText("第二天");
        keyAction(key);
        settle();
        assertNull("only the first stage is kept", find(search, goal));
        key.setText("第一天");
        keyAction(key);
        settle();
        assertNotNull(find(search, goal));

        // btn1 of the first favorite's menu reports it. A commit with no reason ticked is refused
        // by toast; the reason's checkbox is reached through the parent of its label.
        tap(favoriteMenu(favorites).findViewById(R.id.btn1));
        ReportActivity report = next(favorites, ReportActivity.class);
        tap(report.findViewById(R.id.commit));
        assertEquals("请选择举报的内容", toast());
        tap(((View) find(report, "垃圾营销").getParent()).findViewById(R.id.isCheck));
        tap(report.findViewById(R.id.commit));
        assertTrue(report.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ReportSuccessFragment);
        assertTrue(StubServer.start().log().contains("POST www.api-host.example /app/TipOffCtrl/tipOff"));

        // The menu is fetched anew through the row's more button. btn0 removes the favorite, after
        // which the backend's favorites for the reader's session must be empty.
        tap(favoriteMenu(favorites).findViewById(R.id.btn0));
        assertEquals("取消收藏成功", toast());
        assertEquals(0, call("/api/v2/user/favorite/items", "uidSid", bobSid()).getAsJsonArray("results").size());
    }

    @Test
    public void aFreeUrgeIsSentOnceAndListedForBothWhileARewardUrgeEndsUnpaidOrRefused() throws Exception {
        TimeAxisAct timeline = bobOpensAnnsTimeline();
        View urge = timeline.findViewById(R.id.urge);
        // Each tap on urge shows a popup: its top choice sends a free urge, and its bottom choice
        // opens the reward dialog tagged playtour.
        tap(urge);
        tap(popup().getContentView().findViewById(R.id.top));
        assertEquals("作者大大已经收到你的催更消息啦!~", toast());
        // A second free urge on the same day is refused. The first still appears in both the
        // reader's own urge list and the author's list of urgers for planID.
        tap(urge);
        tap(popup().getContentView().findViewById(R.id.top));
        assertEquals("你今天已经催更过了哟!", toast());
        assertNotNull(find(open(MyUrgeActivity.class, new Intent()), goal));
        assertNotNull(find(open(UrgeMeActivity.class, new Intent().putExtra("planID", planId)), "Bob" + serials));

        // item_right pays another way that answers unpaid, so the dialog stays open and a pay
        // order was posted.
        tap(urge);
        tap(popup().getContentView().findViewById(R.id.bottom));
        DialogFragment reward = (DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("playtour");
        tap(reward.getDialog().findViewById(R.id.item_right));
        assertTrue("Alipay answers unpaid", reward.getDialog().isShowing() && StubServer.start().log().contains("POST www.lianzai.me /api/v2/pay/order"));
        // The first reward dialog's balance choice is used only to set the pay password; the
        // reward itself is not paid there.
        setPayPasswordAndChooseTheBalance(timeline, reward.getDialog().findViewById(R.id.item_ll_ll));
        // A fresh urge and dialog follow the password setup. Balance is chosen through PayTypeAct,
        // and the new reader has no balance, so paying with the password is refused.
        tap(urge);
        tap(popup().getContentView().findViewById(R.id.bottom));
        reward = (DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("playtour");
        tap(reward.getDialog().findViewById(R.id.item_ll_ll));
        tap(next(timeline, PayTypeAct.class).findViewById(R.id.balance));
        tap(reward.getDialog().findViewById(R.id.item_right));
        enterPayPassword(timeline);
        assertEquals("余额不足", toast());
        // Only the free urge is recorded; neither reward attempt added a row to the plan's urge
        // record.
        assertEquals(1, call("/app/UserUrgentPlanCtrl/showUrgentRecord", "planId", planId).getAsJsonArray("results").size());
    }

    @Test
    public void payingToReadTheOfficialArticleNeedsAPayPasswordThenEndsUnpaidOrRefusedAndTheArticleStaysLocked() throws Exception {
        annWritesAndBobLogsIn();
        // The official serial's id is the first search result for its title.
        String official = call("/app/PlanCtrl/searchPlan", "keyword", "官方专栏", "curPage", "0", "pageSize", "10")
                .getAsJsonArray("results").get(0).getAsJsonObject().get("planId").getAsString();
        TimeAxisAct timeline = open(TimeAxisAct.class, new Intent().putExtra("planID", official).putExtra("planUID", "10000"));
        // Tapping the article's title text inside its row opens the pay dialog tagged dialog.
        tap(find(row(timeline, "如何坚持写连载"), "如何坚持写连载"));
        DialogFragment pay = (DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("￥1.5", ((TextView) pay.getDialog().findViewById(R.id.price)).getText().toString());
        tap(pay.getDialog().findViewById(R.id.pay));
        assertTrue("Alipay answers unpaid", pay.getDialog().isShowing() && StubServer.start().log().contains("POST www.lianzai.me /api/v2/pay/article"));
        // As in the urge test, the first pay dialog serves only to set the pay password; a fresh
        // dialog is opened for the real payment.
        setPayPasswordAndChooseTheBalance(timeline, pay.getDialog().findViewById(R.id.payTypeChoose));
        tap(find(row(timeline, "如何坚持写连载"), "如何坚持写连载"));
        pay = (DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("dialog");
        // The payType label confirms the balance choice before paying.
        tap(pay.getDialog().findViewById(R.id.payTypeChoose));
        tap(next(timeline, PayTypeAct.class).findViewById(R.id.balance));
        assertEquals("使用余额支付", ((TextView) pay.getDialog().findViewById(R.id.payType)).getText().toString());
        tap(pay.getDialog().findViewById(R.id.pay));
        enterPayPassword(timeline);
        assertEquals("余额不足", toast());
        // After the refusal the dialog is still shown, the row still carries the 付费看 label and the
        // detail screen shows the price.
        assertTrue(pay.getDialog().isShowing());
        assertNotNull(find(row(timeline, "如何坚持写连载"), "付费看"));
        row(timeline, "如何坚持写连载").performClick(); // the stage's detail shows the article's price
        assertNotNull(find(next(timeline, SerDetailActivity.class), "¥1.5"));
    }

    @Test
    public void aStageIsSharedToQQAndWeChatAndAsACardWithAQrCodeSavedAsAJpeg() throws Exception {
        SerDetailActivity detail = bobOpensTheFirstStage();
        // The rec button opens the share sheet; QQ answers with a toast, while the WeChat case is
        // checked through the request the API object last received.
        tap(detail.findViewById(R.id.detail_iv_rec));
        ShareRecActivity sheet = next(detail, ShareRecActivity.class);
        tap(find(sheet, "QQ/QQ空间"));
        assertEquals("分享成功", toast());
        tap(find(sheet, "微信"));
        assertTrue(wxShared());
        // The card screen must show a QR code drawable and the serial's title.
        tap(find(sheet, "生成卡片"));
        CardShareActivity card = next(sheet, CardShareActivity.class);
        assertNotNull(((ImageView) card.findViewById(R.id.QRCode)).getDrawable());
        assertNotNull(find(card, goal));
        tap(find(card, "保存"));
        assertEquals("保存成功", toast());
        // Exactly one file may be in the directory. It needs a .jpg name and content that
        // BitmapFactory decodes, so a well-named file that is not an image fails.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zenreria").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && BitmapFactory.decodeFile(saved[0].getPath()) != null);
        // The card's own share button opens a second share screen, checked through QQ.
        tap(find(card, "分享"));
        ShareActivity share = next(card, ShareActivity.class);
        tap(find(share, "QQ/QQ空间"));
        assertEquals("分享成功", toast());
    }

    @Test
    public void aStagesPhotoIsPreviewedZoomedAndSavedAndAVideoStagePlaysFromTheDetailAndTheCache() throws Exception {
        SerDetailActivity detail = bobOpensTheFirstStage();
        GridView grid = detail.findViewById(R.id.gridView);
        // Clicks the first grid cell at position 0 with id 0, which opens the preview of the
        // stage's single photo, hence 1/1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImagePreviewActivity preview = next(detail, ImagePreviewActivity.class);
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.image_preview_tv)).getText().toString());
        ZoomImageView photo = preview.findViewById(R.id.item_ziv);
        assertNotNull(photo.getDrawable());
        // Copied, so the comparison is against the matrix as it was before the taps even if the
        // view updates its matrix in place.
        Matrix fitted = new Matrix(photo.getImageMatrix());
        // Two down/up pairs at the same point, the second with an event time 100 ms later, form a
        // double tap; settle runs any zoom before the matrices are compared.
        photo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        photo.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertNotEquals("a double tap zooms in", fitted, photo.getImageMatrix());
        // The download is saved under the key the photo was uploaded with, trip1.png.
        tap(preview.findViewById(R.id.image_preview_download));
        assertEquals("图片下载完成啦!", toast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zenreria/trip1.png").exists());

        // The uploaded key is joined to the image host to give the URL the player must be handed.
        String video = "http://img.app-host.example/" + upload("trip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The video stage is added as the author, with an empty cover and timeSpan 3, and its
        // stageId opens the video detail.
        String videoStage = call("/api/v2/plan/addVideo", "uidSid", annSid, "planId", planId, "html", "路上", "url", video,
                "cover", "", "timeSpan", "3").getAsJsonObject("results").get("stageId").getAsString();
        detail = open(SerDetailActivity.class, new Intent().putExtra("planUid", annUid).putExtra("planId", planId).putExtra("stageId", videoStage)
                .putExtra("type", SerDetailActivity.TYPE_VIDEO));
        tap(detail.findViewById(R.id.videoPlayer));
        assertPlays(next(detail, PlayerVideoActivity.class), video);
        // The video also plays from the timeline row's video icon, first from the remote URL.
        TimeAxisAct timeline = open(TimeAxisAct.class, new Intent().putExtra("planID", planId).putExtra("planUID", annUid));
        tap(row(timeline, "路上").findViewById(R.id.stage_video_iv));
        assertPlays(next(timeline, PlayerVideoActivity.class), video);
        Thread.sleep(1000); // meanwhile the cache fetched the video
        // A newly built timeline must now hand the player a local file: URI instead of the remote
        // URL.
        timeline = open(TimeAxisAct.class, new Intent().putExtra("planID", planId).putExtra("planUID", annUid));
        tap(row(timeline, "路上").findViewById(R.id.stage_video_iv));
        assertPlays(next(timeline, PlayerVideoActivity.class), "file:");
    }

    private static void assertPlays(PlayerVideoActivity player, String url) {
        VideoView view = player.findViewById(R.id.player_video);
        // The assertion message is the actual URI, so a failure shows what was played. Only the
        // prefix is compared, so "file:" matches any cached path.
        assertTrue(shadowOf(view).getVideoURIString(), shadowOf(view).getVideoURIString().startsWith(url));
        // Calling the prepared listener directly, with a null player, must hide the loading view
        // and start playback.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.player_loading).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    /** The timeline's row that shows this text. */
    private static View row(TimeAxisAct timeline, String text) {
        // Each position from 1 up is scrolled to, and the main looper is idled so its holder is
        // bound before its text is searched. Position 0 is not examined, and a missing text ends
        // in an AssertionError.
        RecyclerView list = timeline.findViewById(R.id.mRecyclerView);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, text) != null) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** Bob has no pay password: choosing the balance leads to SetPwdAct, where he sets 123456. */
    private void setPayPasswordAndChooseTheBalance(FragmentActivity host, View payTypeChoice) throws Exception {
        // A new reader has no pay password, so choosing the balance gives a toast and starts
        // SetPwdAct. The SMS code is taken from the backend's last sent SMS and the same six
        // digits are typed twice.
        tap(payTypeChoice);
        PayTypeAct payType = next(host, PayTypeAct.class);
        tap(payType.findViewById(R.id.balance));
        assertEquals("您还没有设置支付密码,请先设置支付密码!", toast());
        SetPwdAct setPwd = next(host, SetPwdAct.class);
        ((EditText) setPwd.findViewById(R.id.code)).setText(StubServer.start().backend().lastSms());
        ((EditText) setPwd.findViewById(R.id.pass1)).setText("123456");
        ((EditText) setPwd.findViewById(R.id.pass2)).setText("123456");
        tap(setPwd.findViewById(R.id.verify));
        // A finishing SetPwdAct shows the password was accepted; both callers then pay with
        // 123456.
        assertTrue(setPwd.isFinishing());
    }

    private static void enterPayPassword(FragmentActivity host) throws Exception {
        // The password dialog's first child is the text field. No button is tapped; settle only
        // runs what entering the six digits sets off.
        DialogFragment pwd = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("inputPayPwdDialog");
        ((EditText) ((ViewGroup) pwd.getDialog().findViewById(R.id.mInputPwd)).getChildAt(0)).setText("123456");
        settle();
    }

    /** The menu of the first favorite (remove, report). */
    private static View favoriteMenu(CollectActivity favorites) throws Exception {
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        // Always the first row's more button; the menu is the DialogFragment tagged
        // CollectDialogFragment, and its view holds btn0 and btn1.
        tap(list.getChildAt(0).findViewById(R.id.more));
        return ((DialogFragment) favorites.getSupportFragmentManager().findFragmentByTag("CollectDialogFragment")).getView();
    }

    /** Whether the WeChat stand-in was handed a message to share. */
    private static boolean wxShared() throws Exception {
        // Reads the private lastReq of whatever object getWxApi returns. It holds only when that
        // object has such a field and last received a SendMessageToWX.Req.
        Field last = MyApp.getWxApi().getClass().getDeclaredField("lastReq");
        last.setAccessible(true);
        return last.get(MyApp.getWxApi()) instanceof SendMessageToWX.Req;
    }

    private static PopupWindow popup() {
        // The latest popup window of the application, so it must be read after the tap that shows
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Ann makes a serial "旅行n" with two stages through the stand-in (stageId: the first); a new Bob logs in on the app. */
    private void annWritesAndBobLogsIn() throws Exception {
        // Pre-increment: the first call of a run gives serials 1 and goal 旅行1.
        goal = "旅行" + ++serials;
        JsonObject ann = registered("13500000001", "Ann");
        annUid = ann.get("uid").getAsString();
        // The author's session id goes both to a local for the calls below and to annSid for later
        // tests' steps.
        String sid = annSid = ann.get("uidSid").getAsString();
        // addUserPlan answers with the plan id as its results string; privacy 0 is passed as
        // given.
        planId = call("/app/PlanCtrl/addUserPlan", "uidSid", sid, "goal", goal, "privacy", "0", "cover", "c.jpg",
                "description", "走走").get("results").getAsString();
        // The first stage carries the photo uploaded as trip1.png, whose URL the preview and
        // download steps rely on.
        stageId = addStage(sid, "第一天", "img", "http://img.app-host.example/" + upload("trip1.png", photo()));
        addStage(sid, "第二天");
        // Example: serials 1 gives "13500000111"; once serials reaches 90 the number grows to
        // twelve digits.
        String bob = "135000001" + (10 + serials); // a new Bob each test, with no pay password yet
        registered(bob, "Bob" + serials);
        // The reader logs in through the login screen with the password registered for him; a
        // finishing LoginActivity means the login succeeded.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_et_username)).setText(bob);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret1");
        tap(login.findViewById(R.id.login_tv_login));
        assertTrue(login.isFinishing());
    }

    private String addStage(String sid, String html, String... more) throws Exception {
        // more must be empty or hold a key and a value; with no extras the stage gets img set to
        // "". A single extra would throw ArrayIndexOutOfBoundsException at more[1].
        String[] params = {"uidSid", sid, "planId", planId, "html", html, more.length > 0 ? more[0] : "img", more.length > 0 ? more[1] : ""};
        return call("/app/PlanCtrl/addPlanStage", params).getAsJsonObject("results").get("stageId").getAsString();
    }

    private static byte[] photo() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×30 ARGB bitmap compressed to PNG; the quality 100 has no effect on a lossless
        // format.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Uploads a file to the Qiniu stand-in under this key, as the app's uploads do. */
    private static String upload(String key, byte[] file) throws Exception {
        // A multipart form with the key as a field and the bytes as file, posted over OkHttp; the
        // response is closed unread and the key is returned for building the URL.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("key", key)
                .addFormDataPart("file", key, RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        new OkHttpClient().newCall(new Request.Builder().url("https://upload.qiniup.com/").post(body).build()).execute().close();
        return key;
    }

    private SerDetailActivity bobOpensTheFirstStage() throws Exception {
        annWritesAndBobLogsIn();
        // The detail of the first stage, opened with the author's ids so it shows her serial to
        // the logged-in reader.
        return open(SerDetailActivity.class, new Intent().putExtra("planUid", annUid).putExtra("planId", planId).putExtra("stageId", stageId));
    }

    private TimeAxisAct bobOpensAnnsTimeline() throws Exception {
        annWritesAndBobLogsIn();
        return open(TimeAxisAct.class, new Intent().putExtra("planID", planId).putExtra("planUID", annUid));
    }

    private static String bobSid() {
        // The session id of whoever UserManager holds now, which is the reader after
        // annWritesAndBobLogsIn.
        return UserManager.getInstance().getUserSid();
    }

    /** The screen of this class that the app started last, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Drains every intent the screen has started, keeping the last one returned that names
        // cls. Other screens started by the same tap are skipped.
        Intent intent, found = null;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            found = cls.getName().equals(intent.getComponent().getClassName()) ? intent : found;
        }
        return open(cls, found);
    }
}
