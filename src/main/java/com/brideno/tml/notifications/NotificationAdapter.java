/*
 * Shows notification results from a supplied response object as a RecyclerView list built on the
 * FlexibleAdapter base. On construction it stores the response and the alert type and asks the
 * base to refresh its data set; updateDataSet rebuilds mItems from the results through
 * createExampleItems. Each bind fills one row from a result, looking up the parameter name and,
 * when needed, the vehicle name in a local database opened and closed around every bind, and it
 * ranks the values of pid 10 and 11 into alert levels. Row clicks, long presses and the three
 * tappable controls in each row go by adapter position to the hosting activity through
 * OnItemClickListener.
 */
package com.brideno.tml.notifications;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.NotifcationsNewData;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;
import com.tml.flexiableadapterlibrary.anim.FastScroller;
import com.tml.flexiableadapterlibrary.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists notification results from the supplied data object.
 */
public class NotificationAdapter extends FlexibleAdapter<NotificationAdapter.ViewHolder, NotifcationsNewData.Result>
        implements FastScroller.BubbleTextGetter {
    /**
     * View type reported for the first row; onCreateViewHolder inflates the same layout for both
     * types, and selectAll hands this value to the base class.
     */
    private static final int EXAMPLE_VIEW_TYPE = 0;
    private static final int ROW_VIEW_TYPE = 1;
    private final static String TAG = NotificationAdapter.class.getSimpleName();

    /**
     * The activity passed in, for this adapter's rows.
     */
    private Context mContext;
    /**
     * The hosting activity, cast in the constructor; every click in a row goes through it.
     */
    private OnItemClickListener mClickListener;
    /**
     * Created lazily from the first parent's context and reused for all later rows.
     */
    private LayoutInflater mInflater;
    /**
     * Source of all rows: createExampleItems reads its results afresh each time the data set is
     * rebuilt, so a change to those results shows only after the next rebuild.
     */
    NotifcationsNewData notificationpojo;
    /**
     * Opened and closed inside each onBindViewHolder call rather than held open between binds.
     */
    MySectionListDb mySectionListDb = null;

    /**
     * Alert type from the caller; "1" shows the action buttons on each row, and any other value
     * shows the action-taken status instead.
     */
    private String strAlertType = "";

    private boolean mUserLearnedSelection = false;
    private boolean mLastItemInActionMode = false;

    private boolean mSelectAll = false;

    /**
     * The activity must implement OnItemClickListener, or the cast throws ClassCastException.
     * listId is only handed to the base refresh.
     */
    public NotificationAdapter(Activity activity, String listId, NotifcationsNewData notificationData, String strNotificationType) {
        super(activity);
        mContext = activity;
        mClickListener = (NotificationAdapter.OnItemClickListener) activity;
        notificationpojo = notificationData;
        strAlertType = strNotificationType;
        updateDataSetAsync(listId);
        mySectionListDb = new MySectionListDb(mContext);
    }

    /**
     * Callbacks the hosting activity implements. Positions are adapter positions taken when the
     * event fires; onListItemClick returns whether the row's activated look should be refreshed,
     * and onVehicleOnClick receives the result itself instead of a position.
     */
    public interface OnItemClickListener {
        boolean onListItemClick(int position);

        void onListItemLongClick(int position);

        void onActionTakenOnClick(int position);

        void onShareOnOnclick(int position);

        void onVehicleOnClick(NotifcationsNewData.Result result);
    }

    @Override
    public void updateDataSet(String query) {
        // Ignores query; the search text held by the base class is applied in createExampleItems
        // instead.
        mItems = createExampleItems();
    }

    public NotifcationsNewData.Result getNewExampleItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the results list; it indexes the
        // raw results, not the filtered mItems.
        return notificationpojo.getResults().get(position);
    }

    private List<NotifcationsNewData.Result> createExampleItems() {
        List<NotifcationsNewData.Result> items = new ArrayList<>();
        for (int i = 0; i < notificationpojo.getResults().size(); i++) {
            NotifcationsNewData.Result exampleItem = getNewExampleItem(i);
            // Keeps an item when there is no search text or when filterObject accepts it; with no
            // search text, filterObject is never called.
            if (!hasSearchText() || (hasSearchText() && filterObject(exampleItem, getSearchText())))
                items.add(exampleItem);
        }
        return items;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Multi-selection mode is taken as action mode; the flag is never cleared when the mode
        // changes back.
        if (mode == MODE_MULTI) mLastItemInActionMode = true;
    }

    @Override
    public void selectAll() {
        mSelectAll = true;
        super.selectAll(EXAMPLE_VIEW_TYPE);
    }

    /**
     * Only position 0 can be the example type, and only while mUserLearnedSelection is false and
     * no search is active; for example, during a search row 0 is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        /* Here you differentiate between different kind of ViewHolders */
        /* FIRST ITEM: has a different ViewHolder */
        if (position == 0 && !mUserLearnedSelection && !hasSearchText()) return EXAMPLE_VIEW_TYPE;

        /* OTHER ROWS: */
        else return ROW_VIEW_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // viewType is not consulted, so example and normal rows share one layout and one holder
        // class; attachToRoot is false because the RecyclerView adds the view itself.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_notification_item, parent, false), this);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NotifcationsNewData.Result item = getItem(position);
        // Activation mirrors the base class's selection state for this position, as
        // toggleActivation does after clicks.
        holder.itemView.setActivated(isSelected(position));

        // Without a vehicle name in the result, both the vehicle name and the parameter name come
        // from the local database; otherwise only the parameter name does.
        if (item.getVehName() == null) {
            String strPidName = "";
            String strVehicelname = "";

            try {
                mySectionListDb.open();
                // Keyed on the result's pid, so rows with the same pid always show the same
                // parameter name.
                Cursor curSectionList = mySectionListDb.getParamListBySectionIdNotifications(item.getPid());
                if (curSectionList.getCount() > 0) {
                    // Every row is walked and each overwrites the name, so the last row's name
                    // ends up shown; with no row the name is empty.
                    while (curSectionList.moveToNext()) {
                        strPidName = curSectionList.getString(0);// param name
                        Log.e("NotificatonAdapter", "sectionId" + strPidName);
                    }
                }
                holder.tvParamName.setText(strPidName + "");
                curSectionList.close();

                // Keyed on the result's vehicle id; the name is taken from column 1 of each row,
                // and the empty string stays when no row matches.
                Cursor curVehiclename = mySectionListDb.getVehicleListByVehId(item.getVehId());
                if (curVehiclename.getCount() > 0) {
                    while (curVehiclename.moveToNext()) {
                        strVehicelname = curVehiclename.getString(1);// vehicle name

                    }
                }
                holder.tvVehicleName.setText(strVehicelname);
                curVehiclename.close();
            } catch (Exception e) {
                mySectionListDb.close();
                e.printStackTrace();

            }
            // Closes the helper on the normal path as well, so each bind leaves the database
            // closed.
            mySectionListDb.close();
        } else {
            holder.tvVehicleName.setText(item.getVehName() + "");

            try {
                String strPidName = "";
                mySectionListDb.open();
                Cursor curSectionList = mySectionListDb.getParamListBySectionIdNotifications(item.getPid());
                if (curSectionList.getCount() > 0) {
                    while (curSectionList.moveToNext()) {
                        strPidName = curSectionList.getString(0);// param name
                    }
                }
                holder.tvParamName.setText(strPidName + "");
                curSectionList.close();
            } catch (Exception e) {
                e.printStackTrace();
                mySectionListDb.close();
            }
            mySectionListDb.close();
        }
        //------L alerts code-------
        // pid 10 and 11 get alert levels L1/L2/L3 by value
        if (item.getPid() == 10 || item.getPid() == 11) {
            // The value is parsed as a number. Bands: 98 up to 101 gives L1, 101-103 gives L2,
            // above 103 gives L3, lower values are normal; e.g. "102" shows "102(L2)", "100.5"
            // shows "100.5(L1)". An empty or non-numeric value shows as normal.
            float value = 0;
            try {
                value = Float.parseFloat(item.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bands are checked in order, with the upper bound of L1 exclusive and that of L2
            // inclusive: exactly 101 is L2, exactly 103 is still L2, and 103.01 is L3.
            if (value >= 98 && value < 101) {//L1
                holder.tvStatusValue.setText(item.getValue() + "(L1)");
                holder.tvStatusValue.setTextColor(Color.parseColor("#f1c40f"));
            } else if (value >= 101 && value <= 103) {//L2
                holder.tvStatusValue.setText(item.getValue() + "(L2)");
                holder.tvStatusValue.setTextColor(Color.parseColor("#FF8C00"));
            } else if (value > 103) {//L3
                holder.tvStatusValue.setText(item.getValue() + "(L3)");
                holder.tvStatusValue.setTextColor(Color.parseColor("#FF0000"));
            } else {//Normal
                holder.tvStatusValue.setText(item.getValue() + "");
                holder.tvStatusValue.setTextColor(Color.parseColor("#737373"));
            }

        } else {
            // Every other pid shows its raw value in the same color as the normal band.
            holder.tvStatusValue.setText(item.getValue() + "");
            holder.tvStatusValue.setTextColor(Color.parseColor("#737373"));
        }
        // Appending "" makes the count a string, so setText never reads it as a resource id.
        holder.tvNotificationCount.setText(item.getSubRecCount() + "");
        holder.tvRecommendedValue.setText(item.getParamRange());
        holder.tvActionTaken.setText(item.getActionTakenBy());
        holder.tvActionTakenDate.setText(item.getTimestamp());
        holder.tvDescription.setText("Description :" + item.getDescription());

        // Exactly one of the two layouts is visible per row, chosen by the adapter-wide alert type
        // rather than by the item.
        if (strAlertType.equals("1")) {
            holder.llActionStaus.setVisibility(View.GONE);
            holder.llActionbuttons.setVisibility(View.VISIBLE);
        } else {
            holder.llActionStaus.setVisibility(View.VISIBLE);
            holder.llActionbuttons.setVisibility(View.GONE);
        }
        try {
            // Formats the device time in the default locale and time zone as abbreviated month,
            // day, year and 24-hour time; if anything throws, tvTime keeps the text it already
            // had.
            Date deviceDate = new Date(item.getDeviceDateTimeMillis());
            String strTime = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss").format(deviceDate);
            holder.tvTime.setText(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTextToShowInBubble(int position) {
        // The fast-scroll bubble shows, as text, the vehicle id of the row at the given position.
        return (getItem(position).getVehId().toString());
    }

    private void setHighlightText(TextView textView, String text, String searchText) {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
        int position = text.toLowerCase(Locale.getDefault()).indexOf(searchText);
        if (position != -1) {
            spanText.setSpan(new ForegroundColorSpan(
                            Utils.getColorAccent(mContext)),
                    position, position + searchText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD),
                    position, position + searchText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        } else textView.setText(text, TextView.BufferType.NORMAL);
    }

    @Override
    protected boolean filterObject(NotifcationsNewData.Result myObject, String constraint) {
        String valueText = myObject.getVehId().toString();
        // every item passes, whether or not it matches the constraint
        if (valueText != null && valueText.toLowerCase().contains(constraint)) {
        }
        return true;
    }

    /**
     * An inner class, not static, so it reaches the adapter's mContext for typefaces; it also
     * stores the adapter in mAdapter for its listeners.
     */
    final class ViewHolder extends NotificationsViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ViewHolder(View view, NotificationAdapter adapter) {
            super(view);
            mAdapter = adapter;
            btnActionTaken = (Button) view.findViewById(R.id.btn_actiontaken);
            btnShare = (Button) view.findViewById(R.id.btn_share);
            tvVehicleName = (TextView) view.findViewById(R.id.tv_vehname);
            tvTime = (TextView) view.findViewById(R.id.tv_updatedtime_notification);
            tvParamName = (TextView) view.findViewById(R.id.tv_param_name_notification);
            tvStatus = (TextView) view.findViewById(R.id.tv_param_alert);
            tvStatusValue = (TextView) view.findViewById(R.id.tv_param_alert_value);
            tvRecommended = (TextView) view.findViewById(R.id.tv_recommended_alert);
            tvRecommendedValue = (TextView) view.findViewById(R.id.tv_recommended_alert_value);
            llActionStaus = (LinearLayout) view.findViewById(R.id.ll_actiontakenstatus);
            llActionbuttons = (LinearLayout) view.findViewById(R.id.cv_actionbuttons);
            tvDescription = (TextView) view.findViewById(R.id.tv_description_alert);
            tvActionTaken = (TextView) view.findViewById(R.id.tv_actiontakenby_value);
            tvNotificationCount = (TextView) view.findViewById(R.id.tv_alertscount_notifications);
            tvActionTakenDate = (TextView) view.findViewById(R.id.tv_actiontakenby_date);
            // The bold typeface goes on the values and buttons and the regular one on the labels,
            // names and time; the description, count and action-taken views keep the layout's
            // font.
            tvRecommendedValue.setTypeface(com.brideno.tml.utils.Utils.roboticbold_Typeface(mContext));
            tvRecommended.setTypeface(com.brideno.tml.utils.Utils.roboticregular_Typeface(mContext));
            tvStatus.setTypeface(com.brideno.tml.utils.Utils.roboticregular_Typeface(mContext));
            tvStatusValue.setTypeface(com.brideno.tml.utils.Utils.roboticbold_Typeface(mContext));
            tvParamName.setTypeface(com.brideno.tml.utils.Utils.roboticregular_Typeface(mContext));
            btnActionTaken.setTypeface(com.brideno.tml.utils.Utils.roboticbold_Typeface(mContext));
            btnShare.setTypeface(com.brideno.tml.utils.Utils.roboticbold_Typeface(mContext));
            tvVehicleName.setTypeface(com.brideno.tml.utils.Utils.roboticregular_Typeface(mContext));
            tvTime.setTypeface(com.brideno.tml.utils.Utils.roboticregular_Typeface(mContext));
            // The whole row takes plain and long clicks; the buttons and the vehicle name below
            // get their own listeners, which take the tap so it does not reach the row.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            btnActionTaken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves made since this row
                    // was bound.
                    mAdapter.mClickListener.onActionTakenOnClick(getAdapterPosition());
                }
            });
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.mClickListener.onShareOnOnclick(getAdapterPosition());
                }
            });
            tvVehicleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the item by adapter position, which is -1 during a pending layout
                    // and then throws.
                    mAdapter.mClickListener.onVehicleOnClick(mAdapter.getItem(getAdapterPosition()));
                }
            });
        }

        /**
         * Re-reads the selection for the current adapter position after the listener may have
         * changed it.
         */
        private void toggleActivation() {
            // Activate the view
            itemView.setActivated(mAdapter.isSelected(getAdapterPosition()));
        }

        @Override
        public void onClick(View view) {
            if (mAdapter.mClickListener.onListItemClick(getAdapterPosition())) toggleActivation();
        }

        @Override
        public boolean onLongClick(View view) {
            mAdapter.mClickListener.onListItemLongClick(getAdapterPosition());
            toggleActivation();
            // Returning true consumes the long press, so Android does not also deliver a plain
            // click for it.
            return true;
        }

    }

    /**
     * Static base holding package-private references to the row's views and its adapter; it has no
     * logic, and ViewHolder fills every field in its constructor.
     */
    static class NotificationsViewHolder extends RecyclerView.ViewHolder {
        NotificationAdapter mAdapter;
        Button btnActionTaken;
        Button btnShare;
        TextView tvVehicleName;
        TextView tvTime;
        TextView tvParamName;
        TextView tvStatus;
        TextView tvStatusValue;
        TextView tvRecommended;
        TextView tvRecommendedValue;
        LinearLayout llActionbuttons;
        LinearLayout llActionStaus;
        TextView tvDescription;
        TextView tvActionTaken;
        TextView tvNotificationCount;
        TextView tvActionTakenDate;

        NotificationsViewHolder(View view) {
            super(view);
        }

    }
}
