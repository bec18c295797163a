/*
 * Binds each music entry's name into a list row and shows a check mark only on the entry whose
 * name equals the first value read through DbManager.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.MusicEntity;
import com.zenreria.ui.db.DbManager;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends CommonAdapter<MusicEntity> {
    public MusicAdapter(Context context, List<MusicEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MusicEntity d) {
        holder.setText(R.id.musicName, d.name);
        View isCheck = holder.getView(R.id.isCheck);
        // Hidden first so a reused view does not keep another entry's mark.
        isCheck.setVisibility(View.GONE);

        // The stored list is queried again for every bound row; with no stored entries nothing is
        // marked.
        ArrayList<String> query = DbManager.query(mContext);
        if (query.size() > 0) {
            String cache = query.get(0);
            if (holder.getPosition() == 0 && TextUtils.isEmpty(cache)) {
                isCheck.setVisibility(View.GONE);
            }
            // Match is by name, so every entry sharing the stored name shows the mark.
            if (cache.equals(d.name)) {
                isCheck.setVisibility(View.VISIBLE);
            }
        }
    }

}
