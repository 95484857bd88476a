/*
 * Robolectric tests that drive the alerts screen end to end against the server supplied by
 * ServerTestBase. Each test signs in and opens the screen, either from a dashboard tile or
 * directly with an intent, then checks the list, the dialogs, the title and the intents the screen
 * starts. openAlerts and alertsScreen record every controller they build in started, so
 * closeScreens can tear each screen down and then stop the server. rows turns each attached row
 * into one pipe-joined string so whole rows can be compared, and row finds a row's view by a
 * prefix of that string.
 */
package com.brideno.tml;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.models.NotifcationsNewData;
import com.brideno.tml.notifications.NotificationActivity;
import com.brideno.tml.tmlrestapis.APIS;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alerts screen (NotificationActivity) as the user runs it from the dashboard against the server. */
public class AlertsTest extends ServerTestBase {

    /**
     * Every activity controller built in a test, so closeScreens can run each through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop(); // actions taken change the server's alerts: the next test starts from its data again
        server = null;
    }

    /** Signs in with depot 1, taps the dashboard tile and waits for the alerts screen's rows. */
    private NotificationActivity openAlerts(int tile, int rowCount, boolean sessionLapses) throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ActivityController<GridViewDashBoardActivityNew> dash = Robolectric.buildActivity(GridViewDashBoardActivityNew.class).setup();
        started.add(dash);
        dash.get().findViewById(tile).performClick();
        // The tile click only records the started intent, so the alerts screen is built from that
        // intent and receives the extras the tile set.
        Intent in = waitForNextActivity(dash.get(), NotificationActivity.class);
        // Dropping the sessions between the tile click and setup makes the screen's first request
        // meet a lapsed session, so its re-login runs before the rows arrive.
        if (sessionLapses) server.dropSessions();
        ActivityController<NotificationActivity> alerts = Robolectric.buildActivity(NotificationActivity.class, in).setup();
        started.add(alerts);
        // rowCount must match exactly, and rows lays the list out again each time the condition is
        // checked.
        waitFor(rowCount + " alert rows", () -> rows(alerts.get()).size() == rowCount);
        return alerts.get();
    }

    /** Lays the list out; its rows as "vehicle|parameter|value|count|recommended|description|taken by". */
    private static List<String> rows(NotificationActivity a) {
        RecyclerView list = laidOut(a.findViewById(R.id.recycler_view));
        List<String> out = new ArrayList<>();
        // Only attached children are read, so a row outside the laid-out area does not appear in
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Fields are joined in a fixed order and an empty field still keeps its separator,
            // which is why some expected rows end in a bare |.
            out.add(text(r, R.id.tv_vehname) + "|" + text(r, R.id.tv_param_name_notification) + "|" + text(r, R.id.tv_param_alert_value)
                    + "|" + text(r, R.id.tv_alertscount_notifications) + "|" + text(r, R.id.tv_recommended_alert_value)
                    + "|" + text(r, R.id.tv_description_alert) + "|" + text(r, R.id.tv_actiontakenby_value));
        }
        return out;
    }

    private static View row(NotificationActivity a, String startingWith) {
        List<String> rows = rows(a);
        // String i and child i describe the same row because both come from the same laid-out
        // children. The first match wins, so the prefix has to single out one row, for example the
        // vehicle plus the start of the parameter name.
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).startsWith(startingWith)) return ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(i);
        // The message lists every row so a failure shows what was on screen.
        throw new AssertionError("no row " + startingWith + " in " + rows);
    }

    private static String title(NotificationActivity a) {
        return a.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void alertsTileListsTodaysPendingAlerts() throws Exception {
        // Passing true lapses the session before the screen loads, so these six rows also cover
        // the re-login path.
        NotificationActivity a = openAlerts(R.id.ll_alerts, 6, true);
        // In time order, which moves while today's alerts are bunched at midnight: compared as a set.
        assertEquals(new TreeSet<>(Arrays.asList(
                "MH12 AB 1001|Engine Oil Temperature (°C)|101(L2)|1|<98|Description :|",
                "MH12 AB 1002|Engine Oil Temperature (°C)|100(L1)|1|<98|Description :|",
                "MH12 AB 1005|FDS Device|OFF|1|ON|Description :|",
                "MH12 AB 1001|Engine Coolant Temperature (°C)|105(L3)|3|<98|Description :|",
                "MH12 AB 1002|FDS Hooter|ON|1|OFF|Description :|",
                "MH12 AB 1006|FDS Faulty|ON|1|OFF|Description :|")), new TreeSet<>(rows(a)));
        // The title carries the number of rows in parentheses.
        assertEquals("Alerts(6)", title(a));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        // The updated time must begin with today's date in the month, day, year form.
        assertTrue(text(row(a, "MH12 AB 1005"), R.id.tv_updatedtime_notification)
                .startsWith(new SimpleDateFormat("MMM dd, yyyy").format(new Date())));
        // No dialog whose base context is this activity may still be showing, and that includes
        // the progress dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) 
            assertFalse("progress left on screen", ((ContextWrapper) d.getContext()).getBaseContext() == a && d.isShowing());

        row(a, "MH12 AB 1001|Engine Oil").findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, and the text to share sits in the intent the chooser
        // wraps under EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).matches(
                "Engine Oil Temperature \\(°C\\) of MH12 AB 1001 was 101 at \\d\\d-\\d\\d-\\d{4} [\\d:]+ \\.Recommended value <98 \\.Please look into it\\."));

        RecyclerView.Adapter<?> shown = ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        // Calls the refresh listener straight from the SwipeRefreshLayout field, as a swipe would;
        // the reload is detected by a new adapter instance holding six rows.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        // Advances the main looper two seconds so that callbacks posted for that span run.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor("the list reloaded", () -> ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter() != shown && rows(a).size() == 6);

        // The action bar's home item starts the dashboard.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(GridViewDashBoardActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void actionTakenPostsItAndTheRowLeaves() throws Exception {
        NotificationActivity a = openAlerts(R.id.ll_alerts, 6, false);
        row(a, "MH12 AB 1001|Engine Oil").findViewById(R.id.btn_actiontaken).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Applying with an empty description is refused: a snackbar asks for one and the dialog
        // stays open.
        d.findViewById(R.id.tv_applyfilters).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Please enter description.", ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.edt_notificationdescription)).setText("Oil topped up");
        d.findViewById(R.id.tv_applyfilters).performClick();
        // Once a description is given, the post goes through and the row leaves the list, taking
        // it from six rows to five.
        waitFor("the row to leave", () -> rows(a).size() == 5);
        assertFalse(rows(a).toString(), rows(a).toString().contains("MH12 AB 1001|Engine Oil"));
        assertEquals("Alerts(5)", title(a));
        // Queries the server through the app's own client to check what it stored for vehicle 1 on
        // today's date in dd-MM-yyyy: the alert's id, the typed description and the name of the
        // user who took the action.
        NotifcationsNewData.Result taken = APIS.getClient().getNotifications("MyNotificationListV2", "{\"veh_id\":[\"1\"]}", "2",
                new SimpleDateFormat("dd-MM-yyyy").format(new Date())).execute().body().getResults().get(0);
        assertEquals("104 Oil topped up by Demo Manager", taken.getNotificationId() + " " + taken.getDescription() + " by " + taken.getActionTakenBy());

        // Tapping the vehicle name opens a chart of that coolant alert's values, and the wait ends
        // when the latest dialog contains the chart.
        row(a, "MH12 AB 1001|Engine Coolant").findViewById(R.id.tv_vehname).performClick();
        waitFor("the chart", () -> ShadowDialog.getLatestDialog().findViewById(R.id.linechart_notifications) != null);
        Dialog chart = ShadowDialog.getLatestDialog();
        assertEquals("MH12 AB 1001", text(chart.getWindow().getDecorView(), R.id.tv_title_dtc));
        List<Float> values = new ArrayList<>();
        for (Entry e : ((LineChart) chart.findViewById(R.id.linechart_notifications)).getData().getDataSetByIndex(0).getYVals()) values.add(e.getVal());
        // The chart's y values in their order.
        assertEquals(Arrays.asList(99f, 102f, 105f), values);
    }

    @Test
    public void filterShowsTakenAlertsOfAnotherDateAndVehicle() throws Exception {
        // The FDS alerts tile lists three rows.
        NotificationActivity a = openAlerts(R.id.ll_fdsalerts, 3, false);
        filterTakenOfYesterday(a, "1001"); // its only alert yesterday is a coolant one, not an FDS one
        // With nothing matching, the no-data view shows and the title has no count.
        waitFor("no alerts", () -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("Alerts", title(a));

        filterTakenOfYesterday(a, "1002");
        waitFor("one row", () -> rows(a).size() == 1);
        assertEquals("[MH12 AB 1002|FDS Hooter|ON|1|OFF|Description :Hooter test by workshop, no fire|Demo Manager]", rows(a).toString());
        // A row whose action is already taken hides its action buttons.
        assertEquals(View.GONE, row(a, "").findViewById(R.id.cv_actionbuttons).getVisibility());
        assertEquals("Alerts(1)", title(a));

        row(a, "").findViewById(R.id.tv_vehname).performClick(); // no coolant alerts to chart
        // Only waits until the latest dialog is no longer showing; no chart is checked.
        waitFor("the chart request", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Back starts the dashboard.
        a.onBackPressed();
        assertEquals(GridViewDashBoardActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Filter dialog: "Action Taken", the vehicle picked from the suggestions for the typed text, yesterday on the picker, Apply. */
    private static void filterTakenOfYesterday(NotificationActivity a, String typed) {
        // Opens the filter dialog from the options menu.
        shadowOf(a).clickMenuItem(R.id.action_filter);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.radiobtn_actionteken).performClick();
        AutoCompleteTextView vehicle = d.findViewById(R.id.act_notifications_veh_id);
        vehicle.setText(typed);
        // AutoCompleteTextView filters asynchronously, so the code waits until exactly one
        // suggestion is left before it picks the first.
        waitFor("one suggestion", () -> vehicle.getAdapter().getCount() == 1);
        // The item listener is called directly for position 0, with a null parent and a null view.
        vehicle.getOnItemClickListener().onItemClick(null, null, 0, 0);

        d.findViewById(R.id.tv_notifications_date).performClick();
        // Tapping the date shows a SlideDateTimePicker dialog fragment, and its AlertDialog is
        // reached through the fragment's tag.
        AlertDialog picker = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        // Calendar.add rolls over month and year ends, so on the first day of a month yesterday is
        // the last day of the month before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // After OK, idling the main looper lets the picker hand the date to the filter dialog
        // before the dialog's text is checked.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime()), text(d.getWindow().getDecorView(), R.id.tv_notifications_date));
        d.findViewById(R.id.tv_applyfilters).performClick();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none; for a view that is not a ViewGroup the loop stops at once.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Answers that failed (HTTP 500, no JSON) to the re-login, its dashboard or the list: no crash, no progress left. */
    @Test
    public void failedAnswersLeaveTheScreenAsItWas() throws Exception {
        // Each path in RE_LOGIN_PATHS is made to fail in turn, and BASE_URL is pointed at this
        // server again in every round.
        for (String path : RE_LOGIN_PATHS) {
            APIS.BASE_URL = server.baseUrl();
            signedInWithDepot("1", "Swargate Depot");
            failing(path);
            NotificationActivity a = alertsScreen();
            assertEquals(6, rows(a).size());
            // Sessions lapse before the action post, so the post must sign in again through the
            // failing path, and afterwards all six rows must still be there.
            server.dropSessions();
            row(a, "MH12 AB 1002|Engine Oil").findViewById(R.id.btn_actiontaken).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.edt_notificationdescription)).setText("Oil topped up");
            d.findViewById(R.id.tv_applyfilters).performClick();
            idle(1000);
            assertEquals(path, 6, rows(a).size());
            server.dropSessions();
            // Sessions lapse again, so the new screen re-logs in through the failing path as it
            // loads, and no progress dialog may stay up.
            assertFalse(path, progressShown(alertsScreen()));
        }
        // In the last step the list request itself fails.
        failing("/CANtrackerAPI/NotificationsV2");
        assertFalse(progressShown(alertsScreen()));
    }

    private NotificationActivity alertsScreen() throws InterruptedException {
        // alerts=all is the extra the dashboard's alerts tile sends.
        ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("alerts", "all")).setup();
        started.add(c);
        idle(1000);
        return c.get();
    }

    /**
     * A dialog counts only if its base context is this activity, so dialogs from other screens
     * built in the same test are ignored.
     */
    private static boolean progressShown(NotificationActivity a) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) d.getContext()).getBaseContext() == a && d.isShowing()) return true;
        return false;
    }

    /** A decimal or empty temperature, and an alert of a vehicle and parameter this device does not know. */
    @Test
    public void rowsShowTheValuesAndNamesTheyAreGiven() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        // Rewrites the answers of both notification paths. One value becomes a decimal, one
        // becomes empty and one chart value becomes a decimal. The last alert gets an unknown
        // vehicle id and parameter id and loses its vehicle name.
        editing(body -> body.replace("\"value\":\"101\"", "\"value\":\"101.5\"").replace("\"value\":\"100\"", "\"value\":\"\"")
                .replace("\"value\":\"102\"", "\"value\":\"102.5\"")
                .replace("{\"vehId\":6,\"vehName\":\"MH12 AB 1006\",\"pid\":10014,", "{\"vehId\":99,\"pid\":99999,"),
                "/CANtrackerAPI/NotificationsV2", "/CANtrackerAPI/Notifications");
        NotificationActivity a = alertsScreen();
        waitFor("6 alert rows", () -> rows(a).size() == 6);
        // containsAll is used because neither the order nor the other rows are under test. An
        // unknown vehicle or parameter shows as empty text, and an empty value shows no level
        // suffix.
        assertTrue(rows(a).toString(), rows(a).containsAll(Arrays.asList(
                "MH12 AB 1001|Engine Oil Temperature (°C)|101.5(L2)|1|<98|Description :|",
                "MH12 AB 1002|Engine Oil Temperature (°C)||1|<98|Description :|",
                "||ON|1|OFF|Description :|")));

        // Scrolled through on a short screen, each row is bound again on a view another row had.
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Four passes that alternate forward and backward over a list 200 pixels high, so only a
        // few rows are attached at a time and views pass between positions.
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < 6; i++) {
                list.scrollToPosition(pass % 2 == 0 ? i : 5 - i);
                // The list is measured and laid out by hand at 1080 by 200 so that each scroll
                // takes effect at once.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 200);
                for (int k = 0; k < list.getChildCount(); k++) {
                    View r = list.getChildAt(k);
                    // Whatever row its view showed before, position 5 must show an empty name and
                    // parameter.
                    if (list.getChildAdapterPosition(r) == 5) // the last alert is the edited one
                        assertEquals("|", text(r, R.id.tv_vehname) + "|" + text(r, R.id.tv_param_name_notification));
                }
            }
        }

        row(a, "MH12 AB 1001|Engine Coolant").findViewById(R.id.tv_vehname).performClick();
        waitFor("the chart", () -> ShadowDialog.getLatestDialog().findViewById(R.id.linechart_notifications) != null);
        List<Float> values = new ArrayList<>();
        for (Entry e : ((LineChart) ShadowDialog.getLatestDialog().findViewById(R.id.linechart_notifications)).getData().getDataSetByIndex(0).getYVals())
            values.add(e.getVal());
        // The middle value is the edited decimal.
        assertEquals(Arrays.asList(99f, 102.5f, 105f), values);
    }

    /** A long press selects the row (shaded) and names its vehicle. */
    @Test
    public void longPressSelectsTheRow() throws Exception {
        NotificationActivity a = openAlerts(R.id.ll_alerts, 6, false);
        View r = row(a, "MH12 AB 1002|Engine Oil");
        // performLongClick returns true when a listener handled the long press.
        assertTrue(r.performLongClick());
        assertEquals("ImageClick or LongClick on 2", ShadowToast.getTextOfLatestToast());
        // A selected row is shown through the activated state.
        assertTrue(r.isActivated());
    }
}
