/*
 * Provides a form for entering one blood glucose reading: the user picks a date, a time and one of
 * eight measurement periods, types a value, and saves it. The picker listeners write the chosen
 * date and time into shared fields (m_year through m_minute, m_dayStr, m_time_str). The radio
 * button handlers keep m_curr_box_index up to date. On save, AddBloodData reads all of this state,
 * checks it, has GenerateNewRecording build a Result_BloodGlucose, inserts it into the
 * application's cloud database and returns to InitActivity. onCreate registers the activity in the
 * application's activity list and onDestroy removes it again.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * Most methods wrap their bodies in try/catch and report failures through YiBeiMiLog with Print
 * followed by UploadAndRemove. A failing step therefore ends only that handler and leaves the
 * screen as it was, with no message to the user.
 */
public class AddBloodGlucoseActivity extends AppCompatActivity {

    public ImageButton m_back_button;
    public Button m_blood_glucose_save_button;

    private RadioButton radio_button_1;
    private RadioButton radio_button_2;
    private RadioButton radio_button_3;
    private RadioButton radio_button_4;
    private RadioButton radio_button_5;
    private RadioButton radio_button_6;
    private RadioButton radio_button_7;
    private RadioButton radio_button_8;
    /**
     * Index 0 to 7 of the chosen period button, or -1 until one is tapped. AddBloodData refuses to
     * save at -1. ClearAllRadioButton unchecks the button at this index, and GenerateNewRecording
     * stores this index plus one as the period.
     */
    private int m_curr_box_index = -1;

    private DatePicker m_date_picker;
    private TimePicker m_timer_picker;

    /**
     * Stays null until the matching picker listener fires. AddBloodData treats null as "not
     * changed by the user" and fills that half of the detect time from the current local time.
     */
    private String m_dayStr = null;
    private String m_time_str = null;
    /**
     * Assembled in AddBloodData just before validation and copied unchanged into the new record's
     * m_recog_time.
     */
    private String m_detect_time_str = null;

    /**
     * Eight period labels whose positions match radio_button_1 to radio_button_8 (indices 0 to 7).
     * SendBloodGlucoseDataToHistory looks a label up with the stored period minus one.
     */
    private String m_blood_glucose_period_str_score[] = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "凌晨"};
    /**
     * Both ids stay -1 until onCreate copies them from m_app.m_curr_family; they are read only
     * once, so a later change of the current family is not seen here.
     */
    private int m_patient_id = -1;
    private int m_family_id = -1;

    /**
     * Holds the last parsed input; it is set in AddBloodData before the range check and read by
     * GenerateNewRecording.
     */
    private float m_blood_glucose = (float) 0.0;
    /**
     * Index 0 readings are compared with 7.0 and every other period with 11.1. A value equal to
     * the limit counts as normal, so 7.0 at index 0 and 11.1 at index 3 are both normal.
     */
    private float m_blood_glucose_th_empty = (float) 7.0;
    private float m_blood_glucose_th_full = (float) 11.1;

    /**
     * Assigned first in onCreate, because every catch block in the class builds its log from m_app
     * and would fail while it is still null.
     */
    private MyApplication m_app = null;

    /**
     * Seeded from local time in onCreate and updated by the picker listeners. Only these five
     * fields feed the "not in the future" checks. m_month is 1-based.
     */
    private int m_year = -1;
    private int m_day = -1;
    private int m_month = -1;
    private int m_hour = -1;
    private int m_minute = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.content_add_blood_glucose);
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.onCreate");

            m_app = (MyApplication)getApplication();
            // This registration is paired with the removal in onDestroy, so the list holds this
            // activity only while it exists.
            m_app.m_activity_list.add(AddBloodGlucoseActivity.this);

            BackButtonInit();
            AddBloodGlucoseSaveButtonInit();

            m_patient_id = m_app.m_curr_family.m_patient_id;
            m_family_id = m_app.m_curr_family.m_family_id;

            m_timer_picker = (TimePicker) findViewById(R.id.time_picker_blood_glucose);
            // The 24-hour view is set before setHour so that the hour spinner spans 0 to 23 and
            // the 24 labels cover its range. A 12-hour spinner would have a different range.
            m_timer_picker.setIs24HourView(true);
            setHour(m_timer_picker);
            setMinute(m_timer_picker);
            m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    try {
                        // The hour labels are reapplied on each change because the picker can
                        // refresh its spinners' displayed values when the time moves.
                        setHour(m_timer_picker);
                        m_hour = hourOfDay;
                        m_minute = minute;
                        // A non-null m_time_str tells AddBloodData that the user chose a time, so
                        // the current-time fallback is skipped.
                        m_time_str = "" + m_hour + ":" + m_minute + ":00";
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            // Seeding the five comparison fields with the current local time means an untouched
            // form passes the "not in the future" checks in AddBloodData.
            LocalTimeStr localTime = new LocalTimeStr(m_app);
            int curr_year = localTime.GetYear();
            int curr_month = localTime.GetMonth();
            int curr_day = localTime.GetDay();
            m_year = curr_year;
            m_month = curr_month;
            m_day = curr_day;
            m_hour = localTime.GetHour();
            m_minute = localTime.GetMinute();

            m_date_picker = (DatePicker) findViewById(R.id.date_picker_blood_glucose);
            // DatePicker months are 0-based while LocalTimeStr's month is used here as 1-based.
            // Hence curr_month-1 on the way in and +1 in the listener; for example, month 3 from
            // LocalTimeStr becomes picker month 2 and comes back as 3.
            m_date_picker.init(curr_year, curr_month-1, curr_day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.m_date_picker.onDateChanged()");

                        // The month labels are reapplied after each date change for the same
                        // reason as the hour labels in the time listener.
                        setMonth(m_date_picker);

                        // The values are read back from the picker rather than taken from the
                        // callback arguments; both describe the same selected date.
                        int year1 = m_date_picker.getYear();
                        int month1 = m_date_picker.getMonth() + 1;
                        int day1 = m_date_picker.getDayOfMonth();

                        m_year = year1;
                        m_month = month1;
                        m_day = day1;
                        m_dayStr = "" + year1 + '-' + month1 + '-' + day1;
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            // Month labels are set and the year spinner hidden once the picker is initialised.
            setMonth(m_date_picker);
            // Hiding the year spinner leaves only month and day visible, and m_year starts at the
            // current year from LocalTimeStr.
            hideYear(m_date_picker);

            radio_button_1 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box1);
            radio_button_2 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box2);
            radio_button_3 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box3);
            radio_button_4 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box4);
            radio_button_5 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box5);
            radio_button_6 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box6);
            radio_button_7 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box7);
            radio_button_8 = (RadioButton)findViewById(R.id.radioButton_blood_glucose_box8);

            // Each button first unchecks the previously chosen one, then records its own index and
            // checks itself, so a second tap on the chosen button keeps it checked.
            radio_button_1.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_1.onClick()");
                        // ClearAllRadioButton has to run before m_curr_box_index is overwritten,
                        // because it unchecks the button at the old index. The same order is used
                        // in all eight handlers.
                        ClearAllRadioButton();
                        m_curr_box_index = 0;
                        radio_button_1.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_2.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_2.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 1;
                        radio_button_2.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_3.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_3.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 2;
                        radio_button_3.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_4.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_4.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 3;
                        radio_button_4.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_5.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_5.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 4;
                        radio_button_5.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_6.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_6.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 5;
                        radio_button_6.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_7.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_7.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 6;
                        radio_button_7.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            radio_button_8.setOnClickListener(new RadioButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.radio_button_8.onClick()");
                        ClearAllRadioButton();
                        m_curr_box_index = 7;
                        radio_button_8.setChecked(true);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

        }  catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    /**
     * Hides the year spinner of the given DatePicker. On Lollipop and later it looks the spinner
     * up by its platform id; on earlier platforms it finds the spinner field by reflection. When
     * no spinner is found, the picker is left as it is.
     */
    private void hideYear(DatePicker datePicker) {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.hideYear()");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when the platform has no resource id with that name, and
                // that case is only logged.
                int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    // findViewById returns null when the picker's current layout has no child with
                    // this id, for example when it does not show spinners.
                    View yearSpinner = datePicker.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    }
                    else {
                        XxzLog.DhpLog.Print("yearSpinner == null");
                    }
                }
                else {
                    XxzLog.DhpLog.Print("yearSpinnerId == 0");
                }
            }
            else {
                // older platforms: locate the year picker field by reflection
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                // getDeclaredFields lists only fields declared by the picker's own runtime class,
                // not those inherited from superclasses.
                for (Field datePickerField : datePickerfFields) {
                    if ("mYearSpinner".equals(datePickerField.getName()) || "mYearPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        // If reading the field fails, dayPicker stays a plain Object. The cast
                        // below then throws ClassCastException, which the outer catch logs.
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Replaces the month spinner's labels with the twelve strings in month, position 0 showing the
     * first. setDisplayedValues needs at least as many entries as the spinner's value range, and
     * twelve covers a full year.
     */
    private void setMonth(DatePicker datePicker) {
        String[] month = {"1月", "2月", "3月", "4月","5月", "6月", "7月", "8月","9月", "10月", "11月", "12月"};

        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setMonth()");

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop and later use the same platform-id lookup as hideYear; older platforms
                // fall through to the reflection branch.
                int id = Resources.getSystem().getIdentifier("month", "id", "android");
                if (id != 0) {
                    NumberPicker mthSpinner = (NumberPicker) datePicker.findViewById(id);
                    if (mthSpinner != null) {
                        mthSpinner.setDisplayedValues(month);
                    }
                    else {
                        XxzLog.DhpLog.Print("monthSpinner == null");
                    }
                }
                else {
                    XxzLog.DhpLog.Print("monthSpinnerId == 0");
                }
            } else {
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mMonthPicker".equals(datePickerField.getName()) || "mMonthPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) dayPicker).setDisplayedValues(month);
                    }
                }
            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Labels the 24 hour positions 0 to 23 with the strings in day. This relies on the 24-hour
     * view set in onCreate, so that the spinner's range matches the array.
     */
    private void setHour(TimePicker timePicker) {
        String[] day = {"0时", "1时", "2时", "3时", "4时", "5时", "6时", "7时", "8时", "9时",
                "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时", "18时", "19时",
                "20时", "21时", "22时", "23时"};

        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setHour()");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id = Resources.getSystem().getIdentifier("hour", "id", "android");
                if (id != 0) {
                    // The id lookup and the null checks behave as in setMonth; each failure is
                    // logged and leaves the default labels.
                    NumberPicker hourSpinner = (NumberPicker) timePicker.findViewById(id);
                    if (hourSpinner != null) {
                        hourSpinner.setDisplayedValues(day);
                    }
                    else {
                        XxzLog.DhpLog.Print("hourSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("hourSpinnerId == null");
                }
            } else {
                // The reflection branch for older platforms reads the hour picker field and casts
                // it to NumberPicker before setting the labels.
                Field[] timePickerfFields = timePicker.getClass().getDeclaredFields();

                for (Field timePickerField : timePickerfFields) {
                    if ("mHourPicker".equals(timePickerField.getName()) || "mHourPicker".equals(timePickerField.getName())) {
                        timePickerField.setAccessible(true);
                        Object mHourPicker = new Object();
                        try {
                            mHourPicker = timePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) mHourPicker).setDisplayedValues(day);
                    }
                }

            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
            e.printStackTrace();
        }
    }

    /**
     * Labels the 60 minute positions 0 to 59, one string per value, using the same id lookup or
     * reflection scheme as setHour.
     */
    private void setMinute(TimePicker timePicker) {
        String[] day = {"0分", "1分", "2分", "3分", "4分", "5分", "6分", "7分", "8分", "9分",
                "10分", "11分", "12分", "13分", "14分", "15分", "16分", "17分", "18分", "19分",
                "20分", "21分", "22分", "23分", "24分", "25分", "26分", "27分", "28分", "29分",
                "30分", "31分", "32分", "33分", "34分", "35分", "36分", "37分", "38分", "39分",
                "40分", "41分", "42分", "43分", "44分", "45分", "46分", "47分", "48分", "49分",
                "50分", "51分", "52分", "53分", "54分", "55分", "56分", "57分", "58分", "59分"};

        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setMinute()");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id = Resources.getSystem().getIdentifier("minute", "id", "android");
                if (id != 0) {
                    NumberPicker hourSpinner = (NumberPicker) timePicker.findViewById(id);
                    if (hourSpinner != null) {
                        hourSpinner.setDisplayedValues(day);
                    }
                    else {
                        XxzLog.DhpLog.Print("minuteSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("minuteSpinnerId == 0");
                }
            } else {
                // Any failure while reading or casting the minute field ends in the outer catch,
                // and the default minute labels stay in place.
                Field[] timePickerfFields = timePicker.getClass().getDeclaredFields();

                for (Field timePickerField : timePickerfFields) {
                    if ("mMinutePicker".equals(timePickerField.getName()) || "mMinutePicker".equals(timePickerField.getName())) {
                        timePickerField.setAccessible(true);
                        Object mMinutePicker = new Object();
                        try {
                            mMinutePicker = timePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            log.Print(e);
                            log.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) mMinutePicker).setDisplayedValues(day);

                    }
                }

            }
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
            e.printStackTrace();
        }
    }

    /**
     * Unchecks only the button at the current index. The click handlers check a single button at a
     * time, so the others are already unchecked. When the index is -1 no branch matches and
     * nothing changes.
     */
    private void ClearAllRadioButton()
    {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.ClearAllRadioButton()");
            if (m_curr_box_index == 0) {
                radio_button_1.setChecked(false);
            }
            if (m_curr_box_index == 1) {
                radio_button_2.setChecked(false);
            }
            if (m_curr_box_index == 2) {
                radio_button_3.setChecked(false);
            }
            if (m_curr_box_index == 3) {
                radio_button_4.setChecked(false);
            }
            if (m_curr_box_index == 4) {
                radio_button_5.setChecked(false);
            }
            if (m_curr_box_index == 5) {
                radio_button_6.setChecked(false);
            }
            if (m_curr_box_index == 6) {
                radio_button_7.setChecked(false);
            }
            if (m_curr_box_index == 7) {
                radio_button_8.setChecked(false);
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Looks up the save button and attaches the save handler. The return value is always 0 and
     * onCreate ignores it.
     */
    private int AddBloodGlucoseSaveButtonInit() {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.AddBloodGlucoseSaveButtonInit()");
            m_blood_glucose_save_button = (Button)findViewById(R.id.button_blood_glucose_save);
            m_blood_glucose_save_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This click handler has no try of its own; AddBloodData catches and logs
                    // everything inside itself.
                    AddBloodData();
                }
            });
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Validates and saves one reading. The checks run in this order: a period is chosen, the date
     * and time are not in the future, the value is present, then the value lies in range. The
     * first failure shows a toast and returns without saving. On success the record is inserted, a
     * confirmation toast is shown, and control goes back to InitActivity.
     */
    private void AddBloodData() {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.AddBloodData()");
            // The period is checked first, so an empty form reports the missing period before
            // anything else.
            if (m_curr_box_index == -1) {
                showShortMsg("请选择时间段");
                return;
            }

            LocalTimeStr localTime = new LocalTimeStr(m_app);
            // When neither picker was touched, LocalTimeStr's full string is used as is. Otherwise
            // each missing half is built from the current time and the two halves are joined.
            if (m_time_str == null && m_dayStr == null) {
                m_detect_time_str = localTime.GetFullString();
            }
            else {
                if (m_time_str == null) {
                    int curr_hour = localTime.GetHour();
                    int curr_minute = localTime.GetMinute();
                    // The fallback is zero-padded; at 8:05 local time it yields "08:05:00".
                    m_time_str = String.format("%02d:%02d:00", curr_hour, curr_minute);
                }

                if (m_dayStr == null) {
                    int curr_year = localTime.GetYear();
                    int curr_month = localTime.GetMonth();
                    int curr_day = localTime.GetDay();

                    // The "%02d" pattern pads month and day to two digits, while a four-digit year
                    // prints in full.
                    m_dayStr = String.format("%02d-%02d-%02d", curr_year,curr_month, curr_day);
                }

                // A single space separates the date part from the time part.
                m_detect_time_str = m_dayStr + ' ' + m_time_str;
            }

            // Compared field by field from year down to minute, each step only when all larger
            // fields are equal. At 14:30 local time on the same day, 14:31 is rejected and 14:30
            // is accepted.
            if (m_year > localTime.GetYear() || (m_year == localTime.GetYear() && m_month > localTime.GetMonth())) {
                showShortMsg("日期不能超过当前日期");
                return;
            }

            if (m_year == localTime.GetYear() && m_month == localTime.GetMonth() && m_day > localTime.GetDay()) {
                showShortMsg("日期不能超过当前日期");
                return;
            }

            if (m_year == localTime.GetYear() && m_month == localTime.GetMonth() && m_day == localTime.GetDay() && m_hour > localTime.GetHour()) {
                showShortMsg("时间不能超过当前时刻");
                return;
            }

            if (m_year == localTime.GetYear() && m_month == localTime.GetMonth() && m_day == localTime.GetDay() && m_hour == localTime.GetHour() && m_minute > localTime.GetMinute()) {
                showShortMsg("时间不能超过当前时刻");
                return;
            }

            EditText editText =  (EditText)findViewById(R.id.editText_blood_glucose);
            String editTextStr = editText.getText().toString();

            // An empty field is rejected here. Any other non-numeric text makes parseFloat throw
            // NumberFormatException; the outer catch logs it, so nothing is saved and no toast is
            // shown.
            if (editTextStr.isEmpty()) {
                showShortMsg("请输入血糖数据");
                return;
            }

            float blood_glucose_tmp = Float.parseFloat(editTextStr);
            // The field is assigned before the range check, so a rejected value stays in it until
            // the next save. GenerateNewRecording only runs after the value has passed.
            m_blood_glucose = blood_glucose_tmp;
            // The range is closed at 0 and open at 100: 0 and 99.9 are accepted, while -0.1 and
            // 100 are rejected.
            if (blood_glucose_tmp < 0 || blood_glucose_tmp >= 100) {
                showShortMsg("输入数据超出范围，请仔细检查");
                return;
            }

            // Classification and period numbering happen inside GenerateNewRecording, which reads
            // the fields validated above.
            Result_BloodGlucose rd = GenerateNewRecording();

            m_app.m_cloudDataBase_bloodGlucose.Insert(rd);

            showShortMsg("保存成功");
            // The one-second pause comes after the toast is queued and before navigation starts.
            Thread.sleep(1000);

            Intent intent = new Intent(AddBloodGlucoseActivity.this, com.seltario.usbcamera.InitActivity.class);
            intent.putExtra("dst", "AddFragment");
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing InitActivity in
            // the task, this one included, instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

    }

    /**
     * Builds two parallel string lists from the records held in m_virtualDataBase_bloodGlucose: a
     * detect-time line with the period label, and a value line with the sign string and a normal
     * or abnormal word. It then starts BloodGlucoseHistoryActivity with both lists as extras.
     * Entry i in each list describes record i.
     */
    private void SendBloodGlucoseDataToHistory() {
        try {
            ArrayList<Result_BloodGlucose> allRecords = m_app.m_virtualDataBase_bloodGlucose.m_allRecords;
            int countRecords = allRecords.size();

            ArrayList<String> allRecogTime = new ArrayList<String>();
            ArrayList<String> allValueStr = new ArrayList<String>();

            Result_BloodGlucose recording = null;
            String recogTime = null;
            String valueStr = null;
            int period = -1;
            String abnormal = null;

            for (int i = 0; i < countRecords; ++i) {
                recording = allRecords.get(i);
                // The stored period runs from 1 to 8, so subtracting one turns it back into an
                // index into m_blood_glucose_period_str_score.
                period = recording.m_period-1;

                recogTime = "检测时间 " + recording.m_recog_time + ' ' + m_blood_glucose_period_str_score[period];
                // An m_abnormal value of 0 gives the normal word; any other value gives the
                // abnormal word.
                abnormal = (recording.m_abnormal == 0) ? "正常" : "异常";
                valueStr = "检测结果 " + recording.m_blood_glucose + " mmol/L " + recording.m_sun_str + ' ' + abnormal;

                allRecogTime.add(recogTime);
                allValueStr.add(valueStr);
            }

            Intent intent = new Intent(AddBloodGlucoseActivity.this, BloodGlucoseHistoryActivity.class);
            intent.putExtra("allRecogTime", allRecogTime);
            intent.putExtra("allValueStr", allValueStr);

            startActivity(intent);
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Creates a new Result_BloodGlucose from the form's fields. It classifies the value against
     * the threshold for the chosen period and marks the record as not yet uploaded. If filling it
     * fails, the partly filled record is still returned.
     */
    private Result_BloodGlucose GenerateNewRecording() {
        Result_BloodGlucose r = new Result_BloodGlucose(m_app);
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.GenerateNewRecording()");
            String sunStr = "";
            int abnormal = 0;
            // Index 0 uses the 7.0 threshold. For example, 6.5 there is negative and normal, while
            // 7.5 is positive and abnormal.
            if (m_curr_box_index == 0) {
                abnormal = 1;
                if (m_blood_glucose <= m_blood_glucose_th_empty) {
                    sunStr = "阴性";
                    abnormal = 0;
                }
                else {
                    sunStr = "阳性";
                }
            }
            else if (m_curr_box_index > 0) {
                abnormal = 1;
                if (m_blood_glucose <= m_blood_glucose_th_full) {
                    sunStr = "阴性";
                    abnormal = 0;
                }
                else {
                    sunStr = "阳性";
                }
            }

            r.m_patient_id = m_patient_id;
            r.m_family_id = m_family_id;
            r.m_recog_time = m_detect_time_str;
            // The index is stored plus one, giving periods 1 to 8.
            r.m_period = m_curr_box_index + 1;
            r.m_sun_str = sunStr;
            r.m_abnormal = abnormal;
            r.m_blood_glucose = m_blood_glucose;
            // A new record starts with upload flag 0 and cloud id -1.
            r.m_uploaded_flag = 0;
            r.m_cloud_id = -1;
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return r;
    }

    private void showShortMsg(String msg)
    {
        // Shows msg as a toast using Toast.LENGTH_LONG.
        Toast.makeText(AddBloodGlucoseActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Wires the back button to return to InitActivity with the same extra and flag used after a
     * successful save. The return value is always 0.
     */
    private int BackButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.BackButtonInit()");

            m_back_button = (ImageButton) findViewById(R.id.imageButton_add_blood_glucose_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.m_back_button.onClick()");

                        Intent intent = new Intent(AddBloodGlucoseActivity.this, com.seltario.usbcamera.InitActivity.class);
                        intent.putExtra("dst", "AddFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Builds a key from the current date-time text formatted with "yyyyMMddHHmmss" plus six random
     * characters, capped at 20 characters. A 14-character timestamp plus 6 characters is exactly
     * 20, so the cap changes nothing in that case. On failure the key returned is the empty
     * string.
     */
    public String getVKey(){
        String vkey = "";
        try
        {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getVKey()");

            //获取当前时间用于生产临时校验串
            vkey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);

            if (vkey.length() >= 20) {
                vkey = vkey.substring(0, 20);
            }
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return vkey;
    }

    /**
     * Joins characters 0 to 9 and 20 to 29 of the SHA-256 result computed by EncryptUtils into a
     * 20-character code. A result shorter than 30 characters makes substring throw; that is logged
     * and the empty string is returned.
     */
    public String getVCode(String vkey)
    {
        String vcode = "";
        try
        {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getVCode()");
            String vcode_first = EncryptUtils.sha256(vkey, "SHA-256");

            vcode = vcode_first.substring(0, 10) + vcode_first.substring(20, 30);
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return vcode;
    }

    /**
     * Returns length characters, each drawn from the 62 letters and digits in base_str. A length
     * of zero or less skips the loop and returns an empty string.
     */
    public String getRandomString(int length){
        String val = "";
        try
        {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getRandomString()");
            // 创建一个Random类对象实例
            Random random = new Random();
            // 创建一个StringBuffer对象，用于存储随机生成的字符
            StringBuffer sb = new StringBuffer();
            // 参数length，表示生成几位随机数
            String base_str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for (int i = 0; i < length; i++) {
                // nextInt(62) gives an index from 0 to 61, which covers all of base_str's 62
                // characters.
                char ascii = base_str.charAt(random.nextInt(62));
                sb.append(ascii);
            }
            val = sb.toString();
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return val;
    }

    /**
     * Releases the file held through FileUtils and removes this activity from the application list
     * it joined in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.onDestroy()");

            // This runs after super.onDestroy, inside the try, so a failure here is logged and the
            // list removal below is skipped.
            FileUtils.releaseFile();

            m_app.m_activity_list.remove(AddBloodGlucoseActivity.this);

        }  catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
