/*
 * Implements Animation.AnimationListener with three callbacks that do nothing. The class is
 * abstract although it has no abstract method, so it can only be used through a subclass that
 * overrides the callbacks it needs.
 */
package com.zenreria.ui.listeners;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty callbacks, so a caller overrides only the ones it needs.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
