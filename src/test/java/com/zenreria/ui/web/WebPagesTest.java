/*
 * Opens WebActivity pages served by StubServer and taps their links through DeviceHost.link. Each
 * test checks that the page's call to the app's "zenreria" JS object started the right screen,
 * showed the right toast or loaded the expected javascript: URL. signIn starts the server, points
 * MyApp.instance at this test's Application and logs in a user; endTheProcess undoes both. Every
 * tap is followed by settle(), which pumps the main looper and waits on the server, before
 * started() or toast() reads the outcome.
 */
package com.zenreria.ui.web;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.AppScreens;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.AboutMeActivity;
import com.zenreria.ui.activity.ProductionActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.WebShareActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in's pages call each method of the app's JS object "zenreria" through their links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // The app would otherwise hold on to an Application from an earlier test.
        app(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.setUid(10001);
        user.setUidSid("sid-1");
        user.setNickName("Alice");
        user.setAvatar("");
        UserManager.getInstance().logined(user);
    }

    /** Each test has an Application of its own, while the app keeps the first one it met: this names the test's (null for none). */
    private static void app(Application application) throws Exception {
        Field app = MyApp.class.getDeclaredField("instance");
        app.setAccessible(true);
        // Passing null as the target is how reflection sets a static field; the private field
        // needs setAccessible first.
        app.set(null, application);
    }

    /** Ends the test as the app's process would end: no user and no Application kept for the next test. */
    @After
    public void endTheProcess() throws Exception {
        UserManager.getInstance().loginOut();
        app(null);
    }

    @Test
    public void theCopyrightPageOpensTheAppsScreens() throws Exception {
        String ann = AppScreens.registered("13800000001", "Ann").get("uidSid").getAsString();
        String plan = AppScreens.call("PlanCtrl/addUserPlan", "uidSid", ann, "goal", "读书", "cover", "").get("results").getAsString();
        // Registers Ann, gives her a plan and then a group of type 5 for that plan; the group's id
        // is what the group link must pass on.
        String group = AppScreens.call("/api/v2/group/new", "uidSid", ann, "planId", plan, "name", "读书会", "type", "5").get("results").getAsString();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        about.findViewById(R.id.about_me_ll_server).performClick();
        // The about screen's server entry starts WebActivity, which is built from that started
        // intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        // Each pair holds a link's text and the class name it must start, relative to
        // com.zenreria.ui.activity.
        String[][] opens = {{"会员", "vip.VipActivity"}, {"心愿", "wish.WishAct"},
                {"许个心愿", "CreateWishActivity"}, {"心愿广场", "find.DesireActivity"}, {"往期连载", "FinishSerialActivity"},
                {"你的照片我来画", "ProductionActivity"}};
        for (String[] open : opens) {
            tap(web, open[0]);
            assertEquals("com.zenreria.ui.activity." + open[1], started().getComponent().getClassName());
        }
        tap(web, "明星");
        assertEquals("1", started().getStringExtra("starID"));
        tap(web, "圈子 读书会");
        assertEquals(group, started().getStringExtra("groupId"));
        tap(web, "提示");
        assertEquals("版权声明", toast());
        tap(web, "去评分");
        assertEquals("暂无可用应用市场", toast());
        tap(web, "加载中");
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("ShowLoadDialogFragment"));
        tap(web, "加载完成");
        assertNull(web.getSupportFragmentManager().findFragmentByTag("ShowLoadDialogFragment"));
        tap(web, "上传图片");
        String called = "";
        // Polls for up to 10 seconds, settling each round, until the WebView's last loaded URL
        // starts with javascript:uploaded, the call that hands the uploaded image back to the
        // page.
        for (long end = System.currentTimeMillis() + 10000; !called.startsWith("javascript:uploaded") && System.currentTimeMillis() < end; settle()) {
            called = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        }
        assertTrue(called, called.matches("javascript:uploaded\\('http://img\\.plan-cdn\\.example/\\w+\\.jpg'\\)"));
    }

    @Test
    public void anArticlePageOpensItsPlanAndSharesThroughTheStandIns() throws Exception {
        WebActivity web = article();
        String[][] opens = {{"作者", "userinfo.UserInfoActivity"}, {"连载", "timeaxis.TimeAxisAct"},
                {"评论", "CommentActivity"}, {"赞", "PraisedPeoplesActivity"}, {"标签", "tag.ShowTagAct"},
                {"继续记录", "RecordActivity"}, {"看大图", "ImagePreviewActivity"}};
        for (String[] open : opens) {
            tap(web, open[0]);
            Intent intent = started();
            assertEquals("com.zenreria.ui.activity." + open[1], intent.getComponent().getClassName());
            // Only the serial link is checked for its extra; 7 is the first argument that
            // article() passes to getLightArticleUrl.
            if (open[0].equals("连载")) assertEquals("7", intent.getStringExtra("planID"));
        }
        tap(web, "私信作者");
        // The target id 10002 matches the third argument given to getLightArticleUrl, and the
        // title is percent-encoded UTF-8.
        assertEquals("rong://com.zenreria.ui/conversation/private?targetId=10002&title=%E4%BD%9C%E8%80%85",
                started().getDataString());
        tap(web, "分享到QQ");
        assertEquals("分享成功", toast());

        // The page has to give its share info before "更多" is tapped, so that the sheet's title
        // carries the serial 7 and stage 8 passed to getLightArticleUrl.
        tap(web, "分享信息");
        tap(web, "更多");
        Intent sheet = started();
        assertEquals(WebShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("连载 7 · 阶段 8", sheet.getStringExtra("title"));
        shareToQq(sheet);
        assertEquals("分享成功", toast());
    }

    @Test
    public void onlyThePageThatGaveItsShareInfoIsShared() throws Exception {
        WebActivity behind = article();
        tap(behind, "更多");
        shareToQq(started());
        // The page behind never gave its share info, so sharing from its sheet is refused.
        assertEquals("当前界面禁止分享", toast());

        WebActivity web = page(Utils.getLightArticleUrl(7, 9, 10002, 0));
        tap(web, "分享信息");
        tap(web, "更多");
        // The second page's info, with stage 9, is the one shared, and nothing else was started.
        assertEquals("连载 7 · 阶段 9", started().getStringExtra("title"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theFlopWallDrawsItsPictureWithTheQrCodeAndSharesIt() throws Exception {
        WebActivity web = page("https://www.app-host.example/activity/index.html?gatherId=2");
        tap(web, "你的照片我来画");
        ProductionActivity flop = Robolectric.buildActivity(ProductionActivity.class, started()).setup().get();
        settle();
        assertEquals("你的照片我来画 · 第二期", ((TextView) flop.findViewById(R.id.goal)).getText().toString());
        // Advancing the looper clock by three seconds lets delayed work run, including the drawing
        // of the picture that gets saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File[] drawn = new File(Environment.getExternalStorageDirectory(), "zenreria").listFiles();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decoding with inJustDecodeBounds reads only the image's size, without loading its
        // pixels.
        BitmapFactory.decodeFile(drawn[drawn.length - 1].getPath(), size);
        int content = ((ViewGroup) flop.findViewById(R.id.scrollView)).getChildAt(0).getMeasuredHeight();
        // The saved picture is the scroll content's height plus 82 dp plus 100 pixels.
        assertEquals(content + DensityUtils.dp2px(flop, 82) + 100, size.outHeight);
        flop.findViewById(R.id.share).performClick();
        // Sharing opens a popup window, and its QQ entry is tapped directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shareQQ).performClick();
        settle();
        assertEquals("分享成功", toast());
    }

    @Test
    public void thePreviewPageHasTheAppPlayItsMusic() throws Exception {
        WebActivity web = page("https://www.service.example/androidPreviewArticle.html");
        tap(web, "音乐");
        // The music link makes the app call playSound() back on the page.
        assertEquals("javascript:playSound()", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static WebActivity article() {
        return page(Utils.getLightArticleUrl(7, 8, 10002, 0));
    }

    private static WebActivity page(String url) {
        // The page URL travels as the KEY_EXTRA_URL extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.KEY_EXTRA_URL, url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static void shareToQq(Intent sheet) throws Exception {
        WebShareActivity share = Robolectric.buildActivity(WebShareActivity.class, sheet).setup().get();
        RecyclerView row = (RecyclerView) share.findViewById(R.id.rv_share);
        row.measure(0, 0);
        // Layout forces the share row to create its holders, so position 0 exists to be tapped.
        row.layout(0, 0, 1000, 200);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
    }

    /** Taps a link of the page, then lets the app's requests to the backend stand-in finish. */
    private static void tap(Activity web, String link) throws Exception {
        // DeviceHost.link triggers the named link on the activity's page.
        DeviceHost.link(web, link);
        settle();
    }

    private static void settle() throws Exception {
        long start = System.currentTimeMillis();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        } while (System.currentTimeMillis() - start < 300
                || StubServer.start().busy(200) && System.currentTimeMillis() - start < 5000);
        // One last idle delivers whatever the final responses posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Failing here with a message is clearer than a NullPointerException in the caller.
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the text is read from toast_text in
        // the view the toast carries.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
