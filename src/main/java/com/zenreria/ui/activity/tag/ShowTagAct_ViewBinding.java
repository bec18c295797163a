/*
 * Wires ShowTagAct's view fields and its back-button click to views found in a layout, and later
 * clears them again. The constructor looks up each view under a root, casts it to the field's type
 * and assigns it. unbind nulls every assigned field and detaches the click listener. The calls
 * must come in the order bind once, then unbind once.
 */
package com.zenreria.ui.activity.tag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;
import com.zenreria.ui.view.pullzoom.PullToZoomListView;

public class ShowTagAct_ViewBinding implements Unbinder {
    /**
     * The constructor sets this and unbind clears it. A null here means the bindings are already
     * gone.
     */
    private ShowTagAct target;
    /**
     * Keeps the tag_back view so that unbind can remove the listener set on it.
     */
    private View view2131755653;

    @UiThread
    public ShowTagAct_ViewBinding(ShowTagAct showTagAct) {
        // Searches from the window's decor view, so the activity's layout must already be set when
        // this runs.
        this(showTagAct, showTagAct.getWindow().getDecorView());
    }

    @UiThread
    public ShowTagAct_ViewBinding(final ShowTagAct showTagAct, View view) {
        this.target = showTagAct;
        // Each lookup is required: a missing id or a wrong view type makes it throw, naming the
        // field in the message, instead of leaving the field null.
        showTagAct.tagEtInput = Utils.findRequiredViewAsType(view, R.id.tag_et_input, "field 'tagEtInput'", EditText.class);
        showTagAct.tagTvInput = Utils.findRequiredViewAsType(view, R.id.tag_tv_input, "field 'tagTvInput'", TextView.class);
        showTagAct.tagLlInput = Utils.findRequiredViewAsType(view, R.id.tag_ll_input, "field 'tagLlInput'", LinearLayout.class);
        showTagAct.tagPullLv = Utils.findRequiredViewAsType(view, R.id.tag_pulllv, "field 'tagPullLv'", PullToZoomListView.class);
        showTagAct.rootView = Utils.findRequiredViewAsType(view, R.id.tag_root, "field 'rootView'", FrameLayout.class);
        showTagAct.tagTvName = Utils.findRequiredViewAsType(view, R.id.tag_tv_name, "field 'tagTvName'", TextView.class);
        showTagAct.tagTitle = Utils.findRequiredViewAsType(view, R.id.tag_title, "field 'tagTitle'", FrameLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.tag_back, "method 'onClick'");
        this.view2131755653 = findRequiredView;
        // The debouncing wrapper drops rapid repeat clicks, so showTagAct.onClick runs once per
        // burst of taps rather than once per tap.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                showTagAct.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowTagAct showTagAct = this.target;
        // A second unbind throws instead of passing silently, which flags a double release.
        if (showTagAct == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;
        showTagAct.tagEtInput = null;
        showTagAct.tagTvInput = null;
        showTagAct.tagLlInput = null;
        showTagAct.tagPullLv = null;
        showTagAct.rootView = null;
        showTagAct.tagTvName = null;
        showTagAct.tagTitle = null;
        // The anonymous listener holds showTagAct, so leaving it attached would keep the activity
        // reachable from the view.
        this.view2131755653.setOnClickListener(null);
        this.view2131755653 = null;
    }
}
