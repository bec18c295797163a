package com.zenreria.ui.engine;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.dao.AlarmDao;
import com.zenreria.ui.service.AlarmService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps AlarmService.alarms in step with AlarmDao; the DAO is written first in each path so memory
 * never holds an alarm the store lacks.
 */
public class AlarmManager extends StringCallback implements Runnable {

    private static AlarmManager instance;

    public static AlarmManager getInstance() {
        synchronized (AlarmManager.class) {
            if (instance == null) {
                instance = new AlarmManager();
            }
        }
        return instance;
    }

    private AlarmManager() {

    }

    @Deprecated
    public void init(Context context) {
    }

    /**
     * 修改闹钟设置
     * @param alarmInfo
     */
    public void setAlarm(@NonNull AlarmBean alarmInfo) {
        AlarmDao.getInstance().setAlarm(alarmInfo);
        boolean isFind = false;
        for (AlarmBean alarm : AlarmService.alarms) {
            // A plan and user pair identifies one alarm; these are compared with ==, so matching
            // depends on what the getters return.
            if (alarm.getPlanId()==alarmInfo.getPlanId() && alarm.getUid()==alarmInfo.getUid()) {
                // Removing while iterating is only tolerated because the loop breaks right after.
                AlarmService.alarms.remove(alarm);
                AlarmService.alarms.add(alarmInfo);
                isFind = true;
                break;
            }
        }
        // No existing entry for this plan and user, so the new alarm is appended instead.
        if(!isFind){
            AlarmService.alarms.add(alarmInfo);
        }
    }

    /**
     * 取消闹钟提醒
     * @param alarmInfo
     */
    public void cancelAlarm(@NonNull AlarmBean alarmInfo) {
        AlarmDao.getInstance().cancelAlarm(alarmInfo);
        for (AlarmBean alarm : AlarmService.alarms) {
            if(alarm.getPlanId()==alarmInfo.getPlanId() && alarm.getUid()==alarmInfo.getUid()){
                AlarmService.alarms.remove(alarm);
                break;
            }
        }
    }

    @Override
    public void run() {

    }

    @Override
    public void onError(Call call, Exception e) {
        // On a network failure the list is rebuilt from the stored alarms, so it shows whatever
        // was saved last.
        AlarmService.alarms.clear();
        AlarmService.alarms.addAll(AlarmDao.getInstance().getAlarms());
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                String results = obj.getString("results");
                final List<AlarmBean> list = MyApp.getGson().fromJson(results, new TypeToken<List<AlarmBean>>() {
                }.getType());
                // Server alarms are upserted one by one; stored alarms absent from the response
                // are not removed here.
                for (AlarmBean alarmBean : list) {
                    AlarmDao.getInstance().setAlarm(alarmBean);
                }
                AlarmService.alarms.clear();
                AlarmService.alarms.addAll(list);
            } else {
                // An unsuccessful reply wipes stored alarms and then the in-memory list.
                AlarmDao.getInstance().clearAlarm();
                AlarmService.alarms.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cleanAlarm() {
        AlarmService.alarms.clear();
        AlarmDao.getInstance().clearAlarm();
    }
}
