/*
 * Polls a shared static list of plan reminders once a minute on a background thread and raises a
 * notification for each one that is due. onStartCommand queues a poller thread and starts it only
 * when no poll loop is already running. Each pass reads the wall clock into the static hour and
 * minute fields, asks isNotify about every reminder, and hands due ones to sendNotify. sendNotify
 * asks the server for the reminder's status, posts a notification carrying a HintCradAct intent,
 * and reports the update back. When the list is empty the loop stops the service itself.
 */
package com.zenreria.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.zenreria.ui.activity.timeaxis.HintCradAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.NotifyManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.utils.Dateutils;
import com.zenreria.ui.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间轴提醒服务
 */
public class AlarmService extends Service {
    private static final String TAG = "AlarmService";

    /**
     * One minute in milliseconds, matching the minute resolution of the time comparison in
     * isNotify.
     */
    private static final long CYCLE_TIME = 60 * 1000;//执行周期

    private Thread mThread;

    /**
     * Current hour and minute, written at the start of each poll pass and read by isNotify;
     * static, so shared by every instance and thread.
     */
    private static int nowHour;
    private static int nowMinute;

    /**
     * Poller threads registered by onStartCommand; the one at index 0 keeps polling, and any
     * thread found at a later index ends itself on its next pass.
     */
    private static List<Thread> threadPool = new ArrayList<>();

    /**
     * The poll loop keeps running only while this list holds at least one entry.
     */
    public static List<AlarmBean> alarms = new ArrayList<>();
    /**
     * Per-reminder flag checked by sendNotify: a request goes out only when the entry is missing
     * or false, and both the response and error paths store false.
     */
    private static HashMap<AlarmBean, Boolean> sendStatus = new HashMap<>();

    /**
     * True while a poll loop runs; onStartCommand reads it to decide whether a new thread starts
     * or leaves the pool.
     */
    private boolean isRun = false;

    /**
     * 后台轮询线程
     */
    private Runnable childRunnable = () -> {
        isRun = true;

        // This is also the exit condition: an empty list ends polling and falls through to the
        // shutdown block below.
        while (alarms != null && alarms.size() > 0) {//循环对比
            synchronized (AlarmService.class) {
                // Runs under the same class lock that onStartCommand takes, so pool changes and
                // this check do not interleave.
                if (threadPool.size() > 1) {
                    int index = threadPool.indexOf(Thread.currentThread());
                    if (index > 0) {//如果自己存在于池内,就停止自己然后移除
                        threadPool.get(index).interrupt();
                        threadPool.remove(index);
                        return;
                    }
                }
            }

            // Example: at 09:05 the string is "09:05", giving nowHour 9 and nowMinute 5; both are
            // set before any isNotify call in this pass.
            String[] split = getNowTime().split(":");
            nowHour = Integer.parseInt(split[0]);
            nowMinute = Integer.parseInt(split[1]);

            for (AlarmBean a : alarms) {//遍历所有提醒
                L.e(TAG, "run:" + a.getPlanId() + "," + a.getUid());
                if (isNotify(a)) {//检查
                    sendNotify(a);//推送消息
                }
            }
            SystemClock.sleep(CYCLE_TIME);
        }

        synchronized (AlarmService.class) {
            L.e(TAG, "服务已经停止");
            // The service stops itself once nothing is left to watch; isRun is reset and the
            // thread deregistered under the lock so a later onStartCommand can start a fresh
            // poller.
            stopService(new Intent(MyApp.getInstance(), AlarmService.class));//停止服务
            isRun = false;
            threadPool.remove(Thread.currentThread());
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (AlarmService.class) {
            mThread = new Thread(childRunnable);//构建线程
            threadPool.add(mThread);
        }

        synchronized (AlarmService.class) {
            // A thread that does not start (isRun is already true) leaves the pool again, so it
            // cannot stand at index 0 ahead of a later poller.
            if (!isRun) {
                try {
                    mThread.start();
                } catch (Exception e) {
                    L.e(TAG, "一个后台闹钟线程启动失败了!" + e.toString());
                }
            } else {
                threadPool.remove(mThread);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and queues a new poller.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Deprecated
    public static void start(Context context) {

    }

    /**
     * 查询提醒状态并发送通知
     */
    private synchronized void sendNotify(AlarmBean alarm) {
        // A missing entry counts as not sent, the same as false.
        Boolean isSend = sendStatus.get(alarm);

        if (isSend == null || !isSend) {
            VU.get("https://www.app-host.example/api/v2/plan/urge/one")
                    .addParams("planId", alarm.getPlanId() + "")
                    .addParams("uid", UserManager.getInstance().getUserID() + "")
                    .respListener(o -> {
                        JSONObject jlist = (JSONObject) o;

                        try {
                            // The response is read as results.status, seriesDay and intervalDay; a
                            // missing key throws JSONException, which skips the notification but
                            // still clears the flag below.
                            JSONObject m = jlist.getJSONObject("results");
                            //状态为-1时视为已显示
                            alarm.isShowed = m.getInt("status") == -1;

                            //需要显示通知
                            if (!alarm.isShowed) {
                                // FLAG_ACTIVITY_NEW_TASK is required because the intent is built
                                // from the application context rather than an activity; all extras
                                // are passed as strings.
                                Intent intent = new Intent(MyApp.getInstance(), HintCradAct.class);
                                intent.putExtra("planId", alarm.getPlanId() + "");
                                intent.putExtra("planUid", alarm.getUid() + "");
                                intent.putExtra("seriesDay", m.getLong("seriesDay") + "");
                                intent.putExtra("intervalDay", m.getLong("intervalDay") + "");
                                intent.putExtra("urgeTs", alarm.getUrgeTs() + "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                NotifyManager.getInstance().Notify(10,
                                        "日更手帐",
                                        "(｡･∀･)ﾉﾞ嗨，是时候来更新你的连载啦！",
                                        intent);

                                //更新提醒状态
                                alarm.isShowed = true;
                                // Reports to the server that the reminder was shown; isShowed
                                // stays true locally, so the late-reminder branch of isNotify no
                                // longer selects it.
                                sendNotifyMsg(alarm);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendStatus.put(alarm, false);
                    })
                    .errorListener(e -> sendStatus.put(alarm, false))
                    .execute();
        }
    }

    /**
     * POST marking the reminder as updated; no response or error handler is attached.
     */
    private void sendNotifyMsg(AlarmBean alarm) {
        VU.post("https://www.app-host.example/api/v2/plan/urge/updateStatus")
                .addParams("uid", alarm.getUid() + "")
                .addParams("planId", alarm.getPlanId() + "")
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .execute();
    }

    /**
     * 当前系统时间
     */
    private String getNowTime() {
        // HH is the 24-hour field, so the parsed hour runs 0 to 23, in the device's default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 检查是否处于通知时间
     *
     * @param alarm 提醒
     * @return 是否需要通知
     */
    private boolean isNotify(AlarmBean alarm) {
        boolean isNotify = false;
        /*** 是否处于周期范围 */
        for (String s : alarm.getCycle().split(",")) {

            // cycle is a comma-separated list of weekday numbers compared with
            // Dateutils.getWeek(); the loop stops at the first match, e.g. "1,3,5" matches when
            // getWeek() returns 3.
            int week = Integer.parseInt(s);

            if (week == Dateutils.getWeek()) {
                isNotify = true;
            } else {
                isNotify = false;
            }
            if (isNotify)
                break;
        }

        if (!isNotify)
            return false;
        else {// 一天内的某个时间
            // urgeTs packs the time as HHMM: 930 gives hour 9, minute 30; a value below 100 is
            // minutes past midnight, so 45 means 00:45.
            int hour = 0;
            int minute = alarm.getUrgeTs();

            if (alarm.getUrgeTs() < 100) {
            } else {
                hour = alarm.getUrgeTs() / 100;
                minute = alarm.getUrgeTs() % 100;
            }

            // At the exact minute this is true whatever isShowed holds; the server status checked
            // in sendNotify then decides whether anything is shown.
            isNotify = hour == nowHour && minute == nowMinute;

            // Past the set time the reminder stays due until isShowed is true. Example: urgeTs 930
            // at 10:05 takes the hour branch, at 09:40 the minute branch; at 09:20 neither fires
            // and the result stays false.
            if (!isNotify) {//当前不处于提醒时间

                if (nowHour > hour) {//当前时间的小时超出了预定提醒时间,如果没提醒就重新提醒
                    isNotify = alarm.isShowed != true;
                } else if (nowHour == hour && nowMinute > minute) {//预定提醒同小时,但是分钟已经超出预定时间
                    isNotify = alarm.isShowed != true;
                }
            }
        }
        return isNotify;
    }
}
