/*
 * Binds a list of SingleItem_MealTime entries to list rows: each row is inflated from the layout
 * id given at construction, and its single TextView is filled with the item's m_meal_time_info. If
 * filling a row fails, the exception goes to a YiBeiMiLog exception log that is then uploaded, and
 * the row is still returned without text.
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

import java.util.List;

public class MealTime_Adapter  extends ArrayAdapter {
    private final int m_layout_id;
    MyApplication m_app;

    public MealTime_Adapter(Context context, int layoutId, List<SingleItem_MealTime> Array, MyApplication  app)
    {
        super(context, layoutId, Array);
        m_layout_id = layoutId;
        m_app = app;

        XxzLog.DhpLog.Print("MealTime_Adapter.MealTime_Adapter()");

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // A fresh view is inflated on every call because convertView is never reused. With a null
        // root, the layout's own root layout params are not resolved against parent.
        View view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);

        try
        {
            XxzLog.DhpLog.Print("MealTime_Adapter.getView()");
            SingleItem_MealTime data = (SingleItem_MealTime) getItem(position);
            TextView textview_meal_time_info = (TextView) view.findViewById(R.id.textview_item_meal_time_info);
            textview_meal_time_info.setText(data.m_meal_time_info);
        } catch (Exception e) {
            YiBeiMiLog logFile = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            logFile.Print(e);
            logFile.UploadAndRemove();
        }

        return view;
    }
}
