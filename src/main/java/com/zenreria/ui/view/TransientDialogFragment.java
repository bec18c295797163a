package com.zenreria.ui.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog whose caller hands it, through the constructor, what it shows and whom it tells. The
 * system keeps none of that when it brings the fragment back (a turned screen, an activity
 * restored), so a fragment brought back closes instead of showing.
 */
public class TransientDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
