/*
 * Prompt dialog that reuses the UpdateUtils.UploadDialog layout to offer a VIP upgrade. It sets
 * the title, description, button labels and header image on the base dialog's views. Accept closes
 * the prompt and opens VipActivity. Reject first calls the optional cancel listener, then closes.
 */
package com.zenreria.ui.activity.vip.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.vip.VipActivity;
import com.zenreria.ui.utils.UpdateUtils;

@SuppressLint("ValidFragment")
public class BuyVipDialog extends UpdateUtils.UploadDialog {
    public static void show(FragmentActivity mContext, String title, String desc,OnCancelListener listner) {
        new BuyVipDialog(mContext, title, desc,listner).show();
    }

    private final FragmentActivity mActivity;
    private final String title;
    private final String desc;
    private final OnCancelListener mOnCancelListener;


    @SuppressLint("ValidFragment")
    public BuyVipDialog(FragmentActivity activity, String title, String desc,OnCancelListener listner) {
        super(activity, null);
        this.mActivity = activity;
        this.title = title;
        this.desc = desc;
        this.mOnCancelListener=listner;
    }

    public BuyVipDialog() {
        this(null, null, null, null);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class builds the layout. Only the texts, the header image and the click
        // handlers are replaced here.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        TextView desc = dialog.findViewById(R.id.desc);
        TextView version = dialog.findViewById(R.id.version);
        TextView accept = dialog.findViewById(R.id.accept);
        TextView reject = dialog.findViewById(R.id.reject);
        ImageView topHint = dialog.findViewById(R.id.topHint);
        // The title is shown in the view whose id is version.
        version.setText(title);
        // The local desc TextView shadows the field, so this.desc is needed to read the
        // description string.
        desc.setText(this.desc);
        accept.setText("开通会员");
        reject.setText("取消");
        topHint.setImageResource(R.mipmap.icon_vip_modal_htext);
        accept.setOnClickListener(v -> {
            dismiss();
            VipActivity.start(mActivity);
        });
        reject.setOnClickListener(v -> {
            // The listener may be null, as with the no-argument constructor, so it is checked
            // before the call.
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
            dismiss();
        });
        return dialog;
    }
    /**
     * Callback run when the user presses the reject button, before the dialog is dismissed.
     */
    public interface OnCancelListener {
         void onCancel();
    }
}
