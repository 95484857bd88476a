/*
 * Runs the fleet dashboard screen: it shows live vehicle status and diagnostic counts, draws them
 * as pie charts, lists depots in a side drawer and sends taps to detail screens. A depot pick
 * stores the group id in shared preferences and calls DashBoadService, which fetches the dashboard
 * over Retrofit, passes it to Utils.getDashboardDetails and restarts DashboardService. That
 * service reports back through onLiveTrackDashboardUpdation, which fills the count TextViews and
 * redraws the charts from their text. Tile and slice taps open a detail screen at once when
 * isDepoSelected is true; otherwise they fetch first and the fetch response opens the screen. A
 * lapsed session leads to one re-login through individualDeposService before the fetch is
 * repeated.
 */
package com.brideno.tml.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.brideno.tml.R;
import com.brideno.tml.adapters.CustomDeposAdapter;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.gcm.GcmNotificationsService;
import com.brideno.tml.models.DashboarLiveData;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.GroupList;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.models.Otp;
import com.brideno.tml.notifications.NotificationActivity;
import com.brideno.tml.services.DashboardService;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own listener for GCM badge counts, tile clicks, DashboardService live updates and
 * chart slice selection; every one of these callbacks reads and writes the shared fields below.
 */
public class GridViewDashBoardActivityNew extends BaseActivity implements GcmNotificationsService.NotificationCountCallBack, View.OnClickListener, DashboardService.liveTrackingDashboard, OnChartValueSelectedListener {

    /**
     * Static, so it keeps pointing at the instance from the last onCreate until another onCreate
     * replaces it; getInstance returns it.
     */
    static GridViewDashBoardActivityNew context = null;
    /**
     * Intent for DashboardService; started in onResume and after a successful "list" fetch,
     * stopped in onPause, onStop, onDestroy and just before that restart.
     */
    Intent service;
    TmlApiServices apiServices;
    DrawerLayout drawerLayout;
    /**
     * Kept in step by the drawer toggle callbacks, so a depot pick calls closeDrawers only while
     * the drawer is open.
     */
    private boolean isDrawerOpned;
    /**
     * Set true by the first login response in individualDeposService and not reset in this class,
     * so later re-logins keep the current pDialog instead of creating one.
     */
    private boolean isPDailogShown;
    /**
     * Set true just before the dashboard is fetched again after a re-login, and cleared when that
     * fetch answers or fails, so at most one re-login runs per lapsed session.
     */
    private boolean isLoginRetried;
    /**
     * Opened and closed around each read; onCreate and onLiveTrackDashboardUpdation both assign a
     * new helper here, and DashBoadService hands the current one to Utils.getDashboardDetails.
     */
    private MySectionListDb dbDashboard = null;
    /**
     * Besides showing the counts, these TextViews hold them between updates: the chart methods
     * parse their text back into ints.
     */
    TextView tvMovCount, tvHaltCount, tvOfflineCout, tvDisconnect, tvmil, tvAwls, tvRslamp, tvDtc;
    TextView tvNoEctAlertsCount, tvEctAlertsCount;
    TextView tvBadgeCount, tvFdsBadgeCount;
    /**
     * Progress dialog shared by every request; several paths assign a new one here, and each
     * dismiss acts on whatever reference the field holds at that moment.
     */
    Dialog pDialog = null;
    LinearLayout llMov, llHalt, llOffline, llDisconnect;
    LinearLayout llMil, llAwls, llRsLamap, llDtc;
    LinearLayout llBadge, llFdsBadge;
    /**
     * Rows of the depot drawer; when the table read succeeds, index 0 is All Depots with group id
     * 0 and the depot table rows follow in cursor order.
     */
    private ArrayList<GroupList> lstGroups;
    private Toolbar toolbar;
    LinearLayout llAlerts, llFdsAlerts;
    LinearLayout llHome, llFds, llReports, llCharts;
    private String TAG = GridViewDashBoardActivityNew.class.getName();
    static boolean isServiceStarted;
    /**
     * pos is the drawer row last picked; vehCount is the row count of the local vehicle list and
     * is the total that the ECT chart splits.
     */
    int pos = 0, vehCount = 0;
    /**
     * Key of the last tapped tile or slice, such as "home" or "moving"; DashBoadService chooses
     * the screen to open from the key it receives.
     */
    String selectedItem = "";
    /**
     * Items of the dashboard_items string array; its size is passed as dashboardItemsSize, and
     * only a size of 8 selects the full routing branch in DashBoadService.
     */
    private List<String> listDashboardItems;

    /**
     * Executor passed in with each live update from DashboardService; the activity shuts it down
     * in onPause, onStop, onDestroy and before restarting the service, cancelling the tasks it
     * runs.
     */
    public ScheduledExecutorService scheduledExecutorServiceActivity = null;
    PieChart pieChartEct = null, pieChartFds = null, pieChartVehicles = null, pieChartdiagonstics = null;


    /**
     * Binds views and listeners, seeds All Depots when no group is stored, loads the depot table
     * into the drawer list, and wires drawer picks to a fresh dashboard fetch for the picked
     * depot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_new_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvMovCount = (TextView) findViewById(R.id.tv_mov_status);

        tvHaltCount = (TextView) findViewById(R.id.tv_halt_status_new);

        tvOfflineCout = (TextView) findViewById(R.id.tv_offline_status);

        tvDisconnect = (TextView) findViewById(R.id.tv_disconnect_status);

        tvmil = (TextView) findViewById(R.id.tv_mil_status);

        tvAwls = (TextView) findViewById(R.id.tv_awls_status);

        tvRslamp = (TextView) findViewById(R.id.tv_rslamp_status);

        tvDtc = (TextView) findViewById(R.id.tv_dtc_status);


        pieChartEct = (PieChart) findViewById(R.id.piechart_ect);
        tvEctAlertsCount = (TextView) findViewById(R.id.tv_ect_count_chart);
        tvNoEctAlertsCount = (TextView) findViewById(R.id.tv_noalerts_chart);

        pieChartVehicles = (PieChart) findViewById(R.id.piechart_vehicle);
        pieChartdiagonstics = (PieChart) findViewById(R.id.piechart_diagonstics);
        pieChartFds = (PieChart) findViewById(R.id.piechart_fds);


        // Badge numbers for general and FDS alerts; their containers start hidden and are shown by
        // notificationsCount only for a stored count above zero.
        tvBadgeCount = (TextView) findViewById(R.id.tv_badgecount);

        tvFdsBadgeCount = (TextView) findViewById(R.id.tv_fds_badgecount);

        llBadge = (LinearLayout) findViewById(R.id.ll_alertsbg);
        llFdsBadge = (LinearLayout) findViewById(R.id.ll_fdsalertsbg);
        llBadge.setVisibility(View.GONE);
        llFdsBadge.setVisibility(View.GONE);

        llMov = (LinearLayout) findViewById(R.id.ll_mov_status);
        llHalt = (LinearLayout) findViewById(R.id.ll_halt_status);
        llOffline = (LinearLayout) findViewById(R.id.ll_offline_status);
        llDisconnect = (LinearLayout) findViewById(R.id.ll_disconnect_status);
        llMil = (LinearLayout) findViewById(R.id.ll_mil_status);
        llAwls = (LinearLayout) findViewById(R.id.ll_awls_status);
        llRsLamap = (LinearLayout) findViewById(R.id.ll_rslamp_status);
        llDtc = (LinearLayout) findViewById(R.id.ll_dtc_status);
        llAlerts = (LinearLayout) findViewById(R.id.ll_alerts);
        llFdsAlerts = (LinearLayout) findViewById(R.id.ll_fdsalerts);

        llHome = (LinearLayout) findViewById(R.id.ll_home);
        llFds = (LinearLayout) findViewById(R.id.ll_fds);
        llReports = (LinearLayout) findViewById(R.id.ll_reports);
        llCharts = (LinearLayout) findViewById(R.id.ll_charts);

        // Only the status and diagnostics charts take taps; onValueSelected maps their x-indices
        // 0..7 to detail screens, while the ECT chart gets no listener.
        pieChartVehicles.setOnChartValueSelectedListener(this);
        pieChartdiagonstics.setOnChartValueSelectedListener(this);

        llMov.setOnClickListener(this);
        llHalt.setOnClickListener(this);
        llOffline.setOnClickListener(this);
        llDisconnect.setOnClickListener(this);
        llMil.setOnClickListener(this);
        llAwls.setOnClickListener(this);
        llRsLamap.setOnClickListener(this);
        llDtc.setOnClickListener(this);
        llAlerts.setOnClickListener(this);
        // The ECT count label under the chart is handled in onClick by the same branch as the
        // alerts tile.
        tvEctAlertsCount.setOnClickListener(this);
        llFdsAlerts.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llFds.setOnClickListener(this);
        llReports.setOnClickListener(this);
        llCharts.setOnClickListener(this);

        context = this;
        apiServices = APIS.getClient();
        // The dialog obtained here is dismissed by the first live update or by a fetch result.
        pDialog = Utils.getProgressDialog(GridViewDashBoardActivityNew.this);
        service = new Intent(getApplicationContext(), DashboardService.class);
        // With no stored group id, even one of only spaces, the first run defaults to All Depots
        // with id "0" and fetches at once.
        if (SharedPreferencesClass.getGroupId().trim().length() == 0) {
            SharedPreferencesClass.saveGroupId("All Depots", "0");
            APIS.strDepoName = "";
            // Cleared so that taps fetch the dashboard before opening a screen until a fetch with
            // a valid session succeeds.
            isDepoSelected = false;
            pos = 0;
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName());
            SharedPreferencesClass.saveGroupId("All Depots", "0");
            // Passes 8 directly, but with "list" as listType only the service restart runs, so the
            // size is not read on this path.
            DashBoadService("list", selectedItem, 8);
        }
        lstGroups = new ArrayList<>();
        dbDashboard = new MySectionListDb(GridViewDashBoardActivityNew.this);

        try {
            dbDashboard.open();
            // Each row gives id, code and name in columns 0, 1 and 2, read by index below.
            Cursor depoIds = dbDashboard.getAllDeposListData();

            GroupList listDepos1 = new GroupList();
            listDepos1.setGroupId(0);
            listDepos1.setGroupCode("");
            listDepos1.setGroupName("All Depots");

            lstGroups.add(listDepos1);
            // An empty depot table leaves only the All Depots row in the drawer.
            if (depoIds.getCount() > 0) {
                while (depoIds.moveToNext()) {
                    if (SharedPreferencesClass.getGroupId().length() == 0) {
                        SharedPreferencesClass.saveGroupId("All Depots", "0");
                        getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName());
                    }
                    GroupList listDepos = new GroupList();
                    listDepos.setGroupId(depoIds.getInt(0));
                    listDepos.setGroupCode(depoIds.getString(1));
                    listDepos.setGroupName(depoIds.getString(2));

                    lstGroups.add(listDepos);
                }
            }
            // If open or the query throws, these closes are skipped and the exception is only
            // printed. "All Depots" is added only after both, so the list then stays empty.
            depoIds.close();
            dbDashboard.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title falls back to Home when no depot name is stored; a successful fetch later
        // appends the vehicle count in brackets.
        if (SharedPreferencesClass.getGroupDepoName().length() != 0) {
            getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName());
        } else {
            getSupportActionBar().setTitle("Home");
        }
        ListView lvDepos = (ListView) findViewById(R.id.lv_depots);
        CustomDeposAdapter adapter = new CustomDeposAdapter(GridViewDashBoardActivityNew.this, lstGroups);
        lvDepos.setAdapter(adapter);


        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        // The toggle only records the open or closed state in isDrawerOpned before passing each
        // event to the base toggle.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(GridViewDashBoardActivityNew.this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpned = false;
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpned = true;
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessay or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();

        // Must be loaded before any tap, because every tap passes its size to DashBoadService.
        listDashboardItems = Arrays.asList(getResources().getStringArray(R.array.dashboard_items));

        // Shows the badge counts already stored; later changes arrive through
        // onNotificationCountChanged.
        notificationsCount();

        lvDepos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked depot's name and id as the current group, so the next fetch
                // requests that depot.
                GroupList groupList = (GroupList) parent.getItemAtPosition(position);
                SharedPreferencesClass.saveGroupId(groupList.getGroupName(), groupList.getGroupId() + "");
                APIS.strDepoName = groupList.getGroupName();
                // Marks the data stale, so the next tile tap fetches for the new depot before
                // opening a screen.
                isDepoSelected = false;
                pos = position;

                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName());
                if (isDrawerOpned)
                    drawerLayout.closeDrawers();

                // Fetches with a new progress dialog; with "list" as listType the response
                // restarts the service and opens no screen, whatever selectedItem holds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pDialog = Utils.getProgressDialog(GridViewDashBoardActivityNew.this);
                        DashBoadService("list", selectedItem, 8);
                    }
                });
            }
        });
    }

    /**
     * Back first closes an open drawer; only a press with the drawer closed leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_logout, menu);
        return true;
    }

    /**
     * The up button finishes the screen and logout asks for confirmation; the event is passed on
     * to the base class in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // android.R.id.home is the toolbar's up button.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_logout:
                showLogoutPopUp();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation dialog that back and outside touches cannot close; OK logs out with the stored
     * reference number and MAC, CANCEL only closes the dialog.
     */
    private void showLogoutPopUp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GridViewDashBoardActivityNew.this);
        // set title
        alertDialogBuilder.setTitle("Logout");

        // set dialog message
        alertDialogBuilder.setMessage("Are you sure, you want to logout?").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // null, not an empty string, is sent when no reference number is stored.
                        String refNum = null;
                        if (SharedPreferencesClass.getStrRefNum().length() > 0) {
                            refNum = SharedPreferencesClass.getStrRefNum();
                        }
                        logoutSessionClear(refNum, SharedPreferencesClass.getMac());
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Fetches the dashboard for the stored group id and, on a valid session, does one of two
     * things. With listType "list" it restarts DashboardService, so live counts come back through
     * onLiveTrackDashboardUpdation; with any other listType it opens the screen named by strType
     * and finishes this one. For example, strType "halt" with dashboardItemsSize 8 opens
     * VehiclesStatusUpdatedActivity with status "halt". Without a network it only shows a
     * snackbar.
     */
    private void DashBoadService(String listType, String strType, final int dashboardItemsSize) {
        if (Utils.checkforNetworkconnection(this)) {

            // The literal "true" and "0" arguments are sent unchanged on every fetch; only the
            // group id varies.
            final Call<Dashboard> calDashboard = apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(), "true", "true", "true", "0");
            calDashboard.enqueue(new retrofit2.Callback<Dashboard>() {

                @Override
                public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {

                    if (response.isSuccessful()) {
                        Dashboard dashboard = response.body();
                        // A false login status, like a non-2xx response, is taken to mean the
                        // session has lapsed. individualDeposService logs in again and then calls
                        // back into this method once; if that call fails too, it shows the server
                        // problem instead of logging in again.
                        if (dashboard.isLoginStatus()) {


                            // Shows the depot name with this response's vehicle count, e.g. "All
                            // Depots(42)"; each live update later replaces it with the count from
                            // the local table.
                            getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName() + "(" + dashboard.getResults().getMyVehicleList().size() + ")");

                            // Hands the response and the shared database helper to
                            // Utils.getDashboardDetails before any restart or navigation happens.
                            Utils.getDashboardDetails(dbDashboard, dashboard);

                            if (listType.equals("list")) {
                                // The earlier executor is shut down first, so its tasks are
                                // cancelled before the service starts again.
                                if (scheduledExecutorServiceActivity != null) {
                                    scheduledExecutorServiceActivity.shutdown();
                                    scheduledExecutorServiceActivity.shutdownNow();
                                }
                                // Stopping before starting restarts the service even when it is
                                // already running.
                                stopService(service);
                                startService(service);
                            } else {

                                // Any other size only handles "fds" and "alerts"; every other key
                                // then opens nothing.
                                if (dashboardItemsSize == 8) {
                                    if (strType.equals("home")) {
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, HomeActivity.class));
                                        // Each screen opened here finishes the dashboard, so back
                                        // does not return to it.
                                        finish();

                                    } else if (strType.equals("fdsalerts")) {
                                        // Opens the same NotificationActivity as the all-alerts
                                        // case; only the "alerts" extra differs.
                                        Intent fdsAlerts = new Intent(GridViewDashBoardActivityNew.this, NotificationActivity.class);
                                        fdsAlerts.putExtra("alerts", "fds");
                                        startActivity(fdsAlerts);
                                        finish();
                                    } else if (strType.equals("report")) {
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, ReportsActivityNew.class));
                                        finish();
                                    } else if (strType.equals("chart")) {
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, ChartActivityNew.class));
                                        finish();
                                    } else if (strType.equals("alerts")) {
                                        Intent allAlerts = new Intent(GridViewDashBoardActivityNew.this, NotificationActivity.class);
                                        allAlerts.putExtra("alerts", "all");
                                        startActivity(allAlerts);
                                        finish();
                                    } else if (strType.equals("fds")) {
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, FireDetectionActivity.class));
                                        finish();
                                    } else if (strType.equals("dtc")) {
                                        // "dtc" opens no screen
                                    } else if (strType.equals("moving")) {
                                        // Each status key is passed unchanged as the "status"
                                        // extra.
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "moving");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("halt")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "halt");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("offline")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "offline");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("disconnect")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "disconnect");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("mil")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "mil");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("awls")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "awls");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("rslamp")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "rslamp");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    } else if (strType.equals("dtcstatus")) {
                                        Intent intetVehicleStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                                        intetVehicleStatus.putExtra("status", "dtcstatus");
                                        startActivity(intetVehicleStatus);
                                        finish();
                                    }
                                } else {
                                    if (strType.equals("fds")) {
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, FireDetectionActivity.class));
                                        finish();
                                    } else if (strType.equals("alerts")) {
                                        // On this branch alerts opens NotificationActivity without
                                        // an "alerts" extra.
                                        startActivity(new Intent(GridViewDashBoardActivityNew.this, NotificationActivity.class));
                                        finish();
                                    }
                                }
                            }
                            // Static, so every later tap in any instance opens its screen without
                            // fetching first, until a depot pick or logout clears it.
                            isDepoSelected = true;

                        } else {
                            try {
                                // selectedItem is read when the response arrives, so a tap made
                                // while this fetch was pending decides the screen after the
                                // re-login.
                                individualDeposService(listType, selectedItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        try {
                            individualDeposService(listType, selectedItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after individualDeposService has only queued its login call, so the
                    // flag that login sets later is not undone here; the next lapse may again log
                    // in.
                    isLoginRetried = false;
                }

                @Override
                public void onFailure(Call<Dashboard> call, Throwable t) {
                    // Cleared here as well, so a later fetch may log in again after a network
                    // failure.
                    isLoginRetried = false;
                    if (pDialog != null)
                        pDialog.dismiss();
                    Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_serverproblem));
                }
            });

        } else {
            Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_networkconnection));
        }
    }

    /**
     * Logs in again with the stored credentials, keeps the cookie from the response headers as
     * Utils.sessionId, then repeats DashBoadService with the given list type and screen key. When
     * that repeated fetch fails as well, it shows the server problem and does not log in again.
     * The progress dialog is created only on the first attempt, because isPDailogShown stays true
     * after the first response.
     */
    private void individualDeposService(String listType, String type) {
        if (isLoginRetried) {
            onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
        } else if (Utils.checkforNetworkconnection(this)) {
            if (!isPDailogShown) {
                pDialog = Utils.getProgressDialog(GridViewDashBoardActivityNew.this);
            }
            // Logs in with the stored user name and password, the literal "android" and the stored
            // MAC.
            final Call<LoginUser> loginUserCall = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
            loginUserCall.enqueue(new retrofit2.Callback<LoginUser>() {

                @Override
                public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                    if (pDialog != null)
                        pDialog.dismiss();

                    isPDailogShown = true;
                    // The cookie is read from the headers before the body is checked, so
                    // Utils.sessionId is replaced even when the login is refused.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    LoginUser loginUser = response.body();

                    // A non-2xx login response has no body; it shows the server problem.
                    if (loginUser == null) {
                        Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_serverproblem));
                    } else if (!loginUser.isLoginStatus()) {
                        // A refused login shows the server's own message and stops; no fetch
                        // follows.
                        Utils.getSnackbar(findViewById(R.id.ll_depos), loginUser.getMessage());
                    } else if (loginUser.isLoginStatus()) {
                        // Set before the repeated fetch, so a second lapsed session inside it ends
                        // at the server-problem branch at the top of this method.
                        isLoginRetried = true;
                        // Passes the size of dashboard_items even for listType "list", where the
                        // size is not read.
                        DashBoadService(listType, type, listDashboardItems.size());
                    }
                }

                @Override
                public void onFailure(Call<LoginUser> call, Throwable t) {
                    if (pDialog != null)
                        pDialog.dismiss();
                    Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_serverproblem));
                }
            });
        } else {
            Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_networkconnection));
        }

    }

    /**
     * Dismisses the current dialog and shows the message in a snackbar; individualDeposService
     * also calls it directly when a retried fetch lapses again.
     */
    @Override
    public void onNetworkStatusChecked(String message) {
        if (pDialog != null)
            pDialog.dismiss();
        Utils.getSnackbar(findViewById(R.id.ll_depos), message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "  onStart");
    }

    /**
     * Starts the service on every resume, pairing with the stop in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume Dashboard");
        startService(service);
    }

    /**
     * Stops the service and shuts down its executor whenever the screen leaves the foreground, so
     * the service runs only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (service != null)
            stopService(service);
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onPause");
            scheduledExecutorServiceActivity.shutdown();
            scheduledExecutorServiceActivity.shutdownNow();
        }
    }

    /**
     * Repeats the stop from onPause; a second stopService or shutdown call has no further effect.
     */
    @Override
    protected void onStop() {

        super.onStop();
        Log.e(TAG, "onStop");
        if (service != null)
            stopService(service);
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onStop");
            scheduledExecutorServiceActivity.shutdown();
            scheduledExecutorServiceActivity.shutdownNow();
        }
    }

    /**
     * Shuts the executor down once more and stops the service as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onDestroy");
            scheduledExecutorServiceActivity.shutdown();
            scheduledExecutorServiceActivity.shutdownNow();
        }
        stopService(service);
    }

    /**
     * Returns the instance saved by the last onCreate, or null before any onCreate has run.
     */
    public static GridViewDashBoardActivityNew getInstance() {
        return context;
    }

    /**
     * Called by GcmNotificationsService with a notification type; the UI work is posted to the
     * main thread. "fdsalerts" refreshes only the FDS badge and any other type refreshes the
     * general badge, e.g. a stored count of 3 shows the badge with text 3 and a count of 0 hides
     * it.
     */
    @Override
    public void onNotificationCountChanged(final String typeNofitications) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sets the toolbar title to the depot name alone, without the vehicle count.
                    if (toolbar != null)
                        toolbar.setTitle(SharedPreferencesClass.getGroupDepoName());


                    Log.e("Gcm", "count is===" + SharedPreferencesClass.getGcmCount());

                    if (typeNofitications.equals("fdsalerts")) {
                        if (SharedPreferencesClass.getFdsGcmCount() > 0) {
                            llFdsBadge.setVisibility(View.VISIBLE);
                            tvFdsBadgeCount.setText(SharedPreferencesClass.getFdsGcmCount() + "");
                        } else {
                            llFdsBadge.setVisibility(View.GONE);
                        }

                    } else {
                        if (SharedPreferencesClass.getGcmCount() > 0) {
                            llBadge.setVisibility(View.VISIBLE);
                            tvBadgeCount.setText(SharedPreferencesClass.getGcmCount() + "");
                        } else {
                            llBadge.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the same badge rules as onNotificationCountChanged, to both badges at once from the
     * stored counts.
     */
    private void notificationsCount() {
        if (SharedPreferencesClass.getFdsGcmCount() > 0) {
            llFdsBadge.setVisibility(View.VISIBLE);
            tvFdsBadgeCount.setText(SharedPreferencesClass.getFdsGcmCount() + "");
        } else {
            llFdsBadge.setVisibility(View.GONE);
        }

        if (SharedPreferencesClass.getGcmCount() > 0) {
            llBadge.setVisibility(View.VISIBLE);
            tvBadgeCount.setText(SharedPreferencesClass.getGcmCount() + "");
        } else {
            llBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the logout API; only a 2xx response whose logout status is true clears preferences,
     * the session id and the local dashboard table, then opens the login screen and finishes. A
     * false status or a non-2xx response only dismisses the dialog.
     */
    private void logoutSessionClear(String strRef, String strMac) {
        if (Utils.checkforNetworkconnection(this)) {
            showDialog();
            final Call<Otp> callLogout = apiServices.logout(strRef, strMac);
            callLogout.enqueue(new retrofit2.Callback<Otp>() {
                @Override
                public void onResponse(Call<Otp> call, Response<Otp> response) {
                    dismissDialog();

                    if (response.isSuccessful()) {


                        Otp otp = response.body();
                        // A false logout status leaves every stored value unchanged.
                        if (otp.getLogoutStatus()) {

                            isDepoSelected = false;
                            // Cleared here as well because the field is static and would otherwise
                            // carry into the next login.
                            SharedPreferencesClass.logOut();
                            Utils.sessionId = "";


                            // A separate helper is used here, leaving dbDashboard unchanged.
                            MySectionListDb myDB = new MySectionListDb(GridViewDashBoardActivityNew.this);
                            myDB.open();
                            myDB.deleteAllDashboardTable();
                            myDB.close();
                            Intent i = new Intent(GridViewDashBoardActivityNew.this, LoginActivityNew.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // login screen in the task.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                    }
                }

                @Override
                public void onFailure(Call<Otp> call, Throwable t) {
                    dismissDialog();
                    Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_serverproblem));
                }
            });
        } else {
            Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_networkconnection));
        }
    }

    private void showDialog() {
        pDialog = Utils.getProgressDialog(GridViewDashBoardActivityNew.this);
    }

    private void dismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Each tile stores its key in selectedItem, then opens its screen at once when isDepoSelected
     * is true, or fetches first and lets DashBoadService open the same screen. For example,
     * tapping the halt tile before any valid fetch calls DashBoadService with an empty listType
     * and "halt"; on a valid response VehiclesStatusUpdatedActivity opens with status "halt".
     * Without a network nothing is fetched and a snackbar is shown.
     */
    @Override
    public void onClick(View v) {
        if (Utils.checkforNetworkconnection(GridViewDashBoardActivityNew.this)) {
            if (v.equals(llHome)) {
                selectedItem = "home";
                // An empty listType selects the navigation branch of DashBoadService rather than
                // the service restart.
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    startActivity(new Intent(GridViewDashBoardActivityNew.this, HomeActivity.class));
                    finish();
                }
            } else if (v.equals(llReports)) {
                selectedItem = "report";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    startActivity(new Intent(GridViewDashBoardActivityNew.this, ReportsActivityNew.class));
                    finish();
                }
            } else if (v.equals(llCharts)) {
                selectedItem = "chart";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    startActivity(new Intent(GridViewDashBoardActivityNew.this, ChartActivityNew.class));
                    finish();
                }
            } else if (v.equals(llFds)) {
                selectedItem="fds";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    startActivity(new Intent(GridViewDashBoardActivityNew.this, FireDetectionActivity.class));
                    finish();
                }
            } else if (v.equals(llFdsAlerts)) {

                selectedItem="fdsalerts";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent fdsAlerts = new Intent(GridViewDashBoardActivityNew.this, NotificationActivity.class);
                    fdsAlerts.putExtra("alerts", "fds");
                    startActivity(fdsAlerts);
                    finish();
                }
            } else if (v.equals(llAlerts) || v.equals(tvEctAlertsCount)) {
                selectedItem="alerts";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent allAlerts = new Intent(GridViewDashBoardActivityNew.this, NotificationActivity.class);
                    allAlerts.putExtra("alerts", "all");
                    startActivity(allAlerts);
                    finish();
                }
            } else if (v.equals(llMov)) {
                selectedItem="moving";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "moving");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llHalt)) {
                selectedItem="halt";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "halt");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llOffline)) {
                selectedItem="offline";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "offline");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llDisconnect)) {
                selectedItem="disconnect";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "disconnect");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llMil)) {
                selectedItem="mil";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "mil");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llAwls)) {
                selectedItem="awls";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "awls");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llRsLamap)) {
                selectedItem="rslamp";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "rslamp");
                    startActivity(vehilcStatus);
                    finish();
                }
            } else if (v.equals(llDtc)) {
                // The DTC tile uses the key "dtcstatus"; the plain "dtc" key opens nothing in
                // DashBoadService.
                selectedItem="dtcstatus";
                if (!isDepoSelected)
                    DashBoadService("", selectedItem, listDashboardItems.size());
                else {
                    Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                    vehilcStatus.putExtra("status", "dtcstatus");
                    startActivity(vehilcStatus);
                    finish();
                }
            }
        } else {
            Utils.getSnackbar(findViewById(R.id.ll_depos), getResources().getString(R.string.str_networkconnection));
        }
    }

    /**
     * Static, so one valid fetch counts for every instance; cleared on first run, depot pick and
     * logout, and set true after a valid fetch.
     */
    static boolean isDepoSelected;

    /**
     * Receives each live update from DashboardService along with its executor, which it keeps so
     * the lifecycle methods can shut it down. It reads the vehicle count from the local table for
     * the title and the ECT chart total, then posts the count texts and chart redraws to the main
     * thread.
     */
    @Override
    public void onLiveTrackDashboardUpdation(final DashboarLiveData livetracking, ScheduledExecutorService scheduleLiveTrack) {
        scheduledExecutorServiceActivity = scheduleLiveTrack;
        if (pDialog != null)
            pDialog.dismiss();

        try {

            // A new helper is created for each update and replaces dbDashboard.
            dbDashboard = new MySectionListDb(GridViewDashBoardActivityNew.this);
            dbDashboard.open();
            Cursor vehicles = dbDashboard.getAllVehicleList();
            // Row count of the local vehicle list, e.g. 25, used both in the title and as the
            // whole of the ECT chart.
            vehCount = vehicles.getCount();
            vehicles.close();
            dbDashboard.close();
            // Inside the try, so a failed read keeps the previous title and vehCount.
            getSupportActionBar().setTitle(SharedPreferencesClass.getGroupDepoName() + "(" + vehCount + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null count shows as "0", so the count TextViews always hold integer text.
                // The two status pies below read them with Integer.valueOf.
                if (livetracking.getResults().getMovingDevicesCount() != null)
                    tvMovCount.setText(livetracking.getResults().getMovingDevicesCount() + "");
                else
                    tvMovCount.setText("0");


                if (livetracking.getResults().getHaltedDevicesCount() != null)
                    tvHaltCount.setText(livetracking.getResults().getHaltedDevicesCount() + "");
                else
                    tvHaltCount.setText("0");


                if (livetracking.getResults().getOfflineDevicesCount() != null)
                    tvOfflineCout.setText(livetracking.getResults().getOfflineDevicesCount() + "");
                else
                    tvOfflineCout.setText("0");


                if (livetracking.getResults().getCANdisconnectedDevicesCount() != null)
                    tvDisconnect.setText(livetracking.getResults().getCANdisconnectedDevicesCount() + "");
                else
                    tvDisconnect.setText("0");

                if (livetracking.getResults().getMILCount() != null)
                    tvmil.setText(livetracking.getResults().getMILCount() + "");
                else
                    tvmil.setText("0");


                // Only the AWLS count has its own try; if it throws, tvAwls keeps its previous
                // text.
                try {
                    if (livetracking.getResults().getAWLSCount() != null)
                        tvAwls.setText(livetracking.getResults().getAWLSCount() + "");
                    else
                        tvAwls.setText("0");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (livetracking.getResults().getRSLampCount() != null)
                    tvRslamp.setText(livetracking.getResults().getRSLampCount() + "");
                else
                    tvRslamp.setText("0");


                if (livetracking.getResults().getDTCCount() != null)
                    tvDtc.setText(livetracking.getResults().getDTCCount() + "");
                else
                    tvDtc.setText("0");

                // Parses the counts back from the TextViews just set, e.g. texts 5, 3, 0 and 2
                // give a vehicle chart with three slices.
                showChartVehicles(pieChartVehicles, Integer.valueOf(tvMovCount.getText().toString()), Integer.valueOf(tvHaltCount.getText().toString()),
                        Integer.valueOf(tvOfflineCout.getText().toString()), Integer.valueOf(tvDisconnect.getText().toString()));
                // Same parsing for the four diagnostic counts, drawn on the diagnostics chart.
                showChartdigonstics(pieChartdiagonstics, Integer.valueOf(tvmil.getText().toString()), Integer.valueOf(tvAwls.getText().toString()),
                        Integer.valueOf(tvRslamp.getText().toString()), Integer.valueOf(tvDtc.getText().toString()));

                // The chart is redrawn only when the ECT count is present. A null FDS count draws
                // no FDS slice, as a zero does.
                if (livetracking.getResults().getECTAlertVehCount() != null) {
                    // Clears the old data first, so the chart shows only this update's values.
                    pieChartEct.clear();

                    showChart(pieChartEct, livetracking.getResults().getECTAlertVehCount(), livetracking.getResults().getFDSAlertVehCount() != null ? livetracking.getResults().getFDSAlertVehCount() : 0, "ECT");
                }
            }
        });
    }

    /**
     * Draws the ECT chart from the ECT count, the FDS count and a remainder slice. The remainder
     * is vehCount minus ectValue and is always added, e.g. vehCount 25 with ectValue 4 gives
     * slices 4 and 21 and the labels ECT(4) and No Ect Alerts(21). A zero ECT or FDS value adds no
     * slice.
     */
    private void showChart(PieChart pieChart, int ectValue, int fdsValue, String strType) {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Each entry adds a color and a label at the same position, so the three lists stay
        // aligned.
        if (ectValue != 0) {
            entries.add(new Entry(ectValue, 0));
            colors.add(Color.parseColor("#E62D5D"));
            labels.add("");
        }
        if (fdsValue != 0) {
            entries.add(new Entry(fdsValue, 2));
            colors.add(Color.parseColor("#FF1B03"));
            labels.add("");
        }


        // The remainder subtracts only the ECT count from the vehicle total; the FDS slice is
        // drawn on top of it.
        entries.add(new Entry(vehCount - ectValue, 1));
        tvEctAlertsCount.setText("ECT" + "(" + ectValue + ")");
        tvNoEctAlertsCount.setText("No Ect Alerts(" + (vehCount - ectValue) + ")");
        colors.add(Color.parseColor("#0FB199"));
        labels.add("");
        PieData data;

        PieDataSet dataset = new PieDataSet(entries, "");


        // Every label is empty and slice text is turned off below, so only the numeric values
        // appear on the slices.
        data = new PieData(labels, dataset);


        dataset.setColors(colors);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.setHoleRadius(5f);
        pieChart.getLegend().setTextSize(12f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(5f);
        data.setValueTextSize(16f);
        // Touch is turned off and then on again further down, so the chart ends with touch
        // enabled.
        pieChart.setTouchEnabled(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.setDrawSliceText(false);
        pieChart.setTouchEnabled(true);


        // Values are shown cut to whole numbers, e.g. 4.0 prints as 4.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return "" + (int)v;
            }
        });
    }

    /**
     * Adds one slice per non-zero count with a fixed color each for moving, halt, offline and
     * disconnect at x-indices 0..3, which onValueSelected maps back to the status keys. Labels
     * hold the count text but slice text is turned off. When all four counts are 0 the data set is
     * empty.
     */
    public void showChartVehicles(PieChart pieChart, int moving, int halt, int offline, int disconnect) {
        int[] sliceColors = new int[]{Color.parseColor("#2EA737"), Color.parseColor("#FF1B03"), Color.parseColor("#696969"), Color.parseColor("#EDFF40"), Color.parseColor("#2EA737"), Color.parseColor("#FF1B03"), Color.parseColor("#696969"), Color.parseColor("#EDFF40")};

        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Zero counts add no slice; the x-index, not the slice's position, tells onValueSelected
        // which status was tapped.
        if (moving != 0) {
            entries.add(new Entry(moving, 0));
            colors.add(Color.parseColor("#2EA737"));
            labels.add(tvMovCount.getText().toString());
        }
        if (halt != 0) {
            entries.add(new Entry(halt, 1));
            colors.add(Color.parseColor("#FF1B03"));
            labels.add(tvHaltCount.getText().toString());
        }
        if (offline != 0) {
            entries.add(new Entry(offline, 2));
            colors.add(Color.parseColor("#696969"));
            labels.add(tvOfflineCout.getText().toString());
        }
        if (disconnect != 0) {
            entries.add(new Entry(disconnect, 3));
            colors.add(Color.parseColor("#EDFF40"));
            labels.add(tvDisconnect.getText().toString());
        }

        PieData data;

        PieDataSet dataset = new PieDataSet(entries, "");


        data = new PieData(labels, dataset);


        dataset.setColors(colors);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.setHoleRadius(5f);
        pieChart.getLegend().setTextSize(12f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(5f);
        data.setValueTextSize(16f);
        pieChart.setTouchEnabled(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.setDrawSliceText(false);
        pieChart.setTouchEnabled(true);


        // Same whole-number value formatting as showChart.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return "" + (int) v;
            }
        });
    }

    /**
     * Plots the diagnostic counts: MIL, AWLS, RS lamp and DTC at the x-indices 4..7 that
     * onValueSelected opens.
     */
    public void showChartdigonstics(PieChart pieChart, int mil, int awls, int rsLamp, int dtc) {
        int[] sliceColors = new int[]{Color.parseColor("#2EA737"), Color.parseColor("#FF1B03"), Color.parseColor("#696969"), Color.parseColor("#EDFF40"), Color.parseColor("#2EA737"), Color.parseColor("#FF1B03"), Color.parseColor("#696969"), Color.parseColor("#EDFF40")};

        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // As in the status chart, a zero count adds no slice, and the fixed x-index keeps each
        // slice tied to its status.
        if (mil != 0) {
            entries.add(new Entry(mil, 4));
            colors.add(Color.parseColor("#BF360C"));
            labels.add(tvRslamp.getText().toString());
        }
        if (awls != 0) {
            entries.add(new Entry(awls, 5));
            colors.add(Color.parseColor("#795548"));
            labels.add(tvAwls.getText().toString());
        }
        if (rsLamp != 0) {
            entries.add(new Entry(rsLamp, 6));
            colors.add(Color.parseColor("#E91E63"));
            labels.add(tvmil.getText().toString());
        }
        if (dtc != 0) {
            entries.add(new Entry(dtc, 7));
            colors.add(Color.parseColor("#009688"));
            labels.add(tvDtc.getText().toString());
        }
        PieData data;

        PieDataSet dataset = new PieDataSet(entries, "");


        data = new PieData(labels, dataset);


        dataset.setColors(colors);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.setHoleRadius(5f);
        pieChart.getLegend().setTextSize(12f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(5f);
        data.setValueTextSize(16f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setDrawSliceText(false);
        pieChart.setTouchEnabled(true);


        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return "" + (int) v;
            }
        });
    }

    /**
     * Builds a four-slice status chart from the count TextViews, keeping zero counts as slices,
     * with labels such as "Moving (5) " and the library's COLORFUL_COLORS palette.
     */
    private void showChartPiechart(PieChart pieChart) {

        ArrayList<Entry> entries = new ArrayList<>();

        // Each TextView must hold integer text, as onLiveTrackDashboardUpdation sets it; any other
        // text makes Integer.valueOf throw NumberFormatException.
        entries.add(new Entry(Integer.valueOf(tvMovCount.getText().toString()), 0));
        entries.add(new Entry(Integer.valueOf(tvHaltCount.getText().toString()), 1));
        entries.add(new Entry(Integer.valueOf(tvOfflineCout.getText().toString()), 2));
        entries.add(new Entry(Integer.valueOf(tvDisconnect.getText().toString()), 3));

        PieDataSet dataset = new PieDataSet(entries, "");

        ArrayList<String> labels = new ArrayList<>();

        labels.add("Moving (" + tvMovCount.getText().toString() + ") ");

        labels.add("Halt (" + tvHaltCount.getText().toString() + ") ");

        labels.add("Offline (" + tvOfflineCout.getText().toString() + ") ");

        labels.add("Disconnect (" + tvDisconnect.getText().toString() + ") ");

        PieData data = new PieData(labels, dataset);
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        pieChart.setDescription("");
        pieChart.setData(data);
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Maps the tapped slice's x-index to a status key: 0..3 from the status chart are moving,
     * halt, offline and disconnect, and 4..7 from the diagnostics chart are mil, awls, rslamp and
     * dtcstatus. It then opens the screen or fetches first just as onClick does, e.g. tapping the
     * x-index 4 slice with fresh data opens VehiclesStatusUpdatedActivity with status "mil".
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Logs the entry and highlight for each tap; the routing below uses only the x-index.
        Log.e("value", "value is==" + e.getData() + "value is==" + e.getVal() + "index" + h.getXIndex() + "highlight" + h + e.toString());


        if (h.getXIndex() == 0) {
            selectedItem="moving";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "moving");
                startActivity(vehilcStatus);
                finish();
            }

        } else if (h.getXIndex() == 1) {
            selectedItem="halt";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "halt");
                startActivity(vehilcStatus);
                finish();
            }
        } else if (h.getXIndex() == 2) {
            selectedItem="offline";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "offline");
                startActivity(vehilcStatus);
                finish();
            }
        } else if (h.getXIndex() == 3) {
            selectedItem="disconnect";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "disconnect");
                startActivity(vehilcStatus);
                finish();
            }
        } else if (h.getXIndex() == 4) {
            selectedItem="mil";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "mil");
                startActivity(vehilcStatus);
                finish();
            }
        } else if (h.getXIndex() == 5) {
            selectedItem="awls";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "awls");
                startActivity(vehilcStatus);
                finish();
            }

        } else if (h.getXIndex() == 6) {
            selectedItem="rslamp";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "rslamp");
                startActivity(vehilcStatus);
                finish();
            }
        } else if (h.getXIndex() == 7) {
            selectedItem="dtcstatus";
            if (!isDepoSelected)
                DashBoadService("", selectedItem, listDashboardItems.size());
            else {
                Intent vehilcStatus = new Intent(GridViewDashBoardActivityNew.this, VehiclesStatusUpdatedActivity.class);
                vehilcStatus.putExtra("status", "dtcstatus");
                startActivity(vehilcStatus);
                finish();
            }

        }
    }

    /**
     * Clearing a selection does nothing.
     */
    @Override
    public void onNothingSelected() {

    }
}
