/*
 * Runs a promo-code screen: it shows any code the shop server already holds for the signed-in
 * user, lets the user submit a new one, and then routes back into InitActivity. onCreate wires
 * three buttons and starts two background GET requests against the shop_url server: one signs the
 * user into the mall and one fetches any existing code. Submit starts a third request. Each
 * request runs on its own new thread with a fresh OkHttpClient stored in m_client, and results
 * reach the UI only through Runnables posted to m_handler, so the handler must exist before any
 * request starts. m_youhui_code and m_message_str are the state shared between those threads and
 * the UI runnables, and the "src" extra (Login or Personal) picks how the screen behaves.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

// 优惠码
public class YouhuiActivity extends AppCompatActivity {
    /**
     * Application object holding the current user (token, phone number, password) and the log
     * identity string that every error log here uses.
     */
    private MyApplication m_app = null;
    /**
     * Each request thread replaces this before its call, so it holds whichever client was built
     * last.
     */
    private OkHttpClient m_client = null;
    /**
     * Server "msg" from the last submit reply; the submit thread writes it and
     * runnableSubmitFailur shows it in red on the UI thread.
     */
    private String m_message_str = "";
    /**
     * Created on the UI thread in onCreate, so runnables that request threads post to it run on
     * the UI thread.
     */
    private Handler m_handler = null;
    /**
     * Current promo code, filled from the server fetch, from the text box on submit, or from the
     * file by LoadYouhui; SaveYouhuiToSdCard writes whatever it holds.
     */
    private String m_youhui_code = "";

    /**
     * The buttons are wired and the handler created before the requests start. The requests run
     * asynchronously, so the check of m_youhui_code below sees the value cleared just above unless
     * the fetch thread has already assigned it. A missing "src" extra makes compareTo throw, and
     * the catch below logs and uploads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui);
        try {
            m_app = (MyApplication)getApplication();
            m_handler = new Handler();
            BackButtonInit();
            SubmitButtonInit();
            IgnoreButtonInit();
            // The result is only logged; nothing on this screen waits for it.
            RegisterInMall();

            Intent intent = getIntent();
            String src = intent.getStringExtra("src");

            // 从网络获取优惠码
            m_youhui_code = "";
            GetYouhuiCodeFromNetwork();

            // From Login the screen stays as it is; if the fetch returns a code,
            // runnableShowYouhuiCode forwards to the main fragment instead.
            if( src.compareTo("Login")==0 ) {
                // 优惠码为空，留在本页面；已有优惠码时，网络返回后 runnableShowYouhuiCode 进入首页
                return;
            }
            else if( src.compareTo("Personal")==0 )
            {
                // From Personal the skip path is hidden, so only back or submit remain.
                Button ignore_button = (Button) findViewById(R.id.button_youhui_ignore);
                ignore_button.setVisibility(View.GONE);

                // Applies the same read-only layout that runnableShowYouhuiCode uses when a code
                // exists: the code is shown, and submit and the result text are hidden.
                if( !m_youhui_code.isEmpty() )
                {
                    EditText  youhui_editText = (EditText) findViewById(R.id.editText_youhui);
                    youhui_editText.setText(m_youhui_code);

                    Button  submit_button = (Button) findViewById(R.id.button_youhui_submit);
                    submit_button.setVisibility(View.GONE);

                    TextView result_textView = (TextView) findViewById(R.id.textview_youhui_result);
                    result_textView.setVisibility(View.GONE);
                }
            }



        } catch (Exception e) {
            // Any failure during setup is logged under the youhui-exception tag and uploaded; the
            // screen stays open with whatever was set up before the throw.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    public ImageButton m_back_button;
    /**
     * Always returns 0; onCreate ignores the value.
     */
    private int BackButtonInit() {
        try {
            XxzLog.DhpLog.Print("YouhuiActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_youhui_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("YouhuiActivity.m_back_button.onClick()");
                        // Returns to InitActivity and asks it to show PersonalFragment; if
                        // InitActivity is already in the task, CLEAR_TOP finishes the activities
                        // above it, this one included.
                        Intent intent = new Intent(YouhuiActivity.this, InitActivity.class);
                        intent.putExtra("dst", "PersonalFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        YouhuiActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    public Button m_youhui_submit_button;
    /**
     * Always returns 0; Submit's own try block handles input and network errors.
     */
    private int SubmitButtonInit() {
        try {
            m_youhui_submit_button = (Button) findViewById(R.id.button_youhui_submit);
            m_youhui_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Submit();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    private void showShortMsg(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the typed code on the UI thread, then sends it on a worker thread; the reply
     * decides whether to save the code and leave, or show the server message.
     */
    private void Submit() {
        try {
            EditText edittext = (EditText) findViewById(R.id.editText_youhui);
            m_youhui_code = edittext.getText().toString();
            // An empty box stops here with a toast and no request, though the empty string is
            // still left in m_youhui_code.
            if(m_youhui_code.isEmpty()) {
                showShortMsg("优惠码不能为空");
                return;
            }
            // The code is URL-encoded as UTF-8 so characters such as & or spaces stay inside the
            // code parameter, e.g. "A B&C" becomes "A+B%26C".
            String url = getString(R.string.shop_url) + "/ybmmall/wp-content/themes/wpapp/api/invite.php?"
                    + "type=yibeimi"
                    + "&token=" + m_app.m_curr_user.m_token
                    + "&user_name=" + m_app.m_curr_user.m_phoneNum
                    + "&code=" + URLEncoder.encode(m_youhui_code, "UTF-8");
            final Request request = new Request.Builder().url(url).build();
            // get 同步
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Connect and read each time out after 5000 ms; a timeout throws into the
                        // thread's outer catch and is logged with the phone number, with no
                        // message on screen.
                        m_client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .readTimeout(5000, TimeUnit.MILLISECONDS)
                                .build();

                        Response response = m_client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                int ResultCode = json.getInt("code");
                                m_message_str = json.getString("msg");
                                // Code 1 saves the code and jumps to the main fragment; any other
                                // code shows the server message. Code 8 shows the message and also
                                // saves the code, so the file is written in both of those cases.
                                if( ResultCode == 1 )
                                {
                                    SaveYouhuiToSdCard();
                                    GotoInitActivity();
                                }
                                else
                                {
                                    // Posted rather than run directly, because the TextView may
                                    // only be touched on the UI thread.
                                    m_handler.post(runnableSubmitFailur);
                                    if( ResultCode==8 ) {
                                        SaveYouhuiToSdCard();
                                    }
                                }
                            } catch (Exception e) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                                log.Print(e);
                                log.Print(m_app.m_curr_user.m_phoneNum);
                                log.UploadAndRemove();
                            }
                        } else {
                            // HTTP-level failures (non-2xx) are only logged; the user sees no
                            // change on screen.
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui", m_app);
                            log.Print("YouhuiActivity.Submit.Thread.runresponse.isSuccessful() == false response:" + "code=" + response.code() + " message=" + response.message());
                            log.Print(m_app.m_curr_user.m_phoneNum);
                            log.UploadAndRemove();
                            response.close();
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                        log.Print(e);
                        log.Print(m_app.m_curr_user.m_phoneNum);
                        log.UploadAndRemove();
                    }
                }
            }).start();

        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts InitActivity in a cleared task, so back cannot
     * return here; loginFlag and dst tell it to open MainFragment. Called from the skip button and
     * from the submit worker thread.
     */
    private void GotoInitActivity() {
        Intent intent = new Intent(this, InitActivity.class);
        intent.putExtra("dst", "MainFragment");
        intent.putExtra("loginFlag", "true");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Runs on the UI thread via m_handler after a non-1 submit result and shows the server message
     * in red.
     */
    Runnable runnableSubmitFailur = new Runnable() {
        @Override
        public void run() {
            try {
                TextView result_textView = (TextView) findViewById(R.id.textview_youhui_result);
                // A null message becomes empty, so the result text is cleared rather than showing
                // "null".
                if(m_message_str == null)
                    m_message_str = "";
                result_textView.setTextColor(Color.RED);
                result_textView.setText(m_message_str);
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    };

    public Button m_youhui_ignore_button;
    /**
     * Always returns 0; skipping leads to the same main-fragment jump as a successful submit.
     */
    private int IgnoreButtonInit() {
        try {
            m_youhui_ignore_button = (Button) findViewById(R.id.button_youhui_ignore);
            m_youhui_ignore_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoInitActivity();
                }
            });
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Replaces ROOT_PATH + "NiaoTangBao/youhui.txt" with the current code; any I/O error is logged
     * and uploaded, not rethrown.
     */
    public void SaveYouhuiToSdCard()
    {
        try
        {
            XxzLog.DhpLog.Print("YouhuiActivity.SaveToSdCard()");

            String youhui_dir_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao";
            File dir = new File(youhui_dir_path);
            // 如果路径不存在
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String youhui_file_path = youhui_dir_path + "/youhui.txt";
            File file = new File(youhui_file_path);

            // Deleted first so the file holds only the new code.
            if( file.exists() )
                file.delete();

            FileWriter fw = new FileWriter(youhui_file_path);
            BufferedWriter bw = new BufferedWriter(fw);

            // With code "ABC" the file becomes "ABC\r\n" plus the platform line separator; read
            // back line by line this is "ABC" and an empty line, which LoadYouhui drops.
            bw.write(m_youhui_code);
            bw.write("\r\n");
            bw.newLine();
            bw.close();
            fw.close();
        }
        catch( Exception e )
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Reads the code written by SaveYouhuiToSdCard into m_youhui_code; a missing file returns
     * quietly and leaves the field unchanged.
     */
    public void LoadYouhui()
    {
        try
        {
            XxzLog.DhpLog.Print("YouhuiActivity.LoadYouhui()");
            String youhui_file_path = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/youhui.txt";
            // 如果文件不存在
            if( !new File(youhui_file_path).exists() ) {
                return;
            }

            List<String> lists  = new ArrayList<>();

            try {
                File file = new File(youhui_file_path);
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = null;
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    // Empty lines are skipped, so the blank trailing line that SaveYouhuiToSdCard
                    // writes does not count.
                    if (!tempString.isEmpty()) {
                        lists.add(tempString);
                    }
                }
                // 关闭输入流
                inputStream.close();
            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }

            // Only exactly one non-empty line is accepted; zero lines (an empty or unreadable
            // file) or several lines are logged and leave m_youhui_code unchanged.
            if(lists.size() != 1){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("UserInfo.LoadUserInfo() lists.size() != 1");
                log.UploadAndRemove();
                return ;
            }
            m_youhui_code = lists.get(0);
        }
        catch( Exception e ) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * The fetch thread posts this only when the server answers code 1. Coming from Login with a
     * non-empty code, it skips the screen; otherwise it puts the code into the box.
     */
    Runnable runnableShowYouhuiCode = new Runnable() {
        @Override
        public void run()
        {
            try {
                if(!m_youhui_code.isEmpty() && getIntent().getStringExtra("src").compareTo("Login")==0) {
                    GotoInitActivity();
                    return;
                }
                EditText  youhui_editText = (EditText) findViewById(R.id.editText_youhui);
                youhui_editText.setText(m_youhui_code);

                // An existing code makes the screen read-only by hiding submit and the result
                // text; an empty code leaves the form usable.
                if(!m_youhui_code.isEmpty()) {
                    Button  submit_button = (Button) findViewById(R.id.button_youhui_submit);
                    submit_button.setVisibility(View.GONE);

                    TextView result_textView = (TextView) findViewById(R.id.textview_youhui_result);
                    result_textView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    };

    // 从网络上获取优惠码，如果成功，将优惠码输出到Edit
    private void GetYouhuiCodeFromNetwork() {
        // Asks the server for a code already tied to this user; only the token and phone number
        // identify the user, with no code parameter.
        try {
            String url = getString(R.string.shop_url) + "/ybmmall/wp-content/themes/wpapp/api/promocode.php?"
                    + "type=yibeimi"
                    + "&token=" + m_app.m_curr_user.m_token
                    + "&user_name=" + m_app.m_curr_user.m_phoneNum;
            final Request request = new Request.Builder().url(url).build();
            // get 同步
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        m_client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .readTimeout(5000, TimeUnit.MILLISECONDS)
                                .build();

                        Response response = m_client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                int ResultCode = json.getInt("code");
                                // Assigned before the result code is checked, so a reply with
                                // another code still leaves its promocode in the field even though
                                // nothing is posted; a reply without promocode throws and leaves
                                // the previous value.
                                m_youhui_code = json.getString("promocode");
                                if( ResultCode == 1 )
                                {
                                    m_handler.post(runnableShowYouhuiCode);
                                }
                            } catch (Exception e) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                                log.Print(e);
                                log.Print(m_app.m_curr_user.m_phoneNum);
                                log.UploadAndRemove();
                            }
                        } else {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui", m_app);
                            log.Print("YouhuiActivity.GetYouhuiCodeFromNetwork.Thread.runresponse.isSuccessful() == false response:" + "code=" + response.code() + " message=" + response.message());
                            log.Print(m_app.m_curr_user.m_phoneNum);
                            log.UploadAndRemove();
                            response.close();
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                        log.Print(e);
                        log.Print(m_app.m_curr_user.m_phoneNum);
                        log.UploadAndRemove();
                    }
                }
            }).start();

        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Logs the user into the mall with token, phone number and password; nothing here reads the
     * outcome, and failures are only logged under the login tag.
     */
    private void RegisterInMall()
    {
        try {
            // The password is URL-encoded as UTF-8 so characters like & or + keep their meaning
            // inside user_pwd.
            String url = getString(R.string.shop_url) + "/ybmmall/wp-content/themes/wpapp/api/loginybm.php?"
                    + "type=yibeimi"
                    + "&token=" + m_app.m_curr_user.m_token
                    + "&user_name=" + m_app.m_curr_user.m_phoneNum
                    + "&user_pwd=" + URLEncoder.encode(m_app.m_curr_user.m_password, "UTF-8");
            final Request request = new Request.Builder().url(url).build();

            // get 同步
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        m_client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .readTimeout(5000, TimeUnit.MILLISECONDS)
                                .build();

                        Response response = m_client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                int ResultCode = json.getInt("code");
                                // Code 1 needs no action; any other code is logged along with the
                                // HTTP status and the user's phone number.
                                if( ResultCode==1 ) {

                                }
                                else
                                {
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                                    log.Print("YouhuiActivity.RegisterInMall() ResultCode != 1");
                                    log.Print("ResultCode: " + ResultCode);
                                    log.Print("response: " + "code=" + response.code() + " message=" + response.message());
                                    log.Print(m_app.m_curr_user.m_phoneNum);
                                    log.UploadAndRemove();
                                }
                            } catch (Exception e) {
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                                log.Print(e);
                                log.Print(m_app.m_curr_user.m_phoneNum);
                                log.UploadAndRemove();
                            }
                        } else {
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                            log.Print("YouhuiActivity.RegisterInMall() response.isSuccessful() == false" + "response:" + "code=" + response.code() + " message=" + response.message());
                            log.Print(m_app.m_curr_user.m_phoneNum);
                            log.UploadAndRemove();
                            response.close();
                        }
                    } catch (Exception e) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
                        log.Print(e);
                        log.Print(m_app.m_curr_user.m_phoneNum);
                        log.UploadAndRemove();
                    }
                }
            }).start();
        } catch (Exception e) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "youhui-exception", m_app);
            log.Print(e);
            log.Print(m_app.m_curr_user.m_phoneNum);
            log.UploadAndRemove();
        }
    }
}
