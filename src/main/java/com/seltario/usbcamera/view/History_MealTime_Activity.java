/*
 * Shows a list of meal-time strings handed in by the caller, newest first, on a portrait-only
 * screen with a toolbar and a back button. onCreate registers the activity in
 * MyApplication.m_activity_list. It then wires the back button, turns the Intent's "allMealTime"
 * list into SingleItem_MealTime rows in reverse order, and gives them to a MealTime_Adapter for
 * the ListView. onDestroy undoes the registration. Each step catches its own exceptions and
 * reports them through YiBeiMiLog instead of letting them reach the framework.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class History_MealTime_Activity extends AppCompatActivity {
    MyApplication                   m_app                = null;
    ArrayList<String>               m_allMealTime        = null;

    ArrayList<SingleItem_MealTime>  m_hist_list          = null;
    ListView                        m_hist_view          = null;
    public ImageButton              m_back_button        = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置屏幕不能横屏
        setContentView(R.layout.content_history__meal_time_);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        try{
            XxzLog.DhpLog.Print("History_MealTime_Activity.onCreate()");
            m_app = (MyApplication)History_MealTime_Activity.this.getApplication();
            // Added to the application's shared activity list; onDestroy removes it again, so the
            // two calls must stay paired.
            m_app.m_activity_list.add(History_MealTime_Activity.this);

            m_hist_view      = (ListView)       this.findViewById(R.id.listview_meal_time_history);

            BackButtonInit();
            // PrepareData must run before ShowTextInListView, because the adapter is built from
            // m_hist_list, which PrepareData fills.
            PrepareData();
            ShowTextInListView();
        }
        catch (Exception e){
            // Any exception from the setup steps is printed into a YiBeiMiLog under the
            // "exception" tag and passed to UploadAndRemove. The screen stays open with whatever
            // was set up before the failure.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    // 按时间倒序生成列表项
    private void PrepareData(){
        try {
            XxzLog.DhpLog.Print("History_MealTime_Activity.PrepareData()");
            Intent intent = getIntent();
            // The caller must put an ArrayList<String> under the "allMealTime" key; a missing
            // extra makes size() below throw, which the catch logs.
            m_allMealTime = (ArrayList<String>) intent.getSerializableExtra("allMealTime");

            m_hist_list = new ArrayList<SingleItem_MealTime>();
            // Walks from the last index down to zero, so the rows are the reverse of the Intent
            // order: for ["a", "b", "c"] the rows are c, b, a. Each row holds only the raw string.
            for(int i=m_allMealTime.size()-1; i>=0; i--){
                SingleItem_MealTime thisItem = new SingleItem_MealTime(m_app);
                thisItem.m_meal_time_info = m_allMealTime.get(i);
                m_hist_list.add(thisItem);
            }
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private int ShowTextInListView(){
        try {
            XxzLog.DhpLog.Print("History_MealTime_Activity.ShowTextInListView()");
            MealTime_Adapter adapter = new MealTime_Adapter(History_MealTime_Activity.this, R.layout.layout_item_meal_time, m_hist_list, m_app);
            m_hist_view.setAdapter(adapter);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        // Always returns 0; a failure is only logged, never reported to the caller.
        return 0;
    }

    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("History_MealTime_Activity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_meal_time_history_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only finishes this activity, returning to whatever sits below it in the back
                    // stack.
                    finish();
                }
            });
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    protected void onDestroy(){
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("History_MealTime_Activity.onDestroy()");
            FileUtils.releaseFile();
            // Undoes the add from onCreate; this runs after super.onDestroy, and a failure here is
            // logged rather than rethrown.
            m_app.m_activity_list.remove(History_MealTime_Activity.this);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }
}
