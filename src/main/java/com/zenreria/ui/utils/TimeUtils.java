/*
 * Formats epoch-millisecond times as text and describes how long ago a time was, as a count with a
 * Chinese unit suffix.
 */
package com.zenreria.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private static final String FORMAT_STRING = "MM-dd HH:mm";

    /**
     * 根据格式化规则格式化时间
     * @param time
     * @param formatStatement
     * @return
     */
    public static String format(long time,String formatStatement){
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStatement);
        return sdf.format(new Date(time));
    }

    /**
     * 格式化时间,返回月日时分
     * @param time
     */
    public static String format(long time){
        return format(time,FORMAT_STRING);
    }

    /**
     * 获取两个时间相减的时间差
     *
     * @param time 与当前相减的时间
     */
    public static String subTime(long time) {
        long curTime = System.currentTimeMillis();
        long second = (curTime - time) / 1000; //秒
        long minu = second / 60;//分钟
        long hour = minu / 60;// 小时
        long day = hour / 24;// 天
        long month = day / 30;// 月
        long year = month / 12;// 年
        // Picks the largest unit whose count is still small, e.g. 90 s gives minu 1 and "1分钟", and
        // 30 days gives "30天". Months use 30-day steps, so 24 months becomes year 2 and "2年". A
        // future time gives a negative second and takes the first branch.
        return second < 60l ? second + "秒" : minu < 60l ? minu + "分钟" : hour < 24l ? hour + "小时" : day < 31l ? day + "天" : month < 24l ? month + "月" : year + "年";
    }
}
