/*
 * Holds the signed-in user's phone number, password, patient id, token and invite code, and saves
 * them to user.txt in a NiaoTangBao folder under the camera helper's root path. SaveToSdCard
 * writes the five values in a fixed order, each followed by a blank line, and LoadUserInfo reads
 * every other line back in that same order, so the two methods must stay in step. When no valid
 * file exists, the field defaults stay as they are.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    public UserInfo()
    {
    }
    public UserInfo(String phoneNum, String password, int patient_id, MyApplication ap)
    {
        try {
            // This is set before anything that can throw, so the catch block can read the user
            // string from it.
            m_app = ap;
            XxzLog.DhpLog.Print("UserInfo.UserInfo()");
            m_phoneNum = phoneNum;
            m_password = password;
            m_patient_id = patient_id;

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    private static final String TAG = "Debug";
    MyApplication m_app;
    public String m_phoneNum = "";
    public String m_password = "";
    public int m_patient_id = 9939;
    /**
     * It is neither written by SaveToSdCard nor read by LoadUserInfo, so it is never saved.
     */
    public int m_family_id = 0;
    public String m_token = "";
    public String m_invite_code = "";

    public void LoadUserInfo()
    {
        try {
            XxzLog.DhpLog.Print("UserInfo.LoadUserInfo()");
            String filePathString = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/user.txt";
            File userFile = new File(filePathString);
            // With no file, nothing has been saved yet, and the current values are kept.
            if(userFile.exists() == false)
            {
                return;
            }
            List<String> lists = new ArrayList<>();
            try
            {
                // 读取SD卡中数据,传到输入流中
                File localFile = new File(filePathString);
                InputStream localInputStream = new FileInputStream(localFile);
                InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream,"UTF-8");
                BufferedReader reader2 = new BufferedReader(localInputStreamReader);

                String content2 = "";
                int lineIndex = 0;
                // readLine strips line ends; in the saved layout each value line is followed by an
                // empty line, so indexes 0, 2, 4, 6 and 8 hold the five values.
                while(null != (content2 = reader2.readLine()))
                {
                    // 每个值后面跟一个空行,只取值所在的行
                    if(lineIndex++ % 2 == 0)
                        lists.add(content2);
                }

                localInputStream.close();
            } catch (Exception ex) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            }
            // Exactly five values are needed; any other count assigns nothing.
            if(lists.size() != 5)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("UserInfo.LoadUserInfo() lists.size() != 3");
                log.UploadAndRemove();
                return;
            }
            m_phoneNum = lists.get(0);
            m_password = lists.get(1);
            // parseInt on non-numeric text throws after the phone number and password have already
            // been replaced, and the outer catch logs it, leaving the token and invite code
            // unchanged.
            m_patient_id = Integer.parseInt(lists.get(2));
            m_token = lists.get(3);
            m_invite_code = lists.get(4);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    public void SaveToSdCard()
    {
        try {
            XxzLog.DhpLog.Print("UserInfo.SaveToSdCard()");
            String dirFile = UVCCameraHelper.ROOT_PATH+"NiaoTangBao";
            File  dirFile_file = new File(dirFile);
            if(!dirFile_file.exists())
            {
                dirFile_file.mkdirs();
            }
            String filePathString = dirFile+"/user.txt";
            File userFile = new File(filePathString);
            // The old file is removed first, though the FileWriter below would also start a new
            // file.
            if(userFile.exists())
            {
                userFile.delete();
            }
            FileWriter fileWriter = new FileWriter(filePathString);
            BufferedWriter writer2 = new BufferedWriter(fileWriter);

            // Each value gets "\r\n" and then newLine(); on Android newLine() writes "\n", so
            // "abc" is stored as "abc\r\n\n", which readLine returns as "abc" followed by an empty
            // line, the layout LoadUserInfo expects.
            writer2.write(m_phoneNum);
            writer2.write("\r\n");
            writer2.newLine();
            writer2.write(m_password);
            writer2.write("\r\n");
            writer2.newLine();
            writer2.write(String.valueOf(m_patient_id));
            writer2.write("\r\n");
            writer2.newLine();
            writer2.write(m_token);
            writer2.write("\r\n");
            writer2.newLine();
            writer2.write(m_invite_code);
            writer2.write("\r\n");
            writer2.newLine();

            // Closing the buffered writer flushes its buffer to the file; without it the values
            // may never be written.
            writer2.close();
            fileWriter.close();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
