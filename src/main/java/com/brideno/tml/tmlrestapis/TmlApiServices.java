/*
 * Declares Retrofit calls to endpoints under /CANtrackerAPI, covering OTP login, credential login,
 * logout, vehicle details, dashboards, notifications, reports, live tracking and fault-code
 * descriptions. Every argument is sent as a URL query parameter, and no method declares a request
 * body. Each method returns a Call that sends nothing until it is executed or enqueued. The
 * response is converted into the model class named in its type. A null argument is left out of the
 * query by Retrofit.
 */
package com.brideno.tml.tmlrestapis;

import com.brideno.tml.models.ActionTakenModel;
import com.brideno.tml.models.DashboarLiveData;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.FcDescription;
import com.brideno.tml.models.LiveTrackModel;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.models.NotifcationsNewData;
import com.brideno.tml.models.Notificationspojo;
import com.brideno.tml.models.Otp;
import com.brideno.tml.models.ReportsListPojo;
import com.brideno.tml.models.VehicleStatusUpdateData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the CANtracker API.
 */
public interface TmlApiServices {

    /**
     * The Otp model is also the response type of verifyOtp and logout.
     */
    @POST("/CANtrackerAPI/generateOTP")
    Call<Otp> generateOtp(@Query("mobileNumber") String mobileNumber);

    /**
     * All four values, credentials included, travel in the query string of a GET.
     */
    @GET("/CANtrackerAPI/UserLogin")
    Call<LoginUser> getUserLoginDynamic(@Query("uname") String uname, @Query("password") String password,@Query("loginVia") String loginVia, @Query("mac_id") String macid);


    /**
     * The nine parameters appear in the URL in declaration order, and a null one, such as an
     * absent device token, is left out.
     */
    @POST("/CANtrackerAPI/verifyOTP")
    Call<Otp> verifyOtp(@Query("mobileNumber") String mobileNumber, @Query("otp") String otp,
                        @Query("ref_number") String refnumber,@Query("deviceToken") String deviceToken,
                        @Query("osVersion") String osVersion,@Query("model") String model,
                        @Query("appVersion") String appVersion,@Query("macId") String macId,
                        @Query("os") String os);

    @GET("/CANtrackerAPI/VehicleDetails")
    Call<VehicleStatusUpdateData> getVehicleDetails(@Query("key") String key, @Query("RequestParam") String request_param);

    /**
     * Same path as getDashBoardAllParams; this variant sends no query at all.
     */
    @POST("/CANtrackerAPI//Dashboard")
    Call<Dashboard> getDashBoard();
    /**
     * Any of the five filters may be null and is then dropped, so a call with only group_id set
     * sends just group_id.
     */
    @POST("/CANtrackerAPI//Dashboard")
    Call<Dashboard> getDashBoardAllParams( @Query("group_id") String group_id, @Query("MyVehicleList") String MyVehicleList,
                                           @Query("MySectionList") String MySectionList, @Query("MyParamList") String MyParamList, @Query("MySelectedSectionId") String MySelectedSectionId);

    /**
     * Same four parameters as getNotifications, but on the original path and parsed into
     * Notificationspojo instead of NotifcationsNewData.
     */
    @GET("/CANtrackerAPI/Notifications")//for notifications
    Call<Notificationspojo> getSingleVehicleNotifications(@Query("type") String type, @Query("RequestParam") String request_param,
                                                          @Query("filterValue") String filterValue,@Query("requestDate") String requestdate);

    /**
     * reportStart and reportEnd are passed as plain strings, with no formatting applied here.
     */
    @POST("/CANtrackerAPI/Report")//for reports
    Call<ReportsListPojo> getSingleVehicleReports(@Query("RequestParam") String request_param, @Query("reportStart") String reportStart,
                                              @Query("reportEnd") String reportEnd, @Query("req_id") String req_id, @Query("tab_id") String tab_id);

    /**
     * Every argument after vehicleId shares the name parametersid[], so Retrofit repeats the key
     * in declaration order. For example, eopId "a" and ectId "b" give
     * parametersid[]=a&parametersid[]=b, and a null argument simply removes its entry.
     */
    @POST("/CANtrackerAPI/LiveTracking")
    Call<LiveTrackModel> getSingleVehicleLiveTracking(@Query("vehicleid[]") String vehicleId,
                                                      @Query("parametersid[]") String eopId, @Query("parametersid[]") String ectId,
                                                      @Query("parametersid[]") String rslampId, @Query("parametersid[]") String batVoltageId,
                                                      @Query("parametersid[]") String eotId, @Query("parametersid[]") String awlsId,
                                                      @Query("parametersid[]") String bpcId, @Query("parametersid[]") String tissId,
                                                      @Query("parametersid[]") String tolId, @Query("parametersid[]") String appId,
                                                      @Query("parametersid[]") String tcgId, @Query("parametersid[]") String milId,
                                                      @Query("parametersid[]") String spnId, @Query("parametersid[]") String fmiId,
                                                      @Query("parametersid[]") String fcId, @Query("parametersid[]") String fcdId,
                                                      @Query("parametersid[]") String locationId, @Query("parametersid[]") String speedId,
                                                      @Query("parametersid[]") String fdsDeviceId, @Query("parametersid[]") String fdsHooterId,
                                                      @Query("parametersid[]") String fdsFaultyId, @Query("parametersid[]") String engineSpeedId,
                                                      @Query("parametersid[]") String pid10001, @Query("parametersid[]") String pid10023,
                                                      @Query("parametersid[]") String fcCode);


    /**
     * Same path as getSingleVehicleLiveTracking, but it uses GET with two parameters.
     */
    @GET("/CANtrackerAPI/LiveTracking")
    Call<LiveTrackModel> getLiveData(@Query("RequestParam") String request_param,@Query("MyVehicleList") String mVehicleList);


    /**
     * POST to the same path the notification GETs use, sending the handling details for one alert.
     * The Long timestamp is written into the query as its decimal string.
     */
    @POST("/CANtrackerAPI/Notifications")//for notifications
    Call<ActionTakenModel> getSingleActionTakenNotifications(@Query("alert_id") String alert_id, @Query("textContent") String textContent,
                          @Query("timestamp") Long timestamp, @Query("type") String type, @Query("vehicleId") String vehicleId);

    /**
     * Sends only RequestParam and parses the reply into FcDescription.
     */
    @POST("/CANtrackerAPI/FaultCodeDescription")
    Call<FcDescription> getFaultDescription(@Query("RequestParam") String request_param);

    /**
     * The V2 dashboard takes a single RequestParam instead of the separate filters of the older
     * POST.
     */
    @GET("/CANtrackerAPI/DashboardV2")
    Call<DashboarLiveData> getDashboardLiveData(@Query("RequestParam") String request_param);

    @GET("/CANtrackerAPI/NotificationsV2")
    Call<NotifcationsNewData> getNotifications(@Query("type") String type, @Query("RequestParam") String request_param,
                                                          @Query("filterValue") String filterValue,@Query("requestDate") String requestdate);


    /**
     * Identifies the session to end by reference number and MAC id, the pair
     * SharedPreferencesClass saves and returns.
     */
    @POST("/CANtrackerAPI/UserLogout")
    Call<Otp> logout(@Query("ref_number") String refnumber,@Query("macId") String macId);

}
