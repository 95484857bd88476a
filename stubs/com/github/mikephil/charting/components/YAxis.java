// Stand-in for MPAndroidChart 2.x YAxis: keeps the range settings the line chart scales by.
package com.github.mikephil.charting.components;

public class YAxis {
    private Float axisMaxValue;
    private Float axisMinValue;
    private boolean startAtZero = true;
    private boolean drawLabels = true;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Upper end of the axis for data whose largest value is dataMax. */
    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }

    /** Lower end of the axis for data whose smallest value is dataMin. */
    public float getAxisMinimum(float dataMin) {
        if (axisMinValue != null) return axisMinValue;
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }
}
