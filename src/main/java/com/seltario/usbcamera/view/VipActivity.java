/*
 * Shows the VIP screen and wires its back button, which returns to InitActivity with the "dst"
 * extra set to "PersonalFragment". Exceptions during setup or in the click handler are printed and
 * uploaded through YiBeiMiLog instead of propagating.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class VipActivity extends AppCompatActivity {

    public ImageButton m_back_button;

    private MyApplication m_app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        m_app = (MyApplication) getApplication();

        BackButtonInit();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; it always
     * returns 0.
     */
    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("VipActivity.BackButtonInit()");
            m_back_button = findViewById(R.id.imageButton_vip_back);

            m_back_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("VipActivity.m_back_button.onClick()");
                        Intent intent = new Intent(VipActivity.this, InitActivity.class);
                        intent.putExtra("dst", "PersonalFragment");

                        // With FLAG_ACTIVITY_CLEAR_TOP, if an InitActivity is already in the task,
                        // the activities above it, this one included, are finished instead of a
                        // new copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    }
                    catch(Exception e)
                    {
                        // The log is built from the application's user info string, so m_app must
                        // already be set by onCreate when a click arrives.
                        YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi_log.Print(e);
                        yibeimi_log.UploadAndRemove();
                    }
                }

            });

        }
        catch(Exception e)
        {
            YiBeiMiLog yibeimi_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi_log.Print(e);
            yibeimi_log.UploadAndRemove();
        }

        return 0;
    }
}
