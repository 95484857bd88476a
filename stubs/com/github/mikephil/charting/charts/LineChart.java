// Stand-in for MPAndroidChart 2.x LineChart: a small view that draws each line data set as a
// polyline scaled to the view (left axis range), with a dot and value text per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Only kept for callers: drawData never reads it, unlike the library, which draws a right-hand
     * axis unless it is disabled.
     */
    private final YAxis mAxisRight = new YAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Draws no axis lines, grid or x labels and ignores the left axis's drawLabels setting, unlike
     * the library, which draws all of these by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        int xCount = mData.getXValCount();
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (dataMin > dataMax) return;
        float yMin = mAxisLeft.getAxisMinimum(dataMin);
        float yMax = mAxisLeft.getAxisMaximum(dataMax);
        if (yMax <= yMin) yMax = yMin + 1f;
        float pad = dp(16);
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        float xStep = w / Math.max(1, xCount - 1);

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        mPaint.setStrokeWidth(dp(1.5f));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            List<Entry> entries = set.getYVals();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = pad + e.getXIndex() * xStep;
                float y = pad + h - (e.getVal() - yMin) / (yMax - yMin) * h;
                if (i > 0) {
                    mPaint.setColor(set.getColor(i - 1));
                    canvas.drawLine(prevX, prevY, x, y, mPaint);
                }
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, dp(3), mPaint);
                mPaint.setColor(mData.getValueTextColor());
                canvas.drawText(formatValue(e, s), x, y - dp(5), mPaint);
                prevX = x;
                prevY = y;
            }
        }
    }
}
