/*
 * Inflates the personal tab and, each time the fragment starts, attaches click actions to four
 * rows: two open a screen (user management, with a "parent" extra naming this fragment, and about
 * us), and two pass the context and m_app to DataInputActivity's static history senders. The
 * listeners are set in onStart, not onCreateView, so they are attached again on every start.
 * Fragments run onCreateView before onStart, so ButterKnife.bind has filled the row fields by
 * then. Failures in setup and in the first two listeners are recorded in a YiBeiMiLog built from
 * m_app.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.AboutUs;
import com.seltario.usbcamera.view.DataInputActivity;
import com.seltario.usbcamera.view.PercentLinearLayout;
import com.seltario.usbcamera.view.UserManageActivity;

import butterknife.ButterKnife;

/**
 * The personal tab of InitActivity: user management, about us, and the blood-glucose and
 * urine-glucose histories. The rows are bound by PersonalFragment_ViewBinding.
 */
public class PersonalFragment extends Fragment {

    /**
     * Must be set by whoever creates the fragment before onStart, because every exception handler
     * here and both history rows read it.
     */
    public MyApplication m_app;
    /**
     * The four rows are filled by ButterKnife.bind from fragment_personal. onStart dereferences
     * each one, so a missing binding throws there and ends up in onStart's catch.
     */
    PercentLinearLayout m_user_manage_layout;
    PercentLinearLayout m_about_us_layout;
    PercentLinearLayout m_blood_glucose_history_layout;
    PercentLinearLayout m_urine_glucose_detect_history_layout;

    public PersonalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            XxzLog.DhpLog.Print("PersonalFragment.onStart()");
            // Setting a listener again on a later start replaces the earlier one, so repeated
            // starts never stack handlers.
            m_user_manage_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("PersonalFragment.m_user_manage_layout.onClick()");
                        Intent intent = new Intent(getContext(), UserManageActivity.class);
                        // The "parent" extra tells UserManageActivity that this tab opened it.
                        intent.putExtra("parent", "PersonalFragment");
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
            m_about_us_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        XxzLog.DhpLog.Print("PersonalFragment.m_about_us_layout.onClick()");
                        startActivity(new Intent(getContext(), AboutUs.class));
                    }
                    catch (Exception e) {
                        YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        ybmlog.Print(e);
                        ybmlog.UploadAndRemove();
                    }
                }
            });
            m_blood_glucose_history_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler has no try of its own. It runs later on a click, outside
                    // onStart, so onStart's catch does not cover an exception thrown here.
                    DataInputActivity.SendBloodGlucoseDataToHistory(getContext(), m_app);
                }
            });
            m_urine_glucose_detect_history_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataInputActivity.SendDataToUrineGlucoseHistory(getContext(), m_app);
                }
            });
        }
        catch (Exception e) {
            YiBeiMiLog ybmlog = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            ybmlog.Print(e);
            ybmlog.UploadAndRemove();
        }
    }
}
