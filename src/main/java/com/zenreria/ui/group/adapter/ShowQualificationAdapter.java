/*
 * Binds a list of strings to a list, writing each string into the R.id.text view of the row
 * layout, which therefore must contain that id.
 */
package com.zenreria.ui.group.adapter;

import android.content.Context;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

/**
 * Paragraphs of the group introduction, one per row.
 */
public class ShowQualificationAdapter extends CommonAdapter<String> {

    public ShowQualificationAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String text) {
        holder.setText(R.id.text, text);
    }
}
