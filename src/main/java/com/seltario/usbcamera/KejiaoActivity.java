/*
 * Shows a scrolling list of playable videos and returns to the main screen on demand. onCreate
 * registers the activity in the application's activity list, wires the back button and fills the
 * ListView through AdapterVideo from the first entry of each VideoConstant2 array. A scroll
 * listener hands every scroll to Jzvd so a player that leaves the screen can be released. The
 * accelerometer listener for Jzvd auto-fullscreen is created in onCreate, registered in onResume
 * and removed in onPause, where all videos are also released. Exceptions are passed to YiBeiMiLog,
 * which prints them and uploads the log.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.jzvd.Jzvd;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AdapterVideo;
import com.seltario.usbcamera.view.VideoConstant2;

public class KejiaoActivity extends AppCompatActivity {

    ListView m_hist_view;
    SensorManager sensorManager;
    /**
     * Created in onCreate and registered in onResume; the same instance has to reach
     * unregisterListener in onPause, or the sensor keeps delivering events to a paused activity.
     */
    Jzvd.JZAutoFullscreenListener sensorEventListener;

    MyApplication m_app;

    /**
     * Not private, so the generated view binding can assign it; BackButtonInit also assigns it
     * with findViewById.
     */
    public ImageButton m_back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_kejiao);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        try {
            XxzLog.DhpLog.Print("KejiaoActivity.onCreate()");

            m_app = (MyApplication)getApplicationContext();
            // The application keeps a list of open activities; this one is added as soon as it is
            // created.
            m_app.m_activity_list.add(this);

            BackButtonInit();

            m_hist_view = findViewById(R.id.listview_kejiao);

            // Index 0 selects one group from the parallel VideoConstant2 arrays, so each of the
            // five arrays must have a matching entry at that index.
            AdapterVideo adapter = new AdapterVideo(this,
                    VideoConstant2.videoThumbs[0],
                    VideoConstant2.videoUrl[0],
                    VideoConstant2.videoDescription[0],
                    VideoConstant2.videoTitleSmall[0],
                    VideoConstant2.videoTitle[0],
                    m_app);

            m_hist_view.setAdapter(adapter);


            m_hist_view.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Passes the visible window (firstVisibleItem to firstVisibleItem +
                    // visibleItemCount) to Jzvd on every scroll, so a playing item that scrolls
                    // out of view can be released.
                    Jzvd.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });

            //重力感应
            //sensor系统传感器
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Only created here; it starts receiving accelerometer events when onResume registers
            // it.
            sensorEventListener = new Jzvd.JZAutoFullscreenListener();

        }
        catch(Exception e)
        {
            // The failure is printed to a log tagged "exception" that carries the user info
            // string, then uploaded and removed.
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }
    }




    /**
     * The return value is always 0. A failure while wiring the button is logged here and not
     * passed to the caller.
     */
    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("KejiaoActivity.BackButtonInit()");

            m_back_button = (ImageButton)findViewById(R.id.imageButton_kejiao_back);

            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try
                    {
                        XxzLog.DhpLog.Print("KejiaoActivity.BackButtonInit.onClick()");

                        // Goes back to InitActivity with extra "dst" set to "MainFragment" to pick
                        // its destination.
                        Intent intent = new Intent(KejiaoActivity.this, InitActivity.class);
                        intent.putExtra("dst", "MainFragment");
                        // With CLEAR_TOP, if InitActivity is already in the task, every activity
                        // above it, this one included, is finished instead of a new copy being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        exception_log.Print(e);
                        exception_log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog exception_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            exception_log.Print(e);
            exception_log.UploadAndRemove();
        }

        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default accelerometer is requested at normal delay while the activity is in the
        // foreground.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Stops and frees every Jzvd player so playback does not go on behind another screen.
        Jzvd.releaseAllVideos();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home/up item closes this activity; the event is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
