/*
 * Wraps a two-button confirmation dialog: the constructor inflates the shared layout and fills in
 * the message and button labels, but nothing appears until show() is called. A click on either
 * button reports 0 for left or 1 for right to the listener, if one is set, and then closes the
 * dialog.
 */
package com.zenreria.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;

/**
 * 公共弹出框
 */
public class EnquireDialog {

    protected final Dialog dialog;// 显示的dialog
    private OnDialogClickListener listener;// 回调接口
    protected View contentView;// 显示的view

    TextView dialogTitle;// 标题
    TextView dialogLeft;// 左边按钮
    TextView dialogRight;// 右边按钮

    public EnquireDialog(Activity back, String mes, String leftMes, String rightMes) {
        dialog = new Dialog(back, R.style.dialog);

        contentView = LayoutInflater.from(MyApp.getInstance()).inflate(
                R.layout.dialog_enquire, null);
        // initView must run before the setText calls below, because it assigns the TextView fields
        // they use.
        initView();

        // Clears the window's default background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogTitle.setText(mes);
        dialogLeft.setText(leftMes);
        dialogRight.setText(rightMes);
        dialog.setContentView(contentView);
    }

    /**
     * View元素初始化
     */
    private void initView() {
        dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        dialogLeft = (TextView) contentView.findViewById(R.id.dialog_left);
        dialogRight = (TextView) contentView.findViewById(R.id.dialog_right);

        // 通用点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click, even when no listener is set.
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.dialog_left:
                            listener.onClick(0);
                            break;
                        case R.id.dialog_right:
                            listener.onClick(1);
                            break;

                        default:
                            break;
                    }
                }
                dialog.dismiss();
            }
        };
        // 设置点击事件
        dialogLeft.setOnClickListener(onClickListener);
        dialogRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置点击回调事件
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        // The listener is read at click time, so it can be set before or after show().
        this.listener = listener;
    }

    /**
     * 显示dialog
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 回调事件
     */
    public interface OnDialogClickListener {
        void onClick(int index);

    }
}
