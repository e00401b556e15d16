/*
 * Lets a user enter a urine protein value and a 24-hour urine volume, pick the measurement date
 * and time, and save one record through the application's urine detect cloud store. onCreate
 * registers the activity in the application's activity list and wires the back and save buttons.
 * It also takes the patient and family ids from the application's current family and seeds year,
 * month, day, hour and minute from LocalTimeStr. Picker listeners then overwrite those fields and
 * build the date and time strings. Saving validates both inputs, composes the detect time string,
 * rejects any time later than now, then builds a Result_UrineDetect and inserts it. Helper methods
 * relabel or hide the pickers' inner spinners, and static helpers build keys and codes from a
 * timestamp, random characters and a hash.
 */
package com.seltario.usbcamera.view;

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
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.lang.reflect.Field;
import java.util.Random;

import okhttp3.OkHttpClient;

public class AddUrineDetectActivity extends AppCompatActivity {
    private static String AppKey = "90021";
    private static String ApiVersion = "1.0";
    private static String uPlatform = "10";
    private Gson mGson;

    final OkHttpClient client = new OkHttpClient();

    private static final String TAG="Debug";

    public ImageButton m_back_button;

    private DatePicker m_date_picker;

    /**
     * Stays null until the date listener fires; built without zero padding, so month 5 and day 7
     * end in -5-7.
     */
    private String m_dayStr = null;

    private TimePicker m_timer_picker;

    /**
     * Stays null until the time listener fires.
     */
    private String m_time_str = null;

    private String m_detect_time_str = null;

    private int m_patient_id;

    private int m_family_id;

    public Button m_urine_detect_save_button;

    /**
     * Protein values at or below this threshold are recorded as not abnormal; see
     * GenerateNewRecording.
     */
    private float m_urine_danbai_th=0.15f;

    private int m_urine_24;

    private float m_urine_danbai;

    private MyApplication m_app = null;

    /**
     * Year, month (1 to 12), day, hour and minute of the chosen time; -1 only until onCreate seeds
     * them from the current local time, after which the picker listeners overwrite them.
     */
    private int m_year=-1;

    private int m_day=-1;

    private int m_month=-1;

    private int m_minute=-1;

    private int m_hour=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_add_urine_detect);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        m_app = (MyApplication) getApplication();
        // Paired with the removal in onDestroy, so the list holds this activity only while it
        // exists.
        m_app.m_activity_list.add(this);

        BackButtonInit();
        AddUrineDetectSaveButtonInit();

        // Requires m_curr_family to be set before this activity starts; a null value throws here.
        m_patient_id = m_app.m_curr_family.m_patient_id;
        m_family_id = m_app.m_curr_family.m_family_id;

        m_timer_picker = (TimePicker) findViewById(R.id.time_picker_urine_detect);
        m_timer_picker.setIs24HourView(true);

        // The suffixed hour and minute labels act on the picker's inner spinners, so they run
        // after the picker is found and set to 24-hour view.
        setHour(m_timer_picker);
        setMinute(m_timer_picker);

        m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour labels are re-applied on each change before the values are stored; the
                // string is not padded, so hour 9 minute 5 gives 9:5:00.
                setHour(m_timer_picker);

                m_hour = hourOfDay;
                m_minute = minute;

                m_time_str = m_hour + ":" + m_minute + ":00";
            }
        });

        // Seeding with the current time means that saving without touching either picker passes
        // the future-time checks.
        LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
        int y = localTimeStr.GetYear();
        m_year = y;
        m_month = localTimeStr.GetMonth();
        m_day = localTimeStr.GetDay();
        m_hour = localTimeStr.GetHour();
        m_minute = localTimeStr.GetMinute();

        m_date_picker = (DatePicker) findViewById(R.id.date_picker_urine_detect);

        // DatePicker months are zero-based while this code treats LocalTimeStr's month as 1 to 12,
        // hence the -1 here and the +1 in the listener.
        m_date_picker.init(y, m_month - 1, m_day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                setMonth(m_date_picker);

                int yyyy = m_date_picker.getYear();
                m_year = yyyy;
                m_month = m_date_picker.getMonth() + 1;
                m_day = m_date_picker.getDayOfMonth();
                // This is the only place m_dayStr is set before saving, which is why
                // AddUrineDetectData treats null as not picked.
                m_dayStr = yyyy + "-" + m_month + "-" + m_day;
            }
        });

        setMonth(m_date_picker);
        hideYear(m_date_picker);
    }

    /**
     * Hides the year spinner so the picker shows only month and day; the year stays as initialised
     * unless the picker changes it.
     */
    private void hideYear(DatePicker datePicker) {
        try {
            // On API 21 and later the spinner is found by Android's internal id name; a 0 id or a
            // missing view leaves the picker unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//for androidL
                int daySpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            }else {//for older version
                // Older versions keep the spinner in a private field read by reflection; if the
                // read fails, dayPicker stays a plain Object and the cast throws, which the outer
                // catch prints.
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mYearSpinner".equals(datePickerField.getName()) || "mYearPicker".equals(datePickerField.getName())) {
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
        }
        catch (Exception e) {
            // Any failure is printed and swallowed, so the picker keeps its default look.
            e.printStackTrace();
        }
    }

    /**
     * Shows each month as its number plus a suffix character, 12 entries in month order, using the
     * same two lookup paths as hideYear.
     */
    private void setMonth(DatePicker datePicker)
    {
        String[] monthStr = {1+"月", 2+"月", 3+"月", 4+"月", 5+"月", 6+"月", 7+"月",
                8+"月", 9+"月", 10+"月", 11+"月", 12+"月"};

        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//for androidL
                int daySpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (daySpinnerId != 0) {
                    NumberPicker daySpinner = (NumberPicker) datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setDisplayedValues(monthStr);
                    }
                }
            }else {//for older version
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mMonthPicker".equals(datePickerField.getName()) || "mMonthPicker".equals(datePickerField.getName())) {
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
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 24 hour labels, 0 to 23, matching the 24-hour view set in onCreate.
     */
    private void setHour(TimePicker timePicker)
    {
        String[] hourStr = {0+"时", 1+"时", 2+"时", 3+"时", 4+"时", 5+"时", 6+"时", 7+"时",
                8+"时", 9+"时", 10+"时", 11+"时", 12+"时", 13+"时", 14+"时", 15+"时", 16+"时", 17+"时",
                18+"时", 19+"时", 20+"时", 21+"时", 22+"时", 23+"时"};

        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//for androidL
                int daySpinnerId = Resources.getSystem().getIdentifier("hour", "id", "android");
                if (daySpinnerId != 0) {
                    NumberPicker daySpinner = (NumberPicker) timePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setDisplayedValues(hourStr);
                    }
                }
            }else {//for older version
                Field[] datePickerfFields = timePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mHourPicker".equals(datePickerField.getName()) ||
                            "mHourPicker".equals(datePickerField.getName())) {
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
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 60 minute labels, 0 to 59, one for each minute value.
     */
    private void setMinute(TimePicker timePicker)
    {
        String[] minuteStr = {0+"分", 1+"分", 2+"分", 3+"分", 4+"分", 5+"分", 6+"分", 7+"分",
                8+"分", 9+"分", 10+"分", 11+"分", 12+"分", 13+"分", 14+"分", 15+"分", 16+"分", 17+"分",
                18+"分", 19+"分", 20+"分", 21+"分", 22+"分", 23+"分",
                24+"分", 25+"分", 26+"分", 27+"分", 28+"分", 29+"分",
                30+"分", 31+"分", 32+"分", 33+"分", 34+"分", 35+"分",
                36+"分", 37+"分", 38+"分", 39+"分", 40+"分", 41+"分",
                42+"分", 43+"分", 44+"分", 45+"分", 46+"分", 47+"分",
                48+"分", 49+"分", 50+"分", 51+"分", 52+"分", 53+"分",
                54+"分", 55+"分", 56+"分", 57+"分", 58+"分", 59+"分"
                };

        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//for androidL
                int daySpinnerId = Resources.getSystem().getIdentifier("minute", "id", "android");
                if (daySpinnerId != 0) {
                    NumberPicker daySpinner = (NumberPicker) timePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setDisplayedValues(minuteStr);
                    }
                }
            }else {//for older version
                Field[] datePickerfFields = timePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mMinutePicker".equals(datePickerField.getName()) ||
                            "mMinutePicker".equals(datePickerField.getName())) {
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
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns 0; back finishes the activity without saving anything.
     */
    private int BackButtonInit()
    {
        m_back_button = (ImageButton)findViewById(R.id.imageButton_add_urine_detect_back);
        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        return 0;
    }

    /**
     * Always returns 0; each click runs AddUrineDetectData, which may stop at any check with a
     * toast.
     */
    private int AddUrineDetectSaveButtonInit()
    {
        m_urine_detect_save_button = (Button)findViewById(R.id.button_urine_detect_save);
        m_urine_detect_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddUrineDetectData();
            }
        });

        return 0;
    }

    /**
     * Reads and checks both inputs, composes the detect time, rejects future times, then inserts
     * one record; each failed step shows a toast and returns without saving.
     */
    private void AddUrineDetectData()
    {
        EditText editText = (EditText)findViewById(R.id.editText_urine_detect_niaodanbaidingliang);

        String s = editText.getText().toString();
        if (s.isEmpty()) {
            showShortMsg("请输入血尿蛋白定量数据");
            return;
        }

        try {
            // A non-numeric entry is caught here; the accepted range is 0 up to but not including
            // 10, so 9.99 passes and 10 is rejected.
            m_urine_danbai = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            showShortMsg("输入数据不正确，请仔细检查");
            return;
        }
        if ( m_urine_danbai < 0 || m_urine_danbai >= 10 ) {
            showShortMsg("输入数据不正确，请仔细检查");
            return;
        }

        // The same local variable is reused for the 24-hour volume field.
        editText = (EditText)findViewById(R.id.editText_urine_detect_24);

        s = editText.getText().toString();
        if (s.isEmpty()) {
            showShortMsg("请输入24小时尿量数据");
            return;
        }

        try {
            // Parsed as an integer, so an entry such as 1.5 goes to the catch below.
            m_urine_24 = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            showShortMsg("输入数据不正确，请仔细检查");
            return;
        }
        if ( m_urine_24 < 0 && m_urine_24 >= 100 ) {
            showShortMsg("输入数据不正确，请仔细检查");
            return;
        }

        LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
        // m_time_str and m_dayStr are set only by the picker listeners. The part not picked is
        // taken from the current local time; with neither picked, the current full time string is
        // recorded.
        if (m_time_str == null && m_dayStr == null){
            m_detect_time_str = localTimeStr.GetFullString();
        }
        else{
            // The fallback time is zero-padded, so hour 9 minute 5 gives 09:05:00, unlike the
            // listener's form.
            if (m_time_str == null) m_time_str = String.format("%02d:%02d:00", localTimeStr.GetHour(), localTimeStr.GetMinute());
            if (m_dayStr == null) m_dayStr = localTimeStr.GetFullString_day();
            m_detect_time_str = m_dayStr + " " + m_time_str;
        }

        // These checks compare year, month, day, hour and minute. Each later check applies only
        // when all earlier fields are equal. For example, with the current time 5/7 10:30, the
        // values 5/7 10:31 are rejected and 5/6 23:59 are accepted.
        if (m_year > localTimeStr.GetYear() || (m_year == localTimeStr.GetYear() && m_month > localTimeStr.GetMonth())){
            showShortMsg("日期不能超过当前日期");
            return;
        }

        if (m_year == localTimeStr.GetYear() && m_month == localTimeStr.GetMonth() && m_day > localTimeStr.GetDay()){
            showShortMsg("日期不能超过当前日期");
            return;
        }

        if (m_year == localTimeStr.GetYear() && m_month == localTimeStr.GetMonth() && m_day == localTimeStr.GetDay()
                && m_hour > localTimeStr.GetHour()){
            showShortMsg("时间不能超过当前时刻");
            return;
        }

        if (m_year == localTimeStr.GetYear() && m_month == localTimeStr.GetMonth() && m_day == localTimeStr.GetDay()
                && m_hour == localTimeStr.GetHour() && m_minute > localTimeStr.GetMinute()){
            showShortMsg("时间不能超过当前时刻");
            return;
        }

        // Reached only after every check passes; the activity stays open after the insert.
        Result_UrineDetect urineDetect = GenerateNewRecording();
        m_app.m_cloudDataBase_urineDetect.Insert(urineDetect);
        showShortMsg("保存成功");
    }

    /**
     * Classifies the protein value against m_urine_danbai_th: 0.15 gives abnormal 0 with the
     * negative label and 0.2 gives 1 with the positive label. It relies on AddUrineDetectData
     * having set m_detect_time_str first.
     */
    private Result_UrineDetect GenerateNewRecording(){
        String sunStr = null;
        int abnormal = -1;

        if(m_urine_danbai <= m_urine_danbai_th) {
            abnormal = 0;
            sunStr = "阴性";
        }
        else {
            abnormal = 1;
            sunStr = "阳性";
        }

        Result_UrineDetect urineDetect = new Result_UrineDetect();
        urineDetect.m_patient_id = m_patient_id;
        urineDetect.m_family_id = m_family_id;
        urineDetect.m_detect_time = m_detect_time_str;
        urineDetect.m_sun_str_niaodanbai = sunStr;
        urineDetect.m_abnormal_niaodanbai = abnormal;
        urineDetect.m_value_niaodanbai = m_urine_danbai;
        urineDetect.m_value_niaoliang24 = m_urine_24;

        return urineDetect;
    }

    private void showShortMsg(String s)
    {
        Toast.makeText(AddUrineDetectActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends 6 random characters to a yyyyMMddHHmmss timestamp; with the 14-character date form
     * the result is exactly 20 characters, so the cut only applies to a longer date string.
     */
    public static String getVKey() {
        String vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
        if (vKey.length() >= 20) {
            vKey = vKey.substring(0, 20);
        }
        return vKey;
    }

    /**
     * Joins characters 0 to 9 and 20 to 29 of the hash string into a 20-character code; a hash
     * string shorter than 30 characters makes substring throw.
     */
    public static String getVCode(String key) {
        String vcode = "";
        String keyslast = EncryptUtils.sha256(key, "SHA-256");
        vcode = keyslast.substring(0, 10) + keyslast.substring(20, 30);
        return vcode;
    }

    /**
     * Picks each character uniformly from 62 letters and digits with a new Random; a length of 0
     * or less gives an empty string.
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(str.length());
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the file helper's state before the activity leaves the application's list.
        FileUtils.releaseFile();
        m_app.m_activity_list.remove(this);
    }
}
