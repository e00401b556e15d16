/*
 * Lets the user enter a body weight with a date and time and saves it as a new weight record.
 * onCreate wires the back and save buttons and copies the patient and family ids from the
 * application's current family. It then seeds the date and time fields from local time and
 * relabels the picker spinners through setMonth, setHour, setMinute and hideYear. Picker listeners
 * keep m_year through m_minute and the formatted m_dayStr and m_time_str current. AddWeightData
 * reads that state, refuses future times and out-of-range weights, builds the record with
 * GenerateNewRecording, inserts it and returns to InitActivity. getVKey, getVCode and
 * getRandomString build key and code strings and are not called from elsewhere in this class.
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.lang.reflect.Field;
import java.util.Random;

public class AddWeightActivity extends AppCompatActivity {

    public ImageButton m_back_button;
    private TimePicker m_timer_picker;
    private DatePicker m_date_picker;
    private int m_curr_box_index = -1;
    /**
     * Stays null until the date picker changes; AddWeightData reads null as "take the date from
     * the clock" and then stores the value it built here.
     */
    private String m_dayStr = null;
    /**
     * Stays null until the time picker changes; AddWeightData fills it from the clock when null,
     * and the filled value then persists for later saves.
     */
    private String m_time_str = null;
    /**
     * Final "date time" string copied into the record; it is assigned only in AddWeightData,
     * before the future-time check runs.
     */
    private String m_weight_time = null;
    public Button m_weight_save_button;
    /**
     * Both ids stay -1 until onCreate copies them from m_app.m_curr_family.
     */
    private int m_patient_id = -1;
    private int m_family_id = -1;
    /**
     * Parsed from the text field in AddWeightData just before the range check.
     */
    private float m_weight = 0;
    /**
     * Inclusive bounds used by AddWeightData: 20 and 1000 are accepted, while 19.9 and 1000.1 are
     * refused.
     */
    private float m_weight_max_th = 1000;
    private float m_weight_min_th = 20;
    /**
     * Assigned first in onCreate; every catch block and the save path read from it.
     */
    private MyApplication m_app = null;
    /**
     * m_year, m_month, m_day, m_hour and m_minute start at the current local time in onCreate and
     * follow the pickers after that. AddWeightData compares them with the clock to refuse future
     * entries, so they must always hold the picked values. m_month is 1-based.
     */
    private int m_year = -1;
    private int m_day = -1;
    private int m_month = -1;
    private int m_hour = -1;
    private int m_minute = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The findViewById calls in this class need this layout to be inflated first.
        setContentView(R.layout.content_add_weight);
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.onCreate");
            m_app = (MyApplication) getApplication();
            // Registers this activity in the shared list; onDestroy removes it, so the two calls
            // must stay paired.
            m_app.m_activity_list.add(this);

            // Both buttons are wired before the family ids are read, so they respond even if a
            // later step in this try block throws.
            BackButtonInit();
            AddWeightSaveButtonInit();
            // If m_curr_family is null, the exception ends the try block here and none of the
            // pickers are configured.
            m_patient_id = m_app.m_curr_family.m_patient_id;
            m_family_id = m_app.m_curr_family.m_family_id;
            int year;

            m_timer_picker = (TimePicker) findViewById(R.id.time_picker_weight);

            // In 24-hour mode hourOfDay runs 0 to 23, matching the 24 labels that setHour installs
            // by index.
            m_timer_picker.setIs24HourView(true);
            setHour(m_timer_picker);
            setMinute(m_timer_picker);
            m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                    try {
                        // Only the hour labels are applied again on each change; the minute labels
                        // are set once during onCreate.
                        setHour(m_timer_picker);

                        m_hour = hourOfDay;
                        m_minute = minute;

                        // Hour and minute are zero-padded, so
                        // 9:05 becomes "09:05:00". While this stays null, AddWeightData fills in the
                        // current time instead.
                        m_time_str = String.format("%02d:%02d:%02d", m_hour, m_minute, 0);
                    } catch (Exception e) {
                        YiBeiMiLog xxzlog;
                        xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        xxzlog.Print(e);
                        xxzlog.UploadAndRemove();
                    }
                }
            });

            // Seeding all five fields from local time means an untouched form always passes the
            // future check in AddWeightData.
            LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
            year = localTimeStr.GetYear();
            m_year = year;
            m_month = localTimeStr.GetMonth();
            m_day = localTimeStr.GetDay();
            m_hour = localTimeStr.GetHour();
            m_minute = localTimeStr.GetMinute();

            m_date_picker = (DatePicker) findViewById(R.id.date_picker_weight);
            // DatePicker months are 0-based, so the 1-based m_month is lowered by one here: month
            // 9 is passed as 8.
            m_date_picker.init(year, m_month - 1, m_day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        XxzLog.DhpLog.Print("AddBloodGlucoseActivity.m_date_picker.onDateChanged()");
                        setMonth(m_date_picker);
                        year = m_date_picker.getYear();
                        m_year = year;
                        // getMonth() is 0-based; adding one keeps m_month 1-based for the
                        // comparison in AddWeightData, so 8 becomes 9.
                        m_month = m_date_picker.getMonth() + 1;
                        m_day = m_date_picker.getDayOfMonth();

                        // The year comes from the picker, not from the argument. Parts are padded, so
                        // the ninth month, fifth day gives "<year>-09-05".
                        m_dayStr = String.format("%02d-%02d-%02d", year, m_month, m_day);
                    } catch (Exception e) {
                        YiBeiMiLog xxzlog;
                        xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        xxzlog.Print(e);
                        xxzlog.UploadAndRemove();
                    }
                }
            });

            // Month labels are applied once at setup; the date listener above applies them again
            // after each change.
            setMonth(m_date_picker);

            // The year spinner is hidden.
            hideYear(m_date_picker);
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
    }

    /**
     * Hides the year spinner of the given DatePicker. On LOLLIPOP and later it looks the spinner
     * up by the system id "year". Older releases instead read the private field mYearSpinner or
     * mYearPicker by reflection. Any failure is logged, and the picker is then left as it was.
     */
    private void hideYear(DatePicker datePicker) {
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.hideYear()");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int yearSpinnerId = 0;
                // getIdentifier returns 0 when no such id exists, so the result is checked before
                // it is used.
                yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = datePicker.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    } else {
                        XxzLog.DhpLog.Print("yearSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("yearSpinnerId == 0");
                }
            } else {
                // getDeclaredFields lists only the fields of the picker's own runtime class, not
                // inherited ones, so the names must be declared on that class.
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mYearSpinner".equals(datePickerField.getName())
                            || ("mYearPicker".equals(datePickerField.getName()))) {
                        // setAccessible lets get read a private field.
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
    }

    /**
     * Replaces the month spinner's displayed values with twelve numbered labels, where index 0
     * shows the first month. It uses the same two paths as hideYear: a system id on LOLLIPOP and
     * later, and a reflected private field before that.
     */
    private void setMonth(DatePicker datePicker) {
        final String[] month = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setMonth()");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (monthSpinnerId != 0) {
                    NumberPicker monthSpinner = (NumberPicker)
                            datePicker.findViewById(monthSpinnerId);
                    if (monthSpinner != null) {
                        // setDisplayedValues maps spinner value i to month[i], so the array order
                        // must follow the 0-based month index.
                        monthSpinner.setDisplayedValues(month);
                    } else {
                        XxzLog.DhpLog.Print("monthSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("monthSpinnerId == 0");
                }
            } else {
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mMonthPicker".equals(datePickerField.getName())
                            || "mMonthPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object monthPicker = new Object();
                        try {
                            monthPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) monthPicker).setDisplayedValues(month);
                    }
                }
            }
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
    }

    /**
     * Relabels the hour spinner with 24 labels for hours 0 through 23. It finds the spinner by the
     * system id "hour", or through the mHourPicker field on releases before LOLLIPOP.
     */
    private void setHour(TimePicker timePicker) {
        final String[] hour = {"0时", "1时", "2时", "3时", "4时", "5时", "6时", "7时", "8时",
                "9时", "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时", "18时", "19时", "20时",
                "21时", "22时", "23时"};
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setHour()");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int hourSpinnerId = Resources.getSystem().getIdentifier("hour", "id", "android");
                if (hourSpinnerId != 0) {
                    NumberPicker hourSpinner = (NumberPicker)
                            timePicker.findViewById(hourSpinnerId);
                    if (hourSpinner != null) {
                        hourSpinner.setDisplayedValues(hour);
                    } else {
                        XxzLog.DhpLog.Print("hourSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("hourSpinnerId == null");
                }
            } else {
                Field[] timePickerFields = timePicker.getClass().getDeclaredFields();
                for (Field timePickerField : timePickerFields) {
                    if ("mHourPicker".equals(timePickerField.getName())
                            || "mHourPicker".equals(timePickerField.getName())) {
                        timePickerField.setAccessible(true);
                        Object hourPicker = new Object();
                        try {
                            hourPicker = timePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) hourPicker).setDisplayedValues(hour);
                    }
                }
            }
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
            e.printStackTrace();
        }
    }

    /**
     * Relabels the minute spinner with 60 labels for minutes 0 through 59. It finds the spinner by
     * the system id "minute", or through the mMinutePicker field on older releases.
     */
    private void setMinute(TimePicker timePicker) {
        final String[] minute = {"0分", "1分", "2分", "3分", "4分", "5分", "6分", "7分", "8分",
                "9分", "10分", "11分", "12分", "13分", "14分", "15分", "16分", "17分", "18分", "19分", "20分",
                "21分", "22分", "23分", "24分", "25分", "26分", "27分", "28分", "29分", "30分", "31分", "32分",
                "33分", "34分", "35分", "36分", "37分", "38分", "39分", "40分", "41分", "42分", "43分", "44分",
                "45分", "46分", "47分", "48分", "49分", "50分", "51分", "52分", "53分", "54分", "55分", "56分",
                "57分", "58分", "59分"
        };
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.setMinute()");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int minuteSpinnerId = Resources.getSystem().getIdentifier("minute", "id", "android");
                if (minuteSpinnerId != 0) {
                    NumberPicker minuteSpinner = (NumberPicker)
                            timePicker.findViewById(minuteSpinnerId);
                    if (minuteSpinner != null) {
                        minuteSpinner.setDisplayedValues(minute);
                    } else {
                        XxzLog.DhpLog.Print("minuteSpinner == null");
                    }
                } else {
                    XxzLog.DhpLog.Print("minuteSpinnerId == 0");
                }
            } else {
                Field[] timePickerFields = timePicker.getClass().getDeclaredFields();
                for (Field timePickerField : timePickerFields) {
                    if ("mMinutePicker".equals(timePickerField.getName())
                            || "mMinutePicker".equals(timePickerField.getName())) {
                        timePickerField.setAccessible(true);
                        Object minutePicker = new Object();
                        try {
                            minutePicker = timePickerField.get(timePicker);
                        } catch (IllegalAccessException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            YiBeiMiLog xxzlog;
                            xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                            xxzlog.Print(e);
                            xxzlog.UploadAndRemove();
                            e.printStackTrace();
                        }
                        ((NumberPicker) minutePicker).setDisplayedValues(minute);
                    }
                }
            }
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
            e.printStackTrace();
        }
    }

    /**
     * Wires the save button to AddWeightData. The method returns 0 whether or not wiring
     * succeeded.
     */
    private int AddWeightSaveButtonInit() {
        try {
            XxzLog.DhpLog.Print("AddWeightActivity.AddWeightSaveButtonInit()");
            m_weight_save_button = (Button) findViewById(R.id.button_weight_save);
            m_weight_save_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddWeightData();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Builds the record time, checks it against the clock, validates the weight, then inserts the
     * record and navigates away. Each refusal shows a toast and returns before anything is stored.
     */
    private void AddWeightData() {
        try {
            XxzLog.DhpLog.Print("AddWeightActivity.AddWeightData()");
            LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
            // Both strings being null means neither picker was touched, so the full local time
            // string is used as it is.
            if (m_time_str == null && m_dayStr == null) {
                m_weight_time = localTimeStr.GetFullString();
            } else {
                // Only one part was picked, so the other part is taken from the clock.
                if (m_time_str == null) {
                    int hour = localTimeStr.GetHour();
                    int minute = localTimeStr.GetMinute();
                    // For example, hour 9 and minute 5 give "09:05:00". This matches the
                    // padded form the picker listener builds.
                    m_time_str = String.format("%02d:%02d:%02d", hour, minute, 0);
                }

                if (m_dayStr == null) {
                    int year = localTimeStr.GetYear();
                    int month = localTimeStr.GetMonth();
                    int day = localTimeStr.GetDay();
                    // %02d pads but never truncates, so a four-digit year prints in full.
                    m_dayStr = String.format("%02d-%02d-%02d", year, month, day);
                }
                // Date and time are joined by a single space, date first.
                m_weight_time = m_dayStr + " " + m_time_str;
            }

            // The comparison goes from the largest unit to the smallest: year, month, then day,
            // hour and minute. A later unit is only checked when every larger one is equal.
            if (m_year > localTimeStr.GetYear() || (m_year == localTimeStr.GetYear() && m_month > localTimeStr.GetMonth())) {
                showShortMsg("日期不能超过当前日期");
                return;
            } else if (m_year == localTimeStr.GetYear() && m_month == localTimeStr.GetMonth()) {
                if (m_day > localTimeStr.GetDay()) {
                    showShortMsg("日期不能超过当前日期");
                    return;
                } else if (m_day == localTimeStr.GetDay()) {
                    if (m_hour > localTimeStr.GetHour()) {
                        showShortMsg("时间不能超过当前时刻");
                        return;
                    } else if (m_hour == localTimeStr.GetHour()) {
                        if (m_minute > localTimeStr.GetMinute()) {
                            showShortMsg("时间不能超过当前时刻");
                            return;
                        }
                    }
                }
            }

            EditText editText_weight = (EditText) findViewById(R.id.editText_weight);
            // The text is read at save time, not tracked as the user types.
            String temp = editText_weight.getText().toString();

            // Empty input is refused with a prompt before parsing.
            if (temp.isEmpty()) {
                showShortMsg("请输入体重数据");
                return;
            } else {
                // Text that is not a number makes parseFloat throw; the outer catch logs it and no
                // toast is shown.
                m_weight = Float.parseFloat(temp);
                if (m_weight < m_weight_min_th || m_weight > m_weight_max_th) {
                    showShortMsg("输入数据超出范围，请仔细检查");
                    return;
                }
            }

            // The record is built only after every check above has passed, so it holds the
            // validated time and weight.
            Result_Weight result_weight = GenerateNewRecording();
            m_app.m_cloudDataBase_weight.Insert(result_weight);
            showShortMsg("保存成功");
            // Pauses the current thread for one second before leaving this screen.
            Thread.sleep(1000);
            Intent intent_add = new Intent(AddWeightActivity.this, InitActivity.class);
            intent_add.putExtra("dst", "AddFragment");
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing InitActivity, this
            // one included, instead of stacking a new copy on top.
            intent_add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_add);
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
    }

    /**
     * Copies the ids, time string and weight from the activity state into a new Result_Weight. It
     * sets m_uploaded_flag to 0 and m_cloud_id to -1. The record is returned even if filling it
     * threw, carrying whatever fields were set before the exception.
     */
    private Result_Weight GenerateNewRecording() {
        Result_Weight result_weight = new Result_Weight(m_app);
        try {
            XxzLog.DhpLog.Print("AddWeightActivity.GenerateNewRecording()");

            result_weight.m_patient_id = m_patient_id;
            result_weight.m_family_id = m_family_id;
            result_weight.m_weight_time = m_weight_time;
            result_weight.m_weight = m_weight;
            result_weight.m_uploaded_flag = 0;
            result_weight.m_cloud_id = -1;
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
        return result_weight;
    }

    /**
     * Despite the method name, the toast uses the LENGTH_LONG duration.
     */
    private void showShortMsg(String s) {
        Toast.makeText(AddWeightActivity.this, s,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Wires the back button to return to InitActivity with the same "dst" extra and flag that a
     * successful save uses. The method returns 0 either way.
     */
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("AddWeightActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_add_weight_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        XxzLog.DhpLog.Print("AddWeightActivity.m_back_button.onClick()");
                        Intent intent_add = new Intent(AddWeightActivity.this, InitActivity.class);
                        intent_add.putExtra("dst", "AddFragment");
                        intent_add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_add);
                    } catch (Exception e) {
                        YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        xxzlog.Print(e);
                        xxzlog.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
        return 0;
    }

    /**
     * A 14-character timestamp plus 6 random characters gives exactly 20 characters, so the
     * substring keeps everything. If an exception occurs, the empty string is returned.
     */
    public String getVKey() {
        String result_str = "";
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getVKey()");
            String temp = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            temp += getRandomString(6);
            result_str = temp;

            //Key的长度为20位
            if (temp.length() >= 20) {
                result_str = temp.substring(0, 20);
            }
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
        return result_str;
    }

    public String getVCode(String message_str) {
        String code = "";
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getVCode()");
            // The SHA-256 signature comes from EncryptUtils; its format is not checked here.
            String signature = EncryptUtils.sha256(message_str, "SHA-256");

            // 校验码由签名的第0-9位和第20-29位拼接而成
            code = signature.substring(0, 10) + signature.substring(20, 30);
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }

        return code;

    }


    // 产生一个随机字符串
    public String getRandomString(int length) {
        String result_str = "";
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.getRandomString()");
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // The alphabet holds 26 + 26 + 10 = 62 characters, and nextInt(62) returns 0 to
                // 61, so every index is valid.
                int number = random.nextInt(62);
                sb.append(str.charAt(number));
            }

            result_str = sb.toString();
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }

        return result_str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("AddBloodGlucoseActivity.onDestroy()");

            FileUtils.releaseFile();
            // Undoes the registration made in onCreate.
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            YiBeiMiLog xxzlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            xxzlog.Print(e);
            xxzlog.UploadAndRemove();
        }
    }
}
