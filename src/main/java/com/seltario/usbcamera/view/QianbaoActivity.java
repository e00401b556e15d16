/*
 * Shows a wallet web page in an X5 WebView, with a back button that returns to InitActivity.
 * onCreate sets the layout, obtains MyApplication and wires the button. Each onStart then builds
 * the page URL from the shop_url resource and the current user's token, phone number and
 * URL-encoded password, and loads it. Navigation inside the page goes through a WebViewClient:
 * WeChat pay links are handed to another app through ACTION_VIEW, and other links load in the same
 * view with a Referer header. Failures are logged to YiBeiMiLog and uploaded.
 */
package com.seltario.usbcamera.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.seltario.usbcamera.InitActivity;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QianbaoActivity extends AppCompatActivity {
    public ImageButton m_back_button;
    private MyApplication m_app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_qianbao);
        m_app = (MyApplication) getApplication ();
        BackButtonInit ();
    }

    /**
     * Always returns 0.
     */
    private int BackButtonInit ()
    {
        try {
            XxzLog.DhpLog.Print ("QianbaoActivity.BackButtonInit()");
            m_back_button = (ImageButton) findViewById (R.id.imageButton_qianbao_back);
            m_back_button.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    try {
                        XxzLog.DhpLog.Print ("QianbaoActivity.m_back_button.onClick()");
                        // The dst extra tells InitActivity which screen to open.
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // InitActivity in the task, this one included.
                        Intent intent = new Intent (QianbaoActivity.this, InitActivity.class);
                        String infoString = "PersonalFragment";
                        intent.putExtra ("dst", infoString);
                        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity (intent);
                    } catch (Exception e) {
                        YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        logFile.Print(e);
                        logFile.UploadAndRemove();
                    }
                }
            });
        }catch (Exception e)
        {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
        return 0;
    }



    @Override
    public void onStart()
    {
        super.onStart();

        try
        {
            XxzLog.DhpLog.Print ("QianbaoActivity.onStart");
            // Running this in onStart rebuilds the URL from the current user every time the
            // activity becomes visible, not only when it is first created.
            ShowWebPageX5 ();
        } catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }

    private void ShowWebPageX5()
    {
        try
        {
            XxzLog.DhpLog.Print ("QianbaoActivity.ShowWebPageX5");
            // m_app.m_curr_user must be set, or this throws into the catch. Only the password is
            // URL-encoded; the token and phone number are appended as they are.
            String url = getString(R.string.shop_url) + "/mall/wp-content/themes/wpapp/api/wallet.php?type=shop&token=" +
                    m_app.m_curr_user.m_token + "&user_name=" + m_app.m_curr_user.m_phoneNum + "&user_pwd="
                    + URLEncoder.encode(m_app.m_curr_user.m_password, "UTF-8");

            WebView wv =  (WebView) findViewById (R.id.webview_qianbao);
            WebSettings webSettings = wv.getSettings();
            //设置支持JavaScript脚本
            webSettings.setJavaScriptEnabled(true);
            wv.reload();

            wv.getX5WebViewExtension();
            wv.setWebViewClient(new WebViewClient() {
                // Starts as the shop base URL and is replaced by each URL loaded in the view, so
                // every navigation sends the previous page as its Referer.
                String referer = getString(R.string.shop_url);
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 如果是微信支付，唤醒微信客户端
                    if (url.startsWith("weixin://wap/pay?")) {
                        // If no installed app handles the WeChat scheme, the error is written only
                        // to Logcat and the page stays where it is.
                        try   {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch   (ActivityNotFoundException e1) {
                            Log. e("Mian", "---安装最新微信");
                        }
                    } else {
                        wv.loadUrl(url);
                        // The Referer header travels with the second load call.
                        Map <String, String> extraHeaders = new   HashMap<>();
                        extraHeaders.put("Referer", referer);
                        wv.loadUrl(url, extraHeaders);
                        referer = url;
                    }
                    // Returning true tells the WebView this method has handled the URL, so it does
                    // not load it again on its own.
                    return   true ;
                }

            });
            wv.setWebChromeClient(new WebChromeClient());
            wv.loadUrl(url);


        } catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }
    }
}
