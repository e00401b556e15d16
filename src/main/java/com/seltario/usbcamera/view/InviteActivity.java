/*
 * Shows the current user's invite code once the shop server reports a role that allows it.
 * onCreate creates a main-thread Handler, wires the back button and starts GetVipGrade.
 * GetVipGrade queries the server's role endpoint on a background thread, sending the user's token
 * and phone number. A reply with code 1 stores the returned role in m_role and posts
 * runnableShowInviteCode to the Handler. That runnable writes MyApplication's invite code into the
 * text view unless the role is "customer" or "vip0". Failures at each stage go to YiBeiMiLog and
 * are not shown to the user.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {
    private com.seltario.usbcamera.application.MyApplication m_app = null;
    private OkHttpClient                                m_client = null;

    public ImageButton                                  m_back_button = null;
    private String                                      m_role = "";
    private Handler                                     m_handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        m_app = (com.seltario.usbcamera.application.MyApplication)InviteActivity.this.getApplication();
        // Created here on the main thread so that posts from the network thread run on the UI
        // thread; it must exist before GetVipGrade starts that thread.
        m_handler = new Handler();
        BackButtonInit();
        GetVipGrade(); // Let's get invite code
    }

    private int BackButtonInit(){
        try {
            XxzLog.DhpLog.Print("InviteActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById(R.id.imageButton_invite_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        XxzLog.DhpLog.Print("InviteActivity.m_back_button.onClick()");
                        // Returns to InitActivity with a "dst" extra of "PersonalFragment".
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // InitActivity in the task, this one included.
                        Intent intent_me_back = new Intent(InviteActivity.this, InitActivity.class);
                        intent_me_back.putExtra("dst", "PersonalFragment");
                        intent_me_back.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_me_back);
                    }
                    catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }

    // Get VIP grade
    private void GetVipGrade()
    {
        try {
            // Built by plain concatenation: the shop_url resource, the role.php path, then the
            // user's token and phone number as query parameters. Both are read from
            // m_app.m_curr_user at call time.
            String url = getString(R.string.shop_url) + "/mall/wp-content/themes/wpapp/api/role.php?type=yibeimi&token=" + m_app.m_curr_user.m_token + "&user_name=" + m_app.m_curr_user.m_phoneNum;

            final Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The blocking execute() call runs on a new thread because Android forbids network
            // access on the main thread; results reach the UI only through m_handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new client is built for each request, with 5-second connect and read
                        // timeouts. A timeout throws and lands in the outer catch below.
                        m_client = new OkHttpClient.Builder()
                                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                                .readTimeout(5000, TimeUnit.MILLISECONDS)
                                .build();
                        final Response response = m_client.newCall(request).execute();
                        if(response.isSuccessful()){
                            try {
                                // body().string() reads and closes the whole body. The JSON must
                                // hold an integer "code"; a missing key or bad JSON throws into
                                // the inner catch.
                                JSONObject object = new JSONObject(response.body().string());
                                int resultCode = object.getInt("code"); // 返回码
                                // Any code other than 1, for example 0, is logged under the
                                // "login" tag with the code, HTTP status and phone number, and
                                // nothing is shown.
                                if(resultCode != 1){
                                    YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                                    log.Print("InviteActivity.GetVipGrade() ResultCode != 1");
                                    log.Print("ResultCode: " + resultCode);
                                    log.Print("response: " + response.code());
                                    log.Print(m_app.m_curr_user.m_phoneNum);
                                    log.UploadAndRemove();
                                    return;
                                }

                                //Let's show the invite code
                                if(resultCode == 1){
                                    // Reached only with code 1. The reply must also carry a string
                                    // "role", which runnableShowInviteCode later reads on the UI
                                    // thread.
                                    m_role = object.getString("role"); //订阅用户类型
                                    m_handler.post(runnableShowInviteCode); // 回到UI线程显示
                                }
                            }
                            catch (Exception e){
                                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "invite-exception", m_app);
                                log.Print(e);
                                log.Print(m_app.m_curr_user.m_phoneNum);
                                log.UploadAndRemove();
                                return;
                            }

                        }
                        else {
                            // For a non-2xx HTTP status the code is logged and the response is
                            // closed, because its body is never read on this path.
                            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "login", m_app);
                            log.Print("InviteActivity.GetVipGrade() response.isSuccessful() == false" + "response:" + response.code());
                            log.Print(m_app.m_curr_user.m_phoneNum);
                            log.UploadAndRemove();
                            response.close();
                            return;
                        }
                    }
                    catch (Exception e){
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "invite-exception", m_app);
                        log.Print(e);
                        log.Print(m_app.m_curr_user.m_phoneNum);
                        log.UploadAndRemove();
                    }
                }
            }).start();
        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "invite-exception", m_app);
            log.Print(e);
            log.Print(m_app.m_curr_user.m_phoneNum);
            log.UploadAndRemove();
        }
    }

    // Show invite code
    Runnable runnableShowInviteCode = new Runnable() {
        // For role "customer" or "vip0" the text view keeps its layout text, and any other role
        // shows m_app.m_curr_user.m_invite_code. The match is exact and case-sensitive. Prefixing
        // "" turns the code into a string whatever its type.
        public void run() {
            try {
                if(m_role.compareTo("customer") == 0 || m_role.compareTo("vip0") == 0)
                    return;

                TextView my_invite_code = (TextView) findViewById(R.id.textView_invite_mycode);
                String myCode = "" + m_app.m_curr_user.m_invite_code;
                my_invite_code.setText(myCode);
            }
            catch (Exception e){
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "invite-exception", m_app);
                log.Print(e);
                log.UploadAndRemove();
            }
        }
    };


}
