package com.seltario.usbcamera.view;

import android.widget.TextView;

import com.seltario.usbcamera.MainFragment;
import com.seltario.usbcamera.application.MyApplication;

/**
 * The update check of the main page (AutoUpdateBase does the work). It says nothing when there is
 * no new version.
 */
public class AutoUpdateMain extends AutoUpdateBase {
    private MainFragment m_parent = null;

    public AutoUpdateMain(TextView tv, MyApplication app, MainFragment parent)
    {
        super(tv, app);
        m_parent = parent;
    }
}
