package com.brideno.animations;

import android.animation.Animator;
import android.view.View;

/**
 * The app maker's view animation library, written here from its callers:
 * YoYo.with(Techniques.ZoomIn).duration(300).playOn(view).
 */
public class YoYo {

    private static final long DEFAULT_DURATION = 1000;

    private final Techniques mTechnique;
    private long mDuration = DEFAULT_DURATION;

    private YoYo(Techniques technique) {
        mTechnique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    /** Length of the animation in milliseconds. */
    public YoYo duration(long duration) {
        mDuration = duration;
        return this;
    }

    /** Starts the animation on target and returns it; null target does nothing. */
    public Animator playOn(View target) {
        if (target == null) return null;
        Animator animator = mTechnique.getAnimator(target);
        animator.setDuration(mDuration);
        animator.start();
        return animator;
    }
}
