/*
 * Turns each SingleItem_Weight of the list given to the constructor into a row view. getView
 * inflates the stored layout on each call and writes the item's time string and weight string into
 * two text views found by id.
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

public class ItemAdapter_Weight extends ArrayAdapter
{
    /**
     * Resource id kept from the constructor, because getView inflates this layout itself.
     */
    private final int m_layout_id;

    public ItemAdapter_Weight(Context context, int resource,
            List<SingleItem_Weight> objects)
    {
        super(context, resource, objects);
        m_layout_id = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Safe only while the adapter holds SingleItem_Weight objects, which is what the
        // constructor's list type supplies.
        final SingleItem_Weight item = (SingleItem_Weight) getItem(position);
        View view;
        view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);

        // Both ids must exist in the layout, or findViewById returns null and setText throws.
        final TextView textview_item_weight_time = (TextView) view.findViewById(R.id.textview_item_weight_time);
        final TextView textview_item_weight_value = (TextView) view.findViewById(R.id.textview_item_weight_value);

        textview_item_weight_time.setText(item.m_time_str);
        textview_item_weight_value.setText(item.m_weight_str);

        return view;
    }

}
