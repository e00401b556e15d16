/*
 * Lets the user tick any of fourteen numbered checkboxes and hands the choice back to the camera
 * screen. onCreate registers the activity in the application's m_activity_list and wires two
 * buttons. Back returns to USBCameraActivity without saving. Finish builds a reason string from
 * the checkboxes via UploadExceptionReason, stores it in m_app.m_resultData.m_exception_reason,
 * shows a toast and then returns to USBCameraActivity. Both navigations use
 * FLAG_ACTIVITY_CLEAR_TOP, and onDestroy removes the activity from the shared list. Failures are
 * printed and uploaded through YiBeiMiLog.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.USBCameraActivity;

public class ExceptionAnalysis extends AppCompatActivity {

    /**
     * Application object shared by the screens. It is set in onCreate and used by the click
     * handlers and onDestroy, so they rely on onCreate having run first.
     */
    MyApplication m_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_exception_analysis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            XxzLog.DhpLog.Print("ExceptionAnalysis.onCreate()");
            /*获取全局变量类*/
            m_app = (MyApplication) getApplication();
            /*通过Context对象将当前Activity放入全局变量类中*/
            m_app.m_activity_list.add(this);

            // Each init method catches its own exceptions and returns 0. A failure while wiring
            // the back button therefore does not stop FinishButtonInit from running.
            BackButtonInit();
            FinishButtonInit();

        } catch (Exception e) {
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
    }
    public ImageButton m_back_button;
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("ExceptionAnalysis.onCreate()");
            m_back_button = (ImageButton)findViewById(R.id.imageButton_exception_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        XxzLog.DhpLog.Print("ExceptionAnalysis.onCreate.onClick()");

                        // CLEAR_TOP brings an existing USBCameraActivity forward by finishing the
                        // activities above it in the task, this one included.
                        Intent intent = new Intent(ExceptionAnalysis.this, USBCameraActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        logtxt.Print(e);
                        logtxt.UploadAndRemove();
                    }

                }
            });
        } catch (Exception e) {
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
        return 0;
    }

    public Button m_finish_button;
    private int FinishButtonInit() {
        try {
            XxzLog.DhpLog.Print("ExceptionAnalysis.onCreate()");
            m_finish_button = (Button)findViewById(R.id.button_exception_finish);
            m_finish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        XxzLog.DhpLog.Print("ExceptionAnalysis.onCreate.onClick()");
                        //上传异常数据原因

                        String reason  = UploadExceptionReason();
                        m_app.m_resultData.m_exception_reason = reason;
                        showShortMsg("提交成功");

                        Intent intent = new Intent(ExceptionAnalysis.this, USBCameraActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } catch (Exception e) {
                        YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        logtxt.Print(e);
                        logtxt.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
        return 0;
    }
    /**
     * Checks the checkboxes in fixed order 1 to 14 and appends each ticked box's number followed
     * by a comma. For example, boxes 10 and 2 ticked give "2,10," whatever the click order, and
     * none ticked gives "". A non-empty result always ends with a comma.
     */
    public String UploadExceptionReason() {
        String _exception_reason = "";
        try {
            XxzLog.DhpLog.Print("ExceptionAnalysis.UploadExceptionReason()");
            //收集勾选的异常原因编号，以逗号分隔
            boolean _check_status;
            // One CheckBox variable is reused for every lookup, and each findViewById replaces the
            // previous box.
            CheckBox _checkBox;
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_1);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="1,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_2);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="2,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_3);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="3,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_4);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="4,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_5);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="5,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_6);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="6,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_7);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="7,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_8);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="8,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_9);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="9,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_10);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="10,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_11);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="11,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_12);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="12,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_13);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="13,";
            }
            _checkBox = (CheckBox)findViewById(R.id.checkBox_exception_14);
            _check_status=_checkBox.isChecked();
            if(_check_status)
            {
                _exception_reason +="14,";
            }



        } catch (Exception e) {
            // If a lookup or isChecked throws, the error is logged and the numbers gathered up to
            // that point are still returned.
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
        return _exception_reason;
    }
    /**
     * Uses the activity as the Context, with the short display length.
     */
    public void showShortMsg(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the add in onCreate, after super.onDestroy has run.
        try{
            XxzLog.DhpLog.Print("ExceptionAnalysis.onDestroy()");
            /*删除实例关闭所有界面*/
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            YiBeiMiLog logtxt = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logtxt.Print(e);
            logtxt.UploadAndRemove();
        }
    }
}
