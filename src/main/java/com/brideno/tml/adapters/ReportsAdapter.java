/*
 * Lays out up to three reported parameters side by side, one row per reading. The constructor
 * takes the first three ids from the JSON array, then walks the reports once, appending each
 * matching report's value and its formatted device time to that parameter's pair of lists.
 * getItemCount and onBindViewHolder then read the three value lists and three date lists by row
 * index, so row n shows the nth reading of each parameter. The columns are built only in the
 * constructor.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.Report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ViewHolder> {

	private List<Report> reportList;
	/**
	 * Ids of the first three array entries as strings; with fewer entries the rest stay null and
	 * match no report.
	 */
	String param1, param2, param3;
	// AlParam means arrayList of Param values
	List<String> alParam1 = new ArrayList<String>();
	List<String> alParam2 = new ArrayList<String>();
	List<String> alParam3 = new ArrayList<String>();
	Activity mContext;

	// AlDateParam means arraylist of formatted dates
	List<String> alDateParam1 = new ArrayList<String>();
	List<String> alDateParam2 = new ArrayList<String>();
	List<String> alDateParam3 = new ArrayList<String>();

	JSONArray jsonArrayParamIds;

	public ReportsAdapter(Activity activity, List<Report> reports, JSONArray jsonArray) {
		this.reportList = reports;
		jsonArrayParamIds = jsonArray;
		mContext = activity;

		// Entries after the third are read but ignored.
		for (int i = 0; i < jsonArrayParamIds.length(); i++) {
			try {
				if (i == 0) {
					param1 = "" + jsonArrayParamIds.get(i);
				} else if (i == 1) {
					param2 = "" + jsonArrayParamIds.get(i);
				} else if (i == 2) {
					param3 = "" + jsonArrayParamIds.get(i);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		alParam1.clear();
		alParam2.clear();
		alParam3.clear();
		alDateParam1.clear();
		alDateParam2.clear();
		alDateParam3.clear();

		// A report goes to the first param its pid matches, so one duplicated id fills only the
		// earlier column. Reports matching none are dropped.
		for (int i = 0; i < reportList.size(); i++) {

			Report report = reportList.get(i);
			if (report.getPid().toString().equals(param1)) {
				// "hh:mm:ss aa" gives a 12-hour time with its marker, e.g. 14:05:09 becomes
				// 02:05:09 PM in an English locale.
				alDateParam1.add(getDate(report.getDeviceDateTime(), "hh:mm:ss aa"));
				alParam1.add("" + report.getValue());
			} else if (report.getPid().toString().equals(param2)) {
				alParam2.add("" + report.getValue());
				alDateParam2.add(getDate(report.getDeviceDateTime(), "hh:mm:ss aa"));
			}

			else if (report.getPid().toString().equals(param3)) {
				alParam3.add("" + report.getValue());
				alDateParam3.add(getDate(report.getDeviceDateTime(), "hh:mm:ss aa"));
			}

		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.adapter_reports_row, null, false);

		// Inflating with a null root drops the layout's own root size attributes, so the row gets
		// full-width, content-height params here.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT);
		itemLayoutView.setLayoutParams(lp);
		return new ViewHolder(itemLayoutView);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvParam1, tvParam2, tvParam3, tvDate;

		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			tvParam1 = (TextView) itemLayoutView.findViewById(R.id.tv_param1);
			tvParam2 = (TextView) itemLayoutView.findViewById(R.id.tv_param2);
			tvParam3 = (TextView) itemLayoutView.findViewById(R.id.tv_param3);
			tvDate = (TextView) itemLayoutView.findViewById(R.id.tv_paramDate);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		try {

			// A column shorter than the longest shows nothing in the rows past its end.
			if (alParam1.size() >= 1) {
				viewHolder.tvParam1.setText(position < alParam1.size() ? alParam1.get(position) : "");

			}
			if (alParam2.size() >= 1) {
				viewHolder.tvParam2.setText(position < alParam2.size() ? alParam2.get(position) : "");

			}
			if (alParam3.size() >= 1) {
				viewHolder.tvParam3.setText(position < alParam3.size() ? alParam3.get(position) : "");

			}
			// The date comes from the first column that reaches this row, assuming the columns line
			// up by index.
			if (alDateParam1.size() > position) {
				viewHolder.tvDate.setText(alDateParam1.get(position));
			} else if (alDateParam2.size() > position) {
				viewHolder.tvDate.setText(alDateParam2.get(position));
			} else if (alDateParam3.size() > position) {
				viewHolder.tvDate.setText(alDateParam3.get(position));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * E.g. columns of 3, 5 and 0 readings give 5 rows; rows 3 and 4 leave tvParam1 blank and take
	 * their time from the second column.
	 */
	@Override
	public int getItemCount() {
		// One row per time: the length of the longest column.
		return Math.max(alParam1.size(), Math.max(alParam2.size(), alParam3.size()));
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone and locale, with a new
	 * formatter per call.
	 */
	private String getDate(Long milliSeconds, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

}
