/*
 * Keeps the current day or night theme number in a static field, stores it with SPUtils, and
 * broadcasts theme events over EventBus. init must run first so the stored choice is loaded;
 * before that, showThemeNumber holds Java's default 0, which is THEME_NUMBER_DAY.
 */
package com.zenreria.ui.engine;

import android.content.Context;

import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责APP换肤
 */

public class ThemeManager {

    public static final int CHANGE_ANIMATION = 0;//动画效果
    public static final int CHANGE_IMMEDIATELY = 1; //立即切换

    /**
     * Event codes sent as the what value of "theme" messages; they are separate from the CHANGE_
     * mode values, which travel in arg_int1.
     */
    public static final int WHAT_CHANGE_THEME = 0;//切换主题 动画
    public static final int WHAT_UN_REGISTER = 1;//反注册

    public static final int THEME_NUMBER_DAY = 0;//白天
    public static final int THEME_NUMBER_NIGHT = 1;//夜晚

    public static final String TAG = "ThemeManager";

    private static int showThemeNumber;//当前应该显示的主题号

    public static final String KEY_THEME_NUMBER = "themeNumber";//保存的主题号

    private ThemeManager() {

    }

    public static int getShowThemeNumber() {
        return showThemeNumber;
    }

    /**
     * 白天夜晚切换
     *
     * @param msgWhat 切换方式，CHANGE_ANIMATION 动画切换，CHANGE_IMMEDIATELY 立即切换
     */
    public static void sendChangeMsg(int showTheme, int msgWhat) {
        if (showTheme != THEME_NUMBER_DAY && showTheme != THEME_NUMBER_NIGHT)
            return;

        // The stored value is rewritten only on a real change, but the event below is posted
        // either way. Example: current 0, sendChangeMsg(1, CHANGE_ANIMATION) stores 1, sets
        // showThemeNumber to 1 and posts what 0 with arg_int1 0.
        if (showThemeNumber != showTheme) {
            SPUtils.write(KEY_THEME_NUMBER, showTheme);
            showThemeNumber = showTheme;
        }

        EventBusMessage msg = new EventBusMessage("theme", WHAT_CHANGE_THEME);
        msg.arg_int1 = msgWhat;
        EventBus.getDefault().post(msg);
    }

    public static void close(String topicId) {
        EventBusMessage msg = new EventBusMessage("theme", WHAT_UN_REGISTER);
        // The topic id travels in msg, so subscribers can tell which registration to drop.
        msg.msg=topicId;
        EventBus.getDefault().post(msg);
    }
    public static void init(Context c) {
        int n = SPUtils.getInt(KEY_THEME_NUMBER);
        // -1 is taken to mean no saved value; in that case day is written and showThemeNumber
        // keeps its default of 0, which is also day.
        if (n != -1) {//说明之前设置过
            showThemeNumber = n;
        } else {
            SPUtils.write(KEY_THEME_NUMBER, THEME_NUMBER_DAY);
        }
        L.i(TAG, "当前APP皮肤为:" + showThemeNumber);
    }

}
