/*
 * Holds one meal-time text string for display; the constructor logs its call, and any failure in
 * it is logged and uploaded under the current user's string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class SingleItem_MealTime {
    MyApplication m_app;
    public String m_meal_time_info = "";
    public SingleItem_MealTime(MyApplication ap)
    {
        m_app = ap;
    }
    public SingleItem_MealTime(String str, MyApplication ap)
    {
        try {
            // The application is stored before anything else so the catch block can read the user
            // string from it.
            m_app = ap;
            XxzLog.DhpLog.Print("SingleItem_MealTime.SingleItem_MealTime()");
            m_meal_time_info = str;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", ap);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
