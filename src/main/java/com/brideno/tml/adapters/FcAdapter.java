/*
 * Binds the vehicles of a LiveTrackModel into RecyclerView rows that show a fault value, an
 * optional cleaned fault code row and the device time, filtered by the current search text.
 * updateDataSet rebuilds mItems through createExampleItems and filterObject. onBindViewHolder
 * chooses a layout from the filter type and the number of values per vehicle, and setHighlightText
 * marks the first search match in the name. Row clicks pass through ViewHolder to the hosting
 * activity, which must implement this class's own OnItemClickListener.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.Result;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;
import com.tml.flexiableadapterlibrary.anim.FastScroller;
import com.tml.flexiableadapterlibrary.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FcAdapter extends FlexibleAdapter<FcAdapter.ViewHolder, Result>
        implements FastScroller.BubbleTextGetter
{
    private static final String TAG = FcAdapter.class.getSimpleName();

    private static final int ROW_VIEW_TYPE = 1;
    private static final int EXAMPLE_VIEW_TYPE = 1;
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String strformatedTime = null;
    /**
     * Day-only pattern that onBindViewHolder uses to drop the time of day by formatting and then
     * parsing back.
     */
    SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");

    private OnItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private boolean mUserLearnedSelection = false;
    private LiveTrackModel liveTrackModel;
    public Context mContext;
    private boolean mLastItemInActionMode = false;
    private boolean mSelectAll = false;
    private String FDS_Device_Name = "";
    private String FDS_Hooter_Name = "";
    private String  FDS_Faulty_Name = "";
    /**
     * Compared with "offline" on each bind, so it must not be null.
     */
    String  strFilterValue;

    public FcAdapter(@NonNull Activity activity, @NonNull String listId,
                     @NonNull LiveTrackModel livetracking, @NonNull String strType) {
        super(activity);
        this.mContext = activity;
        // The activity must implement this class's OnItemClickListener, not the one in FDSAdapter,
        // or this cast throws ClassCastException.
        mClickListener = (OnItemClickListener) activity;
        this.liveTrackModel = livetracking;
        this.strFilterValue = strType;
        // listId is passed only to updateDataSetAsync; updateDataSet ignores its parameter.
        updateDataSetAsync(listId);
    }

    @Override
    public void updateDataSet(String param) {
        // Rebuilds the full list from the model with the current search text applied.
        mItems = createExampleItems();
    }

    public Result getNewExampleItem(int position) {
        return liveTrackModel.getResults().get(position);
    }

    /**
     * Keeps model order; with no search text every result is kept, otherwise only names that
     * contain the text.
     */
    public List<Result> createExampleItems() {
        List<Result> items = new ArrayList<Result>();
        for (int i = 0; i < liveTrackModel.getResults().size(); i++) {
            Result item = getNewExampleItem(i);
            if(!hasSearchText() ||
                    (hasSearchText() && filterObject(item, getSearchText()))) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (mode == 1)
            mLastItemInActionMode = true;
    }

    @Override
    public void selectAll() {
        mSelectAll = true;
        // Passes 1, the same value as ROW_VIEW_TYPE, which getItemViewType returns for every row.
        super.selectAll(1);
    }


    @Override
    public int getItemViewType(int position) {
        return ROW_VIEW_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_fc_code, parent, false), this);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Result item = getItem(position);

        // On an offline list only the activation and the name are set; the other views are not
        // touched.
        if (strFilterValue.equals("offline")) {
            holder.itemView.setActivated(isSelected(position));
            if(hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());
        } else if (item.getVehParamValues().size() > 1) {
            // Needs at least two values, since index 1 supplies both the code row and the
            // timestamp.
            holder.itemView.setActivated(isSelected(position));
            if (hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());

            // Shown as received, with no prefix and no colour.
            holder.tvFds1Value.setText(item.getVehParamValues().get(0).getValue());

            // The full fault code row is shown only when it holds more than an empty quoted value
            if (item.getVehParamValues().get(1).getValue().length() > 2) {
                // Example: a value made of two quote characters has length 2 and hides the row,
                // while "\"E1\"" has length 4 and shows as E1 once every quote is removed.
                holder.llFaultStatus2.setVisibility(View.VISIBLE);
                holder.tvFds2Value.setText(item.getVehParamValues().get(1).getValue().replace("\"", ""));
            } else {
                holder.llFaultStatus2.setVisibility(View.GONE);
            }

            try {
                // The timestamp comes from the second value, at index 1.
                Date deviceDate = new Date(item.getVehParamValues().get(1).getDeviceDateMillis());
                // Formatting to yyyy-MM-dd and parsing back gives local midnight for each day, so
                // the comparison matches on the calendar day alone.
                Date deviceDay = mFormatter1.parse(mFormatter1.format(deviceDate));
                Date currentDate = mFormatter1.parse(mFormatter1.format(new Date()));

                // A result of 0 counts as the same day and shows "Today at" plus the time; any
                // other day shows the month abbreviation, day, year and time.
                if (com.brideno.tml.utils.Utils.compareTo(deviceDay, currentDate) == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String strTime = sdf.format(deviceDate);
                    holder.tvUpdated.setText("Today at " + strTime);

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
                    String strTime = sdf.format(deviceDate);
                    holder.tvUpdated.setText(strTime);
                }
            } catch (ParseException e) {
                // On a parse failure tvUpdated keeps whatever text the recycled holder already
                // had.
                e.printStackTrace();
            }
        }else {
            // Zero or one value: clears the value, the code row and the time so that a recycled
            // holder shows nothing stale.
            holder.itemView.setActivated(isSelected(position));
            holder.tvFds1Value.setText("");
            holder.llFaultStatus2.setVisibility(View.GONE);
            holder.tvUpdated.setText("");

            if(hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());
        }
    }

    /**
     * Drops the first five characters; a null name or one of five or fewer is shown as it is.
     */
    @Override
    public String getTextToShowInBubble(int position) {
        String name = getItem(position).getVehName();
        return name != null && name.length() > 5 ? name.substring(5) : name;
    }

    /**
     * Highlights only the first match.
     */
    private void setHighlightText(TextView textView, String valueText, String searchText) {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(valueText);
        // Only the name is lowercased, so a match needs lowercase search text. Example: "Coach 12"
        // with "ch" gives start 3 and spans over indices 3 to 5.
        int start = valueText.toLowerCase(Locale.getDefault()).indexOf(searchText);
        if (start != -1) {
            spanText.setSpan(new ForegroundColorSpan(Utils.getColorAccent(mContext)), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        } else {
            // Setting plain text also drops any spans left from an earlier bind.
            textView.setText(valueText, TextView.BufferType.NORMAL);
        }
    }

    @Override
    protected boolean filterObject(Result item, String constraint) {
        String valueText = item.getVehName();
        // A null name never matches; the constraint is compared as given.
        return valueText != null && valueText.toLowerCase().contains(constraint);
    }

    static final class ViewHolder extends SimpleViewHolder
            implements View.OnClickListener
    {
        /**
         * Only two value rows are looked up, matching the fields of SimpleViewHolder.
         */
        ViewHolder(View view, FcAdapter adapter) {
            super(view);
            mAdapter = adapter;
            tvVehicleName = (TextView) view.findViewById(R.id.tv_vehiclename);
            ivVehicleStatus = (ImageView) view.findViewById(R.id.ic_vehiclestatus);
            tvFds1 = (TextView) view.findViewById(R.id.tv_adapter_fds1);
            tvFds1Value = (TextView) view.findViewById(R.id.tv_adapter_fds1_value);
            tvFds2 = (TextView) view.findViewById(R.id.tv_adapter_fds2);
            tvFds2Value = (TextView) view.findViewById(R.id.tv_adapter_fds2_value);
            tvUpdated = (TextView) view.findViewById(R.id.tv_updatedtime_dashboard);
            cvDashboard = (CardView) view.findViewById(R.id.card_dashboard);
            llFaultStatus1 = (LinearLayout) view.findViewById(R.id.ll_fds_status1);
            llFaultStatus2 = (LinearLayout) view.findViewById(R.id.ll_fds_status2);
            cvDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                    // position is not known, and that value is forwarded as is.
                    mAdapter.mClickListener.onListItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Forwards in the same way as the card listener.
            mAdapter.mClickListener.onListItemClick(getAdapterPosition());
        }
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleName, tvFds1, tvFds1Value;
        TextView tvFds2, tvFds2Value;
        TextView tvUpdated;
        ImageView ivVehicleStatus;
        CardView cvDashboard;
        LinearLayout llFaultStatus1, llFaultStatus2;
        FcAdapter mAdapter;

        SimpleViewHolder(View view) {
            super(view);
        }

    }


    public static interface OnItemClickListener {
        /**
         * Receives the holder's adapter position on each card click.
         */
        void onListItemClick(int postion);
    }
}
