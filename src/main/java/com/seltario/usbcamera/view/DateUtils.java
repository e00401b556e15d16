package com.seltario.usbcamera.view;

import com.seltario.usbcamera.utils.XxzLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss" gives
     * "20190305103000". Returns "" if the pattern is not valid.
     */
    public static String getCurrentDate(String pattern) {
        String date_str = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            date_str = format.format(new Date());
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
        return date_str;
    }
}
