/*
 * Holds one blood glucose reading as a time string and a value string. The full constructor writes
 * a trace line through XxzLog.DhpLog, stores the arguments and reports any exception through
 * YiBeiMiLog. The one-argument constructor leaves both strings empty.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class SingleItem_BloodGlucose {
    public String m_time_str = "";
    public String m_value_str = "";

    MyApplication m_app;

    public SingleItem_BloodGlucose(String time_str, String value_str, MyApplication app) {
        try {
            m_app = app;
            XxzLog.DhpLog.Print("SingleItem_BloodGlucose.SingleItem_BloodGlucose()");
            // The empty resets are overwritten by the arguments next, so a null argument still
            // ends up null.
            m_time_str = "";
            m_value_str = "";

            m_time_str = time_str;
            m_value_str = value_str;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public SingleItem_BloodGlucose(MyApplication app) {
        m_app = app;
        m_time_str = "";
        m_value_str = "";
    }
}
