/*
 * Supplies the rows of the blood glucose history list: each SingleItem_BloodGlucose becomes an
 * inflated row showing its time and value strings. Values that do not contain "阴性" are drawn in
 * red. A failure while building a row is reported through YiBeiMiLog and yields either the partly
 * filled row or a blank view, so the list never receives null.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.graphics.Color;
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

public class BloodGlucose_ItemAdapter extends ArrayAdapter
{
    MyApplication m_app;
    private final int m_layout_id;

    public BloodGlucose_ItemAdapter(Context context, int listViewLayoutId, List<SingleItem_BloodGlucose> objects,
                            MyApplication app)
    {
        // The layout id is kept as well because getView inflates it itself rather than using the
        // superclass's default row.
        super(context, listViewLayoutId, objects);

        m_app = app;
        m_layout_id = listViewLayoutId;

        try
        {
            XxzLog.DhpLog.Print("BloodGlucose_ItemAdapter.BloodGlucose_ItemAdapter()");
        }
        catch( Exception e )
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This stays null if inflating throws; an empty view is returned in that case.
        View view = null;
        try
        {
            SingleItem_BloodGlucose fruit = (SingleItem_BloodGlucose)getItem(position);

            // A new row is inflated on every call and convertView is not reused, so no text or
            // color from an earlier row carries over and the red color needs no reset.
            view =  LayoutInflater.from(getContext()).inflate(m_layout_id, null);

            TextView m_text_time = (TextView) view.findViewById(R.id.textview_item_blood_glucose_time);
            TextView m_text_value = (TextView) view.findViewById(R.id.textview_item_blood_glucose_value);

            m_text_time.setText( fruit.m_time_str );
            m_text_value.setText( fruit.m_value_str );

            if( ! fruit.m_value_str.contains("阴性") ) m_text_value.setTextColor(Color.RED);
        }
        catch( Exception e )
        {
            YiBeiMiLog log = new YiBeiMiLog( m_app.m_userInfo_string, "exception", m_app );
            log.Print( e );
            log.UploadAndRemove();
            if( view == null ) view = new View( getContext() );
        }
        return view;
    }
}
