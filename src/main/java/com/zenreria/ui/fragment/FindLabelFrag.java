/*
 * Shows up to four tag groups as a four-column grid of rounded square thumbnails with titles, and
 * tapping a cell opens the tag screen for that group. The list comes from the constructor or
 * setData, and the adapter reads that shared field on every bind and count. The RecyclerView is
 * inflated in getContentView and gets its layout manager and adapter in onViewCreated, so only
 * after that can setData refresh the grid.
 */
package com.zenreria.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.tag.ShowTagAct;
import com.zenreria.ui.bean.TagGroupBean;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.common.GlideRoundTransform;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;

import java.util.List;

public class FindLabelFrag extends BaseFragment {
    public static final String TAG = "FindLabelFrag";

    private List<TagGroupBean> tags;
    private MyAdapter mAdapter;
    private RecyclerView thisRv;

    public FindLabelFrag() {
    }

    @SuppressLint("ValidFragment")
    public FindLabelFrag(List<TagGroupBean> tags) {
        this.tags = tags;
    }

    /**
     * Before onViewCreated the adapter is still null, so the list is only stored and is read once
     * the adapter is created.
     */
    public void setData(List<TagGroupBean> tags) {
        this.tags = tags;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout's root view must be a RecyclerView, or this cast fails.
        thisRv = (RecyclerView) inflater.inflate(R.layout.fragment_find_label, container, false);
        return thisRv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new MyAdapter();

        // The span count of four matches both the cell-size divisor and the item cap in
        // getItemCount.
        thisRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        thisRv.setAdapter(mAdapter);
    }

    /**
     * Cell height is computed once, when the adapter is built: on a 1080px-wide screen at 3x
     * density, (1080 - 87) / 4 = 248px.
     */
    class MyAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        // Square cell size for a 4-column grid
        int height = (Utils.getScreenWidth() - DensityUtils.dp2px(getContext(), 29)) / 4;

        private MyAdapter() {
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_find_label, parent, false);
            ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // Only the image height is changed here; its width comes from the item layout.
            layoutParams.height = this.height;
            iv.setLayoutParams(layoutParams);
            return new CommonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            TagGroupBean tagGroupInfo = tags.get(position);
            // The thumbnail is requested at the cell's pixel size, rounded, and shows a
            // placeholder while it loads.
            Glide.with(getActivity()).load(QNUtils.formatUrl(tagGroupInfo.getIcon(), 1, height, height, false)).transform(new GlideRoundTransform(getContext(), 3)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv));
            holder.setText(R.id.item_tv, tagGroupInfo.getTag());

            // The listener captures this position's bean, so a click opens the group that was
            // bound.
            holder.setContentClick(v -> {
                ShowTagAct.startTagAct(getActivity(), true, tagGroupInfo.getId(), tagGroupInfo.getTag(), tagGroupInfo.getDescription());
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero; a longer list is capped, so ten tags show only the first
            // four.
            int size = tags == null ? 0 : tags.size();
            return size > 4 ? 4 : size;
        }
    }
}
