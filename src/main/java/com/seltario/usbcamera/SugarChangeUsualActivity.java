/*
 * Shows six fixed item pairs in a ListView, with a back button and a link to a longer list.
 * onCreate inflates the layout and adds the activity to the application's shared m_activity_list.
 * It then wires the two click listeners, fills m_sugar_change_list and hands that list to an
 * ItemAdapter_SugarChange. onDestroy removes the activity from the shared list again. Each helper
 * catches its own exceptions and passes them to a YiBeiMiLog (Print, then UploadAndRemove), so a
 * failure in one helper still lets onCreate run the helpers after it.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.ItemAdapter_SugarChange;
import com.seltario.usbcamera.view.SingleItem_SugarChange;

import java.util.ArrayList;

public class SugarChangeUsualActivity extends AppCompatActivity {
    /**
     * Application instance cast from getApplicationContext(); it holds the shared activity list
     * and the user info string used by every exception log here.
     */
    MyApplication m_app;

    ListView               m_listView;
    /**
     * Data source handed to the adapter; PrepareData builds it anew on each onCreate.
     */
    public ArrayList<SingleItem_SugarChange> m_sugar_change_list;

    public TextView m_sugar_change_more_tv;
    public ImageButton m_back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sugar_change_usual);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            XxzLog.DhpLog.Print("SugarChangeUsualActivity.onCreate()");

            m_app = (MyApplication) getApplicationContext();
            // Registration here is paired with removal in onDestroy; without that removal the
            // entry would stay in the shared list after the activity is gone.
            m_app.m_activity_list.add(this);

            m_listView = (ListView) findViewById(R.id.listview_sugar_change_usual);

            BackButtonInit();
            SugarChangeMoreTextViewInit();
            // PrepareData must run before ShowTextInListView, because the adapter receives the
            // list at construction; reversing the two calls would pass a null list.
            PrepareData();
            ShowTextInListView();
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    @Override
    protected void onDestroy()
    {
        // m_app is only assigned inside onCreate's try block, so this guard skips the removal when
        // that assignment never happened.
        if (m_app != null) {
            m_app.m_activity_list.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 向ListView的数据源集合中添加数据
     */
    private void PrepareData()
    {
        try {
            XxzLog.DhpLog.Print("SugarChangeUsualActivity.PrepareData()");

            // A new list on every call, so calling this again replaces the items rather than
            // appending to them.
            m_sugar_change_list = new ArrayList<SingleItem_SugarChange>();

            // Each item takes a first label and drawable, a second label and drawable, the
            // constant 1 and the application; all six entries share that shape and are shown in
            // the order added.
            m_sugar_change_list.add(new SingleItem_SugarChange("鲜榨果汁", R.drawable.xianzhaguozhi, "高糖饮料", R.drawable.gaotangyiliao, 1, m_app));
            m_sugar_change_list.add(new SingleItem_SugarChange("低糖面包", R.drawable.ditangmianbao, "高糖面包", R.drawable.gaotangmianbao, 1, m_app));
            m_sugar_change_list.add(new SingleItem_SugarChange("纯天然酸奶", R.drawable.chuntianransuannai, "含糖酸奶", R.drawable.hantangsuannai, 1, m_app));
            m_sugar_change_list.add(new SingleItem_SugarChange("无糖果冻", R.drawable.wutangguodong, "巧克力布丁", R.drawable.qiaokeli_buding, 1, m_app));
            m_sugar_change_list.add(new SingleItem_SugarChange("低脂牛奶", R.drawable.dizhiniunai, "奶昔", R.drawable.naixi, 1, m_app));
            m_sugar_change_list.add(new SingleItem_SugarChange("全麦谷物", R.drawable.quanmaiguwu, "巧克力麦片", R.drawable.qiaokelimaipian, 1, m_app));
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Returns 0 whether or not binding succeeded; onCreate ignores the value.
     */
    private int ShowTextInListView() {
        try {
            XxzLog.DhpLog.Print("SugarChangeUsualActivity.ShowTextInListView()");

            // The activity is passed both as the adapter's context and as its last argument,
            // together with the row layout and the prepared list.
            ItemAdapter_SugarChange adapter = new ItemAdapter_SugarChange(this, R.layout.layout_item_sugar_change2,
                    m_sugar_change_list,this);
            m_listView.setAdapter(adapter);
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    private int SugarChangeMoreTextViewInit() {
        try {
            XxzLog.DhpLog.Print("SugarChangeUsualActivity.SugarChangeMoreTextViewInit()");

            m_sugar_change_more_tv = (TextView) findViewById(R.id.tv_sugar_change_more);
            m_sugar_change_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 添加跳转
                        Intent intent = new Intent(SugarChangeUsualActivity.this, SugarChangeMoreActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if that activity already sits lower in the
                        // task, the activities above it are closed instead of a second copy being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("SugarChangeUsualActivity.BackButtonInit()");

            m_back_button = (ImageButton) findViewById(R.id.imageButton_sugar_change_usual_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SugarChangeUsualActivity.this, InitActivity.class);
                        // The dst extra carries the value MainFragment for InitActivity to read.
                        intent.putExtra("dst", "MainFragment");
                        // With CLEAR_TOP, an InitActivity already below this one makes the task
                        // unwind to it, which closes this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
}
