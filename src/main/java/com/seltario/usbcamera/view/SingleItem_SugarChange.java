/*
 * Holds a low-sugar and a high-sugar food choice, each as a name plus a resource id, and a flag
 * choosing which side applies; constructor errors are logged and uploaded through the application.
 */
package com.seltario.usbcamera.view;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.XxzLog;

public class SingleItem_SugarChange{
    MyApplication m_app;
    public String m_food_name_low;
    /**
     * Resource ids default to 0 and names to null when only the one-argument constructor is used.
     */
    public int m_resource_id_low;
    public String m_food_name_high;
    public int m_resource_id_high;
    public int m_high_low = 1; //1：糖份高 0：糖份低

    public SingleItem_SugarChange(MyApplication ap)
    {
        m_app = ap;
    }
    public SingleItem_SugarChange(String str_low, int id_low, String str_high, int id_high, int h_l, MyApplication ap)
    {
        try {
            m_app = ap;
            XxzLog.DhpLog.Print("SingleItem_SugarChange.SingleItem_SugarChange()");
            m_food_name_low = str_low;
            m_resource_id_low = id_low;
            m_food_name_high = str_high;
            m_resource_id_high = id_high;
            m_high_low = h_l;
        } catch (Exception ex) {
            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", ap);
            log.Print(ex);
            log.UploadAndRemove();
        }
    }
}
