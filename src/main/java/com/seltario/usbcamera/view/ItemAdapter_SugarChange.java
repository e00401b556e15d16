/*
 * Shows a list of food swap pairs where each row displays either the high-sugar or the low-sugar
 * side, chosen by the item's m_high_low flag (0 high, 1 low). A tap on the change text flips the
 * flag on the item and on the activity's m_sugar_change_list at the same position. It then redraws
 * only that row through ShowImage2. Rows are inflated fresh per call, and both getView and the tap
 * handler log failures through YiBeiMiLog.
 */
package com.seltario.usbcamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltario.usbcamera.R;
import com.seltario.usbcamera.SugarChangeUsualActivity;
import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

import java.util.ArrayList;

public class 			ItemAdapter_SugarChange extends ArrayAdapter
{
    private final int 			m_layout_id;
    private Context 			mContext;

    SugarChangeUsualActivity 	m_activity =  null;
    /**
     * Shared by all rows and reassigned in getView and in each tap, so it only describes the row
     * touched most recently; ShowImage reads it instead of taking an item.
     */
    SingleItem_SugarChange 		m_result_item = null;
    MyApplication 				m_app = null;                       // 全局数据

    /**
     * Copy of the last read or written flag; row drawing reads the item's own m_high_low, not this
     * field.
     */
    int 						m_high_low = 1;			            // 高糖低糖标志


    // 适配器的构造函数，把要适配的数据传入这里
    public ItemAdapter_SugarChange(Context context, int resourceId, ArrayList<SingleItem_SugarChange> recipes, SugarChangeUsualActivity activity)
    {
        super(context, resourceId, recipes);
        m_layout_id = resourceId;
        mContext = context;
        m_activity = activity;
        // The application context must be a MyApplication, otherwise the cast throws in the
        // constructor.
        m_app = (MyApplication) context.getApplicationContext();
        XxzLog.DhpLog.Print("ItemAdapter_SugarChange.ItemAdapter_SugarChange()");
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // 对每个子项进行赋值
        final View rowView = LayoutInflater.from(getContext()).inflate(m_layout_id, null);

        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_SugarChange.getView()");

            m_result_item = (SingleItem_SugarChange) getItem(position);
            m_high_low = m_result_item.m_high_low;                                                          // 0：表示高糖，1表示低糖

            // 切换按钮监听器
            TextView tv_change = (TextView) rowView.findViewById(R.id.tv_item_sugar_change2_change);
            // The handler re-reads the item by the captured position because m_result_item may by
            // then refer to another row drawn later.
            tv_change.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        XxzLog.DhpLog.Print("ItemAdapter_SugarChange.tv_change.onClick()");

                        m_result_item = (SingleItem_SugarChange) getItem(position);
                        // A flag other than 0 or 1 matches neither branch below, so the tap then
                        // changes nothing.
                        m_high_low = m_result_item.m_high_low;                                              // 0：表示高糖，1表示低糖

                        // 如果是高糖状态，则换成低糖
                        if (0 == m_high_low)
                        {
                            m_high_low = 1;                                                                 // 1表示低糖
                            m_result_item.m_high_low = m_high_low;
                            // Writing at the same index keeps the activity's list in step with the
                            // adapter's item, whether or not both lists hold the same object.
                            m_activity.m_sugar_change_list.get(position).m_high_low = m_high_low;           // 在总表中，状态改变
                            // The captured rowView is redrawn directly instead of notifying the
                            // adapter, so no other row is rebuilt.
                            ShowImage2(rowView, m_result_item);
                        }
                        // 如果是低糖状态，则换成高糖
                        else if (1 == m_high_low)
                        {
                            m_high_low = 0;                                                                 // 0表示高糖
                            m_result_item.m_high_low = m_high_low;
                            m_activity.m_sugar_change_list.get(position).m_high_low = m_high_low;           // 在总表中，状态改变
                            ShowImage2(rowView, m_result_item);
                        }
                    }
                    catch (Exception ex)
                    {
                        YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
                        log.Print(ex);
                        log.UploadAndRemove();
                    }
                }
            });

            // The first draw uses the item just read; the listener attached above only runs on a
            // later tap.
            ShowImage2(rowView, m_result_item);
        }
        catch (Exception ex)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return rowView;
    }


    /* 同时显示高糖和低糖食物的名字和图片
     */
    void ShowImage(View view)
    {
        // Fills both halves of a pair at once from m_result_item, using separate high views (ids
        // ending in change2_highlow, change2_name, change_img) and low views (ids ending in
        // highlow2, name2, img2). It needs m_result_item set, and with no try/catch a missing view
        // id throws to the caller.
        TextView textview_highlow = (TextView) view.findViewById(R.id.tv_item_sugar_change2_highlow);
        textview_highlow.setText("高糖食物");

        TextView textview_name = (TextView) view.findViewById(R.id.tv_item_sugar_change2_name);
        textview_name.setText(m_result_item.m_food_name_high);

        ImageView imageview_high = (ImageView) view.findViewById(R.id.imageview_sugar_change_img);
        int nImageID = m_result_item.m_resource_id_high;
        imageview_high.setBackground(null);                                                 // 清除背景
        Glide.with(getContext()).load(nImageID).into(imageview_high);                         // Glide类加载本地图片

        TextView textview_highlow_2 = (TextView) view.findViewById(R.id.tv_item_sugar_change_highlow2);
        textview_highlow_2.setText("低糖食物");

        TextView textview_name_2 = (TextView) view.findViewById(R.id.tv_item_sugar_change_name2);
        textview_name_2.setText(m_result_item.m_food_name_low);

        ImageView imageview_low = (ImageView) view.findViewById(R.id.imageview_sugar_change_img2);
        int nImageID_2 = m_result_item.m_resource_id_low;
        imageview_low.setBackground(null);                                                  // 清除背景
        Glide.with(getContext()).load(nImageID_2).into(imageview_low);                        // Glide类加载本地图片
    }


    /* 根据不同的状态显示高糖或者低糖，并切换
    */
    void ShowImage2(View view, SingleItem_SugarChange single_item)
    {
        // Both branches write the same label, name and image views, so one slot alternates between
        // the two foods. A flag other than 0 or 1 leaves the row's views as inflated.
        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_SugarChange.ShowImage2()");

            // 如果是高糖状态
            if (0 == single_item.m_high_low)
            {
                TextView textview_highlow = (TextView) view.findViewById(R.id.tv_item_sugar_change2_highlow);
                textview_highlow.setText("高糖食物");
                TextView textview_name = (TextView) view.findViewById(R.id.tv_item_sugar_change2_name);
                textview_name.setText(single_item.m_food_name_high);
                ImageView imageview_high = (ImageView) view.findViewById(R.id.imageview_sugar_change2_img);

                int nImageID = single_item.m_resource_id_high;
                imageview_high.setBackground(null);                                                 // 清除背景
                Glide.with(getContext()).load(nImageID).into(imageview_high);                         // Glide类加载本地图片
            }
            // 如果是低糖状态
            else if (1 == single_item.m_high_low)
            {
                TextView textview_highlow = (TextView) view.findViewById(R.id.tv_item_sugar_change2_highlow);
                textview_highlow.setText("低糖食物");
                TextView textview_name = (TextView) view.findViewById(R.id.tv_item_sugar_change2_name);
                textview_name.setText(single_item.m_food_name_low);
                ImageView imageview_low = (ImageView) view.findViewById(R.id.imageview_sugar_change2_img);

                int nImageID = single_item.m_resource_id_low;
                imageview_low.setBackground(null);                                                  // 清除背景
                Glide.with(getContext()).load(nImageID).into(imageview_low);                        // Glide类加载本地图片
            }
        }
        catch (Exception ex)
        {
            // Exceptions here are logged and not rethrown, so a failed redraw during a tap never
            // reaches the tap handler's own catch.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
