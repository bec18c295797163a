/*
 * A horizontal strip of three tabs, each inflated from layout_tab_item with a title and an
 * indicator bar. The constructor runs each item through the overridden addView, which sets its
 * title and first highlight and records it in mViews. setTitle, setOnItemClickListener and
 * setColor then reach the tabs through that list by index 0 to 2, so they rely on the constructor
 * having filled it.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreria.ui.R;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {

	private static final String[] TITLE = { "推荐", "评论", "赞" };
	ArrayList<View> mViews;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		mViews = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			// Inflated with a null parent, so the item's own root layout params are dropped and
			// addView supplies new ones.
			View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
			this.addView(view, i);
		}

	}

	@Override
	public void addView(View child, final int position) {
		TextView tv_title = (TextView) child.findViewById(R.id.title);
		View indicator = child.findViewById(R.id.indicator);
		tv_title.setText(TITLE[position]);
		if (position == 0) {
			tv_title.setTextColor(getResources().getColor(R.color.green));
			indicator.setBackgroundColor(getResources().getColor(R.color.green));
		} else {
			indicator.setVisibility(View.GONE);
		}
		mViews.add(child);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		super.addView(child, lp);
	}

	/**
	 * titles needs at least three entries; any extra ones are ignored.
	 */
	public void setTitle(String[] titles) {
		for (int i = 0; i < 3; i++) {
			View view = mViews.get(i);
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			tv_title.setText(titles[i]);
		}
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	/**
	 * Each tab reports the position captured for it; a later call replaces all three, and a null
	 * listener makes clicks do nothing.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		for (int j = 0; j < 3; j++) {
			final int position = j;
			mViews.get(j).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					if (listener != null) {
						listener.onItemClick(clickedView, position);
					}
				}
			});
		}
	}

	/**
	 * Highlights the tab at position and greys the rest; a position outside 0 to 2 greys all
	 * three.
	 */
	public void setColor(int position) {
		for (int i = 0; i < 3; i++) {
			View view = mViews.get(i);
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			View indicator = view.findViewById(R.id.indicator);
			if (position == i) {
				tv_title.setTextColor(getResources().getColor(R.color.green));
				indicator.setBackgroundColor(getResources().getColor(R.color.green));
				indicator.setVisibility(View.VISIBLE);
			} else {
				tv_title.setTextColor(getResources().getColor(R.color.darkGray));
				indicator.setVisibility(View.GONE);
			}
		}
	}
}
