/*
 * Drives the sign-up screen: it asks the server for a verification code for the entered phone
 * number, checks the form locally, registers the account, and then creates a first family-member
 * record before opening InitActivity. Each server call builds a JSON body with a fresh vKey and
 * the vCode derived from it, and posts it with OkHttp on a new worker thread. Results come back to
 * the screen through Runnables posted to m_handler, which run on the UI thread. Registration is a
 * chain: Register checks the typed code against m_verify_code, which the SendCode call fills in;
 * then postRequest_register runs, and on ResultCode 1 SaveFamilyInfo runs, which in turn leads to
 * SaveToSdCard and navigation. State is shared with the rest of the app through MyApplication
 * fields such as m_curr_user, m_curr_family and m_family_list, and the worker threads write to
 * them, while most methods catch their own exceptions and upload them through YiBeiMiLog.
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.PrivacyActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.FileUtils;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * AppKey and ApiVersion are put into the body of all three requests (SendCode, Register,
     * SetFamilyMember).
     */
    private static String AppKey = "YOUR_APP_KEY";
    private static String ApiVersion = "1.0";
    /**
     * Sent as uPlatform in the Register and SetFamilyMember bodies, but not in SendCode.
     */
    private static String uPlatform = "10"; //手机用户标识 安卓=10
    private static final String TAG = "Debug";
    public ImageButton m_back_button;
    public Button m_register_code_button;
    public Button m_register_register_button;
    public TextView m_agreement_textview;
    public TextView m_privacy_textview;
    /**
     * One client is shared by the three request threads; its execute() calls block, so they are
     * only made from the worker threads started below, never from the UI thread.
     */
    final OkHttpClient client = new OkHttpClient();
    /**
     * Written by the SendCode worker thread and read by Register on the UI thread. It starts as
     * "", so until a code arrives, any four-digit input fails the comparison in Register and takes
     * its empty-code branch.
     */
    String m_verify_code = "";
    /**
     * Replaced with a new Gson in every request builder; nothing else reads it.
     */
    private Gson mGson;

    /**
     * Created in onCreate on the UI thread, so every Runnable posted to it runs on the UI thread.
     * This is what lets the worker threads touch views and show results.
     */
    private Handler m_handler = null;
    private MyApplication m_app = null;
    private CheckBox m_check_box = null;

    /**
     * Per-screen log shared by every method and thread here; many error paths upload and remove it
     * before writing a separate exception log.
     */
    private YiBeiMiLog m_resigster_log = null;
    /**
     * Copy of the validated phone number, taken in Register and printed next to
     * m_curr_user.m_phoneNum in the error logs.
     */
    private String m_tmp_phone_number = "";

    /**
     * Counts SendCode requests made by this activity instance, automatic retries included. The
     * shown code only ever increments it, so once it reaches m_sen_code_cnt_max (5), later clicks
     * only show the code-error text.
     */
    private int m_send_code_cnt = 0;
    private int m_sen_code_cnt_max = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and lose the
        // in-memory code and countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_register);

        try {
            m_app = (MyApplication)this.getApplication();
            // The log must exist before the Init methods below, because each of them prints to
            // m_resigster_log first.
            m_resigster_log = new YiBeiMiLog(m_app.m_userInfo_string,"register0", m_app);
            m_resigster_log.Print("RegisterActivity.onCreate()");

            RegisterButtonInit();
            CodeButtonInit();
            BackButtonInit();
            AgreementTextInit();
            PrivacyTextInit();

            // Created after the listeners are set; that works because the listeners reach
            // m_handler only when clicked, which happens after onCreate returns.
            m_handler = new Handler();

            // Registered in the application's activity list; onDestroy removes it again, so the
            // two calls must stay paired.
            m_app.m_activity_list.add(this);

            EditText editText_phone = (EditText) findViewById(R.id.editText_register_phoneNum) ;
            // The phone field gets a phone keypad and the code field a numeric one; IsMoble still
            // checks the digits, because pasted text can bypass the keypad.
            editText_phone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            EditText editText_code = (EditText) findViewById(R.id.editText_register_code) ;
            editText_code.setInputType(InputType.TYPE_CLASS_NUMBER);


            m_check_box = (CheckBox) findViewById(R.id.checkBox_register_agreement) ;
            // Pre-checked; Register refuses to submit if the user unchecks it.
            m_check_box.setChecked(true);
        }catch (Exception e){
            // A fresh log is used here because the failure may have happened before
            // m_resigster_log was created.
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
    }

    /**
     * Sends the phone number in m_app.m_curr_user, so the code button must set that user first.
     * The call returns at once: the HTTP exchange runs on its own thread, and that thread may call
     * this method again to retry.
     */
    private void postRequest_code(){
        try {
            m_resigster_log.Print("RegisterActivity.postRequest_code()");
            // Stops all further sends, automatic retries included. For example, if the server
            // keeps answering ResultCode 0, the first click sends request 1, retries send 2 to 5,
            // and the sixth call lands here and only posts runnableCodeError.
            if(m_send_code_cnt >= m_sen_code_cnt_max)
            {
                m_resigster_log.Print("m_send_code_cnt > m_sen_code_cnt_max");
                m_resigster_log.UploadAndRemove();
                m_handler.post(runnableCodeError);
                return;
            }
            m_send_code_cnt++;
            m_resigster_log.Print("m_send_code_cnt: "+ m_send_code_cnt);

            // vKey and vCode go out as a pair, with vCode computed from this exact vKey, so both
            // must come from the same getVKey() result.
            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("mobile", m_app.m_curr_user.m_phoneNum);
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

            // A raw thread per request, because execute() is blocking; anything it does to the UI
            // goes through m_handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                m_resigster_log.Print("RegisterActivity.postRequest_code.Thread.run()");
                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                                int ResultCode = jsonObject.getInt("ResultCode");
                                // The code is stored before ResultCode is checked, so a failed
                                // reply can still overwrite m_verify_code with whatever the server
                                // put in Code.
                                m_verify_code = jsonObject.getString("Code");
                                String Msg = jsonObject.getString("Msg");
                                // Failure branch: it posts the error text and then calls
                                // postRequest_code() from this worker thread. That call starts
                                // another thread, and only the send counter limits how many times
                                // this repeats.
                                if(ResultCode == 0 || m_verify_code == null){
                                    m_resigster_log.Print("ResultCode == 0");
                                    m_resigster_log.UploadAndRemove();
                                    YiBeiMiLog _log2 = new YiBeiMiLog(m_app.m_userInfo_string, "register-SendCode-exception", m_app);
                                    _log2.Print("RegisterActivity.postRequest_code.Thead.run() ResultCode == 0 || m_verify_code == null");
                                    _log2.Print("response.isSuccessful() == true");
                                    _log2.Print(jsonObject.toString());
                                    _log2.Print(response.toString());
                                    _log2.Print("verify_code = " + m_verify_code);
                                    _log2.Print("ResultCode = " + ResultCode);
                                    _log2.Print("Msg: "+ Msg);
                                    _log2.Print(m_app.m_curr_user.m_phoneNum);
                                    _log2.Print("ResultCode: 1\u6210\u529f\uff0c0\u5931\u8d25\uff0c2\u65e0\u6570\u636e");
                                    _log2.UploadAndRemove();
                                    m_handler.post(runnableCodeError);
                                    postRequest_code();
                                }
                                else if(ResultCode == 1 && m_verify_code != null){
                                    m_resigster_log.Print("verify_code received");
                                }
                            }catch (Exception e){
                                // A parse error, for example a missing ResultCode, Code or Msg
                                // key, is logged only; there is no retry and no UI message.
                                m_resigster_log.UploadAndRemove();
                                YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-sendcode-exception", m_app);
                                _log1.Print(e);
                                _log1.Print(m_app.m_curr_user.m_phoneNum);
                                _log1.UploadAndRemove();
                            }
                        }
                        else{
                            m_resigster_log.Print("response.isSuccessful() == false");
                            m_resigster_log.UploadAndRemove();
                            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "register-sendcode-exception", m_app);
                            _log0.Print("RegisterActivity.postRequest_code.Thead.run()response.isSuccessful() == false response:" + response.toString());
                            _log0.Print(m_app.m_curr_user.m_phoneNum);
                            _log0.UploadAndRemove();
                            // The failed response is closed before the retry, which builds a new
                            // request; a non-2xx reply retries without posting the error text.
                            response.close();
                            postRequest_code();
                        }
                    }catch (Exception e){
                        // Network exceptions from execute() end here and are not retried, unlike
                        // the non-2xx case above.
                        m_resigster_log.UploadAndRemove();
                        YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-sendcode-exception", m_app);
                        _log1.Print(e);
                        _log1.Print(m_app.m_curr_user.m_phoneNum);
                        _log1.UploadAndRemove();
                    }
                }
            }).start();
        }catch (Exception e){
            m_resigster_log.UploadAndRemove();
            YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-sendcode-exception", m_app);
            _log1.Print(e);
            _log1.Print(m_app.m_curr_user.m_phoneNum);
            _log1.UploadAndRemove();
        }
    }

    /**
     * Builds the request key from a yyyyMMddHHmmss timestamp followed by six random characters. If
     * the date helper fails, the exception is logged and "" is returned, so the request is still
     * sent.
     */
    public String getVKey(){
        String vKey = "";
        try {
            m_resigster_log.Print("RegisterActivity.getVKey()");
            vKey = DateUtils.getCurrentDate("yyyyMMddHHmmss") + getRandomString(6);
            // If the date string has the 14 characters its pattern implies, 14 + 6 gives exactly
            // 20 and the substring changes nothing. A longer result is cut to its first 20
            // characters.
            if(vKey.length() >= 20)
                vKey = vKey.substring(0,20);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return vKey;
    }

    /**
     * Derives the check value from vKey with a SHA-256 helper; the server must compute the same
     * value from the same vKey.
     */
    public String getVCode(String vKey){
        String vCode = "";
        try {
            m_resigster_log.Print("RegisterActivity.getVCode()");
            String sha = EncryptUtils.sha256(vKey,"SHA-256");
            // Takes characters 0–9 and 20–29 of the digest string, giving 20 characters. A digest
            // shorter than 30 characters throws here, which is logged, and vCode stays "".
            vCode = sha.substring(0,10) + sha.substring(20,30);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        return vCode;
    }

    /**
     * 获取流水号(自定义长度)
     */
    public String getRandomString(int charLength){
        String char_string = "";
        try {
            m_resigster_log.Print("RegisterActivity.getRandomString()");
            Random random = new Random();
            StringBuffer buffer = new StringBuffer();
            // The alphabet has 62 characters, matching nextInt(62), so every index 0..61 is valid.
            // A charLength of 0 or less yields "".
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
    ///	@brief 注册界面的“注册”按钮初始化函数
    ///
    ///	@return int  0
    ///
    private int RegisterButtonInit(){
        try {
            m_resigster_log.Print("RegisterActivity.RegisterButtonInit()");
            m_register_register_button = (Button) findViewById(R.id.button_register_register) ;
            // Every tap runs the whole Register validation again; nothing blocks a second tap
            // while a registration request is still running.
            m_register_register_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Register();  //注册功能
                }
            });
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
        // The return value is always 0, whether or not setup threw.
        return 0;
    }

    ///
    ///	@brief 手机通过正则表达式检测输入的手机号是否是为正确的规则，然后对输入框进行判别，
    ///
    ///    @param [in] mobiles String: 手机通过UI上输入的字符串复制
    ///
    ///    @return boolean  是否是手机号正则表达式验证
    ///eg: 13700000000 比如对于上面手机号，这里的返回值就是―true
    ///eg: 客他眼前云等123456 这里的返回值就是false
    ///
    public static boolean IsPhoneNumber(String mobiles) {
        // Static and free of UI side effects, unlike IsMoble. It rejects null or empty input,
        // anything other than 11 characters, and any non-digit, before the regex runs.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        if (mobiles.length() != 11) {
            return false;
        }
        for (int i = 0; i < 11; ++i) {
            if (!PhoneNumberUtils.isISODigit(mobiles.charAt(i))) {
                return false;
            }
        }
        // The prefix groups limit the leading digits. For example, 14512345678 matches through
        // 14[5,7], while 17412345678 fails because 17 must be followed by 3 or 6–8.
        Pattern p = Pattern
                .compile("^((13[^4,\\D])|(134[^9,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$"); //必须类似13700000000
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * A looser check than IsPhoneNumber: 11 characters, a leading '1', and all ASCII digits, with
     * no prefix table. Each failure shows the toast itself before returning false.
     */
    private boolean IsMoble(String str) {
        if (str.length() != 11) {
            showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
            return false; //位数不对
        }

        // For example, 23700000000 passes the length test but stops here.
        if (str.charAt(0) != '1') {
            showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
            return false; //第一位不是1
        }

        // Only '0'..'9' pass, so full-width or other Unicode digits are rejected here.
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


    /**
     * Runs on the UI thread. It checks the fields in a fixed order (phone, code, password,
     * confirmation, agreement box) and stops at the first failure with one toast, calling
     * postRequest_register only when all checks pass.
     */
    private void Register(){
        try {
            m_resigster_log.Print("RegisterActivity.Register()");
            //获取输入的数据
            m_app.m_curr_user = new UserInfo();
            // The user object was just replaced, so any earlier fields such as the token are
            // dropped and only the phone and password set here carry forward.
            EditText editText_phonrNum = (EditText) findViewById(R.id.editText_register_phoneNum) ;
            m_app.m_curr_user.m_phoneNum = editText_phonrNum.getText().toString();
            if(m_app.m_curr_user.m_phoneNum.isEmpty()) {
                showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(IsMoble(m_app.m_curr_user.m_phoneNum) == false)
            {
                // IsMoble has already shown its toast, so this branch returns silently.
                return;
            }
            m_resigster_log.Print("phone number: "+ m_app.m_curr_user.m_phoneNum);

            // Kept for logging once the number has passed validation.
            m_tmp_phone_number = m_app.m_curr_user.m_phoneNum;
            EditText editText_code = (EditText) findViewById(R.id.editText_register_code) ;
            String code = editText_code.getText().toString();
            // The code must be exactly four characters; a code of any other length fails here,
            // before it is compared with the server value.
            if(code.isEmpty()) {
                showShortMsg("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(code.length() != 4){
                showShortMsg("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }

            // A null stored code restarts this screen as a new task, clearing the back stack,
            // instead of comparing.
            if(m_verify_code == null)
            {
                m_resigster_log.Print("m_verify_code == null go to the new register activity page.");
                m_resigster_log.UploadAndRemove();
                Intent intent = new Intent(this, RegisterActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing activities, this one
                // included, so the user gets a fresh form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            }
            else if(code.compareTo(m_verify_code) != 0) {
                // An empty stored code means no code has arrived yet (the field's initial value),
                // so a different message is shown than for a wrong code.
                if(m_verify_code.isEmpty()) {
                    showShortMsg("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u4ed4\u7ec6\u8f93\u5165");
                    return;
                }
                showShortMsg("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u4ed4\u7ec6\u8f93\u5165");
                return;
            }

            // The password is stored on the shared user before the confirmation is checked, so a
            // mismatch still leaves it in m_curr_user.
            EditText editText_password = (EditText) findViewById(R.id.editText_register_password) ;
            m_app.m_curr_user.m_password = editText_password.getText().toString();
            if(m_app.m_curr_user.m_password.isEmpty()) {
                showShortMsg("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            EditText editText_password_retry = (EditText) findViewById(R.id.editText_register_password_retry) ;
            String password_retry = editText_password_retry.getText().toString();
            if(password_retry.isEmpty()) {
                showShortMsg("\u5bc6\u7801\u786e\u8ba4\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            else if(m_app.m_curr_user.m_password.equals(password_retry) == false){
                // Compared with equals, so case and spaces matter.
                showShortMsg("\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u4ed4\u7ec6\u68c0\u67e5");
                return;
            }

            // The box starts checked in onCreate; the request is only sent while it is still
            // checked.
            if(!m_check_box.isChecked()){
                showShortMsg("\u8bf7\u9605\u8bfb\u7528\u6237\u534f\u8bae\u5e76\u4e14\u52fe\u9009\u786e\u8ba4");
                return;
            }

            // Returns at once; the outcome arrives on the worker thread started inside.
            postRequest_register();
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.Print(m_tmp_phone_number);
            _log0.UploadAndRemove();
        }
    }


    /**
     * Sends the account with the phone number as loginName. Only ResultCode 1 continues the chain
     * into SaveFamilyInfo; codes 3 and 0 update the result text, and any other code does nothing
     * visible.
     */
    private void postRequest_register(){
        try {
            m_resigster_log.Print("RegisterActivity.postRequest_register()");

            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("loginName", m_app.m_curr_user.m_phoneNum);
            // The password is sent as typed; this body is the only place it leaves the device
            // here.
            paramsMap.put("password", m_app.m_curr_user.m_password);
            paramsMap.put("uPlatform", uPlatform); //手机类型 安卓=10
            // isQr is always 0 from this screen.
            paramsMap.put("isQr", 0);
            paramsMap.put("vKey", vKey);
            paramsMap.put("vCode", getVCode(vKey));
            paramsMap.put("ApiVersion", ApiVersion);
            paramsMap.put("AppKey", AppKey);


            mGson = new Gson();
            String jsonStr = mGson.toJson(paramsMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            //构建请求
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/Register")
                    .post(body)
                    .build();

            // Worker thread, because execute() blocks; SaveFamilyInfo is called from here and
            // starts its own thread in turn.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_resigster_log.Print("RegisterActivity.postRequest_register.Thread.run()");
                    try{
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                m_resigster_log.Print("response.isSuccessful() == true");
                                JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                                // ResultCode, Msg, ID and BoundNtbNum are all read before
                                // branching. If any key is missing, getInt or getString throws,
                                // and no branch runs, so even code 3 or 0 shows nothing.
                                int ResultCode = jsonObject.getInt("ResultCode");
                                message_str = jsonObject.getString("Msg");
                                // ID and BoundNtbNum are written into shared app state whatever
                                // ResultCode turns out to be.
                                m_app.m_curr_user.m_patient_id = jsonObject.getInt("ID");
                                m_app.m_camera_number_binding = jsonObject.getInt("BoundNtbNum");
                                // Code 3 shows the account-exists text; the user can edit and
                                // resubmit.
                                if(ResultCode == 3){
                                    m_handler.post(runnableUserEixst);
                                }
                                else if(ResultCode == 0){
                                    // Code 0 shows the failure text and uploads a detailed log
                                    // including message_str.
                                    m_resigster_log.Print("ResultCode != 1");
                                    m_resigster_log.UploadAndRemove();
                                    m_handler.post(runnableRegisterFailur);
                                    YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register", m_app);
                                    _log1.Print("RegisterActivity postRequest_register ResultCode != 1 ");
                                    _log1.Print(response.toString());
                                    _log1.Print(message_str);
                                    _log1.Print("ResultCode: "+ ResultCode);
                                    _log1.Print("ResultCode: 1\u6210\u529f,0\u5931\u8d25,3\u5df2\u5b58\u5728");
                                    _log1.Print(m_app.m_curr_user.m_phoneNum);
                                    _log1.Print(m_tmp_phone_number);
                                    _log1.UploadAndRemove();
                                }
                                else if(ResultCode == 1){
                                    // The token and UserID are stored only on success; UserID is
                                    // kept in m_invite_code.
                                    m_app.m_curr_user.m_token = jsonObject.getString("token");
                                    m_app.m_curr_user.m_invite_code = jsonObject.getString("UserID");
                                    // Needs m_patient_id, set a few lines above from ID.
                                    SaveFamilyInfo();  //保存本人的信息
                                }
                            }catch (Exception e){
                                // Parse and other errors are logged only; the form stays as it
                                // was, with no message.
                                m_resigster_log.UploadAndRemove();
                                YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
                                _log1.Print(e);
                                _log1.Print(m_app.m_curr_user.m_phoneNum);
                                _log1.Print(m_tmp_phone_number);
                                _log1.UploadAndRemove();
                            }
                        }
                        else{
                            m_resigster_log.Print("response.isSuccessful() == false");
                            m_resigster_log.UploadAndRemove();
                            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "register", m_app);
                            _log0.Print("response.isSuccessful() == false" + "response:" + response.toString());
                            _log0.Print(m_app.m_curr_user.m_phoneNum);
                            _log0.Print(m_tmp_phone_number);
                            _log0.UploadAndRemove();
                            // A non-2xx reply is logged and closed; unlike SendCode there is no
                            // retry here.
                            response.close();
                        }
                    }catch (Exception e){
                        m_resigster_log.UploadAndRemove();
                        YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
                        _log1.Print(e);
                        _log1.Print(m_app.m_curr_user.m_phoneNum);
                        _log1.Print(m_tmp_phone_number);
                        _log1.UploadAndRemove();
                    }
                }
            }).start();
        }catch (Exception e){
            m_resigster_log.UploadAndRemove();
            YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
            _log1.Print(e);
            _log1.Print(m_app.m_curr_user.m_phoneNum);
            _log1.Print(m_tmp_phone_number);
            _log1.UploadAndRemove();
        }
    }
    /**
     * Holds Msg from the last register reply and is written by the worker thread; it is only
     * printed in the failure log.
     */
    String message_str = null;
    /**
     * Posted through m_handler so that the result TextView is changed on the UI thread.
     */
    Runnable runnableRegisterFailur = new Runnable() {
        public void run() {
            try {
                m_resigster_log.Print("RegisterActivity.runnableRegisterFailur()");
                TextView textView_register_result = (TextView) RegisterActivity.this.findViewById(R.id.textview_register_result);
                textView_register_result.setTextColor(Color.RED);
                textView_register_result.setText("\u6ce8\u518c\u5931\u8d25 ");
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception-register", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    /**
     * Posted for ResultCode 3; it uses the same result TextView as the failure runnable, so
     * whichever runs last wins.
     */
    Runnable runnableUserEixst = new Runnable() {
        public void run() {
            try {
                m_resigster_log.Print("RegisterActivity.runnableUserEixst()");
                TextView textView_register_result = (TextView) RegisterActivity.this.findViewById(R.id.textview_register_result);
                textView_register_result.setTextColor(Color.RED);
                textView_register_result.setText("\u8d26\u53f7\u5df2\u5b58\u5728 ");
            }catch (Exception e){
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception-register", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    /**
     * Called on the register worker thread. It creates the first family member for the new patient
     * and, only after the server returns ResultCode 1, saves data locally and moves on to
     * InitActivity; every failure path ends on this screen with nothing shown to the user.
     */
    private void SaveFamilyInfo(){
        try {
            m_resigster_log.Print("RegisterActivity.SaveFamilyInfo()");
            // The new family record takes the patient ID from the register reply and the phone
            // number as its name. Its family ID starts at 0 and is replaced by the server's
            // PatientFamilyID on success.
            m_app.m_curr_family = new FamilyInfo();
            m_app.m_curr_family.m_patient_id = m_app.m_curr_user.m_patient_id;
            m_app.m_curr_family.m_user_name = m_app.m_curr_user.m_phoneNum;
            m_app.m_curr_family.m_family_id = 0;

            String vKey = getVKey();

            HashMap<String,Object> paramsMap = new HashMap<>();
            //添加参数
            paramsMap.put("SetType", 1);
            // SetType 1 with family ID 0 is what this request sends for the first record.
            paramsMap.put("PatientID", m_app.m_curr_family.m_patient_id);
            paramsMap.put("PatientFamilyID", m_app.m_curr_family.m_family_id);
            paramsMap.put("PatientFamilyName", m_app.m_curr_family.m_user_name);
            // Sex, birthday, height and weight are whatever a new FamilyInfo holds; this method
            // never sets them.
            paramsMap.put("PatientFamilysex", m_app.m_curr_family.m_sex);
            paramsMap.put("PatientFamilyBirthday", m_app.m_curr_family.m_birthday);
            paramsMap.put("PatientFamilyHeight", m_app.m_curr_family.m_height);
            paramsMap.put("PatientFamilyWeight", m_app.m_curr_family.m_weight);
            paramsMap.put("uPlatform", uPlatform);
            paramsMap.put("isQr", 0);
            paramsMap.put("vKey", vKey);
            paramsMap.put("vCode", getVCode(vKey));
            paramsMap.put("ApiVersion", ApiVersion);
            paramsMap.put("AppKey", AppKey);

            mGson = new Gson();
            String jsonStr = mGson.toJson(paramsMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            //构建请求
            final Request request = new Request.Builder()
                    .url(getString(R.string.server_url) + "/api/PublicApi/SetFamilyMember ")
                    .post(body)
                    .build();

            // Yet another worker thread; it reads m_curr_family, which this method set just before
            // starting it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        m_resigster_log.Print("RegisterActivity.SaveFamilyInfo.Thread.run()");
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try{
                                JSONObject jsonObject = new JSONObject(response.body().string()); //解析JSON
                                int ResultCode = jsonObject.getInt("ResultCode");
                                String Msg = jsonObject.getString("Msg");
                                // Any code other than 1 logs Msg and returns, so SaveToSdCard and
                                // the navigation below never run.
                                if(ResultCode != 1){  //失败
                                    m_resigster_log.Print("ResultCode != 1");
                                    m_resigster_log.UploadAndRemove();
                                    YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register", m_app);
                                    _log1.Print("RegisterActivity.SaveFamilyInfo.Thread.run() ResultCode != 1");
                                    _log1.Print("Msg: "+ Msg);
                                    _log1.Print(m_app.m_curr_user.m_phoneNum);
                                    _log1.Print(m_tmp_phone_number);
                                    _log1.UploadAndRemove();
                                    return;
                                }
                                else{ //成功
                                    // Set before SaveToSdCard, so the stored family record carries
                                    // the server's ID, not 0.
                                    int PatientFamilyID = jsonObject.getInt("PatientFamilyID");
                                    m_app.m_curr_family.m_family_id = PatientFamilyID;
                                }
                            }catch (Exception e){
                                m_resigster_log.UploadAndRemove();
                                YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
                                _log1.Print(e);
                                _log1.Print(m_app.m_curr_user.m_phoneNum);
                                _log1.Print(m_tmp_phone_number);
                                _log1.UploadAndRemove();
                                // The return keeps the local save and screen change from running
                                // after a parse error.
                                return;
                            }
                            // Runs only after the inner try completed with ResultCode 1, because
                            // each other path above returns.
                            SaveToSdCard();  //保存到SD卡
                            m_resigster_log.UploadAndRemove();
                            Intent intent = new Intent(RegisterActivity.this, InitActivity.class);
                            intent.putExtra("dst", "MainFragment");
                            // Clears the task, so this screen and the login screen are gone and
                            // Back does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            RegisterActivity.this.startActivity(intent);
                        }
                        else{
                            // A non-2xx reply only logs; the account already exists on the server,
                            // but no family record or local save is made.
                            m_resigster_log.Print("response.isSuccessful() == false");
                            m_resigster_log.UploadAndRemove();
                            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "register", m_app);
                            _log0.Print("RegisterActivity.SaveFamilyInfo.Thread.run()response.isSuccessful() == false response :" + response.toString());
                            _log0.Print(m_app.m_curr_user.m_phoneNum);
                            _log0.Print(m_tmp_phone_number);
                            _log0.UploadAndRemove();
                        }
                    }catch (Exception e){
                        m_resigster_log.UploadAndRemove();
                        YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
                        _log1.Print(e);
                        _log1.Print(m_app.m_curr_user.m_phoneNum);
                        _log1.Print(m_tmp_phone_number);
                        _log1.UploadAndRemove();
                    }
                }
            }).start();
        }catch (Exception e){
            m_resigster_log.UploadAndRemove();
            YiBeiMiLog _log1 = new YiBeiMiLog(m_app.m_userInfo_string, "register-exception", m_app);
            _log1.Print(e);
            _log1.Print(m_app.m_curr_user.m_phoneNum);
            _log1.Print(m_tmp_phone_number);
            _log1.UploadAndRemove();
        }
    }


    /**
     * Uses Toast directly, so it must be called on the UI thread; the worker threads reach the UI
     * through m_handler instead.
     */
    private void showShortMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Order matters: the user and family are saved first, then m_family_list is replaced by a new
     * list holding only the current family and saved. The family must already have its server ID
     * from SaveFamilyInfo.
     */
    private void SaveToSdCard(){
        try {
            m_resigster_log.Print("RegisterActivity.SaveToSdCard()");
            m_app.m_curr_user.SaveToSdCard();
            m_app.m_curr_family.SaveToSdCard();
            // A new list is built instead of adding to the old one, so any earlier family list in
            // the app is replaced.
            m_app.m_family_list = new FamilyList(m_app);
            m_app.m_family_list.Add(m_app.m_curr_family);
            m_app.m_family_list.Save();
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.Print(m_tmp_phone_number);
            _log0.UploadAndRemove();
        }
    }

    /**
     * Set and cleared by ThreadLastTime so that taps during a running countdown do nothing; it is
     * read and written on the countdown thread, not the UI thread.
     */
    private boolean m_code_start_flag = false;
    /**
     * Sets up the send-code button. Each tap validates the number into a new m_curr_user, and
     * postRequest_code then reads that user's phone field.
     */
    private int CodeButtonInit(){
        try {
            m_resigster_log.Print("RegisterActivity.CodeButtonInit()");
            m_register_code_button = (Button) findViewById(R.id.button_register_code) ;
            m_register_code_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_resigster_log.Print("RegisterActivity.m_register_code_button.onClick()");

                        // Replaces the shared user, so a tap here also discards a user object
                        // built by an earlier Register attempt.
                        m_app.m_curr_user = new UserInfo();
                        EditText editText_phonrNum = (EditText) findViewById(R.id.editText_register_phoneNum);
                        m_app.m_curr_user.m_phoneNum = editText_phonrNum.getText().toString();
                        if (m_app.m_curr_user.m_phoneNum.isEmpty()) {
                            showShortMsg("\u8bf7\u6b63\u786e\u586b\u5199\u624b\u673a\u53f7\u7801");
                            return;
                        }
                        else if(IsMoble(m_app.m_curr_user.m_phoneNum) == false)
                        {
                            // IsMoble has already shown a toast, so an invalid number produces two
                            // toasts in a row.
                            showShortMsg("\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
                            return;
                        }
                        // The request itself is sent from ThreadLastTime, and only if no countdown
                        // is running.
                        m_resigster_log.Print("phone number: " + m_app.m_curr_user.m_phoneNum);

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

    /**
     * Posted when SendCode fails or the send limit is reached; it writes to the same result
     * TextView as the register runnables.
     */
    Runnable runnableCodeError = new Runnable() {
        public void run() {
            try {
                m_resigster_log.Print("RegisterActivity.runnableCodeError.run()");
                TextView textView_register_result = (TextView) RegisterActivity.this.findViewById(R.id.textview_register_result);
                textView_register_result.setTextColor(Color.RED);
                textView_register_result.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    /**
     * Greys the code button at the start of the countdown; it only changes the background, and the
     * button stays clickable.
     */
    Runnable runnableSetCodeButtonGray = new Runnable() {
        public void run() {
            try {
                Button btnUpload = (Button) RegisterActivity.this.findViewById(R.id.button_register_code);
                btnUpload.setBackgroundResource(R.drawable.button_gray);
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    /**
     * Restores the button label and green background after the countdown ends.
     */
    Runnable runnableSetCodeButtonGreen = new Runnable() {
        public void run() {
            try {
                Button btnUpload = (Button) RegisterActivity.this.findViewById(R.id.button_register_code);
                btnUpload.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
                btnUpload.setBackgroundResource(R.drawable.button_green);
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };
    /**
     * Shows the current second and then decrements, all on the UI thread. Starting from 60, the
     * values shown run 60, 59, ... 0, and the value reaches -1 after the 61st run.
     */
    Runnable runnableShowCurrentSecond = new Runnable() {
        public void run() {
            try {
                Button btnUpload = (Button) RegisterActivity.this.findViewById(R.id.button_register_code);
                btnUpload.setText(m_lastTime + "\u79d2");
                m_lastTime--;
            } catch (Exception e) {
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };
    /**
     * Shared between the countdown thread, which reads it to decide when to stop, and
     * runnableShowCurrentSecond, which changes it.
     */
    private int m_lastTime = 60;
    /**
     * One countdown per tap. It sends the code request, then posts a display update about once a
     * second until m_lastTime drops below 0, then restores the button and clears
     * m_code_start_flag.
     */
    public class ThreadLastTime extends Thread {
        @Override
        public void run() {
            try{
                m_resigster_log.Print("RegisterActivity.ThreadLastTime.run()");
                // A countdown already running makes this thread exit at once, so that tap sends no
                // request.
                if(m_code_start_flag != false)
                    return;
                else {
                    m_code_start_flag = true;
                    m_lastTime = 60;
                }
                // Returns quickly, because the HTTP call runs on a separate thread; the countdown
                // starts whether or not the code arrives.
                postRequest_code();

                m_handler.post(runnableSetCodeButtonGray);
                // the countdown is decremented by runnableShowCurrentSecond on the UI thread
                while(m_lastTime >= 0){
                    m_handler.post(runnableShowCurrentSecond);
                    try {
                        // If the UI thread falls behind, more than one display update can be
                        // queued before m_lastTime drops, so the loop can post more than 61 times.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop simply continues, so the countdown
                        // cannot be stopped early this way.
                        YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        _log0.Print(e);
                        _log0.UploadAndRemove();
                        e.printStackTrace();
                    }
                }

                m_handler.post(runnableSetCodeButtonGreen);
                // Cleared only after the loop ends; an exception before this line leaves the flag
                // set, and later taps then do nothing.
                m_code_start_flag = false;
            }catch (Exception e){
                YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                _log0.Print(e);
                _log0.UploadAndRemove();
            }
        }
    };

    /**
     * Calls Toast through showShortMsg, so it is meant to be posted to m_handler, not run on a
     * worker thread.
     */
    Runnable runnableUpload = new Runnable() {
        @Override
        public void run() {
            showShortMsg("\u4e0a\u4f20\u65e5\u5fd7\u6587\u4ef6\u5931\u8d25");
        }
    };

    /**
     * Goes to LoginActivity with CLEAR_TOP, so if a LoginActivity is already below this one in the
     * task, this screen is removed from above it.
     */
    private int BackButtonInit(){
        try {
            m_resigster_log.Print("RegisterActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_register_back) ;
            m_back_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_resigster_log.Print("RegisterActivity.m_back_button.onClick()");
                        //返回上一个页面
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        //清除页面中其他activity，该activity无需传递参数（不需要携带数据传递）
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Nothing here calls finish(); leaving this screen depends on the
                        // CLEAR_TOP flag.
                        RegisterActivity.this.startActivity(intent);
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
        // The base class is called first; the cleanup below still runs even though the activity is
        // already being torn down.
        super.onDestroy();

        try {
            m_resigster_log.Print("RegisterActivity.onDestroy()");
            // Releases file state through FileUtils before the activity leaves the shared list.
            FileUtils.releaseFile();
            // Pairs with the add in onCreate; if onCreate failed before that add, removing it here
            // changes nothing.
            m_app.m_activity_list.remove(this);
        }catch (Exception e){
            YiBeiMiLog _log0 = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            _log0.Print(e);
            _log0.UploadAndRemove();
        }
    }

    /**
     * Opens the agreement page on top of this screen without clearing the form.
     */
    private int AgreementTextInit(){    //textview_register_agreement1
        try {
            m_resigster_log.Print("RegisterActivity.AgreementTextInit()");
            m_agreement_textview = (TextView) findViewById(R.id.textview_register_agreement1) ;
            m_agreement_textview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_resigster_log.Print("RegisterActivity.m_agreement_textview.onClick()");
                        //点击被测用户协议，传递src参数，告诉被测用户协议activity，自己的上一级是注册界面
                        Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                        // src=Register tells AgreementActivity which screen opened it.
                        intent.putExtra("src", "Register");
                        RegisterActivity.this.startActivity(intent);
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

    /**
     * Same pattern as AgreementTextInit, but it opens PrivacyActivity.
     */
    private int PrivacyTextInit(){ //点击隐私按钮
        try {
            m_resigster_log.Print("RegisterActivity.PrivacyTextInit()");
            m_privacy_textview = (TextView) findViewById(R.id.textview_register_privacy) ;
            m_privacy_textview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        m_resigster_log.Print("RegisterActivity.m_privacy_textview.onClick()");
                        //点击用户隐私政策，传递src参数，告诉被测用户协议activity，自己的上一级是注册界面
                        Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                        // The same src value is passed as for the agreement page, so
                        // PrivacyActivity can tell it was opened from registration.
                        intent.putExtra("src", "Register");
                        RegisterActivity.this.startActivity(intent);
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
}
