/*
 * Shows a live detail screen for one vehicle: up to six titled sections of parameter label and
 * value pairs, a map marker, and a popup that describes its fault codes. onCreate reads the labels
 * and last stored values from the section and parameter tables in MySectionListDb. It then asks
 * the REST API for one snapshot and starts SingleVehicleLivetrackingService, whose callbacks
 * onLiveTrackingData and onNetworkStatusChecked bring later snapshots and status text. Each
 * snapshot goes through data(), which writes matching values back to the database, reads them
 * again, refreshes the value views by section index and row index, and redraws the marker from the
 * position, speed, time and connect-status fields it stores on the instance. The executor handed
 * in with each snapshot is shut down, and the service stopped, on pause, stop, destroy, Back and
 * Up; onResume starts the service again.
 */
package com.brideno.tml.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brideno.tml.R;
import com.brideno.tml.adapters.FaultCodeDescription;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.FcDescription;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.VehParamValue;
import com.brideno.tml.services.SingleVehicleLivetrackingService;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interface declared in SingleVehicleLivetrackingService; its two methods
 * take a snapshot together with its ScheduledExecutorService, and a status string.
 */
public class VehicleDetailsActivity extends AppCompatActivity implements
        SingleVehicleLivetrackingService.singleVehicleLiveTrackCallback {
    /**
     * Assigned the newest instance in onCreate and never cleared in this class, so it keeps
     * pointing at the last created screen.
     */
    static Activity ourInstance;
    CardView cvCardFc;
    public static String TAG = VehicleDetailsActivity.class.getName();

    /**
     * Returns the static instance as a plain Activity; it is null until the first onCreate runs.
     */
    public static Activity getInstance() {
        return ourInstance;
    }

    //progress dialog
    Dialog pDialog;
    /**
     * Filled once by initializeMap and used by data() and centerMapBasedonLatLng without a fresh
     * null check in either.
     */
    public GoogleMap googleVehicleMap = null;
    /**
     * Static, so it is shared by all instances; onCreate resets it to false and
     * centerMapBasedonLatLng sets it to true, which means only the first located snapshot after a
     * create moves the camera.
     */
    public static boolean iszoomed;
    private LatLngBounds.Builder bounds;

    List<String> latLogitude = null;
    /**
     * Last marker position parsed by data(); onLiveTrackingData reads it to center the camera
     * once.
     */
    LatLng latLng = null;
    MySectionListDb dbDashboard = null;
    /**
     * Raw position text for pid "10001", split on the comma into latitude and longitude; with the
     * default "0,0" the marker is drawn at 0,0 until a position arrives.
     */
    public String strLatlan = "0,0";
    /**
     * Text of pid "10023"; a value of 1 selects the disconnected marker in data().
     */
    public String strDeviceConnectStatus = "0";
    /**
     * Speed text taken from the APIS.SPEED_ID value; data() parses it as an int, so a decimal
     * value makes the marker step fail.
     */
    public String strSpeed = "0";
    public String strLocationName = "";
    /**
     * Raw fault code text as stored, quotes included, which the card click handler parses as a
     * JSON array.
     */
    public String strFCValue = "";
    Date date = null;
    /**
     * Device time of the last speed value in epoch milliseconds; the marker age checks and the
     * info window time both come from it.
     */
    long deviceTimeMillis = 0;
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Four marker icons, one per vehicle state, built once in onCreate and picked in data().
     */
    public BitmapDescriptor bitHaltedMarker, bitMovingMarker, bitNotworkingMarker, bitDisconnectedMarker;
    private boolean isFcStatus;

    //All textviews declaration
    public TextView tvEop, tvEopValue, tvEct, tvEctValue, tvRslamp, tvRslampValue, tvbVoltage, tvbVoltageValue,
            tvEot, tvEotValue, tvAwls, tvAwlsValue, tvBpc, tvBpcValue, tvTissrpm, tvTissrpmValue, tvTol, tvTolValue,
            tvApp, tvAppValue, tvTransmissionCurrentGear, tvTransmissionCurrentGearValue;

    public TextView tvMil, tvMilValue, tvSpn, tvspnValue, tvFmi, tvFmiValue, tvFc, tvFcValue, tvFcd, tvFcdValue, tvLocation, tvLocationValue, tvSpeed,
            tvSpeedValue;

    public TextView tvEopUpdateTime, tvEctUpdateTime, tvVehicleUpdateTime;

    public TextView tvFdsdevice, tvFdsdeviceValue, tvFdshooter, tvFdsHooterValue, tvFdsFaculty, tvFdsFacultyValue;

    public TextView tvEngineSpeed, tvEngineSpeedValue;
    /**
     * Title views for the six sections; onCreate fills them in section order, and any section past
     * the sixth gets no title.
     */
    public TextView tvSec1, tvSec2, tvSec3, tvSec4, tvSec5, tvSec6;
    SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
    Intent service;

    //Apis service
    TmlApiServices apis = null;


    /**
     * Comes from the service through onLiveTrackingData and stays null until the first snapshot,
     * which is why every shutdown path checks it first.
     */
    ScheduledExecutorService scheduleLiveTrack;

    /**
     * Wires the views, fills them from the local tables, starts the live service, requests a first
     * snapshot and sets up the map, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ourInstance = this;
        iszoomed = false;
        setContentView(R.layout.activity_singlevehicle_detail);
        apis = APIS.getClient();
        // The section titles get the bold typeface; every label and value view below gets the
        // regular one.
        tvSec1 = (TextView) findViewById(R.id.tv_sec1);
        tvSec2 = (TextView) findViewById(R.id.tv_sec2);
        tvSec3 = (TextView) findViewById(R.id.tv_sec3);
        tvSec4 = (TextView) findViewById(R.id.tv_sec4);
        tvSec5 = (TextView) findViewById(R.id.tv_sec5);
        tvSec6 = (TextView) findViewById(R.id.tv_sec6);

        tvSec1.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));
        tvSec2.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));
        tvSec3.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));
        tvSec4.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));
        tvSec5.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));
        tvSec6.setTypeface(Utils.roboticbold_Typeface(VehicleDetailsActivity.this));

        cvCardFc = (CardView) findViewById(R.id.cv_card);

        tvEop = (TextView) findViewById(R.id.tv_eop);
        tvEopValue = (TextView) findViewById(R.id.tv_eop_value);

        tvEct = (TextView) findViewById(R.id.tv_ect);
        tvEctValue = (TextView) findViewById(R.id.tv_ect_value);

        tvRslamp = (TextView) findViewById(R.id.tv_rslamp);
        tvRslampValue = (TextView) findViewById(R.id.tv_rslamp_value);

        tvbVoltage = (TextView) findViewById(R.id.tv_battey_voltage);
        tvbVoltageValue = (TextView) findViewById(R.id.tv_battey_voltage_value);

        tvEngineSpeed = (TextView) findViewById(R.id.tv_engine_speed);
        tvEngineSpeedValue = (TextView) findViewById(R.id.tv_engine_speed_value);

        tvTransmissionCurrentGear = (TextView) findViewById(R.id.tv_transmission_gear);
        tvTransmissionCurrentGearValue = (TextView) findViewById(R.id.tv_transmission_gear_value);

        tvEot = (TextView) findViewById(R.id.tv_eot);
        tvEotValue = (TextView) findViewById(R.id.tv_eot_value);

        tvAwls = (TextView) findViewById(R.id.tv_awls);
        tvAwlsValue = (TextView) findViewById(R.id.tv_awls_value);

        tvBpc = (TextView) findViewById(R.id.tv_bpc);
        tvBpcValue = (TextView) findViewById(R.id.tv_bpc_value);

        tvTissrpm = (TextView) findViewById(R.id.tv_tiss_rpm);
        tvTissrpmValue = (TextView) findViewById(R.id.tv_tiss_rpm_value);

        tvTol = (TextView) findViewById(R.id.tv_tol);
        tvTolValue = (TextView) findViewById(R.id.tv_tol_value);

        tvApp = (TextView) findViewById(R.id.tv_app);
        tvAppValue = (TextView) findViewById(R.id.tv_app_value);


        tvMil = (TextView) findViewById(R.id.tv_mil);
        tvMilValue = (TextView) findViewById(R.id.tv_mil_value);

        tvSpn = (TextView) findViewById(R.id.tv_spn);
        tvspnValue = (TextView) findViewById(R.id.tv_spn_value);

        tvFmi = (TextView) findViewById(R.id.tv_fmi);
        tvFmiValue = (TextView) findViewById(R.id.tv_fmi_value);

        tvFc = (TextView) findViewById(R.id.tv_fc);
        tvFcValue = (TextView) findViewById(R.id.tv_fc_value);

        tvFcd = (TextView) findViewById(R.id.tv_fcd);
        tvFcdValue = (TextView) findViewById(R.id.tv_fcd_value);

        tvLocation = (TextView) findViewById(R.id.tv_loc_rpm);
        tvLocationValue = (TextView) findViewById(R.id.tv_loc_value);

        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvSpeedValue = (TextView) findViewById(R.id.tv_speed_value);

        tvEopUpdateTime = (TextView) findViewById(R.id.tv_eop_update);
        tvEctUpdateTime = (TextView) findViewById(R.id.tv_ect_updatetime);


        //TML Control variables
        tvFdsdevice = (TextView) findViewById(R.id.tv_fds_device);
        tvFdsdeviceValue = (TextView) findViewById(R.id.tv_fds_device_value);

        tvFdshooter = (TextView) findViewById(R.id.tv_fds_hooter);
        tvFdsHooterValue = (TextView) findViewById(R.id.tv_fds_hooter_value);

        tvFdsFaculty = (TextView) findViewById(R.id.tv_fds_faculty);
        tvFdsFacultyValue = (TextView) findViewById(R.id.tv_fds_faculty_value);

        tvVehicleUpdateTime = (TextView) findViewById(R.id.tv_update_time);

        // The fault code description row stays hidden; data() still writes its value, and the card
        // click reads that value's length.
        tvFcd.setVisibility(View.GONE);
        tvFcdValue.setVisibility(View.GONE);

        tvVehicleUpdateTime.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEop.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEopValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvEct.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEctValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvEot.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEotValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvRslamp.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvRslampValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvbVoltage.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvbVoltageValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvAwls.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvAwlsValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvTransmissionCurrentGear.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvTransmissionCurrentGearValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvBpc.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvBpcValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvTissrpm.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvTissrpmValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvTol.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvTolValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvApp.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvAppValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvMil.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvMilValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvSpn.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvspnValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvFmi.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFmiValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvFc.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFcValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvFcd.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFcdValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvLocation.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvLocationValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvSpeed.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvSpeedValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        //TML Control variables
        tvFdsdevice.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFdsdeviceValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvFdshooter.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFdsHooterValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvFdsFaculty.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvFdsFacultyValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvEngineSpeed.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEngineSpeedValue.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        tvEopUpdateTime.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
        tvEctUpdateTime.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));

        // The icon descriptors are made from drawables before any marker is drawn, since data()
        // can run from the Retrofit callback soon after this method.
        bitHaltedMarker = BitmapDescriptorFactory.fromResource(R.drawable.bushalt);
        bitMovingMarker = BitmapDescriptorFactory.fromResource(R.drawable.busss);
        bitNotworkingMarker = BitmapDescriptorFactory.fromResource(R.drawable.busnotworking);
        bitDisconnectedMarker = BitmapDescriptorFactory.fromResource(R.drawable.candisconnected);
        //progress dialog
        pDialog = Utils.getProgressDialog(VehicleDetailsActivity.this);
        // The intent is kept in a field so onResume, the lifecycle stops and stopBackgroundData
        // all start or stop the same service.
        service = new Intent(getApplicationContext(), SingleVehicleLivetrackingService.class);
        startService(service);
        // This helper is only used for the first fill below and is closed before the map setup;
        // data() opens its own helper on each call.
        dbDashboard = new MySectionListDb(VehicleDetailsActivity.this);
        dbDashboard.open();
        /*Click On Fc code Retrofit call***********/
        cvCardFc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the hidden description text is longer than two
                // characters, so an empty text or a bare "[]" does nothing.
                if (tvFcdValue.getText().length() > 2) {
                    if (tvFcdValue.getText().length() > 0) {
                        JSONObject requestJson = new JSONObject();
                        try {
                            Log.e(TAG, "strvehicleid" + strFCValue);
                            JSONArray faultCodes = new JSONArray();
                            // strFCValue must be a JSON array; each element is read as a string
                            // and parsed to an Integer, so "[\"12\",\"34\"]" becomes [12,34].
                            JSONArray jsonArray = new JSONArray(strFCValue);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.e("value", "value of==" + Integer.valueOf(jsonArray.getString(i)));
                                faultCodes.put(Integer.valueOf(jsonArray.getString(i)));
                            }
                            // The request body is {"fclist":[...]}; on a JSONException the object
                            // is sent without that key, because the call below runs anyway.
                            requestJson.put("fclist", faultCodes);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "array is" + requestJson.toString());
                        // With no network the call is skipped and a snackbar says so.
                        if (Utils.checkforNetworkconnection(VehicleDetailsActivity.this)) {
                            Call<FcDescription> description = apis.getFaultDescription(requestJson.toString());
                            description.enqueue(new Callback<FcDescription>() {
                                @Override
                                public void onResponse(Call<FcDescription> call, Response<FcDescription> response) {
                                    if (response.isSuccessful()) {
                                        FcDescription fcDescription = response.body();
                                        // Only a non-empty fault code list opens the popup, titled
                                        // with the vehicle name from HomeActivity; an empty list
                                        // gives a snackbar, and a non-success response is only
                                        // logged.
                                        if (fcDescription.getFaultcode().size() > 0) {
                                            showFaultDescriptionPopUp(fcDescription, HomeActivity.strVehName);
                                        } else
                                            Utils.getSnackbar(findViewById(R.id.co_singlevehdetail_root_layout), "No fault code data.");
                                    } else {
                                        Log.e("error", "false");
                                    }
                                }

                                @Override
                                public void onFailure(Call<FcDescription> call, Throwable t) {
                                    Utils.getSnackbar(findViewById(R.id.co_singlevehdetail_root_layout), getResources().getString(R.string.str_serverproblem));

                                }
                            });
                        } else {
                            Utils.getSnackbar(findViewById(R.id.co_singlevehdetail_root_layout), getResources().getString(R.string.str_networkconnection));

                        }

                    }
                }
            }
        });

        //get single vehicle details of the selected vehicle
        Cursor curDashboardSectionCount = dbDashboard.getAllSectionListData();
        // Any exception in the whole first fill is caught at the end of the block, so a bad row
        // stops the fill midway and leaves later views with their layout text.
        Log.e(TAG, "adapterCount===" + curDashboardSectionCount.getCount());
        try {
            if (curDashboardSectionCount.getCount() > 0) {

                // count is the section index and countParamlist is the row index inside that
                // section; together they pick which fixed view pair a row fills.
                int count = 0;
                int countParamlist = 0;
                while (curDashboardSectionCount.moveToNext()) {
                    // Column 1 of each section row is looked up through getSectionId; in each
                    // result row, column 2 is the title and column 1 is the key for the parameter
                    // rows.
                    Cursor curMysectionlist = dbDashboard.getSectionId(curDashboardSectionCount.getInt(1));
                    while (curMysectionlist.moveToNext()) {
                        // count only moves on after the outer row, so if getSectionId returns
                        // several rows they all share the same section index.
                        if (count == 0) {
                            tvSec1.setText(curMysectionlist.getString(2));
                        } else if (count == 1) {
                            tvSec2.setText(curMysectionlist.getString(2));
                        } else if (count == 2) {
                            tvSec3.setText(curMysectionlist.getString(2));
                        } else if (count == 3) {
                            tvSec4.setText(curMysectionlist.getString(2));
                        } else if (count == 4) {
                            tvSec5.setText(curMysectionlist.getString(2));
                        } else if (count == 5) {
                            tvSec6.setText(curMysectionlist.getString(2));
                        }

                        // In parameter rows, column 3 is the label and column 4 the last stored
                        // value.
                        Cursor curSectionList = dbDashboard.getParamListBySectionId(curMysectionlist.getInt(1));
                        if (curSectionList.getCount() > 0) {
                            countParamlist = 0;
                            while (curSectionList.moveToNext()) {
                                // Section 0 holds five rows (EOP, ECT, RS lamp, engine speed,
                                // battery voltage), section 1 three, section 2 four, section 3
                                // five, section 4 two and section 5 three; rows past these are
                                // counted but not shown.
                                if (count == 0 && countParamlist == 0) {
                                    tvEop.setText(curSectionList.getString(3));
                                    tvEopValue.setText(curSectionList.getString(4));
                                } else if (count == 0 && countParamlist == 1) {
                                    tvEct.setText(curSectionList.getString(3));
                                    try {
                                        // A negative integer shows as "Fault" and "NA" stays "NA";
                                        // text that is not an integer, such as "85.5", throws and
                                        // the catch shows "NA". For example "-1" gives Fault and
                                        // "90" gives 90.
                                        if (!curSectionList.getString(4).equals("") || curSectionList.getString(4) != null || !curSectionList.getString(4).equals("NA")) {
                                            if (!curSectionList.getString(4).equals("NA")) {
                                                if (Integer.parseInt(curSectionList.getString(4)) < 0) {
                                                    tvEctValue.setText("Fault");
                                                } else
                                                    tvEctValue.setText(curSectionList.getString(4));
                                            } else {
                                                tvEctValue.setText("NA");
                                            }
                                        }
                                    } catch (Exception e) {
                                        tvEctValue.setText("NA");
                                        e.printStackTrace();
                                    }
                                } else if (count == 0 && countParamlist == 2) {
                                    tvRslamp.setText(curSectionList.getString(3));
                                    tvRslampValue.setText(curSectionList.getString(4));
                                } else if (count == 0 && countParamlist == 3) {
                                    tvEngineSpeed.setText(curSectionList.getString(3));
                                    tvEngineSpeedValue.setText(curSectionList.getString(4));
                                    // "Lamp Off" uses the moving color, "Lamp On" the halt color,
                                    // and any other value the normal text color.
                                    if (curSectionList.getString(4).equals("Lamp Off")) {
                                        tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.moving));

                                    } else if (curSectionList.getString(4).equals("Lamp On")) {
                                        tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.halt));
                                    } else {
                                        tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.text_color));

                                    }
                                } else if (count == 0 && countParamlist == 4) {
                                    tvbVoltage.setText(curSectionList.getString(3));
                                    tvbVoltageValue.setText(curSectionList.getString(4));
                                }

                                //SECOND SECTION
                                else if (count == 1 && countParamlist == 0) {
                                    // Same rule as ECT, except the catch below only logs, so a
                                    // non-integer value leaves the EOT view showing its layout
                                    // text.
                                    tvEot.setText(curSectionList.getString(3));
                                    try

                                    {
                                        if (!curSectionList.getString(4).equals("") || curSectionList.getString(4) != null || !curSectionList.getString(4).equals("NA")) {
                                            if (!curSectionList.getString(4).equals("NA")) {
                                                if (Integer.parseInt(curSectionList.getString(4)) < 0) {
                                                    tvEotValue.setText("Fault");
                                                } else
                                                    tvEotValue.setText("" + curSectionList.getString(4));
                                            } else {
                                                Log.e("elase", "else eot11111");
                                                tvEotValue.setText("NA");
                                            }
                                        }

                                    } catch (
                                            Exception e
                                            )

                                    {
                                        e.printStackTrace();
                                    }
                                } else if (count == 1 && countParamlist == 1) {
                                    tvAwls.setText(curSectionList.getString(3));
                                    tvAwlsValue.setText(curSectionList.getString(4));

                                } else if (count == 1 && countParamlist == 2) {
                                    tvBpc.setText(curSectionList.getString(3));
                                    tvBpcValue.setText(curSectionList.getString(4));

                                }
                                //THIRD SECTION
                                else if (count == 2 && countParamlist == 0) {
                                    tvTissrpm.setText(curSectionList.getString(3));
                                    tvTissrpmValue.setText(curSectionList.getString(4));

                                } else if (count == 2 && countParamlist == 1) {
                                    tvTol.setText(curSectionList.getString(3));
                                    tvTolValue.setText(curSectionList.getString(4));

                                } else if (count == 2 && countParamlist == 2) {
                                    tvApp.setText(curSectionList.getString(3));
                                    tvAppValue.setText(curSectionList.getString(4));

                                } else if (count == 2 && countParamlist == 3) {
                                    tvTransmissionCurrentGear.setText(curSectionList.getString(3));
                                    tvTransmissionCurrentGearValue.setText(curSectionList.getString(4));

                                }

                                // four section

                                else if (count == 3 && countParamlist == 0) {
                                    tvMil.setText(curSectionList.getString(3));
                                    if (curSectionList.getString(4).equals("Lamp Off")) {
                                        tvMilValue.setTextColor(getResources().getColor(R.color.moving));
                                    } else if (curSectionList.getString(4).equals("Lamp On")) {
                                        tvMilValue.setTextColor(getResources().getColor(R.color.halt));
                                    } else {
                                        tvMilValue.setTextColor(getResources().getColor(R.color.text_color));
                                    }
                                    tvMilValue.setText(curSectionList.getString(4));

                                } else if (count == 3 && countParamlist == 1) {
                                    tvSpn.setText(curSectionList.getString(3));
                                    tvspnValue.setText(curSectionList.getString(4));

                                } else if (count == 3 && countParamlist == 2) {
                                    tvFmi.setText(curSectionList.getString(3));
                                    tvFmiValue.setText(curSectionList.getString(4));

                                } else if (count == 3 && countParamlist == 3) {
                                    tvFc.setText(curSectionList.getString(3));
                                    tvFcValue.setText(curSectionList.getString(4));

                                    // The raw text is kept before the quotes are stripped, so the
                                    // JSON parse on click still sees quoted elements.
                                    strFCValue = curSectionList.getString(4);
                                    // A value of two characters or fewer, such as "[]", shows as
                                    // blank; "[\"12\"]" shows as [12].
                                    if (curSectionList.getString(4).length() > 2) {

                                        String faultCodeText = curSectionList.getString(4);
                                        tvFcValue.setText(faultCodeText.replace("\"", ""));

                                    } else {
                                        tvFcValue.setText("");

                                    }

                                } else if (count == 3 && countParamlist == 4) {
                                    // Only the label is set here; the description value is written
                                    // by data().
                                    tvFcd.setText(curSectionList.getString(3));
                                }
                                //FIFTH SECTION
                                else if (count == 4 && countParamlist == 0) {
                                    tvLocation.setText(curSectionList.getString(3));
                                    tvLocationValue.setText(curSectionList.getString(4));

                                } else if (count == 4 && countParamlist == 1) {
                                    tvSpeed.setText(curSectionList.getString(3));
                                    tvSpeedValue.setText("" + curSectionList.getString(4));

                                }
                                //SIXTH SECTION
                                else if (count == 5 && countParamlist == 0) {
                                    tvFdsdevice.setText(curSectionList.getString(3));
                                    tvFdsdeviceValue.setText(curSectionList.getString(4));
                                    // For the FDS device a value with "OFF" gets the halt color
                                    // and one with "ON" the moving color; a value with neither
                                    // keeps its previous color.
                                    if (curSectionList.getString(4).contains("OFF")) {
                                        tvFdsdeviceValue.setTextColor(getResources().getColor(R.color.halt));

                                    } else if (curSectionList.getString(4).contains("ON")) {
                                        tvFdsdeviceValue.setTextColor(getResources().getColor(R.color.moving));

                                    }
                                } else if (count == 5 && countParamlist == 1) {
                                    tvFdshooter.setText(curSectionList.getString(3));
                                    tvFdsHooterValue.setText(curSectionList.getString(4));
                                    if (curSectionList.getString(4).contains("ON")) {
                                        tvFdsHooterValue.setTextColor(getResources().getColor(R.color.halt));

                                    } else if (curSectionList.getString(4).contains("OFF")) {
                                        tvFdsHooterValue.setTextColor(getResources().getColor(R.color.moving));

                                    }
                                } else if (count == 5 && countParamlist == 2) {
                                    tvFdsFaculty.setText(curSectionList.getString(3));
                                    tvFdsFacultyValue.setText(curSectionList.getString(4));
                                    if (curSectionList.getString(4).contains("ON")) {
                                        tvFdsFacultyValue.setTextColor(getResources().getColor(R.color.halt));

                                    } else if (curSectionList.getString(4).contains("OFF")) {
                                        tvFdsFacultyValue.setTextColor(getResources().getColor(R.color.moving));

                                    }
                                }
                                // Advances once per parameter row, whether or not the row matched
                                // a view.
                                countParamlist++;
                            }
                        }
                        curSectionList.close();
                    }
                    curMysectionlist.close();
                    // Advances once per outer section row, after its inner cursor is closed.
                    count++;
                }
            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }
        // These closes sit outside the try, so they run even when the fill above threw.
        curDashboardSectionCount.close();
        dbDashboard.close();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TmlApiServices tmlApiServices = APIS.getClient();
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Vehicle name and id are read from HomeActivity's static fields, so they must be set
        // before this screen starts.
        collapsingToolbar.setTitle(HomeActivity.strVehName);
        Log.e("veh", "veh name==" + HomeActivity.strVehicleId + "id is===" + HomeActivity.strVehName);
        //retrofit call
        Call<LiveTrackModel> singleVehicleModel = tmlApiServices.getSingleVehicleLiveTracking(HomeActivity.strVehicleId, APIS.EOP_ID, APIS.ECT_ID, APIS.RSLAMP_ID, APIS.BATVOLTAGE_ID, APIS.EOT_ID, APIS.AWLS_ID, APIS.BPC_ID, APIS.TISS_ID, APIS.TOL_ID, APIS.APP_ID, APIS.TCG_ID, APIS.MIL_ID, APIS.SPN_ID, APIS.FMI_ID, APIS.FC_ID, APIS.FCD_ID, APIS.Location_ID, APIS.SPEED_ID, APIS.FDS_Device_ID, APIS.FDS_Hooter_ID, APIS.FDS_Faulty, APIS.Engine_Speed, "10001", "10023", APIS.FC_CODE);
        // The request asks for every displayed parameter id plus "10001" and "10023", the position
        // and connect-status ids that data() reads to draw the marker.
        singleVehicleModel.enqueue(new Callback<LiveTrackModel>() {
            @Override
            public void onResponse(Call<LiveTrackModel> call, Response<LiveTrackModel> response) {
                // A success response goes straight to data(), the same path the service snapshots
                // take.
                if (response.isSuccessful()) {
                    LiveTrackModel model = response.body();
                    data(VehicleDetailsActivity.this, model);
                }
            }

            // Failures are ignored here; the view keeps the stored values until the service
            // delivers data.
            @Override
            public void onFailure(Call<LiveTrackModel> call, Throwable t) {

            }
        });
        // Must run before the lines below, which use googleVehicleMap without checking it.
        initializeMap();
        // The bounds builder is created but not used anywhere in this class.
        bounds = new LatLngBounds.Builder();
        // The map loaded callback is registered but does nothing.
        googleVehicleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

            }
        });
        // Traffic overlay and scroll gestures are switched on once; data() clears only markers, so
        // these settings stay.
        googleVehicleMap.setTrafficEnabled(true);
        googleVehicleMap.getUiSettings().setScrollGesturesEnabled(true);
    }//oncreate close

    /**
     * The Up arrow stops the service and executor before finishing, like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                stopBackgroundData();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    /**
     * Starts the service again after a pause; onCreate has already started it once, so on first
     * launch it is started twice in a row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        startService(service);
    }

    /**
     * Pausing stops both the executor and the service, so no snapshot is handled while the screen
     * is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (scheduleLiveTrack != null) {
            Log.e(TAG, "onPause if condition");
            // shutdown refuses new tasks, then shutdownNow interrupts any running task and drops
            // queued ones.
            scheduleLiveTrack.shutdown();
            scheduleLiveTrack.shutdownNow();
        }
        stopService(service);
    }

    /**
     * Repeats the pause cleanup; calling shutdown on an executor that is already shut down has no
     * effect.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (scheduleLiveTrack != null) {
            Log.e(TAG, "onStop if condition");
            scheduleLiveTrack.shutdown();
            scheduleLiveTrack.shutdownNow();

        }
        stopService(service);
    }

    /**
     * Same cleanup a third time, using whatever executor the last snapshot handed in.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduleLiveTrack != null) {
            Log.e(TAG, "on destroy if condition");
            scheduleLiveTrack.shutdown();
            scheduleLiveTrack.shutdownNow();

        }
        stopService(service);

    }

    /**
     * Returns true without inflating any items, so no menu entries appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Called with each live snapshot and the executor that produced it.
     */
    @Override
    public void onLiveTrackingData(Context context, LiveTrackModel livetracking, ScheduledExecutorService scheduleTrack) {
        // Kept so the lifecycle methods and stopBackgroundData can stop further scheduled runs.
        this.scheduleLiveTrack = scheduleTrack;
        // The progress dialog is dismissed on every snapshot.
        if (pDialog != null)
            pDialog.dismiss();

        data(context, livetracking);
        // The camera is centered only on the first update after create that has a position.
        // latLng is from the last call to data() that parsed one, or null if none has yet.
        if (!iszoomed && latLng != null)
            centerMapBasedonLatLng(latLng);

    }

    /**
     * Writes the snapshot's values into the parameter table, redraws every value view from the
     * table, then redraws the single marker and sets the info window adapter.
     */
    public void data(Context context, LiveTrackModel livetracking) {
        // Opens a separate helper from the given context and closes it before the map step, so it
        // never uses the field that onCreate opened.
        MySectionListDb dbDashboard = new MySectionListDb(context);
        dbDashboard.open();
        Cursor curDashboardSectionCount = dbDashboard.getAllSectionListData();

        if (curDashboardSectionCount.getCount() > 0) {
            int count = 0;
            int countParamlist = 0;

            // Unlike onCreate, column 1 of each section row is passed straight to
            // getParamListBySectionId, and count again gives the section index.
            while (curDashboardSectionCount.moveToNext()) {
                Cursor curSectionList = dbDashboard.getParamListBySectionId(curDashboardSectionCount.getInt(1));
                if (curSectionList.getCount() > 0) {
                    countParamlist = 0;

                    while (curSectionList.moveToNext()) {
                        // For each parameter row, all results and all their values are scanned, so
                        // the cost is rows times values.
                        for (int i = 0; i < livetracking.getResults().size(); i++) {

                            for (int j = 0; j < livetracking.getResults().get(i).getVehParamValues().size(); j++) {
                                VehParamValue paramIdValue = livetracking.getResults().get(i).getVehParamValues().get(j);
                                // A value whose pid equals the row's column 1 is stored with its
                                // device time; the same value can be stored for several rows if
                                // several share that pid.
                                if (curSectionList.getInt(1) == paramIdValue.getPid()) {
                                    // The cursor was filled before this write, so the row is read
                                    // again below before the section/row switch reads column 4.
                                    dbDashboard.updateParameter_Unit_PARAMETERLIST_TABLE_NAME(curSectionList.getInt(1), paramIdValue.getValue(), "" + paramIdValue.getDeviceDateMillis());
                                    // Only the speed pid updates the time used for the marker
                                    // state and the info window.
                                    if (paramIdValue.getPid().toString().equals(APIS.SPEED_ID)) {
                                        deviceTimeMillis = paramIdValue.getDeviceDateMillis();
                                        strSpeed = paramIdValue.getValue().toString();
                                    }
                                } else if (paramIdValue.getPid().toString().equals("10001")) {
                                    strLatlan = paramIdValue.getValue();
                                } else if (paramIdValue.getPid().toString().equals("10023"))
                                    strDeviceConnectStatus = paramIdValue.getValue().toString();
                            }
                        }
                        curSectionList.close();
                        curSectionList = dbDashboard.getParamListBySectionId(curDashboardSectionCount.getInt(1));
                        // Moving the new cursor to countParamlist puts it on the same row, so the
                        // enclosing moveToNext carries on from the next row.
                        curSectionList.moveToPosition(countParamlist);

                        // Same section and row layout as onCreate, but only value views are
                        // written; the labels keep the text from the first fill.
                        if (count == 0 && countParamlist == 0) {
                            tvEopUpdateTime.setText("");
                            tvEopValue.setText(curSectionList.getString(4));

                        } else if (count == 0 && countParamlist == 1) {
                            try {
                                // ECT rule: a negative integer shows "Fault", "NA" stays, and any
                                // value that fails to parse shows "NA" through the catch.
                                if (!curSectionList.getString(4).equals("") || curSectionList.getString(4) != null || !curSectionList.getString(4).equals("NA")) {
                                    if (!curSectionList.getString(4).equals("NA")) {
                                        if (Integer.parseInt(curSectionList.getString(4)) < 0) {
                                            tvEctValue.setText("Fault");
                                        } else
                                            tvEctValue.setText(curSectionList.getString(4));
                                    } else {
                                        Log.e("else", "else 3333333");
                                        tvEctValue.setText("NA");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tvEctValue.setText("NA");
                            }
                            tvEctUpdateTime.setText("");
                        } else if (count == 0 && countParamlist == 2) {
                            tvRslampValue.setText(curSectionList.getString(4));
                        } else if (count == 0 && countParamlist == 3) {
                            tvEngineSpeedValue.setText(curSectionList.getString(4));
                            if (curSectionList.getString(4).equals("Lamp Off")) {
                                tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.moving));
                            } else if (curSectionList.getString(4).equals("Lamp On")) {
                                tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.halt));
                            } else {
                                tvEngineSpeedValue.setTextColor(getResources().getColor(R.color.text_color));
                            }
                        } else if (count == 0 && countParamlist == 4) {
                            tvbVoltageValue.setText(curSectionList.getString(4));
                        }
                        //section2
                        else if (count == 1 && countParamlist == 0) {
                            // EOT rule: a non-integer value is only logged, so the view keeps its
                            // previous text.
                            try {
                                if (!curSectionList.getString(4).equals("") || curSectionList.getString(4) != null || !curSectionList.getString(4).equals("NA")) {
                                    if (!curSectionList.getString(4).equals("NA")) {
                                        if (Integer.parseInt(curSectionList.getString(4)) < 0) {
                                            tvEotValue.setText("Fault");
                                        } else
                                            tvEotValue.setText(curSectionList.getString(4));
                                    } else {
                                        Log.e("elase", "else eot 222222");
                                        tvEotValue.setText("NA");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 1 && countParamlist == 1) {
                            // AWLS gets the same lamp colors as engine speed and MIL, which
                            // onCreate does not apply to it.
                            tvAwlsValue.setText(curSectionList.getString(4));
                            if (curSectionList.getString(4).equals("Lamp Off")) {
                                tvAwlsValue.setTextColor(getResources().getColor(R.color.moving));
                            } else if (curSectionList.getString(4).equals("Lamp On")) {
                                tvAwlsValue.setTextColor(getResources().getColor(R.color.halt));
                            } else {
                                tvAwlsValue.setTextColor(getResources().getColor(R.color.text_color));
                            }
                        } else if (count == 1 && countParamlist == 2) {
                            tvBpcValue.setText(curSectionList.getString(4));
                            //section three
                        } else if (count == 2 && countParamlist == 0) {
                            tvTissrpmValue.setText(curSectionList.getString(4));
                        } else if (count == 2 && countParamlist == 1) {
                            tvTolValue.setText(curSectionList.getString(4));

                        } else if (count == 2 && countParamlist == 2) {
                            // An "Error" value gets the halt color, any other the normal text
                            // color.
                            if (curSectionList.getString(4).equals("Error")) {
                                tvAppValue.setTextColor(getResources().getColor(R.color.halt));
                            } else
                                tvAppValue.setTextColor(getResources().getColor(R.color.text_color));
                            tvAppValue.setText(curSectionList.getString(4));

                        } else if (count == 2 && countParamlist == 3) {
                            tvTransmissionCurrentGearValue.setText(curSectionList.getString(4));
                        }
                        //section four
                        else if (count == 3 && countParamlist == 0) {
                            tvMilValue.setText(curSectionList.getString(4));
                            if (curSectionList.getString(4).equals("Lamp Off")) {
                                tvMilValue.setTextColor(getResources().getColor(R.color.moving));
                            } else if (curSectionList.getString(4).equals("Lamp On")) {
                                tvMilValue.setTextColor(getResources().getColor(R.color.halt));
                            } else {
                                tvMilValue.setTextColor(getResources().getColor(R.color.text_color));
                            }

                        } else if (count == 3 && countParamlist == 1) {
                            tvspnValue.setText(curSectionList.getString(4));

                        } else if (count == 3 && countParamlist == 2) {
                            tvFmiValue.setText(curSectionList.getString(4));

                        } else if (count == 3 && countParamlist == 3) {
                            // As in onCreate, the raw text is kept for the click request and the
                            // shown text has its quotes stripped.
                            tvFcValue.setText(curSectionList.getString(4));
                            strFCValue = curSectionList.getString(4);


                            if (curSectionList.getString(4).length() > 2) {

                                String faultCodeText = curSectionList.getString(4);
                                tvFcValue.setText(faultCodeText.replace("\"", ""));

                            } else {
                                tvFcValue.setText("");

                            }

                        } else if (count == 3 && countParamlist == 4) {
                            // This hidden value is what the card click checks for length before
                            // sending a request.
                            tvFcdValue.setText(curSectionList.getString(4));

                        }
                        //section five
                        else if (count == 4 && countParamlist == 0) {
                            tvLocationValue.setText(curSectionList.getString(4));
                            // Saved for the marker snippet.
                            strLocationName = curSectionList.getString(4);

                        } else if (count == 4 && countParamlist == 1) {
                            Log.e("speed", "speed value is====" + curSectionList.getString(4));
                            tvSpeedValue.setText(curSectionList.getString(4));

                        }
                        //six section
                        else if (count == 5 && countParamlist == 0) {
                            tvFdsdeviceValue.setText(curSectionList.getString(4));
                            // Device, hooter and faculty use the same ON and OFF colors as in
                            // onCreate, with ON meaning the moving color only for the device.
                            if (curSectionList.getString(4).contains("OFF")) {
                                tvFdsdeviceValue.setTextColor(getResources().getColor(R.color.halt));

                            } else if (curSectionList.getString(4).contains("ON")) {
                                tvFdsdeviceValue.setTextColor(getResources().getColor(R.color.moving));

                            }
                        } else if (count == 5 && countParamlist == 1) {
                            tvFdsHooterValue.setText(curSectionList.getString(4));
                            if (curSectionList.getString(4).contains("ON")) {
                                tvFdsHooterValue.setTextColor(getResources().getColor(R.color.halt));

                            } else if (curSectionList.getString(4).contains("OFF")) {
                                tvFdsHooterValue.setTextColor(getResources().getColor(R.color.moving));

                            }
                        } else if (count == 5 && countParamlist == 2) {
                            tvFdsFacultyValue.setText(curSectionList.getString(4));
                            if (curSectionList.getString(4).contains("ON")) {
                                tvFdsFacultyValue.setTextColor(getResources().getColor(R.color.halt));

                            } else if (curSectionList.getString(4).contains("OFF")) {
                                tvFdsFacultyValue.setTextColor(getResources().getColor(R.color.moving));

                            }
                        }
                        // Keeps the row index in step with the cursor position used after the
                        // query is repeated.
                        countParamlist++;

                    }
                }
                // Closes the last cursor for the section, which is the copy opened again inside
                // the row loop when it ran.
                curSectionList.close();
                count++;
            }
        }
        curDashboardSectionCount.close();
        dbDashboard.close();

        // A bad position, speed or status text throws here and is caught, leaving the map empty
        // after clear.
        try {
            if (googleVehicleMap != null) {

                // Removes the previous marker, so at most one marker is shown.
                googleVehicleMap.clear();

                // For example "1.5,2.25" splits to ["1.5","2.25"] and gives LatLng(1.5, 2.25);
                // text without a comma throws on get(1).
                latLogitude = Arrays.asList(strLatlan.split(","));
                // The snippet holds time, speed and location joined by "$", for the info window to
                // split later.
                String snippet = deviceTimeMillis + "$" + strSpeed + "$" + strLocationName;
                latLng = new LatLng(Double.valueOf(latLogitude.get(0)), Double.valueOf(latLogitude.get(1)));

                // Marker priority: a stale report counts as not working, then a disconnect flag of
                // 1, then speed above 3 with a report under 3 minutes old counts as moving.
                // Anything else is halted. deviceTimeMillis stays 0 until pid 10002 is seen, which
                // gives a very old date, so the marker shows as not working.
                if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(), new Date(deviceTimeMillis)) > APIS.intNotworkingMinutes) {
                    googleVehicleMap.addMarker(new MarkerOptions().icon(bitNotworkingMarker).position(latLng).snippet(snippet));
                } else if (Integer.valueOf(strDeviceConnectStatus) == 1) {
                    googleVehicleMap.addMarker(new MarkerOptions().icon(bitDisconnectedMarker).position(latLng).snippet(snippet));

                } else {
                    // Speed must be strictly above 3, so "3" is halted; "5" with a two-minute-old
                    // report is moving, while "5" with a five-minute-old report is halted if that
                    // age is still within APIS.intNotworkingMinutes.
                    if (Integer.valueOf(strSpeed) > 3 && Utils.getMintuesDiffernceBetweenTwoDates(new Date(), new Date(deviceTimeMillis)) < 3)
                        googleVehicleMap.addMarker(new MarkerOptions().icon(bitMovingMarker).position(latLng).snippet(snippet));
                    else {
                        googleVehicleMap.addMarker(new MarkerOptions().icon(bitHaltedMarker).position(latLng).snippet(snippet));
                    }
                }
            }

        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

        // This runs outside the null check above, so the map must already exist when data() is
        // called.
        googleVehicleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and uses getInfoContents for the
                // inside.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.custom_markler_infowindow, null);
                TextView tvVehName = (TextView) v.findViewById(R.id.tv_vehiclename);
                TextView tvLocation = (TextView) v.findViewById(R.id.tv_loc_dashboard);
                TextView tvUpdatedTime = (TextView) v.findViewById(R.id.tv_updatedtime_dashboard);
                TextView tvDepo = (TextView) v.findViewById(R.id.tv_deponame_dashboard);
                ImageView ivmarker = (ImageView) v.findViewById(R.id.iv_marker_infowindow);
                ivmarker.setVisibility(View.GONE);
                tvVehName.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
                tvVehName.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
                tvLocation.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
                tvUpdatedTime.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
                tvDepo.setTypeface(Utils.roboticregular_Typeface(VehicleDetailsActivity.this));
                // Only the time part of the snippet is used here; vehicle name and location views
                // are hidden.
                String snippet = marker.getSnippet();
                if (snippet != null) {
                    // snippet is "time$speed$location"
                    String[] splitstr = snippet.split("\\$");
                    // The first part is the epoch milliseconds; the default of 0 shows a time in
                    // 1970.
                    long timeMillis = Long.valueOf(splitstr[0]);
                    Date deviceDate = new Date(timeMillis);

                    SimpleDateFormat mFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so two
                        // moments on the same calendar day compare equal.
                        Date deviceDay = mFormatter1.parse(mFormatter1.format(deviceDate));
                        Date currentDate = mFormatter1.parse(mFormatter1.format(new Date()));
                        // Same day shows "Today at" with a 12-hour time; any other day shows
                        // month, day, year and 24-hour time; a parse failure leaves the time text
                        // as in the layout.
                        if (Utils.compareTo(deviceDay, currentDate) == 0) {
                            String strTime = new SimpleDateFormat("hh:mm:ss a").format(deviceDate);
                            tvUpdatedTime.setText("Today at" + " " + strTime);
                        } else {
                            String strTime = new SimpleDateFormat("MMM dd, yyyy HH:mm").format(deviceDate);
                            tvUpdatedTime.setText(strTime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The depot name comes from a static field in APIS, not from the snippet.
                    tvDepo.setText("Depo name:"+APIS.strDepoName);
                }

                return v;
            }
        });
    }


    /**
     * Handles a status string: the progress dialog is dismissed, and the text is shown in a
     * snackbar unless it contains "Session".
     */
    @Override
    public void onNetworkStatusChecked(
            String responseCode) {
        if (pDialog != null)
            pDialog.dismiss();

        try

        {
            // For a "Session" text it only creates a helper if none exists; after onCreate the
            // field is already set, so nothing changes.
            if (responseCode.contains("Session")) {
                if (dbDashboard == null)
                    dbDashboard = new MySectionListDb(VehicleDetailsActivity.this);
            } else {
                // Any other response text is shown as is; a null text throws and is caught below.
                Utils.getSnackbar(findViewById(R.id.co_singlevehdetail_root_layout), responseCode);
            }


        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }
    }


    //intialize the mapView
    private void initializeMap() {

        // The map is fetched only while the field is null, so later calls keep the first one.
        if (googleVehicleMap == null) {
            SupportMapFragment supportmapfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            googleVehicleMap = supportmapfragment.getMap();
        }
    }

    /**
     * Animates to the target at zoom 12 and marks the camera as placed so later snapshots leave it
     * alone.
     */
    public void centerMapBasedonLatLng(LatLng target) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(12).build();
        googleVehicleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        iszoomed = true;
    }

    //***********fc popup details***********//
    private void showFaultDescriptionPopUp(FcDescription fcDescription, String strVehicleName) {
        // The flag is set each time the popup opens and is not read in this class.
        isFcStatus = true;
        final Dialog actionDialog = new Dialog(this, R.style.DialogAnimation);
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.setContentView(R.layout.adapter_fc_code_description);
        // The dialog cannot be closed with Back or an outside touch; only the cancel icon
        // dismisses it.
        actionDialog.setCancelable(false);
        actionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams wmlp = actionDialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.dimAmount = 0.7f;       //total alpha of the backdrop
        actionDialog.getWindow().setAttributes(wmlp);
        // Dims the screen behind the dialog to the 0.7 set above.
        actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        actionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        actionDialog.show();

        // The views are found after show, from the dialog's own content view.
        ImageView ivCancel = (ImageView) actionDialog.findViewById(R.id.ic_cancel);
        ListView listDescription = (ListView) actionDialog.findViewById(R.id.lv_fc_description);
        LineChart linechart_notifications = (LineChart) actionDialog.findViewById(R.id.linechart_notifications);
        linechart_notifications.setVisibility(View.GONE);
        listDescription.setVisibility(View.VISIBLE);
        TextView tvVehicleName = (TextView) actionDialog.findViewById(R.id.tv_title_dtc);
        tvVehicleName.setText("DTC" + "(" + strVehicleName + ")");
        // The list shows the fault codes through the FaultCodeDescription adapter; the line chart
        // in the same layout is hidden.
        listDescription.setAdapter(new FaultCodeDescription(this, fcDescription));
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });

    }

    //Stop The Service
    private void stopBackgroundData() {
        // Stops the service first, then the executor from the last snapshot if there was one.
        stopService(service);
        if (scheduleLiveTrack != null) {
            Log.e(TAG, "on destroy if condition");
            scheduleLiveTrack.shutdown();
            scheduleLiveTrack.shutdownNow();

        }

    }

    /**
     * Stops live tracking before leaving, so no snapshot is handled while the screen closes.
     */
    @Override
    public void onBackPressed() {
        stopBackgroundData();
        finish();
        // finish has already been called; super.onBackPressed then runs the default Back handling
        // as well.
        super.onBackPressed();
    }
}
