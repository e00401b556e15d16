/*
 * Lets the user pick the date and time of a meal record, rejects any choice later than the current
 * moment, and then returns to FoodRecording. onCreate seeds the month, day, hour and minute fields
 * from LocalTimeStr, sets up both pickers, and registers listeners that keep those fields in step
 * with the pickers. setMonth, setHour and setMinute replace the pickers' numeric labels with
 * Chinese ones. SaveFoodRecordingTime runs from the finish button and reads the shared fields to
 * build the detection time string and to run its checks. The activity adds itself to the
 * application's activity list on create and removes itself on destroy.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.lang.reflect.Field;

/**
 * 餐段时间录入
 */
public class FoodRecordingTimeSetting extends AppCompatActivity
{

    /**
     * Assigned by BackButtonInit; FoodRecordingTimeSetting_ViewBinding can also set it from the
     * same view id, which is why it is public.
     */
    public ImageButton m_back_button;                                       //返回按钮
    public Button m_food_recording_time_setting_finish_button;              //保存按钮
    private DatePicker m_date_picker;                                       //日期选择器
    private TimePicker m_timer_picker;                                      //时间选择器

    /**
     * m_dayStr and m_time_str stay null until their picker listener fires, so
     * SaveFoodRecordingTime uses the current time unless the user changed both the date and the
     * time.
     */
    private String m_dayStr         = null;                                 //日期
    private String m_time_str       = null;                                 //时间
    /**
     * Built by SaveFoodRecordingTime before its checks run.
     */
    private String m_detect_time_str= null;                                 //饮食检测时间
    /**
     * Month here is 1-based (1 to 12), unlike DatePicker's 0-based month; the -1 values last only
     * until onCreate fills them from LocalTimeStr.
     */
    private int    m_day            = -1;
    private int    m_month          = -1;
    private int    m_hour           = -1;
    private int    m_minute         = -1;

    private MyApplication m_app     = null;                                 //application

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_food_recording_time_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        m_app = (MyApplication) getApplication();
        // Paired with the remove in onDestroy; m_app must be set first.
        m_app.m_activity_list.add(this);

        // Both buttons are wired before the pickers exist, which works because their handlers only
        // read the pickers and fields when clicked.
        BackButtonInit();
        FoodRecordingTimeSettingFinishButtonInit();
        LocalTimeStr local_time_str = new LocalTimeStr(m_app);
        int year = local_time_str.GetYear();
        m_month = local_time_str.GetMonth();
        m_day = local_time_str.GetDay();
        m_hour = local_time_str.GetHour();
        m_minute = local_time_str.GetMinute();

        m_date_picker = (DatePicker)findViewById(R.id.date_picker__food_recording_time_setting);
        // DatePicker months are 0-based, so month 3 from LocalTimeStr is passed as 2 and the
        // listener adds 1 back.
        m_date_picker.init(year, m_month - 1, m_day,
                new DatePicker.OnDateChangedListener()
                {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int mouth, int dayOfMonth)
                    {
                        // Reapplies the Chinese month labels on every change; the fields are then
                        // read from the picker itself rather than from the callback arguments.
                        setMonth(m_date_picker);
                        year = m_date_picker.getYear();
                        m_month = m_date_picker.getMonth() + 1;
                        m_day = m_date_picker.getDayOfMonth();
                        // Parts are not zero-padded, so day 5 of month 3 gives the year followed
                        // by "-3-5".
                        m_dayStr = year + "-" + m_month + "-" + m_day;
                    }
                });

        // Applies the labels once so they show before the first date change.
        setMonth(m_date_picker);

        m_timer_picker = (TimePicker)findViewById(R.id.time_picker_food_recording_time_setting);
        // 24-hour mode matches the 0 to 23 labels from setHour and the hour values the save checks
        // compare.
        m_timer_picker.setIs24HourView(true);
        setHour(m_timer_picker);
        setMinute(m_timer_picker);
        m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                setHour(m_timer_picker);
                m_hour = hourOfDay;
                m_minute = minute;
                // Seconds are fixed at 00 and parts are not zero-padded, so 9:05 becomes "9:5:00".
                m_time_str = m_hour + ":" + m_minute + ":00";
            }
        });
    }

    /**
     * 设置月份显示中文
     */
    private void setMonth(DatePicker dataPick){

        // Twelve labels, one per month in picker order.
        String[] mMonthStr_CH = new String[12];
        mMonthStr_CH[0] = "1月";
        mMonthStr_CH[1] = "2月";
        mMonthStr_CH[2] = "3月";
        mMonthStr_CH[3] = "4月";
        mMonthStr_CH[4] = "5月";
        mMonthStr_CH[5] = "6月";
        mMonthStr_CH[6] = "7月";
        mMonthStr_CH[7] = "8月";
        mMonthStr_CH[8] = "9月";
        mMonthStr_CH[9] = "10月";
        mMonthStr_CH[10] = "11月";
        mMonthStr_CH[11] = "12月";

        try {
            // Before Lollipop the month spinner is read from the DatePicker's private mMonthPicker
            // field by reflection; from Lollipop on it is looked up by the system resource id
            // "month".
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                Field[] dpf = dataPick.getClass().getDeclaredFields();
                for (Field f : dpf) {
                    if ("mMonthPicker".equals(f.getName()) || "mMonthPicker".equals(f.getName())) {
                        f.setAccessible(true);
                        Object numPick = new Object();
                        try {
                            numPick = f.get(dataPick);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        // If the field read fails, numPick is still a plain Object and this cast
                        // throws, which the outer catch prints.
                        NumberPicker np = (NumberPicker) numPick;
                        np.setDisplayedValues(mMonthStr_CH);
                    }
                }
            }else{
                int monthId = Resources.getSystem().getIdentifier("month","id","android");
                // A zero id means the system has no such resource, so the labels are left
                // unchanged.
                if(monthId != 0){
                    NumberPicker np = (NumberPicker) dataPick.findViewById(monthId);
                    // Null when no child view has that id; the labels are then left unchanged.
                    if(np != null){
                        np.setDisplayedValues(mMonthStr_CH);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, leaving the default numeric labels; the picker keeps
            // working.
            e.printStackTrace();
        }
    }

    /**
     * 设置小时显示中文
     */
    private void setHour(TimePicker timePick){

        // Twenty-four labels, matching the 24-hour view set in onCreate.
        String[] mHourStr_CH = new String[24];
        mHourStr_CH[0] = "0时";
        mHourStr_CH[1] = "1时";
        mHourStr_CH[2] = "2时";
        mHourStr_CH[3] = "3时";
        mHourStr_CH[4] = "4时";
        mHourStr_CH[5] = "5时";
        mHourStr_CH[6] = "6时";
        mHourStr_CH[7] = "7时";
        mHourStr_CH[8] = "8时";
        mHourStr_CH[9] = "9时";
        mHourStr_CH[10] = "10时";
        mHourStr_CH[11] = "11时";
        mHourStr_CH[12] = "12时";
        mHourStr_CH[13] = "13时";
        mHourStr_CH[14] = "14时";
        mHourStr_CH[15] = "15时";
        mHourStr_CH[16] = "16时";
        mHourStr_CH[17] = "17时";
        mHourStr_CH[18] = "18时";
        mHourStr_CH[19] = "19时";
        mHourStr_CH[20] = "20时";
        mHourStr_CH[21] = "21时";
        mHourStr_CH[22] = "22时";
        mHourStr_CH[23] = "23时";

        try {
            // Same two paths as setMonth, using the mHourPicker field or the system id "hour".
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                Field[] tpfs = timePick.getClass().getDeclaredFields();
                for (Field f : tpfs) {
                    if ("mHourPicker".equals(f.getName()) || "mHourPicker".equals(f.getName())) {
                        f.setAccessible(true);
                        Object numPick = new Object();
                        try {
                            numPick = f.get(timePick);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        NumberPicker np = (NumberPicker) numPick;
                        np.setDisplayedValues(mHourStr_CH);
                    }
                }
            }else{
                int hourID = Resources.getSystem().getIdentifier("hour","id","android");
                if(hourID != 0){
                    NumberPicker np = (NumberPicker) timePick.findViewById(hourID);
                    if(np != null){
                        np.setDisplayedValues(mHourStr_CH);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置分钟显示中文
     */
    private void setMinute(TimePicker timePick){

        // Sixty labels, one per minute value.
        String[] mMinuteStr_CH = new String[60];
        mMinuteStr_CH[0] = "0分";
        mMinuteStr_CH[1] = "1分";
        mMinuteStr_CH[2] = "2分";
        mMinuteStr_CH[3] = "3分";
        mMinuteStr_CH[4] = "4分";
        mMinuteStr_CH[5] = "5分";
        mMinuteStr_CH[6] = "6分";
        mMinuteStr_CH[7] = "7分";
        mMinuteStr_CH[8] = "8分";
        mMinuteStr_CH[9] = "9分";
        mMinuteStr_CH[10] = "10分";
        mMinuteStr_CH[11] = "11分";
        mMinuteStr_CH[12] = "12分";
        mMinuteStr_CH[13] = "13分";
        mMinuteStr_CH[14] = "14分";
        mMinuteStr_CH[15] = "15分";
        mMinuteStr_CH[16] = "16分";
        mMinuteStr_CH[17] = "17分";
        mMinuteStr_CH[18] = "18分";
        mMinuteStr_CH[19] = "19分";
        mMinuteStr_CH[20] = "20分";
        mMinuteStr_CH[21] = "21分";
        mMinuteStr_CH[22] = "22分";
        mMinuteStr_CH[23] = "23分";
        mMinuteStr_CH[24] = "24分";
        mMinuteStr_CH[25] = "25分";
        mMinuteStr_CH[26] = "26分";
        mMinuteStr_CH[27] = "27分";
        mMinuteStr_CH[28] = "28分";
        mMinuteStr_CH[29] = "29分";
        mMinuteStr_CH[30] = "30分";
        mMinuteStr_CH[31] = "31分";
        mMinuteStr_CH[32] = "32分";
        mMinuteStr_CH[33] = "33分";
        mMinuteStr_CH[34] = "34分";
        mMinuteStr_CH[35] = "35分";
        mMinuteStr_CH[36] = "36分";
        mMinuteStr_CH[37] = "37分";
        mMinuteStr_CH[38] = "38分";
        mMinuteStr_CH[39] = "39分";
        mMinuteStr_CH[40] = "40分";
        mMinuteStr_CH[41] = "41分";
        mMinuteStr_CH[42] = "42分";
        mMinuteStr_CH[43] = "43分";
        mMinuteStr_CH[44] = "44分";
        mMinuteStr_CH[45] = "45分";
        mMinuteStr_CH[46] = "46分";
        mMinuteStr_CH[47] = "47分";
        mMinuteStr_CH[48] = "48分";
        mMinuteStr_CH[49] = "49分";
        mMinuteStr_CH[50] = "50分";
        mMinuteStr_CH[51] = "51分";
        mMinuteStr_CH[52] = "52分";
        mMinuteStr_CH[53] = "53分";
        mMinuteStr_CH[54] = "54分";
        mMinuteStr_CH[55] = "55分";
        mMinuteStr_CH[56] = "56分";
        mMinuteStr_CH[57] = "57分";
        mMinuteStr_CH[58] = "58分";
        mMinuteStr_CH[59] = "59分";

        try {
            // Same two paths as setMonth, using the mMinutePicker field or the system id "minute".
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                Field[] tpfs = timePick.getClass().getDeclaredFields();
                for (Field f : tpfs) {
                    if ("mMinutePicker".equals(f.getName()) || "mMinutePicker".equals(f.getName())) {
                        f.setAccessible(true);
                        Object numPick = new Object();
                        try {
                            numPick = f.get(timePick);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        NumberPicker np = (NumberPicker) numPick;
                        np.setDisplayedValues(mMinuteStr_CH);
                    }
                }
            }else{
                int minuteID = Resources.getSystem().getIdentifier("minute","id","android");
                if(minuteID != 0){
                    NumberPicker np = (NumberPicker) timePick.findViewById(minuteID);
                    if(np != null){
                        np.setDisplayedValues(mMinuteStr_CH);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回按钮初始化
     */
    private int BackButtonInit()
    {
        m_back_button = (ImageButton) findViewById(R.id.button_food_recording_time_setting_back);
        m_back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing chosen here is saved; if FoodRecording is already in the task,
                // FLAG_ACTIVITY_CLEAR_TOP brings it back and closes the activities above it
                // instead of stacking a new copy, and the "source" extra is passed on unchanged.
                Intent intent = new Intent(FoodRecordingTimeSetting.this, FoodRecording.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("source", getIntent().getSerializableExtra("source"));
                startActivity(intent);
            }
        });

        // Always returns 0, and onCreate ignores the value.
        return 0;
    }

    /**
     * 餐段录入完成按钮初始化
     */
    private int FoodRecordingTimeSettingFinishButtonInit()
    {
        m_food_recording_time_setting_finish_button = (Button) findViewById(R.id.button_food_recording_time_setting_finish);
        m_food_recording_time_setting_finish_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SaveFoodRecordingTime();
            }
        });

        return 0;
    }

    /**
     * 保存餐段录入时间
     */
    private void SaveFoodRecordingTime()
    {
        // Read once so the fallback string and every check use the same current moment.
        LocalTimeStr local_time_str = new LocalTimeStr(m_app);
        // Example: if only the date was changed, m_time_str is still null and the current full
        // time string is used instead.
        if ((m_time_str != null) && (m_dayStr != null))
        {
            m_detect_time_str = m_dayStr + " " + m_time_str;
        }
        else
        {
            m_detect_time_str = local_time_str.GetFullString();
        }

        // These checks use the picker's year and the m_month, m_day, m_hour and m_minute fields.
        // onCreate sets them to the current time, and the picker listeners update them.
        if ((m_date_picker.getYear() > local_time_str.GetYear()) || ((m_date_picker.getYear() == local_time_str.GetYear()) && (m_month > local_time_str.GetMonth())))
        {
            showShortMsg("日期不能超过当前日期");
            return;
        }

        // Reached only when year and month are not later; with today being the 10th of month 5,
        // picking the 11th of month 5 stops here.
        if ((m_date_picker.getYear() == local_time_str.GetYear()) && (m_month == local_time_str.GetMonth()) && (m_day > local_time_str.GetDay()))
        {
            showShortMsg("日期不能超过当前日期");
            return;
        }

        // For today's date, rejects a later hour.
        if ((m_date_picker.getYear() == local_time_str.GetYear()) && (m_month == local_time_str.GetMonth()) && (m_day == local_time_str.GetDay()) && (m_hour > local_time_str.GetHour()))
        {
            showShortMsg("时间不能超过当前时刻");
            return;
        }

        // For today's date and current hour, rejects a later minute; an equal minute passes, so
        // 14:30 picked at 14:30 is accepted.
        if ((m_date_picker.getYear() == local_time_str.GetYear()) && (m_month == local_time_str.GetMonth()) && (m_day == local_time_str.GetDay()) && (m_hour == local_time_str.GetHour()))
        {
            if (m_minute > local_time_str.GetMinute())
            {
                showShortMsg("时间不能超过当前时刻");
                return;
            }
        }

        showShortMsg("保存成功");
        // The intent carries only the "source" extra, not m_detect_time_str.
        Intent intent = new Intent(this, FoodRecording.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("source", getIntent().getSerializableExtra("source"));
        startActivity(intent);
    }

    /**
     * 显示短消息
     */
    private void showShortMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        FileUtils.releaseFile();
        // Undoes the add in onCreate so the application's list no longer holds this destroyed
        // activity.
        m_app.m_activity_list.remove(this);
    }
}
