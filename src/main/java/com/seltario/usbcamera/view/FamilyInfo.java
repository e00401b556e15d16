/*
 * Holds one family member's profile (ids, name, sex, birthday, height, weight) and stores it as
 * family.txt in the NiaoTangBao folder under UVCCameraHelper.ROOT_PATH. SaveToSdCard writes the
 * seven fields in a fixed order, each value followed by a blank line. Load reads them back in that
 * same order and skips the blank lines, so the two methods must change together. Load keeps the
 * field defaults when the file is absent or does not hold exactly seven values. m_app is used only
 * to build YiBeiMiLog reports on exceptions.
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

public class FamilyInfo {
    /**
     * These defaults stay in effect until Load, the copy constructor or CopyFrom overwrites them.
     */
    public int m_patient_id = 9939;
    public String m_user_name = "kitty";
    public int m_family_id = 0;
    public int m_sex = 1; //1：男，0：女
    public String m_birthday = "1980-01-01"; //生日
    public int m_height = 170; //身高
    public int m_weight = 60; //体重

    /**
     * Set only by the copy constructor; an instance made with the no-argument constructor has it
     * null.
     */
    MyApplication m_app;

    public FamilyInfo(){
    }

    public FamilyInfo(FamilyInfo fam, MyApplication app){
        try {
            // Assigned first so the catch block below can build its log from it.
            m_app = app;
            XxzLog.DhpLog.Print("FamilyInfo.FamilyInfo()");
            m_patient_id = fam.m_patient_id;
            m_user_name = fam.m_user_name;
            m_family_id = fam.m_family_id;
            m_sex = fam.m_sex;
            m_birthday = fam.m_birthday;
            m_height = fam.m_height;
            m_weight = fam.m_weight;
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Overwrites all seven profile fields from fam but keeps this object's own m_app.
     */
    public void CopyFrom(FamilyInfo fam){
        try{
            XxzLog.DhpLog.Print("FamilyInfo.CopyFrom()");
            m_patient_id = fam.m_patient_id;
            m_user_name = fam.m_user_name;
            m_family_id = fam.m_family_id;
            m_sex = fam.m_sex;
            m_birthday = fam.m_birthday;
            m_height = fam.m_height;
            m_weight = fam.m_weight;
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    public void SaveToSdCard(){
        try{
            XxzLog.DhpLog.Print("FamilyInfo.SaveToSdCard()");
            String destDirString = UVCCameraHelper.ROOT_PATH + "NiaoTangBao";
            File fileDir = new File(destDirString);
            // Creates the NiaoTangBao folder, with any missing parents, on the first save.
            if(!fileDir.exists()){
                boolean b = fileDir.mkdirs();
            }

            String fileString = destDirString + "/family.txt";
            File usersFile = new File(fileString);
            if(!usersFile.exists()){
                boolean b = usersFile.delete();
            }
            String write_content;

            FileWriter localFW = null;
            try{
                // FileWriter truncates an existing file, so each save replaces the previous
                // content.
                localFW = new FileWriter(fileString);
                BufferedWriter localBffW = new BufferedWriter(localFW);

                // Each field is written as its text, then "\r\n", then the platform line
                // separator. readLine therefore returns the value line followed by an empty line;
                // a height of 170 becomes "170" and then "".
                write_content = String.valueOf(m_patient_id);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = m_user_name;
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_family_id);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_sex);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = m_birthday;
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_height);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_weight);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                // Closing the BufferedWriter flushes the buffered text to the file; without it,
                // the file could be left short or empty.
                localBffW.close();
                localFW.close();
            }
            catch (Exception ex){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            }
            finally {
                // Runs even when a write threw, so the file handle is always released; closing a
                // writer that is already closed has no effect.
                if (localFW != null) {
                    try { localFW.close(); } catch (Exception e) { }
                }
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    public void Load(){
        try {
            XxzLog.DhpLog.Print("FamilyInfo.Load()");
            String admin_str = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/family.txt";
            String strLine;
            File file = new File(admin_str);

            // With no file, the current field values are kept.
            if(!file.exists()){
                return;
            }
            List<String> lists = new ArrayList<String>();
            InputStream inStream = null;

            try {
                File file_read = new File(admin_str);
                inStream = new FileInputStream(file_read);
                InputStreamReader in_str_reader = new InputStreamReader(inStream, "UTF-8");
                BufferedReader bf = new BufferedReader(in_str_reader);

                // Reads in pairs: the value line is kept and the inner readLine discards its
                // partner, so a file from SaveToSdCard gives 7 entries out of 14 lines.
                while ((strLine = bf.readLine()) != null) {
                    lists.add(strLine);
                    // each value line is followed by one separator line
                    bf.readLine();
                }

                inStream.close();
            } catch (Exception ex) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            } finally {
                if (inStream != null) {
                    try { inStream.close(); } catch (Exception e) { }
                }
            }

            // Any count other than seven is reported and leaves every field unchanged.
            if(lists.size() != 7){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("FamilyInfo Load() lists.size() != 7");
                log.UploadAndRemove();
                return;
            }

            // A non-numeric value throws NumberFormatException into the outer catch, but fields
            // assigned before it keep their new values. For example, a bad height (entry 5) leaves
            // id, name, family id, sex and birthday already replaced.
            m_patient_id = Integer.parseInt(lists.get(0));
            m_user_name = lists.get(1);
            m_family_id = Integer.parseInt(lists.get(2));
            m_sex = Integer.parseInt(lists.get(3));
            m_birthday = lists.get(4);
            m_height = Integer.parseInt(lists.get(5));
            m_weight = Integer.parseInt(lists.get(6));
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
