/*
 * Feeds the category grid. For each position it inflates the item layout given to the constructor
 * and fills the image and label from the SingleItem_FoodImage at that position. The list passed in
 * backs the adapter, so the cell order follows the list order.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class FoodGrid_ItemAdapter extends ArrayAdapter {
    private final int m_layout_id;
    MyApplication m_app;

    //动态数组，与GridView的数据动态相关联
    public FoodGrid_ItemAdapter(Context context, int resource, ArrayList<SingleItem_FoodImage> objects, MyApplication app) {
        super(context, resource, objects);
        m_app = app;
        // Kept separately because getView inflates this layout itself instead of using
        // ArrayAdapter's default view.
        m_layout_id = resource;

        try {
            XxzLog.DhpLog.Print("FoodGrid_ItemAdapter.FoodGrid_ItemAdapter()");
            mContext = context;

            mContext = context;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }

    //このメソッドが列ごとに呼ばれる
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //convertViewは再利用できるViewを表している
        View view = null;
        try {
            // The raw ArrayAdapter returns Object, so the item is cast back; the list must hold
            // only SingleItem_FoodImage.
            SingleItem_FoodImage item = (SingleItem_FoodImage)getItem(position);
            //レイアウトを適用してViewを作る
            view  = LayoutInflater.from(getContext()).inflate(m_layout_id, null);

            ImageView img = (ImageView)view.findViewById(R.id.layout_item_food_grid_img);
            // m_icon_id is a drawable resource id, taken from FoodGrid's icon_list.
            img.setImageResource(item.m_icon_id);

            TextView text = (TextView)view.findViewById(R.id.layout_item_food_grid_text);
            text.setText(item.m_food_name);

            img.setMaxHeight(img.getWidth());
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
        return view;
    }

    private Context mContext;
}
