/*
 * Keeps per-chat flags in a greenDAO database: a do-not-disturb status in the ChatBean table and a
 * pinned-on-top flag in the ChatTopBean table, each row keyed by target id and chat type. Writes
 * replace a row by deleting the matches for the pair and inserting a fresh one, and each step uses
 * a new session from the shared DaoMaster. Reads return false when no row exists. readNet refills
 * the status table from two server endpoints, and setIsTop follows its write with a background
 * re-sort and a UI refresh event.
 */
package com.zenreria.ui.dao;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.activity.message.chat.bean.ChatBean;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.ChatTopBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.engine.DBManager;
import com.zenreria.ui.engine.IMManager;
import com.zenreria.ui.engine.UserManager;
import com.zenreria.ui.eventbusmsg.ChatRefreshUIMsg;
import com.zenreria.ui.greendao.ChatBeanDao;
import com.zenreria.ui.greendao.ChatTopBeanDao;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.sqlite.MySqlOpenHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDao {
    private static final String TAG = "ChatDao";

    private static ChatDao instance;

    /**
     * Built from DBManager's writable database when the ChatDao is created, and every method opens
     * its sessions from it.
     */
    private DaoMaster daoMaster = new DaoMaster(DBManager.getInstance().getWritableDatabase());

    public static ChatDao getInstance() {
        if (null == instance) {
            instance = new ChatDao();
        }
        return instance;
    }

    private MySqlOpenHelper mHelper;

    private ChatDao()
    {

    }

    /**
     * Also sets status on the caller's bean, which is then inserted as the new row. Because of the
     * delete, repeated calls for the same target id and type leave a single row.
     */
    public void setStatus(ChatBean chatInfo, boolean status) {
        chatInfo.setStatus(status);
        daoMaster.newSession().getChatBeanDao().queryBuilder().where(ChatBeanDao.Properties.TargetId.eq(chatInfo.getTargetId())).where(ChatBeanDao.Properties.Type.eq(chatInfo.getType())).buildDelete().executeDeleteWithoutDetachingEntities();
        //insert
        daoMaster.newSession().getChatBeanDao().insert(chatInfo);
    }

    /**
     * Same replace as above, but the inserted row is a new bean that holds only target id, type
     * and status.
     */
    public void setStatus(String targetId, ChatBean.Type type, boolean status) {
        daoMaster.newSession().getChatBeanDao().queryBuilder().where(ChatBeanDao.Properties.TargetId.eq(targetId)).where(ChatBeanDao.Properties.Type.eq(type.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        ChatBean chatInfo = new ChatBean();
        chatInfo.setTargetId(targetId);
        chatInfo.setType(type.getValue());
        chatInfo.setStatus(status);
        daoMaster.newSession().getChatBeanDao().insert(chatInfo);
    }

    public synchronized boolean getStatus(String targetId, ChatBean.Type type) {
        boolean result = false;
        // If several rows match, only the first is read; if none match, the chat counts as not
        // muted.
        List<ChatBean> list = daoMaster.newSession().getChatBeanDao().queryBuilder().where(ChatBeanDao.Properties.TargetId.eq(targetId)).where(ChatBeanDao.Properties.Type.eq(type.getValue())).list();
        if (null != list && list.size() > 0) {
            result = list.get(0).getStatus();
        }
        return result;
    }

    public synchronized boolean getStatus(ChatBean chatInfo) {
        // Any type value other than PRIVATE's is treated as GROUP, so an unknown type is looked up
        // under GROUP.
        return getStatus(chatInfo.getTargetId(), (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue() ? ChatBean.Type.PRIVATE : ChatBean.Type.GROUP));
    }

    public void clear() {
        daoMaster.newSession().getChatBeanDao().deleteAll();
    }

    /**
     * Starts two independent requests whose callbacks write when each response arrives. Their
     * completion order is not fixed, and this method returns before either one finishes. If the
     * success flag is false or a JSONException is thrown, the rows for that kind of chat are left
     * as they were.
     */
    public void readNet() {
        VU.get("https://www.planapp.example/api/v2/singlechat/disturbs")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            List<Private> list = MyApp.getGson().fromJson(obj.getString("results"), new TypeToken<List<Private>>() {
                            }.getType());
                            // The private list holds only muted targets, so all PRIVATE rows are
                            // cleared first. A private chat missing from the response then has no
                            // row, and getStatus reports false for it.
                            clear(ChatBean.Type.PRIVATE);
                            for (Private pInfo : list) {
                                ChatBean cInfo = new ChatBean();
                                cInfo.setTargetId(String.valueOf(pInfo.getTargetUid()));
                                cInfo.setType(ChatBean.Type.PRIVATE.getValue());
                                setStatus(cInfo, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute();

        //读取群组的不打扰设置
        VU.get("https://www.planapp.example/api/v2/groupchat/disturbs")
                .addParams("uid", "" + UserManager.getInstance().getUserID())
                .respListener(o -> {
                    JSONObject obj = (JSONObject) o;
                    try {
                        if (obj.getBoolean("success")) {
                            List<Group> list = MyApp.getGson().fromJson(obj.getString("results"), new TypeToken<List<Group>>() {
                            }.getType());
                            // Group rows are not cleared first. Each listed group is overwritten
                            // with its own flag, and groups absent from the response keep whatever
                            // row they had.
                            for (Group gInfo : list) {
                                ChatBean cInfo = new ChatBean();
                                cInfo.setTargetId(String.valueOf(gInfo.getGroupId()));
                                cInfo.setType(ChatBean.Type.GROUP.getValue());
                                // A notDisturb of 1 means muted; any other value stores false.
                                setStatus(cInfo, gInfo.getNotDisturb() == 1 ? true : false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).execute();
    }

    private void clear(ChatBean.Type type) {
        // Deletes every status row of one chat type, whatever its target id.
        daoMaster.newSession().getChatBeanDao().queryBuilder().where(ChatBeanDao.Properties.Type.eq(type.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void setIsTop(String targetId, ChatBean.Type type, boolean isTop) {
        // Replaces the pinned row for the pair, then re-sorts that chat type so the list order
        // follows the new flag.
        daoMaster.newSession().getChatTopBeanDao().queryBuilder().where(ChatTopBeanDao.Properties.TargetId.eq(targetId)).where(ChatTopBeanDao.Properties.Type.eq(type.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        daoMaster.newSession().getChatTopBeanDao().insert(new ChatTopBean(targetId, type.getValue(), isTop));
        sort(type);
    }

    private void sort(ChatBean.Type type) {
        // Runs on a new thread, so setIsTop returns before sorting ends. ChatRefreshUIMsg is
        // posted only after IMManager's sort returns, which tells subscribers to redraw.
        new Thread(() -> {
            IMManager.getInstance().sort(type);
            EventBus.getDefault().post(new ChatRefreshUIMsg());
        }).start();
    }

    public boolean isTop(String targetId, ChatBean.Type type) {
        List<ChatTopBean> list = daoMaster.newSession().getChatTopBeanDao().queryBuilder().where(ChatTopBeanDao.Properties.TargetId.eq(targetId)).where(ChatTopBeanDao.Properties.Type.eq(type.getValue())).list();
        // A pair with no pinned row counts as not on top.
        return null != list && list.size() > 0 ? list.get(0).isTop() : false;
    }

    public boolean isTop(ChatBean chatInfo) {
        // Uses the same type mapping as getStatus(ChatBean): anything other than PRIVATE is GROUP.
        return isTop(chatInfo.getTargetId(), (chatInfo.getType() == ChatBean.Type.PRIVATE.getValue() ? ChatBean.Type.PRIVATE : ChatBean.Type.GROUP));
    }

//.............................................inner class.................................................

    //private
    private class Private {
        /**
         * Gson fills these fields from each entry of the private disturbs results; readNet uses
         * only targetUid.
         */
        private long createdTs;
        private long updatedTs;
        private int id;
        private long uid;
        private long targetUid;

        public long getCreatedTs() {
            return createdTs;
        }

        public void setCreatedTs(long createdTs) {
            this.createdTs = createdTs;
        }

        public long getUpdatedTs() {
            return updatedTs;
        }

        public void setUpdatedTs(long updatedTs) {
            this.updatedTs = updatedTs;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getTargetUid() {
            return targetUid;
        }

        public void setTargetUid(long targetUid) {
            this.targetUid = targetUid;
        }
    }

    private class Group {
        /**
         * Gson fills these fields from each entry of the group disturbs results; readNet uses
         * groupId and notDisturb.
         */
        private long uid;
        private long groupId;
        private int notDisturb;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public int getNotDisturb() {
            return notDisturb;
        }

        public void setNotDisturb(int notDisturb) {
            this.notDisturb = notDisturb;
        }
    }


}
