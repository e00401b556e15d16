/*
 * Stores blood-glucose readings in a local SQLite table and reads them back filtered by patient
 * and family, optionally narrowed to unsent rows or to one recognition time. The constructor
 * creates the table on the handle it is given; Insert adds rows, and the three queries turn cursor
 * rows into Result_BloodGlucose objects through one positional mapper. UploadUnUpload hands each
 * unsent row to a CloudDataBase_BloodGlucose, and UpdateRecording_byTime sets the uploaded flag
 * and cloud id so those rows drop out of later GetUnUpload results. Failures are caught in each
 * method and reported through YiBeiMiLog instead of being thrown.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_BloodGlucose {

    /**
     * Shared by every statement in this class; it is taken from the caller and never opened or
     * closed here.
     */
    public SQLiteDatabase  m_db;

    private MyApplication    m_app;

    /**
     * Table name concatenated or formatted into every statement below, so all of them must agree
     * with the schema in CreateTable.
     */
    private String           m_tableName = "xuetang";

    /**
     * The handle must be stored before CreateTable runs, because CreateTable executes on m_db.
     */
    public LocalDataBase_BloodGlucose(MyApplication app, SQLiteDatabase db) {

        try {
            XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.LocalDataBase_BloodGlucose()");

            m_db         = db;
            m_app        = app;

            CreateTable();

        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();
        }


    }


    private void CreateTable() {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.CreateTable()");

            // IF NOT EXISTS makes repeated construction harmless, but an existing table with other
            // columns is left unchanged. The column order here is not what the reader relies on;
            // GetRecordFromCursor relies on the column order of the SELECT statements.
            String sql = "CREATE TABLE IF NOT EXISTS " + m_tableName +" ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "patient_id INTEGER NOT NULL,"
                    + "family_id INTEGER NOT NULL,"
                    + "recog_time VARCHAR NOT NULL,"
                    + "period INTEGER NOT NULL,"
                    + "sun_str VARCHAR NOT NULL,"
                    + "abnormal INTEGER NOT NULL,"
                    + "blood_glucose REAL NOT NULL,"
                    + "uploaded INTEGER NOT NULL,"
                    + "cloud_id INTEGER NOT NULL"
                    + ");";

            m_db.execSQL(sql);

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);

            err.Print(e);

            err.UploadAndRemove();

        }

    }



    /**
     * Writes one reading. The caller supplies every column except _id, which AUTOINCREMENT
     * assigns.
     */
    public void Insert(Result_BloodGlucose record){
        try {

            // A missing or closed handle is reported and the record is dropped; nothing is queued
            // for later.
            if (m_db == null || m_db.isOpen() != true) {

                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                err.Print("LocalDataBase_BloodGlucose.Insert() " + "m_db == null || m_db.isOpen() != true");
                err.UploadAndRemove();
                return;
            }

            ContentValues values = new ContentValues();
            values.put("patient_id"    , record.m_patient_id);
            values.put("family_id"     , record.m_family_id);
            values.put("recog_time"    , record.m_recog_time);
            values.put("period"        , record.m_period);
            values.put("sun_str"       , record.m_sun_str);
            values.put("abnormal"      , record.m_abnormal);
            values.put("blood_glucose" , record.m_blood_glucose);
            // Pass 0 here for rows that GetUnUpload and UploadUnUpload should pick up later.
            values.put("uploaded"      , record.m_uploaded_flag);
            values.put("cloud_id"      , record.m_cloud_id);

            // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, such
            // as a null recog_time or sun_str against NOT NULL, and that result is ignored here.
            m_db.insert(m_tableName, null, values);

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }

    /**
     * Maps the current cursor row by position. Index 0 is rowid and index 1 is _id, and neither is
     * copied, so the record has no link back to its table row.
     */
    private Result_BloodGlucose GetRecordFromCursor (Cursor cursor) {

        Result_BloodGlucose record = new Result_BloodGlucose(m_app);

        try {
            // 0 row_index;
            // 1 _id
            record.m_patient_id    = cursor.getInt(2);
            record.m_family_id     = cursor.getInt(3);
            record.m_recog_time    = cursor.getString(4);
            record.m_period        = cursor.getInt(5);
            record.m_sun_str       = cursor.getString(6);
            record.m_abnormal      = cursor.getInt(7);
            // The REAL column is read as a float, so the value is narrowed from the double that
            // SQLite stores.
            record.m_blood_glucose = cursor.getFloat(8);
            record.m_uploaded_flag = cursor.getInt(9);
            record.m_cloud_id      = cursor.getInt(10);


        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

        // If a getter throws, the record is still returned with only the fields set before the
        // failure, and the caller adds it to its list.
        return record;

    }

    /**
     * Returns every reading for the pair in the order SQLite yields them, since there is no ORDER
     * BY. On a missing or closed handle, or on a query error, the list is empty or holds only the
     * rows read so far.
     */
    public ArrayList<Result_BloodGlucose> GetAll(int patient_id, int family_id) {

        XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.GetAll()");

        ArrayList<Result_BloodGlucose> array_list = new ArrayList<Result_BloodGlucose>();
        array_list.clear();

        if (m_db == null || m_db.isOpen() != true) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print("LocalDataBase_BloodGlucose.GetAll() " + "m_db == null || m_db.isOpen() != true");
            err.UploadAndRemove();
            return array_list;
        }

        // The order of these eleven columns fixes the indices that GetRecordFromCursor reads.
        // Adding or moving a column here requires the same change there.
        String sql = "select rowid, " +
                "_id, " +
                "patient_id, " +
                "family_id, " +
                "recog_time, "  +
                "period, " +
                "sun_str, " +
                "abnormal, " +
                "blood_glucose, " +
                "uploaded, " +
                "cloud_id" +
                " from " + m_tableName + " where patient_id=%d" +
                " AND family_id=%d" +
                "; ";

        // For example, patient 3 and family 7 produce "where patient_id=3 AND family_id=7".
        // Because %d only accepts integers, nothing else can be spliced in here.
        sql = String.format(sql, patient_id, family_id);

        Cursor cursor;
        try {
            cursor = m_db.rawQuery(sql, null);

            // moveToFirst is false for an empty result, so no record is built. Otherwise the loop
            // reads the current row and stops after the row for which isLast is true.
            if (cursor.moveToFirst()) {
                while (true) {
                    Result_BloodGlucose record = GetRecordFromCursor(cursor);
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

        XxzLog.DhpLog.Print("总共找到的条数：" + array_list.size());

        return array_list;

    }


    /**
     * Sends each row that still has uploaded=0 to the cloud object, one Insert per row in query
     * order. Nothing here changes the local flags; only UpdateRecording_byTime does that.
     */
    public void UploadUnUpload(CloudDataBase_BloodGlucose cloudDB, int patient_id, int family_id) {

        XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.UploadUnUpload()");

        try {

            ArrayList<Result_BloodGlucose> array_list = GetUnUpload(patient_id, family_id);
            int count = array_list.size();
            for (int index = 0; index < count; index++) {
                Result_BloodGlucose record = array_list.get(index);
                cloudDB.Insert(record);
            }

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }

    /**
     * Same query and mapping as GetAll, limited to rows whose uploaded column is 0.
     */
    public ArrayList<Result_BloodGlucose> GetUnUpload(int patient_index, int family_index) {

        XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.GetUnUpload()");

        ArrayList<Result_BloodGlucose> array_list = new ArrayList<Result_BloodGlucose>();
        array_list.clear();

        try {

            if (m_db == null || m_db.isOpen() != true) {

                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                err.Print("LocalDataBase_BloodGlucose.GetUnUpload() " + "m_db == null || m_db.isOpen() != true");
                err.UploadAndRemove();
                return array_list;
            }

            String sql = " select rowid, " +
                    "_id, " +
                    "patient_id, " +
                    "family_id, " +
                    "recog_time, "  +
                    "period, " +
                    "sun_str, " +
                    "abnormal, " +
                    "blood_glucose, " +
                    "uploaded, " +
                    "cloud_id " +
                    " from " + m_tableName + " where patient_id=%d" +
                    " AND family_id=%d" +
                    " AND uploaded=0" +
                    ";";

            sql = String.format(sql, patient_index, family_index);

            Cursor cursor = m_db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (true) {

                    Result_BloodGlucose record = GetRecordFromCursor(cursor);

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
     * Finds the readings for one patient and family whose recog_time exactly equals idex_time. The
     * time is bound as a parameter, so its text is never parsed as SQL.
     */
    public ArrayList<Result_BloodGlucose> SearchRecording_byTime(int patient_id, int family_id, String idex_time) {

        ArrayList<Result_BloodGlucose> array_list = new ArrayList<Result_BloodGlucose>();
        array_list.clear();
        try {

            String sql = " select rowid, " +
                    "_id, " +
                    "patient_id, " +
                    "family_id, " +
                    "recog_time, "  +
                    "period, " +
                    "sun_str, " +
                    "abnormal, " +
                    "blood_glucose, " +
                    "uploaded, " +
                    "cloud_id  from %s where patient_id=%d" +
                    " AND family_id=%d" +
                    " AND recog_time=?" +
                    ";";

            // The table name fills %s and the ids fill the two %d slots. The ? is left for the
            // bound argument.
            sql = String.format(sql, m_tableName,
                                      patient_id,
                                      family_id);

            if (m_db == null) {

                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                err.Print("LocalDataBase_BloodGlucose SearchRecording_byTime() m_db == null");
                err.UploadAndRemove();
                return array_list;
            }

            // String.valueOf turns a null time into the text "null", which is then compared
            // literally.
            Cursor cursor = m_db.rawQuery(sql, new String[]{String.valueOf(idex_time)});
            if (cursor.moveToFirst()) {
                while (true) {

                    Result_BloodGlucose record = GetRecordFromCursor(cursor);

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



    /**
     * Sets uploaded=1 and stores cloud_id on every row matching the patient, family and exact
     * recog_time. If duplicate readings share that time, all of them are marked together.
     */
    public void UpdateRecording_byTime(int cloud_id, int patient_id, int family_id, String idex_time) {

        try {

            XxzLog.DhpLog.Print("LocalDataBase_BloodGlucose.UpdateRecording_byTime()");

            String sql = " update %s set " +
                    "uploaded=1, " +
                    "cloud_id=%d " +
                    "  where patient_id=%d" +
                    " AND family_id=%d" +
                    " AND recog_time=?" +
                    " ;";

            sql = String.format(sql, m_tableName, cloud_id,
                                            patient_id,
                                            family_id);

            // execSQL with bind arguments binds the time to the single ?. An update that matches
            // no rows does not throw and leaves nothing changed.
            m_db.execSQL(sql, new Object[]{String.valueOf(idex_time)});

        } catch (Exception e) {

            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            err.Print(e);
            err.UploadAndRemove();

        }

    }

}
