/*
 * Screen where the user picks a meal slot and a time of day and saves them as a meal-time record.
 * onCreate registers the activity in the application's activity list, reads the current family's
 * patient and family ids, stores today's date, and sets up a 24-hour TimePicker with Chinese hour
 * and minute labels. The picker listener and three radio buttons fill m_time_str and
 * m_curr_box_index. The save button runs AddMealTime, which builds a "yyyy-MM-dd HH:mm:ss" string,
 * creates a Result_MealTime through GenerateNewRecording and hands it to
 * m_app.m_cloudDataBase_mealTime.Insert. onDestroy removes the activity from the list again, and
 * the class also offers helpers for a timestamped key and a SHA-256-based code.
 */
package com.seltario.usbcamera.view;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.lang.reflect.Field;
import java.util.Random;

//设置用餐时间的窗口
public class MealTimeActivity extends AppCompatActivity {

    /**
     * The three buttons map to slot indexes 0, 1 and 2.
     */
    private RadioButton radio_button_1, radio_button_2,radio_button_3;
    private TimePicker m_timer_picker;
    public Button m_meal_save_button;
    public ImageButton m_back_button;

    /**
     * Selected meal slot, -1 until a radio button is clicked; AddMealTime refuses to save while it
     * is -1.
     */
    private int m_curr_box_index = -1;
    private int m_patient_id;
    private int m_family_id;

    /**
     * Taken once in onCreate, so a time saved after midnight is still joined with the day the
     * screen opened.
     */
    private String  m_dayStr = "";   //类似"2019-01-09"
    /**
     * Full timestamp built by AddMealTime and copied into the record by GenerateNewRecording, so
     * it must be set before that call.
     */
    private String m_detect_time_str = null;

    /**
     * Source of the current family, the activity list and the meal-time database.
     */
    private MyApplication m_app = null;

    //时间条的格式为 "11:30:00"等值，未改变时间时为null
    String m_time_str = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_meal_time);

        try{
            XxzLog.DhpLog.Print("MealTimeActivity.onCreate()");
            m_app =(MyApplication) getApplication();
            // Registered here and removed in onDestroy; the two calls must stay paired.
            m_app.m_activity_list.add(this);
            // Wired first, so the back button works even if a later step in this block throws.
            BackButtonInit(); //窗口初始化

            // m_curr_family must already be set when this screen opens; if it is null, the
            // exception skips the rest of setup, including the save button, and is reported.
            m_patient_id = m_app.m_curr_family.m_patient_id;
            m_family_id = m_app.m_curr_family.m_family_id;

            //获得当前日期，如"2018-07-28"
            LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
            m_dayStr = localTimeStr.GetFullString_day();

            //将显示换成24小时，使用setIs24HourView。
            m_timer_picker = (TimePicker)findViewById(R.id.time_picker_meal_time);
            // 24-hour mode must be on before setHour, so the hour column runs 0–23 and label i
            // lines up with hour i.
            m_timer_picker.setIs24HourView(true);   //设置一天24小时
            setHour(m_timer_picker);
            setMinute(m_timer_picker);

            m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    try{
                        XxzLog.DhpLog.Print("MealTimeActivity.onCreate.m_timer_picker.onTimeChanged()");
                        // Reapplies the hour labels on every change; the minute labels are set
                        // only once, in onCreate.
                        setHour(m_timer_picker);

                        String hour_str = String.format("%02d",hourOfDay);
                        String minute_str = String.format("%02d",minute);
                        // Seconds are always "00", e.g. 7:05 becomes "07:05:00", which AddMealTime
                        // appends to the stored date.
                        m_time_str = hour_str+":"+minute_str+":00";
                    }catch (Exception e){
                        YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                        dhpLog.Print(e);
                        dhpLog.UploadAndRemove();
                    }
                }
            });

            this.radio_button_1 = (RadioButton)this.findViewById(R.id.radioButton_meal_box1);
            this.radio_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_curr_box_index = 0;
                }
            });
            this.radio_button_2 = (RadioButton)this.findViewById(R.id.radioButton_meal_box2);
            this.radio_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_curr_box_index = 1;
                }
            });
            this.radio_button_3 = (RadioButton)this.findViewById(R.id.radioButton_meal_box3);
            this.radio_button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_curr_box_index = 2;
                }
            });

            MealSaveButtonInit();
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }

    //改成中文小时
    private void setHour(TimePicker tp) {
        String[] hours = {"0时", "1时", "2时", "3时", "4时","5时", "6时", "7时", "8时", "9时",
                "10时", "11时", "12时", "13时","14时","15时","16时", "17时", "18时", "19时", "20时","21时", "22时", "23时"};
        try {
            XxzLog.DhpLog.Print("MealTimeActivity.setHour()");
// 通过系统资源id找到小时选择器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the hour column is found by the framework's internal id
                // "hour"; if the id or the view is missing, the default numbers stay.
                int idHour = Resources.getSystem().getIdentifier("hour", "id", "android");
                if (idHour != 0) {
                    NumberPicker dayPickerHour = (NumberPicker) tp.findViewById(idHour);
                    if (dayPickerHour != null) {
                        dayPickerHour.setDisplayedValues(hours);
                    }
                }
            } else {
// 这种情况用Java的反射吧。。。
                Field[] pickerFields = tp.getClass().getDeclaredFields();
                // Scans only the fields TimePicker itself declares; if none is named mHourPicker,
                // nothing changes.
                for (Field pf : pickerFields) {
                    if ("mHourPicker".equals(pf.getName()) || ("mHourPicker").equals(pf.getName())) {
                        pf.setAccessible(true);
                        // If reading the field fails, this stays a plain Object and the cast below
                        // throws, which the outer catch reports.
                        Object dayPicker = new Object();
                        try {
                            dayPicker = pf.get(tp);
                        } catch (Exception e) {
                            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                            dhpLog.Print(e);
                            dhpLog.UploadAndRemove();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(hours);
                    }
                }
            }
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }

    //改成中文分钟
    private void setMinute(TimePicker tp) {
        // Sixty labels, one for each minute value 0–59 at the same index.
        String[]  minute = {"0分", "1分", "2分", "3分", "4分",
                "5分", "6分", "7分", "8分", "9分",
                "10分", "11分", "12分", "13分","14分","15分","16分", "17分", "18分", "19分", "20分",
                "21分", "22分", "23分", "24分","25分","26分","27分", "28分", "29分", "30分", "31分",
                "32分", "33分", "34分", "35分","36分","37分","38分", "39分", "40分", "41分", "42分",
                "43分", "44分", "45分", "46分","47分","48分","49分", "50分", "51分", "52分", "53分",
                "54分", "55分", "56分", "57分","58分","59分"};
        try {
            XxzLog.DhpLog.Print("MealTimeActivity.setMinute()");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Same lookup as in setHour, but with the framework id "minute".
                int idHour = Resources.getSystem().getIdentifier("minute", "id", "android");
                if (idHour != 0) {
                    NumberPicker dayPickerHour = (NumberPicker) tp.findViewById(idHour);
                    if (dayPickerHour != null) {
                        dayPickerHour.setDisplayedValues(minute);
                    }
                }
            } else {
// 这种情况用Java的反射吧。。。
                Field[] pickerFields = tp.getClass().getDeclaredFields();
                for (Field pf : pickerFields) {
                    // Same reflection path as setHour, applied to the minute field.
                    if ("mMinutePicker".equals(pf.getName()) || ("mMinutePicker").equals(pf.getName())) {
                        pf.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = pf.get(tp);
                        } catch (Exception e) {
                            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
                            dhpLog.Print(e);
                            dhpLog.UploadAndRemove();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(minute);
                    }
                }
            }
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }


    /**
     * Attaches the save handler and always returns 0.
     */
    private int MealSaveButtonInit(){
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.MealSaveButtonInit()");
            this.m_meal_save_button = (Button)this.findViewById(R.id.button_meal_save);
            this.m_meal_save_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMealTime();
                }
            });
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return 0;
    }

    //界面的保存按钮，将编辑而成的时间段保存进数据库
    private  void AddMealTime(){

        try{
            XxzLog.DhpLog.Print("MealTimeActivity.AddMealTime()");
            // Nothing is saved until a slot is chosen; a short toast prompt appears instead.
            if(m_curr_box_index == -1){
                showShortMsg("请选择时间段");
            }else{
                //1,获得测量的时间字符串
                LocalTimeStr localTimeStr = new LocalTimeStr(m_app);

                // With no picker change, the record gets the full current time, e.g. "2019-01-09
                // 14:03:27"; otherwise it gets the date from onCreate plus the picked time, e.g.
                // "2019-01-09 11:30:00".
                if(m_time_str == null){
                    m_detect_time_str = localTimeStr.GetFullString();
                }
                else{  //" 10:12:00"
                    m_detect_time_str = m_dayStr + " " + m_time_str;
                }
                //2, 生成结果
                Result_MealTime new_recording = GenerateNewRecording();
                //3,向数据库插入数据
                m_app.m_cloudDataBase_mealTime.Insert(new_recording);
            }
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }


    private Result_MealTime GenerateNewRecording(){
        // Created outside the try, so a partly filled record is still returned if an assignment
        // throws.
        Result_MealTime meal = new Result_MealTime(m_app);
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.GenerateNewRecording()");
            meal.m_patient_id = m_patient_id;
            meal.m_family_id = m_family_id;
            meal.m_meal_time = m_detect_time_str;
            // Slot index 0–2 becomes meal type 1–3.
            meal.m_meal_type = m_curr_box_index+1;

            meal.m_cloud_id = -1;   // 显然，新增的数据肯定是尚未上传至云端，所以其cloud id 设置为默认值
            meal.m_uploaded_flag = 0;   // 默认设置为没有上传的标记
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return meal;
    }


    private void showShortMsg(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private int BackButtonInit(){
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.BackButtonInit()");
            this.m_back_button = (ImageButton)this.findViewById(R.id.imageButton_mealtime_back);
            this.m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving; onDestroy then removes the activity from the list.
                    finish();
                }
            });
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return 0;
    }

    /**
     * 20位;
     * 生成规则
     * yyyyMMddHHmmss+随机6位
     *
     * @return
     */
    public String getVKey() {
        String ret = "";
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.getVKey()");
            // A 14-character timestamp from this pattern plus six random characters gives 20;
            // longer keys are cut to 20 and shorter ones are kept as they are.
            String vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            if (vKey.length() >= 20)
                vKey = vKey.substring(0, 20);

            ret = vKey;
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    /**
     * vc:vKey(20位)
     * 生成规则
     * sha256(vKey)的第0~9位 + sha256(vKey)的第20~29位
     */
    public String getVCode(String vkey) {
        String ret = "";
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.getVCode()");
            String vCode = EncryptUtils.sha256(vkey, "SHA-256");
            // Gives 20 characters, positions 0–9 then 20–29; a digest string shorter than 30
            // characters makes substring throw, and "" is returned.
            vCode = vCode.substring(0, 10) + vCode.substring(20, 30);
            ret = vCode;
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    //获取指定位数随机数;
    public String getRandomString(int length) {
        String ret = "";
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.getRandomString()");
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // nextInt(62) yields 0–61, exactly the indexes of the 62-character alphabet; a
                // length of 0 or less gives "".
                int number = random.nextInt(62);
                sb.append(str.charAt(number));
            }
            return sb.toString();
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            XxzLog.DhpLog.Print("MealTimeActivity.onDestroy()");
            // Calls FileUtils.releaseFile, then removes the activity from the list it joined in
            // onCreate.
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);   // 从活动列表中移除本窗口
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }
}
