/*
 * Builds each row of a ListView of SingleItem results: a time plus four result strings, each shown
 * in red unless it contains "阴性". getView inflates a fresh row from the layout id given to the
 * constructor, so no row keeps a red color from a previous item. A failure while filling a row is
 * logged through YiBeiMiLog using the MyApplication passed in.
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

/**
 * Description:继承ArrayAdapter，重写getView()方法，以达到定制ListView子项布局样式的目的
 */
public class ItemAdapter extends ArrayAdapter<SingleItem> {
    /**
     * Row layout resource inflated for every row; the super constructor receives the same id.
     */
    private final int m_layout_id;
    MyApplication m_app;

    public ItemAdapter(Context context, int textViewResourceId,
                       List<SingleItem> objects, MyApplication app) {
        super(context, textViewResourceId, objects);
        m_app = app;
        m_layout_id = textViewResourceId;
        XxzLog.DhpLog.Print("ItemAdapter.ItemAdapter()");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            SingleItem item = getItem(position);

            // convertView is not reused, so every call starts from the layout's default text
            // colors. This is what lets the checks below only ever set red and never reset it.
            view = LayoutInflater.from(getContext()).inflate(m_layout_id, null);
            TextView recogTime = (TextView) view.findViewById(R.id.textview_item_time);
            TextView recogDanbaizhi = (TextView) view.findViewById(R.id.textview_item_danbaizhi);
            TextView recogTongti = (TextView) view.findViewById(R.id.textview_item_tongti);
            TextView recogPutaotang = (TextView) view.findViewById(R.id.textview_item_putaotang);
            TextView recogWeiliangbaidanbai = (TextView) view.findViewById(R.id.textview_item_weiliangbaidanbai);

            recogTime.setText(item.m_recog_time_str);

            // 非阴性结果显示为红色
            recogDanbaizhi.setText(item.m_danbaizhi_str);
            // A substring test: "阴性" anywhere in the text keeps the default color, and any text
            // without it turns red.
            if (!item.m_danbaizhi_str.contains("阴性")) {
                recogDanbaizhi.setTextColor(Color.RED);
            }

            recogTongti.setText(item.m_tongti_str);
            if (!item.m_tongti_str.contains("阴性")) {
                recogTongti.setTextColor(Color.RED);
            }

            recogPutaotang.setText(item.m_putaotang_str);
            if (!item.m_putaotang_str.contains("阴性")) {
                recogPutaotang.setTextColor(Color.RED);
            }

            recogWeiliangbaidanbai.setText(item.m_weiliangbaidanbai_str);
            if (!item.m_weiliangbaidanbai_str.contains("阴性")) {
                recogWeiliangbaidanbai.setTextColor(Color.RED);
            }

        }
        catch (Exception e){
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();
        }

        return view;
    }
}
