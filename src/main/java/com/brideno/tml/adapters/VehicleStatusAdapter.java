/*
 * Shows a filterable list of vehicles from a VehicleStatusUpdateData response on top of
 * FlexibleAdapter, which supplies selection, search text and mItems. The constructor stores the
 * response and the list type, then calls updateDataSetAsync; updateDataSet here rebuilds the shown
 * items, keeping every result whose name passes filterObject. onBindViewHolder fills each row from
 * its item, switching between a location-and-speed row and an alert row by strType and formatting
 * the last update as same-day or full date. Row clicks go back to the hosting Activity through
 * OnItemClickListener.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.brideno.tml.models.VehicleStatusUpdateData;
import com.brideno.tml.utils.Utils;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;
import com.tml.flexiableadapterlibrary.anim.FastScroller;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Vehicle list adapter whose row content depends on strType; the filtered list is rebuilt from
 * vehicleStatusData results.
 */
public class VehicleStatusAdapter
        extends FlexibleAdapter<VehicleStatusAdapter.ViewHolder, VehicleStatusUpdateData.Result>
        implements FastScroller.BubbleTextGetter
{
    private static final String TAG = VehicleStatusAdapter.class.getSimpleName();
    /**
     * getItemViewType returns this for every row, so the adapter has a single row type.
     */
    private static final int ROW_VIEW_TYPE = 1;
    private static final int EXAMPLE_VIEW_TYPE = 1;
    private LayoutInflater mInflater;
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String strformatedTime = null;
    /**
     * Used in a format-then-parse round trip to cut a timestamp down to its calendar day.
     */
    SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
    private boolean mUserLearnedSelection = false;

    private boolean mLastItemInActionMode = false;
    public VehicleStatusUpdateData vehicleStatusData;
    private OnItemClickListener mClickListener;
    public Context mContext;
    private boolean mSelectAll = false;
    /**
     * Picks the row style: offline, disconnect, mil, awls, rslamp and dtcstatus give alert rows,
     * and any other value gives a speed row; it is also passed back on card clicks.
     */
    String strType = "";

    /**
     * The Activity must implement OnItemClickListener; otherwise the cast below throws
     * ClassCastException during construction.
     */
    public VehicleStatusAdapter(Activity context, String listId, VehicleStatusUpdateData livetrackingResponse, String strtype)
    {
        super(context);
        mContext = context;
        this.mClickListener = (OnItemClickListener) context;
        vehicleStatusData = livetrackingResponse;
        strType = strtype;
        // Called after the fields are set, because updateDataSet reads vehicleStatusData and the
        // search text.
        updateDataSetAsync(listId);
    }

    /**
     * Rebuilds mItems from vehicleStatusData on each call; param is not consulted, and the filter
     * comes from the current search text.
     */
    @Override
    public void updateDataSet(String param)
    {
        mItems = createExampleItems();
    }

    /**
     * Indexes the raw results, not the filtered mItems, so position here is a response index.
     */
    public VehicleStatusUpdateData.Result getNewExampleItem(int position)
    {
        return vehicleStatusData.getResults().get(position);
    }

    /**
     * Keeps results in response order; e.g. search text "ab" keeps "Cab 1" and drops "Bus", while
     * with no search text every result is kept.
     */
    public List<VehicleStatusUpdateData.Result> createExampleItems()
    {
        final List<VehicleStatusUpdateData.Result> items = new ArrayList<>();
        for (int i = 0; i < vehicleStatusData.getResults().size(); i++)
        {
            final VehicleStatusUpdateData.Result item = getNewExampleItem(i);
            if (!hasSearchText() ||
                    (hasSearchText() && filterObject(item, getSearchText())))
                items.add(item);
        }
        return items;
    }

    /**
     * Records in mLastItemInActionMode that mode 1 was entered; this class never clears the flag.
     */
    public void setMode(int mode)
    {
        super.setMode(mode);
        if (mode == 1)
            mLastItemInActionMode = true;
    }

    public void selectAll()
    {
        mSelectAll = true;
        super.selectAll(1);
    }

    @Override
    public int getItemViewType(int position)
    {
        return ROW_VIEW_TYPE;
    }

    /**
     * The inflater is created from the first parent's context and reused; inflating against the
     * parent without attaching keeps the layout's own size params.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_vehiclestatus_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        VehicleStatusUpdateData.Result item = getItem(position);

        // Rows with no parameter values show only the name and selection state, and clear the rest.
        if (item.getVehParamValues().size() > 0)
        {
            holder.itemView.setActivated(isSelected(position));

            if (hasSearchText())
            {
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            }

            else
                {
                holder.tvVehicleName.setText(item.getVehName());
            }
            holder.tvLoc.setText(item.getLocation());
            if (item.getVehParamValues().size() > 0)
            {
                // Alert types replace the speed block with the first parameter value shown in the
                // location line, and the icon marks the type; offline falls through to the plain
                // marker.
                if (strType.equals("offline") || strType.equals("disconnect") || strType.equals("mil")
                        || strType.equals("awls") || strType.equals("rslamp") || strType.equals("dtcstatus"))
                {
                    if (strType.equals("disconnect"))
                    {
                        holder.ivLocStatus.setImageResource(R.drawable.ic_charge_status);
                    }
                    else if (strType.equals("mil") || strType.equals("awls") || strType.equals("rslamp"))
                    {
                        holder.ivLocStatus.setImageResource(R.drawable.ic_fire_list_item_55);
                    }
                    else if (strType.equals("dtcstatus"))
                    {
                        holder.ivLocStatus.setImageResource(R.drawable.obd_adapter_icon);
                    }
                    else
                    {
                        holder.ivLocStatus.setImageResource(R.drawable.ic_marker_list);
                    }

                    holder.tvSpeed.setText("");
                    holder.llSpeed.setVisibility(View.GONE);
                    // Double quote characters are stripped, e.g. a value stored with surrounding
                    // quote marks shows without them.
                    holder.tvLoc.setText("" + item.getVehParamValues().get(0).getValue().replace("\"", ""));

                }
                else
                {
                    // Speed rows never set ivLocStatus, so a recycled row keeps the icon from its
                    // last bind.
                    holder.llSpeed.setVisibility(View.VISIBLE);
                    // The suffix follows the integer part: 42 becomes "42 kms", while a speed
                    // whose integer part is 0 takes " km".
                    if (item.getSpeed().intValue() > 0)
                    {
                        holder.tvSpeed.setText(item.getSpeed() + " kms");
                    } else
                    {
                        holder.tvSpeed.setText(item.getSpeed() + " km");
                    }
                    holder.tvSpeed.setVisibility(View.VISIBLE);
                }

            }

            try
            {
                // The first parameter value's device time drives the update label; both it and the
                // current time are cut to the day in the default time zone before comparing.
                Date deviceDate = new Date(item.getVehParamValues().get(0).getDeviceDateMillis());
                Date deviceDay = mFormatter1.parse(mFormatter1.format(deviceDate));
                Date currentDate = mFormatter1.parse(mFormatter1.format(new Date()));

                // A result of 0 means the same day and shows text like "Today at 09:15:30"; any
                // other day shows month name, day, year and time.
                if (Utils.compareTo(deviceDay, currentDate) == 0)
                    {
                    DateFormat df = new SimpleDateFormat("HH:mm:ss");
                    String strTime = df.format(deviceDate);
                    holder.tvUpdate.setText("Today at " + strTime);
                }

                else
                {
                    DateFormat df = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
                    String strTime = df.format(deviceDate);
                    holder.tvUpdate.setText(strTime);
                }

            } catch (ParseException e1)
            {
                // A failed parse only logs, leaving tvUpdate with the text from its last bind.
                e1.printStackTrace();
            }
        }

        else
        {
            // llSpeed visibility is not changed here, so it stays as the recycled row left it.
            holder.itemView.setActivated(isSelected(position));

            if (hasSearchText())
            {
                setHighlightText(holder.tvVehicleName, item.getVehName(), mSearchText);
            }
            else
            {
                holder.tvVehicleName.setText(item.getVehName());
            }
            holder.tvLoc.setText("");
            holder.tvSpeed.setText("");
            holder.tvUpdate.setText("");
            holder.ivLocStatus.setImageResource(R.drawable.ic_marker_list);
        }
    }

    @Override
    public String getTextToShowInBubble(int position)
    {
        // Skips the first five characters of the name; a null name or one of five or fewer is
        // shown as it is.
        String name = getItem(position).getVehName();
        return name != null && name.length() > 5 ? name.substring(5) : name;
    }

    //Shows the first match of the search text in bold accent color
    private void setHighlightText(TextView textView, String text, String highlight)
    {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
        // Only the text is lowercased; the highlight is searched as given and the span covers its
        // length, e.g. "Truck Alpha" with "alpha" colors characters 6 to 10.
        int startPos = text.toLowerCase(Locale.getDefault()).indexOf(highlight);
        if (startPos != -1)
        {
            spanText.setSpan(new ForegroundColorSpan(com.tml.flexiableadapterlibrary.utils.Utils.getColorAccent(mContext)), startPos, startPos + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, startPos + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        }
        else
        {
            textView.setText(text, TextView.BufferType.NORMAL);
        }
    }

    @Override
    protected boolean filterObject(VehicleStatusUpdateData.Result item, String constraint)
    {
        // Null names never match; otherwise the lowercased name must contain the constraint
        // unchanged.
        final String valueText = item.getVehName();
        return valueText != null &&
                (valueText.toLowerCase().contains(constraint));
    }

    /**
     * Holds the row views and the owning adapter; as an inner class it also reads the adapter's
     * getItem and strType.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvVehicleName, tvLoc, tvUpdate, tvSpeed;
        LinearLayout llSpeed;
        ImageView ivLocStatus;
        CardView cvDashboard;
        VehicleStatusAdapter mAdapter;

        SimpleViewHolder(View view)
        {
            super(view);
        }
    }

    final class ViewHolder extends SimpleViewHolder implements View.OnClickListener
    {
        ViewHolder(View view, VehicleStatusAdapter adapter)
        {
            super(view);
            mAdapter = adapter;

            tvVehicleName = (TextView) view.findViewById(R.id.tv_vehname);
            tvLoc = (TextView) view.findViewById(R.id.tv_loc_vehiclestatus);
            tvSpeed = (TextView) view.findViewById(R.id.tv_speed_vehiclestatus);
            tvUpdate = (TextView) view.findViewById(R.id.tv_update_vehiclestatus);
            cvDashboard = (CardView) view.findViewById(R.id.card_dashboard);
            llSpeed = (LinearLayout) view.findViewById(R.id.ll_speed);
            ivLocStatus = (ImageView) view.findViewById(R.id.iv_location_vehiclestatus);

            cvDashboard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position indexes the shown (filtered) items. If the holder is no longer
                    // bound, the position is -1 and get throws.
                    mAdapter.mClickListener.onListItemClick(getAdapterPosition(), getItem(getAdapterPosition()), strType);
                }
            });

            // Taps on the name go to the second callback, without strType, while card taps use
            // onListItemClick.
            tvVehicleName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mAdapter.mClickListener.setOnAlertStatusOnClickListener(getAdapterPosition(), getItem(getAdapterPosition()));
                }
            });
        }

        @Override
        public void onClick(View view)
        {
            mAdapter.mClickListener.onListItemClick(getAdapterPosition(),
                    getItem(getAdapterPosition()), strType);
        }

    }

    /**
     * Implemented by the Activity given to the constructor; onListItemClick's boolean result is
     * not read by this adapter.
     */
    public interface OnItemClickListener
    {
        /**
         * Callback invoked when a list item is clicked.
         */
        public boolean onListItemClick(int position, VehicleStatusUpdateData.Result result, String type);

        void setOnAlertStatusOnClickListener(int position, VehicleStatusUpdateData.Result result);

    }
}
