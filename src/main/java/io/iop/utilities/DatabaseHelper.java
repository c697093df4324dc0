/*
 * Keeps prayer records in a single SQLite table whose 13 columns are all TEXT. A row is identified
 * by its date and prayer name, but the schema sets no key, so only updateData avoids creating
 * duplicates. updateData works as an upsert: it looks the pair up with getPraybyTwo, updates the
 * matching rows if any exist, and otherwise falls back to insertData. Every query method returns a
 * cursor already moved to its first row, and the caller must close it.
 */
package io.iop.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the database lazily. The file is created, and onCreate runs, on the first
 * getWritableDatabase or getReadableDatabase call.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Several where clauses spell out "PRAY_DATE" and "PRAY_NAME" literally, so renaming COL_1 or
     * COL_2 means changing those strings as well.
     */
    public static final String DATABASE_NAME = "PRAY.db";
    public static final String TABLE_NAME = "PRAY_TABLE";
    public static final String COL_1 = "PRAY_DATE";
    public static final String COL_2 = "PRAY_NAME";
    public static final String COL_3 = "PRAY_START";
    public static final String COL_4 = "PRAY_END";
    public static final String COL_5 = "PRAY_DURATION";
    public static final String COL_6 = "PRAY_DELAY";
    public static final String COL_7 = "PRAY_IMPORT";
    public static final String COL_8 = "PRAY_HEART";
    public static final String COL_9 = "PRAY_SINCERITY";
    public static final String COL_10 = "PRAY_CONGREGATION";
    public static final String COL_11 = "PRAY_PARTNER";
    public static final String COL_12 = "PRAY_PLACE";
    public static final String COL_13 = "PRAY_LATLNG";
    /**
     * Raising this value makes onUpgrade run on existing installs, and onUpgrade deletes every
     * stored record.
     */
    public static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

//we have to create database file only for one time
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so calling insertData twice with the same
        // date and name stores two rows.
        db.execSQL("create table " + TABLE_NAME + " (" +
                COL_1+" TEXT,"+
                COL_2+" TEXT,"+
                COL_3+" TEXT,"+
                COL_4+" TEXT,"+
                COL_5+" TEXT,"+
                COL_6+" TEXT,"+
                COL_7+" TEXT,"+
                COL_8+" TEXT,"+
                COL_9+" TEXT,"+
                COL_10+" TEXT,"+
                COL_11+" TEXT,"+
                COL_12+" TEXT,"+
                COL_13+" TEXT)");
    }

//recreate table when database version is higher
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop discards all rows. No data is migrated into the new table.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }

//define data that have to be save in each cell
    public boolean insertData (   String pray_date,
                                  String pray_name,
                                  String pray_start,
                                  String pray_end,
                                  String pray_duration,
                                  String pray_delay,
                                  String pray_import,
                                  String pray_heart,
                                  String pray_sincerity,
                                  String pray_congregation,
                                  String pray_partner,
                                  String pray_place,
                                  String pray_latlng)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,pray_date);
        contentValues.put(COL_2,pray_name);
        contentValues.put(COL_3,pray_start);
        contentValues.put(COL_4,pray_end);
        contentValues.put(COL_5,pray_duration);
        contentValues.put(COL_6,pray_delay);
        contentValues.put(COL_7,pray_import);
        contentValues.put(COL_8,pray_heart);
        contentValues.put(COL_9,pray_sincerity);
        contentValues.put(COL_10,pray_congregation);
        contentValues.put(COL_11,pray_partner);
        contentValues.put(COL_12,pray_place);
        contentValues.put(COL_13,pray_latlng);
        // SQLite's insert returns the new row id, or -1 when the insert fails.
        long result =  db.insert(TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

//select data all
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false, so callers must check the row count before
        // reading columns.
        Cursor res = db.rawQuery("select * from "+TABLE_NAME,null);
        if (res!=null)
            res.moveToFirst();
        return res;
    }

//update by date and name, insert if no such row
    public boolean updateData( String pray_date,
                               String pray_name,
                               String pray_start,
                               String pray_end,
                               String pray_duration,
                               String pray_delay,
                               String pray_import,
                               String pray_heart,
                               String pray_sincerity,
                               String pray_congregation,
                               String pray_partner,
                               String pray_place,
                               String pray_latlng) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_1,pray_date);
        contentValues.put(COL_2,pray_name);
        contentValues.put(COL_3,pray_start);
        contentValues.put(COL_4,pray_end);
        contentValues.put(COL_5,pray_duration);
        contentValues.put(COL_6,pray_delay);
        contentValues.put(COL_7,pray_import);
        contentValues.put(COL_8,pray_heart);
        contentValues.put(COL_9,pray_sincerity);
        contentValues.put(COL_10,pray_congregation);
        contentValues.put(COL_11,pray_partner);
        contentValues.put(COL_12,pray_place);
        contentValues.put(COL_13,pray_latlng);

        boolean outp=false;

        // This call repeats the moveToFirst done in getPraybyTwo; here it reports whether any row
        // with this date and name exists.
        Cursor res = getPraybyTwo(pray_date, pray_name);
        if (res.moveToFirst()) {
            // The where clause matches every duplicate row, and all of them are overwritten with
            // the same values, including the unchanged date and name.
            if (db.update(TABLE_NAME, contentValues, "PRAY_DATE =? AND PRAY_NAME =?", new String[]{pray_date, pray_name}) == -1)
                outp=false;
            else
                outp=true;
        } else
            outp=insertData(pray_date,pray_name,pray_start,pray_end,pray_duration,
                    pray_delay,pray_import,pray_heart,pray_sincerity,pray_congregation,pray_partner,pray_place,pray_latlng);
        // Only this cursor is closed. The database connection held by the helper stays open.
        res.close();

        return outp ;
    }

//delete by date and name
    public Integer deleteData( String pray_date, String pray_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of deleted rows, which is 0 when nothing matches. Duplicate rows are
        // all removed.
        return db.delete(TABLE_NAME,"PRAY_DATE =? AND PRAY_NAME =?",new String[] {pray_date,pray_name});
    }

//array is [PRAY] THAT EXECUTED
    public Cursor getPraybyDate(String PrayDate){
        SQLiteDatabase db = this.getReadableDatabase();
        // The date is passed as a bound argument, not joined into the SQL text, so quotes in it
        // need no escaping.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{ COL_1, COL_2, COL_3, COL_4, COL_5, COL_6, COL_7, COL_8, COL_9,COL_10,COL_11,COL_12,COL_13},
                "PRAY_DATE =?", new String[]{PrayDate},
                null, null, null, null);
        if (cursor!=null)
            cursor.moveToFirst();
        return cursor;
    }

//array is [PRAY] THAT EXECUTED in specific pray and date
    public Cursor getPraybyTwo (String pray_date ,String pray_name){
        SQLiteDatabase db = this.getReadableDatabase();
        // This is the lookup that updateData uses to decide between updating and inserting. The
        // cursor can hold more than one row if duplicates exist.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{ COL_1, COL_2, COL_3, COL_4, COL_5, COL_6, COL_7, COL_8, COL_9,COL_10,COL_11,COL_12,COL_13},
                "PRAY_DATE =? AND PRAY_NAME =?", new String[]{pray_date,pray_name},
                null, null, null, null);
        if (cursor!=null)
            cursor.moveToFirst();
        return cursor;
    }


}//END OF HELPER
