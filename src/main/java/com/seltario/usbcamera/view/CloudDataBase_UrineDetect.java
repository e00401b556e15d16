/*
 * Sends one urinalysis result to the server and pulls a patient's stored results back into the
 * local store. Insert runs an UploadThread on the caller's thread. That thread builds a JSON body
 * signed with a fresh vKey/vCode pair and posts it from a new background thread, so Insert returns
 * before the server answers. When the reply arrives, the record is matched by patient, family and
 * detect time against m_app's local database and added to the virtual database. DownloadResult
 * posts a similar signed request, turns each list entry into a Result_UrineDetect and inserts into
 * the local database only the entries it lacks.
 */
package com.seltario.usbcamera.view;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataBase_UrineDetect
{
	/**
	 * Supplies server_url, the local and virtual urinalysis databases and the current family; it
	 * must be set before any upload or download runs.
	 */
	private MyApplication m_app;

	/**
	 * Path appended to the server_url string resource for uploads.
	 */
	private String m_IP_insert = "/api/PublicApi/SetUrinalysisResult";
	/**
	 * One client is shared by every upload and download this instance starts.
	 */
	final OkHttpClient client = new OkHttpClient();

	private static String ApiVersion = "1.0";
	private static String AppKey = "YOUR_APP_KEY";
	private static String uPlatform = "10";
	
	private ArrayList<Result_UrineDetect> m_results;
	private List<Result_UrineDetect_Download> m_all_results_download;
	
	private Gson mGson;
	
	/**
	 * Starts at -1 and is written from the background upload thread with the UrinalysisID of the
	 * latest accepted upload.
	 */
	int m_cloud_id = -1;

	/**
	 * Fields named like the JSON keys the urinalysis requests send and the replies return;
	 * DownloadResult reads its reply through JSONObject, not into this type.
	 */
	public class Result_UrineDetect_Download
	{
		String appKey;
		String vKey;
		String vCode;

		int PatientID;
		int PatientFamilyID;
		String PatientName;
		String PatientFamilyName;
		String StartTime;
		String EndTime;
		int HospitalID;
		int Limit;
		
		int UrinalysisID;
		int SetType;
		String RecogTime;
		float UrineProteinValue;
		String UrineProteinResult;
		int UrineProteinAbnormal;
		int UrineVolume;
		
		String code;
		String token;
		
	}
	
	/**
	 * Created, given its record by setParam and run once per Insert; m_res must be set before run
	 * because both the caller's thread and the network thread read it.
	 */
	public class UploadThread implements Runnable
	{
		public Result_UrineDetect m_res;
		public void setParam(Result_UrineDetect res)
		{
			m_res = res;
		}
		@Override
		public void run()
		{
			// One vKey feeds both the vKey and vCode entries, so the vCode sent is the one derived
			// from the vKey sent; a second getVKey call would give a different random suffix.
			String vKey = getVKey();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("SetType", 1);
			params.put("PatientID", m_res.m_patient_id);
			params.put("PatientFamilyID", m_res.m_family_id);
			params.put("RecogTime", m_res.m_detect_time);
			
			params.put("UrineProteinValue", m_res.m_value_niaodanbai);
			params.put("UrineProteinResult", m_res.m_sun_str_niaodanbai);
			params.put("UrineProteinAbnormal", m_res.m_abnormal_niaodanbai);
			
			params.put("UrineVolume", m_res.m_value_niaoliang24);
			params.put("vKey", vKey);
			params.put("vCode", getVCode(vKey));
			params.put("ApiVersion", ApiVersion);
			params.put("AppKey", AppKey);
			
			mGson = new Gson();
			String gsonString = mGson.toJson(params);
			RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
			// The request is built entirely on the caller's thread; only the network call and the
			// reply handling below run in the background.
			final Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + m_IP_insert).post(body).build();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Response response = client.newCall(request).execute();
						// A non-2xx status closes the response and throws, so it ends in the
						// IOException handler below, the same path as a network failure.
						if (!response.isSuccessful())
						{
							response.close();
							throw new IOException("Unexpected code:" + response);
						}
						
						int Code = -1;
						try
						{
							// A JSON error here (bad body, missing ResultCode or UrinalysisID) is
							// caught below before any local write, so in that case the record is
							// written to neither database.
							JSONObject info = new JSONObject(response.body().string());
							Code = info.getInt("ResultCode");
							if (Code == 1)
							{
								m_res.m_cloud_id = info.getInt("UrinalysisID");
								m_cloud_id = m_res.m_cloud_id;
								m_res.m_uploaded_flag = 1;
							}
							
							// A row already at this patient, family and time only receives the
							// cloud ID when the upload was accepted; with no such row, m_res is
							// inserted with whatever flag the reply left on it, so a refused
							// record stays marked unsent.
							ArrayList<Result_UrineDetect> results = m_app.m_localDataBase_urineDetect.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_detect_time);
							if (results.size() > 0)
							{
								if (Code == 1) m_app.m_localDataBase_urineDetect.UpdateRecording_byTime(m_res.m_cloud_id, m_res.m_patient_id, m_res.m_family_id, m_res.m_detect_time);
							}
							else
							{
								m_app.m_localDataBase_urineDetect.Insert(m_res);
							}
							// The virtual database gets the record after every reply that parsed,
							// whether accepted or not.
							m_app.m_virtualDataBase_urineDetect.Insert(m_res);
							
							XxzLog.DhpLog.Print("Insert finished.");
							
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (Code == 1)
						{
						
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Kept unsent, as a refused record is; the next start sends it again.
						if (m_app.m_localDataBase_urineDetect.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_detect_time).size() == 0)
						{
							// Inserted only when no local row has this patient, family and detect
							// time, so a record that is already stored is not added a second time.
							m_app.m_localDataBase_urineDetect.Insert(m_res);
							m_app.m_virtualDataBase_urineDetect.Insert(m_res);
						}
					}
				}
			}).start();
		}
	}

	public CloudDataBase_UrineDetect(MyApplication app)
	{
		m_app = app;
		XxzLog.DhpLog.Print("CloudDataBase_UrineDetect()");
	}

	public int Insert(Result_UrineDetect res)
	{
		UploadThread t = new UploadThread();
		t.setParam(res);

		t.run();

		return 0;
	}

	public static String getVKey()
	{
		// yyyyMMddHHmmss yields 14 characters and the random part 6, so the key is normally
		// exactly 20; the cut only trims anything longer.
		String vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);

		if (vKey.length() >= 20)
		{
			return vKey.substring(0, 20);
		}
		else
		{
			return vKey;
		}
	}

	public static String getVCode(String vKey)
	{
		String vCode = EncryptUtils.sha256(vKey, "SHA-256");
		// Keeps characters 0–9 and 20–29 of the digest string, giving a 20-character code; a
		// digest shorter than 30 characters makes substring throw.
		vCode = vCode.substring(0, 10) + vCode.substring(20, 30);

		return vCode;
	}

	public static String getRandomString(int length)
	{
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			// nextInt(62) returns 0..61, one index per character of the 62-character alphabet (26
			// lower, 26 upper, 10 digits); length 0 gives an empty string.
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		String res = sb.toString();

		return res;
	}
	
	/**
	 * Returns at once; the request, the local inserts and the virtual refresh all happen later on
	 * the new thread.
	 */
	public void DownloadResult(int patient_id, int family_id)
	{
		String vKey = getVKey();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PatientID", patient_id);
		params.put("PatientFamilyID", family_id);
		// StartTime and EndTime are fixed strings spanning a wide range, so the request covers
		// every result for this patient and family.
		params.put("StartTime", "2018-01-01");
		params.put("EndTime", "3018-01-01");
		
		params.put("vKey", vKey);
		params.put("vCode", getVCode(vKey));
		params.put("ApiVersion", ApiVersion);
		params.put("appKey", AppKey);

		mGson = new Gson();
		String gsonString = mGson.toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
		final Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetUrinalysisResult").post(body).build();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Response response;
				try
				{
					response = client.newCall(request).execute();
					if (!response.isSuccessful())
					{
						response.close();
						throw new IOException("Unexpected code:" + response);
					}

					int Code = -1;
					try
					{
						JSONObject info = new JSONObject(response.body().string());
						// ResultCode is read but the List is parsed whatever its value; a reply
						// without List throws JSONException and nothing is inserted.
						Code = info.getInt("ResultCode");

						JSONArray results = info.getJSONArray("List");
										
						int len = results.length();
						
						ArrayList<Result_UrineDetect> result_list = new ArrayList<Result_UrineDetect>();
						
						// Walks the list backwards, so result_list holds the entries in reverse
						// server order: A, B, C become C, B, A.
						for (int i = len - 1; i >= 0; i--)
						{
							JSONObject result = (JSONObject) results.get(i);

							Result_UrineDetect res = new Result_UrineDetect();

							res.m_patient_id = result.getInt("PatientID");
							res.m_family_id = result.getInt("PatientFamilyID");
							// Every "T" becomes a space, so yyyy-MM-ddTHH:mm:ss turns into
							// yyyy-MM-dd HH:mm:ss.
							res.m_detect_time = result.getString("RecogTime").replace("T", " ");
							
							res.m_sun_str_niaodanbai = result.getString("UrineProteinResult");
							res.m_abnormal_niaodanbai = result.getInt("UrineProteinAbnormal");
							res.m_value_niaodanbai = (float)result.getDouble("UrineProteinValue");
							res.m_value_niaoliang24 = result.getInt("UrineVolume");
							
							// Downloaded records get cloud id -1 and are flagged as uploaded (1);
							// the UrinalysisID of each entry is not read.
							res.m_cloud_id = -1;
							res.m_uploaded_flag = 1;
							
							result_list.add(res);
						}
						
						InsertAllCloudDataToLocal(result_list);
						
						m_app.UpdateVirtualCurrRecording_UrineDetect();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (Code == 1)
					{
						;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * For each record, searches the local database by its detect time under m_app.m_curr_family's
	 * patient and family IDs, and inserts a copy only when nothing matches.
	 */
	private void InsertAllCloudDataToLocal(ArrayList<Result_UrineDetect> results)
	{
		int size = results.size();
		for (int i = 0; i < size; i++)
		{
			Result_UrineDetect rd = results.get(i);
			String curr_time = rd.m_detect_time;
			ArrayList<Result_UrineDetect> temp_results = m_app.m_localDataBase_urineDetect.SearchRecording_byTime(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id, curr_time);
			if (temp_results.size() > 0)
			{

			} 
			else if (temp_results.size() == 0)
			{
				Result_UrineDetect rd_copy = new Result_UrineDetect(rd);
				m_app.m_localDataBase_urineDetect.Insert(rd_copy);
			}

		}

	}
}
