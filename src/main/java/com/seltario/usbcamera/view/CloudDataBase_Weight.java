/*
 * Sends one weight reading to the server and pulls a patient's stored readings back into the local
 * store, logging each failure through YiBeiMiLog. Insert runs an UploadThread on the caller's
 * thread. That thread builds a JSON body signed with a fresh vKey/vCode and posts it from a new
 * background thread, so Insert returns 0 before any reply. An accepted reply (ResultCode 1) puts
 * the returned BMIID on the record; the record is then matched by patient, family and weight time
 * against m_app's local database and added to the virtual database. DownloadResult posts a similar
 * signed request, turns the reply's List into Result_Weight objects held in m_results, and inserts
 * those the local database lacks.
 */
package com.seltario.usbcamera.view;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDataBase_Weight
{
	/**
	 * Supplies server_url, the user string used for logs, the local and virtual weight databases
	 * and the current family.
	 */
	private MyApplication m_app;

	private String m_IP_insert = "/api/PublicApi/SetBMIResult";
	/**
	 * One client is shared by every request this instance starts.
	 */
	final OkHttpClient client = new OkHttpClient();

	private Gson mGson;

	private static String ApiVersion = "1.0";
	private static String AppKey = "YOUR_APP_KEY";
	private static String uPlatform = "10";
	
	private ArrayList<Result_Weight> m_results;
	
	/**
	 * Starts at -1 and is written by the upload thread with the BMIID of the latest accepted
	 * upload.
	 */
	private int m_cloud_id = -1;

	/**
	 * Created and run once per Insert; setParam must come first because both the caller's thread
	 * and the network thread read m_res.
	 */
	public class UploadThread implements Runnable
	{
		public Result_Weight m_res;
		public void setParam(Result_Weight res)
		{
			m_res = res;
		}

		// A record whose upload failed is kept unsent; the next start sends it again.
		private void KeepUnUploaded()
		{
			// If the local database already has a row at this patient, family and weight time,
			// neither database is touched, so a retried record does not get two rows.
			if (m_app.m_localDataBase_weight.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_weight_time).size() == 0)
			{
				m_app.m_localDataBase_weight.Insert(m_res);
				m_app.m_virtualDataBase_weight.Insert(m_res);
			}
		}

		@Override
		public void run()
		{
			// An exception while building the request is logged and the upload ends; this path
			// does not call KeepUnUploaded.
			try {
				XxzLog.DhpLog.Print("CloudDataBase_Weight.UploadThread.run()");

				// One vKey feeds both vKey and vCode, so the vCode sent is derived from the vKey
				// sent; a second getVKey call would give a different random suffix.
				String vKey = getVKey();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("SetType", 1);
				params.put("PatientID", m_res.m_patient_id);
				params.put("PatientFamilyID", m_res.m_family_id);
				params.put("Weight", m_res.m_weight);
				params.put("RecogTime", m_res.m_weight_time);

				params.put("vKey", vKey);
				params.put("vCode", getVCode(vKey));
				params.put("ApiVersion", ApiVersion);
				params.put("AppKey", AppKey);

				mGson = new Gson();
				String gsonString = mGson.toJson(params);
				RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
				// Only the network call and the reply handling run on the thread started below.
				final Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + m_IP_insert).post(body).build();
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						XxzLog.DhpLog.Print("CloudDataBase_Weight.UploadThread.Thread.run()");


						try
						{
							Response response = client.newCall(request).execute();
							if (response.isSuccessful())
							{
								try
								{
									JSONObject info = new JSONObject(response.body().string());
									int Code = info.getInt("ResultCode");
									// Any ResultCode other than 1 is logged and returns here,
									// before any local write, so a refused record reaches neither
									// database and skips KeepUnUploaded.
									if (Code != 1) {
										YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
										log.Print("CloudDataBase_Weight UploadThread ResultCode != 1");
										log.UploadAndRemove();
										return;
									}

									// Always true after the return above; the BMIID must be on
									// m_res before the update below copies m_res.m_cloud_id into
									// the matching local row.
									if (Code == 1) {
										XxzLog.DhpLog.Print("ResultCode == 1");
										m_res.m_cloud_id = info.getInt("BMIID");
										m_cloud_id = m_res.m_cloud_id;
										m_res.m_uploaded_flag = 1;
									}

									// A row already at this patient, family and time gets the
									// cloud ID; otherwise the record, now flagged uploaded, is
									// inserted.
									ArrayList<Result_Weight> results = m_app.m_localDataBase_weight.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_weight_time);
									if (results.size() > 0) {
										m_app.m_localDataBase_weight.UpdateRecording_byTime(m_res.m_cloud_id, m_res.m_patient_id, m_res.m_family_id, m_res.m_weight_time);
									} else {
										m_app.m_localDataBase_weight.Insert(m_res);
									}
									m_app.m_virtualDataBase_weight.Insert(m_res);

								} catch (Exception e) {
									// Errors from parsing or from the database writes land here
									// and are only logged; KeepUnUploaded is not called on this
									// path.
									YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
									log.Print(e);
									log.UploadAndRemove();
								}
							}
							else
							{
								// For a non-2xx status the code logs the status, closes the
								// response and keeps the record locally as unsent.
								YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
								log.Print("response.isSuccessful() == false Unexpected code:" + response);
								log.UploadAndRemove();
								response.close();
								KeepUnUploaded();
							}
						} catch (Exception e) {
							// Failures of the call itself, such as no network or a timeout, are
							// logged and the record is kept as unsent.
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							KeepUnUploaded();
						}
					}
				}).start();
			} catch (Exception e) {
				YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
				log.Print(e);
				log.UploadAndRemove();
			}
		}
	}

	public CloudDataBase_Weight(MyApplication app)
	{
		try {
			XxzLog.DhpLog.Print("CloudDataBase_Weight.CloudDataBase_Weight()");

			m_app = app;
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	public int Insert(Result_Weight res)
	{
		try {
			XxzLog.DhpLog.Print("CloudDataBase_Weight.Insert()");

			UploadThread t = new UploadThread();
			t.setParam(res);

			// run() is called directly, not through a Thread, so the request is built on the
			// caller's thread; the 0 returned says nothing about how the upload ends.
			t.run();
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
		return 0;
	}

	public String getVKey()
	{
		/*
		 * XXXXXXXXXXXXXXXXXXXX, 20位字符串，来源：（1）14位 = 精确到秒的当前日期时间字符串，例如 20171226153344，表示2017年12月26日15点33分44秒。（2）6位 = 随机6位字符串
		 */
		String vKey = "";
		try {
			XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getVKey()");

			// 14 date characters plus 6 random ones make 20; if this line throws, the method logs
			// it and returns the empty vKey it started with.
			vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
			if (vKey.length() >= 20) {
				return vKey.substring(0, 20);
			}
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}

		return vKey;
	}

	public String getVCode(String vKey)
	{
		String vCode = "";
		try {
			XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getVCode()");

			vCode = EncryptUtils.sha256(vKey, "SHA-256");
			// Characters 0–9 and 20–29 of the digest give a 20-character code; a digest under 30
			// characters throws here, and the method then returns an empty vCode that is sent as
			// is.
			vCode = vCode.substring(0, 10) + vCode.substring(20, 30);
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
			vCode = "";
		}
		return vCode;
	}

	/**
	 * 获取指定位数的数字字母组合字符串
	 */
	public String getRandomString(int length)
	{
		String res = "";
		try {
			XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getRandomString()");

			String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			Random random = new Random();
			StringBuffer sb = new StringBuffer();
			// A length of 0 or less skips the loop and returns an empty string.
			for (int i = 0; i < length; i++) {
				int number = random.nextInt(62);// 0~61最中提取个字符出来
				sb.append(str.charAt(number));
			}
			res = sb.toString();

		}catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
		return res;
	}

	/**
	 * Returns at once; the request, the local inserts and the virtual refresh happen later on the
	 * new thread.
	 */
	public void DownloadResult(int patient_id, int family_id)
	{
		try {
			XxzLog.DhpLog.Print("CloudDataBase_Weight.DownloadResult()");

			String vKey = getVKey();

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("PatientID", patient_id);
			params.put("PatientFamilyID", family_id);
			// Fixed StartTime and EndTime strings span a wide range, so the request covers every
			// reading for this patient and family.
			params.put("StartTime", "2018-01-01");
			params.put("EndTime", "3018-01-01");

			params.put("vKey", vKey);
			params.put("vCode", getVCode(vKey));
			params.put("ApiVersion", ApiVersion);
			params.put("appKey", AppKey);

			mGson = new Gson();
			String gsonString = mGson.toJson(params);
			RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
			final Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetBMIResult").post(body).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					XxzLog.DhpLog.Print("CloudDataBase_Weight.DownloadResult.Thread.run()");

					Response response;
					try {
						response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							try {
								JSONObject info = new JSONObject(response.body().string());
								int Code = info.getInt("ResultCode");
								// A refused query is logged under its own tag with the code and
								// response, and returns before the List is read, so nothing local
								// changes.
								if (Code != 1) {
									YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "cloud-weight-exception", m_app);
									log.Print("weight DownloadResult() ResultCode != 1");
									log.Print("ResultCode: " + Code);
									log.Print("response: " + response.toString());
									log.UploadAndRemove();
									return;
								}

								JSONArray results = info.getJSONArray("List");

								int len = results.length();

								// m_results gets a new list on each accepted download and is then
								// passed to InsertAllCloudDataToLocal.
								m_results = new ArrayList<Result_Weight>();

								// Walks backwards, so m_results holds the readings in reverse
								// server order: A, B, C become C, B, A.
								for (int i = len - 1; i >= 0; i--) {
									JSONObject result = (JSONObject) results.get(i);

									Result_Weight res = new Result_Weight(m_app);

									res.m_patient_id = result.getInt("PatientID");
									res.m_family_id = result.getInt("PatientFamilyID");
									// Every "T" becomes a space, so yyyy-MM-ddTHH:mm:ss turns into
									// yyyy-MM-dd HH:mm:ss before the time is used for local
									// matching.
									res.m_weight_time = result.getString("RecogTime").replace("T", " ");

									res.m_weight = (float) result.getDouble("Weight");

									// Downloaded readings get cloud id -1 and are flagged as
									// uploaded (1); the BMIID of each entry is not read.
									res.m_cloud_id = -1;
									res.m_uploaded_flag = 1;

									m_results.add(res);
								}

								InsertAllCloudDataToLocal(m_results);

								// Runs only after the inserts above succeed; an exception while
								// parsing or inserting skips this call.
								m_app.UpdateVirtualCurrRecording_Weight();

							} catch (Exception e) {
								YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
								log.Print(e);
								log.UploadAndRemove();
							}
						} else {
							// A non-2xx status is logged and the response closed; the download is
							// not retried.
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print("download not successful.");
							log.UploadAndRemove();
							response.close();
						}
					} catch (Exception e) {
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
					}
				}
			}).start();
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Looks up each reading's time under m_app.m_curr_family's patient and family IDs and inserts
	 * a copy built with m_app only when no row matches; an exception ends the loop, so later
	 * readings in the list are not inserted.
	 */
	private void InsertAllCloudDataToLocal(ArrayList<Result_Weight> results)
	{
		try {
			XxzLog.DhpLog.Print("CloudDataBase_Weight.InsertAllCloudDataToLocal()");

			int size = results.size();
			for (int i = 0; i < size; i++) {
				Result_Weight rd = results.get(i);
				String curr_time = rd.m_weight_time;
				ArrayList<Result_Weight> temp_results = m_app.m_localDataBase_weight.SearchRecording_byTime(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id, curr_time);
				if (temp_results.size() > 0) {

				} else if (temp_results.size() == 0) {
					Result_Weight rd_copy = new Result_Weight(rd, m_app);
					m_app.m_localDataBase_weight.Insert(rd_copy);
				}
			}
		} catch (Exception e) {
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
	
}
