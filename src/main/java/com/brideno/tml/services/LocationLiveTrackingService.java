/*
 * Polls a live-data endpoint for every vehicle stored in the local database and hands each result
 * to the all-vehicles map activity. onCreate builds a JSON request body once, from the vehicle ids
 * in the database and a fixed list of parameter ids, then starts a fixed-rate schedule if the
 * network is up. When a response reports the login as false, loginService logs in again, refreshes
 * dashboard data into the database, and restarts the schedule. Server and transport errors reach
 * the activity as message strings; onHandleIntent does nothing.
 */
package com.brideno.tml.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.brideno.tml.R;
import com.brideno.tml.activities.AllVehiclesMapViewActivity;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationLiveTrackingService extends IntentService {
    public static String TAG = LocationLiveTrackingService.class.getName();
    /**
     * Activity instance from AllVehiclesMapViewActivity.getInstance(); every callback casts it
     * back to that class to report results.
     */
    Context context;
    MySectionListDb dbheleper;
    /**
     * Current polling executor; setScheduleLiveTrack replaces it, and it is passed to the activity
     * with each update.
     */
    private ScheduledExecutorService scheduleLiveTrack;
    /**
     * JSON body sent on every tick; it is built only in onCreate, so a later re-login reuses the
     * same vehicle list.
     */
    String requestParam = null;
    TmlApiServices apiServices=null;

    public LocationLiveTrackingService() {
        super(LocationLiveTrackingService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = AllVehiclesMapViewActivity.getInstance();
        apiServices = APIS.getClient();
        dbheleper = new MySectionListDb(this);
        try {
            JSONObject requestJson = new JSONObject();
            JSONArray myVehiIds = new JSONArray();
            // Parameter ids requested per vehicle: two literal ids plus the speed and location ids
            // from APIS.
            JSONArray mypid = new JSONArray();
            mypid.put("10001");
            mypid.put(APIS.SPEED_ID);
            mypid.put("10023");
            mypid.put(APIS.Location_ID);
            dbheleper.open();
            // Column 0 of each row is taken as a vehicle id; with an empty table veh_id is sent as
            // an empty array.
            Cursor curvehIds = dbheleper.getAllVehicleList();
            if(curvehIds.getCount()>0)
            {
                while (curvehIds.moveToNext())
                {
                    myVehiIds.put(curvehIds.getString(0));
                }
            }
            curvehIds.close();
            requestJson.put("veh_id",myVehiIds);
            requestJson.put("pid",mypid);

            // If anything above throws, requestParam stays null and every scheduled tick does
            // nothing.
            requestParam = requestJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not building the request threw, so the database is closed on both
            // paths.
            dbheleper.close();
        }

        // Network is checked only once here; when offline no executor is created and this service
        // never polls.
        if (Utils.checkforNetworkconnection(this)) {
            setScheduleLiveTrack();
        } else {
            ((AllVehiclesMapViewActivity) context).onNetworkStatusChecked("There is no internet");
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setScheduleLiveTrack() {

        // stop the previous schedule so re-login does not start a second polling loop
        if (scheduleLiveTrack != null) {
            scheduleLiveTrack.shutdown();
        }
        // Initial delay 0 sends the first request at once, then every APIS.liveTrackingInterval
        // seconds; each tick only enqueues an asynchronous call, so it returns quickly.
        scheduleLiveTrack = Executors.newScheduledThreadPool(3);
        scheduleLiveTrack.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                pingServerAndGettingLiveTracking();

            }
        }, 0L, APIS.liveTrackingInterval, TimeUnit.SECONDS);

    }

    private void pingServerAndGettingLiveTracking() {
        if (requestParam != null) {
            Call<LiveTrackModel> callLiveData = apiServices.getLiveData(requestParam, "true");
            callLiveData.enqueue(new Callback<LiveTrackModel>() {
                @Override
                public void onResponse(Call<LiveTrackModel> call, Response<LiveTrackModel> response) {
                    if (response.isSuccessful()) {
                        LiveTrackModel liveModel = response.body();
                        // A false login status in a successful response means the session is no
                        // longer valid.
                        if (liveModel.isLoginStatus()) {
                            ((AllVehiclesMapViewActivity) context).onLiveTrackUpdation(liveModel, scheduleLiveTrack);
                        } else {
                            // The running schedule is not stopped here; it keeps ticking until a
                            // successful dashboard call replaces it.
                            loginService();
                        }
                    } else {
                        ((AllVehiclesMapViewActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                    }
                }

                @Override
                public void onFailure(Call<LiveTrackModel> call, Throwable t) {
                    ((AllVehiclesMapViewActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }
            });
        }
    }

    private void loginService() {
        // Logs in again with the user name, password and MAC held in SharedPreferencesClass.
        Call<LoginUser> loginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                LoginUser loginUser = response.body();
                if (loginUser != null && loginUser.isLoginStatus()) {
                    // The session cookie from the login response headers is stored in the shared
                    // Utils.sessionId for later requests.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    //call dashboard
                    Call<Dashboard> dashBoardData = apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(), "true", "true", "true", "0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            // With a null body or false status, neither login nor dashboard
                            // reports anything to the activity and the old schedule keeps running.
                            if (dashboard != null && dashboard.isLoginStatus()) {
                                Utils.getDashboardDetails(dbheleper, dashboard);
                                // Only after the dashboard data is saved is polling restarted,
                                // which shuts down the previous executor.
                                setScheduleLiveTrack();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            ((AllVehiclesMapViewActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                ((AllVehiclesMapViewActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
    }

    /**
     * Contract the map activity fulfils: it receives each live update together with the executor,
     * and status messages as text.
     */
    public interface liveTrackcallback {

        void onLiveTrackUpdation(LiveTrackModel liveTrackData, ScheduledExecutorService scdLiveTrack);

        void onNetworkStatusChecked(String message);

    }
}
