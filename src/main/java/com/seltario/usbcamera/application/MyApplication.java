package com.seltario.usbcamera.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import com.seltario.usbcamera.MainFragment;
import com.seltario.usbcamera.PolicyAdapter;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.utils.CrashHandler;
import com.seltario.usbcamera.view.CloudDataBase;
import com.seltario.usbcamera.view.CloudDataBase_BloodDetect;
import com.seltario.usbcamera.view.CloudDataBase_BloodGlucose;
import com.seltario.usbcamera.view.CloudDataBase_MealTime;
import com.seltario.usbcamera.view.CloudDataBase_SportTime;
import com.seltario.usbcamera.view.CloudDataBase_UrineDetect;
import com.seltario.usbcamera.view.CloudDataBase_Weight;
import com.seltario.usbcamera.view.FamilyInfo;
import com.seltario.usbcamera.view.FamilyList;
import com.seltario.usbcamera.view.FeedBackStringRow;
import com.seltario.usbcamera.view.FoodRecording;
import com.seltario.usbcamera.view.LocalDataBase_BloodDetect;
import com.seltario.usbcamera.view.LocalDataBase_BloodGlucose;
import com.seltario.usbcamera.view.LocalDataBase_MealTime;
import com.seltario.usbcamera.view.LocalDataBase_SportTime;
import com.seltario.usbcamera.view.LocalDataBase_UrineDetect;
import com.seltario.usbcamera.view.LocalDataBase_UrineGlucose;
import com.seltario.usbcamera.view.LocalDataBase_Weight;
import com.seltario.usbcamera.view.Result;
import com.seltario.usbcamera.view.Result_BloodDetect;
import com.seltario.usbcamera.view.Result_BloodGlucose;
import com.seltario.usbcamera.view.Result_MealTime;
import com.seltario.usbcamera.view.Result_SportTime;
import com.seltario.usbcamera.view.Result_UrineDetect;
import com.seltario.usbcamera.view.Result_Weight;
import com.seltario.usbcamera.view.SingleItem_FoodCandidate;
import com.seltario.usbcamera.view.SingleItem_FoodSugar;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserInfo;
import com.seltario.usbcamera.view.VirtualDataBase;
import com.seltario.usbcamera.view.VirtualDataBase_BloodDetect;
import com.seltario.usbcamera.view.VirtualDataBase_BloodGlucose;
import com.seltario.usbcamera.view.VirtualDataBase_MealTime;
import com.seltario.usbcamera.view.VirtualDataBase_SportTime;
import com.seltario.usbcamera.view.VirtualDataBase_UrineDetect;
import com.seltario.usbcamera.view.VirtualDataBase_Weight;
import java.util.ArrayList;

/**
 * Android creates one instance of this class per app process, so these public fields act as shared
 * state for the whole process. Nothing here synchronizes them, so access from other threads needs
 * its own coordination.
 */
public class MyApplication extends Application
{

    /**
     * This is static, so it is held apart from the instance fields and starts at 0.
     */
    public static int process;
    public boolean m_phone_info_uploaed=false;  //当前手机的信息是否上传过

    public int m_unconnect_times=0;    //初始化失败次数
    public int m_vp_position=1;

    /******以下是相机相关的*****************************/
    public UVCCameraHelper mCameraHelper=null;  //相机控制类
    public boolean isPreview =false;  //是否预览
    /**
     * This starts at -1 and stays -1 until a binding is recorded.
     */
    public int m_camera_number_binding=-1; //当前绑定的相机

    public boolean m_update_flag=false;   //表示是否检测到新版本
    /**
     * This starts true while m_update_flag starts false, so a fresh process reports no new version
     * and no update in progress.
     */
    public boolean m_update_finisthed=true;      //表示当前是否更新完成
    public boolean m_download_video_finished=false;    //表示讯飞评估视频是否下载完成
    public boolean m_download_kejiao_video_finished=false;    //表示科教评估视频是否下载完成
    public UserInfo m_curr_user=null;   //当前登陆的用户
    public FamilyInfo m_curr_family=null;   //当前登录用户绑定的设备


    public FamilyList m_family_list=null;  //当前登录用户家庭成员列表
    public String m_userInfo_string="";     //用户信息的字符串


    public USBCameraActivity m_test_activity=null;
    public MainFragment m_main_fragment =null;

    public boolean m_isRequest=false;     //拔测试条的相机以后只允许一个弹出框， 这个是标志位
    public String  m_upload_url="http://v.upload-server.example/upload/upload.php";     //录像上传地址

/**********************血糖***********************/
    //血糖结果
    public Result    m_resultData = null;
    private Result_BloodGlucose  m_resultData_bloodGlucose = null;

    //本地数据库
    public LocalDataBase_BloodGlucose  m_localDataBase_bloodGlucose;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase m_virtualDataBase;
    public VirtualDataBase_BloodGlucose m_virtualDataBase_bloodGlucose;

    //云端数据库
    public CloudDataBase  m_cloudDataBase;
    /**
     * The store fields without an initializer are null by default until assigned, just like the
     * ones set to null explicitly.
     */
    public CloudDataBase_BloodGlucose  m_cloudDataBase_bloodGlucose;



    /**************************餐前餐后血糖相关*********************/
    //本地数据库
    public LocalDataBase_MealTime  m_localDataBase_mealTime = null;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase_MealTime  m_virtualDataBase_mealTime = null;

    //云端数据库
    public CloudDataBase_MealTime  m_cloudDataBase_mealTime = null;

    private Result_MealTime m_resultData_mealTime = null;


    /**************************运动时间相关*********************/
    //本地数据库
    public LocalDataBase_SportTime  m_localDataBase_sportTime = null;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase_SportTime  m_virtualDataBase_sportTime = null;

    //云端数据库
    public CloudDataBase_SportTime  m_cloudDataBase_sportTime = null;

    private Result_SportTime m_resultData_sportTime = null;


    /**************************体重相关*********************/
    //本地数据库
    public LocalDataBase_Weight m_localDataBase_weight = null;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase_Weight m_virtualDataBase_weight = null;

    //云端数据库
    public CloudDataBase_Weight m_cloudDataBase_weight = null;

    private Result_Weight m_resultData_weight = null;


    /**************************血检相关*********************/
    //本地数据库
    public LocalDataBase_BloodDetect m_localDataBase_bloodDetect = null;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase_BloodDetect m_virtualDataBase_bloodDetect = null;

    //云端数据库
    public CloudDataBase_BloodDetect m_cloudDataBase_bloodDetect = null;

    private Result_BloodDetect m_resultData_bloodDetect = null;


    /**************************尿检检测相关*********************/
    //本地数据库
    public LocalDataBase_UrineDetect m_localDataBase_urineDetect = null;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase_UrineDetect m_virtualDataBase_urineDetect = null;

    //云端数据库
    public CloudDataBase_UrineDetect m_cloudDataBase_urineDetect = null;

    private Result_UrineDetect m_resultData_urineDetect = null;



/************************************尿糖*****************************************************************************/
    //本地数据库
    public LocalDataBase_UrineGlucose m_localDataBase_urineGlucose;

    /**
     * This has no initializer, so it is null until a database is assigned to it.
     */
    public SQLiteDatabase m_yufangbao_db;




    //操作过的Activity
    public ArrayList<Activity> m_activity_list =null;

    //本地数据库名
    String m_database_name="niaotangbao.db";

    public boolean m_need_delete_table =false;

    /**
     * Both version codes start at -1, so comparing them before either is loaded finds them equal.
     */
    public int m_version_code_curr=-1;
    public int m_version_code_old=-1;      //数据版本号

    private MyApplication m_app;
    private CrashHandler mCrashHandler;

    /**
     * This is package-private and null until assigned, so it must be set before any write through
     * it.
     */
    SharedPreferences.Editor editor;
    /*****************************以下是食物识别*************************************************************************************/

    public ArrayList<SingleItem_FoodCandidate> m_food_list =new ArrayList<SingleItem_FoodCandidate>();      //用于判断食物识别结果中是否有错别字
    public boolean m_test_top20_flag=false;      //测试top20准备率的开关
    public boolean m_experiment_flag=false;
    //单个识别结果
    public int m_food_recording_time;    //通过食物录像识别结果，这个值就是录像时长
    public FoodRecording m_food_recording ;        //录像后算法结果

    /**
     * m_stringRows and m_allItemName below have a fixed length of 4. They do not resize if this
     * count changes.
     */
    public int m_patches_number=4;//试纸的数量
    public boolean m_manual_flag=true;
    public boolean m_remove_flag=true;//是否关闭观察期读数
    public int m_exception_index=0;//条状下基线漂移 0正常 1阳性 2阴性
    /**
     * This list is created eagerly, like m_food_list, so it is never null when the process starts.
     */
    public ArrayList<SingleItem_FoodSugar> m_food_sugar_list =new ArrayList<SingleItem_FoodSugar>();        //食物含糖量列表
    private PolicyAdapter.Builder     builder;

    /**
     * The array holds 4 slots that all start null. Each row must be filled before it is read.
     */
    public FeedBackStringRow[] m_stringRows=new FeedBackStringRow[4];
    /**
     * These entries start null, not as empty strings.
     */
    public String[] m_allItemName=new String[4];

    public boolean m_user_database_init_flag=false;
}
