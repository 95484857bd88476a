/*
 * Lets the user pick a time window, a vehicle and one to three parameters, then fetches a report
 * from the server and shows it in a list. onCreate wires the views, sets the window to today from
 * midnight to 23:59:59, loads vehicle names and parameters from the local database, and sends
 * clicks to onClick. The picker listener writes the chosen times into strFromDate and strTodate as
 * epoch-millisecond strings, which validation and gettingReportsData read. strSelectedType is
 * shared state: it tells the listener which end is being picked, and once it is "reports" it makes
 * back and home return to the form instead of leaving. If the server reports the session as logged
 * out, loginService logs in again, refreshes dashboard data and retries the fetch.
 */
package com.brideno.tml.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.brideno.animations.Techniques;
import com.brideno.animations.YoYo;
import com.brideno.tml.R;
import com.brideno.tml.adapters.CustomParametersAdapter;
import com.brideno.tml.adapters.ReportsAdapter;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.CustomParamsModel;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.LoginUser;
import com.brideno.tml.models.ReportsListPojo;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;
import com.brideno.tml.tmlrestapis.TmlApiServices;
import com.brideno.tml.utils.InstantAutoComplete;
import com.brideno.tml.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivityNew extends AppCompatActivity implements View.OnClickListener{
     TextView tvFrmRptdate,tvFrmRptDateValue,tvToRptDate,tvToRptDateValue,tvVheName,tvVehNameValue,tvParamNames,tvParam1,tvParam2,tvParam3;
    LinearLayout llReports;
    RecyclerView rvReports;
    TextView edtFromDate;
    TextView edtTodate;
    Button btnSelected;
    InstantAutoComplete autoTxtVehicles;
    LinearLayout llDateParams;
    LinearLayout relcustomParams;
    RelativeLayout relFromDate, relTodate;
    RecyclerView rvCustomParams;
    CardView cvParams;
    TextView tvCustomParm,tvGenerateReports;
    /**
     * Takes the values "fromDate", "toDate", "enddate", "reports" or empty; the picker listener treats
     * anything other than "fromDate" as the end time.
     */
    String strSelectedType = "";
    /**
     * Epoch milliseconds as decimal strings, empty when unset; gettingReportsData compares them
     * numerically and passes them to the report request.
     */
    String strFromDate = "", strTodate = "";
    /**
     * Set by showDialog and dismissed by either callback of the report request.
     */
    Dialog pDialog = null;

    /**
     * startDate is the lower bound given to the end picker; endDate is compared with startDate in
     * the listener's hour check.
     */
    Date startDate, endDate;
    private static String TAG = ReportsActivityNew.class.getName();
    TmlApiServices apiServices = null;
    /**
     * Assigned in gettingReportsData and read again by loginService when it stores dashboard data;
     * onCreate declares a local of the same name, which shadows this field.
     */
    MySectionListDb dbheleper = null;
    /**
     * Shared by display text and date handling; formatting and then parsing drops the
     * milliseconds, so 10:15:30.750 comes back as 10:15:30.000.
     */
    SimpleDateFormat mFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
        }
        edtFromDate = (TextView) findViewById(R.id.edt_frmdate);
        edtTodate = (TextView) findViewById(R.id.edt_todate);
        btnSelected = (Button) findViewById(R.id.btn_selected);
        llDateParams = (LinearLayout) findViewById(R.id.ll_dateparams);
        relcustomParams = (LinearLayout) findViewById(R.id.rel_customparams);
        relFromDate = (RelativeLayout) findViewById(R.id.rel_fromdate);
        relTodate = (RelativeLayout) findViewById(R.id.rel_todate);
        rvCustomParams = (RecyclerView) findViewById(R.id.rv_customparams);
        autoTxtVehicles = (InstantAutoComplete) findViewById(R.id.act_vehicles);
        // The focus is cleared and the keyboard hidden so that the vehicle field does not bring up
        // the keyboard when the screen opens.
        autoTxtVehicles.clearFocus();
        // This one client serves the report, login and dashboard calls.
        apiServices = APIS.getClient();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoTxtVehicles.getApplicationWindowToken(), 0);
        tvCustomParm = (TextView) findViewById(R.id.tv_customizeparam);
        tvGenerateReports = (TextView) findViewById(R.id.tv_genreport);
        cvParams = (CardView) findViewById(R.id.cv_params);
        tvParamNames = (TextView) findViewById(R.id.tv_params);
        llReports = (LinearLayout) findViewById(R.id.ll_reports);
        rvReports = (RecyclerView) findViewById(R.id.rv_reports);
        tvFrmRptdate = (TextView) findViewById(R.id.tv_fromDate);
        tvFrmRptDateValue = (TextView) findViewById(R.id.tv_frmDate_value);
        tvToRptDate = (TextView) findViewById(R.id.tv_toDate);
        tvToRptDateValue = (TextView) findViewById(R.id.tv_toDate_value);
        tvVheName = (TextView) findViewById(R.id.tv_vehName);
        tvVehNameValue = (TextView) findViewById(R.id.tv_vehname_value);

        tvParam1 = (TextView) findViewById(R.id.tv_param1);
        tvParam2 = (TextView) findViewById(R.id.tv_param2);
        tvParam3 = (TextView) findViewById(R.id.tv_param3);

        // The default window is today, so strFromDate and strTodate already hold values and a
        // report can be requested without opening either picker.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        try {
            startDate = (mFormatter.parse(mFormatter.format(date.getTime())));
            edtFromDate.setText("" + mFormatter.format(date.getTime()));
            long millisecondsFromDate = startDate.getTime();
            strFromDate = String.valueOf(millisecondsFromDate);



            // The end defaults to 23:59:59 on the same day. The format and parse round trip drops
            // the milliseconds set here, so strTodate is exactly 23:59:59.000.
            Calendar dateEnd = Calendar.getInstance();
            dateEnd.set(Calendar.HOUR_OF_DAY, 23);
            dateEnd.set(Calendar.MINUTE, 59);
            dateEnd.set(Calendar.SECOND, 59);
            dateEnd.set(Calendar.MILLISECOND, 59);

            endDate = (mFormatter.parse(mFormatter.format(dateEnd.getTime())));
            edtTodate.setText("" + mFormatter.format(dateEnd.getTime()));
            long millisecondsToDate = endDate.getTime();
            strTodate = String.valueOf(millisecondsToDate);


        } catch (ParseException e1) {
            // If parsing fails, the fields keep what they held before the throw, possibly empty
            // strings, which validation then reports.
            e1.printStackTrace();
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvReports.setLayoutManager(layoutManager);

        rvCustomParams.setHasFixedSize(true);
        rvCustomParams.setLayoutManager(new LinearLayoutManager(this));
        // The parameter list is built once from the database. The adapter holds the selection
        // flags that onClick and gettingReportsData read back through
        // customParamAdapter.getParamList().
        customParamAdapter = new CustomParametersAdapter(ReportsActivityNew.this, getParamList());
        rvCustomParams.setAdapter(customParamAdapter);

        // Vehicle names come from column 1 of each vehicle row. A database error is only logged,
        // so the field simply offers no suggestions.
        ArrayList<String> listVehicles = new ArrayList<String>();
        listVehicles.clear();
        MySectionListDb dbheleper = new MySectionListDb(this);
        try {

            dbheleper.open();
            Cursor curvehIds = dbheleper.getAllVehicleList();
            if (curvehIds.getCount() > 0) {
                while (curvehIds.moveToNext()) {
                    listVehicles.add(curvehIds.getString(1));
                }
            }
            curvehIds.close();
            dbheleper.close();
        } catch (Exception e) {
            dbheleper.close();
            e.printStackTrace();
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listVehicles);
        autoTxtVehicles.setAdapter(adapter);
        // Focus was cleared at start, so a tap has to make the field focusable again before the
        // keyboard can be shown.
        autoTxtVehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoTxtVehicles.setFocusableInTouchMode(true);
                autoTxtVehicles.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) ReportsActivityNew.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(autoTxtVehicles, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Picking a suggestion completes the entry, so the keyboard is hidden again.
        autoTxtVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyBoard();
            }
        });

        // All of these clicks go to onClick, which branches on which view was tapped.
        relFromDate.setOnClickListener(this);
        relTodate.setOnClickListener(this);
        tvCustomParm.setOnClickListener(this);
        btnSelected.setOnClickListener(this);
        tvGenerateReports.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The start picker opens at today's midnight and cannot go past the current moment.
        if (v.equals(relFromDate)) {
            strSelectedType = "fromDate";
            Date praStartDate = null;
            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            try {
                praStartDate = (mFormatter.parse(mFormatter.format(date.getTime())));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }


            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(praStartDate)
                    .setIs24HourTime(true)
                    .setMaxDate(new Date())
                    .build()
                    .show();

        } else if (v.equals(relTodate)) {
            // The end picker opens only once a start time is shown. It is bounded below by
            // startDate and above by 23:59:59 today. strSelectedType ends up as "enddate", which
            // the listener handles in its else branch.
            strSelectedType = "toDate";
            if(edtFromDate.getText().toString().length()>0) {

                strSelectedType = "enddate";
                Date praEndDate = null;
                Calendar date = Calendar.getInstance();
                date.set(Calendar.HOUR_OF_DAY, 23);
                date.set(Calendar.MINUTE, 59);
                date.set(Calendar.SECOND, 59);
                date.set(Calendar.MILLISECOND, 0);
                try {
                    praEndDate = (mFormatter.parse(mFormatter.format(date.getTime())));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(praEndDate)
                        .setIs24HourTime(true)
                        .setMaxDate(praEndDate)
                        .setMinDate(startDate)
                        .build()
                        .show();
            }else{
                Utils.getSnackbar(findViewById(R.id.ll_reports_root),"Please select start time");
            }

        } else if (v.equals(btnSelected)) {
            // The checked parameter names are joined into a label with a trailing comma, for
            // example "Speed,Fuel,". That label in tvParamNames is also what validation checks to
            // know that parameters were chosen.
            List<String> selectedNames = new ArrayList<>();
            selectedNames.clear();
            String data = "";
            List<CustomParamsModel> paramList = customParamAdapter.getParamList();
            for (int i = 0; i < paramList.size(); i++) {
                CustomParamsModel singleparams = paramList.get(i);
                if (singleparams.isSelected() == true) {
                    selectedNames.add(singleparams.getParamName().toString());
                    data += singleparams.getParamName().toString() + ",";
                }
            }
            // One to three selections switch back to the date form and show the label. Zero, or
            // more than three, keep the chooser open and show a message.
            if (selectedNames.size() >= 1 && selectedNames.size() <= 3) {
                llDateParams.setVisibility(View.VISIBLE);
                relcustomParams.setVisibility(View.GONE);
                cvParams.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.ZoomIn)
                        .duration(300)
                        .playOn(findViewById(R.id.ll_dateparams));
                tvParamNames.setText(data);
            } else {
                Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select only 3 parameters");
            }
        } else if (v.equals(tvCustomParm)) {
            // Opens the parameter chooser in place of the date form; the choice is confirmed
            // through btnSelected.
            llDateParams.setVisibility(View.GONE);
            relcustomParams.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Landing)
                    .duration(300)
                    .playOn(findViewById(R.id.rel_customparams));
        } else if (v.equals(tvGenerateReports)) {
            // The request runs only when every input is present; validation has already shown a
            // message for the first one that is missing.
            if (validation()) {
                gettingReportsData();
            }
        }
    }


    /**
     * Builds a JSON body such as {"veh_idList":[12],"param_idList":[3,7]} from the vehicle ids and
     * the checked parameter ids. It sends that body with the time window and shows the returned
     * rows. loginService calls it again after logging back in.
     */
    private void gettingReportsData() {

        // The end must be strictly later than the start; equal times are rejected with the message
        // below.
        if(Double.valueOf(strTodate) > Double.valueOf(strFromDate)){
            if (Utils.checkforNetworkconnection(ReportsActivityNew.this)) {
                try {
                    JSONObject requestJson = new JSONObject();
                    JSONArray vehicleIds = new JSONArray();
                    JSONArray myPid = new JSONArray();
                    dbheleper = new MySectionListDb(this);
                    dbheleper.open();
                    // Vehicle ids are looked up by the typed name. A name with no match gives an
                    // empty veh_idList, and the request is still sent.
                    Cursor curvehIds = dbheleper.getVehicleIdByVehName(autoTxtVehicles.getText().toString());
                    if (curvehIds.getCount() > 0) {
                        while (curvehIds.moveToNext()) {
                            vehicleIds.put(Integer.valueOf(curvehIds.getString(0)));
                        }
                    }
                    curvehIds.close();
                    List<CustomParamsModel> paramList = customParamAdapter.getParamList();
                    // count maps the first three checked parameters, in list order, to the three
                    // column headers. Later headers are cleared so names from an earlier report do
                    // not linger. Any selection past the third gets no header, but its id is still
                    // sent.
                    int count = 0 ;
                    for (int i = 0; i < paramList.size(); i++) {
                        CustomParamsModel singleparams = paramList.get(i);
                        if(singleparams.isSelected() == true){
                            if(count == 0){
                                tvParam1.setText(""+singleparams.getParamName());
                                tvParam2.setText("");
                                tvParam3.setText("");
                            }else if(count == 1){
                                tvParam2.setText(""+singleparams.getParamName());
                                tvParam3.setText("");
                            }else if(count ==2){
                                tvParam3.setText(""+singleparams.getParamName());
                            }
                            count++;
                            myPid.put(Integer.valueOf(singleparams.getParamId()));
                        }
                    }
                    requestJson.put("veh_idList", vehicleIds);
                    requestJson.put("param_idList", myPid);
                    Log.e("array", "jsonarray" +requestJson.toString());
                    dbheleper.close();
                    showDialog();
                    // The call runs asynchronously, so the callbacks fire after this method
                    // returns, and the dialog stays up until one of them dismisses it.
                    Call<ReportsListPojo> callReports = apiServices.getSingleVehicleReports(requestJson.toString(), strFromDate, strTodate, "1", "1");
                    callReports.enqueue(new Callback<ReportsListPojo>() {
                        @Override
                        public void onResponse(Call<ReportsListPojo> call, Response<ReportsListPojo> response) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }

                            // A response that is not a success only dismisses the dialog; no
                            // message is shown.
                            if (response.isSuccessful()) {
                                ReportsListPojo reportsObject = response.body();
                                Log.e(TAG, "response success==" + reportsObject.getReport().size() + "url is==" + "status=" + reportsObject.getStatus());
                                // A false login status is handled by loginService, which logs in
                                // again and then repeats this whole request.
                                if (reportsObject.isLoginStatus()) {
                                    if (reportsObject.getReport().size() >= 1) {
                                        // Setting "reports" makes back and home return to the form
                                        // instead of leaving the screen.
                                        strSelectedType = "reports";
                                        llReports.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.SlideInUp)
                                                .duration(300)
                                                .playOn(llReports);
                                        llDateParams.setVisibility(View.GONE);
                                        // The summary header repeats the inputs as they were when
                                        // the request finished, so they match the rows shown
                                        // below.
                                        tvFrmRptDateValue.setText(" : " + edtFromDate.getText().toString());
                                        tvToRptDateValue.setText(" : " + edtTodate.getText().toString());
                                        tvVehNameValue.setText(" : " + autoTxtVehicles.getText().toString());
                                        // The adapter receives the same parameter id array that
                                        // was sent in the request body.
                                        rvReports.setAdapter(new ReportsAdapter(ReportsActivityNew.this, reportsObject.getReport(), myPid));
                                    } else {
                                        Utils.getSnackbar(findViewById(R.id.ll_reports_root), "No data found.");
                                    }
                                } else {
                                    loginService();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ReportsListPojo> call, Throwable t) {

                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            // A failed transport shows the server-problem message; the form stays
                            // as it was, so the user can try again.
                            Utils.getSnackbar(findViewById(R.id.ll_reports_root), getResources().getString(R.string.str_serverproblem));
                        }
                    });
                } catch (Exception e1) {
                    dbheleper.close();
                    e1.printStackTrace();
                }
            } else {
                Utils.getSnackbar(findViewById(R.id.ll_reports_root), getResources().getString(R.string.str_networkconnection));
            }
        }else
        {
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Please Select FromDate less than ToDate ");
        }

    }

    /**
     * Logs in again with the stored credentials and keeps the new session cookie in
     * Utils.sessionId. It then reloads dashboard data and calls gettingReportsData again. If
     * either login status is false or either call gets an HTTP error, the chain stops and no
     * message is shown.
     */
    private void loginService() {

        Call<LoginUser> loginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(), "android", SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                LoginUser user = response.body();
                if (response.isSuccessful() && user.isLoginStatus()) {
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    Call<Dashboard> dashBoardData = apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(), "true", "true", "true", "0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            if (response.isSuccessful() && dashboard.isLoginStatus()) {
                                // The data is stored through the dbheleper field last assigned in
                                // gettingReportsData, and the report request is then retried.
                                Utils.getDashboardDetails(dbheleper, dashboard);
                                gettingReportsData();
                            }
                        }

                        @Override
                        public void onFailure(Call<Dashboard> call, Throwable t) {
                            Utils.getSnackbar(findViewById(R.id.ll_reports_root), getResources().getString(R.string.str_networkconnection));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<LoginUser> call, Throwable t) {
                Utils.getSnackbar(findViewById(R.id.ll_reports_root), getResources().getString(R.string.str_serverproblem));
            }
        });

    }



    /**
     * Walks every section row, using its column 1 as the section id. For each parameter of that
     * section it takes the id from column 1 and the name from column 3, and starts it unselected.
     * The list keeps section order, then parameter order.
     */
    private List<CustomParamsModel> getParamList() {
        List<CustomParamsModel> listParams = new ArrayList<>();
        listParams.clear();
        MySectionListDb dbDashboard = new MySectionListDb(this);
        dbDashboard.open();
        Cursor curDashboardSectionCount = dbDashboard.getAllSectionListData();
        if (curDashboardSectionCount.getCount() > 0) {
            while (curDashboardSectionCount.moveToNext()) {
                Cursor curSectionList = dbDashboard.getParamListBySectionId(curDashboardSectionCount.getInt(1));
                if (curSectionList.getCount() > 0) {
                    while (curSectionList.moveToNext()) {
                        CustomParamsModel customParams = new CustomParamsModel();
                        customParams.setParamId(curSectionList.getString(1));
                        customParams.setParamName(curSectionList.getString(3));
                        customParams.setSelected(false);
                        listParams.add(customParams);
                    }
                }
                curSectionList.close();
            }
        }
        curDashboardSectionCount.close();
        dbDashboard.close();
        return listParams;
    }

    /**
     * Checks the inputs in order: from time, to time, vehicle text, parameter label. It shows a
     * message for the first one that is empty and returns false. The to time is empty after a new
     * start is picked or after an end is rejected by the 24-hour check.
     */
    private boolean validation() {
        boolean isValid = false;
        if (strFromDate.equals("") || strFromDate.length() == 0) {
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select FromDate");
        } else if (strTodate.equals("") || strTodate.length() == 0) {
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select ToDate");
        } else if (autoTxtVehicles.getText().toString().trim().length() == 0) {
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select Vehicle");
        } else if (tvParamNames.getText().toString().trim().length() == 0) {
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select CustomParameters");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isconsumed;
        switch (item.getItemId()) {
            // Home does the same as onBackPressed: from the report view it returns to the form,
            // otherwise it opens the dashboard activity and finishes this one.
            case android.R.id.home:
                if (strSelectedType.equals("reports")) {
                    strSelectedType = "";
                    llDateParams.setVisibility(View.VISIBLE);
                    llReports.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideInDown)
                            .duration(300)
                            .playOn(llDateParams);
                } else {
                    Intent in = new Intent(ReportsActivityNew.this, GridViewDashBoardActivityNew.class);
                    startActivity(in);
                    finish();
                }
                isconsumed = true;
                break;
            default:

                isconsumed = super.onOptionsItemSelected(item);
        }
        return isconsumed;
    }

    @Override
    public void onBackPressed() {
        // While a report is shown, back only hides it and brings back the form, keeping the chosen
        // inputs.
        if (strSelectedType.equals("reports")) {
            strSelectedType = "";
            llDateParams.setVisibility(View.VISIBLE);
            llReports.setVisibility(View.GONE);
            YoYo.with(Techniques.SlideInDown)
                    .duration(300)
                    .playOn(llDateParams);
        } else {
            // The dashboard activity is also started after the default back handling, so leaving
            // this screen always lands there.
            super.onBackPressed();
            Intent in = new Intent(ReportsActivityNew.this, GridViewDashBoardActivityNew.class);
            startActivity(in);
            finish();
        }

    }

    /**
     * Hides the keyboard for whichever view has focus, and does nothing when no view has focus.
     */
    private void hideSoftKeyBoard() {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showDialog() {
        // The dialog is kept in pDialog so that both report callbacks can dismiss it.
        pDialog = Utils.getProgressDialog(ReportsActivityNew.this);

    }


    /**
     * Assigned in onCreate before any click can reach the code that reads it.
     */
    CustomParametersAdapter customParamAdapter;
    /**
     * One listener serves both pickers; strSelectedType, set just before the picker opens, tells
     * it which end was chosen.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            try {
                Date pickerDate = mFormatter.parse(mFormatter.format(date));
                long pickerMilliseconds = pickerDate.getTime();
                // A new start clears the end, so the end has to be picked again against the new
                // startDate bound.
                if (strSelectedType.equals("fromDate")) {
                    startDate = (mFormatter.parse(mFormatter.format(date)));
                    edtFromDate.setText("" + mFormatter.format(date));
                    edtTodate.setText("");
                    strTodate = "";
                    strFromDate = String.valueOf(pickerMilliseconds);
                } else {
                    endDate = (mFormatter.parse(mFormatter.format(date)));
                    // strTodate is set before the range check and emptied again if the check
                    // fails, so validation then reports the missing end.
                    strTodate = String.valueOf(pickerMilliseconds);
                    // the end time must lie within 24 hours after the start time
                    if (Utils.getHoursDiffernceBetweenTwoDates(endDate, startDate) > 0 && Utils.getHoursDiffernceBetweenTwoDates(endDate, startDate) <= 24) {
                        edtTodate.setText("" + mFormatter.format(date));
                    } else {
                        Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Report can not be generated for more than 24 hours.");
                        edtTodate.setText("");
                        strTodate = "";

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
            // Cancelling only shows a toast; the earlier dates and strings stay as they were.
            Toast.makeText(ReportsActivityNew.this, "Canceled", Toast.LENGTH_SHORT).show();


        }

    };
}
