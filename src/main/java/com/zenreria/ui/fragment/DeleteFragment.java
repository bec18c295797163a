/*
 * Confirms a deletion in a dialog without a title, with an optional custom message. The fragment
 * deletes nothing itself: confirming posts Event.delete on the default EventBus, a subscriber does
 * the work, and then the dialog closes.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.group.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before deleting something; a confirmation is posted as Event.delete and the host deletes.
 */
public class DeleteFragment extends DialogFragment {

    public static DeleteFragment newInstance() {
        // A null hint keeps the message from the layout.
        return newInstance(null);
    }

    public static DeleteFragment newInstance(String hint) {
        DeleteFragment fragment = new DeleteFragment();
        Bundle args = new Bundle();
        // The hint is stored in arguments, so the message survives the fragment being recreated.
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_delete, container, false);
        String hint = getArguments() == null ? null : getArguments().getString("hint");
        // A null or empty hint leaves the layout's default text in place.
        if (!TextUtils.isEmpty(hint)) ((TextView) view.findViewById(R.id.hint)).setText(hint);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.delete).setOnClickListener(v -> {
            EventBus.getDefault().post(new Event.delete());
            // Dismisses only while still attached, for example not after a subscriber has already
            // removed the fragment.
            if (isAdded()) dismiss();
        });
        return view;
    }
}
