/*
 * Makes added rows slide in from the right while the superclass DefaultItemAnimator keeps handling
 * removes, moves and changes. animateAdd only places the view one width to the right and queues
 * its holder in mPendingAdds. runPendingAnimations, which RecyclerView calls after it has
 * collected a frame's changes, starts the superclass animations first. It then moves each queued
 * holder into mRunningAdds while that holder's slide plays. endAnimation, endAnimations and
 * isRunning each check both lists before deferring to the superclass, so the lists and the
 * superclass state together decide when dispatchAnimationsFinished fires.
 */
package com.tml.flexiableadapterlibrary.anim;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The app maker's adapter library item animator, written here from its callers: added rows
 * slide in from the right edge; removes, moves and changes are the default ones.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    /**
     * Holders that animateAdd accepted but whose slide has not started yet; runPendingAnimations,
     * endAnimation and endAnimations empty it.
     */
    private final List<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * Holders whose slide is playing; each leaves in its onAnimationEnd, and isRunning stays true
     * while any remain.
     */
    private final List<RecyclerView.ViewHolder> mRunningAdds = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ends anything still pending or running on this holder, so a recycled view does not carry
        // an earlier translation into the new slide.
        endAnimation(holder);
        View view = holder.itemView;
        // The root's width pushes the row fully off screen even when the row is narrower; before
        // layout the root reports 0, so the row's own width is used instead. Example: a root 1080
        // wide with a row 900 wide starts the row 1080 to the right.
        float width = view.getRootView().getWidth() > 0 ? view.getRootView().getWidth() : view.getWidth();
        view.setTranslationX(width);
        view.setAlpha(1f);
        mPendingAdds.add(holder);
        // Returning true tells RecyclerView that runPendingAnimations must be called to play this
        // add.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        // The queue is copied and cleared before any slide starts, so an animateAdd made later
        // goes into the next batch.
        List<RecyclerView.ViewHolder> adds = new ArrayList<RecyclerView.ViewHolder>(mPendingAdds);
        mPendingAdds.clear();
        for (final RecyclerView.ViewHolder holder : adds) {
            mRunningAdds.add(holder);
            // Each dispatchAddStarting here is paired with a dispatchAddFinished in
            // onAnimationEnd, which the ItemAnimator contract expects for every add.
            dispatchAddStarting(holder);
            ViewCompat.animate(holder.itemView).translationX(0f).setDuration(getAddDuration())
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(View view) {
                            // Only resets the position; the finish and the removal from
                            // mRunningAdds are left to onAnimationEnd.
                            view.setTranslationX(0f);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // ViewCompat.animate returns the view's shared animator, so the
                            // listener is cleared to keep it from firing for a later animation on
                            // this recycled view.
                            ViewCompat.animate(view).setListener(null);
                            view.setTranslationX(0f);
                            dispatchAddFinished(holder);
                            mRunningAdds.remove(holder);
                            // Finished is reported only when nothing is pending or running here or
                            // in the superclass.
                            if (!isRunning()) dispatchAnimationsFinished();
                        }
                    }).start();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A holder whose slide never started is put back in place and still reported finished, so
        // its add gets a matching finish.
        if (mPendingAdds.remove(holder)) {
            holder.itemView.setTranslationX(0f);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mPendingAdds)) {
            holder.itemView.setTranslationX(0f);
            dispatchAddFinished(holder);
        }
        mPendingAdds.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mRunningAdds)) {
            // Iterates a copy because cancelling a slide runs its listener, which may remove the
            // holder from mRunningAdds.
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // True while any add is queued or sliding, or while the superclass still has work.
        return !mPendingAdds.isEmpty() || !mRunningAdds.isEmpty() || super.isRunning();
    }
}
