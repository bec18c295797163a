/*
 * Shows the given view as a full-screen, focusable popup. A click on the child with id dismiss or
 * back closes it.
 */
package com.zenreria.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenreria.ui.R;

public class MyPopupWindow extends PopupWindow implements View.OnClickListener {

    public MyPopupWindow(Activity context, View contentView) {
        //设置菜单界面
        this.setContentView(contentView);
        //设置菜单大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //设置在菜单外的点击是可点击的
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        // A fully transparent drawable is set because PopupWindow needs a non-null background to
        // react to outside touches and the back key on older Android releases.
        this.setBackgroundDrawable(colorDrawable);
        //关闭后返回
        final View dismiss = contentView.findViewById(R.id.dismiss);
        final View back = contentView.findViewById(R.id.back);
        // Either child may be absent from the layout; only the ones found get the listener.
        if (dismiss != null) {
            dismiss.setOnClickListener(this);
        }
        if (back != null) {
            back.setOnClickListener(this);
        }
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Both registered views share this handler, so either one simply closes the popup.
     */
    public void onClick(View v) {
        dismiss();

    }
}
