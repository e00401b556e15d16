/*
 * Holds one date-time as separate year-to-millisecond fields and turns it into fixed-width strings
 * for display, daily keys and file names. The fields start at 2019-01-01 00:00:00. They are filled
 * from the clock in a fixed GMT+8 zone by Update, copied from another instance, or parsed from a
 * "yyyy-MM-dd HH:mm:ss" style string. Five of the six string formatters call Update first, so they
 * describe the moment of the call rather than the stored value; only GetShortTimeStr and the int
 * getters read what is already held. Any exception is reported through YiBeiMiLog with the
 * application's user info, and the string methods then return "".
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

//获取当前时间的字符串
public class LocalTimeStr {
    /**
     * These defaults survive whenever parsing stops early; for "2018-07" the second '-' is not
     * found, leaving 2018-01-01 00:00:00.
     */
    private  int m_year = 2019;
    private  int m_month = 1;
    private  int m_day = 1;
    private  int m_hour = 0;
    private  int m_minute = 0;
    private  int m_second = 0;
    /**
     * Milliseconds are set only by Update and read only by GetFileNameString_millisecond.
     */
    private  int m_mil_second = 0;

    /**
     * Application handed to YiBeiMiLog in the catch blocks to report exceptions.
     */
    MyApplication m_app;

    //初始化为当前时间
    public LocalTimeStr(MyApplication app){
        m_app = app;
        // Fills the fields from the current clock so a new instance starts at the present moment
        // rather than at the 2019 defaults.
        Update();
    }

    // 输入：需要复制的时间
    // 将数据复制出来
    public LocalTimeStr(LocalTimeStr right){
        try{
            m_year = right.m_year;
            m_month = right.m_month;
            m_day = right.m_day;
            m_hour = right.m_hour;
            m_minute = right.m_minute;
            m_second = right.m_second;
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }

    // 解析输入的时间字符串。
    // str: 2018-07-28 10:30:00
    public LocalTimeStr(String str, MyApplication app){
        try{
            m_app = app;

            // 获取年
            if(str.isEmpty())
                return;
            // Each field is stored as soon as its separator is found, so "2018-07-28" with no
            // space keeps year 2018 and month 7, but day stays 1 because indexOf(" ") fails.
            int year_begin = 0;
            int year_end = str.indexOf("-");
            if(year_end < 0)
                return;

            String year_str = str.substring(year_begin,year_end);
            m_year = Integer.parseInt(year_str);

            // 获取月
            int month_begin = year_end + 1;
            int month_end = str.indexOf("-",month_begin);
            if(month_end < 0)
                return;
            String month_str = str.substring(month_begin,month_end);
            m_month = Integer.parseInt(month_str);

            // 获取日
            int day_begin = month_end + 1;
            // The space and both colons are searched from the start of the string, not from the
            // previous field, so the input must hold them only after the date part.
            int day_end = str.indexOf(" ");
            if(day_end < 0)
                return;
            String day_str = str.substring(day_begin,day_end);
            m_day = Integer.parseInt(day_str);

            // 时、分的位置都找到后才解析
            int hour_begin = day_end + 1;
            int hour_end = str.indexOf(":");
            if(hour_end < 0)
                return;

            int minute_begin = hour_end + 1;
            int minute_end = str.indexOf(":",minute_begin);
            if(minute_end < 0)
                return;

            // 获取小时
            String hour_str = str.substring(hour_begin,hour_end);
            m_hour = Integer.parseInt(hour_str);

            // 获取分钟
            String minute_str = str.substring(minute_begin,minute_end);
            m_minute = Integer.parseInt(minute_str);

            // 获取秒
            String second_str = str.substring(minute_end+1);
            m_second = Integer.parseInt(second_str);
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }

    //获得自己显示用的格式 (MM.dd-HH:mm)，如 07.15-10:30
    public String GetShortTimeStr(){
        // Uses the stored values without refreshing them, so it shows a parsed or copied time;
        // month 7, day 15, 10:30 gives "07.15-10:30".
        String ret = "";
        try{
            String mon = String.format("%02d",m_month);
            String day = String.format("%02d",m_day);

            String t = mon + "."+day;

            String hour = String.format("%02d",m_hour);
            String minute = String.format("%02d",m_minute);
            String time = hour + ":" + minute;
            ret = t+"-"+time;
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    //按天保存结果时候的文件名，  如20180920，表示18年09月20日
    public String GetDayTimeStr(){
        String ret = "";
        try{
            //获取现在的时间
            Update();

            //获取月
            String mon_str = String.format("%02d",m_month);

            //获取日
            String day_str = String.format("%02d",m_day);

            //赋值
            ret = String.format("%02d",m_year) + mon_str+day_str;
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    public void Update(){
        try{
            //获取现在的时间
            Calendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
            // Puts the current instant into the GMT+8 calendar so that get() returns that zone's
            // fields.
            ca.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
            m_year = ca.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so January becomes 1.
            m_month = ca.get(Calendar.MONTH) + 1;
            m_day = ca.get(Calendar.DAY_OF_MONTH);
            m_hour = ca.get(Calendar.HOUR_OF_DAY);
            m_minute = ca.get(Calendar.MINUTE);
            m_second = ca.get(Calendar.SECOND);
            m_mil_second = ca.get(Calendar.MILLISECOND);
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
    }

    public int GetYear(){
        return m_year;
    }
    public int GetMonth(){
        return m_month;
    }
    public int GetDay(){
        return m_day;
    }
    public int GetHour(){
        return m_hour;
    }
    public int GetMinute(){
        return m_minute;
    }

    /**
     * Returns the current time, e.g. "2018-07-28 10:30:05", in the same layout the string
     * constructor parses.
     */
    public String GetFullString(){
        String ret = "";
        try{
            //获取现在的时间
            Update();

            //赋值
            ret = String.format("%04d",m_year) + "-"+String.format("%02d",m_month) +"-"+ String.format("%02d",m_day) + " "+
                  String.format("%02d",m_hour) +":"+ String.format("%02d",m_minute) +":"+ String.format("%02d",m_second);

        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    /**
     * Returns the current date only, e.g. "2019-01-09"; MealTimeActivity joins this with a picked
     * time of day.
     */
    public String GetFullString_day(){
        String ret = "";
        try{
            //获取现在的时间
            Update();
            ret = String.format("%04d",m_year) + "-"+String.format("%02d",m_month) +"-"+ String.format("%02d",m_day);

        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    /**
     * Returns the current time as digits with one hyphen, e.g. "20180920-103005".
     */
    public String GetFileNameString(){
        String ret = "";
        try{
            //获取现在的时间
            Update();

            //赋值
            ret = String.format("%04d",m_year) + String.format("%02d",m_month) + String.format("%02d",m_day) +"-"+
                    String.format("%02d",m_hour) + String.format("%02d",m_minute)+String.format("%02d",m_second);
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }

    /**
     * Same as GetFileNameString plus a three-digit millisecond suffix, e.g. "20180920-103005-042",
     * so names made in different milliseconds of one second still differ.
     */
    public String GetFileNameString_millisecond(){
        String ret = "";
        try{
            //获取现在的时间
            Update();

            //赋值
            ret = String.format("%04d",m_year) + String.format("%02d",m_month) + String.format("%02d",m_day) +"-"+
                  String.format("%02d",m_hour) + String.format("%02d",m_minute)+String.format("%02d",m_second) +
                  "-" +String.format("%03d",m_mil_second);
        }catch (Exception e){
            YiBeiMiLog dhpLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            dhpLog.Print(e);
            dhpLog.UploadAndRemove();
        }
        return ret;
    }
}
