/*
 * A modal loading indicator: a dialog with no title, a transparent wrap-content window, optional
 * description text, and an image that spins endlessly at one turn per second. The text comes from
 * the "dec" argument. An empty or null value keeps the layout's own text. The animator is started
 * in onViewCreated and cancelled and dropped in onDestroyView, so each new view gets a fresh
 * animation.
 */
package com.zenreria.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreria.ui.R;

public class ShowLoadDialogFragment extends DialogFragment {

    private ImageView iv_load;
    private ObjectAnimator objectAnimator;
    private String mDec;

    public static ShowLoadDialogFragment newInstance() {
        ShowLoadDialogFragment showLoadDialogFragment = new ShowLoadDialogFragment();
        Bundle bundle = new Bundle();
        // The empty string makes TextUtils.isEmpty true in onViewCreated, so the layout's default
        // text stays.
        bundle.putString("dec", "");
        showLoadDialogFragment.setArguments(bundle);
        return showLoadDialogFragment;
    }

    public static ShowLoadDialogFragment newInstance(String dec) {
        ShowLoadDialogFragment showLoadDialogFragment = new ShowLoadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dec", dec);
        showLoadDialogFragment.setArguments(bundle);
        return showLoadDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDec = getArguments().getString("dec");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent. Its final size is set on the dialog window in
        // onStart.
        return inflater.inflate(R.layout.fragment_show_load, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window always wraps its content, because this dialog takes no size arguments.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When mDec is non-empty, the layout must contain the dec view, otherwise setText is
        // called on null.
        TextView tv_dec = (TextView) view.findViewById(R.id.dec);
        if (!TextUtils.isEmpty(mDec)) {
            tv_dec.setText(mDec);
        }
        if (view != null) {
            iv_load = (ImageView) view.findViewById(R.id.iv_load);
            if (iv_load != null) {
                // Rotates from 0 to 360 degrees at a linear speed. RESTART jumps back to 0, which
                // looks the same as 360, so the spin appears continuous.
                objectAnimator = ObjectAnimator.ofFloat(iv_load, "rotation", 0, 360);
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(1000);
                objectAnimator.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the infinite animator from driving the ImageView being removed. Setting
        // it to null lets the next onViewCreated create a new one.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        super.onDestroyView();
    }
}
