/*
 * Stores the fall-alert app's data in one local SQLite database, "Fall_db", and maps its six
 * tables to and from the app's model objects: raw fall readings, inactivity schedules, device
 * sensitivity limits, fall history, captured notifications, and detailed per-sample sensor data.
 * onCreate builds every table from the CREATE strings. onUpgrade drops and rebuilds them all, so a
 * version bump erases stored rows. Each data method opens the database through the helper, does
 * one insert, query, update or delete, and builds any result list from a Cursor before returning.
 * Many methods close the database before returning, and the helper reopens it on the next call.
 */
package com.evmero.ufallalert.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.model.Datavalues;
import com.evmero.ufallalert.model.Device_SensorData;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.model.Notifications_Model;
import com.evmero.ufallalert.model.Zvalues;

import java.util.ArrayList;

public class dbHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "Fall_db";

    // Table Names
    // Fall Table
    public static final String TABLE_NAME = "fallvalues";

    // save switch names
    public static final String COLUMN_ID = "id";
    /**
     * Shared by fallvalues, inactivetracker and Algofallvalues. Each of those tables gives it a
     * DEFAULT, so inserts never set it.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Inactivity on/off flag. It is declared TEXT, so the integer 1 written on insert is read back
     * as the string "1".
     */
    public static final String COLUMN_SWITCH = "switch";


    // Device Fall Values
    public static final String ACCEL = "accel";
    /**
     * Same column name as ACCEL. Code that uses either constant reads or writes the same "accel"
     * column.
     */
    public static final String COLUMN_ACCEL = "accel";
    public static final String SLOPE = "slope";
    public static final String COLUMN_ANGLE_ACC = "angle_acc";
    public static final String ANG_ACCEL = "ang_accel";
    /**
     * Same value as ORIENT_ANG. fallvalues uses this constant and fallhistory uses the other.
     */
    public static final String COLUMN_ORIENT_ANG = "orient_ang";
    public static final String ORIENT_ANG = "orient_ang";
    /**
     * Differs from AVG_LIN. fallvalues stores the average under "avglintotal", while fallhistory
     * stores it under "avg_lin".
     */
    public static final String AVG_LIN_TOTAL = "avglintotal";
    public static final String AVG_LIN = "avg_lin";
    public static final String FROM_TIME = "fromtime";
    public static final String TO_TIME = "totime";
    public static final String SUBJECT = "subject";
    public static final String FROMFORMAT = "fromformat";
    public static final String TOFORMAT = "toformat";
    /**
     * Used only by the Algofallvalues table, not by the fallvalues table.
     */
    public static final String FALL_STATUS = "fallstatus";

    // inactivity tracker
    public static final String INACTIVE_TABLE_NAME = "inactivetracker";
    /**
     * Inactivity schedules. COLUMN_ID autoincrements, so fetchInactivityData can hand out ids that
     * updateRecord and the delete methods use later to find the row. The timestamp default uses
     * SQLite STRFTIME on 'now', which gives the UTC time of day with fractional seconds and a
     * leading space, for example " 14:03:27.512", with no date part.
     */
    public static final String INACTICE_CREATE_TABLE
            = "CREATE TABLE " + INACTIVE_TABLE_NAME
            + "(" +
            COLUMN_TIMESTAMP + " DATETIME DEFAULT(STRFTIME(' %H:%M:%f', 'NOW')), "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + FROM_TIME
            + " TEXT, " + TO_TIME + " TEXT, " + SUBJECT
            + " TEXT, " + FROMFORMAT + " TEXT, " + TOFORMAT + " TEXT, "
            + COLUMN_SWITCH + " TEXT )";


    //Device Sensitivity Tuning Values
    public static final String DEVICE_SENSITIVITY_TABLE_NAME = "devicesensitivity";
    /**
     * Min/max bounds for each of the four fall measures, stored as TEXT like every other column in
     * this file.
     */
    public static final String ACCEL_MIN = "accelmin";
    public static final String ACCEL_MAX = "accelmax";
    public static final String ANG_ACC_MIN = "angaccmin";
    public static final String ANG_ACC_MAX = "angaccmax";
    public static final String ORIENT_ANG_MIN = "orientmin";
    public static final String ORIENT_ANG_MAX = "orientmax";
    public static final String AVG_LIN_MIN = "avglinmin";
    public static final String AVG_LIN_MAX = "avglinmax";


    /**
     * Sensitivity table schema: an autoincrement id plus one TEXT column for each min and max
     * bound.
     */
    public static final String DEVICE_SENSITIVITY_CREATE_TABLE
            = "CREATE TABLE " + DEVICE_SENSITIVITY_TABLE_NAME
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ACCEL_MIN + " TEXT, " + ACCEL_MAX +
            " TEXT, " + ANG_ACC_MIN + " TEXT, " + ANG_ACC_MAX
            + " TEXT, " + ORIENT_ANG_MIN + " TEXT, " + ORIENT_ANG_MAX
            + " TEXT, " + AVG_LIN_MIN + " TEXT, " + AVG_LIN_MAX
            + " TEXT )";

    /**
     * Five measures, all as TEXT, plus the time-of-day default timestamp. The getMax and getMin
     * methods below aggregate these columns.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_TIMESTAMP
            + " DATETIME DEFAULT(STRFTIME(' %H:%M:%f', 'NOW')), " + ACCEL +
            " TEXT, " + SLOPE + " TEXT, " + COLUMN_ANGLE_ACC
            + " TEXT, " + COLUMN_ORIENT_ANG + " TEXT, "  + AVG_LIN_TOTAL
            + " TEXT )";


    //Fall History
    public static final String FALL_HISTORY_TABLE_NAME = "fallhistory";
    /**
     * Columns added by fallhistory on top of the reading names it shares with fallvalues.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER = "mobileNo";
    public static final String IMEI = "imei";
    public static final String CREATED_DATE = "createddate";

    /**
     * Fall history rows combine the location, the reading values and the contact details of one
     * alert. CREATED_DATE is TEXT, but it can hold either a dashed date string or digits, and
     * fetchFallHistory checks which form it holds.
     */
    public static final String FALL_HSTORY_CREATE_TABLE
            = "CREATE TABLE " + FALL_HISTORY_TABLE_NAME
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            LATITUDE + " TEXT, " + LONGITUDE +
            " TEXT, " + ACCEL + " TEXT, " + SLOPE + " TEXT, "+ ANG_ACCEL
            + " TEXT, " + ORIENT_ANG + " TEXT, " + AVG_LIN
            + " TEXT, " + EMAIL + " TEXT, " + MOBILE_NUMBER
            + " TEXT, " + IMEI + " TEXT, " + CREATED_DATE + " TEXT )";

    //notifications
    public static final String NOTIFICATION_TABLE_NAME = "notifications";
    public static final String TITLE = "title";
    public static final String DESCRIPTIONS = "description";
    public static final String PACKAGE_NAME = "packagename";
    public static final String TIME = "time";

    /**
     * Notification rows have an autoincrement id, which fetchNotifications returns and
     * deleteNotificastionRecord uses to delete one row.
     */
    public static final String NOTIFICATIONS_CREATE_TABLE
            = "CREATE TABLE " + NOTIFICATION_TABLE_NAME +
            "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TITLE + " TEXT, " + DESCRIPTIONS + " TEXT, "
            + PACKAGE_NAME + " TEXT, " + TIME + " TEXT )";


    /**
     * Passing a null CursorFactory selects the default cursors. The database file is only created
     * or opened on the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public dbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The order does not matter, because
        // no table refers to another.
        db.execSQL(CREATE_TABLE);
        db.execSQL(INACTICE_CREATE_TABLE);
        db.execSQL(DEVICE_SENSITIVITY_CREATE_TABLE);
        db.execSQL(FALL_HSTORY_CREATE_TABLE);
        db.execSQL(NOTIFICATIONS_CREATE_TABLE);
        // Despite its name, this constant holds the full CREATE TABLE statement for
        // Algofallvalues. It is declared near the end of the class, but it is a compile-time
        // constant, so its value is already set when onCreate runs.
        db.execSQL(NEW__Z_FALL_TABLE_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops each table this helper creates, including Algofallvalues under its table-name
        // constant. IF EXISTS lets the drop succeed when a table is missing from an older schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + INACTIVE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DEVICE_SENSITIVITY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FALL_HISTORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + NEW_FALL_TABLE_NAME);
        // Recreating through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(db);
    }


//Accelerometer values

    public long insertData(Datavalues dataValues) {
        // Writes one reading row. The timestamp column is filled by its SQL default.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ACCEL, dataValues.getAccel());
        contentValues.put(SLOPE, dataValues.getSlope());
        contentValues.put(COLUMN_ANGLE_ACC, dataValues.getAngle_acc());
        contentValues.put(COLUMN_ORIENT_ANG, dataValues.getOrient_ang());
        contentValues.put(AVG_LIN_TOTAL, dataValues.getAvglintotal());

        // insert returns the new rowid, or -1 if the insert fails. fallvalues has no declared key,
        // so the id is SQLite's implicit rowid.
        long id = db.insert(TABLE_NAME, null, contentValues);
        // Closing here means the next helper call has to reopen the database.
        db.close();

        return id;
    }

    // get all values from accelerometer
    public ArrayList<Datavalues> fetchData() {
        // Reads every row in table order. The default timestamp column is present in the Cursor
        // but is not copied into the model.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Datavalues> dataValues = new ArrayList<>();

        // moveToFirst is false on an empty table, so an empty list is returned rather than null.
        if (c.moveToFirst()) {
            do {
                Datavalues sdValue = new Datavalues();
                // Each column is looked up by name, so the mapping still works if the column order
                // in CREATE_TABLE changes.
                sdValue.setAccel((c.getString(c.getColumnIndex(COLUMN_ACCEL))));
                sdValue.setSlope((c.getString(c.getColumnIndex(SLOPE))));
                sdValue.setAngle_acc((c.getString(c.getColumnIndex(COLUMN_ANGLE_ACC))));
                sdValue.setOrient_ang((c.getString(c.getColumnIndex(COLUMN_ORIENT_ANG))));
                sdValue.setAvglintotal((c.getString(c.getColumnIndex(AVG_LIN_TOTAL))));
                dataValues.add(sdValue);

            } while (c.moveToNext());
        }
        // The cursor is closed before the database so its window is released first.
        c.close();
        db.close();

        return dataValues;
    }

    //get max and min values from accelerometer
    public String getMaxAccelValue() {
        // The aggregate query always returns exactly one row, so the loop runs once and the ""
        // default is replaced. On an empty table MAX gives NULL, and getString then returns null
        // rather than "".
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMaxid = "";
        // The CAST makes the comparison numeric rather than textual. As text, "9" would rank above
        // "12"; as integers, 12 wins. SQLite keeps only the leading integer of a text value, so
        // "12.7" counts as 12, and text with no leading digits counts as 0.
        String query = "SELECT MAX(CASt(" + COLUMN_ACCEL + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                // The result comes back as a string. With CAST to INTEGER it holds a whole number
                // such as "12", never a fraction.
                mMaxid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMaxid;
    }

    public String getMinAccelValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMinid = "";
        // Mirrors getMaxAccelValue with MIN. The integer cast still applies, so "3.9" counts as 3
        // when minimums are compared.
        String query = "SELECT MIN(CASt(" + COLUMN_ACCEL + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMinid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMinid;
    }

    public String getMaxAngleaccessValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMaxid = "";
        // Same single-row MAX pattern, applied to the angle_acc column.
        String query = "SELECT MAX(CASt(" + COLUMN_ANGLE_ACC + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMaxid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMaxid;
    }

    public String getMinAngleaccessValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMinid = "";
        // Same single-row MIN pattern, applied to the angle_acc column.
        String query = "SELECT MIN(CASt(" + COLUMN_ANGLE_ACC + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMinid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMinid;
    }

    public String getMaxorientangleValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMaxid = "";
        // Maximum orientation angle after truncating each stored value to an integer.
        String query = "SELECT MAX(CASt(" + COLUMN_ORIENT_ANG + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMaxid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMaxid;
    }

    public String getMinorientangleValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMinid = "";
        // Minimum orientation angle after the same integer truncation.
        String query = "SELECT MIN(CASt(" + COLUMN_ORIENT_ANG + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMinid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMinid;
    }

    //avg_lintotal values
    public String getMaxavglintotalValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMaxid = "";
        // Maximum of the avglintotal column. It returns null on an empty table, like the other
        // getters.
        String query = "SELECT MAX(CASt(" + AVG_LIN_TOTAL + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMaxid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMaxid;
    }

    public String getMinavglintotalValue() {
        SQLiteDatabase m_sdb = this.getReadableDatabase();
        String mMinid = "";
        // Minimum of the avglintotal column, compared as integers.
        String query = "SELECT MIN(CASt(" + AVG_LIN_TOTAL + " as INTEGER)) FROM " + TABLE_NAME;
        Cursor cr = m_sdb.rawQuery(query, null);

        if (cr.moveToFirst()) {
            do {
                mMinid = cr.getString(0);
            } while (cr.moveToNext());
        }

        cr.close();
        m_sdb.close();
        return mMinid;
    }


    //inactivity
    public long insertInactivityData(Inactivity_Model inValue) {
        // Adds a schedule row and returns its autoincrement id, or -1 if the insert fails.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FROM_TIME, inValue.getFromtime());
        contentValues.put(TO_TIME, inValue.getTotime());
        contentValues.put(SUBJECT, inValue.getSubject());
        contentValues.put(FROMFORMAT, inValue.getFromformat());
        contentValues.put(TOFORMAT, inValue.getToformat());
        // New schedules always start switched on, whatever switch status the model holds.
        // updateRecord is the only path here that writes another value.
        contentValues.put(COLUMN_SWITCH, 1);
        long id = db.insert(INACTIVE_TABLE_NAME, null, contentValues);
        db.close();
        return id;
    }

    /**
     * Returns every schedule with its id, which the caller must keep for later updateRecord and
     * delete calls.
     */
    public ArrayList<Inactivity_Model> fetchInactivityData() {
        String selectQuery = "SELECT * FROM " + INACTIVE_TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<Inactivity_Model> inActivityValues = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Inactivity_Model iDvalues = new Inactivity_Model();
                // The INTEGER id is read as a string, so the model receives something like "5"
                // rather than a number.
                iDvalues.setId((c.getString(c.getColumnIndex(COLUMN_ID))));
                iDvalues.setFromtime((c.getString(c.getColumnIndex(FROM_TIME))));
                iDvalues.setTotime((c.getString(c.getColumnIndex(TO_TIME))));
                iDvalues.setSubject((c.getString(c.getColumnIndex(SUBJECT))));
                iDvalues.setFromformat((c.getString(c.getColumnIndex(FROMFORMAT))));
                iDvalues.setToformat((c.getString(c.getColumnIndex(TOFORMAT))));
                // Reads back the TEXT flag, "1" for rows created by insertInactivityData.
                iDvalues.setSwitchStatus((c.getString(c.getColumnIndex(COLUMN_SWITCH))));
                inActivityValues.add(iDvalues);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return inActivityValues;
    }

    // Deleting a single inactivity record
    public void deleteRecord(Inactivity_Model inActivityData) {
        // Deletes the row whose id matches the model's id. If no row matches, nothing is deleted
        // and nothing is reported.
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a "?" argument instead of being joined into the SQL. String.valueOf
        // turns a null id into the text "null", which matches no row.
        db.delete(INACTIVE_TABLE_NAME, COLUMN_ID + " = ?",
                new String[]{String.valueOf(inActivityData.getId())});

        db.close();
    }

    // Updating a single inactivity record
    public int updateRecord(Inactivity_Model inActivityData) {
        // Rewrites all editable columns, including the switch status, for the row whose id matches
        // the model's id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FROM_TIME, inActivityData.getFromtime());
        values.put(TO_TIME, inActivityData.getTotime());
        values.put(SUBJECT, inActivityData.getSubject());
        values.put(FROMFORMAT, inActivityData.getFromformat());
        values.put(TOFORMAT, inActivityData.getToformat());
        values.put(COLUMN_SWITCH, inActivityData.getSwitchStatus());

        // Returns the number of rows changed: 1 when the id exists, 0 when it does not. This lets
        // the caller detect a stale id.
        int res = db.update(INACTIVE_TABLE_NAME, values,
                COLUMN_ID + " = ?",
                new String[]{String.valueOf(inActivityData.getId())});

        return res;
    }

    //Delete a row from inactive table
    public int deleteInactiveRecord(Inactivity_Model inactitvedata) {
        // Same delete as deleteRecord, but it returns how many rows were removed (0 or 1, since id
        // is the primary key).
        SQLiteDatabase db = this.getWritableDatabase();

        int res = db.delete(INACTIVE_TABLE_NAME, COLUMN_ID + " = ?",
                new String[]{String.valueOf(inactitvedata.getId())});


        return res;
    }

    //device tuning
    public long insertDevicesensitivityData(Device_SensorData sensorData) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        long id = db.insert(DEVICE_SENSITIVITY_TABLE_NAME, null, contentValues);
        db.close();

        return id;
    }

    // get all values from Device Sensitivity
    public Device_SensorData fetchDeviceSensitivityData() {
        String selectQuery = "SELECT * FROM " + DEVICE_SENSITIVITY_TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        Device_SensorData deviceSensorData = new Device_SensorData();

        if (c.moveToFirst()) {
            do {
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return deviceSensorData;
    }


    // delete all device data
    public void deleteDeviceData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row in the sensitivity table.
        db.delete(DEVICE_SENSITIVITY_TABLE_NAME, null, null);
    }

    //Fall History
    public void insertFallHistoryData(ArrayList<Alert_History_Mdeol.Alert_Response> alertReponses) {
        // Stores a batch of alert responses, one insert per element, all on a single open
        // database. An empty list inserts nothing and just closes the database.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues;

        for (int i = 0; i < alertReponses.size(); i++) {

            // A fresh ContentValues for each element keeps one element's values from carrying over
            // into the next insert.
            contentValues = new ContentValues();
            contentValues.put(LATITUDE, alertReponses.get(i).latitude);
            contentValues.put(LONGITUDE, alertReponses.get(i).longitude);
            contentValues.put(ACCEL, alertReponses.get(i).accel);
            contentValues.put(SLOPE, alertReponses.get(i).slope);
            contentValues.put(ANG_ACCEL, alertReponses.get((i)).angle_accel);
            contentValues.put(ORIENT_ANG, alertReponses.get(i).orient_angle);
            contentValues.put(AVG_LIN, alertReponses.get(i).avg_lin_total);
            contentValues.put(EMAIL, alertReponses.get(i).email);
            contentValues.put(MOBILE_NUMBER, alertReponses.get(i).mobileNo);
            contentValues.put(IMEI, alertReponses.get(i).imei);
            // The batch path stores the response's created_date field, while
            // insertSingleFallHistoryData stores its date field instead.
            contentValues.put(CREATED_DATE, alertReponses.get(i).created_date);

            // The return value of insert is not checked, so a failed row does not stop the rest of
            // the batch.
            db.insert(FALL_HISTORY_TABLE_NAME, null, contentValues);
        }
        db.close();

    }

    // to store a single fall history Data
    public void insertSingleFallHistoryData(Alert_History_Mdeol.Alert_Response alertReponses) {
        // Inserts one alert response into fallhistory, using the same column mapping as the batch
        // method.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();


            contentValues.put(LATITUDE, alertReponses.latitude);
            contentValues.put(LONGITUDE, alertReponses.longitude);
            contentValues.put(ACCEL, alertReponses.accel);
            contentValues.put(SLOPE, alertReponses.slope);
            contentValues.put(ANG_ACCEL, alertReponses.angle_accel);
            contentValues.put(ORIENT_ANG, alertReponses.orient_angle);
            contentValues.put(AVG_LIN, alertReponses.avg_lin_total);
            contentValues.put(EMAIL, alertReponses.email);
            contentValues.put(MOBILE_NUMBER, alertReponses.mobileNo);
            contentValues.put(IMEI, alertReponses.imei);
            // Here CREATED_DATE comes from the response's date field. fetchFallHistory tells the
            // two stored forms apart by looking for a dash.
            contentValues.put(CREATED_DATE, alertReponses.date);

            db.insert(FALL_HISTORY_TABLE_NAME, null, contentValues);

        db.close();

    }

    // get all values from Fall History
    public ArrayList<Alert_History_Mdeol.Alert_Response> fetchFallHistory() {
        // Rebuilds alert responses from every fallhistory row. The autoincrement id is not copied
        // into the model.
        String selectQuery = "SELECT * FROM " + FALL_HISTORY_TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Alert_History_Mdeol.Alert_Response> fallHistory = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                // CREATED_DATE is restored in one of two ways. A non-empty value containing "-" is
                // kept as text through setSqdate. Any other value is read with getLong and set
                // through setCreated_date, so a digits-only value such as "1500" becomes 1500L.
                Alert_History_Mdeol.Alert_Response alertResponse = new Alert_History_Mdeol.Alert_Response();
                alertResponse.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
                alertResponse.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));
                alertResponse.setAccel(c.getString(c.getColumnIndex(ACCEL)));
                alertResponse.setSlope(c.getString(c.getColumnIndex(SLOPE)));
                alertResponse.setAngle_accel(c.getString(c.getColumnIndex(ANG_ACCEL)));
                alertResponse.setOrient_angle(c.getString(c.getColumnIndex(ORIENT_ANG)));
                alertResponse.setAvg_lin_total(c.getString(c.getColumnIndex(AVG_LIN)));
                alertResponse.setEmail(c.getString(c.getColumnIndex(EMAIL)));
                alertResponse.setMobileNo(c.getString(c.getColumnIndex(MOBILE_NUMBER)));
                alertResponse.setImei(c.getString(c.getColumnIndex(IMEI)));
                // setting date in string
                if (!c.getString(c.getColumnIndex(CREATED_DATE)).equalsIgnoreCase("") && c.getString(c.getColumnIndex(CREATED_DATE)).contains("-"))
                    alertResponse.setSqdate(c.getString(c.getColumnIndex(CREATED_DATE)));
                else
                    // setting date in long value
                    alertResponse.setCreated_date((c.getLong(c.getColumnIndex(CREATED_DATE))));
                fallHistory.add(alertResponse);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return fallHistory;

    }

    // delete all fall history data
    public void deleteFallHistoryData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all fall history rows and keeps the table.
        db.delete(FALL_HISTORY_TABLE_NAME, null, null);
    }

    // insert values for notifications
    public long insertNotifications(String title, String description, String packagename, String time) {

        // Stores one notification as four text columns and returns the autoincrement id, or -1 if
        // the insert fails.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE, title);
        contentValues.put(DESCRIPTIONS, description);
        contentValues.put(PACKAGE_NAME, packagename);
        contentValues.put(TIME, time);
        long id = db.insert(NOTIFICATION_TABLE_NAME, null, contentValues);
        db.close();
        return id;
    }

    // get all values from notifications
    public ArrayList<Notifications_Model> fetchNotifications() {
        // Returns all stored notifications in table order, each with its id as a string.
        String selectQuery = "SELECT * FROM " + NOTIFICATION_TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Notifications_Model> notiValues = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Notifications_Model nmodelValues = new Notifications_Model();
                // The id string set here is what deleteNotificastionRecord later binds unchanged
                // as its where argument.
                nmodelValues.setId(c.getString(c.getColumnIndex(COLUMN_ID)));
                nmodelValues.setTitle((c.getString(c.getColumnIndex(TITLE))));
                nmodelValues.setDescrptions((c.getString(c.getColumnIndex(DESCRIPTIONS))));
                nmodelValues.setPackageName((c.getString(c.getColumnIndex(PACKAGE_NAME))));
                nmodelValues.setTime((c.getString(c.getColumnIndex(TIME))));
                notiValues.add(nmodelValues);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return notiValues;

    }

    // delete all notifications data
    public void deleteNotificationData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause empties the notifications table.
        db.delete(NOTIFICATION_TABLE_NAME, null, null);
    }

    //Delete a row from notifications table
    public int deleteNotificastionRecord(Notifications_Model notiData) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The model's id is bound directly with no String.valueOf conversion. The result is 1 when
        // the row existed and 0 otherwise.
        int res = db.delete(NOTIFICATION_TABLE_NAME, COLUMN_ID + " = ?",
                new String[]{notiData.getId()});
        return res;

    }

    //coloumn names for algo z table


    public static final String NEW_FALL_TABLE_NAME = "Algofallvalues";
    /**
     * Column names for the Algofallvalues table. Each is stored as TEXT, and some reuse names from
     * other tables, such as LATITUDE, LONGITUDE and FALL_STATUS.
     */
    public static final String NEW_LIN_ACC_X = "linx";
    public static final String NEW_LIN_ACC_Y = "liny";
    public static final String NEW_LIN_ACC_Z = "linz";
    public static final String NEW_GRAVITYX = "gravityX";
    public static final String NEW_GRAVITYY = "gravityY";
    public static final String NEW_GRAVITYZ = "gravityZ";
    public static final String NEW_LIN_ACC_GRAVITY_VALUE = "lingravityvalue";
    public static final String NEW_X = "X";
    public static final String NEW_Y = "Y";
    public static final String NEW_Z = "Z";
    public static final String DEVICE_POSITION = "deviceposition";
    public static final String DEVICE_INITIAL_POSITION = "initialposition";
    public static final String LATITUDE_DIFF = "Latitude_Difference";
    public static final String LONGITUDE_DIFF = "Longitude_Difference";
    public static final String HORIZANTAL_GPS_THRESHOLD = "horizantal_gps_threshold";
    public static final String VERTICAL_GPS_THRESHOLD = "vertical_gps_threshold";
    public static final String ROT_ALONG_X = "rot_along_X";
    public static final String ROT_ALONG_Y = "rot_along_Y";
    public static final String ROT_ALONG_Z = "rot_along_Z";
    public static final String ACCEL_ALONG_X = "Lin_Acc_x";
    public static final String ACCEL_ALONG_Y = "Lin_Acc_y";
    public static final String ACEEL_ALONG_Z = "Lin_Acc_z";
    public static final String ANG_ALONG_X = "Ang_Acc_x";
    public static final String ANG_ALONG_Y = "Ang_Acc_y";
    public static final String ANG_ALONG_Z = "Ang_Acc_z";
    public static final String ACTUAL_FALL_STATUS = "actualfallstatus";
    public static final String RESULTANT_ANGULAR_ACCELARION = "Res_Ang_Linear_Accelarion";
    public static final String RESULTANT_ANGULAR_ACCELARION_GYRO = "Resultant_Angular_gyro_Accelarion";
    public static final String RESULTANT_ANGULAR_ACCELARION_WITHOUT_GRAVITY = "Res_Ang_Linear_Accelarion_without_gravity";
    public static final String PRESSURE = "pressure";
    public static final String REMARK = "remarks";
    public static final String G_DYNAMIC = "gdynamic";
    public static final String R_DYNAMIC = "rdynamic";

    /**
     * Schema for Algofallvalues. It has the default timestamp, no id column, and one TEXT column
     * for each Zvalues field written by insertnewZData.
     */
    public static final String NEW__Z_FALL_TABLE_NAME = "CREATE TABLE " + NEW_FALL_TABLE_NAME
            + "("
            + COLUMN_TIMESTAMP
            + " DATETIME DEFAULT(STRFTIME(' %H:%M:%f', 'NOW')), "
            + NEW_X + " TEXT, " + NEW_Y + " TEXT, "
            + NEW_Z + " TEXT, " + NEW_GRAVITYX + " TEXT, " + NEW_GRAVITYY + " TEXT, " + NEW_GRAVITYZ
            + " TEXT, " + NEW_LIN_ACC_X + " TEXT, " + NEW_LIN_ACC_Y + " TEXT, "
            + NEW_LIN_ACC_Z + " TEXT, "
            + DEVICE_POSITION + " TEXT, "
            + DEVICE_INITIAL_POSITION + " TEXT, "
            + FALL_STATUS + " TEXT, "
            + LATITUDE + " TEXT, "
            + LONGITUDE + " TEXT, "
            + HORIZANTAL_GPS_THRESHOLD + " TEXT, "
            + VERTICAL_GPS_THRESHOLD + " TEXT, "
            + NEW_LIN_ACC_GRAVITY_VALUE + " TEXT, "
            + ROT_ALONG_X + " TEXT, "
            + ROT_ALONG_Y + " TEXT, "
            + ROT_ALONG_Z + " TEXT, "
            + ACCEL_ALONG_X + " TEXT, "
            + ACCEL_ALONG_Y + " TEXT, "
            + ACEEL_ALONG_Z + " TEXT, "
            + ANG_ALONG_X + " TEXT, "
            + ANG_ALONG_Y + " TEXT, "
            + ANG_ALONG_Z + " TEXT, "
            + ACTUAL_FALL_STATUS + " TEXT, "
            + RESULTANT_ANGULAR_ACCELARION + " TEXT, "
            + RESULTANT_ANGULAR_ACCELARION_WITHOUT_GRAVITY + " TEXT, "
            + LATITUDE_DIFF + " TEXT, "
            + LONGITUDE_DIFF + " TEXT, "
            + RESULTANT_ANGULAR_ACCELARION_GYRO + " TEXT, "
            + R_DYNAMIC + " TEXT, "
            + PRESSURE + " TEXT, "
            + REMARK + " TEXT, "
            + G_DYNAMIC + " TEXT )";


    //insert values for Z
    public long insertnewZData(Zvalues zvalues)
    {
        // Writes one sensor sample. Each of the 35 non-timestamp columns gets the matching Zvalues
        // getter, and the timestamp comes from the column default.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(NEW_X, zvalues.getX());
        cv.put(NEW_Y, zvalues.getY());
        cv.put(NEW_Z, zvalues.getZ());
        // The gravity getters carry 0, 1 and 2 suffixes, but they map to the gravityX, gravityY
        // and gravityZ columns in that order.
        cv.put(NEW_GRAVITYX, zvalues.getGravityx0());
        cv.put(NEW_GRAVITYY, zvalues.getGravityy1());
        cv.put(NEW_GRAVITYZ, zvalues.getGravityz2());
        cv.put(NEW_LIN_ACC_X, zvalues.getLinaccx());
        cv.put(NEW_LIN_ACC_Y, zvalues.getLinaccy());
        cv.put(NEW_LIN_ACC_Z, zvalues.getLinaccz());
        cv.put(NEW_LIN_ACC_GRAVITY_VALUE, zvalues.getLinaccgravity());
        cv.put(DEVICE_POSITION, zvalues.getDeviceposition());
        cv.put(DEVICE_INITIAL_POSITION, zvalues.getDeviceinitialposition());
        cv.put(FALL_STATUS, zvalues.getFallstatus());
        cv.put(LATITUDE, zvalues.getLatitude());
        cv.put(LONGITUDE, zvalues.getLongitude());
        cv.put(LATITUDE_DIFF, zvalues.getLatitudediff());
        cv.put(LONGITUDE_DIFF, zvalues.getLongitudediff());
        cv.put(HORIZANTAL_GPS_THRESHOLD, zvalues.getHorizantal_gps_threshold());
        cv.put(VERTICAL_GPS_THRESHOLD, zvalues.getVertical_gps_threshold());
        cv.put(ROT_ALONG_X, zvalues.getRot_along_X());
        cv.put(ROT_ALONG_Y, zvalues.getRot_along_Y());
        cv.put(ROT_ALONG_Z, zvalues.getRot_along_Z());
        cv.put(ACCEL_ALONG_X, zvalues.getAccel_along_x());
        cv.put(ACCEL_ALONG_Y, zvalues.getAccel_along_y());
        cv.put(ACEEL_ALONG_Z, zvalues.getAccel_along_z());
        cv.put(ANG_ALONG_X, zvalues.getAng_acc_x());
        cv.put(ANG_ALONG_Y, zvalues.getAng_acc_y());
        cv.put(ANG_ALONG_Z, zvalues.getAng_acc_z());
        cv.put(ACTUAL_FALL_STATUS, zvalues.getActual_fall_status());
        cv.put(RESULTANT_ANGULAR_ACCELARION, zvalues.getResultant_accelaration());
        cv.put(RESULTANT_ANGULAR_ACCELARION_WITHOUT_GRAVITY, zvalues.getResultant_accelaration_withoutgravity());
        cv.put(RESULTANT_ANGULAR_ACCELARION_GYRO, zvalues.getResultant_accelaration_gyro());
        cv.put(G_DYNAMIC, zvalues.getGdynamic());
        cv.put(R_DYNAMIC, zvalues.getRdynamic());
        cv.put(PRESSURE, zvalues.getPressure_data());
        cv.put(REMARK, zvalues.getRemark());


        // Returns the new rowid, or -1 if the insert fails.
        long id = db.insert(NEW_FALL_TABLE_NAME, null, cv);
        db.close();
        return id;
    }

    // get all values from Z Table
    public ArrayList<Zvalues> fetchSensorAlgoData() {
        // Reads every stored sensor sample and maps each column, by name, back onto a new Zvalues.
        String selectQuery = "SELECT * FROM " + NEW_FALL_TABLE_NAME;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Zvalues> sensorAlgoData = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Zvalues algodata = new Zvalues();
                // Unlike fetchData, this reads the default timestamp back, so each sample carries
                // the time of day at which it was inserted.
                algodata.setTimestamp(c.getString(c.getColumnIndex(COLUMN_TIMESTAMP)));
                algodata.setX(c.getString(c.getColumnIndex(NEW_X)));
                algodata.setY(c.getString(c.getColumnIndex(NEW_Y)));
                algodata.setZ(c.getString(c.getColumnIndex(NEW_Z)));
                algodata.setGravityx0(c.getString(c.getColumnIndex(NEW_GRAVITYX)));
                algodata.setGravityy1(c.getString(c.getColumnIndex(NEW_GRAVITYY)));
                algodata.setGravityz2(c.getString(c.getColumnIndex(NEW_GRAVITYZ)));
                algodata.setLinaccx(c.getString(c.getColumnIndex(NEW_LIN_ACC_X)));
                algodata.setLinaccy(c.getString(c.getColumnIndex(NEW_LIN_ACC_Y)));
                algodata.setLinaccz(c.getString(c.getColumnIndex(NEW_LIN_ACC_Z)));
                algodata.setDeviceposition(c.getString(c.getColumnIndex(DEVICE_POSITION)));
                algodata.setDeviceinitialposition(c.getString(c.getColumnIndex(DEVICE_INITIAL_POSITION)));
                algodata.setFallstatus(c.getString(c.getColumnIndex(FALL_STATUS)));
                algodata.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
                algodata.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));
                algodata.setLatitudediff(c.getString(c.getColumnIndex(LATITUDE_DIFF)));
                algodata.setLongitudediff(c.getString(c.getColumnIndex(LONGITUDE_DIFF)));
                algodata.setHorizantal_gps_threshold(c.getString(c.getColumnIndex(HORIZANTAL_GPS_THRESHOLD)));
                algodata.setVertical_gps_threshold(c.getString(c.getColumnIndex(VERTICAL_GPS_THRESHOLD)));
                algodata.setRot_along_X(c.getString(c.getColumnIndex(ROT_ALONG_X)));
                algodata.setRot_along_Y(c.getString(c.getColumnIndex(ROT_ALONG_Y)));
                algodata.setRot_along_Z(c.getString(c.getColumnIndex(ROT_ALONG_Z)));
                algodata.setAccel_along_x(c.getString(c.getColumnIndex(ACCEL_ALONG_X)));
                algodata.setAccel_along_y(c.getString(c.getColumnIndex(ACCEL_ALONG_Y)));
                algodata.setAccel_along_z(c.getString(c.getColumnIndex(ACEEL_ALONG_Z)));
                algodata.setAng_acc_x(c.getString(c.getColumnIndex(ANG_ALONG_X)));
                algodata.setAng_acc_y(c.getString(c.getColumnIndex(ANG_ALONG_Y)));
                algodata.setAng_acc_z(c.getString(c.getColumnIndex(ANG_ALONG_Z)));
                algodata.setActual_fall_status(c.getString(c.getColumnIndex(ACTUAL_FALL_STATUS)));
                algodata.setResultant_accelaration(c.getString(c.getColumnIndex(RESULTANT_ANGULAR_ACCELARION)));
                algodata.setResultant_accelaration_withoutgravity(c.getString(c.getColumnIndex(RESULTANT_ANGULAR_ACCELARION_WITHOUT_GRAVITY)));
                algodata.setResultant_accelaration_gyro(c.getString(c.getColumnIndex(RESULTANT_ANGULAR_ACCELARION_GYRO)));
                algodata.setGdynamic(c.getString(c.getColumnIndex(G_DYNAMIC)));
                algodata.setRdynamic(c.getString(c.getColumnIndex(R_DYNAMIC)));
                algodata.setPressure_data(c.getString(c.getColumnIndex(PRESSURE)));
                algodata.setRemark(c.getString(c.getColumnIndex(REMARK)));

                sensorAlgoData.add(algodata);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return sensorAlgoData;
    }

    // delete sensor algo data
    public void deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all sensor samples and keeps the table.
        db.delete(NEW_FALL_TABLE_NAME, null, null);
    }



}
