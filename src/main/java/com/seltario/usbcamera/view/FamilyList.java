/*
 * Keeps an in-memory list of FamilyInfo profiles and stores it as allfamilies.txt in the
 * NiaoTangBao folder under UVCCameraHelper.ROOT_PATH. Save writes each profile as seven value
 * lines, in the same order and layout as FamilyInfo.SaveToSdCard, with each value followed by a
 * blank line. Load reads the value lines back, checks that they form whole groups of seven, and
 * appends one FamilyInfo per group. Add only appends, so the list keeps insertion order and
 * accepts duplicates; nothing here removes entries.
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

public class FamilyList {
    private static final String TAG = "Debug";

    /**
     * Created in the constructor. Add and Load append to it, and Save writes it out in list order.
     */
    public ArrayList<FamilyInfo> m_families;

    MyApplication m_app;

    public FamilyList(MyApplication app){
        try {
            // Set before anything else so the catch block can use it for logging.
            m_app = app;
            XxzLog.DhpLog.Print("FamilyList.FamilyList()");
            m_families = new ArrayList<FamilyInfo>();
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    public void Save(){
        try {
            XxzLog.DhpLog.Print("FamilyList.save()");
            String destDirString = UVCCameraHelper.ROOT_PATH + "NiaoTangBao";
            File fileDir = new File(destDirString);
            if (!fileDir.exists()) {
                boolean b = fileDir.mkdirs();
            }

            String fileString = destDirString + "/allfamilies.txt";
            File usersFile = new File(fileString);
            // The old file is deleted before writing; if the list is empty, the new file is
            // created with no content.
            if (usersFile.exists()) {
                boolean b = usersFile.delete();
            }

            String write_content;
            FileWriter localFW = new FileWriter(fileString);
            BufferedWriter localBffW = new BufferedWriter(localFW);
            // The finally block closes the writers whether or not a write throws, and closing the
            // BufferedWriter flushes its text first.
            try {

            int cnt = m_families.size();
            for (int i = 0; i < cnt; i++) {
                // Field order must match Load's offsets 0 to 6: id, name, family id, sex,
                // birthday, height, weight.
                write_content = String.valueOf(m_families.get(i).m_patient_id);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = m_families.get(i).m_user_name;
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_families.get(i).m_family_id);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_families.get(i).m_sex);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = m_families.get(i).m_birthday;
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_families.get(i).m_height);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();

                write_content = String.valueOf(m_families.get(i).m_weight);
                localBffW.write(write_content);
                write_content = "\r\n";
                localBffW.write(write_content);
                localBffW.newLine();
            }
            } finally {
                localBffW.close();
                localFW.close();
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    public void Add(FamilyInfo fam){
        try {
            XxzLog.DhpLog.Print("FamilyList.Add()");
            // There is no duplicate or null check, so the same object may be added more than once.
            m_families.add(fam);
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    public void Load(){
        try {
            XxzLog.DhpLog.Print("FamilyList.Load()");
            String admin_str = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/allfamilies.txt";
            String strLine;
            File file = new File(admin_str);
            // A missing file leaves the list as it is.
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

                // Keeps each value line and discards the blank line after it, so two saved
                // families (28 lines) give 14 entries.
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
                    // Unlike in FamilyInfo.Load, this close is not wrapped, so a failing close
                    // jumps to the outer catch and parsing is skipped.
                    inStream.close();
                }
            }

            // each family takes seven value lines
            int cnt = lists.size();
            // Example: 14 entries give 2 families, while 15 entries are rejected and nothing is
            // added. An empty file gives 0 entries, passes the check and adds none.
            if(0 != (cnt % 7)) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("FamilyList Load() 0 != (cnt % 7)");
                log.UploadAndRemove();
                return;
            }
            int count = cnt / 7;

            // Families are appended to whatever m_families already holds, so loading twice lists
            // each family twice.
            for(int i = 0; i < count; i++){
                FamilyInfo fam = new FamilyInfo();
                // Family i occupies entries i*7 to i*7+6; for i = 1, that is entries 7 to 13. A
                // number that fails to parse ends the loop through the outer catch, and families
                // already added stay in the list.
                fam.m_patient_id = Integer.parseInt(lists.get(i*7+0));
                fam.m_user_name = lists.get(i*7+1);
                fam.m_family_id = Integer.parseInt(lists.get(i*7+2));
                fam.m_sex = Integer.parseInt(lists.get(i*7+3));
                fam.m_birthday = lists.get(i*7+4);
                fam.m_height = Integer.parseInt(lists.get(i*7+5));
                fam.m_weight = Integer.parseInt(lists.get(i*7+6));

                m_families.add(fam);
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

}
