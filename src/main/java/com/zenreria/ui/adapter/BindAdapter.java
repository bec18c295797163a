/*
 * Shows one account-binding row with its name, plus an icon and a label chosen by whether the
 * entity has an id.
 */
package com.zenreria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.zenreria.ui.R;
import com.zenreria.ui.bean.BindInfoEntity;
import com.zenreria.ui.utils.CommonAdapter;
import com.zenreria.ui.utils.ViewHolder;

import java.util.List;

public class BindAdapter extends CommonAdapter<BindInfoEntity> {

    public BindAdapter(Context context, List<BindInfoEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BindInfoEntity entity) {
        // An id that is null or empty means the account is not yet bound, giving icon and 点击绑定;
        // any other id gives bindIcon and 已绑定.
        holder
                .setText(R.id.name, entity.name)
                .setImageResource(R.id.cover, TextUtils.isEmpty(entity.id) ? entity.icon : entity.bindIcon)
                .setText(R.id.isCheck, TextUtils.isEmpty(entity.id) ? "点击绑定" : "已绑定");
    }
}
