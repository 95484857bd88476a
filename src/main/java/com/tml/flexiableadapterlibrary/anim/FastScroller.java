package com.tml.flexiableadapterlibrary.anim;

/**
 * The app maker's adapter library fast scroller, written here from its callers: only the
 * contract adapters implement to supply the text of the scroll bubble.
 */
public final class FastScroller {

    private FastScroller() {
    }

    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }
}
