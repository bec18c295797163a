/*
 * A generic dialog that inflates a layout chosen by the caller, optionally fixes its window size,
 * and passes the inflated view to a Callback so the host can wire its own controls. The factory
 * methods put layoutId, an optional width and height, and a cancel flag into the arguments.
 * onCreate reads them back with the defaults -1, 0, 0 and true. onStart makes the window
 * background transparent and applies width and height only when both are nonzero, otherwise it
 * wraps the content. Any view with the id dismiss closes the dialog.
 */
package com.zenreria.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenreria.ui.R;

public class ShowDialogFragment extends DialogFragment implements View.OnClickListener {
    private int layoutId, width, height;
    private View rootView;
    /**
     * The default of true matches the factories that take no flag. It is passed to
     * setCanceledOnTouchOutside.
     */
    private boolean cancel = true;
    /**
     * Set through setOnCallback. As a plain field it is not part of the arguments, so a fragment
     * the system recreates starts with no callback.
     */
    public Callback callback;

    public interface Callback {
        void onViewCreated(View v);
    }

    /**
     * Without width and height, both read back as 0 and onStart wraps the content.
     */
    public static ShowDialogFragment getInstance(int layoutId) {
        ShowDialogFragment fragment = new ShowDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putBoolean("cancel", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowDialogFragment getInstance(int layoutId, int width, int height) {
        ShowDialogFragment fragment = new ShowDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putBoolean("cancel", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowDialogFragment getInstance(int layoutId, int width, int height, boolean cancel) {
        ShowDialogFragment fragment = new ShowDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putBoolean("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowDialogFragment getInstance(int layoutId, boolean cancel) {
        ShowDialogFragment fragment = new ShowDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putBoolean("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            layoutId = getArguments().getInt("layoutId", -1);
            width = getArguments().getInt("width", 0);
            height = getArguments().getInt("height", 0);
            cancel = getArguments().getBoolean("cancel", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Both values must be nonzero. WRAP_CONTENT (-2) and MATCH_PARENT (-1) count as set,
            // so 960 by WRAP_CONTENT is applied directly. Only a missing value (0) falls back.
            if (width != 0 && height != 0) {
                dialog.getWindow().setLayout(width, height);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = null;
        // A missing layoutId reads as -1, so any non-positive id falls back to DialogFragment's
        // default view. The returned view is the one passed to onViewCreated and on to the
        // callback.
        if (layoutId > 0) {
            rootView = inflater.inflate(layoutId, container, false);
            view = inflater.inflate(layoutId, container, false);
        } else
            view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch-outside cancelling follows the cancel argument, and it is set once the dialog
        // exists alongside the view.
        getDialog().setCanceledOnTouchOutside(cancel);
        View dismiss = view.findViewById(R.id.dismiss);
        if (dismiss != null) {
            dismiss.setOnClickListener(this);
        }
        // The callback gets the same view each time the dialog's view is created, so the host
        // re-attaches its listeners on every show.
        if (callback != null)
            callback.onViewCreated(view);
    }

    public void setOnCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only the dismiss view is registered with this listener, so any click closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
