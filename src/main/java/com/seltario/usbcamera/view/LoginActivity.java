/*
 * Runs the login screen. onCreate wires the login, register and forgot-password controls and fills
 * the phone and password fields from stored user info. If a phone number was stored, it logs in at
 * once. postRequest_login posts the credentials on a worker thread; on ResultCode 1 it fills the
 * shared user state and calls SaveFamilyInfo, which fetches the family list, saves everything and
 * opens InitActivity. Login results are shown through m_handler on the main thread. State is
 * shared across threads through the MyApplication instance and the message_str and m_client
 * fields.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * ApiVersion and uPlatform go into the body of both requests as strings; AppKey is sent only
     * by SaveFamilyInfo, because the login request uses its own literal key.
     */
    private String ApiVersion = "1.0";
    private String AppKey = "YOUR_APP_KEY";
    private String uPlatform = "10";
    /**
     * Built anew inside each login worker thread and reused by SaveFamilyInfo, so the family
     * request can only run after a login thread has created it.
     */
    private OkHttpClient m_client = null;
    private Gson mGson;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from worker threads run
     * where views may be changed.
     */
    private Handler m_handler = null;
    private MyApplication m_app = null;
    private YiBeiMiLog m_login_log = null;
    /**
     * Copy of the typed phone number, written into every error log; it stays empty on auto-login
     * because Login is not called then.
     */
    private String m_tmp_phone_number = "";

    public TextView m_login_register_textView;
    public TextView m_login_forget_password_textView;
    public Button m_login_login_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_login);
        try {
            m_app = (MyApplication) getApplication();
            // Created before the init methods below because each of them prints to this log first.
            m_login_log = new YiBeiMiLog(m_app.m_userInfo_string, "login0", m_app);
            m_login_log.Print("LoginActivity.onCreate()");
            LoginButtonInit();
            RegisterButtonInit();
            ForgetPasswordButtonInit();
            EditText phoneNum = (EditText) findViewById(R.id.editText_login_phoneNum);
            // Numeric input type brings up the digit keypad for the phone field.
            phoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
            m_handler = new Handler();
            // Registers this screen in the application's activity list; onDestroy removes it
            // again.
            m_app.m_activity_list.add(LoginActivity.this);
            // Must run before the check below: it replaces m_curr_user with the stored user, and
            // the stored phone number decides whether to auto-login.
            LoadUserInfo();
            //登录过，自动登录
            if(!m_app.m_curr_user.m_phoneNum.isEmpty() )
            {
                // Auto-login sends the stored phone and password directly, skipping Login's
                // empty-field checks.
                postRequest_login();
            }

        } catch (Exception e) {
            // Any failure during setup is printed to a separate "login-exception" log that is
            // uploaded and removed at once.
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.UploadAndRemove();
        }
    }
    //登录按钮
    private int LoginButtonInit(){
        try {
            m_login_log.Print("LoginActivity.LoginButtonInit()");
            m_login_login_button = findViewById(R.id.button_login_login);
            m_login_login_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Login();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.UploadAndRemove();
        }
        return 0;
    }
    //toast提示
    private void showShortMsg(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }
    //验证是否是合法的手机号
    public static boolean IsPhoneNumber(String mobiles) {
        // Prefix alternatives by leading digits, followed by exactly eight digits; inside the
        // brackets the comma is a literal excluded char, not a separator.
        String telRegex = "^((13[^4,\\D])|(134[^9,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else if(mobiles.length()!=11)
            return false;
        else{
            for (int i=0;i<11;i++)
            {
                    if(!PhoneNumberUtils.isISODigit(mobiles.charAt(i)))
                        return false;
            }
            Pattern p = Pattern.compile(telRegex);
            Matcher m = p.matcher(mobiles);
            return m.matches();
        }
    }
    /**
     * Accepts exactly 11 ASCII digits starting with '1'; each failing check shows the same toast
     * and returns false. For example, "2381234567" fails the length check (10 chars) and toasts.
     */
    private boolean IsMoble(String s){
        if(s.length() != 11)
        {
            showShortMsg("手机号码不正确");
            return false;
        }
        if(s.charAt(0) != '1')
        {
            showShortMsg("手机号码不正确");
            return false;
        }
        for(int i=0;i<11;i++)
        {
            char ch=s.charAt(i);
            if(ch<'0'||ch>'9')
            {
                showShortMsg("手机号码不正确");
                return false;
            }
        }
        return true;
    }

    //检查数据合法性
    private void Login(){
        try {
            m_login_log.Print("LoginActivity.Login()");
            // A fresh UserInfo drops any id, token or family id left from an earlier attempt
            // before the new credentials are read.
            m_app.m_curr_user = new UserInfo();
            EditText phoneNum = (EditText) findViewById(R.id.editText_login_phoneNum);
            m_app.m_curr_user.m_phoneNum = phoneNum.getText().toString();
            if (m_app.m_curr_user.m_phoneNum.isEmpty()) {
                showShortMsg("用户名不能为空");
                return;
            } else {
                //只提示，不阻止登录
                IsMoble(m_app.m_curr_user.m_phoneNum);
            }
            // Saved before the password check so the catch below and later error logs can record
            // which number was typed.
            m_tmp_phone_number = m_app.m_curr_user.m_phoneNum;

            EditText password = findViewById(R.id.editText_login_password);
            m_app.m_curr_user.m_password = password.getText().toString();
            if (m_app.m_curr_user.m_password.isEmpty()) {
                showShortMsg("密码不能为空");
                return;
            }
            postRequest_login();
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(m_tmp_phone_number);
            err.Print(e);
            err.UploadAndRemove();
        }
    }
    /**
     * Last "Msg" from the login response; written by the worker thread and read by the two
     * runnables on the main thread.
     */
    String message_str = null;
    /**
     * Counts every login request made by this activity, whether from auto-login, button taps or
     * retries, and is not reset here.
     */
    private int m_send_code_cnt = 0;
    private int m_sen_code_cnt_max = 10;
    private void postRequest_login() {
        try {
            m_login_log.Print("LoginActivity.postRequest_login()");
            // The check runs before the increment, so calls 1 to 11 see counts 0 to 10 and are
            // sent; the twelfth sees 11 > 10 and only logs.
            if(m_send_code_cnt > m_sen_code_cnt_max) {
                m_login_log.Print("m_send_code_cnt > m_sen_code_cnt_max");
                m_login_log.UploadAndRemove();
                return;
            } else
                m_send_code_cnt++;
            m_login_log.Print("m_send_code_cnt: " + m_send_code_cnt);
            //参数
            HashMap<Object, Object> params = new HashMap<>();
            // notUsePwd and loginType are serialized as JSON numbers; the other values are
            // strings.
            params.put("notUsePwd", 0);
            params.put("loginName", m_app.m_curr_user.m_phoneNum);
            params.put("loginType", 1);
            params.put("password", m_app.m_curr_user.m_password);
            params.put("uPlatform", uPlatform);
            params.put("ApiVersion", ApiVersion);
            params.put("AppKey", "YOUR_LOGIN_APP_KEY");
            mGson = new Gson();
            // Gson turns the map into one flat JSON object, with key order following the HashMap.
            String json = mGson.toJson(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // The endpoint is the server_url string resource plus the Login path.
            Request request = new Request.Builder().url(getString(R.string.server_url) + "/api/PublicApi/Login").post(body).build();
            m_login_log.Print(m_app.m_curr_user.m_phoneNum);
            //开启子线程工作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_login_log.Print("LoginActivity.postRequest_login.Thread.run()");
                    try {
                        // Both timeouts are 5 seconds; a timeout throws into the outer catch
                        // below, which logs and does not retry.
                        m_client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .readTimeout(5000, TimeUnit.MILLISECONDS)
                                .build();
                        Response response = m_client.newCall(request).execute();
                        // A non-2xx status is logged, the response closed, and the request resent
                        // by recursion; each retry starts another thread and counts toward the
                        // cap.
                        if(!response.isSuccessful()) {
                            m_login_log.Print("LoginActivity.postRequest_login.Thread.run()" + "response.isSuccessful() == false");
                            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                            err.Print("LoginActivity.postRequest_login.Thread.run" + "response.isSuccessful() == false response:" + response.toString());
                            err.Print(m_app.m_curr_user.m_phoneNum);
                            err.Print(m_tmp_phone_number);
                            err.UploadAndRemove();
                            response.close();
                            postRequest_login();
                            return;
                        }
                        try {
                            // The body can be read only once; getInt and getString throw when a
                            // key is missing, which the catch below logs without showing anything.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int ResultCode = jsonObject.getInt("ResultCode");
                            message_str = jsonObject.getString("Msg");
                            // ResultCode 4 means the account was not found and shows that message.
                            if(ResultCode == 4) {
                                m_handler.post(runnableUserNotEixst);
                                return;
                            }
                            // For ResultCode 0 the exact server text picks the message: the two
                            // known texts show wrong-password or unknown-user; any other text is
                            // logged, shows the failure message and resends.
                            if(ResultCode == 0){
                                if(message_str!=null && message_str.compareTo("密码错误") == 0)
                                {
                                    m_handler.post(runnableLoginFailur);
                                }else if(message_str!= null && message_str.compareTo("账户不存在") == 0) {
                                    m_handler.post(runnableUserNotEixst);
                                } else {
                                    m_login_log.Print("LoginActivity.postRequest_login.Thread.run()" + "ResultCode == 0");
                                    YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                                    err.Print("LoginActivity.postRequest_login.Thread.run" + "ResultCode == 0");
                                    err.Print("ResultCode: " + ResultCode);
                                    err.Print(message_str);
                                    err.Print("response: " + response.toString());
                                    err.Print(m_app.m_curr_user.m_phoneNum);
                                    err.Print(m_tmp_phone_number);
                                    err.UploadAndRemove();
                                    m_handler.post(runnableLoginFailur);
                                    postRequest_login(); //重复请求
                                }
                                return;
                            }
                            // ResultCode 1 is success: ID, BoundNtbNum, token and UserID are
                            // stored in shared state before SaveFamilyInfo, which reads
                            // m_patient_id.
                            if(ResultCode == 1) {
                                m_app.m_curr_user.m_patient_id = jsonObject.getInt("ID");
                                int boundNtbNum = jsonObject.getInt("BoundNtbNum");
                                m_app.m_camera_number_binding = boundNtbNum;
                                m_login_log.Print("m_patient_id: " + m_app.m_curr_user.m_patient_id);
                                m_app.m_curr_user.m_token = jsonObject.getString("token");
                                m_app.m_curr_user.m_invite_code = jsonObject.getString("UserID");
                                // Called on this worker thread; SaveFamilyInfo builds its request
                                // here and starts one more thread for the call.
                                SaveFamilyInfo();
                                // A ResultCode other than 0, 1 or 4 reaches the end of this block
                                // and the thread ends with nothing shown on screen.
                                return;
                            }
                        } catch (Exception e) {
                            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                            err.Print(e);
                            err.Print(m_app.m_curr_user.m_phoneNum);
                            err.Print(m_tmp_phone_number);
                            err.UploadAndRemove();
                        }

                    } catch (Exception e) {
                        YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                        err.Print(e);
                        err.Print(m_app.m_curr_user.m_phoneNum);
                        err.Print(m_tmp_phone_number);
                        err.UploadAndRemove();
                    }
                }
            }).start();
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_app.m_curr_user.m_phoneNum);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
    }
    /**
     * Posted through m_handler so it runs on the main thread; it shows a fixed red message, and
     * message_str is only reset from null, never displayed.
     */
    Runnable runnableLoginFailur = new Runnable(){
        @Override
        public void run() {
            try {
                m_login_log.Print("LoginActivity.runnableLoginFailur()");
                TextView textView = findViewById(R.id.textview_login_result);
                if(message_str == null)
                    message_str = "";
                textView.setTextColor(Color.RED);
                textView.setText("登录失败，请检查手机号码和密码 ");
            } catch (Exception e) {
                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                err.Print(e);
                err.Print(m_tmp_phone_number);
                err.UploadAndRemove();
            }
        }
    };

    /**
     * Same pattern as the failure runnable, but with the unknown-user message.
     */
    Runnable runnableUserNotEixst = new Runnable(){
        @Override
        public void run() {
            try {
                m_login_log.Print("LoginActivity.runnableUserNotEixst()");
                TextView textView = findViewById(R.id.textview_login_result);
                if(message_str == null)
                    message_str = "";
                textView.setTextColor(Color.RED);
                textView.setText("用户不存在，请检查手机号码 ");
            } catch (Exception e) {
                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                err.Print(e);
                err.Print(m_tmp_phone_number);
                err.UploadAndRemove();
            }
        }
    };
    //配置家庭成员信息
    private void SaveFamilyInfo(){
        try {
            m_login_log.Print("LoginActivity.SaveFamilyInfo()");
            // A default family with id 0, built from the current user, is set first, so
            // m_curr_family exists even if the list request fails.
            m_app.m_curr_family = new FamilyInfo();
            m_app.m_curr_family.m_patient_id = m_app.m_curr_user.m_patient_id;
            m_app.m_curr_family.m_user_name = m_app.m_curr_user.m_phoneNum;
            m_app.m_curr_family.m_family_id = 0;
            //参数
            String vKey = getVKey();
            HashMap<Object, Object> params = new HashMap<>();
            params.put("PatientID", m_app.m_curr_family.m_patient_id);
            params.put("uPlatform", uPlatform);
            params.put("isQr", 0);
            params.put("vKey", vKey);
            params.put("vCode", getVCode(vKey));
            params.put("ApiVersion", ApiVersion);
            params.put("AppKey", AppKey);
            mGson = new Gson();
            String json = mGson.toJson(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder().url(getString(R.string.server_url) + "/api/PublicApi/GetFamilyMemberList").post(body).build();
            //开启子线程工作
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_login_log.Print("LoginActivity.SaveFamilyInfo.Thread.run()");
                    try {
                        // Uses the client created by the login thread; this thread always starts
                        // after that assignment.
                        Response response = m_client.newCall(request).execute();
                        // On HTTP failure it logs and returns before saving or navigating, leaving
                        // the user on the login screen.
                        if(!response.isSuccessful()) {
                            m_login_log.Print("LoginActivity.SaveFamilyInfo.Thread.run()" + "response.isSuccessful() == false");
                            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                            err.Print("LoginActivity.SaveFamilyInfo()" + " response.isSuccessful() == false" + "response:" + response);
                            err.Print(m_app.m_curr_user.m_phoneNum);
                            err.Print(m_tmp_phone_number);
                            err.UploadAndRemove();
                            response.close();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int ResultCode = jsonObject.getInt("ResultCode");
                            String Msg = jsonObject.getString("Msg");
                            // Any ResultCode other than 1 also stops here without saving or
                            // navigating.
                            if(ResultCode != 1) {
                                m_login_log.Print("LoginActivity.SaveFamilyInfo.Thread.run()" + "ResultCode != 1");
                                YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                                err.Print("LoginActivity.SaveFamilyInfo()" + " ResultCode != 1");
                                err.Print("ResultCode: " + ResultCode);
                                err.Print("Msg: " + Msg);
                                err.Print("response: " + response.toString());
                                err.Print(m_app.m_curr_user.m_phoneNum);
                                err.Print(m_tmp_phone_number);
                                err.UploadAndRemove();
                                return;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("List");
                            int size = jsonArray.length();
                            // A new FamilyList replaces any earlier one before it is filled.
                            m_app.m_family_list = new FamilyList(m_app);
                            for(int i = 0; i < size; ++i) {
                                FamilyInfo familyInfo = new FamilyInfo();
                                // Each entry needs all seven keys; a missing key throws into the
                                // catch and leaves the list holding only the entries read so far.
                                JSONObject js = (JSONObject) jsonArray.get(i);
                                familyInfo.m_patient_id = js.getInt("PatientID");
                                familyInfo.m_user_name = js.getString("PatientFamilyName");
                                familyInfo.m_family_id = js.getInt("PatientFamilyID");
                                familyInfo.m_sex = js.getInt("PatientFamilysex");
                                familyInfo.m_birthday = js.getString("PatientFamilyBirthday");
                                familyInfo.m_height = js.getInt("PatientFamilyHeight");
                                familyInfo.m_weight = js.getInt("PatientFamilyWeight");
                                m_app.m_family_list.m_families.add(familyInfo);
                            }
                            // The first family becomes current through the copy constructor, and
                            // its family id is copied onto the user; an empty list keeps the
                            // default family with id 0.
                            if(m_app.m_family_list.m_families.size() > 0)
                            {
                                m_app.m_curr_family = new FamilyInfo(m_app.m_family_list.m_families.get(0), m_app);
                                m_app.m_curr_user.m_family_id = m_app.m_curr_family.m_family_id;
                            }
                        } catch (Exception e) {
                            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                            err.Print(e);
                            err.Print(m_app.m_curr_user.m_phoneNum);
                            err.Print(m_tmp_phone_number);
                            err.UploadAndRemove();
                        }
                        //保存到本地
                        SaveToSdCard();
                        m_login_log.Print(m_tmp_phone_number);
                        // The login log is uploaded and removed only on this path, after the
                        // family data is saved.
                        m_login_log.UploadAndRemove();
                        GotoInitActivity();
                    } catch (Exception e) {
                        YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                        err.Print(e);
                        err.Print(m_app.m_curr_user.m_phoneNum);
                        err.Print(m_tmp_phone_number);
                        err.UploadAndRemove();
                    }
                }
            }).start();
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_app.m_curr_user.m_phoneNum);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
    }
    //去引导界面
    private void GotoInitActivity(){
        // The extras are read by InitActivity; loginFlag is passed as the string "true", not a
        // boolean.
        Intent intent = new Intent(LoginActivity.this, InitActivity.class);
        intent.putExtra("dst", "MainFragment");
        intent.putExtra("loginFlag", "true");
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * A 14-char timestamp plus 6 random chars gives 20 chars, e.g. the timestamp followed by
     * "aB3xY9"; the cut keeps the key at most 20 long. On an exception it returns "".
     */
    public String getVKey() {
        String vKey = "";
        try {
            m_login_log.Print("LoginActivity.getVKey()");
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            if(vKey.length() >= 20)
                vKey = vKey.substring(0, 20);
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
        return vKey;
    }
    /**
     * Keeps chars 0–9 and 20–29 of the digest string, 20 chars in all, so the digest must be at
     * least 30 chars long; a shorter one throws and the method returns "".
     */
    public String getVCode(String vKey) {
        String encryptVcode = "";
        try {
            m_login_log.Print("LoginActivity.getVCode()");
            encryptVcode = EncryptUtils.sha256(vKey, "SHA-256");
            encryptVcode = encryptVcode.substring(0, 10) + encryptVcode.substring(20,30);
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
            encryptVcode = "";
        }
        return encryptVcode;
    }
    /**
     * Builds len chars, each picked with java.util.Random; len 0 gives "".
     */
    public String getRandomString(int len) {
        String result = "";
        try {
            m_login_log.Print("LoginActivity.getRandomString()");
            String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            //生产随机数
            Random r = new Random();
            //使用StringBuffer类
            StringBuffer sb = new StringBuffer();
            //循环生产
            for (int i = 0; i < len; i++) {
                // nextInt(62) yields 0 to 61, covering the 26 lowercase, 26 uppercase and 10 digit
                // chars of the alphabet.
                sb.append(str.charAt(r.nextInt(62)));
            }
            //将最后的结果转换成字符串
            result = sb.toString();
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
        return result;
    }
    //注册按钮
    private int RegisterButtonInit(){
        try {
            m_login_log.Print("LoginActivity.RegisterButtonInit()");
            m_login_register_textView = findViewById(R.id.textView_login_register);
            m_login_register_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_login_log.Print("LoginActivity.RegisterButtonInit.m_login_register_textView.onClick()");
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                        err.Print(e);
                        err.Print(m_tmp_phone_number);
                        err.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
        return 0;
    }
    //读取用户信息
    private void LoadUserInfo() {
        try {
            m_login_log.Print("LoginActivity.LoadUserInfo()");
            // Replaces the current user with the stored one, then copies its phone and password
            // into the fields so they appear prefilled.
            m_app.m_curr_user = new UserInfo();
            m_app.m_curr_user.LoadUserInfo();
            EditText phoneNum = (EditText) findViewById(R.id.editText_login_phoneNum);
            phoneNum.setText(m_app.m_curr_user.m_phoneNum);
            EditText password = findViewById(R.id.editText_login_password);
            password.setText(m_app.m_curr_user.m_password);
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
    }
    private void SaveToSdCard() {
        try {
            m_login_log.Print("LoginActivity.SaveToSdCard()");
            // Saves in order user, family, family list; an exception from one skips the rest and
            // is only logged.
            m_app.m_curr_user.SaveToSdCard();
            m_app.m_curr_family.SaveToSdCard();
            m_app.m_family_list.Save();
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.Print(m_tmp_phone_number);
            err.UploadAndRemove();
        }
    }
    /**
     * Always returns 0; the text view opens ForgetPasswordActivity on each tap.
     */
    private int ForgetPasswordButtonInit(){
        try {
            m_login_log.Print("LoginActivity.ForgetPasswordButtonInit()");
            m_login_forget_password_textView = findViewById(R.id.textView_login_forget_password);
            m_login_forget_password_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_login_log.Print("LoginActivity.ForgetPasswordButtonInit.m_login_forget_password_textView.onClick()");
                        Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
                        err.Print(e);
                        err.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.UploadAndRemove();
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            m_login_log.Print("LoginActivity.onDestroy()");
            FileUtils.releaseFile();
            // Removes the entry that onCreate added to the application's activity list.
            m_app.m_activity_list.remove(this);
        } catch (Exception e) {
            YiBeiMiLog err = new YiBeiMiLog(m_app.m_userInfo_string, "login-exception", m_app);
            err.Print(e);
            err.UploadAndRemove();
        }
    }
}
