/*
 * A stateless fragment that takes no arguments and only inflates the shared empty layout.
 */
package com.zenreria.ui.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreria.ui.R;
import com.zenreria.ui.fragment.AbsFragment;

/**
 * Placeholder shown when another user has no group to list.
 */
public class EmptyFragment extends AbsFragment {
    public static final String TAG = "EmptyFragment";

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_empty, container, false);
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
