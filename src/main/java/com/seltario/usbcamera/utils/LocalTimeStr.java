/*
 * Holds date and time fields and formats them as text in several fixed layouts. The string
 * constructor parses "year-month-day hour:minute:second" text into the fields. GetDayTimeStr,
 * GetFullString and the two file-name formatters first reload every field from the current clock
 * in GMT+8 through Update, so they never show parsed or copied values. GetShortTimeStr is the only
 * formatter that uses the stored fields as they are.
 */
package com.seltario.usbcamera.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LocalTimeStr {
    /**
     * These are the defaults until the clock is read, and the parser keeps them for any field it
     * does not reach.
     */
    private int m_year = 2019;

    private int m_month = 1;
    private int m_day = 1;
    private int m_hour = 0;
    private int m_minute = 0;
    private int m_second = 0;
    private int m_mil_second = 0;

    public LocalTimeStr()
    {

    }

    /**
     * Copies the date and time fields from obj, which must not be null.
     */
    public LocalTimeStr(LocalTimeStr obj)
    {
        m_year = obj.m_year;

        m_month = obj.m_month;
        m_day = obj.m_day;
        m_hour = obj.m_hour;
        m_minute = obj.m_minute;
        m_second = obj.m_second;
    }

    /**
     * An empty string, or any missing separator, returns early: fields parsed so far are set and
     * the rest keep their defaults. Integer.parseInt throws NumberFormatException if a piece
     * between separators is not a plain integer.
     */
    public LocalTimeStr(String time_str)
    {
        if(time_str.isEmpty())
        {
            return ;
        }

        int pos = 0;

        pos = time_str.indexOf("-");  // 字符串的位置,从0计数,负数表示没找到

        if(pos < 0)
        {
            // 解析错误
            return ;
        }

        m_year = Integer.parseInt(time_str.substring(0, pos));
        pos += 1;

        // month
        int pos1 = time_str.indexOf("-", pos);
        if(pos1 < 0)
        {
            return ;
        }

        m_month = Integer.parseInt(time_str.substring(pos, pos1));

        // day
        pos = pos1;
        // The space is searched for from the start of the string, so the day is the text between
        // the second dash and the first space.
        pos1 = time_str.indexOf(" ");
        if(pos1 < 0)
        {
            return ;
        }

        m_day = Integer.parseInt(time_str.substring(pos+1, pos1));
        int space_pos = pos1;

        // hour
        pos1 = time_str.indexOf(":");
        if(pos1 < 0)
        {
            return ;
        }

        // Both colons must be found before any time field is set, so text with only one colon
        // keeps the default hour, minute and second.
        pos = pos1;
        pos1 = time_str.indexOf(":", pos+1);
        if(pos1 < 0)
        {
            return ;
        }

        // For a time part "14:07:09", the hour is the text between the space and the first colon
        // (14), the minute lies between the colons (7), and the second is the rest of the string
        // (9).
        m_hour = Integer.parseInt(time_str.substring(space_pos+1, pos));
        m_minute = Integer.parseInt(time_str.substring(pos+1, pos1));

        m_second = Integer.parseInt(time_str.substring(pos1+1));
    }

    /**
     * Uses the stored fields without padding, so month 3, day 5 and time 14:07 give "3.5-14:7".
     */
    public String GetShortTimeStr()
    {
        String month_str = String.format("%d", m_month);
        String day_str =  String.format("%d", m_day);
        String hour_str = String.format("%d", m_hour);
        String min_str = String.format("%d", m_minute);

        String month_day = month_str + "." + day_str;
        String hour_min = hour_str + ":" + min_str;

        return month_day + '-' + hour_min;
    }

    /**
     * Refreshes the fields from the clock, then joins year, month and day with no separator,
     * padding month and day to two digits, so month 3 and day 5 end in "0305".
     */
    public String GetDayTimeStr()
    {
        Update();

        String year_str = String.format("%02d", m_year);
        String month_str = String.format("%02d", m_month);
        String day_str =  String.format("%02d", m_day);


        String month_day = year_str + month_str + day_str;

        return month_day;
    }

    private void Update()
    {
        // The calendar is fixed to GMT+8, so the fields follow that zone whatever the device zone
        // is; only the current instant comes from Calendar.getInstance().
        Calendar cd = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));

        Calendar mCalendar = Calendar.getInstance();
        cd.setTimeInMillis(mCalendar.getTimeInMillis());

        m_year = cd.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 to store months as 1 to 12.
        m_month = cd.get(Calendar.MONTH)+1;
        m_day = cd.get(Calendar.DATE);

        m_hour = cd.get(cd.HOUR_OF_DAY);
        m_minute = cd.get(Calendar.MINUTE);
        m_second = cd.get(cd.SECOND);
        m_mil_second = cd.get(cd.MILLISECOND);
    }

    /**
     * The result is "yyyy-MM-dd HH:mm:ss" with zero padding, so 9 seconds prints as "09".
     */
    public String GetFullString()
    {
        Update();

        // 转换为指定格式字符串
        String year_str = String.format("%04d", m_year);
        String month_str = String.format("%02d", m_month);
        String day_str = String.format("%02d", m_day);

        String hour_str = String.format("%02d", m_hour);
        String minute_str = String.format("%02d", m_minute );
        String second_str = String.format("%02d", m_second );

        String year_month_day = year_str + "-" + month_str + "-" + day_str;
        String hour_minute_second = hour_str + ":" + minute_str + ":" + second_str;

        return year_month_day + " " + hour_minute_second;
    }

    /**
     * Uses the same fields as GetFullString but in the form "yyyyMMdd-HHmmss", so the result holds
     * no colons or spaces.
     */
    public String GetFileNameString()
    {
        Update();

        // 转换为指定格式字符串
        String year_str = String.format("%04d", m_year);
        String month_str = String.format("%02d", m_month);
        String day_str = String.format("%02d", m_day);

        String hour_str = String.format("%02d", m_hour);
        String minute_str = String.format("%02d", m_minute );
        String second_str = String.format("%02d", m_second );

        String year_month_day = year_str + month_str + day_str + "-";
        String hour_minute_second = hour_str + minute_str + second_str;

        return year_month_day + hour_minute_second;
    }

    /**
     * Adds a dash and the millisecond padded to three digits, so 7 ms ends the name in "-007".
     */
    public String GetFileNameString_millisecond()
    {
        Update();

        // 转换为指定格式字符串
        String year_str = String.format("%04d", m_year);
        String month_str = String.format("%02d", m_month);
        String day_str = String.format("%02d", m_day);

        String hour_str = String.format("%02d", m_hour);
        String minute_str = String.format("%02d", m_minute );
        String second_str = String.format("%02d", m_second );

        String mil_second_str = String.format("%03d", m_mil_second);

        String year_month_day = year_str + month_str + day_str + "-";
        String hour_minute_second_mil = hour_str + minute_str + second_str + "-" + mil_second_str;

        return year_month_day + hour_minute_second_mil;
    }
}
