/*
 * Stateless static helpers, apart from a font cache keyed by asset path. The article address
 * builders all end with viewer(). It reads the session id and user id from UserManager at call
 * time, so the same article gets different addresses for different users.
 */
package com.zenreria.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.engine.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the screens: starting screens, screen size, the asset fonts, relative
 * times and the web addresses of articles.
 */
public class Utils {

    private static final String WEB_HOST = "https://www.app-host.example/";

    private static final Map<String, Typeface> fonts = new HashMap<>();

    private Utils() {
    }

    public static void startActivity(Context context, Intent intent) {
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as the application. An activity context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    public static int getScreenWidth() {
        // Uses the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Sets a font from assets/, loading each file once. */
    public static void setTTF(String fontName, TextView textView) {
        // The cache key is the exact asset path, so "a.ttf" and "fonts/a.ttf" are loaded
        // separately. The map is filled on first use and never cleared.
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MyApp.getInstance().getAssets(), fontName);
            fonts.put(fontName, typeface);
        }
        textView.setTypeface(typeface);
    }

    /** How long ago a time (ms) was: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String createTimeByTs(long ts) {
        // A future ts gives a negative diff and so "刚刚". Each step truncates. For example, 119 s
        // gives 1分钟前, 90 minutes gives 1小时前, and 6 days 23 hours gives 6天前.
        long diff = System.currentTimeMillis() - ts;
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days < 7) {
            return days + "天前";
        }
        // From 7 days on, a date is shown. The year is omitted when ts falls in the current
        // calendar year.
        String year = TimeUtils.format(System.currentTimeMillis(), "yyyy");
        if (year.equals(TimeUtils.format(ts, "yyyy"))) {
            return TimeUtils.format(ts, "MM-dd");
        }
        return TimeUtils.format(ts, "yyyy-MM-dd");
    }

    /** Number of times sub occurs in text. */
    public static int stringCount(String text, String sub) {
        // An empty sub is refused because indexOf of "" never advances, so the loop would not end.
        if (text == null || sub == null || sub.isEmpty()) {
            return 0;
        }
        int count = 0;
        int index = text.indexOf(sub);
        while (index >= 0) {
            count++;
            // The search resumes after the end of each match, so only non-overlapping hits count:
            // "aaaa" with "aa" gives 2, not 3.
            index = text.indexOf(sub, index + sub.length());
        }
        return count;
    }

    public static void closeInputSoft(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token the input method
        // needs.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Page of a long article; payMode 1 is a paid one, which the page checks against the viewer. */
    public static String getArticleUrl(long id, int payMode, long uid) {
        // For example, id 42, payMode 1 and uid 7 give WEB_HOST +
        // "article/42.html?uid=7&payMode=1", followed by the sid and viewer parameters.
        return String.format("%sarticle/%s.html?uid=%s&payMode=%s%s", WEB_HOST, id, uid, payMode, viewer());
    }

    /** Page of a light article (a stage written as an article). */
    public static String getLightArticleUrl(long planId, long stageId, long uid) {
        return String.format("%sp/%s/%s.html?uid=%s%s", WEB_HOST, planId, stageId, uid, viewer());
    }

    public static String getLightArticleUrl(long planId, long stageId, long uid, int privacy) {
        // privacy is appended after the viewer parameters, at the very end of the query.
        return getLightArticleUrl(planId, stageId, uid) + "&privacy=" + privacy;
    }

    private static String viewer() {
        // Only the part of the session id before the first "-" is sent as sid
        String sid = UserManager.getInstance().getUserSid().split("-")[0];
        return "&sid=" + sid + "&viewer=" + UserManager.getInstance().getUserID();
    }
}
