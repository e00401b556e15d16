/*
 * Writes text lines to a file under CameraApp/CameraLog/ on external storage, then uploads it as a
 * multipart form to the configured server and deletes it. Each instance increments the
 * application's m_exception_index, which goes into the file name so files created in the same
 * millisecond differ. The usual order is to construct with user info, call Print, then call
 * UploadAndRemove or Remove. The one-argument constructor opens no file and leaves the name empty.
 */
package com.seltario.usbcamera;

import android.os.Environment;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.LocalTimeStr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class YiBeiMiLog {

    //用户信息
    private String m_userInfo = "";

    /**
     * Opened by Create, written by Print, and closed and nulled only after the file is deleted.
     */
    private FileOutputStream m_fos = null;
    private String m_filePath = "";
    //目录路径
    private String m_dirPath = "";
    //文件名
    private String m_fileName = "";
    //上传地址
    private String m_upload_url = "/upload/upload.php";

    //额外信息串
    private String m_additionInfo_str = "";
    MyApplication m_app;

    /**
     * Copied from the application at construction; when false, neither UploadAndRemove nor Remove
     * deletes the file.
     */
    private boolean  m_remove_flag = true;

    /**
     * Only takes the counter and the remove flag; m_fileName stays empty and no file is opened.
     */
    public YiBeiMiLog(MyApplication app)
    {
        m_app = app;
        app.m_exception_index++;

        m_remove_flag = app.m_remove_flag;
    }

    public YiBeiMiLog(String userInfo,String additionInfo_str, MyApplication app)
    {
        m_app = app;
        app.m_exception_index++;

        m_remove_flag = app.m_remove_flag;

        m_userInfo = userInfo;
        m_additionInfo_str = additionInfo_str;
        LocalTimeStr lts = new LocalTimeStr(m_app);
        // For additionInfo "exception" and index 3, the name is the millisecond time string
        // followed by "_exception_3.txt".
        m_fileName = lts.GetFileNameString_millisecond() + "_" +  m_additionInfo_str + "_" + app.m_exception_index + ".txt";
        Create();
    }

    private void Create(){
        try
        {
            //目录路径
            m_dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CameraApp/CameraLog/";
            File dir = new File(m_dirPath);
            if (!dir.exists())
                dir.mkdirs();
            m_filePath = m_dirPath + m_fileName;
            File file = new File(m_filePath);
            // Opening truncates any file with the same name; if opening fails, m_fos stays null
            // and Print tries Create again.
            m_fos = new FileOutputStream(file);

        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
    }

    public void Print(String printString){
        try
        {
            if(m_fos == null)
                Create();
            // A newline is appended to each line, and the string is written in the platform's
            // default charset.
            printString += "\n";
            if(m_fos != null)
                m_fos.write(printString.getBytes());
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    public void Print(Exception e)
    {
        try
        {
            this.Print(e.toString());
            // Each stack frame becomes one line: file name, line number, class and method,
            // separated by spaces.
            int length = e.getStackTrace().length;
            for (int i = 0; i < length; i++)
            {
                StackTraceElement ste = e.getStackTrace()[i];
                String tempStr = ste.getFileName();
                tempStr += " " + ste.getLineNumber();
                tempStr += " " + ste.getClassName();
                tempStr += " " + ste.getMethodName();

                this.Print(tempStr);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    public Thread UploadAndRemove()
    {
        try
        {
            XxzLog.DhpLog.Print("DhpLog.UploadAndRemove()");
            final OkHttpClient client = new OkHttpClient();
            File file = new File(m_filePath);
            if (!file.exists())
            {
                XxzLog.DhpLog.Print("DhpLog.UploadAndRemove() !file.exists()");
                return null;
            }

            // The uploaded name is userInfo_additionInfo.txt, so the server copy carries no
            // timestamp or index.
            String fileName = m_userInfo + "_" + m_additionInfo_str + ".txt";

            XxzLog.DhpLog.Print("DhpLog.UploadAndRemove()" + fileName);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name", fileName,
                            RequestBody.create(MediaType.parse("text/plain"), file))
                    .build();

            final Request request = new Request.Builder()
                    .url(m_app.getString(R.string.upload_server_url) + m_upload_url)
                    .post(requestBody)
                    .build();

            // execute() blocks on the network, which Android does not allow on the main thread, so
            // the upload runs on its own thread, which is returned for a caller that must wait for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Waits one second before sending.
                        Thread.sleep(1000);

                        XxzLog.DhpLog.Print("DhpLog.UploadAndRemove.Thread.run()");
                        Response response = client.newCall(request).execute();

                        // Success requires both an HTTP success code and a JSON "status" of 1; any
                        // other result is only logged.
                        if (response.isSuccessful())
                        {
                            try{

                                JSONObject jsonObject = new JSONObject(response.body().string());

                                int Status = jsonObject.getInt("status");

                                String msg = jsonObject.getString("msg");

                                XxzLog.DhpLog.Print("status: " + Status + " msg: " + msg);

                                if(Status != 1)
                                {
                                    XxzLog.DhpLog.Print("-------upload log failed.-------");
                                    XxzLog.DhpLog.Print("DhpLog.UploadAndRemove.Thread.run.ResultCode != 1");
                                }

                            }catch (Exception e){
                                XxzLog.DhpLog.Print(e);
                            }
                        }
                        else
                        {
                            XxzLog.DhpLog.Print("DhpLog.UploadAndRemove failed.");
                            XxzLog.DhpLog.Print("Unexpected code:" + response);
                            response.body().close();
                        }

                        //删除文件
                        File file = new File(m_filePath);
                        if (file.exists() && true == m_remove_flag)
                        {
                            file.delete();
                            if (m_fos != null)
                                m_fos.close();
                            m_fos = null;
                        }

                    }catch (Exception e){
                        XxzLog.DhpLog.Print(e);
                    }

                }
            });
            thread.start();
            // Returns the started thread so a caller can join it, or null when the file is missing
            // or the request could not be built.
            return thread;

        }catch (Exception e){
            XxzLog.DhpLog.Print(e);
        }
        return null;
    }

    /**
     * Deletes the local file without uploading, under the same remove-flag rule.
     */
    public void Remove(){

        try
        {
            XxzLog.DhpLog.Print("YiBeiMiLog.Remove()");
            //删除文件
            File file = new File(m_filePath);
            if (file.exists() && true == m_remove_flag)
            {
                file.delete();
                if (m_fos != null)
                    m_fos.close();
                m_fos = null;
            }
        }catch (Exception e){
            XxzLog.DhpLog.Print(e);
        }
    }

}
