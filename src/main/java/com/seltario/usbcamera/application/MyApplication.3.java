package com.seltario.usbcamera.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.CloudDataBase;
import com.seltario.usbcamera.view.CloudDataBase_BloodGlucose;
import com.seltario.usbcamera.view.CloudDataBase_MealTime;
import com.seltario.usbcamera.view.CloudDataBase_SportTime;
import com.seltario.usbcamera.view.FamilyInfo;
import com.seltario.usbcamera.view.FamilyList;
import com.seltario.usbcamera.view.LocalDataBase_BloodGlucose;
import com.seltario.usbcamera.view.LocalDataBase_MealTime;
import com.seltario.usbcamera.view.LocalDataBase_SportTime;
import com.seltario.usbcamera.view.LocalDataBase_UrineGlucose;
import com.seltario.usbcamera.view.Result;
import com.seltario.usbcamera.view.Result_BloodGlucose;
import com.seltario.usbcamera.view.Result_MealTime;
import com.seltario.usbcamera.view.Result_SportTime;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserInfo;
import com.seltario.usbcamera.view.VirtualDataBase;
import com.seltario.usbcamera.view.VirtualDataBase_BloodGlucose;
import com.seltario.usbcamera.view.VirtualDataBase_MealTime;
import com.seltario.usbcamera.view.VirtualDataBase_SportTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private MyApplication m_app;

    public int m_unconnect_times = 0; //当前未连接次数
    public UserInfo m_curr_user = null;  //当前用户信息

    public FamilyInfo m_curr_family = null; //当前家庭信息
    public FamilyList m_family_list = null; //本用户的所有相关联家庭
    public String m_userInfo_string = ""; //电话号码_patientid_familyid

    public USBCameraActivity m_test_activity = null;

    // 尿糖相关等基本信息
    public LocalDataBase_UrineGlucose m_localDataBase_urineGlucose;  //数据库
    public CloudDataBase m_cloudDataBase; //服务器
    public VirtualDataBase m_virtualDataBase; //中间虚拟容器，存储这个家庭的所有测试记录

    //吃饭时间相关
    public LocalDataBase_MealTime m_localDataBase_mealTime = null; //吃饭时间
    public VirtualDataBase_MealTime m_virtualDataBase_mealTime = null;
    public CloudDataBase_MealTime m_cloudDataBase_mealTime = null;

    public LocalDataBase_BloodGlucose m_localDataBase_bloodGlucose; //血糖
    public CloudDataBase_BloodGlucose m_cloudDataBase_bloodGlucose; //服务器
    public VirtualDataBase_BloodGlucose m_virtualDataBase_bloodGlucose; //中间虚拟容器，存储这个家庭的所有测试记录

    //运动时间相关
    public LocalDataBase_SportTime m_localDataBase_sportTime = null;
    public VirtualDataBase_SportTime m_virtualDataBase_sportTime = null;
    public CloudDataBase_SportTime m_cloudDataBase_sportTime = null;

    //管理本地及服务器数据
    public SQLiteDatabase m_yufangbao_db;

    public Result m_resultData = null; //记录USBCameraActivity界面上所有测试结果

    private Result_BloodGlucose m_resultData_bloodGlucose = null; //当前显示的血糖记录

    private Result_MealTime m_resultData_mealTime = null;

    private Result_SportTime m_resultData_sportTime = null;

    public String m_allItemName[] = new String[4];

    public void SetItemName()
    {
        try{
            XxzLog.DhpLog.Print("MyApplication.SetItemName()");

            int i = 0;

            // The position of each name is its array index. The array holds exactly four, so
            // adding a name here also needs a larger array, or the fifth store throws.
            m_allItemName[i++] = "蛋白质";
            m_allItemName[i++] = "酮体";
            m_allItemName[i++] = "葡萄糖";
            m_allItemName[i++] = "微量白蛋白";

        }
        catch (Exception e)
        {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }

    }

    /**
     * 加载未连接次数
     */
    public void LoadUnConnectTimes()
    {
        try
        {
            XxzLog.DhpLog.Print("MyApplication.LoadUnConnectTimes()");
            // The counter is kept in a one-line text file so it survives restarts. A missing file
            // leaves m_unconnect_times at its current value, which is 0 on a fresh start.
            String file = UVCCameraHelper.ROOT_PATH+"NiaoTangBao/CameraLog/"+"unconnect.txt";

            File f = new File(file);
            if(!f.exists())
            {
                return;
            }

            List<String> strList = new ArrayList<String>();
            try{
               //用这种方式读取文件内容
                FileInputStream fIn = new FileInputStream(new File(file));
                // Read as GBK. SaveUnConnectTimes writes only ASCII digits, so the platform
                // default charset used there reads back the same.
                InputStreamReader inputStreamReader = new InputStreamReader(fIn, "GBK");
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line = "";
                while ((line = reader.readLine())!= null)
                {
                    // Blank lines are dropped before counting, so a trailing newline does not
                    // break the one-line rule below.
                    if (!line.isEmpty())
                    {
                        strList.add(line);
                    }
                }
                fIn.close();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                exception.Print(e);
                exception.UploadAndRemove();
            }

            // Anything other than exactly one non-empty line leaves the counter unchanged. A
            // non-numeric line makes parseInt throw, and the outer catch also leaves it unchanged.
            if(strList.size() != 1)
            {
                //只能有一行记录的
                YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                exception.Print("unconnect.txt 行数 "+strList.size());
                exception.UploadAndRemove();
                return;
            }

             m_unconnect_times = Integer.parseInt(strList.get(0));
        }
        catch (Exception e)
        {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 保存未连接次数
     */
    public void SaveUnConnectTimes()
    {
        try {
            XxzLog.DhpLog.Print("MyApplication.SaveUnConnectTimes()");

            String parent_folder = UVCCameraHelper.ROOT_PATH+"NiaoTangBao/CameraLog/";
            File folder_parent = new File(parent_folder);
            if(!folder_parent.exists())
            {
                folder_parent.mkdirs();
            }

            String file =parent_folder + "unconnect.txt";
            File f = new File(file);
            if(f.exists()){
                // The old file is deleted first, so the result always holds a single value, e.g.
                // "3", with no newline.
                f.delete();
            }

            try{
                FileWriter out = new FileWriter(file);
                // Stored as plain decimal text, which is the only form LoadUnConnectTimes accepts.
                String log = m_unconnect_times+"";
                out.write(log);
                out.close();
            }
            catch (Exception e)
            {
                YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                exception.Print(e);
                exception.UploadAndRemove();
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 用户设置
     */
    public void UserSetting(){
        XxzLog.DhpLog.Print("MyAppliction.UserSetting()");
        try {
            // Order matters: the user and the current family must be loaded before the id string
            // below reads their fields. Each loader catches its own errors, so a failed load still
            // reaches this concatenation with whatever the object holds.
            LoadUserInfo();
            LoadFamilyInfo();
            LoadAllFamilyInfo();
            // Builds phone_patientId_familyId, e.g. phone "p", patient 5, family 7 gives "p_5_7".
            // If a loader left m_curr_user or m_curr_family null, this throws and the previous
            // string is kept.
            m_userInfo_string = m_curr_user.m_phoneNum + "_"
                    + m_curr_family.m_patient_id + "_"
                    + m_curr_family.m_family_id;

            // From here on, log lines carry this id.
            XxzLog.DhpLog.m_userInfo = m_userInfo_string;
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }
    /**
     * 加载正在使用的用户
     */
    private void LoadUserInfo(){
        try {
            XxzLog.DhpLog.Print("MyApplication.LoadUserInfo()");
            // The object is assigned before loading, so if loading throws, m_curr_user is non-null
            // but may be partly filled.
            m_curr_user = new UserInfo();
            m_curr_user.LoadUserInfo();
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 加载正在使用的家庭记录
     */
    private void LoadFamilyInfo(){
        try {
            XxzLog.DhpLog.Print("MyApplication.LoadFamilyInfo()");
            m_curr_family = new FamilyInfo();
            m_curr_family.Load();
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 加载有关联的所家庭记录
     */
    private void LoadAllFamilyInfo(){
        try {
            XxzLog.DhpLog.Print("MyApplication.LoadAllFamilyInfo()");
            m_family_list = new FamilyList(m_app);
            m_family_list.Load();
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 尿糖数据库相关初始化
     */
    public void DataBaseInit_UrineGlucose() {
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_UrineGlucose() ");
            // Needs m_yufangbao_db opened and UserSetting run first, because every step below
            // reads m_curr_family.
            m_localDataBase_urineGlucose = new LocalDataBase_UrineGlucose(this,m_yufangbao_db);

            m_cloudDataBase = new CloudDataBase(this);
            // This empty container is replaced at once by UpdateVirtualCurrRecording_UrineGlucose,
            // which rebuilds it from the local records.
            m_virtualDataBase = new VirtualDataBase(m_app);
            UpdateVirtualCurrRecording_UrineGlucose();

            // Pending local records are uploaded before server results are downloaded. If the
            // upload throws, the download is skipped and the error is only logged.
            m_localDataBase_urineGlucose.UploadUnUpload(m_cloudDataBase,
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_cloudDataBase.DownloadResult(m_curr_family.m_patient_id,
                    m_curr_family.m_family_id);
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }
    /**
     *  更新当前正在活动记录
     */
    public void UpdateVirtualCurrRecording_UrineGlucose(){
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_UrineGlucose()");
            // Rebuilds the in-memory copy from all local records of the current patient and
            // family. Callers never see a failure, because it is caught and logged here.
            ArrayList<Result> result_all = m_localDataBase_urineGlucose.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase = new VirtualDataBase(result_all,m_app); //更新VirtualDataBase
            m_resultData = new Result(m_app); //记录USBCameraActivity界面上所有测试结果
            int num = result_all.size();
            // The UI refresh is posted to the activity's handler, so it runs on that handler's
            // thread. It is skipped when no activity or handler is attached yet.
            if (m_test_activity != null && m_test_activity.handler != null) {
                m_test_activity.handler.post(m_test_activity.runnableShowResultInText);
            }
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 血糖数据库相关初始化
     */
    public void DataBaseInit_BloodGlucose() {
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_BloodGlucose()");
            m_localDataBase_bloodGlucose = new LocalDataBase_BloodGlucose(this,m_yufangbao_db);
            // Unlike the urine path, this does not call UpdateVirtualCurrRecording_BloodGlucose.
            // The virtual container stays empty until that method is called.
            m_cloudDataBase_bloodGlucose = new CloudDataBase_BloodGlucose(this);
            m_virtualDataBase_bloodGlucose = new VirtualDataBase_BloodGlucose(m_app);


            // Upload runs before download, and an exception in either one skips the rest silently
            // apart from the log.
            m_localDataBase_bloodGlucose.UploadUnUpload(m_cloudDataBase_bloodGlucose,
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_cloudDataBase_bloodGlucose.DownloadResult(m_curr_family.m_patient_id,
                    m_curr_family.m_family_id);
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }
    /**
     *  更新当前正在活动记录
     */
    public void UpdateVirtualCurrRecording_BloodGlucose(){
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_BloodGlucose()");
            ArrayList<Result_BloodGlucose> result_all = m_localDataBase_bloodGlucose.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_bloodGlucose = new VirtualDataBase_BloodGlucose(result_all,m_app);
            // This empty result is what gets shown when the family has no records.
            m_resultData_bloodGlucose = new Result_BloodGlucose(m_app);
            int num = result_all.size();
            if(num > 0){
                // Shows the last entry in the order GetAll returned. This relies on m_allRecords
                // holding the same list, with num entries.
                m_resultData_bloodGlucose = m_virtualDataBase_bloodGlucose.m_allRecords.get(num-1);//显示最后一条记录
            }
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 吃饭时间数据库相关初始化
     */
    public void DataBaseInit_MealTime() {
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_MealTime()");
            m_localDataBase_mealTime = new LocalDataBase_MealTime(this,m_yufangbao_db);
            m_cloudDataBase_mealTime = new CloudDataBase_MealTime(this);
            // The container starts empty and is filled only by
            // UpdateVirtualCurrRecording_MealTime.
            m_virtualDataBase_mealTime = new VirtualDataBase_MealTime(m_app);


            m_localDataBase_mealTime.UploadUnUpload(m_cloudDataBase_mealTime,
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_cloudDataBase_mealTime.DownloadResult(m_curr_family.m_patient_id,
                    m_curr_family.m_family_id);
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }
    /**
     *  更新当前正在活动记录
     */
    public void UpdateVirtualCurrRecording_MealTime(){
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_MealTime()");
            ArrayList<Result_MealTime> result_all = m_localDataBase_mealTime.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_mealTime = new VirtualDataBase_MealTime(result_all,m_app);
            // With zero records, this empty result is the one displayed.
            m_resultData_mealTime = new Result_MealTime(m_app);
            int num = result_all.size();
            if(num > 0){
                // Uses the last entry in GetAll order, indexed by the size of the list passed in.
                m_resultData_mealTime = m_virtualDataBase_mealTime.m_allRecords.get(num-1);//显示最后一条记录
            }
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

    /**
     * 运动时间数据库相关初始化
     */
    public void DataBaseInit_SportTime() {
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_SportTime()");
            m_localDataBase_sportTime = new LocalDataBase_SportTime(this,m_yufangbao_db);
            m_cloudDataBase_sportTime = new CloudDataBase_SportTime(this);
            // The container starts empty and is filled only by
            // UpdateVirtualCurrRecording_SportTime.
            m_virtualDataBase_sportTime = new VirtualDataBase_SportTime(m_app);


            m_localDataBase_sportTime.UploadUnUpload(m_cloudDataBase_sportTime,
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_cloudDataBase_sportTime.DownloadResult(m_curr_family.m_patient_id,
                    m_curr_family.m_family_id);
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }
    /**
     *  更新当前正在活动记录
     */
    public void UpdateVirtualCurrRecording_SportTime(){
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_SportTime()");
            ArrayList<Result_SportTime> result_all = m_localDataBase_sportTime.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_sportTime = new VirtualDataBase_SportTime(result_all,m_app);
            // With zero records, this empty result is the one displayed.
            m_resultData_sportTime = new Result_SportTime(m_app);
            int num = result_all.size();
            if(num > 0){
                // Uses the last entry in GetAll order, indexed by the size of the list passed in.
                m_resultData_sportTime = m_virtualDataBase_sportTime.m_allRecords.get(num-1);//显示最后一条记录
            }
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

}
