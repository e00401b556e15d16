/*
 * Exchanges urine test results between the app's local urine-glucose store and a server through
 * JSON POST requests made with OkHttp. Each request carries a vKey from getVKey and a vCode that
 * getVCode derives from it. UploadThread needs setParam before run. Its run maps the four test
 * indexes to value and label rows, posts them on a new thread, and writes the returned cloud id
 * back locally. DownloadResult fetches records on a background thread and stores only those whose
 * recognition time is not yet local. Failures are caught and reported through a YiBeiMiLog built
 * from the user info string, then uploaded and removed.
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
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDataBase {
    /**
     * One OkHttp client is shared by the download thread and every upload thread this instance
     * starts, so their calls reuse its connection pool.
     */
    final OkHttpClient client = new OkHttpClient();
    private Gson mGson;
    private String m_IP_insert = "/api/PublicApi/AddGlycosuriaResult";
    private static String ApiVersion = "1.0";
    private static String AppKey = "APP_KEY_PLACEHOLDER";
    /**
     * Set to the GlycosuriaId of the most recent upload the server accepted. It is written from
     * the upload's network thread.
     */
    private int m_cloud_id = -1;
    private MyApplication m_app;
    /**
     * Replaced by a fresh list on each download that parses successfully. It holds the records in
     * the reverse of the server's order.
     */
    private ArrayList<Result> m_results;
    private List<Result_Download> m_all_results_download;


    public CloudDataBase(MyApplication app) {
        try {
            XxzLog.DhpLog.Print("CloudDataBase.CloudDataBase()");
            m_app = app;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }//constructor()

    public String getVKey() {
        // Stays empty if anything below throws, so callers then send an empty vKey.
        String rlt_str = "";
        try {
            XxzLog.DhpLog.Print("CloudDataBase.getVKey()");
            String timestamp_str = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            String rand_num = getRandomString(6);
            rlt_str = timestamp_str + rand_num;
            // The 14-character timestamp pattern plus six random characters makes 20 characters.
            // For example, 14 digits followed by aB3xQ9 is already 20 long, so the cut normally
            // leaves the key unchanged and only bounds it if the date text runs longer.
            if (rlt_str.length() >= 20) {
                rlt_str = rlt_str.substring(0, 20);
            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return rlt_str;
    }//getVKey()

    public String getVCode(String keystr) {
        String rlt_str = "";
        try {
            XxzLog.DhpLog.Print("CloudDataBase.getVCode()");
            // EncryptUtils.sha256 is given the key and the algorithm name. Its result must be at
            // least 30 characters long, or the substring calls below throw and an empty code is
            // returned.
            String hash_result = EncryptUtils.sha256(keystr, "SHA-256");
            // The code is the hash's characters 0 to 9 followed by characters 20 to 29, 20
            // characters in all. Characters 10 to 19 and everything from 30 on are dropped.
            String str1 = hash_result.substring(0, 10);
            String str2 = hash_result.substring(20, 30);
            rlt_str = str1 + str2;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return rlt_str;
    }//getVCode()

    //根据指定位数生成一个随机字母和数字进行组合
    public String getRandomString(int length) {
        String str = "";
        try {
            XxzLog.DhpLog.Print("CloudDataBase.getRandomString()");
            Random random=new Random();
            StringBuffer sb=new StringBuffer();
            // Each pass draws an index from 0 to 61, one for each of the 26 lowercase letters, 26
            // uppercase letters and 10 digits below. A length of zero or less skips the loop
            // entirely.
            for(int i =0;i<length;i++){
                int number=random.nextInt(62);
                String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                sb.append(s.charAt(number));
            }
            str=sb.toString();
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return str;
    }//getRandomString()

    /**
     * Always returns 0, whatever happens to the upload. run is called directly, so mapping and
     * request building happen on the caller's thread, while the HTTP call runs on the thread that
     * run starts. Insert therefore returns before the server answers.
     */
    public int Insert(Result res, FeedBackStringRow[] stringRows) {
        int rlt = 0;
        try {
            XxzLog.DhpLog.Print("CloudDataBase.Insert()");
            UploadThread uThread = new UploadThread();
            uThread.setParam(res, stringRows);
            uThread.run();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return rlt;
    }//Insert()

    public void DownloadResult(int p_id, int f_id) {
        try {
            XxzLog.DhpLog.Print("CloudDataBase.DownloadResult()");
            String v = getVKey();
            String v_code = getVCode(v);

            // The patient and family IDs go in as numbers here, unlike the upload, which sends
            // every field as a string. The start and end times bound which records the server
            // returns.
            HashMap<String, Object> params = new HashMap<>();
            params.put("PatientID", p_id);
            params.put("PatientFamilyID", f_id);
            params.put("StartTime", "2018-01-01");
            params.put("EndTime", "3018-01-01");
            params.put("vKey", v);
            params.put("vCode", v_code);
            params.put("ApiVersion", ApiVersion);
            params.put("appKey", AppKey);

            mGson = new Gson();
            String json = mGson.toJson(params); //将map集合转换成json
            MediaType con = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(con, json);

            // The request is built on the caller's thread; only execution and parsing happen on
            // the new thread, so DownloadResult returns at once.
            final Request new_request = new Request.Builder().url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetGlycosuriaResult").post(body).build();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        XxzLog.DhpLog.Print("CloudDataBase DownloadResult() thread start.");
                        Response response =client.newCall(new_request).execute();
                        XxzLog.DhpLog.Print("CloudDataBase DownloadResult() client.newCall(request).execute();.");
                        // A non-2xx HTTP status is logged under the clouddatabase-exception tag
                        // and ends the download with nothing changed locally.
                        if (!response.isSuccessful()) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "clouddatabase-exception", m_app);
                            log.Print("CloudDataBase DownloadResult() response.isSuccessful() == false");
                            log.Print("response:" + response);
                            log.UploadAndRemove();
                            response.close();
                            return;
                        }
                        try {
                            String ResultString = response.body().string();
                            JSONObject json = new JSONObject(ResultString);

                            int ResultCode = json.getInt("ResultCode");
                            // The server signals success with ResultCode 1 in the body. Any other
                            // value is logged, and the list is not read.
                            if (ResultCode != 1) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "clouddatabase-exception", m_app);
                                log.Print("CloudDataBase.DownloadResult() ResultCode != 1");
                                log.Print("ResultCode: " + ResultCode);
                                log.Print("response: " + response.toString());
                                log.UploadAndRemove();
                                return;
                            }

                            JSONArray all_data = json.getJSONArray("List");
                            int SIZE = all_data.length();
                            m_results = new ArrayList<Result>();
                            // Walking from the last element to the first reverses the server's
                            // order. For a three-item list, the Results are added as items 2, 1,
                            // 0.
                            for (int i = SIZE-1; i >= 0; i--) {
                                JSONObject obj = (JSONObject) all_data.get(i);

                                Result res = new Result(m_app);
                                res.m_patient_id = obj.getInt("PatientID");
                                res.m_family_id = obj.getInt("PatientFamilyID");
                                // Replacing the T separator with a space turns the date-T-time
                                // form into date, space, time, which is the form later passed to
                                // SearchRecording_byTime.
                                res.m_recog_time = obj.getString("RecogTime").replace("T", " ");
                                res.m_banormal_itemCnt = obj.getInt("Abnormal");
                                // Slots 0 to 3 hold the protein, ketones, glucose and microalbumin
                                // indexes, the same order UploadThread reads them in.
                                res.m_patch_result[0] = obj.getInt("ProteinIndex");
                                res.m_patch_result[1] = obj.getInt("KetonesIndex");
                                res.m_patch_result[2] = obj.getInt("GlucoseIndex");
                                res.m_patch_result[3] = obj.getInt("MicroalbuminIndex");
                                // Downloaded records carry no cloud id (-1) but are marked as
                                // uploaded (flag 1), since they came from the server.
                                res.m_cloud_id = -1;
                                res.m_uploaded_flag = 1;
                                res.GetAbnormalItemCnt();
                                m_results.add(res);
                            } //for

                            // Merging runs before m_app.UpdateVirtualCurrRecording_UrineGlucose on
                            // this same thread, so any rows it adds are already stored when that
                            // call runs.
                            InsertAllCloudDataToLocal(m_results);

                            ///刷新数据////
                            m_app.UpdateVirtualCurrRecording_UrineGlucose();
                        }
                        catch (Exception e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }//DownloadResult()

    /**
     * Deduplicates by recognition time: a cloud record is inserted only when the local store has
     * no record with that time. The lookup uses the app's current family IDs, not the record's own
     * IDs, so every record is matched against the current family's entries.
     */
    private void InsertAllCloudDataToLocal(ArrayList<Result> m_results) {
        try {
            XxzLog.DhpLog.Print("CloudDataBase.InsertAllCloudDataToLocal");
            int size = m_results.size();
            for (int i = 0; i <size; i++) {
                Result res = m_results.get(i);
                String time_str = res.m_recog_time;
                ///取本地的result数组///////
                ArrayList<Result> local_res = m_app.m_localDataBase_urineGlucose.SearchRecording_byTime(
                        m_app.m_curr_family.m_patient_id,
                        m_app.m_curr_family.m_family_id,
                        time_str);

                if (local_res.size() > 0) {  //本地已存在对应数据
                    // A local record with the same time wins; the cloud copy is skipped, not
                    // merged.
                    ;
                }
                else { //本地没有数据
                    /////将该条云端数据插入本地////////
                    Result temp_res = new Result(res, m_app);
                    m_app.m_localDataBase_urineGlucose.Insert(temp_res);
                }
            }//for
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }//InsertAllCloudDataToLocal()

    /**
     * Insert calls run directly rather than starting it as a thread. run builds the request on the
     * calling thread and starts its own thread only for the network call and the local write.
     */
    public class UploadThread implements Runnable {
        public Result m_res;
        private FeedBackStringRow[] m_stringRows;

        public UploadThread() {
        }

        /**
         * Must precede run, because run reads m_res and m_stringRows and would otherwise throw, be
         * caught and send nothing. stringRows needs one row per test, at indexes 0 to 3 in the
         * order protein, ketones, glucose, microalbumin.
         */
        public void setParam(Result res, FeedBackStringRow[] stringRows) {
            try {
                XxzLog.DhpLog.Print("CloudDataBase.UploadThread.setParam()");
                m_res = new Result(res, m_app);
                m_stringRows = stringRows;
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }

        public void run() {
            XxzLog.DhpLog.Print("CloudDataBase.UploadThread.run()");
            try {
                String url = m_app.getString(R.string.server_url) + m_IP_insert;
                String v = getVKey();
                String v_code = getVCode(v);

                ///蛋白///
                int protein_result = m_res.m_patch_result[0];
                // Each test index selects an item in its row: the item's m_strVal is parsed as the
                // numeric value, and m_strSun is sent as the result text. An index outside the
                // row, or a value that is not a number, throws here and is caught below, so
                // nothing is sent.
                float protein_value = Float.parseFloat(m_stringRows[0].m_items[protein_result].m_strVal);
                String protein_sun_str = m_stringRows[0].m_items[protein_result].m_strSun;
                // For protein, ketones and glucose, any index of 1 or above counts as abnormal.
                // For example, index 0 gives 0 and index 2 gives 1.
                int protein_abnormal= protein_result >= 1? 1 : 0;

                ///酮体///
                int ketones_result = m_res.m_patch_result[1];
                float ketones_value = Float.parseFloat(m_stringRows[1].m_items[ketones_result].m_strVal);
                String ketones_sun_str = m_stringRows[1].m_items[ketones_result].m_strSun;
                int ketones_abnormal= ketones_result >= 1? 1 : 0;

                ///葡萄糖///
                int putaotang_result = m_res.m_patch_result[2];
                XxzLog.DhpLog.Print("putaotang_result " + putaotang_result);
                float putaotang_value = Float.parseFloat(m_stringRows[2].m_items[putaotang_result].m_strVal);
                XxzLog.DhpLog.Print("putaotang_value " + putaotang_value);
                String putaotang_sun_str = m_stringRows[2].m_items[putaotang_result].m_strSun;
                XxzLog.DhpLog.Print("putaotang_sun_str " + putaotang_sun_str);
                int putaotang_abnormal= putaotang_result >= 1? 1 : 0;

                ///微量白蛋白///
                int weiliang_bai_result = m_res.m_patch_result[3];
                float weiliang_bai_value = Float.parseFloat(m_stringRows[3].m_items[weiliang_bai_result].m_strVal);
                String weiliang_bai_sun_str = m_stringRows[3].m_items[weiliang_bai_result].m_strSun;
                // Unlike the other three tests, index 2 still gives 0 here and only index 3 or
                // above gives 1.
                int weiliang_bai_abnormal= weiliang_bai_result >= 3? 1 : 0; //微量白蛋白从第3档起算异常



                HashMap<String, Object> params = new HashMap<>();
                params.put("vKey", v);
                params.put("vCode", v_code);
                // Every field, IDs and numbers included, is sent as a string through
                // concatenation. For example, a float value of 5.5 is sent as "5.5".
                params.put("PatientID", "" + m_res.m_patient_id);
                params.put("PatientFamilyID", "" + m_res.m_family_id);
                params.put("RecogTime", m_res.m_recog_time);
                params.put("ProteinIndex", "" + m_res.m_patch_result[0]);
                params.put("ProteinValue", "" + protein_value);
                params.put("ProteinResult", "" + protein_sun_str);
                params.put("ProteinAbnormal", "" + protein_abnormal);
                params.put("KetonesIndex", "" + m_res.m_patch_result[1]);
                params.put("KetonesValue", "" + ketones_value);
                params.put("KetonesResult", "" + ketones_sun_str);
                params.put("KetonesAbnormal", "" + ketones_abnormal);
                params.put("GlucoseIndex", "" + m_res.m_patch_result[2]);
                params.put("GlucoseValue", "" + putaotang_value);
                params.put("GlucoseResult", "" + putaotang_sun_str);
                params.put("GlucoseAbnormal", "" + putaotang_abnormal);
                params.put("MicroalbuminIndex", "" + m_res.m_patch_result[3]);
                params.put("MicroalbuminValue", "" + weiliang_bai_value);
                params.put("MicroalbuminResult", "" + weiliang_bai_sun_str);
                params.put("MicroalbuminAbnormal", "" + weiliang_bai_abnormal);

                mGson = new Gson();
                String json = mGson.toJson(params); //将map集合转换成json
                MediaType con = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(con, json);

                final Request request = new Request.Builder().url(url).post(body).build();

                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            XxzLog.DhpLog.Print("CloudDataBase.UploadThread.Thread.run()");
                            // The blocking call runs on this thread, so it does not hold up
                            // whoever called run.
                            Response response = client.newCall(request).execute();
                            if (!response.isSuccessful()) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                log.Print("CloudDataBase.run() response.isSuccessful() == false Unexpected code:" + response);
                                log.UploadAndRemove();
                                response.close();
                            }
                            else {
                                try {
                                    String ResultString = response.body().string();
                                    JSONObject json = new JSONObject(ResultString);
                                    int ResultCode = json.getInt("ResultCode");
                                    if (ResultCode != 1) {
                                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                        log.Print("CloudDabase.UploadThread.run().ResultCode != 1");
                                        log.UploadAndRemove();
                                        return;
                                    }
                                    XxzLog.DhpLog.Print("ResultCode: " + ResultCode);
                                    if (ResultCode == 1) {
                                        // On acceptance the server returns GlycosuriaId, which
                                        // becomes this record's cloud id and the outer m_cloud_id,
                                        // and the record is flagged as uploaded.
                                        m_res.m_cloud_id = json.getInt("GlycosuriaId");
                                        m_cloud_id = m_res.m_cloud_id;
                                        m_res.m_uploaded_flag = 1;
                                    }

                                    ///检测本地是否有数据
                                    ArrayList<Result> local_res = m_app.m_localDataBase_urineGlucose.SearchRecording_byTime(
                                            m_res.m_patient_id,
                                            m_res.m_family_id,
                                            m_res.m_recog_time);
                                    // If a local record with the same patient, family and time
                                    // exists, it is updated with the new cloud id. Otherwise the
                                    // whole record, already carrying the id and flag, is inserted.
                                    if (local_res.size() > 0) { //插入过本地，更新本地
                                        m_app.m_localDataBase_urineGlucose.UpdateRecording_byTime(m_res.m_cloud_id, m_res.m_patient_id, m_res.m_family_id, m_res.m_recog_time);
                                    }
                                    else {
                                        m_app.m_localDataBase_urineGlucose.Insert(m_res);
                                    }
                                } catch (Exception e) {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                                    log.Print(e);
                                    log.UploadAndRemove();
                                }
                            }
                        }
                        catch (Exception e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                        }
                    }
                };
                t.start();
            }
            catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }//run()
    }//class UploadThread

    /**
     * Plain holder whose field names follow the server's record keys, such as RecogTime,
     * ProteinIndex and Abnormal, plus name fields. Each of the four tests has an index, value,
     * result text, tips and abnormal flag.
     */
    public class Result_Download {
        String PatientName;
        String PatientFamilyName;
        int PatientFamilyID;
        int PatientID;
        String RecogTime;
        int ProteinIndex;
        float ProteinValue;
        String ProteinResult;
        String ProteinTips;
        int ProteinAbnormal;
        int KetonesIndex;
        float KetonesValue;
        String KetonesResult;
        String KetonesTips;
        int KetonesAbnormal;
        int GlucoseIndex;
        float GlucoseValue;
        String GlucoseResult;
        String GlucoseTips;
        int GlucoseAbnormal;
        int MicroalbuminIndex;
        float MicroalbuminValue;
        String MicroalbuminResult;
        String MicroalbuminTips;
        int MicroalbuminAbnormal;
        int Abnormal;

    }//class Result_Download
}//class CloudDataBase
