/*
 * Handles push broadcasts from the GeTui SDK. It stores the client id, or acknowledges a
 * pass-through message and parses its JSON payload into a PushBean on a worker thread. The worker
 * bumps the matching unread counter in MessageManager and posts an unread-count event on EventBus.
 * sendNotification then maps the numeric type to a target activity and extras and shows the
 * notification via NotifyManager on mHandler's thread.
 */
package com.zenreria.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.zenreria.ui.activity.message.MsgNoticeAct;
import com.zenreria.ui.activity.timeaxis.HintCradAct;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.userinfo.UserRelationActivity;
import com.zenreria.ui.activity.wish.WishAct;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.PushBean;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.dao.UserDao;
import com.zenreria.ui.engine.MessageManager;
import com.zenreria.ui.engine.NotifyManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.group.activity.ApplyActivity;
import com.zenreria.ui.utils.L;

import org.greenrobot.eventbus.EventBus;

public class GeTuiReceiver extends BroadcastReceiver {

    public static final String TAG = "GeTuiReceiver";

    /**
     * A Handler created without a looper binds to the looper of the thread that first initialises
     * this class; sendNotification posts through it so NotifyManager is not called from the worker
     * thread.
     */
    private static Handler mHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        L.i(TAG, "onReceive() action=" + bundle.getInt("action"));
        // The action is logged before this check, but while no user is stored every push is
        // dropped, so nothing is acknowledged, counted or shown.
        if (UserDao.getInstance().getUser() == null) {
            return;
        }
        // Action 10001 carries a pass-through payload and 10002 carries the client id; any other
        // action is ignored.
        switch ((bundle.getInt("action"))) {
            case 10001: // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // The feedback receipt with code 90001 is sent before the payload check, so it
                // goes out even when the payload is null.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                L.i(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Each push starts its own thread for parsing and counter updates, so
                    // onReceive returns without waiting for that work.
                    new Thread(() -> {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        L.i(TAG, "收到推送消息: " + data);
                        // For an unmatched type, msgType stays 0 and message stays empty. The
                        // unread-count event is still posted, and sendNotification then returns at
                        // its final else without notifying.
                        int msgType = 0;
                        String message = "";
                        PushBean pushInfo = MyApp.getGson().fromJson(data, PushBean.class);
                        if ("praise".equals(pushInfo.getType())) {//赞
                            msgType = 1;
                            MessageManager.getInstance().setPraiseCount(MessageManager.getInstance().getPraiseCount() + 1);
                            message = pushInfo.getNick() + "赞了你的连载动态";
                        } else if ("wish_praise".equalsIgnoreCase(pushInfo.getType())) {
                            msgType = 2;
                            MessageManager.getInstance().setWishPraiseCount(MessageManager.getInstance().getWishPraiseCount() + 1);
                            message = pushInfo.getNick() + "给你的愿望鼓掌了";
                        } else if ("comment".equals(pushInfo.getType())) {//评论
                            msgType = 3;
                            MessageManager.getInstance().setCommentCount(MessageManager.getInstance().getCommentCount() + 1);
                            message = pushInfo.getNick() + "在《" + pushInfo.getGoal() + "》中评论了你";
                        } else if ("witness".equals(pushInfo.getType())) {//见证
                            msgType = 4;
                            MessageManager.getInstance().setWitnessCount(MessageManager.getInstance().getWitnessCount() + 1);
                            message = pushInfo.getNick() + "见证了你的连载《" + pushInfo.getGoal() + "》";
                        } else if ("recommend".equals(pushInfo.getType())) {//推荐
                            msgType = 5;
                            MessageManager.getInstance().setRecommenCount(MessageManager.getInstance().getRecommenCount() + 1);
                            message = pushInfo.getNick() + "推荐了你的连载动态，快去看看吧！";
                        } else if ("urgent".equals(pushInfo.getType())) {//催促
                            msgType = 6;
                            MessageManager.getInstance().setUrgentCount(MessageManager.getInstance().getUrgentCount() + 1);
                            message = pushInfo.getNick() + "催更了你的连载《" + pushInfo.getGoal() + "》";
                        } else if ("invited".equals(pushInfo.getType())) {//入群邀请
                            msgType = 7;
                            MessageManager.getInstance().setInvitCount(MessageManager.getInstance().getInvitCount() + 1);
                            message = pushInfo.getMsg();
                        } else if ("follow".equals(pushInfo.getType())) {//关注
                            msgType = 8;
                            // Follows increment a static field on MessageManager directly instead
                            // of using a getter and setter pair.
                            MessageManager.fansCount++;
                            message = pushInfo.getNick() + "关注了你，快去看看吧！";
                        } else if ("shi_jian_zhou".equals(pushInfo.getType())) {//时间轴
                            // Timeline pushes change no counter and only produce a notification.
                            msgType = 9;
                            message = pushInfo.getMsg();
                        } else if ("plan_urge".equals(pushInfo.getType())) {//计划催促，不发通知
                            // Returning from the lambda skips both the unread-count event and the
                            // notification for this type.
                            return;
                        }
                        // Every type that reaches this line posts the event, including type 9,
                        // even though it changed no counter.
                        EventBus.getDefault().post(new EventBusMessage("updateMessageUnReadCount", 0));
                        sendNotification(msgType, pushInfo, message);
                    }).start();
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The client id from the SDK is stored on the application object.
                MyApp.getInstance().setGETUI_ClientID(cid);
                break;
            default:
                break;
        }

    }

    /**
     * Maps msgType to a target activity and its extras, then posts the notification. synchronized
     * locks only this receiver instance, which every worker thread started by its onReceive
     * shares.
     */
    public synchronized void sendNotification(final int msgType, final PushBean push, final String message) {
        final Intent notificationIntent = new Intent();
        //设置的跳转activity
        notificationIntent.setClass(MyApp.getInstance(), MsgNoticeAct.class);
        if (msgType == 1) {
            notificationIntent.putExtra("curPage", 0);
        } else if (msgType == 2) {
            // Each of the other types replaces the default class set above.
            notificationIntent.setClass(MyApp.getInstance(), WishAct.class);
            notificationIntent.putExtra("userID", "" + UserManager.getInstance().getUserID());
        } else if (msgType == 3) {
            notificationIntent.putExtra("curPage", 1);
        } else if (msgType == 4) {
            notificationIntent.putExtra("curPage", 2);
        } else if (msgType == 5) {
            notificationIntent.putExtra("curPage", 3);
        } else if (msgType == 6) {
            notificationIntent.putExtra("curPage", 4);
        } else if (msgType == 7) {
            notificationIntent.setClass(MyApp.getInstance(), ApplyActivity.class);
            // IDs are passed as strings built by concatenating each value onto an empty string.
            notificationIntent.putExtra("groupId", "" + push.getGroupId());
            notificationIntent.putExtra("msgId", "" + push.getMsgId());
            notificationIntent.putExtra("isNotice", true);
        } else if (msgType == 8) {
            notificationIntent.setClass(MyApp.getInstance(), UserRelationActivity.class);
            notificationIntent.putExtra("userID", "" + UserManager.getInstance().getUserID());
            notificationIntent.putExtra("type", 0);
        } else if (msgType == 9) {
            notificationIntent.setClass(MyApp.getInstance(), TimeAxisAct.class);
            notificationIntent.putExtra("planID", "" + push.getPlanId());
            notificationIntent.putExtra("planUID", "" + push.getPlanUid());
        } else if (msgType == 10) {
            // onReceive only produces types 0 to 9, so this branch runs only when another caller
            // passes 10.
            notificationIntent.setClass(MyApp.getInstance(), HintCradAct.class);
            notificationIntent.putExtra("planId", "" + push.getPlanId());
            notificationIntent.putExtra("planUid", "" + push.getPlanUid());
            notificationIntent.putExtra("seriesDay", "" + push.getSeriesDay());
            notificationIntent.putExtra("intervalDay", "" + push.getIntervalDay());
            notificationIntent.putExtra("urgeTs", "" + push.getUrgeTs());
        } else {
            // Any other type, including the 0 used for unmatched pushes, ends here with no
            // notification.
            return;
        }
        // NEW_TASK lets the target activity start from a context that is not an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The NotifyManager call runs on mHandler's looper rather than on the calling worker
        // thread, and msgType is also passed to Notify.
        mHandler.post(() -> {
            NotifyManager.getInstance().Notify(msgType, "轻想连载", message, notificationIntent);
        });
    }
}
