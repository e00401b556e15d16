/*
 * Shows the shop's order page (order.php) in an embedded com.tencent.smtt WebView, with a back
 * button that returns to InitActivity. onCreate fetches the application object and wires the
 * button. onStart then calls ShowWebPageX5 each time the activity becomes visible, so the page is
 * rebuilt and reloaded on every return. ShowWebPageX5 builds the URL from the shop_url resource
 * and the current user's credentials. It installs a client that hands WeChat payment links to an
 * external app and loads other links itself with a Referer header, then loads the URL.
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

public class DingdanActivity extends AppCompatActivity{
    /**
     * Assigned in onCreate, which runs before onStart; ShowWebPageX5 reads the current user from
     * it.
     */
    private MyApplication m_app = null;
    public ImageButton m_back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);

        m_app = (MyApplication) this.getApplication();

        BackButtonInit();
    }

    private int BackButtonInit(){
        try{
            XxzLog.DhpLog.Print("DingdanActivity.BackButtonInit()");
            m_back_button = (ImageButton) this.findViewById(R.id.imageButton_dingdan_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("DingdanActivity.m_back_button.onClick()");
                        // Finishes the activities above an existing InitActivity, this one
                        // included, and passes "dst" = "PersonalFragment".
                        Intent intent = new Intent(DingdanActivity.this, InitActivity.class);
                        intent.putExtra("dst", "PersonalFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DingdanActivity.this.startActivity(intent);
                    }
                    catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    @Override
    public void onStart(){
        super.onStart();

        try{
            XxzLog.DhpLog.Print("DingdanActivity.onStart");

            // Runs on every start, not only the first, so coming back to this screen reloads the
            // page.
            ShowWebPageX5();
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    private void ShowWebPageX5()
    {
        try {
            XxzLog.DhpLog.Print("DingdanActivity.ShowWebPageX5");
            // Only the password is URL-encoded; the token and phone number are appended as they
            // are. For example, a password "a b&c" enters the query as "a+b%26c".
            String url = getString(R.string.shop_url) + "/mall/wp-content/themes/wpapp/api/order.php?type=yibeimi&token=" + m_app.m_curr_user.m_token + "&user_name=" + m_app.m_curr_user.m_phoneNum + "&user_pwd=" + URLEncoder.encode(m_app.m_curr_user.m_password, "UTF-8");

            // Declared final so that the anonymous WebViewClient below can call loadUrl on it.
            final WebView wv = findViewById(R.id.webview_dingdan);

            wv.getSettings().setJavaScriptEnabled(true);
            wv.reload();
            wv.getX5WebViewExtension();


            wv.setWebViewClient(new WebViewClient() {
                // Starts as the shop root and is replaced by each URL this client loads, so every
                // navigation sends the previous page as its Referer.
                String referer = getString(R.string.shop_url);

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // WeChat payment links are handed to the WeChat app
                    if (url.startsWith("weixin://wap/pay?")) {
                        // If no app can handle the link, ACTION_VIEW throws
                        // ActivityNotFoundException, which is only logged. The WebView still does
                        // not navigate, because the method returns true.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Mian", "---安装最新微信");
                        }
                    } else {
                        wv.loadUrl(url);

                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", referer);
                        // Loads the URL with a Referer header that holds the previously loaded
                        // URL.
                        wv.loadUrl(url, extraHeaders);

                        referer = url;
                    }

                    // Returning true tells the WebView that this client has handled the
                    // navigation, so the WebView does not load the URL on its own.
                    return true;
                }
            });

            /**
             * 使用setWebChromeClient()来让WebView处理一些会影响界面或者js交互的applicaton事件
             */
            wv.setWebChromeClient(new WebChromeClient());


            // Loading starts only after both clients are installed, so links the page follows pass
            // through the override above.
            wv.loadUrl(url);
        }
        catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
