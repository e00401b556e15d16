/*
 * Holds one entry of title, video name and description, and is Serializable. The full constructor
 * writes a trace line through XxzLog.DhpLog and stores the three strings. It reports any exception
 * through YiBeiMiLog with the application's user info string. The one-argument constructor sets
 * all three strings to null.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;

public class SingleItem_Kejiao implements Serializable {
    public String m_title;
    public String m_video_name;
    public String m_description;

    MyApplication m_app;

    public SingleItem_Kejiao(String title, String video_name, String description, MyApplication app) {
        try {
            m_app = app;
            XxzLog.DhpLog.Print("SingleItem_Kejiao.SingleItem_Kejiao()");
            m_title = title;
            m_video_name = video_name;
            m_description = description;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public SingleItem_Kejiao(MyApplication app) {
        m_app = app;
        m_title = null;
        m_video_name = null;
        m_description = null;
    }
}
