/*
 * Shows a swipeable full-screen gallery of images passed in as one comma-separated string, with a
 * "current/total" counter and a download button. start() packs the string, the start page and a
 * text into the intent, and onViewCreated splits the string into pages. It then builds MyAdapter
 * and a page listener that keeps the counter in step. MyAdapter inflates each page once, caches
 * its holder by position in views, and loads a possibly resized image with Glide on every
 * instantiation. An entry may carry extra fields after a "|", and only the part before the first
 * "|" is used as the URL, both for display and for download.
 */
package com.zenreria.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gloomyer.zoomimageview.ZoomImageView;
import com.zenreria.ui.R;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.common.CommonViewHolder;
import com.zenreria.ui.utils.DensityUtils;
import com.zenreria.ui.utils.ImageDownloadUtils;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.Utils;

import java.util.HashMap;

/**
 * description:图片预览
 * 参数 imageUrls String 用逗号隔开
 * curPage 当前界面
 */

public class ImagePreviewActivity extends BaseActivity {
    private static final String TAG = "ImagePreviewActivity";
    @BindView(R.id.image_preview_vp)
    ViewPager imagePreviewVp;
    @BindView(R.id.image_preview_tv)
    TextView imagePreviewTv;
    private MyAdapter mAdapter;
    /**
     * One entry per page, from splitting the extra on commas; e.g. "a.jpg|x,b.jpg" gives two
     * pages.
     */
    private String[] imageUrls; //所有页面
    /**
     * Holders keyed by page position; entries are never removed, so a page scrolled back into
     * range reuses its view.
     */
    private HashMap<Integer, CommonViewHolder> views;
    private int curPage;//当前页
    private ViewPager.OnPageChangeListener pageChangeListener;
    private String text;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void onViewCreated() {
        String imageUrls = getIntent().getStringExtra("imageUrls");
        text = getIntent().getStringExtra("text");
        // A missing or empty extra closes the screen before the pager is set up.
        if (TextUtils.isEmpty(imageUrls)) {
            finish();
            return;
        }
        curPage = getIntent().getIntExtra("curPage", 0);
        this.imageUrls = imageUrls.split(",");
        // 已创建页面的缓存
        views = new HashMap<>();
        mAdapter = new MyAdapter();

        imagePreviewVp.setAdapter(mAdapter);
        imagePreviewVp.setPageMargin(DensityUtils.dp2px(this, 20));//页间距
        // The adapter is set first so setCurrentItem has pages to move to; the counter is 1-based,
        // e.g. curPage 0 with three URLs shows "1/3".
        imagePreviewVp.setCurrentItem(curPage);
        imagePreviewTv.setText((curPage+1) + "/" + this.imageUrls.length);

        pageChangeListener = new ViewPager.OnPageChangeListener() {         //ViewPager的页面切换监听
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            //切换完毕
            @Override
            public void onPageSelected(int position) {
                imagePreviewTv.setText((position+1) + "/" + ImagePreviewActivity.this.imageUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        imagePreviewVp.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void finish() {
      super.finish();
    }
    @OnClick(R.id.image_preview_download)
    public void download(View view){
        // Uses the page the pager shows now, which can differ from the starting curPage after
        // swipes; only the URL before the first "|" is passed on, together with the text extra.
        final int currentItem = imagePreviewVp.getCurrentItem();
        String[]
                iinfo = imageUrls[currentItem].split("\\|");
        String  url =iinfo[0];
        ImageDownloadUtils.download(url,text);
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        /**
         * 初始化一个页面并返回，ViewPager默认会加载当前页面以及前一页和后一页
         */

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached holder for this position when one exists; otherwise a new one is
            // inflated, its image gets a click listener that closes the screen, and it is stored.
            CommonViewHolder holder = views.get(position);
            int h = (int) (Utils.getScreenWidth() * 1.0f * 0.6);
            if (holder == null) {
                View root = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.item_image_prewview, null);
                holder = new CommonViewHolder(root);
                views.put(position, holder);
                holder.getV(R.id.item_ziv).setOnClickListener(V->finish());
                views.put(position, holder);
            }
            // The progress area is shown before every load, including on a reused holder, and is
            // hidden again only in onResourceReady.
            holder.getV(R.id.item_pb_area).setVisibility(View.VISIBLE);
            // Sizes are floored at the screen width: with a width of 1080, w stays 1080 and h2
            // becomes 1600, so a matching URL gets "?imageView2/2/w/1080/h/3200/q/75" appended.
            int w = Utils.getScreenWidth() >= 900 ? Utils.getScreenWidth() : 900;
            int h2 = Utils.getScreenWidth() >= 1600 ? Utils.getScreenWidth() : 1600;
            String   url=imageUrls[position].split("\\|")[0];
            // 图床地址时请求缩放后的图片
            if(  url.contains("qiniucdn.com")||url.contains("media-host.example")){
                url=url+"?imageView2/2/w/"+w+"/h/"+(h2*2)+"/q/75";
            }
            L.i(TAG, url);

            ZoomImageView ziv = ((ZoomImageView) holder.getView(R.id.item_ziv));
            // Reset before each load since the view may come from the cache.
            ziv.reSetState();
            final CommonViewHolder finalHolder = holder;
            Glide.with(ImagePreviewActivity.this)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's default failure handling in place;
                            // the progress area then stays visible.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false below lets Glide still put the drawable into ziv
                            // after the progress area is hidden.
                            finalHolder.getV(R.id.item_pb_area).setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(ziv);
            synchronized(getClass()){
                try {
                    // Any exception from addView is logged, and the same content view is still
                    // returned as the page key.
                    container.addView(holder.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    L.w(TAG, e.toString());
                }
            }
            // The returned view is the key that isViewFromObject compares by identity and
            // destroyItem removes.
            return holder.getContentView();
        }
        /**
         * 从当前container中删除指定位置的页面。
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; its holder stays in views for reuse.
            container.removeView((View) object);
        }
    }

    /**
     * 启动Activity
     */
    public static void start(String img, int position, String text) {
        Intent intent = new Intent(MyApp.getInstance(), ImagePreviewActivity.class);
        intent.putExtra("imageUrls", img);
        intent.putExtra("curPage", position);
        intent.putExtra("text", text);
        // Started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

}
