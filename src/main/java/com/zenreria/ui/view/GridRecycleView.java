/*
 * Shows a comma-separated list of image URLs as a fixed three-column grid of thumbnails, and opens
 * a full-screen preview when one is tapped. setDatas splits the string, keeps the raw string and
 * caption for the preview, derives the usable width and refreshes the inner adapter. That adapter
 * reads those fields of the outer view when it sizes and binds cells. With exactly four images, a
 * hidden filler cell lays them out as two rows of two.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.ImagePreviewActivity;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;

public class GridRecycleView extends RecyclerView {

    private static final String TAG = "GridRecycleView";

    /**
     * URLs split from the string given to setDatas; null until then, which makes getItemCount
     * return 0.
     */
    private String[] datas;
    /**
     * The unsplit comma-separated string, passed whole to the preview screen.
     */
    private String imgUrls;
    private String text;

    private int screenWidth;
    /**
     * Screen width minus the dValue offset from setDatas; the basis for the cell height.
     */
    private int width;

    private GridRecyclerViewAdapter mAdapter;

    public GridRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
        // Both scroll directions are refused and auto-measure is on, so the view grows to hold
        // every row instead of scrolling; with nested scrolling off, an enclosing scroll view does
        // all the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        gridLayoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(gridLayoutManager);
        screenWidth = Utils.getScreenWidth();
        mAdapter = new GridRecyclerViewAdapter();
        setAdapter(mAdapter);
        addItemDecoration(new ItemDecoration() {
            // A 2dp gap added on the left and top of every cell.
            public int size5 = DensityUtils.dp2px(context, 2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = size5;
                outRect.top = size5;
            }
        });
    }

    /**
     * datas must be non-null because it is split at once. Example: with screen width 1080 and
     * dValue 60, width becomes 1020.
     */
    public void setDatas(String datas, int dValue, String text) {
        this.datas = datas.split(",");
        this.imgUrls = datas;
        this.text = text;
        this.width = screenWidth - dValue;
        mAdapter.notifyDataSetChanged();
    }

    class GridRecyclerViewAdapter extends Adapter<CommonViewHolder> {

        /**
         * Computed on the first onCreateViewHolder and then kept, so a later setDatas with a
         * different dValue does not change it.
         */
        private int imgSize = -1;
        private int size10 = DensityUtils.dp2px(MyApp.getInstance(), 5);

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.item_stage_img, parent, false);
            CommonViewHolder commonViewHolder = new CommonViewHolder(view);
            if (imgSize <= 0) {
                // Example: width 1020 and 5dp equal to 15 px gives 340 - 15 = 325 px of cell
                // height.
                imgSize = width / 3 - size10;
            }
            ViewGroup.LayoutParams layoutParams = commonViewHolder.getContentView().getLayoutParams();
            layoutParams.height = imgSize;
            commonViewHolder.getContentView().setLayoutParams(layoutParams);
            return commonViewHolder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            int sizeX, sizeY;
            if (imgSize <= 0) {
                sizeX = sizeY = DensityUtils.dp2px(getContext(), 85);
            } else {
                sizeX = sizeY = imgSize;
            }
            // Reset needed because a recycled holder may come from the hidden filler cell.
            holder.getContentView().setVisibility(VISIBLE);
            if (position <= 1) {
                String loadImgUrl = datas[position];
                isGif(loadImgUrl, holder);
                Glide.with(MyApp.getInstance()).load(QNUtils.formatUrl(loadImgUrl, 1, 400, 400, false)).placeholder(R.mipmap.area_img1).into(holder.getIv(R.id.item_iv));
                holder.getIv(R.id.item_iv).setOnClickListener(v -> startPreViewActivity(position));
            } else if (position == 2) {
                ImageView imageView = holder.getIv(R.id.item_iv);
                // With four images, position 2 is the filler: INVISIBLE rather than GONE, so it
                // still takes its column and pushes the next two images onto the second row.
                if (datas.length == 4) {
                    holder.getContentView().setVisibility(INVISIBLE);
                } else {
                    holder.getContentView().setVisibility(VISIBLE);
                    String loadImgUrl = datas[position];
                    isGif(loadImgUrl, holder);
                    Glide.with(MyApp.getInstance()).load(QNUtils.formatUrl(loadImgUrl, 1, 400, 400, false)).placeholder(R.mipmap.area_img1).into(imageView);
                    imageView.setOnClickListener(v -> startPreViewActivity(position));
                }
            } else {
                ImageView imageView = holder.getIv(R.id.item_iv);
                String loadImgUrl;
                if (datas.length == 4) {
                    // Positions after the filler shift back by one: with four images, position 3
                    // loads datas[2] and position 4 loads datas[3], and the preview opens at that
                    // same index.
                    loadImgUrl = datas[position - 1];
                } else {
                    loadImgUrl = datas[position];
                }
                isGif(loadImgUrl, holder);
                Glide.with(MyApp.getInstance()).load(QNUtils.formatUrl(loadImgUrl, 1, 400, 400, false)).placeholder(R.mipmap.area_img1).into(imageView);
                imageView.setOnClickListener(v -> startPreViewActivity(datas.length == 4 ? position - 1 : position));
            }
        }

        private void isGif(String url, CommonViewHolder holder) {
            // Matches ".gif" anywhere in the URL, not only as the extension.
            if (url.contains(".gif")) {
                holder.getV(R.id.item_tv_is_gif).setVisibility(VISIBLE);
            } else {
                holder.getV(R.id.item_tv_is_gif).setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            int i = datas == null ? 0 : datas.length;
            // four images get an invisible cell at position 2 so they show as two rows of two
            if (i == 4) {
                i++;
            }
            return i;
        }
    }

    public void startPreViewActivity(int position) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        Intent intent = new Intent(MyApp.getInstance(), ImagePreviewActivity.class);
        intent.putExtra("imageUrls", imgUrls);
        intent.putExtra("curPage", position);
        intent.putExtra("text", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }
}
