/*
 * Keeps Result_BloodDetect records in a local SQLite table and reads them back per patient_id and
 * family_id. The constructor creates the table if it is missing. Insert writes one record, and the
 * three query methods select the same column list in the same order and map each row through
 * GetRecordFromCursor by position. UploadUnUpload passes the rows still marked uploaded=0 to
 * CloudDataBase_BloodDetect.Insert, and UpdateRecording_byTime sets uploaded=1 and a cloud_id for
 * rows with a given detection time. Runtime errors from SQLite are caught and logged, so callers
 * see only missing rows or shorter lists.
 */
package com.seltario.usbcamera.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog.DhpLog;

import java.util.ArrayList;

public class LocalDataBase_BloodDetect {
	/**
	 * Database handle shared by every method. Insert checks that it is non-null and open, the
	 * queries check only for null, and CreateTable and UpdateRecording_byTime check neither; a
	 * NullPointerException there is caught and logged.
	 */
	public SQLiteDatabase m_db;
	/**
	 * Every statement is built on this name, so a different value would read and write a separate
	 * table.
	 */
	private String m_tableName = "xuejian";

	public LocalDataBase_BloodDetect(MyApplication mApplication,
			SQLiteDatabase database) {
		m_db = database;
		m_app = mApplication;

		DhpLog.Print("LocalDataBase_BloodDetect()");

		// Runs before any other method can be called on this instance, so the table exists for
		// Insert and the queries. IF NOT EXISTS makes repeated construction harmless, but it also
		// leaves an existing table's columns unchanged when this schema is edited.
		CreateTable();
	}

	private void CreateTable() {
		// Column order here does not drive reading. GetRecordFromCursor uses the positions of the
		// SELECT lists, so new columns must be added there too.
		String table_created_sql = "CREATE TABLE IF NOT EXISTS " + m_tableName
				+ " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "patient_id INTEGER NOT NULL," + "family_id INTEGER NOT NULL,"
				+ "detect_time VARCHAR NOT NULL,"
				+ "sun_str_xuezhi VARCHAR NOT NULL,"
				+ 		"abnormal_xuezhi INTEGER NOT NULL,"
				+		"value_xuezhi REAL NOT NULL,"
				+ "sun_str_putaotang VARCHAR NOT NULL,"
				+		"abnormal_putaotang INTEGER NOT NULL,"
				+		"value_putaotang REAL NOT NULL,"
				+ "sun_str_baidanbai VARCHAR NOT NULL,"
				+		"abnormal_baidanbai INTEGER NOT NULL,"
				+		"value_baidanbai REAL NOT NULL,"
				+ "sun_str_jigan VARCHAR NOT NULL,"
				+		"abnormal_jigan INTEGER NOT NULL,"
				+		"value_jigan REAL NOT NULL,"
				+ "sun_str_xuehongdanbai VARCHAR NOT NULL,"
				+		"abnormal_xuehongdanbai INTEGER NOT NULL,"
				+		"value_xuehongdanbai REAL NOT NULL,"
				+ "sun_str_niaosu VARCHAR NOT NULL,"
				+		"abnormal_niaosu INTEGER NOT NULL,"
				+ 		"value_niaosu REAL NOT NULL,"
				+ " uploaded INTEGER NOT NULL,"
				+ "cloud_id INTEGER NOT NULL"
				+ 	"" + ");";

		try {
			m_db.execSQL(table_created_sql);

			DhpLog.Print("create db.");
		} catch (RuntimeException e) {

			DhpLog.Print("create failed.");
			DhpLog.Print(e);
			e.printStackTrace();
		}
	}

	
	//分类：本地数据库操作
	//含义：    插入数据库
	public void Insert(Result_BloodDetect it) {
		DhpLog.Print("Insert()");
		// With no usable database the record is dropped, and only the log shows it.
		if (m_db != null && m_db.isOpen() == true) {
		} else {
			DhpLog.Print("if (m_db == null || m_db.isOpen() != true){");
			return;
		}

		// Keys must match the column names. Every column here is NOT NULL, so a null String field
		// makes the insert fail.
		ContentValues args = new ContentValues();

		args.put("patient_id", it.m_patient_id);
		args.put("family_id", it.m_family_id);
		args.put("detect_time", it.m_detect_time);
		
		args.put("sun_str_xuezhi", it.m_sun_str_xuezhi);
		args.put("abnormal_xuezhi", it.m_abnormal_xuezhi);
		args.put("value_xuezhi", it.m_value_xuezhi);
		
		args.put("sun_str_putaotang", it.m_sun_str_putaotang);
		args.put("abnormal_putaotang", it.m_abnormal_putaotang);
		args.put("value_putaotang", it.m_value_putaotang);
		
		args.put("sun_str_baidanbai", it.m_sun_str_baidanbai);
		args.put("abnormal_baidanbai", it.m_abnormal_baidanbai);
		args.put("value_baidanbai", it.m_value_baidanbai);
		
		args.put("sun_str_jigan", it.m_sun_str_jigan);
		args.put("abnormal_jigan", it.m_abnormal_jigan);
		args.put("value_jigan", it.m_value_jigan);
		
		args.put("sun_str_xuehongdanbai", it.m_sun_str_xuehongdanbai);
		args.put("abnormal_xuehongdanbai", it.m_abnormal_xuehongdanbai);
		args.put("value_xuehongdanbai", it.m_value_xuehongdanbai);
		
		args.put("sun_str_niaosu", it.m_sun_str_niaosu);
		args.put("abnormal_niaosu", it.m_abnormal_niaosu);
		args.put("value_niaosu", it.m_value_niaosu);
		
		// GetUnUpload picks rows whose stored flag is 0, so this value decides whether the record
		// is offered for upload later.
		args.put("uploaded", it.m_uploaded_flag);
		args.put("cloud_id", it.m_cloud_id);
		

		try {
			// SQLiteDatabase.insert returns the new rowid, or -1 when the row is rejected (for
			// example by a NOT NULL constraint), rather than throwing.
			long row_idx = m_db.insert(m_tableName, null, args);

			Log.i("Debug", "row_idex: " + row_idx);

			DhpLog.Print("insert.row_idx： " + row_idx);
		} catch (RuntimeException e) {

			DhpLog.Print(e);
			e.printStackTrace();
		}
	}

	private MyApplication m_app;

	/**
	 * Reads by position in the SELECT list, not by name. Index 0 is rowid and index 1 is _id, both
	 * skipped, so patient_id is at 2 and cloud_id at 24. getFloat narrows the stored REAL values
	 * to float.
	 */
	private Result_BloodDetect GetRecordFromCursor(Cursor cursor) {
		Result_BloodDetect tmp = new Result_BloodDetect();

		tmp.m_patient_id = cursor.getInt(2);
		tmp.m_family_id = cursor.getInt(3);
		tmp.m_detect_time = cursor.getString(4);
		
		tmp.m_sun_str_xuezhi = cursor.getString(5);
		tmp.m_abnormal_xuezhi = cursor.getInt(6);
		tmp.m_value_xuezhi = cursor.getFloat(7);
		
		tmp.m_sun_str_putaotang = cursor.getString(8);
		tmp.m_abnormal_putaotang = cursor.getInt(9);
		tmp.m_value_putaotang = cursor.getFloat(10);
		
		tmp.m_sun_str_baidanbai = cursor.getString(11);
		tmp.m_abnormal_baidanbai = cursor.getInt(12);
		tmp.m_value_baidanbai = cursor.getFloat(13);
		
		tmp.m_sun_str_jigan = cursor.getString(14);
		tmp.m_abnormal_jigan = cursor.getInt(15);
		tmp.m_value_jigan = cursor.getFloat(16);
		
		tmp.m_sun_str_xuehongdanbai = cursor.getString(17);
		tmp.m_abnormal_xuehongdanbai = cursor.getInt(18);
		tmp.m_value_xuehongdanbai = cursor.getFloat(19);
		
		tmp.m_sun_str_niaosu = cursor.getString(20);
		tmp.m_abnormal_niaosu = cursor.getInt(21);
		tmp.m_value_niaosu = cursor.getFloat(22);
		
		tmp.m_uploaded_flag = cursor.getInt(23);
		tmp.m_cloud_id = cursor.getInt(24);


		return tmp;
	}

	
	//分类：本地数据库操作
	//含义：    查询--全部
	public ArrayList<Result_BloodDetect> GetAll(int patient_id, int family_id) {
		String sql;
		// The ids are formatted into the SQL text as integers. The column list must stay in step
		// with GetRecordFromCursor's indexes.
		sql = String
				.format("select rowid, _id, patient_id, family_id, detect_time, "
						+ "  sun_str_xuezhi, abnormal_xuezhi, value_xuezhi, "
						+ " sun_str_putaotang, abnormal_putaotang, value_putaotang, "
						+ " sun_str_baidanbai, abnormal_baidanbai, value_baidanbai, "
						+ " sun_str_jigan, abnormal_jigan, value_jigan, "
						+ " sun_str_xuehongdanbai, abnormal_xuehongdanbai, value_xuehongdanbai, "
						+ " sun_str_niaosu, abnormal_niaosu, value_niaosu,"
						+ " uploaded, cloud_id "
						+ " from %s "
						+ "where patient_id=%d AND family_id=%d; ",
						m_tableName,
						patient_id, family_id);

		ArrayList<Result_BloodDetect> m_recordList = new ArrayList<Result_BloodDetect>();
		Cursor cursor;
		// A null database gives an empty list, which looks the same as having no matching rows.
		if (m_db == null) {
			return m_recordList;
		}

		try {
			cursor = m_db.rawQuery(sql, null);

			DhpLog.Print("rawQuery： ");
			// moveToFirst is false for an empty result, which leaves the list empty. Otherwise
			// each row is read, and the loop stops once isLast reports the final row.
			if (cursor.moveToFirst() == true) {
				while (true) {
					Result_BloodDetect item = GetRecordFromCursor(cursor);
					m_recordList.add(item);

					if (cursor.isLast() == true) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (RuntimeException e) {

			DhpLog.Print(e);
			e.printStackTrace();
		}

		// If an exception interrupts the loop, the list returned holds the rows read before it.
		return m_recordList;
	}
	
	
	//分类：本地数据库操作
	//含义：    上传未上传的记录
	public void UploadUnUpload(CloudDataBase_BloodDetect subLocalDb, int patient_id, int family_id) {

		DhpLog.Print("UploadUnUpload()");

		// 得到未上传内容
		ArrayList<Result_BloodDetect> arr = GetUnUpload( patient_id,  family_id);
		
		// 上传记录
		int num = arr.size();
		// Records are handed over in query order. This method does not change the uploaded flag,
		// so calling it again offers the same rows unless their flag was updated elsewhere.
		for (int i=0; i<num; i++){
			subLocalDb.Insert(arr.get(i));
		}
	}

	
	//分类：本地数据库操作
	//含义：    查询--未上传
	public ArrayList<Result_BloodDetect> GetUnUpload(int patient_id, int family_id) {
		DhpLog.Print("GetUnUpload()");

		String sql;

		// Same columns and order as GetAll, so GetRecordFromCursor's indexes fit. The extra
		// uploaded=0 condition keeps only rows not yet marked as uploaded.
		sql = String
				.format(" select rowid, _id, patient_id, family_id, detect_time, "
						+ "  sun_str_xuezhi, abnormal_xuezhi, value_xuezhi, "
						+ " sun_str_putaotang, abnormal_putaotang, value_putaotang, "
						+ " sun_str_baidanbai, abnormal_baidanbai, value_baidanbai, "
						+ " sun_str_jigan, abnormal_jigan, value_jigan, "
						+ " sun_str_xuehongdanbai, abnormal_xuehongdanbai, value_xuehongdanbai, "
						+ " sun_str_niaosu, abnormal_niaosu, value_niaosu,"
						+ " uploaded, cloud_id "
						+ " from %s "
						+ "where patient_id=%d AND family_id=%d AND uploaded=0;",
						m_tableName, patient_id, family_id);

		ArrayList<Result_BloodDetect> m_recordList = new ArrayList<Result_BloodDetect>();
		Cursor cursor;
		if (m_db == null) {
			return m_recordList;
		}

		try {
			cursor = m_db.rawQuery(sql, null);

			if (cursor.moveToFirst() == true) {
				while (true) {
					Result_BloodDetect item = GetRecordFromCursor(cursor);
					m_recordList.add(item);

					if (cursor.isLast() == true) {
						break;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (RuntimeException e) {

			DhpLog.Print(e);
			e.printStackTrace();
		}
		
		DhpLog.Print("总共找到条数："+m_recordList.size());

		return m_recordList;
	}
	
	
	

	//分类：本地数据库操作
	//含义：    按检测时间查询
	public ArrayList<Result_BloodDetect> SearchRecording_byTime(int patient_id,
			int family_id, String detect_time) {
		String sql = "";

		// detect_time is bound through the ? placeholder, so it must equal the stored string
		// exactly. Only the integer ids are formatted in.
		sql = String
				.format(" select rowid, _id, patient_id, family_id, detect_time, "
						+ "  sun_str_xuezhi, abnormal_xuezhi, value_xuezhi, "
						+ " sun_str_putaotang, abnormal_putaotang, value_putaotang, "
						+ " sun_str_baidanbai, abnormal_baidanbai, value_baidanbai, "
						+ " sun_str_jigan, abnormal_jigan, value_jigan, "
						+ " sun_str_xuehongdanbai, abnormal_xuehongdanbai, value_xuehongdanbai, "
						+ " sun_str_niaosu, abnormal_niaosu, value_niaosu,"
						+ " uploaded, cloud_id "
						+ " from %s "
						+ "where patient_id=%d AND family_id=%d AND detect_time=?;",
						m_tableName, patient_id, family_id);

		ArrayList<Result_BloodDetect> m_recordList = new ArrayList<Result_BloodDetect>();

		Cursor cursor;
		{
			if (m_db == null) {
				return m_recordList;
			}

			try {
				// The one-element array supplies the single ? in the statement.
				cursor = m_db.rawQuery(sql, new String[] { detect_time });

				if (cursor.moveToFirst() == true) {
					while (true) {
						Result_BloodDetect item = GetRecordFromCursor(cursor);
						m_recordList.add(item);

						if (cursor.isLast() == true) {
							break;
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (RuntimeException e) {

				DhpLog.Print(e);
				e.printStackTrace();
			}
		}

		int num = m_recordList.size();

		return m_recordList;
	}
	
	
	
	//分类：本地数据库操作
	//含义：   更新item的上传标志
	public void UpdateRecording_byTime(int cloud_id, int patient_id,
			int family_id, String recog_time) {

		DhpLog.Print("UpdateRecording_byTime()");

		String sql;

		// Every row of this patient and family with that exact detect_time is updated, so rows
		// sharing a time all get the same cloud_id. GetUnUpload stops returning them after this.
		// No match updates zero rows without error.
		sql = String
				.format(" update %s set uploaded=1, cloud_id=%d "
						+ " where patient_id=%d AND family_id=%d AND detect_time=? ;",
						m_tableName, cloud_id, patient_id, family_id);

		try {
			// execSQL binds recog_time to the ? placeholder; a failure is logged and not reported
			// to the caller.
			m_db.execSQL(sql, new Object[] { recog_time });
		} catch (RuntimeException e) {
			DhpLog.Print(e);
			e.printStackTrace();
		}
	}
}
