/*
 * Renders each row of a food candidate list. For the item at a position, it inflates the layout
 * and shows the name, GL value, unit string and amount. It colours both the name and the GL value
 * by the item's GL grade. Rows are inflated fresh on each call, and errors inside getView are
 * logged and uploaded via YiBeiMiLog with the MyApplication given at construction.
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

import java.util.ArrayList;

public class ItemAdapter_FoodList extends ArrayAdapter
{
    private final int 					m_layout_id;
    private Context 					mContext;
    private TextView 					m_textview_decrement;
    private TextView 					m_textview_increment;
    MyApplication 						m_app = null;


    public ItemAdapter_FoodList(Context context, int resourceId, ArrayList<SingleItem_FoodCandidate> foods, MyApplication app)
    {
        super(context, resourceId, foods);
        m_app = app;
        this.m_layout_id = resourceId;
        this.mContext = context;
        XxzLog.DhpLog.Print("ItemAdapter_FoodList.ItemAdapter_FoodList()");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view_return = null;

        try
        {
            SingleItem_FoodCandidate item = (SingleItem_FoodCandidate) getItem(position);
            view_return = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
            TextView textview_food_name = (TextView) view_return.findViewById(R.id.layout_item_food_list_name);
            textview_food_name.setText(item.m_food_name);

            TextView textview_food_gl = (TextView) view_return.findViewById(R.id.layout_item_food_list_value);
            textview_food_gl.setText(String.valueOf(item.m_food_gl));

            // 根据gl的值来不同来显示字体颜色
            int nColor = Color.argb(0xff, 0x66, 0x99, 0x00);
            // Grades 1, 2 and 3 pick 0x669900, 0xff8800 and 0xff0000, and any other grade keeps
            // the default 0x669900. One colour is applied to both the name and the value, while
            // ItemAdapter_FoodGI colours its GL and GI texts separately.
            if (1 == item.m_gl_grad)
                nColor = Color.argb(0xff, 0x66, 0x99, 0x00);
            else if (2 == item.m_gl_grad)
                nColor = Color.argb(0xff, 0xff, 0x88, 0x00);
            else if (3 == item.m_gl_grad)
                nColor = Color.argb(0xff, 0xff, 0x00, 0x00);
            textview_food_name.setTextColor(nColor);
            textview_food_gl.setTextColor(nColor);

            // The unit text comes from its own field, so the amount below is shown as a bare
            // String.valueOf number with no unit attached.
            TextView textview_food_gl_danwei = (TextView) view_return.findViewById(R.id.layout_item_food_list_danwei);
            textview_food_gl_danwei.setText(item.m_danwei);

            TextView textview_food_mount = (TextView) view_return.findViewById(R.id.layout_item_food_list_mount);
            textview_food_mount.setText(String.valueOf(item.m_mount));
        }
        catch (Exception ex)
        {
            // When an exception occurs, the row as filled so far is returned after the report, or
            // null if inflation had not happened yet.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return view_return;
    }
}
