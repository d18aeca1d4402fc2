/*
 * Local SQLite cache for alerts and for English and Arabic events and tourist places, held in five
 * tables of an ESC.db at schema version 5. Callers construct the manager, call open to get a
 * writable database through the inner DbHelper, then use delete, insert and get methods, and
 * finally call close. The event and tourist tables have the same 24 TEXT columns and their insert
 * methods fill them in one order, so a change to one column must be made in onCreate, onUpgrade
 * and every matching insert. No table has a key or unique constraint, so inserting an existing ID
 * adds a second row.
 */
package com.belneno.esc.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManage {


    /**
     * Table names are instance fields read by the inner DbHelper when it builds or alters the
     * schema, so renaming one changes the table every query targets.
     */
    private String TABLE_ALERTS = "ALERT_TABLE";
    private String TABLE_EVENTS_ARB = "EVENTS_ARB_TABLE";
    private String TABLE_EVENTS_ENG = "EVENTS_ENG_TABLE";
    private String TABLE_TOURIST_ENG = "TOURIST_ENG_TABLE";
    private String TABLE_TOURIST_ARB = "TOURIST_ARB_TABLE";

    /**
     * Raising this above the version stored on the device makes SQLiteOpenHelper call onUpgrade,
     * which acts only when newVersion is 5.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "ESC.db";
    private DbHelper ourHelper;
    private final Context ourContext;
    /**
     * Null until open runs; every insert, delete and get method goes through it and throws a
     * NullPointerException if open was never called.
     */
    private SQLiteDatabase ourDatabase;


    public DatabaseManage(Context ourContext) {
        this.ourContext = ourContext;
    }

    /**
     * Closes the helper, which closes the database it handed out; calling this before open fails
     * because ourHelper is still null.
     */
    public void close() throws SQLException {
        ourHelper.close();
    }

    /**
     * getWritableDatabase creates the file on first use (onCreate) or upgrades an older version
     * (onUpgrade) before returning, so schema work happens here rather than in the constructor.
     * Returns this so construction and open can be chained.
     */
    public DatabaseManage open() throws SQLException {
        ourHelper = new DbHelper(ourContext);

        ourDatabase = ourHelper.getWritableDatabase();
        return this;

    }

    /**
     * Adds one alert row with every column stored as text; ContentValues is keyed by column name,
     * so the order of the put calls does not matter.
     */
    public void insertAlerts(String id, String notStatus, String message,
                             String engNot, String arabiNot, String notificationDate) {

        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("NOT_STATUS", notStatus);
        cv.put("MESSAGE", message);
        cv.put("ENGNOT", engNot);
        cv.put("ARABINOT", arabiNot);
        cv.put("NOTIFICATION_DATE", notificationDate);
        SQLiteDatabase DB = ourDatabase;
        // The row id or the -1 that insert returns on failure is discarded, so callers cannot tell
        // whether the row was stored.
        DB.insert(TABLE_ALERTS, null, cv);

    }

    /**
     * Empties the alert table but keeps it; callers refreshing the cache call this before
     * inserting the new list, or rows accumulate because nothing else removes them.
     */
    public void deleteAlerts() {
        ourDatabase.execSQL("DELETE FROM " + TABLE_ALERTS);

    }

    /**
     * Returns an open cursor over all alert columns in table order; the caller owns it and must
     * close it.
     */
    public Cursor getAlerts() {

        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM " + TABLE_ALERTS, null);
        return mCursor;
    }

    /**
     * The four delete methods below clear one table each with no filter, leaving the schema in
     * place for the next inserts.
     */
    public void deleteEventsENG() {
        ourDatabase.execSQL("DELETE FROM " + TABLE_EVENTS_ENG);
    }

    public void deleteEventsARB() {
        ourDatabase.execSQL("DELETE FROM " + TABLE_EVENTS_ARB);
    }

    public void deleteTouristENG() {
        ourDatabase.execSQL("DELETE FROM " + TABLE_TOURIST_ENG);
    }

    public void deleteTouristARB() {
        ourDatabase.execSQL("DELETE FROM " + TABLE_TOURIST_ARB);
    }


    /**
     * Writes one English event row; each argument maps to the column named in its put call, so the
     * column list must match onCreate and onUpgrade for TABLE_EVENTS_ENG.
     */
    public void insertEventsENG(String id, String title, String titleSelect,
                                String thumbImg, String date, String mDate, String location, String locationSelect,
                                String description, String description_s, String latitude, String longitude,
                                String duration, String DUSelect, String venue, String venueSelect,
                                String audience, String audienceSelect, String category, String categorySelect,
                                String shareLink, String weblinkLink, String pImg,String images) {

        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("TITLE", title);
        cv.put("TITLESELECT", titleSelect);
        cv.put("THUMBIMG", thumbImg);
        cv.put("DATE", date);
        cv.put("MDATE", mDate);
        cv.put("LOCATION", location);
        cv.put("LOCATION_SELECT", locationSelect);
        cv.put("DESCRIPTION", description);
        cv.put("DESCRIPTIONSELECT", description_s);
        cv.put("LATITUDE", latitude);
        cv.put("LONGITUDE", longitude);
        cv.put("DURATION", duration);
        cv.put("DUSELECT", DUSelect);
        cv.put("VENUE", venue);
        cv.put("VENUESELECT", venueSelect);
        cv.put("AUDIENCE", audience);
        cv.put("AUDISELECT", audienceSelect);
        cv.put("CATEGORY", category);
        cv.put("CATSELECT", categorySelect);
        cv.put("SHARELINK", shareLink);
        cv.put("WEBLINK", weblinkLink);
        cv.put("PIMG", pImg);
        cv.put("IMAGES", images);

        SQLiteDatabase DB = ourDatabase;
        // Because there is no unique constraint on ID, calling this twice with the same id leaves
        // two rows, which the unfiltered getEventsENG then returns twice.
        DB.insert(TABLE_EVENTS_ENG, null, cv);

    }

    /**
     * Same 24-column mapping as insertEventsENG, but into the Arabic events table.
     */
    public void insertEventsARB(String id, String title, String titleSelect,
                                String thumbImg, String date, String mDate, String location, String locationSelect,
                                String description, String description_s, String latitude, String longitude,
                                String duration, String DUSelect, String venue, String venueSelect,
                                String audience, String audienceSelect, String category, String categorySelect,
                                String shareLink, String weblinkLink, String pImg,String images) {

        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("TITLE", title);
        cv.put("TITLESELECT", titleSelect);
        cv.put("THUMBIMG", thumbImg);
        cv.put("DATE", date);
        cv.put("MDATE", mDate);
        cv.put("LOCATION", location);
        cv.put("LOCATION_SELECT", locationSelect);
        cv.put("DESCRIPTION", description);
        cv.put("DESCRIPTIONSELECT", description_s);
        cv.put("LATITUDE", latitude);
        cv.put("LONGITUDE", longitude);
        cv.put("DURATION", duration);
        cv.put("DUSELECT", DUSelect);
        cv.put("VENUE", venue);
        cv.put("VENUESELECT", venueSelect);
        cv.put("AUDIENCE", audience);
        cv.put("AUDISELECT", audienceSelect);
        cv.put("CATEGORY", category);
        cv.put("CATSELECT", categorySelect);
        cv.put("SHARELINK", shareLink);
        cv.put("WEBLINK", weblinkLink);
        cv.put("PIMG", pImg);
        cv.put("IMAGES", images);

        SQLiteDatabase DB = ourDatabase;
        DB.insert(TABLE_EVENTS_ARB, null, cv);

    }


    /**
     * Returns every English event row as an open cursor that the caller must close.
     */
    public Cursor getEventsENG() {

        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM " + TABLE_EVENTS_ENG, null);
        return mCursor;

    }

    /**
     * Matches the search text anywhere in TITLE: "fest" becomes the bound value "%fest%" and
     * matches "Food Festival". The value is bound as a parameter, so quotes in it are harmless,
     * but % and _ typed by the user still act as LIKE wildcards; a null name becomes "%null%".
     * SQLite's LIKE ignores case for ASCII letters only. The first argument true makes the query
     * DISTINCT, so fully identical rows appear once.
     */
    public Cursor getEventsENG(String name) {
        String likename = "TITLE" + " LIKE ?";
        String likename_val = "%" + name + "%";
        Cursor mCursor = ourDatabase.query(true, TABLE_EVENTS_ENG, null, likename, new String[]{likename_val}, null, null,
                null, null);
        return mCursor;

    }

    /**
     * The same TITLE search as getEventsENG(String), run on the Arabic events table.
     */
    public Cursor getEventsARB(String name) {
        String likename = "TITLE" + " LIKE ?";
        String likename_val = "%" + name + "%";
        Cursor mCursor = ourDatabase.query(true, TABLE_EVENTS_ARB, null, likename, new String[]{likename_val}, null, null,
                null, null);
        return mCursor;

    }

    /**
     * Returns every Arabic event row as an open cursor for the caller to close.
     */
    public Cursor getEventsARB() {

        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM " + TABLE_EVENTS_ARB, null);
        return mCursor;

    }


    /**
     * Stores a tourist place using the same 24 event-style columns, including DATE and DURATION,
     * so a caller fills the columns that don't apply with any value it chooses.
     */
    public void insertTouristENG(String id, String title, String titleSelect,
                                 String thumbImg, String date, String mDate, String location, String locationSelect,
                                 String description, String description_s, String latitude, String longitude,
                                 String duration, String DUSelect, String venue, String venueSelect,
                                 String audience, String audienceSelect, String category, String categorySelect,
                                 String shareLink, String weblinkLink, String pImg,String images) {

        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("TITLE", title);
        cv.put("TITLESELECT", titleSelect);
        cv.put("THUMBIMG", thumbImg);
        cv.put("DATE", date);
        cv.put("MDATE", mDate);
        cv.put("LOCATION", location);
        cv.put("LOCATION_SELECT", locationSelect);
        cv.put("DESCRIPTION", description);
        cv.put("DESCRIPTIONSELECT", description_s);
        cv.put("LATITUDE", latitude);
        cv.put("LONGITUDE", longitude);
        cv.put("DURATION", duration);
        cv.put("DUSELECT", DUSelect);
        cv.put("VENUE", venue);
        cv.put("VENUESELECT", venueSelect);
        cv.put("AUDIENCE", audience);
        cv.put("AUDISELECT", audienceSelect);
        cv.put("CATEGORY", category);
        cv.put("CATSELECT", categorySelect);
        cv.put("SHARELINK", shareLink);
        cv.put("WEBLINK", weblinkLink);
        cv.put("PIMG", pImg);
        cv.put("IMAGES", images);

        SQLiteDatabase DB = ourDatabase;
        DB.insert(TABLE_TOURIST_ENG, null, cv);

    }

    /**
     * Same mapping as insertTouristENG, into the Arabic tourist table.
     */
    public void insertTouristARB(String id, String title, String titleSelect,
                                 String thumbImg, String date, String mDate, String location, String locationSelect,
                                 String description, String description_s, String latitude, String longitude,
                                 String duration, String DUSelect, String venue, String venueSelect,
                                 String audience, String audienceSelect, String category, String categorySelect,
                                 String shareLink, String weblinkLink, String pImg,String images) {

        ContentValues cv = new ContentValues();
        cv.put("ID", id);
        cv.put("TITLE", title);
        cv.put("TITLESELECT", titleSelect);
        cv.put("THUMBIMG", thumbImg);
        cv.put("DATE", date);
        cv.put("MDATE", mDate);
        cv.put("LOCATION", location);
        cv.put("LOCATION_SELECT", locationSelect);
        cv.put("DESCRIPTION", description);
        cv.put("DESCRIPTIONSELECT", description_s);
        cv.put("LATITUDE", latitude);
        cv.put("LONGITUDE", longitude);
        cv.put("DURATION", duration);
        cv.put("DUSELECT", DUSelect);
        cv.put("VENUE", venue);
        cv.put("VENUESELECT", venueSelect);
        cv.put("AUDIENCE", audience);
        cv.put("AUDISELECT", audienceSelect);
        cv.put("CATEGORY", category);
        cv.put("CATSELECT", categorySelect);
        cv.put("SHARELINK", shareLink);
        cv.put("WEBLINK", weblinkLink);
        cv.put("PIMG", pImg);
        cv.put("IMAGES", images);

        SQLiteDatabase DB = ourDatabase;
        DB.insert(TABLE_TOURIST_ARB, null, cv);

    }


    /**
     * Returns every English tourist row as an open cursor for the caller to close.
     */
    public Cursor getTouristENG() {

        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM " + TABLE_TOURIST_ENG, null);
        return mCursor;

    }

    /**
     * The same DISTINCT LIKE search on TITLE, e.g. "mus" matches "City Museum", over the English
     * tourist table.
     */
    public Cursor getTouristENG(String name) {
        String likename = "TITLE" + " LIKE ?";
        String likename_val = "%" + name + "%";
        Cursor mCursor = ourDatabase.query(true, TABLE_TOURIST_ENG, null, likename, new String[]{likename_val}, null, null,
                null, null);
        return mCursor;

    }

    /**
     * The same TITLE search over the Arabic tourist table.
     */
    public Cursor getTouristARB(String name) {
        String likename = "TITLE" + " LIKE ?";
        String likename_val = "%" + name + "%";
        Cursor mCursor = ourDatabase.query(true, TABLE_TOURIST_ARB, null, likename, new String[]{likename_val}, null, null,
                null, null);
        return mCursor;

    }

    /**
     * Returns every Arabic tourist row as an open cursor for the caller to close.
     */
    public Cursor getTouristARB() {

        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM " + TABLE_TOURIST_ARB, null);
        return mCursor;

    }


    /**
     * Non-static inner helper, so it reads the enclosing DatabaseManage's table-name fields; it is
     * created in open and closed through close.
     */
    class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when ESC.db does not exist yet and builds all five tables at the current
         * layout, IMAGES column included, so a fresh install never passes through onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Alerts keep the id, a status, the message, English and Arabic text and a date, all
            // as TEXT with no key.
            db.execSQL("CREATE TABLE " + TABLE_ALERTS + "(" + "ID" + " TEXT,"
                    + "NOT_STATUS" + " TEXT,"
                    + "MESSAGE" + " TEXT,"
                    + "ENGNOT" + " TEXT,"
                    + "ARABINOT" + " TEXT,"
                    + "NOTIFICATION_DATE" + " TEXT);");

            // Every column is TEXT, so latitude and longitude come back as strings and the caller
            // must parse them before using them as numbers, e.g. in haversine.
            db.execSQL("CREATE TABLE " + TABLE_EVENTS_ARB + "(" + "ID" + " TEXT,"
                    + "TITLE" + " TEXT,"
                    + "TITLESELECT" + " TEXT,"
                    + "THUMBIMG" + " TEXT,"
                    + "DATE" + " TEXT,"
                    + "MDATE" + " TEXT,"
                    + "LOCATION" + " TEXT,"
                    + "LOCATION_SELECT" + " TEXT,"
                    + "DESCRIPTION" + " TEXT,"
                    + "DESCRIPTIONSELECT" + " TEXT,"
                    + "LATITUDE" + " TEXT,"
                    + "LONGITUDE" + " TEXT,"
                    + "DURATION" + " TEXT,"
                    + "DUSELECT" + " TEXT,"
                    + "VENUE" + " TEXT,"
                    + "VENUESELECT" + " TEXT,"
                    + "AUDIENCE" + " TEXT,"
                    + "AUDISELECT" + " TEXT,"
                    + "CATEGORY" + " TEXT,"
                    + "CATSELECT" + " TEXT,"
                    + "SHARELINK" + " TEXT,"
                    + "WEBLINK" + " TEXT,"
                    + "PIMG" + " TEXT,"
                    + "IMAGES" + " TEXT);");


            db.execSQL("CREATE TABLE " + TABLE_EVENTS_ENG + "(" + "ID" + " TEXT,"
                    + "TITLE" + " TEXT,"
                    + "TITLESELECT" + " TEXT,"
                    + "THUMBIMG" + " TEXT,"
                    + "DATE" + " TEXT,"
                    + "MDATE" + " TEXT,"
                    + "LOCATION" + " TEXT,"
                    + "LOCATION_SELECT" + " TEXT,"
                    + "DESCRIPTION" + " TEXT,"
                    + "DESCRIPTIONSELECT" + " TEXT,"
                    + "LATITUDE" + " TEXT,"
                    + "LONGITUDE" + " TEXT,"
                    + "DURATION" + " TEXT,"
                    + "DUSELECT" + " TEXT,"
                    + "VENUE" + " TEXT,"
                    + "VENUESELECT" + " TEXT,"
                    + "AUDIENCE" + " TEXT,"
                    + "AUDISELECT" + " TEXT,"
                    + "CATEGORY" + " TEXT,"
                    + "CATSELECT" + " TEXT,"
                    + "SHARELINK" + " TEXT,"
                    + "WEBLINK" + " TEXT,"
                    + "PIMG" + " TEXT,"
                    + "IMAGES" + " TEXT);");


            // The two tourist tables repeat the event layout column for column, which lets the
            // four insert methods share one mapping.
            db.execSQL("CREATE TABLE " + TABLE_TOURIST_ARB + "(" + "ID" + " TEXT,"
                    + "TITLE" + " TEXT,"
                    + "TITLESELECT" + " TEXT,"
                    + "THUMBIMG" + " TEXT,"
                    + "DATE" + " TEXT,"
                    + "MDATE" + " TEXT,"
                    + "LOCATION" + " TEXT,"
                    + "LOCATION_SELECT" + " TEXT,"
                    + "DESCRIPTION" + " TEXT,"
                    + "DESCRIPTIONSELECT" + " TEXT,"
                    + "LATITUDE" + " TEXT,"
                    + "LONGITUDE" + " TEXT,"
                    + "DURATION" + " TEXT,"
                    + "DUSELECT" + " TEXT,"
                    + "VENUE" + " TEXT,"
                    + "VENUESELECT" + " TEXT,"
                    + "AUDIENCE" + " TEXT,"
                    + "AUDISELECT" + " TEXT,"
                    + "CATEGORY" + " TEXT,"
                    + "CATSELECT" + " TEXT,"
                    + "SHARELINK" + " TEXT,"
                    + "WEBLINK" + " TEXT,"
                    + "PIMG" + " TEXT,"
                    + "IMAGES" + " TEXT);");

            db.execSQL("CREATE TABLE " + TABLE_TOURIST_ENG + "(" + "ID" + " TEXT,"
                    + "TITLE" + " TEXT,"
                    + "TITLESELECT" + " TEXT,"
                    + "THUMBIMG" + " TEXT,"
                    + "DATE" + " TEXT,"
                    + "MDATE" + " TEXT,"
                    + "LOCATION" + " TEXT,"
                    + "LOCATION_SELECT" + " TEXT,"
                    + "DESCRIPTION" + " TEXT,"
                    + "DESCRIPTIONSELECT" + " TEXT,"
                    + "LATITUDE" + " TEXT,"
                    + "LONGITUDE" + " TEXT,"
                    + "DURATION" + " TEXT,"
                    + "DUSELECT" + " TEXT,"
                    + "VENUE" + " TEXT,"
                    + "VENUESELECT" + " TEXT,"
                    + "AUDIENCE" + " TEXT,"
                    + "AUDISELECT" + " TEXT,"
                    + "CATEGORY" + " TEXT,"
                    + "CATSELECT" + " TEXT,"
                    + "SHARELINK" + " TEXT,"
                    + "WEBLINK" + " TEXT,"
                    + "PIMG" + " TEXT,"
                    + "IMAGES" + " TEXT);");
        }

        /**
         * Runs when the stored version is lower than DATABASE_VERSION; the body acts only if the
         * target is 5, so any other target leaves the schema unchanged while SQLiteOpenHelper
         * still records the new version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion==5){
                // Creates the tourist tables for databases that lacked them; the statements must
                // match onCreate or upgraded and fresh installs would end up with different
                // columns.
                db.execSQL("CREATE TABLE " + TABLE_TOURIST_ARB + "(" + "ID" + " TEXT,"
                        + "TITLE" + " TEXT,"
                        + "TITLESELECT" + " TEXT,"
                        + "THUMBIMG" + " TEXT,"
                        + "DATE" + " TEXT,"
                        + "MDATE" + " TEXT,"
                        + "LOCATION" + " TEXT,"
                        + "LOCATION_SELECT" + " TEXT,"
                        + "DESCRIPTION" + " TEXT,"
                        + "DESCRIPTIONSELECT" + " TEXT,"
                        + "LATITUDE" + " TEXT,"
                        + "LONGITUDE" + " TEXT,"
                        + "DURATION" + " TEXT,"
                        + "DUSELECT" + " TEXT,"
                        + "VENUE" + " TEXT,"
                        + "VENUESELECT" + " TEXT,"
                        + "AUDIENCE" + " TEXT,"
                        + "AUDISELECT" + " TEXT,"
                        + "CATEGORY" + " TEXT,"
                        + "CATSELECT" + " TEXT,"
                        + "SHARELINK" + " TEXT,"
                        + "WEBLINK" + " TEXT,"
                        + "PIMG" + " TEXT,"
                        + "IMAGES" + " TEXT);");

                db.execSQL("CREATE TABLE " + TABLE_TOURIST_ENG + "(" + "ID" + " TEXT,"
                        + "TITLE" + " TEXT,"
                        + "TITLESELECT" + " TEXT,"
                        + "THUMBIMG" + " TEXT,"
                        + "DATE" + " TEXT,"
                        + "MDATE" + " TEXT,"
                        + "LOCATION" + " TEXT,"
                        + "LOCATION_SELECT" + " TEXT,"
                        + "DESCRIPTION" + " TEXT,"
                        + "DESCRIPTIONSELECT" + " TEXT,"
                        + "LATITUDE" + " TEXT,"
                        + "LONGITUDE" + " TEXT,"
                        + "DURATION" + " TEXT,"
                        + "DUSELECT" + " TEXT,"
                        + "VENUE" + " TEXT,"
                        + "VENUESELECT" + " TEXT,"
                        + "AUDIENCE" + " TEXT,"
                        + "AUDISELECT" + " TEXT,"
                        + "CATEGORY" + " TEXT,"
                        + "CATSELECT" + " TEXT,"
                        + "SHARELINK" + " TEXT,"
                        + "WEBLINK" + " TEXT,"
                        + "PIMG" + " TEXT,"
                        + "IMAGES" + " TEXT);");

                // Existing events tables get the IMAGES column here, so insertEventsENG and
                // insertEventsARB, which always write IMAGES, work on upgraded databases; rows
                // already present get NULL in it.
                String ADD_COLUMN = "ALTER TABLE " + TABLE_EVENTS_ENG + " ADD COLUMN " + "IMAGES" + " TEXT";

                db.execSQL(ADD_COLUMN);
                // The same IMAGES column is added to the Arabic events table, keeping both
                // language tables identical.
                String ADD_COLUMN1 = "ALTER TABLE " + TABLE_EVENTS_ARB + " ADD COLUMN " + "IMAGES" + " TEXT";

                db.execSQL(ADD_COLUMN1);


            }


        }


    }
}
