// Stand-in for MPAndroidChart 2.x LineDataSet: a DataSet plus the line styling the app sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private boolean drawCubic;
    private boolean drawFilled;
    private List<Integer> circleColors = new ArrayList<Integer>();

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setCircleColor(int color) {
        circleColors = new ArrayList<Integer>();
        circleColors.add(color);
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = new ArrayList<Integer>(colors);
    }

    /** Circle color for the entry at the given position, or the line color when none was set. */
    public int getCircleColor(int index) {
        return circleColors.isEmpty() ? getColor(index) : circleColors.get(index % circleColors.size());
    }
}
