/*
 * Binds the vehicles of a LiveTrackModel into RecyclerView rows for the FlexibleAdapter base,
 * filtered by the current search text, with three status values per vehicle. The constructor reads
 * three label strings from MySectionListDb. updateDataSet then rebuilds mItems from liveTrackModel
 * through createExampleItems and filterObject. onBindViewHolder picks one of three row layouts
 * from the filter type and the number of values, colours each value and formats the device time,
 * and setHighlightText marks the search match in the vehicle name. Row clicks pass through
 * ViewHolder to the hosting activity, which must implement OnItemClickListener.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import com.brideno.tml.dbhelepers.MySectionListDb;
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

public class FDSAdapter extends FlexibleAdapter<FDSAdapter.ViewHolder, Result>
        implements FastScroller.BubbleTextGetter
{
    private static final String TAG = FDSAdapter.class.getSimpleName();

    private static final int ROW_VIEW_TYPE = 1;
    private static final int EXAMPLE_VIEW_TYPE = 1;
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String strformatedTime = null;
    /**
     * Day-only pattern that onBindViewHolder uses to drop the time of day by formatting and then
     * parsing back.
     */
    SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The hosting activity, cast in the constructor; ViewHolder calls it on each card click.
     */
    private OnItemClickListener mClickListener;
    /**
     * Created lazily from the first parent's context and reused for every later row.
     */
    private LayoutInflater mInflater;
    private boolean mUserLearnedSelection = false;
    /**
     * Source of all rows; createExampleItems reads getResults() again on each rebuild.
     */
    private LiveTrackModel liveTrackModel;
    public Context mContext;
    private boolean mLastItemInActionMode = false;
    private boolean mSelectAll = false;
    /**
     * Labels for the three value rows, looked up once in the constructor; each one stays empty if
     * its lookup does not complete.
     */
    private String FDS_Device_Name = "";
    private String FDS_Hooter_Name = "";
    private String  FDS_Faulty_Name = "";
    /**
     * Compared with "offline" on each bind, so it must not be null.
     */
    String strFilterValue;

    public FDSAdapter(@NonNull Activity activity, @NonNull String listId,
                      @NonNull LiveTrackModel livetracking, @NonNull String FilterType) {
        super(activity);
        this.mContext = activity;
        // The activity doubles as the click listener, so it must implement OnItemClickListener or
        // this cast throws ClassCastException.
        mClickListener = (OnItemClickListener) activity;
        this.liveTrackModel = livetracking;
        this.strFilterValue = FilterType;
        // listId is passed only to updateDataSetAsync; updateDataSet below ignores its parameter.
        updateDataSetAsync(listId);

        // Names of the three FDS features, by their parameter ids
        MySectionListDb mySectionListDb = new MySectionListDb(mContext);
        // Each lookup takes column 1 of the first row returned for its id, and the three run in
        // order, so an exception in one leaves that label and every label after it empty.
        try {
            mySectionListDb.open();
            Cursor curSectionList = mySectionListDb.getParamListBySectionIdNotifications(10012);
            curSectionList.moveToFirst();
            FDS_Device_Name = curSectionList.getString(1);
            curSectionList.close();

            Cursor curSectionList1 = mySectionListDb.getParamListBySectionIdNotifications(10013);
            curSectionList1.moveToFirst();
            FDS_Hooter_Name = curSectionList1.getString(1);
            curSectionList1.close();

            Cursor curSectionList2 = mySectionListDb.getParamListBySectionIdNotifications(10014);
            curSectionList2.moveToFirst();
            FDS_Faulty_Name = curSectionList2.getString(1);
            curSectionList2.close();

        } catch (Exception e) {
            mySectionListDb.close();
            e.printStackTrace();
        }

        mySectionListDb.close();
    }

    @Override
    public void updateDataSet(String param) {
        // Rebuilds the whole list from the model with the current search text applied; the param
        // argument is not used.
        mItems = createExampleItems();
    }

    /**
     * Returns the model's result directly, so position must lie within getResults().
     */
    public Result getNewExampleItem(int position) {
        return liveTrackModel.getResults().get(position);
    }

    /**
     * Keeps model order and drops only the rows whose name fails filterObject; with no search text
     * every result is kept. Example: names "Coach 12" and "Van 3" with search "van" keep only "Van
     * 3".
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
        // Every row shares one type, so onCreateViewHolder ignores viewType.
        return ROW_VIEW_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // Every row uses adapter_fds, and the holder keeps a reference to this adapter for its
        // click handling.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_fds, parent, false), this);
    }
    /**
     * Three layouts: an offline list or a vehicle with no live values shows the not-working icon,
     * all three values show the fault rows, and any other row hides them.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Result item = getItem(position);
        // The offline check runs first, so rows on an offline list never show values even when a
        // result has them.
        if (strFilterValue.equals("offline") || item.getVehParamValues().isEmpty()) {
            // Each branch sets activation, icon, fault-row visibility and the updated text because
            // holders are recycled and would otherwise keep a previous row's state.
            holder.itemView.setActivated(isSelected(position));
            if(hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());
            holder.ivVehicleStatus.setImageResource(R.drawable.busnotworking);
            holder.llFaultStatus1.setVisibility(View.GONE);
            holder.llFaultStatus2.setVisibility(View.GONE);
            holder.llFaultStatus3.setVisibility(View.GONE);
            holder.tvUpdated.setText("");
        } else if (item.getVehParamValues().size() > 2) {
            // Reached with three or more values; only the first three are shown and any further
            // ones are ignored.
            holder.itemView.setActivated(isSelected(position));
            if (hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());
            holder.ivVehicleStatus.setImageResource(R.drawable.busss);

            holder.llFaultStatus1.setVisibility(View.VISIBLE);
            holder.llFaultStatus2.setVisibility(View.VISIBLE);
            holder.llFaultStatus3.setVisibility(View.VISIBLE);

            // Each value is prefixed with " : " so it reads after its label.
            holder.tvFds1Value.setText(" : " + item.getVehParamValues().get(0).getValue());
            holder.tvFds2Value.setText(" : " + item.getVehParamValues().get(1).getValue());
            holder.tvFds3Value.setText(" : " + item.getVehParamValues().get(2).getValue());

            // Red when the device is off or the hooter/fault is on, green otherwise
            if (item.getVehParamValues().get(0).getValue().equalsIgnoreCase("OFF")) {
                holder.tvFds1Value.setTextColor(Color.parseColor("#FF1B03"));
            } else {
                holder.tvFds1Value.setTextColor(Color.parseColor("#2EA737"));
            }

            // Example: values off, OFF, on are coloured red, green, red, since the comparisons
            // ignore case, the first row turns red on OFF, and the other two turn red on ON.
            if (item.getVehParamValues().get(1).getValue().equalsIgnoreCase("ON")) {
                holder.tvFds2Value.setTextColor(Color.parseColor("#FF1B03"));
            } else {
                holder.tvFds2Value.setTextColor(Color.parseColor("#2EA737"));
            }

            if (item.getVehParamValues().get(2).getValue().equalsIgnoreCase("ON")) {
                holder.tvFds3Value.setTextColor(Color.parseColor("#FF1B03"));
            } else {
                holder.tvFds3Value.setTextColor(Color.parseColor("#2EA737"));
            }

            // The labels come from the constructor lookups and are the same for every row.
            holder.tvFds1.setText(FDS_Device_Name);
            holder.tvFds2.setText(FDS_Hooter_Name);
            holder.tvFds3.setText(FDS_Faulty_Name);
            try {
                // The timestamp comes from the second value, at index 1.
                Date deviceDate = new Date(item.getVehParamValues().get(1).getDeviceDateMillis());
                // Formatting to yyyy-MM-dd and parsing back gives local midnight for each day, so
                // the comparison below matches on the calendar day alone.
                Date deviceDay = mFormatter1.parse(mFormatter1.format(deviceDate));
                Date currentDate = mFormatter1.parse(mFormatter1.format(new Date()));

                // A result of 0 counts as the same day and shows, for example, "Today at
                // 09:15:30". Any other day shows the month abbreviation, day, year and time.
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
            // Online with one or two values: bus icon, no fault rows and no time.
            holder.itemView.setActivated(isSelected(position));
            holder.ivVehicleStatus.setImageResource(R.drawable.busss);
            holder.llFaultStatus1.setVisibility(View.GONE);
            holder.llFaultStatus2.setVisibility(View.GONE);
            holder.llFaultStatus3.setVisibility(View.GONE);
            holder.tvUpdated.setText("");

            if(hasSearchText())
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            else holder.tvVehicleName.setText(item.getVehName());
        }
    }

    /**
     * Drops the first five characters of the name; a null name or one of five or fewer is shown as
     * it is.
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
        // The name is lowercased but searchText is not, so only lowercase search text can match.
        // Example: name "Coach 12" with search "ch" gives start 3, and both spans cover indices 3
        // to 5.
        int start = valueText.toLowerCase(Locale.getDefault()).indexOf(searchText);
        if (start != -1) {
            spanText.setSpan(new ForegroundColorSpan(Utils.getColorAccent(mContext)), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        } else {
            // Setting plain text also drops any spans left from an earlier bind of this view.
            textView.setText(valueText, TextView.BufferType.NORMAL);
        }
    }

    @Override
    protected boolean filterObject(Result item, String constraint) {
        String valueText = item.getVehName();
        // A null name never matches. The name is lowercased with the default locale, and the
        // constraint is used as given.
        return valueText != null && valueText.toLowerCase().contains(constraint);
    }

    static final class ViewHolder extends SimpleViewHolder
            implements View.OnClickListener
    {
        /**
         * Looks up every view once per holder; the layout must contain the third-row views because
         * onBindViewHolder writes to them.
         */
        ViewHolder(View view, FDSAdapter adapter) {
            super(view);
            mAdapter = adapter;
            tvVehicleName = (TextView) view.findViewById(R.id.tv_vehiclename);
            ivVehicleStatus = (ImageView) view.findViewById(R.id.ic_vehiclestatus);
            tvFds1 = (TextView) view.findViewById(R.id.tv_adapter_fds1);
            tvFds1Value = (TextView) view.findViewById(R.id.tv_adapter_fds1_value);
            tvFds2 = (TextView) view.findViewById(R.id.tv_adapter_fds2);
            tvFds2Value = (TextView) view.findViewById(R.id.tv_adapter_fds2_value);
            tvFds3 = (TextView) view.findViewById(R.id.tv_adapter_fds3);
            tvFds3Value = (TextView) view.findViewById(R.id.tv_adapter_fds3_value);
            tvUpdated = (TextView) view.findViewById(R.id.tv_updatedtime_dashboard);
            cvDashboard = (CardView) view.findViewById(R.id.card_dashboard);
            llFaultStatus1 = (LinearLayout) view.findViewById(R.id.ll_fds_status1);
            llFaultStatus2 = (LinearLayout) view.findViewById(R.id.ll_fds_status2);
            llFaultStatus3 = (LinearLayout) view.findViewById(R.id.ll_fds_status3);
            cvDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                    // position is not known, and that value is passed on unchanged.
                    mAdapter.mClickListener.onListItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Forwards in the same way as the card listener.
            mAdapter.mClickListener.onListItemClick(getAdapterPosition());
        }
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package fields that ViewHolder's constructor fills and onBindViewHolder reads.
         */
        TextView tvDepoName, tvVehicleName, tvFds1, tvFds1Value,tvFds2, tvFds2Value,
                tvFds3, tvFds3Value, tvUpdated;
        ImageView ivVehicleStatus;
        CardView cvDashboard;
        LinearLayout llFaultStatus1, llFaultStatus2, llFaultStatus3;
        FDSAdapter mAdapter;

        SimpleViewHolder(View view) {
            super(view);
        }

    }


    public static interface OnItemClickListener {
        /**
         * The callers in this class do not read the boolean result.
         */
        boolean onListItemClick(int postion);
        void setOnAlertStatusOnClickListener(int position);
    }
}
