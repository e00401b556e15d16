/*
 * Downloads a fixed set of numbered MP4 videos from a server directory into a local folder on a
 * background thread, skipping names whose file already exists. The constructor builds the names.
 * Excute starts a ThreadDownLoadVideo, which runs CheckNewVideos. That method collects the missing
 * names and, for each one, sets the shared fields m_curr_video_index and m_curr_video_name before
 * calling DownLoadVideos, which reads them. Download progress goes to a notification. The
 * application flag m_download_kejiao_video_finished is false while a run is in progress. getVKey
 * and getVCode build a time-stamped random key and a code cut from its SHA-256 hex.
 */
package com.seltario.usbcamera;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AutoSizeTextView;
import com.seltario.usbcamera.view.DateUtils;
import com.seltario.usbcamera.view.EncryptUtils;
import com.seltario.usbcamera.view.NotificationHelper;
import com.seltario.usbcamera.view.USBCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.OkHttpClient;

public class KejiaoVideoDownload {
    final OkHttpClient client = new OkHttpClient();
    private static final String TAG = "Debug";

    /**
     * Each read from the network stream moves at most this many bytes into the file.
     */
    private static final int BUFFER_SIZE = 10240;
    private int m_apk_version_code = -1;
    private String m_version_name = null;
    private int m_server_version_code = -1;
    private String m_video_url_dir = "http://media.example/upload/videos/";
    /**
     * Local path of a video is this directory plus name plus ".mp4". CheckNewVideos tests the same
     * path that DownLoadVideos writes, so the two must stay in step.
     */
    String m_video_save_dir = UVCCameraHelper.ROOT_PATH + "DemoApp/Video/";
    private Gson mGson;
    private TextView m_tv = null;
    private USBCameraActivity m_parent = null;
    /**
     * Every expected video name, filled once by the constructor.
     */
    private ArrayList<String> m_video_list = new ArrayList<>();
    /**
     * Names from m_video_list whose file was missing when CheckNewVideos last ran.
     */
    private ArrayList<String> m_video_to_download = new ArrayList<>();
    /**
     * Position in m_video_to_download of the file being fetched; -1 until the first download
     * starts.
     */
    private int m_curr_video_index = -1;
    private String m_curr_video_name;
    /**
     * Number of names the constructor generates: with 5 they are "01" to "05".
     */
    private int m_video_cnt = 5;

    private static String AppKey = "YOUR_APP_KEY";    //固定
    private static String uPlatform = "10";
    private static String ApiVersion = "1.0";         //api版本

    private MyApplication m_app;

    /**
     * Reads a view of m_parent, so it has to be posted to the UI thread rather than run on the
     * download thread.
     */
    Runnable runnableShowDownloadFinish = new Runnable() {
        @Override
        public void run() {
            try
            {
                AutoSizeTextView textView = (AutoSizeTextView) m_parent.findViewById(R.id.textView_usb_abnormal);
                textView.setText("视频下载完成");
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    Runnable runnableShowVideoDownloadStart = new Runnable() {
        @Override
        public void run() {
            try
            {
                AutoSizeTextView textView = (AutoSizeTextView) m_parent.findViewById(R.id.textView_usb_abnormal);
                // The index is 0-based, so 1 is added for display: with 3 missing files and
                // m_curr_video_index 0, it reads 3 total, downloading the 1st.
                textView.setText("共" + m_video_to_download.size() + "个视频，正在下载第" + (m_curr_video_index + 1) + "个");
                textView.setTextColor(Color.GRAY);
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    public KejiaoVideoDownload(MyApplication app, USBCameraActivity parent)
    {
        try {
            m_app = app;
            m_parent = parent;

            XxzLog.DhpLog.Print("KejiaoVideoDownload()");

            String video_name;

            m_video_list.clear();
            for (int i = 0; i < m_video_cnt; i++) {
                XxzLog.DhpLog.Print("i = " + i);
                // "%02d" zero-pads to two digits: i = 0 gives "01", i = 4 gives "05".
                video_name = String.format("%02d", (i+1));
                m_video_list.add(video_name);
                XxzLog.DhpLog.Print("video_name = " + video_name);
            }
        }
        catch(Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    /**
     * Returns at once; the work runs on a new thread. Each call starts another thread that uses
     * this object's fields.
     */
    public void Excute()
    {
        try
        {
            ThreadDownLoadVideo threadDownLoadVideo = new ThreadDownLoadVideo();
            threadDownLoadVideo.start();
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    public class ThreadDownLoadVideo extends Thread
    {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("Excute()");

                CheckNewVideos();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    }

    private void CheckNewVideos() {

        try
        {
            XxzLog.DhpLog.Print("CheckNewVideos()");

            // Cleared at the start and set again only after every queued download has been tried.
            // DownLoadVideos catches its own failures, so a failed file does not keep the flag
            // false.
            m_app.m_download_kejiao_video_finished = false;
            m_video_to_download.clear();

            int size = m_video_list.size();
            String video_name;
            String file_name;
            for (int i = 0; i < size; i++) {
                XxzLog.DhpLog.Print("i = " + i);
                video_name = m_video_list.get(i);
                XxzLog.DhpLog.Print("video_name = " + video_name);
                file_name = m_video_save_dir + video_name + ".mp4";
                File file = new File(file_name);

                // Only whether the file exists is checked, not its size or content.
                if (!file.exists()) {
                    m_video_to_download.add(video_name);
                }
            }

            size = m_video_to_download.size();
            for(int i = 0; i < size; i++)
            {
                // DownLoadVideos takes no parameters, so the current index and name have to be set
                // before each call.
                m_curr_video_index = i;
                m_curr_video_name = m_video_to_download.get(i);
                DownLoadVideos();
            }

            m_app.m_download_kejiao_video_finished = true;
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }

    private void DownLoadVideos() {

        FileOutputStream fos = null;
        InputStream is = null;
        File file = null;

        try {
            XxzLog.DhpLog.Print("DownLoadVideos()");
            XxzLog.DhpLog.Print("正在下载视频 " + m_curr_video_name + ".mp4");

            NotificationHelper notificationHelper = new NotificationHelper(m_parent);

            // create url
            String url = m_video_url_dir + m_curr_video_name + ".mp4";
            // The server URL is m_video_url_dir followed by the name and ".mp4", for example
            // "03.mp4".
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // Connect and read each time out after 10 seconds; the resulting exception goes to the
            // catch below, which deletes the partial file.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.connect();

            // getContentLength gives -1 when the server sends no length; the progress line below
            // then stays at 0.
            long filesize = conn.getContentLength();
            long downLoadFileSize = 0;
            is = conn.getInputStream();

            // The target directory is created on first use so that opening the FileOutputStream
            // does not fail.
            File apkFile = new File(m_video_save_dir);
            if (!apkFile.exists()) {
                apkFile.mkdirs();
            }

            file = new File(m_video_save_dir, m_curr_video_name + ".mp4");
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;

            int last_pos = 0;
            int curr_pos = 0;
            while ((len = is.read(buffer)) != -1) {
                downLoadFileSize += len;
                fos.write(buffer, 0, len);
                // Multiplying by 100 before dividing keeps whole-percent precision: 2,500,000 of
                // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. Using long avoids overflow
                // for large files.
                curr_pos = filesize > 0 ? (int) ((downLoadFileSize * 100) / filesize) : 0;
                // The notification is updated only when the whole percentage changes, so there are
                // at most about 100 updates per file instead of one per 10 KB read.
                if(curr_pos != last_pos)
                {
                    notificationHelper.updateProgress(curr_pos);
                }

                last_pos = curr_pos;
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
                e.printStackTrace();
            }

            XxzLog.DhpLog.Print(m_curr_video_name + " 下载完成");
        } catch (Exception e) {
            Log.e(TAG, "download video file error:"+e.getMessage());
            // Removes the partly written file so the next CheckNewVideos sees it as missing and
            // fetches it again.
            if (file != null) {
                file.delete();
            }

            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        } finally {

            // Both streams are closed whether the download succeeded or failed; a close error is
            // logged and does not stop the other close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print(e);
                    exception_log.UploadAndRemove();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    exception_log.Print(e);
                    exception_log.UploadAndRemove();
                }
            }
        }
    }

    /**
     * The key is the current time in yyyyMMddHHmmss form followed by 6 random characters. It is
     * cut to its first 20 characters once it reaches that length. On failure it is "".
     */
    public String getVKey()
    {
        String vkey = "";
        try
        {
            vkey = DateUtils.getCurrentDate("yyyyMMddHHmmss")+getRandomString(6);
            int length  = vkey.length();
            if(length >= 20)
            {
                vkey = vkey.substring(0,20);
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }

        return vkey;
    }

    public String getVCode(String vkey)
    {
        String vcode = "";
        try
        {
            // The vcode is characters 0–9 and 20–29 of the digest string, 20 characters in all. A
            // digest shorter than 30 characters throws, and "" is returned.
            String shaHax = EncryptUtils.sha256(vkey, "SHA-256");
            vcode = shaHax.substring(0, 10) + shaHax.substring(20, 30);
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return vcode;
    }

    /**
     * 获取指定长度的字符串
     * @param length int
     * @return String
     */
    public String getRandomString(int length){
        String result = "";
        try
        {
            // 62 symbols: lowercase letters, uppercase letters and digits. nextInt(62) picks each
            // position uniformly.
            String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random=new Random();
            StringBuffer sb=new StringBuffer();
            // A length of 0 or less skips the loop and returns "".
            for(int i=0; i<length; i++){
                int number=random.nextInt(base.length());
                sb.append(base.charAt(number));
            }
            result = sb.toString();
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return result;
    }
}
