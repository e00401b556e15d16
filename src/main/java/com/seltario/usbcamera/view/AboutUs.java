/*
 * Screen that shows the installed app version, a back button and links for the agreement, privacy
 * and update check. onCreate registers the activity in MyApplication's m_activity_list, reads the
 * version from the package manager and then wires each control; onDestroy takes it out of that
 * list. Each init method and click handler catches its own exception and reports it through a
 * YiBeiMiLog built from m_app, which is uploaded and removed at once.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.PrivacyActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

public class AboutUs extends AppCompatActivity {
    public ImageButton m_back_button;
    public TextView m_agreement_textview;
    public TextView m_privacy_textview;
    public TextView m_update_textview;

    /**
     * Filled by GetCurrApkVersion; they stay -1 and null if the package lookup fails.
     */
    private int m_apk_version_code = -1;
    private String m_version_name = null;
    /**
     * Assigned in onCreate; every catch block below reads it to build the error log.
     */
    private MyApplication m_app;
    /**
     * Bound to the main thread's looper because it is created in onCreate.
     */
    public Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        handler = new Handler();

        try {
            final String TAG = "AboutUs.onCreate()";

            /* init DhpLog */
            XxzLog.DhpLog.Print(TAG);

            m_app = (MyApplication) getApplicationContext();
            m_app.m_activity_list.add(this);

            // Must run before the version text is built; otherwise m_version_name is still null
            // and the label ends in "null".
            GetCurrApkVersion();

            /* init version textview */
            TextView textview = (TextView) findViewById(R.id.textview_about_us_version);
            String version_str = "一杯米Android版";
            version_str += m_version_name;
            textview.setText(version_str);

            /* back button */
            BackButtonInit();

            AgreementTextInit();
            PrivacyTextInit();
            UpdateTextInit();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

    }

    /**
     * Always returns 0; failures are only logged.
     */
    private int BackButtonInit()
    {
        try {
            final String TAG = "AboutUs.BackButtonInit()";

            /* init DhpLog */
            XxzLog.DhpLog.Print(TAG);

            m_back_button = (ImageButton) findViewById(R.id.imageButton_about_us_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final String TAG = "AboutUs.BackButtonInit.onClick()";

                        /* init DhpLog */
                        XxzLog.DhpLog.Print(TAG);

                        // Returns to InitActivity with dst set to PersonalFragment; if
                        // InitActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
                        // activities above it, this one included.
                        Intent intent = new Intent(AboutUs.this, InitActivity.class);
                        intent.putExtra("dst", "PersonalFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Reads versionCode and versionName of this app's own package through m_app's package manager
     * and logs both.
     */
    private void GetCurrApkVersion()
    {
        try{
            final String TAG = "AboutUs.GetCurrApkVersion";

            /* init DhpLog */
            XxzLog.DhpLog.Print(TAG);

            String apkName = m_app.getPackageName();
            PackageManager pm = m_app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(apkName, 0);
            m_apk_version_code = info.versionCode;
            m_version_name = info.versionName;

            XxzLog.DhpLog.Print("m_apk_version_code: " + m_apk_version_code + "");
            XxzLog.DhpLog.Print("m_version_name: " + m_version_name + "");
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // FileUtils.releaseFile runs before the list removal, so if it throws, this screen stays
        // in m_activity_list.
        try {
            final String TAG = "AboutUs.GetCurrApkVersion";

            /* init DhpLog */
            XxzLog.DhpLog.Print(TAG);

            FileUtils.releaseFile();
            m_app.m_activity_list.remove(AboutUs.this);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Tapping the agreement text starts AgreementActivity with extra src set to "AboutUs"; the
     * method always returns 0.
     */
    private int AgreementTextInit() {
        try{
            m_agreement_textview = (TextView) findViewById(R.id.textview_about_us_agreenment);
            m_agreement_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(AboutUs.this, AgreementActivity.class);
                        intent.putExtra("src", "AboutUs");
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Works the same as AgreementTextInit but starts PrivacyActivity.
     */
    private int PrivacyTextInit() {
        try{
            m_privacy_textview = (TextView) findViewById(R.id.textview_about_us_privacy);
            m_privacy_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(AboutUs.this, PrivacyActivity.class);
                        intent.putExtra("src", "AboutUs");
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Tapping the update text runs AppUpdateCheck on the main thread.
     */
    private int UpdateTextInit()
    {
        try{
            m_update_textview = (TextView) findViewById(R.id.textview_about_us_update);
            m_update_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        AppUpdateCheck();
                    }catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });

        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return 0;

    }

    /**
     * Looks up the update text view again and passes it, the application and this activity to
     * AutoUpdateManual, then calls Excute; the local variable hides the field of the same name.
     */
    private void AppUpdateCheck()
    {
        try{
            TextView m_update_textview = (TextView) findViewById(R.id.textview_about_us_update);
            new AutoUpdateManual(m_update_textview,
                    m_app, AboutUs.this).Excute();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Shows msg as a toast with Toast.LENGTH_LONG duration.
     */
    public void showShortMsg(String msg) {
        Toast.makeText(AboutUs.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the update text with a message saying the app is already the newest version; it
     * touches a view, so it must run on the main thread.
     */
    public void ShowNewestVersion()
    {
        TextView update = (TextView) findViewById(R.id.textview_about_us_update);
        update.setText("已经是最新版本");
    }
}
