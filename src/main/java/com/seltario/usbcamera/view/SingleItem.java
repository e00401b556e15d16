/*
 * Holds the five display strings of one recognition row: a time string and four value strings
 * named by their fields. One constructor copies them from another item and the other takes them as
 * arguments. Both report any exception through YiBeiMiLog with the application's user info string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

public class SingleItem {
    public String m_recog_time_str = "";
    public String m_danbaizhi_str = "";
    public String m_tongti_str = "";
    public String m_putaotang_str = "";
    public String m_weiliangbaidanbai_str = "";

    MyApplication m_app;

    /**
     * A null singleItem fails on its first read and goes to the catch block, leaving every string
     * empty.
     */
    public SingleItem(SingleItem singleItem, MyApplication app) {
        try {
            m_app = app;
            m_recog_time_str = singleItem.m_recog_time_str;
            m_danbaizhi_str = singleItem.m_danbaizhi_str;
            m_tongti_str = singleItem.m_tongti_str;
            m_putaotang_str = singleItem.m_putaotang_str;
            m_weiliangbaidanbai_str = singleItem.m_weiliangbaidanbai_str;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public SingleItem(String time_str, String danbaizhi_str, String tongti_str, String putaotang_str, String weiliangbaidanbai_str, MyApplication app) {
        try {
            m_app = app;
            // These resets are overwritten by the assignments below. After construction each field
            // therefore holds exactly the passed argument, null included.
            m_recog_time_str = "";
            m_danbaizhi_str = "";
            m_tongti_str = "";
            m_putaotang_str = "";
            m_weiliangbaidanbai_str = "";

            m_recog_time_str = time_str;
            m_danbaizhi_str = danbaizhi_str;
            m_tongti_str = tongti_str;
            m_putaotang_str = putaotang_str;
            m_weiliangbaidanbai_str = weiliangbaidanbai_str;
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
