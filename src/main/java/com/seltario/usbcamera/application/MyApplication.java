/*
 * Holds app-wide state: the current user and family, one set of local, cloud and virtual stores
 * per measurement type, the USB camera helper, and a fixed table of HTML feedback texts for four
 * test items. onCreate sets up logging, crash handling, the feedback table, item names, a
 * background monitor thread and the QbSdk kernel. The DataBaseInit_* and
 * UpdateVirtualCurrRecording_* methods read m_curr_family, so UserSetting has to have filled it or
 * each step fails into its own catch. DataBaseInit then opens the shared SQLite handle and, on its
 * first pass, runs the seven DataBaseInit_* methods, each of which uploads unsent local rows and
 * then downloads cloud results. The remaining methods upload and delete image files, check the
 * first USB device, and shut down the camera, the database and the open activities.
 */
package com.seltario.usbcamera.application;

import android.app.Activity;
import android.app.Application;
import com.seltario.usbcamera.R;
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
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.utils.XxzLog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.seltario.usbcamera.PrivacyActivity;
import com.seltario.usbcamera.view.AgreementActivity;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import java.io.BufferedWriter;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class MyApplication extends Application
{

    /**
     * Latest download progress reported by the TbsListener registered in InitBS; being static, it
     * can be read without an instance.
     */
    public static int process;
    public boolean m_phone_info_uploaed=false;  //当前手机的信息是否上传过

    /**
     * Persisted as bare decimal text in unconnect.txt by SaveUnConnectTimes and read back by
     * LoadUnConnectTimes; it stays 0 when that file is missing or malformed.
     */
    public int m_unconnect_times=0;    //初始化失败次数
    public int m_vp_position=1;

    /******以下是相机相关的*****************************/
    public UVCCameraHelper mCameraHelper=null;  //相机控制类
    /**
     * onTerminate stops the preview only when this is true and the camera reports open, and sets
     * it back to false afterwards.
     */
    public boolean isPreview =false;  //是否预览
    public int m_camera_number_binding=-1; //当前绑定的相机

    public boolean m_update_flag=false;   //表示是否检测到新版本
    public boolean m_update_finisthed=true;      //表示当前是否更新完成
    public boolean m_download_video_finished=false;    //表示讯飞评估视频是否下载完成
    public boolean m_download_kejiao_video_finished=false;    //表示科教评估视频是否下载完成
    public UserInfo m_curr_user=null;   //当前登陆的用户
    /**
     * Filled by UserSetting; its patient id and family id scope every upload, download and GetAll
     * call in the DataBaseInit_* and UpdateVirtualCurrRecording_* methods.
     */
    public FamilyInfo m_curr_family=null;   //当前登录用户绑定的设备


    public FamilyList m_family_list=null;  //当前登录用户家庭成员列表
    /**
     * Set by UserSetting to the phone number, patient id and family id joined with underscores,
     * e.g. "A_7_3"; every YiBeiMiLog gets it as its first argument, and it stays empty until
     * UserSetting gets that far.
     */
    public String m_userInfo_string="";     //用户信息的字符串


    /**
     * When set, UpdateVirtualCurrRecording_UrineGlucose and ThreadDataBaseInit post its
     * runnableShowResultInText to its handler so the activity redraws results.
     */
    public USBCameraActivity m_test_activity=null;
    public MainFragment m_main_fragment =null;

    public boolean m_isRequest=false;     //拔测试条的相机以后只允许一个弹出框， 这个是标志位
    /**
     * Appended to the upload_server_url string resource to form the POST URL in
     * UploadSingleJpegAndRemove.
     */
    public String  m_upload_url="/upload/upload.php";     //录像上传地址

/**********************血糖***********************/
    //血糖结果
    public Result    m_resultData = null;
    /**
     * Each private latest-result field is reset to a fresh empty object by its
     * UpdateVirtualCurrRecording_* method and then, when the local table has rows, replaced by the
     * last record of the rebuilt virtual list.
     */
    private Result_BloodGlucose  m_resultData_bloodGlucose = null;

    //本地数据库
    public LocalDataBase_BloodGlucose  m_localDataBase_bloodGlucose;

    //虚拟数据库，用于保存本地数据库中的部分数据
    public VirtualDataBase m_virtualDataBase;
    public VirtualDataBase_BloodGlucose m_virtualDataBase_bloodGlucose;

    //云端数据库
    public CloudDataBase  m_cloudDataBase;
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
     * Single SQLite handle opened by ThreadDataBaseInit and passed to every LocalDataBase_*
     * constructor, so the DataBaseInit_* methods have to run after it is opened; onTerminate
     * closes it.
     */
    public SQLiteDatabase m_yufangbao_db;




    //操作过的Activity
    public ArrayList<Activity> m_activity_list =null;

    //本地数据库名
    String m_database_name="niaotangbao.db";

    public boolean m_need_delete_table =false;

    /**
     * Compared with m_version_code_old in ThreadDataBaseInit; when the old code is -1 or differs,
     * version.txt is rewritten with this value and the database file is deleted before it is
     * reopened.
     */
    public int m_version_code_curr=-1;
    public int m_version_code_old=-1;      //数据版本号

    /**
     * Set to this at the start of onCreate; catch blocks and several constructors read it.
     */
    private MyApplication m_app;
    /**
     * Crash handler singleton, set up in onCreate with the application context and this class, and
     * pointed back at this instance.
     */
    private CrashHandler mCrashHandler;

    /**
     * Kept as a field so the decline handler in ShowPrivacy can reuse the same editor to reset
     * isFirstRun.
     */
    SharedPreferences.Editor editor;
    /*****************************以下是食物识别*************************************************************************************/

    public ArrayList<SingleItem_FoodCandidate> m_food_list =new ArrayList<SingleItem_FoodCandidate>();      //用于判断食物识别结果中是否有错别字
    public boolean m_test_top20_flag=false;      //测试top20准备率的开关
    public boolean m_experiment_flag=false;
    //单个识别结果
    public int m_food_recording_time;    //通过食物录像识别结果，这个值就是录像时长
    public FoodRecording m_food_recording ;        //录像后算法结果

    public int m_patches_number=4;//试纸的数量
    public boolean m_manual_flag=true;
    /**
     * Also gates file deletion: UploadSingleJpegAndRemove and RemoveBigImage delete files only
     * while this is true.
     */
    public boolean m_remove_flag=true;//是否关闭观察期读数
    public int m_exception_index=0;//条状下基线漂移 0正常 1阳性 2阴性
    public ArrayList<SingleItem_FoodSugar> m_food_sugar_list =new ArrayList<SingleItem_FoodSugar>();        //食物含糖量列表
    private PolicyAdapter.Builder     builder;

    /**
     * Filled by SetFeedBackString and indexed in the same order as m_allItemName: 0 蛋白质, 1 酮体, 2
     * 葡萄糖, 3 微量白蛋白.
     */
    public FeedBackStringRow[] m_stringRows=new FeedBackStringRow[4];
    /**
     * Filled by SetItemName; index i names the item whose grades are in m_stringRows[i], so the
     * two arrays have to keep the same order and length.
     */
    public String[] m_allItemName=new String[4];

    /**
     * Set by ThreadDataBaseInit after its seven DataBaseInit_* calls; on later passes it skips
     * those calls and only posts a redraw to the test activity.
     */
    public boolean m_user_database_init_flag=false;

	/**
	 * Fills m_stringRows with one grade table per test item. Each FeedBackStringRow is created
	 * with its grade count, and the code then writes straight into m_items[0..n-1], so it relies
	 * on that constructor creating n item objects. Within a row, items run from the lowest to the
	 * highest value in m_strVal. Each item holds a value string, unit, sign label, item name and
	 * two HTML fragments: m_strSuggest1 with the result heading and m_strSuggest2 with advice and
	 * the grading list. An exception stops the filling and leaves later rows as they were, which
	 * is null on a first call.
	 */
	public void SetFeedBackString()//设置各检测项的反馈文本
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.SetFeedBackString()");

			// Row 0 has six grades, items 0 to 5, with values 0, 150, 300, 1000, 3000 and 10000 in
			// mg/L; the 6 passed here is the number of items filled below.
			m_stringRows[0] = new FeedBackStringRow(6,m_app);//蛋白质单位为mg/L
			//-----------------0--------------------------
			m_stringRows[0].m_items[0].m_strVal = "0";
			m_stringRows[0].m_items[0].m_strMmol = "mg/L";
			m_stringRows[0].m_items[0].m_strSun = "阴性-";
			m_stringRows[0].m_items[0].m_strFeedBack = "蛋白质";
			
			// Green (#669900) marks section headings and a normal result; from item 1 upward the
			// result line switches to red (#FF0000).
			m_stringRows[0].m_items[0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "0-0.15g/L（150mg/L）" + "，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			// The second fragment carries the same cause list and grading list for every grade in
			// this row; only its opening sentence changes with the result.
			m_stringRows[0].m_items[0].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为阴性(-)。<br>" + 
					"建议连续测三次，检测结果更具参考意义。<br><br>" + 
					"尿中出现微量白蛋白的原因和对策：<br><br>" + 
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" + 
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" + 
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[0].m_items[1].m_strVal = "150";
			m_stringRows[0].m_items[1].m_strMmol = "mg/L";
			m_stringRows[0].m_items[1].m_strSun = "微量+-";
			m_stringRows[0].m_items[1].m_strFeedBack = "蛋白质";
			
			// From this grade upward, the extra self-check advice sits inside the same red span as
			// the result, before the section-two heading.
			m_stringRows[0].m_items[1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "0.15g/L（150mg/L）" +"，异常<br><br>" + 
					"请注意适量饮水；<br>" +
					"如果是成人，请自查是否是饮酒过量或剧烈运动后出汗缺水导致。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[0].m_items[1].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为微量(+-)。<br>" + 
					"建议连续测三次，检测结果更具参考意义。<br><br>" + 
					"尿中出现微量白蛋白的原因和对策：<br><br>" + 
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" + 
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" + 
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" + 
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" + 
					"（6）正处在减肥阶段。<br>" + 
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。" + 
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[0].m_items[2].m_strVal = "300";
			m_stringRows[0].m_items[2].m_strMmol = "mg/L";
			m_stringRows[0].m_items[2].m_strSun = "阳性+";
			m_stringRows[0].m_items[2].m_strFeedBack = "蛋白质";
			
			m_stringRows[0].m_items[2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+）" + "，0.3g/L（300mg/L）" +"，异常<br><br>" + 
					"如果是成人，请自查是否是饮酒过量或剧烈运动后出汗缺水导致。<br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[0].m_items[2].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为0.3 g/L，属于阳性(+)<br>" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[0].m_items[3].m_strVal = "1000";
			m_stringRows[0].m_items[3].m_strMmol = "mg/L";
			m_stringRows[0].m_items[3].m_strSun = "阳性++";
			m_stringRows[0].m_items[3].m_strFeedBack = "蛋白质";
			
			m_stringRows[0].m_items[3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++）" + "，1 g/L（1000mg/L）" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[0].m_items[3].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为1 g/L，属于阳性(++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------4--------------------------
			m_stringRows[0].m_items[4].m_strVal = "3000";
			m_stringRows[0].m_items[4].m_strMmol = "mg/L";
			m_stringRows[0].m_items[4].m_strSun = "阳性+++";
			m_stringRows[0].m_items[4].m_strFeedBack = "蛋白质";
			
			m_stringRows[0].m_items[4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++）" + "，3 g/L（3000mg/L）" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[0].m_items[4].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为3 g/L，属于阳性(+++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------5--------------------------
			m_stringRows[0].m_items[5].m_strVal = "10000";
			m_stringRows[0].m_items[5].m_strMmol = "mg/L";
			m_stringRows[0].m_items[5].m_strSun = "阳性++++";
			m_stringRows[0].m_items[5].m_strFeedBack = "蛋白质";
			
			m_stringRows[0].m_items[5].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++++）" + "，10 g/L" +"，异常<br><br>" + 
					"建议再测一次，或尽快就医。<br></font>" + 
					"<font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[0].m_items[5].m_strSuggest2 = "<br><font color=Gray>" +
					"您本次检查结果为10 g/L，属于阳性(++++)；" +
					"建议连续测三次，检测结果更具参考意义。<br>" +
					"如果多次复查均出现尿蛋白检测项结果为阳性(+)及以上，请及时就医。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" + 
					"阴性（-） 30 mg/L 【正常】<br>" + 
					"阴性（-） 80 mg/L 【正常】<br>" + 
					"阴性（+-） 150 mg/L 【异常】</font>";

			// Row 1 has five grades in mg/dL. For items 1 to 3, m_strVal holds the lower edge of
			// the range named in the text, e.g. item 2 stores "15" for 15-40 mg/dL; item 0 stores
			// "0" for < 5 and item 4 stores "80" for > 80.
			m_stringRows[1] = new FeedBackStringRow(5,m_app);//尿酮体单位为mg/dL
			//-----------------0--------------------------
			m_stringRows[1].m_items[0].m_strVal = "0";
			m_stringRows[1].m_items[0].m_strMmol = "mg/dL";
			m_stringRows[1].m_items[0].m_strSun = "阴性-";
			m_stringRows[1].m_items[0].m_strFeedBack = "酮体";
			
			m_stringRows[1].m_items[0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），< 5 mg/dL，正常。<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[1].m_items[0].m_strSuggest2 = "<br><font color=Gray>" + 
					"您当前酮体指标显示正常，请继续保持！" +
					"<br><br>在日常的生活中，注意保证有充足的糖分供应给身体，保持充足睡眠，平常要加强锻炼多喝水。<br><br>" + 
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[1].m_items[1].m_strVal = "5";
			m_stringRows[1].m_items[1].m_strMmol = "mg/dL";
			m_stringRows[1].m_items[1].m_strSun = "中性+-";
			m_stringRows[1].m_items[1].m_strFeedBack = "酮体";
			
			m_stringRows[1].m_items[1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "5-15 mg/dL" +"，异常。<br><br>" + 
					"建议连续测三次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[1].m_items[1].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿酮体微量（+-），表明怀疑尿中有尿酮体，没有达到阳性的一种标准，无需特殊治疗，建议持续监测对比。<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体微量（+-），可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体微量（+-），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[1].m_items[2].m_strVal = "15";
			m_stringRows[1].m_items[2].m_strMmol = "mg/dL";
			m_stringRows[1].m_items[2].m_strSun = "阳性+";
			m_stringRows[1].m_items[2].m_strFeedBack = "酮体";
			
			m_stringRows[1].m_items[2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+），" + "15-40 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[1].m_items[2].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿酮体阳性（+），有加重肾脏负担的风险，常见原因有营养不良、脱水等。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性（+），可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体微量（+-），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>" +
					"阴性（-） < 5 mg/dL 【正常】<br>" +
					"中性（+-） 5-15 mg/dL 【异常】<br>" +
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[1].m_items[3].m_strVal = "40";
			m_stringRows[1].m_items[3].m_strMmol = "mg/dL";
			m_stringRows[1].m_items[3].m_strSun = "阳性++";
			m_stringRows[1].m_items[3].m_strFeedBack = "酮体";
			
			m_stringRows[1].m_items[3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++），" + "40-80 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[1].m_items[3].m_strSuggest2 = "<br><font color=Gray>" + 
					"如果持续出现酮体阳性（++），有加重肾脏负担的风险，建议及时就医。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性，可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体阳性（++），请及时就医。<br>" +
					"\u00a0<br>3. 成人如果近期在健身或减肥，检测结果为酮体微量（+-），说明脂肪正在分解，效果较为显著。<br>" +
					"\u00a0<br>4. 孕期的准妈妈如果出现酮体，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>" +
					"阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" + 
					"阳性（+） 15-40 mg/dL 【异常】<br>" +
					"阳性（++） 40-80mg/dL 【异常】<br>" +
					"阳性（+++） > 80mg/dL 【异常】</font>";

			//-----------------4--------------------------
			m_stringRows[1].m_items[4].m_strVal = "80";
			m_stringRows[1].m_items[4].m_strMmol = "mg/dL";
			m_stringRows[1].m_items[4].m_strSun = "阳性+++";
			m_stringRows[1].m_items[4].m_strFeedBack = "酮体";
			
			m_stringRows[1].m_items[4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++），" + "> 80 mg/dL" +"，异常。<br><br>" + 
					"建议再测一次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray></font>" + 
					"<br><font color=#669900>二 解读建议<br></font>";
			m_stringRows[1].m_items[4].m_strSuggest2 = "<br><font color=Gray>" + 
					"如果持续出现阳性（+++），有加重肾脏负担的风险，糖尿病患者有酮症酸中毒的可能，建议及时就医。<br>" +
					"孕期的准妈妈如果出现阳性（+++），须立即就医，24小时内必须转阴，否则会影响胎儿智力发育。" +
					"<br><br>请注意：试纸检测一分钟后，酮体色块会慢慢褪色。<br><br>" +
					"产生尿酮体的原因和对策：<br><br>" +
					"1. 如果检测结果为尿糖正常、酮体阳性，可能是节食减肥、饥饿、疲劳或剧烈运动导致，建议及时清淡进食，同时注意休息，保持充足睡眠，多喝水。<br>" +
					"\u00a0<br>2. 如果已患糖尿病，检测结果为酮体阳性（+++），有酮症酸中毒的可能，需要提高警惕，建议及时就医。<br>" +
					"\u00a0<br>3. 孕期的准妈妈如果出现酮体（+++），须立即就医，24小时内必须转阴，否则会影响胎儿智力发育。<br>" +
					"<br>为什么会产生尿酮体？<br>" +
					"尿酮体是人体内脂肪代谢的产物，正常情况下人体尿液不会出现酮体，或仅出现轻微的酮体症状；但在减肥过程中，人体处于饥饿状态下，尿酮体会升高，呈现不正常的状态；病理下糖尿病、脂肪代谢紊乱，糖代谢不足时也会出现酮体。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） < 5 mg/dL 【正常】<br>" + 
					"中性（+-） 5-15 mg/dL 【异常】<br>" + 
					"阳性（+） 15-40 mg/dL 【异常】<br>" + 
					"阳性（++） 40-80mg/dL 【异常】<br>" + 
					"阳性（+++） > 80mg/dL 【异常】</font>";

			// Row 2 has six grades and is the only row that also sets m_strVal_gl and
			// m_strBloodGlucose, e.g. item 1 stores "5.5", "1" and 对应血糖值8.8-10mmol/L.
			m_stringRows[2] = new FeedBackStringRow(6,m_app);//葡萄糖单位为mmol/L
			//-----------------0--------------------------
			m_stringRows[2].m_items[0].m_strVal = "0";
			// m_strVal_gl rises with the grade as 0, 1, 2.5, 5, 10 and 20 across items 0 to 5,
			// alongside m_strVal values 0, 5.5, 14, 28, 55 and 110.
			m_stringRows[2].m_items[0].m_strVal_gl = "0";
			m_stringRows[2].m_items[0].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[0].m_strSun = "阴性-";
			m_stringRows[2].m_items[0].m_strFeedBack = "葡萄糖";
			// This display text matches the ranges listed in section four of m_strSuggest2: <8.8
			// here, then 8.8-10, 10-12.8, 12.8-15.5, 15.5-17.8 and >17.8 mmol/L for items 1 to 5.
			m_stringRows[2].m_items[0].m_strBloodGlucose = "对应血糖值<8.8mmol/L";
			
			m_stringRows[2].m_items[0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "正常。<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[0].m_strSuggest2 = "<br><font color=Gray>" + 
					"尿糖检测是定性检查，对糖尿病预防与监测有重要意义。生活中，不只是可见的糖中含有糖分，糖分也隐藏在我们的食物中，米饭、面条、土豆这些常见食物也含有大量糖分，所以控制糖分摄入变得尤为重要。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-）【正常】<br>" + 
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" + 
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" + 
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------1--------------------------
			m_stringRows[2].m_items[1].m_strVal = "5.5";
			m_stringRows[2].m_items[1].m_strVal_gl = "1";
			m_stringRows[2].m_items[1].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[1].m_strSun = "中性+-";
			m_stringRows[2].m_items[1].m_strFeedBack = "葡萄糖";
			m_stringRows[2].m_items[1].m_strBloodGlucose = "对应血糖值8.8-10mmol/L";
			
			m_stringRows[2].m_items[1].m_strSuggest1 = "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" +
					"<font color=#FF0000>中性（+-），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"建议连续测三次，检测结果更具参考意义。<br></font>" +
					"<font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为中性（+-）对应的血糖范围为8.8～10.0 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[1].m_strSuggest2 = "<br><font color=Gray>" +
					"1.单次检测只代表单次结果，偶尔出现中性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" +
					"2.尿糖检测是定性检查，对糖尿病预防与监测有重要意义。生活中，不只是可见的糖中含有糖分，糖分也隐藏在我们的食物中，米饭、面条、土豆这些常见食物也含有大量糖分，所以控制糖分摄入变得尤为重要。<br><br>" +
					"3.若检测持续出现中性结果，建议严格控制糖分摄入，如减少米饭、面条等高含糖食物摄入。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------2--------------------------
			m_stringRows[2].m_items[2].m_strVal = "14";
			m_stringRows[2].m_items[2].m_strVal_gl = "2.5";
			m_stringRows[2].m_items[2].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[2].m_strSun = "阳性+";
			m_stringRows[2].m_items[2].m_strFeedBack = "葡萄糖";
			m_stringRows[2].m_items[2].m_strBloodGlucose = "对应血糖值10-12.8mmol/L";
			
			// From item 2 upward, section one ends with the matching blood glucose range in red,
			// e.g. 10.0～12.8 mmol/L for 阳性+.
			m_stringRows[2].m_items[2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（+）对应的血糖范围为" +
					"</font><font color=#FF0000>10.0～12.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[2].m_strSuggest2 = "<br><font color=Gray>" + 
					"1.正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2.若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3.若尿糖持续显示阳性或出现“+”号，即使没有明显症状，也有一定的糖尿病风险，应到医院进一步确诊。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------3--------------------------
			m_stringRows[2].m_items[3].m_strVal = "28";
			m_stringRows[2].m_items[3].m_strVal_gl = "5";
			m_stringRows[2].m_items[3].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[3].m_strSun = "阳性++";
			m_stringRows[2].m_items[3].m_strFeedBack = "葡萄糖";
			m_stringRows[2].m_items[3].m_strBloodGlucose = "对应血糖值12.8-15.5mmol/L";
			
			m_stringRows[2].m_items[3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（++）对应的血糖范围为" +
					"</font><font color=#FF0000>12.8～15.5 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[3].m_strSuggest2 = "<br><font color=Gray>" + 
					"1.正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2.若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3.若尿糖持续显示阳性或出现“++”号，即使没有明显症状，也有一定的糖尿病风险，应到医院进一步确诊。<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------4--------------------------
			m_stringRows[2].m_items[4].m_strVal = "55";
			m_stringRows[2].m_items[4].m_strVal_gl = "10";
			m_stringRows[2].m_items[4].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[4].m_strSun = "阳性+++";
			m_stringRows[2].m_items[4].m_strFeedBack = "葡萄糖";
			m_stringRows[2].m_items[4].m_strBloodGlucose = "对应血糖值15.5-17.8mmol/L";
			
			m_stringRows[2].m_items[4].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（+++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（+++）对应的血糖范围为" +
					"</font><font color=#FF0000>15.5～17.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[4].m_strSuggest2 = "<br><font color=Gray>" + 
					"1. 正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2. 若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3. 若尿糖持续显示阳性或出现“+++”号，表示患糖尿病的风险较大，且会加重肾脏负担，有一定几率诱发并发症，请及时到医院确诊<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			//-----------------5--------------------------
			m_stringRows[2].m_items[5].m_strVal = "110";
			m_stringRows[2].m_items[5].m_strVal_gl = "20";
			m_stringRows[2].m_items[5].m_strMmol = "mmol/L";
			m_stringRows[2].m_items[5].m_strSun = "阳性++++";
			m_stringRows[2].m_items[5].m_strFeedBack = "葡萄糖";
			m_stringRows[2].m_items[5].m_strBloodGlucose = "对应血糖值>17.8mmol/L";
			
			m_stringRows[2].m_items[5].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>阳性（++++），" + "异常，饮食中糖分摄入过量等原因所致。<br><br>" +
					"检测结果代表对应的血糖范围大概是多少，饮食中糖分摄入过量等原因所致。<br>" +
					"建议再测一次，或尽快就医。<br>" + 
					"</font><font color=Gray><br>肾糖阈正常时，尿液中葡萄糖为阳性（++++）对应的血糖范围为" +
					"</font><font color=#FF0000> > 17.8 mmol/L。<br><br>" +
					"</font><font color=#669900>二 解读建议<br></font>";
			m_stringRows[2].m_items[5].m_strSuggest2 = "<br><font color=Gray>" + 
					"1. 正常情况下，尿糖是阴性。单次检测只代表单次结果，偶尔出现阳性，可能和测前饮食过甜、剧烈运动、情绪激动等因素有关。建议持续监测3天，综合评定身体情况。<br><br>" + 
					"2. 若检测出现阳性结果，建议减少糖分摄入。常见高含糖食物有：饮料，水果，米饭，面条，蛋糕，甜品等。<br><br>" + 
					"3. 若尿糖持续显示阳性或出现“++++”号，请及时到医院确诊，需注意日常饮食，适量运动，积极治疗，同时注意糖尿病并发症的发生<br><br>" +
					"</font><font color=#669900>三 指标分级<br></font>" +
					"<font color=Gray><br>阴性（-）【正常】<br>" +
					"中性（+-）【异常】<br>" +
					"阳性（+） 【异常】<br>" +
					"阳性（++）【异常】<br>" +
					"阳性（+++）【异常】<br>" +
					"阳性（++++）【异常】<br><br>" +
					"</font><font color=#669900>四  尿糖和血糖之间的关联<br></font>" +
					"<font color=Gray><br>正常情况下，尿糖是阴性。尿糖的有无以及加号的多少取决于血糖的高低。" +
					"<br><br>但血糖超过一定浓度时，尿糖会呈阳性。尿糖呈阳性时所对应的血糖值就是“肾糖阈”。“肾糖阈”一般为8.9～10.0mmol/L。" +
					"<br><br>肾糖阈正常时，尿糖与血糖有如下对应关系：" +
					"<br><br>血糖8.8～10.0mmol/L时，尿糖“中性（+-）”；" +
					"<br>血糖10.0～12.8mmol/L时，尿糖“阳性（+）”；" +
					"<br>血糖12.8～15.5mmol/L时，尿糖“阳性（++）”；" +
					"<br>血糖15.5～17.8mmol/L时，尿糖“阳性（+++）”；" +
					"<br>血糖＞17.8mmol/L时，尿糖“阳性（++++）”。" +
					"</font>";

			// Row 3 has four grades with values 10, 30, 80 and 150 mg/L. Items 0 to 2 all carry
			// the sign label 阴性- and only item 3 is 微量+-, so m_strVal and not the label tells the
			// first three apart.
			m_stringRows[3] = new FeedBackStringRow(4,m_app);//微量白蛋白单位为mg/L
			//-----------------0--------------------------
			m_stringRows[3].m_items[0].m_strVal = "10";
			m_stringRows[3].m_items[0].m_strMmol = "mg/L";
			m_stringRows[3].m_items[0].m_strSun = "阴性-";					
			m_stringRows[3].m_items[0].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[3].m_items[0].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "10 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[3].m_items[0].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为10 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" + 
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" + 
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------1--------------------------
			m_stringRows[3].m_items[1].m_strVal = "30";
			m_stringRows[3].m_items[1].m_strMmol = "mg/L";
			m_stringRows[3].m_items[1].m_strSun = "阴性-";					
			m_stringRows[3].m_items[1].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[3].m_items[1].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "30 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[3].m_items[1].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为30 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------2--------------------------
			m_stringRows[3].m_items[2].m_strVal = "80";
			m_stringRows[3].m_items[2].m_strMmol = "mg/L";
			m_stringRows[3].m_items[2].m_strSun = "阴性-";					
			m_stringRows[3].m_items[2].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[3].m_items[2].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#669900>阴性（-），" + "80 mg/L" +"，正常<br></font>" + 
					"<font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[3].m_items[2].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为80 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";

			//-----------------3--------------------------
			m_stringRows[3].m_items[3].m_strVal = "150";
			m_stringRows[3].m_items[3].m_strMmol = "mg/L";
			m_stringRows[3].m_items[3].m_strSun = "微量+-";					
			m_stringRows[3].m_items[3].m_strFeedBack = "微量白蛋白";
			
			m_stringRows[3].m_items[3].m_strSuggest1= "<font color=#669900>一 检测结果<br></font>" +
					"<font color=Gray><br></font>" + 
					"<font color=#FF0000>微量（+-），" + "150 mg/L" +"，异常<br><br>" + 
					"请注意适量饮水；<br><br>" + 
					"如果是成人，请自查是否是饮酒过量、剧烈运动后出汗缺水或正处在减肥阶段。<br><br>" + 
					"建议连续测三次，检测结果更具参考意义。<br>" + 
					"</font><font color=Gray><br></font>" + 
					"<font color=#669900>二 解读建议<br></font>";
			m_stringRows[3].m_items[3].m_strSuggest2 = "<br><font color=Gray>" + 
					"您本次检查结果为150 mg/L左右，含量较低。<br>" +
					"建议连续测三次，检测结果更具参考意义。<br><br>" +
					"尿中出现微量白蛋白的原因和对策：<br><br>" +
					"1、如果是小孩，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br><br>" +
					"2、如果是成人，请确认是否有如下情况的一种或者多种：<br>" +
					"（1）剧烈运动；<br>" +
					"（2）水摄入量偏少；<br>" +
					"（3）正处于生病状态，例如感冒、发烧、扁桃体发炎等。<br>" +
					"（4）饮酒过量，熬夜加班，精神紧张等；<br>" +
					"（5）肾损伤。<br>" +
					"（6）正处在减肥阶段。<br>" +
					"建议您平时多进行测量。<br><br>" +
					"尿中为什么会出现微量白蛋白？<br>" +
					"白蛋白是一种血液中的正常蛋白质，但在生理条件下尿液中仅出现极少量白蛋白，一般不超过20mg/L。"+
					"<br><br></font>" + 
					"<font color=#669900>三 指标分级<br></font>" + 
					"<font color=Gray><br>阴性（-） 10 mg/L 【正常】<br>" +
					"阴性（-） 30 mg/L 【正常】<br>" +
					"阴性（-） 80 mg/L 【正常】<br>" +
					"阴性（+-） 150 mg/L 【异常】</font>";
		}
		catch(Exception e)
		{
			// This is the failure path used throughout the class: a YiBeiMiLog is built with the
			// current user string, the tag "exception" and m_app, the exception is printed into
			// it, and UploadAndRemove is called.
			YiBeiMiLog module = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
			module.Print(e);			
			module.UploadAndRemove();
		}		
	}

    /**
     * Fills m_allItemName in the same order as the rows built by SetFeedBackString. The
     * post-increment index runs from 0 to 3, so a fifth name would overflow the four-slot array
     * and land in the catch block.
     */
    public void SetItemName()
    {
        try{
            XxzLog.DhpLog.Print("MyApplication.SetItemName()");

            int i = 0;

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
        // Reads unconnect.txt from the CameraLog folder under UVCCameraHelper.ROOT_PATH and, when
        // it holds exactly one non-empty line, parses that line into m_unconnect_times. A missing
        // file returns at once and leaves the counter unchanged, e.g. 0 on a fresh start.
        try
        {
            XxzLog.DhpLog.Print("MyApplication.LoadUnConnectTimes()");
            // This is the same path that SaveUnConnectTimes writes, so the two methods have to
            // change together.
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
                // Read as GBK; the saved count is plain ASCII digits, which encode the same way in
                // GBK and in the charset FileWriter uses, so a saved value reads back unchanged.
                InputStreamReader inputStreamReader = new InputStreamReader(fIn, "GBK");
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line = "";
                while ((line = reader.readLine())!= null)
                {
                    // Blank lines are skipped, so a trailing empty line does not change the line
                    // count checked below.
                    if (!line.isEmpty())
                    {
                        strList.add(line);
                    }
                }
                fIn.close();
            }
            catch (Exception e)
            {
                // A read failure is logged here, and the method goes on with whatever lines were
                // collected; the count check below decides whether they are used.
                YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                exception.Print(e);
                exception.UploadAndRemove();
            }

            // Exactly one line is accepted. A file holding "3" sets the counter to 3, while "3"
            // and "4" on two lines logs the count 2 and keeps the old value.
            if(strList.size() != 1)
            {
                //只能有一行记录的
                YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                exception.Print("unconnect.txt 行数 "+strList.size());
                exception.UploadAndRemove();
                return;
            }

             // A non-numeric line such as "abc" throws NumberFormatException, which the outer
             // catch logs, leaving the counter unchanged.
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
        // Writes m_unconnect_times as bare decimal text with no newline to the same unconnect.txt
        // that LoadUnConnectTimes reads, creating the CameraLog folder with its parents when it is
        // absent.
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
            // Removing the old file first means only the new count remains in it.
            if(f.exists()){
                f.delete();
            }

            try{
                FileWriter out = new FileWriter(file);
                // For example, a count of 3 is written as the single character "3", which
                // LoadUnConnectTimes reads back as its one line.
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
        // Loads the current user, the current family and the linked family list in that order,
        // then joins phone number, patient id and family id into m_userInfo_string and gives it to
        // DhpLog. Each loader catches its own errors, so a failed load still reaches the join
        // below. If m_curr_user or m_curr_family is null there, the NullPointerException lands in
        // this catch and the user string keeps its old value.
        XxzLog.DhpLog.Print("MyAppliction.UserSetting()");
        try {
            LoadUserInfo();
            LoadFamilyInfo();
            LoadAllFamilyInfo();
            // Example: phone "A", patient id 7 and family id 3 give "A_7_3"; a null field shows up
            // as "null" in the text.
            m_userInfo_string = m_curr_user.m_phoneNum + "_"
                    + m_curr_family.m_patient_id + "_"
                    + m_curr_family.m_family_id;

            // DhpLog then carries the same user string that is passed to each YiBeiMiLog.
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
        // m_curr_user is replaced with a new UserInfo before loading, so a failed load leaves that
        // new object in place rather than the previous user.
        try {
            XxzLog.DhpLog.Print("MyApplication.LoadUserInfo()");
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
        // m_curr_family is replaced even when Load fails; its patient and family ids are what
        // every database method here passes on.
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
        // FamilyList receives m_app, so this has to run after onCreate has set it.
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
        // Builds the urine glucose local table on the shared m_yufangbao_db along with its cloud
        // and virtual stores, rebuilds the virtual list, then uploads unsent local rows and
        // downloads cloud results for the current patient and family. It needs m_yufangbao_db open
        // and m_curr_family loaded; a null family throws into this catch at the upload call.
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_UrineGlucose() ");
            m_localDataBase_urineGlucose = new LocalDataBase_UrineGlucose(this,m_yufangbao_db);

            // Unlike the other measurement types, urine glucose uses the unsuffixed CloudDataBase
            // and VirtualDataBase fields.
            m_cloudDataBase = new CloudDataBase(this);
            m_virtualDataBase = new VirtualDataBase(m_app);
            // Runs before the upload and download, so the virtual list and the test activity
            // redraw use the local rows present at this point.
            UpdateVirtualCurrRecording_UrineGlucose();

            // The upload comes before the download here and in every DataBaseInit_* method, so
            // unsent local rows are handed to the cloud object before its results are requested.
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
        // Reads every local urine glucose row for the current patient and family, replaces
        // m_virtualDataBase with a list built from them, resets m_resultData to an empty Result,
        // and asks the test activity to redraw if one is attached. Unlike the other Update
        // methods, it does not make the last row the current result.
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_UrineGlucose()");
            ArrayList<Result> result_all = m_localDataBase_urineGlucose.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase = new VirtualDataBase(result_all,m_app); //更新VirtualDataBase
            m_resultData = new Result(m_app); //记录USBCameraActivity界面上所有测试结果
            int num = result_all.size();
            // Both checks are needed because the activity may not exist yet and its handler may
            // not be created; posting runs the redraw on the handler's thread instead of this one.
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
        // Follows the urine glucose init sequence without rebuilding the virtual list: it creates
        // the local table on m_yufangbao_db and the cloud and empty virtual stores, uploads unsent
        // rows, then downloads. UpdateVirtualCurrRecording_BloodGlucose has to be called
        // separately to fill the list.
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_BloodGlucose()");
            m_localDataBase_bloodGlucose = new LocalDataBase_BloodGlucose(this,m_yufangbao_db);
            m_cloudDataBase_bloodGlucose = new CloudDataBase_BloodGlucose(this);
            m_virtualDataBase_bloodGlucose = new VirtualDataBase_BloodGlucose(m_app);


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
        // Rebuilds the blood glucose virtual list from all local rows and makes the last one the
        // current result. Example: three rows give num 3 and the record at index 2, while an empty
        // table keeps the fresh empty Result_BloodGlucose.
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_BloodGlucose()");
            ArrayList<Result_BloodGlucose> result_all = m_localDataBase_bloodGlucose.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_bloodGlucose = new VirtualDataBase_BloodGlucose(result_all,m_app);
            m_resultData_bloodGlucose = new Result_BloodGlucose(m_app);
            int num = result_all.size();
            if(num > 0){
                // Indexing the virtual list by the size of result_all relies on that list holding
                // the same rows in the same order.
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
        // Follows the DataBaseInit_BloodGlucose pattern for meal time records; the virtual list
        // stays empty until UpdateVirtualCurrRecording_MealTime runs.
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_MealTime()");
            m_localDataBase_mealTime = new LocalDataBase_MealTime(this,m_yufangbao_db);
            m_cloudDataBase_mealTime = new CloudDataBase_MealTime(this);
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
        // Uses the same last-row selection as the blood glucose version, applied to meal time
        // records; an empty table keeps the new empty Result_MealTime.
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_MealTime()");
            ArrayList<Result_MealTime> result_all = m_localDataBase_mealTime.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_mealTime = new VirtualDataBase_MealTime(result_all,m_app);
            m_resultData_mealTime = new Result_MealTime(m_app);
            int num = result_all.size();
            if(num > 0){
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
        // Follows the DataBaseInit_BloodGlucose pattern for sport time records, with the same
        // upload-then-download order.
        try {
            XxzLog.DhpLog.Print("MyApplication.DataBaseInit_SportTime()");
            m_localDataBase_sportTime = new LocalDataBase_SportTime(this,m_yufangbao_db);
            m_cloudDataBase_sportTime = new CloudDataBase_SportTime(this);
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
        // Makes the last sport time row the current result; with zero rows the fresh
        // Result_SportTime stays.
        try {
            XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_SportTime()");
            ArrayList<Result_SportTime> result_all = m_localDataBase_sportTime.GetAll(
                    m_curr_family.m_patient_id, m_curr_family.m_family_id);
            m_virtualDataBase_sportTime = new VirtualDataBase_SportTime(result_all,m_app);
            m_resultData_sportTime = new Result_SportTime(m_app);
            int num = result_all.size();
            if(num > 0){
                m_resultData_sportTime = m_virtualDataBase_sportTime.m_allRecords.get(num-1);//显示最后一条记录
            }
        }
        catch (Exception e) {
            YiBeiMiLog exception = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            exception.Print(e);
            exception.UploadAndRemove();
        }
    }

	/**
	 * Follows the init pattern for urine detection; its virtual store and result types take no
	 * m_app argument, unlike the glucose, meal, sport and weight ones.
	 */
	public void DataBaseInit_UrineDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_UrineDetect()");
			m_localDataBase_urineDetect = new LocalDataBase_UrineDetect(this, m_yufangbao_db);
			m_cloudDataBase_urineDetect = new CloudDataBase_UrineDetect(this);
			m_virtualDataBase_urineDetect = new VirtualDataBase_UrineDetect();
			m_localDataBase_urineDetect.UploadUnUpload(m_cloudDataBase_urineDetect, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_urineDetect.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Rebuilds the urine detection list and takes the last row as current; an items_count of 0
	 * keeps the empty Result_UrineDetect.
	 */
	public void UpdateVirtualCurrRecording_UrineDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_UrineDetect()");
			ArrayList<Result_UrineDetect> records             = m_localDataBase_urineDetect.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_urineDetect = new VirtualDataBase_UrineDetect(records);
			m_resultData_urineDetect = new Result_UrineDetect();

			int items_count = records.size();

			if (items_count > 0)
			{
				m_resultData_urineDetect = m_virtualDataBase_urineDetect.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Follows the init pattern for weight records: the local table on m_yufangbao_db, cloud and
	 * empty virtual stores, the upload of unsent rows, then the download.
	 */
	public void DataBaseInit_Weight()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_Weight()");
			m_localDataBase_weight = new LocalDataBase_Weight(this, m_yufangbao_db);
			m_cloudDataBase_weight = new CloudDataBase_Weight(this);
			m_virtualDataBase_weight = new VirtualDataBase_Weight(m_app);
			m_localDataBase_weight.UploadUnUpload(m_cloudDataBase_weight, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_weight.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Makes the last weight row the current result; e.g. five rows select index 4, and none keeps
	 * the new Result_Weight.
	 */
	public void UpdateVirtualCurrRecording_Weight()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_Weight()");
			ArrayList<Result_Weight> records       = m_localDataBase_weight.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_weight = new VirtualDataBase_Weight(records, m_app);
			m_resultData_weight = new Result_Weight(m_app);

			int items_count = records.size();

			if (items_count > 0)
			{
				m_resultData_weight = m_virtualDataBase_weight.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Follows the init pattern for blood detection, with argument-free virtual store and result
	 * constructors like urine detection.
	 */
	public void DataBaseInit_BloodDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.DataBaseInit_BloodDetect()");
			m_localDataBase_bloodDetect = new LocalDataBase_BloodDetect(this, m_yufangbao_db);
			m_cloudDataBase_bloodDetect = new CloudDataBase_BloodDetect(this);
			m_virtualDataBase_bloodDetect = new VirtualDataBase_BloodDetect();
			m_localDataBase_bloodDetect.UploadUnUpload(m_cloudDataBase_bloodDetect, m_curr_family.m_patient_id, m_curr_family.m_family_id);
			m_cloudDataBase_bloodDetect.DownloadResult(m_curr_family.m_patient_id, m_curr_family.m_family_id);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Takes the last blood detection row as current, or keeps the empty Result_BloodDetect when
	 * the table has no rows.
	 */
	public void UpdateVirtualCurrRecording_BloodDetect()
	{
		try
		{
			XxzLog.DhpLog.Print("MyApplication.UpdateVirtualCurrRecording_BloodDetect()");
			ArrayList<Result_BloodDetect> records             = m_localDataBase_bloodDetect.GetAll(m_curr_family.m_patient_id, m_curr_family.m_family_id);

			m_virtualDataBase_bloodDetect = new VirtualDataBase_BloodDetect(records);
			m_resultData_bloodDetect = new Result_BloodDetect();

			int items_count = records.size();

			if (items_count > 0)
			{
				m_resultData_bloodDetect = m_virtualDataBase_bloodDetect.m_allRecords.get(items_count - 1);
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Runs the database setup held in ThreadDataBaseInit.
	 */
	public void DataBaseInit()
	{
		try
		{
			XxzLog.DhpLog.Print("MyAppliction.DataBaseInit()");
			// run() is called directly rather than start(), so the whole setup, including the
			// seven DataBaseInit_* calls, executes on the caller's thread before this method
			// returns; this catch only sees exceptions that escape run's own catch.
			new ThreadDataBaseInit().run();
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
	/**
	 * Shows the agreement and privacy dialog once. The stored isFirstRun flag defaults to false,
	 * so on the first call it is set to true and committed before the dialog is built; later calls
	 * find true and skip the dialog. It returns 0 whenever it returns normally.
	 */
	private int ShowPrivacy(){
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("share", MODE_PRIVATE);
        //获取是否第一次运行，如果是第一次运行，需要展示用户协议和隐私政策，否则不需要在展示
        boolean isFirstRun = preferences.getBoolean("isFirstRun", false);
        editor = preferences.edit();
        // The flag is committed before the user answers, so leaving without choosing still counts
        // as shown; only the 暂不使用 button sets it back.
        if (!isFirstRun) {
            //弹出协议显示框
            //设置SharePreferences，表示已经运行过
            editor.putBoolean("isFirstRun", true);
            //提交
            editor.commit();
            builder = new PolicyAdapter.Builder(getApplicationContext());
            builder.setTitle("用户协议和隐私政策");
            builder.setPrivacy("2.隐私政策", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到隐私政策的详细页面
                    Intent intent = new Intent(
                            getApplicationContext(),
                            PrivacyActivity.class);
                    // Both links pass the same src extra, InitActivity, to the page they open.
                    intent.putExtra("src","InitActivity");
                    startActivity(intent);
                }
            });
            builder.setServer("1.用户协议", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到用户协议
                    Intent intent = new Intent(
                            getApplicationContext(),
                            AgreementActivity.class);
                    intent.putExtra("src","InitActivity");
                    startActivity(intent);
                }
            });
            builder.setRight("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //同意，啥也不干
                }
            });
            builder.setLeft("暂不使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //不同意，设置SharePreferences，表示未运行过，然后退出程序
                    editor.putBoolean("isFirstRun", false);
                    // Setting the flag back to false before exiting makes the dialog appear again
                    // on the next call.
                    editor.commit();
                    // Ends the whole process right after the commit.
                    System.exit(0);
                }
            });
            builder.create().show();
        }
	    return 0;
    }
	/**
	 * Startup order: m_app, the log server, a log reset, the crash handler, the activity list, the
	 * feedback texts, the item names, the memory monitor thread and then the QbSdk kernel. User
	 * data and databases are not loaded here.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// Assigned first because every catch block in this class reads
			// m_app.m_userInfo_string.
			m_app = this;
			// The server URL is given to DhpLog before the Remove and Print calls below.
			XxzLog.DhpLog.m_upload_server = getString(R.string.upload_server_url);

			XxzLog.DhpLog.Remove();
			XxzLog.DhpLog.Print("MyApplication.onCreate()");

			mCrashHandler = CrashHandler.getInstance();
			mCrashHandler.init(getApplicationContext(), getClass());
			// The handler receives this instance through its m_app field after init.
			mCrashHandler.m_app = this;

			// Created here, before any activity can be tracked, because KillAppByForce walks this
			// list.
			m_activity_list = new ArrayList<>();
			SetFeedBackString();

			SetItemName();
			// start() runs the monitor on its own thread, unlike DataBaseInit, which calls run()
			// directly.
			new ThreadMemoryMonitor().start();

            InitBS();
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
    /**
     * Registers a pre-init callback and a download listener with QbSdk, allows the kernel download
     * off Wi-Fi, then starts initX5Environment with the application context. The callbacks only
     * log, except that download progress is also copied into the static process field.
     */
    private void InitBS() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
				//X5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.e("Mian",""+"-----"+arg0);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
		//不在wifi环境下是否启动下载
		QbSdk.setDownloadWithoutWifi(true);
		//TBS初始化回调
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadFinish(int i) {
				//TBS内核下载完成回调
				Log.i("apptbs",  "onDownloadFinish---" + i);
			}

			@Override
			public void onInstallFinish(int i) {
				//TBS内核安装完成回调
				Log.i("apptbs",  "onInstallFinish---" + i);
			}

			// Each progress report overwrites process, so it holds the latest value received.
			@Override
			public void onDownloadProgress(int i) {
				//TBS内核下载进度回调
				process = i;
				Log.i("apptbs",  "onX5DownloadProgress---:" + i);
			}
		});
		//初始化X5 内核加载接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }
	//相机的开启  preview
	public void CameraCreate(USBCameraActivity curr_activity, CameraViewInterface mUVCCameraView, UVCCameraHelper.OnMyDevConnectListener connectListener)
	{
		// Sets up the USB camera helper once per process: if mCameraHelper is already set it
		// returns at once, so later calls with another view or listener change nothing. Otherwise
		// it takes the UVCCameraHelper singleton, sets the default frame format to 0 when no USB
		// monitor exists yet, initialises the monitor with the given view and listener, attaches a
		// preview-frame listener and calls registerUSB last.
		XxzLog.DhpLog.Print("MyApplication.CameraCreate()");
		if(mCameraHelper != null)
		{
			XxzLog.DhpLog.Print("mCameraHelper != null)");
			return;
		}
		try
		{
			// Assigned before the steps below, so once set the early-return check above treats the
			// helper as created even if a later step throws.
			mCameraHelper = UVCCameraHelper.getInstance();
			XxzLog.DhpLog.Print("mCameraHelper = UVCCameraHelper.getInstance();");

			if (mCameraHelper.mUSBMonitor == null)
			{
				mCameraHelper.setDefaultFrameFormat(0);
				XxzLog.DhpLog.Print("mCameraHelper.setDefaultFrameFormat");
			}
			// A null view is only logged and is still passed on to initUSBMonitor.
			if(mUVCCameraView == null)
			{
				XxzLog.DhpLog.Print("mUVCCameraView == null");
			}
			mCameraHelper.initUSBMonitor(this, mUVCCameraView, connectListener);
			XxzLog.DhpLog.Print("mCameraHelper.initUSBMonitor");
			mCameraHelper.setOnPreviewFrameListener(new AbstractUVCCameraHandler.OnPreViewResultListener()
			{
				@Override
				public void onPreviewResult(byte[] nv21Yuv)
				{
				}
			});
			mCameraHelper.registerUSB();
			XxzLog.DhpLog.Print("MyApplication CameraCreate isPreview："+isPreview);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Background thread started from onCreate that wakes once a second; an interrupt during sleep
	 * is logged and ends the loop, and any other exception ends it through the outer catch.
	 */
	public class ThreadMemoryMonitor extends Thread
	{
		@Override
		public void run()
		{
			XxzLog.DhpLog.Print("MyApplication.ThreadMemoryMonitor.run() ");
			try
			{
				Runtime rt       = Runtime.getRuntime();
				while (true)
				{
					try
					{
						sleep(1000);
					}
					catch (InterruptedException e)
					{
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
						break;
					}

					rt.totalMemory();
				}
			}
			catch(Exception e)
			{
				YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
				log.Print(e);
				log.UploadAndRemove();
			}

		}
	}

	/**
	 * Reports whether the first device in the helper's USB list matches one of two fixed vendor
	 * and product id pairs. It calls mCameraHelper directly, so CameraCreate has to have set it
	 * first. Example: one device with vendor 1287 and product 1409 returns true, and an empty list
	 * returns false before any logging.
	 */
	public boolean CheckUsbDevice() {
		List<UsbDevice> device_list = mCameraHelper.getUsbDeviceList();
		int device_count = device_list.size();
		if (0 == device_count) {
			return false;
		}
		XxzLog.DhpLog.Print("devices count: " + device_list.size());
		XxzLog.DhpLog.Print("all devices: ");
		if (device_list.size() > 0) {
			for (int i = 0; i < device_list.size(); i++) {
				XxzLog.DhpLog.Print("usb index: " + i);
				XxzLog.DhpLog.Print(device_list.get(i).toString());
			}
		}
		
		// Only index 0 is compared, so a matching device listed at index 1 is logged above but not
		// accepted.
		UsbDevice usb_device1 = device_list.get(0);
		int vendor_id = usb_device1.getVendorId();
		int product_id = usb_device1.getProductId();
		XxzLog.DhpLog.Print("vendor_id: " + vendor_id);
		XxzLog.DhpLog.Print("product_id: " + product_id);
		
		boolean ret = false;
		// Any other pair gives false, e.g. vendor 1287 with product 2848.
		if ((1287 == vendor_id) && (1409 == product_id)) {
//			1287 1409
//			vendor_id = 0x0507, product_id = 0x0581
			ret = true;
		} else if ((1409 == vendor_id) && (2848 == product_id)) {
//			vendor_id = 0x0581, product_id = 0x0B20
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Uploads up to twelve JPEG files from the NiaoTangBao folder on external storage, each named
	 * phone-patientId-familyId-suffix.jpg, with one UploadSingleJpegAndRemove call per suffix.
	 * That method skips missing files, so any subset may be present. Example: phone "A", patient 7
	 * and family 3 give "A-7-3-small.jpg" first and "A-7-3-loc_result.jpg" last. These names use
	 * hyphens, unlike the underscores in m_userInfo_string.
	 */
	public void UploadRecogLog() {
		try {
			XxzLog.DhpLog.Print("MyApplication.UploadRecogLog() ");
			String file_name = "";

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-small.jpg";
			// The full path goes in the first argument, and the bare name in the second becomes
			// the form's name field.
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-3rowsremoved.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-correct.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-diff.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-removed.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);


			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-diff2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-removed2.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);


			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-1strow.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-black.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);

			file_name = m_curr_user.m_phoneNum + "-" + m_curr_family.m_patient_id + "-" + m_curr_family.m_family_id + "-loc_result.jpg";
			UploadSingleJpegAndRemove(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "NiaoTangBao/" + file_name, file_name);
		} catch (Exception e) {
			YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			yibeimi_log.Print(e);
			yibeimi_log.UploadAndRemove();
		}
	}
	
	/**
	 * Posts one JPEG as a multipart form to the upload_server_url resource plus m_upload_url, on a
	 * new thread because OkHttp's execute() blocks. The method returns right after starting that
	 * thread, so callers do not learn whether the upload worked. A JSON reply with status 1 is the
	 * expected answer, and other statuses are only logged. When m_remove_flag is true, the file is
	 * deleted after the attempt whether it succeeded, failed or threw.
	 */
	public void UploadSingleJpegAndRemove(final String file_name, final String file_name_for_form) {
		try {
			XxzLog.DhpLog.Print("MyApplication.UploadSingleJpegAndRemove() " + "file_name: " + file_name);
			// A new client is made for each call and captured by the thread below together with
			// the built request.
			final OkHttpClient client = new OkHttpClient();
			final File file = new File(file_name);
			// A missing file returns without starting a thread or creating a YiBeiMiLog.
			if (false == file.exists()) {
				XxzLog.DhpLog.Print("UploadSingleJpegAndRemove() file.exists() == false");
				return;
			}
			// form 表单形式上传
			// MultipartBody.Builder 可以构建复杂的请求体，与HTML文件上传形式兼容。多块的请求体，每块请求都是一个请求体，而且可以定义自己的请求头。这些请求头可以用来描述这块请求，例如他的Content-Disposition.如果Content-Length和Content-Type可用的话，他们会被自动添加到请求头中。
			RequestBody file_body = RequestBody.create(MediaType.parse("image/jpeg"), file);
			// There are two parts: name carries file_name_for_form, and file carries the content
			// under the file's own name with type image/jpeg.
			RequestBody request_body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("name", file_name_for_form)
					.addFormDataPart("file", file.getName(), file_body)
					.build();
			// Uses the same upload_server_url resource that onCreate gives DhpLog, so both share a
			// base URL.
			final Request request = new Request.Builder().url(getString(R.string.upload_server_url) + m_upload_url)
					.post(request_body)
					.build();
			// The thread is not kept, so nothing waits for it or can cancel it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					XxzLog.DhpLog.Print("MyApplication UploadSingleJpegAndRemove run()");
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							try {
								JSONObject json_object;
								int status;
								String msg;
								// The body is expected to be JSON with an int status and a string
								// msg; a missing key or non-JSON body throws into the inner catch,
								// which only logs and still goes on to the deletion below.
								json_object = new JSONObject(response.body().string());
								status = json_object.getInt("status");
								msg = json_object.getString("msg");
								XxzLog.DhpLog.Print("status: " + status + " msg: " + msg);
								if (status != 1) {
									XxzLog.DhpLog.Print("MyApplication.UploadSingleJpegAndRemove.Thread.run.ResultCode != 1");
								}
							} catch (Exception e) {
								XxzLog.DhpLog.Print(e);
							}
						} else {
							XxzLog.DhpLog.Print("upload failed.");
							XxzLog.DhpLog.Print("Unexpected code:" + response);
							response.close();
						}
						// Reached from both the success and the failure branch, so the file is
						// removed even when the server rejected it.
						File file = new File(file_name);
						if (file.exists() && (true == m_remove_flag)) {
							file.delete();
							XxzLog.DhpLog.Print("file.delete()");
						} else {
							XxzLog.DhpLog.Print("file not exists or false == m_remove_flag.");
						}
					} catch (Exception e) {
						// A thrown exception, such as a failed connection, deletes the file in the
						// same way before the error is logged.
						File file = new File(file_name);
						if (file.exists() && (true == m_remove_flag)) {
							file.delete();
						} else {
							XxzLog.DhpLog.Print("file not exists or false == m_remove_flag.");
						}
						YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						yibeimi_log.Print(e);
						yibeimi_log.UploadAndRemove();
					}
				}
			}).start();
		} catch (Exception e) {
			YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			yibeimi_log.Print(e);
			yibeimi_log.UploadAndRemove();
		}
	}

    /**
     * Deletes the given file only while m_remove_flag is true; a false flag returns at once, and a
     * missing file is left alone.
     */
    public void RemoveBigImage(String file_path) {
        try {
            XxzLog.DhpLog.Print("MyApplication.RemoveLibCamera1TxtAndImage");
            if (m_remove_flag == false) {
                return;
            }
            File file = new File(file_path);
            if (file.exists() && (true == m_remove_flag)) {
                file.delete();
            }
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    /**
     * Closes the shared database, stops the preview if it is running, unregisters USB, releases
     * the camera helper and then clears DhpLog; stopPreview runs before unregisterUSB and release.
     * Android does not call onTerminate on production devices, so this cleanup runs only where the
     * platform invokes it.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        try {
            XxzLog.DhpLog.Print("MyApplication.onTerminate()");
            if (m_yufangbao_db.isOpen()) {
                m_yufangbao_db.close();
            }
            // isPreview is set back to false only after stopPreview returns, so a throw there
            // leaves it true.
            if (isPreview && mCameraHelper.isCameraOpened()) {
                mCameraHelper.stopPreview();
                isPreview = false;
                XxzLog.DhpLog.Print("onTerminate " + isPreview);
            }
            if (mCameraHelper != null) {
                mCameraHelper.unregisterUSB();
            }
            if (mCameraHelper != null) {
                mCameraHelper.release();
            }
            XxzLog.DhpLog.Remove();
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    /**
     * Finishes every tracked activity from last to first, empties m_activity_list, clears DhpLog
     * and exits the process with code 0.
     */
    public void KillAppByForce() {
        try {
            XxzLog.DhpLog.Print("MyApplication.KillAppByForce()");
            // 从后往前关闭所有 Activity
            for (int i = m_activity_list.size() - 1; i >= 0; i--) {
                // Walking from the end means remove(i) never shifts an index still to be visited;
                // e.g. with three activities, indices 2, 1 and 0 are finished and removed in turn.
                m_activity_list.get(i).finish();
                m_activity_list.remove(i);
            }
            m_activity_list.clear();
            XxzLog.DhpLog.Remove();
            // A throw from finish() skips this exit and lands in the catch, so the process keeps
            // running.
            System.exit(0);
        } catch (Exception e) {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }
    }

    /**
     * Opens the shared SQLite database under NiaoTangBao/db/ and, on the first pass, runs the
     * seven DataBaseInit_* methods in a fixed order with urine glucose first. On a version change
     * it deletes the old database file first, so the database it opens starts empty. Later passes,
     * with m_user_database_init_flag already true, still reopen the database but skip the seven
     * calls and only post a redraw to the test activity.
     */
    public class ThreadDataBaseInit extends Thread {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("MyApplication.ThreadDataBaseInit.run()");
                // mkdirs also creates every missing parent folder under ROOT_PATH.
                String db_root_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/db/";
                File db_root = new File(db_root_path);
                if (false == db_root.exists()) {
                    db_root.mkdirs();
                }
                String db_full_path = db_root_path + m_database_name;

                // Example: an old code of -1, the field's initial value, always takes this branch;
                // old 6 with current 6 skips it and keeps the database; old 5 with current 6
                // rewrites version.txt and deletes niaotangbao.db.
                if (-1 == m_version_code_old || (m_version_code_curr != m_version_code_old)) {
                    // 删除原来的旧版本的version.txt + 保存新版本version.txt + 删除原来的旧版本的niaotangbao.db
                    String version_file_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/version.txt";
                    File file = new File(version_file_path);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileWriter fileWriter;
                    try {
                        // 创建FileWriter对象
                        fileWriter = new FileWriter(version_file_path);
                        // 将文本内容写入文件
                        BufferedWriter writer = new BufferedWriter(fileWriter);
                        // version.txt ends up holding the code, then "\r\n", then the line
                        // separator from newLine(), e.g. "6\r\n\n".
                        String version_code_str = String.valueOf(m_version_code_curr);
                        writer.write(version_code_str);
                        writer.write("\r\n");
                        writer.newLine();
                        // 关闭流
                        writer.close();
                        fileWriter.close();
                        XxzLog.DhpLog.Print("MyAppliction.SaveVersionCode()");
                    } catch (Exception e) {
                        // A failed version write is logged and printed, and the old database is
                        // still deleted below.
                        YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi_log.Print(e);
                        yibeimi_log.UploadAndRemove();
                        e.printStackTrace();
                    }
                    file = new File(db_full_path);
                    if (file.exists()) {
                        // deleteDatabase removes the database file along with its journal and
                        // other companion files, which a plain File.delete would leave.
                        SQLiteDatabase.deleteDatabase(file);
                    }
                }

                // Opened after any deletion, so a version change yields a fresh empty database
                // that the DataBaseInit_* calls below then work on.
                m_yufangbao_db = SQLiteDatabase.openOrCreateDatabase(db_full_path, null);
                XxzLog.DhpLog.Print("MyAppliction.ThreadDataBaseInit.run() SQLiteDatabase.openOrCreateDatabase");

//              如果用户信息的数据库没有初始化，则初始化
                if (false == m_user_database_init_flag) {
//                  如果用户信息的数据库还未初始化，则进行初始化
                    DataBaseInit_UrineGlucose();
                    // The calls run one after another on this thread, and each catches its own
                    // errors, so a failure in one does not stop the ones after it.
                    DataBaseInit_BloodGlucose();
                    DataBaseInit_MealTime();
                    DataBaseInit_SportTime();
                    DataBaseInit_Weight();
                    DataBaseInit_BloodDetect();
                    DataBaseInit_UrineDetect();
                    // Set after all seven calls even when some of them logged a failure, so a
                    // second pass does not retry them.
                    m_user_database_init_flag = true;

//                  如果用户信息的数据库之前已经初始化，则显示到 APP 的TextView 上
                } else {
                    // Only this branch posts the redraw; on the first pass
                    // DataBaseInit_UrineGlucose posts it through
                    // UpdateVirtualCurrRecording_UrineGlucose.
                    if (null != m_test_activity) {
                        m_test_activity.handler.post(m_test_activity.runnableShowResultInText);
                    }
                }
            } catch (Exception e) {
                // Tagged "db-exception" instead of "exception", which keeps database setup errors
                // apart in the log.
                YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "db-exception", m_app);
                yibeimi_log.Print(e);
                yibeimi_log.UploadAndRemove();
            }
        }
    }
}
