// Stand-in for MPAndroidChart 2.x PieDataSet: the slices of a pie, one Entry per slice.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
