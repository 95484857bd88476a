/*
 * Signs a user in and loads their dashboard groups, then sends them on to mobile registration. On
 * start it redirects at once when stored preferences show a known user. Otherwise the sign-in
 * button validates both fields and calls loginService, whose login callback saves the credentials
 * and chains a dashboard request. A successful dashboard rewrites the local dashboard table from
 * the returned groups and opens MobileRegistrationActivity2. The isLoginRetried flag, cleared on
 * each button press, lets a refused dashboard repeat the whole sign-in once.
 */
package com.brideno.tml.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brideno.tml.R;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.GroupList;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivityNew extends AppCompatActivity {
    private EditText edtUname, edtPwd;
    private MySectionListDb dbDashboard = null;
    Dialog pDialog = null;
    TmlApiServices api;
    /**
     * True once loginService has been repeated after a refused dashboard; the sign-in button
     * resets it to false so each press gets one retry.
     */
    private boolean isLoginRetried;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Routes on stored preferences: a username plus a non-empty OTP or MAC goes to the
        // dashboard grid, and a username alone goes to mobile registration. For example, username
        // "abc" with an empty OTP and MAC fails the first test and opens
        // MobileRegistrationActivity2, while no username at all shows the login form.
        if(((SharedPreferencesClass.getOtp().toString().trim().length() > 0)||(SharedPreferencesClass.getMac().toString().trim().length() > 0))& (SharedPreferencesClass.getUname().toString().trim().length() > 0)){
            Log.e("Login activity","value is== " +" if conditio is");
            Intent intent=new Intent(this,GridViewDashBoardActivityNew.class);
            startActivity(intent);
            finish();
        }else if(SharedPreferencesClass.getUname().length()>0){
            Log.e("Login activity","value is== "+" else");
            Intent intent=new Intent(this, MobileRegistrationActivity2.class);
            startActivity(intent);
            finish();
        }
        api= APIS.getClient();
        edtUname = (EditText) findViewById(R.id.edt_username);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        dbDashboard = new MySectionListDb(this);

        // A tap makes the field focusable in touch mode, focuses it and asks the input method to
        // show the soft keyboard; the password field below does the same.
        edtUname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtUname.setFocusableInTouchMode(true);
                edtUname.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edtUname, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        edtPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPwd.setFocusableInTouchMode(true);
                edtPwd.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edtPwd, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        FloatingActionButton mEmailSignInButton = (FloatingActionButton) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()){
                    isLoginRetried = false;
                    loginService();
                }
            }
        });
    }
    /**
     * Returns true only when both trimmed fields are non-empty. The username is checked first, so
     * at most one error is set per call: a blank username and a blank password flags only the
     * username.
     */
    private boolean Validation(){
        boolean flagValid=false;
        if(edtUname.getText().toString().trim().length()==0){
            edtUname.setError("Enter username");
        }else if (edtPwd.getText().toString().trim().length()==0){
            edtPwd.setError("Enter password");
        }else{
            flagValid=true;
        }
        return flagValid;
    }
private void loginService(){
// Without a network connection no request is made and only the network snackbar is shown.
if(Utils.checkforNetworkconnection(this)) {
    // Whichever login callback runs dismisses this progress dialog; the chained dashboard request
    // runs without one.
    pDialog = Utils.getProgressDialog(this);
    String strMac=Utils.getMacAddress(this);
    // A null MAC address is sent as an empty string so the login call always gets a value.
    if(strMac==null){
        strMac="";
    }
    final Call<LoginUser> callLoginUser = api.getUserLoginDynamic(edtUname.getText().toString(), edtPwd.getText().toString(), "android", strMac);
    callLoginUser.enqueue(new Callback<LoginUser>() {
        @Override
        public void onResponse(Call<LoginUser> call, final Response<LoginUser> response) {
            Log.e("login", "login url is===" + response.raw().toString());
            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (response.isSuccessful()) {
                LoginUser loginUser = response.body();
                // The session value is taken from the response headers before the login status is
                // checked, so a refused login still replaces it.
                Utils.sessionId= Utils.getCookieString2(response.headers());
                if (!loginUser.isLoginStatus()) {
                    Utils.getSnackbar(findViewById(R.id.ll_rootlogin), loginUser.getMessage());
                } else if (loginUser.isLoginStatus()) {
                    // The typed credentials are saved only after the server accepts them;
                    // MobileRegistrationActivity2 later reads them back for its own re-login.
                    SharedPreferencesClass.saveUserDetails(edtUname.getText().toString(), edtPwd.getText().toString());
                  final  Call<Dashboard> dashboardCall=api.getDashBoard();
                    dashboardCall.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Log.e("dashboard", "dashboard url is===" + response.raw().toString());
                            if(response.isSuccessful())
                            {
                                Dashboard dashboardData= response.body();
                                if(dashboardData.isLoginStatus()) {
                                        // Existing dashboard rows are cleared first, then each
                                        // returned group is inserted in list order, and the helper
                                        // is closed before navigating.
                                        dbDashboard.open();
                                        dbDashboard.deleteAllDashboardTable();

                                    for (int j = 0; j < dashboardData.getResults().getGroupList().size(); j++) {
                                        final GroupList mydashdepos = dashboardData.getResults().getGroupList().get(j);
                                        dbDashboard.insertGropofdeposlistData(mydashdepos);
                                    }
                                    dbDashboard.close();
                                    final Intent intent = new Intent(LoginActivityNew.this,MobileRegistrationActivity2.class);
                                    // Calling finish after starting registration removes the login
                                    // screen, so Back does not return to it after a successful
                                    // sign-in.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else if (!isLoginRetried) {
                                    // Signs in once more; a dashboard that still refuses the new session shows the server problem.
                                    isLoginRetried = true;
                                    loginService();
                                }else{
                                    Utils.getSnackbar(findViewById(R.id.ll_rootlogin), getResources().getString(R.string.str_serverproblem));
                                }
                            }else{
                                Utils.getSnackbar(findViewById(R.id.ll_rootlogin), getResources().getString(R.string.str_serverproblem));
                            }

                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            Utils.getSnackbar(findViewById(R.id.ll_rootlogin), getResources().getString(R.string.str_serverproblem));
                        }
                    });

                }
            } else {
                // An unsuccessful HTTP status on login shows the generic server message, not the
                // server's own text.
                Utils.getSnackbar(findViewById(R.id.ll_rootlogin), getResources().getString(R.string.str_serverproblem));
            }
        }

        @Override
        public void onFailure(Call<LoginUser> call, Throwable t) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // A transport or parsing failure also dismisses the dialog before showing the server
            // problem message.
            Utils.getSnackbar(findViewById(R.id.ll_rootlogin), getResources().getString(R.string.str_serverproblem));
        }
    });
}else{
    Utils.getSnackbar(findViewById(R.id.ll_rootlogin),getResources().getString(R.string.str_networkconnection));
}
}
    /**
     * Hides the soft keyboard for whichever view currently has focus, and does nothing when no
     * view is focused.
     */
    private void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
