/*
 * Fills each row of a ListView of SingleItem_BloodDetect entries with the entry's time and six
 * value strings. The strings are copied unchanged into the text views of the layout passed to the
 * constructor.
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

public class ItemAdapter_BloodDetect extends ArrayAdapter<SingleItem_BloodDetect> {
    /**
     * Row layout resource; the super constructor receives the same id.
     */
    private final int m_layout_id;

    public ItemAdapter_BloodDetect(Context context, int textViewResourceId, List<SingleItem_BloodDetect> objects){
        super(context, textViewResourceId, objects);
        m_layout_id = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        SingleItem_BloodDetect item = getItem(position);

        // A new row is inflated on every call and convertView is ignored, so each row's views
        // start from the layout defaults. Nothing here catches exceptions, so a missing view id or
        // a null item throws to the ListView.
        View view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
        TextView textview_time             = (TextView) view.findViewById(R.id.textview_item_blood_detect_time);
        TextView textview_xuezhi_value     = (TextView) view.findViewById(R.id.textview_item_blood_detect_xuezhi_value);
        TextView textview_putaotang_value  = (TextView) view.findViewById(R.id.textview_item_blood_detect_putaotang_value);
        TextView textview_baidanbai_value  = (TextView) view.findViewById(R.id.textview_item_blood_detect_baidanbai_value);
        TextView textview_jigan_value      = (TextView) view.findViewById(R.id.textview_item_blood_detect_jigan_value);
        TextView textview_xuehongdanbai_value = (TextView) view.findViewById(R.id.textview_item_blood_detect_xuehongdanbai_value);
        TextView textview_niaosu_value     = (TextView) view.findViewById(R.id.textview_item_blood_detect_niaosu_value);

        // Values are shown verbatim, with no color or formatting rules, unlike ItemAdapter's red
        // marking.
        textview_time.setText(item.m_time_str);
        textview_xuezhi_value.setText(item.m_value_str_xuezhi);
        textview_putaotang_value.setText(item.m_value_str_putaotang);
        textview_baidanbai_value.setText(item.m_value_str_baidanbai);
        textview_jigan_value.setText(item.m_value_str_jigan);
        textview_xuehongdanbai_value.setText(item.m_value_str_xuehongdanbai);
        textview_niaosu_value.setText(item.m_value_str_niaosu);

        return view;
    }
}
