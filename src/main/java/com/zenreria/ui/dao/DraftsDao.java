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
     * Every draft shares this one key and planId is ignored, so saving a draft replaces any
     * earlier draft for any plan.
     */
    public static final String KEY = "DraftsDaoSqlKey";

    public void save(String planId, String value) {
        OfflineDao.getInstance().putOffline(KEY, value);
    }

    public String get(String planId) {
        return OfflineDao.getInstance().getOffline(KEY);
    }

    public void delete(String planId) {
        OfflineDao.getInstance().delete(KEY);
    }
}
