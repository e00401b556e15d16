/*
 * Displays a web page in a WebView, taking the URL and the page title from the Intent extras "url"
 * and "title". The title is shown in a TextView and also decides which fragment the back button
 * returns to. onCreate registers the activity in the application's list, wires the back button,
 * and then loads the page. Each stage catches its exceptions and hands them to YiBeiMiLog, which
 * prints them and then uploads and removes the log tagged with the application's user info string.
 * Links followed inside the page load in the same WebView, and loading is cancelled on an SSL
 * certificate error.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class HtmlActivity extends AppCompatActivity
{

    MyApplication m_app;
    public ImageButton m_back_button;
    /**
     * Stays "" until onCreate reads the extra; the back button reads it only when clicked.
     */
    String m_title = "";//页面标题

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_html);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try
        {
            XxzLog.DhpLog.Print("HtmlActivity.onCreate()");
            // The application context is expected to be the MyApplication instance.
            m_app = (MyApplication)this.getApplicationContext();
            m_app.m_activity_list.add(this);//加入列表，可退出

            // The listener is wired before the title is read; because it reads m_title at click
            // time, it still sees the value set below.
            BackButtonInit();
            //接收参数
            String url = (String)getIntent().getSerializableExtra("url");
            // If the "title" extra is absent, this becomes null, and compareTo in the back-button
            // handler throws; that exception is then caught and logged there.
            m_title = (String)getIntent().getSerializableExtra("title");
            TextView title_textview = (TextView)HtmlActivity.this.findViewById(R.id.textview_html_title);
            title_textview.setText(m_title);
            //显示网页
            ShowWebPage(url);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private void ShowWebPage(String url)
    {
        try
        {
            XxzLog.DhpLog.Print("HtmlActivity.onCreate()");
            WebView view_webpage = (WebView) this.findViewById(R.id.webview_html);
            WebSettings settings = view_webpage.getSettings();
            //支持js
            settings.setJavaScriptEnabled(true);
            // Lets page scripts open windows without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            //缩放,设置
            settings.setSupportZoom(true);// 支持缩放
            settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。
            // 若为false，则该WebView不可缩放
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            // 不使用应用缓存
            settings.setAppCacheEnabled(false);
            settings.setDomStorageEnabled(true);
            settings.setLightTouchEnabled(true);
            settings.setDatabaseEnabled(true);

            view_webpage.setWebViewClient(new WebViewClient()//防止跳转到浏览器。
            {
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // The URL is loaded here, and returning true tells the WebView the request is
                    // handled, so no other app is asked to open the link.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    // The page is not shown, and the request is not retried.
                    handler.cancel();//证书错误时停止加载
                }
            });
            //连接网页
            view_webpage.loadUrl(url);
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    private int BackButtonInit()
    {
        try
        {
            XxzLog.DhpLog.Print("HtmlActivity.BackButtonInit()");
            m_back_button = (ImageButton) HtmlActivity.this.findViewById(R.id.imageButton_html_back);
            m_back_button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    try
                    {
                        // A title equal to this fixed literal returns to AddFragment; every other
                        // title returns to MainFragment.
                        if (m_title.compareTo("示例低糖饮食倡导者") == 0)
                        {
                            Intent intent = new Intent(HtmlActivity.this, InitActivity.class);
                            intent.putExtra("dst", "AddFragment");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HtmlActivity.this.startActivity(intent);
                        }
                        else
                        {
                            //回到界面“首页”
                            Intent intent = new Intent(HtmlActivity.this, InitActivity.class);
                            intent.putExtra("dst", "MainFragment");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            HtmlActivity.this.startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        // Click-time failures go through the same log-and-upload path as the setup
                        // failures.
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(e);
                        log.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
        return 0;
    }
}
