/*
 * Stores dashboard data in one SQLite database with four tables (sections, their parameters,
 * vehicles and depot groups) and exposes insert, update, query and delete methods over them. The
 * nested helper creates all four tables when the database file is first made. The constructor only
 * builds that helper, so open() must run before any other method, because each of them uses the
 * odb handle that open() sets; close() releases it. Queries hand back raw Cursors for the caller
 * to read and close. Parameter rows point to their section through section_parameter_id, which is
 * filled from the section id passed to insertParameterListData.
 */
package com.brideno.tml.dbhelepers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brideno.tml.models.DashboardMySectionList;
import com.brideno.tml.models.DashboardMyVehicleList;
import com.brideno.tml.models.DashboardSectionParamList;
import com.brideno.tml.models.GroupList;

public class MySectionListDb {

    public static final String SECTION_AUTO_ID = "section_auto_id";
    /**
     * File name handed to SQLiteOpenHelper; every MySectionListDb instance opens the same database
     * file.
     */
    public static final String DATABASE_NAME = "Tml";
    /**
     * Raising this makes SQLiteOpenHelper call DbHelper.onUpgrade, which only logs, so existing
     * tables keep their current columns.
     */
    private static final int DATABASE_VERSION = 1;
    /* SQlite query to create table */
    // Mysectionlist table
    private static final String MYSECTIONLIST_TABLE_NAME="Mysectionlist";
    public static final String SECTION_ID = "section_id";
    public static final String SECTION_SHORT_NAME = "section_short_name";
    public static final String SECTION_NAME = "section_name";

    // Parameterlist table
    private static final String PARAMETERLIST_TABLE_NAME="Parameterlist";
    public static final String PARAMETER_ID = "parameter_id";
    public static final String SECTION_PARAMETER_ID = "section_parameter_id";
    public static final String PARAMETER_NAME = "parameter_name";
    public static final String PARAMETER_SHORT_NAME = "parameter_short_name";
    public static final String PARAMETER_UNIT = "parameter_unit";
    public static final String PARAMETER_UPDATE_TIME = "param_update_time";

    //vehiclelist table
    private static final String VEHICLE_TABLE_NAME="vehiclelist";
    public static final String VEHICLE_ID = "veh_id";
    public static final String VEHICLE_NAME = "veh_name";

    // groupofdepos table
    private static final String GROUPOF_DEPOS_LIST_TABLE="groupofdepos";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_CODE = "group_code";
    public static final String GROUP_NAME = "group_name";

    /**
     * IF NOT EXISTS makes re-running this DDL harmless on an existing file. section_id is the
     * primary key, so inserting a second row with the same id fails, and SQLiteDatabase.insert
     * then returns -1 instead of throwing.
     */
    private static final String MYSECTIONLIST_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+MYSECTIONLIST_TABLE_NAME+"("
            + SECTION_AUTO_ID + " INTEGER  AUTO INCREMENT,"
            + SECTION_ID + " INTEGER PRIMARY KEY, "
            + SECTION_NAME + " VARCHAR(40) , "
            + SECTION_SHORT_NAME + " VARCHAR(40) "
            + ") ";

    /**
     * parameter_id is the primary key, so a parameter can exist only once across all sections;
     * section_parameter_id holds the owning section that getParamListBySectionId filters on.
     */
    private static final String PARAMETERLIST_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+PARAMETERLIST_TABLE_NAME+"("
            + SECTION_PARAMETER_ID + " INTEGER ,"
            + PARAMETER_ID + " INTEGER PRIMARY KEY, "
            + PARAMETER_NAME + " VARCHAR(40) , "
            + PARAMETER_SHORT_NAME + " VARCHAR(40) , "
            + PARAMETER_UPDATE_TIME + " VARCHAR(40) , "
            + PARAMETER_UNIT + " VARCHAR(15) ,  FOREIGN KEY ("+ PARAMETER_ID + ") REFERENCES " + MYSECTIONLIST_TABLE_NAME+" ("+SECTION_ID+")"
            + ")";

    /**
     * The vehicle and group tables have no key, so inserting the same vehicle or group twice
     * stores duplicate rows until deleteAllDashboardTable clears them.
     */
    private static final String VEHICLELIST_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+VEHICLE_TABLE_NAME+"("
            + VEHICLE_ID + " INTEGER  ,"
            + VEHICLE_NAME + " VARCHAR(40) "
            + ") ";

    private static final String GROUP_DEPOS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+GROUPOF_DEPOS_LIST_TABLE+"("
            + GROUP_ID + " INTEGER  ,"
            + GROUP_CODE + " VARCHAR(40) , "
            + GROUP_NAME + " VARCHAR(40) "
            + ") ";

    private DbHelper dbh;

    /**
     * Null until open() runs; every insert, update, query and delete goes through this handle.
     */
    private SQLiteDatabase odb;

    private static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * SQLiteOpenHelper calls this only when the database file does not exist yet; it creates
         * the four tables in turn.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MYSECTIONLIST_TABLE_CREATE);
            db.execSQL(PARAMETERLIST_TABLE_CREATE);
            db.execSQL(VEHICLELIST_TABLE_CREATE);
            db.execSQL(GROUP_DEPOS_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the versions; no tables are changed or rebuilt on a version bump.
            Log.e("old version ", "upgrade value"+"===  oldversion==" + oldVersion + "newVersion is===" + newVersion);
        }
    }
    public MySectionListDb(Context c) {
        dbh = new DbHelper(c);
    }

    /**
     * The second call normally returns the same writable instance, so the odb kept here still
     * accepts inserts and updates.
     */
    public MySectionListDb open() throws SQLException {
        odb = dbh.getWritableDatabase();
        odb = dbh.getReadableDatabase();
        return this;
    }

    /**
     * Closes the helper's database; odb must not be used after this until open() is called again.
     */
    public void close() {
        dbh.close();
    }


    /**
     * Returns the new row id, or -1 if the insert failed, for example because the section id
     * already exists.
     */
    public long insertMySectionListData(DashboardMySectionList mySectionList) throws SQLException {
        ContentValues values = new ContentValues();
        values.put(SECTION_ID,mySectionList.getSectionId());
        values.put(SECTION_NAME,mySectionList.getSectionName());
        values.put(SECTION_SHORT_NAME,mySectionList.getSectionShortName());
        return odb.insert(MYSECTIONLIST_TABLE_NAME, null, values);
    }


    public long insertVehicleListData(DashboardMyVehicleList myvehList) throws SQLException {
        ContentValues values = new ContentValues();
        values.put(VEHICLE_ID,myvehList.getVehId());
        values.put(VEHICLE_NAME,myvehList.getVehName());
        return odb.insert(VEHICLE_TABLE_NAME, null, values);
    }

    /**
     * New parameter rows start with unit "NA" and update time "0";
     * updateParameter_Unit_PARAMETERLIST_TABLE_NAME later overwrites both for one parameter id.
     */
    public long insertParameterListData(int intSectionId,DashboardSectionParamList sectionParamList) throws SQLException {
        ContentValues values = new ContentValues();
        values.put(SECTION_PARAMETER_ID,intSectionId);
        values.put(PARAMETER_ID,sectionParamList.getParameterId());
        values.put(PARAMETER_NAME,sectionParamList.getParameterName());
        values.put(PARAMETER_SHORT_NAME,sectionParamList.getParameterShortName());
        values.put(PARAMETER_UNIT,"NA");
        values.put(PARAMETER_UPDATE_TIME,"0");
        return odb.insert(PARAMETERLIST_TABLE_NAME, null, values);
    }
    public long insertGropofdeposlistData(GroupList groupListPojo) throws SQLException {
        ContentValues values = new ContentValues();
        values.put(GROUP_ID,groupListPojo.getGroupId());
        values.put(GROUP_CODE,groupListPojo.getGroupCode());
        values.put(GROUP_NAME,groupListPojo.getGroupName());
        return odb.insert(GROUPOF_DEPOS_LIST_TABLE, null, values);
    }

    /* update Parameterlist */
    public void updateParameter_Unit_PARAMETERLIST_TABLE_NAME(int paramerId,String strParamerUnitValue,String paramUpdatetime) {

        // Only the unit and update time change, on the row whose parameter_id matches; an id that
        // matches no row changes nothing.
        ContentValues values = new ContentValues();
        values.put(PARAMETER_UNIT, strParamerUnitValue);
        values.put(PARAMETER_UPDATE_TIME, paramUpdatetime);

        // Any failure is printed and swallowed, so the caller gets no signal that the update did
        // not happen.
        try{

            odb.update(PARAMETERLIST_TABLE_NAME, values,PARAMETER_ID + "=" + paramerId, null);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /*
	 * getAllSectionListData
	 */
    public Cursor getAllSectionListData() {
        // Returns every column of every section row, in the table's column order.
        String sectionDataQuery = "select * from " + MYSECTIONLIST_TABLE_NAME;
        return odb.rawQuery(sectionDataQuery, null);
    }
    /*
     * getAllDeposListData
     */
    public Cursor getAllDeposListData() {
        String deposQuery = "select * from " + GROUPOF_DEPOS_LIST_TABLE;
        return odb.rawQuery(deposQuery, null);
    }



    /*
	 * getAllVehicleList
	 */
    public Cursor getAllVehicleList() {
        String vehicledataQuery = "select * from " + VEHICLE_TABLE_NAME;
        return odb.rawQuery(vehicledataQuery, null);
    }


    /**
	 * getParamListBySectionId
	 */

    public Cursor getParamListBySectionId(int sectionId) throws SQLException {
        // The filter is built from the int, for example sectionId 5 gives "section_parameter_id =
        // 5". The column list fixes cursor indices 0 to 5 in the order listed.
        return odb.query(PARAMETERLIST_TABLE_NAME, new String[] {
                                SECTION_PARAMETER_ID, PARAMETER_ID, PARAMETER_NAME,PARAMETER_SHORT_NAME,PARAMETER_UNIT,PARAMETER_UPDATE_TIME}, SECTION_PARAMETER_ID + " = " +sectionId, null,
                        null, null, null);
    }
    /**
     * getVehicleListByVehId
     */

    public Cursor getVehicleListByVehId(int vehId) throws SQLException {
        return odb.query(VEHICLE_TABLE_NAME, new String[] {VEHICLE_ID,VEHICLE_NAME}, VEHICLE_ID + " = " + vehId, null,
                        null, null, null);
    }


    /**
     * getVehicleIdByVehName
     */
    public Cursor getVehicleIdByVehName(String strVehicle) throws SQLException {
        // The name is bound as an argument, so it is matched literally; a null name becomes the
        // text "null" through String.valueOf.
        return odb.query(VEHICLE_TABLE_NAME, new String[] {VEHICLE_ID,VEHICLE_NAME}, VEHICLE_NAME + " = ?", new String[] {String.valueOf(strVehicle)},
                        null, null, null);
    }

    /**
     * getParamListBySectionIdNotifications
     */

    public Cursor getParamListBySectionIdNotifications(int parameterId) throws SQLException {
        // Returns only the name and short name for a single parameter id; at most one row, since
        // parameter_id is the primary key.
        return odb.query(PARAMETERLIST_TABLE_NAME, new String[] {
                                PARAMETER_NAME, PARAMETER_SHORT_NAME}, PARAMETER_ID + " = " + parameterId, null,
                        null, null, null);
    }



    /**
	 * getSectionId
	 */

    public Cursor getSectionId(int sectionId) throws SQLException {
        // The id is compared as quoted text, for example '7'. The column's integer affinity
        // converts it, so the query still matches the row with section_id 7.
        return odb.query(MYSECTIONLIST_TABLE_NAME, new String[] {
                                SECTION_AUTO_ID, SECTION_ID, SECTION_NAME,SECTION_SHORT_NAME}, SECTION_ID + " = '" + sectionId+"'", null,
                        null, null, null);
    }


    /**
     * Parameter rows are removed before the sections they refer to; all four tables stay in place,
     * only their rows go.
     */
    public void deleteAllDashboardTable(){
        odb.execSQL("DELETE FROM "+PARAMETERLIST_TABLE_NAME);
        odb.execSQL("DELETE FROM "+MYSECTIONLIST_TABLE_NAME);
        odb.execSQL("DELETE FROM "+VEHICLE_TABLE_NAME);
        odb.execSQL("DELETE FROM "+GROUPOF_DEPOS_LIST_TABLE);

    }
    /**
     * Visits each version after oldVersion up to newVersion (1 to 3 visits 2 and 3), but every
     * case falls to default, so nothing changes. Nothing in this class calls it; SQLiteOpenHelper
     * runs the helper's own onUpgrade.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                // no version-specific upgrade steps
                default:
                    break;
            }
        }
    }




}
