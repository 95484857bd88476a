/*
 * Drives the fire detection screen, push handling and token refresh through Robolectric against
 * the test server, and asserts on what a user would see. Each screen test first stores a signed-in
 * user, MAC, depot and session. It then builds activities and services by hand, because
 * Robolectric only records start requests. Every activity controller built is added to the shared
 * started list so closeScreens tears it down after the test. The row and state helpers flatten
 * each list row into one string, so a whole screen is compared in a single assertion.
 */
package com.brideno.tml;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.tml.activities.FireDetectionActivity;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.flashnotifications.AlarmActivity;
import com.brideno.tml.gcm.GcmNotificationsService;
import com.brideno.tml.gcm.MyInstanceIDListenerService;
import com.brideno.tml.services.FDSTrackService;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fire detection screen, push alerts and the push token, run as the user and the push service would. */
public class FireDetectionAndPushTest extends ServerTestBase {

    /**
     * Controllers built during the current test, in build order; JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        // Runs each screen through pause, stop and destroy, the order Android uses when a screen
        // closes.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * Stores the user and depot, then creates, starts and resumes the dashboard and registers it
     * for teardown; groupId "0" is the all-depots choice.
     */
    private GridViewDashBoardActivityNew dashboard(String groupId, String depotName) throws Exception {
        signedInWithDepot(groupId, depotName);
        ActivityController<GridViewDashBoardActivityNew> dash = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        started.add(dash);
        return dash.get();
    }

    /** Lays the list out; its rows. */
    private static List<String> rows(FireDetectionActivity a) {
        // Without laidOut the RecyclerView has no child views and the list would look empty; the
        // tall area makes one child per row.
        RecyclerView list = laidOut(a.findViewById(R.id.my_recycler_view));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(row(a, list.getChildAt(i)));
        return out;
    }

    /** A row as "vehicle[ label value colour ×3][ time] icon". */
    private static String row(FireDetectionActivity a, View r) {
        String s = text(r, R.id.tv_vehiclename);
        // The three label/value pairs are read only while their container is visible, so a row
        // without FDS data gives just name, time and icon, as in "MH12 CD 2004 busnotworking".
        if (r.findViewById(R.id.ll_fds_status1).getVisibility() == View.VISIBLE)
            s += state(r, R.id.tv_adapter_fds1, R.id.tv_adapter_fds1_value) + state(r, R.id.tv_adapter_fds2, R.id.tv_adapter_fds2_value)
                    + state(r, R.id.tv_adapter_fds3, R.id.tv_adapter_fds3_value);
        String time = text(r, R.id.tv_updatedtime_dashboard);
        // Any text starting "Today at " becomes " today", other non-empty text " earlier", empty
        // text nothing, so assertions don't depend on the clock.
        s += time.isEmpty() ? "" : time.startsWith("Today at ") ? " today" : " earlier";
        // The status icon is named by the drawable resource it was created from, such as busss or
        // busnotworking, read through the Robolectric drawable shadow.
        return s + " " + a.getResources().getResourceEntryName(
                shadowOf(((ImageView) r.findViewById(R.id.ic_vehiclestatus)).getDrawable()).getCreatedFromResId());
    }

    private static String state(View r, int label, int value) {
        TextView v = r.findViewById(value);
        // Colour is matched exactly against the two ARGB values the helper labels red and green;
        // any other colour yields " ?", so it shows up as a mismatch. Label "FDH : " with value
        // "ON" in the red colour gives " FDH : ON red".
        return " " + text(r, label) + v.getText() + (v.getCurrentTextColor() == 0xFFFF1B03 ? " red" : v.getCurrentTextColor() == 0xFF2EA737 ? " green" : " ?");
    }

    @Test
    public void fireDetectionListsFdsStatesAndLeavingStopsPolling() throws Exception {
        GridViewDashBoardActivityNew dash = dashboard("0", "All Depots");
        // A small interval lets the service poll again within the waits below.
        APIS.liveTrackingInterval = 1;
        dash.findViewById(R.id.ll_fds).performClick();
        // The dashboard only records the start request; that intent is used to build the fire
        // detection screen.
        Intent in = waitForNextActivity(dash, FireDetectionActivity.class);
        // Clears earlier service requests, so the next one read is the one the fire detection
        // screen made.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ActivityController<FireDetectionActivity> fds = Robolectric.buildActivity(FireDetectionActivity.class, in).setup();
        started.add(fds);
        FireDetectionActivity a = fds.get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FDSTrackService.class.getName(), service.getComponent().getClassName());
        // With sessions dropped, the first poll meets an expired session, so this also covers the
        // service signing in again before rows appear.
        server.dropSessions(); // the first poll signs in again
        // Creating the service by hand is what starts polling, since Robolectric only recorded the
        // start.
        Robolectric.buildService(FDSTrackService.class, service).create();

        waitFor("the vehicles", () -> rows(a).size() == 10);
        // Red marks FDD OFF (1005), FDH ON (1002) and FDF ON (1006); 1004 and CD 2003 carry older
        // times; CD 2004 has no FDS values and the busnotworking icon.
        assertEquals(Arrays.asList(
                "MH12 AB 1001 FDD : ON green FDH : OFF green FDF : OFF green today busss",
                "MH12 AB 1002 FDD : ON green FDH : ON red FDF : OFF green today busss",
                "MH12 AB 1003 FDD : ON green FDH : OFF green FDF : OFF green today busss",
                "MH12 AB 1004 FDD : ON green FDH : OFF green FDF : OFF green earlier busss",
                "MH12 AB 1005 FDD : OFF red FDH : OFF green FDF : OFF green today busss",
                "MH12 AB 1006 FDD : ON green FDH : OFF green FDF : ON red today busss",
                "MH12 CD 2001 FDD : ON green FDH : OFF green FDF : OFF green today busss",
                "MH12 CD 2002 FDD : ON green FDH : OFF green FDF : OFF green today busss",
                "MH12 CD 2003 FDD : ON green FDH : OFF green FDF : OFF green earlier busss",
                "MH12 CD 2004 busnotworking"), rows(a));

        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Each poll's answer installs a new adapter, so a different adapter instance shows a later
        // poll was handled.
        waitFor("the next poll", () -> list.getAdapter() != first);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home arrow goes back to the dashboard, recorded as a start request.
        assertEquals(GridViewDashBoardActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        RecyclerView.Adapter<?> last = list.getAdapter();
        // After leaving, 2.5 seconds of looper time with an interval of 1 would cover further
        // polls. The adapter staying the same instance shows no answer was applied.
        idle(2500);
        assertSame("polled after leaving", last, list.getAdapter());
    }

    /**
     * Delivers a message as Firebase would: the data map's "message" value is itself JSON with
     * text, parameter_id, the flash flag and parameter_name. For example, "FDS Hooter" gives the
     * text "FDS Hooter alert on MH12 AB 1002".
     */
    private static void push(String parameterId, String parameterName, boolean flash) {
        Robolectric.buildService(GcmNotificationsService.class).create().get().onMessageReceived(new RemoteMessage(Collections.singletonMap("message",
                "{\"message\":\"" + parameterName + " alert on MH12 AB 1002\",\"parameter_id\":\"" + parameterId
                        + "\",\"showFlashMessage\":" + flash + ",\"parameter_name\":\"" + parameterName + "\"}")));
    }

    private static Notification notification() {
        // Reads the notification posted under id 0; both push tests rely on that id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void fdsPushNotifiesRaisesTheFdsBadgeAndFlashes() throws Exception {
        GridViewDashBoardActivityNew dash = dashboard("1", "Swargate Depot");
        // The assertions below expect this parameter to count on the FDS badge, not on the general
        // alerts badge.
        push("10013", "FDS Hooter", true);

        Notification n = notification();
        assertEquals("TML|FDS Hooter alert on MH12 AB 1002", n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GridViewDashBoardActivityNew.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_fdsalertsbg).getVisibility());
        assertEquals("1", text(dash.getWindow().getDecorView(), R.id.tv_fds_badgecount));
        assertEquals(View.GONE, dash.findViewById(R.id.ll_alertsbg).getVisibility());

        // With the flash flag set, the service starts AlarmActivity; its intent carries the
        // parameter name and message shown in the two text views.
        Intent flash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class, flash).setup();
        started.add(alarm);
        assertEquals("FDS Hooter|FDS Hooter alert on MH12 AB 1002", ((TextView) alarm.get().findViewById(R.id.tv_alarm_type)).getText()
                + "|" + ((TextView) alarm.get().findViewById(R.id.tv_alarm_msg)).getText());
    }

    @Test
    public void otherPushRaisesTheAlertsCountAndOpensSignInWithNoUser() throws Exception {
        // With the dashboard's static context cleared, the notification opens sign-in instead.
        // With flash false, no activity is started.
        ReflectionHelpers.setStaticField(GridViewDashBoardActivityNew.class, "context", null); // no dashboard showing
        push("10", "Engine Coolant Temperature", false);
        assertEquals(LoginActivityNew.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The count from the earlier push is still shown on the general alerts badge when a
        // dashboard opens afterwards.
        GridViewDashBoardActivityNew dash = dashboard("1", "Swargate Depot");
        assertEquals("1", text(dash.getWindow().getDecorView(), R.id.tv_badgecount));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_alertsbg).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.ll_fdsalertsbg).getVisibility());
    }

    @Test
    public void tokenRefreshStoresTheNewToken() {
        // pointAtServer cleared SharedPreferencesClass.sharedPfrs, so no token is stored yet.
        assertEquals("", SharedPreferencesClass.getGcmToken());
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertTrue(SharedPreferencesClass.getGcmToken().length() > 0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SharedPreferencesClass.getGcmToken());
    }

    /** The row at the position as a list one row high shows it once scrolled there, in the view of the row shown before. */
    private static String scrolledTo(FireDetectionActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        // A cache size of 0 sends scrolled-away rows to the recycled pool, so the next bind reuses
        // a view that showed another vehicle.
        list.setItemViewCacheSize(0);
        list.scrollToPosition(position);
        // One pixel high, the list lays out a single child: the row at the scrolled position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        return row(a, list.getChildAt(0));
    }

    @Test
    public void fdsRowsShowTheirOwnVehicleWithTwoOrNoValues() throws Exception {
        signedInWithDepot("0", "All Depots");
        ActivityController<FireDetectionActivity> fds = Robolectric.buildActivity(FireDetectionActivity.class).setup();
        started.add(fds);
        FireDetectionActivity a = fds.get();
        // A poll's answer: all three FDS values; two of them, the faulty state not yet reported; none.
        a.onLiveTrackUpdation(update(new String[]{"MH12 AB 1001", "10012", "ON", "10013", "ON", "10014", "OFF"},
                new String[]{"MH12 AB 1002", "10012", "ON", "10013", "OFF"}, new String[]{"MH12 AB 1003"}), null);
        waitFor("the vehicles", () -> rows(a).size() == 3);
        // Only the vehicle with all three values shows the FDS block; 1003, with none, gets the
        // busnotworking icon.
        List<String> fresh = Arrays.asList("MH12 AB 1001 FDD : ON green FDH : ON red FDF : OFF green today busss",
                "MH12 AB 1002 busss", "MH12 AB 1003 busnotworking");
        assertEquals(fresh, rows(a));

        // Scrolled row by row, each row reuses the view of the one before: it shows its own vehicle alone.
        List<String> shown = new ArrayList<>();
        // The order 0,1,2,0,2,1 binds each kind of row into views last used by the other kinds, so
        // leftover values or visibility would show.
        for (int p : new int[]{0, 1, 2, 0, 2, 1}) shown.add(scrolledTo(a, p));
        assertEquals(Arrays.asList(fresh.get(0), fresh.get(1), fresh.get(2), fresh.get(0), fresh.get(2), fresh.get(1)), shown);
    }

    @Test
    public void serverErrorsShowAProblemWithoutCrashingOrSigningInOverAndOver() throws Exception {
        signedInWithDepot("0", "All Depots");
        String session = Utils.sessionId;
        APIS.liveTrackingInterval = 3600; // the services made here poll once
        ActivityController<FireDetectionActivity> fds = Robolectric.buildActivity(FireDetectionActivity.class).setup();
        started.add(fds);
        // Only live tracking answers 500; other calls pass through, so sign-in and the dashboard
        // still work.
        failing("/CANtrackerAPI/LiveTracking");
        Robolectric.buildService(FDSTrackService.class).create();
        waitForServerProblem(fds.get());
        // The session is unchanged, so the failing poll did not lead to signing in again.
        assertEquals(session, Utils.sessionId);

        // The test passes if the service creations with a failing sign-in, then a failing
        // dashboard, throw nothing.
        reLoginAgainstFailingCalls(FDSTrackService.class);
    }
}
