/*
 * A full-width dialog fragment with two choices, inflated from dialog_record_type. It reports 0
 * for the top view and 1 for the bottom view to an OnClickListener and then closes itself. The
 * static show method creates the fragment, attaches the listener and adds it with the activity's
 * support fragment manager.
 */
package com.zenreria.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenreria.ui.R;

public class RecordTypeDialog extends DialogFragment {
    private static final String TAG = "RecordTypeDialog";
    private OnClickListener mOnClickListener;

    /**
     * The listener is stored on the new instance before show, so taps made after it appears can
     * reach it.
     */
    public static void show(FragmentActivity context, final OnClickListener listener) {
        RecordTypeDialog dialog = new RecordTypeDialog();
        dialog.setOnClickListener(listener);
        dialog.show(context.getSupportFragmentManager(), TAG);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_record_type, null);
        // Each choice calls the listener if one is set and then dismisses; with no listener, a tap
        // only closes the dialog.
        contentView.findViewById(R.id.top).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(0);
            }
            dismiss();
        });
        contentView.findViewById(R.id.bottom).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(1);
            }
            dismiss();
        });
        dialog.setContentView(contentView);
        Window win = dialog.getWindow();
        // Removing the decor padding and setting the width to MATCH_PARENT lets the content span
        // the whole window width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Override
    public void dismiss() {
        // If the normal dismiss throws, for example after the activity's state has been saved, the
        // state-loss variant is used so the dialog still closes.
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    public interface OnClickListener {
        void onClick(int type);
    }
}
