/*
 * Shows a fixed confirmation layout with no arguments, state or listeners; BaseFragment gets its
 * tag from setTag and its content view from getContentView.
 */
package com.zenreria.ui.group.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreria.ui.R;
import com.zenreria.ui.fragment.BaseFragment;

public class ReportSuccessFragment extends BaseFragment {

    public static final String TAG = "ReportSuccessFragment";

    public static ReportSuccessFragment newInstance() {
        ReportSuccessFragment fragment = new ReportSuccessFragment();
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_report_success, container, false);
    }


}
