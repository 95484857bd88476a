/*
 * Serves as the application object that captures the application context at startup and sets
 * Calligraphy's default font, and also as a static store over one private SharedPreferences file.
 * Every save, get and logOut method first opens that file into the shared static handle through
 * appContext if it is still null, so onCreate must have run before any of them is called. Saves
 * write through an editor and commit synchronously. Getters fall back to "" or 0 when a key was
 * never written. logOut blanks the session strings and then empties the whole file.
 */
package com.brideno.tml.sharedprefrences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brideno.tml.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * This is a SharedPreferencesClass  to store the local data.
 */
public class SharedPreferencesClass extends Application {

    /**
     * Set once in onCreate and read by every static method whenever sharedPfrs is still null, so
     * calling any of them before the application starts throws a NullPointerException.
     */
    public static Context appContext;



    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, not an activity, is kept in the static field so the stored
        // reference lives as long as the process.
        appContext = this.getApplicationContext();
        InitiateCalligraphy();
    }
    public void InitiateCalligraphy() {
        // The font path is resolved from the app's assets, and R.attr.fontPath is the attribute
        // Calligraphy reads when a view or style names its own font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Lazily opened, cached handle shared by all methods; it stays null until the first save or
     * get.
     */
    public static SharedPreferences sharedPfrs=null;
    /**
     * File name passed to getSharedPreferences; changing it starts an empty file and leaves
     * earlier values unread.
     */
    public static String file_Name = "TML_FILE";
    /**
     * The key constants are the stored names; renaming one makes values saved under the old key
     * unreachable.
     */
    public static String strUname="uname";
    public static String strPwd="password";
    public static String strGcmToken="gcmtoken";
    /**
     * Stored with putInt, so reading this key with getString would throw ClassCastException.
     */
    public static String strGcmcount="count";
    // fds push
    public static String strFdsGcmcount="fdsCount";

    public static String strOtp="otp";
    public static String strMacId="mac";
    public static String strRefNum="refnum";
    public static String strGroupid="groupid";
    public static String strGroupDepoName="deponame";

    /**
     * Both values go into one editor and a single commit, so they are written together.
     */
    public static void saveUserDetails(String Uname,String Pwd)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putString(strUname, Uname);
        editor.putString(strPwd, Pwd);
        // commit blocks until the write finishes and returns a success flag, which is discarded
        // here.
        editor.commit();
    }
    /**
     * Parameter order is depot name then group id, the reverse of the order in which they are put.
     */
    public static void saveGroupId(String DepoName,String groupid)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putString(strGroupid, groupid);
        editor.putString(strGroupDepoName, DepoName);
        editor.commit();
    }

    public static void saveToken(String token)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putString(strGcmToken, token);
        editor.commit();
    }
    public static void saveOtp(String otp)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putString(strOtp, otp);
        editor.commit();
    }
    /**
     * Reference number and MAC are saved as a pair, and logOut blanks them the same way.
     */
    public static void saveRefNumAndMac(String refNum,String mac)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putString(strRefNum, refNum);
        editor.putString(strMacId, mac);
        editor.commit();
    }
    /**
     * Overwrites the count rather than adding to it; a caller that increments must read it with
     * getGcmCount first.
     */
    public static void saveGcmCount(int count)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putInt(strGcmcount, count);
        editor.commit();
    }
    // fds push counts
    public static void saveFDSGcmCount(int count)
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPfrs.edit();
        editor.putInt(strFdsGcmcount, count);
        editor.commit();
    }
    public static String getUname()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        // The "" default means callers receive an empty string, not null, when nothing was saved,
        // for example right after logOut.
        return sharedPfrs.getString(strUname,"");
    }
    public static String getPwd()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strPwd,"");
    }
    public static String getMac()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strMacId,"");
    }
    public static String getStrRefNum()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strRefNum,"");
    }

    public static String getGroupId()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strGroupid,"");
    }
    public static String getGroupDepoName()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strGroupDepoName,"");
    }

    public static String getGcmToken()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strGcmToken,"");
    }
    public static int getGcmCount()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        // Returns 0 until a count has been saved, and again after logOut clears the file.
        return sharedPfrs.getInt(strGcmcount,0);
    }
    // fdsGcmCount
    public static int getFdsGcmCount()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getInt(strFdsGcmcount,0);
    }
    public static String getOtp()
    {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);

        return sharedPfrs.getString(strOtp,"");
    }
    /**
     * Each save call commits separately before clear removes every key, including the two counts,
     * which are not blanked individually. Afterwards every getter returns "" or 0.
     */
    public static void logOut() {
        if(sharedPfrs == null)
            sharedPfrs=  appContext.getSharedPreferences(file_Name, Context.MODE_PRIVATE);
        saveRefNumAndMac("","");
        saveUserDetails("","");
        saveOtp("");
        saveGroupId("","");
        saveToken("");
        sharedPfrs.edit().clear().commit();
    }
}
