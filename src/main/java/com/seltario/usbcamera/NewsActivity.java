/*
 * Shows a web page chosen by the title passed in the launching intent, inside a WebView, with two
 * tabs that switch between a "top" and a "newest" set of URLs. onCreate reads the "title" extra
 * and finds the tab views. It then calls ShowWebview, which picks a URL from m_title and
 * m_category and loads it. The tab click handlers change m_category and call ShowWebview again,
 * and the back button returns to InitActivity. Each step catches its own exceptions and reports
 * them through YiBeiMiLog, so they do not escape.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.graphics.Color;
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

public class NewsActivity
        extends AppCompatActivity {

    /**
     * These fields are public so NewsActivity_ViewBinding can assign them; onCreate and
     * BackButtonInit also look them up directly with findViewById.
     */
    public ImageButton m_back_button;
    public TextView m_news_top_tv;
    public TextView m_news_newest_tv;

    MyApplication m_app;

    /**
     * Set from the "title" intent extra, shown in the header, and used by ShowWebview to pick the
     * page. If the extra is absent it stays null, so the first compareTo in ShowWebview throws and
     * the load ends in that method's catch.
     */
    String m_title = null;
    /**
     * Parallel to m_newest_urls: index i is used for the same title under the "top" tab. Both
     * arrays must keep the same four-entry order.
     */
    String[] m_top_urls = {"https://www.newsportal.example/video/archives/category/children",
            "https://www.newsportal.example/video/archives/category/beautiful",
            "https://www.newsportal.example/video/archives/category/bloodsugar",
            "https://www.newsportal.example/video/archives/68"};
    String[] m_newest_urls = {"https://www.newsportal.example/archives/category/children",
            "https://www.newsportal.example/archives/category/women",
            "https://www.newsportal.example/archives/category/bloodsugar",
            "https://www.newsportal.example/archives/category/pregnancy"};
    /**
     * Fixed pages for the two titles that have no tab choice; ShowWebview hides both tabs when
     * either one is loaded.
     */
    String m_url0 = "https://www.newsportal.example/archives/category/productusage";
    String m_url1 = "https://www.newsportal.example/mingx/";

    /**
     * The current tab, either "top" or "newest". It starts as "top" to match the red colour
     * onCreate gives m_news_top_tv.
     */
    String m_category = "top";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_news);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            XxzLog.DhpLog.Print("NewsActivity.onCreate()");
            // The application object holds shared state; this activity adds itself to its activity
            // list.
            m_app = (MyApplication) getApplicationContext();
            m_app.m_activity_list.add(this);
            // getSerializableExtra works for a String extra because String is Serializable; a
            // missing extra yields null.
            m_title = (String) getIntent().getSerializableExtra("title");
            TextView title = (TextView)findViewById(R.id.textview_news_title);
            title.setText(m_title);
            // Both tab views must be found before ShowWebview, which may hide them, and before the
            // two click setups that reference them.
            m_news_top_tv = (TextView)findViewById(R.id.textview_news_top);
            m_news_top_tv.setTextColor(Color.RED);
            m_news_newest_tv = (TextView)findViewById(R.id.textview_news_newest);

            // m_category is still "top" at this point, so the first page comes from m_top_urls
            // unless the title selects one of the fixed pages.
            ShowWebview();
            NewsTopTextViewInit();
            NewsNewestTextViewInit();

            BackButtonInit();
        } catch (Exception e) {
            // A failure in any setup step is printed, uploaded and removed via YiBeiMiLog. The
            // activity stays open with whatever was set up before the failure.
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    /**
     * Always returns 0, and onCreate ignores the value.
     */
    private int BackButtonInit()
    {
        try {
            XxzLog.DhpLog.Print("NewsActivity.BackButtonInit()");
            m_back_button = (ImageButton)findViewById(R.id.imageButton_news_back);
            m_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("NewsActivity.BackButtonInit.onClick()");
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // InitActivity in the task, including this one, and delivers the intent to
                        // it. The "dst" extra names the screen for it to show.
                        Intent dst_intent = new Intent(NewsActivity.this, InitActivity.class);
                        dst_intent.putExtra("dst", "MainFragment");
                        dst_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(dst_intent);
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e)
        {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }

        return 0;
    }

    /**
     * Called once from onCreate and again on every tab click, so it re-applies the settings and
     * the client each time before loading.
     */
    private void ShowWebview()
    {
        try {
            XxzLog.DhpLog.Print("NewsActivity.ShowWebview()");
            WebView webview = (WebView) findViewById(R.id.webview_news);
            WebSettings webSettings = webview.getSettings();
            // JavaScript, DOM storage and database storage are turned on for the loaded pages,
            // while the app cache is off.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLightTouchEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on any certificate error instead of showing the
                    // page.
                    handler.cancel();
                }
            });

            // If no branch matches, for example a title outside the listed values, this stays
            // empty and the empty string is passed to loadUrl.
            String m_url = "";
            // The two fixed-page titles are checked before the category. They therefore load the
            // same page on either tab and hide both tab views.
            if (m_title.compareTo("使用指南")==0) {
                m_url = m_url0;
                m_news_top_tv.setVisibility(View.GONE);
                m_news_newest_tv.setVisibility(View.GONE);
            } else if (m_title.compareTo("减肥日记")==0) {
                m_url = m_url1;
                m_news_top_tv.setVisibility(View.GONE);
                m_news_newest_tv.setVisibility(View.GONE);
            } else if (m_category.compareTo("top")==0) {
                if (m_title.compareTo("使用指南")==0) {
                    m_url = m_top_urls[0];
                } else if (m_title.compareTo("女性健康")==0) {
                    m_url = m_top_urls[1];
                } else if (m_title.compareTo("糖分管理")==0) {
                    m_url = m_top_urls[2];
                } else if (m_title.compareTo("孕期保健")==0) {
                    m_url = m_top_urls[3];
                }
            } else if (m_category.compareTo("newest")==0) {
                if (m_title.compareTo("使用指南")==0) {
                    m_url = m_newest_urls[0];
                } else if (m_title.compareTo("女性健康")==0) {
                    m_url = m_newest_urls[1];
                } else if (m_title.compareTo("糖分管理")==0) {
                    m_url = m_newest_urls[2];
                } else if (m_title.compareTo("孕期保健")==0) {
                    m_url = m_newest_urls[3];
                }
            }
            webview.loadUrl(m_url);
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    private int NewsTopTextViewInit()
    {
        try {
            XxzLog.DhpLog.Print("NewsActivity.NewsTopTextViewInit()");
            // Colours the top tab red and the other grey, then reloads through ShowWebview with
            // the category set to "top".
            m_news_top_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_category = "top";
                        m_news_top_tv.setTextColor(Color.RED);
                        m_news_newest_tv.setTextColor(Color.GRAY);
                        ShowWebview();
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e)
        {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }

        return 0;
    }

    private int NewsNewestTextViewInit()
    {
        try {
            XxzLog.DhpLog.Print("NewsActivity.NewsTopTextViewInit()");
            // Mirror of the top tab handler: it sets "newest", swaps the two colours and reloads
            // through ShowWebview.
            m_news_newest_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_category = "newest";
                        m_news_top_tv.setTextColor(Color.GRAY);
                        m_news_newest_tv.setTextColor(Color.RED);
                        ShowWebview();
                    } catch (Exception e) {
                        YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        m_log.Print(e);
                        m_log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception e)
        {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }

        return 0;
    }

}
