package com.zenreria.ui.engine;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.eventbusmsg.RedPointMsg;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知信息的统计类.
 */

public class MessageManager {

    public static final String TAG = "MessageManager";
    private static MessageManager instance;
    private static int witnessCount;
    private static int commentCount;
    private static int praiseCount;
    private static int wishPraiseCount;
    private static int recommenCount;
    public static int fansCount;
    private static int urgentCount;
    private static int invitCount;
    public static int officialCount;//官方消息
    private long lastTime;
    private String lastNotifyType;
    private String serviceMsgTitle;

    public static MessageManager getInstance() {
        synchronized (MessageManager.class) {
            if (instance == null) {
                instance = new MessageManager();
            }
        }
        return instance;
    }

    public void sendReadedWitnessMsg() {
        if (getWitnessCount() > 0) {
            sendReadedMsg(1);
        }
    }

    public void sendReadedUrgeMsg() {
        if (getUrgentCount() > 0) {
            sendReadedMsg(6);
        }
    }

    /**
     * 发送已读的通知.
     * type=1表示已读见证
     * type=2表示已读评论
     * type=3表示已读赞了
     * type=4表示已读粉丝
     * type=5表示已读推荐
     * type=6表示已读催更
     * type=7表示已读邀请
     * type=8表示已读通知(赞,推荐,邀请)
     * type=10 表示已读心愿赞
     * type=11 服务消息
     *
     * @param type 具体类型
     */
    public synchronized void sendReadedMsg(int type) {
        // Types 8 and 10 reset no local count or notification; they only go to the server.
        switch (type) {
            case 1:
                witnessCount = 0;
                NotifyManager.getInstance().clearNotification(4);
                break;
            case 2:
                commentCount = 0;
                NotifyManager.getInstance().clearNotification(3);
                break;
            case 3:
                //赞了和心愿赞不再区分
                praiseCount = 0;
                wishPraiseCount = 0;
                NotifyManager.getInstance().clearNotification(1);
                NotifyManager.getInstance().clearNotification(2);
                break;
            case 4:
                fansCount = 0;
                NotifyManager.getInstance().clearNotification(8);
                break;
            case 5:
                NotifyManager.getInstance().clearNotification(5);
                recommenCount = 0;
                break;
            case 6:
                urgentCount = 0;
                NotifyManager.getInstance().clearNotification(6);
                break;
            case 7:
                invitCount = 0;
                NotifyManager.getInstance().clearNotification(7);
                break;
            case 11:
                officialCount = 0;
                break;
        }
        // The clear request is sent for every type, including unknown ones, even when no local
        // count changed.
        VU.post("https://www.app.example/api/v2/notify/clear")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .addParams("uidSid", UserManager.getInstance().getUserSid())
                .addParams("type", "" + type)
                .execute();
    }

    public void sendReadedNoticeMsg() {
        // getPraiseCount already includes wishPraiseCount, so wish praises are counted twice here;
        // the result only decides whether num is above zero.
        int num = getPraiseCount() + getWishPraiseCount() + getRecommenCount() + getInvitCount();
        if (num > 0) {
            // Types 8 and 10 reset no local counts, so these totals stay until the next server
            // refresh.
            sendReadedMsg(8);
            sendReadedMsg(10);
        }
    }

    public void sendReadedCommentMsg() {
        if (getCommentCount() > 0) {
            sendReadedMsg(2);
        }
    }

    public String lastNotifyStr() {
        // The type text is only shown while unread notices remain; otherwise the default hint is
        // returned.
        if (!TextUtils.isEmpty(lastNotifyType) && getNoticeCount() > 0) {
            if ("comment".equalsIgnoreCase(lastNotifyType)) {
                return "有人评论了你";
            } else if ("praise".equalsIgnoreCase(lastNotifyType)) {
                return "有人赞了你的连载";
            } else if ("witness".equalsIgnoreCase(lastNotifyType)) {
                return "有人见证了你的连载";
            } else if ("recommend".equalsIgnoreCase(lastNotifyType)) {
                return "有人推荐了你的连载";
            } else if ("urgent".equalsIgnoreCase(lastNotifyType)) {
                return "有人催更了你的连载";
            } else if ("group".equalsIgnoreCase(lastNotifyType)) {
                return "有新的圈子消息了";
            } else {
                return "暂时没有新的通知";
            }
        }
        return "暂时没有新的通知";
    }

    public String serviceMsgHint() {
        // The service title is shown only while officialCount is positive.
        if (!TextUtils.isEmpty(serviceMsgTitle) && officialCount > 0) {
            return serviceMsgTitle;
        }
        return "暂时没有新的消息";
    }

    public void getUnReadMsgCount() {
        long nowTime = System.currentTimeMillis();
        // Calls within 3000 ms of the last one are dropped; for example, a call at 1000 ms after
        // another at 0 returns at once. lastTime starts at 0, so the first call always runs.
        if (nowTime - lastTime < 3000) {
            return;
        }
        // The timestamp is updated before the request, so a failed request still blocks retries
        // for the window.
        lastTime = nowTime;
        VU.post("https://www.app.example/app/NotifyCtrl/getNotifyInfo")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;
                        try {
                            if (obj.getBoolean("success")) {
                                JSONObject results = obj.getJSONObject("results");

                                witnessCount = results.getInt("newWitnessCount");
                                commentCount = results.getInt("newCommentCount");
                                praiseCount = results.getInt("newPraiseCount");
                                recommenCount = results.getInt("newRecommendCount");
                                urgentCount = results.getInt("newUrgentCount");
                                fansCount = results.getInt("newFansCount");
                                // Group messages are folded into the invite count.
                                invitCount = results.getInt("newInviteCount") + results.getInt("newGroupMsgCount");
                                wishPraiseCount = results.getInt("newWishPraiseCount");
                                officialCount = results.getInt("newServiceCount");
                                // Any missing key throws JSONException, which leaves the fields
                                // read so far updated and skips the RedPointMsg event.
                                lastNotifyType = results.getString("lastNotifyType");
                                serviceMsgTitle = results.getString("serviceMsgTitle");
                                // The event fires only after every count has been updated from the
                                // response.
                                EventBus.getDefault().post(new RedPointMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }

    public static void setInstance(MessageManager instance) {
        MessageManager.instance = instance;
    }

    public int getWitnessCount() {
        return witnessCount;
    }

    public synchronized void setWitnessCount(int witnessCount) {
        MessageManager.witnessCount = witnessCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public synchronized void setCommentCount(int commentCount) {
        MessageManager.commentCount = commentCount;
    }

    /**
     * Returns praise plus wish praise, so it differs from the value set by setPraiseCount.
     */
    public int getPraiseCount() {
        return praiseCount + wishPraiseCount;
    }

    public synchronized void setPraiseCount(int praiseCount) {
        MessageManager.praiseCount = praiseCount;
    }

    public int getRecommenCount() {
        return recommenCount;
    }

    public synchronized void setRecommenCount(int recommenCount) {
        MessageManager.recommenCount = recommenCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getUrgentCount() {
        return urgentCount;
    }

    public synchronized void setUrgentCount(int urgentCount) {
        MessageManager.urgentCount = urgentCount;
    }

    public int getInvitCount() {
        return invitCount;
    }

    public synchronized void setInvitCount(int invitCount) {
        MessageManager.invitCount = invitCount;
    }

    public int getWishPraiseCount() {
        return wishPraiseCount;
    }

    public synchronized void setWishPraiseCount(int wishPraiseCount) {
        MessageManager.wishPraiseCount = wishPraiseCount;
    }

    /**
     * This sum adds wishPraiseCount once, unlike the sum in sendReadedNoticeMsg.
     */
    public synchronized int getNoticeCount() {
        Log.i(TAG,(praiseCount + wishPraiseCount + commentCount + witnessCount + recommenCount + urgentCount + invitCount)+",未读通知数量");
        return praiseCount + wishPraiseCount + commentCount + witnessCount + recommenCount + urgentCount + invitCount;
    }
}
