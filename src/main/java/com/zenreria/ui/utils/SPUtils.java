/*
 * Stores and reads settings in one private SharedPreferences file named by spFileName. Every read
 * and write first resolves the store through getSP, which prefers the context passed to init and
 * otherwise uses MyApp.getInstance(). If neither is available, write does nothing and every getter
 * returns its default. write chooses a typed putter from the runtime type of the value. The
 * one-argument getters supply fixed defaults ("", -1, false, -1L, -1f, null), so a stored value
 * equal to that default cannot be told apart from a missing key.
 */
package com.zenreria.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreria.ui.application.MyApp;

import java.util.Set;

public abstract class SPUtils {
    private static String TAG = "SPUtils";
    /**
     * Shared by all calls and null until init runs; while null, getSP falls back to the
     * application instance.
     */
    private static Context context ;
    private static String spFileName = "zenreria.xml";

    private SPUtils() {
    }

    /**
     * 初始化
     * */
    public static void init(Context ctx) {
        // Not checked for null, so passing null just restores the fallback in getSP.
        context =ctx ;
    }
    /**
     * 写入首选项的值，通过key，
     * @param key 关建值
     * @param value 要写入的值
     * */
    public static  void write(String key, Object value) {

        SharedPreferences sharedPreferences = getSP();

        if( null!=sharedPreferences ) {

            SharedPreferences.Editor editor = sharedPreferences.edit();

            // A null value matches no instanceof test and falls to the else branch, as do unlisted
            // types such as Double, so it is logged and nothing is stored.
            if( value instanceof String ) {
                editor.putString(key, (String) value);
            }  else if( value instanceof Integer ) {
                editor.putInt(key,(Integer) value);
            } else if( value instanceof Boolean ) {
                editor.putBoolean(key, (Boolean) value);
            } else if( value instanceof Long ) {
                editor.putLong(key, (Long) value);
            }else if( value instanceof Float ) {
                editor.putFloat(key, (Float) value);
            }else if( value instanceof Set ) {
                editor.putStringSet(key, (Set) value);
            } else {
                L.e(TAG, "你要写入首选项的值类型不支持!");
                // Returning before commit drops the editor, so nothing in the file changes for an
                // unsupported value.
                return;
            }

            // commit writes to disk synchronously on the calling thread before returning.
            editor.commit() ;
        }
    }

    /**
     * Looks up the preferences again on every call rather than caching them, so a later init takes
     * effect on the next read or write.
     */
    private static SharedPreferences getSP() {

        SharedPreferences sharedPreferences = null ;

        if( null != context ) {

            sharedPreferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);

        } else if( null != MyApp.getInstance() ) {

            sharedPreferences = MyApp.getInstance().getSharedPreferences(spFileName, Context.MODE_PRIVATE) ;

        }
        return sharedPreferences ;
    }

    public static  String getStr(String key, String defaultVal) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getString(key, defaultVal) : defaultVal;
    }

    public static  String getStr(String key) {
        return getStr(key, "");
    }

    public static  int getInt(String key, int defaultVal) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getInt(key, defaultVal) : defaultVal;
    }

    public static  int getInt(String key) {
        // A stored -1 reads the same as an absent key through this overload.
        return getInt(key, -1);
    }

    public static  boolean getBoolean(String key, boolean defaultVal) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getBoolean(key, defaultVal) : defaultVal;
    }

    public static  boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static  long getLong(String key, long defaultVal) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getLong(key, defaultVal) : defaultVal;
    }

    public static  long getLong(String key) {
        return getLong(key, -1l);
    }

    public static  float getFloat(String key, float defaultVal) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getFloat(key, defaultVal) : defaultVal;
    }

    public static  float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public static  Set<String> getStringArray(String key, Set<String> defaultValues) {
        SharedPreferences sharedPreferences = getSP();
        return null != sharedPreferences ? sharedPreferences.getStringSet(key, defaultValues) : defaultValues;
    }

    public static  Set<String> getStringArray(String key) {
        // With no default, a missing key yields null, so callers must check before iterating.
        return getStringArray(key, null);
    }

}
