/*
 * A horizontal, centred container that inflates one footer layout as its only child. Its boolean
 * setVisibility toggles that child, not this view, between VISIBLE and GONE.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenreria.ui.R;

public class FooterView extends LinearLayout{
	
	public FooterView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LinearLayout footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_item_footer,null);
		addView(footerView);
	}

	public void setVisibility(boolean isShow) {
		getChildAt(0).setVisibility(isShow?View.VISIBLE:View.GONE);
	}
}
