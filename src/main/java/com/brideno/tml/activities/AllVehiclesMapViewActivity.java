/*
 * Shows every tracked vehicle as a marker on a map, colored by status, with a status filter bar, a
 * name search box and a tappable info window per marker. On resume it starts
 * LocationLiveTrackingService, which reports back through onLiveTrackUpdation. Each report is
 * stored and passed to viewsCount, which zeroes the status counters and calls
 * setMapviewOfVehicles. That method redraws the markers for the current filter, refills the
 * counters, the search list and the camera bounds, and viewsCount then writes the counts to the
 * title and the bar. Leaving the screen, or tapping a marker's info window, shuts down the
 * executor handed over by the service and stops the service.
 */
package com.brideno.tml.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brideno.tml.R;
import com.brideno.tml.adapters.CustomAutoCompletedAdapter;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.VehParamValue;
import com.brideno.tml.services.LocationLiveTrackingService;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.InstantAutoComplete;
import com.brideno.tml.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;

public class AllVehiclesMapViewActivity extends AppCompatActivity implements LocationLiveTrackingService.liveTrackcallback, SearchView.OnQueryTextListener,View.OnClickListener {

	public static String TAG = AllVehiclesMapViewActivity.class.getName();
	public GoogleMap googleVehicleMap= null;
	private MySectionListDb dbheleper = null;
	/**
	 * Static handle to the last created instance, set in onCreate and returned by getInstance.
	 */
	public static Activity ourInstance;
	/**
	 * Marker icons for each status, loaded once in onCreate after MapsInitializer has run.
	 */
	public BitmapDescriptor bitMovingMarker, bitNotworkingMarker, bitHaltedMarker, bitDisconnctedMarker;
	private String jsonArray = null;
	private String strVehicleName = "";
	/**
	 * Current status filter. It holds a Filter name, and setMapviewOfVehicles compares it with the
	 * literal strings "All", "Moving", "Halted" and "Notworking", so those spellings must stay the
	 * same.
	 */
	private String strFilterType= "All";
	/**
	 * Static, so once the first update has dismissed the loading dialog, later instances of this
	 * activity skip showDialog.
	 */
	public static boolean isPDailogShown = false;
	/**
	 * Executor received with each live-track update; kept so pause, stop, destroy and navigation
	 * away can shut it down.
	 */
	private ScheduledExecutorService scheduledExecutorService = null;
	/**
	 * Accumulates the positions of the markers shown for the current filter; rebuilt on every
	 * redraw and used to fit the camera.
	 */
	private LatLngBounds.Builder bounds= null;
	/**
	 * Static flag that lets the camera fit all markers only on the first update after onCreate, so
	 * later updates do not undo the user's panning and zooming.
	 */
	public static boolean iszoomed = false;
	/**
	 * Names offered by the search box. It is seeded from the database in onCreate and replaced on
	 * each redraw with only the vehicles that are visible.
	 */
	private ArrayList<String> listVehicles = null;
	private InstantAutoComplete tvAutocompletedText;
	private LiveTrackModel livTrackLocationModel;
	private Filter currentFilter = Filter.All;
	/**
	 * Markers now on the map, in the same order as listVehicles; searched by title when a
	 * suggestion is picked.
	 */
	private List<Marker> listMarkers = new ArrayList<Marker>();
	/**
	 * Device time in milliseconds of the last speed reading parsed; written into each marker
	 * snippet and used for the age checks.
	 */
	private long deviceTimeMillis = 0;
	ProgressDialog pDialog;
	/**
	 * Per-status counters, zeroed by viewsCount and filled while setMapviewOfVehicles walks the
	 * results.
	 */
	public int intAllVehCount =0,intMovingVehCount =0,intHaltedVehCount =0, intNotworingVehcount =0,  intDisconnectVehcount=0;
	LinearLayout llAll,llMoved,llHalted,llNotworked,llDisconnected;
	TextView tvAllcount,tvMovingcount,tvHalt,tvNotworking,tvDisconnect,tvTitle;
	private Intent service;
	ImageView ivcross;
	private boolean isSpinner;
	/**
	 * Returns the instance stored by the most recent onCreate, or null before any instance has
	 * been created.
	 */
	public static Activity getInstance() {
		return ourInstance;
	}

	/**
	 * Handles taps on the five filter tabs. Each branch stores the filter name, highlights only
	 * the tapped tab, redraws through viewsCount, sets the title to the name and its count (for
	 * example "Halted(4)"), and fits the camera to the new bounds.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(llAll)){
			strFilterType=Filter.All.toString();
			llAll.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
			llMoved.setBackgroundColor(getResources().getColor(R.color.white));
			llHalted.setBackgroundColor(getResources().getColor(R.color.white));
			llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
			llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
			// Redraw first so the counters and bounds used just below reflect the newly selected
			// filter.
			viewsCount(strFilterType);
			if(getSupportActionBar()!=null)
			{
				getSupportActionBar().setTitle(strFilterType + "(" + intAllVehCount + ")");
			}
			// Fits the camera to the markers just drawn. If the filter shows nothing, the bounds
			// are empty and the resulting exception is caught.
			centerMapBasedonLatLng();
		}
		else if (v.equals(llMoved)){
			strFilterType=Filter.Moving.toString();
			llAll.setBackgroundColor(getResources().getColor(R.color.white));
			llMoved.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
			llHalted.setBackgroundColor(getResources().getColor(R.color.white));
			llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
			llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));

			viewsCount(strFilterType);
			if(getSupportActionBar()!=null) {
				getSupportActionBar().setTitle(strFilterType + "(" + intMovingVehCount + ")");
			}

			centerMapBasedonLatLng();
		}
		else if (v.equals(llHalted)){
			strFilterType=Filter.Halted.toString();
			llAll.setBackgroundColor(getResources().getColor(R.color.white));
			llMoved.setBackgroundColor(getResources().getColor(R.color.white));
			llHalted.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
			llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
			llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
			viewsCount(strFilterType);
			if(getSupportActionBar()!=null) {
				getSupportActionBar().setTitle(strFilterType + "(" + intHaltedVehCount + ")");
			}

			centerMapBasedonLatLng();
		}
		else if (v.equals(llNotworked)){
			strFilterType=Filter.Notworking.toString();
			llAll.setBackgroundColor(getResources().getColor(R.color.white));
			llMoved.setBackgroundColor(getResources().getColor(R.color.white));
			llHalted.setBackgroundColor(getResources().getColor(R.color.white));
			llNotworked.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
			llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
			viewsCount(strFilterType);
			if(getSupportActionBar()!=null) {
				getSupportActionBar().setTitle(strFilterType + "(" + intNotworingVehcount + ")");
			}

			centerMapBasedonLatLng();
		}
		else if (v.equals(llDisconnected)){

			strFilterType=Filter.Disconnected.toString();
			llAll.setBackgroundColor(getResources().getColor(R.color.white));
			llMoved.setBackgroundColor(getResources().getColor(R.color.white));
			llHalted.setBackgroundColor(getResources().getColor(R.color.white));
			llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
			llDisconnected.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
			viewsCount(strFilterType);
			if(getSupportActionBar()!=null) {
				getSupportActionBar().setTitle(strFilterType + "(" + intDisconnectVehcount + ")");
			}

			centerMapBasedonLatLng();
		}


	}

	/**
	 * Builds the views, map and listeners. initializeMap must run before any googleVehicleMap
	 * listener is set, and bounds must exist before an early filter tap reaches
	 * centerMapBasedonLatLng.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allvehicles);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ourInstance = AllVehiclesMapViewActivity.this;
		// Reset here so the first update after a fresh start fits the camera to every marker.
		iszoomed = false;
		try {
			MapsInitializer.initialize(getApplicationContext());
			bitHaltedMarker = BitmapDescriptorFactory.fromResource(R.drawable.bushalt);

			bitMovingMarker = BitmapDescriptorFactory.fromResource(R.drawable.busss);
			bitNotworkingMarker = BitmapDescriptorFactory.fromResource(R.drawable.busnotworking);
			bitDisconnctedMarker = BitmapDescriptorFactory.fromResource(R.drawable.candisconnected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvAutocompletedText = (InstantAutoComplete) findViewById(R.id.tv_autoCompleted);
		ivcross= (ImageView) findViewById(R.id.iv_cross);
		llAll= (LinearLayout) findViewById(R.id.ll_all);
		llMoved= (LinearLayout) findViewById(R.id.ll_moving);
		llHalted= (LinearLayout) findViewById(R.id.ll_halted);
		llNotworked= (LinearLayout) findViewById(R.id.ll_notworking);
		llDisconnected= (LinearLayout) findViewById(R.id.ll_disconnect);
		tvAllcount= (TextView) findViewById(R.id.tv_allcount);
		tvMovingcount= (TextView) findViewById(R.id.tv_movingcount);
		tvHalt= (TextView) findViewById(R.id.tv_haltcount);
		tvNotworking= (TextView) findViewById(R.id.tv_notworkingcount);
		tvDisconnect= (TextView) findViewById(R.id.tv_disconnectcount);
		llAll.setOnClickListener(this);
		llNotworked.setOnClickListener(this);
		llDisconnected.setOnClickListener(this);
		llMoved.setOnClickListener(this);
		llHalted.setOnClickListener(this);
		// Shows the loading dialog until the first live-track update or network status callback
		// dismisses it.
		showDialog();
		initializeMap();
		bounds= new LatLngBounds.Builder();
		googleVehicleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {

			}
		});

		// Kept so that onResume, onPause and the other lifecycle methods start and stop the same
		// service.
		service = new Intent(getApplicationContext(), LocationLiveTrackingService.class);
		listVehicles= new ArrayList<>();
		listVehicles.clear();
		// Seeds the search list with vehicle names from column 1 of the local vehicle table, so
		// search works before any live data arrives. Failures are only logged.
		try {
			dbheleper = new MySectionListDb(this);
			dbheleper.open();
			Cursor curvehIds = dbheleper.getAllVehicleList();
			if (curvehIds.getCount() > 0) {
				while (curvehIds.moveToNext()) {
					listVehicles.add(curvehIds.getString(1));
				}
			}
			curvehIds.close();
			dbheleper.close();
		} catch (Exception e) {
			dbheleper.close();
			e.printStackTrace();
		}

		ivcross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvAutocompletedText.setVisibility(View.GONE);
				ivcross.setVisibility(View.GONE);
			}
		});

		// A chosen suggestion hides the search UI and centers on the marker whose title is the
		// chosen name. Only vehicles in the current filter have markers, so a hidden
		// vehicle produces no camera move.
		tvAutocompletedText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftKeyBoard();
					ivcross.setVisibility(View.GONE);
					tvAutocompletedText.setText("");
					tvAutocompletedText.setHint("Search vehicle here...");
					tvAutocompletedText.setVisibility(View.GONE);
					// The name comes from the tapped row's own text view, not from the adapter
					// position, because the adapter is rebuilt on every keystroke.
					TextView tvItem = (TextView) view.findViewById(R.id.tv_spinneritem);
					strVehicleName = tvItem.getText().toString();
					Log.e(TAG, "auto complted text position" + position+"name is=="+strVehicleName+"marker size===="+listMarkers.size());
					if(strVehicleName!= "") {
						for (Marker m : listMarkers) {
							if (m.getTitle().toString().equals(strVehicleName)) {
								if (googleVehicleMap != null) {
									// Zoom 13 brings the map close to street level around the
									// chosen vehicle before its info window opens.
									CameraPosition cameraPosition = new CameraPosition.Builder().target(m.getPosition()).zoom(13.0f).build();
									googleVehicleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
									m.showInfoWindow();
								}
								break;
							}
						}
					}


			}
		});

		tvAutocompletedText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Rebuilds the suggestions on each keystroke from every name in listVehicles that
			// contains the typed text anywhere, ignoring case. Pattern.quote makes characters such
			// as "." or "+" match literally, so typing "ab" matches "XAB12".
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ArrayList<String> matchingNames=new ArrayList<>();
				matchingNames.clear();

				strVehicleName = ""+ s;
				Log.e(TAG, "onTextChanged" + s);
				for (int i = 0; i < listVehicles.size(); i++) {
					if (Pattern.compile(Pattern.quote(""+s ), Pattern.CASE_INSENSITIVE).matcher(listVehicles.get(i).toString()).find()) {
						matchingNames.add(listVehicles.get(i));


					}


				}
				tvAutocompletedText.setAdapter(new CustomAutoCompletedAdapter(AllVehiclesMapViewActivity.this, matchingNames));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});



		// Tapping an info window resolves the marker title to a vehicle id through the database,
		// stores the id and name in static HomeActivity fields, stops live tracking and opens the
		// details screen if the network is up.
		googleVehicleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (dbheleper == null)
					dbheleper = new MySectionListDb(AllVehiclesMapViewActivity.this);

				dbheleper.open();

				Cursor curVehicleList = dbheleper.getVehicleIdByVehName(marker.getTitle());
				int vehId=0;
				// If several rows match, the last one wins. If none match, vehId stays 0 and an
				// empty id is stored, which shows the no-data message.
				if (curVehicleList.getCount() > 0) {
					while (curVehicleList.moveToNext()) {
						 vehId = curVehicleList.getInt(0);

					}


				}
				curVehicleList.close();
				HomeActivity.strVehicleId = vehId == 0 ? "" : ""+vehId;
				HomeActivity.strVehName = marker.getTitle();

				dbheleper.close();

				// Tracking is stopped before navigating so the service and executor do not keep
				// running behind the details screen.
				stopBackGroundData();
				if (HomeActivity.strVehicleId.equals("")){
					Utils.getSnackbar(findViewById(R.id.ll_maproot),"No data avaiable for this vehicle.");

				}else {
					if (Utils.checkforNetworkconnection(AllVehiclesMapViewActivity.this)) {
						startActivity(new Intent(AllVehiclesMapViewActivity.this, VehicleDetailsActivity.class));
					}else {
						Utils.getSnackbar(findViewById(R.id.ll_maproot),getResources().getString(R.string.str_networkconnection));

					}
				}


			}
		});

		// getInfoWindow returns null, so the map draws its default frame around the view built in
		// getInfoContents.
		googleVehicleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// Use default InfoWindow frame
			@Override
			public View getInfoWindow(Marker marker) {

				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Closes the keyboard left open by the search box so it does not cover the info
				// window.
				hideSoftKeyBoard();
				View v = getLayoutInflater().inflate(R.layout.custom_markler_infowindow, null);
				TextView tvVehName = (TextView) v.findViewById(R.id.tv_vehiclename);
				TextView tvLocation = (TextView) v.findViewById(R.id.tv_loc_dashboard);
				TextView tvUpdatedTime = (TextView) v.findViewById(R.id.tv_updatedtime_dashboard);
				TextView tvDepo = (TextView) v.findViewById(R.id.tv_deponame_dashboard);
				tvVehName.setTypeface(Utils.roboticregular_Typeface(AllVehiclesMapViewActivity.this));
				tvLocation.setTypeface(Utils.roboticregular_Typeface(AllVehiclesMapViewActivity.this));
				tvUpdatedTime.setTypeface(Utils.roboticregular_Typeface(AllVehiclesMapViewActivity.this));
				tvDepo.setTypeface(Utils.roboticregular_Typeface(AllVehiclesMapViewActivity.this));
				tvVehName.setText(marker.getTitle());
				String snippet = marker.getSnippet();
				if (snippet != null) {
					// snippet is "time$speed$location"; -1 keeps an empty location as the third field
					String[] info = snippet.split("\\$", -1);
					long timeMillis = Long.valueOf(info[0]);// its need to be in milisecond
					Date deviceDate = new java.util.Date(timeMillis);
					SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
					Date deviceDay;
					try {
						// Formatting and parsing back through yyyy-MM-dd drops the time of day, so
						// Utils.compareTo compares only calendar days.
						deviceDay = mFormatter1.parse(mFormatter1.format(deviceDate));
						Date currentDate = mFormatter1.parse(mFormatter1.format(new java.util.Date()));
						if (Utils.compareTo(deviceDay, currentDate) == 0) {
							String strTime = new SimpleDateFormat("hh:mm:ss a").format(deviceDate);
							// Same day shows 12-hour time with seconds, such as "Today at 03:15:20
							// PM". Any other day shows month, day, year and 24-hour time.
							tvUpdatedTime.setText("Today at " + strTime);
						} else {

							String strTime = new SimpleDateFormat("MMM dd, yyyy HH:mm").format(deviceDate);
							tvUpdatedTime.setText(strTime);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					tvDepo.setText("Speed :" + info[1] + " kmph");
					tvLocation.setText(info[2]);
				}

				return v;
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_allvehicles, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home goes back to the dashboard grid after stopping tracking. The search item reveals the
	 * autocomplete box and its close icon.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isaccept = true;
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				stopBackGroundData();
				startActivity(new Intent(AllVehiclesMapViewActivity.this, GridViewDashBoardActivityNew.class));
				finish();
				break;
			case R.id.search_vehicle_memu:
				tvAutocompletedText.setVisibility(View.VISIBLE);
				ivcross.setVisibility(View.VISIBLE);
				break;

			default:
				isaccept = super.onOptionsItemSelected(item);
				break;
		}
		return isaccept;
	}

	/**
	 * Like the Home button: stops tracking and returns to the dashboard grid.
	 */
	@Override
	public void onBackPressed() {
		stopBackGroundData();
		startActivity(new Intent(AllVehiclesMapViewActivity.this, GridViewDashBoardActivityNew.class));
		finish();
		super.onBackPressed();
	}

	/**
	 * Called by LocationLiveTrackingService with fresh data and its executor. The work is posted
	 * to the UI thread because it touches views and the map.
	 */
	@Override
	public void onLiveTrackUpdation(final LiveTrackModel livetracking, final ScheduledExecutorService scheduleLiveTrack) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scheduledExecutorService = scheduleLiveTrack;
				livTrackLocationModel = livetracking;
				// Redraws using whichever filter is currently selected, so a live refresh does not
				// reset the user's choice.
				viewsCount(strFilterType);
				try {
					isPDailogShown = true;
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Fits the camera only on the first update; centerMapBasedonLatLng sets iszoomed
				// so later refreshes skip it.
				if (!iszoomed) {
					centerMapBasedonLatLng();
				}
			}
		});

	}

	/**
	 * Sets iszoomed before moving, so even a failed fit counts as the initial zoom.
	 */
	public void centerMapBasedonLatLng() {
		iszoomed = true;
		try {
			// The 8 is padding in pixels around the bounds. build() throws when no point was
			// included, and newLatLngBounds can throw before the map has been laid out; both are
			// caught and logged.
			googleVehicleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called through viewsCount, which zeroes the counters first, because this method only
	 * adds to them. Every status is counted for every vehicle, but markers, search names and
	 * bounds are added only for vehicles whose status matches strFilterType.
	 */
	private void setMapviewOfVehicles(LiveTrackModel livetracking, boolean iszoomed) {
		try {
			if (googleVehicleMap != null) {
				Marker m;
				// The map, the marker list and the search list are emptied together so that
				// listMarkers and listVehicles stay in step with what is drawn.
				googleVehicleMap.clear();
				listMarkers.clear();
				listVehicles.clear();
				LatLng latLng=null;
				bounds= new LatLngBounds.Builder();
				for (int i = 0; i < livetracking.getResults().size(); i++) {
					String strlatValue = "";
					String strlongValue = "";
					String strSpeedValue= "0";
					String strDisconnedValue= "0";
					String strLocation= "";
					latLng = null;
					deviceTimeMillis = 0;
					// Results with one or fewer parameters, or without a position (10001), are
					// skipped entirely: no marker and no count, not even in the All total.
					if (livetracking.getResults().get(i).getVehParamValues().size() > 1) {
						for (int j = 0; j < livetracking.getResults().get(i).getVehParamValues().size(); j++) {
							VehParamValue vehParamValue = livetracking.getResults().get(i).getVehParamValues().get(j);
							// Parameter 10001 carries "latitude,longitude" text. 10002 gives the
							// device time and the speed. A value of 1 for 10023 marks the vehicle
							// as disconnected, and APIS.Location_ID carries the location text.
							if (vehParamValue.getPid().toString().equals("10001")) {
								List<String> latLogitude = Arrays.asList(vehParamValue.getValue().toString().trim().split(","));
								strlatValue = latLogitude.get(0);
								strlongValue = latLogitude.get(1);
								latLng = new LatLng(Double.valueOf(strlatValue), Double.valueOf(strlongValue));
							} else if (vehParamValue.getPid().toString().equals(APIS.SPEED_ID)) {
								 deviceTimeMillis = vehParamValue.getDeviceDateMillis();
								 strSpeedValue = vehParamValue.getValue().toString();

							}else if (vehParamValue.getPid().toString().equals("10023")) {
								strDisconnedValue = vehParamValue.getValue().toString();

							}else if (vehParamValue.getPid().toString().equals(APIS.Location_ID)) {
								strLocation= vehParamValue.getValue().toString();
							}

						}
						if (latLng == null) continue;
						intAllVehCount+=1;
						// Packs time, speed and location into the snippet that getInfoContents
						// splits on "$".
						String snippet =  deviceTimeMillis +"$"+strSpeedValue+"$"+strLocation;

						// Status is decided in a fixed order: not working if the minutes since the
						// last update reach APIS.intNotworkingMinutes, then disconnected if the flag
						// is 1, then moving if the speed is above 3 and the update is under 3
						// minutes old, else halted. For example, speed "5" updated 1 minute ago
						// with flag "0" is moving, while the same speed updated 4 minutes ago is
						// halted, provided the age is below the not-working threshold.
						if (strFilterType.equals("All")){
							if (Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis))>= APIS.intNotworkingMinutes) {
								intNotworingVehcount+=1;
								m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitNotworkingMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
							}
							else if(Integer.valueOf(strDisconnedValue)==1){

								intDisconnectVehcount+=1;
								m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitDisconnctedMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
							}
							else if ((Integer.valueOf(strSpeedValue)>3) && Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis))<3) {
								intMovingVehCount+=1;
								m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitMovingMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
							} else {
								intHaltedVehCount+=1;
								m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitHaltedMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
							}
							bounds.include(latLng);
							listVehicles.add(livetracking.getResults().get(i).getVehName());
							listMarkers.add(m);
						}else {
								// Filtered views repeat the same status order to keep every
								// counter right. Only the branch that matches the filter adds a
								// marker and bounds point.
								if (strFilterType.equals("Moving")) {
									if (Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) >= APIS.intNotworkingMinutes) {
										intNotworingVehcount += 1;

									} else if (Integer.valueOf(strDisconnedValue) == 1) {

										intDisconnectVehcount += 1;

									} else if ((Integer.valueOf(strSpeedValue) > 3) && Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) < 3) {
										intMovingVehCount += 1;

										m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitMovingMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
										listVehicles.add(livetracking.getResults().get(i).getVehName());
										listMarkers.add(m);
										bounds.include(latLng);
									} else {

										intHaltedVehCount += 1;

									}
								} else {
									if (strFilterType.equals("Halted")) {
										if (Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) >= APIS.intNotworkingMinutes) {
											intNotworingVehcount += 1;
										} else if (Integer.valueOf(strDisconnedValue) == 1) {
											intDisconnectVehcount += 1;

										} else if ((Integer.valueOf(strSpeedValue) > 3) && Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) < 3) {

											intMovingVehCount += 1;

										} else {
											intHaltedVehCount += 1;

											m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitHaltedMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
											listVehicles.add(livetracking.getResults().get(i).getVehName());
											listMarkers.add(m);
											bounds.include(latLng);
										}
									} else {
										if (strFilterType.equals("Notworking")) {
											if (Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) >= APIS.intNotworkingMinutes) {
												intNotworingVehcount += 1;
												m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitNotworkingMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
												listVehicles.add(livetracking.getResults().get(i).getVehName());
												listMarkers.add(m);
												bounds.include(latLng);
											} else if (Integer.valueOf(strDisconnedValue) == 1) {
												intDisconnectVehcount += 1;

											} else if ((Integer.valueOf(strSpeedValue) > 3) && Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) < 3) {

												intMovingVehCount += 1;

											} else {
												intHaltedVehCount += 1;

											}
										} else {
											if (Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) >= APIS.intNotworkingMinutes) {
												intNotworingVehcount += 1;

											} else if (Integer.valueOf(strDisconnedValue) == 1) {
												intDisconnectVehcount += 1;

												m = googleVehicleMap.addMarker(new MarkerOptions().icon(bitDisconnctedMarker).position(latLng).snippet(snippet).title(livetracking.getResults().get(i).getVehName()));
												listVehicles.add(livetracking.getResults().get(i).getVehName());
												listMarkers.add(m);
												bounds.include(latLng);

											} else if ((Integer.valueOf(strSpeedValue) > 3) && Utils.getMintuesDiffernceBetweenTwoDates(new java.util.Date(), new java.util.Date(deviceTimeMillis)) < 3) {

												intMovingVehCount += 1;
											} else {

												intHaltedVehCount += 1;

											}
										}


									}
								}
						}



					}
				}

				// Points the search box at the names now on the map, so suggestions match the
				// visible markers.
				tvAutocompletedText.setAdapter(new CustomAutoCompletedAdapter(this, listVehicles));
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		startService(service);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
		// The executor is known only after the first update. shutdown stops new tasks and
		// shutdownNow also interrupts running ones.
		if (scheduledExecutorService != null) {
			Log.e(TAG, "onPause if condition");
			scheduledExecutorService.shutdown();
			scheduledExecutorService.shutdownNow();
		}
		stopService(service);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService.shutdownNow();
		}
		stopService(service);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService.shutdownNow();
		}
		stopService(service);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SearchView actionView = (SearchView) menu.findItem(R.id.search_vehicle_memu).getActionView();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		return false;
	}

	/**
	 * Fetches the map from the layout's fragment once. Later calls keep the existing instance.
	 */
	private void initializeMap() {

		if (googleVehicleMap == null) {
			SupportMapFragment supportmapfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.allvehiclesmap);
			googleVehicleMap = supportmapfragment.getMap();
			googleVehicleMap.setBuildingsEnabled(true);
		}
	}

	/**
	 * Service callback for network or server problems. The loading dialog is dismissed in either
	 * case. A response containing "Session" only makes sure the database helper exists, and
	 * anything else is shown as a snackbar.
	 */
	@Override
	public void onNetworkStatusChecked(String responseCode) {
		try {
			isPDailogShown = true;
			dismissDialog();
			if (responseCode.contains("Session")) {
				if (dbheleper == null)
					dbheleper = new MySectionListDb(AllVehiclesMapViewActivity.this);


			} else {
				Utils.getSnackbar(findViewById(R.id.ll_maproot),responseCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideSoftKeyBoard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


	/**
	 * Zeroes all counters, redraws from the last stored update when there is one, then shows the
	 * counts in the title for the selected filter and in the five tabs. It compares against
	 * Utils.Filters names, so those must match the Filter names stored in strFilterType.
	 */
	private void viewsCount(String filterType){
		try
		{
			intAllVehCount =0;intMovingVehCount =0;intHaltedVehCount =0; intDisconnectVehcount=0; intNotworingVehcount =0;
			if (livTrackLocationModel!=null){
				setMapviewOfVehicles(livTrackLocationModel,iszoomed);
			}

			if(getSupportActionBar()!=null){

				if (filterType.equals(Utils.Filters.All.toString()))
				{
					getSupportActionBar().setTitle(Utils.Filters.All + "(" + intAllVehCount + ")");
				}else if (filterType.equals(Utils.Filters.Moving.toString()))
				{
					getSupportActionBar().setTitle(Utils.Filters.Moving + "(" + intMovingVehCount + ")");
				}else if (filterType.equals(Utils.Filters.Halted.toString()))
				{
					getSupportActionBar().setTitle(Utils.Filters.Halted + "(" + intHaltedVehCount + ")");
				}else if (filterType.equals(Utils.Filters.Notworking.toString()))
				{
					getSupportActionBar().setTitle(Utils.Filters.Notworking + "(" + intNotworingVehcount + ")");
				}else if (filterType.equals(Utils.Filters.Disconnected.toString()))
				{
					getSupportActionBar().setTitle(Utils.Filters.Disconnected + "(" + intDisconnectVehcount + ")");
				}
			}

			tvAllcount.setText(""+intAllVehCount);
			tvMovingcount.setText(""+intMovingVehCount);
			tvHalt.setText(""+intHaltedVehCount);
			tvNotworking.setText(""+intNotworingVehcount);
			tvDisconnect.setText(""+intDisconnectVehcount);



		}catch (Exception e){
			e.printStackTrace();

		}
	}

	/**
	 * Shared by Home, Back and info-window navigation: shuts down the update executor, if one has
	 * been received, and stops the service.
	 */
	private void stopBackGroundData() {

		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService.shutdownNow();
		}
		stopService(service);

	}

	/**
	 * Builds a non-cancelable spinner dialog with the app's progress drawable, unless the static
	 * flag says a first update has already arrived.
	 */
	private void showDialog() {

		if (!isPDailogShown){
			Drawable draw = getResources().getDrawable(R.drawable.progressbar);

			pDialog = new ProgressDialog(this);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Loading ...");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setProgressDrawable(draw);
			pDialog.setIndeterminateDrawable(draw);

			pDialog.show();

		}


	}

	/**
	 * Guards against the case where showDialog never created the dialog.
	 */
	private void dismissDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
		}

	}
	/**
	 * Array adapter over the Filter values using the platform spinner layouts; each row shows the
	 * enum name.
	 */
	private class FilterAdapter extends ArrayAdapter<Filter> {
		public FilterAdapter(final Context context) {
			super(context, android.R.layout.simple_spinner_item, Filter.values());
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}


	}

	/**
	 * The constant names double as the strFilterType strings and title prefixes, so renaming one
	 * breaks the string comparisons in setMapviewOfVehicles and viewsCount.
	 */
	enum Filter {
		All,
		Moving,
		Halted,
		Notworking,
		Disconnected
	}
}
