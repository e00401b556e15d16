/*
 * Shows a titled web page inside a fragment, using the WebView from the bundled X5 SDK. The url
 * and title come from the arguments when present, with fixed defaults otherwise. On each start the
 * title is shown, and ShowWebPageX5 loads a login address built from the current user's token,
 * phone number and URL-encoded password. Its WebViewClient hands payment-scheme links to an
 * external app and loads every other link itself with a Referer header. Errors go to YiBeiMiLog
 * for printing and upload.
 */
package com.seltario.usbcamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CourseFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class CourseFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_URL = "url";
    /**
     * Bundle keys used by newInstance to write and by onCreate to read.
     */
    private static final String ARG_TITLE = "title";

    /**
     * Defaults that apply when no arguments were given. When any arguments exist, onCreate
     * overwrites both fields, and a key that was never put yields null.
     */
    private String m_url = "https://www.vendor.example/course/index.html";
    private String m_title = "示例商城";

    private OnFragmentInteractionListener mListener;
    public CourseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url page url.
     * @param title page title.
     * @return A new instance of fragment CourseFragment.
     */
    public static CourseFragment newInstance(String url, String title) {
        CourseFragment fragment = new CourseFragment();
        // The empty catch drops any failure, so the fragment is returned whether or not its
        // arguments were set.
        try {
            XxzLog.DhpLog.Print("CourseFragment.newInstance");
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putString(ARG_TITLE, title);
            fragment.setArguments(args);
        } catch (Exception e) {
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            XxzLog.DhpLog.Print("CourseFragment.onCreate");
            if (getArguments() != null) {
                m_url = getArguments().getString(ARG_URL);
                m_title = getArguments().getString(ARG_TITLE);
            }
        } catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
    }

    /**
     * Reset to false on each start, before the page loads.
     */
    private boolean m_token_gotten_flag = false;

    /**
     * Supplies the current user read by ShowWebPageX5 and the context for error logging. It must
     * be set before onStart runs.
     */
    public MyApplication m_app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        return view;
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
            XxzLog.DhpLog.Print("CourseFragment.onStart");
            // getView() is available in onStart because the layout was inflated in onCreateView.
            TextView textview_title = getView().findViewById(R.id.textview_course_title_fragment);
            textview_title.setText(m_title);

            m_token_gotten_flag = false;
            // The page is loaded again each time the fragment starts, not only on first display.
            ShowWebPageX5();
        } catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
    }

    private void ShowWebPageX5() {
        try {
            XxzLog.DhpLog.Print("CourseFragment.ShowWebPageX5");

            // The password is URL-encoded as UTF-8 so characters such as & or + cannot break the
            // query. The token and phone number are appended as they are.
            String url = "https://shop.vendor.example/mall/wp-content/themes/wpapp/api/login.php?type=yibeimi&token=" + m_app.m_curr_user.m_token + "&user_name="+m_app.m_curr_user.m_phoneNum+"&user_pwd=" + URLEncoder.encode(m_app.m_curr_user.m_password, "UTF-8");

            // Found through the host activity rather than getView(), which searches the whole
            // activity hierarchy, including this fragment's view once it is attached.
            WebView wv = (WebView) getActivity().findViewById(R.id.webview_mall);

            // 启用 JavaScript
            wv.getSettings().setJavaScriptEnabled(true);
            wv.reload();
            wv.getX5WebViewExtension();
            wv.setWebViewClient(new WebViewClient() {
                // Per-client state holding the address of the last loaded page, starting at the
                // shop's root.
                String referer = "https://shop.vendor.example"; // 上一次加载的地址，作为 Referer 发送
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Payment-scheme links cannot load in the WebView, so they are sent as a VIEW
                    // intent to whatever app handles the scheme. If no app handles it, a toast
                    // asks the user to install one.
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("Mian", "---安装最新微信");
                            Toast.makeText(view.getContext(), "请安装最新版微信", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 如果不是微信支付的url，正常加载
                        wv.loadUrl(url);
                        // Sends the previous address as the Referer and then records this url, so
                        // each navigation carries the page it came from.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", referer);
                        wv.loadUrl(url, extraHeaders); // 这个才是加了 extraheaders 的
                        referer = url;
                    }
                    // Returning true tells the WebView that the client has handled the url itself.
                    return true;
                }
            });
            wv.setWebChromeClient(new WebChromeClient());
            // 加载H5
            wv.loadUrl(url);
        } catch (Exception e) {

            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
    }

    /**
     * Callback through which an interaction in this fragment can be
     * passed on to a listener.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by a host to receive the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
