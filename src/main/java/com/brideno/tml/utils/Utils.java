/*
 * Static helpers shared across the app, covering device and network queries, time-difference text,
 * file export, dialogs and loading a server dashboard into a local database. No instance is
 * needed; the only shared state is the public static strings, which any caller can read or
 * overwrite. The database helper opens and closes its own connection around a full rewrite of the
 * dashboard tables. Several methods show UI (a snackbar, a toast, an error dialog or a progress
 * dialog), so those need a UI context and the caller's thread rules.
 */
package com.brideno.tml.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brideno.tml.R;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.models.Dashboard;
import com.brideno.tml.models.DashboardMySectionList;
import com.brideno.tml.models.DashboardMyVehicleList;
import com.brideno.tml.models.DashboardSectionParamList;
import com.brideno.tml.models.GroupList;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit.client.Header;
import retrofit.client.Response;

public class Utils {

    /**
     * Evaluated once at class load from the external storage root, so a later change of storage
     * location is not picked up.
     */
    public static String strDirectoryPath = Environment.getExternalStorageDirectory()
            + File.separator + "PlacerForSchool";
    /**
     * Mutable global strings that start empty and are shared by every caller.
     */
    public static String strFromMapActivity = "";
    public static String sessionId = "";


    public enum Filters {
        All, Moving, Halted, Notworking, Disconnected
    }

    /**
     * Gives a MAC address only for the interface named wlan0, and an empty string if that
     * interface is absent, reports no hardware address, or enumeration throws.
     */
    public static String getMacAddress(Context context) {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                // Each byte prints as two upper-case hex digits plus a colon; a Byte argument to
                // %X is shown unsigned, so 0x0A, 0x1B gives "0A:1B:", which becomes "0a:1b" after
                // the trailing colon is dropped and the text is lower-cased.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString().toLowerCase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * Replaces all locally stored dashboard data with the given response. It expects the section,
     * vehicle and group lists in the results to be non-null.
     */
    public static void getDashboardDetails(MySectionListDb dbDashboard, Dashboard dashboard) {

        dbDashboard.open();
        // Clearing first keeps a repeated call from leaving duplicate rows, so the tables always
        // mirror only the latest response.
        dbDashboard.deleteAllDashboardTable();


        for (int i = 0; i < dashboard.getResults().getMySectionList()
                .size(); i++) {
            DashboardMySectionList mySectionList = dashboard.getResults()
                    .getMySectionList().get(i);


            long id = dbDashboard.insertMySectionListData(mySectionList);

            // A section's parameters are stored only when its own insert returned a positive row
            // id. They are keyed by the section's id from the response, not by that row id.
            if (id > 0) {

                for (int j = 0; j < dashboard.getResults()
                        .getMySectionList().get(i).getSectionParamList()
                        .size(); j++) {

                    DashboardSectionParamList dashboardSectionParamList = dashboard
                            .getResults().getMySectionList().get(i)
                            .getSectionParamList().get(j);


                    dbDashboard
                            .insertParameterListData((dashboard.getResults()
                                    .getMySectionList().get(i)
                                    .getSectionId()), dashboardSectionParamList);


                }
            }
        }

        for (int j = 0; j < dashboard.getResults()
                .getMyVehicleList().size(); j++) {


            DashboardMyVehicleList mydashvehlist = dashboard.getResults()
                    .getMyVehicleList().get(j);

            dbDashboard.insertVehicleListData(mydashvehlist);

        }
        for (int j = 0; j < dashboard.getResults().
                getGroupList

                        ().

                        size

                                ();

             j++)

        {

            GroupList grouplist = dashboard.getResults().
                    getGroupList

                            ().get(
                            j);
            dbDashboard.insertGropofdeposlistData(grouplist);

        }
        // Closed only after all three lists are written; an exception thrown earlier would skip
        // this call.
        dbDashboard.close();
    }

    /**
     * Returns the value of the first header whose name matches "Set-Cookie" exactly and
     * case-sensitively, or null when there is none.
     */
    public static String getCookieString(Response response) {
        String cookieString = null;
        for (Header header : response.getHeaders()) {
            if (header.getName() != null) {
                if (header.getName().equals("Set-Cookie")) {
                    cookieString = header.getValue();
                    break;
                }
            }
        }
        return cookieString;
    }

    public static String getCookieString2(Headers headers) {
        // With OkHttp headers the lookup ignores case and returns the last Set-Cookie value, or
        // null.
        return headers.get("Set-Cookie");
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker's name: manufacturer "abc" with model "abc x1" gives "Abc
        // x1", while model "x1" gives "Abc x1" by joining the two.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * The snackbar is already shown when returned, so callers only keep the reference to dismiss
     * or adjust it.
     */
    public static Snackbar getSnackbar(View view, String strMessage) {
        int length = Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(view, strMessage, length);

        // Reaches into the design library's own message view by id to force white text.
        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);

        snackbar.show();

        return snackbar;
    }

    /**
     * Only the first character is upper-cased and the rest is left unchanged; null or empty input
     * gives an empty string.
     */
    private static String capitalize(String strName) {
        if (strName == null || strName.length() == 0) {
            return "";
        }
        char first = strName.charAt(0);
        if (Character.isUpperCase(first)) {
            return strName;
        } else {
            if (strName.length() > 1) {
                return Character.toUpperCase(first) + strName.substring(1);
            } else {
                return String.valueOf(Character.toUpperCase(first));
            }
        }
    }

    /**
     * Copies the app's database file named AlertApp into a DB folder under the app's files
     * directory, creating that folder when needed. Every failure is reported by a toast or a
     * printed stack trace rather than thrown.
     */
    public static void exportDatabse(Context context) {
        try {
            String AlertAppDBPath = "AlertApp.db";

            String filesDirPath = context.getFilesDir().getPath();
            File backupPath = new File(filesDirPath, "DB");

            if (!backupPath.exists()) {
                backupPath.mkdirs();
            }
            File data = Environment.getDataDirectory();

            if (backupPath.canWrite()) {
                String strSDUserName = "";
                String currentDBPath = "data/" + context.getPackageName() + "/databases/" + "AlertApp";
                String backupDBPath = strSDUserName + AlertAppDBPath;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(backupPath, backupDBPath);

                if (currentDB.exists()) {

                    FileInputStream src = null;
                    FileOutputStream dst = null;
                    try {
                        src = new FileInputStream(currentDB);
                        dst = new FileOutputStream(backupDB);
                        // Copies the whole source file, from position 0 for its full current size,
                        // in one channel transfer.
                        dst.getChannel().transferFrom(src.getChannel(), 0, src.getChannel().size());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Each stream is closed in its own try so one failure cannot stop the
                        // other close. A stream that never opened is still null, and the exception
                        // that raises is swallowed here.
                        try {
                            src.close();
                        } catch (Exception ex) {

                        }
                        try {
                            dst.close();
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    Toast.makeText(context, "DB not exists in " + currentDBPath, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Cant write in sd", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every default shared preference as a "key: value" line, overwriting the file each
     * time. The content is plain text despite the .xml name.
     */
    public static void saveSharedPreferences(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        File myPath = c.getFilesDir();

        File myFile = new File(myPath, "MySharedPreferences" + ".xml");

        try {
            FileWriter fw = new FileWriter(myFile);
            PrintWriter pw = new PrintWriter(fw);

            Map<String, ?> prefsMap = prefs.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                pw.println(entry.getKey() + ": " + entry.getValue().toString());
            }

            pw.close();
            fw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true exactly when the system reports some active network; that network's connected
     * state is not checked.
     */
    public static boolean checkforNetworkconnection(Context context) {
        ConnectivityManager connmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connmgr.getActiveNetworkInfo();

        if (activeNetwork != null) {
            return true;
        } else {
            return false;
        }

    }

    // Inserts a space before every upper-case letter, e.g. "JohnSmith" -> "John Smith"
    public static String processStudentName(String strName) {
        // Logs the full name, and each character in the loop, at error level on every call.
        Log.e("NAME", strName);

        char[] names = strName.toCharArray();
        // Twice the input length is enough because each character adds at most one space.
        char[] newNames = new char[names.length * 2];
        int x = 0;
        for (int i = 0; i < strName.length(); i++) {
            Log.e("names[i]", names[i] + "");
            if (Character.isUpperCase(names[i])) {
                newNames[i + x] = ' ';
                x++;
            }

            newNames[i + x] = names[i];
        }
        strName = String.copyValueOf(newNames);
        // The trim removes the leading space added before an initial capital, and also the unused
        // zero characters at the end of the doubled buffer. Tracing "JohnSmith" gives " John
        // Smith" plus seven zero characters before the trim.
        strName = strName.trim();
        return strName;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, so the checked exception is wrapped as an
            // unchecked one.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * True when either of the two store package names is installed. The second is tried only after
     * the first lookup fails.
     */
    public static boolean isPlayStoreInstalled(Context c) {
        String GooglePlayStorePackageNameOld = "com.google.market";
        String GooglePlayStorePackageNameNew = "com.android.vending";

        try {
            c.getPackageManager().getPackageInfo(GooglePlayStorePackageNameOld, 0);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                c.getPackageManager().getPackageInfo(GooglePlayStorePackageNameNew, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the string "true" when services are available, the update message for result code 2,
     * and "false" otherwise. Callers must compare the text rather than a boolean.
     */
    public static String checkPlayServices(Activity mActivity) {
        int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

        String s = "false";

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // For recoverable errors the system dialog is shown before returning. Its outcome
                // reaches the activity's onActivityResult with request code 9000.
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            if (resultCode == 2) {
                s = "Please udpate your google play service";
            } else {
                s = "false";
            }

        } else {
            s = "true";
        }

        return s;

    }

    /**
     * Creates the directory if it is missing, then decodes the named file at full resolution as
     * ARGB_8888 with no density scaling or subsampling. BitmapFactory returns null when the file
     * is absent or cannot be decoded.
     */
    public static Bitmap loadImageFromStorage(String directaroryPath, String strStudentName) {
        File f = new File(directaroryPath);

        File mypath = new File(f, strStudentName);

        if (!f.exists()) {
            f.mkdirs();
            Log.e("DIRECTORY CREATED",
                    "DIRECTORY CREATED");
        } else {
            Log.e("DIRECTORY Exists",
                    "DIRECTORY Exists");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inScaled = false;
            options.inDither = false;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeFile(mypath.getAbsolutePath(), options);

    }


    /**
     * Builds elapsed-time text without an "ago" suffix. The variable seconds is reused to hold
     * minutes, hours, days and then years in later branches. For 90 minutes, minutes is 90, so
     * neither "minute" branch applies, and hours is 1, which gives "1 hour".
     */
    public static String getTimeInStringFormat(Calendar post_created_time) {
        String time = "";
        Calendar current_time = Calendar.getInstance();
        long days = TimeUnit.MILLISECONDS.toDays(current_time.getTimeInMillis() - post_created_time.getTimeInMillis());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(current_time.getTimeInMillis() - post_created_time.getTimeInMillis());
        long hours = TimeUnit.MILLISECONDS.toHours(current_time.getTimeInMillis() - post_created_time.getTimeInMillis());

        long seconds = TimeUnit.MILLISECONDS.toSeconds(current_time.getTimeInMillis() - post_created_time.getTimeInMillis());

        if (seconds < 60) {
            time += seconds + " seconds";
        } else if (minutes < 2) {

            time += (minutes) + " minute";

        } else if ((seconds = TimeUnit.MILLISECONDS.toMinutes(current_time.getTimeInMillis() - post_created_time.getTimeInMillis())) < 60) {

            time += seconds + " minutes";

        } else if (hours < 2) {

            time += (hours) + " hour";

        } else if ((seconds = TimeUnit.MILLISECONDS.toHours(current_time.getTimeInMillis() - post_created_time.getTimeInMillis())) < 24) {

            time += seconds + " hours";

        } else if (days < 2) {
            time += days + " day";

        } else {
            // When either calendar year is divisible by four, up to 365 days still reads as days
            // rather than a year.
            if (current_time.get(Calendar.YEAR) % (4) == 0 || post_created_time.get(Calendar.YEAR) % (4) == 0) {
                seconds = TimeUnit.MILLISECONDS.toDays(current_time.getTimeInMillis() - post_created_time.getTimeInMillis());
                if (seconds < 366) {
                    time += seconds + " days";
                    return time;
                }

            }

            if ((seconds = TimeUnit.MILLISECONDS.toDays(current_time.getTimeInMillis() - post_created_time.getTimeInMillis())) < 365) {

                time += seconds + " days";

            } else {
                // Years come from the difference in calendar year fields, not elapsed days.
                // Thirteen months that span two year boundaries read "2 years".
                seconds = current_time.get(Calendar.YEAR) - post_created_time.get(Calendar.YEAR);
                if (seconds < 2) {
                    time += String.valueOf(seconds) + " year";

                } else {
                    time += String.valueOf(seconds) + " years";

                }
            }
        }

        return time;
    }


    /**
     * The timestamp is in seconds, since it is compared with the current epoch seconds. Future
     * timestamps give a negative difference and stay in the seconds unit.
     */
    public static String caluculateTimeAgo(long timeStamp) {

        long unixTime = System.currentTimeMillis() / 1000L;


        String[] periods = {"seconds", "minutes", "hours", "days", "weeks", "months", "years", "d"};
        double[] lengths = {60, 60, 24, 7, 4.35, 12, 10};


        long timeDiffernce = unixTime - timeStamp;
        int j = 0;
        String tense = "ago";

        // The value is divided down one unit at a time while it reaches the current unit's length.
        // The compound division truncates back to a long. j stops at 6 at most, so it ends on
        // "years" at the largest. For 7200 seconds: 7200 becomes 120 minutes, then 2 hours, giving
        // "2 hours ago".
        for (j = 0; timeDiffernce >= lengths[j] && j < lengths.length - 1; j++) {
            timeDiffernce /= lengths[j];
        }


        String stringdiffernce = timeDiffernce + " " + periods[j];
        String strtense = timeDiffernce + " " + periods[j] + " " + tense;

        if (stringdiffernce.contains("seconds")) {
            // A length of 9 means a one-digit count, such as "5 seconds", so anything under ten
            // seconds reads "just now".
            if (stringdiffernce.contains("seconds") && stringdiffernce.length() == 9) {
                strtense = "just now";
            } else {
                strtense = timeDiffernce + " " + periods[j] + " " + tense;
            }


        } else if (stringdiffernce.contains("minutes")) {

            // Length 9 with a "1" singles out "1 minutes" for the singular form. Likewise length 7
            // picks out "1 hours" and length 6 picks out "1 days" below. Weeks, months and years
            // keep the plural text.
            if (stringdiffernce.contains("1") && stringdiffernce.length() == 9) {
                strtense = timeDiffernce + " minute " + tense;
            } else {
                strtense = timeDiffernce + " " + periods[j] + " " + tense;
            }

        } else if (stringdiffernce.contains("hours")) {
            if (stringdiffernce.contains("1") && stringdiffernce.length() == 7) {
                strtense = timeDiffernce + " hour " + tense;
            } else {
                strtense = timeDiffernce + " " + periods[j] + " " + tense;
            }

        } else if (stringdiffernce.contains("days")) {
            if (stringdiffernce.contains("1") && stringdiffernce.length() == 6) {
                strtense = timeDiffernce + " day " + tense;
            } else {
                strtense = timeDiffernce + " " + periods[j] + " " + tense;
            }


        }


        return strtense;



    }

    public static Typeface roboticbold_Typeface(Context context) {
        // Loads a new typeface from the assets on every call, and throws if the font file is not
        // there.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }


    public static Typeface roboticregular_Typeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }



    public static String getFormattedDate(Context context, Date dateInMilliseconds) {
        // Uses the device's locale and user settings for a date-only format; no time of day is
        // included.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(dateInMilliseconds);
    }


    public static Date getDateFromValues(int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The month is zero-based, following Calendar, so (year, 0, 15) means 15 January. The
        // hour, minute and second stay those of the moment of the call.
        cal.set(year, monthOfYear, dayOfMonth);
        return cal.getTime();
    }

    /**
     * Result is in milliseconds: positive when the first date is later, zero when equal.
     */
    public static long compareTo(Date selecteddate, Date currentdateString) {
        return selecteddate.getTime() - currentdateString.getTime();
    }


    /**
     * The subtraction is start minus end, so the result is negative when start is earlier. Integer
     * division truncates toward zero: 150000 ms becomes 150 s and then 2 minutes.
     */
    public static long getMintuesDiffernceBetweenTwoDates(Date startDate, Date endDate) {
        long diff = startDate.getTime() - endDate.getTime();

        diff = diff / 1000l;
        diff = diff / 60l;

        return diff;
    }

    /**
     * Same truncating steps as the minutes version, one division further: 5400000 ms becomes 5400
     * s, then 90 min, then 1 hour.
     */
    public static long getHoursDiffernceBetweenTwoDates(Date startDate, Date endDate) {
        long diff = startDate.getTime() - endDate.getTime();

        diff = diff / 1000l;
        diff = diff / 60;
        diff = diff / 60l;

        return diff;
    }
    /**
     * Shows a loader that neither the back button nor an outside touch can cancel. The caller must
     * dismiss the returned dialog itself.
     */
    public static Dialog getProgressDialog(Context c)

    {

        final ArcConfiguration arcConfiguration = new ArcConfiguration(
                c);
        arcConfiguration
                .setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfiguration.setText("Please wait..");

        Dialog mDialog = new SimpleArcDialog(c);

        ((SimpleArcDialog) mDialog).setConfiguration(arcConfiguration);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();
        return mDialog;

    }

    /**
     * Returns the user-visible release string, not the numeric API level.
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
