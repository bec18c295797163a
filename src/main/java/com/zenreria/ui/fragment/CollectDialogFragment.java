/*
 * Shows a menu without a title whose two action buttons share one click listener supplied by the
 * caller, plus a cancel button. show() creates the fragment, stores the listener in a field and
 * adds the fragment under a fixed tag. The listener is not put into arguments or saved state.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenreria.ui.R;

/**
 * Menu of a favorite: btn0 removes it, btn1 reports it; the caller's listener tells them apart by
 * id and dismisses the menu.
 */
public class CollectDialogFragment extends DialogFragment {
    /**
     * Set only by show(), so it is null whenever the fragment was created any other way.
     */
    private View.OnClickListener listener;

    public static CollectDialogFragment show(FragmentManager manager, View.OnClickListener listener) {
        CollectDialogFragment fragment = new CollectDialogFragment();
        fragment.listener = listener;
        fragment.show(manager, "CollectDialogFragment");
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be called before the dialog's content view is set, which the DialogFragment does
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_collect_dialog, container, false);
        if (listener == null) {
            // Recreated without its caller: nothing to act on
            dismiss();
            return view;
        }
        view.findViewById(R.id.btn0).setOnClickListener(listener);
        view.findViewById(R.id.btn1).setOnClickListener(listener);
        // Cancel closes the menu directly; for btn0 and btn1, dismissing is left to the listener.
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
