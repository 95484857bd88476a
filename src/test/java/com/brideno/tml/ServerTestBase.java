package com.brideno.tml;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.activities.MobileRegistrationActivity2;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.utils.Utils;
import com.google.gson.Gson;
import com.tml.flexiableadapterlibrary.FlexibleAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import com.sun.net.httpserver.HttpServer;

import cantracker.CanTrackerServer;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in CANtracker server once, points the app at it and clears the app's static
 * state before each test; helpers to wait for the app's callbacks and to sign in as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    public static final String USER = "demo", PASSWORD = "demo123", MOBILE = "9876543210";
    /** The device's Wi-Fi MAC: the host has no wlan0 for Utils.getMacAddress to read. */
    public static final String MAC = "02:00:00:00:00:01";
    protected static CanTrackerServer server;
    /** The two calls of a re-login: the sign-in, then the dashboard. */
    protected static final String[] RE_LOGIN_PATHS = {"/CANtrackerAPI/UserLogin", "/CANtrackerAPI//Dashboard"};

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = CanTrackerServer.start(0);
        }
        APIS.BASE_URL = server.baseUrl();
        APIS.liveTrackingInterval = 30;
        Utils.sessionId = "";
        SharedPreferencesClass.sharedPfrs = null;
        FlexibleAdapter.setSearchText("");
    }

    /**
     * Points the app at a server that answers HTTP 500 with no JSON to requests for the given paths
     * (to all when none is given) and hands every other request on to the stand-in.
     */
    protected static void failing(String... paths) throws IOException {
        proxy(paths, true, false, body -> body);
    }

    /**
     * Points the app at a server that drops the session cookie from requests for the path, as one
     * that does not accept the cookie would; returns the count of those requests.
     */
    protected static AtomicInteger cookieRefused(String path) throws IOException {
        return proxy(new String[]{path}, false, true, body -> body);
    }

    /** Points the app at a server that hands every request on to the stand-in and edits the text of its answers to the given paths. */
    protected static void editing(UnaryOperator<String> edit, String... paths) throws IOException {
        proxy(paths, false, false, edit);
    }

    private static AtomicInteger proxy(String[] paths, boolean fail, boolean dropCookie, UnaryOperator<String> edit) throws IOException {
        AtomicInteger asked = new AtomicInteger();
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            boolean matched = paths.length == 0 || Arrays.asList(paths).contains(ex.getRequestURI().getRawPath());
            if (matched) asked.incrementAndGet();
            if (matched && fail) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            HttpURLConnection to = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI().toString().substring(1)).openConnection();
            to.setRequestMethod(ex.getRequestMethod());
            ex.getRequestHeaders().forEach((name, values) -> values.forEach(v -> {
                if (!(matched && dropCookie && name.equalsIgnoreCase("Cookie"))) to.addRequestProperty(name, v);
            }));
            int code = to.getResponseCode();
            String cookie = to.getHeaderField("Set-Cookie");
            if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
            String body;
            try (InputStream in = code < 400 ? to.getInputStream() : to.getErrorStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] out = (matched ? edit.apply(body) : body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        APIS.BASE_URL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
        return asked;
    }

    /** A live update as the server sends it: per vehicle its name and {pid, value} pairs, each read now. */
    protected static LiveTrackModel update(String[]... vehicles) {
        StringBuilder json = new StringBuilder("{\"LoginStatus\":true,\"results\":[");
        for (String[] v : vehicles) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"veh_name\":\"").append(v[0]).append("\",\"VehParamValues\":[");
            for (int i = 1; i < v.length; i += 2)
                json.append(i > 1 ? "," : "").append("{\"pid\":").append(v[i]).append(",\"value\":\"").append(v[i + 1])
                        .append("\",\"device_date_millis\":").append(System.currentTimeMillis()).append("}");
            json.append("]}");
        }
        return new Gson().fromJson(json.append("]}").toString(), LiveTrackModel.class);
    }

    /** Runs the main looper for the given time, so the answers to the requests already sent arrive and are handled. */
    protected static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows its "server problem" snackbar. */
    protected static void waitForServerProblem(Activity a) {
        waitFor("the server problem on " + a.getClass().getSimpleName(), () -> a.getString(R.string.str_serverproblem).equals(snackbar(a)));
    }

    /**
     * With the session lapsed, lets a new instance of the service poll and sign in again, first
     * against a failing sign-in, then against a failing dashboard.
     */
    protected static void reLoginAgainstFailingCalls(Class<? extends Service> service) throws Exception {
        server.dropSessions();
        for (String path : RE_LOGIN_PATHS) {
            failing(path);
            Robolectric.buildService(service).create();
            idle(1000);
        }
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the condition holds, as the app's network callbacks arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Measures and lays the list out on a tall screen, as a frame would, so that it makes a view for every row. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Creates the service the activity asked Android to start (Robolectric only records the request). */
    protected static void startService(Activity activity, Class<? extends Service> service) {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForNextActivity(Activity activity, Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Leaves the app as sign-in, registration and the choice of a depot leave it: the stored user,
     * MAC and depot, the session cookie and the local tables of that depot ("0" = all depots).
     */
    protected static void signedInWithDepot(String groupId, String depotName) throws IOException {
        Response<LoginUser> login = APIS.getClient().getUserLoginDynamic(USER, PASSWORD, "android", MAC).execute();
        Utils.sessionId = Utils.getCookieString2(login.headers());
        SharedPreferencesClass.saveUserDetails(USER, PASSWORD);
        SharedPreferencesClass.saveRefNumAndMac("", MAC);
        SharedPreferencesClass.saveGroupId(depotName, groupId);
        Dashboard dashboard = APIS.getClient().getDashBoardAllParams(groupId, "true", "true", "true", "0").execute().body();
        Utils.getDashboardDetails(new MySectionListDb(RuntimeEnvironment.getApplication()), dashboard);
    }

    /** Signs in through the sign-in form as the user would; returns the registration screen's intent. */
    protected static Intent signIn(String user, String password) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return waitForNextActivity(login, MobileRegistrationActivity2.class);
    }
}
