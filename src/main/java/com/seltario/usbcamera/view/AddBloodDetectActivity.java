/*
 * Runs a form screen for one blood test record: six measurements plus a date and time. Picker
 * listeners write the chosen date and time into shared fields, and the save handler reads those
 * fields after it has checked the six text inputs. The save handler validates the inputs, builds a
 * Result_BloodDetect that flags each value against a fixed threshold, inserts it into three stores
 * held by the application, and returns to InitActivity. Static helpers at the end build a
 * 20-character random key and a check code taken from the key's SHA-256 digest.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.application.MyApplication;

import java.lang.reflect.Field;
import java.security.SecureRandom;

import okhttp3.OkHttpClient;

public class AddBloodDetectActivity extends AppCompatActivity {

    public ImageButton m_back_button;
    final OkHttpClient client = new OkHttpClient();
    public Button m_blood_detect_save_button;
    /**
     * Null until the date listener fires. A non-null value is how the save handler knows a date
     * was actually picked.
     */
    private String m_dayStr=null;
    /**
     * Null until the time listener fires. The save handler uses null here to mean that no time was
     * picked.
     */
    private String m_time_str=null;
    private int m_patient_id;
    private int m_family_id;
    /**
     * Built only in AddBloodDetectData, just before GenerateNewRecording copies it into the
     * record.
     */
    private String m_detect_time_str=null;
    /**
     * Each of the six values keeps the last parsed input, including one that then failed its range
     * check, because the assignment happens before the check.
     */
    private float m_blood_xuezhi=0;
    private float m_blood_glucose=0;
    private float m_blood_baidanbai=0;
    private float m_blood_jigan=0;
    private float m_blood_xuehongdanbai=0;
    private float m_blood_niaosu=0;

    /**
     * Thresholds used by GenerateNewRecording with a strict greater-than, so a value equal to its
     * threshold counts as normal.
     */
    private float m_blood_xuezhi_th=(float)5.17;
    private float m_blood_glucose_th=(float)11.1;
    private float m_blood_baidanbai_th=52;
    private float m_blood_jigan_th=106;
    private float m_blood_xuehongdanbai_th=6;
    private float m_blood_niaosu_th=(float)7.1;


    private static final String TAG = "Debug";
    private MyApplication m_app=null;
    private Gson mGson;
    private TimePicker m_timer_picker;
    private DatePicker m_date_picker;
    /**
     * Set to -1 here, then overwritten with the current local time in onCreate. m_month is
     * 1-based, matching LocalTimeStr rather than DatePicker.
     */
    private int m_year=-1;
    private int m_day=-1;
    private int m_month=-1;
    private int m_hour=-1;
    private int m_minute=-1;

    private static String uPlatform="10";
    private static String ApiVersion="1.0";
    private static String AppKey="YOUR_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(R.layout.content_add_blood_detect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        m_app=(MyApplication)this.getApplication();
        // Added here and removed in onDestroy, so the application's list holds this activity only
        // while it is alive.
        m_app.m_activity_list.add(this);
        BackButtonInit();
        AddBloodDetectSaveButtonInit();


        // Requires m_app.m_curr_family to be set before this screen opens. The ids are copied once
        // and go into every record saved from this screen.
        m_patient_id=m_app.m_curr_family.m_patient_id;
        m_family_id=m_app.m_curr_family.m_family_id;


        m_timer_picker=(TimePicker)findViewById(R.id.time_picker_blood_detect);
        // The 24-hour view keeps the hour spinner at 24 entries, which matches the 24 labels that
        // setHour supplies.
        m_timer_picker.setIs24HourView(true);
        setHour(m_timer_picker);
        setMinute(m_timer_picker);
        m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // The hour labels are applied again on every change, then the new hour and minute
                // are stored.
                setHour(m_timer_picker);
                m_hour=hourOfDay;
                m_minute=minute;
                // Neither part is zero-padded: hour 9 and minute 5 give "9:5:00".
                m_time_str=m_hour+":"+m_minute+":00";
            }
        });

        // Until a picker listener fires, m_year, m_month, m_day, m_hour and m_minute hold the
        // current local time, so an untouched form passes the not-in-the-future checks on save.
        LocalTimeStr local_time_str=new LocalTimeStr(m_app);
        final int year=local_time_str.GetYear();
        m_year=year;
        m_month=local_time_str.GetMonth();
        m_day=local_time_str.GetDay();
        m_hour=local_time_str.GetHour();
        m_minute=local_time_str.GetMinute();

        m_date_picker=(DatePicker)findViewById(R.id.date_picker_blood_detect);
        // DatePicker months run 0-11, so the 1-based month from LocalTimeStr is lowered by one.
        m_date_picker.init(year,m_month-1,m_day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year_tmp, int monthOfYear, int dayOfMonth) {
                // The month labels are applied again on every change, as the time listener does
                // for hours.
                setMonth(m_date_picker);
                int year_sel=m_date_picker.getYear();
                m_year=year_sel;
                // Converts the picker's 0-based month back to the 1-based form that the save
                // checks compare against LocalTimeStr.
                m_month = m_date_picker.getMonth() + 1;
                m_day = m_date_picker.getDayOfMonth();
                // Year, month and day are joined with hyphens and no padding; this string becomes
                // the date part of m_detect_time_str.
                m_dayStr=year_sel+"-"+m_month+"-"+m_day;


            }
        });
        // Labels are applied after init so they affect the month spinner as it was built for the
        // initial date.
        setMonth(m_date_picker);
        // Only the year spinner is hidden. m_year still comes from the picker and is still checked
        // on save.
        hideYear(m_date_picker);
    }
    /**
     * Hides the year spinner inside the DatePicker. It uses the platform's "year" view id on
     * Lollipop and later, and on older versions it reads the picker's private field through
     * reflection.
     */
    private void hideYear(DatePicker datePicker) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when the platform has no such id; in that case the
                // picker is left unchanged.
                int resId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (resId != 0) {
                    View yearPicker = datePicker.findViewById(resId);
                    if (yearPicker != null) {
                        yearPicker.setVisibility(View.GONE);
                    }
                }
            } else {
                //旧版本通过反射获取年份控件
                Field[] dateFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : dateFields) {
                    if ("mYearSpinner".equals(datePickerField.getName()) || ("mYearPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is printed and ignored, so the picker simply keeps its year spinner.
            e.printStackTrace();
        }
    }
    /**
     * Replaces the month spinner's labels with the twelve strings below, using the same two lookup
     * paths as hideYear.
     */
    private void setMonth(DatePicker datePicker) {
        // NumberPicker needs as many displayed values as its range holds. Twelve labels line up
        // with the month indices 0-11.
        String[] monthStr = new String[] {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int resId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (resId != 0) {
                    NumberPicker monthPicker = (NumberPicker) datePicker.findViewById(resId);
                    if (monthPicker != null) {
                        monthPicker.setDisplayedValues(monthStr);
                    }
                }
            } else {

                Field[] dateFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : dateFields) {
                    if ("mMonthPicker".equals(datePickerField.getName()) || ("mMonthPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(monthStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Replaces the hour spinner's labels with the 24 strings below, finding the spinner either by
     * platform id or by private field.
     */
    private void setHour(TimePicker timePicker) {
        // Twenty-four labels, index 0 to 23, matching the 24-hour view set in onCreate.
        String[] hourStr = new String[] {"0时","1时","2时","3时","4时","5时","6时","7时",
                "8时","9时","10时","11时","12时","13时","14时","15时","16时","17时","18时","19时","20时","21时","22时","23时"};

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int resId = Resources.getSystem().getIdentifier("hour", "id", "android");
                if (resId != 0) {
                    NumberPicker hourPicker = (NumberPicker) timePicker.findViewById(resId);
                    if (hourPicker != null) {
                        hourPicker.setDisplayedValues(hourStr);
                    }
                }
            } else {

                Field[] dateFields = timePicker.getClass().getDeclaredFields();
                for (Field datePickerField : dateFields) {
                    if ("mHourPicker".equals(datePickerField.getName()) || ("mHourPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(hourStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Replaces the minute spinner's labels with the sixty strings below, using the same two lookup
     * paths as setHour.
     */
    private void setMinute(TimePicker timePicker) {
        // Sixty labels, index 0 to 59, one for each minute value of the spinner.
        String[] minuteStr = new String[] {"0分","1分","2分","3分","4分","5分","6分","7分",
                "8分","9分","10分","11分","12分","13分","14分","15分","16分","17分",
                "18分","19分","20分","21分","22分","23分","24分","25分","26分","27分",
                "28分","29分","30分","31分","32分","33分","34分","35分","36分","37分",
                "38分","39分","40分","41分","42分","43分","44分","45分","46分","47分",
                "48分","49分","50分","51分","52分","53分","54分","55分","56分","57分",
                "58分","59分"};

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int resId = Resources.getSystem().getIdentifier("minute", "id", "android");
                if (resId != 0) {
                    NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(resId);
                    if (minutePicker != null) {
                        minutePicker.setDisplayedValues(minuteStr);
                    }
                }
            } else {

                Field[] dateFields = timePicker.getClass().getDeclaredFields();
                for (Field datePickerField : dateFields) {
                    if ("mMinutePicker".equals(datePickerField.getName()) || ("mMinutePicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(minuteStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns 0; the caller ignores the result.
     */
    private int BackButtonInit() {
        m_back_button = (ImageButton) findViewById(R.id.imageButton_add_blood_detect_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(AddBloodDetectActivity.this, InitActivity.class);
                intent.putExtra("dst", "AddFragment");
                // With CLEAR_TOP, an InitActivity already in the task is brought forward and the
                // activities above it, this one included, are finished. The "dst" extra is passed
                // along with it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        return 0;
    }

    private int AddBloodDetectSaveButtonInit() {
        m_blood_detect_save_button = (Button) findViewById(R.id.button_blood_detect_save);


        m_blood_detect_save_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All validation and saving happen in AddBloodDetectData. A failed check only
                // shows a toast and leaves the form as it is.
                AddBloodDetectData();
            }
        });
        return 0;
    }

    /**
     * The six fields are checked in the order shown. The first empty or out-of-range field shows
     * its message and returns before anything is saved. Text that Float.parseFloat cannot read
     * is treated as out of range and shows that field's message.
     */
    private void AddBloodDetectData() {

        // The text is read fresh on each save press, so edits made after a rejected save are
        // picked up.
        String xuezhi_str = ((EditText) findViewById(R.id.editText_blood_detect_xuezhi)).getText().toString();
        if (xuezhi_str.isEmpty())
        {
            showShortMsg("请输入血脂数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(xuezhi_str);
            m_blood_xuezhi=float_tmp;
            // Accepted ranges are half-open: 0 up to but not including 10 here, 100 for glucose,
            // albumin, HbA1c and urea, and 1000 for creatinine. For example, 9.99 passes and 10 is
            // rejected.
            if (float_tmp<0||float_tmp>=10)
            {
                showShortMsg("血脂数据不正确，请仔细检查");
                return;
            }
        }

        String pu_str = ((EditText) findViewById(R.id.editText_blood_detect_glucose)).getText().toString();
        if (pu_str.isEmpty())
        {
            showShortMsg("请输入血糖数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(pu_str);
            m_blood_glucose=float_tmp;
            if (float_tmp<0||float_tmp>=100)
            {
                showShortMsg("葡萄糖数据不正确，请仔细检查");
                return;
            }
        }

        String baidanbai_str = ((EditText) findViewById(R.id.editText_blood_detect_baidanbai)).getText().toString();
        if (baidanbai_str.isEmpty())
        {
            showShortMsg("请输入白蛋白数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(baidanbai_str);
            m_blood_baidanbai=float_tmp;
            if (float_tmp<0||float_tmp>=100)
            {
                showShortMsg("白蛋白数据不正确，请仔细检查");
                return;
            }
        }

        String jigan_str = ((EditText) findViewById(R.id.editText_blood_detect_jigan)).getText().toString();
        if (jigan_str.isEmpty())
        {
            showShortMsg("请输入肌酐数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(jigan_str);
            m_blood_jigan=float_tmp;
            if (float_tmp<0||float_tmp>=1000)
            {
                showShortMsg("肌酐数据不正确，请仔细检查");
                return;
            }
        }

        String xuehongdanbai_str = ((EditText) findViewById(R.id.editText_blood_detect_xuehongdanbai)).getText().toString();
        if (xuehongdanbai_str.isEmpty())
        {
            showShortMsg("请输入糖化血红蛋白数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(xuehongdanbai_str);
            m_blood_xuehongdanbai=float_tmp;
            if (float_tmp<0||float_tmp>=100)
            {
                showShortMsg("糖化血红蛋白数据不正确，请仔细检查");
                return;
            }
        }

        String niaosu_str = ((EditText) findViewById(R.id.editText_blood_detect_niaosu)).getText().toString();
        if (niaosu_str.isEmpty())
        {
            showShortMsg("请输入尿素数据");
            return;
        }
        else
        {
            float float_tmp=parseFieldValue(niaosu_str);
            m_blood_niaosu=float_tmp;
            if (float_tmp<0||float_tmp>=100)
            {
                showShortMsg("尿素数据不正确，请仔细检查");
                return;
            }
        }


        // One LocalTimeStr instance serves both the fallback strings and every not-in-the-future
        // check below.
        LocalTimeStr local_time_str=new LocalTimeStr(m_app);

        // m_time_str is set only by the time listener and m_dayStr only by the date listener. The
        // part not picked is taken from the current local time; with neither picked, the fallback
        // is the full current-time string from LocalTimeStr.
        if (m_time_str!=null||m_dayStr!=null)
        {
            // Zero-padded with %02d: hour 7 and minute 3 give "07:03:00".
            if (m_time_str==null) m_time_str=String.format("%02d:%02d:00",local_time_str.GetHour(),local_time_str.GetMinute());
            if (m_dayStr==null) m_dayStr=local_time_str.GetFullString_day();
            m_detect_time_str=m_dayStr+" "+m_time_str;
        }
        else {

            m_detect_time_str = local_time_str.GetFullString();
        }


        // Dates are compared year, month, day, hour, then minute against the current local time.
        // With now at 3-5 10:20, the pick 3-5 11:00 is rejected by the hour check and 3-4 23:59 is
        // accepted.
        if (m_year>local_time_str.GetYear()||(m_year==local_time_str.GetYear()&&m_month>local_time_str.GetMonth()))
        {
            showShortMsg("日期不能超过当前日期");
            return;
        }
        else if (m_year==local_time_str.GetYear()&&m_month==local_time_str.GetMonth()&&m_day>local_time_str.GetDay())
        {
            showShortMsg("日期不能超过当前日期");
            return;
        }
        else if (m_year==local_time_str.GetYear()&&m_month==local_time_str.GetMonth()&&m_day==local_time_str.GetDay())
        {
            // On the same day only the hour is checked here. An equal hour falls through to the
            // minute check below.
            if (m_hour>local_time_str.GetHour())
            {
                showShortMsg("时间不能超过当前时刻");
                return;
            }
        }
        // A separate if, because the minute check applies only when year, month, day and hour all
        // equal the current time. Earlier branches return before reaching it.
        if (m_year==local_time_str.GetYear()&&m_month==local_time_str.GetMonth()&&m_day==local_time_str.GetDay()&&m_hour==local_time_str.GetHour())
        {
            if (m_minute>local_time_str.GetMinute())
            {
                showShortMsg("时间不能超过当前时刻");
                return;
            }
        }


        // Reaching this line means all six values are in range and the picked time is not later
        // than now.
        Result_BloodDetect blood_detect=GenerateNewRecording();
        // The same record object goes into the virtual, local and cloud stores, in that order. No
        // return value is checked, so the success toast always follows.
        m_app.m_virtualDataBase_bloodDetect.Insert(blood_detect);
        m_app.m_localDataBase_bloodDetect.Insert(blood_detect);
        m_app.m_cloudDataBase_bloodDetect.Insert(blood_detect);
        showShortMsg("保存成功");

        Intent intent = new Intent(AddBloodDetectActivity.this, InitActivity.class);
        intent.putExtra("dst", "AddFragment");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Builds the record from the fields filled by AddBloodDetectData. Each value gets a label and
     * a flag: "阳性" with 1 when it is above its threshold, otherwise "阴性" with 0.
     */
    private Result_BloodDetect GenerateNewRecording()
    {
        String blood_xuezhi_sunstr="阴性";
        int blood_xuezhi_abnormal=0;
        // For example, 5.17 equals the float threshold and stays "阴性" with 0, while 5.2 becomes
        // "阳性" with 1.
        if (m_blood_xuezhi>m_blood_xuezhi_th)
        {
            blood_xuezhi_sunstr="阳性";
            blood_xuezhi_abnormal=1;
        }

        String blood_jigan_sunstr="阴性";
        int blood_jigan_abnormal=0;
        if (m_blood_jigan>m_blood_jigan_th)
        {
            blood_jigan_sunstr="阳性";
            blood_jigan_abnormal=1;
        }

        String blood_glucose_sunstr="阴性";
        int blood_glucose_abnormal=0;
        if (m_blood_glucose>m_blood_glucose_th)
        {
            blood_glucose_sunstr="阳性";
            blood_glucose_abnormal=1;
        }

        String blood_xuehongdanbai_sunstr="阴性";
        int blood_xuehongdanbai_abnormal=0;
        if (m_blood_xuehongdanbai>m_blood_xuehongdanbai_th)
        {
            blood_xuehongdanbai_sunstr="阳性";
            blood_xuehongdanbai_abnormal=1;
        }

        String blood_baidanbai_sunstr="阴性";
        int blood_baidanbai_abnormal=0;
        if (m_blood_baidanbai>m_blood_baidanbai_th)
        {
            blood_baidanbai_sunstr="阳性";
            blood_baidanbai_abnormal=1;
        }

        String blood_niaosu_sunstr="阴性";
        int blood_niaosu_abnormal=0;
        if (m_blood_niaosu>m_blood_niaosu_th)
        {
            blood_niaosu_sunstr="阳性";
            blood_niaosu_abnormal=1;
        }

        // The record's fields use their own names: the glucose value goes into the "putaotang"
        // fields, and the others keep the names used in this class.
        Result_BloodDetect new_detect=new Result_BloodDetect();
        new_detect.m_patient_id=m_patient_id;
        new_detect.m_family_id=m_family_id;
        new_detect.m_detect_time=m_detect_time_str;

        new_detect.m_sun_str_xuezhi=blood_xuezhi_sunstr;
        new_detect.m_abnormal_xuezhi=blood_xuezhi_abnormal;
        new_detect.m_value_xuezhi=m_blood_xuezhi;

        new_detect.m_sun_str_putaotang=blood_glucose_sunstr;
        new_detect.m_abnormal_putaotang=blood_glucose_abnormal;
        new_detect.m_value_putaotang=m_blood_glucose;

        new_detect.m_sun_str_baidanbai=blood_baidanbai_sunstr;
        new_detect.m_abnormal_baidanbai=blood_baidanbai_abnormal;
        new_detect.m_value_baidanbai=m_blood_baidanbai;

        new_detect.m_sun_str_jigan=blood_jigan_sunstr;
        new_detect.m_abnormal_jigan=blood_jigan_abnormal;
        new_detect.m_value_jigan=m_blood_jigan;

        new_detect.m_sun_str_xuehongdanbai=blood_xuehongdanbai_sunstr;
        new_detect.m_abnormal_xuehongdanbai=blood_xuehongdanbai_abnormal;
        new_detect.m_value_xuehongdanbai=m_blood_xuehongdanbai;

        new_detect.m_sun_str_niaosu=blood_niaosu_sunstr;
        new_detect.m_abnormal_niaosu=blood_niaosu_abnormal;
        new_detect.m_value_niaosu=m_blood_niaosu;

        return new_detect;
    }

    /**
     * A short toast, used both for validation messages and for the success message.
     */
    private void showShortMsg(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns -1 for text that Float.parseFloat rejects. Every range check in AddBloodDetectData
     * starts at 0, so such input is reported as out of range.
     */
    private static float parseFieldValue(String str) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Keeps the application's activity list in step with the add done in onCreate.
        m_app.m_activity_list.remove(this);
    }

    /**
     * 产生一个最多20位的随机认证密钥串
     */
    public static String getVKey() {
        // With the pattern yyyyMMddHHmmss the date part is 14 characters. Adding 6 random
        // characters makes 20, so the cut below leaves such a key unchanged.
        String key = DateUtils.getCurrentDate("yyyyMMddHHmmss");
        key += getRandomString(6);

        // Caps the key at 20 characters. A key of exactly 20 passes through substring unchanged.
        if(key.length() >= 20) {
            key = key.substring(0, 20);
        }
        return key;
    }

    /**
     * 取SHA-256摘要的第0-9位与第20-29位组成校验码
     * @param vKey 随机密钥
     */
    public static String getVCode(String vKey) {

        // The code takes characters 0-9 and 20-29 of the digest string, so the result is 20
        // characters long. The digest string must have at least 30 characters, or substring
        // throws.
        String encodeByte = EncryptUtils.sha256(vKey, "SHA-256");
        return encodeByte.substring(0, 10)+encodeByte.substring(20, 30);
    }

    /**
     * 产生一个指定位数随机字符串
     * @param length 需要的长度
     */
    public static String getRandomString(int length){
        // The alphabet has 62 characters, so nextInt(62) can return every index from 0 to 61 and
        // no other.
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new SecureRandom is created on each call. A length of 0 or less skips the loop and
        // returns an empty string.
        SecureRandom random=new SecureRandom();
        StringBuffer sf=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sf.append(str.charAt(number));
        }
        return sf.toString();
    }


}
