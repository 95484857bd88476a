/*
 * Polls live data for the single vehicle whose id is in HomeActivity.strVehicleId and hands each
 * result to the vehicle details activity. onCreate takes that activity instance and, if the
 * network is up, starts a fixed-rate schedule. Each tick re-checks the network and then requests
 * the vehicle's data with a fixed set of parameter ids from APIS. A successful response with a
 * false login status triggers a re-login, a dashboard refresh into the database and a restart of
 * the schedule; errors reach the activity as message strings.
 */
package com.brideno.tml.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brideno.tml.R;
import com.brideno.tml.activities.HomeActivity;
import com.brideno.tml.activities.VehicleDetailsActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleVehicleLivetrackingService extends IntentService {

    public static String TAG = SingleVehicleLivetrackingService.class.getName();
    /**
     * Activity instance from VehicleDetailsActivity.getInstance(); callbacks cast it back to that
     * class.
     */
    Context context;
    MySectionListDb dbheleper;
    TmlApiServices apiServices;
    /**
     * Current polling executor, replaced on each restart and passed to the activity with every
     * update.
     */
    private ScheduledExecutorService scheduleLiveTrack;

    public SingleVehicleLivetrackingService() {
        super(SingleVehicleLivetrackingService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = VehicleDetailsActivity.getInstance();
        dbheleper = new MySectionListDb(this);
        apiServices = APIS.getClient();
        // When offline at creation no executor is created, so polling never starts from this
        // service.
        if (Utils.checkforNetworkconnection(this)) {
            setScheduleLiveTrack();
        } else {
            ((VehicleDetailsActivity) context).onNetworkStatusChecked("There is no internet");
        }
    }

    private void setScheduleLiveTrack() {

        // stop the previous schedule so re-login does not start a second polling loop
        if (scheduleLiveTrack != null) {
            scheduleLiveTrack.shutdown();
        }
        scheduleLiveTrack = Executors.newScheduledThreadPool(3);
        scheduleLiveTrack.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The network is checked on every tick; while offline the schedule keeps running
                // and reports a message once per interval.
                if (Utils.checkforNetworkconnection(SingleVehicleLivetrackingService.this)) {
                    pingServerAndGettingLiveTrackingOfSingleVehicle();
                } else {
                    ((VehicleDetailsActivity) context).onNetworkStatusChecked("There is no internet");
                }
            }
        }, 0L, APIS.liveTrackingInterval, TimeUnit.SECONDS);

    }

    private void pingServerAndGettingLiveTrackingOfSingleVehicle() {

        // The vehicle id is read from the static HomeActivity field on each tick, so a change
        // there applies to the next request.
        Call<LiveTrackModel> singleVehicleModel = apiServices.getSingleVehicleLiveTracking(HomeActivity.strVehicleId, APIS.EOP_ID, APIS.ECT_ID, APIS.RSLAMP_ID, APIS.BATVOLTAGE_ID, APIS.EOT_ID, APIS.AWLS_ID, APIS.BPC_ID, APIS.TISS_ID, APIS.TOL_ID, APIS.APP_ID, APIS.TCG_ID, APIS.MIL_ID, APIS.SPN_ID, APIS.FMI_ID, APIS.FC_ID, APIS.FCD_ID, APIS.Location_ID, APIS.SPEED_ID, APIS.FDS_Device_ID, APIS.FDS_Hooter_ID, APIS.FDS_Faulty, APIS.Engine_Speed, "10001", "10023", APIS.FC_CODE);
        singleVehicleModel.enqueue(new Callback<LiveTrackModel>() {
            @Override
            public void onResponse(Call<LiveTrackModel> call, Response<LiveTrackModel> response) {
                if (response.isSuccessful()) {
                    LiveTrackModel liveTrackModel = response.body();
                    // A successful response whose login status is false means the session has
                    // expired; re-login restarts polling afterwards. A failed status is a server
                    // problem.
                    if (liveTrackModel.isLoginStatus()) {
                        ((VehicleDetailsActivity) context).onLiveTrackingData(SingleVehicleLivetrackingService.this, liveTrackModel, scheduleLiveTrack);
                    } else {
                        // The current schedule keeps ticking during re-login; it is replaced only
                        // after a successful dashboard call.
                        loginService();
                    }
                } else {
                    ((VehicleDetailsActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }

            }

            @Override
            public void onFailure(Call<LiveTrackModel> call, Throwable t) {
                ((VehicleDetailsActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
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
                            // With a null body or false status in either the login or the
                            // dashboard response, nothing is reported and the old schedule keeps
                            // running.
                            if (dashboard != null && dashboard.isLoginStatus()) {
                                Utils.getDashboardDetails(dbheleper, dashboard);
                                // Polling restarts only after the dashboard data is written to the
                                // database; this shuts down the previous executor.
                                setScheduleLiveTrack();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            ((VehicleDetailsActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                ((VehicleDetailsActivity) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
    }

    /**
     * Contract the details activity fulfils: it receives this service, each live update and the
     * executor, plus status messages as text.
     */
    public interface singleVehicleLiveTrackCallback {

        void onLiveTrackingData(Context context, LiveTrackModel liveTrackModel, ScheduledExecutorService scheduledExecutorService);

        void onNetworkStatusChecked(String message);
    }
}
