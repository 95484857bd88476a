package com.brideno.tml;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.HomeActivity;
import com.brideno.tml.activities.VehicleDetailsActivity;
import com.brideno.tml.activities.VehiclesStatusUpdatedActivity;
import com.brideno.tml.adapters.VehicleStatusAdapter;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
        return c.setup().get();
    }

    private VehiclesStatusUpdatedActivity openStatus(String status) {
        return open(VehiclesStatusUpdatedActivity.class,
                new Intent().putExtra("status", status).setClassName("com.brideno.tml", VehiclesStatusUpdatedActivity.class.getName()));
    }

    /** The names the status list shows, once its rows are laid out. */
    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehname)).getText().toString());
        return names;
    }

    private static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void vehiclesByStatusListSearchAndOpen() throws Exception {
        signedInWithDepot("1", "Swargate Depot");
        String[][] expected = {{"moving", "Moving Vehicles(2)", "MH12 AB 1001", "MH12 AB 1002"},
                {"halt", "Halted Vehicles(2)", "MH12 AB 1003", "MH12 AB 1006"}, {"offline", "Offline Vehicles(1)", "MH12 AB 1004"},
                {"disconnect", "Disconnected Vehicles(1)", "MH12 AB 1005"}, {"mil", "MIL Vehicles(1)", "MH12 AB 1003"},
                {"awls", "AWLS Vehicles(1)", "MH12 AB 1003"}, {"rslamp", "RSLAMP Vehicles(1)", "MH12 AB 1002"},
                {"dtcstatus", "DTC Vehicles(2)", "MH12 AB 1002", "MH12 AB 1003"}};
        VehiclesStatusUpdatedActivity a = null;
        for (String[] e : expected) {
            final VehiclesStatusUpdatedActivity s = a = openStatus(e[0]);
            waitFor(e[1], () -> title(s).equals(e[1]) && rows(s).size() == e.length - 2);
            assertEquals(Arrays.asList(e).subList(2, e.length), rows(s));
        }
        // DTC card: the dialog with the codes' descriptions.
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        list.getChildAt(0).findViewById(R.id.card_dashboard).performClick();
        waitFor("DTC dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dtc = ShadowDialog.getLatestDialog();
        assertEquals("DTC(MH12 AB 1002)", ((TextView) dtc.findViewById(R.id.tv_title_dtc)).getText().toString());
        ListView codes = dtc.findViewById(R.id.lv_fc_description);
        assertEquals(2, codes.getAdapter().getCount());
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("151", ((TextView) row.findViewById(R.id.tv_fc_value_adapter)).getText().toString());

        // Search the moving list, open the one vehicle found, then Back clears the search, Back again leaves.
        VehiclesStatusUpdatedActivity m = openStatus("moving");
        waitFor("moving list", () -> rows(m).size() == 2);
        SearchView search = (SearchView) ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery("1002", false);
        waitFor("search", () -> rows(m).equals(Arrays.asList("MH12 AB 1002")));
        list = m.findViewById(R.id.my_recycler_view);
        list.getChildAt(0).findViewById(R.id.tv_vehname).performClick();
        waitForNextActivity(m, VehicleDetailsActivity.class);
        assertEquals("2", HomeActivity.strVehicleId);
        m.onBackPressed();
        waitFor("search cleared", () -> rows(m).size() == 2);
        assertEquals("", FlexibleAdapter.getSearchText());
        assertTrue(!m.isFinishing());
        m.onBackPressed();
        waitForNextActivity(m, GridViewDashBoardActivityNew.class);
        assertTrue(m.isFinishing());

        // A depot with no such vehicles shows the no-data text.
        signedInWithDepot("2", "Katraj Depot");
        VehiclesStatusUpdatedActivity none = openStatus("mil");
        waitFor("no data", () -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("MIL Vehicles", title(none));
    }
}
