package com.zenreria.ui.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenreria.ui.greendao.DaoMaster;

/**
 * greendao的数据库管理员
 */

public class DBManager {

    private static final String dbName = "db_zenreria_greendao";

    private static DBManager mInstance;

    private DaoMaster.DevOpenHelper openHelper;

    private Context mContext;

    /**
     * Each instance owns one DevOpenHelper for the greendao database file.
     */
    public DBManager(Context context) {
        mContext = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * Replaces any earlier instance; getInstance returns null until this runs.
     */
    public static void init(Context myApp) {
        mInstance = new DBManager(myApp);
    }

    public static DBManager getInstance() {
        return mInstance;
    }

    /**
     * 获取只读数据库
     *
     * @return
     */
    public SQLiteDatabase getReadableDatabase() {
        // Rebuilds the helper lazily if it was cleared, using the stored context.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(mContext, dbName, null);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    /**
     * 获取可读写数据库
     */
    public SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(mContext, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

}
