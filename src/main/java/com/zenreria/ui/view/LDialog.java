/*
 * Full-screen loading dialog with a spinning image and an optional hint, shown over a
 * FragmentActivity. show() adds it through the activity's support fragment manager. dismiss() does
 * not close it at once but posts cancel() 800 ms later. cancel() then goes through onBackPressed,
 * where an optional LoadDialog.OnDialogCloseListener can veto the close before the parent class's
 * dismiss runs.
 */
package com.zenreria.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;

@SuppressLint("ValidFragment")
public class LDialog extends TransientDialogFragment implements View.OnClickListener {
    public static final String TAG = "LoadDialog";
    public static final int TIME = 800;

    private LoadDialog.OnDialogCloseListener mOnDialogCloseListener;
    private Handler mHandler = new Handler();
    private String mHint;
    private FragmentActivity mContext;
    private ImageView load;
    private TextView hint, progress;

    public LDialog(FragmentActivity context, String hint) {
        this.mContext = context;
        this.mHint = hint;
    }

    public LDialog() {
        // Leaves mContext null, so show() only works on an instance built with the two-argument
        // constructor.
        this(null, null);
    }

    public void show() {
        show(mContext.getSupportFragmentManager(), "mLoadDialog");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built from the constructor-supplied hint. A fragment recreated by the
        // system without that constructor would not have mHint, and closes (see
        // TransientDialogFragment).
        Dialog dialog = new Dialog(getContext(), R.style.mDialog);
        dialog.setContentView(R.layout.dialog_loading);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        hint = (TextView) dialog.findViewById(R.id.item_tv);
        progress = (TextView) dialog.findViewById(R.id.item_progress);
        load = (ImageView) dialog.findViewById(R.id.item_iv);
        if (!TextUtils.isEmpty(mHint)) {
            hint.setText(mHint);
        }
        startAnimation();
        dialog.findViewById(R.id.dialog_bg).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_dialog).setOnClickListener(this);
        return dialog;
    }

    private void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(load, "rotation", 0.0F, 360.0F);
        // The pivot is half of 44dp in pixels, so the image turns about the point 22dp from its
        // top-left corner; each turn takes 1000 ms, and a repeat count of -1 repeats it
        // indefinitely.
        load.setPivotX(DensityUtils.dp2px(getContext(), 44) / 2);
        load.setPivotY(DensityUtils.dp2px(getContext(), 44) / 2);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Only the background closes the dialog; the inner box also gets this listener but matches
        // no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.dialog_bg:
                onBackPressed();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Delayed close; cancel() ends in super.dismiss(), the parent's version, so it does not
        // loop back into this method.
        mHandler.postDelayed(() -> cancel(), TIME);
    }

    public boolean isShowing() {
        return getDialog().isShowing();
    }

    public void cancel() {
        onBackPressed();
    }

    public void setmOnDialogCloseListener(LoadDialog.OnDialogCloseListener l) {
        mOnDialogCloseListener = l;
    }

    /**
     * getDialog() must already exist, so this and setOnCancelListener only work after
     * onCreateDialog has run.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        getDialog().setOnDismissListener(onDismissListener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        getDialog().setOnCancelListener(onCancelListener);
    }

    private void onBackPressed() {
        // With a listener, the dialog closes only when isFinish() returns true, and any exception
        // from dismissing is swallowed; without one it closes directly.
        if (mOnDialogCloseListener != null) {
            if (mOnDialogCloseListener.isFinish()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                }
            }
        } else {
            super.dismiss();
        }
    }
}
