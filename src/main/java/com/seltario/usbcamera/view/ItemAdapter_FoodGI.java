/*
 * Renders each row of a food glycaemic list. For the item at a position, it inflates the given
 * layout, writes the food's name, GL value and GI value into three TextViews, and tints the GL and
 * GI values separately by their grade fields. A new row is inflated on every call and convertView
 * is not reused. Failures inside getView are caught and reported through YiBeiMiLog, using the
 * MyApplication passed to the constructor.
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

public class ItemAdapter_FoodGI extends ArrayAdapter
{
    private final int 				m_layout_id;
    private Context 				mContext;
    /**
     * Read only in the exception path to build the log, where m_app.m_userInfo_string is
     * dereferenced.
     */
    MyApplication 					m_app = null;


    public ItemAdapter_FoodGI(Context context, int resourceId, ArrayList<SingleItem_FoodGI> foods, MyApplication app)
    {
        super(context, resourceId, foods);
        m_app = app;
        this.m_layout_id = resourceId;
        this.mContext = context;
        XxzLog.DhpLog.Print("ItemAdapter_FoodGI.ItemAdapter_FoodGI()");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view_return = null;

        try
        {
            SingleItem_FoodGI item = (SingleItem_FoodGI) getItem(position);
            view_return = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
            TextView textview_food_name = (TextView) view_return.findViewById(R.id.layout_item_food_gi_name);
            textview_food_name.setText(item.m_food_name);

            TextView textview_food_gl = (TextView) view_return.findViewById(R.id.layout_item_food_gl_value);
            textview_food_gl.setText(String.valueOf(item.m_food_gl));

            TextView textview_food_gi = (TextView) view_return.findViewById(R.id.layout_item_food_gi_value);
            textview_food_gi.setText(String.valueOf(item.m_food_gi));

            // 根据gi、gl的值来不同来显示字体颜色
            int nColorGL = Color.argb(0xff, 0x66, 0x99, 0x00);
            // Grades 1, 2 and 3 pick opaque 0x669900, 0xff8800 and 0xff0000. Any other grade, for
            // example 0 or 4, keeps the initial 0x669900, the same as grade 1.
            if (1 == item.m_food_gl_grad)
                nColorGL = Color.argb(0xff, 0x66, 0x99, 0x00);
            else if (2 == item.m_food_gl_grad)
                nColorGL = Color.argb(0xff, 0xff, 0x88, 0x00);
            else if (3 == item.m_food_gl_grad)
                nColorGL = Color.argb(0xff, 0xff, 0x00, 0x00);
            textview_food_gl.setTextColor(nColorGL);

            // The GI colour is chosen independently of GL, so one row can show GL at grade 1 and
            // GI at grade 3 in different colours.
            int nColorGI = Color.argb(0xff, 0x66, 0x99, 0x00);
            if (1 == item.m_food_gi_grad)
                nColorGI = Color.argb(0xff, 0x66, 0x99, 0x00);
            else if (2 == item.m_food_gi_grad)
                nColorGI = Color.argb(0xff, 0xff, 0x88, 0x00);
            else if (3 == item.m_food_gi_grad)
                nColorGI = Color.argb(0xff, 0xff, 0x00, 0x00);
            textview_food_gi.setTextColor(nColorGI);
        }
        catch (Exception ex)
        {
            // After the report is uploaded, the method returns view_return as it stood, which is
            // null if the failure came before inflation.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return view_return;
    }
}
