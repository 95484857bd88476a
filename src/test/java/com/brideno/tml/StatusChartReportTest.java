/*
 * Drives the vehicles-by-status list, the parameter chart and the reports screen through their
 * views, as a user would, against the server of ServerTestBase. open builds each screen and
 * records its controller so the @After method tears all of them down. Small helpers read the rows
 * of laid-out lists, tick parameters, set times through the date-time dialog and find snackbar
 * texts. signedInWithDepot, failing and editing from the base class set the depot or change the
 * server's answers before a screen is opened. waitFor then holds each check until the screen has
 * its answer.
 */
package com.brideno.tml;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brideno.tml.activities.ChartActivityNew;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.HomeActivity;
import com.brideno.tml.activities.ReportsActivityNew;
import com.brideno.tml.activities.VehicleDetailsActivity;
import com.brideno.tml.activities.VehiclesStatusUpdatedActivity;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.InstantAutoComplete;
import com.brideno.tml.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicles by status, the parameter chart and reports, run as a user would against the server. */
public class StatusChartReportTest extends ServerTestBase {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @org.junit.After
    public void stopActivities() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        // windowFocusChanged(true) gives the activity window focus, as on a device, after setup()
        // has created, started and resumed it.
        T a = c.setup().windowFocusChanged(true).get();
        // As the window manager does on a device: the app's window is visible (suggestion popups check it).
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // 100 ms of looper time lets work posted during start-up run before the caller reads the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return a;
    }

    private VehiclesStatusUpdatedActivity openStatus(String status) {
        // The "status" extra chooses the list shown, such as "moving" or "dtcstatus".
        return open(VehiclesStatusUpdatedActivity.class,
                new Intent().putExtra("status", status).setClassName("com.brideno.tml", VehiclesStatusUpdatedActivity.class.getName()));
    }

    /** The list with its rows laid out, as the screen would show them. */
    private static RecyclerView laidOut(Activity a, int id) {
        return laidOut((RecyclerView) a.findViewById(id));
    }

    /** The texts of the given views in each shown row of the list. */
    private static List<String> rows(Activity a, int list, int... ids) {
        // Only the list's current child views count. Each row's texts are joined with "|", so an
        // empty TextView leaves an empty field, as in "MH12 CD 2004|||".
        RecyclerView rv = laidOut(a, list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<CharSequence> row = new ArrayList<>();
            for (int id : ids) row.add(((TextView) rv.getChildAt(i).findViewById(id)).getText());
            out.add(String.join("|", row));
        }
        return out;
    }

    /** The names the status list shows. */
    private static List<String> rows(Activity a) {
        return rows(a, R.id.my_recycler_view, R.id.tv_vehname);
    }

    /** Ticks the parameters at these positions under "Customize parameters". */
    private static void tick(Activity a, int... positions) {
        // The customize panel is opened first so its list exists. Positions are child indices of
        // that laid-out list, not adapter positions.
        a.findViewById(R.id.tv_customizeparam).performClick();
        RecyclerView params = laidOut(a, R.id.rv_customparams);
        for (int p : positions) params.getChildAt(p).findViewById(R.id.chk_selected).performClick();
    }

    /** Opens the date-time picker from the field and sets the given time. */
    private static void pick(Activity a, int field, Calendar c) {
        a.findViewById(field).performClick();
        // The dialog's view is expected to hold, in its first child, a DatePicker at index 0 and a
        // TimePicker at index 1.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pickers.getChildAt(1)).setHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) pickers.getChildAt(1)).setMinute(c.get(Calendar.MINUTE));
        // The positive button commits the time, and idle() runs the posted work so the field or
        // snackbar is updated before pick returns.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of the last snackbar shown on the screen, or "". */
    private static String snackbar(View v) {
        // The recursion keeps the last non-empty match in child order, so a snackbar later in the
        // tree wins; with none it returns "".
        if (v.getId() == R.id.snackbar_text) return ((TextView) v).getText().toString();
        String found = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = snackbar(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) found = t;
            }
        return found;
    }

    /** A vehicle chosen from the autocomplete's suggestions. */
    private static void chooseVehicle(Activity a, int position) {
        InstantAutoComplete vehicles = a.findViewById(R.id.act_vehicles);
        // The click opens the suggestion popup. setListSelection and performCompletion then put in
        // the item at that position; in these tests 0 gives MH12 AB 1001.
        vehicles.performClick();
        waitFor("suggestions", vehicles::isPopupShowing);
        vehicles.setListSelection(position);
        vehicles.performCompletion();
    }

    private static Calendar minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        // A negative count moves forward, so minutesAgo(-1) is one minute from now.
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    private static String title(Activity a) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void vehiclesByStatusListSearchAndOpen() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        // Each entry holds the status extra, the expected toolbar title with its count, and then
        // the names in list order.
        String[][] expected = {{"moving", "Moving Vehicles(2)", "MH12 AB 1001", "MH12 AB 1002"},
                {"halt", "Halted Vehicles(2)", "MH12 AB 1003", "MH12 AB 1006"}, {"offline", "Offline Vehicles(1)", "MH12 AB 1004"},
                {"disconnect", "Disconnected Vehicles(1)", "MH12 AB 1005"}, {"mil", "MIL Vehicles(1)", "MH12 AB 1003"},
                {"awls", "AWLS Vehicles(1)", "MH12 AB 1003"}, {"rslamp", "RSLAMP Vehicles(1)", "MH12 AB 1002"},
                {"dtcstatus", "DTC Vehicles(2)", "MH12 AB 1002", "MH12 AB 1003"}};
        VehiclesStatusUpdatedActivity a = null;
        for (String[] e : expected) {
            // a keeps the last screen, the DTC list, for the dialog check below; s is the final
            // copy the lambda needs.
            final VehiclesStatusUpdatedActivity s = a = openStatus(e[0]);
            // Both the title and the row count are awaited, because the first two entries are the
            // status and title, not rows.
            waitFor(e[1], () -> title(s).equals(e[1]) && rows(s).size() == e.length - 2);
            assertEquals(Arrays.asList(e).subList(2, e.length), rows(s));
        }
        // DTC card: the dialog with the codes' descriptions.
        RecyclerView list = laidOut(a, R.id.my_recycler_view);
        // The first DTC row is MH12 AB 1002, and tapping its card opens the codes dialog.
        list.getChildAt(0).findViewById(R.id.card_dashboard).performClick();
        waitFor("DTC dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dtc = ShadowDialog.getLatestDialog();
        assertEquals("DTC(MH12 AB 1002)", ((TextView) dtc.findViewById(R.id.tv_title_dtc)).getText().toString());
        ListView codes = dtc.findViewById(R.id.lv_fc_description);
        assertEquals(2, codes.getAdapter().getCount());
        // getView builds the second code's row straight from the adapter, without laying out the
        // ListView.
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("151", ((TextView) row.findViewById(R.id.tv_fc_value_adapter)).getText().toString());

        // Search the moving list, open the one vehicle found, then Back clears the search, Back again leaves.
        VehiclesStatusUpdatedActivity m = openStatus("moving");
        waitFor("moving list", () -> rows(m).size() == 2);
        SearchView search = (SearchView) ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        // With submit false the list filters as if typed, without a query submit.
        search.setQuery("AB 1002", false);
        waitFor("search", () -> rows(m).equals(Arrays.asList("MH12 AB 1002")));
        list = laidOut(m, R.id.my_recycler_view);
        // The matched name is shown as a Spanned text rather than a plain string.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_vehname)).getText() instanceof Spanned);
        list.getChildAt(0).findViewById(R.id.tv_vehname).performClick();
        waitForNextActivity(m, VehicleDetailsActivity.class);
        // HomeActivity.strVehicleId is a static field that holds the opened vehicle's id, "2" for
        // MH12 AB 1002.
        assertEquals("2", HomeActivity.strVehicleId);
        // The first Back only clears the search and keeps the screen; the second leaves for the
        // dashboard.
        m.onBackPressed();
        waitFor("search cleared", () -> rows(m).size() == 2);
        assertEquals("", FlexibleAdapter.getSearchText());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        waitForNextActivity(m, GridViewDashBoardActivityNew.class);
        assertTrue(m.isFinishing());

        // A depot with no such vehicles shows the no-data text.
        signedInWithDepot("2", "Katraj Depot");
        VehiclesStatusUpdatedActivity none = openStatus("mil");
        waitFor("no data", () -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        // With nothing found, the title carries no "(n)" count.
        assertEquals("MIL Vehicles", title(none));
    }

    @Test
    public void parameterChartDrawsReadings() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ChartActivityNew c = open(ChartActivityNew.class, new Intent());
        chooseVehicle(c, 0);
        assertEquals("MH12 AB 1001", text(c, R.id.act_vehicles));
        ((Spinner) c.findViewById(R.id.spn_customparms)).setSelection(2);
        // The window starts 360 minutes ago and ends six hours later, exactly the six-hour limit.
        Calendar start = minutesAgo(360);
        pick(c, R.id.rel_fromdate, start);
        start.add(Calendar.HOUR_OF_DAY, 6);
        pick(c, R.id.rel_todate, start);
        c.findViewById(R.id.tv_genreport).performClick();
        LineChart chart = c.findViewById(R.id.Linechart);
        // The chart has no data until the server's answer is drawn.
        waitFor("chart", () -> chart.getData() != null);
        List<Float> values = new ArrayList<>();
        // The first data set's y values, in order, one per reading time.
        for (Entry e : chart.getData().getDataSetByIndex(0).getYVals()) values.add(e.getVal());
        // ECT of MH12 AB 1001 from 350 to 5 minutes ago.
        assertEquals(Arrays.asList(62f, 74f, 82f, 86f, 90f, 99f, 93f, 102f, 92f, 90f, 91f, 94f, 105f, 97f, 92f, 88f), values);
        assertEquals(" : ECT", text(c, R.id.tv_paramname_value));
        assertEquals(" : MH12 AB 1001", text(c, R.id.tv_vehname_value));
        // The From label repeats the from-date field's text after " : ".
        assertEquals(" : " + text(c, R.id.edt_frmdate), text(c, R.id.tv_frmDate_value));
        // The date form stays hidden while the chart shows; the first Back brings it back, and the
        // second leaves for the dashboard.
        assertEquals(View.GONE, c.findViewById(R.id.ll_dateparams).getVisibility());
        c.onBackPressed();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_dateparams).getVisibility());
        c.onBackPressed();
        waitForNextActivity(c, GridViewDashBoardActivityNew.class);
    }

    @Test
    public void chartRefusesEndNotAfterStartOrOverSixHours() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ChartActivityNew c = open(ChartActivityNew.class, new Intent());
        chooseVehicle(c, 0);
        // Today at 00:00, so the end times below fall on the same day.
        Calendar start = minutesAgo(0);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        pick(c, R.id.rel_fromdate, start);
        // An end equal to the start (0 hours) and one of 7 hours are both refused with the same
        // message, and the end field stays empty.
        for (int hours : new int[]{0, 7}) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.HOUR_OF_DAY, hours);
            pick(c, R.id.rel_todate, end);
            assertEquals("Chart can not be generated for more than 6 hours.", snackbar(c.getWindow().getDecorView()));
            assertEquals("", text(c, R.id.edt_todate));
            c.findViewById(R.id.tv_genreport).performClick();
            // With no end time kept, Generate asks for one instead of sending a request.
            waitFor("message", () -> snackbar(c.getWindow().getDecorView()).equals("Select End time"));
        }
        // No request was made, so the chart still has no data.
        assertEquals(null, ((LineChart) c.findViewById(R.id.Linechart)).getData());
    }

    @Test
    public void reportShowsOneRowPerTime() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ReportsActivityNew r = open(ReportsActivityNew.class, new Intent());
        chooseVehicle(r, 0);
        // Positions 0, 1 and 5 show as EOP, ECT and EOT; the field lists each name with a trailing
        // comma.
        tick(r, 0, 1, 5);
        r.findViewById(R.id.btn_selected).performClick();
        assertEquals("EOP,ECT,EOT,", text(r, R.id.tv_params));
        Calendar start = minutesAgo(360);
        pick(r, R.id.rel_fromdate, start);
        start.add(Calendar.HOUR_OF_DAY, 6);
        pick(r, R.id.rel_todate, start);
        r.findViewById(R.id.tv_genreport).performClick();
        waitFor("report", () -> r.findViewById(R.id.ll_reports).getVisibility() == View.VISIBLE);
        assertEquals("EOP|ECT|EOT", text(r, R.id.tv_param1) + "|" + text(r, R.id.tv_param2) + "|" + text(r, R.id.tv_param3));
        assertEquals(" : MH12 AB 1001", text(r, R.id.tv_vehname_value));
        // MH12 AB 1001 from 350 to 5 minutes ago: 16 times, EOP, ECT and EOT in each row.
        List<String> rows = rows(r, R.id.rv_reports, R.id.tv_param1, R.id.tv_param2, R.id.tv_param3);
        // The same 16 reading times as the chart test, with one row per time.
        assertEquals(16, rows.size());
        assertEquals(Arrays.asList("1.2|62|60", "3.4|88|94"), Arrays.asList(rows.get(0), rows.get(15)));
        // Back leaves the report for the form again, swapping which of the two layouts is visible.
        r.onBackPressed();
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_dateparams).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ll_reports).getVisibility());

        // MH12 AB 1005's ECT stopped 45 minutes ago, its speed goes on: each row's time has its own values.
        rows = rows(ectAndSpeedOfTheLastHour(), R.id.rv_reports, R.id.tv_paramDate, R.id.tv_param1, R.id.tv_param2);
        java.text.SimpleDateFormat hms = new java.text.SimpleDateFormat("hh:mm:ss aa");
        // hh:mm:ss aa parses only the time of day, so times are compared as offsets from the first
        // row. For example, the row 10 minutes ago is expected at first + 35 minutes.
        long first = hms.parse(rows.get(0).split("\\|")[0]).getTime();
        int[] minutes = {45, 40, 30, 20, 10, 5, 0};
        // "NA" is the server's text for a missing reading, shown as it is.
        String[] values = {"86|NA", "NA|18", "NA|25", "NA|30", "NA|27", "NA|24", "NA|22"};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < minutes.length; i++)
            expected.add(hms.format(new java.util.Date(first + (45 - minutes[i]) * 60000L)) + "|" + values[i]);
        assertEquals(expected, rows);

        // A server that sends only the readings it has: the ECT column is the shorter, and the rows past
        // its end show no ECT value but their own speed and time.
        editing(body -> body.replaceAll("\\{[^{}]*\"NA\"[^{}]*\\},?", ""), "/CANtrackerAPI/Report");
        ReportsActivityNew d = ectAndSpeedOfTheLastHour();
        // Only the first row keeps an ECT value; the rest show an empty first field with their own
        // speed.
        assertEquals(Arrays.asList("86|18", "|25", "|30", "|27", "|24", "|22"), rows(d, R.id.rv_reports, R.id.tv_param1, R.id.tv_param2));
        List<String> times = rows(d, R.id.rv_reports, R.id.tv_paramDate);
        // The sixth row's time is 45 minutes after the first, so times follow the speed readings,
        // not the shorter ECT column.
        assertEquals(hms.format(new java.util.Date(hms.parse(times.get(0)).getTime() + 45 * 60000L)), times.get(5));
    }

    /** The report of MH12 AB 1005's ECT and speed over the last hour, as the screen shows it. */
    private ReportsActivityNew ectAndSpeedOfTheLastHour() {
        ReportsActivityNew d = open(ReportsActivityNew.class, new Intent());
        // Position 4 in the suggestions is MH12 AB 1005, and list positions 1 and 18 are ECT and
        // speed.
        chooseVehicle(d, 4);
        tick(d, 1, 18);
        d.findViewById(R.id.btn_selected).performClick();
        pick(d, R.id.rel_fromdate, minutesAgo(60));
        // The window runs from an hour ago to a minute from now.
        pick(d, R.id.rel_todate, minutesAgo(-1));
        d.findViewById(R.id.tv_genreport).performClick();
        waitFor("report", () -> d.findViewById(R.id.ll_reports).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void reportRefusesAFourthParameterAndAWindowOver24Hours() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        ReportsActivityNew r = open(ReportsActivityNew.class, new Intent());
        // The fourth tick is refused with a snackbar, and only the first three stay selected.
        tick(r, 0, 1, 2, 3);
        waitFor("limit message", () -> snackbar(r.getWindow().getDecorView()).equals("Please select 3 parameters only"));
        r.findViewById(R.id.btn_selected).performClick();
        assertEquals("EOP,ECT,RSL,", text(r, R.id.tv_params));
        // Midnight starting the previous day, so the end times are whole hours from it.
        Calendar start = minutesAgo(24 * 60);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        pick(r, R.id.rel_fromdate, start);
        // 0 and 25 hours are refused and leave the field empty; 24 hours is accepted and shows the
        // date with 00:00:00.
        for (int hours : new int[]{0, 25, 24}) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.HOUR_OF_DAY, hours);
            pick(r, R.id.rel_todate, end);
            assertEquals(hours == 24 ? new java.text.SimpleDateFormat("dd/MM/yyyy").format(end.getTime()) + " 00:00:00" : "",
                    text(r, R.id.edt_todate));
            if (hours != 24)
                assertEquals("Report can not be generated for more than 24 hours.", snackbar(r.getWindow().getDecorView()));
        }
    }

    @Test
    public void chartAndReportStayOnTheFormWhenTheReLoginGetsAnHttpError() throws Exception {
        // Each pass takes one re-login path from the base class, points requests at the server,
        // and signs in again before making that path fail.
        for (String path : RE_LOGIN_PATHS) {
            APIS.BASE_URL = server.baseUrl();
            signedInWithDepot("1", "Swargate Depot");
            failing(path);
            ChartActivityNew c = open(ChartActivityNew.class, new Intent());
            chooseVehicle(c, 0);
            ReportsActivityNew r = open(ReportsActivityNew.class, new Intent());
            chooseVehicle(r, 0);
            tick(r, 0);
            r.findViewById(R.id.btn_selected).performClick();
            // The session has lapsed: each request is refused and the screen logs in again.
            for (Activity a : new Activity[]{c, r}) {
                Utils.sessionId = "";
                a.findViewById(R.id.tv_genreport).performClick();
                // A second of looper time lets the failed re-login finish. The assertion message
                // names the path if the form is gone.
                idle(1000);
                assertEquals(path, View.VISIBLE, a.findViewById(R.id.ll_dateparams).getVisibility());
            }
        }
    }

    @Test
    public void vehiclesByStatusFromAFailingServerShowNoRowsAndNoCrash() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        failing("/CANtrackerAPI/VehicleDetails");
        VehiclesStatusUpdatedActivity s = openStatus("moving");
        // The loading dialog is taken right after opening, so the wait ends when this request's
        // answer has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the answer", () -> !loading.isShowing());
        // An empty answer leaves the title without a count and the list without rows.
        assertEquals("Moving Vehicles", title(s));
        assertTrue(rows(s).isEmpty());
    }

    @Test
    public void statusRowWithNoValuesShowsNothingOfTheRowBefore() throws Exception {
        signedInWithDepot("2", "Katraj Depot");
        VehiclesStatusUpdatedActivity s = openStatus("offline");
        waitFor("offline list", () -> rows(s).size() == 2);
        int[] ids = {R.id.tv_vehname, R.id.tv_loc_vehiclestatus, R.id.tv_speed_vehiclestatus, R.id.tv_update_vehiclestatus};
        List<String> shown = rows(s, R.id.my_recycler_view, ids);
        // MH12 CD 2004 has reported nothing yet.
        assertTrue(shown.get(0), shown.get(0).startsWith("MH12 CD 2003|Dhankawadi, Pune||"));
        assertEquals("MH12 CD 2004|||", shown.get(1));

        // Found by a search, it takes the view MH12 CD 2003 had.
        SearchView search = (SearchView) ((Toolbar) s.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery("2004", false);
        waitFor("search", () -> rows(s).equals(Arrays.asList("MH12 CD 2004")));
        // After filtering, the row for MH12 CD 2004 keeps its own empty fields rather than the
        // values of the view it reuses.
        assertEquals(Arrays.asList("MH12 CD 2004|||"), rows(s, R.id.my_recycler_view, ids));
    }
}
