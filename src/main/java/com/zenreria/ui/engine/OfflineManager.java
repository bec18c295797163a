/*
 * Reads and writes keyed string entries through OfflineDao on new background threads. Read results
 * are handed back to the thread whose Looper backs mHandler, so listeners run there rather than on
 * the worker thread. clearCache is the one call that runs synchronously on the caller's thread.
 */
package com.zenreria.ui.engine;

import android.os.Handler;
import android.text.TextUtils;

import com.zenreria.ui.dao.OfflineDao;

/**
 * 离线缓存的管理层
 */

public class OfflineManager {

    private OfflineManager() {

    }

    private static OfflineManager instance;
    private static Handler mHandler;

    public static OfflineManager getInstance() {
        synchronized (OfflineManager.class) {
            if (instance == null) {
                instance = new OfflineManager();
                // new Handler() binds to the calling thread's Looper, so the first getInstance
                // call must come from a thread that has one, such as the main thread, or the
                // constructor throws.
                mHandler = new Handler();
            }
        }
        return instance;
    }

    /**
     * 设置离线缓存
     */

    public synchronized void setOfflineData(final String key,final String offlineData){
        // The synchronized modifier covers only starting the thread; the write runs afterwards, so
        // two quick writes to one key may finish in either order.
        new Thread(()->{
            try{
                OfflineDao.getInstance().putOffline(key,offlineData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 获取离线缓存
     * @param nullIsTrigger true 即使为空也要回调，false 不为空才回调
     */

    public synchronized void getOfflineData(final String key,final getDataListner listner,final boolean nullIsTrigger){
        new Thread(()->{
            String data=OfflineDao.getInstance().getOffline(key);
            if(mHandler!=null&&listner!=null) {
                boolean isTrigger = false;
                // TextUtils.isEmpty is true for both null and "", so with nullIsTrigger false a
                // missing entry or an empty string never reaches the listener.
                if (!nullIsTrigger) {
                    if (!TextUtils.isEmpty(data))
                        isTrigger = true;
                } else {
                    isTrigger = true;
                }
                if(isTrigger) {
                    mHandler.post(() -> {
                        listner.listner(data);
                    });
                }
            }
        }).start();
    }

    public interface  getDataListner{
        void listner(String offlineData);
    }

    /**
     * 清除离线缓存
     */
    public void clearCache(){
        OfflineDao.getInstance().clear();
    }
}
