/*
 * Keeps a local SQLite table of sport-time records for each patient and family, and tracks which
 * records have gone to a cloud store. The constructor creates the table if it is absent, and
 * Insert writes one Result_SportTime with its uploaded flag and cloud id. The read methods build a
 * select whose column order GetRecordFromCursor depends on, then turn each row into a
 * Result_SportTime. UploadUnUpload hands rows with uploaded=0 to a CloudDataBase_SportTime, and
 * UpdateRecording_byTime sets uploaded=1 and a cloud id on rows that match a sport_time. Each
 * method wraps its work in a catch of Exception that reports through YiBeiMiLog instead of
 * throwing.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class LocalDataBase_SportTime {
    
    /**
     * Handle supplied by the caller. This class never opens or closes it, and Insert and GetAll
     * return early when it is null or closed.
     */
    public SQLiteDatabase m_db;

    /**
     * Spliced into every SQL string by concatenation or %s, so it must stay a plain identifier.
     */
    private String m_tableName = "sporttime";
    /**
     * Its m_userInfo_string tags every exception report, and it is passed to each new
     * Result_SportTime.
     */
    private MyApplication m_app;

    
    /**
     * m_db and m_app are assigned before CreateTable because it uses m_db and, on failure, m_app.
     * m_tableName is already set here because field initializers run before the constructor body.
     */
    public LocalDataBase_SportTime(MyApplication app, SQLiteDatabase db) {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.LocalDataBase_SportTime()");
            m_db = db;
            m_app = app;
            CreateTable();
        } catch (Exception e) {            
            // The report is tagged with the user info string, given the exception, then uploaded
            // and removed. The same three steps end every catch in this class.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
    
    /**
     * IF NOT EXISTS lets this run on every construction without error. An existing table keeps its
     * old schema even if the column list below changes.
     */
    private void CreateTable() {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.CreateTable()");
            String sql_cmd = "CREATE TABLE IF NOT EXISTS " + m_tableName + " ( " + 
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + 
                    " patient_id INTEGER NOT NULL, " + 
                    " family_id INTEGER NOT NULL, " + 
                    " sport_time VARCHAR NOT NULL, " + 
                    " sport_type INTEGER NOT NULL, " + 
                    " meal_type INTEGER NOT NULL, " + 
                    " start_time INTEGER NOT NULL, " + 
                    " long_time INTEGER NOT NULL, " + 
                    " uploaded INTEGER NOT NULL, " + 
                    " cloud_id INTEGER NOT NULL " + 
                    " );";
            m_db.execSQL(sql_cmd);
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
    
    public void Insert(Result_SportTime record) {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_MealTime.Insert()");
            // A null or closed database drops the record after one log line; nothing is queued for
            // later.
            if (m_db == null || m_db.isOpen() != true) {
                XxzLog.DhpLog.Print("m_db == null || m_db.isOpen() != true");
                return;
            }
            
            // Every NOT NULL column except _id is filled, and AUTOINCREMENT assigns _id. If
            // m_sport_time is null, the NOT NULL constraint fails and insert returns -1 rather
            // than throwing, so only the logged row index shows it.
            ContentValues values = new ContentValues();
            values.put("patient_id", record.m_patient_id);
            values.put("family_id", record.m_family_id);
            values.put("sport_time", record.m_sport_time);
            values.put("sport_type", record.m_sport_type);
            values.put("meal_type", record.m_meal_type);
            values.put("start_time", record.m_start_time);
            values.put("long_time", record.m_long_time);
            values.put("uploaded", record.m_uploaded_flag);
            values.put("cloud_id", record.m_cloud_id);
            long row_idx = m_db.insert(m_tableName, null, values);
            XxzLog.DhpLog.Print("insert db. row_idex: " + row_idx);
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
    
    /**
     * Reads by position, not by name. Index 0 is rowid and 1 is _id (the same value in SQLite,
     * since _id is INTEGER PRIMARY KEY), and both are skipped. Indices 2 to 10 map to patient_id
     * through cloud_id only while every select lists the columns in this order. If a read throws,
     * the record comes back with only the fields set so far, and the caller still adds it.
     */
    private Result_SportTime GetRecordFromCursor(Cursor cursor) {
        Result_SportTime record = new Result_SportTime(m_app);
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.GetRecordFromCursor()");
            record.m_patient_id = cursor.getInt(2);
            record.m_family_id = cursor.getInt(3);
            record.m_sport_time = cursor.getString(4);
            record.m_sport_type = cursor.getInt(5);
            record.m_meal_type = cursor.getInt(6);
            record.m_start_time = cursor.getInt(7);
            record.m_long_time = cursor.getInt(8);
            record.m_uploaded_flag = cursor.getInt(9);
            record.m_cloud_id = cursor.getInt(10);
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return record;
    }
    
    public ArrayList<Result_SportTime> GetAll(int patient_id, int family_id) {
        ArrayList<Result_SportTime> result_set = new ArrayList<Result_SportTime>();
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.GetAll()");
            // Both ids are ints formatted with %d, so only digits enter the SQL text. For example,
            // patient 7 and family 3 give "where patient_id=7 AND family_id=3;".
            String sql_cmd = String.format("select " + " rowid, _id, patient_id, family_id, sport_time,  sport_type, meal_type, start_time, long_time, uploaded, cloud_id " + "  from %s " +
                                   " where patient_id=%d AND family_id=%d;", m_tableName
                                   , patient_id, family_id);
            if (m_db == null || m_db.isOpen() != true) {
                XxzLog.DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
                return result_set;
            }
            
            // select
            Cursor cursor = m_db.rawQuery(sql_cmd, null);
            if (cursor == null) {
                XxzLog.DhpLog.Print("rawQuery failed.");
            }

            // moveToFirst is false on an empty result, which leaves the list empty. The condition
            // stops once isLast is true and otherwise advances: with 3 rows it reads row 0, moves
            // to 1, reads it, moves to 2, reads it, then stops.
            if (cursor.moveToFirst()) {
        
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        
        return result_set;
    }

    //获取patient_id的 所有没上传的。
    public ArrayList<Result_SportTime> GetUnUpload(int patient_id, int family_id) {
        ArrayList<Result_SportTime> result_set = new ArrayList<Result_SportTime>();
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.GetUnUpload()");
            // Adds uploaded=0 to GetAll's filter. Rows inserted with a non-zero flag, or already
            // marked by UpdateRecording_byTime, are never returned.
            String sql = String.format( " select " + 
                              " rowid, _id, patient_id, family_id, " + 
                              " sport_time, sport_type, meal_type, start_time, long_time, uploaded, cloud_id " + 
                              " from %s " +
                              " where patient_id=%d AND family_id=%d AND uploaded=0;", m_tableName
                              , patient_id, family_id);
            if (m_db == null) {
                return result_set;
            }
            
            // select
            Cursor cursor = m_db.rawQuery(sql, null);
    
            if (cursor.moveToFirst()) {
        
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        XxzLog.DhpLog.Print("\u603b\u5171\u627e\u5230\u6761\u6570\uff1a" + result_set.size());
        
        return result_set;
    }    
    
    /**
     * Passes each pending row to cloudDB.Insert in query order. Nothing here changes the uploaded
     * flag, so a row stays pending until UpdateRecording_byTime marks it, and a second call before
     * then passes it again.
     */
    public void UploadUnUpload(CloudDataBase_SportTime cloudDB, int patient_id, int family_id) {
        try {
            XxzLog.DhpLog.Print("CloudDataBase_SportTime.UploadUnUpload()");
            ArrayList<Result_SportTime> notUpload_records = this.GetUnUpload(patient_id, family_id);
            int vec_size = notUpload_records.size();
            for (int i=0; i<vec_size; ++i) {
                cloudDB.Insert(notUpload_records.get(i));
            }
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    //根据sport_time属性更新 一条记录。
    public void UpdateRecording_byTime(int cloud_id, int patient_id, int family_id, String sport_time) {
        try {
            XxzLog.DhpLog.Print("LocalDataBase_SportTime.UpdateRecording_byTime()");
            // Matches both ids plus the exact sport_time string, so every row sharing that string
            // is marked, not just one. The ints are formatted into the text and sport_time is
            // bound as an argument. For example, cloud_id 42, patient 7 and family 3 give "set
            // uploaded=1, cloud_id=42 where patient_id=7 AND family_id=3 AND sport_time=?".
            String sql = String.format(" update %s " +
                               " set uploaded=1, cloud_id=%d " + 
                               "  where patient_id=%d AND family_id=%d AND sport_time=? ;",
                               m_tableName,
                               cloud_id, 
                               patient_id, family_id);
            m_db.execSQL(sql, new Object[]{String.valueOf(sport_time)});
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


    /**
     * The same select as GetAll plus an exact sport_time match, returning every matching row,
     * which can be several if that time was inserted more than once.
     */
    public ArrayList<Result_SportTime> SearchRecording_byTime(int patient_id, int family_id, String sport_time) {
        ArrayList<Result_SportTime> result_set = new ArrayList<Result_SportTime>();
        try {
            String sql = String.format( " select " + 
                               " rowid, _id, patient_id, family_id, sport_time, sport_type, meal_type, start_time, long_time, uploaded, cloud_id " + 
                               " from %s " +
                               " where patient_id=%d AND family_id=%d AND sport_time=?;", m_tableName
                               , patient_id, family_id);
            if (m_db == null) {
                return result_set;
            }
            
            // select
            Cursor cursor = m_db.rawQuery(sql, new String[]{String.valueOf(sport_time)});
    
            if (cursor.moveToFirst()) {
                do {
                    result_set.add(GetRecordFromCursor(cursor));
                } while (cursor.isLast() ? false : cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {            
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        int vec_size = result_set.size();
        return result_set;
    }
    
}
