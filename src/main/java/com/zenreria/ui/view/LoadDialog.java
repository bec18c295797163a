/*
 * Full-screen, non-cancelable loading dialog with a hint line and a progress line that callers can
 * update while it shows. show() attaches it to the given FragmentActivity, and retries with a
 * state-loss-tolerant commit if the normal show is refused. dismiss() posts cancel() 800 ms later
 * on a Handler shared by all instances. cancel() asks the optional OnDialogCloseListener, then
 * close() fires the stored listeners and removes the fragment. setFinishTask uses the same Handler
 * to finish an activity just after such a delayed close.
 */
package com.zenreria.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.Utils;

@SuppressLint("ValidFragment")
public class LoadDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "LoadDialog";

    public static final int TIME = 800;

    private final FragmentActivity mContext;
    private OnDialogCloseListener mOnDialogCloseListener;
    /**
     * Kept here and called by close() itself rather than set on the Dialog, so they fire on every
     * close path, even when the fragment is no longer added.
     */
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private static Handler mHandler;

    private final String HintText;

    private TextView content, progress;

    private ImageView iv;

    public LoadDialog() {
        this(null, null);
    }

    public LoadDialog(FragmentActivity fragmentActivity, String HintText) {
        mContext = fragmentActivity;
        this.HintText = HintText;
    }

    public void show() {
        try {
            show(mContext.getSupportFragmentManager(), "load-dialog");
        } catch (Exception e) {
            // FragmentManager throws IllegalStateException when show is called after the activity
            // has saved its state, so the fallback adds the fragment with commitAllowingStateLoss;
            // any other exception is ignored and nothing is shown.
            if (e instanceof IllegalStateException) {
                mContext.getSupportFragmentManager().beginTransaction().add(this, "load-dialog").commitAllowingStateLoss();
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.mDialog);
        // Back key and outside taps cannot close the dialog; closing goes through cancel(), from a
        // background tap or a delayed dismiss().
        dialog.setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        dialog.setContentView(view);
        // The Handler is static and shared; it is created here or on first use by dismiss() or
        // setFinishTask.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        content = (TextView) dialog.findViewById(R.id.item_tv);
        progress = (TextView) dialog.findViewById(R.id.item_progress);

        if (!TextUtils.isEmpty(HintText)) {
            content.setText(HintText);
        }
        dialog.findViewById(R.id.dialog_bg).setOnClickListener(this);
        dialog.findViewById(R.id.dialog_dialog).setOnClickListener(this);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: a screen height of 1920 with 126 from getStatusBarHeight gives 1794 px.
        lp.height = Utils.getScreenHeight() - getStatusBarHeight();
        win.setAttributes(lp);
        return dialog;
    }

    private int getStatusBarHeight() {
        Resources res = getContext().getResources();
        // Reads the platform's navigation_bar_height dimension, or returns 0 when that resource
        // does not exist.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private void startAnimation(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0.0F, 360.0F);
        v.setPivotX(DensityUtils.dp2px(getContext(), 44) / 2);
        v.setPivotY(DensityUtils.dp2px(getContext(), 44) / 2);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.start();
    }

    public boolean isShowing() {
        if (getDialog() == null) {
            return false;
        }
        return getDialog().isShowing();
    }

    public Activity getInstance() {
        return mContext;
    }

    public static void setFinishTask(final Activity activity) {
        // Runs 850 ms after the call: a dismiss() posted at the same moment runs cancel() at 800
        // ms, so the close is tried 50 ms before the activity finishes.
        handler().postDelayed(() -> {
            activity.finish();
            L.e(TAG, "setFinishTask method running...");
        }, 50 + TIME);
    }

    public void cancel() {
        // isFinish() returning false keeps the dialog open; exceptions while closing under a
        // listener are swallowed.
        if (mOnDialogCloseListener != null) {
            if (mOnDialogCloseListener.isFinish()) {
                try {
                    close();
                } catch (Exception e) {
                }
            }
        } else {
            close();
        }
    }

    private void close() {

        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(getDialog());
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(getDialog());
        }

        // The listeners above have already run by now, so they fire even when this early return
        // skips the dismiss.
        if (!isAdded()) {
            return; // the screen finished before the delayed close: the dialog went with it
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            // dismiss() can throw once state is saved; the fallback dismisses with state loss
            // allowed.
            e.printStackTrace();
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // The close happens 800 ms later through cancel(), which ends in super.dismiss(), so this
        // override is not re-entered.
        handler().postDelayed(() -> cancel(), TIME);
    }

    private static Handler handler() {
        if (mHandler == null) {
            // Bound to the main looper so delayed closes and finishes run on the UI thread,
            // whatever thread calls.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /***
     * 设置提示文字
     */
    public void setText(String text) {
        // The views exist only after onCreateDialog, so text set before then is dropped.
        if (content != null) {
            content.setText(text);
        }
    }

    public void setProgress(String progress) {
        if (this.progress != null) {
            this.progress.setText(progress);
        }
    }

    public void setmOnDialogCloseListener(OnDialogCloseListener mOnDialogCloseListener) {
        this.mOnDialogCloseListener = mOnDialogCloseListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public interface OnDialogCloseListener {
        /**
         * Return true to let cancel() close the dialog, false to keep it open.
         */
        boolean isFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_bg:
                cancel();
                break;
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }
}
