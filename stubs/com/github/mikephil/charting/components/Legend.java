// Stand-in for MPAndroidChart 2.x Legend: keeps the settings; no legend is drawn.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
