/*
 * Shows each selected food on a result screen as three texts: name, amount and total sugar, read
 * from the SingleItem_FoodSugar at the row's position. A fresh row is inflated per call, and
 * errors are logged and uploaded through YiBeiMiLog.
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

import java.util.ArrayList;

public class ItemAdapter_FoodSugarCalcResult extends ArrayAdapter
{
    private final int 						m_layout_id;            // 作为构造函数的参数
    private Context 						mContext;               // 当前Item对应的上下文
    MyApplication 							m_app = null;                       // 全局数据
    /**
     * Starts as an item built from m_app in the constructor and is overwritten with the current
     * row's item on each getView, so between calls it holds whichever row was drawn last.
     */
    SingleItem_FoodSugar 					m_single_item = null;               // 公共数据结构


    public ItemAdapter_FoodSugarCalcResult(Context context, int resourceId, ArrayList<SingleItem_FoodSugar> foods, MyApplication app)
    {
        super(context, resourceId, foods);
        m_app = app;
        mContext = context;
        m_layout_id = resourceId;
        m_single_item = new SingleItem_FoodSugar(m_app);
        XxzLog.DhpLog.Print("ItemAdapter_FoodSugarCalcResult.ItemAdapter_FoodSugarCalcResult()");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view_return = null;                                            // 最终显示对象

        try
        {
            XxzLog.DhpLog.Print("ItemAdapter_FoodSugarCalcResult.getView()");
            m_single_item = (SingleItem_FoodSugar) getItem(position);                                   // 获取item
            view_return = LayoutInflater.from(getContext()).inflate(m_layout_id, null);     // 根据m_layout_id来返回相实例化

            TextView textview_food_name = (TextView) view_return.findViewById(R.id.tv_sugar_calc_result_name);      // 食品名称
            textview_food_name.setText(m_single_item.m_food_name);

            TextView textview_food_mount = (TextView) view_return.findViewById(R.id.tv_sugar_calc_result_mount);   // 用量
            textview_food_mount.setText(String.valueOf(m_single_item.m_mount));

            TextView textview_food_total = (TextView) view_return.findViewById(R.id.tv_sugar_calc_result_total);   // 糖量
            // m_sugar_total is only displayed; this adapter computes nothing itself.
            textview_food_total.setText(String.valueOf(m_single_item.m_sugar_total));
        }
        catch (Exception ex)
        {
            // After the report, the row filled so far is returned, or null if inflation failed.
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(ex);
            log.UploadAndRemove();
        }

        return view_return;
    }
}
