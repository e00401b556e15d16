/*
 * Fragment that shows a titled web page in a WebView. newInstance stores a URL and a title in the
 * arguments bundle, and onCreate copies them over the built-in defaults. Every onStart writes the
 * title into the header and loads the URL through ShowWebPage. Exceptions in these steps are
 * caught and reported through YiBeiMiLog.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class ShipinFragment
        extends Fragment {
    public MyApplication m_app;

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    /**
     * These defaults apply only when the fragment is created without arguments, as with the bare
     * empty constructor.
     */
    private String m_url = "https://www.newsportal.example/video/archives/category/appvideo";
    private String m_title = "视频";

    /**
     * Cleared in onDetach; onButtonPressed calls it only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    public ShipinFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than fields, so the system can restore them when
     * it recreates the fragment through the empty constructor.
     */
    public static ShipinFragment newInstance(String url, String title) {
        ShipinFragment fragment = new ShipinFragment();
        try {
            XxzLog.DhpLog.Print("ShipinFragment.newInstance");
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putString(ARG_TITLE, title);
            fragment.setArguments(args);
        } catch (Exception e)
        {

        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            XxzLog.DhpLog.Print("ShipinFragment.onCreate");
            if (getArguments() != null) {
                // If arguments exist but lack a key, getString returns null, and that null
                // replaces the default.
                m_url = getArguments().getString(ARG_URL);
                m_title = getArguments().getString(ARG_TITLE);
            }
        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shipin, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            XxzLog.DhpLog.Print("ShipinFragment.onStart");

            // getView() is non-null here because onCreateView has already returned the inflated
            // layout.
            TextView title = (TextView) getView().findViewById(R.id.textview_shipin_title_fragment);
            title.setText(m_title);

            // Runs on every start, so coming back to the fragment reloads m_url rather than
            // keeping the page the user navigated to.
            ShowWebPage(m_url);
        } catch (Exception e)
        {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    private void ShowWebPage(String url)
    {
        try
        {
            XxzLog.DhpLog.Print("ShipinFragment.ShowWebPage");
            WebView webview = (WebView) getView().findViewById(
                    R.id.webview_shipin_fragment);
            WebSettings webSettings = webview.getSettings();
            // Same settings as the news page: JavaScript, DOM and database storage on, app cache
            // off, wide viewport with built-in zoom.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls (true);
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
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }
            });
            webview.loadUrl(url);

        } catch (Exception e) {
            YiBeiMiLog m_log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            m_log.Print(e);
            m_log.UploadAndRemove();
        }
    }

}
