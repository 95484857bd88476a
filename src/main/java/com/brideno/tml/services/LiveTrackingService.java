/*
 * Polls live readings for every vehicle in the local database and hands them to the HomeActivity
 * instance taken in onCreate. onCreate builds one request string from the stored vehicle ids and
 * four parameter ids. When the device is online, it starts a fixed-rate scheduler that calls
 * pingServerAndGettingLiveTracking every APIS.liveTrackingInterval seconds. A response with a
 * false login flag runs loginService, which logs in, stores the session cookie, saves dashboard
 * details and rebuilds the scheduler. Errors and offline states reach the activity through
 * onNetworkStatusChecked, and onHandleIntent and onBind do nothing, so the work runs from onCreate
 * and the scheduler alone.
 */
package com.brideno.tml.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.brideno.tml.R;
import com.brideno.tml.activities.HomeActivity;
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

public class LiveTrackingService extends IntentService {
    /**
     * Built once in onCreate and reused by every ping, including after re-login; null only when
     * building the JSON throws.
     */
    String requestParam=null;
    MySectionListDb dbheleper;
    TmlApiServices apiServices;
    /**
     * Each callback casts this to HomeActivity, so that activity must be created before the
     * service starts.
     */
    Context context;
    public static String TAG = LiveTrackingService.class.getName();
    /**
     * Rebuilt on every successful re-login and passed to the activity with each update.
     */
    private ScheduledExecutorService scheduleLiveTrack;
    private ScheduledExecutorService scheduleLogin;
    public LiveTrackingService() {
        super(LiveTrackingService.class.getName());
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
        context= HomeActivity.getInstance();
        dbheleper=new MySectionListDb(this);
        apiServices=APIS.getClient();
        try{
            JSONObject requestJson=new JSONObject();
            JSONArray  vehicleIds=new JSONArray();
            // Parameter ids sent for each vehicle: speed, connection status (10023), location and
            // battery status.
            JSONArray  mypid=new JSONArray();
            mypid.put(APIS.SPEED_ID);
            mypid.put("10023");
            mypid.put(APIS.Location_ID);
            mypid.put(APIS.Battery_Status_ID);
            // Opened here and closed in finally, so the database is closed whether or not reading
            // the rows throws.
            dbheleper.open();
            Cursor curvehIds=dbheleper.getAllVehicleList();
            // An empty vehicle table leaves veh_id as an empty array while requestParam is still
            // set, so pings continue.
            if(curvehIds.getCount()>0){
                while(curvehIds.moveToNext()) {
                    // Column 0 of each row is the vehicle id; rows "V1" and "V2" give veh_id
                    // ["V1","V2"].
                    vehicleIds.put(curvehIds.getString(0));
                }
            }
            curvehIds.close();
            requestJson.put("veh_id",vehicleIds);
            requestJson.put("pid",mypid);
            // Result has the form {"veh_id":[...],"pid":[speed,"10023",location,battery]}.
            requestParam=requestJson.toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            dbheleper.close();
        }
        // Offline at creation means no scheduler is started, and nothing here retries later.
        if(Utils.checkforNetworkconnection(this))
            setScheduleLiveTrack();
        else {
            ((HomeActivity)context).onNetworkStatusChecked("There is no internet");
        }
    }
    private void setScheduleLiveTrack(){
        // A re-login calls this again: the previous pool stops, so only one polling loop runs.
        if(scheduleLiveTrack!=null) scheduleLiveTrack.shutdown();
        // Three threads; runs of the one fixed-rate task never overlap, and the HTTP call runs on
        // Retrofit's threads.
        scheduleLiveTrack = Executors.newScheduledThreadPool(3);
        final Runnable senderPing = new Runnable() {
            public void run() {
                if(Utils.checkforNetworkconnection(LiveTrackingService.this))
                    pingServerAndGettingLiveTracking();
                else
                    ((HomeActivity)context).onNetworkStatusChecked("There is no internet");
            }
        };
        // Zero initial delay pings at once; with an interval of 10 seconds, pings follow at 10, 20
        // and so on.
        scheduleLiveTrack.scheduleAtFixedRate(senderPing, 0L, APIS.liveTrackingInterval, TimeUnit.SECONDS);
    }
    public void pingServerAndGettingLiveTracking(){
        // A null requestParam makes every scheduled run report "no vehicles" instead of calling
        // the server.
        if(requestParam!=null)
        try {
            Call<LiveTrackModel> callLiveData=apiServices.getLiveData(requestParam,"true");
            // The reply comes back on a callback, so a ping can be sent before the previous reply
            // arrives if the server is slow.
            callLiveData.enqueue(new Callback<LiveTrackModel>() {
                @Override
                public void onResponse(Call<LiveTrackModel> call, Response<LiveTrackModel> response) {
                    // A logged-out body starts the re-login path; an unsuccessful status is shown
                    // as a server problem.
                    if(response.isSuccessful()) {
                        final LiveTrackModel liveModel = response.body();
                        // The scheduler is passed with the data so the activity holds the executor
                        // that is currently polling.
                        if(liveModel.isLoginStatus())
                        ((HomeActivity)context).onLiveTrackUpdation(liveModel,scheduleLiveTrack);
                        else
                            loginService();
                    }
                    else
                        ((HomeActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }

                @Override
                public void onFailure(Call<LiveTrackModel> call, Throwable t) {
                    ((HomeActivity)context).onNetworkStatusChecked(getResources()                            .getString(R.string.str_serverproblem));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }else{
            ((HomeActivity)context).onNetworkStatusChecked("no vehicles");
        }
    }


    /**
     * Declares the two activity methods this service calls, although the calls cast to
     * HomeActivity instead of using this interface.
     */
    public interface liveTrackcallback{
        public void onLiveTrackUpdation(LiveTrackModel liveTrackData,ScheduledExecutorService scheduler);
        public void onNetworkStatusChecked(String message);
    }

    private void loginService() {
        // Logs in again with the user name, password and MAC saved in shared preferences, platform
        // "android".
        Call<LoginUser> loginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {

            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                LoginUser loginUser = response.body();
                // A null body or false flag stops here with no message; the old scheduler keeps
                // running and retries on its next run.
                if(loginUser!=null && loginUser.isLoginStatus()) {
                    // The cookie from the login response headers goes into Utils.sessionId before
                    // the dashboard request.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    Call<Dashboard> dashBoardData =apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(),"true","true","true","0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            if(dashboard!=null && dashboard.isLoginStatus()){
                                // Dashboard details are saved before polling restarts; the new
                                // scheduler's zero delay then sends a ping at once.
                                Utils.getDashboardDetails(dbheleper,dashboard);
                                // Starts a new scheduler after re-login in place of the old one.
                                setScheduleLiveTrack();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            ((HomeActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                        }
                    });

                }
            }


            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                ((HomeActivity)context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
    }
}
