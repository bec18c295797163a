/*
 * Persists the logged-in user in a local SQLite table that holds at most one row, and keeps the
 * intern level alongside it through InternLevelDao. Every method takes the UserDao class lock,
 * opens a database from the shared helper and closes it before leaving the lock. InternLevelDao is
 * called only after the lock is released, so the two stores change in separate steps. write2DB
 * must run first so that update has a row to match. getUser reads both stores back, and
 * deleteLoginUser clears both.
 */
package com.zenreria.ui.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.sqlite.MySqlOpenHelper;

/**
 * 用途: 持久化登录用户
 * <p>
 * Keeps the logged-in user as the single row of t_users; the intern level, which t_users has no
 * column for, goes through InternLevelDao.
 */
public class UserDao {

    private static final String TAG = "UserDao";

    private static final String TABLE = "t_users";

    /**
     * instance and helper are created together in getInstance and never replaced afterwards.
     */
    private static UserDao instance;

    private static MySqlOpenHelper helper;

    private UserDao() {
    }

    /**
     * Lazily builds the singleton and its MySqlOpenHelper under the class lock, so concurrent
     * first calls still create only one of each.
     */
    public static UserDao getInstance() {
        synchronized (UserDao.class) {
            if (null == instance) {
                instance = new UserDao();
                helper = new MySqlOpenHelper(MyApp.getInstance());
            }
        }
        return instance;
    }

    /**
     * Replaces whatever user was stored before.
     */
    public void write2DB(UserBean user) {
        synchronized (UserDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Emptying the table first keeps it to one row, so getUser's first-row read returns
            // the user written last.
            db.delete(TABLE, null, null);
            // Starts from the profile columns, then adds the identity columns that update leaves
            // out.
            ContentValues values = profileValues(user);
            values.put("uid", user.getUid());
            values.put("uidsid", user.getUidSid());
            values.put("login_user", user.getLogin_user());
            values.put("login_pass", user.getLogin_pass());
            values.put("openid", user.openId);
            db.insert(TABLE, null, values);
            // The handle is closed after every call; the next call opens a fresh one from the
            // helper.
            db.close();
        }
        // Runs outside the lock, after the t_users row is already written.
        InternLevelDao.getInstance().write2DbForUser(user);
    }

    /**
     * Writes the profile fields of the stored row with the same uid. The session id, account and
     * openId stay as they were, since a profile reply does not carry them.
     */
    public void update(UserBean user) {
        synchronized (UserDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Matches the row by uid. If no stored row has this uid, t_users is left unchanged,
            // but the intern level below is still written.
            db.update(TABLE, profileValues(user), "uid = ?", new String[]{String.valueOf(user.getUid())});
            db.close();
        }
        InternLevelDao.getInstance().write2DbForUser(user);
    }

    /**
     * Returns the stored user, or null when nobody is logged in.
     */
    public UserBean getUser() {
        UserBean user = null;
        synchronized (UserDao.class) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The limit "1" reads only the first row, which matches the one-row rule.
            Cursor cursor = db.query(TABLE, null, null, null, null, null, null, "1");
            // On an empty table, user stays null and the intern-level lookup below is skipped.
            if (cursor.moveToFirst()) {
                user = new UserBean();
                // Columns are looked up by name, so their order in the table does not matter.
                user.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                user.setUidSid(cursor.getString(cursor.getColumnIndex("uidsid")));
                user.setLogin_user(cursor.getString(cursor.getColumnIndex("login_user")));
                user.setLogin_pass(cursor.getString(cursor.getColumnIndex("login_pass")));
                user.openId = cursor.getString(cursor.getColumnIndex("openid"));
                user.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                user.setHomeCover(cursor.getString(cursor.getColumnIndex("homecover")));
                user.setHomePageCover(cursor.getString(cursor.getColumnIndex("homepagecover")));
                user.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                user.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                user.setType(cursor.getInt(cursor.getColumnIndex("type")));
                user.setFansCount(cursor.getLong(cursor.getColumnIndex("fanscount")));
                user.setFollowCount(cursor.getLong(cursor.getColumnIndex("followcount")));
                user.setMyWitnessCount(cursor.getLong(cursor.getColumnIndex("mywitnesscount")));
                user.setCareType(cursor.getInt(cursor.getColumnIndex("caretype")));
            }
            cursor.close();
            db.close();
        }
        if (user != null) {
            // Copies the intern level from its own store onto the bean before returning it.
            InternLevelDao.getInstance().setUserInternLevel(user);
        }
        return user;
    }

    /**
     * Empties t_users, then clears the intern-level store, so getUser returns null afterwards.
     */
    public void deleteLoginUser() {
        synchronized (UserDao.class) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(TABLE, null, null);
            db.close();
        }
        InternLevelDao.getInstance().delete();
    }

    /**
     * Holds the columns that a profile change can alter. Both write2DB and update use it, so a new
     * profile column only needs adding here.
     */
    private ContentValues profileValues(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("nickname", user.getNickName());
        values.put("avatar", user.getAvatar());
        values.put("homecover", user.getHomeCover());
        values.put("homepagecover", user.getHomePageCover());
        values.put("sign", user.getSign());
        values.put("tag", user.getTag());
        values.put("type", user.getType());
        values.put("fanscount", user.getFansCount());
        values.put("followcount", user.getFollowCount());
        values.put("mywitnesscount", user.getMyWitnessCount());
        values.put("caretype", user.getCareType());
        return values;
    }
}
