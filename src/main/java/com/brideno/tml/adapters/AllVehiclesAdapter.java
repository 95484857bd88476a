/*
 * Shows one row for each vehicle in a LiveTrackModel. The constructor starts FlexibleAdapter's
 * async reload; updateDataSet runs off the UI thread and fills mItems through createExampleItems,
 * which keeps only the names that match the shared search text. onBindViewHolder chooses each
 * row's status icon from the vehicle's parameter values and the age of its last report. Row taps
 * and alert-icon taps are sent back to the hosting activity through OnItemClickListener.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.Result;
import com.brideno.tml.models.VehParamValue;
import com.brideno.tml.tmlrestapis.APIS;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;
import com.tml.flexiableadapterlibrary.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for HomeActivity's vehicle list: one row a vehicle with its name (search text
 * highlighted), a status icon by HomeActivity's rule and the time of its last report.
 */
public class AllVehiclesAdapter extends FlexibleAdapter<AllVehiclesAdapter.ViewHolder, Result> {

    private OnItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private LiveTrackModel liveTrackModel;
    private Context mContext;
    private String strFilterValue;
    /**
     * Used only in onBindViewHolder on the UI thread: day-month-year with 24-hour time, in the
     * default locale.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * The activity must implement OnItemClickListener.
     */
    public AllVehiclesAdapter(@NonNull Activity activity, @NonNull String listId,
                              @NonNull LiveTrackModel livetracking, @NonNull String FilterType) {
        super(activity);
        this.mContext = activity;
        // The cast throws ClassCastException when the activity does not implement
        // OnItemClickListener.
        mClickListener = (OnItemClickListener) activity;
        this.liveTrackModel = livetracking;
        this.strFilterValue = FilterType;
        // updateDataSet ignores listId; the list stays empty until the background task posts back.
        updateDataSetAsync(listId);
    }

    @Override
    public void updateDataSet(String param) {
        // Runs on the AsyncTask thread and replaces the mItems reference in one assignment.
        mItems = createExampleItems();
    }

    /**
     * The model's vehicles in order; with search text, only the names that contain it.
     */
    public List<Result> createExampleItems() {
        List<Result> items = new ArrayList<Result>();
        for (Result item : liveTrackModel.getResults()) {
            // Without search text (null or empty) every vehicle is kept. With search text "bus",
            // "City Bus 12" is kept because filterObject lower-cases both sides.
            if (!hasSearchText() || filterObject(item, getSearchText())) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once, from the first parent's context, and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_allvehicles_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Result item = getItem(position);
        if (hasSearchText())
            setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
        else holder.tvVehicleName.setText(item.getVehName());

        List<VehParamValue> values = item.getVehParamValues();
        // Indices 1 to 3 are read below, so a vehicle with 3 or fewer values is shown as not
        // working with an empty time. The "offline" filter shows every row that way.
        if (strFilterValue.equals("offline") || values.size() <= 3) {
            holder.ivVehicleStatus.setImageResource(R.drawable.busnotworking);
            holder.tvUpdated.setText("");
            return;
        }
        // The same order of checks as HomeActivity: not working, disconnected, moving, halted.
        Date lastReport = new Date(values.get(1).getDeviceDateMillis());
        long minutes = com.brideno.tml.utils.Utils.getMintuesDiffernceBetweenTwoDates(new Date(), lastReport);
        // With intNotworkingMinutes at 1440, a report 1500 minutes old gives the not-working icon
        // whatever the other values are. A report 2 minutes old with index 3 at "0" and index 2 at
        // "40" gives the moving icon.
        if (minutes > APIS.intNotworkingMinutes) {
            holder.ivVehicleStatus.setImageResource(R.drawable.busnotworking);
        } else if (Integer.valueOf(values.get(3).getValue()) == 1) {
            holder.ivVehicleStatus.setImageResource(R.drawable.candisconnected);
        } else if (Integer.valueOf(values.get(2).getValue()) > 3 && minutes < 3) {
            holder.ivVehicleStatus.setImageResource(R.drawable.busss);
        } else {
            holder.ivVehicleStatus.setImageResource(R.drawable.bushalt);
        }
        // Only rows that get past the early return show a time.
        holder.tvUpdated.setText(formatter.format(lastReport));
    }

    /**
     * Highlights the first match of the search text, ignoring case.
     */
    private void setHighlightText(TextView textView, String valueText, String searchText) {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(valueText);
        // Both strings are lower-cased so the match ignores case. The index found is applied to
        // the original text: "City Bus" with "bus" gives start 5 and spans 5 to 8.
        int start = valueText.toLowerCase(Locale.getDefault()).indexOf(searchText.toLowerCase(Locale.getDefault()));
        // With no match the name is shown unstyled, though still as a Spannable.
        if (start != -1) {
            spanText.setSpan(new ForegroundColorSpan(Utils.getColorAccent(mContext)), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected boolean filterObject(Result item, String constraint) {
        String valueText = item.getVehName();
        // A vehicle with a null name never matches a search.
        return valueText != null && valueText.toLowerCase().contains(constraint.toLowerCase());
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleName, tvUpdated;
        ImageView ivVehicleStatus;

        ViewHolder(View view, final AllVehiclesAdapter adapter) {
            super(view);
            tvVehicleName = (TextView) view.findViewById(R.id.tv_vehiclename);
            ivVehicleStatus = (ImageView) view.findViewById(R.id.ic_vehiclestatus);
            tvUpdated = (TextView) view.findViewById(R.id.tv_updatedtime_dashboard);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be -1 while the row is being removed; the listener
                    // receives it unchanged.
                    adapter.mClickListener.onListItemClick(getAdapterPosition());
                }
            });
            // The row layout must contain iv_alertstatus, otherwise this line throws
            // NullPointerException.
            view.findViewById(R.id.iv_alertstatus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.mClickListener.setOnAlertStatusOnClickListener(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the activity passed to the constructor.
     */
    public interface OnItemClickListener {
        boolean onListItemClick(int position);
        void setOnAlertStatusOnClickListener(int position);
    }
}
