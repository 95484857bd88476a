/*
 * Polls live fire-detection readings for every vehicle in the local database and delivers them to
 * the FireDetectionActivity instance taken in onCreate. onCreate reads the vehicle ids, builds one
 * request string with three parameter ids from APIS, and starts the fixed-rate scheduler when
 * online. Each scheduled run calls pingServerAndGettingLiveTracking. A response whose login flag
 * is false runs loginService, which logs in, stores the session cookie, saves dashboard details
 * and then rebuilds the scheduler with the same request string. Errors and offline checks go to
 * the activity's onNetworkStatusChecked. onHandleIntent and onBind do nothing, so the work is
 * driven only from onCreate and the scheduler.
 */
package com.brideno.tml.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.brideno.tml.R;
import com.brideno.tml.activities.FireDetectionActivity;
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

public class FDSTrackService extends IntentService {
    /**
     * Shared by every ping and never rebuilt, so vehicles added to the database after onCreate are
     * not requested; null only if building it throws.
     */
    String requestParam=null;
    MySectionListDb dbheleper;
    TmlApiServices apiServices=null;
    /**
     * Each callback casts this to FireDetectionActivity, so that activity must already exist when
     * the service starts.
     */
    Context context;
    public static String TAG = FDSTrackService.class.getName();
    /**
     * Replaced by setScheduleLiveTrack on each re-login; the current instance goes to the activity
     * with every update.
     */
    private ScheduledExecutorService scheduleLiveTrack;
    public FDSTrackService() {
        super(FDSTrackService.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context=FireDetectionActivity.getInstance();
        apiServices=APIS.getClient();
        dbheleper=new MySectionListDb(this);
        try{
            JSONObject requestJson=new JSONObject();
            JSONArray  vehicleIds=new JSONArray();
            // Parameter ids requested per vehicle, in this order: the FDS device, hooter and
            // faulty ids from APIS.
            JSONArray  mypid=new JSONArray();
            mypid.put(APIS.FDS_Device_ID);
            mypid.put(APIS.FDS_Hooter_ID);
            mypid.put(APIS.FDS_Faulty);
            // Opened here and closed in finally, so the database is closed even when reading rows
            // or building the JSON throws.
            dbheleper.open();
            Cursor curvehIds=dbheleper.getAllVehicleList();
            // With no stored vehicles the loop is skipped and veh_id becomes an empty array;
            // requestParam is still set, so pings still go out.
            if(curvehIds.getCount()>0){
                while(curvehIds.moveToNext()) {
                    // Column 0 of each row is taken as the vehicle id; rows "A1" and "B2" give
                    // veh_id ["A1","B2"].
                    vehicleIds.put(curvehIds.getString(0));
                }
            }
            curvehIds.close();
            requestJson.put("veh_id",vehicleIds);
            requestJson.put("pid",mypid);
            // The body has the form {"veh_id":[...],"pid":[device,hooter,faulty]}.
            requestParam=requestJson.toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            dbheleper.close();
        }
        // Offline at creation means no scheduler exists until a later re-login creates one, and no
        // re-login can start without a ping.
        if(Utils.checkforNetworkconnection(this))
            setScheduleLiveTrack();
        else {
            ((FireDetectionActivity)context).onNetworkStatusChecked("There is no internet");
        }
    }
    private void setScheduleLiveTrack(){
        // A re-login calls this again: the previous pool stops, so only one polling loop runs.
        if(scheduleLiveTrack!=null) scheduleLiveTrack.shutdown();
        // Three threads; fixed-rate runs of one task never overlap, and the network call itself
        // runs on Retrofit's threads.
        scheduleLiveTrack = Executors.newScheduledThreadPool(3);
        final Runnable senderPing = new Runnable() {
            public void run() {
                if(Utils.checkforNetworkconnection(FDSTrackService.this))
                    pingServerAndGettingLiveTracking();
                else
                    ((FireDetectionActivity)context).onNetworkStatusChecked("There is no internet");
            }
        };
        // First ping fires at once, then every APIS.liveTrackingInterval seconds; with 10 that is
        // 0, 10, 20 seconds.
        scheduleLiveTrack.scheduleAtFixedRate(senderPing, 0L, APIS.liveTrackingInterval, TimeUnit.SECONDS);
    }

    public void pingServerAndGettingLiveTracking(){
        // A null requestParam means the build in onCreate failed; every run then only reports "no
        // vehicles".
        if(requestParam!=null)
        try {
            Call<LiveTrackModel> callLiveData=apiServices.getLiveData(requestParam,"true");
            // Handled asynchronously, so if the server is slower than the interval a new ping can
            // be sent before the previous response arrives.
            callLiveData.enqueue(new Callback<LiveTrackModel>() {
                @Override
                public void onResponse(Call<LiveTrackModel> call, Response<LiveTrackModel> response) {
                    // A body whose login flag is false leads to a re-login; a non-success status
                    // is shown as a server problem.
                    if(response.isSuccessful()) {
                        final LiveTrackModel liveModel = response.body();
                        // Passing the scheduler lets the activity hold whichever executor is
                        // currently polling, including one created after a re-login.
                        if(liveModel.isLoginStatus())
                        ((FireDetectionActivity)context).onLiveTrackUpdation(liveModel,scheduleLiveTrack);
                        else
                            loginService();
                    }
                    else
                        ((FireDetectionActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }

                @Override
                public void onFailure(Call<LiveTrackModel> call, Throwable t) {
                    ((FireDetectionActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }else{
            ((FireDetectionActivity)context).onNetworkStatusChecked("no vehicles");
        }
    }


    /**
     * Declares the two activity methods this service calls, though the calls cast to
     * FireDetectionActivity instead of using this interface.
     */
    public interface liveTrackcallback{
        public void onLiveTrackUpdation(LiveTrackModel liveTrackData,ScheduledExecutorService scheduler);
        public void onNetworkStatusChecked(String message);
    }

    private void loginService() {
        // Re-authenticates with the user name, password and MAC saved in shared preferences,
        // platform "android".
        Call<LoginUser> loginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {

            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                LoginUser loginUser = response.body();
                // A null body or false flag ends here with no message, and the old scheduler keeps
                // running, so the next run retries the login.
                if(loginUser!=null && loginUser.isLoginStatus()){
                    // The session cookie from the login response headers is saved in
                    // Utils.sessionId before the dashboard request is made.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    Call<Dashboard> dashBoardData =apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(),"true","true","true","0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            if(dashboard!=null && dashboard.isLoginStatus()){
                                // Dashboard details are saved before polling restarts; the new
                                // scheduler's zero delay then gives an immediate ping.
                                Utils.getDashboardDetails(dbheleper,dashboard);
                                // Starts a new scheduler after re-login in place of the old one.
                                setScheduleLiveTrack();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            ((FireDetectionActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                        }
                    });

                }
            }


            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                ((FireDetectionActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
    }
}
