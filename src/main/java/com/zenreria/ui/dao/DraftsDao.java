package com.zenreria.ui.dao;

/**
 * 用途: 存储 计划草稿
 */

public class DraftsDao {

    private static DraftsDao instance;

    public static DraftsDao getInstance() {
        synchronized (DraftsDao.class) {
            if (null == instance) {
                instance = new DraftsDao();
            }
        }

        return instance;
    }

    private DraftsDao() {

    }

    /**
     * Each plan's draft is kept under this key followed by the plan id.
     */
    public static final String KEY = "DraftsDaoSqlKey";

    public void save(String planId, String value) {
        OfflineDao.getInstance().putOffline(KEY + planId, value);
    }

    public String get(String planId) {
        return OfflineDao.getInstance().getOffline(KEY + planId);
    }

    public void delete(String planId) {
        OfflineDao.getInstance().delete(KEY + planId);
    }
}
