/*
 * Polls the server on a fixed schedule for dashboard live data and passes each result to the
 * GridViewDashBoardActivityNew instance taken in onCreate. onCreate builds one JSON request string
 * and, if the device is online, starts a scheduled pool. That pool's task re-checks the network
 * and calls pingServerAndGettingLiveTracking every APIS.liveTrackingInterval seconds. Each ping
 * enqueues an asynchronous Retrofit call. A body with a true login flag goes to the activity with
 * the scheduler, while a false flag runs loginService, which logs in again, stores the session
 * cookie, saves dashboard details to the database and pings once more. All errors and offline
 * cases reach the activity through onNetworkStatusChecked.
 */
package com.brideno.tml.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brideno.tml.R;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.DashboarLiveData;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardService extends IntentService {

    /**
     * Built once in onCreate and sent unchanged by every ping; it stays null only if building the
     * JSON throws.
     */
    String requestParam=null;
    MySectionListDb dbheleper;
    TmlApiServices apis= null;
    /**
     * Every callback casts this to GridViewDashBoardActivityNew, so that activity must exist
     * before the service is created.
     */
    Context context;
    public static String TAG = FDSTrackService.class.getName();
    /**
     * Created in setScheduleLiveTrack and handed to the activity with each update, so the receiver
     * holds the executor that keeps calling the ping.
     */
    private ScheduledExecutorService scheduleLiveTrack;
    public DashboardService() {
        // Names the IntentService worker thread after the dashboard activity class.
        super(GridViewDashBoardActivityNew.class.getName());
    }

    /**
     * Empty, so started intents do no work here; polling is started once from onCreate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = GridViewDashBoardActivityNew.getInstance();
        apis = APIS.getClient();
        dbheleper=new MySectionListDb(this);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehiclesStatus", true);
            jsonObject.put("lampStatus", true);
            jsonObject.put("ECTNotificationsStatus", true);
            jsonObject.put("FDSNotificationsStatus", true);
            // The refresh interval of 30000 travels inside the request body only; the local
            // polling period comes from APIS.liveTrackingInterval instead.
            jsonObject.put("refreshInterval", 30000);
            requestParam=jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // If the device is offline at creation, no scheduler is made and nothing in this class
        // retries later.
        if(Utils.checkforNetworkconnection(this))
            setScheduleLiveTrack();
        else {
            ((GridViewDashBoardActivityNew)context).onNetworkStatusChecked("There is no internet");
        }
    }

    private void setScheduleLiveTrack(){
        // Three threads; scheduleAtFixedRate never overlaps runs of the same task, and the HTTP
        // work itself runs on Retrofit's threads.
        scheduleLiveTrack = Executors.newScheduledThreadPool(3);
        final Runnable senderPing = new Runnable() {
            public void run() {
                if(Utils.checkforNetworkconnection(DashboardService.this))
                    pingServerAndGettingLiveTracking();
                else
                    ((GridViewDashBoardActivityNew)context).onNetworkStatusChecked("There is no internet");
            }
        };
        // Initial delay 0 sends the first ping at once; with an interval of 10, pings go out at 0,
        // 10, 20 seconds and so on.
        scheduleLiveTrack.scheduleAtFixedRate(senderPing, 0L, APIS.liveTrackingInterval, TimeUnit.SECONDS);
    }

    /**
     * Sends any text down the same activity status path that the error cases use.
     */
    public void showMessage(String strMessage){
        ((GridViewDashBoardActivityNew)context).onNetworkStatusChecked(strMessage);
    }
    public void pingServerAndGettingLiveTracking(){
        // When requestParam is null, no request is sent and the activity is told "no vehicles" on
        // every scheduled run.
        if(requestParam!=null)
        try {
            // enqueue returns at once; the result arrives later on the callback below, so a slow
            // response can overlap the next scheduled ping.
            Call<DashboarLiveData> data = apis.getDashboardLiveData(requestParam);
            data.enqueue(new Callback<DashboarLiveData>() {
                @Override
                public void onResponse(Call<DashboarLiveData> call, Response<DashboarLiveData> response) {
                    Log.e(TAG,"status is==url dashboard data==");
                    // A body reporting a lost login triggers a fresh login; a failed HTTP status is
                    // shown as a server problem.
                    if(response.isSuccessful()) {
                        final DashboarLiveData dashboardData = response.body();
                        // The scheduler goes out with the data, so the activity always gets the
                        // executor that is currently polling.
                        if(dashboardData.getLoginStatus())
                        ((GridViewDashBoardActivityNew) context).onLiveTrackDashboardUpdation(dashboardData,scheduleLiveTrack);
                        else
                            loginService();
                    }
                    else
                        ((GridViewDashBoardActivityNew) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }

                @Override
                public void onFailure(Call<DashboarLiveData> call, Throwable t) {
                    ((GridViewDashBoardActivityNew) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }else{
            ((GridViewDashBoardActivityNew)context).onNetworkStatusChecked("no vehicles");
        }
    }

    /**
     * Declares the two activity methods this class calls, although the calls go through casts to
     * the concrete activity rather than this interface.
     */
    public interface liveTrackingDashboard{
        public void onLiveTrackDashboardUpdation(DashboarLiveData dashboardData,ScheduledExecutorService scheduler);
        public void onNetworkStatusChecked(String message);
    }

    private void loginService() {
        // Logs in again with the user name, password and MAC saved in shared preferences, with the
        // platform fixed as "android".
        Call<LoginUser> loginUser = apis.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {

            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                LoginUser loginUser = response.body();
                // A null body or false login flag ends the chain with no message; the
                // still-running scheduler tries again on its next run.
                if(loginUser!=null && loginUser.isLoginStatus()){
                    // The cookie from the login response headers is stored in Utils.sessionId
                    // before the dashboard request is sent.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    Call<Dashboard> dashBoardData =apis.getDashBoardAllParams(SharedPreferencesClass.getGroupId(),"true","true","true","0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            if(dashboard!=null && dashboard.isLoginStatus()){
                                // Dashboard details are saved to the local database first, then
                                // one ping is sent right away instead of waiting for the next
                                // scheduled run.
                                Utils.getDashboardDetails(dbheleper,dashboard);
                                pingServerAndGettingLiveTracking();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            ((GridViewDashBoardActivityNew) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
                        }
                    });

                }
            }


            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                ((GridViewDashBoardActivityNew) context).onNetworkStatusChecked(getResources().getString(R.string.str_serverproblem));
            }
        });
    }
}
