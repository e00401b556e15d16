/*
 * Shows the reading for one detection item: two HTML text blocks taken from the launching intent,
 * and a remote video with a thumbnail chosen from the item name and its result level. The previous
 * and next buttons move a position stored on the application object around four items.
 * SendDataToSuggest then starts this activity again with fresh extras built from the application's
 * item names, result array and suggestion table. onCreate creates the sensor objects that onResume
 * registers and onPause releases, and the activity adds itself to the application's activity list,
 * leaving it in onDestroy.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.Serializable;

public class SuggestActivity extends AppCompatActivity {
    public TextView m_back_button;
    public TextView m_tv_pre;
    public TextView m_tv_next;
    private MyApplication m_app = null;
    private String m_video_name = "";
    private String m_jpeg_name = "";
    private String m_itemName = "";
    /**
     * The result level of the shown item, read from the "result" extra; SetVideoJpegName turns it
     * into a video choice.
     */
    private int m_result = 0;
    SensorManager sensorManager;
    /**
     * The video library's accelerometer listener; it is registered in onResume and unregistered in
     * onPause, so it listens only while the page is visible.
     */
    Jzvd.JZAutoFullscreenListener sensorEventListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏

        setContentView(R.layout.content_suggest);

        try {
            XxzLog.DhpLog.Print("SuggestActivity.onCreate()");
            //全局变量
            m_app = (MyApplication)getApplication();
            // This pairs with the removal in onDestroy.
            m_app.m_activity_list.add(this);

            //返回按钮初始化
            BackButtonInit();

            //前一个按钮初始化
            PreButtonInit();

            //后一个按钮初始化
            NextButtonInit();

            // This unboxes the Serializable extra, so a missing "result" throws here and skips
            // every later step to the catch, leaving the rest of the page unfilled.
            m_result = (int)getIntent().getSerializableExtra("result");

            //左上角返回按钮文本
            TextView tv_back = (TextView) findViewById(R.id.imageButton_suggest_back);
            // This is the same view as m_back_button, so the back button gets this label.
            tv_back.setText("<-返回首页");

            //检测项名称
            TextView tv2 = (TextView) findViewById(R.id.textView_suggest_item);
            // Like m_result, this must be read before SetVideoJpegName, which uses both values.
            m_itemName = (String) getIntent().getSerializableExtra("item_name");
            tv2.setText(m_itemName);

            //前一个
            String itemName_pre = (String)getIntent().getSerializableExtra("itemName_pre");
            TextView tv_itemName_pre = (TextView) findViewById(R.id.textView_suggest_item_pre);
            tv_itemName_pre.setText("<-上一项");

            //后一个
            String itemName_next = (String)getIntent().getSerializableExtra("itemName_next");
            TextView tv_itemName_next = (TextView) findViewById(R.id.textView_suggest_item_next);
            tv_itemName_next.setText("下一项->");

            //解读文字1
            String suggestStr1 = (String)getIntent().getSerializableExtra("suggestStr1");
            // The suggestion text is parsed as HTML, so its markup shows as styled text rather
            // than as literal tags.
            Spanned spanner1 = Html.fromHtml(suggestStr1);
            TextView tv_suggest_content1 = (TextView) findViewById(R.id.textView_suggest_content1);
            tv_suggest_content1.setText(spanner1);

            //视频
            SetVideoJpegName();
            JzvdStd jzVideo = (JzvdStd) findViewById(R.id.videoview_suggest);
            // An empty name means there is no video for this item and result, so the player is
            // removed from the layout.
            if(m_video_name.isEmpty())
            {
                jzVideo.setVisibility(View.GONE);
            } else {
                // The file name is appended to a fixed remote folder, and the thumbnail below uses
                // the same folder with the matching image name.
                String assetVideoPath ="http://media.example/upload/yibeimi_college/"+m_video_name;
                jzVideo.setUp(assetVideoPath, "", 1);
                jzVideo.fullscreenButton.setVisibility(View.GONE);
                String thumbJpeg =  "http://media.example/upload/yibeimi_college/"+m_jpeg_name;
                Glide.with(this).load(thumbJpeg).into(jzVideo.thumbImageView);
            }

            //解读文字2
            String suggestStr2 = (String)getIntent().getSerializableExtra("suggestStr2");
            Spanned spanner2 = Html.fromHtml(suggestStr2);
            TextView tv_suggest_content2 = (TextView) findViewById(R.id.textView_suggest_content2);
            tv_suggest_content2.setText(spanner2);

            //视频旋转
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Chooses the video and thumbnail names from m_itemName and m_result, always setting both
     * together; an item name that matches none of the four branches leaves both empty, which hides
     * the player. For example, for the first item a result of 1 picks the "+-" pair and 3 picks
     * the "+" pair.
     */
    private void SetVideoJpegName()
    {
        try {

            XxzLog.DhpLog.Print("SuggestActivity.SetVideoJpegName()");
            if (m_itemName.compareTo("蛋白质") == 0) {//蛋白质
                // A negative result matches no branch here, so the names stay empty.
                if (m_result == 0) {
                    m_video_name = "";
                    m_jpeg_name = "";
                } else if (m_result == 1) {
                    m_video_name = "jiedu_danbaizhi+-.mp4";
                    m_jpeg_name = "jiedu_danbaizhi+-.jpg";
                } else if (m_result > 1) {
                    m_video_name = "jiedu_danbaizhi+.mp4";
                    m_jpeg_name = "jiedu_danbaizhi+.jpg";
                }
            } else if (m_itemName.compareTo("酮体") == 0) {//酮体
                // For this item, levels 0 and 1 give no video; only 2 and above pick one.
                if (m_result <= 1) {
                    m_video_name = "";
                    m_jpeg_name = "";
                } else if (m_result > 1) {
                    m_video_name = "jiedu_tongti+.mp4";
                    m_jpeg_name = "jiedu_tongti+.jpg";
                }
            } else if (m_itemName.compareTo("葡萄糖") == 0) {//葡萄糖
                if (m_result == 0) {
                    m_video_name = "";
                    m_jpeg_name = "";
                } else if (m_result == 1) {
                    m_video_name = "jiedu_glucose+-.mp4";
                    m_jpeg_name = "jiedu_glucose+-.jpg";
                } else if (m_result > 1) {
                    m_video_name = "jiedu_glucose+.mp4";
                    m_jpeg_name = "jiedu_glucose+.jpg";
                }
            } else if (m_itemName.compareTo("微量白蛋白") == 0) {//微量白蛋白
                // This item always gets a video: levels up to 2, negatives included, use the "+-"
                // pair, and 3 or more use the "+" pair.
                if (m_result <= 2) {
                    m_video_name = "jiedu_weiliang+-.mp4";
                    m_jpeg_name = "jiedu_weiliang+-.jpg";
                } else if (m_result > 2) {
                    m_video_name = "jiedu_weiliang+.mp4";
                    m_jpeg_name = "jiedu_weiliang+.jpg";
                }
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    /**
     * Wires the back view to the camera screen; it returns 0 on every path, and onCreate ignores
     * the value.
     */
    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("SuggestActivity.BackButtonInit()");
            //返回按钮
            m_back_button = (TextView) findViewById(R.id.imageButton_suggest_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SuggestActivity.m_back_button.onClick()");
                        Intent intent = new Intent(SuggestActivity.this, USBCameraActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the current task before starting the
                        // camera screen, so this page and everything under it are dropped;
                        // NO_HISTORY keeps the camera screen out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }
    private int PreButtonInit(){
        try {
            XxzLog.DhpLog.Print("SuggestActivity.PreButtonInit()");
            //上一项按钮
            m_tv_pre = (TextView) findViewById(R.id.textView_suggest_item_pre);
            m_tv_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SuggestActivity.m_tv_pre.onClick()");

                        //设置viewPager的新位置，越界时循环
                        m_app.m_vp_position--;
                        if (m_app.m_vp_position < 0)
                            m_app.m_vp_position += 4;
                        SendDataToSuggest(m_app.m_vp_position);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }
    private int NextButtonInit(){
        try {
            XxzLog.DhpLog.Print("SuggestActivity.NextButtonInit()");
            //下一项按钮
            m_tv_next = (TextView) findViewById(R.id.textView_suggest_item_next);
            m_tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("SuggestActivity.m_tv_next.onClick()");

                        //设置viewPager的新位置，越界时循环
                        m_app.m_vp_position++;
                        if (m_app.m_vp_position >= 4)
                            m_app.m_vp_position -= 4;
                        SendDataToSuggest(m_app.m_vp_position);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            XxzLog.DhpLog.Print("SuggestActivity.onDestroy()");
            FileUtils.releaseFile();
            // This removal pairs with the add in onCreate, so a destroyed page does not stay in
            // the application's list.
            m_app.m_activity_list.remove(this);
        } catch (Exception ex){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    /**
     * Builds the extras for position 0 to 3 and starts a new SuggestActivity. With no detection
     * records it only shows a toast, though the caller has already moved the shared position.
     */
    public void SendDataToSuggest(int position)
    {
        try {
            if(m_app.m_virtualDataBase.m_allRecords.size() == 0)
            {
                showShortMsg("没有检测记录");
                return;
            }

            //检测项名称
            String item_name = m_app.m_allItemName[position];

            //前一个
            int position_pre = position - 1;
            // Neighbour positions wrap the same way as the buttons: position 0 gives a previous of
            // 3, and position 3 gives a next of 0.
            if(position_pre < 0)
                position_pre += 4;
            String itemName_pre = m_app.m_allItemName[position_pre];

            //后一个
            int position_next = position + 1;
            if(position_next >= 4)
                position_next -= 4;
            String itemName_next = m_app.m_allItemName[position_next];

            //结果
            int result = m_app.m_resultData.m_patch_result[position];
            //解读文字1
            String suggestStr1 = m_app.m_stringRows[position].m_items[result].m_strSuggest1;
            //解读文字2
            String suggestStr2 = m_app.m_stringRows[position].m_items[result].m_strSuggest2;

            Intent intent = new Intent(this, SuggestActivity.class);
            // CLEAR_TOP removes any activities above an existing SuggestActivity in the task; the
            // new page takes all of its content from the extras below.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("item_name", (Serializable) item_name);
            intent.putExtra("itemName_pre", (Serializable) itemName_pre);
            intent.putExtra("itemName_next", (Serializable) itemName_next);
            intent.putExtra("suggestStr1", (Serializable) suggestStr1);
            intent.putExtra("suggestStr2", (Serializable) suggestStr2);
            // It is boxed as an Integer so that onCreate can read it back through
            // getSerializableExtra and unbox it.
            intent.putExtra("result", Integer.valueOf(result));
            startActivity(intent);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
    public void showShortMsg(String msg)
    {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //刷新方向
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener,
                accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Releases every player of the video library so playback does not go on while the page is
        // hidden.
        Jzvd.releaseAllVideos();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item closes only this page, unlike the back view, which restarts the
        // camera screen in a cleared task.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
