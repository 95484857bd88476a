package com.brideno.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The app maker's view animation library, written here from its callers: the animations YoYo
 * plays. Each one ends with the view in its normal place, size and opacity.
 */
public enum Techniques {

    /** Rises from below into place while fading in. */
    SlideInUp {
        @Override
        Animator getAnimator(View target) {
            return together(new DecelerateInterpolator(),
                    ObjectAnimator.ofFloat(target, "translationY", slideDistance(target), 0f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        }
    },
    /** Drops from above into place while fading in. */
    SlideInDown {
        @Override
        Animator getAnimator(View target) {
            return together(new DecelerateInterpolator(),
                    ObjectAnimator.ofFloat(target, "translationY", -slideDistance(target), 0f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        }
    },
    /** Grows from small to full size while fading in. */
    ZoomIn {
        @Override
        Animator getAnimator(View target) {
            return together(new DecelerateInterpolator(),
                    ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        }
    },
    /** Shrinks from larger than full size down onto the page while fading in. */
    Landing {
        @Override
        Animator getAnimator(View target) {
            return together(new AccelerateInterpolator(),
                    ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        }
    };

    abstract Animator getAnimator(View target);

    private static Animator together(android.animation.TimeInterpolator interpolator, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(interpolator);
        return set;
    }

    /** The parent's height, or the view's own when the parent is not laid out yet. */
    private static float slideDistance(View target) {
        float distance = 0;
        if (target.getParent() instanceof ViewGroup) distance = ((ViewGroup) target.getParent()).getHeight();
        if (distance <= 0) distance = target.getHeight();
        if (distance <= 0) distance = target.getResources().getDisplayMetrics().heightPixels;
        return distance;
    }
}
