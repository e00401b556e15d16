/*
 * A plain holder for one record: a time string plus the niaodanbai and niaoliang24 values as text,
 * each empty rather than null by default.
 */
package com.seltario.usbcamera.view;

public class SingleItem_UrineDetect {
    public String m_time_str = "";
    public String m_value_str_niaodanbai = "";
    public String m_value_str_niaoliang24 = "";
    public SingleItem_UrineDetect()
    {
    }
    public SingleItem_UrineDetect(String time_str, String value_str_niaodanbai, String value_str_niaoliang24)
    {
        m_time_str = time_str;
        m_value_str_niaodanbai = value_str_niaodanbai;
        m_value_str_niaoliang24 = value_str_niaoliang24;
    }
}
