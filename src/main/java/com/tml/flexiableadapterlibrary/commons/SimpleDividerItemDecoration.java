/*
 * Draws a divider of fixed height between rows. getItemOffsets reserves that height below each
 * item except the adapter's last one, and onDraw paints it under each attached child except the
 * last, across the list's width inside its horizontal padding. Both methods take the height from
 * dividerHeight, so the reserved space and the painted space agree. When there is no drawable,
 * mPaint fills the divider instead.
 */
package com.tml.flexiableadapterlibrary.commons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The app maker's adapter library divider, written here from its callers: a line between rows,
 * drawn with the given drawable (a 1px grey line when it is null), none after the last row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null is allowed; onDraw then fills a rectangle with mPaint.
     */
    private final Drawable mDivider;
    private final Paint mPaint = new Paint();

    public SimpleDividerItemDecoration(Drawable divider) {
        mDivider = divider;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int dividerHeight() {
        int height = mDivider != null ? mDivider.getIntrinsicHeight() : 0;
        // A drawable with no intrinsic height reports -1 and a null drawable gives 0; both fall
        // back to 1 pixel.
        return height > 0 ? height : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows that are being removed or are not yet bound report NO_POSITION and get no space,
        // and the last item gets none either. Example: with 5 items, positions 0 to 3 get a bottom
        // offset and position 4 gets 0.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY lets the divider follow a row while an item animation moves it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, top + height);
                mDivider.draw(c);
            } else {
                c.drawRect(left, top, right, top + height, mPaint);
            }
        }
    }
}
