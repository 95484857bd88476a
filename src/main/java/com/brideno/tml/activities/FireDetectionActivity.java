/*
 * Shows the vehicles' fire-detection states and keeps them fresh only while this screen is in the
 * foreground. onResume starts FDSTrackService and onPause, the back button and a row tap all stop
 * it through stopBackData. Each onLiveTrackUpdation hands over the newest LiveTrackModel together
 * with a ScheduledExecutorService; the model replaces the list's adapter and the executor is kept
 * so stopBackData can shut it down before it stops the service. Both callbacks dismiss the
 * progress dialog. A static field holds the most recently created instance for getInstance.
 */
package com.brideno.tml.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brideno.tml.R;
import com.brideno.tml.adapters.FDSAdapter;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.services.FDSTrackService;
import com.brideno.tml.utils.Utils;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Fire detection screen: lists the vehicles with their FDS device, hooter and faulty states as
 * FDSTrackService polls them while the screen is in the foreground.
 */
public class FireDetectionActivity extends AppCompatActivity implements FDSAdapter.OnItemClickListener, FDSTrackService.liveTrackcallback {

    /**
     * Set in onCreate, so getInstance returns whichever instance was created last.
     */
    static Activity activityInstance = null;

    private RecyclerView recyclerView;
    private FDSAdapter mAdapter;
    private Intent service;
    /**
     * Null until the first onLiveTrackUpdation; stopBackData shuts it down only when it has been
     * set.
     */
    private ScheduledExecutorService scheduledExecutorServiceActivity = null;
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fds);
        activityInstance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fire Detection");

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Dismissed by both callbacks, whichever arrives first.
        pDialog = Utils.getProgressDialog(this);
        // One Intent serves both startService in onResume and stopService in stopBackData, so both
        // calls address the same service.
        service = new Intent(getApplicationContext(), FDSTrackService.class);
    }

    public static Activity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between onResume and onPause.
        startService(service);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBackData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Polling is stopped before the dashboard opens, and finish removes this screen from the
        // back stack, so going back from the dashboard does not return here.
        stopBackData();
        startActivity(new Intent(this, GridViewDashBoardActivityNew.class));
        finish();
    }

    @Override
    public void onLiveTrackUpdation(LiveTrackModel livetracking, ScheduledExecutorService scheduleLiveTrack) {
        // Each update overwrites the previous reference, so stopBackData shuts down only the
        // executor from the latest update.
        scheduledExecutorServiceActivity = scheduleLiveTrack;
        pDialog.dismiss();
        // A new adapter is built from each update rather than refreshing the old one; filter "All"
        // is passed on every update.
        mAdapter = new FDSAdapter(this, "example parameter for List1", livetracking, "All");
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onNetworkStatusChecked(String message) {
        pDialog.dismiss();
        Utils.getSnackbar(findViewById(R.id.homelayout), message);
    }

    @Override
    public boolean onListItemClick(int position) {
        // Rows exist only once an update has set mAdapter, so it is not null here. The chosen
        // vehicle reaches the next screen through HomeActivity's static fields, not Intent extras.
        HomeActivity.strVehicleId = mAdapter.getItem(position).getVehId();
        HomeActivity.strVehName = mAdapter.getItem(position).getVehName();
        stopBackData();
        startActivity(new Intent(this, VehicleDetailsActivity.class));
        return true;
    }

    @Override
    public void setOnAlertStatusOnClickListener(int position) {
    }

    /**
     * Shutting the executor down first stops the scheduled polls; stopping the service alone does
     * not touch an executor the activity holds.
     */
    private void stopBackData() {
        if (scheduledExecutorServiceActivity != null) {
            scheduledExecutorServiceActivity.shutdownNow();
        }
        stopService(service);
    }
}
