// Stand-in for MPAndroidChart 2.x Entry: one value at an x-index.
package com.github.mikephil.charting.data;

/**
 * The data field is never set, so getData always returns null here, unlike the library's Entry,
 * which takes a data object in a constructor.
 */
public class Entry {
    private float val;
    private int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val (sum): " + val;
    }
}
