/*
 * An AutoCompleteTextView that filters at any text length, empty text included, and opens its
 * drop-down on gaining focus, but only when an adapter is set and the window is visible.
 */
package com.brideno.tml.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that shows its suggestions as soon as it gets the focus, without typing.
 */
public class InstantAutoComplete extends AutoCompleteTextView {

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Removes the typing threshold, so even empty text runs the filter and lists every
        // suggestion.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The window-visibility check keeps showDropDown from running while the screen is not yet
        // visible, for example when focus is restored early.
        if (focused && getAdapter() != null && getWindowVisibility() == VISIBLE) {
            // Filters with the current text; 0 stands in for the key code because no key was
            // pressed.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
