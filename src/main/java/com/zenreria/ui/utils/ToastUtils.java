/*
 * Shows short messages in one reused Toast with a custom layout centred on screen. init must run
 * first: until then text is null, so show and its wrappers do nothing. Each call replaces the text
 * of the same Toast instead of creating a new one. showMainS routes the call through mHandler so
 * it runs on that handler's thread.
 */
package com.zenreria.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreria.ui.R;

public class ToastUtils {

    private static Toast toast;
    private static TextView text;
    /**
     * Created when the class loads, so it binds to the looper of the thread that first touches
     * ToastUtils. showMainS runs on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * 初始化
     * */
    public static void init(Context context){
        // Calling init again replaces the Toast and its view, binding them to the new context.
        toast =new Toast(context);
        //使用自定义的布局

        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        text = (TextView) view.findViewById(R.id.toast_text);
        //设置toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
    }
    /**
     * @param text 显示的文本
     * @param duration 显示的时长 Toast.LENGTH_SHORT Toast.LENGTH_LONG
     */
    public static void show(String text,int duration){
        // Guards against use before init, when text is still null.
        if(ToastUtils.text!=null) {

            ToastUtils.text.setText(text);
            toast.setDuration(duration);
            toast.show();
        }
    }
    /**
     * 显示短时间的Toast
     * @param text 显示的文本
     */
    public static void showS(String text){
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间的Toast
     * @param text 显示的文本
     */
    public static void showL(String text){
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 在主线程显示短时间Toast
     * @param text
     */
    public static void showMainS(final String text){
        // Posting defers the update, so the text is shown after the current task on the handler's
        // thread finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showS(text);
            }
        });
    }
}
