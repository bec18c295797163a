/*
 * Posts system notifications and keeps enough bookkeeping to cancel them later. Notify turns ids
 * below ID_MIN_UID into categories: each posting gets a fresh sequential system id, so several
 * notifications of one kind can show at once, and for the eight social categories that id is
 * stored in the matching static list. Ids at or above ID_MIN_UID are posted under their own
 * number, so a newer one replaces the older. clearNotification reverses this, cancelling every id
 * recorded for a category or, for any other id, cancelling that number directly. All state is
 * static and shared by every caller.
 */
package com.zenreria.ui.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification提示框管理
 */

public class NotifyManager {

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static NotifyManager instance;

    /**
     * Private so that getInstance is the only way to get an instance, which guarantees
     * sysNotifyManager has been fetched before Notify or clearNotification runs.
     */
    private NotifyManager() {

    }

    /**
     * System notification service; reassigned from the application context on every getInstance
     * call.
     */
    private static NotificationManager sysNotifyManager;

    public static NotifyManager getInstance() {
        synchronized (NotifyManager.class) {
            if (instance == null) {
                instance = new NotifyManager();
            }
            sysNotifyManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    private static ArrayList<Integer> commentIds = new ArrayList<>();
    /**
     * Next system id for category notifications; Notify increments it after each category post and
     * nothing resets it, so ids are not reused while the process lives.
     */
    private static int notify_id = 0;

    /**
     * Each list holds the system ids currently posted for one category, so clearNotification can
     * cancel them all together.
     */
    private static List<Integer> praiseList = new ArrayList<>();//点赞想法
    private static List<Integer> wishPraiseList = new ArrayList<>();//点赞愿望
    private static List<Integer> commentList = new ArrayList<>();//评论想法
    private static List<Integer> witnessList = new ArrayList<>();//见证 实现想法+愿望
    private static List<Integer> recommendList = new ArrayList<>();//有人推荐你
    private static List<Integer> urgeList = new ArrayList<>();//有人催你
    private static List<Integer> invitedList = new ArrayList<>();//被邀请执行想法
    private static List<Integer> fansList = new ArrayList<>();//新增粉丝

    /**
     * Category ids: Notify records ids 1 to 8 in their lists; ids 9 to 11 still go through the
     * counter but are not recorded.
     */
    public static final int ID_PRAISE = 1;
    public static final int ID_WISH_PRAISE = 2;
    public static final int ID_COMMENT = 3;
    public static final int ID_WITNESS = 4;
    public static final int ID_RECOMMEND = 5;
    public static final int ID_URGE = 6;
    public static final int ID_INVITED = 7;
    public static final int ID_FANS = 8;

    public static final int ID_TIME_AXIS = 9;//时间轴提醒

    public static final int ID_PLAN_ALARM = 10;///计划提醒的通知

    public static final int ID_DOWNLOAD_APK = 11; //下载apk

    /**
     * Threshold between categories (below it, posted under a counter id) and ids used verbatim as
     * the system notification id (this value and above).
     */
    public static final int ID_MIN_UID = 10000;

    /**
     * Example: with notify_id at 0, two calls with ID_COMMENT post system ids 0 and 1, leave
     * commentList as [0, 1] and notify_id at 2; a call with ID 10005 posts under 10005 and leaves
     * the counter alone.
     */
    public void Notify(int ID, String contentTitle, String contentText, Intent notificationIntent) {
        Context context = MyApp.getInstance();
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        L.i("Notify", "msg:" + contentText);
        Notification notification = new NotificationCompat.Builder(MyApp.getInstance())
                .setSmallIcon(icon)// 设置小图标
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getInstance().getResources(), icon))
                .setTicker(contentText) // 设置在status
                .setContentText(contentText)// 设置内容
                .setContentTitle(contentTitle)
                        // bar上显示的提示文字
                .setWhen(when)// 设置时间发生时间
                .setAutoCancel(true)// 设置可以清除
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)// 设置使用声音，闪光提示
                .setVibrate(new long[]{0})//设置震动
                .build();
        // The request code is the category (or chat) id, so notifications of different kinds that
        // open the same screen keep their own extras; FLAG_UPDATE_CURRENT refreshes one kind's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        // Category branch: the post uses the counter value, then the switch records that same
        // value before the increment so the stored id matches the one shown.
        if (ID < ID_MIN_UID) {
            sysNotifyManager.notify(notify_id, notification);
            switch (ID) {
                case ID_PRAISE:
                    praiseList.add(notify_id);
                    break;
                case ID_WISH_PRAISE:
                    wishPraiseList.add(notify_id);
                    break;
                case ID_COMMENT:
                    commentList.add(notify_id);
                    break;
                case ID_WITNESS:
                    witnessList.add(notify_id);
                    break;
                case ID_RECOMMEND:
                    recommendList.add(notify_id);
                    break;
                case ID_URGE:
                    urgeList.add(notify_id);
                    break;
                case ID_INVITED:
                    invitedList.add(notify_id);
                    break;
                case ID_FANS:
                    fansList.add(notify_id);
                    break;
            }

            notify_id++;
        } else {
            // Fixed-id branch: reusing ID means a later call with the same number updates the
            // notification already on screen.
            sysNotifyManager.notify(ID, notification);
        }
    }

    /**
     * 清除指定通知
     *
     * @param ID Notification的ID
     */
    public void clearNotification(int ID) {
        // Stays null for ids without a category list, which skips the bulk cancel below.
        List<Integer> notifyIds = null;
        switch (ID) {
            case ID_PRAISE:
                notifyIds = praiseList;
                break;
            case ID_WISH_PRAISE:
                notifyIds = wishPraiseList;
                break;
            case ID_COMMENT:
                notifyIds = commentList;
                break;
            case ID_WITNESS:
                notifyIds = witnessList;
                break;
            case ID_RECOMMEND:
                notifyIds = recommendList;
                break;
            case ID_URGE:
                notifyIds = urgeList;
                break;
            case ID_INVITED:
                notifyIds = invitedList;

                break;
            case ID_FANS:
                notifyIds = fansList;
                break;
            default:
                // Ids outside the eight list categories are cancelled by their own number,
                // matching how ids at or above ID_MIN_UID are posted.
                sysNotifyManager.cancel(ID);
                break;
        }
        if (notifyIds != null && notifyIds.size() > 0) {
            // Iterates over a copy because removing from notifyIds while looping over it would
            // throw ConcurrentModificationException.
            List<Integer> idList = new ArrayList<>();
            idList.addAll(notifyIds);
            for (Integer id : idList) {
                sysNotifyManager.cancel(id);
                // id is an Integer, so this calls remove(Object) and deletes by value rather than
                // by index.
                notifyIds.remove(id);
            }
        }
    }


}
