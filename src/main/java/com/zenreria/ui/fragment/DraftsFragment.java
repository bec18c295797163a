/*
 * Offers edit and delete for a draft by posting events with no arguments on the default EventBus.
 * Which draft is meant is not carried here, so subscribers must track it, and only cancel closes
 * the dialog from inside.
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
 * Choices for one draft: edit it or delete it, posted as DraftsEvent.EditEvent / DeleteEvent.
 */
public class DraftsFragment extends DialogFragment {

    public static DraftsFragment newInstance() {
        return new DraftsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which happens after onCreateView
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_drafts, container, false);
        view.findViewById(R.id.edit).setOnClickListener(v -> EventBus.getDefault().post(new Event.DraftsEvent.EditEvent()));
        view.findViewById(R.id.delete).setOnClickListener(v -> EventBus.getDefault().post(new Event.DraftsEvent.DeleteEvent()));
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
