/*
 * Drives a portrait screen that photographs a urine test strip through a USB (UVC) camera,
 * recognises its colour patches, and then shows, stores and uploads the result. Startup runs
 * onCreate, then the storage-permission check, then Init. Init wires the buttons and runs
 * ThreadInit, which binds the camera view, opens the camera and lays out the panels for one or
 * four patches. A detect click goes through TrueDetect to ThreadLastTime, a background thread that
 * counts down, captures, recognises and saves, and returns each view change to the UI thread
 * through the shared Handler. Results, patch count, pager position and the busy and update flags
 * live on the MyApplication instance.
 */
package com.seltario.usbcamera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;
import com.seltario.usbcamera.ColorRecog14Black_ManualAuto;
import com.seltario.usbcamera.ExceptionAnalysis;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.KejiaoVideoDownload;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.OkHttpClient;

/**
 * Implements CameraDialogParent so the camera dialog can reach the USB monitor held by the
 * application's camera helper. Implements CameraViewInterface.Callback so the texture view can
 * report surface events to this activity; the three surface callbacks near the end of the class
 * have empty bodies.
 */
public class USBCameraActivity extends AppCompatActivity implements CameraDialog.CameraDialogParent,CameraViewInterface.Callback {
    private static String ApiVersion = "1.0";
    private static String AppKey = "YOUR_APP_KEY";
    private static final String TAG = "Debug";
    private static String uPlatform = "10";
    public Button getM_return_detecting1_button2;
    private Gson mGson;
    public ImageButton m_back_button;
    public Button m_curve_button;
    public ImageButton m_detect_button;
    public Button m_exception_button;
    public ImageButton m_left_button;
    public Button m_return_detecting1_button;
    public Button m_return_detecting4_button;
    public ImageButton m_right_button;
    public Button m_suggest_button;
    public Handler handler = null;
    private Bitmap m_origin_image;
    private String m_origin_image_path;
    private String m_dayStr = "";
    /**
     * Countdown length in seconds before the capture. ThreadLastTime uses 2 instead when
     * m_test_top20_flag is set on the application.
     */
    private int m_waitime_detect = 10;
    public MyApplication m_app = null;
    /**
     * Set to this in onCreate. ThreadInit passes it to the camera view as the surface callback.
     */
    private USBCameraActivity m_activity = null;
    private UVCCameraTextureView mUVCCameraView;
    final OkHttpClient client = new OkHttpClient();

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags. If reading them throws, the
     * exception is logged and uploaded and the method returns false.
     */
    public boolean isApkInDebug(Context context) {
        try {
            XxzLog.DhpLog.Print("USBCameraActivity.isApkInDebug()");
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception e){
            // Most catch blocks in this class follow the same pattern: build an exception log tied
            // to the current user string, print the throwable, and upload it. The method then
            // carries on with its default result, so failures show up only in that uploaded log
            // and not on screen.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            XxzLog.DhpLog.Print("USBCameraActivity.onCreate()");
            //开启硬件加速
            getWindow().addFlags(1<<24);
            super.onCreate(savedInstanceState);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_usbcamera);
            ButterKnife.bind(this);
            // Registers this activity with the application. onDestroy removes it from the list
            // again, and m_test_activity exposes this instance on the application object.
            m_app = (MyApplication)getApplication();
            m_app.m_activity_list.add(this);
            m_app.m_test_activity = this;
            m_activity = this;

            // Created here on the UI thread and bound to its looper. Runnables posted from
            // ThreadLastTime, ThreadInit or the USB listener therefore run on the UI thread and
            // can safely touch views.
            handler = new Handler();

            // Init runs only once both storage permissions are granted. It is called either right
            // away from initPermission or later from onRequestPermissionsResult.
            initPermission();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * The two storage permissions that must both be granted before Init runs. The picture,
     * serial-number and meal-time files used below all sit under UVCCameraHelper.ROOT_PATH.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    List<String> mPermissionList = new ArrayList<>();
    /**
     * Request code 100 tags the permission request, so onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private final int mRequestCode= 100;

    private void initPermission(){
        XxzLog.DhpLog.Print("USBCameraActivity.initPermission()");
        try{
            // The list is rebuilt on every call, so a permission granted since the last check is
            // not asked for again.
            mPermissionList.clear();//清空没有通过的权限
            //逐个判断是否还有未通过的权限
            for(int i=0;i<permissions.length;i++){
                if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                    mPermissionList.add(permissions[i]);//添加还未授予的权限到mPermissionList中
                }
            }
            //申请权限
            if (mPermissionList.size()>0){//有权限没有通过，需要申请
                // Only the permissions still missing are requested, and Init waits for
                // onRequestPermissionsResult. Example: if write access is granted but read access
                // is not, the array holds just the read permission.
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]),mRequestCode);
            }else{
                //权限都已经通过
                Init();
            }
        }catch (Exception e){
            e.toString();
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            XxzLog.DhpLog.Print("USBCameraActivity.onRequestPermissionsResult()");
            // Results with another request code are ignored. When Init is skipped, the buttons get
            // no listeners and the camera is never created. Nothing in this method asks for the
            // permissions again.
            if(mRequestCode==requestCode){
                boolean hasPermissionDismiss = false;//有权限没有通过
                for(int i=0;i<grantResults.length;i++){
                    // A single denial is enough to skip Init.
                    if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                        hasPermissionDismiss=true;
                        boolean b1 = ActivityCompat.shouldShowRequestPermissionRationale(USBCameraActivity.this, permissions[i]);
                    }
                }
                if(!hasPermissionDismiss){//如果所有的权限都授予了
                    Init();
                }
            }
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            XxzLog.DhpLog.Print("USBCameraActivity.onResume()");
            TextureView mTextureView;
            TextureView.SurfaceTextureListener mSurfaceTextureListener;
            mTextureView = new TextureView(this);
            mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            };
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
            mTextureView.getSurfaceTexture();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Order matters here: the buttons get their listeners first, and only then does ThreadInit
     * bind the camera view and open the camera.
     */
    private void Init(){
        try {
            XxzLog.DhpLog.Print("所有权限都已经打开");
            XxzLog.DhpLog.Print("Usbcamera.Init()");

            //按钮的初始化
            ButtonInit();

            //初始化相机与界面
            ThreadInit threadInit = new ThreadInit();
            // run() is called directly instead of start(), so ThreadInit's body executes
            // synchronously on the current UI thread. That is what lets it call findViewById and
            // change visibility. Its handler posts queue up and run after this method returns.
            threadInit.run();

        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Collects build and locale details for two logs. The first is a one-off phone-info upload
     * guarded by an application flag. The second is an OTG report, uploaded only when the device
     * lacks the USB host feature. The method then matches the model against a short list of model
     * codes and posts the unsupported-OTG notice on the first hit.
     */
    private void GetPhoneInfo() {
        try{
            XxzLog.DhpLog.Print("USBCamera.GetPhoneInfo()");
            String manufacturer = android.os.Build.MANUFACTURER;
            String product = android.os.Build.PRODUCT;
            String brand = android.os.Build.BRAND;
            String model = Build.MODEL;
            String board = android.os.Build.BOARD;
            String device = android.os.Build.DEVICE;
            int sdk = android.os.Build.VERSION.SDK_INT;
            String android_version_release = android.os.Build.VERSION.RELEASE;
            String language = Locale.getDefault().getLanguage();

            //上传手机信息，只上传一次
            if(false == m_app.m_phone_info_uploaed)
            {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"phoneInfo", m_app);
                log.Print("manufacture_str " + manufacturer);
                log.Print("product_str " + product);
                log.Print("brand_str " + brand);
                log.Print("model_str " + model);
                log.Print("board_str " + board);
                log.Print("device_str " + device);
                log.Print("sdk_str " + sdk);
                log.Print("android_version_sdk " + android_version_release);
                log.Print("language_str " + language);
                log.UploadAndRemove();

                m_app.m_phone_info_uploaed = true;
            }

            //手机是否支持otg功能检测
            YiBeiMiLog log_otg = new YiBeiMiLog(m_app.m_userInfo_string,"otg", m_app);
            log_otg.Print("manufacture_str " + manufacturer);
            log_otg.Print("product_str " + product);
            log_otg.Print("brand_str " + brand);
            log_otg.Print("model_str " + model);
            log_otg.Print("board_str " + board);
            log_otg.Print("device_str " + device);
            log_otg.Print("sdk_str " + sdk);
            log_otg.Print("android_version_sdk " + android_version_release);
            log_otg.Print("language_str " + language);
            // With USB host support, the prepared OTG log is discarded by Remove instead of
            // uploaded. Without it, the log is uploaded and a toast appears right away.
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
                log_otg.Remove();
            }
            else{
                log_otg.Print("---------------------------------------");
                log_otg.Print("cannot support OTG.");
                log_otg.UploadAndRemove();
                showShortMsg("该手机不支持OTG功能");
            }

            //判断是否为没有otg功能的手机
            int len = m_bad_phone_model_vivo.length;
            for(int i = 0; i < len; i++){
                if(model.contains(m_bad_phone_model_vivo[i])){
                    handler.post(runnableShowUnOTG);
                    return;
                }
            }
            len = m_bad_phone_model_huawei.length;
            for(int i = 0; i < len; i++){
                if(model.contains(m_bad_phone_model_huawei[i])){
                    handler.post(runnableShowUnOTG);
                    return;
                }
            }

        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Model substrings treated as lacking OTG. Because matching uses contains, a listed code also
     * matches any longer model name that includes it.
     */
    private String[] m_bad_phone_model_vivo = {"Y83A","Y93S","Y97"}; //OTG功能无法支持
    private String[] m_bad_phone_model_huawei = {"G750-T01"}; //OTG功能无法支持
    private String[] m_bad_image_phone_model = {};

    /**
     * Shows both a toast and red text in the status view. Any later status message written to that
     * same view replaces this text.
     */
    Runnable runnableShowUnOTG = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableShowUnOTG()");
                showShortMsg("该手机不支持OTG功能");
                TextView textView_usb_abnormal = (TextView) findViewById(R.id.textView_usb_abnormal);
                textView_usb_abnormal.setText("该手机不支持OTG功能");
                textView_usb_abnormal.setTextColor(Color.RED);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    /**
     * Runs the updater only while m_update_flag on the application is false. AutoUpdate receives
     * the status text view, the application and this activity. onConnectDev calls this method, so
     * the check repeats on each camera connection until the flag is set.
     */
    private void AppUpdateCheck(){
        try {
            XxzLog.DhpLog.Print("USBCamera.AppUpdateCheck");
            //已更新判断
            if (false == m_app.m_update_flag) {
                XxzLog.DhpLog.Print("m_app.m_update_flag" + " == " + m_app.m_update_flag);
                try {
                    TextView m_textResult = (TextView) findViewById(R.id.textView_usb_abnormal);
                    AutoUpdate autoUpdate = new AutoUpdate(m_textResult, m_app, USBCameraActivity.this);
                    autoUpdate.Excute();
                } catch (Exception e) {
                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                    log.Print(e); log.UploadAndRemove();
                }
            }
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Request code 1000 that onActivityResult matches before running AutoUpdate again. Whatever
     * starts the install-permission request must use this same value, or the result is ignored.
     */
    private int GET_UNKNOWN_APP_SOURCES = 1000;

    /**
     * Starts the KejiaoVideoDownload task with the application and this activity. An exception
     * from the constructor or from Excute is logged and uploaded.
     */
    private void VideoDownloadCheck(){
        try {
            new KejiaoVideoDownload(m_app, USBCameraActivity.this).Excute();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            XxzLog.DhpLog.Print("USBCamera.onActivityResult");
            // Any result other than RESULT_OK, such as the user backing out, leaves the update
            // unattempted.
            if ((requestCode == GET_UNKNOWN_APP_SOURCES) && (resultCode == RESULT_OK)) {
                TextView m_textResult = (TextView) findViewById(R.id.textView_usb_abnormal);
                AutoUpdate autoUpdate = new AutoUpdate(m_textResult, m_app, USBCameraActivity.this);
                autoUpdate.Excute();
            }
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Asks the application to prepare its feedback strings and item names. ThreadInit calls this
     * before it queues the result and pager refresh that read the application's string rows.
     */
    private void RecogResourcesSetting(){
        try {
            XxzLog.DhpLog.Print("USBCamera.RecogResourcesSetting");
            m_app.SetFeedBackString();
            m_app.SetItemName();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Each *ButtonInit has its own try/catch, so a view missing in one of them leaves the other
     * listeners in place. The outer catch only covers failures between the calls.
     */
    private void ButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.ButtonInit");
            //后退按钮
            BackButtonInit();

            //检测按钮
            DetectButtonInit();

            //曲线按钮
            CurveButtonInit();

            //建议按钮
            SuggestButtonInit();

            //左按钮
            LeftButtonInit();

            //右按钮
            RightButtonInit();

            ExceptionAnalysisButtonInit();

            ReturnDetectingButtonInit1();
            ReturnDetectingButtonInit4();
            ReturnDetectingButtonInit2();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Returns the screen to its pre-detection look: the suggestion button text turns white and the
     * status line shows a gray prompt. TrueDetect calls this before each run, and onConnectDev
     * posts it when the camera is found open.
     */
    private void SetDetectResultToInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.SetDetectResultToInit");
            // Looked up as a TextView, although the field of the same name holds a Button. This
            // local variable hides that field inside this method.
            TextView m_suggest_button = (TextView)findViewById(R.id.button_suggest);
            m_suggest_button.setText("指标解读");
            m_suggest_button.setTextColor(Color.WHITE);

            TextView textView_usb_abnormal = (TextView)findViewById(R.id.textView_usb_abnormal);
            textView_usb_abnormal.setText("请开始检测");
            textView_usb_abnormal.setTextColor(Color.GRAY);

            TextView textView_usb_result1 = (TextView)findViewById(R.id.textView_usb_abnormal);
            textView_usb_result1.setText("检测开始，请插入试纸条");
            textView_usb_result1.setTextColor(Color.GRAY);

            SettingResultToInit();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    private void SettingResultToInit(){
        try{
            XxzLog.DhpLog.Print("USBCamera.SettingResultToInit");
            if (null == m_app.m_resultData)
                return;
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Wires one of three return-to-detecting buttons; ReturnDetectingButtonInit1 and
     * ReturnDetectingButtonInit2 do the same for their own views. A click is refused with a toast
     * while m_update_finisthed is false. Otherwise it starts USBCameraActivity again with a plain
     * intent that carries no flags.
     */
    private int ReturnDetectingButtonInit4(){
        try{
            XxzLog.DhpLog.Print("USBCamera.ReturnDetectingButtonInit4() ");
            //返回检测按钮
            m_return_detecting4_button = (Button)findViewById(R.id.button_usb_return_detecting4);
            m_return_detecting4_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_return_detecting4_button.onClick() ");

                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }

                        Intent intent = new Intent(USBCameraActivity.this, USBCameraActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    private int ReturnDetectingButtonInit1(){
        try{
            XxzLog.DhpLog.Print("USBCamera.ReturnDetectingButtonInit1() ");
            //返回检测按钮
            m_return_detecting1_button = (Button)findViewById(R.id.button_usb_return_detecting1);
            m_return_detecting1_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XxzLog.DhpLog.Print("USBCamera.m_return_detecting1_button.onClick() ");
                    if( false == m_app.m_update_finisthed )
                    {
                        showShortMsg("正在更新，请稍候...");
                        return;
                    }
                    Intent intent = new Intent(USBCameraActivity.this, USBCameraActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    private int ReturnDetectingButtonInit2(){
        try{
            XxzLog.DhpLog.Print("USBCamera.ReturnDetectingButtonInit1() ");
            //返回检测按钮
            getM_return_detecting1_button2 = (Button)findViewById(R.id.button_usb_return_detecting2);
            getM_return_detecting1_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XxzLog.DhpLog.Print("USBCamera.m_return_detecting1_button.onClick() ");
                    if( false == m_app.m_update_finisthed )
                    {
                        showShortMsg("正在更新，请稍候...");
                        return;
                    }
                    Intent intent = new Intent(USBCameraActivity.this, USBCameraActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * The Runnable fields below let background threads and the USB listener run UI work through
     * handler.post, because views must only be touched on the UI thread.
     */
    Runnable runnableSetDetectResultToInit = new Runnable(){
        public  void run(){
            SetDetectResultToInit();
        }
    };
    /**
     * Rebuilds the pager adapter. ThreadInit posts this at startup, and RefreshResult posts it
     * again after the text results change.
     */
    Runnable runnableUi = new Runnable(){
        public  void run(){
            SetVp();
        }
    };
    Runnable runnableLocalization = new Runnable(){
        public  void run(){
            showShortMsg("请重新放置试纸条位置，同时将表面多余的水分吸收");
        }
    };

    /**
     * Stores the day string in m_dayStr and shows the full current time in the time view. A second
     * LocalTimeStr is created to produce the display text.
     */
    Runnable runnableTimeSetting = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCameraActivity.runnableTimeSetting()");
                LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
                m_dayStr = localTimeStr.GetDayTimeStr();
                AutoSizeTextView mTextView = (AutoSizeTextView)findViewById(R.id.textView_time);
                mTextView.setText(new LocalTimeStr(m_app).GetFullString());
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    /**
     * Builds a unique file name, asks the camera helper to capture into it, and returns the path
     * at once without waiting for onCaptureResult, which only logs. Example: time string T,
     * patient 12 and family 3 give ROOT_PATH + "NiaoTangBao/Picture/T_12-3.jpg". Returns an empty
     * string if something throws before the path is assigned.
     */
    public String CapturePicture(){
        String str = "";
        try{
            XxzLog.DhpLog.Print("USBCamera.CapturePicture() ");

            String Pic_directory = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/Picture/";
            File Pic_directory_file = new File(Pic_directory);
            // 如果目标目录不存在，则创建目录
            File parent = new File(Pic_directory);
            if(!parent.exists()){
                parent.mkdirs();
            }

            LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
            String time_str = localTimeStr.GetFileNameString_millisecond();
            String big_image_name = time_str
                    + "_"
                    + m_app.m_curr_family.m_patient_id + "-" +m_app.m_curr_family.m_family_id;

            String str_big = Pic_directory + big_image_name +".jpg";
            str = str_big;
            XxzLog.DhpLog.Print("big image dst path: " + str_big);
            m_app.mCameraHelper.capturePicture(str_big, new AbstractUVCCameraHandler.OnCaptureListener() {
                @Override
                public void onCaptureResult(String path) {
                    XxzLog.DhpLog.Print("iamge path: " + path);
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return str;
    }

    /**
     * Fills the four patch result views from m_app.m_resultData.m_patch_result. Each entry is a
     * level used as an index into the m_items array of the matching string row. Patches 1 to 3
     * turn red for any level above 0. Patch 4 turns red at level 3, amber at 2 and gray otherwise.
     * A level beyond a row's items throws, which is logged and leaves the later views unchanged.
     */
    private void ShowResultInText(){
        try {
            XxzLog.DhpLog.Print("USBCamera.ShowResultInText()");
            //显示
            //第1项
            TextView mTextViewAll;
            mTextViewAll  = (TextView)findViewById(R.id.textView_usb_danbaizhi);
            //蛋白质
            int row = m_app.m_resultData.m_patch_result[0];
            if(row > 0){
                mTextViewAll.setTextColor(Color.RED);
            }
            else {
                mTextViewAll.setTextColor(Color.GRAY);
            }
            String str = m_app.m_stringRows[0].m_items[row].m_strSun;
            mTextViewAll.setText(str);

            //第2项
            //酮体
            mTextViewAll = (TextView) findViewById(R.id.textView_usb_tongti);
            row = m_app.m_resultData.m_patch_result[1];
            if(row > 0){
                mTextViewAll.setTextColor(Color.RED);
            }
            else {
                mTextViewAll.setTextColor(Color.GRAY);
            }
            mTextViewAll.setText(m_app.m_stringRows[1].m_items[row].m_strSun);

            //第3项
            //葡萄糖
            mTextViewAll = (TextView) findViewById(R.id.textView_usb_putaotang);
            row = m_app.m_resultData.m_patch_result[2];
            if(row > 0){
                mTextViewAll.setTextColor(Color.RED);
            }
            else {
                mTextViewAll.setTextColor(Color.GRAY);
            }
            String strSun = m_app.m_stringRows[2].m_items[row].m_strSun;
            mTextViewAll.setText(strSun);
            XxzLog.DhpLog.Print("showresultintext 葡萄糖 " + strSun);

            //第4项
            //微量白蛋白
            mTextViewAll = (TextView) findViewById(R.id.textView_usb_weiliangbaidanbai);
            row = m_app.m_resultData.m_patch_result[3];
            if(row == 3){
                mTextViewAll.setTextColor(Color.RED);
            }
            else if(row == 2){
                mTextViewAll.setTextColor(Color.rgb(210,178,3));
            }
            else {
                mTextViewAll.setTextColor(Color.GRAY);
            }
            mTextViewAll.setText(m_app.m_stringRows[3].m_items[row].m_strSun);


            //检测时间
            mTextViewAll = (TextView)findViewById(R.id.textView_time);
            mTextViewAll.setText(m_app.m_resultData.m_recog_time);

            //填结论
            int ab_cnt = m_app.m_resultData.GetAbnormalItemCnt();
            mTextViewAll = (TextView) findViewById(R.id.textView_usb_abnormal);
            mTextViewAll.setTextColor(Color.RED);
            if (m_app.m_resultData.m_patch_result[1]>=1)
            {
                if (m_app.m_resultData.m_patch_result[2]>=2)
                {
                    mTextViewAll.setText("您当前处于糖中毒状态");
                }
                else if(m_app.m_resultData.m_patch_result[2]<=1)
                {
                    mTextViewAll.setText("您已经进入减肥状态");
                }
            }
            else if ((m_app.m_resultData.m_patch_result[1]<=0))
            {
                mTextViewAll.setText("您还未进入减肥状态");
            }

        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Repeats the time and conclusion part of ShowResultInText. RefreshResult calls both, so the
     * conclusion is written twice from the same result.
     */
    private void SetNormalizeTime(){
        try{
            XxzLog.DhpLog.Print("USBCamera.SetNormalizeTime()");
            //检测时间
            TextView mTextViewAll;
            mTextViewAll = (TextView)findViewById(R.id.textView_time);
            mTextViewAll.setText(m_app.m_resultData.m_recog_time);

            //填结论
            int ab_cnt = m_app.m_resultData.GetAbnormalItemCnt();
            mTextViewAll = (TextView) findViewById(R.id.textView_usb_abnormal);
            mTextViewAll.setTextColor(Color.RED);
            if (m_app.m_resultData.m_patch_result[1]>=1)
            {
                if (m_app.m_resultData.m_patch_result[2]>=2)
                {
                    mTextViewAll.setText("您当前处于糖中毒状态");
                }
                else if(m_app.m_resultData.m_patch_result[2]<=1)
                {
                    mTextViewAll.setText("您已经进入减肥状态");
                }
            }
            else if ((m_app.m_resultData.m_patch_result[1]<=0))
            {
                mTextViewAll.setText("您还未进入减肥状态");
            }

        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    public Runnable runnableShowResultInText = new Runnable() {
        @Override
        public void run() {
            RefreshResult();
        }
    };

    /**
     * Runs on the UI thread through runnableShowResultInText. After the texts are set, it posts
     * runnableUi so the pager is rebuilt once the current message has finished.
     */
    private void RefreshResult(){
        XxzLog.DhpLog.Print("USBCameraActivity RefreshResult()");
        try {
            //刷新显示
            ShowResultInText();

            SetNormalizeTime();

            handler.post(runnableUi);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Swaps the detect button image to the finished graphic. ThreadLastTime posts this when a run
     * ends, whether by success, missing image or missing strip.
     */
    Runnable runnableShowFinishedImage = new Runnable() {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("USBCamera.runnableShowFinishedImage() ");
                ImageButton mImageButton = (ImageButton)findViewById(R.id.button_detect);
                Glide.with(getApplicationContext()).load(R.drawable.detecting_finished).into(mImageButton);
            }catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    Runnable runnableUpload = new Runnable() {
        @Override
        public void run() {
            showShortMsg("上传图片失败");
        }
    };

    /**
     * Seconds left in the countdown. ThreadLastTime decrements it, and runnableShowLastTime reads
     * it on the UI thread to choose the text, colour and animation frame.
     */
    private int m_lastTime = 0;
    /**
     * True while a detection is in progress, despite the name. It is set before the worker starts
     * and cleared when the worker finishes; the detect, curve, suggestion and exception buttons
     * check it to refuse clicks. It is volatile because the worker thread writes it and the UI
     * thread reads it.
     */
    private volatile boolean m_recog_finished_flag = false;

    /**
     * The busy flag is set before the thread starts, so a second click that arrives before the
     * thread runs is already refused by TrueDetect.
     */
    private void Recognize_whole(){
        try {
            XxzLog.DhpLog.Print("USBCamera.Recognize_whole()");

            TextView mTextView = (TextView) findViewById(R.id.textView_time);
            //倒计时、拍照与识别在线程中进行
            ThreadLastTime mthread = new ThreadLastTime();
            m_recog_finished_flag = true;
            mthread.start();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Background worker for one detection: countdown, capture, a one-second wait, recognition,
     * then either an error exit or storage and result display. Every view change goes through
     * handler.post. On the no-image, no-strip and normal paths, the captured picture is removed
     * and the recogniser is deinitialised.
     */
    public class ThreadLastTime extends Thread {
        public void run(){
            XxzLog.DhpLog.Print("USBCamera.ThreadLastTime.run() ");
            XxzLog.DhpLog.Print("thread for detecting start...");
            m_recog_finished_flag = true;
            // Example: with m_waitime_detect at 10, the loop posts ten countdown updates about one
            // second apart before capturing. With m_test_top20_flag set, it runs only twice.
            int lastTime = m_waitime_detect;
            if( m_app.m_test_top20_flag )
                lastTime = 2;
            m_lastTime = lastTime;
            try{
                handler.post(runnableShowDetectingImage);
                while(true) {
                    if (m_lastTime <= 0)
                        break;

                    handler.post(runnableShowLastTime);
                    m_lastTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                        e.printStackTrace();
                        return;
                    }
                }

                handler.post(runnableSetTimeStringGray);

                m_capture_flag = true;
                m_origin_image_path = CapturePicture();
                XxzLog.DhpLog.Print("CapturePicture finished.");
                XxzLog.DhpLog.Print("big image ：" + m_origin_image_path);
            }catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }

            // The capture listener only logs, so this one-second pause is the only wait between
            // starting the capture and recognition opening the file at m_origin_image_path.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
            // Created outside the try, so the no-image and no-strip checks below can still read
            // its flags if recognition throws.
            ColorRecog14Black_ManualAuto recog = new ColorRecog14Black_ManualAuto(m_app);
            try {
                // A new Result replaces the application's previous one before recognition. From
                // this point the result screens read this run's levels, even while recognition is
                // still filling them.
                m_app.m_resultData = new Result(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id,m_app);
                if( false == m_app.m_test_top20_flag )
                {
                    recog.Recog_Really(m_origin_image_path);
                    m_app.m_patches_number = recog.m_patches_num;
                    m_app.m_resultData.m_patches_num = m_app.m_patches_number;
                }else if( m_app.m_test_top20_flag )
                {
                    Recog_Virtual(m_origin_image_path);

                    // Random patch count for test mode. (int)(random*4) gives 0 to 3; values 2 or
                    // 3 become 4 and values 0 or 1 become 1, so each count is chosen about half
                    // the time. Only m_resultData receives it; m_app.m_patches_number keeps the
                    // value TrueDetect set.
                    int patches_number = (int)(Math.random()*4);
                    if( patches_number >= 2 )
                        patches_number = 4;
                    else
                        patches_number = 1;
                    m_app.m_resultData.m_patches_num = patches_number;
                }
            }
            catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }

            //无图像处理
            try {
                // No image from the camera: show the reconnect message, clear the busy flag,
                // restore the button image, delete the picture and stop before anything is stored.
                if( true == recog.m_flag_no_image )
                {
                    handler.post(runnableUSBInsert);
                    //检测完毕
                    m_recog_finished_flag = false;
                    handler.post(runnableShowFinishedImage);
                    // 删除大图
                    m_app.RemoveBigImage(m_origin_image_path);
                    recog.DeInit();
                    return;
                }
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
                e.printStackTrace();
            }

            //无试纸条处理
            String recog_time;
            try {
                // A photo without a strip takes the same exit as a missing image, but with the
                // insert-the-strip message. Otherwise the detection time is taken here; it is
                // empty if reading it throws.
                if (true == recog.m_flag_no_strip) {
                    handler.post(runnableStripInsert);
                    //检测完毕
                    m_recog_finished_flag = false;
                    handler.post(runnableShowFinishedImage);
                    // 删除大图
                    m_app.RemoveBigImage(m_origin_image_path);
                    recog.DeInit();
                    return;
                }
                LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
                recog_time = localTimeStr.GetFullString();
            }
            catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
                recog_time = "";
            }

            try {
                // The result is saved to the local record list and then to the cloud store
                // together with the string rows. The busy flag is cleared only after both inserts
                // return.
                m_app.m_resultData.m_recog_time = recog_time;
                m_app.m_virtualDataBase.Insert(m_app.m_resultData);
                //保存到云端数据库
                m_app.m_cloudDataBase.Insert(m_app.m_resultData, m_app.m_stringRows);
                //检测完毕
                m_recog_finished_flag = false;
            }catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
            try {
                // Posted in this order: texts and pager, finished-button image, then the zoomed
                // panel chosen by m_app.m_patches_number. The handler runs them in the same order
                // on the UI thread.
                handler.post(runnableShowResultInText);
                handler.post(runnableShowFinishedImage);
                handler.post(runnableShowGlucoseResultZoom);
            }catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
            // 删除大图
            m_app.RemoveBigImage(m_origin_image_path);
            recog.DeInit();
        } //end run
    }

    /**
     * Fills the four levels with (int)(Math.random()*3), so each is 0, 1 or 2, logs them, and
     * uploads the recognition log. image_path is not read.
     */
    private int Recog_Virtual(String image_path){
        XxzLog.DhpLog.Print("USBCamera.Recog_Virtual() ");
        try{
            m_app.m_resultData.m_patch_result[0] = (int)(Math.random() * 3);
            m_app.m_resultData.m_patch_result[1] = (int)(Math.random() * 3);
            m_app.m_resultData.m_patch_result[2] = (int)(Math.random() * 3);
            m_app.m_resultData.m_patch_result[3] = (int)(Math.random() * 3);

            XxzLog.DhpLog.Print("检测结果");
            for (int i=0;i<4;i++){
                XxzLog.DhpLog.Print(m_app.m_resultData.m_patch_result[i] + " ");
            }
            m_app.UploadRecogLog();
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Captures a picture and tries to decode the file as a bitmap. Returns -1 when the file is
     * missing or decodeStream returns null, and 0 otherwise.
     */
    private int CheckUSBCameraByCapture(){
        String str_big = "";
        str_big = CapturePicture();
        Bitmap bitmap;
        try {
            File file = new File(str_big);
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));

        } catch (FileNotFoundException e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
            e.printStackTrace();
            bitmap = null;
        }
        if( bitmap == null ){
            String str = "Recognize_whole bitmap == null";
            Log.i("Debug", str);
            XxzLog.DhpLog.Print(str);
            return -1;
        }
        return 0;
    }

    /**
     * Switches the result area to the four-patch ketone panel. It hides the detect button row,
     * shows the ketone panel, navigation buttons and the result rows, and aligns the glucose texts
     * left. It then fills in the ketone message by level, the count of positive results this week,
     * and the first and latest weights.
     */
    private void GlucoseResultZoom1_tongti(){
        try {
            XxzLog.DhpLog.Print("USBCamera.GlucoseResultZoom4_tongti() ");
            PercentLinearLayout layout_detect_button = (PercentLinearLayout)findViewById(R.id.layout_detect_button);
            layout_detect_button.setVisibility(PercentLinearLayout.GONE);

            PercentLinearLayout layout_tongti_zoom1 = (PercentLinearLayout)findViewById(R.id.layout_tongti_zoom1);
            layout_tongti_zoom1.setVisibility(PercentLinearLayout.VISIBLE);
            PercentLinearLayout layout_usb_2button = (PercentLinearLayout)findViewById(R.id.layout_usb_2button);
            layout_usb_2button.setVisibility(PercentLinearLayout.VISIBLE);
            Button button_curve = (Button)findViewById(R.id.button_curve);
            button_curve.setVisibility(Button.VISIBLE);
            Button button_suggest = (Button)findViewById(R.id.button_suggest);
            button_suggest.setVisibility(Button.VISIBLE);
            TextView textView_usb_abnormal = (TextView)findViewById(R.id.textView_usb_abnormal);
            textView_usb_abnormal.setVisibility(TextView.VISIBLE);
            ImageButton image_button_usb_left = (ImageButton)findViewById(R.id.image_button_usb_left);
            image_button_usb_left.setVisibility(ImageButton.VISIBLE);
            ImageButton image_button_usb_right = (ImageButton)findViewById(R.id.image_button_usb_right);
            image_button_usb_right.setVisibility(ImageButton.VISIBLE);
            PercentLinearLayout layout_usb_danbaizhi_tongti = (PercentLinearLayout)findViewById(R.id.layout_usb_danbaizhi_tongti);
            layout_usb_danbaizhi_tongti.setVisibility(PercentLinearLayout.VISIBLE);
            PercentLinearLayout layout_usb_putaotang_weiliang = (PercentLinearLayout)findViewById(R.id.layout_usb_putaotang_weiliang);
            layout_usb_putaotang_weiliang.setVisibility(PercentLinearLayout.VISIBLE);
            TextView textView_usb_weiliangbaidanbai0 = (TextView)findViewById(R.id.textView_usb_weiliangbaidanbai0);
            textView_usb_weiliangbaidanbai0.setVisibility(TextView.VISIBLE);
            TextView textView_usb_weiliangbaidanbai = (TextView)findViewById(R.id.textView_usb_weiliangbaidanbai);
            textView_usb_weiliangbaidanbai.setVisibility(TextView.VISIBLE);
            TextView textView_usb_putaotang0 = (TextView)findViewById(R.id.textView_usb_putaotang0);
            textView_usb_putaotang0.setGravity(Gravity.LEFT);
            TextView textView_usb_putaotang = (TextView)findViewById(R.id.textView_usb_putaotang);
            textView_usb_putaotang.setGravity(Gravity.LEFT);

            TextView textView_usb_tongti_promotion = (TextView)findViewById(R.id.textView_usb_tongti_promotion);
            //第2项
            //酮体
            int row = m_app.m_resultData.m_patch_result[1];
            // Level 0 gets the keep-going text. Any other value, including unexpected ones, gets
            // the fat-is-burning text.
            if(row == 0){
                textView_usb_tongti_promotion.setText("还需要加油哦");
            }
            else{
                textView_usb_tongti_promotion.setText("您的脂肪在溶解哦");
            }

            //酮体结果
            TextView textView_usb_tongti_result = (TextView)findViewById(R.id.textView_usb_tongti_result);
            row = m_app.m_resultData.m_patch_result[1];
            // Levels 0 to 4 each have a fixed label with its plus grade. Any other value leaves
            // the view's previous text unchanged.
            if(row == 0){
                textView_usb_tongti_result.setText("无酮体");
            }
            else if(row == 1){
                textView_usb_tongti_result.setText("酮体+-，酮体适中");
            }
            else if(row == 2){
                textView_usb_tongti_result.setText("酮体+，酮体适中");
            }
            else if(row == 3){
                textView_usb_tongti_result.setText("酮体++，酮体过量");
            }
            else if(row == 4){
                textView_usb_tongti_result.setText("酮体+++，酮体过量");
            }

            int times = TongtiTimesAWeek();
            AutoSizeTextView textView_usb_tongti_times = (AutoSizeTextView)findViewById(R.id.textView_usb_tongti_times);
            textView_usb_tongti_times.setText("最近一周共检测出 " + times + " 次酮体");

            //体重
            AutoSizeTextView textView_usb_tongti_weight = (AutoSizeTextView)findViewById(R.id.textView_usb_tongti_weight0);
            // Weights come from the separate weight record list. Entry 0 is shown as the first
            // weight and the last entry as the latest, so with one record both rows show the same
            // value. An empty list shows dashes in both rows.
            ArrayList<Result_Weight> results = m_app.m_virtualDataBase_weight.m_allRecords;
            int count = results.size();
            if(count >= 1){
                float weight = results.get(0).m_weight;
                String weight_time = results.get(0).m_weight_time;
                textView_usb_tongti_weight.setText("首次体重 " + weight + "kg \n" + weight_time);
                weight = results.get(count-1).m_weight;
                weight_time = results.get(count-1).m_weight_time;
                textView_usb_tongti_weight = (AutoSizeTextView)findViewById(R.id.textView_usb_tongti_weight1);
                textView_usb_tongti_weight.setText("最新体重 " + weight + "kg \n" + weight_time);
            }
            //count == 0，体重一开始是空的
            else {
                textView_usb_tongti_weight.setText("首次体重 --kg \n--");
                textView_usb_tongti_weight = (AutoSizeTextView)findViewById(R.id.textView_usb_tongti_weight1);
                textView_usb_tongti_weight.setText("最新体重 --kg \n--");
            }

        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    //查询本周酮体检测阳性个数
    private int TongtiTimesAWeek(){
        // Counts records whose ketone level (index 1) is ≥1 and whose date has the same
        // WEEK_OF_YEAR as today. Calendar months count from zero, hence the -1 on both dates. Week
        // numbering follows the default locale's first day of the week, and the year and week
        // number are compared.
        ArrayList<Result> results = m_app.m_virtualDataBase.m_allRecords;
        int cnt = results.size();
        LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
        Calendar today = Calendar.getInstance();
        today.set(localTimeStr.GetYear(),localTimeStr.GetMonth()-1,localTimeStr.GetDay());
        if( 0 == cnt )
            return 0;
        int times = 0;
        for (int i=0;i<cnt;i++){
            String time_str = results.get(i).m_recog_time;
            // Each record's m_recog_time is parsed back through LocalTimeStr. Example: if today is
            // a Wednesday, a record from the Monday of the same week counts when its ketone level
            // is 1 or more, while a positive record from the previous week does not.
            localTimeStr = new LocalTimeStr(time_str, m_app);
            Calendar recordDate = Calendar.getInstance();
            recordDate.set(localTimeStr.GetYear(),localTimeStr.GetMonth()-1,localTimeStr.GetDay());
            if (today.get(Calendar.YEAR) == recordDate.get(Calendar.YEAR) && today.get(Calendar.WEEK_OF_YEAR) == recordDate.get(Calendar.WEEK_OF_YEAR))//同一周
            {
                if( results.get(i).m_patch_result[1] >= 1 )//酮体阳性
                    times++;
            }
        }
        return times;
    }

    //查询历史记录中酮体检测阳性个数
    private int TongtiTimesTotal(){
        // Counts every stored record with a ketone level of 1 or more, whatever its date.
        ArrayList<Result> results = m_app.m_virtualDataBase.m_allRecords;
        int cnt = results.size();
        LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
        Calendar today = Calendar.getInstance();
        today.set(localTimeStr.GetYear(),localTimeStr.GetMonth()-1,localTimeStr.GetDay());
        if( 0 == cnt )
            return 0;
        int times = 0;
        for (int i=0;i<cnt;i++){
            if( results.get(i).m_patch_result[1] >= 1 )//酮体阳性
                times++;
        }
        return times;
    }

    /**
     * Single-patch view: retitles the screen, shows the glucose panel with an HTML text chosen by
     * glucose level, and hides the four-patch controls. It then shrinks the result area and shows
     * the table of daily sugar limits by age.
     */
    private void GlucoseResultZoom1(){
        try {
            XxzLog.DhpLog.Print("USBCamera.GlucoseResultZoom1() ");
            TextView textview_usb_title = (TextView)findViewById(R.id.textview_usb_title);
            textview_usb_title.setText("测食物");

            PercentLinearLayout layout_detect_button = (PercentLinearLayout)findViewById(R.id.layout_detect_button);
            layout_detect_button.setVisibility(PercentLinearLayout.GONE);

            PercentLinearLayout layout_glucose_zoom1 = (PercentLinearLayout)findViewById(R.id.layout_glucose_zoom1);
            layout_glucose_zoom1.setVisibility(PercentLinearLayout.VISIBLE);

            AutoSizeTextView textView_usb_glucose_zoom1 = (AutoSizeTextView)findViewById(R.id.textView_usb_glucose_zoom1);
            //第3项 葡萄糖
            int row = m_app.m_resultData.m_patch_result[2];
            String show_text = m_app.m_stringRows[2].m_items[row].m_strFeedBack;

            // Levels 0 to 5 each get a coloured HTML block with a sugar band label and the row's
            // g/L value, followed by a plus/minus grade. Levels 0 and 1 share the low band, 2 and
            // 3 the middle band, and 4 and 5 the high band. Any other level leaves only a line
            // break.
            String str = "<br>";
            if(row == 0){
                str = "<br>" +
                        "<font color=Gray>糖含量  低糖<br></font>" +
                        "<font color=Gray>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L -" + "</font>";
            }
            else if(row == 1){
                str = "<br>" +
                        "<font color=Gray>糖含量  低糖<br></font>" +
                        "<font color=#F75000>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L +-" + "</font>";
            }
            else if(row == 2){
                str = "<br>" +
                        "<font color=Gray>糖含量</font>" + "<font color=#F75000>  中糖<br></font>";
                str = str +
                        "<font color=#F75000>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L +" + "</font>";
            }
            else if(row == 3){
                str = "<br>" +
                        "<font color=Gray>糖含量</font>" + "<font color=#F75000>  中糖<br></font>";
                str = str +
                        "<font color=#F75000>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L ++" + "</font>";
            }
            else if(row == 4){
                str = "<br>" +
                        "<font color=Gray>糖含量</font>" + "<font color=#F75000>  高糖<br></font>";
                str = str +
                        "<font color=#F75000>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L +++" + "</font>";
            }
            else if(row == 5){
                str = "<br>" +
                        "<font color=Gray>糖含量</font>" + "<font color=#F75000>  高糖<br></font>";
                str = str +
                        "<font color=#F75000>" + m_app.m_stringRows[2].m_items[row].m_strVal_gl + " g/L ++++" + "</font>";
            }

            // Html.fromHtml turns the font tags into spans, so the colours and line breaks show in
            // the TextView.
            textView_usb_glucose_zoom1.setText(Html.fromHtml(str));

            PercentLinearLayout layout_usb_2button = (PercentLinearLayout)findViewById(R.id.layout_usb_2button);
            layout_usb_2button.setVisibility(PercentLinearLayout.GONE);
            Button button_curve = (Button)findViewById(R.id.button_curve);
            button_curve.setVisibility(Button.GONE);
            Button button_suggest = (Button)findViewById(R.id.button_suggest);
            button_suggest.setVisibility(Button.GONE);

            TextView textView_usb_abnormal = (TextView)findViewById(R.id.textView_usb_abnormal);
            textView_usb_abnormal.setVisibility(View.GONE);
            ImageButton image_button_usb_left = (ImageButton)findViewById(R.id.image_button_usb_left);
            image_button_usb_left.setVisibility(ImageButton.GONE);
            ImageButton image_button_usb_right = (ImageButton)findViewById(R.id.image_button_usb_right);
            image_button_usb_right.setVisibility(ImageButton.GONE);
            PercentLinearLayout layout_usb_danbaizhi_tongti = (PercentLinearLayout)findViewById(R.id.layout_usb_danbaizhi_tongti);
            layout_usb_danbaizhi_tongti.setVisibility(PercentLinearLayout.GONE);
            PercentLinearLayout layout_usb_putaotang_weiliang = (PercentLinearLayout)findViewById(R.id.layout_usb_putaotang_weiliang);
            layout_usb_putaotang_weiliang.setVisibility(PercentLinearLayout.GONE);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            //显示结果的高度进一步降低
            int usb_result_height = (int)(screenHeight*0.37F);
            PercentLinearLayout.LayoutParams usb_result_lp = new PercentLinearLayout.LayoutParams(screenWidth,
                    usb_result_height);
            PercentLinearLayout layout_usb_result_area = (PercentLinearLayout)findViewById(R.id.layout_usb_result_area);
            layout_usb_result_area.setLayoutParams(usb_result_lp);

            //调整时间textview的高度
            PercentLinearLayout.LayoutParams text_lp = new PercentLinearLayout.LayoutParams(screenWidth,
                    (int)(usb_result_height*0.15F));
            TextView textView_time = (TextView)findViewById(R.id.textView_time);
            textView_time.setLayoutParams(text_lp);

            int viewpage_width = screenWidth*1;
            int viewpage_height = (int)(usb_result_height * 0.7F);
            PercentLinearLayout.LayoutParams viewpage_lp = new PercentLinearLayout.LayoutParams(viewpage_width,
                    viewpage_height);
            PercentLinearLayout layout_viewPager = (PercentLinearLayout)findViewById(R.id.layout_viewPager);
            layout_viewPager.setLayoutParams(viewpage_lp);

            PercentLinearLayout layout_glucose_zoom_all_ages = (PercentLinearLayout)findViewById(R.id.layout_glucose_zoom_all_ages);
            layout_glucose_zoom_all_ages.setVisibility(PercentLinearLayout.VISIBLE);
            // Fixed table of daily sugar limits by child age band. The band text is gray and the
            // limits green, in the same font-tag style as the level text.
            String age = "<font color=Gray>【儿童每日摄糖量】<br><br>1-3岁,    应低于</font>" +
                    "<font color=#669900>10g</font>" + "<font color=#Gray><br>4-6岁,    应低于</font>" +
                    "<font color=#669900>20g</font>" + "<font color=#Gray><br>7-10岁,   应低于</font>" +
                    "<font color=#669900>24g</font>" + "<font color=#Gray><br>11岁及以上,应低于</font>" +
                    "<font color=#669900>28g</font>";
            AutoSizeTextView textview_glucose_th_age = (AutoSizeTextView)findViewById(R.id.textview_usb_glucose_th_age);
            textview_glucose_th_age.setText(Html.fromHtml(age));
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Shows the start toast and hands off to Recognize_whole. The caller has already checked the
     * camera, the busy flag and the update flag.
     */
    private void Detect_really(){
        try {
            XxzLog.DhpLog.Print("USBCamera.Detect_really()");
            showShortMsg("检测开始，请耐心等候");
            Recognize_whole();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * The three mode/value pairs are passed to the camera helper as they stand.
     */
    private void ChangeParams(){
        try {
            XxzLog.DhpLog.Print("USBCamera.ChangeParams()");
            //设置相机参数
            m_app.mCameraHelper.setModelValue(UVCCameraHelper.MODE_HUE, 60);
            m_app.mCameraHelper.setModelValue(UVCCameraHelper.MODE_SATURATION, 29);
            m_app.mCameraHelper.setModelValue(UVCCameraHelper.MODE_BRIGHTNESS, 66);
            try {
                Thread.sleep(0);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Opens SerialNumberActivity with the patient id when the serial file is missing, has no
     * non-empty line, or its first non-empty line is not exactly six characters long. Otherwise it
     * returns without any message. Example: a first line of "12345" opens the entry screen again.
     */
    private void CheckSerialNumber(){
        try {
            XxzLog.DhpLog.Print("USBCamera.CheckSerialNumber()");
            String m_sn_default = "";
            String m_sn_file_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/serial.txt";
            //检测sn号是否正确
            //1 如果不存在sn文本文件，则提示输入6位sn号。
            File file = new File(m_sn_file_path);
            if (!file.exists()) {
                Intent intent = new Intent(USBCameraActivity.this, SerialNumberActivity.class);
                intent.putExtra("patient_id", m_app.m_curr_family.m_patient_id);
                startActivity(intent);//传值到下一个界面的Activity
                return;
            }

            //2 如果存在sn文本文件，则打开并读取sn号，判断是否是6位，否则提示重新输入sn号。
            List<String> lines = new ArrayList<>();
            try {
                file = new File(m_sn_file_path);
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    if( !line.isEmpty() )
                        lines.add(line);
                }
                instream.close();
            } catch (Exception e) {
                // A read failure is only printed, which leaves the list empty. The check below
                // then treats it like an empty file.
                XxzLog.DhpLog.Print(e);
            }
            //2.2 判断是否是6位，否则提示重新输入sn号。
            if (0 == lines.size()) {
                Intent intent = new Intent(USBCameraActivity.this, SerialNumberActivity.class);
                intent.putExtra("patient_id", m_app.m_curr_family.m_patient_id);
                startActivity(intent);//传值到下一个界面的Activity
                return;
            }
            m_sn_default = lines.get(0);
            if (m_sn_default.length() != 6) {
                Intent intent = new Intent(USBCameraActivity.this, SerialNumberActivity.class);
                intent.putExtra("patient_id", m_app.m_curr_family.m_patient_id);
                startActivity(intent);//传值到下一个界面的Activity
                return;
            }
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Concatenates a yyyyMMddHHmmss timestamp (14 characters) with six random characters, then
     * keeps at most the first 20. With a 14-character timestamp the result is exactly 20 long, so
     * the cut changes nothing. Returns an empty string if building it throws.
     */
    public String getVKey() {
        String VKey = "";
        try {
            XxzLog.DhpLog.Print("USBCamera.getVKey()");
            String date = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            String random = getRandomString(6);
            String temp = date + random;
            VKey = temp;
            final int KEY_LENGTH = 20;
            if (temp.length() >= KEY_LENGTH)
                VKey = temp.substring(0, KEY_LENGTH);
            return VKey;
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return VKey;
    }

    /**
     * Keeps characters 0 to 9 and 20 to 29 of the hash string, 20 characters in all. If the string
     * is shorter than 30, substring throws and the method returns an empty string after logging.
     */
    public String getVCode(String voucher) {
        String str = "";
        try {
            XxzLog.DhpLog.Print("USBCamera.getVCode()");
            String s = EncryptUtils.sha256(voucher, "SHA-256");
            str = s.substring(0, 10) + s.substring(20, 30);
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return str;
    }

    /**
     * Draws each character uniformly from 62 letters and digits with java.util.Random. A length of
     * 0 or less gives an empty string.
     */
    public String getRandomString(int length) {
        String str = "";
        try {
            XxzLog.DhpLog.Print("USBCamera.getRandomString()");
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            final String dictionary = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for (int i = 0; i < length; i++) {
                int number = random.nextInt(dictionary.length());
                sb.append(dictionary.charAt(number));
            }
            str = sb.toString();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return str;
    }

    /**
     * Gatekeeper for the detect button, checked in this order: camera open, no detection running,
     * update finished. Only when all three pass does it fix the patch count at 4, reset the
     * screen, apply the camera parameters and start the countdown.
     */
    private void TrueDetect(){
        try {
            XxzLog.DhpLog.Print("USBCamera.TrueDetect()");
            {
                XxzLog.DhpLog.Print("isPreview：" + m_app.isPreview);
                int isCameraOpened = m_app.mCameraHelper.isCameraOpened_dhp();
                XxzLog.DhpLog.Print("isCameraOpened：" + isCameraOpened);
                //相机没有开起来
                if (0 != isCameraOpened)// 0 开起来 ， 1 没开起来
                {
                    XxzLog.DhpLog.Print("DetectButtonInit 相机没有打开");
                    showShortMsg("未连接，请再次插入usb数据线");

                    TextView textView_usb_abnormal = (TextView)findViewById(R.id.textView_usb_abnormal);
                    textView_usb_abnormal.setTextColor(Color.RED);
                    textView_usb_abnormal.setText("未连接，请再次插入usb数据线");

                    m_app.m_unconnect_times++;
                    m_app.SaveUnConnectTimes();

                    if (m_app.m_unconnect_times >= 3) {
                        String str = "联系客服确定手机是否支持otg功能";
                        textView_usb_abnormal.setText(str);

                        str = "unconnect";
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, str, m_app);
                        str = "m_app.m_unconnect_times >= 3";
                        log.Print(str);
                        log.UploadAndRemove();
                    }
                    return;
                }
                else{
                    XxzLog.DhpLog.Print("DetectButtonInit 相机已经打开");
                    m_app.m_unconnect_times = 0;
                    m_app.SaveUnConnectTimes();
                }
            }
            if (true == m_recog_finished_flag)
            {
                showShortMsg("正在检测，请稍候...");
                return;
            }

            if( false == m_app.m_update_finisthed )
            {
                showShortMsg("正在更新，请稍候...");
                return;
            }

            //设置为4项检测
            m_app.m_patches_number = 4;

            //修改成检测前的状态
            SetDetectResultToInit();
            ChangeParams();
            Detect_really();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Produces a random result and runs the same storage and display steps as a real detection,
     * plus an insert into m_localDataBase_urineGlucose, all on the calling thread. Math.round of
     * random*n gives 0 to n, with both ends about half as likely as the values between. Levels
     * therefore range 0–5, 0–4, 0–5 and 0–3.
     */
    private void SimulateDetect(){

        m_app.m_resultData = new Result(m_app.m_curr_family.m_patient_id, m_app.m_curr_family.m_family_id,m_app);
        m_app.m_resultData.m_patch_result[0] = Math.round((float)Math.random()*5);
        m_app.m_resultData.m_patch_result[1] = Math.round((float)Math.random()*4);
        m_app.m_resultData.m_patch_result[2] = Math.round((float)Math.random()*5);
        m_app.m_resultData.m_patch_result[3] = Math.round((float)Math.random()*3);

        LocalTimeStr localTimeStr = new LocalTimeStr(m_app);
        String recog_time = localTimeStr.GetFullString();
        try {
            m_app.m_resultData.m_recog_time = recog_time;
            m_app.m_virtualDataBase.Insert(m_app.m_resultData);
            m_app.m_localDataBase_urineGlucose.Insert(m_app.m_resultData);

            //保存到云端数据库
            m_app.m_cloudDataBase.Insert(m_app.m_resultData, m_app.m_stringRows);
            //检测完毕
            m_recog_finished_flag = false;
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }

        handler.post(runnableShowResultInText);
        handler.post(runnableShowFinishedImage);
        handler.post(runnableShowGlucoseResultZoom);
    }

    /**
     * Wires the detect button straight to TrueDetect, which does all the checking. The method
     * always returns 0.
     */
    private int DetectButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.DetectButtonInit()");
            //检测按钮
            m_detect_button = (ImageButton) findViewById(R.id.button_detect);
            m_detect_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrueDetect();
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Creates a fresh NeedleAdapter from the current result, string rows and patch count on every
     * call, then selects the page saved in m_vp_position. It does nothing until a first result
     * exists.
     */
    private void SetVp(){
        try{
            XxzLog.DhpLog.Print("USBCameraActivity.SetVp()");
            if(null == m_app.m_resultData)
                return;
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            NeedleAdapter needleAdapter = new NeedleAdapter(this, m_app, m_app.m_resultData.m_patch_result, m_app.m_stringRows, m_app.m_patches_number);
            viewPager.setAdapter( needleAdapter );

            // A 15 dp gap between pages, converted to pixels; at density 3.0 this is 45 px.
            viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
            viewPager.setCurrentItem(((MyApplication) getApplication()).m_vp_position);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Reduces the pager position modulo 4 so it maps onto the four item indexes; for example,
     * position 6 becomes 2. Returns 0 if the pager lookup throws.
     */
    private int GetVpCurrItem(){
        int curr_item = 0;
        try{
            XxzLog.DhpLog.Print("USBCamera.GetVpCurrItem()");
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            curr_item = (viewPager.getCurrentItem())%4;
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return curr_item;
    }

    /**
     * Refuses clicks while a detection or update is running. Otherwise it saves the current pager
     * item, so the pager returns to that item, and opens the history curve for it.
     */
    private int CurveButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.CurveButtonInit()");
            //曲线按钮
            m_curve_button = (Button) findViewById(R.id.button_curve);
            m_curve_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_curve_button.onClick()");
                        if (true == m_recog_finished_flag)
                        {
                            showShortMsg("正在检测，请稍候...");
                            return;
                        }
                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        MyApplication myapp = (MyApplication) getApplication();
                        myapp.m_vp_position = GetVpCurrItem();
                        SendDataToCurv(myapp.m_vp_position);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Same guards as the curve button. A click saves the current pager item and opens the
     * suggestion screen for that item.
     */
    private int SuggestButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.SuggestButtonInit()");
            //建议按钮
            m_suggest_button = (Button) findViewById(R.id.button_suggest);
            m_suggest_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_suggest_button.onClick()");

                        if (true == m_recog_finished_flag)
                        {
                            showShortMsg("正在检测，请稍候...");
                            return;
                        }

                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }

                        MyApplication myapp = (MyApplication) getApplication();
                        myapp.m_vp_position = GetVpCurrItem();
                        SendDataToSuggest(myapp.m_vp_position);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Gathers the whole history of one item for CurveHistory: for each record its level, numeric
     * value, short time and display text, plus the full level scale with its texts. The
     * neighbouring item names wrap around the four items; row 0 gives 3 and 1, and row 3 gives 2
     * and 0. With no records it shows a toast and opens nothing.
     */
    public void SendDataToCurv(int row) {
        try{
            XxzLog.DhpLog.Print("USBCamera.SendDataToCurv()");
            ArrayList<Float> m_hist_score = new ArrayList<Float>();
            ArrayList<Float> m_hist_value = new ArrayList<Float>();
            ArrayList<String> m_timeList = new ArrayList<String>();

            //指标名称
            String item_name = m_app.m_allItemName[row];
            //指标名称 前和后
            int itemName_pre_row = row-1;
            if( itemName_pre_row < 0 )
                itemName_pre_row += 4;
            String itemName_pre = m_app.m_allItemName[itemName_pre_row];
            int itemName_next_row = row+1;
            if( itemName_next_row >= 4 )
                itemName_next_row -= 4;
            String itemName_next = m_app.m_allItemName[itemName_next_row];

            ArrayList<Result> results = m_app.m_virtualDataBase.m_allRecords;

            int count = results.size();

            if( count == 0 ){
                showShortMsg("没有检测记录");
                return ;
            }
            float score_temp, value_temp;
            int item_num;
            for (int i = 0; i < count; i++) {
                //m_hist_score
                item_num = results.get(i).m_patch_result[row];
                score_temp = (float)(item_num);
                m_hist_score.add(new Float(score_temp));

                //m_hist_value
                value_temp = Float.parseFloat(m_app.m_stringRows[row].m_items[item_num].m_strVal);
                m_hist_value.add(new Float(value_temp));
            }

            //m_timeList
            for(int i = 0; i < count; i++){
                String time2string = results.get(i).m_recog_time;
                LocalTimeStr localTimeStr = new LocalTimeStr(time2string,m_app);
                String time_short_string = localTimeStr.GetShortTimeStr();
                m_timeList.add(time_short_string);
            }

            //结果显示文字
            ArrayList<String> m_sunStringList = new ArrayList<String>();
            for(int i = 0; i < count; i++){
                item_num = results.get(i).m_patch_result[row];
                String sunString = m_app.m_stringRows[row].m_items[item_num].m_strSun;
                m_sunStringList.add(sunString);
            }
            //标尺显示数据
            ArrayList<Float> m_grade_value = new ArrayList<Float>();
            // The scale covers item_cnt levels of this row, independent of how many records exist.
            int rayCount = m_app.m_stringRows[row].item_cnt;
            for(int i = 0; i < rayCount; i++){
                String str_grade = m_app.m_stringRows[row].m_items[i].m_strVal;
                Float val_grade = Float.parseFloat(str_grade);
                m_grade_value.add(val_grade);
            }
            //标尺显示文字
            ArrayList<String> m_grade_sunString = new ArrayList<String>();
            for(int i = 0; i < rayCount; i++){
                String sunString = m_app.m_stringRows[row].m_items[i].m_strSun;
                m_grade_sunString.add(sunString);
            }

            //传给开启的Activity
            Intent intent = new Intent(USBCameraActivity.this, CurveHistory.class);
            intent.putExtra("item_name",item_name);
            intent.putExtra("itemName_pre",itemName_pre);
            intent.putExtra("itemName_next",itemName_next);
            intent.putExtra("histScore",m_hist_score);
            intent.putExtra("histValue",m_hist_value);
            intent.putExtra("mmolStr",m_app.m_stringRows[row].m_items[0].m_strMmol);
            intent.putExtra("timeList",m_timeList);
            intent.putExtra("sunStrList",m_sunStringList);
            intent.putExtra("valueGrade",m_grade_value);
            intent.putExtra("sunStringGrade",m_grade_sunString);
            //传值到下一个界面的CurveHistory
            startActivity(intent);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Needs at least one stored record, but the advice level comes from the current
     * m_app.m_resultData rather than from the history. Both suggestion strings and the level
     * itself are passed to SuggestActivity.
     */
    public void SendDataToSuggest(int curr_item) {
        try {
            XxzLog.DhpLog.Print("USBCamera.SendDataToSuggest()");
            ArrayList<Result> results = m_app.m_virtualDataBase.m_allRecords;
            int count = results.size();
            if (count == 0) {
                showShortMsg("没有检测记录");
                return;
            }
            //指标名称
            String item_name = m_app.m_allItemName[curr_item];
            //指标名称 前和后
            int itemName_pre_row = curr_item - 1;
            if (itemName_pre_row < 0)
                itemName_pre_row += 4;
            String itemName_pre = m_app.m_allItemName[itemName_pre_row];
            int itemName_next_row = curr_item + 1;
            if (itemName_next_row >= 4)
                itemName_next_row -= 4;
            String itemName_next = m_app.m_allItemName[itemName_next_row];

            int item_num = m_app.m_resultData.m_patch_result[curr_item];
            String suggest_str = m_app.m_stringRows[curr_item].m_items[item_num].m_strSuggest1;
            String suggest_str2 = m_app.m_stringRows[curr_item].m_items[item_num].m_strSuggest2;

            //传给开启的Activity
            Intent intent = new Intent(USBCameraActivity.this, SuggestActivity.class);
            intent.putExtra("item_name", item_name);
            intent.putExtra("itemName_pre", itemName_pre);
            intent.putExtra("itemName_next", itemName_next);
            intent.putExtra("suggestStr1", suggest_str);
            intent.putExtra("suggestStr2", suggest_str2);
            intent.putExtra("result", item_num);
            startActivity(intent);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Meal-time values, with "0000" as the default for each meal. loadMealTimeFile overwrites all
     * four only when the file has exactly four non-empty lines.
     */
    private String m_day_str = "";
    private String m_breakfest_str = "0000";
    private String m_lunch_str = "0000";
    private String m_supper_str = "0000";
    public void loadMealTimeFile() {
        try{
            XxzLog.DhpLog.Print("USBCamera.loadMealTimeFile()");
            String m_filepath = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/mealTime.txt";
            File file = new File(m_filepath);
            if (!file.exists()) {
                showShortMsg("mealTime.txt不存在");
            } else {
                List<String> lines = new ArrayList<String>();
                try {
                    file = new File(m_filepath);
                    InputStream instream = new FileInputStream(file);
                    // The meal file is read as GBK, whereas the serial file is read as UTF-8.
                    InputStreamReader inputreader = new InputStreamReader(instream, "GBK");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        if (!line.isEmpty())
                            lines.add(line);
                    }
                    instream.close();
                } catch (Exception e) {
                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                    log.Print(e); log.UploadAndRemove();
                }
                // Blank lines are skipped before counting, so a file with four values and blank
                // lines between them still passes. Any other count shows a toast and keeps the
                // earlier values.
                if( 4 != lines.size() )
                {
                    showShortMsg("读入信息不正确");
                    return;
                }
                else
                {
                    m_day_str = lines.get(0);
                    m_breakfest_str = lines.get(1);
                    m_lunch_str = lines.get(2);
                    m_supper_str = lines.get(3);
                }
            }
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Starts MealTimeActivity with the patient and family ids and whatever meal values the fields
     * hold. If loading fails, the previous or default values are sent.
     */
    private void SendDataToMealTime(String image_path){
        try{

            //读入mealtime
            loadMealTimeFile();

            Intent intent = new Intent(USBCameraActivity.this, MealTimeActivity.class);
            intent.putExtra("patient_id",m_app.m_curr_family.m_patient_id);
            intent.putExtra("family_id",m_app.m_curr_family.m_family_id);
            intent.putExtra("day_str",m_day_str);
            intent.putExtra("breakfest_str",m_breakfest_str);
            intent.putExtra("lunch_str",m_lunch_str);
            intent.putExtra("supper_str",m_supper_str);
            startActivity(intent);
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Steps the saved pager position back by one with wrap-around, so 0 becomes 3, and rebuilds
     * the pager. Clicks are refused while an update is running.
     */
    private int LeftButtonInit(){
        try{
            XxzLog.DhpLog.Print("USBCamera.LeftButtonInit()");
            //左按钮
            m_left_button = (ImageButton) findViewById(R.id.image_button_usb_left);
            m_left_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_left_button.onClick()");
                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        MyApplication myapp = (MyApplication)getApplication();
                        int vp_position = myapp.m_vp_position - 1;
                        if( vp_position < 0 )
                            vp_position += 4;
                        myapp.m_vp_position = vp_position;
                        SetVp();
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Mirror of the left button: steps the saved position forward by one, so 3 becomes 0, and
     * rebuilds the pager.
     */
    private int RightButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.RightButtonInit()");
            //右按钮
            m_right_button = (ImageButton) findViewById(R.id.image_button_usb_right);
            m_right_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_right_button.onClick()");
                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        MyApplication myapp = (MyApplication)getApplication();
                        int vp_position = myapp.m_vp_position + 1;
                        if( vp_position >= 4 )
                            vp_position -= 4;
                        myapp.m_vp_position = vp_position;
                        SetVp();
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Same busy and update guards as the curve button. A click then opens the ExceptionAnalysis
     * screen.
     */
    public void ExceptionAnalysisButtonInit(){
        try {
            XxzLog.DhpLog.Print("USBCamera.ExceptionAnalysisButtonInit()");
            m_exception_button = (Button) findViewById(R.id.button_usb_exception_reason);
            m_exception_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_exception_button.onClick()");
                        if (true == m_recog_finished_flag)
                        {
                            showShortMsg("正在检测，请稍候...");
                            return;
                        }

                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }

                        Intent intent = new Intent(USBCameraActivity.this, ExceptionAnalysis.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
    }

    /**
     * Uses FLAG_ACTIVITY_CLEAR_TOP with InitActivity: if an InitActivity is already in the task,
     * the activities above it, including this one, are finished. The "dst" extra carries
     * "MainFragment" for InitActivity to read.
     */
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("USBCamera.BackButtonInit()");
            //后退按钮
            m_back_button = (ImageButton) findViewById(R.id.imageButton_usb_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("USBCamera.m_back_button.onClick()");
                        if( false == m_app.m_update_finisthed )
                        {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        Intent intent = new Intent(USBCameraActivity.this, InitActivity.class);
                        intent.putExtra("dst","MainFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                        log.Print(e); log.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
            log.Print(e); log.UploadAndRemove();
        }
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return  super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {

    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {

    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {

    }

    /**
     * Releases the FileUtils file and removes this instance from the application's activity list,
     * where onCreate added it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.releaseFile();
        m_app.m_activity_list.remove(this);
    }

    /**
     * Toast.makeText needs a thread with a Looper. The callers in this class reach it from the UI
     * thread, either directly or through handler posts.
     */
    public void showShortMsg(String msg) {
        Toast toast=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Lets the camera dialog use the USB monitor owned by the application's camera helper.
     */
    @Override
    public USBMonitor getUSBMonitor() {
        return m_app.mCameraHelper.getUSBMonitor();
    }

    @Override
    public void onDialogResult(boolean canceled) {
        // A cancelled dialog only shows a toast; a confirmed one needs no action here.
        if (canceled) {
            showShortMsg("取消操作");
        }
    }

    /**
     * Turns the status text red without changing its wording.
     */
    public Runnable runnableShowSingleProcess = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCameraActivity.runnableShowSingleProcess()");
                TextView textView_usb_abnormal = (TextView) findViewById(R.id.textView_usb_abnormal);
                textView_usb_abnormal.setTextColor(Color.RED);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    /**
     * Posted by runnableShowDisConnect, so the OTG hint follows the gray detect icon.
     */
    Runnable runnableShowOpenOTG = new Runnable(){
        public  void run(){
            try {
                XxzLog.DhpLog.Print("USBCamera.runnableShowOpenOTG()");
                TextView textView_usb_abnormal = (TextView) findViewById(R.id.textView_usb_abnormal);
                String show = "请确定OTG功能是否已开启";
                textView_usb_abnormal.setText(show);
                textView_usb_abnormal.setTextColor(Color.RED);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Undoes the four-patch zoom panel by showing the detect button row again.
     * runnableHideGlucoseResultZoom1 does the same for the single-patch panel.
     */
    Runnable runnableHideGlucoseResultZoom4 = new Runnable(){
        public  void run(){
            try{
                PercentLinearLayout layout_detect_button = (PercentLinearLayout)findViewById(R.id.layout_detect_button);
                layout_detect_button.setVisibility(PercentLinearLayout.VISIBLE);
                PercentLinearLayout layout_glucose_zoom4 = (PercentLinearLayout)findViewById(R.id.layout_glucose_zoom4);
                layout_glucose_zoom4.setVisibility(PercentLinearLayout.GONE);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    Runnable runnableHideGlucoseResultZoom1 = new Runnable(){
        public  void run(){
            try{
                PercentLinearLayout layout_detect_button = (PercentLinearLayout)findViewById(R.id.layout_detect_button);
                layout_detect_button.setVisibility(PercentLinearLayout.VISIBLE);
                PercentLinearLayout layout_glucose_zoom1 = (PercentLinearLayout)findViewById(R.id.layout_glucose_zoom1);
                layout_glucose_zoom1.setVisibility(PercentLinearLayout.GONE);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Chooses the zoom panel by the application's patch count: 4 gives the ketone panel and 1 the
     * glucose panel. Any other value leaves the screen as it is.
     */
    Runnable runnableShowGlucoseResultZoom = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableShowGlucoseResultZoom() ");
                if( 4 == m_app.m_patches_number )
                {
                    GlucoseResultZoom1_tongti();
                }else if( m_app.m_patches_number == 1 )
                {
                    GlucoseResultZoom1();
                }
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * File names ordered by result level from negative upward, one array per item.
     */
    private String[]m_video_list_danbaizhi = {
            "danbaizhi-.mp4",
            "danbaizhi+-.mp4",
            "danbaizhi+.mp4",
            "danbaizhi++.mp4",
            "danbaizhi+++.mp4",
            "danbaizhi++++.mp4"};
    private String[]m_video_list_tongti = {
            "tongti-.mp4",
            "tongti+-.mp4",
            "tongti+.mp4",
            "tongti++.mp4",
            "tongti+++.mp4"};
    private String[]m_video_list_putaotang = {
            "putaotang-.mp4",
            "putaotang+-.mp4",
            "putaotang+.mp4",
            "putaotang++.mp4",
            "putaotang+++.mp4",
            "putaotang++++.mp4"};
    private String[]m_video_list_weiilagnbaidanbai = {
            "weiliangbaidanbai-.mp4",
            "weiliangbaidanbai30.mp4",
            "weiliangbaidanbai80.mp4",};
    Runnable runnableShowDetectingImage = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableShowDetectingImage() ");
                // Posted when the countdown starts, so the detecting image replaces the idle icon
                // before the first countdown frame.
                ImageButton mImageButton = (ImageButton)findViewById(R.id.button_detect);
                Glide.with(getApplicationContext()).load(R.drawable.detecting2).into(mImageButton);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Even seconds show green text and odd seconds gray, so the line blinks. The frame index is 3
     * - (m_lastTime % 4): 10 gives 1 (detecting01), 9 gives 2, 8 gives 3 and 7 gives 0, so the
     * frames cycle through 01, 02, 03 and 00.
     */
    Runnable runnableShowLastTime = new Runnable(){
        public  void run(){
            try{
                //剩余检测时间
                TextView textView_usb_abnormal = (TextView)findViewById(R.id.textView_usb_abnormal);
                if(0 == m_lastTime % 2)
                    textView_usb_abnormal.setTextColor(Color.rgb(131,197,35));
                else
                    textView_usb_abnormal.setTextColor(Color.GRAY);
                textView_usb_abnormal.setText("距离检测完成还有" + m_lastTime + "秒");
                ImageButton mImageButton = (ImageButton)findViewById(R.id.button_detect);
                int index = m_lastTime;
                index %= 4;
                index = 3-index;
                int res_id = R.drawable.detecting00;
                if( 3 == index )
                    res_id = R.drawable.detecting03;
                else if( 2 == index )
                    res_id = R.drawable.detecting02;
                else if( 1 == index )
                    res_id = R.drawable.detecting01;
                else
                    res_id = R.drawable.detecting00;
                Glide.with(getApplicationContext()).load(res_id).into(mImageButton);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Posted right after the countdown ends, before the capture starts.
     */
    Runnable runnableSetTimeStringGray = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableSetTimeStringGray() ");
                TextView textView_time = (TextView)findViewById(R.id.textView_time);
                textView_time.setTextColor(Color.GRAY);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Uses the same saved failure count as TrueDetect: each no-image result adds one. From three
     * onward, the contact-support text replaces the reconnect message and an "unconnect" log is
     * uploaded.
     */
    Runnable runnableUSBInsert = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableUSBInsert() ");
                TextView textView_usb_abnormal = (TextView) findViewById(R.id.textView_usb_abnormal);
                textView_usb_abnormal.setTextColor(Color.RED);//变红色
                textView_usb_abnormal.setText("未连接，请重新插入usb数据线");
                m_app.m_unconnect_times++;
                m_app.SaveUnConnectTimes();
                if(m_app.m_unconnect_times >= 3){
                    String str = "联系客服确定手机是否支持otg功能";
                    textView_usb_abnormal.setText(str);

                    str = "unconnect";
                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, str, m_app);
                    str = "m_app.m_unconnect_times >= 3";
                    log.Print(str);
                    log.UploadAndRemove();
                }
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    /**
     * Shown when recognition finds an image but no strip. It does not touch the failure count.
     */
    Runnable runnableStripInsert = new Runnable(){
        public  void run(){
            try{
                XxzLog.DhpLog.Print("USBCamera.runnableStripInsert() ");
                TextView textView_usb_abnormal = (TextView) findViewById(R.id.textView_usb_abnormal);
                textView_usb_abnormal.setTextColor(Color.RED);//变红色
                textView_usb_abnormal.setText("请确保试纸已经充分插入");
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    private boolean m_capture_flag = false;

    /**
     * Startup body that Init runs synchronously. It binds the camera view to this activity, loads
     * the texts and shows the time. Only when a current user exists does it also create the
     * camera, check OTG support and arrange the panels for one or four patches, then queue the
     * pager and result refresh.
     */
    public class ThreadInit extends Thread{
        public void run(){
            try {
                XxzLog.DhpLog.Print("USBCamera.ThreadInit.run()");
                //相机初始化
                mUVCCameraView = (UVCCameraTextureView) findViewById(R.id.camera_view);
                // The view reports surface events to this activity and listens to its own
                // SurfaceTexture.
                mUVCCameraView.setCallback(m_activity);
                mUVCCameraView.setSurfaceTextureListener(mUVCCameraView);

                //配置资源初始化
                RecogResourcesSetting();

                //时间设置
                handler.post(runnableTimeSetting);

                // Without a current user the method stops here: the camera is not created and the
                // result refresh is not queued.
                if (null == m_app.m_curr_user) {
                    XxzLog.DhpLog.Print("---------------notice--------------");
                    XxzLog.DhpLog.Print("USBCamera ThreadInit() m_app.m_curr_user == null");
                    return;
                }

                //检测是否打开摄像头
                XxzLog.DhpLog.Print("usbCameraActivity onCreate isPreview:" + m_app.isPreview);
                // CameraCreate receives the listener below, so attach, connect and detach events
                // reach this screen. isPreview is read immediately afterwards to choose the
                // initial icon.
                m_app.CameraCreate(USBCameraActivity.this, mUVCCameraView, listener);
                if (m_app.isPreview)
                    handler.post(runnableShowConnect);
                else if (!m_app.isPreview)
                    handler.post(runnableShowDisConnect);
                XxzLog.DhpLog.Print("usbCameraActivity onCreate2 isPreview:" + m_app.isPreview);

                //获取手机信息，并判断是否支持OTG功能
                GetPhoneInfo();

                if (true == m_app.m_experiment_flag) {
                    XxzLog.DhpLog.Print("-------------------------------");
                }

                //根据试纸条项目数设置控件显示
                if (1 == m_app.m_patches_number) {
                    ImageButton image_button_usb_left = (ImageButton) findViewById(R.id.image_button_usb_left);
                    image_button_usb_left.setVisibility(ImageButton.GONE);
                    ImageButton image_button_usb_right = (ImageButton) findViewById(R.id.image_button_usb_right);
                    image_button_usb_right.setVisibility(ImageButton.GONE);
                    PercentLinearLayout layout_usb_danbaizhi_tongti = (PercentLinearLayout) findViewById(R.id.layout_usb_danbaizhi_tongti);
                    layout_usb_danbaizhi_tongti.setVisibility(PercentLinearLayout.GONE);
                    TextView textView_usb_weiliangbaidanbai0 = (TextView) findViewById(R.id.textView_usb_weiliangbaidanbai0);
                    textView_usb_weiliangbaidanbai0.setVisibility(TextView.GONE);
                    TextView textView_usb_weiliangbaidanbai = (TextView) findViewById(R.id.textView_usb_weiliangbaidanbai);
                    textView_usb_weiliangbaidanbai.setVisibility(TextView.GONE);
                    TextView textView_usb_putaotang0 = (TextView) findViewById(R.id.textView_usb_putaotang0);
                    textView_usb_putaotang0.setGravity(Gravity.CENTER);
                    TextView textView_usb_putaotang = (TextView) findViewById(R.id.textView_usb_putaotang);
                    textView_usb_putaotang.setGravity(Gravity.CENTER);
                } else if (4 == m_app.m_patches_number) {
                    PercentLinearLayout layout_tongti_zoom1 = (PercentLinearLayout) findViewById(R.id.layout_tongti_zoom1);
                    layout_tongti_zoom1.setVisibility(PercentLinearLayout.GONE);
                    ImageButton image_button_usb_left = (ImageButton) findViewById(R.id.image_button_usb_left);
                    image_button_usb_left.setVisibility(ImageButton.VISIBLE);
                    ImageButton image_button_usb_right = (ImageButton) findViewById(R.id.image_button_usb_right);
                    image_button_usb_right.setVisibility(ImageButton.VISIBLE);
                    PercentLinearLayout layout_usb_danbaizhi_tongti = (PercentLinearLayout) findViewById(R.id.layout_usb_danbaizhi_tongti);
                    layout_usb_danbaizhi_tongti.setVisibility(PercentLinearLayout.VISIBLE);
                    TextView textView_usb_weiliangbaidanbai0 = (TextView) findViewById(R.id.textView_usb_weiliangbaidanbai0);
                    textView_usb_weiliangbaidanbai0.setVisibility(TextView.VISIBLE);
                    TextView textView_usb_weiliangbaidanbai = (TextView) findViewById(R.id.textView_usb_weiliangbaidanbai);
                    textView_usb_weiliangbaidanbai.setVisibility(TextView.VISIBLE);
                    TextView textView_usb_putaotang0 = (TextView) findViewById(R.id.textView_usb_putaotang0);
                    textView_usb_putaotang0.setGravity(Gravity.LEFT);
                    TextView textView_usb_putaotang = (TextView) findViewById(R.id.textView_usb_putaotang);
                    textView_usb_putaotang.setGravity(Gravity.LEFT);
                }
                // These run after the time and connection runnables posted above, in posting
                // order, once Init has returned to the looper.
                handler.post(runnableUi);

                //显示结果值，刷新
                handler.post(runnableShowResultInText);

            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    }

    //显示未连接状态
    Runnable runnableShowDisConnect = new Runnable(){
        // Gray detect icon for a missing camera, followed by the OTG hint, which runs after this
        // runnable finishes.
        public  void run(){
            try {
                XxzLog.DhpLog.Print("USBCameraActivity.runnableShowDisConnect()");

                ImageButton view_1 = (ImageButton)findViewById(R.id.button_detect);
                Glide.with(getApplicationContext()).load(R.drawable.detect_gray).into(view_1);
                handler.post(runnableShowOpenOTG);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };
    //连接成功之后的状态
    Runnable runnableShowConnect = new Runnable(){
        public  void run(){
            try {
                XxzLog.DhpLog.Print("USBCameraActivity.runnableShowConnect()");
                // Coloured detect icon for an open camera. ThreadInit and the connect and detach
                // callbacks post this.
                ImageButton view_1 = (ImageButton)findViewById(R.id.button_detect);
                Glide.with(getApplicationContext()).load(R.drawable.detect).into(view_1);
                XxzLog.DhpLog.Print("runnableShowConnect");
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    /**
     * USBCamera的连接器监听实例
     */
    private UVCCameraHelper.OnMyDevConnectListener listener = new UVCCameraHelper.OnMyDevConnectListener() {
        //设备接入
        @Override
        public void onAttachDev(UsbDevice device) {
            // Ignores the event when there is no helper or no USB device. Otherwise it asks for
            // permission on device 0 once, using m_isRequest on the application so the prompt is
            // not repeated.
            try {
                XxzLog.DhpLog.Print("USBCameraActivity.UVCCameraHelper.OnMyDevConnectListener onAttachDev"
                        + " \n " +
                        "isPreview：" + m_app.isPreview);
                if (m_app.mCameraHelper == null || m_app.mCameraHelper.getUsbDeviceCount() == 0) {
                    return;
                }

                if (false == m_app.m_isRequest && m_app.mCameraHelper != null) {
                    m_app.mCameraHelper.requestPermission(0);
                    m_app.m_isRequest = true;
                }
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }

        //设备连接
        @Override
        public void onConnectDev(final UsbDevice device, boolean isConnected) {
            try {
                // isPreview is set before the camera is checked, and the 1 ms sleep is the only
                // delay before isCameraOpened_dhp is read. An open camera shows the active icon
                // and resets the screen. In every case the failure count is reset and the update
                // check runs.
                m_app.isPreview = true;
                XxzLog.DhpLog.Print("OnMyDevConnectListener onConnectDev1" + " \n " +
                        "isPreview：" + m_app.isPreview);
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                    log.Print(e); log.UploadAndRemove();
                }
                int isCameraOpened = m_app.mCameraHelper.isCameraOpened_dhp();
                XxzLog.DhpLog.Print("OnMyDevConnectListener onConnectDev1" + " \n " +
                        "isCameraOpened：" + isCameraOpened);
                if (0 == isCameraOpened)// 0 开起来 ， 1 没开起来
                {
                    handler.post(runnableShowConnect);
                    handler.post(runnableSetDetectResultToInit);
                } else {
                    handler.post(runnableShowDisConnect);
                }
                XxzLog.DhpLog.Print("OnMyDevConnectListener onConnectDev2" + " \n " +
                        "isPreview：" + m_app.isPreview);
                m_app.m_unconnect_times = 0;
                //连接成功时，m_unconnect_times置零
                m_app.SaveUnConnectTimes();

                //检查app更新
                AppUpdateCheck();

            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }

        //设备断开
        @Override
        public void onDisConnectDev(UsbDevice device) {
            try {
                XxzLog.DhpLog.Print("OnMyDevConnectListener onDisConnectDev" + " \n" +
                        "isPreview：" + m_app.isPreview);
                // A disconnect ends the whole app through KillAppByForce instead of returning to a
                // waiting state.
                m_app.KillAppByForce();
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
        //设备卸载
        @Override
        public void onDettachDev(UsbDevice device) {
            try {
                // Detach clears isPreview, posts an icon update based on the camera state, and
                // then also ends the app through KillAppByForce.
                m_app.isPreview = false;
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                    log.Print(e); log.UploadAndRemove();
                }
                int isCameraOpened = m_app.mCameraHelper.isCameraOpened_dhp();
                XxzLog.DhpLog.Print("OnMyDevConnectListener onConnectDev1" + " \n " +
                        "isCameraOpened：" + isCameraOpened);
                if (0 == isCameraOpened)// 0 开起来 ， 1 没开起来
                {
                    handler.post(runnableShowConnect);
                } else {
                    handler.post(runnableShowDisConnect);
                }

                XxzLog.DhpLog.Print(" OnMyDevConnectListener onDettachDev" + " \n " +
                        "isPreview：" + m_app.isPreview);

                //退出当前app
                m_app.KillAppByForce();
            }
            catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string,"exception", m_app);
                log.Print(e); log.UploadAndRemove();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
