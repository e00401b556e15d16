package com.seltario.usbcamera.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

/**
 * The update check of the test screen (AutoUpdateBase does the work). On API 26+ without the
 * permission to install unknown apps, it opens that setting with startActivityForResult instead of
 * downloading; USBCameraActivity.onActivityResult starts a new AutoUpdate when the answer is
 * RESULT_OK.
 */
public class AutoUpdate extends AutoUpdateBase {
    /**
     * The same number as USBCameraActivity's private GET_UNKNOWN_APP_SOURCES, which its
     * onActivityResult compares with.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1000;

    private USBCameraActivity m_parent = null;

    Runnable runnableAskInstallPermission = new Runnable() {
        @Override
        public void run() {
            try
            {
                XxzLog.DhpLog.Print("AutoUpdate.runnableAskInstallPermission");
                Uri uri = Uri.parse("package:" + m_app.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                m_parent.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
            catch (Exception e)
            {
                YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                exception_log.Print(e);
                exception_log.UploadAndRemove();
            }
        }
    };

    public AutoUpdate(TextView tv, MyApplication app, USBCameraActivity parent)
    {
        super(tv, app);
        m_parent = parent;
    }

    @Override
    protected boolean AskInstallPermission()
    {
        try
        {
            XxzLog.DhpLog.Print("AutoUpdate.AskInstallPermission()");
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    && (false == m_app.getPackageManager().canRequestPackageInstalls())) {
                m_handler.post(runnableAskInstallPermission);
                return true;
            }
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
        return false;
    }
}
