// Stand-in for MPAndroidChart 2.x PieChart: a small view that draws the slices with
// Canvas.drawArc in the data set's colors (starting at the top, clockwise) and reports a touched
// slice to its OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private static final float START_ANGLE = 270f;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        // Only stored: no translucent ring is drawn around the hole, unlike the library, which
        // draws one at this radius.
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp(4);
    }

    private static float total(List<Entry> entries) {
        float sum = 0;
        for (Entry e : entries) sum += Math.abs(e.getVal());
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        float sum = total(entries), r = radius();
        if (sum <= 0 || r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = START_ANGLE;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * mHoleRadiusPercent / 100f, mPaint);

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        List<String> labels = mData.getXVals();
        angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * r * 0.7f;
            float ty = cy + (float) Math.sin(mid) * r * 0.7f;
            mPaint.setColor(mData.getValueTextColor());
            canvas.drawText(formatValue(e, 0), tx, ty, mPaint);
            if (mDrawSliceText && i < labels.size()) {
                canvas.drawText(labels.get(i), tx, ty + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }
    }

    /** Position in the data set of the slice under (x, y), or -1 when outside the pie. */
    private int sliceAt(float x, float y) {
        List<Entry> entries = mData.getDataSet().getYVals();
        float sum = total(entries);
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        if (sum <= 0 || Math.sqrt(dx * dx + dy * dy) > radius()) return -1;
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((touchAngle - START_ANGLE) % 360f + 360f) % 360f;
        float end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += Math.abs(entries.get(i).getVal()) / sum * 360f;
            if (fromStart < end) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        // A tap only reports the slice to the listener, unlike the library, which also highlights
        // the tapped slice and lets a drag rotate the pie.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (mSelectionListener != null) {
                if (index >= 0) {
                    Entry e = mData.getDataSet().getYVals().get(index);
                    mSelectionListener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
                } else {
                    mSelectionListener.onNothingSelected();
                }
            }
            performClick();
        }
        return true;
    }
}
