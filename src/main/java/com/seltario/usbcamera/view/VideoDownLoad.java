/*
 * Downloads a fixed set of MP4 videos in the background, fetching only those whose file is not
 * already in the local save folder. Excute starts a worker thread that runs CheckNewVideos.
 * CheckNewVideos builds the missing list and calls DownLoadVideos once per entry, passing the
 * current name and position through the m_curr_video_* fields instead of as arguments. Status text
 * goes to the parent activity's handler and a notification shows each file's percentage. The
 * application's m_download_video_finished flag is cleared for the run and set when the loop ends.
 * The static helpers build a timestamp-plus-random key and a code cut from its digest.
 */
package com.seltario.usbcamera.view;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.OkHttpClient;

public class VideoDownLoad
{
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final String TAG = "Debug";

    private static String AppKey = "YOUR_APP_KEY";

    private static String ApiVersion = "1.0";
    private static String uPlatform = "10";

    final OkHttpClient client = new OkHttpClient();

    private int m_apk_version_code = -1;
    private String m_version_name = null;
    private int m_server_version_code = -1;
    /**
     * Remote prefix; each request URL is this prefix followed by the video name and ".mp4".
     */
    private String m_video_url_dir = "http://video.demovendor.example/if/";

    /**
     * A video counts as present when name + ".mp4" exists in this folder, whatever the file's
     * size.
     */
    String m_video_save_dir = UVCCameraHelper.ROOT_PATH + "DemoVendor/Video/";

    private TextView m_tv = null;
    private USBCameraActivity m_parent = null;

    /**
     * Names in download order; each one serves as both the remote and the local file base name.
     */
    private ArrayList<String> m_video_list = new ArrayList<String>();

    private ArrayList<String> m_video_to_download = new ArrayList<String>();

    /**
     * Zero-based position, within m_video_to_download, of the file being fetched; the status text
     * shows it plus one.
     */
    private int m_curr_video_index = -1;
    private String m_curr_video_name;

    private Gson mGson;

    private MyApplication m_app;


    public VideoDownLoad(MyApplication app, USBCameraActivity parent)
    {
        m_app = app;
        m_parent = parent;

        m_video_list.add("howtouse");
        m_video_list.add("otg-open");

        m_video_list.add("danbaizhi-");
        m_video_list.add("tongti-");
        m_video_list.add("putaotang-");
        m_video_list.add("weiliangbaidanbai-");

        m_video_list.add("danbaizhi+-");
        m_video_list.add("tongti+-");
        m_video_list.add("putaotang+-");
        m_video_list.add("weiliangbaidanbai30");

        m_video_list.add("danbaizhi+");
        m_video_list.add("tongti+");
        m_video_list.add("putaotang+");
        m_video_list.add("weiliangbaidanbai80");

        m_video_list.add("danbaizhi++");
        m_video_list.add("danbaizhi+++");
        m_video_list.add("danbaizhi++++");
        m_video_list.add("tongti++");
        m_video_list.add("tongti+++");
        m_video_list.add("putaotang++");
        m_video_list.add("putaotang+++");
        m_video_list.add("putaotang++++");
    }

    public void Excute()
    {
        (new ThreadDownLoadVideo()).start();
    }

    private void CheckNewVideos()
    {
        // Cleared before the scan and set after the loop even when nothing is missing or some
        // downloads failed, because DownLoadVideos catches its own errors.
        m_app.m_download_video_finished = false;

        m_video_to_download.clear();

        // collect the videos that are not yet stored locally
        int list_size = m_video_list.size();
        for(int i = 0; i < list_size; i++)
        {
            String curr_video_name = m_video_list.get(i);
            String curr_local_video_file_name = m_video_save_dir + curr_video_name + ".mp4";
            File curr_local_video_file = new File(curr_local_video_file_name);
            if(curr_local_video_file.exists() == false)
            {
                m_video_to_download.add(curr_video_name);
            }
        }

        int video_to_download_count = m_video_to_download.size();

        for(int i = 0; i < video_to_download_count; i++)
        {
            // Set before each call because DownLoadVideos and the status runnable read these
            // fields rather than taking parameters.
            m_curr_video_index = i;
            m_curr_video_name = m_video_to_download.get(i);
            DownLoadVideos();
        }
        m_app.m_download_video_finished = true;
    }

    private void DownLoadVideos()
    {
        m_parent.handler.post(runnableShowVideoDownloadStart);

        NotificationHelper notificationHelper = new NotificationHelper(m_parent);

        InputStream is = null;
        FileOutputStream fileOutputStream = null;

        String a_v_url = m_video_url_dir + m_curr_video_name + ".mp4";

        try
        {
            URL url = new URL(a_v_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            conn.setDoOutput(false);

            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

            conn.connect();

            // getContentLength gives -1 when the server sends no length, which keeps the
            // percentage below at 0.
            long fileSize = conn.getContentLength();

            is = conn.getInputStream();

            File dir = new File(m_video_save_dir);
            if(dir.exists() == false)
            {
                dir.mkdirs();
            }

            File file = new File(dir, m_curr_video_name + ".mp4");

            fileOutputStream = new FileOutputStream(file);

            byte[] buf = new byte[BUFFER_SIZE];
            int ch = -1;

            long numread = 0;
            int progress = 0;
            int curr_progress = 0;

            while ((ch = is.read(buf)) != -1)
            {
                numread += ch;
                fileOutputStream.write(buf, 0, ch);

                // Percent of bytes read: 500000 of 2000000 bytes gives 100 * 500000 / 2000000 =
                // 25; the 100L keeps the product in long range.
                curr_progress = fileSize > 0 ? (int) (100L * numread / fileSize) : 0;
                // Only changes of the whole percent reach the notification, so it is not updated
                // on every 10 KiB chunk.
                if(curr_progress != progress)
                {
                    notificationHelper.updateProgress(curr_progress);
                }
                progress = curr_progress;
            }

            try
            {
                Thread.sleep(1);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            m_parent.handler.post(runnableShowDownloadFinish);
        }
        catch(Exception e)
        {
            Log.e("Debug", "download video file error:" + e.getMessage());
            // Removes the partial file so the existence check in CheckNewVideos lists it again on
            // the next run.
            new File(m_video_save_dir, m_curr_video_name + ".mp4").delete();
        }
        finally
        {
            if(fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch(IOException e2)
                {
                }
            }
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(IOException e2)
                {
                }
            }
        }
    }

    Runnable runnableShowDownloadFinish = new Runnable()
    {
        @Override
        public void run()
        {
            AutoSizeTextView tv = m_parent.findViewById(R.id.textView_usb_abnormal);
            tv.setText("视频下载完成");
        }
    };

    Runnable runnableShowVideoDownloadStart = new Runnable()
    {
        @Override
        public void run()
        {
            AutoSizeTextView tv = m_parent.findViewById(R.id.textView_usb_abnormal);
            // Reads the shared count and index when the handler runs it, not at the moment it was
            // posted.
            tv.setText("共" + m_video_to_download.size() + "个视频，正在下载第" + (m_curr_video_index + 1) + "个");
            tv.setTextColor(Color.GRAY);
        }
    };

    /**
     * If the date string has the 14 characters of its pattern, 14 + 6 random = 20, so the cut to
     * 20 leaves it unchanged; a longer date string is trimmed.
     */
    public static String getVKey()
    {
        String vkey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
        vkey = vkey.length() >= 20 ? vkey.substring(0, 20) : vkey;
        return vkey;
    }

    /**
     * Joins characters 0-9 and 20-29 of the digest string into a 20-character code; a digest
     * string shorter than 30 characters makes substring throw.
     */
    public static String getVCode(String vkey)
    {
        vkey = EncryptUtils.sha256(vkey, "SHA-256");
        return vkey.substring(0, 10) + vkey.substring(20, 30);
    }

    public static String getRandomString(int length)
    {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < length; i++)
        {
            // nextInt(62) yields 0 to 61, exactly the indices of the 62-character alphabet; a
            // length of 0 returns an empty string.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Keeps the network and file work off the UI thread, where Android rejects network calls.
     */
    public class ThreadDownLoadVideo extends Thread
    {
        @Override
        public void run()
        {
            CheckNewVideos();
        }
    }

}
