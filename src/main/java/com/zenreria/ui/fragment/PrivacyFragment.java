/*
 * Lets the user pick a visibility level for a stage and reports the pick over the default
 * EventBus. Each button closes the dialog and posts a PrivacyEvent carrying 0 or 1. The dialog
 * keeps no state and returns nothing to its host directly, so the screen that opens it must be
 * subscribed to receive the choice.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenreria.ui.R;
import com.zenreria.ui.common.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Who may see a stage of a private serial: everyone (0) or only the author (1), posted as a
 * PrivacyEvent.
 */
public class PrivacyFragment extends DialogFragment {

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar before the inflated layout is attached, while the dialog's window
        // can still accept this feature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_privacy_setting, container, false);
        view.findViewById(R.id.open).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.privacy).setOnClickListener(v -> choose(1));
        return view;
    }

    private void choose(int privacy) {
        // Dismisses first and then posts; the chosen value travels only inside the event.
        dismiss();
        EventBus.getDefault().post(new Event.PrivacyEvent(privacy));
    }
}
