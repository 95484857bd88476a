package com.tml.flexiableadapterlibrary;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app maker's flexible adapter library, written here from its callers: a RecyclerView
 * adapter over mItems with async reload, row selection and a search text shared by every adapter.
 */
public abstract class FlexibleAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private static final String TAG = FlexibleAdapter.class.getSimpleName();

    /** Only one row can be selected; selecting another clears the previous one. */
    public static final int MODE_SINGLE = 0;
    /** Any number of rows can be selected (action mode). */
    public static final int MODE_MULTI = 1;

    /** The search text, static so it is shared by every adapter and survives recreation. */
    protected static String mSearchText = "";

    protected List<T> mItems = new ArrayList<T>();
    private final List<Integer> mSelectedPositions = new ArrayList<Integer>();
    private int mMode = MODE_SINGLE;
    private OnUpdateListener mUpdateListener;

    /** Called on the UI thread after updateDataSetAsync has reloaded the items. */
    public interface OnUpdateListener {
        void onLoadComplete();
    }

    /**
     * @param listener usually the hosting activity; it is called back only when it implements
     *                 OnUpdateListener
     */
    public FlexibleAdapter(Object listener) {
        if (listener instanceof OnUpdateListener) {
            mUpdateListener = (OnUpdateListener) listener;
        }
    }

    /** Rebuilds mItems; param is whatever the caller passed to updateDataSetAsync. */
    public abstract void updateDataSet(String param);

    /**
     * Runs updateDataSet off the UI thread, then refreshes the list and calls onLoadComplete on
     * the UI thread. Calls run one after another in call order.
     */
    public void updateDataSetAsync(final String param) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    updateDataSet(param);
                } catch (RuntimeException e) {
                    Log.e(TAG, "updateDataSet failed", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                notifyDataSetChanged();
                if (mUpdateListener != null) mUpdateListener.onLoadComplete();
            }
        }.execute();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /** Removes the items at the given positions from mItems and clears the selection. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<Integer>(positions);
        // Highest first, so earlier removals do not shift the positions still to remove.
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        mSelectedPositions.clear();
        for (Integer position : sorted) {
            if (position >= 0 && position < mItems.size()) {
                mItems.remove((int) position);
                notifyItemRemoved(position);
            }
        }
    }

    // ---- Selection ----

    public void setMode(int mode) {
        mMode = mode;
        if (mode == MODE_SINGLE && mSelectedPositions.size() > 1) clearSelection();
    }

    public int getMode() {
        return mMode;
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void toggleSelection(int position) {
        toggleSelection(position, true);
    }

    /**
     * Selects the row if it was not selected, otherwise deselects it. In MODE_SINGLE any other
     * selected row is deselected first.
     *
     * @param invalidate whether to notify the changed rows so they are rebound
     */
    public void toggleSelection(int position, boolean invalidate) {
        if (position < 0) return;
        if (isSelected(position)) {
            mSelectedPositions.remove(Integer.valueOf(position));
        } else {
            if (mMode == MODE_SINGLE) {
                for (Integer old : new ArrayList<Integer>(mSelectedPositions)) {
                    mSelectedPositions.remove(old);
                    if (invalidate) notifyItemChanged(old);
                }
            }
            mSelectedPositions.add(position);
        }
        if (invalidate) notifyItemChanged(position);
    }

    public void selectAll() {
        selectAll(-1);
    }

    /** Selects every row except those whose view type is skipViewType. */
    public void selectAll(int skipViewType) {
        mSelectedPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) != skipViewType) mSelectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        List<Integer> old = new ArrayList<Integer>(mSelectedPositions);
        mSelectedPositions.clear();
        for (Integer position : old) notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    /** The selected positions in ascending order, as a copy. */
    public List<Integer> getSelectedItems() {
        List<Integer> selected = new ArrayList<Integer>(mSelectedPositions);
        Collections.sort(selected);
        return selected;
    }

    // ---- Search / filter ----

    public static boolean hasSearchText() {
        return mSearchText != null && mSearchText.length() > 0;
    }

    public static String getSearchText() {
        return mSearchText;
    }

    /** Stored lower-cased: the adapters match and highlight it in their lower-cased names. */
    public static void setSearchText(String searchText) {
        mSearchText = searchText == null ? null : searchText.toLowerCase(Locale.getDefault());
    }

    /** Default filter: the item's toString contains the constraint, ignoring case. */
    protected boolean filterObject(T item, String constraint) {
        if (item == null || constraint == null) return false;
        return item.toString().toLowerCase(Locale.getDefault())
                .contains(constraint.toLowerCase(Locale.getDefault()));
    }
}
