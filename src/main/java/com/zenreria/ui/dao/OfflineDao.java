/*
 * Stores string values under string keys in the greenDAO OfflineBean table, Base64-encoded on
 * write and decoded on read. putOffline replaces any row that has the same key, and getOffline
 * reads it back. delete removes one key and clear removes every key. DraftsDao builds its per-plan
 * keys on top of this store.
 */
package com.zenreria.ui.dao;

import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.OfflineBean;
import com.zenreria.ui.engine.DBManager;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.greendao.DaoSession;
import com.zenreria.ui.greendao.OfflineBeanDao;
import com.zenreria.ui.sqlite.MySqlOpenHelper;
import com.zenreria.ui.utils.Base64Utils;
import com.zenreria.ui.utils.L;

import java.util.List;

/**
 * 用途: 存储离线消息
 */

public class OfflineDao {

    private static final String TAG = "OfflineDao";

    private static OfflineDao instance;

    private static MySqlOpenHelper helper;

    private DaoMaster daoMaster = new DaoMaster(DBManager.getInstance().getWritableDatabase());

    public static OfflineDao getInstance() {

        synchronized (OfflineDao.class) {
            if (null == instance) {
                instance = new OfflineDao();
                helper = new MySqlOpenHelper(MyApp.getInstance());
            }
        }

        return instance;
    }

    private OfflineDao() {
    }

    public synchronized void putOffline(String key, String value) {
        DaoSession daoSession = daoMaster.newSession();

        // Removing earlier rows for the key first means a key written through this method has one
        // row to read back.
        daoSession.getOfflineBeanDao().queryBuilder().where(OfflineBeanDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();

        OfflineBean info = new OfflineBean();
        info.setKey(key);
        // The value is stored Base64-encoded, and getOffline reverses this with
        // Base64Utils.decode.
        info.setValue(Base64Utils.encoding(value));

        daoSession.insert(info);
    }

    public synchronized String getOffline(String key) {
        try {
            DaoSession daoSession = daoMaster.newSession();
            List<OfflineBean> list = daoSession.getOfflineBeanDao().queryBuilder().where(OfflineBeanDao.Properties.Key.eq(key)).list();
            if (null != list && list.size() > 0) {
                // When several rows share a key, it is logged, but the first row is still used.
                if (list.size() > 1) {
                    L.e(TAG, "GreenDao error.key:" + key + ",size:" + list.size());
                }
                return Base64Utils.decode(list.get(0).getValue());
            } else {
                // The empty string is returned both for a missing key and, below, for any read or
                // decode failure, so callers cannot tell an absent value from a stored empty one.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void clear() {
        DaoSession daoSession = daoMaster.newSession();
        daoSession.getOfflineBeanDao().deleteAll();
    }

    public void delete(String key) {
        daoMaster.newSession().getOfflineBeanDao().queryBuilder().where(OfflineBeanDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
