// Stand-in for SimpleArcLoader's ArcConfiguration: keeps the loader style and text.
package com.leo.simplearcloader;

import android.content.Context;

/**
 * Keeps a loader style, which starts as COMPLETE_ARC, and a text, which starts empty.
 */
public class ArcConfiguration {
    private SimpleArcLoader.STYLE loaderStyle = SimpleArcLoader.STYLE.COMPLETE_ARC;
    private String text = "";

    public ArcConfiguration(Context context) {
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
        loaderStyle = style;
    }

    public SimpleArcLoader.STYLE getLoaderStyle() {
        return loaderStyle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
