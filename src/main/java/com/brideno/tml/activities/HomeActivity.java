/*
 * Shows the fleet's vehicles as a filterable list with per-status counts, refreshed by live
 * tracking updates. onResume starts LiveTrackingService, and each onLiveTrackUpdation callback
 * stores the latest model and its scheduled executor. viewsCount then resets the five counters,
 * classifies the vehicles through getVehiclesFilterLiveTrackModel and rebuilds the adapter for the
 * selected tab. Tab clicks change strFilterType and rerun the same pass on the stored model, while
 * search text is held statically in AllVehiclesAdapter and applied through updateDataSetAsync.
 * Pausing, stopping, destroying or navigating away shuts the executor down and stops the service;
 * a "Session" network status instead loads an offline list from the local database.
 */
package com.brideno.tml.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.adapters.AllVehiclesAdapter;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.Result;
import com.brideno.tml.models.VehParamValue;
import com.brideno.tml.notifications.NotificationActivity;
import com.brideno.tml.services.LiveTrackingService;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.Utils;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Acts as its own listener for the status tabs, the search box, the adapter's row and alert clicks
 * and the tracking service's callbacks, so all of them work on the same shared fields.
 */
public class HomeActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, FlexibleAdapter.OnUpdateListener
        , AllVehiclesAdapter.OnItemClickListener, LiveTrackingService.liveTrackcallback, View.OnClickListener {
    public static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Public and static; both click handlers write the tapped vehicle's id and name here just
     * before they start another screen.
     */
    public static String strVehicleId = "1", strVehName = "";
    /**
     * Set in onCreate and handed out by getInstance.
     */
    static Activity activityInstance = null;

    /**
     * Status tabs; onClick compares the clicked view against each of them to pick the filter.
     */
    LinearLayout llAll, llDisconnected, llHalted, llMoved, llNotworked;

    /**
     * Count labels, rewritten on every viewsCount pass.
     */
    TextView tvAllcount, tvDisconnect, tvHalt, tvMovingcount, tvNotworking;


    /**
     * Bundle key under which the RecyclerView layout manager's state is saved and read back.
     */
    public static String SAVED_LAYOUT_MANAGER = "key";
    /**
     * boolSearch turns true when the search box is opened and makes the next back press close the
     * search instead of leaving; when isDrawerOpned is true, onBackPressed returns without action.
     */
    private boolean isDrawerOpned, boolSearch;
    private Menu muDetails;
    /**
     * Scroll state read back in onRestoreInstanceState and reapplied by
     * restoreLayoutManagerPosition after each adapter rebuild; null means there is nothing to
     * restore.
     */
    private Parcelable layoutManagerSavedState;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Most recent model from the tracking service, null until the first update; tab clicks
     * refilter this stored copy instead of waiting for new data.
     */
    private LiveTrackModel liveTrackModel;
    /**
     * Executor handed over with each update, kept so the lifecycle methods and stopBackData can
     * cancel the polling it runs; null until the first update.
     */
    private ScheduledExecutorService scheduledExecutorServiceActivity = null;
    /**
     * isPDailogShown is set once data or a network status arrives, so that showDialog won't build
     * another progress dialog.
     */
    private boolean isSpinner, isPDailogShown;
    /**
     * Name of the selected tab, matched against the Utils.Filters names; stays "All" until a tab
     * is tapped and is reused on every update.
     */
    private String strFilterType = "All";
    private AllVehiclesAdapter mAdapter;
    private MySectionListDb db = null;
    /**
     * Intent for LiveTrackingService, built once in onCreate and used for every start and stop.
     */
    private Intent service;
    private Filter currentFilter = Filter.All;
    Dialog pDialog;
    private View snackbarLayout;

    /**
     * Counts filled in by getVehiclesFilterLiveTrackModel; viewsCount zeroes them first because
     * the filter only increments them.
     */
    public int intAllVehCount = 0, intMovingVehCount = 0, intHaltedVehCount = 0, intNotworingVehcount = 0,
            intDisconnectVehcount = 0;


    @Override
    public void onClick(View v) {

        // Each branch sets the filter, highlights only the tapped tab and rebuilds the list, then
        // sets the title again from the freshly computed counter.
        if (v.equals(llAll)) {
            strFilterType = Utils.Filters.All.toString();
            llAll.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
            llMoved.setBackgroundColor(getResources().getColor(R.color.white));
            llHalted.setBackgroundColor(getResources().getColor(R.color.white));
            llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
            llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));

            // viewsCount resets and recounts before the title reads intAllVehCount, so the title
            // shows this pass's number rather than the previous one.
            viewsCount(strFilterType);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strFilterType + "(" + intAllVehCount + ")");
            }

        } else if (v.equals(llMoved)) {
            strFilterType = Utils.Filters.Moving.toString();
            llAll.setBackgroundColor(getResources().getColor(R.color.white));
            llMoved.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
            llHalted.setBackgroundColor(getResources().getColor(R.color.white));
            llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
            llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
            viewsCount(strFilterType);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strFilterType + "(" + intMovingVehCount + ")");
            }
        } else if (v.equals(llHalted)) {
            strFilterType = Utils.Filters.Halted.toString();
            llAll.setBackgroundColor(getResources().getColor(R.color.white));
            llMoved.setBackgroundColor(getResources().getColor(R.color.white));
            llHalted.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
            llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
            llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
            viewsCount(strFilterType);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strFilterType + "(" + intHaltedVehCount + ")");
            }
        } else if (v.equals(llNotworked)) {
            strFilterType = Utils.Filters.Notworking.toString();
            llAll.setBackgroundColor(getResources().getColor(R.color.white));
            llMoved.setBackgroundColor(getResources().getColor(R.color.white));
            llHalted.setBackgroundColor(getResources().getColor(R.color.white));
            llNotworked.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
            llDisconnected.setBackgroundColor(getResources().getColor(R.color.white));
            viewsCount(strFilterType);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strFilterType + "(" + intNotworingVehcount + ")");
            }
        } else if (v.equals(llDisconnected)) {
            strFilterType = Utils.Filters.Disconnected.toString();
            llAll.setBackgroundColor(getResources().getColor(R.color.white));
            llMoved.setBackgroundColor(getResources().getColor(R.color.white));
            llHalted.setBackgroundColor(getResources().getColor(R.color.white));
            llNotworked.setBackgroundColor(getResources().getColor(R.color.white));
            llDisconnected.setBackgroundColor(getResources().getColor(R.color.colorTextSecondary));
            viewsCount(strFilterType);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strFilterType + "(" + intDisconnectVehcount + ")");
            }
        }

    }

    enum Filter {
        All, Moving, Halted, Notworking, Disconnected
    }

    /**
     * Reads the saved layout manager state when the given state is a Bundle; it is applied later,
     * once setItems has filled the adapter.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            layoutManagerSavedState = ((Bundle) state).getParcelable(SAVED_LAYOUT_MANAGER);
        }
        super.onRestoreInstanceState((Bundle) state);
    }

    /**
     * Stores only the list's scroll state, under SAVED_LAYOUT_MANAGER.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    /**
     * Items are created first so that the restored scroll position has rows to land on.
     */
    public void setItems() {
        mAdapter.createExampleItems();
        restoreLayoutManagerPosition();
    }


    private void restoreLayoutManagerPosition() {
        if (layoutManagerSavedState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerSavedState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Recorded before anything else so getInstance returns this screen from here on.
        activityInstance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Home");

        // A progress dialog covers the screen until the first update or network status arrives, at
        // which point dismissDialog closes it.
        showDialog();
        // Only prepares the intent; the service is started in onResume, so polling runs while the
        // screen is in the foreground.
        service = new Intent(getApplicationContext(), LiveTrackingService.class);
        snackbarLayout = (View) findViewById(R.id.homelayout);

        llAll = (LinearLayout) findViewById(R.id.ll_all);
        llMoved = (LinearLayout) findViewById(R.id.ll_moving);
        llHalted = (LinearLayout) findViewById(R.id.ll_halted);
        llNotworked = (LinearLayout) findViewById(R.id.ll_notworking);
        llDisconnected = (LinearLayout) findViewById(R.id.ll_disconnect);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        tvAllcount = (TextView) findViewById(R.id.tv_allcount);
        tvMovingcount = (TextView) findViewById(R.id.tv_movingcount);
        tvHalt = (TextView) findViewById(R.id.tv_haltcount);
        tvNotworking = (TextView) findViewById(R.id.tv_notworkingcount);
        tvDisconnect = (TextView) findViewById(R.id.tv_disconnectcount);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fixed size tells RecyclerView its own size doesn't depend on adapter contents, which are
        // replaced on every update.
        recyclerView.setHasFixedSize(true);

        // All five tabs share onClick, which tells them apart by view identity.
        llAll.setOnClickListener(this);
        llNotworked.setOnClickListener(this);
        llDisconnected.setOnClickListener(this);
        llMoved.setOnClickListener(this);
        llHalted.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The menu is kept so the home and back handlers can clear it before invalidateOptionsMenu
        // rebuilds it.
        muDetails = menu;
        initSearchView(menu);
        return true;
    }


    /**
     * Wires the search action view to this activity's query listener; the searchable configuration
     * comes from the system SearchManager for this component.
     */
    private void initSearchView(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu setup SearchView!");

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // Input type and keyboard action button
        searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        // The Done action and the no-fullscreen flag keep the list visible while typing instead of
        // switching to a fullscreen editor.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_DONE);

        // Set hint
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setMaxWidth(searchView.getMaxWidth());

        // Set the Searchable configuration
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Add the listeners
        searchView.setOnQueryTextListener(this);
        // Opening the search marks boolSearch so onBackPressed knows to close the search first.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opened
                boolSearch = true;
            }
        });
        // Returning false lets SearchView carry out its default close, collapsing back to the
        // icon.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Search closed
                return false;
            }
        });
    }

    /**
     * FlexibleAdapter callback; nothing is done when loading completes.
     */
    @Override
    public void onLoadComplete() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu and brings the search view in line with the
        // search text held statically in AllVehiclesAdapter: collapsed when none is stored,
        // otherwise expanded with that text, with false meaning the query is shown without being
        // submitted.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (!AllVehiclesAdapter.hasSearchText()) {
            searchView.setIconified(true);
        } else {
            searchView.setQuery(AllVehiclesAdapter.getSearchText(), false);
            searchView.setIconified(false);
        }
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filters only when the text actually changed, ignoring case, so reapplying the same
            // query, as onPrepareOptionsMenu does, starts no further asynchronous update. Before
            // any adapter exists mAdapter is null; the call then throws after the text is stored,
            // and the catch absorbs it.
            if (!AllVehiclesAdapter.hasSearchText() || !AllVehiclesAdapter.getSearchText().equalsIgnoreCase(newText)) {
                AllVehiclesAdapter.setSearchText(newText);
                mAdapter.updateDataSetAsync(newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the text change as handled here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query goes through the same change check, so submitting text already applied
        // does nothing more.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up resets the search, stops polling and the service, then replaces this screen with the
        // dashboard.
        if (item.getItemId() == android.R.id.home) {

            try {
                muDetails.clear();
                invalidateOptionsMenu();
                boolSearch = false;

                // Empty text clears the stored search and asks the adapter to show its full list
                // again.
                AllVehiclesAdapter.setSearchText("");
                mAdapter.updateDataSetAsync("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            stopBackData();
            Intent i = new Intent(this, GridViewDashBoardActivityNew.class);
            startActivity(i);
            finish();

        } else if (item.getItemId() == R.id.action_map) {
            // The map screen opens on top without finishing this one; when the user returns,
            // onResume starts the service again.
            stopBackData();
            startActivity(new Intent(this, AllVehiclesMapViewActivity.class));
        }
        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        try {
            // With search open, a back press only clears the search and stays on this screen.
            if (boolSearch) {
                muDetails.clear();
                invalidateOptionsMenu();
                boolSearch = false;
                AllVehiclesAdapter.setSearchText("");
                if (mAdapter != null)
                    mAdapter.updateDataSetAsync("");
                return;
            } else {
                // While isDrawerOpned is true, the back press is consumed without action.
                if (isDrawerOpned) {
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Otherwise polling stops and the dashboard opens; this screen is finished before the
        // default back handling runs.
        stopBackData();
        invalidateOptionsMenu();
        Intent i = new Intent(this, GridViewDashBoardActivityNew.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }


    /**
     * Returns the instance stored by the most recent onCreate, or null if none has run.
     */
    public static Activity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "  onStart");

    }

    @Override
    protected void onResume() {
        super.onResume();


        Log.e(TAG, "onResume HomeActivity");
        // Started on every resume and stopped on pause, so tracking updates only arrive while this
        // screen is in the foreground.
        startService(service);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // shutdown refuses new runs; shutdownNow also drops pending ones and interrupts a running
        // task. Before the first update the executor is null and only the service is stopped.
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onPause");
            scheduledExecutorServiceActivity.shutdown(); // Disable new tasks from being submitted
            scheduledExecutorServiceActivity.shutdownNow(); // Cancel currently executing tasks
        }

        stopService(service);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
        // Repeats the pause cleanup; further calls to shutdown, shutdownNow or stopService have no
        // additional effect.
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onStop");
            scheduledExecutorServiceActivity.shutdown(); // Disable new tasks from being submitted
            scheduledExecutorServiceActivity.shutdownNow(); // Cancel currently executing tasks
        }

        stopService(service);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorServiceActivity != null) {
            Log.e(TAG, " if condition onDestroy");
            scheduledExecutorServiceActivity.shutdown(); // Disable new tasks from being submitted
            scheduledExecutorServiceActivity.shutdownNow(); // Cancel currently executing tasks
        }

        stopService(service);
    }

    /*************************************************************
     * Set Recylerview data on first time when no session values
     * Get data from local DB(offline) data
     **************************************************************/
    private void setRecylerViewData() {
        // Offline fallback that builds a model holding only an id and a name per vehicle from the
        // local table, with no parameter values.
        List<Result> offlineResults = new ArrayList<Result>();
        offlineResults.clear();

        LiveTrackModel offlineModel = new LiveTrackModel();

        // The helper is created lazily and reused; it is opened only for this read and closed
        // again below.
        if (db == null) {
            db = new MySectionListDb(this);
        }
        db.open();
        Cursor curVehicleList = db.getAllVehicleList();

        // Column 0 is read as the vehicle id and column 1 as its name. With no rows, setResults is
        // never called and the model's results stay as LiveTrackModel leaves them.
        if (curVehicleList.getCount() > 0) {
            /*** Live Tracking data **/
            while (curVehicleList.moveToNext()) {
                Result result = new Result();
                result.setVehId(curVehicleList.getString(0));
                result.setVehName(curVehicleList.getString(1));
                offlineResults.add(result);
            }
            offlineModel.setResults(offlineResults);
        }
        curVehicleList.close();
        db.close();
        if (recyclerView != null) {
            // The "offline" type takes the place of the tab name that the live path passes, so the
            // adapter receives the mode instead of a filter.
            mAdapter = new AllVehiclesAdapter(this, "example parameter for List1", offlineModel, "offline");
            recyclerView.setAdapter(mAdapter);
        }

    }

    /***************************************
     * Filter Live tracking data
     *
     * @param live
     * @param strVehicleFilters
     ****************************************/
    private LiveTrackModel getVehiclesFilterLiveTrackModel(LiveTrackModel live, String strVehicleFilters) {
        // Classifies the vehicles and tallies all five counters on every call, whatever the
        // filter, then collects only the vehicles of the requested status. Entries with three or
        // fewer parameter values are skipped and not counted. Tests run in a fixed order and the
        // first match wins: device time of parameter 1 older than APIS.intNotworkingMinutes means
        // Notworking; parameter 3 equal to 1 means Disconnected; parameter 2 above 3 with a device
        // time under 3 minutes old means Moving; anything else is Halted.
        List<Result> matchingResults = new ArrayList<Result>();
        matchingResults.clear();

        LiveTrackModel filteredModel = new LiveTrackModel();

        // contains, not equals, chooses the branch, and All is tested first. For All the input
        // model itself is returned, so it also keeps the entries the counters skipped.
        if (strVehicleFilters.contains(Utils.Filters.All.toString())) {

            for (int i = 0; i < live.getResults().size(); i++) {
                if (live.getResults().get(i).getVehParamValues().size() > 3) {

                    intAllVehCount++;
                    if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) > APIS.intNotworkingMinutes) {
                        intNotworingVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(3).getValue()) == 1) {
                        intDisconnectVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(2).getValue()) > 3
                            && Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) < 3) {
                        intMovingVehCount++;
                    } else {
                        intHaltedVehCount++;
                    }

                } else {
                    Log.e(TAG, "value are" + i);
                }
            }
        } else if (strVehicleFilters.contains(Utils.Filters.Disconnected.toString())) {

            for (int i = 0; i < live.getResults().size(); i++) {
                // A parameter value that isn't an integer makes Integer.valueOf throw; viewsCount
                // catches it, and the counters keep whatever this loop had reached.
                if (live.getResults().get(i).getVehParamValues().size() > 3) {

                    intAllVehCount++;
                    if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) > APIS.intNotworkingMinutes) {
                        intNotworingVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(3).getValue()) == 1) {

                        Result result = new Result();
                        result.setVehId(live.getResults().get(i).getVehId());
                        result.setVehName(live.getResults().get(i).getVehName());
                        result.setVehUpdatedTime(live.getResults().get(i).getVehUpdatedTime());
                        result.setVehParamValues(live.getResults().get(i).getVehParamValues());
                        matchingResults.add(result);

                        intDisconnectVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(2).getValue()) > 3
                            && Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) < 3) {
                        intMovingVehCount++;
                    } else {
                        intHaltedVehCount++;
                    }

                }
            }
            // An empty list is still set when nothing matches, so a tab with no vehicles of its
            // status shows an empty list.
            filteredModel.setResults(matchingResults);

        } else if (strVehicleFilters.contains(Utils.Filters.Notworking.toString())) {

            for (int i = 0; i < live.getResults().size(); i++) {
                if (live.getResults().get(i).getVehParamValues().size() > 3) {

                    intAllVehCount++;
                    if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) > APIS.intNotworkingMinutes) {

                        // Notworking is decided before the disconnect flag, so a vehicle with a
                        // stale device time lands here even when parameter 3 is 1.
                        Result result = new Result();
                        result.setVehId(live.getResults().get(i).getVehId());
                        result.setVehName(live.getResults().get(i).getVehName());
                        result.setVehUpdatedTime(live.getResults().get(i).getVehUpdatedTime());
                        result.setVehParamValues(live.getResults().get(i).getVehParamValues());
                        matchingResults.add(result);

                        intNotworingVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(3).getValue()) == 1) {
                        intDisconnectVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(2).getValue()) > 3
                            && Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) < 3) {
                        intMovingVehCount++;
                    } else {
                        intHaltedVehCount++;
                    }

                }
            }
            filteredModel.setResults(matchingResults);
        } else if (strVehicleFilters.contains(Utils.Filters.Moving.toString())) {

            for (int i = 0; i < live.getResults().size(); i++) {
                if (live.getResults().get(i).getVehParamValues().size() > 3) {

                    intAllVehCount++;
                    if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) > APIS.intNotworkingMinutes) {
                        intNotworingVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(3).getValue()) == 1) {

                        intDisconnectVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(2).getValue()) > 3
                            && Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) < 3) {
                        Result result = new Result();
                        result.setVehId(live.getResults().get(i).getVehId());
                        result.setVehName(live.getResults().get(i).getVehName());
                        result.setVehUpdatedTime(live.getResults().get(i).getVehUpdatedTime());
                        result.setVehParamValues(live.getResults().get(i).getVehParamValues());
                        matchingResults.add(result);
                        intMovingVehCount++;
                    } else {
                        intHaltedVehCount++;
                    }

                }
            }
            filteredModel.setResults(matchingResults);
        } else if (strVehicleFilters.contains(Utils.Filters.Halted.toString())) {


            for (int i = 0; i < live.getResults().size(); i++) {
                if (live.getResults().get(i).getVehParamValues().size() > 3) {

                    intAllVehCount++;
                    if (Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) > APIS.intNotworkingMinutes) {
                        intNotworingVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(3).getValue()) == 1) {
                        intDisconnectVehcount++;
                    } else if (Integer.valueOf(live.getResults().get(i).getVehParamValues().get(2).getValue()) > 3
                            && Utils.getMintuesDiffernceBetweenTwoDates(new Date(),
                            new Date(live.getResults().get(i).getVehParamValues().get(1).getDeviceDateMillis())) < 3) {
                        intMovingVehCount++;
                    } else {
                        // Halted is the fallback, so it collects every remaining counted vehicle,
                        // including one with parameter 2 above 3 whose device time is 3 minutes or
                        // more old but still within the not-working limit.
                        Result result = new Result();
                        result.setVehId(live.getResults().get(i).getVehId());
                        result.setVehName(live.getResults().get(i).getVehName());
                        result.setVehUpdatedTime(live.getResults().get(i).getVehUpdatedTime());
                        result.setVehParamValues(live.getResults().get(i).getVehParamValues());
                        matchingResults.add(result);
                        intHaltedVehCount++;
                    }

                }
            }
            filteredModel.setResults(matchingResults);
        }

        // A filter name containing none of the five names gets back a filtered model whose results
        // were never set.
        return strVehicleFilters.contains(Utils.Filters.All.toString()) ? live : filteredModel;
    }

    /**
     * position indexes the current adapter, which holds only the vehicles of the selected tab and
     * search.
     */
    @Override
    public boolean onListItemClick(int position) {
        try {
            // The selected id and name are stored statically before navigating. Polling is stopped
            // when the detail screen opens so that it does not run behind it.
            strVehicleId = mAdapter.getItem(position).getVehId();
            strVehName = mAdapter.getItem(position).getVehName();
            Log.e(TAG, "strvehicleid" + mAdapter.getItem(position).getVehId() + "name==" + mAdapter.getItem(position).getVehName());
            // The detail screen is opened only when a network connection is available. Otherwise a
            // snackbar is shown and this screen stays, polling on.
            if (Utils.checkforNetworkconnection(this)) {
                stopBackData();
                startActivity(new Intent(this, VehicleDetailsActivity.class));

            } else {
                Utils.getSnackbar(findViewById(R.id.homelayout), "There is no internet.Please switch on internet.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the click as handled in every case, including when navigation was refused or
        // threw.
        return true;
    }

    /**
     * Same flow as a row click, but it opens NotificationActivity for the chosen vehicle.
     */
    @Override
    public void setOnAlertStatusOnClickListener(int position) {
        try {
            strVehicleId = mAdapter.getItem(position).getVehId();
            strVehName = mAdapter.getItem(position).getVehName();
            if (Utils.checkforNetworkconnection(this)) {
                stopBackData();
                startActivity(new Intent(this, NotificationActivity.class));
            } else {
                Utils.getSnackbar(findViewById(R.id.homelayout), "There is no internet.Please switch on internet.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************************
     * Get live tracking data
     *
     * @param livetracking
     * @param scheduleLiveTrack
     *****************************************************/
    @Override
    public void onLiveTrackUpdation(LiveTrackModel livetracking, ScheduledExecutorService scheduleLiveTrack) {

        // Both values are replaced on each update; keeping the executor lets pause, stop, destroy
        // and the navigation handlers cancel the polling.
        liveTrackModel = livetracking;
        scheduledExecutorServiceActivity = scheduleLiveTrack;
        // Rendering with strFilterType keeps the tab the user chose across every refresh.
        viewsCount(strFilterType);
        /***Remove diloag***/
        try {
            // Marking the dialog as shown before dismissing it means showDialog won't create
            // another.
            isPDailogShown = true;
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkStatusChecked(String responseCode) {
        try {
            isPDailogShown = true;
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A response containing "Session" switches to the offline list from the local database;
        // any other text, including the no-internet message, is only shown in a snackbar and the
        // current list stays.
        if (responseCode.contains("Session")) {
            if (db == null) {
                db = new MySectionListDb(this);
            }
            setRecylerViewData();
        } else if (responseCode.contains("There is no internet")) {
            Utils.getSnackbar(snackbarLayout, responseCode);
        } else {
            Utils.getSnackbar(snackbarLayout, responseCode);
        }
    }


    /**************************************************
     * Update views count as per filters
     ***********************************************/
    private void viewsCount(String filterType) {
        // Zeroed here because the filter only increments; without this, each update would add onto
        // the previous totals.
        intAllVehCount = 0;
        intMovingVehCount = 0;
        intHaltedVehCount = 0;
        intDisconnectVehcount = 0;
        intNotworingVehcount = 0;

        try {
            // If liveTrackModel is still null, as when a tab is tapped before the first update,
            // this throws and the catch leaves the counters at zero and the old adapter in place.
            LiveTrackModel filteredModel = getVehiclesFilterLiveTrackModel(liveTrackModel, filterType);

            Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
            recyclerView.getLayoutManager().onRestoreInstanceState(state);

            // A new adapter replaces the old one on every pass; setItems then creates its items
            // and reapplies any saved scroll position.
            mAdapter = new AllVehiclesAdapter(this, "example parameter for List1", filteredModel, filterType);
            recyclerView.setAdapter(mAdapter);
            setItems();
            if (getSupportActionBar() != null) {
                // The filter chose its branch with contains while this uses equals; for the five
                // exact names both agree, and the title shows the selected status with its
                // counter.
                if (filterType.equals(Utils.Filters.All.toString())) {
                    getSupportActionBar().setTitle(Utils.Filters.All + "(" + intAllVehCount + ")");
                } else if (filterType.equals(Utils.Filters.Moving.toString())) {
                    getSupportActionBar().setTitle(Utils.Filters.Moving + "(" + intMovingVehCount + ")");
                } else if (filterType.equals(Utils.Filters.Halted.toString())) {
                    getSupportActionBar().setTitle(Utils.Filters.Halted + "(" + intHaltedVehCount + ")");
                } else if (filterType.equals(Utils.Filters.Notworking.toString())) {
                    getSupportActionBar().setTitle(Utils.Filters.Notworking + "(" + intNotworingVehcount + ")");
                } else if (filterType.equals(Utils.Filters.Disconnected.toString())) {
                    getSupportActionBar().setTitle(Utils.Filters.Disconnected + "(" + intDisconnectVehcount + ")");
                }
            }
            // All five labels are refreshed whichever tab is selected, since every pass counts
            // every status.
            tvAllcount.setText("" + intAllVehCount);
            tvMovingcount.setText("" + intMovingVehCount);
            tvHalt.setText("" + intHaltedVehCount);
            tvNotworking.setText("" + intNotworingVehcount);
            tvDisconnect.setText("" + intDisconnectVehcount);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**************************************
     * Remove back ground process
     ***************************************/
    private void stopBackData() {
        // Cancels the executor's polling and stops the service before another screen is opened,
        // with the same steps the lifecycle methods run.
        if (scheduledExecutorServiceActivity != null) {
            scheduledExecutorServiceActivity.shutdown(); // Disable new tasks from being submitted
            scheduledExecutorServiceActivity.shutdownNow(); // Cancel currently executing tasks
        }

        stopService(service);
    }

    /***************************************
     * Set progress diloag
     ***************************************/
    private void showDialog() {
        // Skips creation once data or a status has arrived; the dialog comes from
        // Utils.getProgressDialog and is kept in pDialog for dismissDialog.
        if (!isPDailogShown) {
            pDialog = Utils.getProgressDialog(this);
        }
    }

    private void dismissDialog() {
        // pDialog is null when showDialog created none, and then nothing happens.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }


}
