/*
 * Stores reminders in the t_alarm SQLite table through a MySqlOpenHelper, keyed by the pair of uid
 * and planId. getInstance creates the single instance and the helper together. Each data method
 * locks on AlarmDao.class, opens the database from that helper, runs its SQL, and reports failures
 * only by printing the stack trace. setAlarm writes or overwrites one reminder, cancelAlarm and
 * clearAlarm remove one or all, and getAlarms reads every row back into AlarmBean objects by
 * column position.
 */
package com.zenreria.ui.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.sqlite.MySqlOpenHelper;
import com.zenreria.ui.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:持久化到本地database
 */

public class AlarmDao {

    private static final String TAG = "AlarmDao";

    private static AlarmDao instance;

    /**
     * Set in the same step that creates the instance, and the constructor is private, so any
     * AlarmDao obtained from getInstance already has a helper.
     */
    private static MySqlOpenHelper helper;

    private AlarmDao() {
    }

    public static AlarmDao getInstance() {
        synchronized (OfflineDao.class) {
            if (null == instance) {
                instance = new AlarmDao();
                helper = new MySqlOpenHelper(MyApp.getInstance());
            }
        }
        return instance;
    }

    /**
     * 设置提醒
     *
     * @param alarmInfo
     */
    public void setAlarm(AlarmBean alarmInfo) {

        synchronized (AlarmDao.class) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                String sql = "";
                Object[] args;
                // Looks for an existing row for this uid and planId, so the write below updates
                // that row instead of adding a second row for the same pair.
                Cursor cursor = db.rawQuery("select uid,planId from t_alarm where uid = ? and planId = ?;",
                        new String[]{String.valueOf(alarmInfo.getUid()), String.valueOf(alarmInfo.getPlanId())});
                if (null != cursor) {
                    if (cursor.moveToNext()) {
                        // On the update path, time, cycle and createTs are overwritten, and uid
                        // and planId stay as the key.
                        sql = "update t_alarm set time = ? , cycle = ? , createTs = ? where uid = ? and planId = ?;";
                        args = new Object[]{String.valueOf(alarmInfo.getUrgeTs()), String.valueOf(alarmInfo.getCycle()),
                                String.valueOf(alarmInfo.getCreatedTs()), String.valueOf(alarmInfo.getUid()),
                                String.valueOf(alarmInfo.getPlanId())};
                    } else {
                        // The insert values are positional, so their order must follow the table's
                        // columns: planId, uid, time, cycle, createTs. getAlarms reads them back
                        // from the same positions.
                        sql = "insert into t_alarm values(?,?,?,?,?);";
                        args = new Object[]{String.valueOf(alarmInfo.getPlanId()), String.valueOf(alarmInfo.getUid()),
                                String.valueOf(alarmInfo.getUrgeTs()), String.valueOf(alarmInfo.getCycle()),
                                alarmInfo.getCreatedTs()};
                    }
                    L.i(TAG, "sql: " + sql);
                    db.execSQL(sql, args);
                    cursor.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消提醒
     *
     * @param alarmInfo
     */
    public void cancelAlarm(@NonNull AlarmBean alarmInfo) {
        synchronized (AlarmDao.class) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                String sql = "delete from t_alarm where uid = ? and planId = ?;";
                L.i(TAG, "sql:" + sql);
                db.execSQL(sql, new Object[]{String.valueOf(alarmInfo.getUid()), String.valueOf(alarmInfo.getPlanId())});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理提醒
     */
    public void clearAlarm() {
        synchronized (AlarmDao.class) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // The always-true condition removes every reminder row.
                String sql = "delete from t_alarm where 1 = 1;";
                db.execSQL(sql);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有提醒
     *
     * @return
     */
    public List<AlarmBean> getAlarms() {
        synchronized (AlarmDao.class) {
            List<AlarmBean> list = new ArrayList<>();
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                String sql = "select * from t_alarm;";
                Cursor cursor = db.rawQuery(sql, null);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        AlarmBean info = new AlarmBean();
                        // Columns are read by index in the insert order. A value that fails
                        // Long.parseLong or Integer.parseInt ends the loop in the catch below, and
                        // the rows already added are still returned.
                        info.setPlanId(Long.parseLong(cursor.getString(0)));
                        info.setUid(Long.parseLong(cursor.getString(1)));
                        info.setUrgeTs(Integer.parseInt(cursor.getString(2)));
                        info.setCycle(cursor.getString(3));
                        // t_alarm keeps a single timestamp, so it fills both createdTs and
                        // updatedTs.
                        long ts = cursor.getLong(4);
                        info.setCreatedTs(ts);
                        info.setUpdatedTs(ts);
                        list.add(info);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is empty when the table is empty or when the read fails before the first
            // row.
            return list;
        }
    }
}
