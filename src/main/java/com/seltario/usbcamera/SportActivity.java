/*
 * Records one exercise entry: a date and time from two pickers with Chinese labels, one of three
 * radio choices, the minutes after the meal when exercise began, and how long it lasted. onCreate
 * wires the back and finish buttons and seeds the date and time fields from LocalTimeStr. It also
 * installs listeners that keep m_year through m_minute, m_dayStr and m_time_str in step with the
 * pickers. Pressing finish runs AddSportData, which builds the timestamp, rejects future times and
 * empty inputs, fills a Result_SportTime through GenerateNewRecording, inserts it, and returns to
 * InitActivity a second later. Most methods catch any Exception and pass it to a YiBeiMiLog that
 * prints and uploads it, so a failure ends that step without stopping the activity.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog.DhpLog;
import com.seltario.usbcamera.view.LocalTimeStr;
import com.seltario.usbcamera.view.Result_SportTime;

import java.lang.reflect.Field;

public class SportActivity extends AppCompatActivity
{
	/**
	 * Set by BackButtonInit; its click listener is the only behaviour attached to it.
	 */
	public ImageButton m_back_button;
	/**
	 * Set by FinishButtonInit; a click runs AddSportData.
	 */
	public Button m_finish_button;
	private DatePicker m_date_picker;
	private TimePicker m_timer_picker;
	/**
	 * Stays -1 until a radio button is clicked, then holds 0, 1 or 2 for the button chosen;
	 * AddSportData refuses to save at -1, and GenerateNewRecording stores it plus one as the meal
	 * type.
	 */
	private int m_curr_box_index = -1;
	/**
	 * Seeded in onCreate from GetFullString_day, then rewritten by the date listener as
	 * year-month-day without zero padding, e.g. 2024, March, 5 gives "2024-3-5".
	 */
	private String m_dayStr = "";
	private RadioButton radio_button_1, radio_button_2, radio_button_3;
	/**
	 * Assembled in AddSportData as day string, a space and time string, then copied into the
	 * record.
	 */
	private String m_sport_time_str = null;
	private MyApplication m_app = null;
	/**
	 * Both ids are copied from m_app.m_curr_family in onCreate and passed unchanged into every
	 * record.
	 */
	private int m_patient_id;
	private int m_family_id;
	/**
	 * Both minute counts are parsed from the two edit texts in AddSportData just before the record
	 * is built.
	 */
	private int m_start_time = 0;
	private int m_long_time = 0;
	/**
	 * Holds "HH:mm:00" once the time picker has changed; while it is still null, AddSportData
	 * fills it from the local clock at save time.
	 */
	String m_time_str = null;
	/**
	 * m_year, m_month, m_day, m_hour and m_minute start from the local clock in onCreate and are
	 * replaced by the picker listeners. m_month is 1-based (March is 3), unlike DatePicker's 0-based
	 * month.
	 */
	private int m_year = -1;
	private int m_day = -1;
	private int m_month = -1;
	private int m_hour = -1;
	private int m_minute = -1;

	/**
	 * Builds the screen in a fixed order: buttons first, then ids, pickers and radio buttons; if
	 * any step throws, the rest of the setup is skipped and only the exception is logged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_sport);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		try
		{
			DhpLog.Print("Sport.onCreate()");

			// Registers this activity in the application's list; onDestroy removes it again.
			m_app = (MyApplication) this.getApplication();
			m_app.m_activity_list.add(this);
			BackButtonInit();
			FinishButtonInit();

			// If m_curr_family is null here, the NullPointerException falls into the catch below
			// and the pickers and radio buttons are never wired.
			m_patient_id = m_app.m_curr_family.m_patient_id;
			m_family_id = m_app.m_curr_family.m_family_id;

			LocalTimeStr local_time = new LocalTimeStr(m_app);
			m_dayStr = local_time.GetFullString_day();

			//时分选择器
			m_timer_picker = (TimePicker)findViewById(R.id.time_picker_sport_time);
			// 24-hour mode is set before the labels so the hour spinner runs 0 to 23, matching the
			// 24 labels setHour supplies.
			m_timer_picker.setIs24HourView(true);
			setHour(m_timer_picker);
			setMinute(m_timer_picker);
			m_timer_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
			{
				@Override
				public void onTimeChanged(TimePicker view, int hour, int minute)
				{
					try
					{
						DhpLog.Print("MealTimeActivity.onCreate.m_timer_picker.onTimeChanged()");
						// Only the hour labels are reapplied on each change; the minute labels are
						// set once in onCreate.
						setHour(m_timer_picker);
						m_hour = hour;
						m_minute = minute;
						// Zero-padded to two digits, so hour 7 and minute 5 give "07:05:00".
						String hourStr = String.format("%02d", hour);
						String minuteStr = String.format("%02d", minute);
						m_time_str = hourStr + ":" + minuteStr + ":00";
					}
					catch (Exception e)
					{
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
					}
				}
			});

			//年月日期选择器
			m_year = local_time.GetYear();
			m_month = local_time.GetMonth();
			m_day = local_time.GetDay();
			m_hour = local_time.GetHour();
			m_minute = local_time.GetMinute();

			m_date_picker = (DatePicker)findViewById(R.id.date_picker_sport_time);
			//DatePicker.OnDateChangedListener is a interface
			m_date_picker.init(m_year, m_month - 1, m_day, new DatePicker.OnDateChangedListener()
			{
				@Override
				public void onDateChanged(DatePicker dp, int year, int month, int dayOfMonth)
				{
					try
					{
						DhpLog.Print("AddBloodGlucoseActivity.m_date_picker.onDateChanged()");
						// The month labels are reapplied on every date change, just as the hour
						// labels are for time changes.
						setMonth(m_date_picker);
						int mYear = m_date_picker.getYear();
						m_year = mYear;
						// getMonth is 0-based, so one is added back to keep m_month 1-based for
						// the future-date checks in AddSportData.
						m_month = m_date_picker.getMonth() + 1;
						m_day = m_date_picker.getDayOfMonth();
						m_dayStr = mYear + "-" + m_month + "-" + m_day;
					}
					catch (Exception e)
					{
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
					}
				}
			});
			// The labels are applied after init, once the picker holds its starting date.
			setMonth(m_date_picker);
			// The year spinner is hidden.
			hideYear(m_date_picker);

			// The three radio buttons stand for indexes 0, 1 and 2 of m_curr_box_index.
			radio_button_1 = (RadioButton)findViewById(R.id.radioButton_sport_breakfest);
			radio_button_2 = (RadioButton)findViewById(R.id.radioButton_sport_lunch);
			radio_button_3 = (RadioButton)findViewById(R.id.radioButton_sport_supper);

			// Each handler first unchecks the button at the old index, then records its own index
			// and checks itself, so at most one of the three stays checked.
			radio_button_1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClearAllRadioButton();
					m_curr_box_index = 0;
					radio_button_1.setChecked(true);
				}
			});

			radio_button_2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClearAllRadioButton();
					m_curr_box_index = 1;
					radio_button_2.setChecked(true);
				}
			});

			radio_button_3.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClearAllRadioButton();
					m_curr_box_index = 2;
					radio_button_3.setChecked(true);
				}
			});

		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	//隐藏年的view
	private void hideYear(DatePicker mDatePicker)
	{
		try
		{
			DhpLog.Print("AddBloodGlucoseActivity.hideYear()");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{  // 5.0及以上
				// getIdentifier returns 0 when the platform has no resource of that name, which
				// the next check handles.
				int daySpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
				if (daySpinnerId != 0)
				{
					View daySpinner = mDatePicker.findViewById(daySpinnerId);
					if (daySpinner != null)
					{
						daySpinner.setVisibility(View.GONE);
					}
					else
					{
						DhpLog.Print("yearSpinner == null");
					}
				}
				else
				{
					DhpLog.Print("yearSpinnerId == 0");
				}
			}
			else
			{ // 5.0以下--android4.4
				Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{
					if ("mYearSpinner".equals(datePickerField.getName()) || "mYearPicker".equals(datePickerField.getName()))
					{
						// The field is private to the platform's picker, so access must be opened
						// before it can be read.
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try
						{
							dayPicker = datePickerField.get(mDatePicker);
						}
						catch (IllegalAccessException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
						}
						catch (IllegalArgumentException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
						}
						((View)dayPicker).setVisibility(View.GONE);
					}
				}
			}
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	///////////////////////////////////////////////////年月日期选择器/////////////////////////////////////////////////////

	//显示中文的月份(1月、2月、3月这样显示  并且去掉前面的0)
	private void setMonth(DatePicker mDatePicker)
	{
		final String months[] = new String[12];
		months[0] = "1月";
		months[1] = "2月";
		months[2] = "3月";
		months[3] = "4月";
		months[4] = "5月";
		months[5] = "6月";
		months[6] = "7月";
		months[7] = "8月";
		months[8] = "9月";
		months[9] = "10月";
		months[10] = "11月";
		months[11] = "12月";
		try
		{
			DhpLog.Print("AddBloodGlucoseActivity.setMonth()");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{  // 5.0及以上
				int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
				if (monthSpinnerId != 0)
				{
					NumberPicker monthSpinner = (NumberPicker)mDatePicker.findViewById(monthSpinnerId);
					if (monthSpinner != null)
					{
						// Only the text shown changes; the spinner's values and getMonth stay
						// 0-based.
						monthSpinner.setDisplayedValues(months);
					}
					else
					{
						DhpLog.Print("monthSpinner == null");
					}
				}
				else
				{
					DhpLog.Print("monthSpinnerId == 0");
				}
			}
			else
			{ // 5.0以下--android4.4
				Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{
					if ("mMonthPicker".equals(datePickerField.getName()) || "mMonthPicker".equals(datePickerField.getName()))
					{
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try
						{
							dayPicker = datePickerField.get(mDatePicker);
						}
						catch (IllegalAccessException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						catch (IllegalArgumentException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						((NumberPicker)dayPicker).setDisplayedValues(months);
					}
				}
			}//用于修改NumberPicker的属性
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	///////////////////////////////////////////////////年月日期选择器/////////////////////////////////////////////////////

	///////////////////////////////////////////////////时分时间选择器/////////////////////////////////////////////////////
	private void setHour(TimePicker mTimePicker)
	{
		final String hours[] = new String[24];
		hours[0] = "0时";
		hours[1] = "1时";
		hours[2] = "2时";
		hours[3] = "3时";
		hours[4] = "4时";
		hours[5] = "5时";
		hours[6] = "6时";
		hours[7] = "7时";
		hours[8] = "8时";
		hours[9] = "9时";
		hours[10] = "10时";
		hours[11] = "11时";
		hours[12] = "12时";
		hours[13] = "13时";
		hours[14] = "14时";
		hours[15] = "15时";
		hours[16] = "16时";
		hours[17] = "17时";
		hours[18] = "18时";
		hours[19] = "19时";
		hours[20] = "20时";
		hours[21] = "21时";
		hours[22] = "22时";
		hours[23] = "23时";
		try
		{
			DhpLog.Print("AddBloodGlucoseActivity.setHour()");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{  // 5.0及以上
				int hourSpinnerId = Resources.getSystem().getIdentifier("hour", "id", "android");
				if (hourSpinnerId != 0)
				{
					NumberPicker hourSpinner = (NumberPicker)mTimePicker.findViewById(hourSpinnerId);
					if (hourSpinner != null)
					{
						hourSpinner.setDisplayedValues(hours);
					}
					else
					{
						DhpLog.Print("hourSpinner == null");
					}
				}
				else
				{
					DhpLog.Print("hourSpinnerId == null");
				}
			}
			else
			{ // 5.0以下--android4.4
				Field[] datePickerfFields = mTimePicker.getClass().getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{
					if ("mHourPicker".equals(datePickerField.getName()) || "mHourPicker".equals(datePickerField.getName()))
					{
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try
						{
							dayPicker = datePickerField.get(mTimePicker);
						}
						catch (IllegalAccessException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						catch (IllegalArgumentException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						((NumberPicker)dayPicker).setDisplayedValues(hours);
					}
				}
			}//用于修改NumberPicker的属性
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
			e.printStackTrace();
		}
	}

	/**
	 * Gives the minute spinner 60 labels, "0分" to "59分", one per value 0 to 59, found by system id
	 * name "minute" or by the private field mMinutePicker before Lollipop.
	 */
	private void setMinute(TimePicker mTimePicker)
	{

		final String minute[] = new String[60];
		minute[0] = "0分";
		minute[1] = "1分";
		minute[2] = "2分";
		minute[3] = "3分";
		minute[4] = "4分";
		minute[5] = "5分";
		minute[6] = "6分";
		minute[7] = "7分";
		minute[8] = "8分";
		minute[9] = "9分";
		minute[10] = "10分";
		minute[11] = "11分";
		minute[12] = "12分";
		minute[13] = "13分";
		minute[14] = "14分";
		minute[15] = "15分";
		minute[16] = "16分";
		minute[17] = "17分";
		minute[18] = "18分";
		minute[19] = "19分";
		minute[20] = "20分";
		minute[21] = "21分";
		minute[22] = "22分";
		minute[23] = "23分";
		minute[24] = "24分";
		minute[25] = "25分";
		minute[26] = "26分";
		minute[27] = "27分";
		minute[28] = "28分";
		minute[29] = "29分";
		minute[30] = "30分";
		minute[31] = "31分";
		minute[32] = "32分";
		minute[33] = "33分";
		minute[34] = "34分";
		minute[35] = "35分";
		minute[36] = "36分";
		minute[37] = "37分";
		minute[38] = "38分";
		minute[39] = "39分";
		minute[40] = "40分";
		minute[41] = "41分";
		minute[42] = "42分";
		minute[43] = "43分";
		minute[44] = "44分";
		minute[45] = "45分";
		minute[46] = "46分";
		minute[47] = "47分";
		minute[48] = "48分";
		minute[49] = "49分";
		minute[50] = "50分";
		minute[51] = "51分";
		minute[52] = "52分";
		minute[53] = "53分";
		minute[54] = "54分";
		minute[55] = "55分";
		minute[56] = "56分";
		minute[57] = "57分";
		minute[58] = "58分";
		minute[59] = "59分";
		try
		{

			DhpLog.Print("AddBloodGlucoseActivity.setMinute()");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			{  // 5.0及以上
				int minuteSpinnerId = Resources.getSystem().getIdentifier("minute", "id", "android");
				if (minuteSpinnerId != 0)
				{
					NumberPicker minuteSpinner = (NumberPicker)mTimePicker.findViewById(minuteSpinnerId);
					if (minuteSpinner != null)
					{
						// Displayed labels only; onTimeChanged still receives the plain minute
						// number.
						minuteSpinner.setDisplayedValues(minute);
					}
					else
					{
						DhpLog.Print("minuteSpinner == null");
					}
				}
				else
				{
					DhpLog.Print("minuteSpinnerId == 0");
				}
			}
			else
			{ // 5.0以下--android4.4
				Field[] datePickerfFields = mTimePicker.getClass().getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{
					if ("mMinutePicker".equals(datePickerField.getName()) || "mMinutePicker".equals(datePickerField.getName()))
					{
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try
						{
							dayPicker = datePickerField.get(mTimePicker);
						}
						catch (IllegalAccessException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						catch (IllegalArgumentException e)
						{
							YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
							log.Print(e);
							log.UploadAndRemove();
							e.printStackTrace();
						}
						((NumberPicker)dayPicker).setDisplayedValues(minute);
					}
				}
			}//用于修改NumberPicker的属性
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
			e.printStackTrace();
		}
		///////////////////////////////////////////////////时分时间选择器/////////////////////////////////////////////////////
	}

	/**
	 * Unchecks only the button at the current index and does nothing at -1. It must run before
	 * m_curr_box_index is updated, because it reads the old index to find the button to clear.
	 */
	private void ClearAllRadioButton()
	{
		try
		{
			DhpLog.Print("Sport.ClearAllRadioButton()");
			//清空RadioButton
			if (m_curr_box_index == 0)
			{
				radio_button_1.setChecked(false);
			}
			if (m_curr_box_index == 1)
			{
				radio_button_2.setChecked(false);
			}
			if (m_curr_box_index == 2)
			{
				radio_button_3.setChecked(false);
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
	 * Always returns 0. The click opens InitActivity with extra "dst" set to "AddFragment".
	 */
	private int BackButtonInit()
	{
		try
		{
			DhpLog.Print("Sport.BackButtonInit()");

			m_back_button = (ImageButton)findViewById(R.id.imageButton_sport_back);
			m_back_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						DhpLog.Print("Sport.BackButtonInit.onClick()");
						Intent intent = new Intent(SportActivity.this, InitActivity.class);
						intent.putExtra("dst", "AddFragment");
						// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an InitActivity
						// already in the task, this one included, instead of stacking a new copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					catch (Exception e)
					{
						YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
						log.Print(e);
						log.UploadAndRemove();
					}
				}
			});
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}

		return 0;
	}

	/**
	 * Copies the screen's state into a new Result_SportTime. It relies on AddSportData having
	 * already set m_sport_time_str, m_start_time and m_long_time, and having rejected index -1, so
	 * the meal type is 1, 2 or 3.
	 */
	private Result_SportTime GenerateNewRecording()
	{
		Result_SportTime recording = new Result_SportTime(m_app);
		try
		{
			DhpLog.Print("SportActivity.GenerateNewRecording()");
			recording.m_patient_id = m_patient_id;
			recording.m_family_id = m_family_id;
			recording.m_sport_time = m_sport_time_str;
			// These four values are fixed for every record this screen creates: sport type 1,
			// cloud id -1 and uploaded flag 0.
			recording.m_sport_type = 1;
			recording.m_meal_type = m_curr_box_index + 1;
			recording.m_start_time = m_start_time;
			recording.m_long_time = m_long_time;
			recording.m_cloud_id = -1;
			recording.m_uploaded_flag = 0;
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
		return recording;
	}

	/**
	 * Checks run in this order: radio choice, timestamp, no future date or time, then both minute
	 * fields. Each failing check shows a message and returns before anything is stored; only after
	 * all of them pass is the record built and inserted.
	 */
	private void AddSportData()
	{
		////////////////////////////////////第一步：存入云端数据////////////////////////////////////
		try
		{
			DhpLog.Print("Sport.AddSportData.onClick()");

			if (m_curr_box_index == -1)//检查填写数据的正确性
			{
				showShortMsg("请设置运动时间");
				return;
			}

			//判断是否超期
			LocalTimeStr local_time = new LocalTimeStr(m_app);
			// When one part is missing, only that part comes from the clock: with m_dayStr
			// "2024-3-5" and no time change at 14:07, the result is "2024-3-5 14:07:00".
			if (m_time_str == null && m_dayStr == null)
			{
				m_sport_time_str = local_time.GetFullString();
			}
			else
			{
				if (m_time_str == null)
				{
					int hour = local_time.GetHour();
					int minute = local_time.GetMinute();
					String hourStr = String.format("%02d", hour);
					String minuteStr = String.format("%02d", minute);
					// The time string is written back to the field, so a later press reuses this
					// value instead of reading the clock again.
					m_time_str = hourStr + ":" + minuteStr + ":00";
				}
				if (m_dayStr == null)
				{
					int year = local_time.GetYear();
					int month = local_time.GetMonth();
					int day = local_time.GetDay();
					//格式化日期
					String dayStr = String.format("%02d-%02d-%02d", year, month, day);
					m_dayStr = dayStr;
				}
				String time_str = m_time_str;
				String day_str = m_dayStr;
				m_sport_time_str = day_str + " " + time_str;
			}//时间必须小于当前时间，不能设置未来时间

			// These checks run in order from year to minute. Each one compares a field only when
			// all the larger fields are equal to now. On the first failure a message is shown and
			// nothing is saved.
			if (this.m_year > local_time.GetYear() || (this.m_year == local_time.GetYear() && this.m_month > local_time.GetMonth()))
			{
				showShortMsg("日期不能超过当前日期");
				return;
			}

			// Same year and month but a later day, e.g. the 6th when today is the 5th, is
			// rejected.
			if (this.m_year == local_time.GetYear() && this.m_month == local_time.GetMonth() && this.m_day > local_time.GetDay())
			{
				showShortMsg("日期不能超过当前日期");
				return;
			}

			if (this.m_year == local_time.GetYear() && this.m_month == local_time.GetMonth() && this.m_day == local_time.GetDay() && this.m_hour > local_time.GetHour())
			{
				showShortMsg("时间不能超过当前时刻");
				return;
			}

			// With the pickers untouched, the fields still hold the onCreate clock reading, which
			// is never later than now, so every one of these checks passes.
			if (this.m_year == local_time.GetYear() && this.m_month == local_time.GetMonth() && this.m_day == local_time.GetDay() &&
					this.m_hour == local_time.GetHour() && this.m_minute > local_time.GetMinute())
			{
				showShortMsg("时间不能超过当前时刻");
				return;
			}

			EditText editText = (EditText)findViewById(R.id.edittext_sport_start_time);
			String start_time_str = editText.getText().toString();
			if (start_time_str.isEmpty())
			{
				showShortMsg("请输入餐后多少分钟开始运动");
				return;
			}
			// Integer.valueOf throws NumberFormatException on text that is not an int, such as a
			// value past 2147483647; the outer catch then logs it and nothing is saved.
			m_start_time = Integer.valueOf(start_time_str);

			editText = (EditText)findViewById(R.id.edittext_sport_last_time);
			String long_time_str = editText.getText().toString();
			if (long_time_str.isEmpty())
			{
				showShortMsg("请输入运动了多少分钟");
				return;
			}
			m_long_time = Integer.valueOf(long_time_str);

			Result_SportTime recording = GenerateNewRecording();
			// The success message below appears only if Insert returns without throwing; otherwise
			// the catch logs the exception and the screen stays open.
			m_app.m_cloudDataBase_sportTime.Insert(recording);//将此记录插入数据库

			showShortMsg("保存成功");

			TextView textView = (TextView)findViewById(R.id.textview_sport_result);
			textView.setText("保存成功");

			// Same destination, extra and flag as the back button.
			final Intent intent = new Intent(this, InitActivity.class);
			intent.putExtra("dst", "AddFragment");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A second later, from the UI thread's queue, so that the text above is shown meanwhile.
			textView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					startActivity(intent);
				}
			}, 1000);

			////////////////////////////////////第一步：存入云端数据////////////////////////////////////
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}

	/**
	 * Always returns 0. Every click runs the whole validation and save in AddSportData again.
	 */
	private int FinishButtonInit()
	{
		try
		{
			DhpLog.Print("Sport.FinishButtonInit()");

			m_finish_button = (Button)findViewById(R.id.button_sport_finish);
			m_finish_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AddSportData();
				}
			});
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}

		return 0;
	}

	/**
	 * Shows str as a toast over this activity; every validation and success message in
	 * AddSportData goes through it.
	 */
	private void showShortMsg(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy()
	{
		// The base class is torn down first; then the file held by FileUtils is released and this
		// activity is dropped from the application's list, both inside a catch so a failure is
		// only logged.
		super.onDestroy();
		try
		{
			DhpLog.Print("Sport.onDestroy()");
			FileUtils.releaseFile();
			m_app.m_activity_list.remove(this);
		}
		catch (Exception e)
		{
			YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
			log.Print(e);
			log.UploadAndRemove();
		}
	}
}
