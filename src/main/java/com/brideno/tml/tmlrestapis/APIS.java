package com.brideno.tml.tmlrestapis;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The CANtracker API client, its base URL and the parameter ids the screens ask for.
 */
public class APIS {

    /** Where the CANtracker API is served: this machine. */
    public static String BASE_URL = "http://127.0.0.1:8085/";

    public static final String Location_ID = "3";
    public static final String Battery_Status_ID = "5";
    public static final String EOP_ID = "7";
    public static final String ECT_ID = "10";
    public static final String EOT_ID = "11";
    public static final String RSLAMP_ID = "12";
    public static final String Engine_Speed = "13";
    public static final String BATVOLTAGE_ID = "14";
    public static final String AWLS_ID = "15";
    public static final String BPC_ID = "16";
    public static final String TISS_ID = "17";
    public static final String TOL_ID = "18";
    public static final String APP_ID = "19";
    public static final String TCG_ID = "20";
    public static final String MIL_ID = "21";
    public static final String SPN_ID = "22";
    public static final String FMI_ID = "23";
    public static final String FC_ID = "24";
    public static final String FCD_ID = "25";
    public static final String FC_CODE = "26";
    public static final String SPEED_ID = "10002";
    public static final String FDS_Device_ID = "10012";
    public static final String FDS_Hooter_ID = "10013";
    public static final String FDS_Faulty = "10014";

    /** Minutes without a report after which a vehicle counts as not working. */
    public static int intNotworkingMinutes = 1440;
    /** Seconds between two live polls. */
    public static long liveTrackingInterval = 30;
    public static String strDepoName = "";

    private static TmlApiServices client;
    private static String clientUrl;

    public static synchronized TmlApiServices getClient() {
        if (client == null || !BASE_URL.equals(clientUrl)) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new BasicAuthInterceptor())
                    .build();
            client = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    // As Retrofit does on Android: callbacks run on the main thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TmlApiServices.class);
            clientUrl = BASE_URL;
        }
        return client;
    }
}
