/*
 * Each Excute call runs one check on a fresh ThreadAutoUpdate. The worker reads the installed
 * version, parses the server's answer into fields, compares the two, and then takes one of three
 * paths: the no-new-version hook, the permission hook, or a download followed by an install. Work
 * that touches views or starts activities goes to m_handler; the network and file work stays on
 * the worker. The version and url fields are written and read within one run, so two overlapping
 * runs on one instance would share them.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The update check shared by AutoUpdate (test screen), AutoUpdateMain (main page) and
 * AutoUpdateManual (about screen). Excute asks the backend for the newest version on a worker
 * thread. When it is newer than the installed one, m_app.m_update_flag becomes true, the apk is
 * downloaded to NiaoTangBao/update.apk (m_app.m_update_finisthed is false meanwhile) and handed to
 * the installer. The subclasses only supply their constructor and the two hooks ShowNoNewVersion
 * and AskInstallPermission. Any failure is logged and leaves m_update_finisthed true.
 */
public abstract class AutoUpdateBase {
    /**
     * One client serves both the version request and the apk download.
     */
    final OkHttpClient client = new OkHttpClient();

    /**
     * Sent as the AppKey field of each version request.
     */
    private static String AppKey = "YOUR_APP_KEY";    //固定
    private static String ApiVersion = "1.0";         //api版本

    /**
     * Size of the copy buffer in DownLoadApk: 10240 bytes per read.
     */
    private static final int BUFFER_SIZE = 10240;
    /**
     * Stays -1 if GetCurrApkVersion fails. Any server code of 0 or more then counts as newer; for
     * example, server 3 against -1 starts a download.
     */
    private int m_apk_version_code = -1;
    private String m_version_name = null;
    /**
     * Stays -1 until PostRequestVersion succeeds. CheckNewVersion returns before comparing when
     * that request fails, so this -1 is never compared.
     */
    private int m_server_version_code = -1;
    private String m_server_version_name = null;
    private String m_apk_url = null;
    /**
     * DownLoadApk writes to this directory and file name and InstallApk reads from them, so the
     * two must keep using the same path.
     */
    private String m_apk_save_dir = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/";
    private String m_apk_file_name = "update.apk";
    private Gson mGson;

    protected TextView m_tv = null;
    protected MyApplication m_app;
    // Runnables posted here change views or start activities, so it is bound to the main looper
    // whatever thread built this object.
    protected Handler m_handler = new Handler(Looper.getMainLooper());

    /**
     * Reads m_server_version_name. CheckNewVersion posts this only after PostRequestVersion has
     * filled that field.
     */
    Runnable runnableShowDownloadStart = new Runnable() {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("AutoUpdateBase.runnableShowDownloadStart");
                m_tv.setText("发现新版本 " + m_server_version_name + "，正在下载");
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    /**
     * Runs the subclass hook on the main thread. AutoUpdateManual uses it to update its AboutUs
     * screen.
     */
    Runnable runnableNoNewVersion = new Runnable() {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("AutoUpdateBase.runnableNoNewVersion");
                ShowNoNewVersion();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    /**
     * Posted only after DownLoadApk returns true, so the installer never gets a partly written
     * file from this run.
     */
    Runnable runnableInstallApk = new Runnable() {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("AutoUpdateBase.runnableInstallApk");
                InstallApk();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    public AutoUpdateBase(TextView tv, MyApplication app)
    {
        m_tv = tv;
        m_app = app;
    }

    /**
     * Each call starts a new thread, so the network work never runs on the caller's thread.
     */
    public void Excute()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.Excute()");
            // A new Thread object each time, because a Thread can be started only once.
            ThreadAutoUpdate threadAutoUpdate = new ThreadAutoUpdate();
            threadAutoUpdate.start();
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    /**
     * Runs on the main thread when the server has nothing newer. Only the manual check says so.
     */
    protected void ShowNoNewVersion()
    {
    }

    /**
     * Runs on the worker thread once a newer version is found, before the download. Returning true
     * means the caller has gone to ask for the install permission and this run stops there; the
     * caller starts the check again when the permission is granted.
     */
    protected boolean AskInstallPermission()
    {
        // By default nothing is asked, so CheckNewVersion goes straight on to the download.
        return false;
    }

    public class ThreadAutoUpdate extends Thread
    {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("AutoUpdateBase.ThreadAutoUpdate.run()");

                // This catch keeps any exception from leaving run and reaching the default
                // uncaught handler.
                CheckNewVersion();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    }

    private void CheckNewVersion()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.CheckNewVersion()");

            // Failures here are only logged. The check goes on with an installed code of -1.
            GetCurrApkVersion();
            if (false == PostRequestVersion()) {
                return;
            }

            // Updates only when the server's code is strictly greater. For example, server 12
            // against installed 12 shows no new version, while 13 against 12 continues.
            if (m_server_version_code <= m_apk_version_code) {
                m_handler.post(runnableNoNewVersion);
                return;
            }

            // Set before the permission hook, so it stays true even when the run stops to ask for
            // the permission.
            m_app.m_update_flag = true;
            if (true == AskInstallPermission()) {
                return;
            }

            // False only while the download runs. It is set back to true after a successful or
            // failed download, and in the catch, so an exception never leaves it false.
            m_app.m_update_finisthed = false;
            m_handler.post(runnableShowDownloadStart);
            // Runs on this worker thread; the start message is only posted to the main thread and
            // may show slightly later.
            boolean downloaded = DownLoadApk();
            m_app.m_update_finisthed = true;
            if (true == downloaded) {
                m_handler.post(runnableInstallApk);
            }
        }
        catch (Exception e)
        {
            m_app.m_update_finisthed = true;
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    /**
     * Reads versionCode and versionName of this package. On failure, m_apk_version_code stays -1
     * and m_version_name stays null.
     */
    private void GetCurrApkVersion()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.GetCurrApkVersion()");

            String apkName = m_app.getPackageName();
            PackageManager pm = m_app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(apkName, 0);
            // versionCode is the integer compared with the server's VersionCode; versionName is
            // only logged.
            m_apk_version_code = info.versionCode;
            m_version_name = info.versionName;

            XxzLog.DhpLog.Print("m_apk_version_code: " + m_apk_version_code + "");
            XxzLog.DhpLog.Print("m_version_name: " + m_version_name + "");
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    /**
     * Asks GetAppVersion for the newest version and fills m_server_version_code,
     * m_server_version_name and m_apk_url. Returns false, after logging, when there is no usable
     * answer.
     */
    private boolean PostRequestVersion()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.PostRequestVersion()");

            // getVCode derives vCode from this vKey, so the two are sent as a matching pair.
            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("vKey", vKey);
            paramsMap.put("vCode", getVCode(vKey));
            paramsMap.put("ApiVersion", ApiVersion);
            paramsMap.put("AppKey", AppKey);

            mGson = new Gson();
            String jsonStr = mGson.toJson(paramsMap);
            // OkHttp3's create(MediaType, String) encodes the JSON text as UTF-8 for the POST
            // body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            //构建请求
            Request request = new Request.Builder()
                    .url(m_app.getString(R.string.server_url) + "/api/PublicApi/GetAppVersion")
                    .post(body)
                    .build();

            // execute() blocks until the reply arrives, which is why this runs on
            // ThreadAutoUpdate.
            Response response = client.newCall(request).execute();
            // The finally closes the response on every path, including the two early false
            // returns.
            try
            {
                if (false == response.isSuccessful()) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print("AutoUpdateBase.PostRequestVersion() response.isSuccessful() == false response:" + response.toString());
                    exception_log.UploadAndRemove();
                    return false;
                }

                // string() reads the whole body at once. A body that is not JSON, or that has no
                // ResultCode, throws here; the outer catch then logs it and the method returns
                // false.
                JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                int ResultCode = jsonObject.getInt("ResultCode");
                // Only a ResultCode of 1 counts as success; the server's Msg is logged for any
                // other value.
                if (ResultCode != 1) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print("AutoUpdateBase.PostRequestVersion() ResultCode = " + ResultCode);
                    exception_log.Print("Msg: " + jsonObject.optString("Msg"));
                    exception_log.UploadAndRemove();
                    return false;
                }

                // If a key is missing, getInt or getString throws and the method returns false,
                // although fields assigned before that key keep their new values.
                m_server_version_code = jsonObject.getInt("VersionCode");
                m_server_version_name = jsonObject.getString("VersionName");
                m_apk_url = jsonObject.getString("Url");

                XxzLog.DhpLog.Print("m_server_version_code: " + m_server_version_code);
                XxzLog.DhpLog.Print("m_server_version_name: " + m_server_version_name);
                XxzLog.DhpLog.Print("m_apk_url: " + m_apk_url);
            }
            finally
            {
                response.close();
            }
            return true;
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        // Reached only through the catch above.
        return false;
    }

    /**
     * GETs m_apk_url into m_apk_save_dir + m_apk_file_name, replacing any earlier file. Returns
     * true when the whole body was written.
     */
    private boolean DownLoadApk()
    {
        // Declared outside the try so that the finally can close whatever was opened before a
        // failure.
        FileOutputStream fos = null;
        InputStream is = null;
        Response response = null;

        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.DownLoadApk()");
            XxzLog.DhpLog.Print("正在下载 " + m_apk_url);

            Request request = new Request.Builder()
                    .url(m_apk_url)
                    .get()
                    .build();
            response = client.newCall(request).execute();
            // This early return still runs the finally, which closes the response.
            if (false == response.isSuccessful()) {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print("AutoUpdateBase.DownLoadApk() response.isSuccessful() == false response:" + response.toString());
                exception_log.UploadAndRemove();
                return false;
            }

            File dir = new File(m_apk_save_dir);
            // If the directory cannot be made, the FileOutputStream below throws and the method
            // returns false.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(m_apk_save_dir, m_apk_file_name);
            // FileOutputStream without append truncates any earlier update.apk before writing.
            fos = new FileOutputStream(file);
            is = response.body().byteStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            // read returns the number of bytes read, or -1 at the end, and only those bytes are
            // written. For example, a 25000-byte body is copied as 10240, 10240 and 4520.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            XxzLog.DhpLog.Print(m_apk_file_name + " 下载完成");
            return true;
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // others.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print(e);
                    exception_log.UploadAndRemove();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print(e);
                    exception_log.UploadAndRemove();
                }
            }
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print(e);
                    exception_log.UploadAndRemove();
                }
            }
        }
        // Reached only after an exception; the finally has already closed the streams.
        return false;
    }

    /**
     * Opens the downloaded apk in the system installer. From API 24 on the file goes out as a
     * content Uri of the FileProvider with authority <package>.fileprovider.
     */
    private void InstallApk()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.InstallApk()");

            // This is the same path DownLoadApk wrote to.
            File file = new File(m_apk_save_dir, m_apk_file_name);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Started from the application context, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws and the catch logs it.
                uri = FileProvider.getUriForFile(m_app, m_app.getPackageName() + ".fileprovider", file);
                // Lets the installer read the content Uri, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            m_app.startActivity(intent);
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    /**
     * A 14-digit timestamp plus 6 random characters is 20 characters; substring caps the key at
     * 20. Returns "" if building the key fails.
     */
    public String getVKey()
    {
        String vKey = "";
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.getVKey()");
            // For example, "20190305103000" plus "aB3xY9" gives 20 characters. If getCurrentDate
            // returns "", the key has only the 6 random characters.
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            if(vKey.length() >= 20)
                vKey = vKey.substring(0,20);
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return vKey;
    }

    public String getVCode(String vKey)
    {
        String vCode = "";
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateBase.getVCode()");
            String sha = EncryptUtils.sha256(vKey,"SHA-256");
            // A SHA-256 hex string has 64 characters. This joins characters 0–9 with 20–29, giving
            // 20. If sha is "", substring throws, the catch logs it, and "" is returned.
            vCode = sha.substring(0,10) + sha.substring(20,30);
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return vCode;
    }

    /**
     * 获取流水号(自定义长度)
     */
    public String getRandomString(int charLength)
    {
        String char_string = "";
        try
        {
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();
            // 62 symbols, so nextInt(62) picks indexes 0 through 61, each with equal weight.
            String dat_string = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for(int i=0; i<charLength; ++i)
                buffer.append(dat_string.charAt(random.nextInt(62)));
            char_string = buffer.toString();
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return char_string;
    }
}
