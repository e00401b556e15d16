/*
 * Writes one app-wide text log to external storage and can send a snapshot of it to an upload
 * server. DhpLog keeps the open stream and its paths in static fields. The first Print, or the
 * first Print after Remove, creates the folder and opens log.txt, emptying what was there; later
 * calls append lines to it. Upload copies the log to a temporary file with copyFile, posts that
 * copy as a multipart form on a background thread and deletes it afterwards. The server's answer
 * is only recorded in the log.
 */
package com.seltario.usbcamera.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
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

public class XxzLog {

    /**
     * Copies the file at src to the file path dirctory, replacing any file already there. Nothing
     * is copied when src is missing or not a regular file, and exceptions are logged rather than
     * thrown.
     */
    public static void copyFile(String src,String dirctory){
        try{
            final  String TAG = "XxzLog.copyFile()";
            DhpLog.Print(TAG);

            File file = new File(src);
            if(!file.exists() || !file.isFile()){
                DhpLog.Print("文件不存在");
                return;
            }

            try{
                File file2 = new File(dirctory);
                // The target is deleted and recreated first, so opening it in append mode below
                // starts from an empty file.
                if(file2.exists())
                    file2.delete();
                file2.createNewFile();

                FileInputStream in = new FileInputStream(file);
                FileOutputStream out = null;
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer=new byte[1024];
                int len;

                try{
                    out = new FileOutputStream(file2, true);
                    while((len=in.read(buffer))!=-1){
                        out.write(buffer, 0, len);
                    }
                }catch(Exception e){
                    DhpLog.Print(e);
                }finally{
                    // Both streams are closed even when the copy fails, each in its own try, so a
                    // failed close does not skip the other.
                    try{ in.close(); }catch(IOException e){ DhpLog.Print(e); }
                    if(out != null)
                        try{ out.close(); }catch(IOException e){ DhpLog.Print(e); }
                }
            }catch(Exception e){
                DhpLog.Print(e);
            }


        }catch (Exception e){
            DhpLog.Print(e);
        }
    }

    /* 日志打印 */
    public static class DhpLog{
        private static String m_fileName = "log.txt";
        private static String m_fileName_new = "log_tmp.txt";
        /**
         * Stays empty until Create runs, so paths built from it are valid only after the first
         * Print.
         */
        private static String m_dirPath = "";
        private static String m_filePath ="";
        private static String m_new_path = "";
        /**
         * Print runs Create whenever this is false or m_fos is null, so a failed open is tried
         * again on every later Print.
         */
        static boolean m_created_flag = false;
        static FileOutputStream m_fos = null;
        static String m_upload_url = "/upload/upload.php";
        public static String m_upload_server = "";   //上传服务器，MyApplication 启动时从设置读入
        private static File m_new_file;
        /**
         * Used as the prefix of the uploaded file name, in the form "<m_userInfo>_<name>.txt".
         */
        public static String m_userInfo = "";

        /* 创建文件 */
        private static void Create()
        {
            try {
                //文件路径
                m_dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        +File.separator+"NiaoTangBao/CameraLog/";
                File dir = new File(m_dirPath);

                if (!dir.exists()) {// 如果文件夹不存在
                    dir.mkdirs();// 创建文件夹
                }

                m_filePath = m_dirPath+m_fileName;

                File file = new File(m_filePath);

                m_fos = new FileOutputStream(file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        /* 打印日志 */
        public static synchronized void Print(String msg)
        {
            // Synchronized on the class, so writes from several threads and the lazy open do not
            // overlap. Remove takes the same lock when it closes the stream. A newline is added to
            // each message.
            try {
                if(m_created_flag == false || m_fos == null)
                {
                    m_created_flag = true;

                    Create();
                }

                msg += "\n";

                if(m_fos != null)
                    m_fos.write(msg.getBytes());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes a banner and the exception text, then each stack frame's file, line, class and
         * method, each through Print(String).
         */
        public static void Print(Exception ex)
        {
            try {
                Print("----------------------------");
                Print("----------Exception!!!------");
                Print("----------------------------");
                Print(ex.toString());

                for (int i = 0, l = ex.getStackTrace().length; i < l; i++) {
                    //堆栈信息
                    StackTraceElement trace = ex.getStackTrace()[i];
                    //出错的Java文件
                    String result = "filename: " + trace.getFileName();
                    //出错的行数
                    result += "\n lineNumber: " + trace.getLineNumber();
                    //出错代码的类
                    result += "\n ClassName: " + trace.getClassName();
                    //出错的方法
                    result += "\n MethodName: " + trace.getMethodName();
                    Print(result);
                }

                Print("=============End===============");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Sends a copy of the log rather than log.txt itself; Print keeps writing to log.txt while
         * the request runs.
         */
        public static void Upload(final String file_name_del)
        {
            try{
                final  String TAG = "DhpLog.Upload()";
                // This runs first so that Create has filled m_dirPath before the paths below are
                // built from it.
                Print(TAG);

                final OkHttpClient client2 = new OkHttpClient();
                m_filePath = m_dirPath+m_fileName;

                m_new_path = m_dirPath+m_fileName_new;
                XxzLog.copyFile(m_filePath, m_new_path);

                m_new_file = new File(m_new_path);
                if (!m_new_file.exists()) {
                    Print(TAG + " !file.exists()");
                    return;
                }

                // For m_userInfo "u" and file_name_del "day", the uploaded part is named
                // "u_day.txt".
                final String file_name = m_userInfo + "_" + file_name_del + ".txt";
                Print(TAG + file_name);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("name", file_name,
                                RequestBody.create(MediaType.parse("text/plain"), m_new_file))
                        .build();
                final Request request = new Request.Builder()
                        .url(m_upload_server + m_upload_url)
                        .post(requestBody)
                        .build();


                // The blocking OkHttp call runs on a new thread, so Upload returns before the
                // server answers.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            final  String TAG = "DhpLog.Upload.Thread.run()";
                            Print(TAG);

                            Response response = client2.newCall(request).execute();
                            // A 2xx reply must carry JSON with an integer status and a string msg;
                            // any status other than 1 is logged as a failed upload.
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    int ResultCode = jsonObject.getInt("status");
                                    String msg = jsonObject.getString("msg");
                                    Print("status: " + ResultCode + " msg: " + msg);

                                    if(ResultCode != 1)
                                    {
                                        Print("-------upload log failed.-------");
                                        Print("DhpLog.Upload.Thread.run.ResultCode != 1");
                                    }
                                }catch (Exception e){
                                    Print(e);
                                }
                            } else {
                                Print("DhpLog.Upload failed.");
                                Print("Unexpected code:" + response);
                                response.body().close();
                            }

                            // The temporary copy is removed after either kind of reply, but it
                            // stays if execute throws.
                            m_new_file.delete();
                        }catch (Exception e){
                            Print(e);
                        }
                    }
                }).start();
            }catch (Exception e){
                Print(e);
            }

        }

        /**
         * Deletes log.txt, then under the class lock closes and drops the stream, so the next
         * Print opens a new file through Create. Nothing happens if the file does not exist.
         */
        public static void Remove()
        {
            try{
                File file = new File(m_filePath);
                if (file.exists()) {
                    file.delete();
                    synchronized (DhpLog.class) {
                        FileOutputStream fos = m_fos;
                        m_fos = null;
                        if (fos != null)
                            fos.close();
                    }
                }
            }catch (Exception e){
                Print(e);
            }
        }
    }// END_DhpLog
}// END_class
