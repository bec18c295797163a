/*
 * A general message object tagged by a category string and a what code, with optional int, long,
 * string, object and double payload fields. Each constructor fills a different subset and leaves
 * the rest at Java defaults. The static sendLoginOutMsg runs the logout sequence: it sends a
 * logout request, starts the login screen, clears local stores and finally broadcasts a
 * CATEGORY_LOGIN_OUT message on the default EventBus.
 */
package com.zenreria.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.ChatDao;
import com.zenreria.ui.dao.SearchHistoryDao;
import com.zenreria.ui.engine.AlarmManager;
import com.zenreria.ui.engine.OfflineManager;
import com.zenreria.ui.engine.UserManager;

import org.greenrobot.eventbus.EventBus;

public class EventBusMessage {

    public String category;
    public int what;
    public int arg_int1;
    public int arg_int2;
    /**
     * No constructor sets arg_long or arg_double, so they stay 0 unless assigned directly.
     */
    public long arg_long;
    public String msg;
    public Object arg_obj;
    public double arg_double;


    public static final String CATEGORY_SEARCH_MESSAGE = "SearchMessage";
    public static final String CATEGORY_WX_MESSAGE = "weixinMessage";

    public static final String CATEGORY_MESSAGE_LETTER = "messageLetter";

    public static final String CATEGORY_LOGIN_OUT = "deleteLoginUser";

    public static final String CATEGORY_WX_LOGIN = "weixinLogin";

    // change theme
    public static final String CATEGORY_THEME = "theme";
    // countdown
    public static final String CATEGORY_COUNT_DOWN = "Countdown";

    // update unread count, 1、common 2、system 3、all;
    public static final String CATEGORY_UPDATE_MESSAGE_UNREAD_COUNT = "updateMessageUnReadCount";

    // main fragment change
    public static final String CATEGORY_MAIN_FRAGMENT_CHANGE = "mainFragmentChange";
    // 删除连载
    public static final String CATEGORY_DELETE_SERIAL = "DeleteSerial";

    public EventBusMessage(String category, int what) {
        this.category = category;
        this.what = what;
    }

    public EventBusMessage(String category, int what, String msg) {
        this.category = category;
        this.what = what;
        this.msg = msg;
    }

    public EventBusMessage(String category, int what, int arg_int1) {
        this.category = category;
        this.what = what;
        this.arg_int1 = arg_int1;
    }

    public EventBusMessage(String category, int what, int arg_int1, int arg_int2) {
        this.category = category;
        this.what = what;
        this.arg_int1 = arg_int1;
        this.arg_int2 = arg_int2;
    }

    public EventBusMessage(String category, int what, String msg, int arg_int1, int arg_int2) {
        this.category = category;
        this.what = what;
        this.msg = msg;
        this.arg_int1 = arg_int1;
        this.arg_int2 = arg_int2;
    }

    /**
     * arg_obj is typed Object, so a receiver has to know from category and what which type to cast
     * it to.
     */
    public EventBusMessage(String category, int what, Object arg_obj) {
        this.category = category;
        this.what = what;
        this.arg_obj = arg_obj;
    }

    public static void sendLoginOutMsg(Context activity){
        // The user id, the device token prefixed with "android-" and the session id are read here,
        // before UserManager.loginOut runs further down.
        VU.post("https://www.serial-app.example/api/v2/user/logout")
        .addParams("uid", "" + UserManager.getInstance().getUserID())
        .addParams("deviceToken","android-"+MyApp.getInstance().getGETUI_ClientID())
        .addParams("uidSid", UserManager.getInstance().getUserSid()).execute();

        Intent intent = new Intent(activity, LoginActivity.class);
        if (!(activity instanceof Activity)) {
            // 非Acitivity的Context 需要添加 Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Alarms are cleared and push is turned off through the application context of whatever
        // Context was passed in.
        AlarmManager.getInstance().cleanAlarm();
        PushManager.getInstance().turnOffPush(activity.getApplicationContext());
        activity.startActivity(intent);
        // Search history, user state, offline cache and chat records are cleared after the login
        // activity has been requested.
        SearchHistoryDao.getInstance().clear();
        UserManager.getInstance().loginOut();
        OfflineManager.getInstance().clearCache();
        ChatDao.getInstance().clear();
        // Posted last, so subscribers to CATEGORY_LOGIN_OUT run after all the local clearing
        // above; what is 0.
        EventBus.getDefault().post(new EventBusMessage(CATEGORY_LOGIN_OUT, 0));
    }
}
