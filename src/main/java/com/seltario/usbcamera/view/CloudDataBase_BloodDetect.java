/*
 * Sends blood test results to a server as JSON over HTTP and pulls a patient's past results back
 * into the app's local database. Each request is a POST whose body carries a vKey (a timestamp
 * plus random characters), a vCode built from that key's SHA-256 digest, an API version and an app
 * key. Insert hands a result to UploadThread, which builds the body and makes the call on a
 * further thread, then records the server's id locally. DownloadResult posts a query on its own
 * thread, turns the returned list into result objects, and stores only the times not already held
 * locally. Both paths share one OkHttpClient and the application object, and send failures only to
 * the log.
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
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the application object for the server URL resource, the local blood-test database and the
 * current family; no network call runs on the caller's thread.
 */
public class CloudDataBase_BloodDetect {
    private Gson mGson;
    private static String ApiVersion = "1.0";
    private static String AppKey = "YOUR_APP_KEY";

    /**
     * Path appended to the server_url string resource to form the upload endpoint.
     */
    private String m_IP_insert = "/api/PublicApi/AddHospBloodTest";

    /**
     * One client serves every upload and download thread this instance starts.
     */
    final OkHttpClient client = new OkHttpClient();

    private ArrayList<Result_BloodDetect> m_results;

    private List<Result_BloodDetect_Download> m_all_results_download;

    /**
     * Set by each successful upload to the id the server returned, so it holds the most recent
     * one.
     */
    private int m_cloud_id = -1;

    private MyApplication m_app;

    public CloudDataBase_BloodDetect(MyApplication app) {
        m_app = app;
        XxzLog.DhpLog.Print("CloudDataBase_BloodDetect()");
    }

    /**
     * Returns 0 at once, before the upload has even started, so the caller never learns whether it
     * succeeded; any outcome shows up only in the local database and the log.
     */
    public int Insert(Result_BloodDetect result) {
        try {
            UploadThread thread = new UploadThread();
            thread.setParam(result);
            Thread t = new Thread(thread);
            t.start();
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
        return 0;
    }

    /**
     * Builds the per-request key that getVCode signs; each call gives a fresh value because of the
     * timestamp and random suffix.
     */
    public static String getVKey() {
        String vKey = "";
        try {
            int charCount = 6;
            String date = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            // A 14-character timestamp from that pattern plus 6 random characters gives exactly
            // 20, so the cut below only matters if the date string comes back longer.
            vKey = date + getRandomString(charCount);
            if (vKey.length() >= 20) {
                vKey = vKey.substring(0, 20);
            }
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);

        }
        return vKey;
    }

    public static String getVCode(String vKey) {
        String vCode = "";
        try {
            // The vCode is characters 0-9 plus 20-29 of the digest string, 20 characters in all; a
            // digest string shorter than 30 characters makes substring throw, and the method then
            // returns an empty string.
            String data = EncryptUtils.sha256(vKey, "SHA-256");
            String SubData = data.substring(0, 10);

            SubData += data.substring(20, 30);

            vCode = SubData;
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);

        }
        return vCode;
    }

    /**
     * Draws charCount characters uniformly from the 62 letters and digits; a charCount of zero or
     * less gives an empty string.
     */
    public static String getRandomString(int charCount) {
        String result = "";
        try {
            String randomString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < charCount; i++) {
                // nextInt(62) yields 0 to 61, so every index is inside the alphabet string.
                int number = random.nextInt(randomString.length());
                buffer.append(randomString.charAt(number));
            }
            result = buffer.toString();
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
        return result;
    }

    /**
     * Returns at once; the request, the parsing and the local inserts all happen on the thread
     * started at the end.
     */
    public void DownloadResult(int patient_id, int family_id) {
        try {
            XxzLog.DhpLog.Print("DownloadResult()");
            String vKey = getVKey();
            HashMap<String, Object> callParam = new HashMap<String, Object>();
            callParam.put("PatientID", patient_id);
            callParam.put("PatientFamilyID", family_id);
            // A fixed, very wide date range, so the query asks for every record of this patient
            // and family.
            callParam.put("StartTime", "2018-01-01");
            callParam.put("EndTime", "3018-01-01");
            callParam.put("vKey", vKey);
            callParam.put("vCode", getVCode(vKey));
            callParam.put("ApiVersion", ApiVersion);
            // The key is sent as lowercase appKey here, while the upload body uses AppKey.
            callParam.put("appKey", AppKey);
            mGson = new Gson();
            String json = mGson.toJson(callParam);
            //RequestBody 创建请求的数据部分，此处上传json
            //MediaType.parse("application/json; charset=utf-8")   规定请求的数据类型
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // The download path is written inline, unlike the upload, which uses m_IP_insert.
            Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetHospBloodTest").post(body).build();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        response = client.newCall(request).execute();
                        // A non-2xx response is closed and turned into an IOException, which the
                        // outer catch logs; nothing is stored.
                        if (!response.isSuccessful()) {

                            XxzLog.DhpLog.Print("!response.isSuccessful()");
                            XxzLog.DhpLog.Print("Unexpected code:" + response);
                            response.close();
                            throw new IOException("Unexpected code:" + response);
                        }
                        String result = response.body().string();
                        int resultCode = -1;
                        try {
                            // A missing key or a wrong type in any entry throws JSONException,
                            // which abandons the whole batch: nothing is inserted and the virtual
                            // recording is not updated.
                            JSONObject obj = new JSONObject(result);
                            resultCode = obj.getInt("ResultCode");
                            JSONArray list = obj.getJSONArray("List");

                            int list_len = list.length();
                            ArrayList<Result_BloodDetect> results = new ArrayList<>();
                            // walk the list from the end
                            for (int i = list_len - 1; i >= 0; i--) {
                                JSONObject obj_list = (JSONObject) list.get(i);
                                Result_BloodDetect detect = new Result_BloodDetect();
                                detect.m_patient_id = obj_list.getInt("PatientID");
                                detect.m_family_id = obj_list.getInt("PatientFamilyID");

                                String recog_time = obj_list.getString("RecogTime");
                                // Every T becomes a space, so a time such as 12T08 is stored as 12
                                // 08; this string is the key used for the duplicate check below.
                                recog_time = recog_time.replace("T", " ");
                                detect.m_detect_time = recog_time;

                                detect.m_sun_str_xuezhi = obj_list.getString("BloodfatResult");
                                detect.m_abnormal_xuezhi = obj_list.getInt("BloodfatAbnormal");
                                detect.m_value_xuezhi = (float) obj_list.getDouble("BloodfatValue");
                                detect.m_sun_str_putaotang = obj_list.getString("GlucoseResult");
                                detect.m_abnormal_putaotang = obj_list.getInt("GlucoseAbnormal");
                                detect.m_value_putaotang = (float) obj_list.getDouble("GlucoseValue");
                                detect.m_sun_str_baidanbai = obj_list.getString("ProteinResult");
                                detect.m_abnormal_baidanbai = obj_list.getInt("ProteinAbnormal");
                                detect.m_value_baidanbai = (float) obj_list.getDouble("ProteinValue");
                                detect.m_sun_str_jigan = obj_list.getString("CreatinineResult");
                                detect.m_abnormal_jigan = obj_list.getInt("CreatinineAbnormal");
                                detect.m_value_jigan = (float) obj_list.getDouble("CreatinineValue");
                                detect.m_sun_str_xuehongdanbai = obj_list.getString("HemoglobinResult");
                                detect.m_abnormal_xuehongdanbai = obj_list.getInt("HemoglobinAbnormal");
                                detect.m_value_xuehongdanbai = (float) obj_list.getDouble("HemoglobinValue");
                                detect.m_sun_str_niaosu = obj_list.getString("UreophilResult");
                                detect.m_abnormal_niaosu = obj_list.getInt("UreophilAbnormal");
                                detect.m_value_niaosu = (float) obj_list.getDouble("UreophilValue");

                                // Downloaded records get no cloud id but are marked as uploaded,
                                // since they came from the server.
                                detect.m_cloud_id = -1;
                                detect.m_uploaded_flag = 1;
                                results.add(detect);
                            }

                            // The app's virtual recording is refreshed only after the local
                            // inserts have finished.
                            InsertAllCloudDataToLocal(results);
                            m_app.UpdateVirtualCurrRecording_BloodDetect();
                        } catch (JSONException e) {
                            XxzLog.DhpLog.Print(e);
                            e.printStackTrace();
                        }
                        // Only a return at the end of run, so a result code other than 1 has no
                        // further effect.
                        if (resultCode != 1) {

                            return;
                        }
                    } catch (IOException e) {
                        XxzLog.DhpLog.Print(e);
                        e.printStackTrace();
                    }
                }
            };
            Thread t = new Thread(runnable);
            t.start();
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
    }

    /**
     * Inserts each downloaded record whose time is not yet in the local database, checking in list
     * order; an exception on one record stops the loop and leaves the later records out.
     */
    private void InsertAllCloudDataToLocal(ArrayList<Result_BloodDetect> list) {
        try {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                Result_BloodDetect res_i = list.get(i);
                String time = res_i.m_detect_time;
                // The lookup uses the patient and family ids of the app's current family, not the
                // ids carried by the record itself.
                ArrayList<Result_BloodDetect> res = m_app.m_localDataBase_bloodDetect.SearchRecording_byTime(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id, time);
                // An empty search means no local record has this time; a copy made through the
                // copy constructor is inserted rather than the list's own object.
                if (res.size() == 0) {
                    //插入
                    Result_BloodDetect r = new Result_BloodDetect(res_i);
                    m_app.m_localDataBase_bloodDetect.Insert(r);
                }
            }
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
    }

    /**
     * Fields named after the server's JSON keys for a blood test record plus request parameters;
     * the parsing above reads JSONObject directly instead of this class.
     */
    public class Result_BloodDetect_Download {
        int BloodfatAbnormal;
        String BloodfatResult;
        float BloodfatValue;
        int BloodtestID;
        int CreatinineAbnormal;
        String CreatinineResult;
        float CreatinineValue;
        int GlucoseAbnormal;
        String GlucoseResult;
        float GlucoseValue;
        int HemoglobinAbnormal;
        String HemoglobinResult;
        float HemoglobinValue;
        int HospitalID;
        int PatientFamilyID;
        String PatientFamilyName;
        int PatientID;
        String PatientName;
        int ProteinAbnormal;
        String ProteinResult;
        float ProteinValue;
        String RecogTime;
        int UreophilAbnormal;
        String UreophilResult;
        float UreophilValue;
        String hName;
        int Abnormal;
        String appKey;
        String code;
        int Limit;
        String StartTime;
        String EndTime;
        String vKey;
        String vCode;
        String token;
        String Tips;
    }

    /**
     * Carries one result into the upload; setParam must be called before the runnable is started,
     * as Insert does.
     */
    public class UploadThread implements Runnable {
        public Result_BloodDetect m_res;

        public void setParam(Result_BloodDetect res) {
            m_res = res;
        }

        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("run");

                // Each upload gets its own vKey and vCode.
                String vKey = getVKey();
                HashMap<String, Object> callParam = new HashMap<>();
                callParam.put("PatientID", m_res.m_patient_id);
                callParam.put("PatientFamilyID", m_res.m_family_id);
                callParam.put("RecogTime", m_res.m_detect_time);
                callParam.put("BloodfatValue", m_res.m_value_xuezhi);
                callParam.put("BloodfatResult", m_res.m_sun_str_xuezhi);
                callParam.put("BloodfatAbnormal", m_res.m_abnormal_xuezhi);
                callParam.put("CreatinineValue", m_res.m_value_jigan);
                callParam.put("CreatinineResult", m_res.m_sun_str_jigan);
                callParam.put("CreatinineAbnormal", m_res.m_abnormal_jigan);
                callParam.put("GlucoseValue", m_res.m_value_putaotang);
                callParam.put("GlucoseResult", m_res.m_sun_str_putaotang);
                callParam.put("GlucoseAbnormal", m_res.m_abnormal_putaotang);
                callParam.put("HemoglobinValue", m_res.m_value_xuehongdanbai);
                callParam.put("HemoglobinResult", m_res.m_sun_str_xuehongdanbai);
                callParam.put("HemoglobinAbnormal", m_res.m_abnormal_xuehongdanbai);
                callParam.put("ProteinValue", m_res.m_value_baidanbai);
                callParam.put("ProteinResult", m_res.m_sun_str_baidanbai);
                callParam.put("ProteinAbnormal", m_res.m_abnormal_baidanbai);
                callParam.put("UreophilValue", m_res.m_value_niaosu);
                callParam.put("UreophilResult", m_res.m_sun_str_niaosu);
                callParam.put("UreophilAbnormal", m_res.m_abnormal_niaosu);

                callParam.put("vKey", vKey);
                callParam.put("vCode", getVCode(vKey));
                callParam.put("ApiVersion", ApiVersion);
                callParam.put("AppKey", AppKey);

                mGson = new Gson();
                String json = mGson.toJson(callParam);
                //RequestBody 创建请求的数据部分，此处上传json
                //MediaType.parse("application/json; charset=utf-8")   规定请求的数据类型
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                Request request = new Request.Builder().url(m_app.getString(R.string.server_url) + m_IP_insert).post(body).build();

                // The HTTP call runs on yet another thread, so run returns as soon as the request
                // is built.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Response response;
                        try {
                            response = client.newCall(request).execute();
                            // On a non-2xx status the response is closed and an IOException is
                            // thrown to the outer catch, so the local database is left untouched.
                            if (!response.isSuccessful()) {

                                XxzLog.DhpLog.Print("!response.isSuccessful()");
                                response.close();
                                throw new IOException("Unexpected code:" + response);
                            }

                            String result = response.body().string();
                            int resultCode = -1;
                            try {
                                JSONObject obj = new JSONObject(result);
                                resultCode = obj.getInt("ResultCode");
                                // Only result code 1 counts as success; the server id is read from
                                // GlycosuriaId and copied into both the result and this instance.
                                if (resultCode == 1) {
                                    m_res.m_cloud_id = obj.getInt("GlycosuriaId");
                                    m_cloud_id = m_res.m_cloud_id;
                                    m_res.m_uploaded_flag = 1;
                                }

                                // Matches the local record by patient, family and detect time, the
                                // same key the download path uses.
                                ArrayList<Result_BloodDetect> res = m_app.m_localDataBase_bloodDetect.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_detect_time);

                                // An existing record gets its cloud id only on success; with no
                                // local record, the result is inserted even if the upload failed,
                                // in which case its uploaded flag is not set here.
                                if (res.size() > 0) {
                                    //更新
                                    if (resultCode == 1) m_app.m_localDataBase_bloodDetect.UpdateRecording_byTime(m_res.m_cloud_id, m_res.m_patient_id, m_res.m_family_id, m_res.m_detect_time);
                                } else {
                                    //插入
                                    m_app.m_localDataBase_bloodDetect.Insert(m_res);
                                }

                                XxzLog.DhpLog.Print("Insert finished.");
                            } catch (JSONException e) {
                                XxzLog.DhpLog.Print(e);
                                e.printStackTrace();
                            }
                            // Reached after the local write, so returning here skips nothing.
                            if (resultCode != 1) {

                                return;
                            }
                        } catch (IOException e) {
                            XxzLog.DhpLog.Print(e);
                            e.printStackTrace();
                        }
                    }
                };
                Thread t = new Thread(r);
                t.start();
            } catch (Exception e) {
                XxzLog.DhpLog.Print(e);
            }
        }
    }
}
