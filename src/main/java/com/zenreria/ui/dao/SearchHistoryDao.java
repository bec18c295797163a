/*
 * Keeps search terms in the greenDAO HistoryBean table, each with the time it was last added, and
 * lists them newest first. addHistory removes any earlier row with the same text before inserting,
 * so a term appears once and searching it again moves it to the top.
 */
package com.zenreria.ui.dao;

import com.zenreria.ui.bean.HistoryBean;
import com.zenreria.ui.engine.DBManager;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.greendao.HistoryBeanDao;

import java.util.List;

public class SearchHistoryDao {

    private static SearchHistoryDao instance;

    private DaoMaster daoMaster = new DaoMaster(DBManager.getInstance().getWritableDatabase());

    private SearchHistoryDao() {

    }

    public static SearchHistoryDao getInstance() {
        synchronized (SearchHistoryDao.class) {
            if (null == instance) {
                instance = new SearchHistoryDao();
            }
        }

        return instance;
    }

    public List<HistoryBean> getHistory() {
        // Sorted by Time descending, so the most recent search comes first; there is no limit on
        // how many are returned.
        List<HistoryBean> list = daoMaster.newSession().getHistoryBeanDao().queryBuilder()
                .orderDesc(HistoryBeanDao.Properties.Time)
                .build()
                .list();
        return list;
    }

    public void addHistory(String value) {

        daoMaster.newSession().getHistoryBeanDao().queryBuilder()
                .where(HistoryBeanDao.Properties.Value.eq(value))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // Stamped with the current wall-clock time in milliseconds, which is the value getHistory
        // sorts on.
        HistoryBean info = new HistoryBean(value, System.currentTimeMillis());

        daoMaster.newSession().getHistoryBeanDao().insert(info);
    }

    public void clear() {
        daoMaster.newSession().getHistoryBeanDao().deleteAll();
    }

    public void delete(String value) {
        // Removes every row whose text equals value exactly.
        daoMaster.newSession().getHistoryBeanDao().queryBuilder()
                .where(HistoryBeanDao.Properties.Value.eq(value))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
