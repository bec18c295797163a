/*
 * A blocking dialog shown during an upload that the user cannot close and that only posts a cancel
 * request. The dialog never closes itself: the subscriber to CancelUploadEvent has to stop the
 * upload and dismiss the dialog.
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
 * Shown while an article and its pictures upload; cancel posts CancelUploadEvent and the host stops
 * and dismisses it.
 */
public class UploadDialogFragment extends DialogFragment {

    public static UploadDialogFragment newInstance() {
        UploadDialogFragment fragment = new UploadDialogFragment();
        // The back key and touches outside the dialog do not close it, so the cancel button is the
        // user's only way out.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_upload_dialog, container, false);
        // Posting is all the button does, so a second tap before the host reacts posts the event
        // again.
        view.findViewById(R.id.cancel).setOnClickListener(v -> EventBus.getDefault().post(new Event.CancelUploadEvent()));
        return view;
    }
}
