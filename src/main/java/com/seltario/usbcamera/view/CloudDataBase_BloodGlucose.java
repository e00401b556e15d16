/*
 * Sends blood-glucose results to a remote HTTP API and pulls a patient's stored results back into
 * the app's local and virtual databases. Each request is a JSON POST signed with a vKey, built
 * from the current time plus random characters, and a vCode taken from that key's SHA-256 hash.
 * The network call runs on a newly started thread, so callers return before any response arrives.
 * A successful upload stores the server's ID on the record and writes it locally, while a
 * transport failure stores it locally unsent; downloads insert only records whose time is not yet
 * stored locally. Each catch block writes the exception to a YiBeiMiLog and uploads it rather than
 * rethrowing.
 */
package com.seltario.usbcamera.view;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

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
import org.json.JSONObject;

public class CloudDataBase_BloodGlucose {
    private MyApplication m_app;
    private Gson mGson;

    /**
     * Relative path appended to the server_url string resource to form the upload address.
     */
    private String m_IP_insert = "/api/PublicApi/SetBloodSugarResult";
    private static String ApiVersion="1.0";
    private static String uPlatform = "10";
    private static String AppKey="YOUR_APP_KEY";

    /**
     * Holds the BloodSugarID of the most recent successful upload; it is written from background
     * network threads.
     */
    private int m_cloud_id = -1;
    private List<Result_BloodGlucose_Download> m_all_results_download;

    private ArrayList<Result_BloodGlucose> m_results;

    /**
     * A single client shared by every upload and download of this instance, so they use the same
     * OkHttp connection pool.
     */
    final OkHttpClient client = new OkHttpClient();



    /**
     * Carries one result through an upload; setParam must be called before run, because run reads
     * m_res fields directly and a null record would only surface as a logged exception.
     */
    public class UploadThread implements Runnable {

        public Result_BloodGlucose m_res;

        public void setParam(Result_BloodGlucose res){
            m_res = res;
        }

        // A record whose upload failed is kept unsent; the next start sends it again.
        private void KeepUnUploaded() {
            // The lookup is by patient, family and recognition time, so repeated failures for the
            // same record never add a second local or virtual row.
            if (m_app.m_localDataBase_bloodGlucose.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_recog_time).size() == 0) {
                m_app.m_localDataBase_bloodGlucose.Insert(m_res);
                m_app.m_virtualDataBase_bloodGlucose.Insert(m_res);
            }
        }

        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.UploadThread.run()");
                // The key is fetched once and passed to getVCode, so the vCode sent is always
                // computed from exactly the vKey sent.
                String vKey = getVKey();
                Map<String, Object> map = new HashMap<>();

                map.put("SetType", 1);
                map.put("PatientID", m_res.m_patient_id);
                map.put("PatientFamilyID", m_res.m_family_id);
                map.put("BloodSugarValue", m_res.m_blood_glucose);
                map.put("Result", m_res.m_sun_str);
                map.put("Abnormal", m_res.m_abnormal);
                map.put("Period", m_res.m_period);
                map.put("RecogTime", m_res.m_recog_time);
                map.put("vKey", vKey);
                map.put("vCode", getVCode(vKey));
                map.put("ApiVersion", ApiVersion);
                map.put("AppKey", AppKey);

                 mGson = new Gson();
                String jsonStr = mGson.toJson(map);
                // With OkHttp 3 this overload encodes the JSON string using the charset named in
                // the media type.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                final Request request = new Request.Builder()
                        .url(m_app.getString(R.string.server_url) + m_IP_insert)
                        .post(requestBody)
                        .build();

                // The call is executed synchronously on this new thread; the enclosing run returns
                // as soon as the thread is started.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.UploadThread.Thread.run()");
                        // Try-with-resources closes the response, releasing its connection, on
                        // every path including the early return.
                        try (Response response = client.newCall(request).execute()) {
                            if (!response.isSuccessful()) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                log.Print("response.isSuccessful() == false " + "Unexpected code:" + response);
                                log.UploadAndRemove();
                                // A non-2xx HTTP status keeps the record locally as unsent.
                                KeepUnUploaded();
                            } else {

                                try {
                                    JSONObject responseJson = new JSONObject(response.body().string());
                                    int ResultCode = responseJson.getInt("ResultCode");

                                    // A server-level rejection is logged and the method returns
                                    // without writing to either local database.
                                    if (ResultCode != 1) {
                                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                        log.Print("CloudDataBase_BloodGlucose UploadThread ResultCode != 1");
                                        log.UploadAndRemove();
                                        return;
                                    }
                                    if (ResultCode == 1) {
                                        XxzLog.DhpLog.Print("ResultCode == 1");
                                        // The server's BloodSugarID becomes the record's cloud ID
                                        // and is also copied to the outer m_cloud_id.
                                        m_res.m_cloud_id = responseJson.getInt("BloodSugarID");
                                        m_cloud_id = m_res.m_cloud_id;
                                        m_res.m_uploaded_flag = 1;
                                    }



                                    // If a row already exists for this time, for example one kept
                                    // earlier by KeepUnUploaded, only its cloud ID is updated
                                    // instead of inserting a second row.
                                    if (m_app.m_localDataBase_bloodGlucose.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_recog_time).size() > 0) {
                                        m_app.m_localDataBase_bloodGlucose.UpdateRecording_byTime(m_res.m_cloud_id, m_res.m_patient_id, m_res.m_family_id, m_res.m_recog_time);
                                    } else {
                                        m_app.m_localDataBase_bloodGlucose.Insert(m_res);
                                    }

                                    // Runs after either branch, so the virtual database receives
                                    // the record whether it was updated or inserted locally.
                                    m_app.m_virtualDataBase_bloodGlucose.Insert(m_res);
                                }
                                catch (Exception e)
                                {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                    log.Print(e);
                                    log.UploadAndRemove();
                                }
                            }
                        } catch (Exception e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            KeepUnUploaded();
                        }
                    }
                });
                thread.start();
            }
            catch (Exception e)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    }

    /**
     * Field names follow the server's JSON keys, such as RecogTime, BloodSugarID and
     * PatientFamilyID as read in DownloadResult.
     */
    public class Result_BloodGlucose_Download {
        String code;
        String Tips;
        int Limit;
        int SetType;
        String RecogTime;
        int BloodSugarID;
        int HospitalID;
        String PatientName;
        int BloodSugarValue;
        String Result;
        String hName;
        int PatientID;
        int PatientFamilyID;
        String PatientFamilyName;
        int Period;
        String StartTime;
        String EndTime;
        int Abnormal;
        String vKey;
        String vCode;
        String token;
        String appKey;
    }

    public CloudDataBase_BloodGlucose(MyApplication app)
    {
        try {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.CloudDataBase_BloodGlucose()");

            m_app = app;
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Calls UploadThread.run on the caller's thread, so the request is built here and only the
     * network call happens on the spawned thread. Always returns 0, whatever the upload's outcome.
     */
    public int Insert(Result_BloodGlucose res) {

        try {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.Insert()");

            UploadThread uploadThread = new UploadThread();
            uploadThread.setParam(res);
            uploadThread.run();
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Example: a 14-character timestamp plus 6 random characters gives exactly 20 characters, so
     * the cap leaves the key whole. Returns an empty string if anything throws.
     */
    public String getVKey()
    {
        String vKey = "";

        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getVKey()");


            String CurrentDate = DateUtils.getCurrentDate("yyyyMMddHHmmss");

            String RandomStr = getRandomString(6);
            vKey = CurrentDate + RandomStr;

            // Keeps the key at most 20 characters if the date helper ever returns a longer string.
            if (vKey.length() >= 20)
            {
                vKey = vKey.substring(0, 20);
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return vKey;
    }

    /**
     * The result is 20 characters, ten from each slice of the hash. If the hash string is shorter
     * than 30 characters, substring throws and an empty vCode is returned.
     */
    public String getVCode(String vKey)
    {
        String vCode = "";

        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getVCode()");

            // signature: characters 0-10 and 20-30 of the SHA-256 hash of vKey
            String SHA256 = EncryptUtils.sha256(vKey, "SHA-256");
            vCode = SHA256.substring(0, 10) + SHA256.substring(20, 30);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return vCode;
    }

    /**
     * Builds a string of the given length from a 62-character alphabet; a length of zero or less
     * gives an empty string.
     */
    public String getRandomString(int length) {
        String ret = "";
        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.getRandomString()");

            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // nextInt(62) yields 0 to 61, exactly the index range of the 26 + 26 + 10
                // character alphabet, so charAt never goes out of range.
                int number = random.nextInt(62);
                sb.append(str.charAt(number));
            }
            ret = sb.toString();
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return ret;
    }

    /**
     * Requests every result for the given patient and family IDs and returns at once; the response
     * is parsed and stored from a background thread.
     */
    public void DownloadResult(int pid, int fid)
    {
        try {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.DownloadResult()");


            String vKey = getVKey();
            Map<String, Object> map = new HashMap<>();
            map.put("PatientID", pid);
            map.put("PatientFamilyID", fid);
            // The range bounds are far apart so the query spans all stored records.
            map.put("StartTime", "2018-01-01");
            map.put("EndTime", "3018-01-01");
            map.put("vKey", vKey);
            map.put("vCode", getVCode(vKey));
            map.put("ApiVersion", ApiVersion);
            map.put("appKey", AppKey);

            mGson = new Gson();
            String jsonStr = mGson.toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
            final Request request = new Request.Builder()
                    .url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetBloodSugarResult")
                    .post(requestBody)
                    .build();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.DownloadResult.Thread.run()");
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print("download not successful.");
                            log.UploadAndRemove();
                        } else {

                            try {
                                JSONObject responseJson = new JSONObject(response.body().string());
                                int ResultCode = responseJson.getInt("ResultCode");
                                if (ResultCode != 1)
                                {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "cloud-bloodglucose-exception", m_app);
                                    log.Print("CloudDataBase_BloodGlucose DownloadResult() ResultCode != 1");
                                    log.Print("ResultCode: " + ResultCode);
                                    log.Print("response: " + response.toString());
                                    log.UploadAndRemove();

                                    return;
                                }

                                JSONArray resList = responseJson.getJSONArray("List");

                                int len = resList.length();

                                ArrayList<Result_BloodGlucose> results = new ArrayList<Result_BloodGlucose>();

                                // Walks the list from last to first, so results, and therefore
                                // local inserts, follow the reverse of the server's order.
                                for (int i = len - 1; i >= 0; i--) {
                                    JSONObject res = (JSONObject) resList.get(i);

                                    Result_BloodGlucose res_download = new Result_BloodGlucose(m_app);

                                    res_download.m_patient_id = res.getInt("PatientID");
                                    res_download.m_family_id = res.getInt("PatientFamilyID");
                                    // The server separates date and time with 'T'; it is replaced
                                    // by a space before the string is used as the local lookup key
                                    // in InsertAllCloudDataToLocal.
                                    res_download.m_recog_time = res.getString("RecogTime").replace("T"," ");
                                    res_download.m_period = res.getInt("Period");
                                    res_download.m_sun_str = res.getString("Result");
                                    res_download.m_abnormal = res.getInt("Abnormal");
                                    res_download.m_blood_glucose = (float) res.getDouble("BloodSugarValue");
                                    // A downloaded record is flagged as already uploaded but
                                    // carries no cloud ID, so it is never sent back.
                                    res_download.m_cloud_id = -1;
                                    res_download.m_uploaded_flag = 1;

                                    results.add(res_download);
                                }

                                // Inserting first means the virtual refresh that follows already
                                // sees the new local rows.
                                InsertAllCloudDataToLocal(results);
                                m_app.UpdateVirtualCurrRecording_BloodGlucose();

                            } catch (Exception e) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                log.Print(e);
                                log.UploadAndRemove();
                            }

                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
            thread.start();

        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * For each record, the local database is searched by the current family's patient and family
     * IDs and the record's time, and a copy is inserted only when no row matches.
     */
    private void InsertAllCloudDataToLocal(ArrayList<Result_BloodGlucose> cloudResults) {
        try {
            XxzLog.DhpLog.Print("CloudDataBase_BloodGlucose.InsertAllCloudDataToLocal()");
            int len = cloudResults.size();

            Result_BloodGlucose cloudRes;
            Result_BloodGlucose localRes;


            for (int i = 0; i < len; i++) {
                cloudRes = cloudResults.get(i);
                String time = cloudRes.m_recog_time;
                ArrayList<Result_BloodGlucose> tmp = m_app.m_localDataBase_bloodGlucose.SearchRecording_byTime(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id, time);

                // only insert records not yet stored locally
                if (tmp.size() == 0) {
                    // A new Result_BloodGlucose is built from the cloud record before insertion,
                    // rather than inserting the downloaded object itself.
                    localRes = new Result_BloodGlucose(cloudRes, m_app);
                    m_app.m_localDataBase_bloodGlucose.Insert(localRes);
                }
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
