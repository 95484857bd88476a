// Stand-in for SimpleArcLoader's loader view: a plain indeterminate ProgressBar, plus the STYLE
// values the app picks from.
package com.leo.simplearcloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SimpleArcLoader extends ProgressBar {

    public enum STYLE {
        COMPLETE_ARC
    }

    public SimpleArcLoader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
