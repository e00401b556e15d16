/*
 * Persists meal-time entries, each with a time string and an integer meal type, in a local SQLite
 * table scoped by patient and family. The constructor creates the table on a handle supplied by
 * the caller. Insert writes rows, and GetAll, GetUnUpload and SearchRecording_byTime share a
 * positional cursor mapper that builds Result_MealTime objects. UploadUnUpload passes unsent rows
 * to a CloudDataBase_MealTime, while UpdateRecording_byTime flags rows by meal_time as uploaded
 * and stores their cloud id. Each method catches its own exceptions and reports them through
 * YiBeiMiLog, so callers receive empty or partial results rather than errors.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_MealTime {

    /**
     * The caller owns this connection; this class only runs statements on it.
     */
    public SQLiteDatabase m_db;

    private MyApplication  m_app;

    /**
     * Every statement builds its SQL around this name, so renaming it means the table is created
     * fresh under the new name.
     */
    private String         m_tableName = "mealtime";

    /**
     * The connection must be stored before CreateTable, which executes on it.
     */
    public LocalDataBase_MealTime(MyApplication app, SQLiteDatabase db) {

        try{

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.LocalDataBase_MealTime()");

            m_db =      db;
            m_app =     app;

            CreateTable();

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }
    }


    private void CreateTable() {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.CreateTable()");

            // IF NOT EXISTS leaves an existing table untouched, including any older column layout.
            // Every column except _id is NOT NULL, so each inserted field must be present.
            String sql = "CREATE TABLE IF NOT EXISTS " + m_tableName + " ("
                                                              + " _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                              + " patient_id INTEGER NOT NULL, "
                                                              + " family_id INTEGER NOT NULL, "
                                                              + " meal_time VARCHAR NOT NULL, "
                                                              + " meal_type INTEGER NOT NULL, "
                                                              + " uploaded INTEGER NOT NULL, "
                                                              + " cloud_id INTEGER NOT NULL "
                                                              + ");";

            m_db.execSQL(sql);

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }


    /**
     * Adds one meal entry. _id is generated by AUTOINCREMENT, so identical entries can be stored
     * twice.
     */
    public void Insert(Result_MealTime meal_time_record) {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.Insert()");

            // Unlike the blood-glucose table, an unusable handle is only logged locally here and
            // the entry is discarded.
            if (m_db == null || m_db.isOpen() != true) {

                XxzLog.DhpLog.Print( "m_db == null || m_db.isOpen() != true");
                return;
            }

            ContentValues values = new ContentValues();
            values.put("patient_id", meal_time_record.m_patient_id);
            values.put("family_id", meal_time_record.m_family_id);
            values.put("meal_time", meal_time_record.m_meal_time);
            values.put("meal_type", meal_time_record.m_meal_type);
            values.put("uploaded", meal_time_record.m_uploaded_flag);
            values.put("cloud_id", meal_time_record.m_cloud_id);

            // insert yields the new rowid, or -1 if SQLite rejects the row, for example a null
            // meal_time under NOT NULL. It does not throw in that case.
            long row = m_db.insert(m_tableName, null, values);
            XxzLog.DhpLog.Print("insert db. row_idex: " + row);

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }


    /**
     * Reads fields by position from a row laid out as rowid, _id, patient_id, family_id,
     * meal_time, meal_type, uploaded, cloud_id. Indices 0 and 1 are skipped, so the row identity
     * is not kept on the record.
     */
    private Result_MealTime GetRecordFromCursor(Cursor cursor) {

        Result_MealTime   record = new Result_MealTime(m_app);

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.GetRecordFromCursor()");

            // 0 rowndex
            // 1 _id
            record.m_patient_id    = cursor.getInt(2);
            record.m_family_id     = cursor.getInt(3);
            record.m_meal_time     = cursor.getString(4);
            record.m_meal_type     = cursor.getInt(5);
            record.m_uploaded_flag = cursor.getInt(6);
            record.m_cloud_id      = cursor.getInt(7);

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

        // Returned even when a getter failed part way, with the remaining fields left at whatever
        // Result_MealTime starts with.
        return record;

    }


    /**
     * Lists all entries for one patient and family, unordered. A missing or closed connection
     * returns an empty list without a report through YiBeiMiLog.
     */
    public ArrayList<Result_MealTime> GetAll(int patient_id, int family_id) {

        ArrayList<Result_MealTime> array_list = new ArrayList<Result_MealTime>();
        array_list.clear();

        try{

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.GetAll()");

            // The eight selected columns must stay in the order GetRecordFromCursor indexes them,
            // with cloud_id at index 7.
            String sql = "select rowid, " +
                    "_id, " +
                    "patient_id, " +
                    "family_id, " +
                    "meal_time, "  +
                    "meal_type, " +
                    "uploaded, " +
                    "cloud_id " +
                    " from " + m_tableName + " where patient_id=%d" +
                    " AND family_id=%d" +
                    ";";

            // The %d slots take the two ids, so patient 5 and family 2 filter on "patient_id=5 AND
            // family_id=2".
            sql = String.format(sql, patient_id, family_id);

            if (m_db == null || m_db.isOpen() != true) {

                XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
                return array_list;
            }

            Cursor cursor = m_db.rawQuery(sql, null);

            if (cursor == null) {
                XxzLog.DhpLog.Print("rawQuery failed.");
            }
            // An empty result makes moveToFirst return false and leaves the list empty. Otherwise
            // each row is mapped until isLast ends the loop.
            if (cursor.moveToFirst()) {
                while (true) {

                    Result_MealTime record = GetRecordFromCursor(cursor);

                    array_list.add(record);

                    if (cursor.isLast()) {
                        break;
                    }

                    cursor.moveToNext();

                }
            }
            cursor.close();


        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

        return array_list;

    }


    /**
     * Forwards each entry still flagged uploaded=0 to the cloud object in query order. The local
     * uploaded flags are not touched here.
     */
    public void UploadUnUpload(CloudDataBase_MealTime cloudDB, int patient_id, int family_id) {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.UploadUnUpload()");

            ArrayList<Result_MealTime> recordArray = GetUnUpload(patient_id, family_id);

            int count = recordArray.size();

            for (int index = 0; index < count; index++) {

                Result_MealTime mData = recordArray.get(index);
                cloudDB.Insert(mData);

            }

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }

    /**
     * Marks every entry for this patient and family whose meal_time exactly equals idex_time:
     * uploaded becomes 1 and cloud_id is set, which removes them from GetUnUpload. The time is a
     * bound argument, so only the ids and table name are formatted in.
     */
    public void UpdateRecording_byTime(int cloud_id, int patient_id, int family_id, String idex_time) {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.UpdateRecording_byTime()");

            String sql = " update %s set " +
                                "uploaded=1, " +
                                "cloud_id=%d " +
                                "  where patient_id=%d" +
                                " AND family_id=%d" +
                                " AND meal_time=?" +
                                " ;";

            sql = String.format(sql, m_tableName, cloud_id,
                                           patient_id,
                                           family_id);

            // A time that matches nothing updates zero rows without raising an error.
            m_db.execSQL(sql, new Object[]{String.valueOf(idex_time)});

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }

    /**
     * Same mapping as GetAll, restricted to uploaded=0. A null connection returns an empty list
     * silently. A closed connection makes rawQuery throw, and that exception is reported.
     */
    public ArrayList<Result_MealTime> GetUnUpload(int patient_id, int family_id) {

        ArrayList<Result_MealTime> array_list = new ArrayList<Result_MealTime>();
        array_list.clear();

        try {

            XxzLog.DhpLog.Print("LocalDataBase_MealTime.GetUnUpload()");

            String sql = " select rowid, " +
                                "_id, " +
                                "patient_id, " +
                                "family_id, " +
                                "meal_time, "  +
                                "meal_type, " +
                                "uploaded, " +
                                "cloud_id " +
                                " from " + m_tableName + " where patient_id=%d" +
                                " AND family_id=%d" +
                                " AND uploaded=0;";

            sql = String.format(sql, patient_id, family_id);

            if (m_db == null) {
                return array_list;
            }

            Cursor cursor = m_db.rawQuery(sql, null);
            // Walks from the first row to the last and builds one record per row. A query with no
            // matches yields an empty list.
            if (cursor.moveToFirst()) {
                while (true) {

                    Result_MealTime record = GetRecordFromCursor(cursor);
                    array_list.add(record);
                    if (cursor.isLast()) {
                        break;
                    }

                    cursor.moveToNext();

                }
            }
            cursor.close();
        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

        XxzLog.DhpLog.Print("总共找到条数：" + array_list.size());

        return array_list;

    }

    /**
     * Exact-match lookup on meal_time for one patient and family. The time is compared as text, so
     * "08:00" and "8:00" are different values.
     */
    public ArrayList<Result_MealTime> SearchRecording_byTime(int patient_id, int family_id, String idex_time) {

        ArrayList<Result_MealTime> array_list = new ArrayList<Result_MealTime>();
        array_list.clear();

        try {
            String sql = " select rowid, " +
                                "_id, " +
                                "patient_id, " +
                                "family_id, " +
                                "meal_time, "  +
                                "meal_type, " +
                                "uploaded, " +
                                "cloud_id  from %s where patient_id=%d" +
                                " AND family_id=%d" +
                                " AND meal_time=?" +
                                ";";

            // Formats the table name into %s and the ids into the %d slots, leaving ? for the
            // time.
            sql = String.format(sql, m_tableName,
                                           patient_id,
                                           family_id);

            if (m_db == null ){
                return array_list;
            }
            // A null idex_time is bound as the string "null" by String.valueOf.
            Cursor cursor = m_db.rawQuery(sql, new String[]{String.valueOf(idex_time)});
            if (cursor.moveToFirst()) {
                while (true) {

                    Result_MealTime record = GetRecordFromCursor(cursor);
                    array_list.add(record);
                    if (cursor.isLast()) {
                        break;
                    }

                    cursor.moveToNext();

                }
            }

            cursor.close();

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

        int size = array_list.size();

        return array_list;

    }


}
