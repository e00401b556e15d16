/*
 * A screen that shows the content_yishi layout under a toolbar and clears the backgrounds of its
 * two image views. It registers itself in the application's activity list. The back button reopens
 * InitActivity with CLEAR_TOP and a "dst" extra of "MainFragment". An exception while starting it
 * is written to a YiBeiMiLog file and uploaded.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.seltario.usbcamera.application.MyApplication;

public class YishiActivity extends AppCompatActivity {

    //******************定义******************
    //返回按钮
    public ImageButton m_back_button;

    MyApplication m_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_yishi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast requires the application class to be MyApplication; otherwise it throws
        // ClassCastException.
        m_app = (MyApplication) this.getApplicationContext();
        // Added to the shared list on creation; this class never removes it.
        m_app.m_activity_list.add(this);

        //返回按钮初始化
        BackButtonInit();

        //图层清空
        ImageView imageView = (ImageView)findViewById(R.id.imageview_yinshi);
        imageView.setBackground(null);

        ImageView imageView2 = (ImageView)findViewById(R.id.imageview_yinshi2);
        imageView2.setBackground(null);
    }

    //返回图标按钮初始化
    private int BackButtonInit(){
        // The result is always 0.
        int result = 0;

        m_back_button = (ImageButton) findViewById(R.id.imageButton_yinshi_back);

        m_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    Intent intent = new Intent(YishiActivity.this, InitActivity.class);
                    intent.putExtra("dst","MainFragment");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch (Exception e){
                    // The log file is tagged "exception"; the upload thread is not joined, so the
                    // click returns at once.
                    YiBeiMiLog yiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                    yiBeiMiLog.Print(e);
                    yiBeiMiLog.UploadAndRemove();
                }
            }
        });

        return result;
    }
}
