/*
 * Registers the device's mobile number for the signed-in user through a one-time code, then opens
 * the dashboard grid. onCreate gathers device details and the Firebase token. The register button
 * calls generateOtp, and an accepted request swaps to the OTP panel and starts a 120-second
 * countdown that ends in a resend link. OtpVerify submits the code with those details; the code is
 * either typed or filled in by onOTPReceive while the SMS receiver, registered between onResume
 * and onPause, is active. A refused OTP request triggers loginservice, which signs in with stored
 * credentials, reloads the dashboard and retries generateOtp once under isLoginRetried.
 */
package com.brideno.tml.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brideno.tml.R;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.gcm.IncomingSms;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.models.Otp;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.MarshMallowPermission;
import com.brideno.tml.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRegistrationActivity2 extends Activity implements View.OnClickListener ,IncomingSms.OnOTPReceive{
    private static final String TAG = MobileRegistrationActivity2.class.getName();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private EditText mMobileNum;
    EditText edtMobnum, edtOtpNum;
    /**
     * Device and session values filled in onCreate or from OTP responses; strRefNum ties a
     * verification to the OTP generated for it, and strMobnum keeps the number that OTP was
     * requested for.
     */
    String strMac = "", strmobmodel = "", osVersion = "", strGcmToken = "", strAppVersion = "", strRefNum = "", strMobnum = "";
    private Button btnRegisterNum, btnOtpValidation,btnSkip,btnChangeUser,btnCancel;
    LinearLayout llMsgMob, llOtp;
    BroadcastReceiver incomingSms;
    TextView tvResent;
    Dialog pDialog = null;
    TmlApiServices apiServices = null;
    RelativeLayout relRegister;
    /**
     * Static handle to the most recently created instance, set in onCreate and returned by
     * getInstance.
     */
    public static Activity context = null;
    MarshMallowPermission marshMallowPermission;
    /**
     * Guards the re-login path in generateOtp, so a refused OTP request triggers loginservice at
     * most once per chain.
     */
    private boolean isLoginRetried;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_registration);
        strMac=Utils.getMacAddress(this);
        strmobmodel = Utils.getDeviceName();
        osVersion = Utils.getAndroidVersion();
        strAppVersion = Utils.getAppVersionName(this);
        apiServices = APIS.getClient();
        context = this;
        // The token is saved only when Firebase already has one; otherwise strGcmToken stays empty
        // and the register button refuses to request an OTP.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            strGcmToken = FirebaseInstanceId.getInstance().getToken();
            SharedPreferencesClass.saveToken(strGcmToken);
        }
        mMobileNum = (EditText) findViewById(R.id.edt_mobile_number);
        btnRegisterNum = (Button) findViewById(R.id.btn_register);
        btnOtpValidation = (Button) findViewById(R.id.btn_otpvalidation);
        // Reads the same view id as mMobileNum, so both names refer to the mobile number field.
        edtMobnum = (EditText) findViewById(R.id.edt_mobile_number);
        edtOtpNum = (EditText) findViewById(R.id.edt_otpnum);
        llMsgMob = (LinearLayout) findViewById(R.id.ll_mobreg);
        llOtp = (LinearLayout) findViewById(R.id.ll_otp);
        relRegister=(RelativeLayout)findViewById(R.id.rel_root_reg);
        tvResent = (TextView) findViewById(R.id.tv_resent);
        btnSkip=(Button)findViewById(R.id.btn_skip);
        btnChangeUser=(Button)findViewById(R.id.btn_changeuser);
        btnCancel=(Button)findViewById(R.id.btn_cancel);

        btnChangeUser.setTypeface(Utils.roboticregular_Typeface(this));
        btnSkip.setTypeface(Utils.roboticregular_Typeface(this));
        btnCancel.setTypeface(Utils.roboticregular_Typeface(this));
        btnRegisterNum.setTypeface(Utils.roboticregular_Typeface(this));
        btnOtpValidation.setTypeface(Utils.roboticregular_Typeface(this));
        edtMobnum.setTypeface(Utils.roboticregular_Typeface(this));
        tvResent.setTypeface(Utils.roboticregular_Typeface(this));
        edtOtpNum.setTypeface(Utils.roboticregular_Typeface(this));
        mMobileNum.setTypeface(Utils.roboticregular_Typeface(this));

        btnRegisterNum.setOnClickListener(this);
        btnOtpValidation.setOnClickListener(this);

        btnChangeUser.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // onClick has no branch for tvResent, so until the countdown ends a tap only hides the
        // keyboard; waitForOtp later replaces this listener.
        tvResent.setOnClickListener(this);
        marshMallowPermission = new MarshMallowPermission(MobileRegistrationActivity2.this);
        // The SMS-receive permission is requested at runtime only on Android 6.0 and later, where
        // runtime permissions apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!marshMallowPermission.checkPermissionForSMSRecieved()) {
                marshMallowPermission.requestPermissionForSMSPermissions();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the keyboard and then dispatches on which view was pressed;
        // views with no branch do nothing further.
        hideKeyBoard();
        Log.e("session ","id is=="+ Utils.sessionId);
        if (v.equals(btnRegisterNum)) {
            if (edtMobnum.getText().toString().trim().length() == 0) {
                Utils.getSnackbar(relRegister, "Please enter mobile number");
            } else if (!((strGcmToken==null)||(strGcmToken.trim().equals("")))&&!((strMac==null)||(strMac.trim().equals("")))){
            generateOtp();
            }else {
                Utils.getSnackbar(relRegister, "Device don't have mac address or wi-fi is disabled");
            }
        }else if(v.equals(btnOtpValidation)){
            OtpVerify();
        }else if(v.equals(btnCancel)){
            llOtp.setVisibility(View.GONE);
            llMsgMob.setVisibility(View.VISIBLE);
        }else if(v.equals(btnSkip)){
            // Skipping stores an empty reference number with the MAC. When that MAC is non-empty,
            // LoginActivityNew's start-up check later sends this user straight to the dashboard.
            SharedPreferencesClass.saveRefNumAndMac("",strMac);
            Intent intent = new Intent(this,GridViewDashBoardActivityNew.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to
            // registration or login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else if(v.equals(btnChangeUser)) {
            // Clearing only the username is enough for LoginActivityNew to show its form again,
            // because both of its redirects need a stored username.
            SharedPreferencesClass.saveUserDetails("",SharedPreferencesClass.getPwd());
            Intent intent = new Intent(this,LoginActivityNew .class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
    private void generateOtp(){
        if(Utils.checkforNetworkconnection(this)){
            showDialog("Waiting for otp.......");
        Call<Otp> callOtp=apiServices.generateOtp(edtMobnum.getText().toString());
        callOtp.enqueue(new Callback<Otp>() {
            @Override
            public void onResponse(Call<Otp> call, Response<Otp> response) {
                dismissDialog();
                if(response.isSuccessful()){
                  // On acceptance the entered number and reference are kept for verification, the
                  // form switches to the OTP panel and the countdown starts. The OTP and the
                  // reference are also persisted when present.
                  Otp otp = response.body();
                    if (otp.getLoginStatus()) {
                      strMobnum=edtMobnum.getText().toString();
                        strRefNum = "" + otp.getRefNumber();
                        llMsgMob.setVisibility(View.GONE);
                        llOtp.setVisibility(View.VISIBLE);
                        waitForOtp();
                        if (otp.getOtp()!=null){
                            SharedPreferencesClass.saveOtp(otp.getOtp());
                        }
                        if (otp.getRefNumber()!=null){
                            SharedPreferencesClass.saveRefNumAndMac(""+otp.getRefNumber(),strMac);
                        }
                    }else {
                       Utils.getSnackbar(relRegister, otp.getInfo());
                        Log.e(TAG, "otp not generated");
                        // Signs in again once; a refusal right after that is not retried.
                        if (!isLoginRetried)
                            loginservice();
                    }
                }else{
                        Utils.getSnackbar(relRegister, getResources().getString(R.string.str_serverproblem));
                    }
                // This reset runs right after the re-login is enqueued. loginservice sets the flag
                // to true only in its dashboard callback, just before repeating generateOtp. A
                // second refusal therefore arrives here with true, skips re-login, and then clears
                // the flag.
                isLoginRetried = false;
            }

            @Override
            public void onFailure(Call<Otp> call, Throwable t) {
                // A transport failure also clears the flag, so the next attempt may re-login
                // again.
                isLoginRetried = false;
                Log.e(TAG, "failed generate otp" + t.getMessage());
                dismissDialog();
                Utils.getSnackbar(relRegister, getResources().getString(R.string.str_serverproblem));
            }
        });
        }else{
            Utils.getSnackbar(relRegister, getResources().getString(R.string.str_networkconnection));
        }
    }
    private void OtpVerify()
    {
        if(Utils.checkforNetworkconnection(this)){
            showDialog("Otp verifying......");
            // Verification sends the current contents of the number field, the typed code, the
            // reference from generateOtp and the device details gathered in onCreate.
            Call<Otp> callOtpVerify=apiServices.verifyOtp(edtMobnum.getText().toString(),edtOtpNum.getText().toString(),strRefNum,strGcmToken,osVersion,strmobmodel,strAppVersion,strMac,"android");
            callOtpVerify.enqueue(new Callback<Otp>() {
                @Override
                public void onResponse(Call<Otp> call, Response<Otp> response) {
                    dismissDialog();
                    if(response.isSuccessful()){
                    Otp otpValidation=response.body();
                        Log.e(TAG,"verify otp is===");
                        if (!otpValidation.getLoginStatus()){
                            Utils.getSnackbar(relRegister,otpValidation.getInfo() );
                        }else{
                            // An accepted code opens the dashboard grid and closes registration; a
                            // refusal shows the server's info text and keeps the OTP panel.
                            startActivity(new Intent(MobileRegistrationActivity2.this,GridViewDashBoardActivityNew.class));
                            finish();
                        }
                    }else{
                        Utils.getSnackbar(relRegister, getResources().getString(R.string.str_serverproblem));
                    }
                }

                @Override
                public void onFailure(Call<Otp> call, Throwable t) {
                    Utils.getSnackbar(relRegister,getResources().getString(R.string.str_serverproblem));
                    dismissDialog();
                    }
            });
        }else{
            Utils.getSnackbar(relRegister, getResources().getString(R.string.str_networkconnection));
        }

}
    private void waitForOtp() {
        // Counts down 120 seconds in one-second ticks and shows the whole seconds left; for
        // example, 119500 ms remaining displays 119 seconds. When it ends, the label becomes a
        // resend link.
        new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisecondsUntilDone) {
                tvResent.setText(Html.fromHtml("<p style=align-center>Waiting for sms<br>" + (millisecondsUntilDone / 1000) + " seconds</p>"));

            }

            @Override
            public void onFinish() {
                tvResent.setText(Html.fromHtml("<u>RESEND OTP</u>"));
                // The resend listener hides the label and requests a new OTP; a successful request
                // calls waitForOtp again, which starts a fresh timer.
                tvResent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Utils.checkforNetworkconnection(MobileRegistrationActivity2.this)){
                            tvResent.setVisibility(View.INVISIBLE);
                            generateOtp();
                        }else {
                            Utils.getSnackbar(relRegister,getResources().getString(R.string.str_networkconnection));
                        }

                    }
                });
            }

        }.start();
    }

    @Override
    public void onOTPReceive(String strOtp) {
        // Fills in the received code and clicks the validation button, so verification runs
        // through onClick exactly as a manual tap would.
        edtOtpNum.setText(strOtp);
        btnOtpValidation.performClick();
  }
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered on every pause, so SMS
        // messages are picked up only while the screen is in the foreground.
        IntentFilter mIntentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        incomingSms = new IncomingSms();
        registerReceiver(incomingSms, mIntentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (incomingSms != null) {
            unregisterReceiver(incomingSms);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    private void showDialog(String strMsg) {
        getResources().getDrawable(R.drawable.progressbar);
        // Each call replaces pDialog with a new progress dialog from Utils, so dismissDialog
        // closes only the most recent one.
        pDialog=Utils.getProgressDialog(MobileRegistrationActivity2.this);
    }
    private void dismissDialog(){
        if(pDialog!=null){
        pDialog.dismiss();
        }
    }
    private void loginservice(){
        // Re-login uses the credentials LoginActivityNew saved, then reloads the dashboard for the
        // stored group id. The OTP request is repeated only when that reload succeeds with a true
        // login status.
        final Call<LoginUser> callLoginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(),SharedPreferencesClass.getPwd(),"android",strMac);
      callLoginUser.enqueue(
              new Callback<LoginUser>() {
      @Override
                  public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                  // The session value is refreshed from the headers even when the login response
                  // is unsuccessful; an unsuccessful login or a refused dashboard ends the chain
                  // without a message.
                  Utils.sessionId= Utils.getCookieString2(response.headers());
                      if (response.isSuccessful()){
                        Call<Dashboard> dashBoard= apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(),"true","true","true","0");
                          dashBoard.enqueue(new Callback<Dashboard>() {
                              @Override
                              public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                                  if (response.isSuccessful() && response.body().isLoginStatus()){
                                      Dashboard dashboard = response.body();
                                      MySectionListDb dbheleper = new MySectionListDb(MobileRegistrationActivity2.this);
                                      // Hands the new dashboard and a fresh db helper to
                                      // Utils.getDashboardDetails before retrying OTP generation.
                                      Utils.getDashboardDetails(dbheleper,dashboard);
                                      // Setting the flag before the retry makes a second refusal
                                      // from this generateOtp skip re-login.
                                      isLoginRetried = true;
                                      generateOtp();
                                  }
                              }

                              @Override
                              public void onFailure(Call<Dashboard> call, Throwable t) {
                                  Utils.getSnackbar(relRegister, getResources().getString(R.string.str_serverproblem));
                              }
                          });
                      }
                  }

                  @Override
                  public void onFailure(Call<LoginUser> call, Throwable t) {
                      // A login transport failure is reported with the network connection message.
                      Utils.getSnackbar(relRegister, getResources().getString(R.string.str_networkconnection));
                  }
              }
      );
    }
    /**
     * Returns the static instance set in onCreate, or null before any instance has been created.
     */
    public static Activity getInstance(){
        return context;
    }
    /**
     * Hides the soft keyboard for the focused view, if any; onClick calls it before handling any
     * click.
     */
    private void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            //hide soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
