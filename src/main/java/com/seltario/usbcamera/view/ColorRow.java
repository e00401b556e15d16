/*
 * Holds a fixed-length array of ColorItem objects, one per grade, all created in the constructor.
 * Any exception there is passed to a YiBeiMiLog built from the application's m_userInfo_string.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class ColorRow
{
    MyApplication m_app;
    public ColorItem[] m_items;		// 由ColorItem构成的数组
    public int item_cnt = 4;		// item_cnt等于ColorItem的个数

    /**
     * ColorRow(constructor)
     */
    public ColorRow(int item_cnt, MyApplication app)
    {
        try
        {
            this.m_app = app;
            XxzLog.DhpLog.Print("ColorRow.ColorRow()");

            // The field default of 4 is overwritten here. A negative count makes the array
            // allocation throw, which leaves m_items null.
            this.item_cnt = item_cnt;
            m_items = new ColorItem[item_cnt];
            for(int i = 0; i < this.item_cnt; i ++)
                m_items[i] = new ColorItem();		// 逐个初始化Item
        }
        catch (Exception e)
        {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            log.UploadAndRemove();		// 上传并删除本地
        }
    }

}
