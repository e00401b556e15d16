/*
 * Writes text lines to a log file under the NiaoTangBao folder on external storage, and can post
 * that file to a server as a multipart form. Each constructor opens the file with a new
 * FileOutputStream, which empties any existing content. The no-argument form names the file from
 * LocalTimeStr's file-name string, while the other takes a path relative to the folder. Print
 * appends each line with a newline, and Upload sends the whole file on a background thread.
 */
package com.seltario.usbcamera.view;

import android.os.Environment;
import com.seltario.usbcamera.utils.LocalTimeStr;
import com.seltario.usbcamera.utils.XxzLog;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XiangXingZiLog {
    /**
     * Stays null if the file could not be opened, in which case Print writes nothing.
     */
    FileOutputStream m_fos = null;
    private String m_fileName = "";

    /**
     * Appended to XxzLog.DhpLog.m_upload_server to form the address that Upload posts to.
     */
    public String m_upload_url = "/upload/upload.php";

    public XiangXingZiLog() {
        LocalTimeStr timeStr = new LocalTimeStr();
        String fileName = timeStr.GetFileNameString() + ".txt";

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NiaoTangBao/";
        File dir = new File(rootPath);
        if (!dir.exists()){
            dir.mkdirs();
        }

        m_fileName = rootPath + fileName;

        // Cuts the name at its last slash so that any directory part is created too; for example,
        // a name "a/b.txt" creates rootPath + "a".
        int pos = m_fileName.lastIndexOf("/");
        String path = m_fileName.substring(0, pos);

        File dir1 = new File(path);
        if (!dir1.exists()){
            dir1.mkdirs();
        }


        File logFile = new File(m_fileName);

        try {
            m_fos = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public XiangXingZiLog(String fileName) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NiaoTangBao/";
        File dir = new File(rootPath);
        if (!dir.exists()){
            dir.mkdirs();
        }

        // Only the root folder is created here, so a fileName with a subdirectory, such as
        // CameraLog/videoPlayer.txt, needs that subdirectory to exist already for the stream to
        // open.
        m_fileName = rootPath + fileName;

        File logFile = new File(m_fileName);

        try {
            m_fos = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    public String GetfilePath(){
        return m_fileName;
    }

    /**
     * Encodes with the platform default charset and writes straight to the unbuffered stream with
     * no flush; IO errors are only printed.
     */
    public void Print(String info) {
        String info1 = info + "\n";
        try {
            if (m_fos != null)
                m_fos.write(info1.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void Upload() {
        final OkHttpClient client = new OkHttpClient();



        final File file = new File(m_fileName);
        // Returns without sending a request if the file does not exist.
        if (!file.exists()) {
            return;
        }
        int pos = m_fileName.lastIndexOf("/");
        // The part's file name is the text after the last slash, for example videoPlayer.txt for
        // CameraLog/videoPlayer.txt.
        String jpg_name = m_fileName.substring(pos + 1);

        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("name", jpg_name, RequestBody.create(MediaType.parse("image/jpg"), file))//jpg_name是文件名
                .build();

        final Request request = new Request.Builder()
                .url(XxzLog.DhpLog.m_upload_server + m_upload_url)
                .post(requestBody)
                .build();

        // The blocking call runs on a new thread, so Upload returns at once and no result reaches
        // the caller; an unsuccessful status closes the body and ends as a printed IOException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code:" + response);
                    }
                    try {
                        // The reply body is parsed as JSON and the result is discarded; a parse
                        // failure is only printed.
                        new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
