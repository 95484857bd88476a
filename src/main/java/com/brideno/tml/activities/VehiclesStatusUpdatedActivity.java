/*
 * Shows the vehicles that are in one status category, such as moving, halted, offline or with
 * fault codes, as fetched from the server. onCreate maps the "status" intent extra to a screen
 * title, a server list key and a JSON body holding a "pids" array, then enqueues
 * getVehicleDetails; a non-empty answer builds a VehicleStatusAdapter and adds the count to the
 * title. The search text lives in static state on VehicleStatusAdapter; query changes, back and up
 * navigation update or reset it and ask the adapter to refilter asynchronously. Tapping a DTC row
 * posts that vehicle's fault codes to getFaultDescription and lists the descriptions in a dialog.
 * The alert-status callback hands the vehicle to VehicleDetailsActivity through HomeActivity's
 * static fields.
 */
package com.brideno.tml.activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.brideno.tml.R;
import com.brideno.tml.adapters.FaultCodeDescription;
import com.brideno.tml.adapters.VehicleStatusAdapter;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.FcDescription;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.Result;
import com.brideno.tml.models.VehicleStatusUpdateData;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own search-text listener, adapter update listener and row-click listener, so
 * the adapter calls straight back into the methods below.
 */
public class VehiclesStatusUpdatedActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        FlexibleAdapter.OnUpdateListener, VehicleStatusAdapter.OnItemClickListener {

    public static String TAG = VehiclesStatusUpdatedActivity.class.getSimpleName();
    TextView tvNorecords;
    private VehicleStatusAdapter mAdapter;
    private RecyclerView recyclerView;
    private View snackbarLayout;
    /**
     * Set when the search icon is clicked and cleared by back or up; while it is true, the first
     * back press only clears the search and does not leave the screen.
     */
    private boolean boolSearch;
    private Toolbar toolbar;
    private Menu muDetails;
    /**
     * Read only by onBackPressed: while true, a back press is consumed and does nothing.
     */
    private boolean isDrawerOpned;
    private boolean isSpinner;
    private boolean isPDailogShown;
    private String strFilterType = "All";
    public static String strVehicleId = "1";
    private LiveTrackModel liveTrackModel;
    /**
     * Holds the "status" extra; it picks the request in onCreate, is passed to the adapter, and is
     * compared with "dtcstatus" in onListItemClick.
     */
    private String strType = "";
    /**
     * List name sent as the first argument of getVehicleDetails; it tells the server which vehicle
     * list to return.
     */
    private String strKey = "";
    public static String strVehName = "";
    private String strTitle = "";
    private MySectionListDb db = null;
    TmlApiServices apiServices;
    /**
     * JSON body such as {"pids":[...]}; it stays null when the status matches no branch.
     */
    String strRequestParam = null;
    /**
     * Progress dialog created by showDialog and dismissed in both callbacks of the list request.
     */
    Dialog pDialog;
    private Filter currentFilter = Filter.All;
    ArrayList<String> al = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fds);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvNorecords = (TextView) findViewById(R.id.tv_nodata);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras, strType keeps its initial "".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strType = bundle.getString("status");
        }

        // Each branch sets the title, the pid list and the list key. For "offline" the body
        // becomes {"pids":[Location_ID]} with key "OfflineVehilcesList"; "moving" and "halt" send
        // the same two pids and differ only in their key. An unmatched status leaves the title and
        // key as "" and the body null. Any exception, including JSONException from put, is only
        // printed.
        try {
            if (strType.equals("moving")) {
                strTitle = "Moving Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.SPEED_ID);
                mypid.put(APIS.Location_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "movingVehiclesList";
            } else if (strType.equals("halt")) {
                strTitle = "Halted Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.SPEED_ID);
                mypid.put(APIS.Location_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "HaltedVehiclesList";
            } else if (strType.equals("offline")) {
                strTitle = "Offline Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.Location_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "OfflineVehilcesList";
            } else if (strType.equals("disconnect")) {
                strTitle = "Disconnected Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.Battery_Status_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "CANDisconnectedVehiclesList";
            } else if (strType.equals("rslamp")) {
                strTitle = "RSLAMP Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.RSLAMP_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "RSLampVehiclesList";
            } else if (strType.equals("mil")) {
                strTitle = "MIL Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.MIL_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "MILVehilcesList";
            } else if (strType.equals("dtcstatus")) {
                strTitle = "DTC Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.FC_CODE);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "DTCVehiclesList";
            } else if (strType.equals("awls")) {
                strTitle = "AWLS Vehicles";
                JSONObject requestJson = new JSONObject();
                JSONArray mypid = new JSONArray();
                mypid.put(APIS.AWLS_ID);
                requestJson.put("pids", mypid);
                strRequestParam = requestJson.toString();
                strKey = "AWLSVehiclesList";


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This title is temporary; once results arrive it is replaced by the form with the count.
        getSupportActionBar().setTitle(strTitle);
        apiServices = APIS.getClient();
        snackbarLayout = findViewById(R.id.homelayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The request is made only if the connectivity check passes; otherwise a snackbar shows,
        // no adapter is created and the list stays empty.
        if (Utils.checkforNetworkconnection(this)) {
            showDialog();
            // enqueue runs the call in the background, and Retrofit on Android delivers the
            // callbacks on the main thread, so the views can be touched inside them.
            Call<VehicleStatusUpdateData> vehicleStatus = apiServices.getVehicleDetails(strKey, strRequestParam);
            vehicleStatus.enqueue(new Callback<VehicleStatusUpdateData>() {
                @Override
                public void onResponse(Call<VehicleStatusUpdateData> call, Response<VehicleStatusUpdateData> response) {
                    if (pDialog != null)
                        pDialog.dismiss();
                    VehicleStatusUpdateData updateData = response.body();
                    // mAdapter is assigned only on this path, when the server returns at least one
                    // result. The search and navigation handlers wrap their mAdapter calls in
                    // try/catch or a null check. A non-2xx answer has no body and is taken as a
                    // false login status.
                    if (updateData != null && updateData.getLoginStatus() == true) {
                        if (updateData.getResults().size() > 0) {
                            tvNorecords.setVisibility(View.GONE);
                            mAdapter = new VehicleStatusAdapter(VehiclesStatusUpdatedActivity.this, "example parameter for List1", updateData, strType);
                            recyclerView.setAdapter(mAdapter);
                            // With 12 results for "moving", the toolbar reads "Moving
                            // Vehicles(12)".
                            getSupportActionBar().setTitle(strTitle + "(" + updateData.getResults().size() + ")");
                        } else {
                            // An empty result shows the no-data text. A false login status changes
                            // nothing on screen.
                            tvNorecords.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<VehicleStatusUpdateData> call, Throwable t) {
                    if (pDialog != null)
                        pDialog.dismiss();
                    Utils.getSnackbar(snackbarLayout, getResources().getString(R.string.str_serverproblem));
                }
            });
        } else {
            Utils.getSnackbar(snackbarLayout, getResources().getString(R.string.str_networkconnection));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_home is shared with other screens, so its map action is hidden here; the menu is
        // kept in muDetails so the back and up handlers can clear it.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_map).setVisible(false);
        muDetails = menu;
        initSearchView(menu);
        return true;
    }

    /**
     * Wires the search action view to this activity. The filter input type and
     * IME_FLAG_NO_FULLSCREEN keep the keyboard compact, and the Done action routes through
     * onQueryTextSubmit.
     */
    private void initSearchView(Menu menu) {
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE |
                EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setMaxWidth(searchView.getMaxWidth());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Clicking the collapsed search icon puts the screen in search mode for onBackPressed.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolSearch = true;
            }
        });
        // Returning false lets SearchView run its default close, which clears the query and
        // collapses the view.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * Collapses the searchView when there is no search text, otherwise
     * restores the current query and keeps it expanded.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // invalidateOptionsMenu in the back and up handlers leads here, so after the static text
        // is reset to "" the search view collapses.
        if (!VehicleStatusAdapter.hasSearchText()) {
            searchView.setIconified(true);
        } else {
            searchView.setQuery(VehicleStatusAdapter.getSearchText(), false);
            searchView.setIconified(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        try {
            // The filter runs only when the text really changes, ignoring case: going from "Abc"
            // to "abc" triggers no refilter. The text is stored statically on
            // VehicleStatusAdapter, which is what onPrepareOptionsMenu restores when the menu is
            // rebuilt.
            if (!VehicleStatusAdapter.hasSearchText() || !VehicleStatusAdapter.getSearchText().equalsIgnoreCase(newText)) {
                VehicleStatusAdapter.setSearchText(newText);
                mAdapter.updateDataSetAsync(newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting goes through the same path, so pressing Done on unchanged text does nothing
        // more.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow: resets the menu and the search state, refilters with an empty query, then
        // opens the dashboard and finishes. The reset is inside try so that a failure there still
        // leads to navigation.
        if (item.getItemId() == android.R.id.home) {
            try {
                muDetails.clear();
                invalidateOptionsMenu();
                boolSearch = false;
                VehicleStatusAdapter.setSearchText("");
                mAdapter.updateDataSetAsync("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, GridViewDashBoardActivityNew.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // With search active, back only clears the search and stays on this screen; a later
            // back press leaves.
            if (boolSearch) {
                muDetails.clear();
                invalidateOptionsMenu();
                boolSearch = false;
                VehicleStatusAdapter.setSearchText("");
                if (mAdapter != null)
                    mAdapter.updateDataSetAsync("");
                return;
            } else if (isDrawerOpned) {

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leaving restarts the dashboard explicitly rather than relying on the back stack, then
        // finishes this activity.
        Intent intent = new Intent(this, GridViewDashBoardActivityNew.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    private void setRecylerViewData() {
        List<Result> vehicles = new ArrayList<>();
        vehicles.clear();
        LiveTrackModel liveTrackStatus = new LiveTrackModel();
        if (db == null)
            db = new MySectionListDb(this);
        db.open();
        Cursor curVehicleList = db.getAllVehicleList();
        if (curVehicleList.getCount() > 0) {
            while (curVehicleList.moveToNext()) {
                Result result = new Result();
                result.setVehId(curVehicleList.getString(0));
                result.setVehName(curVehicleList.getString(1));
                vehicles.add(result);
            }
            liveTrackStatus.setResults(vehicles);

        }
        db.close();
        if (recyclerView != null) {


        }
    }


    @Override
    public boolean onListItemClick(final int position, final VehicleStatusUpdateData.Result data, final String type) {
        // Only rows of type "dtcstatus" start a fault-code lookup; every other row type just
        // returns true.
        if (type.equals("dtcstatus")) {
            try {

                // The first parameter value must be a JSON array of numeric strings:
                // "[\"101\",\"205\"]" becomes {"fclist":[101,205]}. A non-numeric entry throws
                // NumberFormatException, which the inner JSONException handler does not catch, so
                // the outer catch ends the click without sending a request.
                if (data.getVehParamValues().size() > 0) {
                    JSONObject requestJson = new JSONObject();
                    try {
                        JSONArray faultCodes = new JSONArray();
                        JSONArray jsonArray = new JSONArray(data.getVehParamValues().get(0).getValue());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            faultCodes.put(Integer.valueOf(jsonArray.getString(i)));
                        }
                        // If parsing fails, requestJson stays {} and that empty body is still sent.
                        requestJson.put("fclist", faultCodes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "array is" + requestJson.toString());
                    if (Utils.checkforNetworkconnection(this)) {
                        Call<FcDescription> description = apiServices.getFaultDescription(requestJson.toString());
                        description.enqueue(new Callback<FcDescription>() {
                            @Override
                            public void onResponse(Call<FcDescription> call, Response<FcDescription> response) {
                                // A non-2xx reply is only logged; the user sees no message.
                                if (response.isSuccessful()) {
                                    FcDescription fcDescription = response.body();
                                    if (fcDescription.getFaultcode().size() > 0) {
                                        // The popup is titled with the tapped vehicle's name.
                                        showFaultDescriptionPopUp(fcDescription, data.getVehName());
                                    } else {
                                        // A successful reply whose fault-code list is empty gives
                                        // a snackbar instead of the popup.
                                        Utils.getSnackbar(snackbarLayout, "No fault code data.");
                                    }
                                } else {
                                    Log.e("error", "false");
                                }
                            }

                            @Override
                            public void onFailure(Call<FcDescription> call, Throwable t) {
                                Utils.getSnackbar(snackbarLayout, getResources().getString(R.string.str_serverproblem));
                            }
                        });
                    } else {
                        Utils.getSnackbar(snackbarLayout, getResources().getString(R.string.str_networkconnection));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true for every row, whether or not a lookup was started.
        return true;
    }

    @Override
    public void setOnAlertStatusOnClickListener(int position, VehicleStatusUpdateData.Result vehicle) {
        HomeActivity.strVehicleId = "" + vehicle.getVehId();
        HomeActivity.strVehName = vehicle.getVehName();
        Log.e(TAG, "strvehicleid" + vehicle.getVehId() + "name==" + vehicle.getVehName());
        if (Utils.checkforNetworkconnection(VehiclesStatusUpdatedActivity.this)) {
            startActivity(new Intent(VehiclesStatusUpdatedActivity.this, VehicleDetailsActivity.class));
        } else {
            // Without a connection nothing opens, but the static id and name have already been
            // overwritten.
            Utils.getSnackbar(snackbarLayout, "There is no internet.Please switch on internet.");
        }
    }

    enum Filter {
        All,
        Moving,
        Halted,
        Notworking,
        Disconnected,
    }

    private LiveTrackModel getVehiclesFilterLiveTrackModel(LiveTrackModel live) {
        for (int i = 0; i < live.getResults().size(); i++) {
            if (live.getResults().get(i).getVehParamValues().size() > 1) {

            }
        }
        return live;
    }


    private void showDialog() {
        if (!isPDailogShown) {
            pDialog = Utils.getProgressDialog(this);
        }
    }

    private void dismissDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }

    /**
     * Builds a popup that cannot be cancelled, so back and outside touches do not close it; only
     * the cancel icon does. It fills the screen width, wraps its height and dims what lies behind
     * it to 0.7. The layout's line chart is hidden and the list shows the fault descriptions
     * through FaultCodeDescription, under the title "DTC(name)".
     */
    private void showFaultDescriptionPopUp(FcDescription fcDescription, String strVehicleName) {
        final Dialog actionDialog;
        actionDialog = new Dialog(this, R.style.DialogAnimation);
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.setContentView(R.layout.adapter_fc_code_description);
        actionDialog.setCancelable(false);
        // The soft keyboard stays hidden while the popup is open.
        actionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Width, height and dim amount are changed on a copy of the window attributes and then
        // applied with setAttributes.
        WindowManager.LayoutParams wmlp = actionDialog.getWindow().getAttributes();
        wmlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wmlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        wmlp.dimAmount = 0.7f;
        actionDialog.getWindow().setAttributes(wmlp);
        actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background means only the inflated layout draws the popup's shape.
        actionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        actionDialog.show();
        // The views are looked up after show(); setContentView has already inflated the layout, so
        // they are found.
        final ImageView ivCancel = (ImageView) actionDialog.findViewById(R.id.ic_cancel);
        ListView listDescription = (ListView) actionDialog.findViewById(R.id.lv_fc_description);
        TextView tvVehicleName = (TextView) actionDialog.findViewById(R.id.tv_title_dtc);
        LineChart linechart_notifications = (LineChart) actionDialog.findViewById(R.id.linechart_notifications);
        linechart_notifications.setVisibility(View.GONE);
        listDescription.setVisibility(View.VISIBLE);
        tvVehicleName.setText("DTC(" + strVehicleName + ")");
        listDescription.setAdapter(new FaultCodeDescription(this, fcDescription));
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
