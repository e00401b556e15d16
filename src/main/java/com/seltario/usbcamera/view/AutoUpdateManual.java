package com.seltario.usbcamera.view;

import android.widget.TextView;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

/**
 * The update check started from the about screen (AutoUpdateBase does the work). When there is no
 * new version, AboutUs shows that it is already the newest.
 */
public class AutoUpdateManual extends AutoUpdateBase {
    private AboutUs m_parent = null;

    public AutoUpdateManual(TextView tv, MyApplication app, AboutUs parent)
    {
        super(tv, app);
        m_parent = parent;
    }

    @Override
    protected void ShowNoNewVersion()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdateManual.ShowNoNewVersion()");
            m_parent.ShowNewestVersion();
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }
}
