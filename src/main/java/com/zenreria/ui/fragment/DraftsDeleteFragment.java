/*
 * Offers save, delete or cancel when the user leaves an unfinished article. Save and delete only
 * post events on the default EventBus and leave the dialog open; this class closes it only on
 * cancel.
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
 * Leaving an unfinished article: keep it as a draft (DraftsEvent.SaveEvent) or throw it away
 * (DraftsEvent.DeleteEvent); cancel stays in the editor.
 */
public class DraftsDeleteFragment extends DialogFragment {

    /**
     * Takes no arguments, and the posted events carry no data, so subscribers must already know
     * which article is meant.
     */
    public static DraftsDeleteFragment newInstance() {
        return new DraftsDeleteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which happens after onCreateView
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_drafts_delete, container, false);
        view.findViewById(R.id.save).setOnClickListener(v -> EventBus.getDefault().post(new Event.DraftsEvent.SaveEvent()));
        view.findViewById(R.id.delete).setOnClickListener(v -> EventBus.getDefault().post(new Event.DraftsEvent.DeleteEvent()));
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
