/*
 * Syncs sport records with a remote API, following the same pattern as the meal-time class. Insert
 * hands a Result_SportTime to UploadThread, which signs the record and POSTs it to
 * SetSportsRecords on a background thread, then writes it to the local and virtual sport tables.
 * DownloadResult fetches GetSportsRecords and merges the returned list into the local table
 * through InsertAllCloudDataToLocal. Requests are signed with a vKey built from the clock and six
 * random characters, plus a vCode cut from that key's SHA-256 digest string. Rows are looked up by
 * patient id, family id and sport time, and that lookup decides whether a record is updated,
 * inserted or skipped.
 */
package com.seltario.usbcamera.view;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.IOException;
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

public class CloudDataBase_SportTime
{
    private static String 	ApiVersion = "1.0";
    private static String 	AppKey = "YOUR_APP_KEY";
    private static String 	uPlatform = "10";

    /**
     * Shared by the upload and download threads of this instance, so they reuse one connection
     * pool.
     */
    final OkHttpClient client = new OkHttpClient();//声明http请求
    private Gson 		mGson;
    private MyApplication m_app;
    /**
     * Written into a record's m_cloud_id and passed to UpdateRecording_byTime after ResultCode 1;
     * nothing in this class changes it from -1.
     */
    private int 		m_cloud_id = -1;
    /**
     * Relative path that run() appends to the server_url string resource.
     */
    private String 		m_IP_insert = "/api/PublicApi/SetSportsRecords";
    private ArrayList<Result_SportTime> m_results;

    /**
     * Stores the application object that supplies the sport databases, the user info string and
     * the server URL; every method dereferences it, so app must not be null.
     */
    public CloudDataBase_SportTime(MyApplication app)
    {
        try{
            XxzLog.DhpLog.Print("CloudDataBase_SportTime.CloudDataBase_SportTime()");

            m_app = app;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
    /**
     * Returns 0 whatever happens; the upload result appears later in the sport tables, because the
     * HTTP call completes on a thread started inside run().
     */
    public int Insert(Result_SportTime res) {

        XxzLog.DhpLog.Print("CloudDataBase_SportTime.Insert()");

        UploadThread upload_thread;
        try
        {
            upload_thread = new UploadThread();
            upload_thread.setParam(res);
            // Called directly rather than through a Thread, so signing and request building run on
            // the caller's thread and only the network call moves off it.
            upload_thread.run();
        }
        catch (Exception e) {

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
    public String getVKey()
    {
        String vKey = "";

        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_MealTime.getVKey()");

            // 14 timestamp characters plus 6 random ones give exactly 20, for example 14 digits
            // followed by "Qx7bLm"; uniqueness within one second rests on the random suffix.
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);

            // Cuts anything past 20 characters and leaves a 20-character key as it is; after an
            // exception the method returns "" instead.
            if(vKey.length() >= 20)
            {
                vKey = vKey.substring(0, 20);
            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return vKey;
    }

    //通过vKey计算vCode验证码，规则如下，对vKey进行sha256编码，取前10位与第21至30位合并
    public String getVCode(String vKey)
    {
        String vCode = "";
        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_MealTime.getVCode()");

            // vCode is computed from vKey alone, and both go into the same request body, so each
            // request carries a matching pair.
            String val_sha = EncryptUtils.sha256(vKey, "SHA-256");//对vKey用sha-256加密
            vCode = val_sha.substring(0, 10);
            // The result is characters 0–9 followed by characters 20–29 of the digest string, 20
            // in total; if that string has fewer than 30 characters, substring throws and "" is
            // returned.
            vCode += val_sha.substring(20, 30);
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
            vCode = "";
        }
        return vCode;
    }

    //获取指定长度随机字符串
    public String getRandomString(int length)
    {
        String val = "";
        try
        {
            XxzLog.DhpLog.Print("CloudDataBase_SportTime.getRandomString()");

            Random random=new Random();
            StringBuffer sb=new StringBuffer();

            // Lengths of zero or below skip the loop, giving "".
            for(int i=0;i<length;i++)
            {
                // Letters in both cases and digits make 62 characters, matching nextInt(62); for
                // example, index 0 gives 'a' and index 61 gives '9'.
                String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

                int number=random.nextInt(62);//0~61
                sb.append(str.charAt(number));
            }

            val = sb.toString();
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return val;
    }


    public class  UploadThread implements Runnable
    {
        /**
         * Has to be assigned via setParam before run(); otherwise the map building throws, the
         * outer catch logs it, and no request or local write happens.
         */
        public Result_SportTime m_res;
        public void setParam(Result_SportTime res)
        {
            m_res = res;
        }

        // A record whose upload failed is kept unsent, as a refused one is; the next start sends it again.
        private void KeepUnUploaded()
        {
            // The record is written to the local and virtual tables only when no local row shares
            // its patient id, family id and sport time, so repeated failures do not duplicate it;
            // its m_uploaded_flag is stored unchanged.
            if (m_app.m_localDataBase_sportTime.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_sport_time).size() == 0)
            {
                m_app.m_localDataBase_sportTime.Insert(m_res);
                m_app.m_virtualDataBase_sportTime.Insert(m_res);
            }
        }

        public void run()
        {
            try
            {
                XxzLog.DhpLog.Print("CloudDataBase_SportTime.UploadThread.run()");

                // The same vKey is used for the vKey entry and to derive vCode.
                String vKey = getVKey();
                Map<String, Object> map = new HashMap<>();

                map.put("SetType", 1);
                map.put("PatientID", m_res.m_patient_id );
                map.put("PatientFamilyID", m_res.m_family_id);
                map.put("SportTime", m_res.m_sport_time);
                // SportType is always sent as 1, whatever m_res.m_sport_type holds; downloaded
                // records do take SportType from the reply.
                map.put("SportType", 1);
                map.put("MealType", m_res.m_meal_type);
                // StartSport and HowlongSport carry m_start_time and m_long_time; the download
                // branch reads both back with getInt.
                map.put("StartSport", m_res.m_start_time);
                map.put("HowlongSport", m_res.m_long_time);
                map.put("vKey", vKey);
                map.put("vCode", getVCode(vKey));
                map.put("ApiVersion", ApiVersion);
                map.put("AppKey", AppKey);

                mGson = new Gson();
                String user_infor = mGson.toJson(map);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), user_infor);

                final String mUrl = m_app.getString(R.string.server_url) + m_IP_insert;

                final Request request = new Request.Builder()
                        .url(mUrl)
                        .post(body)
                        .build();

                // Everything inside this thread reads m_res after Insert has returned, so later
                // edits by the caller to that object affect what is flagged and stored.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            XxzLog.DhpLog.Print("CloudDataBase_SportTime.UploadThread.Thread.run()");

                            // Blocks until the server answers; an I/O failure goes to the outer
                            // catch, which logs it and calls KeepUnUploaded.
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful())
                            {
                                try
                                {
                                    // A body that is not JSON or has no ResultCode throws into the
                                    // inner catch, which logs without calling KeepUnUploaded.
                                    JSONObject rootObj = new JSONObject(response.body().string());
                                    int ResultCode 		= rootObj.getInt("ResultCode");

                                    // Only ResultCode 1 sets m_cloud_id and m_uploaded_flag; with
                                    // any other code the record keeps its current values and is
                                    // still written below.
                                    if( ResultCode == 1 )
                                    {
                                        XxzLog.DhpLog.Print("ResultCode == 1");

                                        m_res.m_cloud_id		= m_cloud_id;
                                        m_res.m_uploaded_flag	= 1;
                                    }
                                    //上传后再插入本地数据库
                                    ArrayList<Result_SportTime> res_curr_search = m_app.m_localDataBase_sportTime.SearchRecording_byTime(m_res.m_patient_id, m_res.m_family_id, m_res.m_sport_time);
                                    // An existing row is updated only when ResultCode is 1; a
                                    // missing row is inserted regardless of the code. The virtual
                                    // table gets the record either way.
                                    if( res_curr_search.size() > 0)
                                    {
                                        //查看本地是否已经有同样纪录，有的话就直接更新，ResultCode以及cloud_id，
                                        if( ResultCode == 1 ) m_app.m_localDataBase_sportTime.UpdateRecording_byTime(m_cloud_id, m_res.m_patient_id, m_res.m_family_id,  m_res.m_sport_time);
                                    }
                                    else
                                    {
                                        //本地数据库不存在，直接插入本地
                                        m_app.m_localDataBase_sportTime.Insert(m_res);
                                    }

                                    //插入虚拟数据库
                                    m_app.m_virtualDataBase_sportTime.Insert(m_res);
                                }
                                catch (Exception e) {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                                    log.Print(e);
                                    log.UploadAndRemove();
                                }
                            }
                            else
                            {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                                log.Print("CloudDataBase_SportTime.UploadThread() response.isSuccessful() == false "+ "Unexpected code:" + response);//上传失败
                                log.UploadAndRemove();
                                // This branch does not read the body, so the response is closed
                                // explicitly; the success branch's string() call closes it there.
                                response.close();
                                KeepUnUploaded();
                            }
                        }
                        catch (Exception e)
                        {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            KeepUnUploaded();
                        }
                    }
                }.start();
            }
            catch (Exception e)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    }

    //下载服务器
    public void DownloadResult(int patientID, int patientFamilyID)
    {//获取后台数据到本地
        try{
            final int	PatientID 	 		 = patientID;
            final int	PatientFamilyID      = patientFamilyID;
            // The constant range is wide enough to request every sport record stored for the
            // patient.
            final String	StartTime             = "2018-01-01";
            final String	EndTime               = "3018-01-01";

            XxzLog.DhpLog.Print("CloudDataBase_SportTime.DownloadResult()");

            String vKey = getVKey();
            Map<String, Object> map = new HashMap<>();
            map.put("PatientID", PatientID);
            map.put("PatientFamilyID", PatientFamilyID);
            map.put("StartTime", StartTime);
            map.put("EndTime", EndTime);
            map.put("vKey", vKey);
            map.put("vCode", getVCode(vKey));
            map.put("ApiVersion", ApiVersion);
            map.put("appKey", AppKey);

            mGson = new Gson();
            String user_infor = mGson.toJson(map);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), user_infor);

            final String mUrl = m_app.getString(R.string.server_url) + "/api/PublicApi/GetSportsRecords";

            final Request request = new Request.Builder()
                    .url(mUrl)
                    .post(body)
                    .build();

            // The reply is processed on this thread, and DownloadResult returns as soon as start()
            // is called.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    XxzLog.DhpLog.Print("CloudDataBase_SportTime.DownloadResult.Thread.run()");

                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {

                            try
                            {
                                JSONObject rootobj = new JSONObject(response.body().string());

                                int ResultCode = -1;
                                // The value is not checked; getInt and getJSONArray throw when
                                // ResultCode or List is absent, ending the batch before any
                                // insert.
                                ResultCode 			= rootobj.getInt("ResultCode");

                                JSONArray jArray 	= null;

                                jArray 			= rootobj.getJSONArray("List");

                                int len = jArray.length();

                                ArrayList<Result_SportTime> results = new ArrayList<>();
                                //倒序存到数据库表
                                for (int k = len - 1; k >= 0; k--)
                                {
                                    JSONObject job = (JSONObject) jArray.get(k);

                                    Result_SportTime res_curr = new Result_SportTime(m_app);

                                    res_curr.m_patient_id	 	= job.getInt("PatientID");
                                    res_curr.m_family_id	 	= job.getInt("PatientFamilyID");
                                    // Each 'T' in the time becomes a space before it is used as
                                    // the local lookup key.
                                    res_curr.m_sport_time	 	= job.getString("SportTime").replace('T',' ');
                                    res_curr.m_sport_type	 	= job.getInt("SportType");
                                    res_curr.m_meal_type	 	= job.getInt("MealType");
                                    res_curr.m_start_time	 	= job.getInt("StartSport");
                                    res_curr.m_long_time	 	= job.getInt("HowlongSport");
                                    res_curr.m_cloud_id	 		= -1; //当前数据来源于云端
                                    res_curr.m_uploaded_flag = 1;  //当前数据正好是从云端下载下来，所以不需要在上传
                                    results.add(res_curr);
                                }

                                //将所有从服务器拿回来的数据都插入本地数据表
                                InsertAllCloudDataToLocal(results);
                                // Runs after the local inserts so the virtual current recording
                                // reflects the rows just added.
                                m_app.UpdateVirtualCurrRecording_SportTime();//更新当前虚拟
                            }catch (Exception e)
                            {
                                // Parse errors here are only printed, not uploaded through
                                // YiBeiMiLog like the other failures, and nothing from the batch
                                // is stored.
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                            log.Print("CloudDataBase_SportTime.DownloadResult() response.isSuccessful() == false "+ "Unexpected code:" + response);
                            log.UploadAndRemove();
                            response.close();
                        }
                    } catch (IOException e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            }).start();

        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    //将从服务器下载下来的数据一次性地插入本地数据库，插入前，都要先经过查重。
    private void InsertAllCloudDataToLocal(ArrayList<Result_SportTime> results)
    {
        try{
            XxzLog.DhpLog.Print("CloudDataBase_SportTime.InsertAllCloudDataToLocal()");

            int size = results.size();
            //将所有从服务器拿回来的数据都插入本地数据表
            for(int k = 0; k < size; k++)
            {
                Result_SportTime res_curr = results.get(k);
                String local_time = res_curr.m_sport_time;
                //只根据时间，FamilyID和patientID以确定同一条记录
                ArrayList<Result_SportTime> res_curr_search = m_app.m_localDataBase_sportTime.SearchRecording_byTime(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id, local_time);
                if(res_curr_search.size() <= 0)
                {//数据库不存在此数据
                    //直接插入
                    if(res_curr_search.size() == 0) {

                        // A copy built by the Result_SportTime copy constructor is inserted, not
                        // the parsed object.
                        Result_SportTime res = new Result_SportTime(res_curr, m_app);
                        m_app.m_localDataBase_sportTime.Insert(res);
                    }
                }
            }

        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }


}
