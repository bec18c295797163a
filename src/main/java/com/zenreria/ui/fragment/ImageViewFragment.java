/*
 * Shows one drawable in a bare ImageView stretched to the full screen size. setImageRes may be
 * called before or after the view exists: before, the id is only stored and onViewCreated applies
 * it; after, it is applied at once.
 */
package com.zenreria.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreria.ui.utils.Utils;

public class ImageViewFragment extends BaseFragment {
    public static final String TAG = "ImageViewFragment";
    private ImageView imageView;
    private int imageRes;
    private boolean created;

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        imageView = new ImageView(getContext());
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The view is sized to the screen and FIT_XY stretches the drawable to fill it, ignoring
        // the drawable's aspect ratio.
        layoutParams.height = Utils.getScreenHeight();
        layoutParams.width = Utils.getScreenWidth();
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 0 means no image has been set yet, so nothing is loaded.
        if (imageRes > 0) {
            imageView.setImageResource(imageRes);
        }
        // From here on, setImageRes updates the view directly instead of waiting for
        // onViewCreated.
        created = true;
    }

    public void setImageRes(int imageRes) {
        if (created)
            imageView.setImageResource(imageRes);
        this.imageRes = imageRes;
    }
}
