/*
 * Turns a list of name strings into ListView rows by inflating the given row layout and writing
 * the name at each position into its textview_user_item_name text view. Any exception while
 * building a row is reported through YiBeiMiLog, using the application's m_userInfo_string, then
 * Print and UploadAndRemove. getView then returns whatever view exists at that point, which may be
 * null.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class UserItemAdapter extends ArrayAdapter {
    private final int m_layout_id;
    private Context m_context;
    String m_user_name;
    MyApplication m_app;
    public UserItemAdapter(Context context, int layout_id, ArrayList<String> names, MyApplication app)
    {
        super(context, layout_id, names);
        m_app = app;
        m_layout_id = layout_id;
        m_context = context;
        XxzLog.DhpLog.Print("UserItemAdapter.UserItemAdapter()");


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        try {
            XxzLog.DhpLog.Print("UserItemAdapter.getView()");

            // Each call overwrites m_user_name, so after a draw pass it holds the name of the last
            // row built, not a selected one.
            m_user_name = (String) getItem(position);
            // A fresh row is inflated on every call because convertView is never reused; the null
            // parent means the row root's layout params are not resolved against the list.
            view = LayoutInflater.from(getContext()).inflate(m_layout_id,null);
            TextView textViewName = view.findViewById(R.id.textview_user_item_name);
            textViewName.setText(m_user_name);
        } catch (Exception e) {
            // Print & Save Log
            YiBeiMiLog YiBeiMiLog = new YiBeiMiLog(m_app.m_userInfo_string,"exception",m_app);
            YiBeiMiLog.Print(e);
            YiBeiMiLog.UploadAndRemove();
        }
        return  view;
    }
}
