/*
 * Lets the user pick a start time, an end time, a vehicle and one of six fixed parameters, then
 * fetches that vehicle's readings for the window from the REST service and draws them as a line
 * chart. Both date pickers report to one shared listener. It stores each chosen time as a Date and
 * as a millisecond string, and strFromDate and strTodate are what the request sends.
 * strSelectedType records which picker is open. Once a chart is shown it holds "reports", so back
 * and home return to the form instead of leaving the screen. If the server answers with a failed
 * login status, the activity logs in again, reloads dashboard data into the local database and
 * repeats the request.
 */
package com.brideno.tml.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.brideno.tml.R;
import com.brideno.tml.adapters.CustomspinnerParams;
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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChartActivityNew extends AppCompatActivity implements View.OnClickListener{

    private static String TAG = ChartActivityNew.class.getName();

    RelativeLayout relFromDate, relTodate;
    TextView edtFromDate, edtTodate;
    TextView tvParamName, tvParamNameValue;
    Spinner spnCustomParam;
    ArrayList<CustomParamsModel> listParams;
    LinearLayout llDateparams;
    LineChart lineChart;
    InstantAutoComplete autoTxtVehicles;
    TextView tvGenerateReports;
    LinearLayout llCustomChart;

    TextView tvFrmRptdate, tvToRptDate, tvVheName;
    TextView tvFrmRptDateValue,tvToRptDateValue, tvVehNameValue;

    /**
     * strSelectedType takes the values "fromDate", "toDate", "enddate", "reports" or "" and is
     * read by the date listener and the back and home handlers. strParamId and strParamName are
     * set only by the parameter spinner.
     */
    String strSelectedType = "", strParamId = "",strParamName = "";

    /**
     * Largest reading in the latest response, computed before generateLineChart runs and used
     * there to size the left axis.
     */
    private float max = 0f;
    /**
     * Pattern has whole-second precision, so formatting a Date and parsing it back drops the
     * milliseconds. For example, 10:15:30.789 becomes 10:15:30.000.
     */
    SimpleDateFormat mFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    Date startDate, endDate;
    /**
     * Latest successful response; both chart builders read their points from it.
     */
    ReportsListPojo reportsList;
    CountDownTimer countDownTimer;
    /**
     * Assigned and opened in gettingChratData and passed to Utils.getDashboardDetails after a
     * re-login. onCreate uses a local variable of the same name instead.
     */
    MySectionListDb dbheleper = null;
    /**
     * count is the index of the next report that the timer-driven chart adds.
     */
    int count = 0, coutDownTimerInterval;
    Calendar calendarStartTime;
    /**
     * Set on the first tick of a timer run and cleared in onFinish, so each run adds at most one
     * point however many ticks arrive.
     */
    boolean istimertickStatus = false;

    TmlApiServices apiServices;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ActionBar toolbar = getSupportActionBar();
        if(toolbar != null){
            toolbar.setDisplayHomeAsUpEnabled(true);
        }

        listParams = new ArrayList<>();
        edtFromDate = (TextView) findViewById(R.id.edt_frmdate);
        edtTodate = (TextView) findViewById(R.id.edt_todate);

        tvParamName = (TextView) findViewById(R.id.tv_paramname);
        tvParamNameValue = (TextView) findViewById(R.id.tv_paramname_value);

        spnCustomParam = (Spinner) findViewById(R.id.spn_customparms);
        relFromDate = (RelativeLayout) findViewById(R.id.rel_fromdate);
        relTodate = (RelativeLayout) findViewById(R.id.rel_todate);

        llCustomChart = (LinearLayout) findViewById(R.id.rel_customchart);
        llDateparams = (LinearLayout) findViewById(R.id.ll_dateparams);

        autoTxtVehicles = (InstantAutoComplete) findViewById(R.id.act_vehicles);

        // Focus is cleared and the keyboard hidden so the vehicle field does not open the keyboard
        // when the screen appears; the click listener below restores focus on demand.
        autoTxtVehicles.clearFocus();
        apiServices = APIS.getClient();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoTxtVehicles.getApplicationWindowToken(), 0);

        tvGenerateReports = (TextView) findViewById(R.id.tv_genreport);

        tvFrmRptdate = (TextView) findViewById(R.id.tv_fromDate);
        tvFrmRptDateValue = (TextView) findViewById(R.id.tv_frmDate_value);

        tvToRptDate = (TextView) findViewById(R.id.tv_toDate);
        tvToRptDateValue = (TextView) findViewById(R.id.tv_toDate_value);

        tvVheName = (TextView) findViewById(R.id.tv_vehName);
        tvVehNameValue = (TextView) findViewById(R.id.tv_vehname_value);

        lineChart = (LineChart) findViewById(R.id.Linechart);

        // Six entries are built in a fixed order: Speed, EOP, ECT, EOT, BPC, TISS. Spinner
        // position i therefore maps directly to listParams index i.
        listParams.clear();
        for(int i=0; i < 6; i++){
            CustomParamsModel customParamModel = new CustomParamsModel();
            if(i == 0){
                customParamModel.setParamName("Speed");
                customParamModel.setParamId(APIS.SPEED_ID);
            }else if(i == 1){
                customParamModel.setParamName("EOP");
                customParamModel.setParamId(APIS.EOP_ID);
            }else if(i == 2){
                customParamModel.setParamName("ECT");
                customParamModel.setParamId(APIS.ECT_ID);
            }else if(i == 3){
                customParamModel.setParamName("EOT");
                customParamModel.setParamId(APIS.EOT_ID);
            }else if(i == 4){
                customParamModel.setParamName("BPC");
                customParamModel.setParamId(APIS.BPC_ID);
            }else if(i == 5){
                customParamModel.setParamName("TISS");
                customParamModel.setParamId(APIS.TISS_ID);
            }
            listParams.add(customParamModel);

        }

        spnCustomParam.setAdapter(new CustomspinnerParams(this, listParams));

        // The spinner normally reports its initial position 0 once laid out, so strParamId starts
        // as Speed's id without any user action.
        spnCustomParam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strParamId = listParams.get(position).getParamId();
                strParamName = listParams.get(position).getParamName();
                Log.e(TAG, "param id"+strParamId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Default window is today from 00:00:00 to 05:59:59, so a report can be requested without
        // opening either picker.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 00);
        date.set(Calendar.MINUTE, 00);
        date.set(Calendar.SECOND, 00);
        date.set(Calendar.MILLISECOND, 00);

        try{
            // The format-then-parse round trip truncates to whole seconds. strFromDate holds epoch
            // milliseconds as a decimal string.
            startDate = mFormatter.parse(mFormatter.format(date.getTime()));
            edtFromDate.setText(""+mFormatter.format(date.getTime()));
            long millisecondsFromDate = startDate.getTime();
            strFromDate = String.valueOf(millisecondsFromDate);

            Calendar dateEnd = Calendar.getInstance();
            dateEnd.set(Calendar.HOUR_OF_DAY, 5);
            dateEnd.set(Calendar.MINUTE, 59);
            dateEnd.set(Calendar.SECOND, 59);
            // The 59 milliseconds set here are lost by the round trip below, so endDate ends at
            // 05:59:59.000.
            dateEnd.set(Calendar.MILLISECOND, 59);

            endDate = mFormatter.parse((mFormatter.format(dateEnd.getTime())));
            edtTodate.setText(""+mFormatter.format(dateEnd.getTime()));

            long millisecondsToDate = endDate.getTime();
            strTodate = String.valueOf(millisecondsToDate);

        }catch (ParseException e){
            e.printStackTrace();
        }

        // Column 1 of each row in the vehicle list supplies a suggestion for the auto-complete
        // field. If the database call throws, the list stays as filled so far and the field offers
        // only those names.
        ArrayList<String> listVehicles = new ArrayList<>();
        listVehicles.clear();
        MySectionListDb dbheleper = new MySectionListDb(this);
        try{

            dbheleper.open();
            Cursor curvehIds = dbheleper.getAllVehicleList();
            if(curvehIds.getCount() > 0){
                while (curvehIds.moveToNext()){
                    listVehicles.add(curvehIds.getString(1));
                }
            }
            curvehIds.close();
            dbheleper.close();
        }catch(Exception e){
            dbheleper.close();
            e.printStackTrace();
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listVehicles);
        autoTxtVehicles.setAdapter(adapter);

        // onCreate removed focus, so a tap first makes the field focusable again and then asks for
        // the keyboard.
        autoTxtVehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoTxtVehicles.setFocusableInTouchMode(true);
                autoTxtVehicles.requestFocus();
                InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager .showSoftInput(autoTxtVehicles, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Picking a suggestion completes the input, so the keyboard is dismissed.
        autoTxtVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                hideSoftKeyBoard();
            }
        });
        relFromDate.setOnClickListener(this);
        relTodate.setOnClickListener(this);
        tvGenerateReports.setOnClickListener(this);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home mirrors onBackPressed. From the chart it returns to the form. Otherwise it opens
        // the dashboard grid and finishes this activity.
        boolean  result;
        switch (item.getItemId()) {
            case android.R.id.home:
                if(strSelectedType.equals("reports")){
                    strSelectedType = "";
                    llCustomChart.setVisibility(View.GONE);
                    llDateparams.setVisibility(View.VISIBLE);
                }else{
                    startActivity(new Intent(ChartActivityNew.this, GridViewDashBoardActivityNew.class));
                    finish();
                }

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // "reports" means the chart is showing; clearing it and swapping visibility brings the
        // form back with its earlier choices intact.
        if(strSelectedType.equals("reports")){
            strSelectedType = "";
            llCustomChart.setVisibility(View.GONE);
            llDateparams.setVisibility(View.VISIBLE);
            Log.e("Chart","onBackPressed if condition");
        }else{
            Log.e("Chart","onBackPressed else  condition");
            super.onBackPressed();
            startActivity(new Intent(ChartActivityNew.this, GridViewDashBoardActivityNew.class));
            finish();
        }
    }

    /**
     * Epoch milliseconds as decimal strings; an empty string means no time has been chosen.
     * validation checks both, and choosing a new start time clears strTodate.
     */
    String strFromDate = "", strTodate = "";
    @Override
    public void onClick(View v) {
        // The start picker opens at today's midnight and cannot go past the current moment.
        if(v.equals(relFromDate)){
            strSelectedType = "fromDate";
            Date praStartDate = null;
            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, 00);
            date.set(Calendar.MINUTE, 00);
            date.set(Calendar.SECOND, 00);
            date.set(Calendar.MILLISECOND, 00);

            try{
                praStartDate = mFormatter.parse(mFormatter.format(date.getTime()));
            }catch (ParseException e){
                e.printStackTrace();
            }

            new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener)
                    .setInitialDate(praStartDate)
                    .setIs24HourTime(true)
                    .setMaxDate(new Date())
                    .build()
                    .show();
        }else if(v.equals(relTodate)){
            // The end picker needs a start time first. It opens at startDate, allows nothing
            // before it, and allows nothing after today 23:59:59. strSelectedType becomes
            // "enddate", and the listener treats anything other than "fromDate" as an end time.
            strSelectedType = "toDate";
            if(edtFromDate.getText().toString().length() > 0){
                strSelectedType = "enddate";
                Date praEndDate = null;
                Calendar date = Calendar.getInstance();
                date.set(Calendar.HOUR_OF_DAY, 23);
                date.set(Calendar.MINUTE, 59);
                date.set(Calendar.SECOND, 59);
                date.set(Calendar.MILLISECOND, 59);

                try{
                    praEndDate = mFormatter.parse(mFormatter.format(date.getTime()));
                }catch (ParseException e){
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener)
                        .setInitialDate(startDate)
                        .setIs24HourTime(true)
                        .setMaxDate(praEndDate)
                        .setMinDate(startDate)
                        .build()
                        .show();

            }else{
                Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Please select start time");
            }
        }else if(v.equals(tvGenerateReports)){
            // The request is sent only when validation returns true.
            if(validation()) {
                gettingChratData();
            }
        }
    }
    private void gettingChratData(){
        try
        {

            // Request body has the shape {"veh_idList":[vehicle ids],"param_idList":[strParamId]},
            // sent as a string together with the two millisecond bounds.
            JSONObject requestJson = new JSONObject();
            JSONArray  vehicleIds = new JSONArray();
            JSONArray myPid = new JSONArray();

            dbheleper = new MySectionListDb(ChartActivityNew.this);
            dbheleper.open();
            // Lookup uses the exact text in the vehicle field. Each id in column 0 is parsed to an
            // Integer; a non-numeric id throws, the outer catch logs it and no request is made.
            Cursor curvehIds = dbheleper.getVehicleIdByVehName(autoTxtVehicles.getText().toString());
            if(curvehIds.getCount() > 0){
                while (curvehIds.moveToNext()){
                    vehicleIds.put(Integer.valueOf(curvehIds.getString(0)));
                }
            }
            curvehIds.close();
            myPid.put(strParamId);
            requestJson.put("veh_idList", vehicleIds);
            requestJson.put("param_idList", myPid);
            Log.e("array", "jsonarray"+requestJson.toString());
            dbheleper.close();

            // Without a connection only a snackbar is shown and nothing is sent.
            if(Utils.checkforNetworkconnection(ChartActivityNew.this)){

                Call<ReportsListPojo> callReports = apiServices.getSingleVehicleReports(requestJson.toString(), strFromDate, strTodate, "1", "1");
                callReports.enqueue(new Callback<ReportsListPojo>() {
                    @Override
                    public void onResponse(Call<ReportsListPojo> call, Response<ReportsListPojo> response) {
                        // A response with an unsuccessful HTTP status produces no message and
                        // leaves the form unchanged.
                        if(response.isSuccessful()){
                            ReportsListPojo reportsObject = response.body();
                            if(reportsObject.isLoginStatus()){
                                reportsList = reportsObject;
                                // At least two readings are required to draw a line; one or zero
                                // readings show the no-data snackbar. max starts at 0, so if every
                                // reading is negative it stays 0.
                                if(reportsObject.getReport().size() > 1){
                                    max = 0;
                                    for(int i=0; i < reportsObject.getReport().size(); i++){

                                        if(Float.valueOf(reportsObject.getReport().get(i).getValue()) > max){
                                            max = Float.valueOf(reportsObject.getReport().get(i).getValue());
                                        }
                                    }
                                    // Switching to "reports" mode hides the form and shows the
                                    // chart with a summary of the chosen start, end, vehicle and
                                    // parameter.
                                    strSelectedType = "reports";
                                    llDateparams.setVisibility(View.GONE);
                                    llCustomChart.setVisibility(View.VISIBLE);

                                    tvFrmRptDateValue.setText(" : "+edtFromDate.getText().toString());
                                    tvToRptDateValue.setText(" : "+edtTodate.getText().toString());
                                    tvVehNameValue.setText(" : "+autoTxtVehicles.getText().toString());
                                    tvParamNameValue.setText(" : "+strParamName);
                                    generateLineChart();
                                }else{
                                    Utils.getSnackbar(findViewById(R.id.ll_reports_root), "No date found.");
                                }

                            }else{
                                // Session expired: log in again, then retry
                                loginService();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReportsListPojo> call, Throwable t) {
                        Utils.getSnackbar(findViewById(R.id.ll_reports_root), getResources().getString(R.string.str_serverproblem));
                    }
                });
            }else{
                Utils.getSnackbar(findViewById(R.id.ll_reports_root),getResources().getString(R.string.str_networkconnection));
            }
        }catch (Exception e){
            dbheleper.close();
            e.printStackTrace();
        }
    }
    /**
     * Logs in again with the stored user name, password and MAC value. It then reloads all
     * dashboard parameters for the stored group into the local database through dbheleper and
     * calls gettingChratData to repeat the chart request. A false login status or an HTTP error
     * at either step stops the chain without a message.
     */
    private void loginService(){
        Call<LoginUser> loginUser = apiServices.getUserLoginDynamic(SharedPreferencesClass.getUname(), SharedPreferencesClass.getPwd(),"android",SharedPreferencesClass.getMac());
        loginUser.enqueue(new Callback<LoginUser>() {
            @Override
            public void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
                final LoginUser user = response.body();
                if(response.isSuccessful() && user.isLoginStatus()){
                    // The new session cookie is stored before the dashboard call so that this call
                    // and the repeated report request use the new session.
                    Utils.sessionId = Utils.getCookieString2(response.headers());
                    Call<Dashboard> dashBoardData = apiServices.getDashBoardAllParams(SharedPreferencesClass.getGroupId(), "true", "true", "true", "0");
                    dashBoardData.enqueue(new Callback<Dashboard>() {
                        @Override
                        public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                            Dashboard dashboard = response.body();
                            if(response.isSuccessful() && dashboard.isLoginStatus()){
                                Utils.getDashboardDetails(dbheleper, dashboard);
                                gettingChratData();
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
     * Builds the static chart from reportsList. Each reading becomes an entry whose x value is its
     * position j. Its label is the device timestamp formatted as HH:mm:ss, so point j and label j
     * always describe the same reading.
     */
    private void generateLineChart() {


        int[] lineColors = {getResources().getColor(R.color.share_color)};

        ArrayList<Entry> entries = new ArrayList<Entry>();
        LineDataSet dataset = new LineDataSet(entries, "");

        ArrayList<String> labels = new ArrayList<String>();

        for(int j=0; j < reportsList.getReport().size(); j++){
            entries.add(new Entry( Float.valueOf(reportsList.getReport().get(j).getValue()), j));
            labels.add(getDate(reportsList.getReport().get(j).getDeviceDateTime(), "HH:mm:ss"));
        }

        // Colours and styling are applied to the same dataset object after it is wrapped in
        // LineData, before the data is handed to the chart.
        LineData data = new LineData(labels, dataset);
        dataset.setColors(lineColors);
        dataset.setDrawCubic(false);
        dataset.setDrawFilled(false);
        dataset.setCircleColor(getResources().getColor(R.color.moving));

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        // The left axis is capped at one and a half times the largest reading, leaving headroom
        // above the peak. For example, max 80 gives an axis maximum of 120.
        leftAxis.setAxisMaxValue(max + (max/2));
        rightAxis.setAxisMaxValue(0.0f);
        lineChart.setData(data);
        lineChart.animateY(1000);
        lineChart.setDescription("");

    }

    /**
     * Animated variant that adds one reading per timer run. Each run lasts coutDownTimerInterval
     * ms and ticks every half of that. The first tick of a run adds reports[count] and redraws,
     * and onFinish advances count and restarts the timer. For example, an interval of 1000 adds a
     * point about every second.
     */
    private void generateLineChartTimer(){
        final ArrayList<Entry> entries = new ArrayList<Entry>();
        final LineDataSet dataset = new LineDataSet(entries, "# of Calls");

        final ArrayList<String> labels = new ArrayList<String>();
        final LineData data = new LineData(labels, dataset);
        lineChart.setDescription(tvParamName.getText().toString());

        countDownTimer = new CountDownTimer(coutDownTimerInterval ,coutDownTimerInterval/2) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!istimertickStatus){
                    istimertickStatus = true;
                    if(count < reportsList.getReport().size()){
                        try{

                            entries.add(new Entry( Float.valueOf(reportsList.getReport().get(count).getValue()), count));
                            labels.add(getDate(reportsList.getReport().get(count).getDeviceDateTime(), "HH:mm:ss"));

                            dataset.setColors(ColorTemplate.JOYFUL_COLORS);
                            dataset.setDrawCubic(false);
                            dataset.setDrawFilled(false);
                            dataset.setCircleColor(getResources().getColor(R.color.moving));

                            lineChart.setData(data);
                            lineChart.animateY(150);


                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }
            }

            @Override
            public void onFinish() {
                // Once count equals the number of readings, every point has been added and the
                // timer stops. The restart that makes count equal the size adds nothing, because
                // onTick checks count against the size first.
                if(count == reportsList.getReport().size()){
                    countDownTimer.cancel();
                    Log.e("cancel","cancel is timer completed");
                }else{
                    count = count+1;

                    countDownTimer.start();
                }

                istimertickStatus = false;
            }
        }.start();
    }

    /**
     * Checks the fields in order: start time, end time, vehicle, then parameter. Only the first
     * missing one is reported by snackbar.
     */
    private boolean validation(){
        boolean isValid = false;
        if(strFromDate.equals("") || strFromDate.length() == 0){
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select Start time");
        }else if(strTodate.equals("") || strTodate.length() == 0){
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select End time");
        }else if(autoTxtVehicles.getText().toString().trim().length() == 0){
            Utils.getSnackbar(findViewById(R.id.ll_reports_root),"Select Vehicle");
        }else if(strParamId.trim().length() == 0){
            isValid = true;
            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Select Parameter");
        }else{
            isValid = true;
        }
        return isValid;
    }
    /**
     * Hides the keyboard for whichever view currently has focus; does nothing when no view is
     * focused.
     */
    private void hideSoftKeyBoard()
    {
        View view = this.getCurrentFocus();
        if(view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * One listener serves both pickers, and strSelectedType decides whether the picked time
     * updates the start or the end.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
                try{
                    // pickerMilliseconds is truncated to whole seconds, matching what the text
                    // fields display.
                    Date pickerDate = mFormatter.parse(mFormatter.format(date));
                    long pickerMilliseconds = pickerDate.getTime();

                    // A new start clears the end time, so the end must be chosen again against the
                    // new minimum and the six-hour window.
                    if(strSelectedType.equals("fromDate")){

                        startDate = mFormatter.parse(mFormatter.format(date));
                        edtFromDate.setText(""+mFormatter.format(date));
                        edtTodate.setText("");
                        strTodate = "";
                        strFromDate = String.valueOf(pickerMilliseconds);
                    }else{
                        endDate = mFormatter.parse(mFormatter.format(date));
                        strTodate = String.valueOf(pickerMilliseconds);
                        // The end time must lie after the start time and within 6 hours of it
                        if(Utils.getHoursDiffernceBetweenTwoDates(endDate, startDate) >0 && Utils.getHoursDiffernceBetweenTwoDates(endDate, startDate) <= 6){
                            edtTodate.setText(""+mFormatter.format(date));
                        }else{
                            Utils.getSnackbar(findViewById(R.id.ll_reports_root), "Chart can not be generated for more than 6 hours.");
                            edtTodate.setText("");
                            strTodate = "";
                        }
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
        }
        @Override
        public void onDateTimeCancel(){
            // Cancelling only shows a toast; all stored times stay as they were.
            Toast.makeText(ChartActivityNew.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone. A
     * reading taken at 14:05:09 local time with "HH:mm:ss" gives "14:05:09".
     */
    public static String getDate(Long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }
}
