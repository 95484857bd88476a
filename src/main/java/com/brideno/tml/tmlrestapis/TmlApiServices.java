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

    @POST("/CANtrackerAPI/generateOTP")
    Call<Otp> generateOtp(@Query("mobileNumber") String loginId);

    @GET("/CANtrackerAPI/UserLogin")
    Call<LoginUser> getUserLoginDynamic(@Query("uname") String uname, @Query("password") String password,@Query("loginVia") String loginVia, @Query("mac_id") String macid);


    @POST("/CANtrackerAPI/verifyOTP")
    Call<Otp> verifyOtp(@Query("mobileNumber") String mobileNumber, @Query("otp") String otp,
                        @Query("ref_number") String refnumber,@Query("deviceToken") String deviceToken,
                        @Query("osVersion") String osVersion,@Query("model") String model,
                        @Query("appVersion") String appVersion,@Query("macId") String mobile_id,
                        @Query("os") String os);

    @GET("/CANtrackerAPI/VehicleDetails")
    Call<VehicleStatusUpdateData> getVehicleDetails(@Query("key") String key, @Query("RequestParam") String request_param);

    @POST("/CANtrackerAPI//Dashboard")
    Call<Dashboard> getDashBoard();
    @POST("/CANtrackerAPI//Dashboard")
    Call<Dashboard> getDashBoardAllParams( @Query("group_id") String group_id, @Query("MyVehicleList") String MyVehicleList,
                                           @Query("MySectionList") String MySectionList, @Query("MyParamList") String MyParamList, @Query("MySelectedSectionId") String MySelectedSectionId);

    @GET("/CANtrackerAPI/Notifications")//for notifications
    Call<Notificationspojo> getSingleVehicleNotifications(@Query("type") String type, @Query("RequestParam") String request_param,
                                                          @Query("filterValue") String filterValue,@Query("requestDate") String requestdate);

    @POST("/CANtrackerAPI/Report")//for reports
    Call<ReportsListPojo> getSingleVehicleReports(@Query("RequestParam") String request_param, @Query("reportStart") String reportStart,
                                              @Query("reportEnd") String reportEnd, @Query("req_id") String req_id, @Query("tab_id") String tab_id);

    @POST("/CANtrackerAPI/LiveTracking")
    Call<LiveTrackModel> getSingleVehicleLiveTracking(@Query("vehicleid[]") String vechicleid,
                                                      @Query("parametersid[]") String eng_spd, @Query("parametersid[]") String fuel_eco,
                                                      @Query("parametersid[]") String total_fueluse, @Query("parametersid[]") String net_torque,
                                                      @Query("parametersid[]") String acc_pdl, @Query("parametersid[]") String eng_start_address,
                                                      @Query("parametersid[]") String eng_start_time, @Query("parametersid[]") String eng_stop_address,
                                                      @Query("parametersid[]") String eng_stop_time, @Query("parametersid[]") String trip_distance,
                                                      @Query("parametersid[]") String total_distance, @Query("parametersid[]") String fuel_level,
                                                      @Query("parametersid[]") String eng_hrs, @Query("parametersid[]") String bat_vol,
                                                      @Query("parametersid[]") String eng_oil_prs, @Query("parametersid[]") String eng_oil_tmp,
                                                      @Query("parametersid[]") String coolant_tmp, @Query("parametersid[]") String brk_aps,
                                                      @Query("parametersid[]") String brake_prs, @Query("parametersid[]") String eng_running,
                                                      @Query("parametersid[]") String parking_brk, @Query("parametersid[]") String cruse_control,
                                                      @Query("parametersid[]") String wrs, @Query("parametersid[]") String data_time,
                                                      @Query("parametersid[]") String cng_gps_address);


    @GET("/CANtrackerAPI/LiveTracking")
    Call<LiveTrackModel> getLiveData(@Query("RequestParam") String request_param,@Query("MyVehicleList") String mVehicleList);


    @POST("/CANtrackerAPI/Notifications")//for notifications
    Call<ActionTakenModel> getSingleActionTakenNotifications(@Query("alert_id") String alert_id, @Query("textContent") String textContent,
                          @Query("timestamp") Long timestamp, @Query("type") String type, @Query("vehicleId") String vehicleId);

    @POST("/CANtrackerAPI/FaultCodeDescription")
    Call<FcDescription> getFaultDescription(@Query("RequestParam") String request_param);

    @GET("/CANtrackerAPI/DashboardV2")
    Call<DashboarLiveData> getDashboardLiveData(@Query("RequestParam") String request_param);

    @GET("/CANtrackerAPI/NotificationsV2")
    Call<NotifcationsNewData> getNotifications(@Query("type") String type, @Query("RequestParam") String request_param,
                                                          @Query("filterValue") String filterValue,@Query("requestDate") String requestdate);


    @POST("/CANtrackerAPI/UserLogout")
    Call<Otp> logout(@Query("ref_number") String refnumber,@Query("macId") String mobile_id);

}
