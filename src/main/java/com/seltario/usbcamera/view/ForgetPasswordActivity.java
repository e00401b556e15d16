/*
 * A portrait screen for resetting a password with a verification code sent to a phone number. The
 * code button checks the number and starts ThreadLastTime, which asks SendCode once per press and
 * runs a 60-second countdown on the button. The reset button checks the number, the four-digit
 * code against the one the server returned, and the two password fields, then posts to
 * ResetPassword. Both requests run on worker threads and report back through Runnables posted to
 * m_handler. The activity adds itself to m_app.m_activity_list in onCreate and removes itself in
 * onDestroy.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.util.HashMap;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    /**
     * Sent as the AppKey field of both requests.
     */
    private static String AppKey = "YOUR_APP_KEY";
    private static String ApiVersion = "1.0";
    public ImageButton m_back_button;
    public Button m_forget_password_code_button;
    public Button m_forget_password_reset_button;
    final OkHttpClient client = new OkHttpClient();
    /**
     * The code from the last SendCode reply. It is written on a worker thread and compared with
     * the typed code in ResetPassword, and it stays "" until a reply has been parsed.
     */
    String m_verify_code = "";
    private Gson mGson;

    private Handler m_handler = null;
    private MyApplication m_app = null;

    /**
     * One log for the whole screen. Each step prints to it, and UploadAndRemove is called on it at
     * the points where a request ends or fails.
     */
    private YiBeiMiLog m_forget_password_log = null;
    /**
     * The number both requests send: "mobile" for SendCode and "loginName" for ResetPassword.
     */
    private String m_tmp_phone_number = "";
    private String m_password = "";
    /**
     * Written by the reset worker thread and shown by runnableResetFailure on the main thread.
     */
    private String message_str = null;

    /**
     * Counts SendCode requests for the life of the activity, including the automatic retries. Once
     * it reaches 5, further requests only show the code error.
     */
    private int m_send_code_cnt = 0;
    private int m_sen_code_cnt_max = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_forget_password);

        try {
            m_app = (MyApplication)this.getApplication();
            // Created before the Init methods because each of them prints to this log first.
            m_forget_password_log = new YiBeiMiLog(m_app.m_userInfo_string,"forget_password0", m_app);
            m_forget_password_log.Print("ForgetPasswordActivity.onCreate()");

            ResetButtonInit();
            CodeButtonInit();
            BackButtonInit();

            // Handler() binds to the looper of the thread that creates it, here the main thread,
            // so posts from workers run on the UI thread. The buttons use it only on a click,
            // which comes after this line.
            m_handler = new Handler();

            // Removed again in onDestroy.
            m_app.m_activity_list.add(this);

            EditText editText_phone = (EditText) findViewById(R.id.editText_forget_password_phoneNum) ;
            // Phone keypad for the number and digits only for the code.
            editText_phone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            EditText editText_code = (EditText) findViewById(R.id.editText_forget_password_code) ;
            editText_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "forget_password-exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
    }

    private void postRequest_code(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.postRequest_code()");
            // Checked before the increment. For example, when the count is already 5, nothing is
            // sent and runnableCodeError is posted.
            if(m_send_code_cnt >= m_sen_code_cnt_max)
            {
                m_forget_password_log.Print("m_send_code_cnt > m_sen_code_cnt_max");
                m_forget_password_log.UploadAndRemove();
                m_handler.post(runnableCodeError);
                return;
            }
            m_send_code_cnt++;
            m_forget_password_log.Print("m_send_code_cnt: "+ m_send_code_cnt);

            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("mobile", m_tmp_phone_number);
            paramsMap.put("vKey", vKey);
            paramsMap.put("vCode", getVCode(vKey));
            paramsMap.put("ApiVersion", ApiVersion);
            paramsMap.put("AppKey", AppKey);

            mGson = new Gson();
            String jsonStr = mGson.toJson(paramsMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            //构建请求
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/SendCode")
                    .post(body)
                    .build();

            // The network call runs on its own thread because Android forbids network I/O on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_forget_password_log.Print("ForgetPasswordActivity.postRequest_code.Thread.run()");
                    try {
                        // execute() blocks this thread only; the countdown thread that called
                        // postRequest_code goes on counting.
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                            int ResultCode = jsonObject.getInt("ResultCode");
                            // getString throws if "Code" is missing; the catch then posts the code
                            // error.
                            m_verify_code = jsonObject.getString("Code");
                            // A ResultCode of 0 shows the error and calls postRequest_code again.
                            // Each retry counts toward m_send_code_cnt, so retries stop once 5
                            // requests have been made in all.
                            if(ResultCode == 0 || m_verify_code == null){
                                m_forget_password_log.Print("ResultCode == 0");
                                m_forget_password_log.Print(jsonObject.toString());
                                m_forget_password_log.UploadAndRemove();
                                m_handler.post(runnableCodeError);
                                // The retry builds a new vKey and vCode and starts another thread
                                // from this one.
                                postRequest_code();
                            }
                            else if(ResultCode == 1 && m_verify_code != null){
                                m_forget_password_log.Print("verify_code received");
                            }
                        }
                        else{
                            m_forget_password_log.Print("response.isSuccessful() == false response:" + response.toString());
                            response.close();
                            m_forget_password_log.UploadAndRemove();
                            // A failed HTTP status also retries, under the same count limit.
                            postRequest_code();
                        }
                    }catch (Exception e){
                        m_forget_password_log.UploadAndRemove();
                        m_handler.post(runnableCodeError);
                        YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "forget_password-sendcode-exception", m_app);
                        _log1.Print(e);
                        _log1.Print(m_tmp_phone_number);
                        _log1.UploadAndRemove();
                    }
                }
            }).start();
        }catch (Exception e){
            m_forget_password_log.UploadAndRemove();
            YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "forget_password-sendcode-exception", m_app);
            _log1.Print(e);
            _log1.Print(m_tmp_phone_number);
            _log1.UploadAndRemove();
        }
    }

    // RegisterActivity's getVKey/getVCode/getRandomString are instance methods that use its own log and
    // m_app, so they need a RegisterActivity instance: these are short copies of them.
    private String getVKey(){
        String vKey = "";
        try {
            // For example, "20190305103000" plus 6 random characters gives 20 characters. A
            // shorter date string gives a shorter key.
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            if(vKey.length() >= 20)
                vKey = vKey.substring(0,20);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return vKey;
    }

    private String getVCode(String vKey){
        String vCode = "";
        try {
            String sha = EncryptUtils.sha256(vKey,"SHA-256");
            // Characters 0–9 and 20–29 of the 64-character hex digest, 20 in all. If the digest is
            // "", substring throws and "" is returned.
            vCode = sha.substring(0,10) + sha.substring(20,30);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return vCode;
    }

    private String getRandomString(int charLength){
        String char_string = "";
        try {
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();
            String dat_string = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for(int i=0; i<charLength; ++i)
                buffer.append(dat_string.charAt(random.nextInt(62)));
            char_string = buffer.toString();
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return char_string;
    }

    ///
    ///	@brief 忘记密码界面的“重置密码”按钮初始化函数
    ///
    ///	@return int  0
    ///
    private int ResetButtonInit(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.ResetButtonInit()");
            m_forget_password_reset_button = (Button) findViewById(R.id.button_forget_password_reset) ;
            // Runs on the main thread, so ResetPassword can read the fields and show toasts
            // directly.
            m_forget_password_reset_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ResetPassword();  //重置密码
                }
            });
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Accepts exactly 11 characters that start with '1' and are all digits. For example,
     * "12345678901" passes, "02345678901" fails the first check and "1234567890a" fails at index
     * 10. Every rejection shows the same toast before returning false.
     */
    private boolean IsMoble(String str) {
        if (str.length() != 11) {
            showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
            return false; //位数不对
        }

        if (str.charAt(0) != '1') {
            showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
            return false; //第一位不是1
        }

        // Index 0 is checked again here; it is already known to be '1', so it passes.
        for(int i=0; i<11; ++i)
        {
            char ch = str.charAt(i);
            if(ch<'0' || ch>'9')
            {
                showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
                return false;
            }
        }
        return true;
    }

    private void ResetPassword(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.ResetPassword()");
            //获取输入的数据
            EditText editText_phonrNum = (EditText) findViewById(R.id.editText_forget_password_phoneNum) ;
            String phone_number = editText_phonrNum.getText().toString();
            // An empty field gets its own message. IsMoble shows its own toast for every other
            // invalid number.
            if(phone_number.isEmpty()) {
                showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(IsMoble(phone_number) == false)
            {
                return;
            }
            m_forget_password_log.Print("phone number: "+ phone_number);
            // The reset is sent for the number in the field at this press, which may differ from
            // the number the code was sent to.
            m_tmp_phone_number = phone_number;

            EditText editText_code = (EditText) findViewById(R.id.editText_forget_password_code) ;
            String code = editText_code.getText().toString();
            if(code.isEmpty()) {
                showShortMsg("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(code.length() != 4){
                showShortMsg("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }
            else if(code.compareTo(m_verify_code) != 0) {
                if(m_verify_code.isEmpty()) {
                    showShortMsg("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u4ed4\u7ec6\u8f93\u5165");
                    return;
                }
                showShortMsg("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u4ed4\u7ec6\u8f93\u5165");
                return;
            }

            EditText editText_password = (EditText) findViewById(R.id.editText_forget_password_password) ;
            m_password = editText_password.getText().toString();
            if(m_password.isEmpty()) {
                showShortMsg("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            EditText editText_password_retry = (EditText) findViewById(R.id.editText_forget_password_password_retry) ;
            String password_retry = editText_password_retry.getText().toString();
            if(password_retry.isEmpty()) {
                showShortMsg("\u5bc6\u7801\u786e\u8ba4\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(m_password.equals(password_retry) == false){
                showShortMsg("\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u4ed4\u7ec6\u68c0\u67e5");
                return;
            }

            // Reached only when every field check has passed.
            postRequest_reset();
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.Print(m_tmp_phone_number);
            _log0.UploadAndRemove();
        }
    }

    private void postRequest_reset(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.postRequest_reset()");

            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("loginName", m_tmp_phone_number);
            paramsMap.put("password", m_password);
            paramsMap.put("vKey", vKey);
            paramsMap.put("vCode", getVCode(vKey));
            paramsMap.put("ApiVersion", ApiVersion);
            paramsMap.put("AppKey", AppKey);

            mGson = new Gson();
            String jsonStr = mGson.toJson(paramsMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            //构建请求
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/ResetPassword")
                    .post(body)
                    .build();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_forget_password_log.Print("ForgetPasswordActivity.postRequest_reset.Thread.run()");
                    try{
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            m_forget_password_log.Print("response.isSuccessful() == true");
                            JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                            int ResultCode = jsonObject.getInt("ResultCode");
                            // getString throws if Msg is missing, even when ResultCode is 1. The
                            // catch then logs the failure and no runnable is posted.
                            message_str = jsonObject.getString("Msg");
                            // Only a ResultCode of 1 counts as success; any other value shows the
                            // server's Msg in red.
                            if(ResultCode == 1){
                                m_forget_password_log.UploadAndRemove();
                                m_handler.post(runnableResetSuccess);
                            }
                            else{
                                m_forget_password_log.Print("ResultCode != 1");
                                m_forget_password_log.Print("Msg: "+ message_str);
                                m_forget_password_log.Print(m_tmp_phone_number);
                                m_forget_password_log.UploadAndRemove();
                                m_handler.post(runnableResetFailure);
                            }
                        }
                        else{
                            m_forget_password_log.Print("response.isSuccessful() == false response:" + response.toString());
                            m_forget_password_log.Print(m_tmp_phone_number);
                            m_forget_password_log.UploadAndRemove();
                        }
                    }catch (Exception e){
                        m_forget_password_log.UploadAndRemove();
                        YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "forget_password-exception", m_app);
                        _log1.Print(e);
                        _log1.Print(m_tmp_phone_number);
                        _log1.UploadAndRemove();
                    }
                }
            }).start();
        }catch (Exception e){
            m_forget_password_log.UploadAndRemove();
            YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "forget_password-exception", m_app);
            _log1.Print(e);
            _log1.Print(m_tmp_phone_number);
            _log1.UploadAndRemove();
        }
    }

    Runnable runnableResetSuccess = new Runnable() {
        public void run() {
            try {
                m_forget_password_log.Print("ForgetPasswordActivity.runnableResetSuccess()");
                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task is brought to the front
                // and the activities above it are finished. finish() also ends this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ForgetPasswordActivity.this.startActivity(intent);
                finish();
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception-forget_password", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    Runnable runnableResetFailure = new Runnable() {
        public void run() {
            try {
                m_forget_password_log.Print("ForgetPasswordActivity.runnableResetFailure()");
                TextView textView_result = (TextView) ForgetPasswordActivity.this.findViewById(R.id.textview_forget_password_result);
                textView_result.setTextColor(Color.RED);
                textView_result.setText(message_str);
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception-forget_password", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    private void showShortMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A synchronized test-and-set on this flag lets only one countdown run at a time, even with
     * quick repeated presses. It is volatile so that the thread clearing it and the next thread
     * reading it agree on its value.
     */
    private volatile boolean m_code_start_flag = false;
    private int CodeButtonInit(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.CodeButtonInit()");
            m_forget_password_code_button = (Button) findViewById(R.id.button_forget_password_code) ;
            m_forget_password_code_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_forget_password_log.Print("ForgetPasswordActivity.m_forget_password_code_button.onClick()");

                        EditText editText_phonrNum = (EditText) findViewById(R.id.editText_forget_password_phoneNum);
                        String phone_number = editText_phonrNum.getText().toString();
                        if (phone_number.isEmpty()) {
                            showShortMsg("\u8bf7\u6b63\u786e\u586b\u5199\u624b\u673a\u53f7\u7801");
                            return;
                        }
                        else if(IsMoble(phone_number) == false)
                        {
                            return;
                        }
                        m_tmp_phone_number = phone_number;
                        m_forget_password_log.Print("phone number: " + m_tmp_phone_number);

                        //发送HTTPPOST请求获取验证码
                        new ThreadLastTime().start();
                    }catch (Exception e){
                        YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        _log0.Print(e);
                        _log0.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return 0;
    }

    Runnable runnableCodeError = new Runnable() {
        public void run() {
            try {
                m_forget_password_log.Print("ForgetPasswordActivity.runnableCodeError.run()");
                TextView textView_result = (TextView) ForgetPasswordActivity.this.findViewById(R.id.textview_forget_password_result);
                textView_result.setTextColor(Color.RED);
                textView_result.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    Runnable runnableSetCodeButtonGray = new Runnable() {
        public void run() {
            try {
                // Set on the main thread because views may be changed only there.
                m_forget_password_code_button.setBackgroundResource(R.drawable.button_gray);
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    Runnable runnableSetCodeButtonGreen = new Runnable() {
        public void run() {
            try {
                // Restores the button's label and green background after the countdown.
                m_forget_password_code_button.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
                m_forget_password_code_button.setBackgroundResource(R.drawable.button_green);
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    Runnable runnableShowCurrentSecond = new Runnable() {
        public void run() {
            try {
                // The worker thread reads m_lastTime to end its loop, while this runnable on the
                // main thread lowers it after showing it.
                m_forget_password_code_button.setText(m_lastTime + "\u79d2");
                m_lastTime--;
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };
    private int m_lastTime = 60;
    public class ThreadLastTime extends Thread {
        @Override
        public void run() {
            try{
                m_forget_password_log.Print("ForgetPasswordActivity.ThreadLastTime.run()");
                // The lock is the activity instance, so two ThreadLastTime threads cannot both see
                // false and set it.
                synchronized (ForgetPasswordActivity.this) {
                    if(m_code_start_flag != false)
                        return;
                    else
                        m_code_start_flag = true;
                }
                // Reset for each press so that every countdown starts again from 60.
                m_lastTime = 60;
                // Only builds the request on this thread; the network call runs on its own thread,
                // so the countdown does not wait for it.
                postRequest_code();

                m_handler.post(runnableSetCodeButtonGray);
                // the countdown is decremented by runnableShowCurrentSecond on the UI thread
                while(m_lastTime >= 0){
                    m_handler.post(runnableShowCurrentSecond);
                    sleep(1000);
                }

                m_handler.post(runnableSetCodeButtonGreen);
                // Cleared after the green button is posted, so the next press can start a new
                // countdown.
                m_code_start_flag = false;
            }catch (Exception e){
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    private int BackButtonInit(){
        try {
            m_forget_password_log.Print("ForgetPasswordActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_forget_password_back) ;
            m_back_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_forget_password_log.Print("ForgetPasswordActivity.m_back_button.onClick()");
                        //返回上一个页面
                        Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                        // With CLEAR_TOP, if LoginActivity is already in the task, the activities
                        // above it, this one included, are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ForgetPasswordActivity.this.startActivity(intent);
                    }catch (Exception e){
                        YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        _log0.Print(e);
                        _log0.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            m_forget_password_log.Print("ForgetPasswordActivity.onDestroy()");
            // releaseFile only logs; this screen writes no file through FileUtils.
            FileUtils.releaseFile();
            // Removes the entry added in onCreate, so the list no longer refers to this destroyed
            // activity.
            m_app.m_activity_list.remove(this);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
    }
}
