/*
 * Builds a home screen fragment: once its view exists, onStart wires click listeners that open
 * other activities or web pages, sizes image areas from the screen's pixel dimensions, fills a
 * looping banner and checks two storage permissions. ThreadInit runs when both permissions are
 * already held or once the user grants them. It loads the signed-in user, stores the installed and
 * stored version codes on the shared MyApplication object, initialises its database and posts
 * runnableUserSetting to show the current family member's name. A denied permission ends the app
 * through m_app.KillAppByForce, and a missing or incomplete account sends the user to
 * LoginActivity with the task cleared. Nearly every step catches its own exception and hands it to
 * a YiBeiMiLog that prints and uploads it, so one failing step does not stop the steps after it.
 */
package com.seltario.usbcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AutoSizeTextView;
import com.seltario.usbcamera.view.AutoUpdateMain;
import com.seltario.usbcamera.view.LoginActivity;
import com.seltario.usbcamera.view.PercentLinearLayout;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserManageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * The owner must set m_app before onStart runs, and must call SetParent before the banner can be
 * tapped. Every setup method looks views up through getView(), so none of them can run before
 * onCreateView has returned.
 */
public class MainFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This class never assigns the field, yet every method dereferences it, including every catch
     * block. It must therefore be set from outside before onStart, or the first access throws.
     */
    public MyApplication m_app = null;
    /**
     * onStart creates this on the main thread before initPermission runs, because ThreadInit can
     * run inline there and posts runnableUserSetting through it.
     */
    public Handler m_handler = null;
    /**
     * The code sent with requestPermissions and compared in onRequestPermissionsResult, so only
     * answers to this fragment's own request are acted on.
     */
    private final int mRequestCode = 100;
    /**
     * Set through SetParent; the banner click handler calls GoToMall on it without a null check.
     */
    public InitActivity m_parent;
    public TextView m_change_user_textview1;
    public ImageButton m_calc_button;
    public ImageButton m_know_sugar_button;
    public ImageButton m_sugar_change_image_button;
    public ImageButton m_test_button;
    public ImageButton m_tongti_button;
    public ImageButton m_tuijian_button;
    public ImageButton m_horizontal_image_button1;
    public ImageButton m_horizontal_image_button2;
    public ImageButton m_horizontal_image_button3;
    public ImageButton m_horizontal_image_button4;

    /**
     * Both are checked in initPermission, and the whole array is passed to requestPermissions when
     * either one is missing.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    // 申请没有授予的权限
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Bound in ShowBanner1; the click handler reads its selected position.
     */
    Slider m_banner_slider;
    /**
     * Runs on the main thread through m_handler once ThreadInit has loaded the account. It
     * rewrites the user label as HTML: a green action word followed by the current member's name
     * in gray. With two or more families the action word offers switching users, and with fewer it
     * offers adding one. For example, two families and the name abc give a green 切换用户 followed by
     * a gray abc. An empty name leaves the label alone and shows a toast asking the user to log in
     * or register again.
     */
    public Runnable runnableUserSetting = new Runnable() {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("MainFragment.runnableUserSetting()");

                if (!m_app.m_curr_family.m_user_name.isEmpty()) {
                    // ChangeUserTextview1Init binds the same view id as a plain TextView, but here
                    // it is cast to AutoSizeTextView. The layout must declare that type, or the
                    // cast throws into the catch below.
                    AutoSizeTextView m_user_name_text_view = (AutoSizeTextView) getView().findViewById(R.id.textView_fragment_main_user1);

                    String user_name = "";
                    if (m_app.m_family_list.m_families.size() >= 2)
                        user_name += "<font color=#009966>切换用户 ";
                    else
                        user_name += "<font color=#009966>添加用户";
                    user_name += "</font>";
                    user_name += "<font color=gray>";
                    user_name += m_app.m_curr_family.m_user_name;
                    user_name += "</font>";
                    m_user_name_text_view.setText(Html.fromHtml(user_name));

                } else {
                    showShortMsg("没有家人信息，请重新登录或注册");
                }


            } catch (Exception ex) {
                // A failure here, such as a null getView() after the fragment has left the screen,
                // is printed and uploaded rather than rethrown.
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            }

        }
    };
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        // Arguments placed in a Bundle survive the fragment being re-created, and onCreate reads
        // them back by the same two keys.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built through the plain constructor instead
        // of newInstance, and then mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            XxzLog.DhpLog.Print("MainFragment.onStart()");

            // Publishes this instance on the shared application object, so other code holding
            // m_app can reach the fragment that is currently shown.
            m_app.m_main_fragment = this;
            // A new handler is made on each start, bound to the main thread's looper because
            // onStart runs there. It has to exist before initPermission, since ThreadInit may run
            // inside that call and post to it.
            m_handler = new Handler();

            // If the permissions are already held, ThreadInit runs here, before the listeners
            // below are wired. It only posts the label update, so that update still runs after
            // this whole method returns.
            initPermission();

            // Each of these uses getView(), which is only non-null after onCreateView; that is why
            // they run in onStart. Because onStart runs on every start, each one replaces the
            // listener it set before.
            ChangeUserTextview1Init();
            SugarCalcButtonInit();
            KnowSugarButtonInit();
            SugarChangeImageButtonInit();
            TestButtonInit();
            TongtiButtonInit();
            TuijianButtonInit();


            SettingColorButton();
            // Gives the slider library its image loader before ShowBanner1 assigns an adapter that
            // loads pictures.
            Slider.init(new PicassoImageLoadingService(getContext()));
            ShowBanner1();
            ShowSmallImageButton();
            HorizontalImageButtonInit1();
            HorizontalImageButtonInit2();
            HorizontalImageButtonInit3();
            HorizontalImageButtonInit4();

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

    }

    /**
     * Needed before any banner slide is clicked, because that click calls GoToMall on this parent.
     */
    public void SetParent(InitActivity parent) {
        m_parent = parent;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Forwards only while a listener is present. This class never assigns one and onDetach clears
     * it, so the call does nothing unless mListener is set from elsewhere.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        XxzLog.DhpLog.Print("MainFragment.onAttach()");
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so a detached fragment no longer calls back into its old
        // host.
        mListener = null;
    }

    /**
     * Gives each of the four horizontal image tiles a square size equal to a fifth of the screen
     * height. On a screen 1920 pixels tall, height is (int)(1920*0.2f) = 384 and width is the same
     * 384. New LayoutParams replace whatever the layout file declared for these tiles.
     */
    public void ShowSmallImageButton() {
        XxzLog.DhpLog.Print("MainFragment.ShowSmallImageButton()");
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();


            float height_percent = 0.2f;
            int height = (int) (dm.heightPixels * height_percent);
            // Multiplying by 1.0f keeps width equal to height, so the tiles stay square whatever
            // the screen's aspect ratio.
            int width = (int) (height * 1.0f);

            ((PercentLinearLayout) getView().findViewById(R.id.layout_fragment_horizontal_scroll_image1)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, height));
            ((PercentLinearLayout) getView().findViewById(R.id.layout_fragment_horizontal_scroll_image2)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, height));
            ((PercentLinearLayout) getView().findViewById(R.id.layout_fragment_horizontal_scroll_image3)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, height));
            ((PercentLinearLayout) getView().findViewById(R.id.layout_fragment_horizontal_scroll_image4)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, height));


        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();

        }
    }

    /**
     * Sizes the color button strip at full screen width with a height in the ratio 456 to 750. The
     * picture area then gets the rest of roughly 80 percent of the screen height. Both sizes come
     * from raw pixel counts, so the layout follows the physical screen rather than density.
     */
    void SettingColorButton() {
        XxzLog.DhpLog.Print("MainFragment.SettingColorButton()");
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            int color_large_image_id_pixel = 456;
            int pic_width = 750;
            // The float cast comes before the division; integer division 456/750 would give 0 and
            // collapse the strip to zero height.
            float image_percent = (float) color_large_image_id_pixel / pic_width;
            // Worked example for a 1080 by 1920 screen: image_percent is 456/750 = 0.608 and
            // color_height is (int)(0.608*1080) = 656. The picture area then gets
            // (int)(1920*0.79999995f) = 1535 minus 656, which is 879 pixels.
            int color_height = (int) (image_percent * width);
            ((PercentLinearLayout) getView().findViewById(R.id.percent_layout_fragment_color_button)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, color_height));
            ((PercentLinearLayout) getView().findViewById(R.id.percent_layout_fragment_picture_area)).setLayoutParams(new PercentLinearLayout.LayoutParams(width, (int) (height * 0.79999995f) - color_height));

        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Collects the storage permissions not yet granted. If any are missing it asks the system and
     * leaves the rest to onRequestPermissionsResult; otherwise it runs ThreadInit at once.
     */
    private void initPermission() {
        XxzLog.DhpLog.Print("MainFragment.initPermission()");
        try {
            // Cleared first because onStart calls this on every start, and the list would
            // otherwise keep entries from an earlier check.
            mPermissionList.clear();//清空没有通过的权限
            //逐个判断你要的权限是否已经通过
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(getContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);//添加还未授予的权限到mPermissionList中
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                // The fragment's own requestPermissions is used, so the answer arrives in this
                // fragment's onRequestPermissionsResult carrying request code 100.
                requestPermissions(permissions, mRequestCode);
            } else if (mPermissionList.size() == 0) {
                ThreadInit thread = new ThreadInit();
                // run() is called directly rather than start(), so ThreadInit's body executes on
                // the main thread inside this call before initPermission returns.
                thread.run();
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Finds the update status text through the activity's view hierarchy rather than getView(),
     * then hands it, m_app and this fragment to AutoUpdateMain and starts it with Excute.
     * ThreadInit calls this last, after both version codes are on m_app.
     */
    private void AppUpdateCheck() {
        try {
            //检查更新
            TextView textview = (TextView) getActivity().findViewById(R.id.textview_fragment_main_update);
            AutoUpdateMain custom_function = new AutoUpdateMain(textview, m_app, this);
            custom_function.Excute();
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            XxzLog.DhpLog.Print("MainFragment.onRequestPermissionsResult()");
            if (mRequestCode == requestCode) {//用请求CODE判断是本页申请的权限
                // An empty grantResults array, which the system can deliver when the request is
                // interrupted, also leaves this false and so leads to ThreadInit.
                boolean hasPermissionDismiss = false;//有权限没有通过
                int count = grantResults.length;//这里的permissions,grantResults是一一对应的，数组的大小也一样大
                XxzLog.DhpLog.Print("request count: " + count);
                for (int i = 0; i < count; ++i) {
                    // The first denied entry ends the scan.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Logs the denied permission's index and name before stopping the scan.
                        XxzLog.DhpLog.Print("i: " + i + " " + permissions[i]);
                        XxzLog.DhpLog.Print("grantResults[i] == -1");
                        hasPermissionDismiss = true;//只要有一个权限为授予,则跳出循环。
                        break;
                    }
                }
                //如果有权限没有被允许
                if (hasPermissionDismiss == true) {//如果有没有被允许的权限
                    XxzLog.DhpLog.Print("hasPermissionDismiss == true");
                    showShortMsg("存在未通过的权限");
                    // The app ends here, so ThreadInit and everything after it never run while a
                    // storage permission is refused.
                    m_app.KillAppByForce();
                } else if (hasPermissionDismiss == false) {
                    //成功授予所有的权限
                    XxzLog.DhpLog.Print("hasPermissionDismiss == false");

                    ThreadInit thread = new ThreadInit();
                    thread.run();
                }
                return;
            }
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Reads a stored version code from NiaoTangBao/version.txt under UVCCameraHelper.ROOT_PATH
     * into m_app.m_version_code_old. If the file is missing, the method returns quietly and leaves
     * the old value as it was.
     */
    public void LoadVersionInfo() {
        try {
            XxzLog.DhpLog.Print("MainFragment.LoadVersionInfo()");
            String filename;

            filename = "NiaoTangBao/version.txt";
            String full_path = UVCCameraHelper.ROOT_PATH + filename;
            File file = new File(full_path);
            if (!file.exists()) {
                return;
            }

            String line;                      //行
            List<String> lists = new ArrayList<String>();

            File sdfile = new File(full_path);
            InputStream in = new FileInputStream(sdfile);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            BufferedReader dr = new BufferedReader(reader);
            // Blank lines are skipped, so the file must hold exactly one non-empty line. For
            // example, 57 followed by blank lines gives 57, while 57 and 58 on separate lines is
            // logged and ignored.
            while ((line = dr.readLine()) != null) {
                if (line.isEmpty())
                    continue;
                lists.add(line);                  //保存行
            }
            // Closing the FileInputStream releases the file that the reader and the buffer both
            // wrap.
            in.close();

            // Zero lines or more than one line is reported through the exception log and leaves
            // m_version_code_old unchanged.
            if (lists.size() != 1) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print("MainFragment.LoadVersionInfo() lists.size() != 1");
                log.UploadAndRemove();
                return;
            }
            // parseInt throws NumberFormatException on surrounding spaces or non-digits. The catch
            // below logs that failure, and the old code stays unchanged.
            m_app.m_version_code_old = Integer.parseInt(lists.get(0));
            XxzLog.DhpLog.Print("m_version_code_old: " + m_app.m_version_code_old);
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }


    }

    /**
     * Stores the installed package's versionCode on m_app.m_version_code_curr. Only
     * NameNotFoundException is caught, so any other failure in this lookup reaches ThreadInit's
     * catch and skips the steps that follow it.
     */
    private void GetCurrApkVersion() {
        try {
            XxzLog.DhpLog.Print("MainFragment.GetCurrApkVersion()");
            String pkName = m_app.getPackageName();

            PackageManager packageManager = m_app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkName, 0);
            m_app.m_version_code_curr = packageInfo.versionCode;
            XxzLog.DhpLog.Print("version code: " + m_app.m_version_code_curr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }
    }

    /**
     * Opens SugarCalcActivity on tap. Like every other Init method in this class it returns 0, and
     * onStart ignores the value.
     */
    private int KnowSugarButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.KnowSugarButtonInit()");
            m_know_sugar_button = (ImageButton) getView().findViewById(R.id.button_know_fragment_sugar);
            m_know_sugar_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.KnowSugarButtonInit.onClick()");

                        Intent intent_parent = new Intent(getContext(), SugarCalcActivity.class);

                        startActivity(intent_parent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }


    /**
     * A tap opens USBCameraActivity with no extras.
     */
    private int TestButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.TestButtonInit()");
            m_test_button = (ImageButton) getView().findViewById(R.id.button_test);
            m_test_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent_parent = new Intent(getContext(), USBCameraActivity.class);

                        startActivity(intent_parent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * A tap opens HtmlActivity with a fixed page address and a title.
     */
    private int TongtiButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.TongtiButtonInit()");
            m_tongti_button = (ImageButton) getView().findViewById(R.id.button_tongti);
            m_tongti_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        String news_url = null;
                        String title = null;
                        intent = new Intent(getContext(), HtmlActivity.class);
                        news_url = "https://www.health-news.example/archives/246";
                        title = "认识酮体";

                        // The extra keys url and title must match the keys HtmlActivity reads.
                        intent.putExtra("url", news_url);
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Opens HtmlActivity with a fixed page address and the diet recommendation title, using the
     * same two extras as TongtiButtonInit.
     */
    private int TuijianButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.TuijianButtonInit()");
            m_tuijian_button = (ImageButton) getView().findViewById(R.id.button_tuijian);
            m_tuijian_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        String news_url = null;
                        String title = null;
                        intent = new Intent(getContext(), HtmlActivity.class);
                        news_url = "https://www.health-news.example/archives/292";
                        title = "饮食推荐";

                        intent.putExtra("url", news_url);
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * The tap opens HtmlActivity with a page address and a title; SugarCalcActivity is opened from
     * KnowSugarButtonInit instead.
     */
    private int SugarCalcButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.SugarCalcButtonInit()");
            m_calc_button = (ImageButton) getView().findViewById(R.id.button_fragment_calc);
            m_calc_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.SugarCalcButtonInit.onClick()");

                        Intent intent;
                        String news_url = null;
                        String title = null;
                        intent = new Intent(getContext(), HtmlActivity.class);
                        news_url = "https://www.health-news.example/archives/246";
                        title = "认识感冒";

                        intent.putExtra("url", news_url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * A tap opens SugarChangeUsualActivity with no extras.
     */
    private int SugarChangeImageButtonInit() {
        try {
            XxzLog.DhpLog.Print("MainFragment.SugarChangeImageButtonInit()");
            m_sugar_change_image_button = (ImageButton) getView().findViewById(R.id.button_sugar_fragment_change);
            m_sugar_change_image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.SugarChangeImageButtonInit.onClick()");

                        Intent intent_parent = new Intent(getContext(), SugarChangeUsualActivity.class);

                        startActivity(intent_parent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Makes the user label clickable. While m_app.m_update_finisthed is false, a tap only shows a
     * wait toast. Otherwise it opens UserManageActivity with the extra parent set to MainFragment.
     */
    private int ChangeUserTextview1Init() {
        try {
            XxzLog.DhpLog.Print("MainFragment.ChangeUserTextview1()");
            // 设置点击事件listener

            m_change_user_textview1 = (TextView) getView().findViewById(R.id.textView_fragment_main_user1);
            m_change_user_textview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.ChangeUserTextview1.onClick()");

                        if (m_app.m_update_finisthed == false) {
                            showShortMsg("正在更新，请稍候...");
                            return;
                        }
                        Intent intent_parent = new Intent(getContext(), UserManageActivity.class);
                        intent_parent.putExtra("parent", "MainFragment");
                        startActivity(intent_parent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }


    /**
     * Fills the banner from MainSliderAdapter, starts on the first slide and loops back to it
     * after the last.
     */
    private void ShowBanner1() {
        try {
            XxzLog.DhpLog.Print("MainFragment.ShowBanner1()");
            m_banner_slider = (Slider) getView().findViewById(R.id.banner_fragment_slider_main_1);
            m_banner_slider.setAdapter(new MainSliderAdapter());
            m_banner_slider.setSelectedSlide(0);
            m_banner_slider.setLoopSlides(true);

            m_banner_slider.setOnSlideClickListener(new OnSlideClickListener() {
                @Override
                public void onSlideClick(int position) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.ShowBanner1.onSlideClick()");

                        int selected_positon = m_banner_slider.selectedSlidePosition;
                        m_parent.GoToMall();

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    /**
     * Needs an attached fragment, because getContext() returns null once the fragment is detached.
     */
    public void showShortMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the four horizontal tiles opens NewsActivity and differs only in its title extra;
     * this one passes the user guide title.
     */
    private int HorizontalImageButtonInit1() {
        try {
            XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit1()");
            m_horizontal_image_button1 = (ImageButton) getView().findViewById(R.id.button_fragment_horizontal_scroll_image1);
            m_horizontal_image_button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit1.onClick()");
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        String title = "使用指南";
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Second tile: opens NewsActivity with the diet diary title.
     */
    private int HorizontalImageButtonInit2() {
        try {
            XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit2()");
            m_horizontal_image_button2 = (ImageButton) getView().findViewById(R.id.button_fragment_horizontal_scroll_image2);
            m_horizontal_image_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit2.onClick()");
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        String title = "减肥日记";
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Third tile: opens NewsActivity with the sugar management title.
     */
    private int HorizontalImageButtonInit3() {
        try {
            XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit3()");
            m_horizontal_image_button3 = (ImageButton) getView().findViewById(R.id.button_fragment_horizontal_scroll_image3);
            m_horizontal_image_button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit3.onClick()");
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        String title = "糖分管理";
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * Fourth tile: opens NewsActivity with the pregnancy care title.
     */
    private int HorizontalImageButtonInit4() {
        try {
            XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit4()");
            m_horizontal_image_button4 = (ImageButton) getView().findViewById(R.id.button_fragment_horizontal_scroll_image4);
            m_horizontal_image_button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("MainFragment.HorizontalImageButtonInit4.onClick()");
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        String title = "孕期保健";
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } catch (Exception ex) {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return 0;
    }

    /**
     * A host activity can implement this; onButtonPressed passes a Uri to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads account and app data in a fixed order: user settings, account checks, version codes,
     * database, then the posted label update and the update check. It extends Thread, but both
     * callers invoke run() directly, so the body executes on the main thread. Every early return
     * skips all the later steps.
     */
    public class ThreadInit extends Thread {
        @Override
        public void run() {
            try {
                XxzLog.DhpLog.Print("MainFragment.ThreadInit.run()");

                // Runs first, because the checks below read m_app.m_curr_user only after this
                // call.
                m_app.UserSetting();

                // Outside test mode, a null user, or one with an empty phone number or password,
                // is sent to LoginActivity. NEW_TASK with CLEAR_TASK removes every existing
                // activity, so Back cannot return to this screen.
                if (m_app.m_test_top20_flag == false) {
                    if (m_app.m_curr_user == null) {
                        XxzLog.DhpLog.Print("-------------notice--------------");
                        XxzLog.DhpLog.Print("m_app.m_curr_user == null");
                        showShortMsg("载入账号失败");
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    }

                    if (m_app.m_curr_user.m_phoneNum.isEmpty() ||
                            m_app.m_curr_user.m_password.isEmpty()) {
                        XxzLog.DhpLog.Print("-------------notice--------------");
                        XxzLog.DhpLog.Print("no user");
                        // Cleared before the redirect; the return that follows skips the version,
                        // database and label steps.
                        m_app.m_user_database_init_flag = false;

                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空所有的activity
                        startActivity(intent);
                        return;
                    }
                }
                // Test mode writes fixed values into the current user and family so the rest of
                // the sequence can run without a real login. It writes through m_curr_user and
                // m_curr_family, so both objects must already exist.
                if (m_app.m_test_top20_flag == true) {
                    m_app.m_curr_user.m_family_id = 258;
                    m_app.m_curr_user.m_patient_id = 75150;
                    m_app.m_curr_user.m_phoneNum = "10000000000";
                    m_app.m_curr_user.m_password = "PASSWORD_PLACEHOLDER";

                    m_app.m_curr_family.m_family_id = 258;
                    m_app.m_curr_family.m_patient_id = 75150;
                    m_app.m_curr_family.m_user_name = "testuser";
                    m_app.m_curr_family.m_weight = 79;
                    m_app.m_curr_family.m_height = 179;
                    m_app.m_curr_family.m_sex = 1;
                    m_app.m_curr_family.m_birthday = "1999-01-01 00:00:00";

                }


                // 获取版本信息
                GetCurrApkVersion();
                // After this, both the installed and the stored version codes are on m_app, ahead
                // of AppUpdateCheck at the end.
                LoadVersionInfo();

                // Checked again because the test-mode path skips the first null check.
                if (m_app.m_curr_user == null) {
                    XxzLog.DhpLog.Print("-------------notice--------------");
                    XxzLog.DhpLog.Print("m_app.m_curr_user == null");
                    showShortMsg("载入账号失败");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return;
                }

                // Both m_app calls run only once a current user is known.
                m_app.DataBaseInit();
                m_app.LoadUnConnectTimes();

                // Posted rather than called directly, so the label update runs after the current
                // main-thread work, including the rest of onStart, has finished.
                m_handler.post(runnableUserSetting);
                // Runs last, so the update check sees the version codes and database state set up
                // above.
                AppUpdateCheck();

            } catch (Exception ex) {
                YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                log.Print(ex);
                log.UploadAndRemove();
            }

        }
    }
}
