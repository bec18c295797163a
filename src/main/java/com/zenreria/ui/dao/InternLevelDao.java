/*
 * Caches one user's intern level in the greenDAO INTERN_LEVEL_BEAN table. The constructor makes
 * sure the table exists, and write2DbForUser replaces the table's content with the given user's
 * level. setUserInternLevel copies a stored level back onto a UserBean whose uid matches.
 */
package com.zenreria.ui.dao;

import android.database.sqlite.SQLiteException;

import com.zenreria.ui.bean.InternLevelBean;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.engine.DBManager;
import com.zenreria.ui.greendao.DaoMaster;
import com.zenreria.ui.greendao.InternLevelBeanDao;
import com.zenreria.ui.utils.L;

import java.util.List;

public class InternLevelDao {
    private static final String TAG = "InternLevelDao";
    private final DaoMaster daoMaster = new DaoMaster(DBManager.getInstance().getWritableDatabase());
    private static InternLevelDao instance;

    public static InternLevelDao getInstance() {
        if (null == instance) {
            instance = new InternLevelDao();
        }
        return instance;
    }

    private InternLevelDao() {
        //创建表
        try {
            // A probe query that throws when the table is missing. Only a SQLiteException whose
            // message names this table leads to creating it; any other exception is ignored.
            daoMaster.newSession().getInternLevelBeanDao().queryBuilder().list();
        } catch (Exception e) {
            if (e instanceof SQLiteException && e.getMessage().contains("no such table: INTERN_LEVEL_BEAN")) {
                //检测表是否存在,条件为"IF NOT EXISTS"
                InternLevelBeanDao.createTable(daoMaster.getDatabase(), true);
            }
        }
    }

    public void setUserInternLevel(UserBean user) {
        List<InternLevelBean> list = daoMaster.newSession().getInternLevelBeanDao().queryBuilder().where(InternLevelBeanDao.Properties.UserId.eq(user.getUid())).list();

        if (null != list && list.size() > 0) {
            user.setInternLevel(list.get(0).getInternLevel());
        } else {
            // The user's existing level is left unchanged when no row matches.
            L.e(TAG, "没有找到.");
        }
    }

    public void write2DbForUser(UserBean user) {
        // Clears every row before inserting, so after this call the table holds only this user's
        // row, and setUserInternLevel finds nothing for any other uid.
        daoMaster.newSession().getInternLevelBeanDao().deleteAll();
        daoMaster.newSession().getInternLevelBeanDao().insert(new InternLevelBean(user.getUid(), user.getInternLevel()));
    }

    public void delete() {
        daoMaster.newSession().getInternLevelBeanDao().deleteAll();
    }
}
