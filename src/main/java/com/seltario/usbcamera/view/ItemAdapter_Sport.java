/*
 * Fills each row of a sports list with two strings from a SingleItem_Sport, its time text and its
 * sport-time text, inflating a new row per call.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltario.usbcamera.R;

import java.util.List;

public class ItemAdapter_Sport extends ArrayAdapter
{
    private final int						m_layout_id;


    public ItemAdapter_Sport(Context context, int resourceId, List<SingleItem_Sport> objects)
    {
        super(context, resourceId, objects);
        m_layout_id = resourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // There is no try/catch here, so any exception, such as a missing view id or null item,
        // propagates to the list.
        SingleItem_Sport single_item = (SingleItem_Sport) getItem(position);    // 传入当前位置的对象

        View view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
        TextView textview_time = (TextView) view.findViewById(R.id.textview_item_sport_time);
        TextView textview_value = (TextView) view.findViewById(R.id.textview_item_sport_value);
        textview_time.setText(single_item.m_time_str);
        textview_value.setText(single_item.m_sportTime_str);

        return view;
    }
}
