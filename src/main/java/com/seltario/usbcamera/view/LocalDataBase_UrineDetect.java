/*
 * Keeps a local SQLite table of detection records for each patient and family, with an uploaded
 * flag and a cloud id that track transfer to a cloud store. The constructor creates the table if
 * it is absent, and Insert writes one Result_UrineDetect. The selects list rowid and _id first, so
 * GetRecordFromCursor reads data from index 2 onward. UploadUnUpload hands rows with uploaded=0 to
 * a CloudDataBase_UrineDetect, and UpdateRecording_byTime marks rows matching a detect_time with
 * uploaded=1 and a cloud id. Database calls are wrapped in catches of RuntimeException that log
 * through XxzLog and print the stack trace, with no upload.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_UrineDetect {
    
    public SQLiteDatabase m_db;

    /**
     * m_app and m_tableName are declared at the bottom of the class, but their initializers still
     * run before this body, so CreateTable already sees the table name.
     */
    public LocalDataBase_UrineDetect(MyApplication app, SQLiteDatabase db) {
        m_db = db;
        m_app = app;
        
        XxzLog.DhpLog.Print("LocalDataBase_UrineDetect.");
        CreateTable();
    }
    
    /**
     * IF NOT EXISTS leaves an existing table and its schema untouched. A failure is only logged,
     * and construction still completes.
     */
    private void CreateTable() {
        String sql_cmd = "CREATE TABLE IF NOT EXISTS " + m_tableName + " ( " + 
                        " _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + 
                        "patient_id INTEGER NOT NULL," + 
                        "family_id INTEGER NOT NULL," + 
                        "detect_time VARCHAR NOT NULL," + 
                        "sun_str_niaodanbai VARCHAR NOT NULL," + 
                        "abnormal_niaodanbai INTEGER NOT NULL," + 
                        "value_niaodanbai REAL NOT NULL," + 
                        "value_niaoliang24 INTEGER NOT NULL, " + 
                        "uploaded INTEGER NOT NULL," + 
                        "cloud_id INTEGER NOT NULL);";
        
        try {
            m_db.execSQL(sql_cmd);
            XxzLog.DhpLog.Print("create db.");
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print("create failed.");
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
    }
    
    public void Insert(Result_UrineDetect record) {
        // A null or closed database drops the record after one log line.
        if (m_db == null || m_db.isOpen() != true) {
            XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
            return;
        }
        
        // Every column but _id is filled, and AUTOINCREMENT assigns _id. value_niaodanbai goes
        // into a REAL column and is read back with getFloat.
        ContentValues values = new ContentValues();
        values.put("patient_id", record.m_patient_id);
        values.put("family_id", record.m_family_id);
        values.put("detect_time", record.m_detect_time);
        values.put("sun_str_niaodanbai", record.m_sun_str_niaodanbai);
        values.put("abnormal_niaodanbai", record.m_abnormal_niaodanbai);
        values.put("value_niaodanbai", record.m_value_niaodanbai);
        values.put("value_niaoliang24", record.m_value_niaoliang24);
        values.put("uploaded", record.m_uploaded_flag);
        values.put("cloud_id", record.m_cloud_id);

        // A placeholder only. SQLiteDatabase.insert returns the new row id, or -1 on failure, and
        // only that returned value is logged.
        long row_idx = -100;
        try {
            row_idx = m_db.insert(m_tableName, null, values);
            Log.i("Debug", "row_idex: " + row_idx);
            XxzLog.DhpLog.Print("insert.row_idx\uff1a " + row_idx);
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
    }
    
    /**
     * Positions 0 and 1 (rowid and _id) are skipped, and 2 to 10 follow the order each select
     * lists its columns, so any change to a select's column list must be matched here. There is no
     * catch, so a read error propagates to the calling query's catch.
     */
    private Result_UrineDetect GetRecordFromCursor(Cursor cursor) {
        Result_UrineDetect record = new Result_UrineDetect();
        record.m_patient_id = cursor.getInt(2);                      //2
        record.m_family_id = cursor.getInt(3);                       //3
        record.m_detect_time = cursor.getString(4);                    //4
        record.m_sun_str_niaodanbai = cursor.getString(5);             //5
        record.m_abnormal_niaodanbai = cursor.getInt(6);
        record.m_value_niaodanbai = cursor.getFloat(7);
        record.m_value_niaoliang24 = cursor.getInt(8);
        record.m_uploaded_flag = cursor.getInt(9);                   //9
        record.m_cloud_id = cursor.getInt(10);                         //10
        return record;
    }

    public ArrayList<Result_UrineDetect> GetAll(int patient_id, int family_id) {
        // Ids enter the text through %d. For example, patient 7 and family 3 give "where
        // patient_id=7 AND family_id=3;".
        String sql = String.format("select " +
                                " rowid, _id, patient_id, family_id, detect_time,  " + 
                                " sun_str_niaodanbai, abnormal_niaodanbai, value_niaodanbai, value_niaoliang24, uploaded, cloud_id" + 
                              "  from %s " +
                              " where patient_id=%d AND family_id=%d; "
                              , m_tableName, patient_id, family_id);
        ArrayList<Result_UrineDetect> result_set = new ArrayList<Result_UrineDetect>();
        // A null database yields an empty list. If a read throws mid-loop, the rows gathered so
        // far are returned.
        if (m_db == null) {
            return result_set;
        }
        
        // select
        Cursor cursor = null;
        try {
            cursor = m_db.rawQuery(sql, null);
            XxzLog.DhpLog.Print("rawQuery\uff1a ");
            // An empty result skips the loop. The isLast check ends it after the final row rather
            // than relying on moveToNext returning false.
            if (cursor.moveToFirst()) {    
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
        return result_set;
    }


    public ArrayList<Result_UrineDetect> GetUnUpload(int patient_id, int family_id) {
        XxzLog.DhpLog.Print("GetUnUpload()");
        // Adds uploaded=0 to GetAll's filter, so only rows not yet marked by
        // UpdateRecording_byTime come back.
        String sql = String.format( " select " + 
                          " rowid, _id, patient_id, family_id, detect_time,  " + 
                          " sun_str_niaodanbai, abnormal_niaodanbai, value_niaodanbai, value_niaoliang24, uploaded, cloud_id " + 
                          " from %s " +
                          " where patient_id=%d AND family_id=%d AND uploaded=0;", m_tableName, patient_id, family_id);
        ArrayList<Result_UrineDetect> result_set = new ArrayList<Result_UrineDetect>();
        if (m_db == null) {
            return result_set;
        }
        
        // select
        Cursor cursor = null;
        try {
            cursor = m_db.rawQuery(sql, null);
    
            if (cursor.moveToFirst()) {
                
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
        XxzLog.DhpLog.Print("\u603b\u5171\u627e\u5230\u6761\u6570\uff1a" + result_set.size());
        return result_set;
    }
    
    /**
     * There is no catch here, so an exception from cloudDB.Insert stops the loop and reaches the
     * caller. The flags are never changed here; a row stays pending until UpdateRecording_byTime
     * marks it.
     */
    public void UploadUnUpload(CloudDataBase_UrineDetect cloudDB, int patient_id, int family_id) {
        XxzLog.DhpLog.Print("UploadUnUpload()");
        ArrayList<Result_UrineDetect> notUpload_records = this.GetUnUpload(patient_id, family_id);
        int vec_size = notUpload_records.size();
        for (int i=0; i<vec_size; ++i) {
            cloudDB.Insert(notUpload_records.get(i));
        }
    }
    
    public ArrayList<Result_UrineDetect> SearchRecording_byTime(int patient_id, int family_id, String detect_time) {
        // Exact detect_time match bound as an argument. A null detect_time becomes the text "null"
        // through String.valueOf. Every matching row is returned, so duplicates of a time all
        // appear.
        String sql = String.format( " select " +                                
                               " rowid, _id, patient_id, family_id, detect_time,  " + 
                               " sun_str_niaodanbai, abnormal_niaodanbai, value_niaodanbai, value_niaoliang24, uploaded, cloud_id " + 
                               " from %s " +
                               " where patient_id=%d AND family_id=%d AND detect_time=?;", m_tableName
                               , patient_id, family_id);
        ArrayList<Result_UrineDetect> result_set = new ArrayList<Result_UrineDetect>();
        if (m_db == null) {
            return result_set;
        }
        
        // select
        Cursor cursor = null;
        
        try {
            cursor = m_db.rawQuery(sql, new String[]{String.valueOf(detect_time)});
    
            if (cursor.moveToFirst()) {
        
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
        int vec_size = result_set.size();
        return result_set;
    }
    
    public void UpdateRecording_byTime(int cloud_id, int patient_id, int family_id, String detect_time) {
        XxzLog.DhpLog.Print("UpdateRecording_byTime()");
        // Marks every row with this patient, family and exact detect_time, not just one. For
        // example, cloud_id 42, patient 7 and family 3 give "set uploaded=1, cloud_id=42 where
        // patient_id=7 AND family_id=3 AND detect_time=?".
        String sql = String.format( " update %s " +
                          " set uploaded=1, cloud_id=%d " + 
                          "  where patient_id=%d AND family_id=%d AND detect_time=? ;",
                          m_tableName,
                          cloud_id, 
                          patient_id, family_id);
        try {
            m_db.execSQL(sql, new Object[]{String.valueOf(detect_time)});
        } catch (RuntimeException e) {
            XxzLog.DhpLog.Print(e);
            e.printStackTrace();
        }
    }
    
    private MyApplication m_app;
    
    private String m_tableName = "niaojian";
    
}
