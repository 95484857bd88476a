/*
 * Drives the vehicle screens of depot 1 against the CANtracker server that the base class starts.
 * Each test signs in, builds HomeActivity, AllVehiclesMapViewActivity or VehicleDetailsActivity
 * with Robolectric, and creates the polling service the screen asked for. It then runs the main
 * looper until rows, markers or values appear. Some tests hand updates built by update() straight
 * to the screens' callbacks. Others make the proxy fail LiveTracking to check error handling. The
 * chosen vehicle travels between screens in static fields of HomeActivity, so a test sets
 * strVehicleId and strVehName before it builds a details screen.
 */
package com.brideno.tml;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brideno.tml.activities.AllVehiclesMapViewActivity;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.HomeActivity;
import com.brideno.tml.activities.VehicleDetailsActivity;
import com.brideno.tml.notifications.NotificationActivity;
import com.brideno.tml.services.LiveTrackingService;
import com.brideno.tml.services.LocationLiveTrackingService;
import com.brideno.tml.services.SingleVehicleLivetrackingService;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.Utils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle list, fleet map and vehicle details of depot 1 (vehicles 1-6) against the server. */
public class VehiclesTest extends ServerTestBase {

    /**
     * FILTERS, COUNTS, TITLES and NAMES are aligned by index: 0 is All, 1 Moving, 2 Halted, 3 Not
     * working and 4 Disconnected, so a loop over f reads the same filter from each array.
     */
    private static final int[] FILTERS = {R.id.ll_all, R.id.ll_moving, R.id.ll_halted, R.id.ll_notworking, R.id.ll_disconnect};
    private static final int[] COUNTS = {R.id.tv_allcount, R.id.tv_movingcount, R.id.tv_haltcount, R.id.tv_notworkingcount, R.id.tv_disconnectcount};
    /**
     * The number in each title is the length of the matching NAMES row: 6, 2, 2, 1, 1, and the
     * last four add up to the 6 of All.
     */
    private static final String[] TITLES = {"All(6)", "Moving(2)", "Halted(2)", "Notworking(1)", "Disconnected(1)"};
    /** Vehicles of each filter, by the server's data, each with the icon of its status. */
    private static final String[][] NAMES = {
            {"MH12 AB 1001", "MH12 AB 1002", "MH12 AB 1003", "MH12 AB 1004", "MH12 AB 1005", "MH12 AB 1006"},
            {"MH12 AB 1001", "MH12 AB 1002"}, {"MH12 AB 1003", "MH12 AB 1006"}, {"MH12 AB 1004"}, {"MH12 AB 1005"}};
    /**
     * Listed in the order of NAMES[0]: 1001 and 1002 are moving, 1003 halted, 1004 not working,
     * 1005 disconnected and 1006 halted, which is the same split as NAMES rows 1 to 4.
     */
    private static final int[] ALL_ICONS = {R.drawable.busss, R.drawable.busss, R.drawable.bushalt,
            R.drawable.busnotworking, R.drawable.candisconnected, R.drawable.bushalt};

    /** The vehicle list of depot 1 once its first poll has arrived. */
    private static ActivityController<HomeActivity> vehicleList() throws Exception {
        // Stores the user, the depot, the session and the depot's tables before the activity is
        // built, since the screen reads them during setup.
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Robolectric only records the start request, so the service is created here, and its
        // first poll is what fills the list.
        startService(c.get(), LiveTrackingService.class);
        // rows lays the list out again on every check, so the condition counts views the adapter
        // has actually bound.
        waitFor("vehicle rows", () -> rows(c.get()).size() == 6);
        return c;
    }

    /** The names the list shows. */
    private static List<String> rows(HomeActivity home) {
        // Laying the list out at 1080 by 20000 gives every row a child view; otherwise
        // getChildCount would cover only the rows that fit on the screen.
        RecyclerView list = laidOut((RecyclerView) home.findViewById(R.id.my_recycler_view));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehiclename)).getText().toString());
        return names;
    }

    /**
     * Marker titles in the map's marker order, for comparing with a NAMES row.
     */
    private static List<String> titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker m : markers) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void vehicleListShowsCountsSearchesAndOpensDetailsAndAlerts() throws Exception {
        ActivityController<HomeActivity> c = vehicleList();
        HomeActivity home = c.get();
        // The action bar title is the filter's name with its vehicle count in brackets, and All is
        // the filter shown at start.
        assertEquals("All(6)", home.getSupportActionBar().getTitle());
        // Each count view shows the length of its NAMES row, for example tv_movingcount shows "2".
        for (int i = 0; i < COUNTS.length; i++) assertEquals("" + NAMES[i].length, text(home, COUNTS[i]));

        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The query is set without submitting, so the list has to follow the text change alone;
        // only one name contains "AB 1003".
        search.setQuery("AB 1003", false);
        waitFor("search result", () -> rows(home).equals(Arrays.asList("MH12 AB 1003")));

        // After filtering, child 0 is MH12 AB 1003; the list is laid out again because the adapter
        // has changed.
        laidOut((RecyclerView) home.findViewById(R.id.my_recycler_view)).getChildAt(0).performClick();
        waitForNextActivity(home, VehicleDetailsActivity.class);
        // "3" is the id of vehicle 1003 and not its filtered row position 0, so the click resolves
        // the vehicle and not the row index.
        assertEquals("3", HomeActivity.strVehicleId);
        // The alert icon has its own click handler, which opens the notifications for that row's
        // vehicle.
        laidOut((RecyclerView) home.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.iv_alertstatus).performClick();
        waitForNextActivity(home, NotificationActivity.class);
        assertEquals("MH12 AB 1003", HomeActivity.strVehName);
        c.pause().stop().destroy();
    }

    @Test
    public void fleetMapFromTheListShowsMarkersSearchesAndOpensDetails() throws Exception {
        ActivityController<HomeActivity> list = vehicleList();
        // Opening the map also stops LiveTrackingService, which the next assertion reads from the
        // stopped-service queue.
        shadowOf(list.get()).clickMenuItem(R.id.action_map);
        Intent open = waitForNextActivity(list.get(), AllVehiclesMapViewActivity.class);
        assertEquals(LiveTrackingService.class.getName(), shadowOf(list.get()).getNextStoppedService().getComponent().getClassName());
        list.pause().stop().destroy();

        // Built with the intent the list sent, as Android would deliver it.
        ActivityController<AllVehiclesMapViewActivity> c = Robolectric.buildActivity(AllVehiclesMapViewActivity.class, open).setup();
        AllVehiclesMapViewActivity map = c.get();
        startService(map, LocationLiveTrackingService.class);
        // The positions come from the LocationLiveTrackingService poll; six markers means every
        // vehicle of depot 1 has a position.
        waitFor("markers", () -> map.googleVehicleMap.getMarkers().size() == 6);
        // Markers follow the server's vehicle order, so index 1 is vehicle 1002.
        Marker second = map.googleVehicleMap.getMarkers().get(1);
        assertEquals("MH12 AB 1002", second.getTitle());
        assertEquals(18.5089, second.getPosition().latitude, 1e-9);
        assertEquals(73.9260, second.getPosition().longitude, 1e-9);

        shadowOf(map).clickMenuItem(R.id.search_vehicle_memu);
        AutoCompleteTextView box = map.findViewById(R.id.tv_autoCompleted);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The screen builds the suggestions from the typed text, and the adapter's filter passes
        // them all through, so item 0 is the one name containing 1006.
        box.setText("1006");
        // The click listener is called directly with the first suggestion's view, as a tap on the
        // suggestion would call it.
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, null), 0, 0);
        // Index 5 in server order is vehicle 1006; picking it must centre the camera on that
        // marker at zoom 13 and fill its info window.
        Marker picked = map.googleVehicleMap.getMarkers().get(5);
        assertEquals(picked.getPosition(), map.googleVehicleMap.getCameraPosition().target);
        assertEquals(13f, map.googleVehicleMap.getCameraPosition().zoom, 0f);
        View info = picked.getInfoWindowView();
        assertEquals("MH12 AB 1006", ((TextView) info.findViewById(R.id.tv_vehiclename)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_updatedtime_dashboard)).getText().toString().startsWith("Today at "));
        assertEquals("Speed :25 kmph", ((TextView) info.findViewById(R.id.tv_deponame_dashboard)).getText().toString());
        assertEquals("Camp, Pune", ((TextView) info.findViewById(R.id.tv_loc_dashboard)).getText().toString());

        // Tapping the info window opens the details screen with that vehicle's id, 6.
        map.googleVehicleMap.performInfoWindowClick(picked);
        waitForNextActivity(map, VehicleDetailsActivity.class);
        assertEquals("6", HomeActivity.strVehicleId);
        // Both Up (android.R.id.home) and Back leave the map for the dashboard grid.
        map.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitForNextActivity(map, GridViewDashBoardActivityNew.class);
        map.onBackPressed();
        waitForNextActivity(map, GridViewDashBoardActivityNew.class);
        c.pause().stop().destroy();
    }

    @Test
    public void vehicleDetailsShowCurrentValuesMarkerAndFaultCodes() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        HomeActivity.strVehicleId = "2";
        HomeActivity.strVehName = "MH12 AB 1002";
        ActivityController<VehicleDetailsActivity> c = Robolectric.buildActivity(VehicleDetailsActivity.class).setup();
        VehicleDetailsActivity details = c.get();
        // At this point the latest dialog is the loading dialog; it is kept so the DTC dialog
        // opened later can be told apart from it.
        Dialog loading = ShadowDialog.getLatestDialog();
        // No service has been started yet, so these first values are loaded by the screen itself.
        waitFor("first values", () -> details.googleVehicleMap.getMarkers().size() == 1);
        assertEquals(Arrays.asList("Engine", "Oil, Lamps and Brakes", "Transmission", "Diagnostics", "Position", "Fire Detection"),
                Arrays.asList(text(details, R.id.tv_sec1), text(details, R.id.tv_sec2), text(details, R.id.tv_sec3),
                        text(details, R.id.tv_sec4), text(details, R.id.tv_sec5), text(details, R.id.tv_sec6)));
        // The expected values are in the same order as the ids below; "[143,151]" is the fault
        // code text, whose two codes become the two rows of the DTC dialog.
        assertEquals(Arrays.asList("1.1", "91", "Lamp On", "97", "Lamp Off", "1210", "27", "[143,151]", "Hadapsar, Pune", "38", "ON"),
                Arrays.asList(text(details, R.id.tv_eop_value), text(details, R.id.tv_ect_value), text(details, R.id.tv_rslamp_value),
                        text(details, R.id.tv_eot_value), text(details, R.id.tv_awls_value), text(details, R.id.tv_tiss_rpm_value),
                        text(details, R.id.tv_app_value), text(details, R.id.tv_fc_value), text(details, R.id.tv_loc_value),
                        text(details, R.id.tv_speed_value), text(details, R.id.tv_fds_hooter_value)));
        startService(details, SingleVehicleLivetrackingService.class);
        // The loading dialog closes only after a poll through the service has arrived.
        waitFor("a poll", () -> !loading.isShowing());
        Marker marker = details.googleVehicleMap.getMarkers().get(0);
        // Vehicle 1002 is in the Moving filter, so its marker carries the moving icon.
        assertEquals(details.bitMovingMarker, marker.getIcon());
        assertEquals(18.5089, marker.getPosition().latitude, 1e-9);

        details.findViewById(R.id.cv_card).performClick();
        // Waits for any dialog other than the loading one, because the DTC dialog is opened
        // asynchronously.
        waitFor("DTC dialog", () -> ShadowDialog.getLatestDialog() != loading);
        Dialog dtc = ShadowDialog.getLatestDialog();
        assertEquals("DTC(MH12 AB 1002)", ((TextView) dtc.findViewById(R.id.tv_title_dtc)).getText().toString());
        ListView codes = dtc.findViewById(R.id.lv_fc_description);
        // Row 1 is the second code of [143,151], so its value is 151 and it must have a
        // description.
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals(2, codes.getAdapter().getCount());
        assertEquals("151", ((TextView) row.findViewById(R.id.tv_fc_value_adapter)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_fc_value_adapter_des)).getText().length() > 0);
        c.pause().stop().destroy();
    }

    @Test
    public void eachFilterShowsTheVehiclesOfItsStatusInListAndMap() throws Exception {
        ActivityController<HomeActivity> list = vehicleList();
        HomeActivity home = list.get();
        RecyclerView rows = laidOut((RecyclerView) home.findViewById(R.id.my_recycler_view));
        // List rows follow server order, and the assertion message names the vehicle whose icon is
        // wrong.
        for (int i = 0; i < ALL_ICONS.length; i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.ic_vehiclestatus);
            assertEquals(NAMES[0][i], ALL_ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Filters are clicked from last to first, so every click changes what is shown; All is
        // already showing at the start, so its check is meaningful only at the end, where it
        // restores all six rows.
        for (int f = FILTERS.length - 1; f >= 0; f--) {
            home.findViewById(FILTERS[f]).performClick();
            String[] expected = NAMES[f];
            waitFor(TITLES[f], () -> rows(home).equals(Arrays.asList(expected)));
            assertEquals(TITLES[f], home.getSupportActionBar().getTitle());
        }
        list.pause().stop().destroy();

        // Built without an intent, as when the map is opened directly.
        ActivityController<AllVehiclesMapViewActivity> c = Robolectric.buildActivity(AllVehiclesMapViewActivity.class).setup();
        AllVehiclesMapViewActivity map = c.get();
        startService(map, LocationLiveTrackingService.class);
        waitFor("markers", () -> map.googleVehicleMap.getMarkers().size() == 6);
        BitmapDescriptor[] icons = {map.bitMovingMarker, map.bitMovingMarker, map.bitHaltedMarker,
                map.bitNotworkingMarker, map.bitDisconnctedMarker, map.bitHaltedMarker};
        // Marker icons follow the same statuses as the list icons, vehicle by vehicle.
        for (int i = 0; i < icons.length; i++) assertEquals(NAMES[0][i], icons[i], map.googleVehicleMap.getMarkers().get(i).getIcon());
        for (int f = FILTERS.length - 1; f >= 0; f--) {
            map.findViewById(FILTERS[f]).performClick();
            assertEquals(TITLES[f], map.getSupportActionBar().getTitle());
            // On the map a filter keeps only the markers of its status, while the counts on the
            // next line stay those of the whole depot.
            assertEquals(Arrays.asList(NAMES[f]), titles(map.googleVehicleMap.getMarkers()));
            for (int i = 0; i < COUNTS.length; i++) assertEquals("" + NAMES[i].length, text(map, COUNTS[i]));
        }
        c.pause().stop().destroy();
    }

    @Test
    public void fleetMapLeavesOutAVehicleWithoutPositionAndShowsOneWithoutLocation() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<AllVehiclesMapViewActivity> c = Robolectric.buildActivity(AllVehiclesMapViewActivity.class).setup();
        AllVehiclesMapViewActivity map = c.get();
        // Each array is a name followed by pid and value pairs: 1001 has a position and speed but
        // no location text, 1002 has a location and speed but no position, and 1003 has a position
        // and location but no speed.
        map.onLiveTrackUpdation(update(new String[]{"MH12 AB 1001", "10001", "18.5308,73.8475", "10002", "40", "10023", "0"},
                new String[]{"MH12 AB 1002", "3", "Camp, Pune", "10002", "0", "10023", "0"},
                new String[]{"MH12 AB 1003", "3", "Hadapsar, Pune", "10001", "18.5089,73.9260", "10023", "0"}), null);
        // Vehicle 1002 gets no marker because it has no position, and the All title counts only
        // the two markers.
        assertEquals(Arrays.asList("MH12 AB 1001", "MH12 AB 1003"), titles(map.googleVehicleMap.getMarkers()));
        assertEquals("All(2)", map.getSupportActionBar().getTitle());
        // No speed reading: no report time, so not working rather than the time of the vehicle before it.
        assertEquals(map.bitNotworkingMarker, map.googleVehicleMap.getMarkers().get(1).getIcon());
        Marker first = map.googleVehicleMap.getMarkers().get(0);
        first.showInfoWindow();
        assertEquals("Speed :40 kmph", ((TextView) first.getInfoWindowView().findViewById(R.id.tv_deponame_dashboard)).getText().toString());
        // Without a location reading, the info window shows an empty location instead of another
        // vehicle's text.
        assertEquals("", ((TextView) first.getInfoWindowView().findViewById(R.id.tv_loc_dashboard)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void tappingAVehicleOrItsAlertsOfflineKeepsTheListPolling() throws Exception {
        ActivityController<HomeActivity> c = vehicleList();
        HomeActivity home = c.get();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        RecyclerView list = laidOut((RecyclerView) home.findViewById(R.id.my_recycler_view));
        list.getChildAt(0).performClick();
        list.getChildAt(0).findViewById(R.id.iv_alertstatus).performClick();
        // Offline, neither tap opens a screen or stops the service, and the screen's poll executor
        // keeps running.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStoppedService());
        assertFalse(((ScheduledExecutorService) ReflectionHelpers.getField(home, "scheduledExecutorServiceActivity")).isShutdown());
        c.pause().stop().destroy();
    }

    @Test
    public void vehicleDetailsCentreOnTheFirstPositionAndKeepNoCursorsOpen() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        HomeActivity.strVehicleId = "2";
        HomeActivity.strVehName = "MH12 AB 1002";
        // Every LiveTracking poll fails, so only the updates handed over here reach the screen.
        failing("/CANtrackerAPI/LiveTracking");
        ActivityController<VehicleDetailsActivity> c = Robolectric.buildActivity(VehicleDetailsActivity.class).setup();
        VehicleDetailsActivity details = c.get();
        // The first update has no position yet; the camera centres on the first one that has.
        details.onLiveTrackingData(details, update(new String[]{"MH12 AB 1002", "3", "Hadapsar, Pune", "10001", "", "10002", "38"}), null);
        // An update leaves no more cursors open than there were before it (earlier leaks finalized first).
        System.gc();
        System.runFinalization();
        // The count of CloseGuard errors before the update, compared with the count after it.
        int open = ShadowCloseGuard.getErrors().size();
        details.onLiveTrackingData(details, update(new String[]{"MH12 AB 1002", "3", "Hadapsar, Pune", "10001", "18.5089,73.9260", "10002", "38"}), null);
        assertEquals(open, ShadowCloseGuard.getErrors().size());
        // The camera is centred on the position from the second update, the first update that
        // carries one.
        assertEquals(new LatLng(18.5089, 73.9260), details.googleVehicleMap.getCameraPosition().target);
        assertEquals("Hadapsar, Pune", text(details, R.id.tv_loc_value));
        c.pause().stop().destroy();
    }

    @Test
    public void aSessionMessageFromTheServiceShowsTheStoredVehicles() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // A session message from the service makes the list fall back to the vehicles stored in
        // the local tables that signedInWithDepot filled.
        home.onNetworkStatusChecked("Session expired");
        waitFor("the stored vehicles", () -> rows(home).equals(Arrays.asList(NAMES[0])));
        c.pause().stop().destroy();
    }

    @Test
    public void aLapsedSessionSignsInAgainAndLeavingTheListStopsPolling() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        // A 1-second poll interval makes the polls follow one another quickly.
        APIS.liveTrackingInterval = 1;
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        server.dropSessions(); // the first poll signs in again
        startService(c.get(), LiveTrackingService.class);
        waitFor("vehicle rows", () -> rows(c.get()).size() == 6);
        RecyclerView list = c.get().findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Each poll installs a new adapter, so a changed adapter shows that a second poll has
        // arrived.
        waitFor("the next poll", () -> list.getAdapter() != first);
        c.pause().stop();
        RecyclerView.Adapter<?> last = list.getAdapter();
        // 2500 ms covers more than two 1-second intervals; if the adapter is still the same
        // afterwards, no poll ran after the activity was stopped.
        idle(2500);
        assertSame("polled after leaving", last, list.getAdapter());
        c.destroy();
    }

    @Test
    public void serverErrorsShowAProblemWithoutCrashingOrSigningInOverAndOver() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        String session = Utils.sessionId;
        APIS.liveTrackingInterval = 3600; // the services made here poll once
        // Every LiveTracking call gets HTTP 500, while sign-in and the other calls still pass
        // through.
        failing("/CANtrackerAPI/LiveTracking");
        ActivityController<AllVehiclesMapViewActivity> map = Robolectric.buildActivity(AllVehiclesMapViewActivity.class).setup();
        startService(map.get(), LocationLiveTrackingService.class);
        waitForServerProblem(map.get());
        map.pause().stop().destroy();
        HomeActivity.strVehicleId = "2";
        ActivityController<VehicleDetailsActivity> details = Robolectric.buildActivity(VehicleDetailsActivity.class).setup();
        startService(details.get(), SingleVehicleLivetrackingService.class);
        waitForServerProblem(details.get());
        details.pause().stop().destroy();
        // Started-service requests are read in order, so this one is drained; otherwise the next
        // startService check would read it instead of LiveTrackingService.
        shadowOf(details.get()).getNextStartedService(); // the one onResume asked for again
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        startService(c.get(), LiveTrackingService.class);
        waitForServerProblem(c.get());
        // An unchanged session id shows that a server error did not make any screen sign in again.
        assertEquals(session, Utils.sessionId);

        // With the sessions dropped, a new service must sign in again, and a failing sign-in and
        // then a failing dashboard must not crash it.
        reLoginAgainstFailingCalls(LiveTrackingService.class);
        c.pause().stop().destroy();
    }
}
