package com.tml.flexiableadapterlibrary.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * The app maker's adapter library helpers, written here from its callers.
 */
public final class Utils {

    /** Used when the theme defines no colorAccent (the Material pink accent). */
    private static final int DEFAULT_ACCENT = Color.parseColor("#FF4081");

    private Utils() {
    }

    /**
     * The theme's colorAccent. The appcompat attribute (android.support.v7.appcompat.R.attr
     * .colorAccent) is merged into the app's package, so it is looked up by name there, then
     * the platform attribute is tried, then DEFAULT_ACCENT.
     */
    public static int getColorAccent(Context context) {
        if (context == null) return DEFAULT_ACCENT;
        int attr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        Integer color = attr != 0 ? resolveColor(context, attr) : null;
        if (color == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = resolveColor(context, android.R.attr.colorAccent);
        }
        return color != null ? color : DEFAULT_ACCENT;
    }

    private static Integer resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return null;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            try {
                return ContextCompat.getColor(context, value.resourceId);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
