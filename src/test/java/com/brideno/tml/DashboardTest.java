/*
 * Robolectric tests of the dashboard screen against the server from ServerTestBase. They cover the
 * depot list after registration, the counts and pie charts, push badges, where each tile leads,
 * logout, re-login after a session lapses, and server failures. poll starts DashboardService from
 * the intent the screen asked for and reads the status tiles once the first live counts arrive.
 * count opens the app's local database to count rows. Each test destroys the dashboard it built.
 */
package com.brideno.tml;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.activities.MobileRegistrationActivity2;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.gcm.GcmNotificationsService;
import com.brideno.tml.models.DashboarLiveData;
import com.brideno.tml.services.DashboardService;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.Utils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard (GridViewDashBoardActivityNew): depot choice, live counts, tiles, logout, re-login. */
public class DashboardTest extends ServerTestBase {

    @Before
    public void noDepotFetchedYet() {
        // isDepoSelected is static, so it outlives a built activity; clearing it makes each
        // dashboard start with no depot chosen.
        ReflectionHelpers.setStaticField(GridViewDashBoardActivityNew.class, "isDepoSelected", false);
    }

    @Test
    public void aChosenDepotShowsItsCountsAndBadgesAndEachTileOpensItsScreen() throws Exception {
        MobileRegistrationActivity2 reg = Robolectric.buildActivity(MobileRegistrationActivity2.class, signIn(USER, PASSWORD)).setup().get();
        shadowOf(reg).getNextStartedActivity(); // the SMS permission request
        // strMac is set on the activity directly before the skip.
        ReflectionHelpers.setField(reg, "strMac", MAC);
        reg.findViewById(R.id.btn_skip).performClick();
        // The skip button starts the dashboard, and the screen is built from that intent.
        ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(
                GridViewDashBoardActivityNew.class, waitForNextActivity(reg, GridViewDashBoardActivityNew.class)).setup();
        GridViewDashBoardActivityNew dash = screen.get();
        // Before any depot is chosen, the title shows All Depots with a count of 10.
        waitFor("all depots", () -> "All Depots(10)".equals(dash.getSupportActionBar().getTitle()));
        ListView depots = dash.findViewById(R.id.lv_depots);
        List<String> rows = new ArrayList<>();
        // Each row is rendered through the adapter's getView instead of being read from attached
        // children, so every row is counted.
        for (int i = 0; i < depots.getCount(); i++) rows.add(text(depots.getAdapter().getView(i, null, depots), R.id.tv_deponame));
        assertEquals(Arrays.asList("All Depots", "Swargate Depot(SWG)", "Katraj Depot(KTJ)"), rows);

        // Index 1 is the first real depot, after the All Depots row.
        shadowOf(depots).performItemClick(1);
        waitFor("the depot's dashboard", () -> "Swargate Depot(6)".equals(dash.getSupportActionBar().getTitle()));
        assertEquals("1", SharedPreferencesClass.getGroupId());
        // Six vehicles and six section rows are stored locally for the chosen depot.
        assertEquals(Arrays.asList(6, 6), Arrays.asList(count(MySectionListDb::getAllVehicleList), count(MySectionListDb::getAllSectionListData)));
        // In the order poll reads them: moving, halt, offline, disconnect, mil, awls, rslamp, dtc,
        // then the two ECT texts. The last of these is the depot's 6 vehicles less the 2 ECT ones,
        // giving 4.
        assertEquals(Arrays.asList("2", "2", "1", "1", "1", "1", "1", "2", "ECT(2)", "No Ect Alerts(4)"), poll(dash));
        List<Float> pie = new ArrayList<>();
        for (int chart : new int[]{R.id.piechart_ect, R.id.piechart_vehicle, R.id.piechart_diagonstics})
            for (Entry e : ((PieChart) dash.findViewById(chart)).getData().getDataSet().getYVals()) pie.add(e.getVal());
        // The entries of the ECT, vehicle and diagnostics pies, flattened in that order.
        assertEquals(Arrays.asList(2f, 3f, 4f, 2f, 2f, 1f, 1f, 1f, 1f, 1f, 2f), pie);

        GcmNotificationsService push = Robolectric.setupService(GcmNotificationsService.class);
        // Three pushes, each with its own parameter id, which leave the alerts badge at 2 and the
        // FDS badge at 1.
        for (String pid : new String[]{"10", "11", "10013"})
            push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                    "{\"message\":\"alert\",\"parameter_id\":\"" + pid + "\",\"showFlashMessage\":false,\"parameter_name\":\"p\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/1", text(dash, R.id.tv_badgecount) + "/" + text(dash, R.id.tv_fds_badgecount));

        List<String> opened = new ArrayList<>();
        for (int tile : new int[]{R.id.ll_home, R.id.ll_reports, R.id.ll_charts, R.id.ll_fds, R.id.ll_alerts, R.id.tv_ect_count_chart,
                R.id.ll_fdsalerts, R.id.ll_mov_status, R.id.ll_halt_status, R.id.ll_offline_status, R.id.ll_disconnect_status,
                R.id.ll_mil_status, R.id.ll_awls_status, R.id.ll_rslamp_status, R.id.ll_dtc_status}) {
            dash.findViewById(tile).performClick();
            Intent next = shadowOf(dash).getNextStartedActivity();
            // Only the first extra is recorded, and it is appended as key=value after the class
            // name with its package stripped.
            String key = next.getExtras() == null ? null : next.getExtras().keySet().iterator().next();
            opened.add(next.getComponent().getClassName().replaceAll(".*\\.", "") + (key == null ? "" : " " + key + "=" + next.getStringExtra(key)));
        }
        // The alerts tile and the ECT count both open the full alert list, while the FDS alerts
        // tile opens it with fds.
        assertEquals(Arrays.asList("HomeActivity", "ReportsActivityNew", "ChartActivityNew", "FireDetectionActivity",
                "NotificationActivity alerts=all", "NotificationActivity alerts=all", "NotificationActivity alerts=fds",
                "VehiclesStatusUpdatedActivity status=moving", "VehiclesStatusUpdatedActivity status=halt",
                "VehiclesStatusUpdatedActivity status=offline", "VehiclesStatusUpdatedActivity status=disconnect",
                "VehiclesStatusUpdatedActivity status=mil", "VehiclesStatusUpdatedActivity status=awls",
                "VehiclesStatusUpdatedActivity status=rslamp", "VehiclesStatusUpdatedActivity status=dtcstatus"), opened);
        screen.pause().stop().destroy();
    }

    @Test
    public void logoutAsksThenSignsOutAndClearsTheUserCancelKeepsHim() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        // Kept so the server can be asked with the old session after logout.
        String session = Utils.sessionId;
        ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        GridViewDashBoardActivityNew dash = screen.get();
        shadowOf(dash).clickMenuItem(R.id.action_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, you want to logout?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        // Cancel closes the dialog and keeps the stored user.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals(USER, SharedPreferencesClass.getUname());

        shadowOf(dash).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNextActivity(dash, LoginActivityNew.class);
        // Logout empties the session id and the stored user name, MAC and group id, which joined
        // with separators give |||.
        assertEquals("|||", Utils.sessionId + "|" + SharedPreferencesClass.getUname() + "|" + SharedPreferencesClass.getMac() + "|" + SharedPreferencesClass.getGroupId());
        // The local vehicle and depot tables are emptied as well.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(count(MySectionListDb::getAllVehicleList), count(MySectionListDb::getAllDeposListData)));
        Utils.sessionId = session; // the server has ended the session
        // The server now refuses the old session.
        assertFalse(APIS.getClient().getDashBoard().execute().body().isLoginStatus());
        screen.pause().stop().destroy();
    }

    @Test
    public void aLapsedSessionSignsInAgainAndGoesOnWithTheNewDepot() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        GridViewDashBoardActivityNew dash = screen.get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        String session = Utils.sessionId;
        server.dropSessions();
        // Index 2 picks the second depot while the session is dropped, so loading it has to sign
        // in again.
        shadowOf((ListView) dash.findViewById(R.id.lv_depots)).performItemClick(2);
        assertEquals(Arrays.asList("1", "1", "2", "0", "0", "1", "0", "0", "ECT(1)", "No Ect Alerts(3)"), poll(dash));
        assertEquals("Katraj Depot(4)", dash.getSupportActionBar().getTitle());
        // A new session id shows that the re-login happened.
        assertNotEquals(session, Utils.sessionId);
        screen.pause().stop().destroy();
    }

    /** Starts DashboardService as the system would once the screen asks for it; returns the tiles after its first poll. */
    private static List<String> poll(GridViewDashBoardActivityNew dash) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        waitFor("DashboardService to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric only records started services, so the service is created from the captured
        // intent.
        Robolectric.buildService(DashboardService.class, started[0]).create();
        // The ECT text gets its count prefix only after the live data has been shown.
        waitFor("the live counts", () -> text(dash, R.id.tv_ect_count_chart).startsWith("ECT("));
        List<String> tiles = new ArrayList<>();
        for (int id : new int[]{R.id.tv_mov_status, R.id.tv_halt_status_new, R.id.tv_offline_status, R.id.tv_disconnect_status,
                R.id.tv_mil_status, R.id.tv_awls_status, R.id.tv_rslamp_status, R.id.tv_dtc_status, R.id.tv_ect_count_chart, R.id.tv_noalerts_chart})
            tiles.add(text(dash, id));
        return tiles;
    }

    /**
     * Opens its own connection for each query and closes the cursor before the database.
     */
    private static int count(Function<MySectionListDb, Cursor> query) {
        MySectionListDb db = new MySectionListDb(RuntimeEnvironment.getApplication()).open();
        Cursor rows = query.apply(db);
        int n = rows.getCount();
        rows.close();
        db.close();
        return n;
    }

    @Test
    public void aFailingSignInOrDashboardShowsTheServerProblemOnce() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        server.dropSessions();
        // Sessions were dropped before the loop, so every fresh screen's depot click must sign in
        // again through the path that fails.
        for (String path : RE_LOGIN_PATHS) {
            failing(path);
            ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
            GridViewDashBoardActivityNew dash = screen.get();
            shadowOf((ListView) dash.findViewById(R.id.lv_depots)).performItemClick(2);
            waitForServerProblem(dash);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aLiveUpdateWithAnEctCountAndNoFdsCountDrawsTheEctPie() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        GridViewDashBoardActivityNew dash = screen.get();
        // A live result with an ECT count and no FDS count, handed straight to the activity's
        // callback with null as the second argument.
        dash.onLiveTrackDashboardUpdation(new Gson().fromJson("{\"LoginStatus\":true,\"results\":{\"ECTAlertVehCount\":2}}", DashboarLiveData.class), null);
        shadowOf(Looper.getMainLooper()).idle();
        // No Ect Alerts(4) is the depot's six vehicles less the two ECT ones.
        assertEquals("ECT(2) No Ect Alerts(4)", text(dash, R.id.tv_ect_count_chart) + " " + text(dash, R.id.tv_noalerts_chart));
        screen.pause().stop().destroy();
    }

    @Test
    public void serverErrorsShowAProblemWithoutCrashingOrSigningInOverAndOver() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        String session = Utils.sessionId;
        APIS.liveTrackingInterval = 3600; // the services made here poll once
        ActivityController<GridViewDashBoardActivityNew> screen = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        GridViewDashBoardActivityNew dash = screen.get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // Only the dashboard request fails, and the session stays valid.
        failing("/CANtrackerAPI/DashboardV2");
        Robolectric.buildService(DashboardService.class).create();
        waitForServerProblem(dash);
        // The unchanged session id shows the failure did not start a new sign-in.
        assertEquals(session, Utils.sessionId);

        reLoginAgainstFailingCalls(DashboardService.class);
        screen.pause().stop().destroy();
    }
}
