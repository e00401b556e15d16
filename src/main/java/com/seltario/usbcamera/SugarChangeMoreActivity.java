/*
 * Shows two fixed drawable images and links onward to SugarChangeUsualActivity or back to the main
 * screen. onCreate registers the activity in the application's activity list, wires the back
 * button and the text link, then loads both drawables into their image views through Glide.
 * onDestroy removes the activity from that list again. Exceptions in each step are logged and
 * uploaded through YiBeiMiLog rather than rethrown.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class SugarChangeMoreActivity extends AppCompatActivity {

    public TextView m_sugar_change_usual_tv;
    public ImageButton m_back_button;

    MyApplication m_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sugar_change_more);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try{
            XxzLog.DhpLog.Print("SugarChangeMoreActivity.onCreate()");
            // The cast relies on the application context being the MyApplication instance.
            m_app = (MyApplication) getApplicationContext();
            m_app.m_activity_list.add(this);
            BackButtonInit();
            SugarChangeMoreTextViewInit();
            ImageView image_view = (ImageView) findViewById( R.id.imageview_change_more);
            // Clearing the background keeps any layout background from showing behind the loaded
            // image.
            image_view.setBackground(null);
            // Loading through Glide with the application context ties the request to the
            // application's lifetime rather than this activity's.
            Glide.with(getApplicationContext()).load(R.drawable.sugar_change_more).into(image_view);

            ImageView image_view2 = (ImageView) findViewById( R.id.imageview_change_more2);
            image_view2.setBackground(null);
            Glide.with(getApplicationContext()).load(R.drawable.sugar_change_more2).into(image_view2);
        }catch (Exception e){
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
    }

    @Override
    protected void onDestroy() {
        // m_app stays null if onCreate failed before assigning it, so this guard avoids a
        // NullPointerException when the activity is destroyed.
        if (m_app != null) {
            m_app.m_activity_list.remove(this);
        }
        super.onDestroy();
    }

    /**
     * The text view acts as a link: tapping it opens SugarChangeUsualActivity and clears
     * activities above an existing instance of it in the task.
     */
    private int SugarChangeMoreTextViewInit(){
        try {
            XxzLog.DhpLog.Print("SugarChangeMoreActivity.SugarChangeMoreTextViewInit()");
            m_sugar_change_usual_tv= findViewById(R.id.tv_sugar_change_usual);
            m_sugar_change_usual_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(SugarChangeMoreActivity.this, SugarChangeUsualActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi.Print(e);
                        yibeimi.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Back goes to InitActivity with "dst" set to "MainFragment", again using
     * FLAG_ACTIVITY_CLEAR_TOP so activities above it are finished.
     */
    private int BackButtonInit(){
        try{
            XxzLog.DhpLog.Print("SugarChangeMoreActivity.BackButtonInit()");
            m_back_button = findViewById(R.id.imageButton_sugar_change_more_back);

            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SugarChangeMoreActivity.this, InitActivity.class);
                        intent.putExtra("dst", "MainFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        yibeimi.Print(e);
                        yibeimi.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog yibeimi = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            yibeimi.Print(e);
            yibeimi.UploadAndRemove();
        }
        return 0;
    }
}
