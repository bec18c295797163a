/*
 * On a received broadcast, reloads the stored alarms from AlarmDao into AlarmService's shared
 * static list and starts that service. Nothing happens when no alarms are stored.
 */
package com.zenreria.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenreria.ui.bean.AlarmBean;
import com.zenreria.ui.dao.AlarmDao;
import com.zenreria.ui.service.AlarmService;

import java.util.List;

/**
 * desc:接受开机重启广播
 **/

public class StartBootRec extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        List<AlarmBean> alarms=AlarmDao.getInstance().getAlarms();
        if(alarms!=null&&alarms.size()>0){
            // Clearing first means a repeated broadcast replaces the list instead of adding
            // duplicate entries.
            AlarmService.alarms.clear();
            AlarmService.alarms.addAll(alarms);
            context.startService(new Intent(context, AlarmService.class));
        }
    }
}
