/*
 * Stores records of four integer patch results per patient, family and recognition time in a local
 * SQLite table, and lets callers add, look up, list and upload-mark them. The constructor keeps
 * the shared database and creates the table if it is missing, so every other method relies on it
 * having run. All reads use one SELECT column order, which GetRecordFromCursor decodes by position
 * into Result objects. Pending rows (uploaded=0) are found by GetUnUpload and passed on by
 * UploadUnUpload to CloudDataBase.Insert, and UpdateRecording_byTime later sets uploaded=1 and the
 * cloud id for rows matched by patient, family and time. Errors inside method bodies are caught
 * and reported through YiBeiMiLog rather than thrown, so callers get whatever was collected before
 * the failure.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_UrineGlucose {

    /**
     * The table name is spliced into every SQL string with %s or concatenation, so it must stay a
     * plain identifier; changing it makes CreateTable start a new empty table beside the old one.
     */
    private String m_tableName = "niaotang";
    /**
     * Handle supplied by the caller and never opened or closed here; Insert, GetUnUpload and
     * GetAll skip work when it is null or closed, SearchRecording_byTime checks only null, and
     * UpdateRecording_byTime checks neither.
     */
    public SQLiteDatabase m_db;
    /**
     * Supplies m_userInfo_string for every exception log and m_stringRows for cloud uploads.
     */
    private MyApplication m_app;


    /**
     * Both fields are assigned before CreateTable because it uses m_db for the SQL and m_app in
     * its catch block.
     */
    public LocalDataBase_UrineGlucose(MyApplication app, SQLiteDatabase db) {

        try {
            XxzLog.DhpLog.Print("LocalDataBase_UrineGlucose.LocalDataBase_UrineGlucose()");
            m_db = db;
            m_app = app;
            CreateTable();
        }
        catch (Exception e){
            // Each catch in this class does the same three steps: a YiBeiMiLog is built from the
            // user info string with the "exception" tag, the exception is printed into it, and
            // UploadAndRemove is called.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }



    }



    /**
     * IF NOT EXISTS makes repeated construction harmless and keeps existing rows; every data
     * column is NOT NULL, so an insert must supply all nine of them, while _id is assigned by
     * SQLite.
     */
    private void CreateTable() {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_UrineGlucose.CreateTable()");
            String sql;
            sql = "CREATE TABLE IF NOT EXISTS " + m_tableName +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "patient_id INTEGER NOT NULL," +
                    "family_id INTEGER NOT NULL," +
                    "recog_time VARCHAR NOT NULL," +
                    "patch_result1 INTEGER NOT NULL," +
                    "patch_result2 INTEGER NOT NULL," +
                    "patch_result3 INTEGER NOT NULL," +
                    "patch_result4 INTEGER NOT NULL," +
                    "uploaded INTEGER NOT NULL," +
                    "cloud_id INTEGER NOT NULL" +
                    ");";
            m_db.execSQL(sql);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }



    /**
     * Integers go into the SQL through %d while the time string is bound, so the time must match
     * the stored text exactly; every row sharing that patient, family and time is updated, and no
     * match changes nothing.
     */
    public void UpdateRecording_byTime( int cloud_id, int patient_id, int family_id, String recog_time ){
        try {
            XxzLog.DhpLog.Print("LocalDataBase_UrineGlucose.UpdateRecording_byTime()");
            String sql;
            sql = String.format(
                    " update %s set uploaded=1, cloud_id=%d   where patient_id=%d AND family_id=%d AND recog_time=? ;",
                    m_tableName, cloud_id, patient_id, family_id
            );
            // recog_time is passed as a bound argument
            m_db.execSQL(sql, new Object[]{ recog_time });
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Normally yields zero or one row, but it returns all duplicates if the same patient, family
     * and time were inserted more than once.
     */
    public ArrayList<Result> SearchRecording_byTime( int patient_id, int family_id, String recog_time ) {
        ArrayList<Result> results = new ArrayList<Result>();
        try {
            Cursor cursor;
            String sql;
            sql = String.format(
                    " select rowid, _id, patient_id, family_id, recog_time," +
                            "   patch_result1, patch_result2, patch_result3, patch_result4, uploaded, cloud_id" +
                            "  from %s" +
                            " where patient_id=%d AND family_id=%d AND recog_time=?;",
                    m_tableName,
                    patient_id, family_id
            );
            // With only a null check, a closed database reaches rawQuery and its exception ends in
            // the catch below.
            if( m_db == null ){
                XxzLog.DhpLog.Print("LocalDataBase_UrineGlucose SearchRecording_byTime() m_db == null");
                return results;
            }
            // recog_time is passed as a bound argument
            cursor = m_db.rawQuery(sql, new String[]{ String.valueOf(recog_time) });
            // moveToFirst is false for an empty result, leaving the list empty; the isLast test
            // stops the do-while after the final row, so each row is read once.
            if (cursor.moveToFirst()) {
                do {
                    Result result = GetRecordFromCursor(cursor);
                    results.add(result);
                } while (!cursor.isLast() && cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        results.size();
        return results;
    }




    /**
     * A null or closed database makes this return without inserting or reporting through
     * YiBeiMiLog; only the debug print marks it.
     */
    public void Insert(Result result) {

        try {
            if( m_db == null || m_db.isOpen() != true ){
                XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("patient_id", result.m_patient_id);
            contentValues.put("family_id", result.m_family_id);
            contentValues.put("recog_time", result.m_recog_time);

            // Column suffixes are 1-based while the array is 0-based; an array shorter than four
            // entries throws here and the catch means nothing is inserted.
            contentValues.put("patch_result" + 1, result.m_patch_result[0]);
            contentValues.put("patch_result" + 2, result.m_patch_result[1]);
            contentValues.put("patch_result" + 3, result.m_patch_result[2]);
            contentValues.put("patch_result" + 4, result.m_patch_result[3]);



            contentValues.put("uploaded", result.m_uploaded_flag);
            contentValues.put("cloud_id", result.m_cloud_id);
            // insert returns the new row id, or -1 when SQLite rejects the row, for example a null
            // recog_time against NOT NULL; the value is only logged.
            long row_index = m_db.insert(m_tableName, null, contentValues);
            Log.i("Debug", "row_index: " + row_index);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Reads by position: columns 0 and 1 (rowid, _id) are skipped, 2 to 4 give ids and time, then
     * m_itemCnt patch values start at 5, followed by uploaded and cloud_id. With m_itemCnt of 4,
     * patch values come from 5 to 8, uploaded from 9 and cloud_id from 10, matching the SELECT
     * lists in this class. If a read throws, the partly filled Result is still returned.
     */
    private Result GetRecordFromCursor(Cursor cursor) {
        Result result = new Result(m_app);
        try {

            result.m_patient_id = cursor.getInt(2);
            result.m_family_id = cursor.getInt(3);
            result.m_recog_time = cursor.getString(4);

            int column = 5;
            for (int i = 0; i < result.m_itemCnt; i++) {
                result.m_patch_result[i] = cursor.getInt(column++);
            }
            result.m_uploaded_flag = cursor.getInt(column++);
            result.m_cloud_id = cursor.getInt(column++);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return result;
    }

    /**
     * Picks rows whose uploaded flag is still 0, the flag UpdateRecording_byTime later sets to 1.
     */
    public ArrayList<Result> GetUnUpload(int patient_id, int family_id) {
        XxzLog.DhpLog.Print("LocalDataBase_UrinGlucose.GetUnUpload()");
        ArrayList<Result> unUploadResultRecords = new ArrayList<Result>();
        try {
            if( m_db == null || m_db.isOpen() != true ){
                XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
                return unUploadResultRecords;
            }
            Cursor cursor;
            String sql;
            sql = String.format(
                    " select rowid, _id, patient_id, family_id, recog_time," +
                            "   patch_result1, patch_result2, patch_result3, patch_result4, uploaded, cloud_id" +
                            "  from %s" +
                            " where patient_id=%d AND family_id=%d AND uploaded=0;",
                    m_tableName,
                    patient_id, family_id
            );
            cursor = m_db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Result result = GetRecordFromCursor(cursor);
                    unUploadResultRecords.add(result);
                } while (!cursor.isLast() && cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        XxzLog.DhpLog.Print("总共找到条数：" + unUploadResultRecords.size() );
        return unUploadResultRecords;
    }

    /**
     * Changes no local row itself; an exception from one cloud insert ends the loop, leaving later
     * records unsent until the next call.
     */
    public void UploadUnUpload( CloudDataBase cloudDB, int patient_id, int family_id){
        XxzLog.DhpLog.Print("LocalDataBase_UrinGlucose.UploadUnUpload()");

        try {
            ArrayList<Result> unUploadResultRecords = GetUnUpload(patient_id, family_id);
            int size = unUploadResultRecords.size();
            for (int i = 0; i < size; i++) {
                Result result = unUploadResultRecords.get(i);
                cloudDB.Insert(result, m_app.m_stringRows);
            }

        }
        catch (Exception e){

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * Same query and decoding as GetUnUpload without the uploaded filter, so pending and uploaded
     * rows both come back.
     */
    public ArrayList<Result> GetAll( int patient_id, int family_id){
        ArrayList<Result> all = new ArrayList<Result>();
        try {
            XxzLog.DhpLog.Print("LocalDataBase_UrinGlucose.GetAll()");
            if( m_db == null || m_db.isOpen() != true ){
                XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
                return all;
            }
            Cursor cursor;
            String sql;
            sql = String.format(
                    " select rowid, _id, patient_id, family_id, recog_time," +
                            "   patch_result1, patch_result2, patch_result3, patch_result4, uploaded, cloud_id" +
                            "  from %s" +
                            " where patient_id=%d AND family_id=%d;",
                    m_tableName,
                    patient_id, family_id
            );
            cursor = m_db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Result result = GetRecordFromCursor(cursor);
                    all.add(result);
                } while (!cursor.isLast() && cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return all;
    }
}
