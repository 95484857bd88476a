/*
 * Shows vehicle alerts for the vehicles stored in the local database, and lets the user filter
 * them, mark one as acted on, share one as text or chart one vehicle's readings. notificationsData
 * builds a JSON request from the stored vehicle ids, adding a pid array when the "alerts" extra is
 * "fds", and hands it to gettingNotificationsResults, which fetches the list and installs a new
 * NotificationAdapter. The filter dialog reruns that request using the shared fields
 * strFilterValue, strNotificationDate and jsonVehiclesArray, while actionTakenService and
 * gettingSingleNotificationsResults make their own calls. When a successful answer reports a false
 * login status, the code logs in again, reloads the dashboard into the database and repeats the
 * original call.
 */
package com.brideno.tml.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.brideno.tml.R;
import com.brideno.tml.activities.ChartActivityNew;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.ActionTakenModel;
import com.brideno.tml.models.CustomParamsModel;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.models.MyVehicleList;
import com.brideno.tml.models.NotifcationsNewData;
import com.brideno.tml.models.NotificationResultspojo;
import com.brideno.tml.models.Notificationspojo;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;
import com.tml.flexiableadapterlibrary.anim.SlideInRightAnimator;
import com.tml.flexiableadapterlibrary.commons.SimpleDividerItemDecoration;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity implements
		NotificationAdapter.OnItemClickListener {

	public static final String TAG = NotificationActivity.class.getSimpleName();

	/**
	 * When true, up navigation clears the search state and stays on this screen instead of
	 * leaving.
	 */
	private boolean boolSearch;
	/**
	 * Kept from onCreateOptionsMenu so up navigation can clear the menu items.
	 */
	Menu muDetails;

	/**
	 * Sentinel meaning no row is activated; onListItemClick also compares positions against it.
	 */
	private static final int INVALID_POSITION = -1;
	/**
	 * Id of the activated item
	 */
	private int mActivatedPosition = INVALID_POSITION;

	/**
	 * Retrofit service used for every server call in this activity.
	 */
	TmlApiServices tmlApiServices;
	/**
	 * Progress dialog stored by showDialog; response and failure callbacks dismiss it when it is
	 * set.
	 */
	Dialog pDialog = null;
	/**
	 * Database helper, replaced with a new instance by notificationsData, onVehicleOnClick and the
	 * filter dialog; onShareOnOnclick and the session retry callbacks reuse whichever instance was
	 * set last.
	 */
	MySectionListDb dbheleper;

	private RecyclerView mRecyclerView;
	private NotificationAdapter mAdapter;
	private ActionMode mActionMode;

	SwipeRefreshLayout swipeView;

	/**
	 * Date sent with every list request, in mFormatter's day-month-year form; set to today by
	 * notificationsData, to the picked day by the picker listener and to an alert's day by
	 * gettingSingleNotificationsResults.
	 */
	private String strNotificationDate = "";
	/**
	 * "1" asks for pending alerts and "2" for acted-on alerts; the filter dialog sets it and every
	 * list request and new adapter receive it.
	 */
	private String strFilterValue = "1";
	/**
	 * Value of the "alerts" extra; "fds" makes notificationsData add the pid array and reset the
	 * FDS counter.
	 */
	private String strAlertsType = "";

	/**
	 * Request JSON for all stored vehicles, built by notificationsData; the filter dialog starts
	 * from it when narrowing to one vehicle.
	 */
	private String jsonVehiclesArray;

	TextView tvNodata, tvNotificationsDate;

	/**
	 * Day last chosen in the date picker, cut to midnight by a format and parse round trip; while
	 * null the picker opens on today.
	 */
	Date initialNotificationDate = null;
	/**
	 * Vehicles read from the database (id and name) that back the vehicle auto-complete; each
	 * notificationsData run clears and refills it.
	 */
	ArrayList<MyVehicleList> alVehicles = new ArrayList<>();

	/**
	 * Count shown in the title as "Alerts(n)"; set on each load and decremented when an alert is
	 * marked acted on.
	 */
	int notiticationsTotalCount= 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// The up arrow arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Initializing Api Service from this.
		tmlApiServices = APIS.getClient();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		// use this setting to improve performance if you know that changes in
		// content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);
		// Rows slide in from the right when the adapter adds or removes them.
		mRecyclerView.setItemAnimator(new SlideInRightAnimator());
		// To Add dividers to the lists.
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				ResourcesCompat.getDrawable(getResources(), R.drawable.divider,
						null)));

		tvNodata = (TextView) findViewById(R.id.tv_nodata);

		// Without extras, strAlertsType stays "" and the general alert list is requested.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strAlertsType = bundle.getString("alerts");
		}

		// The first load runs before swipeView is looked up; loading only needs the recycler view
		// and the no-data text.
		notificationsData();
		updateEmptyView();

		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The spinner shows for two seconds and is hidden before the reload starts;
				// gettingNotificationsResults then shows its own progress dialog.
				swipeView.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);

                        notificationsData();
					}
				}, 2000);
			}
		});
	}

	/**
	 * Rebuilds the full request from the database, resets the stored push counter, sets the
	 * request date to today and fires the list request.
	 */
	private void notificationsData() {
		dbheleper = new MySectionListDb(this);

		try {

			JSONObject requestJson = new JSONObject();
			JSONArray vehicleIds = new JSONArray();
			JSONArray fdsArray = new JSONArray();

			// Column 0 of each vehicle row is its id (sent as a string) and column 1 its name;
			// filling the request array and alVehicles in one loop keeps the auto-complete in step
			// with the request.
			dbheleper.open();
            alVehicles.clear();
			Cursor curvehIds = dbheleper.getAllVehicleList();

			if (curvehIds.getCount() > 0) {
				while (curvehIds.moveToNext()) {
					vehicleIds.put(curvehIds.getString(0));
                     alVehicles.add(new MyVehicleList(curvehIds.getInt(0), curvehIds.getString(1)));

				}

			}
			curvehIds.close();

			// With "fds" the request becomes {"pid":[three FDS ids],"veh_id":[...]}; otherwise it
			// holds only "veh_id".
			if (strAlertsType.equals("fds")) {

				fdsArray.put(APIS.FDS_Device_ID);
				fdsArray.put(APIS.FDS_Faulty);
				fdsArray.put(APIS.FDS_Hooter_ID);

				requestJson.put("pid", fdsArray);

				// Opening the list resets the matching push-message counter: the FDS one for FDS
				// alerts, the general one otherwise.
				SharedPreferencesClass.saveFDSGcmCount(0);

			} else {
				SharedPreferencesClass.saveGcmCount(0);
			}

			requestJson.put("veh_id", vehicleIds);

			// Saved so the filter dialog can reuse or narrow this request without reading the
			// database again.
			jsonVehiclesArray = requestJson.toString();

			Calendar date = Calendar.getInstance();
			try {

				// Every full load, swipe refresh included, resets the date to today; the filter
				// dialog calls gettingNotificationsResults directly and so keeps a picked day.
				strNotificationDate = ""
						+ mFormatter.format(date.getTime());

			} catch (Exception e) {
				// Ignore the exception
				e.printStackTrace();
			}

			// The request is only enqueued, so the database is closed before any answer arrives.
			gettingNotificationsResults(jsonVehiclesArray);

			dbheleper.close();

		} catch (Exception e) {
			// On any exception the helper is closed and the request may never have been sent.
			dbheleper.close();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		muDetails = menu;
		// Return true to display menu
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

		// The filter item opens the dialog and still returns the superclass result.
		case R.id.action_filter:
			showFiltersNotificationsPopUp();
			return super.onOptionsItemSelected(item);

		case android.R.id.home:
			// With search active, up clears the search text and rebuilds the menu rather than
			// leaving the screen.
			if (boolSearch) {
				boolSearch = false;
				// If the Search view is enabled hide search view on up
				// navigation.
				muDetails.clear();

				// Reset SearchView state
				invalidateOptionsMenu();

				// If the search view is visible, clear the search text
				// and show all items in the list.
				try {
					if (mAdapter != null) {
						// The search text is set statically on NotificationAdapter, and
						// refiltering with "" shows every row again.
						NotificationAdapter.setSearchText("");
						mAdapter.updateDataSetAsync("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If resetting the search throws, the activity closes instead.
					finish();
				}
			} else {

				// Without search, up opens the dashboard and finishes this activity, the same as
				// back.
				Intent in = new Intent(NotificationActivity.this,
						GridViewDashBoardActivityNew.class);
				startActivity(in);
				finish();
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

    private void updateEmptyView() {

    }

	/**
	 * Records the position at once and smooth-scrolls the list to it one second later.
	 */
	public void setSelection(final int position) {
		Log.v(TAG, "setSelection called!");
		setActivatedPosition(position);
		mRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// animation triggered with delay
				mRecyclerView.smoothScrollToPosition(position);

			}

		}, 1000);
	}

	/**
	 * Stores the position of the activated item.
	 */
	private void setActivatedPosition(int position) {
		Log.d(TAG, "ItemList New mActivatedPosition=" + position);
		// Only the stored position changes; nothing is redrawn here.
		this.mActivatedPosition = position;

	}

	/**
	 * Returns true only when action mode is on and the click toggled a row's selection; otherwise
	 * it records the clicked position as activated and returns false.
	 */
	@Override
	public boolean onListItemClick(int position) {
		if (mActionMode != null && position != INVALID_POSITION) {
			toggleSelection(position);
			return true;
		} else if (this.mAdapter.getItemCount() > 0) {
			if (position != mActivatedPosition) {
				setActivatedPosition(position);
			}
			NotifcationsNewData.Result item = mAdapter.getItem(position);
		}

		return false;
	}

	@Override
	public void onListItemLongClick(int position) {
		// Shows the row's vehicle id in a toast, then toggles that row's selection.
		Log.d(TAG, "onListItemLongClick on position " + position);
		Toast.makeText(
				this,
				"ImageClick or LongClick on "
						+ mAdapter.getItem(position).getVehId().toString(),
				Toast.LENGTH_SHORT).show();

		toggleSelection(position);
	}

	@Override
	public void onActionTakenOnClick(int position) {
		try {
			// Passes the row's vehicle id, notification id and device time to the description
			// dialog; an exception from the adapter is only printed.
			showActionTakenPopUp(position, mAdapter.getItem(position)
					.getVehId(), mAdapter.getItem(position)
					.getNotificationId(), mAdapter.getItem(position)
					.getDeviceDateTimeMillis());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onShareOnOnclick(int position) {

		// Both names stay "" when no database row matches, and the last row wins when several
		// match.
		String strPidName = "";
		String vehicleName = "";

		try {
			// Reuses the helper set by the last notificationsData or onVehicleOnClick rather than
			// creating one.
			dbheleper.open();

			Cursor curSectionList = dbheleper
					.getParamListBySectionIdNotifications(mAdapter.getItem(
							position).getPid());

			if (curSectionList.getCount() > 0) {
				while (curSectionList.moveToNext()) {
					strPidName = curSectionList.getString(0);
				}
			}
			curSectionList.close();

			Cursor curVehiclename = dbheleper.getVehicleListByVehId(mAdapter
					.getItem(position).getVehId());

			if (curVehiclename.getCount() > 0) {
				while (curVehiclename.moveToNext()) {
					vehicleName = curVehiclename.getString(1);
				}
			}
			curVehiclename.close();

			// Produces text such as "<param> of <vehicle> was <value> at <time> .Recommended value
			// <range> .Please look into it."
			String strShareMessage = strPidName + " of " + vehicleName
					+ " was " + mAdapter.getItem(position).getValue() + " at "
					+ mAdapter.getItem(position).getDeviceDateTime()
					+ " .Recommended value "
					+ mAdapter.getItem(position).getParamRange()
					+ " .Please look into it.";

			dbheleper.close();

			ShareOptions(strShareMessage);
		} catch (Exception e) {
			dbheleper.close();
			e.printStackTrace();
		}

	}

	/**
	 * Resolves the vehicle's name from the database, then fetches that vehicle's readings for the
	 * alert's day and shows them as a chart.
	 */
	@Override
	public void onVehicleOnClick(NotifcationsNewData.Result notificationData) {

		String strName = "";
		dbheleper = new MySectionListDb(this);

		dbheleper.open();

		// Column 1 of a vehicle row is the name, matching how notificationsData reads the same
		// table.
		Cursor curVehiclename = dbheleper.getVehicleListByVehId(notificationData
				.getVehId());

		if (curVehiclename.getCount() > 0) {
			while (curVehiclename.moveToNext()) {
				strName = curVehiclename.getString(1);
			}
		}
		curVehiclename.close();

		dbheleper.close();

		gettingSingleNotificationsResults("" + notificationData.getVehId(),
				strName, notificationData.getDeviceDateTimeMillis());

	}

	/**
	 * To get the Notifications data from server.
	 * 
	 * @param jsonData
	 */
	private void gettingNotificationsResults(final String jsonData) {

		// Without a network connection only a snackbar appears and nothing is sent.
		if (Utils.checkforNetworkconnection(this)) {
			showDialog();

			// Sends the action name, the vehicle JSON, the status filter and the day.
			Call<NotifcationsNewData> callNotificationData = tmlApiServices
					.getNotifications("MyNotificationListV2", jsonData,
							strFilterValue, strNotificationDate);
			callNotificationData
					.enqueue(new Callback<NotifcationsNewData>() {
						@Override
						public void onResponse(
								Call<NotifcationsNewData> call,
								Response<NotifcationsNewData> response) {
							NotifcationsNewData notificationspojo = response
									.body();

							// The dialog closes before branching, so it closes on every HTTP
							// outcome.
							if (pDialog != null) {
								pDialog.dismiss();
							}

							// A successful call with a true login status updates the list; a
							// successful call with a false status starts the re-login chain; an
							// unsuccessful HTTP response changes nothing.
							if (response.isSuccessful() && notificationspojo.getLoginStatus()) {
								Log.e("notifications",
										"nofitications data==="
												+ response.raw() + "size is=="
												+ notificationspojo.getResults().size());

								if (notificationspojo.getResults().size() > 0) {
									tvNodata.setVisibility(View.GONE);

									// Each load builds a new adapter, so selections and search
									// state held by the previous one are dropped.
									mAdapter = new NotificationAdapter(
											NotificationActivity.this,
											"example parameter for List1",
											notificationspojo,
											strFilterValue);
									mRecyclerView.setAdapter(mAdapter);

									if (getSupportActionBar() != null) {
										// The title shows the result count, so 12 results give
										// "Alerts(12)".
										notiticationsTotalCount=notificationspojo
																.getResults().size();

										getSupportActionBar().setTitle("Alerts(" +
												notiticationsTotalCount+ ")");
									}

								} else {
									// An empty result detaches the adapter so old rows don't stay
									// on screen, and shows the no-data text.
									mRecyclerView.setAdapter(null);
									tvNodata.setVisibility(View.VISIBLE);
									if (getSupportActionBar() != null) {
										getSupportActionBar().setTitle("Alerts");
									}
								}

							} else if (response.isSuccessful()) {

								// Session expired: log in again, reload the
								// dashboard and retry. A failed answer (no body)
								// leaves the list as it was.
								Call<LoginUser> loginUser = tmlApiServices
										.getUserLoginDynamic(
												SharedPreferencesClass
														.getUname(),
												SharedPreferencesClass.getPwd(),
												"android",
												SharedPreferencesClass.getMac());
								// The chain stops without a message when login or dashboard
								// answers with a false status; a new false status on the retried
								// request starts another round, with no count kept here.
								loginUser
										.enqueue(new Callback<LoginUser>() {
											@Override
											public void onResponse(
													Call<LoginUser> call,
													Response<LoginUser> response) {
												LoginUser user = response
														.body();
												if (response.isSuccessful() && user.isLoginStatus()) {

													// The cookie from the login response headers is
													// stored in Utils.sessionId before the dashboard
													// call is made.
													Utils.sessionId = Utils
															.getCookieString2(response
																	.headers());

													Call<Dashboard> dashBoardData = tmlApiServices
															.getDashBoardAllParams(
																	SharedPreferencesClass
																			.getGroupId(),
																	"true",
																	"true",
																	"true", "0");
													dashBoardData
															.enqueue(new Callback<Dashboard>() {

																@Override
																public void onResponse(
																		Call<Dashboard> call,
																		Response<Dashboard> response) {

																	Dashboard dashboard = response
																			.body();
																	if (response.isSuccessful() && dashboard
																			.isLoginStatus()) {

																		// The dashboard is written through the helper before
																		// the same jsonData is requested again.
																		Utils.getDashboardDetails(
																				dbheleper,
																				dashboard);
																		gettingNotificationsResults(jsonData);

																	}

																}

																@Override
																public void onFailure(
																		Call<Dashboard> call,
																		Throwable t) {

																	Utils.getSnackbar(
																			findViewById(R.id.col_notification_layout),
																			getResources()
																					.getString(
																							R.string.str_serverproblem));
																}
															});

												}

											}

											@Override
											public void onFailure(
													Call<LoginUser> call,
													Throwable t) {

												Utils.getSnackbar(
														findViewById(R.id.col_notification_layout),
														getResources()
																.getString(
																		R.string.str_serverproblem));
											}
										});
							}

						}

						@Override
						public void onFailure(
								Call<NotifcationsNewData> call, Throwable t) {

							// A transport failure also closes the progress dialog before the
							// snackbar shows.
							if (pDialog != null) {
								pDialog.dismiss();
							}
							Utils.getSnackbar(
									findViewById(R.id.col_notification_layout),
									getResources().getString(
											R.string.str_serverproblem));
						}
					});

		} else {
			Utils.getSnackbar(findViewById(R.id.col_notification_layout),
					getResources().getString(R.string.str_networkconnection));

		}

	}

	/**
	 * Opens the system chooser with plain text, a fixed title and the app name as subject.
	 */
	public void ShareOptions(String strMessage) {

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, strMessage);
		share.putExtra(Intent.EXTRA_TITLE, "From TML");
		share.putExtra(Intent.EXTRA_SUBJECT, ""
				+ getResources().getString(R.string.app_name));
		startActivity(Intent.createChooser(share, "Share Tml app via"));
	}

	/**
	 * Toggle the selection state of an item.
	 *
	 * @param position
	 *            Position of the item to toggle the selection state
	 */
	private void toggleSelection(int position) {

		// Setting selected row background.
		mAdapter.toggleSelection(position, false);
		mAdapter.getSelectedItemCount();

	}

	@Override
	public void onBackPressed() {

		// The dashboard is opened and this activity finished before super runs, so back from this
		// screen always leads to the dashboard.
		Intent in = new Intent(NotificationActivity.this,
				GridViewDashBoardActivityNew.class);
		startActivity(in);
		finish();

		super.onBackPressed();
	}

	/**
	 * Builds the filter dialog: status radio buttons, vehicle auto-complete and a date label;
	 * Apply stores the status and reruns the list request, the date having been set earlier
	 * through the picker listener.
	 */
	private void showFiltersNotificationsPopUp() {

		final Dialog actionDialog = new Dialog(
				NotificationActivity.this, R.style.DialogAnimation);
		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.setContentView(R.layout.custom_notifications_filter);
		// Not cancelable, so only Apply or Cancel closes it.
		actionDialog.setCancelable(false);

		actionDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		WindowManager.LayoutParams wmlp = actionDialog.getWindow()
				.getAttributes();

		// Full-width dialog with the screen behind dimmed to 0.7.
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.dimAmount = 0.7F;
		actionDialog.getWindow().setAttributes(wmlp);
		actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		actionDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		actionDialog.show();

		final TextView btnApply = (TextView) actionDialog
				.findViewById(R.id.tv_applyfilters);
		final TextView tvCancel = (TextView) actionDialog
				.findViewById(R.id.tv_cancel);
		 // Stored in a field so the picker listener, which lives outside this method, can update
		 // the label.
		 tvNotificationsDate = (TextView) actionDialog.findViewById
				(R.id.tv_notifications_date);

		final RadioGroup rvActionStatus = (RadioGroup) actionDialog
				.findViewById(R.id.rg_actionstatus);

		final RadioButton rbActionPending = (RadioButton) actionDialog
				.findViewById(R.id.radiobtn_actionpending);
		final RadioButton radioActionTaken = (RadioButton) actionDialog
				.findViewById(R.id.radiobtn_actionteken);

		rbActionPending.setTypeface(Utils.roboticregular_Typeface(this));
		radioActionTaken.setTypeface(Utils.roboticregular_Typeface(this));

		final AutoCompleteTextView actVehicle = (AutoCompleteTextView)
				actionDialog.findViewById(R.id.act_notifications_veh_id);

		actVehicle.setTypeface(Utils.roboticregular_Typeface(this));
		// The vehicle box starts empty each time, and leaving it empty keeps the request for all
		// vehicles.
		actVehicle.setText("");



		// Any value other than "1" shows "acted on" as checked.
		if (strFilterValue.equals("1")) {
			rbActionPending.setChecked(true);
			radioActionTaken.setChecked(false);
		} else {
			rbActionPending.setChecked(false);
			radioActionTaken.setChecked(true);
		}

		tvNotificationsDate.setText(strNotificationDate);
		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int selectedId = rvActionStatus.getCheckedRadioButtonId();
				RadioButton actionStatus = (RadioButton) actionDialog.findViewById
						(selectedId);

				// Compares the visible label with "Action Pending"; any other label sets "2".
				if (actionStatus.getText().equals("Action Pending")) {
					strFilterValue = "1";
				} else {
					strFilterValue = "2";
				}

				// Only non-blank text narrows the request to matching vehicles.
				if (actVehicle.getText().toString().trim().length()>0) {


					dbheleper = new MySectionListDb(NotificationActivity.this);
					try {

						// Starting from the saved request keeps any pid array and replaces only
						// "veh_id"; a name matching one row with id 42 gives "veh_id":["42"].
						JSONObject requestJson = new JSONObject(jsonVehiclesArray);
						JSONArray vehicleIds = new JSONArray();

						dbheleper.open();

						// The text is passed untrimmed, while the check above trims it, so
						// trailing spaces can make the lookup miss.
						Cursor curvehIds = dbheleper.getVehicleIdByVehName(actVehicle.getText().toString());

						// When no row matches, "veh_id" keeps the full list and every vehicle is
						// requested.
						if (curvehIds.getCount() > 0) {
							while (curvehIds.moveToNext()) {
								vehicleIds.put(curvehIds.getString(0));
								Log.e(TAG,"vehicle id=="+curvehIds.getInt(0)+"vehName=="+curvehIds.getString(1));

							}

							requestJson.put("veh_id", vehicleIds);
							Log.e(TAG,"jsonarray dialog==="+requestJson.toString());

						}


						String jsonSingleVehicle = requestJson.toString();
						gettingNotificationsResults(jsonSingleVehicle);

						dbheleper.close();

					} catch (Exception e) {
						// On an exception nothing is sent, but the dialog still closes below.
						e.printStackTrace();
					}

				} else {
					gettingNotificationsResults(jsonVehiclesArray);

				}

				// Closes once the request is enqueued, in both branches.
				actionDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				actionDialog.dismiss();
			}
		});

		// Suggestions appear after the first typed character.
		actVehicle.setThreshold(1);
		// Suggestions come from alVehicles as filled by the last notificationsData run.
		final FilteredArrayAdapter<MyVehicleList> adapter = new
				FilteredArrayAdapter<MyVehicleList>(this, R.layout.adapter_autocompleted_item,
				alVehicles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row view is reused when given; otherwise a new one is inflated.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity
							.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.adapter_autocompleted_item, parent,
							false);
				}

				MyVehicleList vehicle = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_spinneritem)).setText(vehicle.getVehName());

				return convertView;
			}

			@Override
			protected boolean keepObject(MyVehicleList vehiceList, String mask) {

				// Keeps a vehicle when the typed text occurs anywhere in its name, ignoring case;
				// Pattern.quote makes characters such as "." literal, so "ab" keeps "Cab 7".
				return Pattern.compile(Pattern.quote("" + mask), Pattern.CASE_INSENSITIVE).matcher
						(vehiceList.getVehName()).find();
			}
		};
		actVehicle.setAdapter(adapter);

		actVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the filtered suggestion list, so the item is read back
				// from the adapter.
				MyVehicleList vehicleDetails = (MyVehicleList) actVehicle.getAdapter().getItem
						(position);

				Log.e(TAG,"vehicle id is=="+vehicleDetails.getVehId());

				// Only the name is kept; Apply looks the id up again by this name.
				actVehicle.setText(""+vehicleDetails.getVehName());

				hideSoftKeyboard();
			}
		});


		tvNotificationsDate.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// The picker opens on today at midnight the first time, then on the last picked
				// day.
				Date praStartDate = null;

				if (initialNotificationDate == null) {

					Calendar date = Calendar.getInstance();

					date.set(Calendar.HOUR_OF_DAY, 0);
					date.set(Calendar.MINUTE, 0);
					date.set(Calendar.SECOND, 0);
					date.set(Calendar.MILLISECOND, 0);

					try {
						// Formatting and parsing through the day-only pattern yields a Date at the
						// start of that day.
						praStartDate = mFormatter.parse(mFormatter.format(date.getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					praStartDate = initialNotificationDate;
				}

				// 24-hour picker capped at now, so a future date can't be chosen.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(listener)
						.setInitialDate(praStartDate).setIs24HourTime(true)
						.setMaxDate(new Date())
						.build()
						.show();

			}
		});


	}

	/**
	 * Shared day-month-year formatter, two-digit day and month and four-digit year joined by
	 * hyphens, used for every request date and label.
	 */
	SimpleDateFormat mFormatter = new SimpleDateFormat("dd-MM-yyyy");

	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			try {
				// Keeps only the day of the picked time and updates both the request date and the
				// dialog label; nothing is sent until Apply.
				initialNotificationDate = mFormatter.parse(mFormatter.format(date));
				strNotificationDate = ""+ mFormatter.format(date);
				tvNotificationsDate.setText(""+mFormatter.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onDateTimeCancel() {
			// Cancelling leaves the date unchanged and only shows a toast.
			Toast.makeText(NotificationActivity.this, "Canceled",
					Toast.LENGTH_SHORT).show();

		}
	};


	public void hideSoftKeyboard() {
		// Does nothing when no view has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)
					getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Collects a description for one alert; Apply sends it when non-empty, otherwise a snackbar
	 * appears and the dialog stays open.
	 */
	private void showActionTakenPopUp(final int position,
			final Integer vehId, final Integer notificationId,
			final Long deviceDateTimeMillis) {
		final Dialog actionDialog = new Dialog(
				NotificationActivity.this, R.style.DialogAnimation);
		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.setContentView(R.layout.customalert_actiontaken);
		actionDialog.setCancelable(false);

		actionDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		WindowManager.LayoutParams wmlp = actionDialog.getWindow()
				.getAttributes();

		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.dimAmount = 0.7F;
		actionDialog.getWindow().setAttributes(wmlp);
		actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		actionDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		actionDialog.show();

		final TextView btnApply = (TextView) actionDialog
				.findViewById(R.id.tv_applyfilters);
		final TextView tvCancel = (TextView) actionDialog
				.findViewById(R.id.tv_cancel);
		final EditText edtDescription = (EditText) actionDialog
				.findViewById(R.id.edt_notificationdescription);

		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length isn't trimmed, so a single space counts as a description.
				if (edtDescription.getText().toString().length() > 0) {
					// Closes before the request, so a later failure is shown only as a snackbar.
					actionDialog.dismiss();
					actionTakenService(position, vehId, notificationId,
							deviceDateTimeMillis, edtDescription.getText()
									.toString());
				} else {
					Utils.getSnackbar(
							findViewById(R.id.col_notification_layout),
							"Please enter description.");
				}
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				actionDialog.dismiss();
			}
		});

	}

	/**
	 * @param position
	 * @param vehId
	 * @param notificationId
	 * @param deviceDateTimeMillis
	 * @param strDescription
	 */
	private void actionTakenService(final int position,
			final Integer vehId, final Integer notificationId,
			final Long deviceDateTimeMillis, final String strDescription) {

		// Without a network connection only a snackbar appears.
		if (Utils.checkforNetworkconnection(this)) {

			// Ids go as strings, so a null Integer is sent as "null".
			Call<ActionTakenModel> callActionTaken =
					tmlApiServices
					.getSingleActionTakenNotifications(
							String.valueOf(notificationId), strDescription,
							deviceDateTimeMillis, "NotificationDescriptionUpdate",
							String.valueOf(vehId));
			callActionTaken
					.enqueue(new Callback<ActionTakenModel>() {

						@Override
						public void onResponse(
								Call<ActionTakenModel> call, Response<ActionTakenModel> response) {
							// An unsuccessful HTTP response is ignored and the row stays.
							if (response.isSuccessful()) {
								ActionTakenModel takenResponse = response
										.body();

								if (takenResponse.getLoginStatus()) {
									// Clearing then toggling leaves only this position selected,
									// and removeItems deletes it; this relies on the position
									// still naming the same row as when the dialog opened.
									mAdapter.clearSelection();
									toggleSelection(position);

									mAdapter.removeItems(mAdapter
											.getSelectedItems());

									if (getSupportActionBar() != null) {

										// The count drops by one, so 1 gives "Alerts(0)"; at zero
										// the title falls back to "Alerts".
										if (notiticationsTotalCount>0) {

											notiticationsTotalCount= notiticationsTotalCount
														- 1;

											getSupportActionBar().setTitle("Alerts(" +
													notiticationsTotalCount+ ")");
										} else {
											getSupportActionBar().setTitle("Alerts");
										}


									}

								} else {

									// Session expired: log in again, reload the
									// dashboard and retry.
									Call<LoginUser> loginUser = tmlApiServices
											.getUserLoginDynamic(SharedPreferencesClass.getUname(),
													SharedPreferencesClass.getPwd(),
													"android",
													SharedPreferencesClass.getMac());
									loginUser.enqueue(new Callback<LoginUser>() {
										@Override
										public void onResponse(
												Call<LoginUser> call,
												Response<LoginUser> response) {
											LoginUser user = response.body();
											if (response.isSuccessful() && user.isLoginStatus()) {

												Utils.sessionId = Utils
														.getCookieString2(response.headers());

												Call<Dashboard> dashBoardData = tmlApiServices
														.getDashBoardAllParams(
																SharedPreferencesClass.getGroupId(),
																"true", "true",
																"true", "0");
												dashBoardData
														.enqueue(new Callback<Dashboard>() {

															@Override
															public void onResponse(
																	Call<Dashboard> call,
																	Response<Dashboard> response) {

																Dashboard dashboard = response
																		.body();

																if (response.isSuccessful() && dashboard.isLoginStatus()) {
																	Utils.getDashboardDetails(
																			dbheleper,
																			dashboard);
																	// The retry repeats the call with the same
																	// arguments, position included.
																	actionTakenService(position, vehId,
																			notificationId,
																			deviceDateTimeMillis,
																			strDescription);
																}

															}

															@Override
															public void onFailure(
																	Call<Dashboard> call,
																	Throwable t) {

																Utils.getSnackbar(
																		findViewById(R.id.col_notification_layout),
																		getResources()
																				.getString(R.string.str_serverproblem));
															}
														});

											}

										}

										@Override
										public void onFailure(
												Call<LoginUser> call,
												Throwable t) {

											Utils.getSnackbar(
													findViewById(R.id.col_notification_layout),
													getResources().getString(R.string.str_serverproblem));
										}
									});
								}
							}
						}

						@Override
						public void onFailure(
								Call<ActionTakenModel> call, Throwable t) {

							// A transport failure leaves the row in the list.
							Utils.getSnackbar(
									findViewById(R.id.col_notification_layout),
									getResources().getString(
											R.string.str_serverproblem));
						}
					});

		} else {
			Utils.getSnackbar(findViewById(R.id.col_notification_layout),
					getResources().getString(R.string.str_networkconnection));

		}

	}

	private void showDialog() {
		// Replaces any earlier dialog reference, so only the newest dialog is dismissed by
		// callbacks.
		pDialog = Utils.getProgressDialog(this);
	}

	/**
	 * Walks section rows, then each section's id rows, then each id's parameter rows, collecting
	 * one model per parameter row.
	 */
	private ArrayList<CustomParamsModel> getParametersNamesAndIds() {

		ArrayList<CustomParamsModel> alParamsnew = new ArrayList<CustomParamsModel>();

		if (dbheleper == null) {
			dbheleper = new MySectionListDb(this);
		}

		dbheleper.open();

		Cursor curDashboardSectionCount = dbheleper.getAllSectionListData();

		try {

			if (curDashboardSectionCount.getCount() > 0) {
				while (curDashboardSectionCount.moveToNext()) {

					// Column 1 of a section row selects the id rows, and column 1 of each id row
					// selects the parameter rows.
					Cursor curMysectionlist = dbheleper
							.getSectionId(curDashboardSectionCount.getInt(1));

					while (curMysectionlist.moveToNext()) {
						Cursor curSectionList = dbheleper
								.getParamListBySectionId(curMysectionlist
										.getInt(1));

						if (curSectionList.getCount() > 0) {
							while (curSectionList.moveToNext()) {

								// The model takes column 2 first, then column 1.
								alParamsnew.add(new CustomParamsModel(
										curSectionList.getString(2),
										curSectionList.getString(1)));

							}
						}

					}

				}
			}
		} catch (Exception e) {
			dbheleper.close();
			e.printStackTrace();
		}
		dbheleper.close();

		return alParamsnew;
	}

	/**
	 * Shows a dialog with a line chart of the given notification values.
	 * 
	 * @param list
	 * @param vehName
	 */
	private void chartPopUp(List<NotificationResultspojo> list, String vehName) {

		final Dialog actionDialog = new Dialog(NotificationActivity.this, R.style.DialogAnimation);
		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.setContentView(R.layout.adapter_fc_code_description);
		actionDialog.setCancelable(false);
		actionDialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WindowManager.LayoutParams wmlp = actionDialog.getWindow().getAttributes();

		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.dimAmount = 0.7F;
		actionDialog.getWindow().setAttributes(wmlp);
		actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		actionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		actionDialog.show();

		ImageView ivCancel = (ImageView) actionDialog.findViewById(R.id.ic_cancel);

		ListView lvFcdescription = (ListView) actionDialog.findViewById(R.id.lv_fc_description);
		// The dialog layout also holds a list, which is hidden so only the chart shows.
		lvFcdescription.setVisibility(View.GONE);

		LineChart lineChartNotifications = (LineChart) actionDialog
				.findViewById(R.id.linechart_notifications);

		TextView tvVehicleName = (TextView) actionDialog.findViewById(R.id.tv_title_dtc);
		tvVehicleName.setText(vehName);

		// Starting at 0 means a list of all-negative values keeps max at 0; a value that isn't
		// numeric throws NumberFormatException. Values "97", "104", "100" give max 104.
		float max = 0;

		for (int i = 0; i < list.size(); i++) {
			if (Float.valueOf(list.get(i).getValue()) > max) {
				max = Float.valueOf(list.get(i).getValue());
			}

		}

		generateLineChart(lineChartNotifications, list, max);

		ivCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				actionDialog.dismiss();
			}
		});

	}

	/**
	 * Generates a Line Chart.
	 *
	 * @param lineChart
	 * @param list
	 * @param max
	 */
	private void generateLineChart(final LineChart lineChart,
			List<NotificationResultspojo> list, float max) {
		final int[] colors = new int[1];
		colors[0] = getResources().getColor(R.color.share_color);

		List<Integer> colos = new ArrayList<Integer>();
		final ArrayList<Entry> entries = new ArrayList<Entry>();

		final LineDataSet dataSet = new LineDataSet(entries, "");

		final ArrayList<String> labels = new ArrayList<String>();

		for (int j = 0; j < list.size(); j++) {
			// Each reading becomes an entry at x index j, in list order.
			entries.add(new Entry(Float.valueOf(list.get(j).getValue()), j));

			float value = Float.valueOf(list.get(j).getValue());

			// Each point gets one of four colors by value band: under 98, 98 up to but not
			// including 101, 101 through 103, and above 103; 102.5 lands in the third band and
			// 103.5 in the top one.
			if (value >= 98 && value < 101) {

				colos.add(Color.parseColor("#f1c40f"));
			} else if (value >= 101 && value <= 103) {

				colos.add(Color.parseColor("#FF8C00"));

			} else if (value > 103) {

				colos.add(Color.parseColor("#FF0000"));

			} else {
				colos.add(Color.parseColor("#737373"));

			}

			// The x label is the reading's device time as hours, minutes and seconds.
			String strDate = ChartActivityNew.getDate(
					list.get(j).getDeviceDateTimeMillis(),
					"HH:mm:ss");

			labels.add(strDate);
		}

		// One label per entry, so labels and points line up by index.
		LineData data = new LineData(labels, dataSet);
		dataSet.setColors(colos);

		dataSet.setDrawCubic(false);
		dataSet.setDrawFilled(false);
		// Circles use the same per-point colors as the line.
		dataSet.setCircleColors(colos);

		YAxis yAxis = lineChart.getAxisLeft();
		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setDrawLabels(false);

		// The left axis runs from 95 to max plus 10, so max 104 gives 95 to 114 and readings under
		// 95 fall below the view.
		yAxis.setAxisMaxValue(max + 10);
		yAxis.setAxisMinValue(95);
		yAxis.setStartAtZero(false);

		lineChart.setData(data);
		lineChart.animateY(500);

		data.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value,
					Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				// Value labels are cut toward zero, so 99.7 shows "99".
				int intValue = (int) value;
				return "" + intValue;
			}
		});

		lineChart.setDescription(""); // Hide the description

	}

	/**
	 * Service call to get the Single vehicle notification data from server.
	 *
	 * @param vehicleid
	 * @param strVehName
	 * @param date
	 */
	private void gettingSingleNotificationsResults(final String vehicleid,
			final String strVehName, long date) {

		// Without a network connection only a snackbar appears.
		if (Utils.checkforNetworkconnection(this)) {
			showDialog();

			String jsonSingleVehicle = "";

			try {

				// Requests a single vehicle and a single pid; vehicle "42" gives
				// {"veh_id":["42"],"pid":[ECT_ID]}.
				JSONObject requestJson = new JSONObject();
				JSONArray vehicleIds = new JSONArray();
				JSONArray pidArray = new JSONArray();

				vehicleIds.put(vehicleid);
				pidArray.put(APIS.ECT_ID);

				requestJson.put("veh_id", vehicleIds);
				requestJson.put("pid", pidArray);

				jsonSingleVehicle = requestJson.toString();

				try {
					// Overwrites the shared request date with the alert's day, so the filter
					// dialog and later filter requests use that day until the next full load.
					strNotificationDate = ""
							+ mFormatter.format(date);
				} catch (Exception e) {
					// Ignore the exception
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Uses a different action name and response type from the list call.
			Call<Notificationspojo> callNotifications = tmlApiServices.getSingleVehicleNotifications(
					"MyNotificationList", jsonSingleVehicle, strFilterValue, strNotificationDate);

			callNotifications.enqueue(new Callback<Notificationspojo>() {
				@Override
				public void onResponse(Call<Notificationspojo> call, Response<Notificationspojo>
						response) {

					if (pDialog != null) {
						pDialog.dismiss();
					}
					// Only a successful call with results opens the chart; an empty or
					// unsuccessful answer shows nothing, and no login status is checked here.
					if (response.isSuccessful()) {

						Notificationspojo notificationspojo = response.body();
						if (notificationspojo.getResults().size() > 0) {

							List<NotificationResultspojo> list = notificationspojo.getResults();
							chartPopUp(list, strVehName);

						}

					}
				}

				@Override
				public void onFailure(Call<Notificationspojo> call, Throwable t) {

					if (pDialog != null) {
						pDialog.dismiss();
					}
					Utils.getSnackbar(findViewById(R.id.col_notification_layout),
							getResources().getString(R.string.str_serverproblem));
				}
			});

		} else {
			Utils.getSnackbar(findViewById(R.id.col_notification_layout),
					getResources().getString(R.string.str_networkconnection));

		}
	}

}
