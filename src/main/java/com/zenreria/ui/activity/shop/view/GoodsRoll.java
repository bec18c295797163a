/*
 * Runs an endlessly looping image carousel on a ViewPager. setDatas splits a comma-separated URL
 * string into the images list, and the adapter reports two extra pages: page 0 shows the last
 * image and the final page shows the first. When scrolling settles on one of these extra pages,
 * the page-change listener jumps without animation to the real page that shows the same image.
 * Images are requested at screen-width size through Glide, using the activity passed to setDatas.
 */
package com.zenreria.ui.activity.shop.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.utils.QNUtils;
import com.zenreria.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsRoll extends ViewPager {
    /**
     * Set only by setDatas; pages exist only after setDatas fills images, so Glide always has an
     * activity here.
     */
    private Activity mContext;
    private List<String> images;

    public GoodsRoll(Context context) {
        super(context);
        init();
    }

    public GoodsRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The adapter is set before images is created, which is why getCount checks for null.
        setAdapter(new MyAdapter());
        images = new ArrayList<>();
        // Keeps up to 9 pages on each side of the current one alive instead of rebuilding them.
        setOffscreenPageLimit(9);
    }

    /**
     * Empty segments are dropped, so "a,,b," gives [a, b] and the pager has 4 pages.
     */
    public void setDatas(Activity mActivity, String imgs) {
        mContext = mActivity;
        String[] split = imgs.split(",");
        images.clear();
        for (String url : split) {
            if (!TextUtils.isEmpty(url)) {
                images.add(url);
            }
        }
        getAdapter().notifyDataSetChanged();

        addOnPageChangeListener(mOnPageChangeListener);
        // Page 1 holds the first real image.
        setCurrentItem(1, false);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        // The last selected page, read when scrolling comes to rest.
        public int position;

        @Override
        public void onPageSelected(int position) {
            this.position = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // When scrolling settles on a padding page, jump to the real page it mirrors
            if (arg0 == 0 && images != null && images.size() > 0) {
                if (position == 0) {
                    setCurrentItem(images.size(), false);
                } else if (position == images.size() + 1) {
                    setCurrentItem(1, false);
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before detaching, as the parent call is made.
        removeOnPageChangeListener(mOnPageChangeListener);
        super.onDetachedFromWindow();
    }

    class MyAdapter extends PagerAdapter {

        /**
         * Screen width in pixels, used as both dimensions of the requested image.
         */
        int size = Utils.getScreenWidth();

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            // One extra page at each end for endless looping
            int i = images == null ? 0 : images.size();
            // With zero images the count stays 0, so no padding pages are added.
            if (i > 0) {
                i += 2;
            }
            return i;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundResource(R.color.alpha);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(iv, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            String img;
            // Maps pager pages to images: page 0 shows the last image, the final page shows the
            // first, and any page p in between shows image p-1.
            if (position == 0) {
                img = QNUtils.formatUrl(images.get(images.size() - 1), 1, size, size, false);
            } else if (position == getCount() - 1) {
                img = QNUtils.formatUrl(images.get(0), 1, size, size, false);
            } else {
                img = QNUtils.formatUrl(images.get(position - 1), 1, size, size, false);
            }
            Glide.with(mContext).load(img).placeholder(R.mipmap.area_img1).into(iv);
            iv.setOnClickListener(view -> {
            });
            return iv;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after
            // notifyDataSetChanged, so new URLs take effect.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
