/*
 * Binds MainActivity's view fields to views found under a given root view, attaches click
 * listeners to eight of them, and undoes all of it on unbind. The constructor looks up each id
 * with butterknife's Utils, which fails if a required id is missing or has the wrong type. It
 * stores the found views on the activity and keeps its own references to every clickable view so
 * that unbind can detach their listeners. The four bottom tabs send clicks to onBottomClick, and
 * the drawer head and three menu rows send them to onClick. unbind works once; a second call
 * throws.
 */
package com.zenreria.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreria.ui.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets it to null, and that null is also the marker
   * that bindings are already cleared.
   */
  private MainActivity target;

  /**
   * Clickable views are kept here and not only on the target, because unbind must reach them to
   * clear listeners. The menu head and the three menu rows have no activity field at all.
   */
  private View mainLlHomeView;
  private View mainLlFindView;
  private View mainLlMsgView;
  private View mainLlMineView;
  private View mMenuHeadView;
  private View mSettingMenuView;
  private View mFeedbackMenuView;
  private View mShareMenuView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searching from the window's decor view lets any id in the activity's whole view tree be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view while its field is cast and its listener is attached.
    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
    // The description string only feeds the error message thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.main_ll_home, "field 'mainLlHome' and method 'onBottomClick'");
    target.mainLlHome = Utils.castView(view, R.id.main_ll_home, "field 'mainLlHome'", LinearLayout.class);
    mainLlHomeView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables it after the current one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four tabs share onBottomClick, so the handler must tell them apart by p0's id.
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_find, "field 'mainLlFind' and method 'onBottomClick'");
    target.mainLlFind = Utils.castView(view, R.id.main_ll_find, "field 'mainLlFind'", LinearLayout.class);
    mainLlFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_msg, "field 'mainLlMsg' and method 'onBottomClick'");
    target.mainLlMsg = Utils.castView(view, R.id.main_ll_msg, "field 'mainLlMsg'", LinearLayout.class);
    mainLlMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ll_mine, "field 'mainLlMine' and method 'onBottomClick'");
    target.mainLlMine = Utils.castView(view, R.id.main_ll_mine, "field 'mainLlMine'", LinearLayout.class);
    mainLlMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomClick(p0);
      }
    });
    // Plain fields with no click handler, so they are looked up and cast in one call.
    target.mainLlBottom = Utils.findRequiredViewAsType(source, R.id.main_ll_bottom, "field 'mainLlBottom'", LinearLayout.class);
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.mMenu, "field 'mMenu'", LinearLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.mDrawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.mHeadIv, "field 'mHeadIv'", ImageView.class);
    target.mNickTv = Utils.findRequiredViewAsType(source, R.id.mNickTv, "field 'mNickTv'", TextView.class);
    target.mSignTv = Utils.findRequiredViewAsType(source, R.id.mSignTv, "field 'mSignTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    target.isVip = Utils.findRequiredViewAsType(source, R.id.isVip, "field 'isVip'", ImageView.class);
    // Only the listener is needed here, so the view is fetched without a cast or a target field.
    view = Utils.findRequiredView(source, R.id.mMenuHead, "method 'onClick'");
    mMenuHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The head and the three menu rows share onClick and are told apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSettingMenu, "method 'onClick'");
    mSettingMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFeedbackMenu, "method 'onClick'");
    mFeedbackMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mShareMenu, "method 'onClick'");
    mShareMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Makes a second unbind fail loudly instead of running into already-nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call sees the bindings as gone.
    this.target = null;

    // Dropping the activity's view references lets the old view tree be collected once the
    // activity lets go of it.
    target.mainContainer = null;
    target.mainLlHome = null;
    target.mainLlFind = null;
    target.mainLlMsg = null;
    target.mainLlMine = null;
    target.mainLlBottom = null;
    target.mMenu = null;
    target.mDrawerLayout = null;
    target.mHeadIv = null;
    target.mNickTv = null;
    target.mSignTv = null;
    target.mListView = null;
    target.isVip = null;

    // Each anonymous listener holds target, so removing it stops the view from keeping the
    // activity reachable.
    mainLlHomeView.setOnClickListener(null);
    mainLlHomeView = null;
    mainLlFindView.setOnClickListener(null);
    mainLlFindView = null;
    mainLlMsgView.setOnClickListener(null);
    mainLlMsgView = null;
    mainLlMineView.setOnClickListener(null);
    mainLlMineView = null;
    mMenuHeadView.setOnClickListener(null);
    mMenuHeadView = null;
    mSettingMenuView.setOnClickListener(null);
    mSettingMenuView = null;
    mFeedbackMenuView.setOnClickListener(null);
    mFeedbackMenuView = null;
    mShareMenuView.setOnClickListener(null);
    mShareMenuView = null;
  }
}
