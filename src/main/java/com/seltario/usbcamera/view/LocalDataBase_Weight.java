/*
 * Stores weight readings, each a REAL value with a time string per patient and family, in a local
 * SQLite table and tracks whether each has been uploaded. The constructor keeps the shared
 * database and creates the table if it is missing. Insert adds rows with a caller-chosen uploaded
 * flag, GetUnUpload finds rows still at uploaded=0, and UploadUnUpload hands those to
 * CloudDataBase_Weight.Insert. UpdateRecording_byTime then sets uploaded=1 and the cloud id for
 * rows matched by patient, family and time. Every read shares one SELECT column order that
 * GetRecordFromCursor decodes by position, and an unavailable database is reported through
 * YiBeiMiLog and uploaded, not just printed.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_Weight {

    /**
     * Spliced into every SQL string, so it must stay a plain identifier; a new name makes
     * CreateTable start a separate empty table.
     */
    private String m_tableName = "weight";
    /**
     * Caller-owned handle; Insert, GetAll and GetUnUpload check it for null or closed,
     * SearchRecording_byTime checks only null, and UpdateRecording_byTime checks neither.
     */
    public SQLiteDatabase m_db;
    /**
     * Source of m_userInfo_string, which every YiBeiMiLog report here is built with.
     */
    private MyApplication m_app;


    /**
     * m_db and m_app are set before CreateTable because it needs the handle and its catch reads
     * m_app.
     */
    public LocalDataBase_Weight(MyApplication app, SQLiteDatabase db) {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_Weight.LocalDataBase_Weight()");
            m_db = db;
            m_app = app;
            CreateTable();
        }
        catch (Exception e){

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }



    }



    /**
     * IF NOT EXISTS keeps existing rows across repeated construction; all six data columns are NOT
     * NULL, and weight is REAL while the time is kept as text.
     */
    private void CreateTable() {

        try {
            XxzLog.DhpLog.Print("LocalDataBase_Weight.CreateTable()");
            String sql;
            sql = "CREATE TABLE IF NOT EXISTS " + m_tableName +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "patient_id INTEGER NOT NULL," +
                    "family_id INTEGER NOT NULL," +
                    "weight_time VARCHAR NOT NULL," +
                    "weight REAL NOT NULL," +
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
     * An unavailable database is reported through YiBeiMiLog and nothing is inserted; the return
     * value of insert is ignored, so a rejected row, such as one with a null weight_time, goes
     * unreported by this method.
     */
    public void Insert(Result_Weight result) {
        try {
            if( m_db == null || m_db.isOpen() != true ){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("LocalDataBase_Weight.Insert() m_db == null || m_db.isOpen() != true");
                log.UploadAndRemove();
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("patient_id", result.m_patient_id);
            contentValues.put("family_id", result.m_family_id);
            contentValues.put("weight_time", result.m_weight_time);
            // Stored in a REAL column and read back by GetRecordFromCursor with getFloat.
            contentValues.put("weight", result.m_weight);
            contentValues.put("uploaded", result.m_uploaded_flag);
            contentValues.put("cloud_id", result.m_cloud_id);
            m_db.insert(m_tableName, null, contentValues);
        }
        catch (Exception e){

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * A single counter starting at 2 skips rowid and _id, then reads patient_id at 2, family_id at
     * 3, weight_time at 4, weight at 5, uploaded at 6 and cloud_id at 7, the order every SELECT
     * here lists. getFloat returns the REAL column as a 32-bit float. A failed read still returns
     * the partly filled Result.
     */
    private Result_Weight GetRecordFromCursor(Cursor cursor) {
        Result_Weight result = new Result_Weight(m_app);
        int column = 2;
        try {
            result.m_patient_id = cursor.getInt(column++);
            result.m_family_id = cursor.getInt(column++);
            result.m_weight_time = cursor.getString(column++);
            result.m_weight = cursor.getFloat(column++);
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
     * The availability check and the SQL building sit outside the try; only the query and the row
     * loop are guarded.
     */
    public ArrayList<Result_Weight> GetAll(int patient_id, int family_id) {
        XxzLog.DhpLog.Print("LocalDataBase_Weight.GetAll()");
        ArrayList<Result_Weight> resultList = new ArrayList<Result_Weight>();
        if( m_db == null || m_db.isOpen() != true ){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print("LocalDataBase_Weight.GetAll() m_db == null || m_db.isOpen() != true");
            log.UploadAndRemove();
            return resultList;
        }

        String sql;
        sql = String.format("select" +
                        " rowid, _id, patient_id, family_id, weight_time, weight," +
                        "  uploaded, cloud_id" +
                        " from %s" +
                        " where patient_id=%d AND family_id=%d; ",
                m_tableName,
                patient_id, family_id
        );
        Cursor cursor;
        try {
            cursor = m_db.rawQuery(sql, null);
            // moveToFirst is false for no rows, so the list stays empty; the isLast test ends the
            // do-while after the last row, so each row is added once.
            if (cursor.moveToFirst()) {
                do {
                    Result_Weight result = GetRecordFromCursor(cursor);
                    resultList.add(result);
                } while (!cursor.isLast() && cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        XxzLog.DhpLog.Print("总共找到的条数：" + resultList.size() );
        return resultList;
    }


    /**
     * Leaves every local row unchanged; an exception from one cloud insert stops the loop, and the
     * remaining records stay pending.
     */
    public void UploadUnUpload( CloudDataBase_Weight cloudDB, int patient_id, int family_id) {
        XxzLog.DhpLog.Print("LocalDataBase_Weight.UploadUnUpload()");
        try {
            ArrayList<Result_Weight> unUploadResultRecords = GetUnUpload(patient_id, family_id);
            int size = unUploadResultRecords.size();
            for (int i = 0; i < size; i++) {
                Result_Weight result = unUploadResultRecords.get(i);
                cloudDB.Insert(result);
            }
        }
        catch (Exception e){

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Returns rows whose uploaded flag is still 0, using the same column order as GetAll.
     */
    public ArrayList<Result_Weight> GetUnUpload( int patient_id, int family_id) {
        XxzLog.DhpLog.Print("LocalDataBase_Weight.GetUnUpload()");
        ArrayList<Result_Weight> unUploadResultRecords = new ArrayList<Result_Weight>();
        try {
            if( m_db == null || m_db.isOpen() != true ){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("LocalDataBase_Weight.GetUnUpload() m_db == null || m_db.isOpen() != true");
                log.UploadAndRemove();
                return unUploadResultRecords;
            }
            Cursor cursor;
            String sql;
            sql = String.format(
                    " select" +
                            " rowid, _id, patient_id, family_id, weight_time, weight," +
                            "  uploaded, cloud_id" +
                            " from %s" +
                            " where patient_id=%d AND family_id=%d AND uploaded=0;",
                    m_tableName,
                    patient_id, family_id
            );
            cursor = m_db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Result_Weight result = GetRecordFromCursor(cursor);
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
        XxzLog.DhpLog.Print( "总共找到条数：" + unUploadResultRecords.size() );
        return unUploadResultRecords;
    }


    /**
     * Matches the time string exactly through a bound argument; duplicates of the same patient,
     * family and time all come back. The extra " " piece adds only whitespace to the SQL.
     */
    public ArrayList<Result_Weight> SearchRecording_byTime( int patient_id, int family_id, String weight_time ) {
        ArrayList<Result_Weight> results = new ArrayList<Result_Weight>();
        try {
            Cursor cursor;
            String sql;
            sql = String.format(
                    " select" +
                            " rowid, _id, patient_id, family_id, weight_time, weight," +
                            " " +
                            " uploaded, cloud_id" +
                            " from %s" +
                            " where patient_id=%d AND family_id=%d AND weight_time=?;",
                    m_tableName,
                    patient_id, family_id
            );
            // Only null is checked here, so a closed database reaches rawQuery and its exception
            // is logged by the catch below.
            if( m_db == null ){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("LocalDataBase_Weight SearchRecording_byTime() m_db == null");
                log.UploadAndRemove();
                return results;
            }
            // weight_time is passed as a bound argument
            cursor = m_db.rawQuery(sql, new String[]{ String.valueOf(weight_time) });
            if (cursor.moveToFirst()) {
                do {
                    Result_Weight result = GetRecordFromCursor(cursor);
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
     * Integers are formatted into the SQL and the time is bound; every row with that patient,
     * family and exact time gets uploaded=1 and the given cloud_id, and a non-matching time
     * changes nothing.
     */
    public void UpdateRecording_byTime( int cloud_id, int patient_id, int family_id, String weight_time ){
        try {
            XxzLog.DhpLog.Print("LocalDataBase_Weight.UpdateRecording_byTime()");
            String sql;
            sql = String.format(
                    " update %s set uploaded=1, cloud_id=%d   where patient_id=%d AND family_id=%d AND weight_time=? ;",
                    m_tableName, cloud_id, patient_id, family_id
            );
            // weight_time is passed as a bound argument
            m_db.execSQL(sql, new Object[]{ weight_time });
        }
        catch (Exception e){

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }



}
