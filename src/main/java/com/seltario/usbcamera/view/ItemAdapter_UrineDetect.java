/*
 * Turns each SingleItem_UrineDetect of the list given to the constructor into a row view.
 * ArrayAdapter supplies the count and getItem. getView inflates the stored layout afresh on every
 * call, finds three text views by id, and fills them from the item's time string and its two value
 * strings.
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

public class ItemAdapter_UrineDetect extends ArrayAdapter
{
    /**
     * Layout resource saved from the constructor because getView inflates it itself instead of
     * using ArrayAdapter's own view creation.
     */
    private final int m_layout_id;

    public ItemAdapter_UrineDetect(Context context, int resource,
            List<SingleItem_UrineDetect> objects)
    {
        super(context, resource, objects);
        m_layout_id = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast holds because the constructor only accepts a List of SingleItem_UrineDetect, as
        // long as nothing of another type is added to the adapter later.
        final SingleItem_UrineDetect item = (SingleItem_UrineDetect) getItem(position);
        View view;
        view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);

        // The inflated layout must contain all three ids; findViewById returns null for a missing
        // one, and the setText calls below would then throw.
        final TextView textview_item_urine_detect_time = (TextView) view.findViewById(R.id.textview_item_urine_detect_time);
        final TextView textview_item_urine_detect_niaodanbai_value= (TextView) view.findViewById(R.id.textview_item_urine_detect_niaodanbai_value);
        final TextView textview_item_urine_detect_niaoliang24_value = (TextView) view.findViewById(R.id.textview_item_urine_detect_niaoliang24_value);

        textview_item_urine_detect_time.setText(item.m_time_str);
        textview_item_urine_detect_niaodanbai_value.setText(item.m_value_str_niaodanbai);
        textview_item_urine_detect_niaoliang24_value.setText(item.m_value_str_niaoliang24);

        return view;
    }

}
