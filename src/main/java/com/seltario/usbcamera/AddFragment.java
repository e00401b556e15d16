/*
 * Shows a menu of tappable panels, each of which opens another screen: a web article, the food
 * list in one of two modes, blood glucose entry, sport, weight entry and a food grid. Click
 * handlers are attached in onStart, once the view exists, by seven init methods that each find one
 * panel in getView() and set a listener on it. Every init step and every click body catches its
 * own exceptions and hands them to YiBeiMiLog, built from m_app's user info string, which prints
 * the error and then uploads and removes the log. A failure in one panel's setup therefore does
 * not stop the panels after it.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AddBloodGlucoseActivity;
import com.seltario.usbcamera.view.AddWeightActivity;
import com.seltario.usbcamera.view.FoodGrid;
import com.seltario.usbcamera.view.PercentLinearLayout;

import java.io.Serializable;

import butterknife.BindView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class AddFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * newInstance writes under these keys and onCreate reads under them. Renaming only one side
     * leaves the fields null.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set from the arguments in onCreate, and left null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Called by onButtonPressed. onDetach resets it to null so the fragment keeps no reference to
     * its old host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * travel in the arguments bundle instead.
     */
    public AddFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddFragment.
     */
    public static AddFragment newInstance(String param1, String param2) {
        AddFragment fragment = new AddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set before the fragment is attached survive recreation by the framework,
        // unlike constructor parameters.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies the user info string and the context passed to each YiBeiMiLog in the catch blocks.
     */
    public MyApplication m_app;
    /**
     * These fields carry view-binding annotations, but each init method also assigns its own field
     * through findViewById. The fields are therefore filled whether or not binding ran.
     */
    @BindView(R.id.layout_add_yinshi_fragment) public PercentLinearLayout m_yinshi_layout;
    @BindView(R.id.layout_add_ai_fragment) public PercentLinearLayout m_ai_layout;
    @BindView(R.id.layout_add_food_recording_fragment) public PercentLinearLayout m_food_recording_layout;
    @BindView(R.id.layout_add_xuetang_fragment) public PercentLinearLayout m_xuetang_layout;
    @BindView(R.id.layout_add_sport_fragment) public PercentLinearLayout m_sport_layout;
    @BindView(R.id.layout_add_weight) public PercentLinearLayout m_weight_layout;
    @BindView(R.id.layout_add_gi_fragment) public PercentLinearLayout m_gi_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the bare constructor; in that
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add, container, false);
        // The layout is inflated with attachToRoot set to false, which leaves adding the view to
        // the container up to the framework.
        return view;
    }

    /**
     * Forwards the uri only while a listener is set; otherwise the call does nothing.
     */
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
        // The listeners are attached here rather than in onCreate because getView() returns the
        // inflated layout only after onCreateView has returned. Each start creates new listeners,
        // and setOnClickListener replaces the previous ones.
        try {
            XxzLog.DhpLog.Print("AddFragment.onStart()");
            YinshiClickInit();
            AIInit();
            FoodRecordingClickInit();
            XueTangInit();
            SportInit();
            WeightInit();
            GIInit();
        }
        catch (Exception e) {
            // Catches anything that escapes the init methods, whose own try blocks handle most
            // failures.
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
    }

    private int YinshiClickInit() {
        XxzLog.DhpLog.Print("AddFragment.YinshiClickInit()");
        try {
            // Looks the panel up again in the live view. If the id were absent, findViewById would
            // return null and the next call would throw, which is caught below.
            m_yinshi_layout = getView().findViewById(R.id.layout_add_yinshi_fragment);
            m_yinshi_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.YinshiClickInit.onClick()");
                        Intent intent_html = new Intent(getContext(), HtmlActivity.class);
                        // Opens HtmlActivity with a fixed article address and a page title, passed
                        // as the 'url' and 'title' extras.
                        intent_html.putExtra("url", "https://www.vendor.example/archives/194");
                        intent_html.putExtra("title", "示例低糖饮食倡导者");
                        startActivity(intent_html);
                    }
                    catch (Exception e) {
                        // Failures at click time, such as finding no matching activity, are logged
                        // the same way as setup failures.
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        // Always returns 0, and onStart ignores the value.
        return 0;
    }

    private int AIInit() {
        XxzLog.DhpLog.Print("AddFragment.AIInit()");
        try {
            m_ai_layout = getView().findViewById(R.id.layout_add_ai_fragment);
            m_ai_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.AIInit.onClick()");
                        // AddFoodList receives its mode as the 'source' extra, which is 'ai' here.
                        // The cast only selects the Serializable overload of putExtra; the stored
                        // value is still the String.
                        String message = "source";
                        Intent intent_add_food_list = new Intent(getContext(), AddFoodList.class);
                        intent_add_food_list.putExtra(message, (Serializable) "ai");
                        startActivity(intent_add_food_list);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
    }

    private int FoodRecordingClickInit() {
        XxzLog.DhpLog.Print("AddFragment.FoodRecordingClickInit()");
        try {
            m_food_recording_layout = getView().findViewById(R.id.layout_add_food_recording_fragment);
            m_food_recording_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.FoodRecordingClickInit.onClick()");
                        // Clears the shared food list held by the application object before
                        // opening AddFoodList in 'food_recording' mode, so a new recording starts
                        // empty. The AI path leaves the list as it is.
                        m_app.m_food_list.clear();
                        String message = "source";
                        Intent intent_add_food_list = new Intent(getContext(), AddFoodList.class);
                        intent_add_food_list.putExtra(message, (Serializable) "food_recording");
                        startActivity(intent_add_food_list);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
    }

    private int XueTangInit() {
        XxzLog.DhpLog.Print("AddFragment.XueTangInit()");
        try {
            m_xuetang_layout = getView().findViewById(R.id.layout_add_xuetang_fragment);
            m_xuetang_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.XueTangInit.onClick()");
                        // Opens the blood glucose entry screen with no extras.
                        Intent intent_add_blood_glucose = new Intent(getContext(), AddBloodGlucoseActivity.class);
                        startActivity(intent_add_blood_glucose);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
    }

    private int SportInit() {
        XxzLog.DhpLog.Print("AddFragment.SportInit()");
        try {
            m_sport_layout = getView().findViewById(R.id.layout_add_sport_fragment);
            m_sport_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.SportInit.onClick()");
                        // Opens the sport screen with no extras.
                        Intent intent_sport = new Intent(getContext(), SportActivity.class);
                        startActivity(intent_sport);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
    }

    private int WeightInit() {
        XxzLog.DhpLog.Print("AddFragment.WeightInit()");
        try {
            m_weight_layout = getView().findViewById(R.id.layout_add_weight);
            m_weight_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.WeightInit.onClick()");
                        // Opens the weight entry screen with no extras.
                        Intent intent_weight = new Intent(getContext(), AddWeightActivity.class);
                        startActivity(intent_weight);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
    }

    private int GIInit() {
        XxzLog.DhpLog.Print("AddFragment.GIInit()");
        try {
            m_gi_layout = getView().findViewById(R.id.layout_add_gi_fragment);
            m_gi_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("AddFragment.GIInit.onClick()");
                        // The GI panel opens the FoodGrid screen with no extras.
                        Intent intent_food_grid = new Intent(getContext(), FoodGrid.class);
                        startActivity(intent_food_grid);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
        return 0;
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
