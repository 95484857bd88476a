/*
 * Binds the same grid cell layout as GridviewAdapter, from a list of title strings, with identical
 * rules for titles, icons and alert badges. getView inflates each cell once and keeps its views in
 * a GridviewAdapter.ViewHolder stored as the view's tag, then reads that holder back on reuse. An
 * eight-item list gets icons for positions 0 to 7 with badges at 4 and 5; any other size styles
 * positions 0 to 2 and badges position 1. Each bind rereads the badge counts from
 * SharedPreferencesClass.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.utils.Utils;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private List<String> listCategory;
	private Activity activity;

	public HomeAdapter(Activity activity, List<String> listItems) {

		this.listCategory = listItems;
		this.activity = activity;
	}

	public int getCount() {
		return listCategory.size();
	}

	public String getItem(int position) {
		return listCategory.get(position);
	}

	public long getItemId(int position) {
		return listCategory.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder type is GridviewAdapter's, so the tag cast on reuse holds only for cells this
		// adapter inflated.
		final GridviewAdapter.ViewHolder holder;
		LayoutInflater inflator = activity.getLayoutInflater();

		if (convertView == null) {

			holder = new GridviewAdapter.ViewHolder();
			convertView = inflator.inflate(R.layout.adapter_grid_item, null);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.tv_categorytype);
			holder.imgViewIcon = (ImageView) convertView.findViewById(R.id.iv_category);
			holder.tvBadgeCount = (TextView) convertView.findViewById(R.id.tv_alertsbadgeCount);
			holder.llAlert = (LinearLayout) convertView.findViewById(R.id.ll_alertsbg);

			convertView.setTag(holder);

		} else {
			holder = (GridviewAdapter.ViewHolder) convertView.getTag();
		}

		holder.txtViewTitle.setText(listCategory.get(position));
		holder.txtViewTitle.setTypeface(Utils.roboticregular_Typeface(activity));
		holder.tvBadgeCount.setTypeface(Utils.roboticregular_Typeface(activity));
		// Every bind starts with the badge hidden, since a recycled cell may come from a badged
		// position; only the branches below show it again.
		holder.llAlert.setVisibility(View.GONE);

		if (listCategory.size() == 8) {
			if (position == 0) {
				holder.imgViewIcon.setImageResource(R.drawable.home_color);

			} else if (position == 5) {
				// The badge shows only while the stored count is above zero.
				if (SharedPreferencesClass.getFdsGcmCount() > 0) {
					holder.llAlert.setVisibility(View.VISIBLE);
					holder.tvBadgeCount.setText("" + SharedPreferencesClass.getFdsGcmCount());
				}
				holder.imgViewIcon.setImageResource(R.drawable.fdsnew_color);
			} else if (position == 2) {
				holder.imgViewIcon.setImageResource(R.drawable.reports_color);
			} else if (position == 3) {
				holder.imgViewIcon.setImageResource(R.drawable.chart_color);
			} else if (position == 4) {
				// Position 4 badges from getGcmCount, not the count used at position 5; e.g. a
				// stored count of 0 leaves the alert cell without a badge.
				if (SharedPreferencesClass.getGcmCount() > 0) {
					holder.llAlert.setVisibility(View.VISIBLE);
					holder.tvBadgeCount.setText("" + SharedPreferencesClass.getGcmCount());
				}
				holder.imgViewIcon.setImageResource(R.drawable.alert_color);
			} else if (position == 1) {
				holder.imgViewIcon.setImageResource(R.drawable.fds_color);
			} else if (position == 6) {
				holder.imgViewIcon.setImageResource(R.drawable.dtc_color);

			} else if (position == 7) {
				holder.imgViewIcon.setImageResource(R.drawable.logout_color);
			}
		} else {
			// Outside the eight-item layout, only positions 0, 1 and 2 set an icon; a recycled
			// cell at any later position keeps its previous image.
			if (position == 1) {
				if (SharedPreferencesClass.getGcmCount() > 0) {
					holder.llAlert.setVisibility(View.VISIBLE);
					holder.tvBadgeCount.setText("" + SharedPreferencesClass.getGcmCount());
				}
				holder.imgViewIcon.setImageResource(R.drawable.alert_color);
			} else if (position == 0) {
				holder.imgViewIcon.setImageResource(R.drawable.fds_color);
			} else if (position == 2) {
				holder.imgViewIcon.setImageResource(R.drawable.logout_color);

			}
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView txtViewTitle, tvBadgeCount;
		public ImageView imgViewIcon;
		LinearLayout llAlert;
	}
}
