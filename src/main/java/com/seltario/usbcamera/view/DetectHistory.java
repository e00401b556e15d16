/*
 * Shows past detection results in a list, newest first, with a back button that returns to
 * InitActivity. onCreate registers the activity in the application's m_activity_list and wires the
 * back button. PrepareData then reads five parallel string lists from the launching Intent and
 * zips them, index by index, into SingleItem rows. ShowTextInListView hands those rows to an
 * ItemAdapter on the list view, and onDestroy removes the activity from the shared list again.
 * Each method catches its own exceptions and reports them through a YiBeiMiLog built from the
 * application's user info.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class DetectHistory extends AppCompatActivity {
    public ImageButton m_back_button;
    ListView m_hist_view;
    /**
     * Assigned in onCreate before the other steps run; the catch blocks, SingleItem and
     * ItemAdapter all receive it.
     */
    private MyApplication m_app = null;

    /**
     * Five parallel lists filled from Intent extras. Entry i of each list belongs to the same
     * detection, so every list must hold at least as many entries as m_allRecogTime.
     */
    ArrayList<String> m_allRecogTime;
    ArrayList<String> m_allDanbaizhiStr;
    ArrayList<String> m_allTongtiStr;
    ArrayList<String> m_allPutaotangStr;
    ArrayList<String> m_allWeiliangbaidanbaiStr;
    /**
     * Rows shown in the list view, built by PrepareData in reverse index order.
     */
    ArrayList<SingleItem> m_hist_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_detect_history);

        try {
            XxzLog.DhpLog.Print("DetectHistory.onCreate()");
            m_hist_view = findViewById(R.id.listview_history);

            m_app = (MyApplication) this.getApplication();
            // Registers this instance in the application's shared activity list; onDestroy removes
            // it.
            m_app.m_activity_list.add(this);

            BackButtonInit();

            // PrepareData must run before ShowTextInListView, because the adapter is built over
            // m_hist_list.
            PrepareData();
            ShowTextInListView();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    private void PrepareData(){
        try {
            XxzLog.DhpLog.Print("DetectHistory.PrepareData()");
            // The casts are unchecked. An extra of another Serializable type fails here with
            // ClassCastException, and a missing extra yields null.
            m_allRecogTime = (ArrayList<String>) getIntent().getSerializableExtra("allRecogTime");
            m_allDanbaizhiStr = (ArrayList<String>) getIntent().getSerializableExtra("allDanbaizhiStr");
            m_allTongtiStr = (ArrayList<String>) getIntent().getSerializableExtra("allTongtiStr");
            m_allPutaotangStr = (ArrayList<String>) getIntent().getSerializableExtra("allPutaotangStr");
            m_allWeiliangbaidanbaiStr = (ArrayList<String>) getIntent().getSerializableExtra("allWeiliangbaidanbaiStr");

            // newest entries first
            m_hist_list = new ArrayList<SingleItem>();
            // Walks from the last index down to 0, so with three entries the rows come from
            // indices 2, 1, 0. If m_allRecogTime is null, this throws after m_hist_list was
            // created, which leaves an empty list. If another list is shorter, the
            // IndexOutOfBoundsException stops the loop and keeps the rows built so far.
            for(int i = m_allRecogTime.size()-1; i >= 0; i--){
                SingleItem single_item = new SingleItem(m_allRecogTime.get(i), m_allDanbaizhiStr.get(i), m_allTongtiStr.get(i),
                        m_allPutaotangStr.get(i), m_allWeiliangbaidanbaiStr.get(i), m_app);
                m_hist_list.add(single_item);
            }
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    private int ShowTextInListView(){
        try {
            XxzLog.DhpLog.Print("DetectHistory.ShowTextInListView()");
            // m_hist_list may be empty here, or null if reading the extras threw before the list
            // was created.
            ItemAdapter adapter = new ItemAdapter(this, R.layout.layout_item, m_hist_list, m_app);
            m_hist_view.setAdapter(adapter);
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        // Always returns 0, and the caller ignores the value.
        return 0;
    }

    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("DetectHistory.BackButtonInit()");
            m_back_button = (ImageButton) this.findViewById(R.id.imageButton_history_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("DetectHistory.m_back_button.onClick()");
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing InitActivity and
                        // finishes the activities above it, this one included. The "dst" extra
                        // carries "PersonalFragment" for InitActivity to read.
                        Intent intent = new Intent(DetectHistory.this, InitActivity.class);
                        intent.putExtra("dst", "PersonalFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DetectHistory.this.startActivity(intent);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            XxzLog.DhpLog.Print("DetectHistory.onDestroy()");
            // Removing this instance keeps the application's activity list from holding a
            // destroyed activity.
            FileUtils.releaseFile();
            m_app.m_activity_list.remove(this);
        }
        catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
